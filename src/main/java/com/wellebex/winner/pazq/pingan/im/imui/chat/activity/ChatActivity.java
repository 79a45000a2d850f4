/*
 * Hosts one chat conversation in a fragment chosen by conversation type and manages the title bar
 * around it. The static actionStart overloads and getNotificationExtras pack username, type, title
 * and at most one optional extra into an Intent. onCreate unpacks them, and initFragment builds or
 * reuses the fragment and registers this activity as its listener. For group rooms, a background
 * MemberCheckTask decides whether the right title button appears; that button opens group
 * settings, and their result flags come back through onActivityResult to refresh the title, the
 * notify icon or the fragment. The fragment calls back through ChatFragmentListener to update the
 * notify icon and the back-key behaviour.
 */
package com.wellebex.winner.pazq.pingan.im.imui.chat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.pingan.im.imui.chat.fragment.ChatFragmentBase;
import com.wellebex.winner.pazq.pingan.im.imui.chat.fragment.ChatFragmentFactory;
import com.wellebex.winner.pazq.pingan.im.imui.chat.fragment.GroupChatFragment;
import com.wellebex.winner.pazq.pingan.im.imui.chat.fragment.PublicChatFragment;
import com.wellebex.winner.pazq.pingan.im.imui.commonbase.BaseActivity;
import com.wellebex.winner.pazq.pingan.im.imui.commonbase.MainActivity;
import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.manager.PMGroupManager;

