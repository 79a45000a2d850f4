/*
 * Queries records between a start date and an end date typed into the date fields, sending one
 * request with the session's subsystem number and function id. The function id is 414, or 13011
 * when otc_trade is set. The reply is handled by the date-query base class.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stock;

import android.os.Bundle;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.request.TradeRequestSender;

public class STZhongQianQueryActivity extends TradeWithDateActivity {
    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        emptyMessage = "没有中签记录！";
        setContentView(R.layout.trade_stock_zhongqian_activity);
        super.onWellebexCreate(savedInstanceState);
        queryFunctionId = 414;
        if (PASApplication.getInstance2().getConfigManager().getBoolean("otc_trade"))
            queryFunctionId = 13011;
        extraText = "1-21-4-14";
    }

    @Override
    protected boolean loadSearchData() {
        showProgressDialog();
        String startDate = startDateEdit.getText().toString();
        String endDate = endDateEdit.getText().toString();
        // Subsystem 103 is the default. Trade type 3 maps to 112 and type 2 maps to 111, so with
        // no session, type 1 gives 103.
        int subSysNo = 103;
        int mTradeType = 1;
        if(PASApplication.getInstance2().getDataStore().getCurrentSession()!=null)
        {
        	mTradeType=PASApplication.getInstance2().getDataStore().getCurrentSession().getTradeType().getTypeValue();
        }
        if(mTradeType == 3) {
        	subSysNo = 112;
        } else if(mTradeType == 2) {
        	subSysNo = 111;
        }
        TradeQueryResult tradeQuery = new TradeQueryResult(subSysNo, queryFunctionId);
        // Dates are sent exactly as the fields show them, without parsing or checking.
        tradeQuery.setInfoByParam("start_date", startDate);
        tradeQuery.setInfoByParam("end_date", endDate);
        TradeRequestSender.sendRequest(tradeQuery, networkCallback, true);
        return true;
    }
}
