/*
 * Builds the settings page for one group chat, shown from a group id and type passed in the launch
 * intent. On create, two background tasks load the chat settings and group info, and the filtered
 * member list. Their results fill three toggles and a member grid. When the group owner is the
 * viewer, the grid gets an extra delete cell and the adapter's edit mode lets members be removed.
 * Member data is reloaded when the chat session reports a join or kick, when the syngroupdata
 * content URI changes, or when the adapter reports a member change. Network calls to the group
 * manager report back through the inherited handler, which handleMessage drives. Changes the
 * caller must react to are flagged as boolean extras on the launch intent and returned with result
 * code 10086.
 */
package com.wellebex.winner.pazq.pingan.im.imui.chat.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.im.imui.util.ChatImageDefaults;
import com.wellebex.winner.pazq.pingan.im.imui.util.FileUtils;
import com.wellebex.winner.pazq.pingan.im.imui.util.KeyboardUtil;
import com.wellebex.winner.pazq.pingan.im.imui.chat.adapter.GroupMemberAdapter;
import com.wellebex.winner.pazq.pingan.im.imui.chat.views.MyGridView;
import com.wellebex.winner.pazq.pingan.im.imui.commonbase.BaseActivity;
import com.wellebex.winner.pazq.pingan.im.imui.commonbase.MainActivity;
import com.wellebex.winner.pazq.pingan.im.imui.contact.activity.SelectContactActivity;
import com.wellebex.winner.pazq.pingan.im.imui.views.dialog.DialogHelper;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.bean.ChatProcessResult;
import com.pingan.paimkit.module.chat.bean.ChatSetting;
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;
import com.pingan.paimkit.module.chat.chatsession.BaseChatSession;
import com.pingan.paimkit.module.chat.listener.GroupListener;
import com.pingan.paimkit.module.chat.listener.GroupResponseListener;
import com.pingan.paimkit.module.chat.listener.IChatSessionListener;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;
import com.pingan.paimkit.module.chat.manager.PMChatManager;
import com.pingan.paimkit.module.chat.manager.PMGroupManager;
import com.pingan.paimkit.module.conversation.manager.PMConversationManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 群聊设置界面
 */
public class GroupChatSetActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, GroupMemberAdapter.OnMemberChangedListener {

    /**
     * Request codes for startActivityForResult and message codes for the handler share one int
     * space. onActivityResult switches on the request codes and handleMessage on the message
     * codes, so a value only has to be unique within its own switch.
     */
    private final static int GROUPSET_ADDMEMBER_REQUSET = 2025;
    private final static int REFRESH_GROUPNAME = 1050;
    private final static int REFRESH_HEADIMG = 1022;

    private final static int REQUSET_CHANGE_GROUPNICKNAME = 1050;
    private final static int REQUSET_CHANGE_GROUPNICKNAME_TRUEIN = 1020;
    private final static int REQUEST_PIC = 1030;
    private final static int REQUSET_CAPTURE = 1010;
    private final static int REQUEST_PHOTOZOOM = 204;

    private final static int MODIFY_GROUPNAME = 1023;
    private final static int ADDMEMBER_GROUP_SUCCESS = 1025;
    private final static int ADDMEMBER_GROUP_FAIL = 1027;
    private final static int GET_MSGNOTIFY_TIP = 1033;
    private final static int SET_MSGNOTIFY_TIP_FAIL = 1034;
    private final static int QUITGROUP_SUCC = 1012;
    private final static int QUITGROUP_FAIL = 1013;
    private final static int GROUPNICKNAME_GETINFO_FAIL = 1061;

    /**
     * Each toggle flips its checked state on click before onClick runs, so the handlers read the
     * new, wanted value from isChecked.
     */
    private ToggleButton stickToggle;
    private ToggleButton notificationToggle;
    private ToggleButton showNicknameToggle;
    // 从消息列表或者会话列表传过来的jid
    private String groupId;
    private String groupType;
    private MyGridView gridView;
    private GroupMemberAdapter adapter;
    /**
     * Written by LoadMembersTask on a background thread and read on the main thread by
     * refreshMembers, onClick and openSelectContact; stays null until the first load finishes.
     */
    private List<GroupMemberContact> members; // 用来存放从数据库查询
    // 群成员列表信息
    // 要显示的群成员列表
    private List<GroupMemberContact> displayMembers;
    /**
     * Taken from the current user's own entry in refreshMembers; the value "owner" makes
     * refreshMembers append the delete cell.
     */
    private String myRole;
    private String myNickname;
    private TextView memberCountView;
    private TextView memberNickView;
    private ChatSetting chatSetting;
    private GroupContact groupContact;
    /**
     * The latest instance of each task is kept so onDestroy can cancel it; the member task field
     * is replaced on every reload.
     */
    private LoadSettingsTask loadSettingsTask;
    private ClearMessagesTask clearMessagesTask;
    private LoadMembersTask loadMembersTask;
    private ContentObserver mContentObserver;

