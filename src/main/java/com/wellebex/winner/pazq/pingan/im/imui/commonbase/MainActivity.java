/*
 * Hosts the instant-messaging home screen: a bottom pane with a conversation-list tab, title-bar
 * buttons that change with the selected tab, and a launcher that can jump straight into a chat.
 * onCreate reads intent extras and takes one of two routes. A non-empty group id joins or opens
 * that group (initHandler, then onDataRefresh). With no group id, a scene id picks a cached scene
 * and opens its user or public-account chat (routeToChatByScene). Any failed route goes through
 * handleLoginFailure, which keeps a failure counter in the data manager; a successful route resets
 * that counter to "0". Kick-out notices from PMLoginManager arrive through onLogoutResult and are
 * shown from handleMessage.
 */
package com.wellebex.winner.pazq.pingan.im.imui.commonbase;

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

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.pingan.beans.IMChatListResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.IMAddGroupReponseBean;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.UserManager;
import com.wellebex.winner.pazq.pingan.format.DialogUtils;
import com.wellebex.winner.pazq.pingan.im.imui.chat.ChatManager;
import com.wellebex.winner.pazq.pingan.im.imui.chat.activity.BackHandledFragment;
import com.wellebex.winner.pazq.pingan.im.imui.chat.activity.ChatActivity;
import com.wellebex.winner.pazq.pingan.im.imui.chat.fragment.ConversationListFragment;
import com.wellebex.winner.pazq.pingan.im.imui.contact.base.ContactUris;
import com.wellebex.winner.pazq.pingan.im.imui.contact.activity.AddFriendActivity;
import com.wellebex.winner.pazq.pingan.im.imui.setting.activity.UserInfoSetActivity;
import com.wellebex.winner.pazq.pingan.im.imui.views.BottomPaneView;
import com.wellebex.winner.pazq.pingan.im.imui.views.dialog.LoadingDialog;
import com.wellebex.winner.pazq.pingan.im.imui.views.dialog.SingleButtonDialog;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.util.StringUtils;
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

