/*
 * Renders a link message as a header for the first link, with its title and a 400 by 400 album
 * image, followed by reusable ChatMessageItemLinkSubview rows for the remaining links. Each header
 * or row carries its Link as the view tag. A click opens that link's URL in IMWebActivity, and a
 * long press shows a popup menu whose items act on the pressed link. The shared menuShowing flag
 * is set when the popup appears and cleared on dismiss, which keeps the release of a long press
 * from also opening the link.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.views.itemviews;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.IMWebActivity;
import com.wellebex.winner.pazq.imchat.imui.chat.fragment.AbstractChatFragment;
import com.wellebex.winner.pazq.imchat.imui.chat.views.menu.ChatMenuItem;
import com.wellebex.winner.pazq.imchat.imui.utils.DensityUtils;
import com.wellebex.winner.pazq.imchat.imui.utils.ViewUtils;
import com.pingan.bitmapfun.entity.LoadImageUrl;
import com.pingan.bitmapfun.util.PAImageFetcher;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageForwardSlink;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageLink;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageLink.Link;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;
import com.pingan.paimkit.module.conversation.manager.PMConversationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 连接消息展示的View
 */
public class ChatMessageItemLinkView extends ChatMessageItemView implements View.OnClickListener, View.OnLongClickListener {

    private TextView titleView;
    private ImageView albumView;
    private ViewGroup headContainer, subItemContainer;
    private LayoutInflater inflater;

    public ChatMessageItemLinkView(Context context, AbstractChatFragment fragment) {
        super(context, fragment);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Rows are created lazily in onMessageBound with this inflater.
        inflater = LayoutInflater.from(getContext());
        titleView = (TextView) findViewById(R.id.link_title);
        albumView = (ImageView) findViewById(R.id.link_album);
        headContainer = (ViewGroup) findViewById(R.id.link_head_container);
        headContainer.setOnClickListener(this);
        headContainer.setOnLongClickListener(this);
        subItemContainer = (ViewGroup) findViewById(R.id.link_item_container);
    }

    @Override
    public boolean shouldShowBubble() {
        return false;
    }

