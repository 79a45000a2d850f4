/*
 * Renders one chat message row: the constructor inflates a shared frame, inflates the subclass
 * content layout into the bubble container, and wires click and touch listeners. bindData fills
 * the row in a fixed order: side and bubble layout, avatar, optional time stamp, unread divider,
 * send or receive indicators, the subclass onMessageBound hook, then the group nickname.
 * Subclasses supply the content layout, the menu items and the hooks for binding and bubble taps,
 * and may hide the bubble or the avatars. A long press on the bubble, detected through a
 * GestureDetector, opens a popup menu placed above or below the bubble. While that menu is
 * showing, bubble taps are ignored.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.views.itemviews;

import android.content.Context;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.chat.fragment.AbstractChatFragment;
import com.wellebex.winner.pazq.imchat.imui.chat.views.menu.ChatMenuItem;
import com.wellebex.winner.pazq.imchat.imui.contact.activity.PersonInfoActivity;
import com.wellebex.winner.pazq.imchat.imui.publicAccount.activity.PublicAccountInfoActivity;
import com.wellebex.winner.pazq.imchat.imui.utils.DateFormatManager;
import com.wellebex.winner.pazq.imchat.imui.utils.DensityUtils;
import com.wellebex.winner.pazq.imchat.imui.utils.ViewUtils;
import com.wellebex.winner.pazq.imchat.imui.views.RoundAngleImageView;
import com.wellebex.winner.pazq.imchat.imui.views.dialog.DialogUtils;
import com.pingan.bitmapfun.entity.LoadImageUrl;
import com.pingan.bitmapfun.util.PAImageFetcher;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.manager.PMGroupManager;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.manager.PMContactManager;

import java.util.List;

/**
 * 单条消息抽象
 */
public abstract class ChatMessageItemView extends LinearLayout {

    /**
     * Tag used when logging a failure to show the long-press popup.
     */
    private final String logTag = ChatMessageItemView.class.getSimpleName();
    private TextView timeView;//显示时间View
    private RoundAngleImageView headLeftView;// 左边头像
    private RoundAngleImageView headRightView;// 右边头像
    private TextView nicknameView;//显示群昵称View
    private LinearLayout contentContainer;//内容容器
    /**
     * The bubble that holds the subclass content. It takes bubble taps and the touches fed to
     * gesture detection, carries the bubble background, and anchors the popup menu.
     */
    private ViewGroup frameContainer;//气泡容器
    private ProgressBar loadingProgress;
    protected ImageView sendFailView;
    protected ImageView voicePlayView;
    private ProgressBar receivingProgress;
    protected ImageView receiveFailView;
    private RelativeLayout unreadTipsView;

    /**
     * The message last passed to bindData. Every click handler reads this field, so each one acts
     * on whatever was bound most recently.
     */
    protected BaseChatMessage message;
    protected Context context;
    private int contextType;

    /**
     * True from a successful showAtLocation until the popup's dismiss listener runs. While it is
     * true, taps on the bubble do not reach onMessageChanged.
     */
    protected boolean menuShowing = false;// 菜单项目是否正在显示

    //设置小时12/24
    private DateFormatManager.HoursFormat hoursFormat = DateFormatManager.HoursFormat.H24;
    /**
     * Formatter for the chat-message model, used with hoursFormat (24-hour) when bindData builds
     * the time text.
     */
    private DateFormatManager dateFormatter = DateFormatManager.DateFormatFactory.create(DateFormatManager.Model.ChatMessage);
    // 手势识别
    private GestureDetector gestureDetector;

    //所在的聊天界面
    protected AbstractChatFragment fragment;

    /**
     * initView runs inside this constructor and calls the abstract getContentView. A subclass's
     * own fields are not yet initialised at that point, so getContentView must return a constant,
     * and subclass view lookups must happen after super returns.
     */
    public ChatMessageItemView(final Context context, AbstractChatFragment fragment) {
        super(context);
        this.context = context;
        this.fragment = fragment;
        initView(context);
        // The detector receives the bubble's touches from touchListener, and its listener turns a
        // long press into showLongClickMenu.
        gestureDetector = new GestureDetector(new GestureListener());
    }

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    public int getContextType() {
        return contextType;
    }