public class MainActivity extends BaseActivity implements IDataCallBack, BottomPaneView.TabListener,
    OnKickListener {

	/**
	 * Six resource ids in a fixed order: item layout, normal and selected drawables, off and on
	 * text colors, and the label string; the whole array is passed to BottomPaneView.TabViewData.
	 */
	private static int[] chatTabConfig = { R.layout.bottom_pane_chat_item,
			R.drawable.tab_bottom_chat, R.drawable.tab_bottom_chat_s,
			R.color.bottom_bar_text_color_off, R.color.light_red, R.string.chat };

	private static int[] contactTabConfig = {
			R.layout.bottom_pane_contact_item, R.drawable.tab_bottom_contact,
			R.drawable.tab_bottom_contact_s, R.color.bottom_bar_text_color_off,
			R.color.light_red, R.string.contact };

	private static int[] settingTabConfig = {
			R.layout.bottom_pane_friendcircle_item, R.drawable.tab_bottom_self,
			R.drawable.tab_bottom_self_s, R.color.bottom_bar_text_color_off,
			R.color.light_red, R.string.setting };
	
	
	private BottomPaneView footerPane;

	private BottomPaneView.Tab<ConversationListFragment> chatTab;

	private BottomPaneView.Tab<ContactUris> contactTab;

	private BottomPaneView.Tab<Object> settingTab;

	/**
	 * Never assigned here, so onStart always selects tab 0, the only tab added in initBottomPane.
	 */
	private int tabIndex;

	/**
	 * Default "1" is replaced in onCreate by the intent extra, which is null when the extra is
	 * absent.
	 */
	private String sceneId = "1";// 场景id
	private String addGroupId;

	private String onlineAskDescription;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main);
		Intent intent = getIntent();
		sceneId = intent.getStringExtra("im_online_ask_sceneid");
		onlineAskDescription = intent.getStringExtra("im_online_ask_description");
		addGroupId = intent.getStringExtra("im_addgropuid");
		PMLoginManager.getInstance().setKickListener(this);
		initBottomPane();
		showSyncProgress();
		// Group joining and scene routing exclude each other. A null group id allows routing, but
		// an empty-string group id runs neither path.
		if (!TextUtils.isEmpty(addGroupId)) {
			initHandler();
		}
		
		if (addGroupId == null && !StringUtils.isEmpty(sceneId)) {
			routeToChatByScene();
		}
	}
	
	/**
	 * Scans every known group and keeps the last one whose id equals addGroupId. A group not yet
	 * joined is requested through UserManager, with this activity passed in. onDataRefresh handles
	 * the add-group response.
	 */
	private void initHandler() {
		GroupContact groupContactToUse = null;
		List<GroupContact> groupList = PMGroupManager.getInstance().getAllGroupList();
		for (GroupContact groupContact : groupList) {
			if (groupContact.getGroupId().equals(addGroupId)) {
				groupContactToUse = groupContact;
			}
		}
		if (groupContactToUse == null) {
			UserManager.addIMGroup(this, addGroupId);
		} else {
			moveToGroupChat(groupContactToUse);
		}
	}
	
	/**
	 * Counts consecutive failures as a decimal string under "_USER_imUserLoginFailedCount" in
	 * store 2. Example: stored "2" becomes 3, which is over 2, so login_fail_count_3 is shown.
	 * Stored "0" becomes 1, so login_fail_count_2 is shown. Each dialog button finishes the
	 * activity.
	 */
	private void handleLoginFailure() {
		try {
			String count = PASApplication.getInstance2().getDataManager().get(2, "_USER_imUserLoginFailedCount");
			if (StringUtils.isNotEmpty(count)) {
				int countInt = Integer.parseInt(count);
				countInt++;
				PASApplication.getInstance2().getDataManager().put(2, "_USER_imUserLoginFailedCount", countInt + "");
				if (countInt > 2) {
					StringUtils.showAlert(this, getString(R.string.login_fail_count_3), finishOnClickListener);
				} else {
					StringUtils.showAlert(this, getString(R.string.login_fail_count_2), finishOnClickListener);
				}
			} else {
				StringUtils.showAlert(this, getString(R.string.login_fail_count_2), finishOnClickListener);
				PASApplication.getInstance2().getDataManager().put(2, "_USER_imUserLoginFailedCount", "1");
			}
		} catch (Exception e) {
			// A stored value that is not a number lands here, so no dialog is shown and the
			// counter stays as it was.
			e.printStackTrace();
		} finally {
			// Runs even when the dialog or parse fails, so the cached registration and chat-list
			// info in store 1 are cleared on every failure.
			PASApplication.getInstance2().getDataManager().remove(1, "_USER_imUserRegInfo");
			PASApplication.getInstance2().getDataManager().remove(1, "_USER_imUserChatListInfo");
		}
	}
	
	private DialogInterface.OnClickListener finishOnClickListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			try {
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}; 
	
	/**
	 * 初始化聊天界面
	 */
	private void routeToChatByScene() {
		// Any missing piece of the cached scene list ends in handleLoginFailure, the same as a
		// real login failure.
		IMChatListResponseBean bean = UserManager.getLocalIMChatListByScene();
		if (bean == null) {
			handleLoginFailure();
		} else if (bean.getResult() == null) {
			handleLoginFailure();
		} else if (bean.getResult().getScenelist() == null) {
			handleLoginFailure();
		} else if (bean.getResult().getScenelist().isEmpty()) {
			handleLoginFailure();
		} else if (StringUtils.isEmpty(sceneId)) {
			handleLoginFailure();
		} else {
			// The first scene is the fallback. If no scene id matches, the chat still opens for
			// element 0.
			IMChatListResponseBean.Result.Scenelist scenelist = (IMChatListResponseBean.Result.Scenelist) bean.getResult().getScenelist().get(0);
			try {
				// A later match overwrites an earlier one, so the last matching scene wins. A null
				// scene id in any entry throws, and the catch treats that as a failure.
				for (IMChatListResponseBean.Result.Scenelist tmp : bean.getResult().getScenelist()) {
					if (tmp.getSceneid().equals(sceneId)) {
						scenelist = tmp;
					}
				}
			} catch (Exception e) {
				handleLoginFailure();
				e.printStackTrace();
				return;
			}
			
			
			// Reached only when the chosen list element itself is null.
			if (scenelist == null) {
				handleLoginFailure();
				return;
			} else {
				if (StringUtils.isEmpty(scenelist.getChatid())) {
					handleLoginFailure();
					return;
				}
				
				if (StringUtils.isEmpty(onlineAskDescription) && getIntent() != null) {
					onlineAskDescription = getIntent().getStringExtra("im_online_ask_description");
				}
				
				// Chat type "02" resolves a user through an asynchronous contact query. "03"
				// resolves a public account synchronously. Any other type opens nothing and
				// records no failure.
				if ("02".equals(scenelist.getChattype())) {
					
					PMContactManager.getInstance().queryUserByCustomID(scenelist.getChatid(),
						"17001",
						new FriendProcessListener() {
							
							@Override
							public void onQueryFinish(FriendsContact friendsContact) {
								PALog.v("login", "onQueryFinish：");
								String userId = friendsContact.getUserName();
								int userType = friendsContact.getType();
								String nickName = friendsContact.getNickname();
								ChatActivity.actionStart(MainActivity.this,
									userId, String.valueOf(userType), nickName, onlineAskDescription);
								PASApplication.getInstance2().getDataManager().put(2, "_USER_imUserLoginFailedCount", "0");
							}
							
							@Override
							public void onQueryByMixFinish(
								List<FriendsContact> friendsContacts) {
								PALog.v("login", "onQueryByMixFinish：");
								handleLoginFailure();
							}
							
							@Override
							public void onFinishFriend(int statusCode,
								ContactProcessResult contactProcessResult) {
								PALog.v("login", "onFinishFriend：");
								handleLoginFailure();
							}
						});
				} 
				else if ("03".equals(scenelist.getChattype())) {
					String userId = scenelist.getChatid();
					if (StringUtils.isEmpty(userId)) {
						handleLoginFailure();
						return;
					} else {
						// A null result means the account is not known locally, which is counted
						// as a failure.
						PublicAccountContact publicAccountContact = PMPublicAccountManager.getInstance().getPublicAccount(userId);
						if (publicAccountContact != null) {
							String nickName = publicAccountContact.getNickname();
							ChatActivity.actionStart(this,
									userId, "public", nickName, onlineAskDescription);
							PASApplication.getInstance2().getDataManager().put(2, "_USER_imUserLoginFailedCount", "0");
						} else {
							handleLoginFailure();
						}
					}
				}
			}
		}
		
	}
	
	/**
	 * Only the chat tab is created, and the pane starts hidden. contactTab and settingTab stay
	 * null, so onTabSelected only ever matches chatTab.
	 */
	private void initBottomPane() {
        setLeftBtnVisibility(View.VISIBLE);
             
		footerPane = (BottomPaneView) findViewById(R.id.footer);

		chatTab = new BottomPaneView.Tab<ConversationListFragment>(
				this, R.id.content, "chat", ConversationListFragment.class,
				null, new BottomPaneView.TabViewData(chatTabConfig), this);
		footerPane.addTab(this, chatTab);
		footerPane.setVisibility(View.GONE);

	}

	/**
	 * CLEAR_TOP brings an existing MainActivity forward instead of stacking another one. The tab
	 * number travels as the "index" extra.
	 */
	public static void actionStart(Context context, int tabIndex) {
        Intent startActivity = new Intent(context, MainActivity.class);
        startActivity.putExtra("index", tabIndex);
        startActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(startActivity);
	}

	/**
	 * 根据选中的标签设置标题栏
	 */
	@Override
	public void onTabSelected(BottomPaneView.Tab<?> tab,
	    FragmentTransaction ft) {
		// Tabs are compared by reference to the stored Tab objects.
		if (tab == chatTab) {
			setupChatTab();
		} else if (tab == contactTab) {
			setupContactTab();
		} else if (tab == settingTab) {
			setupSettingTab();
		}
	}

	@Override
	public void onTabUnselected(BottomPaneView.Tab<?> tab,
	    FragmentTransaction ft) {

	}

	@Override
	public void onTabReselected(BottomPaneView.Tab<?> tab,
	    FragmentTransaction ft) {
	}

	/**
	 * 设置最近聊天内容窗口
	 */
	private void setupChatTab() {
        setLeftBtnVisibility(View.VISIBLE);
       	setRightBtnVisibility(View.VISIBLE);
        setHeadViewVisibility(View.VISIBLE);
        setTitle(getResources().getString(R.string.main_title));
        setRightBtnBackground(R.drawable.im_userinfo);
        // The right button opens the user-info screen and records a "personal"/"im" tracking
        // event.
        setRightBtnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent userinfoIntent = new Intent(MainActivity.this, UserInfoSetActivity.class);
				startActivity(userinfoIntent);
				EventTracker.onEvent(MainActivity.this, "personal", "im");
			}
		});
        
        setLeftBtnBackground(R.drawable.im_title_back);
        // The left button finishes the activity; in this tab it acts as a back action.
        setLeftBtnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * 设置好友列表窗口
	 */
	private void setupContactTab() {
        setLeftBtnVisibility(View.VISIBLE);
        setRightBtnVisibility(View.VISIBLE);
        setHeadViewVisibility(View.VISIBLE);
		setTitle(getResources().getString(R.string.text_head_contact));
		// 0 clears the background so the text set on the next lines shows instead of an icon.
		setRightBtnBackground(0);
		setRightBtnVisibility(View.VISIBLE);
		setRightBtnText(R.string.batch_add_friend);
		setRightBtnDescription(getResources().getString(
                R.string.ta_addfriend));
		setRightBtnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AddFriendActivity.actionStart(MainActivity.this);
			}
		});
		
	}

	/**
	 * 设置个人信息窗口
	 */
	private void setupSettingTab() {
		setTitle(R.string.setting);
        setLeftBtnVisibility(View.VISIBLE);
		setRightBtnVisibility(View.GONE);
		setHeadViewVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		// Sends the whole task to the background instead of finishing it.
		moveTaskToBack(true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Marks chats as viewed from the list, with no open conversation, while this screen is
		// visible; onStop sets the flag back to inactive.
		ChatManager.getInstance(this).setActive(true);
		ChatManager.getInstance(this).setCurrentChat((String)null);
		ChatManager.getInstance(MainActivity.this).refresh();
		if (footerPane!=null) {
			footerPane.selectTab(tabIndex);
		}
		// The full conversation update runs off the UI thread.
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
		ChatManager.getInstance(this).setActive(false);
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
		// A back press first goes to the current tab's fragment, found by its tag. If that
		// fragment is a BackHandledFragment and consumes the press, handling stops here. Otherwise
		// the event continues to onKeyDown.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK: {
				BottomPaneView.Tab<?> tag1  = footerPane.getCurrentTab();
				if (tag1 != null) {
					Fragment curFragment = getSupportFragmentManager().findFragmentByTag(tag1.getTag());
					if (curFragment != null && (curFragment instanceof BackHandledFragment)) {
						boolean ableHandle = ((BackHandledFragment) curFragment).handleBackPressed();
						if (ableHandle) {
							return true;
						}
					}
				}
			}
				break;
			default:
				break;
			}
		}
		
		return super.dispatchKeyEvent(event);
	}
	
	public BottomPaneView.Tab<?> getCurSelectedTag() {
		return footerPane.getCurrentTab();
	}
	
	public void setVisibleBottomPane(int visible) {
	    footerPane.setVisibility(visible);
	}
	
	public BottomPaneView getBottomPaneView() {
		return footerPane;
	}

	/**
	 * Only a kick (isKill) is acted on. The message is posted to the base class handler, so the
	 * dialog is built in handleMessage rather than in the login manager's callback.
	 */
	@Override
	public void onLogoutResult(boolean isKill, String failReason) {
		if (isKill) {
			handler.sendEmptyMessage(111409);
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		// 111409 is the code posted by onLogoutResult.
		case 111409:
			PALog.v(className, "******111111********被踢了，被踢了~");
			try {
				SingleButtonDialog.create(this, R.string.app_kicked, R.string.sure,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
							}
						}, R.string.app_kicked_title).show();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The finally block clears the cached registration and chat-list info even if
				// building the dialog throws.
				PASApplication.getInstance2().getDataManager().remove(1, "_USER_imUserRegInfo");
				PASApplication.getInstance2().getDataManager().remove(1, "_USER_imUserChatListInfo");
			}
			
			break;

		}
	}

	/**
	 * Shown only while DataSyncManager reports that progress should be visible. The dialog can be
	 * cancelled with back but not by touching outside it. It closes itself only when progress is
	 * exactly 100.
	 */
	private void showSyncProgress() {
		
		if (DataSyncManager.getInstace().isShowProgress()) {
			final LoadingDialog loadingDialog = new LoadingDialog(this, R.style.dialog);
			loadingDialog.setCancelable(true);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.show();
			DataSyncManager.getInstace().addListener(new DataSyncManager.IDataSyncListener() {

				@Override
				public void onUpdate() {
					int progress = DataSyncManager.getInstace().getSyncProgress();
					loadingDialog.updateProgress(progress);
					if (progress == 100) {
						loadingDialog.dismiss();
					}

				}
				
			});
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
	    // The back key finishes the activity outright. It is reached only when dispatchKeyEvent
	    // did not let a fragment consume the press.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	finish();
	        ret = true;
	    } else {
	        ret = super.onKeyDown(keyCode, event);
	    }
	    return ret;
	}
	/**
	 * token失效时回调
	 */
	@Override
	public void onTokenExpired(String errorMsg) {
	}

	@Override
	public void onDataRefresh(int requestId, Object responseBean) {
		// Null responses and any request id other than 3067 are ignored.
		if (responseBean == null) {
			return;
		}
		
		IMAddGroupReponseBean resultBean = null;
		switch(requestId) {
		case 3067:
			resultBean = (IMAddGroupReponseBean) responseBean;
			// Status 1 means the join succeeded. If the group is not yet in PMGroupManager, it is
			// looked up once more after 1500 ms. If it is still missing then, moveToGroupChat does
			// nothing.
			if (resultBean.status == 1) {
				GroupContact contact = PMGroupManager.getInstance().getGroupInfo(addGroupId);
				if (contact != null) {
					moveToGroupChat(contact);
				} else {
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							GroupContact groupContact = PMGroupManager.getInstance().getGroupInfo(addGroupId);
							moveToGroupChat(groupContact);
						}
					}, 1500);
				}
			} else {
				// Any other status shows the server's errmsg in a single-button dialog, and the
				// activity stays open.
				DialogUtils.showMessage(this, "温馨提示",
					resultBean.errmsg,
					"确认");
			}
			break;
		}
	}
	
	/**
	 * Opens the group as a "room" chat using the group's user name as the id. A null group is
	 * ignored.
	 */
	public void moveToGroupChat(GroupContact groupContact) {
		if (groupContact != null) {
			String nickName = groupContact.getNickname();
			String userId = groupContact.getUserName();
			String chatType = "room";
			ChatActivity.actionStart(this,
				userId, chatType, nickName);
		}
	}
}
