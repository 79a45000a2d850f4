/*
 * The main IM screen. It reads the intent extras, registers itself as the login kick listener and
 * builds a hidden bottom pane that holds one chat tab. It then either opens a group chat or opens
 * the chat that matches a scene. A group is looked up locally first; if it is missing, the server
 * is asked and the answer returns through onDataRefresh. The scene path picks a contact from the
 * chat list cached as JSON and starts ChatActivity. Each failure shows a dialog, counts the
 * failure in the data manager and clears the cached login data. Kick notices reach handleMessage
 * through the handler.
 */
package com.wellebex.winner.pazq.imchat.imui.commonbase;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.callback.DataRefreshListener;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.CommentBusiness;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.data.bean.PABaseBean;
import com.wellebex.winner.pazq.data.bean.response.IMChatListResponseBean;
import com.wellebex.winner.pazq.data.bean.response.PAResponseBaseBean;
import com.wellebex.winner.pazq.imchat.imui.chat.ChatSessionManager;
import com.wellebex.winner.pazq.imchat.imui.chat.activity.BackHandler;
import com.wellebex.winner.pazq.imchat.imui.chat.activity.ChatActivity;
import com.wellebex.winner.pazq.imchat.imui.chat.fragment.MessageFragment;
import com.wellebex.winner.pazq.imchat.imui.contact.activity.AddFriendActivity;
import com.wellebex.winner.pazq.imchat.imui.contact.fragment.ContactFragment;
import com.wellebex.winner.pazq.imchat.imui.setting.activity.UserInfoSetActivity;
import com.wellebex.winner.pazq.imchat.imui.setting.fragment.SettingFragment;
import com.wellebex.winner.pazq.imchat.imui.views.BottomPaneView;
import com.wellebex.winner.pazq.imchat.imui.views.dialog.DialogUtils;
import com.wellebex.winner.pazq.imchat.imui.views.dialog.LoadingDialog;
import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.bean.PublicAccountContact;
import com.pingan.paimkit.module.chat.manager.PMGroupManager;
import com.pingan.paimkit.module.chat.manager.PMPublicAccountManager;
import com.pingan.paimkit.module.contact.bean.ContactProcessResult;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.listener.FriendProcessListener;
import com.pingan.paimkit.module.contact.manager.PMContactManager;
import com.pingan.paimkit.module.conversation.manager.PMConversationManager;
import com.pingan.paimkit.module.datasysnc.manager.DataSyncManager;
import com.pingan.paimkit.module.login.listener.OnKickListener;
import com.pingan.paimkit.module.login.manager.PMLoginManager;

import java.util.List;

public class MainActivity extends BaseActivity implements DataRefreshListener, BottomPaneView.TabListener, OnKickListener {

    /**
     * Tab item settings in the order layout, normal icon, selected icon, normal text color,
     * selected text color, label; the array is handed as a whole to BottomPaneView.TabItemView, so
     * the order must not change.
     */
    private static int[] chatTabConfig = {R.layout.bottom_pane_chat_item,
            R.mipmap.tab_bottom_chat,
            R.mipmap.tab_bottom_chat_s,
            R.color.bottom_bar_text_color_off,
            R.color.light_red,
            R.string.chat};

    /**
     * Same six-slot layout as chatTabConfig, for the contact tab.
     */
    private static int[] contactTabConfig =
            {R.layout.bottom_pane_contact_item,
                    R.mipmap.tab_bottom_contact,
                    R.mipmap.tab_bottom_contact_s,
                    R.color.bottom_bar_text_color_off,
                    R.color.light_red,
                    R.string.contact};

    /**
     * Same six-slot layout as chatTabConfig, for the setting tab.
     */
    private static int[] settingTabConfig =
            {R.layout.bottom_pane_friendcircle_item,
                    R.mipmap.tab_bottom_self,
                    R.mipmap.tab_bottom_self_s,
                    R.color.bottom_bar_text_color_off,
                    R.color.light_red,
                    R.string.setting};
    private BottomPaneView bottomPaneView;

    private BottomPaneView.Tab<MessageFragment> chatTab;
    private BottomPaneView.Tab<ContactFragment> contactTab;
    private BottomPaneView.Tab<SettingFragment> settingTab;
    /**
     * scene 初始值为1
     */
    private String sceneId = "1";

