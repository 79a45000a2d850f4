/*
 * Shows and edits the settings of one group chat: pinning, message notifications, showing
 * nicknames, the user's own group nickname, the member grid, inviting members, clearing history
 * and leaving the group. onCreate builds the views, and initData then reads the group id and type
 * from the launching intent. It starts background tasks that load the chat settings and the member
 * list, and registers a session listener and a content observer that reload members when the group
 * changes. Server callbacks post numbered messages to the inherited handler, so view changes
 * happen in handleMessage. Results for the caller are flags put on the launching intent and
 * returned through setResult with code 10086.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.chat.adapter.MemberGridAdapter;
import com.wellebex.winner.pazq.ui.common.view.MyGridView;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;
import com.wellebex.winner.pazq.imchat.imui.commonbase.MainActivity;
import com.wellebex.winner.pazq.imchat.imui.contact.activity.SelectContactActivity;
import com.wellebex.winner.pazq.imchat.imui.utils.AvatarConstants;
import com.wellebex.winner.pazq.imchat.imui.utils.FileUtils2;
import com.wellebex.winner.pazq.imchat.imui.utils.NetworkUtils2;
import com.wellebex.winner.pazq.imchat.imui.views.dialog.DialogUtils;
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
 * Settings screen of a group chat
 */
public class GroupChatSetActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, MemberGridAdapter.Callback {

	/**
	 * Created anew for each invitation and head-image upload, so only the latest one is tracked
	 * and dismissed.
	 */
	private Dialog busyDialog;
	/**
	 * Loading dialog for the notification switch and for leaving the group; messages 1033, 1034,
	 * 1061, 1012 and 1013 dismiss it.
	 */
	private Dialog progressDialog;

	/**
	 * Kept so onDestroy can remove exactly this listener from chatSession.
	 */
	private IChatSessionListener chatSessionListener;
	/**
	 * Kept so onDestroy can unregister exactly this observer.
	 */
	private ContentObserver groupDataObserver;
	
	private MyGridView gridView;
	
	private MemberGridAdapter adapter;

	private String groupId;
	private String groupType;
	private GroupContact groupContact;
	private ChatSetting chatSetting;
	/**
	 * Full member list, replaced by each LoadMembersTask from its background thread; it stays null
	 * until the first load finishes.
	 */
	private List<GroupMemberContact> memberList;
	/**
	 * Grid copy of memberList with the owner moved first, capped at 40 cells; for an owner the
	 * last cell is a delete cell.
	 */
	private List<GroupMemberContact> displayMembers;
	
	/**
	 * The three task fields are held so onDestroy can cancel the latest instance of each.
	 */
	private LoadSettingTask settingTask;
	private ClearChatTask clearTask;
	private LoadMembersTask membersTask;
	
	private ToggleButton stickToggle;
	private ToggleButton notifyToggle;
	private ToggleButton showNicknameToggle;
	private TextView memberCountText;

	private TextView nickNameText;
	/**
	 * Filled by refreshMembers from the entry matching the logged-in user; until then the nickname
	 * row does nothing and no delete cell is added.
	 */
	private String myNickname;
	private String myRole;
	private BaseChatSession chatSession;
	
	protected String logTag = getClass().getSimpleName();

	/**
	 * busyDialog is the dialog that messages 1022, 1025, 1027 and 1023 dismiss, so a dialog set here is
	 * closed by those results.
	 */
	public void setDialog(Dialog dealDialog) {
		this.busyDialog = dealDialog;
	}

	/**
	 * initViews must run before initData, because initData gives gridView an adapter and its tasks
	 * write into the views found there.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews();
		initData();
	}

	/**
	 * Puts the group type and id under the same keys that initData reads back.
	 */
	public static void actionChatset(Activity activity, String groupType, String groupID) {
		Intent intent = new Intent(activity, GroupChatSetActivity.class);
		intent.putExtra("groupType", groupType);
		intent.putExtra("groupID", groupID);
		activity.startActivity(intent);
	}
	
	/**
	 * Same extras; the caller receives the flags this screen collects, with result code 10086.
	 */
	public static void actionChatsetForResult(Activity activity, String groupType, String groupID, int request_code) {
		Intent intent = new Intent(activity, GroupChatSetActivity.class);
		intent.putExtra("groupType", groupType);
		intent.putExtra("groupID", groupID);
		activity.startActivityForResult(intent, request_code);
	}