    private Dialog dialog;
    private Dialog progressDialog;
    // 群聊监听，可用来监听群改名、群成员增减信息等
    private IChatSessionListener chatSessionListener;
    // 当前聊天Session
    private BaseChatSession chatSession;
    // 显示当前聊天界面Log的Tag
    protected String logTag = getClass().getSimpleName();

    /**
     * Lets outside code supply the dialog that handleMessage dismisses for the add-member and
     * head-image results.
     */
    public void setDialog(Dialog d) {
        this.dialog = d;
    }

    /**
     * initHandler must run first because initData attaches the adapter to gridView, which
     * initHandler looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHandler();
        initData();
    }

    /**
     * 执行群聊设置
     */
    public static void actionChatset(Activity parent, String type, String groupId) {
        // Starts the page without expecting a result, so the 10086 result extras set here are not
        // delivered back.
        Intent intent = new Intent(parent, GroupChatSetActivity.class);
        intent.putExtra("groupType", type);
        intent.putExtra("groupID", groupId);
        parent.startActivity(intent);
    }

    /**
     * The caller's onActivityResult receives request_code with result code 10086 and the launch
     * intent carrying any flags such as clear_record or isshow_nickname set during the visit.
     */
    public static void actionChatsetForResult(Activity parent, String type, String groupId, int request_code) {
        Intent intent = new Intent(parent, GroupChatSetActivity.class);
        intent.putExtra("groupType", type);
        intent.putExtra("groupID", groupId);
        parent.startActivityForResult(intent, request_code);
    }

    /**
     * Inflates the layout, finds the views and wires the click listeners; it does no data loading.
     */
    private void initHandler() {
        setContentView(R.layout.group_chatset_content);
        setTitle(R.string.chatset);
        memberNickView = (TextView) findViewById(R.id.ds_userName_noset);
        gridView = (MyGridView) findViewById(R.id.gridviews);

        memberCountView = (TextView) findViewById(R.id.member_count);
        stickToggle = (ToggleButton) findViewById(R.id.cs_updatatoggle);
        notificationToggle = (ToggleButton) findViewById(R.id.tb_notification);
        showNicknameToggle = (ToggleButton) findViewById(R.id.ds_shownicktoggle);

        stickToggle.setOnClickListener(this);
        notificationToggle.setOnClickListener(this);
        showNicknameToggle.setOnClickListener(this);

        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
        findViewById(R.id.ds_my_qunNickName).setOnClickListener(this);
        findViewById(R.id.seek_chatcontent).setOnClickListener(this);
        findViewById(R.id.empty_chat_msg).setOnClickListener(this);
        findViewById(R.id.delete_and_exit).setOnClickListener(this);
    }

