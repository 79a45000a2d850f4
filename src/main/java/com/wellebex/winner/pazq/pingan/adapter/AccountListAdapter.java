package com.wellebex.winner.pazq.pingan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.SwitchSessionActivity.AccountItem;

import java.util.List;

/**
 * The trade accounts the trade home can switch to: each row is the account's type name and number,
 * marked when the account is logged in.
 */
public class AccountListAdapter extends BaseAdapter {
    private final Context context;
    private final List<AccountItem> accounts;

    public AccountListAdapter(Context context, List<AccountItem> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        return accounts.size();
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
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(accounts.get(position).toString());
        return convertView;
    }
}