    @Override
    protected boolean isHeadHidden() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while a long-press menu is up. menuShowing is set once the menu shows
        // and cleared when the popup is dismissed.
        if (!menuShowing) {
            Link link = (Link) v.getTag();
            if (link != null) {
                // 未读的链接点击后标记为已读
                if (link.getmLinkState() == 2) {
                    link.setmLinkState(1);
                    if (v instanceof ChatMessageItemLinkSubview) {
                        ((ChatMessageItemLinkSubview) v).setTextColor(Color.GRAY);
                    }
                }
                openLink(link);
            }
        }
    }

    private void openLink(Link link) {
        // Links with an empty URL do nothing.
        if (!TextUtils.isEmpty(link.getUrl())) {
            Intent intent = new Intent(getContext(), IMWebActivity.class);
            if (link.getUrl() != null) {
                intent.putExtra("url", link.getUrl());
            }
            if (link.getTitle() != null) {
                intent.putExtra("title", link.getTitle());
            }
            getContext().startActivity(intent);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.gaizao_chat_message_link_item;
    }

    @Override
    protected void onMessageBound(BaseChatMessage newUiMessage) {
        if (null != newUiMessage) {
            ChatMessageLink chatMessageLink = (ChatMessageLink) newUiMessage;
            if (chatMessageLink != null) {
                // find links
                List<Link> links = chatMessageLink.getmLinkList();
                // A null list leaves every view as it was after the previous bind.
                if (links != null) {
                    int size = links.size();
                    for (int i = 0; i < size; i++) {
                        Link link = links.get(i);
                        // The first link fills the header; link i (i >= 1) goes into child i - 1
                        // of subItemContainer.
                        if (i == 0) {
                            headContainer.setTag(link);
                            titleView.setText(link.getTitle());
                            PAImageFetcher.getInstance().loadImage(
                                    new LoadImageUrl(fragment.getImageTag(), link.getAlbum(), 400, 400, true), albumView, R.drawable.default_center);
                        } else {
                            ChatMessageItemLinkSubview view = (ChatMessageItemLinkSubview) subItemContainer.getChildAt(i - 1);
                            // Missing rows are inflated and appended. Because rows are filled in
                            // order, the appended row lands at index i - 1. Click and long-click
                            // listeners are set only here, once per row.
                            if (view == null) {
                                view = (ChatMessageItemLinkSubview) inflater.inflate(R.layout.gaizao_chat_message_link_sub_item, subItemContainer,
                                        false);
                                view.setOnClickListener(this);
                                view.setOnLongClickListener(this);
                                subItemContainer.addView(view);
                            }
                            ViewUtils.setVisibility(view, View.VISIBLE);
                            view.setTag(link);
                            view.setTitle(link.getTitle());
                            // State 1 shows grey and any other state the normal text colour, so a
                            // reused row does not keep the previous message's colour.
                            if (link.getmLinkState() == 1) {
                                view.setTextColor(Color.GRAY);
                            } else {
                                view.setTextColor(getResources().getColor(R.color.black_text));
                            }
                            PAImageFetcher.getInstance().loadImage(
                                    new LoadImageUrl(fragment.getImageTag(), link.getAlbum(), 150, 150), view.getImageView(), R.drawable.default_center);
                        }
                    }
                    // 隐藏多余的子项
                    int count = subItemContainer.getChildCount();
                    // Unused rows are hidden rather than removed, so later binds can reuse them.
                    // With 3 links, rows 0 and 1 are used; in a container of 4 rows, rows 2 and 3
                    // are hidden.
                    for (int i = size - 1; i < count; i++) {
                        ViewUtils.setVisibility(subItemContainer.getChildAt(i), View.GONE);
                    }
                }
            }
        }
    }

    /**
     * No action is tied to the message as a whole; clicks are handled per link in onClick.
     */
    @Override
    protected void onMessageChanged(BaseChatMessage newUiMessage) {

    }

    @Override
    protected List<ChatMenuItem> getMenuItems() {
        List<ChatMenuItem> mList = new ArrayList<>();
        // Delete is the only entry.
        mList.add(new DeleteMenuItem());
        return mList;
    }

    /**
     * Shared by all menu entries; only views with id tv_menu are handled.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View clickView) {
            switch (clickView.getId()) {
                case R.id.tv_menu:
                    onMenuItemClick(clickView);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returning false lets the view's click also fire on release. A menu shown sets menuShowing,
     * which makes onClick ignore that click.
     */
    @Override
    public boolean onLongClick(View view) {
        showLinkMenu(view);
        return false;
    }

    /**
     * Builds the popup from getMenuItems, one TextView per item, and shows it over the pressed
     * view. Nothing shows while the message's upload state is 2 or the item list is empty.
     */
    private void showLinkMenu(View view) {
        BaseChatMessage msg = message;
        List<ChatMenuItem> menuList = getMenuItems();
        if (2 == msg.getIsUpload() || menuList == null || menuList.size() <= 0) {
            return;
        }
        PopupWindow popupWindow = new PopupWindow(View.inflate(context, R.layout.gaizao_chat_long_click_menu_container, null));
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                menuShowing = false;
            }
        });
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
        LinearLayout menuContainer = (LinearLayout) popupWindow.getContentView();
        for (int i = 0; i < menuList.size(); i++) {
            ChatMenuItem menuItem = menuList.get(i);
            TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.gaizao_chat_long_click_menu, null);
            tv.setText(menuItem.getLabel());
            tv.setOnClickListener(menuClickListener);
            // onMenuItemClick reads this tag by position: the menu item, the popup, then the
            // pressed view's Link.
            tv.setTag(new Object[]{menuItem, popupWindow, view.getTag()});
            // The last entry drops its compound drawables and gets right-hand padding as well as
            // left.
            if (i == menuList.size() - 1) {
                tv.setCompoundDrawables(null, null, null, null);
                tv.setPadding(DensityUtils.dip2px(context, 10.0f), 0, DensityUtils.dip2px(context, 10.0f), 0);
            } else {
                tv.setPadding(DensityUtils.dip2px(context, 10.0f), 0, 0, 0);
            }
            menuContainer.addView(tv);
        }
        int headViewHeight = getResources().getDimensionPixelSize(R.dimen.pahead_view_height);
        // Measuring with unspecified specs (0, 0) gives the menu's natural size, which is needed
        // for positioning before it is shown.
        menuContainer.measure(0, 0);
        int popViewHeight = menuContainer.getMeasuredHeight();
        int popViewWidth = menuContainer.getMeasuredWidth();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // x centres the popup over the view and y puts it directly above. Example: with the view
        // top at 300, header height 150 and popup height 120, the margin 30 is above 0, so it
        // opens above at y = 180. With the top at 250 the margin is -20, so it opens below the
        // view instead.
        int x = location[0] + (view.getWidth() - popViewWidth) / 2;
        int y = location[1] - popViewHeight;
        // 上方空间不足时，菜单显示在下方
        if ((location[1] - headViewHeight - popViewHeight) <= 0) {
            menuContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.chat_long_press_up_bg));
            y = location[1] + view.getHeight();
        } else {
            menuContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.chat_long_press_down_bg));
        }
        // menuShowing is set only if showAtLocation succeeds; on failure the exception is printed
        // and the flag stays false.
        try {
            popupWindow.showAtLocation(view, Gravity.TOP, x, y);
            menuShowing = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the popup, then copies the pressed Link's title, album, URL and description into a
     * ChatMessageForwardSlink. That object is passed to the item's click along with the fragment.
     */
    private void onMenuItemClick(View clickView) {
        Object[] obArrary = (Object[]) clickView.getTag();
        ChatMenuItem menu = (ChatMenuItem) obArrary[0];
        PopupWindow popupWindow = (PopupWindow) obArrary[1];
        popupWindow.dismiss();
        Link link = (Link) obArrary[2];
        ChatMessageForwardSlink chatMessageForwardSlink = new ChatMessageForwardSlink();
        chatMessageForwardSlink.setTitle(link.getTitle());
        chatMessageForwardSlink.setAlbum(link.getAlbum());
        chatMessageForwardSlink.setUrl(link.getUrl());
        chatMessageForwardSlink.setDesc(link.getDesc());
        menu.click(chatMessageForwardSlink, fragment);
    }

    /**
     * Deletes the whole message bound to this view, not the uiMessage argument, then refreshes the
     * conversation entry with the peer's latest remaining packet id.
     */
    class DeleteMenuItem extends ChatMenuItem {
        @Override
        public String getLabel() {
            return PMDataManager.getInstance().getContext().getResources().getString(R.string.delete);
        }

        @Override
        public void click(BaseChatMessage uiMessage, AbstractChatFragment fragment) {
            BaseChatMessage message = ChatMessageItemLinkView.this.message;
            if (fragment != null && message != null) {
                String toJid;
                // Protocol 0 takes the peer from msgTo and any other protocol from msgFrom. The
                // username part of that JID keys the last-packet lookup and the conversation
                // update.
                if (message.getMsgProto() == 0) {
                    toJid = message.getMsgTo();
                } else {
                    toJid = message.getMsgFrom();
                }

                String username = JidManipulator.Factory.create().getUsername(toJid);
                fragment.getChatSession().deleteMessage(toJid, message);
                String lastPacketId = PMChatBaseManager.getInstace().getLastPacketId(username);
                PMConversationManager.getInstance().updateConversation(username, lastPacketId);

            }
        }

    }
}