	/**
	 * init views
	 */
	private void initViews() {
		// The layout must be set before any findViewById below, or those lookups find nothing.
		setContentView(R.layout.group_chatset_content);
		setTitle(R.string.chatset);
		nickNameText = (TextView) findViewById(R.id.ds_userName_noset);
		gridView = (MyGridView) findViewById(R.id.gridviews);
		memberCountText = (TextView) findViewById(R.id.member_count);
		stickToggle = (ToggleButton) findViewById(R.id.cs_updatatoggle);
		notifyToggle = (ToggleButton) findViewById(R.id.tb_notification);
		showNicknameToggle = (ToggleButton) findViewById(R.id.ds_shownicktoggle);

		// Toggles and rows all route to onClick; grid taps go to onItemClick and onItemLongClick.
		stickToggle.setOnClickListener(this);
		notifyToggle.setOnClickListener(this);
		showNicknameToggle.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);

		findViewById(R.id.ds_my_qunNickName).setOnClickListener(this);
		findViewById(R.id.seek_chatcontent).setOnClickListener(this);
		findViewById(R.id.empty_chat_msg).setOnClickListener(this);
		findViewById(R.id.delete_and_exit).setOnClickListener(this);
	}

	/**
	 * init data
	 */
	private void initData() {

		/**
		 * get data from previous activity
		 */
		groupId = getIntent().getStringExtra("groupID");
		groupType = getIntent().getStringExtra("groupType");
		
		/**
		 * load data
		 */
		settingTask = new LoadSettingTask();
		// The settings and member loads are separate tasks, so toggles and members may fill in in
		// either order.
		settingTask.execute(groupId);
		membersTask = new LoadMembersTask();
		membersTask.execute(groupId);
		
		// memberList is normally still null here because its task has just started; the real data
		// reaches the grid later through adapter.setData in refreshMembers.
		adapter = new MemberGridAdapter(this, groupId, memberList, false);
		gridView.setAdapter(adapter);
		
		adapter.setCallback(this);
		
		// The session address joins the group id and the conference host, e.g. id 123 and host h
		// give 123@h.
		String groupJid = groupId + "@" + PMDataManager.getInstance().getConferenceHost();
		chatSession = PMChatBaseManager.getInstace().createChatSession(groupJid);
		chatSession.addListener(chatSessionListener = new IChatSessionListener() {
			
			@Override
			public void onUpdate() {}
			
			@Override
			public void onChatMessageNotice(ChatMessageNotice msg) {
				// After a kick, a user who is no longer a member is sent to the main screen;
				// otherwise another member was removed and the list is reloaded.
				if ("KICK_ROOM".equals(msg.getmCommand())) {
                    if (!PMGroupManager.getInstance().isExistMember(groupId, PMDataManager.getInstance().getUsername())) {
                        MainActivity.actionStart(GroupChatSetActivity.this, 0);
                    } else {
                    	LoadMembersTask  loadGroupMemberInfoAsyncTask = new LoadMembersTask();
                    	loadGroupMemberInfoAsyncTask.execute(groupId);
                    }
                } else if ("JOIN_ROOM".equals(msg.getmCommand())) {
                    if (adapter != null) {
                    	// A join reloads members only once the adapter exists.
                    	LoadMembersTask  loadGroupMemberInfoAsyncTask = new LoadMembersTask();
                    	loadGroupMemberInfoAsyncTask.execute(groupId);
                    }
                } else if ("UPDATE_ROOM_NAME".equals(msg.getmCommand())) {
                    // The new name is read back from the group manager, not from the notice, and
                    // posted to the handler as message 1050 when it is not empty.
                    String newName = PMGroupManager.getInstance().getGroupName(groupId);
                    if (!TextUtils.isEmpty(newName)) {
                    	Message message = handler.obtainMessage();
        				message.what = 1050;
        				message.obj = newName;
        				handler.sendMessage(message);
                    }
                }else if ("UPDATE_ROOM_IMG".equals(msg.getmCommand())) {
                	// Only the cached contact is updated, so later uses such as selectContacts
                	// pass the new image path on.
                	if (groupContact != null) {
                		groupContact.setImagePath(PMGroupManager.getInstance().getGroupHeadImg(groupId));
                	}
                }
			}
			
		});
		// The observer gets handler, so onChange runs on that handler's thread; with descendants
		// enabled, changes under the syngroupdata URI also trigger it.
		getContentResolver().registerContentObserver(Uri.parse("content://syngroupdata"), true, groupDataObserver = new ContentObserver(handler) {
			@Override
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);
				// The cancelled check stops a reload once onDestroy has cancelled membersTask.
				if (membersTask != null && !membersTask.isCancelled()) {
					// an AsyncTask can only run once, so reload with a fresh task
					membersTask = new LoadMembersTask();
					membersTask.execute(groupId);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_member_layout:
			// Does nothing until members have loaded.
			if (memberList != null) {
				GroupMemberListActivity.actionGroupMember(this, memberList, groupId, myRole);
			}
			break;
		case R.id.cs_updatatoggle:
			// A ToggleButton has already flipped its checked state when this listener runs, so
			// isChecked() is the requested value. If the manager refuses, the toggle is set back
			// to its previous state.
			if (PMGroupManager.getInstance().setStick(groupId, stickToggle.isChecked())) {
				setToggle(stickToggle, stickToggle.isChecked());
			} else {
				setToggle(stickToggle, !stickToggle.isChecked());
			}
			// The event is tracked whether or not the setting succeeded.
			com.wellebex.winner.pazq.common.util.EventTracker.onEvent(this,"top","im");
			break;

		case R.id.tb_notification:
			// The request is asynchronous; the toggle is confirmed or reverted later by message
			// 1033 or 1034.
			toggleNotification();
			com.wellebex.winner.pazq.common.util.EventTracker.onEvent(this,"news","im");
			break;

		case R.id.ds_my_qunNickName:
			// Opens the editor only after both loads have produced data; its result returns as
			// request 1020.
			if (groupContact != null && myNickname != null) {
				GroupDetailSetMyNicknameActivity.actionStart(this, myNickname, groupId ,1020);
			}
			com.wellebex.winner.pazq.common.util.EventTracker.onEvent(this,"groupmyname","im");
			break;

		case R.id.ds_shownicktoggle:
			// On success the toggle is redrawn and the caller is told through the isshow_nickname
			// flag.
			if (PMGroupManager.getInstance().setGroupNicknameisShow(groupId,showNicknameToggle.isChecked())) {
				setToggle(showNicknameToggle, showNicknameToggle.isChecked());
				Intent intent = getIntent();
				intent.putExtra("isshow_nickname", true);
				// Reusing getIntent() as the result lets flags from several actions add up, e.g.
				// clearing history and then changing notifications returns both clear_record and
				// isshow_msg_notify.
				setResult(10086, intent);
			}
			com.wellebex.winner.pazq.common.util.EventTracker.onEvent(this,"showmyname","im");
			break;

		case R.id.seek_chatcontent:
			ChatSearchContentActivity.actionStart(this, groupId, groupType, true);
			com.wellebex.winner.pazq.common.util.EventTracker.onEvent(this,"chatcontent","im");
			break;

		case R.id.empty_chat_msg:
			confirmClearChat();
			com.wellebex.winner.pazq.common.util.EventTracker.onEvent(this,"clearchat","im");
			break;

		case R.id.delete_and_exit:
			confirmQuitGroup();
			com.wellebex.winner.pazq.common.util.EventTracker.onEvent(this,"quitgroupchat","im");
			break;
		}
	}

	// 刷新成员数据
	private void refreshMembers() {
		// Does nothing until a member list has loaded.
		if (memberList != null) {
			for (GroupMemberContact contact : memberList) {
				// The current user is found by a case-insensitive user name match, and the search
				// stops at the first match.
				if (PMDataManager.getInstance().getUsername().equalsIgnoreCase(contact.getUserName())) {
					myNickname = contact.getMemberNick();
					nickNameText.setText(contact.getMemberNick());
					myRole = contact.getMemberRole();
					break;
				}
			}
			
			// Reused across reloads and refilled from memberList each time.
			if (displayMembers == null) {
				displayMembers = new ArrayList<GroupMemberContact>();
			} else {
				displayMembers.clear();
			}
			displayMembers.addAll(memberList);
			
			for (GroupMemberContact member : displayMembers) {//将群主置于群成员前
				if ("owner".equals(member.getMemberRole())) {
					// Removing inside the for-each works only because the loop breaks right after;
					// continuing would throw ConcurrentModificationException.
					displayMembers.remove(member);
					displayMembers.add(0, member);
					break;
				}
			}
			
			// An owner gets up to 39 members plus the delete cell; others get up to 40 members.
			// With 50 members an owner sees 39 + 1 = 40 cells, and a member sees 40.
			if (myRole != null && "owner".equals(myRole)) {
				if (displayMembers.size() > 39) {// 留出删除按钮的位置
					// subList returns a view backed by the previous list, so the add below also
					// inserts into that backing list.
					displayMembers = displayMembers.subList(0, 39);
				}
				GroupMemberContact deleteBtnData = new GroupMemberContact();
				deleteBtnData.setUsername("flag_for_delete_btn");
				// The placeholder's user name marks the delete cell; onItemClick compares the
				// tapped cell's image tag with this same string.
				displayMembers.add(displayMembers.size(), deleteBtnData);
			} else {
				if (displayMembers.size() > 40) {
					displayMembers = displayMembers.subList(0, 40);
				}
			}
			// Passes the current delete mode so a reload keeps it.
			adapter.setData(displayMembers, adapter.isDeleteMode());
		}
	}

	// 打开或关闭消息通知
	private void toggleNotification() {
		// Shown before the request and dismissed by message 1033 or 1034.
		progressDialog = DialogUtils.createLoadingDialog(this, "正在设置");
		progressDialog.show();
		// isChecked() already holds the newly requested state, because the toggle flipped before
		// onClick ran.
		PMGroupManager.getInstance().setNotifyMessage(groupType, groupId, notifyToggle.isChecked(), new GroupListener() {
			
			@Override
			public void onExecuteSuccess(int methodType) {
				// Results are posted to handler so the toggle and dialog are changed in
				// handleMessage.
				handler.sendEmptyMessage(1033);
			}
			
			@Override
			public void onExecuteError(int methodType, ChatProcessResult result) {
				PALog.e(logTag, "新消息通知设置失败"+result.getmMassage());
				Message msg = handler.obtainMessage(1034, result);
				handler.sendMessage(msg);
			}
		});
	}

	// 清空聊天记录
	private void confirmClearChat() {

		// Clearing starts only when the user confirms.
		DialogUtils.showConfirmDialog(this, new View.OnClickListener() {
			public void onClick(View v) {
				clearTask = new ClearChatTask();
				clearTask.execute(groupId);
			}
		}, null, getResources().getString(R.string.dialog_clear_msg_chat), getResources().getString(R.string.sure),getResources().getString(R.string.cancel));
	}

	// 退出群聊天
	private void confirmQuitGroup() {
		DialogUtils.showConfirmDialog(this, new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog is dismissed by message 1012 on success or 1013 on error.
				progressDialog = DialogUtils.createLoadingDialog(GroupChatSetActivity.this, "正在退出");
				progressDialog.show();
				PMGroupManager.getInstance().memberQuitGroup(groupId,new GroupListener() {
					
					@Override
					public void onExecuteSuccess(int methodType) {
						handler.sendEmptyMessage(1012);
					}
					
					@Override
					public void onExecuteError(int methodType, ChatProcessResult result) {
						Message msg = handler.obtainMessage(1013, result);
						handler.sendMessage(msg);
					}
				});
			}
		}, null, getResources().getString(R.string.group_group_exit), getResources().getString(R.string.sure),getResources().getString(R.string.cancel));

	}

	/**
	 * Sets the checked state and the switch image together, so every toggle update in this class
	 * keeps the image in step with the state.
	 */
	private void setToggle(ToggleButton tog, boolean onOrOff) {
		tog.setChecked(onOrOff);
		if (onOrOff) {
			tog.setBackgroundResource(R.mipmap.common_switch_on);
		} else {
			tog.setBackgroundResource(R.mipmap.common_switch_off);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// The notification change succeeded: the toggle keeps the state the user chose, and the
		// caller is told through isshow_msg_notify.
		case 1033:
			setToggle(notifyToggle, notifyToggle.isChecked());
			DialogUtils.dismissDialog(progressDialog);
			Intent resultIntent = getIntent();
			resultIntent.putExtra("isshow_msg_notify", true);
			setResult(10086, resultIntent);
			break;
		case 1034:
			// On failure the toggle is flipped back, and the toast tells a failed request apart
			// from having no network.
			setToggle(notifyToggle, !notifyToggle.isChecked());
			DialogUtils.dismissDialog(progressDialog);
			if (NetworkUtils2.isNetworkAvailable(getApplicationContext())) {
				Toast.makeText(this, "设置失败", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "无网络连接", Toast.LENGTH_SHORT).show();
			}
			break;
		// Only closes progressDialog and shows the same failure or no-network toast, without
		// touching any toggle.
		case 1061:
			DialogUtils.dismissDialog(progressDialog);
			if (NetworkUtils2.isNetworkAvailable(getApplicationContext())) {
				Toast.makeText(this, "设置失败", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "无网络连接", Toast.LENGTH_SHORT).show();
			}
			break;
		case 1012:
			DialogUtils.dismissDialog(progressDialog);
			// Conversations are refreshed first; CLEAR_TOP with SINGLE_TOP returns to an existing
			// MainActivity and finishes the screens above it, this one included.
			PMConversationManager.getInstance().updateConversationAll();
			Intent intent = new Intent();
			intent.setClass(GroupChatSetActivity.this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		case 1013:
			DialogUtils.dismissDialog(progressDialog);
			if (NetworkUtils2.isNetworkAvailable(getApplicationContext())) {
				Toast.makeText(this, "退出失败", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "无网络连接", Toast.LENGTH_SHORT).show();
			}
			break;
		// An invitation that succeeded only closes busyDialog.
		case 1025:
			DialogUtils.dismissDialog(busyDialog);
			break;
		case 1027:
			DialogUtils.dismissDialog(busyDialog);
			// A failed invitation shows a failure toast, or a no-network toast when the network is
			// down.
			if (NetworkUtils2.isNetworkAvailable(getApplicationContext())) {
				Toast.makeText(this, "添加失败", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "无网络连接", Toast.LENGTH_SHORT).show();
			}
			break;
		case 1022:
			DialogUtils.dismissDialog(busyDialog);
			break;
		// A failed head-image upload shows the modify_fail string and closes busyDialog.
		case 1023:
			NetworkUtils2.showToast(this, R.string.modify_fail, 3);
			DialogUtils.dismissDialog(busyDialog);
			break;
		default:
			break;
		}
	}

	/**
	 * Cells are told apart by the tag on their image view: the add cell, the delete cell, or a
	 * member.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
		String username = (String) view.findViewById(R.id.imgdetail).getTag();
		if (username != null && "flag_for_add_btn".equals(username)) {
			// Opening the contact picker also leaves delete mode.
			selectContacts();
			if (((MemberGridAdapter) parent.getAdapter()).isDeleteMode()) {
				((MemberGridAdapter) parent.getAdapter()).setDeleteMode(false);
			}
			adapter.notifyDataSetChanged();
		} else if (username != null && "flag_for_delete_btn".equals(username)) {
			// The delete cell switches delete mode on and off.
			if (((MemberGridAdapter) parent.getAdapter()).isDeleteMode()) {
				((MemberGridAdapter) parent.getAdapter()).setDeleteMode(false);
			} else {
				((MemberGridAdapter) parent.getAdapter()).setDeleteMode(true);
			}
			adapter.notifyDataSetChanged();
		} else {
			// Tapping a member only leaves delete mode, and only redraws when the mode was on.
			if (((MemberGridAdapter) parent.getAdapter()).isDeleteMode()) {
				((MemberGridAdapter) parent.getAdapter()).setDeleteMode(false);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK is ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 拍照
			case 1010:
				// Camera result: the photo is read from a fixed temp file, and opening it serves
				// as an existence check, so a missing file ends this case.
				String photoPath = FileUtils2.APP_ROOT_PATH + File.separator + "captureTemp.png";
				File file = new File(photoPath);
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					break;
				}
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (file.isFile()) {
					// The 204 passed here matches the crop case below.
					AvatarConstants.cropImage(Uri.fromFile(file), handler, this, 204, 1, 1, true);
				}

				break;

			// 相册
			case 1030:
				if (data != null) {
					// A gallery pick passes the chosen content URI to the cropper.
					AvatarConstants.cropImage(data.getData(), handler, this, 204, 1, 1, false);
				}
				break;
			// 裁剪图片
			case 204:
				if (data != null) {
					// Uploads whatever path the crop helper last produced.
					uploadHeadImage(AvatarConstants.getCropImagePath());
				}
				break;
			case 1020:
				// Updates the cached nickname and the row text, then the matching grid cell.
				String nickName = data.getStringExtra("nickname");
				if (nickName != null) {
					myNickname = nickName;
					// 修改显示的群成员昵称
					nickNameText.setText(nickName);
					if (displayMembers != null) {
						// indexOf relies on GroupMemberContact.equals, using a probe that holds
						// only the user name and group id.
						GroupMemberContact contact = new GroupMemberContact();
						contact.setUsername(PMDataManager.getInstance().getUsername());
						contact.setGroupId(groupId);
						int index = displayMembers.indexOf(contact);
						if (index >= 0) {
							displayMembers.get(index).setMemberNick(nickName);
							adapter.setData(displayMembers, adapter.isDeleteMode());
						}
					}
				}
				break;
			case 1050:
				// A non-empty name is posted as message 1050 and reported to the caller through
				// change_groupname; an empty name shows a failure toast.
				if (data != null) {
					String groupMame = data.getStringExtra("groupName");
					if (!TextUtils.isEmpty(groupMame)) {
						Message message = handler.obtainMessage();
						message.what = 1050;
						message.obj = groupMame;
						handler.sendMessage(message);
						Intent intent = getIntent();
						intent.putExtra("change_groupname", true);
						setResult(10086, intent);
					} else {
						Toast.makeText(getApplicationContext(), "群名称修改失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 2025:
				if (data != null) {
					// The picked contacts are invited in one request; an empty or missing
					// selection does nothing.
					ArrayList<GroupMemberContact> addMember = (ArrayList) data.getSerializableExtra("selectcontactlist");
					if (addMember != null && addMember.size() > 0) {
						busyDialog = DialogUtils.createLoadingDialog(this, "正在邀请...");
						busyDialog.show();
						PALog.i(logTag, "新增群成员个数：" + addMember.size());
						// The outcome arrives as message 1025 or 1027, and both close busyDialog.
						PMGroupManager.getInstance().inviteJoinGroup(groupId, addMember, new GroupListener() {
							
							@Override
							public void onExecuteSuccess(int methodType) {
								PALog.i(logTag, "邀请群成员成功");
								handler.sendEmptyMessage(1025);
							}
							
							@Override
							public void onExecuteError(int methodType, ChatProcessResult result) {
								PALog.e(logTag, "邀请群成员失败" + result.getmMassage());
								Message msg = handler.obtainMessage(1027, result);
								handler.sendMessage(msg);
							}
						});
					}
				}
				break;
			}
		}

	}


	/**
	 * An empty path closes the dialog at once; otherwise the upload re-reads the crop path from
	 * AvatarConstants instead of using path.
	 */
	private void uploadHeadImage(String path) {
		busyDialog = DialogUtils.createLoadingDialog(this, "正在上传图像...");
		busyDialog.show();
		if (TextUtils.isEmpty(path)) {
			DialogUtils.dismissDialog(busyDialog);
		} else {
			PALog.i(logTag, "设置群头像：groupID:"+groupId +"  dir:"+ AvatarConstants.getCropImagePath());
			PMGroupManager.getInstance().setGroupHeadImage(this, groupId, AvatarConstants.getCropImagePath(), new GroupResponseListener() {
				
				@Override
				public void onExecuteSuccess(int methodType, List<GroupContact> groupContact) {
					
				}
				
				@Override
				public void onExecuteSuccess(int methodType, GroupContact groupContact) {
					// Success posts message 1022 with the image path in obj.
					Message msg = handler.obtainMessage();
					msg.what = 1022;
					msg.obj = AvatarConstants.getCropImagePath();
					handler.sendMessage(msg);
				}
				
				@Override
				public void onExecuteError(int methodType, int code) {
					PALog.e(logTag, "设置群头像失败：" + code);
					handler.sendEmptyMessage(1023);
				}
			});
		}
	}

	/**
	 * Passes the current member names and the group contact to the picker; the selection returns
	 * as request 2025.
	 */
	private void selectContacts() {
		Intent intent = new Intent(this, SelectContactActivity.class);
		intent.putExtra("groupmemberlist", toJidList(memberList));
		intent.putExtra("groupinfo", groupContact);
		startActivityForResult(intent, 2025);
	}

	/**
	 * Returns null for a null list, so the picker then gets a null extra; each user name is copied
	 * into a new String.
	 */
	private ArrayList<String> toJidList(List<GroupMemberContact> groupMemberInfoList) {
		if (groupMemberInfoList == null) {
			return null;
		}
		ArrayList<String> jids = new ArrayList<String>();
		for (GroupMemberContact contact : groupMemberInfoList) {
			jids.add(new String(contact.getUserName()));
		}
		return jids;
	}

	/**
	 * Falls back to new beans when a load returned null, so the toggles show whatever defaults
	 * those beans hold.
	 */
	private void refreshToggles() {
		if (groupContact == null) {
			groupContact = new GroupContact();
		}
		if(chatSetting == null){
			chatSetting = new ChatSetting();
		}
		setToggle(stickToggle, chatSetting.isStick());
		// Notification state comes from the group contact; pin and nickname display come from the
		// chat setting.
		setToggle(notifyToggle, groupContact.getMsgswitch());
		setToggle(showNicknameToggle, chatSetting.getShowNickname());
	}

	/**
	 * A long press on a member cell enters delete mode, unless it is the owner's cell or delete
	 * mode is already on; in those cases, and for the add and delete cells, it returns false and
	 * the press is not consumed.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		MemberGridAdapter adapter = (MemberGridAdapter) parent.getAdapter();
		boolean flag = adapter.isDeleteMode();

		String tag = (String) view.findViewById(R.id.imgdetail).getTag();
		if (tag == null && !flag) {// 不是加/减号点击
			// 群主不能被删除
			if ("owner".equalsIgnoreCase(adapter.getData().get(position).getMemberRole())) {
				return false;
			} else {
				adapter.setDeleteMode(!flag);
				adapter.notifyDataSetChanged();
			}
			return true;
		}
		return false;
	}

	/**
	 * Called back by the adapter; the new task replaces membersTask so onDestroy cancels the
	 * newest load.
	 */
	@Override
	public void onMemberChanged() {
		membersTask = new LoadMembersTask();
		membersTask.execute(groupId);
	}

	/**
	 * cancel(true) may also interrupt a running doInBackground; null or already cancelled tasks
	 * are skipped.
	 */
	public void closeTask(AsyncTask task) {
		if (task != null && !task.isCancelled()) {
			task.cancel(true);
		}
	}

	/**
	 * A cancelled AsyncTask gets onCancelled instead of onPostExecute, so cancelling here stops
	 * late results from refreshing this finished screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeTask(settingTask);
		closeTask(clearTask);
		closeTask(membersTask);
		// Unregistered so no reload is started after the activity is gone.
		getContentResolver().unregisterContentObserver(groupDataObserver);
		if (chatSession != null) {
			chatSession.removeListener(chatSessionListener);
		}
	}

	/**
	 * Loads both beans off the UI thread; onPostExecute then calls refreshToggles, which fills any
	 * null result with defaults.
	 */
	private class LoadSettingTask extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			chatSetting = PMChatManager.getInstance().getChatSetting(params[0]);
			groupContact = PMGroupManager.getInstance().getGroupInfo(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			refreshToggles();
		}
	}

	/**
	 * clear chat messages of the group
	 */
	private class ClearChatTask extends AsyncTask<String, Void, Boolean> {

		/**
		 * params is ignored; the groupId field and the room type are passed instead.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			return PMChatBaseManager.getInstace().deleteAllChatMessage(groupId, "room");
		}

		/**
		 * Only a successful delete is reported to the caller, through clear_record; no message is
		 * shown either way.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				Intent intent = getIntent();
				intent.putExtra("clear_record", true);
				setResult(10086, intent);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Load group members
	 */
	private class LoadMembersTask extends AsyncTask<String, Void, Void> {
		/**
		 * The result replaces memberList directly from the background thread.
		 */
		@Override
		protected Void doInBackground(String... params) {
			memberList = PMGroupManager.getInstance().getAllMembersFilterLeave(params[0], false);
			// Title and count are set through runOnUiThread from doInBackground, so they can show
			// before onPostExecute rebuilds the grid.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (memberList != null) {
						setTitle("群聊设置(" + memberList.size() + ")");
						memberCountText.setText("" + memberList.size());
					}
					
				}
			});
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A null result leaves the grid showing the previous members.
			if (memberList != null) {
				refreshMembers();
			}
		}
	}
	
}
