/*
 * Chat conversation screen. The static actionStart overloads and getNotificationExtras pack the
 * peer username, chat type, title and optional extras into an Intent. onCreate unpacks them, and
 * initViews picks a content fragment by type and registers itself for the fragment's callbacks.
 * For "room" chats a background task checks group membership to decide whether to show the
 * settings button. Results from follow-up screens arrive in onActivityResult, which reloads
 * messages, renames the title, toggles the notify icon or closes the chat.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.imchat.imui.chat.fragment.AbstractChatFragment;
import com.wellebex.winner.pazq.imchat.imui.chat.fragment.ChatFragment;
import com.wellebex.winner.pazq.imchat.imui.chat.fragment.GroupChatFragment;
import com.wellebex.winner.pazq.imchat.imui.chat.fragment.PublicAccountChatFragment;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;
import com.wellebex.winner.pazq.imchat.imui.commonbase.MainActivity;
import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.manager.PMGroupManager;

public class ChatActivity extends BaseActivity implements AbstractChatFragment.UnreadCountCallback {

    private String title;
    
    private String jid;

    private String type;

    public static final String EXTRA_TITLE = "extra_title";

    public static final String EXTRA_USERNAME = "extra_username";

    public static final String EXTRA_JID = "extra_jid";

    public static final String EXTRA_TYPE = "extra_type";

    public static final String EXTRA_SALUTATION = "extra_salutation";

    public static final String EXTRA_MESSAGE = "extra_message";

    public static final String EXTRA_SEARCHCHAT = "extra_searchchat";

    public static final int PUBLICACCOUNTINFO_REQUESTCODE = 500;
    
    /**
     * Static, so the value is shared by every ChatActivity instance; onRightClick sets it for any
     * chat type, and nothing in this class resets it.
     */
    public static boolean isGotoChatSetActivity = false;

    private String username;

    /**
     * -1 means no target message; it is kept when the Intent has no search extra.
     */
    private int searchChatId = -1;

    private MemberCheckTask memberTask;

    /**
     * 消息实体类
     */
    private BaseChatMessage message;

    private Fragment fragment;

    private String salutation;  //问候语
    

    /**
     * Set by the fragment through onCheckMessageState; while true, pressing back skips
     * onLeftClick.
     */
    private boolean checkingMessage = false;

    int flag = 0;
    
    /**
     * 进入聊天页面
     * 
     * @param context
     * @param username
     * @param type
     *            public：公众号；room、work、personnel：群聊
     * @param title
     *            首页显示的标题
     */
    public static void actionStart(Context context, String username, String type, String title) {
        // Basic entry with no salutation, message or search target, so the fragment gets null for
        // both of those and -1 for the search id.
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(EXTRA_USERNAME, username);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }
    
    /**
     * 进入聊天页面  for 问候语
     * @param context
     * @param username
     * @param type
     * @param title
     * @param salutation
     */
    public static void actionStart(Context context, String username, String type, String title, String salutation) {
        // Adds a greeting that initViews passes to the public-account and one-to-one fragments
        // only; group fragments never receive it.
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(EXTRA_USERNAME, username);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_SALUTATION, salutation);
        context.startActivity(intent);
    }
    
    /**
     * Builds the same base Intent as the first actionStart without starting it, so the caller can
     * wrap it, for example in a notification.
     */
    public static Intent getNotificationExtras(Context context,String username, String type, String title) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(EXTRA_USERNAME, username);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }

    /**
     * 进入聊天页面
     * 
     * @param context
     * @param username
     * @param type
     *            public：公众号；room、work、personnel：群聊
     * @param title
     *            首页显示的标题
     * @param baseChatMessage
     *            选填项。传给聊天页面的消息
     */
    public static void actionStart(Context context, String username, String type, String title,
            BaseChatMessage baseChatMessage) {
        Intent intent = new Intent(context, ChatActivity.class);
        // Read back in onCreate with getSerializableExtra; it stays null when another overload was
        // used.
        intent.putExtra(EXTRA_MESSAGE, baseChatMessage);
        intent.putExtra(EXTRA_USERNAME, username);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    /**
     * 进入聊天页面，同时跳到对应消息位置
     * 
     * @param context
     * @param username
     * @param type
     *            public：公众号；room、work、personnel：群聊
     * @param title
     *            首页显示的标题
     * @param messageId
     *            跳转到该消息的位置
     */
    public static void actionStart(Context context,String username, String type, String title, int messageId) {

        Intent intent = new Intent(context, ChatActivity.class);

        intent.putExtra(EXTRA_USERNAME, username);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_TITLE, title);
        // Lets the fragment open positioned at this message id instead of the default -1.
        intent.putExtra(EXTRA_SEARCHCHAT, messageId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        
        // Each extra is null (or -1 for the search id) when the starting overload did not set it;
        // jid is read but no overload here puts EXTRA_JID.
        title = getIntent().getStringExtra(EXTRA_TITLE);
        
        jid = getIntent().getStringExtra(EXTRA_JID);
        
        type = getIntent().getStringExtra(EXTRA_TYPE);
        
        salutation = getIntent().getStringExtra(EXTRA_SALUTATION);
        
        searchChatId = getIntent().getIntExtra(EXTRA_SEARCHCHAT, -1);
        
        this.username = getIntent().getStringExtra(EXTRA_USERNAME);

        message = (BaseChatMessage) getIntent().getSerializableExtra(EXTRA_MESSAGE);
        
        // Must follow the extras being read, because the title, type and username decide the
        // fragment and the membership check.
        initViews();
    }

    private void initViews() {
        // 标题
        setTitle(title);
        // 左边按钮
        setLeftBtnText(getString(R.string.main_space));
        // 右边按钮
        setRightBtnBackground();
        
        // The icon is -1 when new-message notification is on and notify_icon when it is off, the
        // same mapping later used in onNewMsgNotifyStatus and onActivityResult.
        boolean isNewMsgNotify = PMGroupManager.getInstance().isNotifyMessage(username);
        setTitleIcon((isNewMsgNotify? -1: R.mipmap.notify_icon));
        fragment = getContentFragment();
        // A new fragment is created only when getContentFragment returns none, so an already
        // attached content fragment is reused rather than replaced.
        if (fragment == null) {
            // Type picks the fragment: "public" gives the public-account fragment, "room", "work"
            // or "personnel" give the group fragment, and anything else, including null, gives
            // one-to-one chat.
            if ("public".equals(type)) {
                fragment =PublicAccountChatFragment
                        .newInstance(username, type, searchChatId, message ,salutation);
                
              

            } else if ("room".equals(type) ||
                    "work".equals(type) || "personnel".equals(type)) {
                fragment = GroupChatFragment.newInstance(username, type, searchChatId, message);

            } else {
                fragment = ChatFragment
                        .newInstance(username, type, searchChatId, message, salutation);
            }
            replaceContentFragment(fragment);
        }

        // Registered for both a new and a reused fragment, so unread-count callbacks reach this
        // activity either way.
        if (fragment instanceof AbstractChatFragment) {
            ((AbstractChatFragment) fragment).setUnreadMessageCallback(this);
        }

    }

    /**
     * Despite its name, this overload sets no background; for "room" chats it starts the
     * membership check, whose result shows or hides the right button.
     */
    public void setRightBtnBackground() {

    	if ("room".equals(type)){
        memberTask = new MemberCheckTask();
        memberTask.execute();
    	}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels a check that may still be running, so that its result is not applied to a
        // destroyed screen.
        if (memberTask != null && !memberTask.isCancelled()) {
            memberTask.cancel(true);
        }
    }

    @Override
    protected void onLeftClick() {
        // 点击返回按钮
    	if (!"public".equals(type)) {
	    	// For all types except "public", back returns to MainActivity; CLEAR_TOP with
	    	// SINGLE_TOP finishes the activities above an existing MainActivity and reuses that
	    	// instance.
	    	Intent returnintent = new Intent();
			returnintent.setClass(this, MainActivity.class);
			// 如果系统中存在该Activity实例，则把它前面的activity都结束掉，把该Activity实例放到栈顶
			returnintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			returnintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(returnintent);
    	}else {
    		ChatActivity.this.finish();
    	}
        
    }

    @Override
    protected void onRightClick() {
    	// The flag is set before the type check, so it becomes true even when no settings screen
    	// opens.
    	isGotoChatSetActivity = true;
        if ("room".equals(type)) {
            // Only group rooms open the settings screen, with request code 10.
            GroupChatSetActivity.actionChatsetForResult(this,type,username,10);
            // 群设置埋点
            EventTracker.onEvent(ChatActivity.this, "groupsetup", "im");
        } 
    }

    /**
     * Runs the membership lookup off the main thread and applies the result to the title bar on
     * the main thread.
     */
    private class MemberCheckTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            return checkMembership(params);
        }

        @Override
        protected void onPostExecute
                (Boolean result) {
            updateRightButton(result);
        }

        protected Boolean checkMembership(Void... params) {
            // Asks whether the currently signed-in user is a member of the group named by this
            // chat's username.
            return 
                    PMGroupManager.getInstance().isExistMember(username, 
                    		PMDataManager.getInstance().getUsername());
        }

        protected void updateRightButton(Boolean result) {
        	PALog.e("tz","图标显示:result "+result+",mUsername:" + ChatActivity.this.username);
            // Members see the right button with the group icon; non-members have it removed from
            // the layout (GONE).
            if (result) {
                setRightBtnVisibility(View.VISIBLE);
                setRightBtnBackground(R.drawable.im_title_rigth_group);
            } else {
                setRightBtnVisibility(View.GONE);
            }
        }
    }
    
    @Override
    public void onBackPressed() {
        // Unless a message check is in progress, runs the same navigation as the back button;
        // super.onBackPressed then runs in both cases.
        if(!checkingMessage){
            onLeftClick();
        }
        super.onBackPressed();
    }
    
    public void onLoadGroupStatus(boolean progressVisibility) {
    }
    
    public void onLoadGroupName(String groupName) {
    }

    /**
     * Fragment callback; its value decides whether back presses also run onLeftClick.
     */
    public void onCheckMessageState(boolean hasCache) {
        checkingMessage = hasCache;
    }

    /**
     * Same icon mapping as initViews: notifications on gives -1, off shows notify_icon.
     */
    public void onNewMsgNotifyStatus(boolean isNotifyMessage) {
        if (!isNotifyMessage) {
            setTitleIcon(R.mipmap.notify_icon);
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
        // Only RESULT_OK and the custom result code 10086 are handled; other results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PUBLICACCOUNTINFO_REQUESTCODE) {
                boolean clear_record = data.getBooleanExtra("clear_record", false);
                boolean unsubscribe = data.getBooleanExtra("unsubscribe", false);
                // Unsubscribing takes precedence: the chat closes and a clear_record flag in the
                // same result is not acted on.
                if(unsubscribe){
                    ChatActivity.this.finish();
                }else if(clear_record){
                    AbstractChatFragment absfragment = (AbstractChatFragment)fragment;
                    absfragment.reloadMessages();
                }
            } else if (requestCode == 201) {
                // This request code reloads the message list on every OK result, with no extras
                // read.
                AbstractChatFragment absfragment = (AbstractChatFragment)fragment;
                absfragment.reloadMessages();
            }
        } else if (resultCode == 10086) {
            // Each flag is read independently, so one result can rename the title, reload
            // messages, change the nickname setting and update the icon together.
            boolean change_gourpName = data.getBooleanExtra("change_groupname", false);
            boolean show_nickName = data.getBooleanExtra("isshow_nickname", false);
            boolean show_msgNotify = data.getBooleanExtra("isshow_msg_notify", false);
            boolean clear_gourprecord = data.getBooleanExtra("clear_record", false);
            
                if(change_gourpName){
                    // The new title comes from the group manager's stored group info, not from the
                    // result Intent.
                    GroupContact groupInfo = PMGroupManager.getInstance().getGroupInfo(username);
                    setTitle(groupInfo.getNickname());
                }
                if(clear_gourprecord && fragment != null){
                    AbstractChatFragment absfragment = (AbstractChatFragment)fragment;
                    absfragment.reloadMessages();
                }
                
                if(show_nickName){
                    // Assumes the content fragment is a group fragment whenever this flag comes
                    // back; the current show-nickname setting is passed to setProgressVisible.
                    GroupChatFragment groupFragment = (GroupChatFragment)fragment;
                    boolean showGroupNickName = PMGroupManager.getInstance().isShowGroupNickname(username);
                    groupFragment.setProgressVisible(showGroupNickName);
                }
                
                if(show_msgNotify){
                    // Same icon mapping as in initViews: notifications on hides the icon.
                    boolean isNotifyMessage = PMGroupManager.getInstance().isNotifyMessage(username);
                    if (!isNotifyMessage) {
                        setTitleIcon(R.mipmap.notify_icon);
                    } else {
                        setTitleIcon(-1);
                    }
                    
                }
       }
    }
}
