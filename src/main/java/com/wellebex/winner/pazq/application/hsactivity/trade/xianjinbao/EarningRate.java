/*
 * Shows a list of recent earnings for money-fund products of type "m": on creation it sends one
 * query with function id 7413, asking for 10 rows. The reply goes to the inherited
 * networkCallback, and the TradeListActivity base renders it as SixInfoViewIncome rows.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.xianjinbao;

import android.os.Bundle;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.SixInfoViewIncome;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.TradeListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

public class EarningRate extends TradeListActivity<SixInfoViewIncome> {
    public static final int FUNCTIONID = 7413;

    @Override
    public void onWellebexCreate(Bundle bundle) {
        // The layout is set before super.onWellebexCreate so the base list activity can find its
        // views in it.
        setContentView(R.layout.trade_list_six_info_activity);
        super.onWellebexCreate(bundle);
        // This is set after super.onWellebexCreate, so the base class only sees 7413 from here on.
        this.queryFunctionId = 7413;
        loadRecentEarnings();
    }


    private void loadRecentEarnings(){
        showProgressDialog();
        // The packet is built with 103 and FUNCTIONID, so the request and queryFunctionId carry
        // the same id.
        TradeQueryResult packet = new TradeQueryResult(103,FUNCTIONID);
        packet.setInfoByParam("ofund_type", "m");
        packet.setInfoByParam("request_num","10");

        // Unlike the other list screens here, this call passes an extra "01" argument to
        // sendRequest.
        TradeRequestSender.sendRequest(packet, networkCallback, true, "01");
    }

}
