/*
 * Lists the user's fund accounts with query function 7414, with emptyMessage set for an empty
 * result.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.fund;

import android.os.Bundle;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 基金账户 funcid:7414
 */
public class FundUsersActivity extends TradeAbstractListActivity {

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        setContentView(R.layout.trade_stocklist_activity);
        emptyMessage = "您没有基金账户！";
        queryFunctionId = 7414;
        // The function id and empty message are set before the base setup runs, and extraText
        // after it.
        super.onWellebexCreate(savedInstanceState);
        extraText = "1-21-5-10";

    }

    @Override
    protected boolean refreshView() {
        showProgressDialog();
        TradeRequestSender.queryFundAccounts(
                networkCallback);
        return true;
    }

}
