/*
 * Queries credit contracts. Creation sets function id 730, a custom empty-list message and the
 * layout before base initialisation. refreshView shows a progress dialog and lets
 * TradeRequestSender.sendCompactRequest build and send the request. The reply is handled by the
 * inherited list code.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import android.os.Bundle;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;

/**
 * 信用合同查询
 */
public class CreditCompactActivity extends TradeAbstractListActivity {
	// 查询合约
    @Override
    public void onWellebexCreate(Bundle bundle) {
    	queryFunctionId = 730;
    	// Set here so that an empty result tells the user there is no credit contract.
    	emptyMessage = "没有信用合同！";
        setContentView(R.layout.trade_stocklist_activity);
        extraText = "1-21-9-5-2";
        super.onWellebexCreate(bundle);
    }

    @Override
    protected boolean refreshView() {
        showProgressDialog();
        TradeRequestSender.sendCompactRequest(networkCallback);
        return true;
    }
}
