package com.wellebex.winner.pazq.imchat.imui.chat.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pingan.paimkit.module.conversation.bean.ChatConversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 转发时选择的最近会话：头像和名称，顺序由调用方排好。
 */
public class ConversationListAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<ChatConversation> conversations = new ArrayList<ChatConversation>();

    public ConversationListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setConversations(List<ChatConversation> list) {
        List<ChatConversation> copy = list == null ? new ArrayList<ChatConversation>() : new ArrayList<ChatConversation>(list);
        conversations.clear();
        conversations.addAll(copy);
        notifyDataSetChanged();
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
        ConversationAdapter.ConversationHolder holder = ConversationAdapter.ConversationHolder.of(activity, convertView, parent);
        ChatConversation c = conversations.get(position);
        holder.name.setText(c.getmNickname());
        holder.content.setVisibility(View.GONE);
        holder.time.setVisibility(View.GONE);
        holder.unread.setVisibility(View.GONE);
        holder.loadAvatar(activity, c.getmUserHeadImg(), ConversationAdapter.avatarPlaceholder(c.getmConversationType()));
        return holder.itemView;
    }
}
