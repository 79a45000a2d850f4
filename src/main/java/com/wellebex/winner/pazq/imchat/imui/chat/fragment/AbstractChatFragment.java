package com.wellebex.winner.pazq.imchat.imui.chat.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.chat.BackgroundBitmapLoader;
import com.wellebex.winner.pazq.imchat.imui.chat.RecordPlayController;
import com.wellebex.winner.pazq.imchat.imui.chat.ChatSessionManager;
import com.wellebex.winner.pazq.imchat.imui.chat.adapter.ChatMessageAdapter;
import com.wellebex.winner.pazq.imchat.imui.chat.activity.ChatVideoCaptureActivity;
import com.wellebex.winner.pazq.imchat.imui.chat.views.ChatBottomView;
import com.wellebex.winner.pazq.imchat.imui.chat.views.EmojiResolver;
import com.wellebex.winner.pazq.imchat.imui.chat.views.FriendListView;
import com.wellebex.winner.pazq.imchat.imui.chat.views.FunctionMenuItemHolder;
import com.wellebex.winner.pazq.imchat.imui.chat.views.VoiceTalkView;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseProgressFragment;
import com.wellebex.winner.pazq.imchat.imui.plugins.maplocation.LocationLoadingActivity;
import com.wellebex.winner.pazq.imchat.imui.plugins.photoalbum.PhotoAlbumActivity;
import com.wellebex.winner.pazq.imchat.imui.utils.ChatTipUtil;
import com.wellebex.winner.pazq.imchat.imui.utils.DensityUtils;
import com.wellebex.winner.pazq.imchat.imui.utils.FileUtils2;
import com.wellebex.winner.pazq.imchat.imui.utils.VideoSendUtil;
import com.wellebex.winner.pazq.imchat.imui.utils.ViewUtils;
import com.wellebex.winner.pazq.imchat.imui.views.ResizeLayout;
import com.wellebex.winner.pazq.imchat.imui.views.dialog.DialogUtils;
import com.wellebex.winner.pazq.imchat.imui.views.dialog.PopupMenuDialog;
import com.pingan.bitmapfun.entity.ImageWorkspace;
import com.pingan.bitmapfun.util.PAAsyncTask;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.core.im.utils.DeviceUtil;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.bean.ChatSetting;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;
import com.pingan.paimkit.module.chat.chatsession.BaseChatSession;
import com.pingan.paimkit.module.chat.listener.IChatSessionListener;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;
import com.pingan.paimkit.module.chat.manager.PMChatManager;
import com.pingan.paimkit.module.chat.manager.PMGroupManager;
import com.pingan.paimkit.module.conversation.listerner.IConversationListener;
import com.pingan.paimkit.module.conversation.manager.PMConversationManager;
import com.pingan.plugins.voice.RecorderAudioController;
import com.pingan.plugins.voice.SpeexRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页面抽象类，需要聊天相关功能的，继承这个类即可
 *
 */