    /**
     * Index passed to bottomPaneView.setSelectedTab in onStart, so the tab selection is refreshed
     * each time the screen returns to the front.
     */
    private int selectedTabIndex;
    /**
     * Shared by all login-failure dialogs: confirming closes this screen, and any exception from
     * finish() is printed instead of thrown.
     */
    private DialogInterface.OnClickListener finishClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            try {
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Question text passed to ChatActivity when a scene chat is opened; openChatFromScene reads
     * the extra again if this is empty.
     */
    private String description;
    /**
     * Target group id from the intent; openGroupChat and onDataRefresh both read this field.
     */
    private String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main);
        Intent intent = getIntent();
        // Replaces the initial "1"; when the extra is missing, getStringExtra returns null and the
        // scene path is skipped.
        sceneId = intent.getStringExtra("im_online_ask_sceneid");
        description = intent.getStringExtra("im_online_ask_description");
        groupId = intent.getStringExtra("im_addgropuid");
        // Registered before any chat is opened so a kick during startup still reaches
        // onLogoutResult; onDestroy clears it only if it still points here.
        PMLoginManager.getInstance().setKickListener(this);
        initBottomPane();
        showDataSyncProgress();
        // A non-empty groupId takes the group path. A null groupId falls through to the scene
        // check below. An empty but non-null groupId takes neither path.
        if (!TextUtils.isEmpty(groupId)) {
            openGroupChat();
        }
        if (groupId == null) {//没有groupid 走正常流程
            if (!StringUtil.isEmpty(sceneId)) {//代表来自我要提问从scene打开聊天窗口
                openChatFromScene();
            }
        }
    }

    /**
     * Scans every local group and keeps the last one whose id equals groupId. With no match, the
     * server query answers later through onDataRefresh with id 3053.
     */
    private void openGroupChat() {//查找对应群组，本地没有则向服务器查询
        GroupContact bindGroup = null;
        List<GroupContact> allGroupList = PMGroupManager.getInstance().getAllGroupList();
        for (GroupContact contact : allGroupList) {
            if (contact.getGroupId().equals(groupId)) {
                bindGroup = contact;
            }
        }
        if (bindGroup == null) {
            CommentBusiness.queryGroupStatus(this, groupId);
        } else {
            moveToGroupChat(bindGroup);
        }
    }


    /**
     * 账号登录失败的操作
     */
    private void handleLoginFailure() {
        // The failure count is stored as text under data slot 2, while the cached registration and
        // chat list live in slot 1.
        try {
            String imUserLoginFailedCount = PASApplication.getInstance2().getDataManager()
                    .get(2,
                            "_USER_imUserLoginFailedCount");
            int failedCount;
            if (StringUtil.isNotEmpty(imUserLoginFailedCount)) {//字符串中存在失败次数
                // A stored value that is not a number makes parseInt throw; the catch below prints
                // it, so no dialog is shown, but the finally block still clears the cache.
                failedCount = Integer.parseInt(imUserLoginFailedCount);
                failedCount++;//失败次数加1
                PASApplication.getInstance2().getDataManager()
                        .put(2,
                                "_USER_imUserLoginFailedCount", failedCount + "");
                // Example: a stored "2" becomes 3, which is greater than 2, so the third-failure
                // message is shown; a stored "0" (written after a successful open) becomes 1 and
                // gets the milder message.
                if (failedCount > 2) {//登录失败3+次 弹窗提示
                    ShareHelper.showMessageDialog(this, getString(R.string.login_fail_count_3), finishClickListener);
                } else {//登录失败次数较少 弹窗提示
                    ShareHelper.showMessageDialog(this, getString(R.string.login_fail_count_2), finishClickListener);
                }
            } else {//字符串中没有失败次数记录
                // First recorded failure: shows the milder message and starts the count at "1".
                ShareHelper.showMessageDialog(this, getString(R.string.login_fail_count_2), finishClickListener);
                PASApplication.getInstance2().getDataManager()
                        .put(2,
                                "_USER_imUserLoginFailedCount", "1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //清除数据
            PASApplication.getInstance2().getDataManager().remove(1,
                    "_USER_imUserRegInfo");
            PASApplication.getInstance2().getDataManager().remove(1,
                    "_USER_imUserChatListInfo");
        }
    }

    /**
     * 从场景里面打开聊天窗口
     */
    private void openChatFromScene() {
        // 从本地获取聊天列表详情
        IMChatListResponseBean chatList = getLocalIMChatListByScene();
        // Each missing level of the cached chat list (the bean, its result, the scene list, an
        // empty list) and an empty sceneId lead to the same failure handling.
        if (chatList == null) {//如果从缓存获取不到 弹提示框
            handleLoginFailure();
        } else if (chatList.getResult() == null) {
            handleLoginFailure();
        } else if (chatList.getResult().getScenelist() == null) {
            handleLoginFailure();
        } else if (chatList.getResult().getScenelist().isEmpty()) {
            handleLoginFailure();
        } else if (StringUtil.isEmpty(sceneId)) {//如果场景id为空,拦截掉
            handleLoginFailure();
        } else {//非空
            // 获得该场景对应的客服信息，跳转进聊天窗口
            IMChatListResponseBean.Result.Scenelist sencelist = chatList.getResult()
                    .getScenelist().get(0);
            try {
                // When several entries share the scene id, the last one wins. An entry with a null
                // scene id throws on equals; the catch treats that as a failure and returns.
                for (IMChatListResponseBean.Result.Scenelist sencelistTmp :
                        chatList.getResult().getScenelist()) {
                    if (sencelistTmp.getSceneid().equals(sceneId)) {
                        sencelist = sencelistTmp;
                    }
                }
            } catch (Exception e) {
                handleLoginFailure();
                e.printStackTrace();
                return;
            }
            // Catches a null entry taken from the list, as well as an entry without a chat id.
            if (sencelist == null) {
                handleLoginFailure();
            } else if (StringUtil.isEmpty(sencelist.getChatid())) {
                handleLoginFailure();
            } else {
                // Rereads the same extra read in onCreate, so description stays empty only if the
                // intent carries none.
                if (StringUtil.isEmpty(description) && getIntent() != null) {
                    description = getIntent().getStringExtra("im_online_ask_description");
                }
                // Chat type "02" resolves the chat id to a user through the contact manager with
                // the fixed value "17001"; type "03" uses a local public account. Any other type
                // does nothing.
                if ("02".equals(sencelist.getChattype())) {
                    PMContactManager.getInstance().queryUserByCustomID(sencelist.getChatid(), "17001",
                            new FriendProcessListener() {
                        @Override
                        public void onFinishFriend(int status, ContactProcessResult result) {
                            PALog.v("login","onFinishFriend：");
                            handleLoginFailure();
                        }
                        @Override
                        public void onQueryFinish(FriendsContact friend) {
                            PALog.v("login","onQueryFinish：");
                            String userName = friend.getUserName();
                            int type = friend.getType();
                            String nikeName = friend.getNickname();
                            // Opens the chat with the resolved user name, its numeric type as
                            // text, the nickname and the question, then resets the failure count
                            // to "0" so the next failure starts over.
                            ChatActivity.actionStart(MainActivity.this, userName, String.valueOf(type),nikeName,description);
                            PASApplication.getInstance2().getDataManager().put(2,"_USER_imUserLoginFailedCount", "0");
                        }

                        @Override
                        public void onQueryByMixFinish(List<FriendsContact> friendList) {
                            PALog.v("login","onQueryByMixFinish：");
                            handleLoginFailure();
                        }

                    });
                } else if ("03".equals(sencelist.getChattype())) {
                    String publicId = sencelist.getChatid();
                    // The chat id was already checked as non-empty above, so this return is
                    // reached only if that check and this one disagree.
                    if (StringUtil.isEmpty(publicId)) {
                        handleLoginFailure();
                        return;
                    }
                    // Looked up only locally; an unknown public id is treated as a login failure
                    // rather than queried from the server.
                    PublicAccountContact publicAccount = PMPublicAccountManager.getInstance().getPublicAccount(publicId);
                    if (publicAccount == null) {
                        handleLoginFailure();
                    }else{
                        String nikeName = publicAccount.getNickname();
                        // Public accounts open with the literal type "public" instead of a numeric
                        // type.
                        ChatActivity.actionStart(this, publicId, "public",nikeName,description);
                        PASApplication.getInstance2().getDataManager().put(2,"_USER_imUserLoginFailedCount", "0");
                    }
                }
            }
        }
    }

    /**
     * 初始化底部选项卡
     */
    private void initBottomPane() {
        // Only the chat tab is built. It is tagged "chat" and placed into R.id.content, and the
        // whole pane is hidden right after.
        setLeftBtnVisibility(View.VISIBLE);
        bottomPaneView = (BottomPaneView) findViewById(R.id.footer);
        chatTab = new BottomPaneView.Tab<>(this, R.id.content, "chat", MessageFragment.class, null
                , new BottomPaneView.TabItemView(chatTabConfig), this);
        bottomPaneView.addTab(this, chatTab);

        bottomPaneView.setVisibility(View.GONE);//底部选项卡默认隐藏

    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP makes Android close any activities above an existing MainActivity in
     * the task rather than stacking a new copy on top. The index travels as the "index" extra.
     */
    public static void actionStart(Context context, int index) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("index", index);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onTabSelected(final BottomPaneView.Tab<?> tab, FragmentTransaction ft) {
        // Tabs are matched by reference against the stored Tab objects, and each match sets up its
        // own header.
        if (tab == chatTab) {
            setupChatTabHeader();
        } else if (tab == contactTab) {
            setupContactTabHeader();
        } else if (tab == settingTab) {
            setupSettingTabHeader();
        }

    }

    @Override
    public void onTabUnselected(BottomPaneView.Tab<?> tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(BottomPaneView.Tab<?> tab, FragmentTransaction ft) {
    }

    /**
     * Chat header: the right button opens user info settings and records a "personal" event; the
     * left button closes this screen.
     */
    private void setupChatTabHeader() {
        setLeftBtnVisibility(View.VISIBLE);
        setRightBtnVisibility(View.VISIBLE);
        setHeadViewVisibility(View.VISIBLE);
        setTitle(getResources().getString(R.string.main_title));
        setRightBtnBackground(R.mipmap.im_userinfo);
        setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,
                        UserInfoSetActivity.class);
                startActivity(intent);
                EventTracker.onEvent(MainActivity.this, "personal", "im");
            }

        });
        setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Contact header: the right button loses its background image and instead shows the
     * batch-add-friend text, and tapping it opens AddFriendActivity.
     */
    private void setupContactTabHeader() {
        setLeftBtnVisibility(View.VISIBLE);
        setRightBtnVisibility(View.VISIBLE);
        setHeadViewVisibility(View.VISIBLE);
        setTitle(getResources().getString(R.string.text_head_contact));
        setRightBtnBackground(0);
        setRightBtnVisibility(View.VISIBLE);
        setRightBtnText(R.string.batch_add_friend);
        setRightBtnDescription(getResources().getString(R.string.ta_addfriend));
        setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddFriendActivity.actionStart(MainActivity.this);
            }

        });
    }

    /**
     * Setting header: the right button is hidden, so no click listener is set here.
     */
    private void setupSettingTabHeader() {
        setTitle(R.string.setting);
        setLeftBtnVisibility(View.VISIBLE);
        setRightBtnVisibility(View.GONE);
        setHeadViewVisibility(View.VISIBLE);
    }

    /***
     * 后退键返回桌面行为
     * */
    @Override
    public void onBackPressed() {
        // Sends the whole task to the background and keeps this activity alive, unlike onKeyDown
        // below, which finishes on KEYCODE_BACK.
        moveTaskToBack(true);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // 设置当前应该是显示的mainactivity
        ChatSessionManager.getInstance(this).setForeground(true);//设置当前主界面Activity状态为onStart
        ChatSessionManager.getInstance(this).setCurrentChat(null);
        ChatSessionManager.getInstance(this).showNotification();//显示通知
        // activity返回时刷新tab选中状态
        if (bottomPaneView != null) {
            bottomPaneView.setSelectedTab(selectedTabIndex);
        }
        // Refreshes every conversation on a new background thread so onStart is not held up by it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PMConversationManager.getInstance().updateConversationAll();
            }
        }).start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared on stop so ChatSessionManager no longer treats this screen as in front.
        ChatSessionManager.getInstance(this).setForeground(false);  // 设置当前主界面Activity状态为onStop
    }

    @Override
    protected void onDestroy() {
        // A newer MainActivity may have set itself already; only this screen's listener is cleared.
        if (PMLoginManager.getInstance().getKickListener() == this) {
            PMLoginManager.getInstance().setKickListener(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of Back is offered to the selected tab's fragment. If it implements
        // BackHandler and returns true, the event is consumed; otherwise it continues to super and
        // then to onKeyDown.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            BottomPaneView.Tab<?> tab = bottomPaneView.getSelectedTag();
            if (tab != null) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(tab.getTag());
                // instanceof is false for null, so the null check only makes the intent explicit.
                if (fragment != null && fragment instanceof BackHandler){
                    boolean result = ((BackHandler)fragment).handleBackPressed();
                    if (result){
                        return true;
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Reads bottomPaneView, which initBottomPane sets in onCreate; calling this before onCreate
     * would throw.
     */
    public BottomPaneView.Tab<?> getCurSelectedTag() {
        return bottomPaneView.getSelectedTag();
    }

    /**
     * 设置主界面底部BottomBar可见不可见
     * @param visible
     */
    public void setVisibleBottomPane(int visible) {
        bottomPaneView.setVisibility(visible);
    }

    /**
     * 获得主界面底部BottomBar
     * @return
     */
    public BottomPaneView getBottomPaneView() {
        return bottomPaneView;
    }

    @Override
    public void onLogoutResult(boolean kickResult, String kickDescripption) { //单点登录被踢这里
        // A false kickResult is ignored. The work moves to handleMessage as message 111409, which
        // is the value handleMessage checks.
        if (kickResult){
            handler.sendEmptyMessage(111409);
        }
    }


    @Override
    protected void handleMessage(Message msg) {
        if (msg.what == 111409){
            PALog.v(tag,"******111111********被踢了，被踢了~");
            try{
                // Confirming the kick dialog closes this screen. If building or showing the dialog
                // throws, the error is printed and the finally block still runs.
                DialogUtils.createDialog(this, R.string.app_kicked, R.string.sure,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MainActivity.this.finish();
                            }
                        }, R.string.app_kicked_title).show();
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                //清除数据
                PASApplication.getInstance2().getDataManager().remove(1, "_USER_imUserRegInfo");
                PASApplication.getInstance2().getDataManager().remove(1, "_USER_imUserChatListInfo");
            }

        }
    }

    private void showDataSyncProgress() {
        // The dialog is shown only while a data sync reports progress. Back can cancel it, but
        // touching outside cannot.
        if (DataSyncManager.getInstace().isShowProgress()) {
            final LoadingDialog loadingDialog = new LoadingDialog(this, R.style.dialog);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show(); //开启展现进度条
            DataSyncManager.getInstace().addListener(new DataSyncManager.IDataSyncListener() {
                @Override
                public void onUpdate() {
                    // Each update reads the overall sync progress and closes the dialog only when
                    // it equals exactly 100.
                    int progress = DataSyncManager.getInstace().getSyncProgress();
                    loadingDialog.updateProgress(progress);  //进度条改变
                    if (progress == 100) {
                        loadingDialog.dismiss();  //进度条结束
                    }
                }
            });
        }
    }


    @Override
    public boolean onReceiveError(int threadId, PABaseBean errorBean) {
        return false;
    }

    @Override
    public void onDataRefresh(int threadId, Object data) {
        // A null payload is ignored, and 3053 is the only id handled.
        if (data != null)
            switch (threadId) {
                case 3053:
                    PAResponseBaseBean baseBean = (PAResponseBaseBean) data;
                    // Status 1 means the group query succeeded. If the group is not in the local
                    // store yet, it is read once more after 1500 ms, and moveToGroupChat ignores a
                    // still-missing group.
                    if (baseBean.status == 1) {
                        GroupContact bindGroup = PMGroupManager.getInstance().getGroupInfo(groupId);
                        if (bindGroup != null) {
                            moveToGroupChat(bindGroup);
                        } else {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    GroupContact bindGroup = PMGroupManager.getInstance().getGroupInfo(groupId);
                                    moveToGroupChat(bindGroup);
                                }
                            }, 1500);
                        }
                    }else{
                        // Any other status shows the server's errmsg in a one-button dialog.
                        DialogUtil.showDialog(this, "温馨提示", baseBean.errmsg, "确认", null, null, null);
                    }
                    break;
            }
    }

    /**
     * The chat is opened by the group's user name (shadowing the groupId field) with type "room";
     * a null group is ignored.
     */
    public void moveToGroupChat(GroupContact bindGroup) {
        if (bindGroup != null){
            String nikeName = bindGroup.getNickname();
            String groupId = bindGroup.getUserName();
            String type = "room";
            ChatActivity.actionStart(MainActivity.this, groupId, type, nikeName);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes on the Back key and returns true, which is reached only when dispatchKeyEvent
        // did not already consume the event.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Parses the chat list cached as JSON in data slot 1 with fastjson; a null result is handled
     * by openChatFromScene as a login failure.
     */
    public static IMChatListResponseBean getLocalIMChatListByScene(){
        IMChatListResponseBean chatList;
        String jsonFromFile = PASApplication.getInstance2().getDataManager().get(1,
                "_USER_imUserChatListInfo");
        chatList = JSON.parseObject(jsonFromFile, IMChatListResponseBean.class);
        return chatList;
    }

}
