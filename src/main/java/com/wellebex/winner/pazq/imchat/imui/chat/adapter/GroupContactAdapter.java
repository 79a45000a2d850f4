/*
 * Adapter that lists groups in a ListView, one row per GroupContact showing its nickname and
 * avatar. The list given to the constructor or to setList is held by reference, not copied, and
 * getView reads it by position. setList does not call notifyDataSetChanged, so callers must notify
 * the adapter after swapping or changing the list. Rows reuse the shared contact-item layout with
 * its letter and signature views hidden.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.bitmapfun.entity.LoadImageUrl;
import com.pingan.bitmapfun.util.PAImageFetcher;
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.chat.fragment.GroupChatListFragment;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊列表：群头像和群名称。
 */
public class GroupContactAdapter extends BaseAdapter {
    private final GroupChatListFragment fragment;
    private List<GroupContact> list;

    public GroupContactAdapter(List<GroupContact> groups, GroupChatListFragment fragment) {
        this.fragment = fragment;
        // A null list becomes an empty one, so getCount and getView never need a null check.
        this.list = groups == null ? new ArrayList<GroupContact>() : groups;
    }

    public List<GroupContact> getList() {
        return list;
    }

    public void setList(List<GroupContact> groups) {
        this.list = groups == null ? new ArrayList<GroupContact>() : groups;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.im_contact_item, parent, false);
        GroupContact g = list.get(position);
        // The shared contact row has a section letter and a signature, and group rows use neither.
        // They are hidden on every bind, whether or not convertView was reused.
        v.findViewById(R.id.contact_letter).setVisibility(View.GONE);
        v.findViewById(R.id.contact_signature).setVisibility(View.GONE);
        ((TextView) v.findViewById(R.id.contact_name)).setText(g.getNickname());
        ImageView avatar = (ImageView) v.findViewById(R.id.contact_avatar);
        String url = g.getImagePath();
        // Falls back to the default group image when there is no path, or when the fragment's
        // activity is not a BaseActivity, since the image workspace comes from BaseActivity. A
        // null getActivity() also takes this branch, because instanceof is false for null.
        if (url == null || url.length() == 0 || !(fragment.getActivity() instanceof BaseActivity)) {
            avatar.setImageResource(R.mipmap.common_group_avatar_bg);
        } else {
            PAImageFetcher.getInstance().loadImage(new LoadImageUrl(((BaseActivity) fragment.getActivity()).getWorkspace(), url, 100, 100),
                    avatar, R.mipmap.common_group_avatar_bg);
        }
        return v;
    }
}
