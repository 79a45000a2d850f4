package com.wellebex.winner.pazq.pingan.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.SwitchSessionActivity.AccountItem;
import com.wellebex.winner.pazq.ui.common.adapter.ItemListAdapter;

import java.util.List;

/**
 * The trade accounts the trade home can switch to: each row is the account's type name and number,
 * marked when the account is logged in.
 */
public class AccountListAdapter extends ItemListAdapter<AccountItem> {
    public AccountListAdapter(Context context, List<AccountItem> accounts) {
        super(context, accounts, android.R.layout.simple_list_item_1);
    }

    @Override
    protected void bind(View convertView, AccountItem account, int position) {
        ((TextView) convertView).setText(account.toString());
    }
}
