/*
 * Shows a list of account strings, one row per string. The row at the selected position is painted
 * in the highlight color, and every other row uses the normal text color. Setting a new selection
 * redraws the whole list, and since the selection starts at -1, no row is highlighted until it is
 * set.
 */
package com.wellebex.winner.pazq.ui.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;

import java.util.List;

/**
 * 账号选择列表（如"上海A-A880001001"），选中的一项标出。
 */
public class AccountListAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> accounts;
    /**
     * -1 matches no position, so nothing is highlighted at first; an index past the end likewise
     * highlights nothing.
     */
    private int selectedIndex = -1;

    public AccountListAdapter(Context context, List<String> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getCount() {
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Reused rows skip inflation, but text and color are set again on each call, so a
            // recycled row never keeps an old highlight.
            convertView = LayoutInflater.from(context).inflate(R.layout.account_list_item, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.account_list_item_text);
        text.setText(accounts.get(position));
        text.setTextColor(context.getResources().getColor(position == selectedIndex ? R.color.c_0073ff : R.color.c_333));
        return convertView;
    }
}