public class ChatActivity extends BaseActivity implements
        ChatFragmentBase.ChatFragmentListener {
    /**
     * Intent keys shared with the other chat screens; EXTRA_JID is read in onCreate, but none of
     * the builders here sets it.
     */
    public static final String EXTRA_USERNAME  = "extra_username";
    public static final String EXTRA_TYPE      = "extra_type";
    public static final String EXTRA_TITLE     = "extra_title";
    public static final String EXTRA_SEARCHCHAT     = "extra_searchchat";
    public static final String EXTRA_SALUTATION = "extra_salutation";
    public static final String EXTRA_JID = "extra_jid";
    public static final String EXTRA_MESSAGE = "extra_message";//消息体

    /**
     * Request code for the public-account info screen; its result can finish this chat or clear
     * its record.
     */
    public static final int PUBLICACCOUNTINFO_REQUESTCODE = 500;
    /**
     * -1 means there is no searched message to jump to; this is also the default onCreate uses
     * when the extra is absent.
     */
    private int searchChatMsgId = -1;
    /**
     * Set by the fragment through onCheckMessageState; while it is true, the back key skips
     * onLeftClick.
     */
    private boolean checkMessageState = false;
    int count = 0;

    private String     username;
    private String     type;
    private String  title;
    private String  salutation;
    private String jid;
    private BaseChatMessage baseChatMessage;//消息体
    private Fragment   contentFragment;
    
    private MemberCheckTask memberCheckTask;

    /**
     * Static and shared across the process: onRightClick sets it to true for every conversation
     * type, and nothing in this class sets it back to false.
     */
    public static boolean isGotoChatSetActivity = false;

    /**
     * 启动会话访问页
     *
     * @param context   上下文对象
     * @param username  联系人
     * @param type 会话类型（公众号、群等）
     * @param title     标题
     */
    public static void actionStart(Context context, String username,
                                   String type, String title) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(EXTRA_USERNAME, username);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    /**
     * Same as the four-argument form plus a salutation, which only the public and factory-built
     * fragments receive.
     */
    public static void actionStart(Context context, String username,
                                   String type, String title, String salutation) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(EXTRA_USERNAME, username);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_SALUTATION, salutation);
        context.startActivity(intent);
    }
    
    /**
     * 获取启动会话访问页的Intent
     *
     * @param context   上下文对象
     * @param username  联系人
     * @param type 会话类型（公众号、群等）
     * @param title     标题
     */
    public static Intent getNotificationExtras(Context context,
    		String username, String type, String title) {
    	// Unlike actionStart, this only builds the Intent, so the caller can launch it later.
    	Intent intent = new Intent(context, ChatActivity.class);
    	intent.putExtra(EXTRA_USERNAME, username);
    	intent.putExtra(EXTRA_TYPE, type);
    	intent.putExtra(EXTRA_TITLE, title);
    	return intent;
    }

    /**
     * The message travels as a Serializable extra, and onCreate casts it back to BaseChatMessage.
     */
    public static void actionStart(Context context, String username,
    		String type, String title, BaseChatMessage baseChatMessage) {
    	Intent intent = new Intent(context, ChatActivity.class);
    	intent.putExtra(EXTRA_MESSAGE, baseChatMessage);
    	intent.putExtra(EXTRA_USERNAME, username);
    	intent.putExtra(EXTRA_TYPE, type);
    	intent.putExtra(EXTRA_TITLE, title);
    	context.startActivity(intent);
    }


    /**
     * 启动会话访问页
     * @param context 上下文
     * @param username 联系人
     * @param type 会话类型
     * @param title 会话标题
     * @param msgId 进行搜索内容的msgid值
     */
    public static void actionStart(Context context, String username,
                                   String type, String title, int msgId) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(EXTRA_USERNAME, username);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_SEARCHCHAT, msgId);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title   =  getIntent().getStringExtra(EXTRA_TITLE);
        jid = getIntent().getStringExtra(EXTRA_JID);
        type    = getIntent().getStringExtra(EXTRA_TYPE);
        salutation = getIntent().getStringExtra(EXTRA_SALUTATION);
        // Absent extras leave the string fields null and the message id at -1.
        searchChatMsgId = getIntent().getIntExtra(EXTRA_SEARCHCHAT,-1);
        username  = getIntent().getStringExtra(EXTRA_USERNAME);
        baseChatMessage  = (BaseChatMessage) getIntent().getSerializableExtra(EXTRA_MESSAGE);
        // Must run after every extra has been read, because the fragment and the title bar are
        // built from these fields.
        initFragment();
    }

    private void initFragment() {

        setTitle(title);
        setLeftBtnText(getString(R.string.main_space));
        setRightBtnBackground();

        // The bell icon shows only when notifications for this conversation are off, and -1 clears
        // it; onNewMsgNotifyStatus and onActivityResult apply the same rule.
        boolean isNotifyMessage = PMGroupManager.getInstance().isNotifyMessage(username);
        setTitleIcon(isNotifyMessage ? -1 : R.drawable.notify_icon);

        // A new fragment is built and placed only when getCurrentFragment returns null, so an
        // existing one is kept as it is.
        contentFragment = getCurrentFragment();
        if (contentFragment == null) {
            // Routing: public goes to PublicChatFragment; room, work and personnel go to
            // GroupChatFragment, which takes no salutation; any other type, including null, goes
            // to ChatFragmentFactory.
            if ("public".equals(type)) {
                contentFragment = PublicChatFragment.newInstance(
                        username, type,searchChatMsgId,baseChatMessage,salutation);
            } else if ("room".equals(type)
                    || "work".equals(type) || "personnel".equals(type)) {
            	contentFragment = GroupChatFragment.newInstance(
                        username, type,searchChatMsgId,baseChatMessage);
            } else {
            	contentFragment = ChatFragmentFactory.newInstance(
                        username, type,searchChatMsgId,baseChatMessage,salutation);
            }

            replaceContent(contentFragment);
        }

        // The listener is set on a reused fragment as well, so its callbacks reach this activity
        // instance.
        if (contentFragment instanceof ChatFragmentBase) {
            ((ChatFragmentBase) contentFragment).setListener(this);
        }
    }

    public void setRightBtnBackground() {
    	// Only room chats start the background membership check; other types start no task.
    	if("room".equals(type)){    		
    		memberCheckTask = new MemberCheckTask();
    		memberCheckTask.execute();
    	}
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onPostExecute from changing the buttons of an activity that is being
        // destroyed.
        if(memberCheckTask != null && !memberCheckTask.isCancelled()){
        	memberCheckTask.cancel(true);
        }
    }

    @Override
    protected void onLeftClick() {
        // Non-public chats return to MainActivity: CLEAR_TOP with SINGLE_TOP brings an existing
        // MainActivity forward and finishes the activities above it, including this one.
        // Public-account chats simply finish.
        if(!"public".equals(type)){
	        Intent intent = new Intent();
	        intent.setClass(this, MainActivity.class);
	        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	        startActivity(intent);
        }else{
        	finish();
        }
    }

    @Override
    protected void onRightClick() {
        isGotoChatSetActivity = true;
        // Only room chats open group settings, with request code 10; results that carry result
        // code 10086 are handled in onActivityResult whatever the request code.
        if ("room".equals(type)) {
            GroupChatSetActivity.actionChatsetForResult(this, type, username, 10);
            EventTracker.onEvent(this,  "groupsetup", "im");
        }
    }

    @Override
    public void onBackPressed() {
    	// Unless the fragment has reported checkMessageState as true, onLeftClick navigates first;
    	// super.onBackPressed then finishes this activity in either case.
    	if(!checkMessageState){
            onLeftClick();    		
    	}
        super.onBackPressed();
    }

    /**
     * Runs the membership query off the UI thread, then applies the result to the right title
     * button on the UI thread.
     */
    private class MemberCheckTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
				return isMember(params);
		}
		@Override
		protected void onPostExecute(Boolean result) {
			showMemberButton(result);
		}
		protected Boolean isMember(Void... params) {
			// True when the logged-in user is a member of the group named by username.
			return PMGroupManager.getInstance().isExistMember(username,
					PMDataManager.getInstance().getUsername());
		}
		protected void showMemberButton(Boolean result) {
			PALog.e("tz", "图标显示:result " + result + ",mUsername:" + username);
			// Members see the group-member button, and for non-members the button is removed from
			// the layout.
			if (result) {
				setRightBtnVisibility(View.VISIBLE);
				setRightBtnBackground(R.drawable.group_member);
			} else {
				setRightBtnVisibility(View.GONE);
			}
		}
    }
    ;

	/**
	 * Left empty, so group deletion and name-change callbacks from the fragment have no effect
	 * here.
	 */
	public void onLoadGroupStatus(boolean isDeleted) {
		
	}

	public void onLoadGroupName(String groupName) {
		
	}

	public void onCheckMessageState(boolean state) {
		
	    checkMessageState = state;	
	}

	public void onNewMsgNotifyStatus(boolean isNotify) {
		// Same icon rule as initFragment: the bell shows when notifications are off.
		if (!isNotify) {
			setTitleIcon(R.drawable.notify_icon);
		} else {
			setTitleIcon(-1);
		}
	}
	
	@Override
	public void onUnreadMessageCount(int count) {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Under RESULT_OK, request 500 finishes the chat on unsubscribe and otherwise clears the
		// record if clear_record is set, and request 201 always clears it. Result code 10086 is
		// checked for any request code, and several of its flags can apply together.
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == PUBLICACCOUNTINFO_REQUESTCODE){
				boolean isNormal = data.getBooleanExtra("clear_record", false);
				boolean unsubscribe = data.getBooleanExtra("unsubscribe", false);
				if(unsubscribe ){
                    finish();
				}else if(isNormal){
	                ChatFragmentBase absfragment = (ChatFragmentBase) contentFragment;
	                absfragment.clearRecord();
				}
			}else if(requestCode == 201){
				ChatFragmentBase absfragment = (ChatFragmentBase) contentFragment;
                absfragment.clearRecord();
			}
		} else if(resultCode == 10086){
			boolean change_gourpName = data.getBooleanExtra("change_groupname", false);
			boolean show_nickName = data.getBooleanExtra("isshow_nickname", false);
			boolean show_msgNotify = data.getBooleanExtra("isshow_msg_notify", false);
			boolean clear_record = data.getBooleanExtra("clear_record", false);
			if(change_gourpName){
				// The new title is read again from the group manager rather than taken from the
				// result data.
				GroupContact groupContact = PMGroupManager.getInstance().getGroupInfo(username);
				setTitle(groupContact.getNickname());
			}
			if(clear_record&&contentFragment!=null){
				ChatFragmentBase absfragment = (ChatFragmentBase) contentFragment;
				absfragment.clearRecord();
			}
			if(show_nickName){
				// Casts to GroupChatFragment and applies the nickname setting read again from the
				// group manager.
				GroupChatFragment absfragment = (GroupChatFragment)contentFragment;
				boolean isShowNickName = PMGroupManager.getInstance().isShowGroupNickname(username);
				absfragment.setShowNickname(isShowNickName);
			}
			if(show_msgNotify){
				boolean isNotifyMessage = PMGroupManager.getInstance().isNotifyMessage(username);
				setTitleIcon(isNotifyMessage ? -1 : R.drawable.notify_icon);
			}
		}
	}
}