    public void setContextType(int contextType) {
        this.contextType = contextType;
    }

    /**
     * Inflates getParentView into this view first, so every findViewById searches that frame. The
     * content layout can be inflated into frameContainer only after frameContainer has been found.
     * The listeners are attached last.
     */
    private final void initView(Context context) {
        LayoutInflater.from(context).inflate(getParentView(), this);
        timeView = (TextView) findViewById(R.id.tv_show_time);
        headLeftView = (RoundAngleImageView) findViewById(R.id.userhead_left);
        headRightView = (RoundAngleImageView) findViewById(R.id.userhead_right);
        nicknameView = (TextView) findViewById(R.id.chat_group_member_nickname);
        contentContainer = (LinearLayout) findViewById(R.id.content_container);
        frameContainer = (ViewGroup) findViewById(R.id.framelayout_container);
        loadingProgress = (ProgressBar) findViewById(R.id.chat_loading_progressbar);
        sendFailView = (ImageView) findViewById(R.id.chat_send_msg_fail);
        voicePlayView = (ImageView) findViewById(R.id.message_no_play);
        receivingProgress = (ProgressBar) findViewById(R.id.chat_receiving_progressbar);
        receiveFailView = (ImageView) findViewById(R.id.chat_receive_msg_fail);
        unreadTipsView = (RelativeLayout) findViewById(R.id.unread_msg_tips);
        LayoutInflater.from(context).inflate(getContentView(), frameContainer);

        // One shared clickListener serves all of these views and dispatches on the view id.
        frameContainer.setOnClickListener(clickListener);
        frameContainer.setOnTouchListener(touchListener);
        sendFailView.setOnClickListener(clickListener);
        receiveFailView.setOnClickListener(clickListener);
    }

    /**
     * An override must return a layout with the same ids and view types, because initView casts
     * each lookup and calls methods on several of the results.
     */
    public int getParentView() {
        return R.layout.gaizao_chat_message_view;
    }

    /**
     * Binds in a fixed order. onMessageBound runs after updateSendState, so a subclass can still
     * change the indicator views it can reach. setNickname runs last, and a null nickname hides
     * the nickname view.
     */
    public final void bindData(BaseChatMessage message, String nickname, String image_path, boolean isUnreadTips) {
        this.message = message;
        layoutByMessage(this.message);
        loadAvatar(this.message, image_path);
        String showTime = null;
        // The time shows only when the message's time flag is set. Otherwise showTime stays null
        // and setTimeText hides the time view.
        if (this.message.isTimeFlag()) {//设置时间显示
            showTime = dateFormatter.formatTime(this.message.getMsgCreateCST(), hoursFormat);
        }
        setTimeText(showTime);
        setUnreadTipsVisible(isUnreadTips);
        updateSendState(this.message);
        onMessageBound(this.message);
        setNickname(nickname);
    }

    /**
     * 设置显示的群昵称
     *
     * @param nickName
     */
    public void setNickname(String nickName) {
        // Only null hides the view; an empty string keeps the view visible with no text.
        if (null != nickName) {
            ViewUtils.setVisibility(nicknameView, View.VISIBLE);
            nicknameView.setText(nickName);
        } else {
            ViewUtils.setVisibility(nicknameView, View.GONE);
        }
    }

    private void setTimeText(String timeText) {
        if (timeText != null) {
            timeView.setText(timeText);
            ViewUtils.setVisibility(timeView, View.VISIBLE);
        } else {
            ViewUtils.setVisibility(timeView, View.GONE);
        }
    }

    private void setUnreadTipsVisible(boolean isUnreadTips) {
        if (isUnreadTips) {
            ViewUtils.setVisibility(unreadTipsView, View.VISIBLE);
        } else {
            ViewUtils.setVisibility(unreadTipsView, View.GONE);
        }
    }

