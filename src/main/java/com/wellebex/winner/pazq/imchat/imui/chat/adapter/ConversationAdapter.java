package com.wellebex.winner.pazq.imchat.imui.chat.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.bitmapfun.entity.LoadImageUrl;
import com.pingan.bitmapfun.util.PAImageFetcher;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.conversation.bean.ChatConversation;
import com.pingan.paimkit.module.conversation.manager.PMConversationManager;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.chat.fragment.MessageFragment;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;
import com.wellebex.winner.pazq.imchat.imui.utils.DateFormatManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 会话列表：头像、名称、最后一条消息、时间和未读数；置顶的在前，其余按最后消息时间倒序。
 */
public class ConversationAdapter extends BaseAdapter {
    private final Activity activity;
    private final MessageFragment fragment;
    private final List<ChatConversation> conversations = new ArrayList<ChatConversation>();
    private final DateFormatManager dateFormatter = DateFormatManager.DateFormatFactory.create(DateFormatManager.Model.ChatList);

    public ConversationAdapter(Activity activity, MessageFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public List<ChatConversation> getConversations() {
        return conversations;
    }

    public void setConversations(List<ChatConversation> list) {
        // 调用方可能传回 getConversations() 本身
        List<ChatConversation> copy = list == null ? new ArrayList<ChatConversation>() : new ArrayList<ChatConversation>(list);
        Collections.sort(copy);
        conversations.clear();
        conversations.addAll(copy);
        notifyDataSetChanged();
    }

    /** 从会话库重新读取 */
    public void refreshConversations() {
        setConversations(PMConversationManager.getInstance().getAllConversation());
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < conversations.size() ? conversations.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConversationHolder holder = ConversationHolder.of(activity, convertView, parent);
        ChatConversation c = conversations.get(position);
        holder.name.setText(c.getmNickname());
        BaseChatMessage last = c.getmLastMessage();
        holder.content.setText(last == null ? "" : last.getShowContent());
        holder.time.setText(c.getmLastTime() > 0 ? dateFormatter.formatTime(c.getmLastTime()) : "");
        int unread = c.getmUnreadCount();
        holder.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        holder.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
        holder.itemView.setBackgroundResource(c.getStickTime() > 0 ? R.color.im_conversation_stick_bg : R.color.im_conversation_bg);
        holder.loadAvatar(activity, c.getmUserHeadImg(), avatarPlaceholder(c.getmConversationType()));
        return holder.itemView;
    }

    public static int avatarPlaceholder(String type) {
        if (PMConversationManager.TYPE_ROOM.equals(type)) {
            return R.mipmap.common_group_avatar_bg;
        }
        if (PMConversationManager.TYPE_PUBLIC.equals(type)) {
            return R.mipmap.common_public_avatar_bg;
        }
        return R.mipmap.common_contact_avatar_bg;
    }

    /** 会话条目的视图（转发页的会话列表也用它） */
    public static class ConversationHolder {
        public View itemView;
        public ImageView avatar;
        public TextView name;
        public TextView content;
        public TextView time;
        public TextView unread;

        public static ConversationHolder of(Activity activity, View convertView, ViewGroup parent) {
            if (convertView != null && convertView.getTag() instanceof ConversationHolder) {
                return (ConversationHolder) convertView.getTag();
            }
            ConversationHolder h = new ConversationHolder();
            h.itemView = LayoutInflater.from(activity).inflate(R.layout.im_conversation_item, parent, false);
            h.avatar = (ImageView) h.itemView.findViewById(R.id.conversation_avatar);
            h.name = (TextView) h.itemView.findViewById(R.id.conversation_name);
            h.content = (TextView) h.itemView.findViewById(R.id.conversation_content);
            h.time = (TextView) h.itemView.findViewById(R.id.conversation_time);
            h.unread = (TextView) h.itemView.findViewById(R.id.conversation_unread);
            h.itemView.setTag(h);
            return h;
        }

        public void loadAvatar(Activity activity, String url, int placeholder) {
            if (url == null || url.length() == 0 || !(activity instanceof BaseActivity)) {
                avatar.setImageResource(placeholder);
            } else {
                PAImageFetcher.getInstance().loadImage(new LoadImageUrl(((BaseActivity) activity).getWorkspace(), url, 100, 100),
                        avatar, placeholder);
            }
        }
    }
}
