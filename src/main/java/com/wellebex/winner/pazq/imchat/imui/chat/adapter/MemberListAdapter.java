/*
 * Lists group members for picking one to mention, grouping rows under a header letter. setMembers
 * copies the given list into the adapter's own list and notifies, so later changes to the caller's
 * list do not affect it. Headers come out right only if the list arrives ordered so that equal
 * letters are adjacent.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.chat.beans.UiMemberContact;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员列表（@ 提醒时选择成员）：按首字母分段，每段第一行显示字母，每行头像和名称。
 */
public class MemberListAdapter extends BaseAdapter {
    private final Context context;
    private final List<UiMemberContact> members = new ArrayList<UiMemberContact>();

    public MemberListAdapter(Context context) {
        this.context = context;
    }

    public void setMembers(List<UiMemberContact> list) {
        members.clear();
        if (list != null) {
            members.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.im_contact_item, parent, false);
        UiMemberContact m = members.get(position);
        String letter = m.getFirstLetter();
        // A header shows when the letter differs from the previous row's. Example: letters A, A, B
        // show headers at positions 0 and 2. A null letter always shows a header, and its text is
        // empty.
        boolean first = position == 0 || letter == null || !letter.equals(members.get(position - 1).getFirstLetter());
        TextView letterView = (TextView) v.findViewById(R.id.contact_letter);
        letterView.setVisibility(first ? View.VISIBLE : View.GONE);
        letterView.setText(letter);
        ((TextView) v.findViewById(R.id.contact_name)).setText(m.getDisplayName());
        v.findViewById(R.id.contact_signature).setVisibility(View.GONE);
        ((ImageView) v.findViewById(R.id.contact_avatar)).setImageResource(R.mipmap.common_contact_avatar_bg);
        return v;
    }
}