    /**
     * For an incoming message the portrait loads into the left avatar and the right avatar is
     * reset to the placeholder; an outgoing message does the reverse. Resetting the unused side
     * clears an image from an earlier bind. Requests are 100x100, use the fragment's image tag,
     * and fall back to the placeholder drawable.
     */
    private void loadAvatar(BaseChatMessage newUiMessage, String portrait) {
        if (newUiMessage.isReceiveMessage()) {
            PAImageFetcher.getInstance().loadImage(
                    new LoadImageUrl(fragment.getImageTag(), portrait, 100, 100),
                    headLeftView,
                    R.mipmap.common_contact_avatar_bg);
            headRightView.setImageResource(R.mipmap.common_contact_avatar_bg);
        } else {
            PAImageFetcher.getInstance().loadImage(
                    new LoadImageUrl(fragment.getImageTag(), portrait, 100, 100),
                    headRightView,
                    R.mipmap.common_contact_avatar_bg);
            headLeftView.setImageResource(R.mipmap.common_contact_avatar_bg);
        }
    }

    /**
     * 更新发送\接收状态
     *
     * @param newUiMessage
     */
    protected void updateSendState(BaseChatMessage newUiMessage) {
        // For an outgoing message, state -1 shows sendFailView, 0 shows loadingProgress, and any
        // other value shows no indicator. For an incoming message of content type 1, 2 or 3,
        // getIsUpload decides: 2 shows receivingProgress, -1 shows receiveFailView, and other
        // values show none. For example, an incoming type-3 message with isUpload 2 shows the
        // receiving spinner.
        BaseChatMessage msg = newUiMessage;
        int state = msg.getMsgState();
        if (msg.isSendMessage()) {// 发射的信息
            if (-1 == state) {
                setStateViewVisiable(sendFailView);
            } else if (state == 0) {
                setStateViewVisiable(loadingProgress);
            } else {
                setStateViewVisiable();
            }
        } else {// 接受的信息加载不全未下载，数据未加载完整需要显示菊花
            // Incoming messages of any other content type always show no indicator.
            if (1 == msg.getMsgContentType() || 3 == msg.getMsgContentType()
                    || 2 == msg.getMsgContentType()) {
                int loadState = msg.getIsUpload();
                if (2 == loadState) {
                    setStateViewVisiable(receivingProgress);
                } else if (-1 == loadState) {
                    setStateViewVisiable(receiveFailView);
                } else {
                    setStateViewVisiable();
                }
            }else{
                setStateViewVisiable();
            }
        }
    }

    /**
     * 图片和语音消息不能及时展现，动态设置界面浮现菊花
     */
    private void setStateViewVisiable(View... views) {
        // Hides all four indicators, then shows only the views passed in. Called with no
        // arguments, it leaves none visible. voicePlayView is not touched here.
        ViewUtils.setVisibility(sendFailView, View.GONE);
        ViewUtils.setVisibility(receiveFailView, View.GONE);
        ViewUtils.setVisibility(loadingProgress, View.GONE);
        ViewUtils.setVisibility(receivingProgress, View.GONE);
        for (View v : views) {
            ViewUtils.setVisibility(v, View.VISIBLE);
        }
    }

    /**
     * An outgoing message keeps the left avatar INVISIBLE, so it still takes space, and uses right
     * gravity and the right bubble background; an incoming message is the mirror image. When
     * shouldShowBubble is false, a resource of 0 clears the background. When isHeadHidden is true,
     * the result is overridden: content is centred and both avatars become GONE.
     */
    private final void layoutByMessage(BaseChatMessage messageItem) {
        int userheadLeftVisible;
        int userheadRightVisible;
        int gravity;
        int contentBg;
        if (messageItem.isSendMessage()) {
            userheadLeftVisible = View.INVISIBLE;
            userheadRightVisible = View.VISIBLE;
            gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            contentBg = R.drawable.chat_content_right_content_bg;
        } else {
            userheadLeftVisible = View.VISIBLE;
            userheadRightVisible = View.INVISIBLE;
            gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            contentBg = R.drawable.chat_content_left_content_bg;
        }
        frameContainer.setBackgroundResource(shouldShowBubble() ? contentBg : 0);
        if (isHeadHidden()) {
            gravity = Gravity.CENTER;
            userheadLeftVisible = View.GONE;
            userheadRightVisible = View.GONE;
        }
        contentContainer.setGravity(gravity);
        ViewUtils.setVisibility(headLeftView, userheadLeftVisible);
        ViewUtils.setVisibility(headRightView, userheadRightVisible);
    }

