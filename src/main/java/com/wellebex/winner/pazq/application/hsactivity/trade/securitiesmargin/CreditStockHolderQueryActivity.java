/*
 * Queries shareholder information. Creation sets the layout and extra text, runs the base
 * initialisation, and only then sets function id 407. refreshView shows progress and sends a
 * StockHolderQuery with no parameters set and the flag true. The reply is handled by the inherited
 * list code.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import android.os.Bundle;

import com.wellebex.sdk.common.packet.biz.margin.StockHolderQuery;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 股东资料查询
 */
public class CreditStockHolderQueryActivity extends TradeAbstractListActivity {

    @Override
    public void onWellebexCreate(Bundle bundle) {
        setContentView(R.layout.trade_stocklist_activity);
        extraText = "1-21-9-5-12";
        super.onWellebexCreate(bundle);
        // The id is assigned after the superclass call, so it is not yet 407 while the base
        // initialisation runs.
        queryFunctionId = 407;
    }

    @Override
    protected boolean refreshView() {
        showProgressDialog();
        // No fields are set on the packet, so the request carries only what StockHolderQuery sets
        // by default.
        StockHolderQuery packet = new StockHolderQuery();
        TradeRequestSender.sendRequest(packet, networkCallback, true);
        return true;
    }
}
