package com.wellebex.winner.pazq.application.hsactivity.trade.etf;

import android.os.Bundle;

import com.wellebex.sdk.api.packet.trade.business.etf.EtfCodeInfoQuery;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.TradePagingListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * ETF - Code State
 */
public class CodeStateActivity extends TradePagingListActivity {
    /**
     * Function id for the ETF code info query, copied into functionId on create.
     */
    public static final int FUNCTIONID = 6304;

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        setContentView(R.layout.trade_stocklist_activity);
        super.onWellebexCreate(savedInstanceState);
        // functionId is set only after super.onWellebexCreate returns, so it is not yet set while
        // the base create step runs.
        queryFunctionId = FUNCTIONID;
    }

    @Override
    protected boolean refreshView() {
        showProgressDialog();
        EtfCodeInfoQuery etfCodeInfoQuery = new EtfCodeInfoQuery();
        addPagingParams(etfCodeInfoQuery);
        TradeRequestSender.sendRequest(etfCodeInfoQuery,networkCallback,true);

        return super.refreshView();
    }

}
