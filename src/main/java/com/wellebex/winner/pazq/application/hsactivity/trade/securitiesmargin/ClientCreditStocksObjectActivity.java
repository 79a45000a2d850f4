/*
 * Lists a client's credit stock allocation one page at a time. Creation fixes the layout, extra
 * text and function id 727 before the paging base activity starts. Each refresh shows a progress
 * dialog and sends a ClientCreditStockQuery carrying the base class's paging parameters. There is
 * no handleQueryData override, so the reply is handled by the inherited list code.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import android.os.Bundle;

import com.wellebex.sdk.common.packet.biz.margin.ClientCreditStockQuery;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.TradePagingListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 客户信用获配券
 */
public class ClientCreditStocksObjectActivity extends TradePagingListActivity {

    @Override
    public void onWellebexCreate(Bundle bundle) {
        setContentView(R.layout.trade_stocklist_activity);
        extraText = "1-21-9-3-8";
        queryFunctionId = 727;
        super.onWellebexCreate(bundle);
    }

    @Override
    protected boolean refreshView() {
        showProgressDialog();
        ClientCreditStockQuery packet = new ClientCreditStockQuery();
        // addPagingParams copies the base class's paging fields into the packet, so it must run
        // before the send.
        addPagingParams(packet);
        TradeRequestSender.sendRequest(packet, networkCallback, true);
        return true;
    }
}
