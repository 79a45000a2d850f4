/*
 * Binds the contact-selection list: each row is filled by ContactAdapter.bindContactRow and then
 * gets a check box whose state comes from the row's UiContact and from selectedMap, keyed by user
 * name. Null list or map arguments become empty ones in both the constructor and setData, so
 * neither is null after either call.
 */
package com.wellebex.winner.pazq.imchat.imui.contact.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;
import com.wellebex.winner.pazq.imchat.imui.contact.UiContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择联系人（建群、邀请入群、转发）：通讯录行加勾选框；selectedMap 里的用户名为已选，
 * 不可选的行（自己）勾选框置灰。
 */
public class ContactAdapter2 extends BaseAdapter {

    /** 行视图（存在行的 tag 里），点击行时切换 checkBox */
    public static class ViewHolder {
        public CheckBox checkBox;
    }

    private final BaseActivity activity;
    private List<UiContact> contacts;
    /**
     * Public and read at each bind, so a caller that adds or removes user names must call
     * notifyDataSetChanged to refresh the boxes.
     */
    public HashMap<String, String> selectedMap;

    public ContactAdapter2(BaseActivity activity, List<UiContact> contacts, HashMap<String, String> selectedMap) {
        this.activity = activity;
        this.contacts = contacts == null ? new ArrayList<UiContact>() : contacts;
        this.selectedMap = selectedMap == null ? new HashMap<String, String>() : selectedMap;
    }

    public void setData(List<UiContact> contacts, HashMap<String, String> selectedMap) {
        this.contacts = contacts == null ? new ArrayList<UiContact>() : contacts;
        this.selectedMap = selectedMap == null ? new HashMap<String, String>() : selectedMap;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        if (v == null) {
            // The holder is created only for new rows; recycled rows carry it in their tag, so the
            // check box lookup runs once per view.
            v = LayoutInflater.from(activity).inflate(R.layout.im_contact_select_item, parent, false);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) v.findViewById(R.id.contact_check);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        UiContact c = contacts.get(position);
        ContactAdapter.bindContactRow(v, c, activity);
        boolean fixed = c.isUnselectable();
        holder.checkBox.setEnabled(!fixed);
        // Unselectable rows show checked and disabled whatever selectedMap holds; the others are
        // checked when their user name is a key in the map.
        holder.checkBox.setChecked(fixed || selectedMap.containsKey(c.getFriendsContact().getUserName()));
        return v;
    }
}
