/*
 * List screen that queries function 307 and refreshes on resume whenever Session.isNeedReq reports
 * it. refreshView picks the subsystem number from the session's trade type and sends the query
 * with networkCallback as the reply handler.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.cultural;

import android.os.Bundle;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.model.Session;

public class DeliveryFlowQueryActivity extends TradeAbstractListActivity {

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        queryFunctionId = 307;
        setContentView(com.wellebex.winner.pazq.R.layout.trade_stocklist_activity);
        super.onWellebexCreate(savedInstanceState);
        extraText = "1-21-41";
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Session.isNeedReq()) {
            refreshView();
        }
    }

    @Override
    protected boolean refreshView() {
        showProgressDialog();
        // The subsystem is 103 by default, including when there is no session; trade type 3
        // selects 112 and trade type 2 selects 111.
        int subsys_no = 103;
        int trade_type = 1;
        Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
        if (session != null) {
            trade_type = session.getTradeType().getTypeValue();
        }
        if (trade_type == 3) {
            subsys_no = 112;
        } else if (trade_type == 2) {
            subsys_no = 111;
        }

        TradeQueryResult query = new TradeQueryResult(subsys_no, 307);
        // The query is sent on every call, and the method always returns true.
        TradeRequestSender.sendRequest(query,networkCallback, true);

        return true;
    }

}