    /**
     * Default hook; returning false removes the bubble background in layoutByMessage.
     */
    protected boolean shouldShowBubble() {
        return true;
    }

    /**
     * Default hook; returning true centres the content and removes both avatars.
     */
    protected boolean isHeadHidden() {
        return false;
    }

    /**
     * Called near the end of bindData, after the state indicators are set and before the nickname.
     */
    protected abstract void onMessageBound(BaseChatMessage message);

    /**
     * Read again on every long press; a null or empty list means no menu is shown.
     */
    protected abstract List<ChatMenuItem> getMenuItems();

    /**
     * Called on a bubble tap, but only when no long-press menu is showing.
     */
    protected abstract void onMessageChanged(BaseChatMessage message);

    /**
     * Called from the constructor, before subclass fields are set.
     */
    protected abstract int getContentView();

    /**
     * Builds a new popup on each long press, centres it horizontally over the bubble, and places
     * it above the bubble unless there is too little room below the header height.
     */
    protected void showLongClickMenu() {
        BaseChatMessage msg = message;
        List<ChatMenuItem> menuList = getMenuItems();
        // No menu while getIsUpload is 2, the same value that shows the receiving spinner for
        // incoming media.
        if (2 == msg.getIsUpload()) {
            return;
        }
        if (menuList == null || menuList.size() <= 0) {
            return;
        }
        // Outside touches are enabled and a background is set, so tapping elsewhere dismisses the
        // popup. Dismissal resets menuShowing through the listener.
        PopupWindow popupWindow = new PopupWindow(View.inflate(context, R.layout.gaizao_chat_long_click_menu_container, null));
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                ChatMessageItemView.this.menuShowing = false;
            }
        });
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
        LinearLayout menuContainer = (LinearLayout) popupWindow.getContentView();
        // 添加菜单项目
        for (int i = 0; i < menuList.size(); i++) {
            ChatMenuItem menuItem = menuList.get(i);
            TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.gaizao_chat_long_click_menu, null);
            tv.setText(menuItem.getLabel());
            tv.setOnClickListener(clickListener);
            // The tag carries both the menu item and this popup, so onMenuItemClick can dismiss
            // the right popup and run the item.
            tv.setTag(new Object[]{menuItem, popupWindow});
            // The last entry loses its compound drawables (the divider) and gets 10dp padding on
            // both sides; every other entry gets left padding only.
            if (i == menuList.size() - 1) {// 最后一项，去掉右边的线
                tv.setCompoundDrawables(null, null, null, null);
                tv.setPadding(DensityUtils.dip2px(context, 10), 0, DensityUtils.dip2px(context, 10), 0);
            } else {
                tv.setPadding(DensityUtils.dip2px(context, 10), 0, 0, 0);
            }
            menuContainer.addView(tv);
        }
        int headViewHeight = getResources().getDimensionPixelSize(R.dimen.pahead_view_height);
        // Measuring with an unspecified spec gives the container's natural size, which is needed
        // to compute the position before showing it.
        menuContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        int popViewHeight = menuContainer.getMeasuredHeight();
        int popViewWidth = menuContainer.getMeasuredWidth();

        int[] location = new int[2];
        frameContainer.getLocationOnScreen(location);// 获取气泡所在的屏幕位置
        // Example: the bubble is at x=100 with width 300 and the menu is 200 wide, so popX = 100 +
        // (300 - 200) / 2 = 150.
        int popX = location[0] + (frameContainer.getWidth() - popViewWidth) / 2;// 自动居中
        int popY = location[1] - popViewHeight;// 默认往上方显示
        // Example: the bubble is at y=150, the header is 100 tall and the menu 60 tall. Since 150
        // - 100 - 60 = -10 ≤ 0, the menu flips below the bubble and uses the up-arrow background.
        // Otherwise it sits at y - 60 with the down-arrow background.
        if (location[1] - headViewHeight - popViewHeight <= 0) {// 判断是否需要改为往下
            // 拖动小三角
            menuContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.chat_long_press_up_bg));
            popY = location[1] + frameContainer.getHeight();
        } else {
            menuContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.chat_long_press_down_bg));
        }
        // If showing fails, the error is logged and menuShowing stays false, so bubble taps keep
        // working.
        try {
            popupWindow.showAtLocation(frameContainer, Gravity.TOP | Gravity.LEFT, popX, popY);
            // Set once the popup is shown. It is cleared again only by the popup's dismiss
            // listener.
            menuShowing = true;
        } catch (Exception e) {
            PALog.e(logTag, e.getMessage());
        }
    }


    /**
     * 重发
     */
    private void resendMessage() {
        // Captures the message bound at tap time. On confirm it sets state 0, the value
        // updateSendState shows as the loading spinner, before handing the message to the chat
        // manager.
        final BaseChatMessage msg = message;
        DialogUtils.showConfirmDialog(getContext(), R.string.chat_msg_isRepeat, R.string.chat_msg_repeat, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msg.setMsgState(0);
                fragment.getChatManager().resendChatMessage(msg);
            }
        });
    }

    /**
     * 重下载
     */
    private void redownloadMessage() {
        // Asks for confirmation, then passes the bound message to the chat manager for another
        // download.
        if (null != message) {
            final BaseChatMessage msg = message;
            if (null != msg) {
                DialogUtils.showConfirmDialog(getContext(), R.string.chat_msg_isdowload, R.string.chat_msg_dowload, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        fragment.getChatManager().reDownloadChatMessage(msg);
                    }
                });
            }
        }
    }

    /**
     * A public chat opens the public-account screen with request code 500. A group chat builds a
     * contact from the sender name, filling image and nickname from the group member record when
     * one exists; the group id is the username part of msgFrom. Otherwise the contact is looked up
     * locally. Subscription "3" or "6", or the current user's own name, passes false, false; any
     * other subscription passes false, true.
     */
    private void openUserInfo() {
        BaseChatMessage msg = message;
        if (msg != null) {
            JidManipulator.Factory.create();
            String username = msg.getSendUsername();
            if (msg.isPublicChat()) {
                PublicAccountInfoActivity.actionStartActivityForResult(fragment.getActivity(), username, 500);
            } else if (msg.isGroupChat()) {
                GroupMemberContact groupMemberContact = PMGroupManager.getInstance().getGroupMemberContact(JidManipulator.Factory.create().getUsername(msg.getMsgFrom()), username);
                FriendsContact contact = new FriendsContact();
                contact.setUsername(username);
                if (groupMemberContact != null) {
                    contact.setImagePath(groupMemberContact.getImagePath());
                    contact.setNickname(groupMemberContact.getNickname());
                }
                PersonInfoActivity.actionStart(getContext(), contact, true);
            } else {
                FriendsContact friendsContact = PMContactManager.getInstance().getUserInfoFromDB(username);
                if (friendsContact != null) {
                    if (String.valueOf(3).equals(friendsContact.getSubscription()) || String.valueOf(6).equals(friendsContact.getSubscription()) || PMDataManager.getInstance().getUsername().equals(friendsContact.getUserName())) {
                        PersonInfoActivity.actionStart(getContext(), friendsContact, false, false);
                    } else {
                        PersonInfoActivity.actionStart(getContext(), friendsContact, false, true);
                    }
                } else {
                    PersonInfoActivity.actionStart(getContext(), friendsContact, true, true);
                }
            }
        }
    }


    /**
     * 点击自己的头像
     */
    private void openSelfInfo() {
        // Opens the current user's own info, but only once a message has been bound.
        if (message != null) {
            PersonInfoActivity.actionStart(getContext(), PMDataManager.getInstance().getUserInformation(), true);
        }
    }

    /**
     * Reads the tag set in showLongClickMenu. It dismisses the popup first, which clears
     * menuShowing, then runs the item with the current message and fragment.
     */
    private void onMenuItemClick(View clickView) {
        Object[] obArrary = (Object[]) clickView.getTag();
        ChatMenuItem menu = (ChatMenuItem) obArrary[0];
        PopupWindow popupWindow = (PopupWindow) obArrary[1];
        popupWindow.dismiss();
        menu.click(message, fragment);
    }

    private void atUser() {
        BaseChatMessage msg = message;
        if (msg != null && msg.isGroupChat()) {
            String groupid = JidManipulator.Factory.create().getUsername(msg.getMsgFrom());
            String username = msg.getSendUsername();
            String content = PMGroupManager.getInstance().getGroupMemberNickanme(groupid, username);
            String before = fragment.getInputText();
            String extra = "@" + content + " ";
            if (TextUtils.isEmpty(before) || !before.contains(extra)) {
                fragment.setInputText(before + extra);
            }
        }
    }

    /**
     * Gives subclasses access to the bubble container, which already holds their inflated content.
     */
    protected ViewGroup getChatContainer() {
        return frameContainer;
    }

    /**
     * 设置左侧头像是否可点击
     *
     * @param clickable true表示点击，false表示不可点击
     */
    public void setHeadPortraitLeftClickable(boolean clickable) {
        // Enabling attaches the shared clickListener, so a tap opens the sender's info through
        // openUserInfo; disabling removes the listener.
        headLeftView.setClickable(clickable);
        if (clickable) {
            headLeftView.setOnClickListener(clickListener);
        } else {
            headLeftView.setOnClickListener(null);
        }
    }

    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View clickView) {
            switch (clickView.getId()) {
                case R.id.framelayout_container: {// 点击气泡，菜单未显示时才处理
                    // Ignores a tap while the long-press menu is showing, so the tap that lands
                    // while the menu is open does not also trigger the message action.
                    if (!menuShowing) {
                        ChatMessageItemView.this.onMessageChanged(ChatMessageItemView.this.message);
                    }
                    break;
                }
                // 重新发送
                case R.id.chat_send_msg_fail: {
                    ChatMessageItemView.this.resendMessage();
                    break;
                }
                // 重新下载
                case R.id.chat_receive_msg_fail: {
                    ChatMessageItemView.this.redownloadMessage();
                    break;
                }
                case R.id.userhead_left: {
                    ChatMessageItemView.this.openUserInfo();
                    break;
                }
                case R.id.userhead_right: {
                    ChatMessageItemView.this.openSelfInfo();
                    break;
                }
                // Menu entries inflated in showLongClickMenu reach this case through their view
                // id.
                case R.id.tv_menu: {
                    ChatMessageItemView.this.onMenuItemClick(clickView);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Feeds every bubble touch to gestureDetector and returns its result as whether the touch was
     * consumed.
     */
    protected OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View arg0, MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }
    };

    /**
     * Handles long presses on the left avatar only, by inserting an @-mention of the sender. It
     * reports every long press as handled.
     */
    private OnLongClickListener longClickListener = new OnLongClickListener() {

        @Override
        public boolean onLongClick(View clickView) {
            if (clickView.getId() == R.id.userhead_left) {
                ChatMessageItemView.this.atUser();
            }
            return true;
        }
    };

    /**
     * onScroll reports scrolls as handled, and onLongPress opens the message menu before the
     * default handling runs.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            ChatMessageItemView.this.showLongClickMenu();
            super.onLongPress(e);
        }
    }
}
