/*
 * Binds each Account into a row of the account-switch list, with the number masked by ShareHelper.
 */
package com.wellebex.winner.pazq.ui.trade.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.data.model.Account;
import com.wellebex.winner.pazq.ui.common.adapter.ItemListAdapter;

import java.util.List;

/**
 * 账户切换列表：账号（遮盖中间几位）、账户类型、是否已登录，当前账号标出。
 */
public class AccountAdapter extends ItemListAdapter<Account> {

    public AccountAdapter(Context context, List<Account> accounts) {
        super(context, accounts, R.layout.trade_account_item);
    }

    /**
     * The position must be within the list; there is no bounds check here.
     */
    public Account getAccount(int position) {
        return items.get(position);
    }

    @Override
    protected void bind(View convertView, Account account, int position) {
        ((TextView) convertView.findViewById(R.id.trade_account_item_account)).setText(
                ShareHelper.maskAccount(account.getAccount()));
        ((TextView) convertView.findViewById(R.id.trade_account_item_type)).setText(
                account.getTradeType() == 3 ? R.string.trade_account_type_margin : R.string.trade_account_type_stock);
        TextView state = (TextView) convertView.findViewById(R.id.trade_account_item_state);
        // The current-account label wins over the login state, so only other accounts show logged
        // in or not.
        if (account.getAccount().equals(AccountUtil.getCurrentAccount())) {
            state.setText(R.string.trade_account_current);
        } else {
            state.setText(account.isLogin() ? R.string.trade_account_logged_in : R.string.trade_account_not_logged_in);
        }
    }
}
