/*
 * Lists the day's fund entrusts in a table using query function 7410. It sends the same entrust
 * request as the withdraw screen, but with the flag set to false. The load runs on the first
 * onResume after creation, not in onWellebexCreate.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.fund;

import android.os.Bundle;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.adapter.ListAdapter2;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.SixInfoViewBsName;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 当日委托查询 funcid:7410
 *
 */
public class FundTodayApplyActivity extends TradeAbstractListActivity {
    /**
     * Static, so every instance shares it; onWellebexCreate sets it and the next onResume clears
     * it after one refresh.
     */
    protected static boolean pendingLoad = false;

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        setContentView(R.layout.trade_stocklist_activity);
        queryFunctionId = 7410;
        super.onWellebexCreate(savedInstanceState);
        pendingLoad = true;
        extraText = "1-21-5-7";
    }

    @Override
    protected boolean refreshView() {
        showProgressDialog();
        TradeRequestSender.queryFundEntrusts(networkCallback, false);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingLoad) {
            refreshView();
            pendingLoad = false;
        }
    }

    @Override
    protected void showQueryResult(TradeQueryResult tradeQuery) {
        // The header is built from the result's columns, and SixInfoViewBsName draws each row.
        fillTableHeader(tradeQuery);
        ListAdapter2<SixInfoViewBsName> adapter = new ListAdapter2<SixInfoViewBsName>(getApplicationContext(), SixInfoViewBsName.class);
        adapter.setData(tradeQuery, null);
        setListAdapter(adapter);
    }
}
