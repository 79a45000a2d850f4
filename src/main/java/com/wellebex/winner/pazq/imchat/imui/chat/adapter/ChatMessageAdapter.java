package com.wellebex.winner.pazq.imchat.imui.chat.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.chatsession.BaseChatSession;
import com.pingan.paimkit.module.chat.chatsession.GroupChatSession;
import com.pingan.paimkit.module.chat.manager.PMGroupManager;
import com.pingan.paimkit.common.bean.IContact;
import com.wellebex.winner.pazq.imchat.imui.chat.fragment.AbstractChatFragment;
import com.wellebex.winner.pazq.imchat.imui.chat.views.itemviews.ChatMessageItemAudioView;
import com.wellebex.winner.pazq.imchat.imui.chat.views.itemviews.ChatMessageItemExpressionView;
import com.wellebex.winner.pazq.imchat.imui.chat.views.itemviews.ChatMessageItemForwardSlinkView;
import com.wellebex.winner.pazq.imchat.imui.chat.views.itemviews.ChatMessageItemHyperLinkView;
import com.wellebex.winner.pazq.imchat.imui.chat.views.itemviews.ChatMessageItemImageView;
import com.wellebex.winner.pazq.imchat.imui.chat.views.itemviews.ChatMessageItemLinkView;
import com.wellebex.winner.pazq.imchat.imui.chat.views.itemviews.ChatMessageItemLocationView;
import com.wellebex.winner.pazq.imchat.imui.chat.views.itemviews.ChatMessageItemNoticeView;
import com.wellebex.winner.pazq.imchat.imui.chat.views.itemviews.ChatMessageItemSlinkView;
import com.wellebex.winner.pazq.imchat.imui.chat.views.itemviews.ChatMessageItemTemplateView;
import com.wellebex.winner.pazq.imchat.imui.chat.views.itemviews.ChatMessageItemTextView;
import com.wellebex.winner.pazq.imchat.imui.chat.views.itemviews.ChatMessageItemUnKown;
import com.wellebex.winner.pazq.imchat.imui.chat.views.itemviews.ChatMessageItemVcardView;
import com.wellebex.winner.pazq.imchat.imui.chat.views.itemviews.ChatMessageItemVideoView;
import com.wellebex.winner.pazq.imchat.imui.chat.views.itemviews.ChatMessageItemView;
import com.wellebex.winner.pazq.imchat.imui.chat.views.itemviews.ChatMessageItemWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息列表：按消息内容类型选条目视图，群聊中可显示成员昵称，并在第一条未读消息上显示未读提示。
 */
public class ChatMessageAdapter extends BaseAdapter {
    /** 内容类型，依次对应条目视图类型 0..n */
    private static final int[] CONTENT_TYPES = {0, 1, 2, 3, 4, 5, 6, 7, 9, 10, 12, 13, 14, -1};

    private final Activity activity;
    private final AbstractChatFragment fragment;
    private final BaseChatSession chatSession;
    private final List<BaseChatMessage> messages = new ArrayList<BaseChatMessage>();
    private boolean showNickName;
    private int unreadMessageId = -1;

    public ChatMessageAdapter(Activity activity, AbstractChatFragment fragment, BaseChatSession chatSession) {
        this.activity = activity;
        this.fragment = fragment;
        this.chatSession = chatSession;
        this.showNickName = chatSession instanceof GroupChatSession;
    }

    public void setMessageList(List<BaseChatMessage> list) {
        messages.clear();
        if (list != null) {
            messages.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setShowNickName(boolean show) {
        showNickName = show;
        notifyDataSetChanged();
    }

    /** 该 id 的消息上显示“以下为新消息” */
    public void setUnreadMessageId(int id) {
        unreadMessageId = id;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < messages.size() ? messages.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return CONTENT_TYPES.length + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int type = messages.get(position).getMsgContentType();
        for (int i = 0; i < CONTENT_TYPES.length; i++) {
            if (CONTENT_TYPES[i] == type) {
                return i;
            }
        }
        return CONTENT_TYPES.length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseChatMessage message = messages.get(position);
        ChatMessageItemView itemView = convertView instanceof ChatMessageItemView ? (ChatMessageItemView) convertView
                : createItemView(message.getMsgContentType());
        itemView.bindData(message, nickname(message), imagePath(message), message.get_Id() == unreadMessageId);
        return itemView;
    }

    private ChatMessageItemView createItemView(int contentType) {
        switch (contentType) {
            case 0:
                return new ChatMessageItemTextView(activity, fragment);
            case 1:
                return new ChatMessageItemImageView(activity, fragment);
            case 2:
                return new ChatMessageItemAudioView(activity, fragment);
            case 3:
                return new ChatMessageItemVideoView(activity, fragment);
            case 4:
                return new ChatMessageItemLocationView(activity, fragment);
            case 5:
                return new ChatMessageItemVcardView(activity, fragment);
            case 6:
                return new ChatMessageItemExpressionView(activity, fragment);
            case 7:
                return new ChatMessageItemLinkView(activity, fragment);
            case 9:
                return new ChatMessageItemHyperLinkView(activity, fragment);
            case 10:
                return new ChatMessageItemWebView(activity, fragment);
            case 12:
                return new ChatMessageItemTemplateView(activity, fragment);
            case 13:
                return new ChatMessageItemSlinkView(activity, fragment);
            case 14:
                return new ChatMessageItemForwardSlinkView(activity, fragment);
            case -1:
                return new ChatMessageItemNoticeView(activity, fragment);
            default:
                return new ChatMessageItemUnKown(activity, fragment);
        }
    }

    /** 群聊里收到的消息显示发送成员的群昵称，其它情况不显示 */
    private String nickname(BaseChatMessage message) {
        if (!showNickName || !message.isReceiveMessage() || !(chatSession instanceof GroupChatSession)) {
            return null;
        }
        String member = JidManipulator.Factory.create().getUsername(message.getMsgMemberId());
        String nick = PMGroupManager.getInstance().getMemberNickName(chatSession.getUserName(), member);
        return nick == null ? member : nick;
    }

    private String imagePath(BaseChatMessage message) {
        if (!message.isReceiveMessage()) {
            IContact me = PMDataManager.getInstance().getUserInformation();
            return me == null ? null : me.getImagePath();
        }
        if (chatSession instanceof GroupChatSession) {
            String member = JidManipulator.Factory.create().getUsername(message.getMsgMemberId());
            GroupMemberContact contact = PMGroupManager.getInstance().getGroupMemberContact(chatSession.getUserName(), member);
            return contact == null ? null : contact.getImagePath();
        }
        IContact contact = chatSession.getContact(chatSession.getUserName());
        return contact == null ? null : contact.getImagePath();
    }
}
