/*
 * Shows the current stock account and, on tap, opens a popup at the bottom listing all accounts.
 * setStockAccounts builds two parallel lists from a row of exchange codes and a row of accounts:
 * names for the popup adapter and labels for the shown text. Selecting by index or by matching
 * text updates both the adapter highlight and the label. The popup is built on the first click and
 * reused afterwards. Both constructors cast the Context to PABaseActivity, so any other host
 * throws ClassCastException.
 */
package com.wellebex.winner.pazq.ui.trade.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.AccountPopupHelper;
import com.wellebex.winner.pazq.common.util.ExchangeNameUtil;
import com.wellebex.winner.pazq.ui.common.adapter.AccountListAdapter;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.widget.BaseWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * 股东账号选择
 *
 */
public class StockAccountSelectWidget extends BaseWidget implements View.OnClickListener {

    /**
     * 当前股东账号
     */
    private TextView accountText;

    private PABaseActivity activity;

    // account popup
    private AccountListAdapter accountAdapter;
    private PopupWindow switchPopup;

    // accounts
    private List<String> accountNames;
    private List<String> accountLabels;

    public StockAccountSelectWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = (PABaseActivity) context;
        initViews();
    }

    public StockAccountSelectWidget(Context context) {
        super(context);

        this.activity = (PABaseActivity) context;
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.stock_account_select_layout, this);
        findAccountView();

        setOnClickListener(this);
    }

    private void findAccountView() {
        accountText = (TextView) findViewById(R.id.entrust_stock_account);
    }

    /**
     * accounts[0] holds exchange codes and accounts[1] the matching accounts, at least as long as
     * the first row. For exchange name N and account A, the name is "N-A" and the label is "A
     * (N)".
     */
    public void setStockAccounts(CharSequence[][] accounts) {
        accountNames = new ArrayList<>();
        accountLabels = new ArrayList<>();

        // An empty outer array or empty first row gives empty lists, but the adapter is still
        // replaced.
        if (accounts.length > 0 && accounts[0].length > 0) {
            for (int i = 0; i < accounts[0].length; i++) {
                accountNames.add(ExchangeNameUtil.getExchangeName(accounts[0][i])
                        + "-" + accounts[1][i]);
                accountLabels.add(accounts[1][i] + "  ("
                        + ExchangeNameUtil.getExchangeName(accounts[0][i]) + ")"
                );
            }
        }

        // A new adapter is made on every call. The popup built on the first click keeps whichever
        // adapter was current at that time.
        accountAdapter = new AccountListAdapter(activity, accountNames);
    }

    /**
     * Selects the first label that contains account as a substring. No labels, or no match, leaves
     * the selection unchanged. A short value can match a longer account, for example "12" matches
     * "3123  (N)".
     */
    public void setSelectedAccount(String account) {
        if (accountLabels == null || accountLabels.isEmpty()) {
            return;
        }

        for (int i = 0; i < accountLabels.size(); i++) {
            if (accountLabels.get(i).contains(account)) {
                setSelectedAccount(i);
                return;
            }
        }

    }

    /**
     * pos must index into the label list, and setStockAccounts must already have run, since the
     * adapter is used here.
     */
    public void setSelectedAccount(int pos) {
       accountAdapter.setSelectedIndex(pos);
        accountText.setText(accountLabels.get(pos));
    }

    private AdapterView.OnItemClickListener itemClickListener =
            new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            setSelectedAccount(position);
        }
    };

    @Override
    public void onClick(View v) {
        // Built once on the first click; later clicks show the same popup at the bottom again.
        if (switchPopup == null) {
            switchPopup = AccountPopupHelper.createListPopup(activity,
                    activity.getString(R.string.switch_account),
                    accountAdapter,
                    activity.getString(R.string.cancel_switch_account),
                    itemClickListener);
        }

        switchPopup.showAtLocation(this, Gravity.BOTTOM, 0, 0);
    }
}