    private void initData() {
        groupId = getIntent().getStringExtra("groupID");
        groupType = getIntent().getStringExtra("groupType");

        // 数据
        loadSettingsTask = new LoadSettingsTask();
        // The settings task and the member task run at the same time, and each updates the UI from
        // its own onPostExecute, so neither relies on the other having finished.
        loadSettingsTask.execute(groupId);

        loadMembersTask = new LoadMembersTask();
        loadMembersTask.execute(groupId);

        //gv
        adapter = new GroupMemberAdapter(GroupChatSetActivity.this, groupId, members, false);
        // members is usually still null here because the load is asynchronous; refreshMembers
        // later passes the real list through updateMembers.
        gridView.setAdapter(adapter);
        adapter.setMemberChangedListener(GroupChatSetActivity.this);

        //监听
        String conferenceJid = groupId + "@" + PMDataManager.getInstance().getConferenceHost();
        // The session is keyed by the conference JID, for example group id g1 and conference host
        // h give g1@h. The listener is removed again in onDestroy.
        chatSession = PMChatBaseManager.getInstace().createChatSession(conferenceJid);
        chatSession.addListener(chatSessionListener = new IChatSessionListener() {
            @Override
            public void onChatMessageNotice(ChatMessageNotice msg) {
                // After a kick, if the current user is no longer a member, the page hands off to
                // MainActivity with argument 0; otherwise someone else left and the member list is
                // reloaded.
                if ("KICK_ROOM".equals(msg.getmCommand())) {
                    if (!PMGroupManager.getInstance().isExistMember(groupId,
                            (PMDataManager.getInstance().getUsername()))) {
                        MainActivity.actionStart(GroupChatSetActivity.this, 0);
                    } else {
                        LoadMembersTask loadGroupMemberInfoAsyncTask = new LoadMembersTask();
                        loadGroupMemberInfoAsyncTask.execute(groupId);
                    }
                } else if ("JOIN_ROOM".equals(msg.getmCommand())) {
                    // A member join only triggers a reload once the adapter exists, and each
                    // reload uses a new task because an AsyncTask runs only once.
                    if (adapter != null) {
                        LoadMembersTask loadGroupMemberInfoAsyncTask = new LoadMembersTask();
                        loadGroupMemberInfoAsyncTask.execute(groupId);
                    }
                } else if ("UPDATE_ROOM_NAME".equals(msg.getmCommand())) {
                    // The name is read back from the group manager, and an empty result posts
                    // nothing.
                    String newName = PMGroupManager.getInstance().getGroupName(groupId);
                    if (!TextUtils.isEmpty(newName)) {
                        Message message = handler.obtainMessage();
                        message.what = REFRESH_GROUPNAME;
                        message.obj = newName;
                        handler.sendMessage(message);
                    }
                } else if ("UPDATE_ROOM_IMG".equals(msg.getmCommand())) {
                    // The new head image path is stored on groupContact, which the head_img click
                    // case passes to the photo viewer.
                    if (groupContact != null) {
                        groupContact.setImagePath(PMGroupManager.getInstance().getGroupHeadImg(groupId));
                    }
                }
            }

            @Override
            public void onUpdate() {
            }
        });
        // The main-looper handler means onChange runs on the main thread, so loadMembersTask is
        // only replaced there.
        mContentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                // A reload is skipped once the current task has been cancelled, which closeTask
                // does in onDestroy. That stops observer callbacks from starting loads after the
                // page is gone. The observer itself is unregistered in onDestroy.
                if (loadMembersTask != null && !loadMembersTask.isCancelled()) {
                    // 一个AsyncTask只能执行一次，重新创建后再加载
                    loadMembersTask = new LoadMembersTask();
                    loadMembersTask.execute(groupId);
                }
            }
        };
        getContentResolver().registerContentObserver(Uri.parse("content://syngroupdata"), true,
                mContentObserver);
    }

    @Override
    public void onClick(View v) {
        // Each case runs the action and then logs an analytics event; the events are logged
        // whether or not the action succeeds.
        switch (v.getId()) {
            case R.id.im_member_layout://群成员列表
                if (members != null) {
                    GroupMemberListActivity.actionGroupMember(this, members, groupId, myRole);
                }
                break;
            case R.id.cs_updatatoggle://聊天置顶
                // setStick applies the new pinned state locally and returns whether it succeeded;
                // only on success is the toggle repainted to match.
                if (PMGroupManager.getInstance().setStick(groupId, stickToggle.isChecked())) {
                    setToggleState(stickToggle, stickToggle.isChecked());
                }
                EventTracker.onEvent(this, "top", "im");
                break;
            case R.id.tb_notification://新消息通知
                updateNotifySetting();
                EventTracker.onEvent(this, "news", "im");
                break;
            case R.id.ds_my_qunNickName://我的群昵称
                // The nickname editor opens only after the settings task set groupContact and
                // refreshMembers found the current user's nickname; its result comes back under
                // REQUSET_CHANGE_GROUPNICKNAME_TRUEIN.
                if (groupContact != null && myNickname != null) {
                    GroupDetailSetMyNicknameActivity.actionStart(this, myNickname, groupId,
                            REQUSET_CHANGE_GROUPNICKNAME_TRUEIN);
                }
                EventTracker.onEvent(this, "groupmyname", "im");
                break;
            case R.id.ds_shownicktoggle://显示群成员昵称
                // On success the caller is told through isshow_nickname that nickname display
                // changed, so it can redraw its messages.
                if (PMGroupManager.getInstance().setGroupNicknameisShow(groupId, showNicknameToggle.isChecked())) {
                    setToggleState(showNicknameToggle, showNicknameToggle.isChecked());
                    Intent i = getIntent();
                    i.putExtra("isshow_nickname", true);
                    setResult(10086, i);
                }
                EventTracker.onEvent(this, "showmyname", "im");
                break;
            case R.id.seek_chatcontent://查找聊天内容
                ChatSearchContentActivity.actionStart(this, groupId, groupType, true);
                EventTracker.onEvent(this, "chatcontent", "im");
                break;
            case R.id.empty_chat_msg:
                showClearChatDialog();
                EventTracker.onEvent(this, "clearchat", "im");
                break;
            case R.id.delete_and_exit://退出群聊
                showQuitGroupDialog();
                EventTracker.onEvent(this, "quitgroupchat", "im");
                break;
            case R.id.head_img:
                if (groupContact != null) {
                    ShowContactPhotoActivity.actionStart(this, groupContact.getImagePath(),
                            R.drawable.common_groupchat_avatar_bg);
                }
                break;
        }
    }

    // 刷新群成员信息
    private void refreshMembers() {
        // Finds the current user's own entry, copies the owner to the front, appends the delete
        // cell for an owner, caps the grid at 40 cells and hands the list to the adapter in its
        // current edit mode.
        if (members == null) {
            return;
        }
        for (GroupMemberContact contact : members) {
            // Usernames are compared case-insensitively, and the loop stops at the first match.
            if (PMDataManager.getInstance().getUsername().equalsIgnoreCase(contact.getUserName())) {
                myNickname = contact.getMemberNick();
                memberNickView.setText(contact.getMemberNick());
                myRole = contact.getMemberRole();
                break;
            }
        }
        //群成员gv
        if (displayMembers == null) {
            displayMembers = new ArrayList<GroupMemberContact>();
        } else {
            displayMembers.clear();
        }
        displayMembers.addAll(members);

        // Only the first owner found is moved to index 0; breaking right after the remove/add
        // keeps the for-each from going on over the modified list.
        for (GroupMemberContact member : displayMembers) {
            if ("owner".equals(member.getMemberRole())) {
                displayMembers.remove(member);
                displayMembers.add(0, member);
                break;
            }
        }
        // 自己是群主
        if (myRole != null && "owner".equals(myRole)) {
            // 留出减号按钮的位置
            if (displayMembers.size() > 39) {
                displayMembers = displayMembers.subList(0, 39);
            }

            GroupMemberContact deleteBtnData = new GroupMemberContact();
            deleteBtnData.setUsername("flag_for_delete_btn");
            displayMembers.add(displayMembers.size(), deleteBtnData);
        }
        // The cap keeps the grid at 40 cells at most; a list of 40 or fewer is left as it is.
        if (displayMembers.size() > 40) {
            displayMembers = displayMembers.subList(0, 40);
        }
        adapter.updateMembers(displayMembers, adapter.isEditMode());
    }

    /**
     * 修改推送开关
     */
    private void updateNotifySetting() {
        // The toggle is already flipped, so its checked value is the wanted setting sent to the
        // server; the progress dialog stays up until handleMessage gets GET_MSGNOTIFY_TIP or
        // SET_MSGNOTIFY_TIP_FAIL.
        progressDialog = DialogHelper.createProgressDialog(this, "正在设置");
        progressDialog.show();
        PMGroupManager.getInstance().setNotifyMessage(groupType, groupId, notificationToggle.isChecked(), new GroupListener() {
            @Override
            public void onExecuteSuccess(int methodType) {
                handler.sendEmptyMessage(GET_MSGNOTIFY_TIP);
            }

            @Override
            public void onExecuteError(int methodType, ChatProcessResult result) {
                PALog.e(logTag, "新消息通知设置失败" + result.getmMassage());
                Message msg = handler.obtainMessage(SET_MSGNOTIFY_TIP_FAIL, result);
                handler.sendMessage(msg);
            }
        });
    }

    // 清空聊天记录
    private void showClearChatDialog() {
        // Only the confirm button starts a ClearMessagesTask; the null second listener means
        // cancel just closes the dialog.
        DialogHelper.showConfirmDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearMessagesTask = new ClearMessagesTask();
                clearMessagesTask.execute(groupId);
            }
        }, null, getResources().getString(R.string.dialog_clear_msg_chat), getResources().getString(R.string.sure),
                getResources().getString(R.string.cancel));
    }

    /**
     * 退出群聊
     */
    private void showQuitGroupDialog() {
        // Confirming shows a progress dialog and asks the server to remove the user from the
        // group; the reply arrives as QUITGROUP_SUCC or QUITGROUP_FAIL.
        DialogHelper.showConfirmDialog(this, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                progressDialog = DialogHelper.createProgressDialog(GroupChatSetActivity.this, "正在退出");
                progressDialog.show();
                // 请求网络通知服务器退出当前群
                PMGroupManager.getInstance().memberQuitGroup(groupId, new GroupListener() {
                    @Override
                    public void onExecuteSuccess(int methodType) {
                        handler.sendEmptyMessage(QUITGROUP_SUCC);
                    }

                    @Override
                    public void onExecuteError(int methodType, ChatProcessResult result) {
                        Message msg = handler.obtainMessage(QUITGROUP_FAIL, result);
                        handler.sendMessage(msg);
                    }
                });
            }
        }, null, getResources().getString(R.string.group_group_exit), getResources().getString(R.string.sure),
                getResources().getString(R.string.cancel));
    }

    /**
     * The checked state and the background drawable are set together, because the on and off look
     * comes from the background resource.
     */
    private void setToggleState(ToggleButton tog, boolean onOrOff) {
        tog.setChecked(onOrOff);
        if (onOrOff)
            tog.setBackgroundResource(R.drawable.common_switch_on);
        else
            tog.setBackgroundResource(R.drawable.common_switch_off);
    }

    @Override
    public void handleMessage(Message msg) {
        // Runs on the main thread for messages posted from network callbacks, so all view and
        // dialog changes for those results happen here.
        switch (msg.what) {
            case MODIFY_GROUPNAME:
                // This case is also the failure path of uploadHeadImage, so a head image upload
                // error shows the modify_fail toast.
                KeyboardUtil.showToast(GroupChatSetActivity.this, R.string.modify_fail, 3);
                DialogHelper.dismissDialog(dialog);
                break;
            case ADDMEMBER_GROUP_SUCCESS:
                DialogHelper.dismissDialog(dialog);
                break;
            case ADDMEMBER_GROUP_FAIL:
                DialogHelper.dismissDialog(dialog);
                // Failure toasts tell a failed request apart from having no network at all by
                // checking connectivity when the message is handled.
                if (KeyboardUtil.isNetworkAvailable(getApplicationContext())) {
                    Toast.makeText(this, "添加失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "无网络连接", Toast.LENGTH_SHORT).show();
                }
                break;
            case GET_MSGNOTIFY_TIP:
                // This redraws the background to match the already-flipped checked state once the
                // server accepts it. On failure the checked state is reverted.
                setToggleState(notificationToggle, notificationToggle.isChecked());
                DialogHelper.dismissDialog(progressDialog);
                Intent i = getIntent();
                i.putExtra("isshow_msg_notify", true);
                setResult(10086, i);
                break;
            case SET_MSGNOTIFY_TIP_FAIL:
                // Flipping back to the inverse of the current checked state undoes the click, so
                // the switch shows the setting still in force.
                setToggleState(notificationToggle, !notificationToggle.isChecked());
                DialogHelper.dismissDialog(progressDialog);
                if (KeyboardUtil.isNetworkAvailable(getApplicationContext())) {
                    Toast.makeText(this, "设置失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "无网络连接", Toast.LENGTH_SHORT).show();
                }
                break;
            case REFRESH_HEADIMG:
                DialogHelper.dismissDialog(dialog);
                if (groupContact != null) {
                    groupContact.setImagePath((String) msg.obj);
                }
                break;
            // The conversation list is refreshed first. Then, with CLEAR_TOP and SINGLE_TOP, an
            // existing MainActivity in the task is brought back and the activities above it, this
            // page included, are finished.
            case QUITGROUP_SUCC:
                DialogHelper.dismissDialog(progressDialog);
                PMConversationManager.getInstance().updateConversationAll();
                // 刷新
                Intent intent = new Intent();
                intent.setClass(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            case QUITGROUP_FAIL:
                DialogHelper.dismissDialog(progressDialog);
                if (KeyboardUtil.isNetworkAvailable(getApplicationContext())) {
                    Toast.makeText(this, "退出失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "无网络连接", Toast.LENGTH_SHORT).show();
                }
                break;
            case GROUPNICKNAME_GETINFO_FAIL:
                DialogHelper.dismissDialog(progressDialog);
                if (KeyboardUtil.isNetworkAvailable(getApplicationContext())) {
                    Toast.makeText(this, "设置失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "无网络连接", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tag on the imgdetail child separates the add and delete cells from member cells;
        // member cells have a null tag.
        String tag = (String) view.findViewById(R.id.imgdetail).getTag();
        // Opening contact selection also leaves edit mode, so the grid goes back to normal while
        // contacts are being picked.
        if (tag != null && "flag_for_add_btn".equals(tag)) {
            openSelectContact();
            if (((GroupMemberAdapter) parent.getAdapter()).isEditMode()) {
                ((GroupMemberAdapter) parent.getAdapter()).setEditMode(false);
            }
            adapter.notifyDataSetChanged();
        } else
            // 点击减号按钮
            if (tag != null && "flag_for_delete_btn".equals(tag)) {
                if (((GroupMemberAdapter) parent.getAdapter()).isEditMode()) {
                    ((GroupMemberAdapter) parent.getAdapter()).setEditMode(false);
                } else {
                    ((GroupMemberAdapter) parent.getAdapter()).setEditMode(true);
                }
                adapter.notifyDataSetChanged();
            }
            // gridview已经处于编辑模式
            else
                // 点击后取消cell的编辑状态
                if (((GroupMemberAdapter) parent.getAdapter()).isEditMode()) {
                    ((GroupMemberAdapter) parent.getAdapter()).setEditMode(false);
                    adapter.notifyDataSetChanged();
                }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled picker, are ignored for every request
        // code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUSET_CHANGE_GROUPNICKNAME: // 修改群聊名称
                    if (data != null) {
                        String newGroupname = data.getStringExtra("groupName");
                        if (!TextUtils.isEmpty(newGroupname)) {
                            Message message = handler.obtainMessage();
                            message.what = REFRESH_GROUPNAME;
                            message.obj = newGroupname;
                            handler.sendMessage(message);
                            Intent i = getIntent();
                            i.putExtra("change_groupname", true);
                            setResult(10086, i);
                        } else {
                            Toast.makeText(getApplicationContext(), "群名称修改失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case GROUPSET_ADDMEMBER_REQUSET:// 增加群聊成员
                    if (data != null) {
                        // The chosen contacts come back as a serializable list; an empty or
                        // missing list sends no invitation, and the progress dialog stays up until
                        // handleMessage gets the add result.
                        ArrayList<GroupMemberContact> addMember = (ArrayList<GroupMemberContact>) data.getSerializableExtra("selectcontactlist");
                        if (addMember != null && addMember.size() > 0) {
                            dialog = DialogHelper.createProgressDialog(this, "正在邀请...");
                            dialog.show();
                            PALog.i(logTag, "新增群成员个数：" + addMember.size());
                            PMGroupManager.getInstance().inviteJoinGroup(groupId, addMember, new GroupListener() {
                                @Override
                                public void onExecuteSuccess(int methodType) {
                                    PALog.i(logTag, "邀请群成员成功");
                                    handler.sendEmptyMessage(ADDMEMBER_GROUP_SUCCESS);
                                }

                                @Override
                                public void onExecuteError(int methodType, ChatProcessResult result) {
                                    PALog.e(logTag, "邀请群成员失败" + result.getmMassage());
                                    Message msg = handler.obtainMessage(ADDMEMBER_GROUP_FAIL, result);
                                    handler.sendMessage(msg);
                                }
                            });
                        }
                    }
                    break;
                case REQUEST_PIC://相册
                    if (data != null) {
                        // Cropping uses a 1 by 1 aspect ratio, and the cropped result comes back
                        // under REQUEST_PHOTOZOOM.
                        ChatImageDefaults.startPhotoZoom(data.getData(), handler, this, REQUEST_PHOTOZOOM, 1,
                                1, false);
                    }
                    break;
                case REQUSET_CAPTURE://相机
                    // The camera is expected to have written captureTemp.png in the image
                    // directory; the open-and-close probe makes a missing file break out of the
                    // switch before cropping.
                    String photoPath = FileUtils.IMAGE_DIR + File.separator + "captureTemp.png";
                    File file = new File(photoPath);
                    try {
                        new FileInputStream(file).close();
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                        break;
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    if (file.isFile()) {
                        ChatImageDefaults.startPhotoZoom(Uri.fromFile(file), handler, this, REQUEST_PHOTOZOOM, 1, 1, true);
                    }
                    break;
                case REQUEST_PHOTOZOOM:
                    if (data != null) {
                        // The crop activity's data is only checked for null; the image itself is
                        // read from the path ChatImageDefaults gives.
                        uploadHeadImage(ChatImageDefaults.getCropImagePath());
                    }
                    break;

                case REQUSET_CHANGE_GROUPNICKNAME_TRUEIN:// 修改我的群聊昵称
                    // The nickname comes from the editor's result intent, and a null value leaves
                    // the page unchanged.
                    String nickname = data.getStringExtra("nickname");
                    if (nickname != null) {
                        myNickname = nickname;
                        memberNickView.setText(nickname);
                        if (displayMembers != null) {
                            GroupMemberContact contact = new GroupMemberContact();
                            contact.setUsername(PMDataManager.getInstance().getUsername());
                            contact.setGroupId(groupId);
                            // indexOf relies on GroupMemberContact equality against a probe that
                            // holds only the username and group id. With no match the index is -1,
                            // and only the adapter refresh runs.
                            int index = displayMembers.indexOf(contact);
                            if (index >= 0) {
                                displayMembers.get(index).setMemberNick(nickname);
                            }
                            adapter.updateMembers(displayMembers, adapter.isEditMode());
                        }
                    }
                    break;
            }
        }
    }

    // 上传头像的方法
    private void uploadHeadImage(String headImgUrl) {
        // The dialog is shown before the check, so an empty path only flashes it; otherwise it
        // stays until REFRESH_HEADIMG or MODIFY_GROUPNAME dismisses it.
        dialog = DialogHelper.createProgressDialog(this, "正在上传图像...");
        dialog.show();
        if (TextUtils.isEmpty(headImgUrl))
            DialogHelper.dismissDialog(dialog);
        else {
            PALog.i(logTag, "设置群头像：groupID:" + groupId + "  dir:" + ChatImageDefaults.getCropImagePath());
            // The upload reads the crop path from ChatImageDefaults again rather than using
            // headImgUrl, so both must name the same file.
            PMGroupManager.getInstance().setGroupHeadImage(GroupChatSetActivity.this, groupId,
                    ChatImageDefaults.getCropImagePath(), new GroupResponseListener() {
                        @Override
                        public void onExecuteSuccess(int methodType, List<GroupContact> groupContact) {
                        }

                        // Only the single-contact success callback posts the refresh; it passes
                        // the local crop path as the new image path for groupContact.
                        @Override
                        public void onExecuteSuccess(int methodType, GroupContact result) {
                            Message msg = handler.obtainMessage();
                            msg.what = REFRESH_HEADIMG;
                            msg.obj = ChatImageDefaults.getCropImagePath();
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onExecuteError(int methodType, int failCode) {
                            PALog.e(logTag, "设置群头像失败：" + failCode);
                            handler.sendEmptyMessage(MODIFY_GROUPNAME);
                        }
                    });
        }
    }

    // 增加群成员
    private void openSelectContact() {
        // Current member usernames go to the picker so it can tell existing members apart; the
        // selection comes back under GROUPSET_ADDMEMBER_REQUSET.
        Intent intent = new Intent(this, SelectContactActivity.class);
        intent.putExtra("groupmemberlist", getMemberJids(members));
        intent.putExtra("groupinfo", groupContact);
        startActivityForResult(intent, GROUPSET_ADDMEMBER_REQUSET);
    }

    // 获取群成员Jids列表
    private ArrayList<String> getMemberJids(List<GroupMemberContact> groupMemberInfoList) {
        // A null member list gives null rather than an empty list. Otherwise each username is
        // copied into a new list in the same order.
        ArrayList<String> jids = null;
        if (groupMemberInfoList == null) {
            jids = null;
        } else {
            jids = new ArrayList<String>();
            for (GroupMemberContact contact : groupMemberInfoList) {
                jids.add(new String(contact.getUserName()));
            }
        }
        return jids;
    }


    /**
     * Missing settings or group info are replaced by default objects, so the toggles always get a
     * value and both fields are non-null afterwards.
     */
    private void updateToggleStates() {
        if (groupContact == null) {
            groupContact = new GroupContact();
        }
        if (chatSetting == null) {
            chatSetting = new ChatSetting();
        }
        setToggleState(stickToggle, chatSetting.isStick());
        setToggleState(notificationToggle, groupContact.getMsgswitch());
        setToggleState(showNicknameToggle, chatSetting.getShowNickname());
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {
        // Long-pressing a member cell outside edit mode turns edit mode on, unless that member's
        // role is owner.
        boolean flag = false;
        GroupMemberAdapter adapter = (GroupMemberAdapter) parent.getAdapter();
        boolean isEdit = adapter.isEditMode();
        String tag = (String) view.findViewById(R.id.imgdetail).getTag();
        // 处于正常模式，获得群成员信息中没有role的时候，为群成员，可以删除该成员
        if (tag == null
                && !isEdit
                && !"owner".equalsIgnoreCase(adapter.getMembers().get(position)
                .getMemberRole())) {
            adapter.setEditMode(!isEdit);
            adapter.notifyDataSetChanged();
            // Returning true consumes the long press so no item click follows it; in every other
            // case false is returned and the normal click still fires.
            flag = !flag;
        }
        return flag;
    }

    @Override
    public void onMemberChanged() {
        loadMembersTask = new LoadMembersTask();
        loadMembersTask.execute(groupId);
    }

    /**
     * Deletes all stored messages of the group chat off the main thread and, on success, flags
     * clear_record for the caller.
     */
    private class ClearMessagesTask extends AsyncTask<String, Void, Boolean> {
        private ClearMessagesTask() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return this.deleteMessages(params);
        }

        protected Boolean deleteMessages(String... params) {
            // The varargs are ignored; the group comes from the outer groupId field, with the chat
            // kind passed as room.
            return PMChatBaseManager.getInstace().deleteAllChatMessage(groupId, "room");
        }

        @Override
        protected void onPostExecute(Boolean result) {
            this.onDeleteResult(result);
        }

        protected void onDeleteResult(Boolean result) {
            // Only a true result sets the flag; the super call runs AsyncTask's default
            // onPostExecute.
            if (result) {
                Intent i = getIntent();
                i.putExtra("clear_record", true);
                setResult(10086, i);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Loads the chat settings and group info for params[0] in the background, then repaints the
     * toggles on the main thread.
     */
    private class LoadSettingsTask extends AsyncTask<String, Void, Void> {
        private LoadSettingsTask() {
        }

        @Override
        protected Void doInBackground(String... params) {
            return loadSettings(params);
        }

        /**
         * Both fields of the activity are assigned off the main thread; a null result from either
         * lookup is replaced with defaults later in updateToggleStates.
         */
        protected Void loadSettings(String... params) {
            // 获取设置状态信息
            chatSetting = PMChatManager.getInstance()
                    .getChatSetting(params[0]);
            // 获取群信息
            groupContact = PMGroupManager.getInstance()
                    .getGroupInfo(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            onSettingsLoaded(result);
        }

        protected void onSettingsLoaded(Void result) {
            updateToggleStates();
        }
    }

    /**
     * Reloads the group's members for params[0], leaving out members who have left, and rebuilds
     * the grid when done.
     */
    private class LoadMembersTask extends AsyncTask<String, Void, Void> {
        private LoadMembersTask() {
        }

        @Override
        protected Void doInBackground(String... params) {
            return loadMembers(params);
        }

        protected Void loadMembers(String... params) {
            members = PMGroupManager.getInstance()
                    .getAllMembersFilterLeave(params[0], false);

            // The title and member count are posted to the UI thread as soon as the list is read,
            // before onPostExecute rebuilds the grid.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (members != null) {
                        // The count covers every loaded member, so it can exceed the 40 cells the
                        // grid shows.
                        setTitle("群聊设置(" + members.size() + ")");
                        memberCountView.setText("" + members.size());
                    }
                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            onMembersLoaded(result);
        }

        protected void onMembersLoaded(Void result) {
            // A null result leaves the grid as it was and keeps the earlier member list on screen.
            if (members != null) {
                refreshMembers();
            }
        }
    }

    /**
     * 关闭正在运行的task
     */
    public void closeTask(AsyncTask task) {
        // cancel(true) also interrupts a task that is running, and the isCancelled check skips a
        // task that was already cancelled.
        if (task != null) {
            if (!task.isCancelled()) {
                boolean mInterrupt = true;
                task.cancel(mInterrupt);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling loadMembersTask here is what makes the content observer skip later reloads,
        // before the observer and the session listener are removed.
        super.onDestroy();
        closeTask(loadSettingsTask);
        closeTask(clearMessagesTask);
        closeTask(loadMembersTask);
        if (mContentObserver != null) {
            getContentResolver().unregisterContentObserver(mContentObserver);
        }
        if (chatSession != null) {
            chatSession.removeListener(chatSessionListener);
        }
    }
}