public abstract class AbstractChatFragment extends BaseProgressFragment implements AbsListView.OnScrollListener,
        ChatBottomView.ChatBottomCallback, FriendListView.LoadListener, ResizeLayout.KeyboardStateListener {

    // username
    protected String userName;

    public String userType;

    protected int searchMessageIndex = -1;

    protected String pendingText;

    private ClearUnreadTask clearUnreadTask;

    protected boolean draftRestored;

    public FriendListView messageList;
    private VoiceTalkView voiceTalkView;
    public ChatBottomView chatBottom;

    protected TextView audioModeTips;
    protected RelativeLayout unreadTips;
    protected TextView unreadCountText;
    private UnreadCountTask unreadCountTask;

    protected Activity activity;
    public MessageLoadTask loadMessageTask;
    protected List<GroupMemberContact> groupMembers;
    public BaseChatSession chatSession;
    private AudioManager audioManager;
    private RecordPlayController chatAudioPlayer;
    protected ResizeLayout resizeLayout;
    private View rootView;
    protected View baseLayout;
    private int audioMode;

    // position of scroll: 1 to bottom, 2 to top, 3 unread located, 4 manual
    protected int scrollMode = 1;
    protected int unreadPosition = -1;
    protected boolean locatingUnread = false;
    protected boolean keyboardVisible = false;

    protected ChatSessionListener chatSessionListener = new ChatSessionListener();
    private ConversationListener conversationListener = new ConversationListener();

    protected ChatMessageAdapter messageAdapter;
    protected int unreadCount = 0;
    private BaseChatMessage forwardMessage;
    private PopupMenuDialog popupWindow;
    public UnreadCountCallback unreadCallback = UnreadCountCallback.EMPTY;
    private boolean autoScroll = true;
    private boolean hasDraft = false;
    private boolean voiceEnabled = true;

    public void setUnreadMessageCallback(UnreadCountCallback callback) {
        // A null callback is replaced by EMPTY, so unreadCallback is never null and needs no
        // checks.
        this.unreadCallback = callback == null ? UnreadCountCallback.EMPTY : callback;
    }

    private class UnreadCountTask extends PAAsyncTask<Void, Void, int[]> {

        String userName;

        public UnreadCountTask(String userName) {
            this.userName = userName;
        }

        @Override
        protected int[] doInBackground(Void... params) {
            int count = PMConversationManager.getInstance().getUnreadCountByUsername(JidManipulator.Factory.create().getUsername(userName));
            int lastestMsgID = PMChatBaseManager.getInstace().getLastMesssageId(JidManipulator.Factory.create().getUsername(userName));
            PALog.i("unread", "加载未读数 unreadcount：" + count
                    + "最后一条消息的消息ID" + lastestMsgID);
            return new int[] { count, lastestMsgID };
        }

        @Override
        protected void onPostExecute(int[] result) {
            // Messages are reloaded before the tip is shown, so the unread ID set on the adapter
            // applies to the fresh list.
            reloadMessages();
            // A negative count skips the tip entirely.
            if (result[0] >= 0) {
                showUnreadTips(result[0], result[1]);
            }
        }

    }

    public BaseChatSession getChatSession() {
        return chatSession;
    }

    /**
     * 消息里图片的画布，随所在页面回收
     */
    public ImageWorkspace getImageTag() {
        return ((BaseActivity) activity).getWorkspace();
    }

    public PMChatBaseManager getChatManager() {
        return PMChatBaseManager.getInstace();
    }

    private class ClearUnreadTask extends PAAsyncTask<String, Void, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            PMConversationManager.getInstance().clearUnreadCount(userName);
            return PMConversationManager.getInstance().getAllUnreadCount();
        }

        @Override
        protected void onPostExecute(Integer allCount) {
            // A null total is reported as 0.
            unreadCallback.onUnreadMessageCount(allCount != null ? allCount : 0);
        }
    }

    public class MessageLoadTask extends AsyncTask<Void, Void, List<BaseChatMessage>> {
        private String toJid;
        private int searchIndex;
        private int oldCount = 0;

        public MessageLoadTask(String jid, int searchMessageID) {
            toJid = jid;
            // The item count is taken when the task is built on the caller's thread, before any
            // new messages arrive. The mode 2 offset depends on it.
            oldCount = messageAdapter.getCount();
            PALog.d(tag, "oldCount:" + oldCount);
            searchIndex = searchMessageID;
        }

        @Override
        protected List<BaseChatMessage> doInBackground(Void... params) {
            List<BaseChatMessage> list = new ArrayList<BaseChatMessage>();
            if (!locatingUnread) {
                list.addAll(chatSession.loadChatMessage());
            } else {
                // A search index of zero or below falls back to the normal page even while
                // locating unread messages.
                if (searchIndex > 0) {
                    list.addAll(chatSession.loadMessageById(searchIndex));
                } else {
                    list.addAll(chatSession.loadChatMessage());
                }
                PALog.i("unread", "LoaderMessageTask  loadMessageById list"
                        + list.size());
            }
            PALog.i(tag, "获取到消息！！！！：" + list.size());
            // Every loaded message is marked read in the background, before the list shows it.
            chatSession.updateMessageStateRead(list);
            // Only group chats drop their private-letter entry here, using the bare username
            // without the domain.
            if ("room".equals(userType)) {
                PMConversationManager.getInstance().deletePrivateLetterJid(
                        JidManipulator.Factory.create()
                                .getUsername(userName));
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<BaseChatMessage> result) {
            // The refresh indicator is stopped before the cancel check, so a superseded load still
            // ends the pull animation.
            messageList.stopRefresh();
            if (isCancelled()) {
                return;
            }
            messageAdapter.setMessageList(result);

            if (locatingUnread) {
                scrollMode = 3;
                // Both flags reset after one located load, so the following reloads fall back to
                // loading the normal page.
                locatingUnread = false;
                searchMessageIndex = -1;
            }

            if (scrollMode == 1) {
                PALog.d(tag, "to end:" + messageAdapter.getCount());
                messageList.setSelection(messageAdapter.getCount());
            } else if (scrollMode == 2) {
                PALog.d(tag, "to middle:" + (messageAdapter.getCount() - oldCount));
                // For a pull-to-refresh load, the newly prepended messages number getCount minus
                // oldCount. With 20 before and 40 after, selection 20 keeps the former top message
                // in place, 10 pixels from the top.
                messageList.setSelectionFromTop(
                        messageAdapter.getCount() - oldCount, 10);
            } else if (scrollMode == 3) {
                PALog.d(tag, "to top");
                // Mode 3 is used once and then becomes manual, so later reloads do not jump back
                // to the top.
                scrollMode = 4;
                messageList.setSelection(0);
            }
        }
    }

    private class ConversationListener implements IConversationListener {
        @Override
        public void onUpdate() {
            clearUnreadAndNotify();
        }
    }

    private class ChatSessionListener implements IChatSessionListener {
        @Override
        public void onUpdate() {
            reloadMessages();
        }

        @Override
        public void onChatMessageNotice(ChatMessageNotice notice) {
            if ("UPDATE_ROOM_NAME".equals(notice
                    .getmCommand())) {
                if ("room".equals(userType)) {
                    String groupId = JidManipulator.Factory.create().getUsername(userName);
                    String newName = PMGroupManager.getInstance()
                            .getGroupName(groupId);
                    if (!TextUtils.isEmpty(newName)) {
                        Message msg = handler.obtainMessage();
                        msg.what = 1099;
                        msg.obj = newName;
                        handler.sendMessage(msg);
                    }
                }
            } else if ("KICK_ROOM".equals(notice
                    .getmCommand())) {// 群通知，有人退出
                String newName = JidManipulator.Factory.create().getUsername(userName);
                if (!PMGroupManager.getInstance().isExistMember(newName,
                        PMDataManager.getInstance().getUsername())) {
                    handler.sendEmptyMessage(1009);
                }
            } else if ("JOIN_ROOM".equals(notice.getmCommand())) {// 群通知，有人加入
                String newName = JidManipulator.Factory.create().getUsername(userName);
                if (PMGroupManager.getInstance().isExistMember(newName,
                        PMDataManager.getInstance().getUsername())) {
                    handler.sendEmptyMessage(1010);
                }
            }
        }
    }

    protected void restoreState(Bundle savedInstanceState) {
        userName = savedInstanceState.getString("arg_user_name");
        userType = savedInstanceState.getString("arg_user_type");
        searchMessageIndex = savedInstanceState.getInt("arg_searchchat_flag");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the values come from the arguments. After recreation they come from
        // the saved state. The forward message is not saved, so a recreated fragment does not send
        // it again.
        if (savedInstanceState == null) {
            userName = getArguments().getString("arg_user_name");
            userType = getArguments().getString("arg_user_type");
            searchMessageIndex = getArguments().getInt(
                    "arg_searchchat_flag", -1);  //如果有传入searchMessageIndex 这个 来自于搜索的聊天记录
            forwardMessage = (BaseChatMessage) getArguments().getSerializable("arg_forward_message");
        } else {
            restoreState(savedInstanceState);
        }
        chatAudioPlayer = RecordPlayController.getInstance();
        // 按聊天类型把username补全成完整的jid
        if ("room".equals(userType)) {
            if (!JidManipulator.Factory.create().isJid(userName)) {
                userName = userName + "@" + PMDataManager.getInstance().getConferenceHost();
            }
        } else if ("public".equals(userType)) {
            if (!JidManipulator.Factory.create().isJid(userName)) {
                userName = userName + "@" + PMDataManager.getInstance().getPublicSpaceName();
            }
        } else {
            if (!JidManipulator.Factory.create().isJid(userName)) {
                userName = userName + "@" + PMDataManager.getInstance().getServerName();
            }
        }
        chatSession = PMChatBaseManager.getInstace().createChatSession(userName);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("arg_user_name", userName);
        outState.putString("arg_user_type", userType);
        outState.putInt("arg_searchchat_flag", searchMessageIndex);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        // The inflated view is cached and reused when the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.chat_content_and_search,
                    container, false);
        }
        setContentShown(true);
        // The order matters here. Views must be found before listeners are set. The adapter
        // created in initMessageList must exist before loadUnreadCount, whose reload builds a
        // MessageLoadTask that reads the adapter count.
        findViews(rootView);
        initListeners();
        initMessageList();
        loadDraft();
        loadUnreadCount();
        clearUnreadAndNotify();
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A cached root can still be attached to its previous container. Returning it without
        // detaching would make the new parent throw IllegalStateException when it adds the view.
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The current chat is registered with the session manager on every start, using the
        // completed JID.
        ChatSessionManager.getInstance(getActivity()).setCurrentChat(userName);
        ChatSessionManager.getInstance(getActivity()).refresh();
        audioManager = (AudioManager) activity
                .getSystemService(Context.AUDIO_SERVICE);
        loadBackground();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (handler != null) {
            // Text queued in pendingText is sent as a text message one second after resume.
            // onPause clears it, so pausing within that second cancels the send.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!DensityUtils.isEmpty(pendingText)) {
                        onTextSent(pendingText, 0);
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (chatAudioPlayer != null) {
            // Playback stops whenever the fragment is no longer visible.
            chatAudioPlayer.stop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pendingText = "";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The draft is written before the view goes away, and any running load is cancelled so it
        // does not touch the destroyed list.
        saveDraft();
        if (loadMessageTask != null) {
            loadMessageTask.cancel(true);
        }
        chatSession.removeListener(chatSessionListener);
    }

    protected void releaseAudioManager() {
        // This only drops the reference and leaves the system mode untouched.
        if (audioManager != null) {
            audioManager = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseAudioManager();
        PMConversationManager.getInstance().removeListener(conversationListener);
    }

    protected void initMessageList() {
        messageAdapter = new ChatMessageAdapter(activity, this, chatSession);
        messageList.setPullLoadEnable(false);
        messageList.setAdapter(messageAdapter);
        messageList.setOnScrollListener(this);
        // 2: show the menu bar
        handler.sendEmptyMessageDelayed(2, 250);
        if (forwardMessage != null) {
            // The forwarded message is sent once, half a second after the list is set up.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PALog.i(tag,
                            "send forward message:"
                                    + forwardMessage
                                    .getMsgContentType());
                    chatSession
                            .sendChatMessage(forwardMessage);
                }
            }, 500);
        }
        chatSession.addListener(chatSessionListener);
    }

    protected void findViews(View root) {
        resizeLayout = (ResizeLayout) root.findViewById(R.id.chat_total_rl);
        baseLayout = getActivity().findViewById(R.id.layout_base);
        // The voice touch listener is attached only if the host activity has this layout.
        if (baseLayout != null) {
            baseLayout.setOnTouchListener(getVoiceTouchListener());
        }
        messageList = (FriendListView) root.findViewById(R.id.chatList);
        chatBottom = (ChatBottomView) root.findViewById(R.id.chat_bottom_container);
        voiceTalkView = new VoiceTalkView(root);
        audioModeTips = (TextView) root.findViewById(R.id.audio_mode_change_tips);
        unreadTips = (RelativeLayout) root.findViewById(R.id.unread_msg_tips);
        unreadCountText = (TextView) root.findViewById(R.id.unread_msg_count);
    }

    protected void initListeners() {
        resizeLayout.setOnkbdStateListener(this);
        chatBottom.setCallback(this);
        messageList.setXListViewListener(this);
        messageList.setOnScrollListener(this);
        messageList.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list always closes the function panel. On ACTION_DOWN it also hides
                // the keyboard and consumes the event.
                if (chatBottom.getFunctionContainer() != null && chatBottom.getFunctionContainer().getVisibility() != View.GONE) {
                    chatBottom.getFunctionContainer().setVisibility(View.GONE);
                }
                boolean handle = false;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ViewUtils.hideSoftInput(activity);
                    handle = true;
                }
                return handle;
            }
        });
        PMConversationManager.getInstance().addListener(conversationListener);
    }

    /**
     * 发送消息
     *
     * @param obj  被发送的消息(可能是路径等)
     * @param type 消息类型
     */

    @Override
    public void onTextSent(CharSequence obj, int type) {
        if (!TextUtils.isEmpty(obj)) {

            switch (type) {
                case 0: // 文字

                    chatSession.sendTextMessage(obj.toString().trim(), null);

                    break;

                case 1:
                    // normal image url
                    chatSession.sendImageMessage(obj.toString());
                    break;

                case 3: // 视频
                    chatSession.sendVideoMessage(obj.toString());
                    break;

                case 8: // 菜单事件
                    chatSession
                            .sendMenueventMessage(obj.toString());

                    break;

                default:
                    break;
            }

            // 发送的是文字消息时，清空输入框
            if ((type == 0 || 6 == type)
                    && null != chatBottom) {
                chatBottom.clearInput();
            }
        }
    }

    public synchronized void reloadMessages() {
        // Any earlier load is cancelled first, so only the newest task applies its result. The new
        // task captures the current searchMessageIndex.
        if (loadMessageTask != null) {
            loadMessageTask.cancel(true);
            loadMessageTask = null;
        }

        loadMessageTask = new MessageLoadTask(userName, searchMessageIndex);
        loadMessageTask.execute();
    }

    private synchronized void loadUnreadCount() {
        if (unreadCountTask != null) {
            unreadCountTask.cancel(true);
            unreadCountTask = null;
        }
        unreadCountTask = new UnreadCountTask(userName);
        unreadCountTask.execute();
    }

    private synchronized void clearUnreadAndNotify() {
        if (clearUnreadTask != null) {
            clearUnreadTask.cancel(true);
            clearUnreadTask = null;
        }
        clearUnreadTask = new ClearUnreadTask();
        clearUnreadTask.execute();
    }

    @Override
    public void onMenuStateChanged() {
        // The 250 ms delay lets the layout settle before message 0 scrolls to the end.
        handler.sendEmptyMessageDelayed(0, 250);
    }

    @Override
    public void onExpressionPanelShown() {
        handler.sendEmptyMessageDelayed(0, 250);
    }

    protected void sendMessageOfType(int type, String... parames) {
        switch (type) {
            case 0: // 文字类型
                // Parameter layout by type. Type 0 takes text and a second value. Type 2 takes a
                // file path and whole seconds. Type 4 takes latitude, longitude, zoom and address.
                // Numbers are parsed with valueOf, so a non-numeric string throws
                // NumberFormatException.
                chatSession.sendTextMessage(parames[0].trim(),
                        parames[1]);

                chatBottom.clearInput();
                break;

            case 2: // 语音类型
                chatSession.sendAudioMessage(
                        parames[0], Integer.valueOf(parames[1]));
                break;

            case 4: // 地理位置类型
                // The location is passed as longitude first, then latitude, then zoom and address.
                chatSession.sendLocationMessage(Double.valueOf(parames[1]), Double.valueOf(parames[0]),
                        Double.valueOf(parames[2]), parames[3]);
                break;

            default:
                break;
        }
    }

    public boolean isScrollEnabled() {
        return true;
    }

    @Override
    public void onKeyBoardStateChange(int state) {

        // -3: keyboard shown, -2: keyboard hidden
        if (state == -3) {
            if (!keyboardVisible) {
                keyboardVisible = true;
                handler.sendEmptyMessage(0);
            }
        } else if (state == -2) {
            keyboardVisible = false;
            if (shouldScrollOnKeyboardHidden()) {
                handler.sendEmptyMessage(0);
            }
        }
    }

    protected boolean shouldScrollOnKeyboardHidden() {
        return true;
    }

    private View.OnTouchListener voiceTouchListener = new View.OnTouchListener() {
        RecorderAudioController recorder;
        private long downTime;
        private long touchUpTime;
        // This runs every 300 ms while recording to update the level meter. From 50 s on it shows
        // the seconds left. At 60 s it ends the recording.
        private Runnable timerRunnable = new Runnable() {
            @Override
            public void run() {
                double amp = recorder.getAmplitude();
                voiceTalkView.setAmplitude(amp);
                handler.postDelayed(timerRunnable, 300);
                long current = SystemClock.uptimeMillis();
                long touchTime = current - downTime;
                if (touchTime >= 60000) {
                    voiceTalkView.showTimeout();
                    // The timeout reuses the normal release path by dispatching a synthetic
                    // ACTION_CANCEL.
                    cancelTouchEvent();
                } else if (touchTime >= 50000) {
                    // 如果按下超过50秒，给用户以提醒
                    if (((touchTime) / 1000) == 50) {
                        ChatTipUtil.vibrate(activity, 1000L);
                    }
                    // At 52400 ms held, this shows (60000 - 52400) / 1000 = 7 seconds left.
                    voiceTalkView.showRemainingSeconds((60000 - touchTime) / 1000);
                }
            }
        };
        private int[] windowLocation = new int[2];

        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            PALog.v("voiceTalk", "onTouch " + action);
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    // A press outside the voice area returns false, so the gesture is not taken
                    // over.
                    if (!isInVoiceArea(event)) {
                        return false;
                    }
                    if (chatAudioPlayer.isPlaying()) {
                        chatAudioPlayer.stop();
                    }
                    chatBottom.startVoiceTalk();
                    downTime = SystemClock.uptimeMillis();
                    touchUpTime = downTime;
                    // A pending tip hide from the previous recording is dropped, so it cannot hide
                    // the new session's tips.
                    handler.removeMessages(4);
                    // The current audio mode is saved and in-call mode is switched to normal for
                    // recording. It is restored on release and again when the recorder is freed.
                    audioMode = audioManager.getMode();
                    if (audioMode == AudioManager.MODE_IN_CALL) {
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                    }
                    if (recorder == null) {
                        recorder = new RecorderAudioController();
                    } else {
                        // A previous recorder is released before a new one is created, so two
                        // recorders never hold the microphone.
                        recorder.release();
                        recorder = new RecorderAudioController();
                    }
                    recorder.startRecoding(new SpeexRecorder.Callback() {
                        @Override
                        public void onEnd() {
                            // The recorder is released on the handler thread through message 3
                            // once recording has ended.
                            handler.sendMessage(handler.obtainMessage(
                                    3, recorder));
                        }
                    });
                    voiceTalkView.start();
                    handler.postDelayed(timerRunnable, 300);
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    chatBottom.stopVoiceTalk();
                    handler.removeCallbacks(timerRunnable);
                    // A release without an active recording returns false.
                    if (recorder == null || !recorder.isRecording()) {
                        return false;
                    }
                    recorder.stopVoiceRecoding();
                    audioManager.setMode(audioMode);

                    touchUpTime = SystemClock.uptimeMillis();
                    int delayedTime = 1000;
                    if (isInVoiceArea(event)) {

                        // Recordings of 1.5 seconds or less are rejected. The length sent is whole
                        // seconds by integer division, so 2900 ms sends 2.
                        if (touchUpTime - downTime > 1500) {

                            // A permission state of 0 shows the audio dialog and sends nothing.
                            if (recorder.getAudio_permision_state() == 0) {
                                DialogUtils.showConfirmDialog(
                                        activity,
                                        R.string.chat_audio_text,
                                        R.string.chat_audio_sure, null);

                                voiceTalkView.finish();
                                return false;
                            }

                            String filePath = recorder.getVoiceFilePath();

                            sendMessageOfType(2,
                                    filePath,
                                    String.valueOf((touchUpTime - downTime)
                                            / 1000));
                            voiceTalkView.finish();
                        } else {
                            voiceTalkView.showTooShort();
                        }

                    } else {
                        // Releasing outside the voice area discards the file and hides the tips at
                        // once. Otherwise the tips stay for one second.
                        delayedTime = 0;
                        recorder.deleteFile();
                    }
                    handler.removeMessages(4);
                    handler.sendEmptyMessageDelayed(4, delayedTime);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (recorder == null || !recorder.isRecording()) {
                        return false;
                    }
                    if (isInVoiceArea(event)) {
                        voiceTalkView.showRecordingTip();
                    } else {
                        voiceTalkView.showCancelTip();
                    }
                    break;
                }
                default:
                    break;
            }
            return true;
        }

        private boolean isInVoiceArea(MotionEvent event) {
            // The window Y offset of the base layout is passed so the voice area can be matched
            // against the event coordinates.
            baseLayout.getLocationInWindow(windowLocation);
            return chatBottom.isInVoiceArea(event, windowLocation[1]);
        }

        private void cancelTouchEvent() {
            // 派发一个取消事件来结束录音
            final long now = SystemClock.uptimeMillis();
            final int[] location = chatBottom.getVoiceTalkLocation();
            // The event is placed on the voice button, so the release handler still sees it as
            // inside the voice area and keeps the recording.
            MotionEvent cancelEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, location[0], location[1], 0);
            baseLayout.dispatchTouchEvent(cancelEvent);
            // Events from obtain must be recycled after dispatch.
            cancelEvent.recycle();
        }
    };

    @Override
    public void onVoiceModeRequested() {

    }

    @Override
    public List<FunctionMenuItemHolder.ChatItem> getMenuItems() {
        List<FunctionMenuItemHolder.ChatItem> list = new ArrayList<FunctionMenuItemHolder.ChatItem>();
        // 1: add picture
        list.add(FunctionMenuItemHolder.MenuItemFactory.create(1));
        return list;
    }

    /**
     * @param item 菜单项id
     */
    @Override
    public void onMenuItemClick(int item) {
        Intent intent;
        switch (item) {

            case 1: // 图片
                popupWindow = new PopupMenuDialog(activity, "6", cameraMenuListener);
                popupWindow.showAtLocation(chatBottom, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case 2: // 视频
                if (!DeviceUtil.isExistsSDCard()) {
                    DialogUtils.showTipDialog(activity,
                            getResources().getString(R.string.common_sdcard_tip));
                } else {
                    popupWindow = new PopupMenuDialog(activity, "7",
                            videoMenuListener);
                    popupWindow.showAtLocation(chatBottom, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case 3: // 地理位置
                intent = new Intent(activity, LocationLoadingActivity.class);
                startActivityForResult(intent, 5);
                break;
            default:
                break;
        }
    }

    /**
     * 返回菜单窗口的监听事件
     */
    private PopupMenuDialog.ActionItemListener cameraMenuListener = new PopupMenuDialog.ActionItemListener() {
        @Override
        public void onItemClick(PopupMenuDialog dialog, View v, int pos) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            switch (pos) {
                case 0:
                    // 调用系统相机组件
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    String tempFilePath = FileUtils2
                            .getCameraOutputPath(activity);
                    File tempFile = new File(tempFilePath);
                    try {
                        // A failure to create the folder is only logged, and the camera is still
                        // started.
                        FileUtils2.ensureDir(tempFile.getParentFile());
                    } catch (Exception e) {
                        PALog.w(tag, "create " + tempFilePath + " failed."
                                + PALog.getExceptionAllinformation(e));
                    }

                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                    intent.putExtra("android.intent.extra.screenOrientation",
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    startActivityForResult(intent,
                            1);
                    break;
                case 1:

                    Intent fromAlbum = new Intent(activity, PhotoAlbumActivity.class);
                    // The album picker allows at most 10 photos.
                    fromAlbum.putExtra("choose_max_size", 10);
                    startActivityForResult(fromAlbum, 2);
                    break;
                default:
                    break;
            }
        }
    };

    private PopupMenuDialog.ActionItemListener videoMenuListener = new PopupMenuDialog.ActionItemListener() {
        @Override
        public void onItemClick(PopupMenuDialog dialog, View v, int pos) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            switch (pos) {
                case 0:
                    Intent captureIntent = new Intent(getActivity(), ChatVideoCaptureActivity.class);
                    startActivityForResult(captureIntent, 3);
                    break;
                case 1:
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("video/mp4");
                    startActivityForResult(intent,
                            4);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onExpressionSelected(String emoj) {
        EditText contentEditView = chatBottom.getInputEditText();
        int index = chatBottom.getEmojiInsertIndex();
        // The emoji is inserted at the stored index only if that index is within the text, and the
        // index then moves past the emoji. Otherwise the emoji is appended. The cursor always ends
        // up at the end.
        if (index >= 0 && contentEditView.getText().length() >= index) {
            contentEditView.getText().insert(index, emoj);
            chatBottom.setEmojiInsertIndex(index + emoj.length());
        } else {
            contentEditView.getText().append(emoj);
        }
        contentEditView.setSelection(contentEditView.getText().length());
    }

    @Override
    public void onDeleteSelected() {
        deleteLastInput();
    }

    private void deleteLastInput() {
        String completeStr = chatBottom.getInputContentText();
        String newStr = completeStr;
        int insertIndex = chatBottom.getEmojiInsertIndex();
        // With a stored insert index, only the text before it is considered for deletion. The text
        // after it is appended back unchanged.
        if (insertIndex >= 0) {
            newStr = completeStr.substring(0, insertIndex);
        }
        boolean deleteStr = false;
        if (!TextUtils.isEmpty(newStr)) {
            String preStr = newStr.substring(newStr.length() - 1,
                    newStr.length());
            int index = 0;
            // 表示有可能是表情
            if ("]".equals(preStr) && newStr.length() > 2) {
                index = newStr.lastIndexOf("[");
                if (index >= 0) {
                    String previousPre = newStr.substring(index, newStr
                            .length());
                    if (EmojiResolver.getEmojiIndex(previousPre) != -1) {
                        deleteStr = true;
                    }
                }
            }

            if (deleteStr) {
                preStr = newStr.substring(0, index);
            } else {
                // 截取字符串的下标
                index = newStr.length() - 1;
                preStr = newStr.substring(0, newStr.length() - 1);
            }
            if (insertIndex >= 0) {
                chatBottom.setInputContentText(preStr
                        + completeStr.substring(insertIndex,
                        completeStr.length()));
                // The insert index moves to the start of what was removed, so the next emoji or
                // delete works at the same spot.
                chatBottom.setEmojiInsertIndex(index);
            } else {
                chatBottom.setInputContentText(preStr);
            }
        }
    }

    public String getInputText() {
        return chatBottom.getInputContentText();
    }

    public void setInputText(String text) {
        chatBottom.showTextInput();
        chatBottom.setInputContentText(text);
    }

    protected void saveDraft() {
        final String text = chatBottom.getInputContentText().trim();
        // Non-short-circuit "|" evaluates both sides. A draft is written when there is text or
        // when a draft was loaded earlier, so clearing a restored draft stores an empty string
        // over it.
        if (!TextUtils.isEmpty(text) | hasDraft) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    PMChatBaseManager.getInstace().setDraft(JidManipulator.Factory.create()
                            .getUsername(userName), text);
                    return null;
                }
            }.execute();

        }
    }

    /**
     * 加载草稿Task
     */
    protected void loadDraft() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return PMChatBaseManager.getInstace().getDraft(JidManipulator.Factory.create()
                        .getUsername(userName));
            }

            @Override
            protected void onPostExecute(String result) {
                applyDraft(result);
                // hasDraft records that a stored draft exists, so saveDraft will later overwrite
                // it even with empty text.
                if (!TextUtils.isEmpty(result)) {
                    hasDraft = true;
                }
            }

        }.execute();
    }

    protected void applyDraft(String result) {
        // draftRestored is set even when no draft was found.
        draftRestored = true;
        if (!TextUtils.isEmpty(result)) {
            chatBottom.setInputContentText(result);
        }
        ViewUtils.refreshLayout(chatBottom);
    }

    protected void loadBackground() {
        // 异步加载背景设置项
        new AsyncTask<Void, Void, ChatSetting>() {
            @Override
            protected ChatSetting doInBackground(Void... params) {
                return PMChatManager.getInstance().getChatSetting(JidManipulator.Factory.create().getUsername(userName));
            }

            @Override
            protected void onPostExecute(ChatSetting chatSetting) {
                super.onPostExecute(chatSetting);
                // A chat without settings loads with an empty background path.
                if (chatSetting == null) {
                    onSearchTextChanged("");
                } else {
                    onSearchTextChanged(chatSetting.getBackgroundPath());
                }
            }
        }.execute();
    }

    private void onSearchTextChanged(String path) {
        // The settings load is asynchronous and may finish after the fragment is detached. This
        // guard skips loading in that case.
        if (!isAdded() || activity == null) {
            return;
        }
        BackgroundBitmapLoader loader = new BackgroundBitmapLoader(activity, path, new BackgroundBitmapLoader.BackgroundLoadCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                // Applying the bitmap may fail if the fragment was detached meanwhile, so the
                // exception is only printed.
                try {
                    resizeLayout.setChatBackground(new BitmapDrawable(getResources(), bitmap));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        loader.execute();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: // 滚动到底部
                messageList.setSelection(messageAdapter.getCount());
                break;
            case 2: // 显示菜单栏
                chatBottom.showMenuBar();
                break;
            case 8:
                if (chatBottom != null) {
                    chatBottom.setMoreVoiceBtnVisible(false);
                }
                break;
            case 9:
                if (chatBottom != null) {
                    chatBottom.setMoreVoiceBtnVisible(true);
                }
                break;
            case 3: // 释放录音控制器
                RecorderAudioController ac = (RecorderAudioController) msg.obj;
                ac.release();
                // The saved audio mode is restored again after the recorder is released.
                audioManager.setMode(audioMode);
                break;
            case 4:
                voiceTalkView.hideTips();
                break;
            case 1009: // 当前用户被移出群
                ((BaseActivity) getActivity()).setRightBtnVisibility(View.GONE);
                chatBottom.setInputDisabled(true);

                break;
            case 1010:// somebody joins
                BaseActivity baseActivity = (BaseActivity) getActivity();

                baseActivity.setRightBtnVisibility(View.VISIBLE);
                chatBottom.setInputDisabled(false);
                baseActivity.setRightBtnBackground(R.mipmap.group_member);
                break;
            case 1099: // 更新标题
                ((BaseActivity) getActivity()).setTitle((String) msg.obj);
                break;

            default:
                break;
        }
    }

    public View.OnTouchListener getVoiceTouchListener() {
        return voiceTouchListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Mode 3 is left alone so the jump to the located unread message is not overwritten by
        // scroll callbacks that fire before the load applies it.
        if (scrollMode != 3) {
            // The list counts as "at bottom" with one item of slack. With first 30, 9 visible and
            // 40 in total, 39 >= 39 gives mode 1, so the next load jumps to the end.
            if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
                scrollMode = 1;
            } else if (firstVisibleItem == 0) {
                scrollMode = 2;
            } else {
                scrollMode = 4;
            }
            if (firstVisibleItem > 0) {
                // This reads the item one before the first visible position. Once the message
                // whose ID equals unreadPosition is at that spot, the tip is hidden because the
                // user has reached the unread block.
                BaseChatMessage message = (BaseChatMessage) messageAdapter.getItem(firstVisibleItem - 1);
                if (message != null && message.get_Id() == unreadPosition) {
                    ViewUtils.setVisibility(unreadTips, View.GONE);
                }
            }
        }
    }

    private void showUnreadTips(int unreadCount, final int lastestMsgID) {
        if (unreadTips != null) {
            // The tip is only evaluated while it is hidden. A visible tip keeps its count and
            // search index across reloads.
            if (unreadTips.getVisibility() != View.VISIBLE) {
                // Subclasses that return false from isScrollEnabled never get the unread tip.
                if (isScrollEnabled()) {
                    PALog.i("unread", "showUnreadMsgLocateTips  " + unreadCount);
                    // The tip is shown only for ten or more unread messages. Fewer hides it and
                    // removes the click handler.
                    if (unreadCount >= 10) {
                        this.unreadCount = unreadCount;
                        unreadCountText.setText(getResources().getString(
                                R.string.unread_msg_count_tips, unreadCount));
                        unreadTips.setOnClickListener(unreadClickListener);

                        ViewUtils.setVisibility(unreadTips, View.VISIBLE);
                        unreadTips.bringToFront();

                        // The first unread message ID is derived as the latest ID minus the unread
                        // count plus one. With latest ID 120 and 15 unread, that gives 106. It
                        // becomes both the search index for the next load and the marker the
                        // adapter and onScroll compare against.
                        searchMessageIndex = lastestMsgID - unreadCount + 1;
                        unreadPosition = searchMessageIndex;
                        messageAdapter.setUnreadMessageId(unreadPosition);

                    } else {
                        ViewUtils.setVisibility(unreadTips, View.GONE);
                        unreadTips.setOnClickListener(null);
                    }
                }
            }
        }
    }

    private View.OnClickListener unreadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PALog.i("unread", "onclickBlackTips mSearchMsgIndex"
                    + searchMessageIndex);
            if (messageList != null && unreadCount != 0) {
                // The unread block starts unreadCount items from the end of what is loaded. With
                // 40 loaded and 15 unread the position is 25. If it is zero or below, the first
                // unread message is not loaded yet, so earlier history is fetched with
                // locatingUnread set.
                final int position = messageAdapter.getCount() - unreadCount;
                if (position > 0) {
                    ((BaseChatMessage) messageAdapter.getItem(position)).setMsgState(2);
                    messageAdapter.notifyDataSetChanged();
                    messageList.setSelection(position + 1);
                } else {
                    locatingUnread = true;
                    chatSession.previous();
                    reloadMessages();
                }
                ViewUtils.setVisibility(unreadTips, View.GONE);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled. Request codes: 1 camera, 2 album, 3 recorded video,
        // 4 picked video, 5 location. Cases 2 to 5 read from data.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            // 从相机获取图片
            case 1:
                // The camera writes to the path given as EXTRA_OUTPUT, so the image path is taken
                // from FileUtils2 rather than from the returned intent.
                String path = FileUtils2
                        .getCameraResultPath(activity);
                onTextSent(path, 1);

                break;
            // 图库选择图片
            case 2:

                String[] photoArrary = data.getStringArrayExtra("photo_list");
                // An empty or missing photo list shows a failure toast. Otherwise each photo is
                // sent as its own image message.
                if (photoArrary != null && photoArrary.length != 0) {
                    for (final String photoPath : photoArrary) {
                        onTextSent(photoPath, 1);

                    }
                } else {
                    Toast.makeText(activity, "获取图片失败", Toast.LENGTH_LONG).show();
                }

                break;
            case 3:
                String videoPath = data.getStringExtra("captureVideoDir");
                if (TextUtils.isEmpty(videoPath)) {
                    Toast.makeText(getActivity(), R.string.chat_video_get_error, Toast.LENGTH_LONG).show();
                } else {
                    VideoSendUtil.sendVideoFile(activity, videoPath, AbstractChatFragment.this);
                }
                break;
            case 4:
                Uri selectedVideoUri = data.getData();
                VideoSendUtil.sendVideoUri(activity, selectedVideoUri, AbstractChatFragment.this);
                break;
            //定位消息请求
            case 5:
                // A missing coordinate defaults to -1 and a missing zoom to 10. The values go to
                // sendMessageOfType as strings.
                double latitude = data.getDoubleExtra("latitude", -1);
                double longitude = data.getDoubleExtra("longitude", -1);
                String locationAddress = data.getStringExtra("location_address");
                float locationZoom = data.getFloatExtra("location_zoom", 10f);
                PALog.i("LOACTE", "定位结果latitude:" + latitude + " longitude" + longitude
                        + " locationAddress" + locationAddress + "locationZoom" + locationZoom);
                sendMessageOfType(4,
                        String.valueOf(latitude), String.valueOf(longitude), String.valueOf(locationZoom), locationAddress);
                break;
        }
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh() {
        // Mode 2 makes the next load keep the previously top message in view instead of jumping to
        // the end.
        chatSession.previous();
        scrollMode = 2;
    }

    public interface UnreadCountCallback {
        public void onUnreadMessageCount(int count);

        UnreadCountCallback EMPTY = new UnreadCountCallback() {
            @Override
            public void onUnreadMessageCount(int count) {

            }
        };
    }

}
