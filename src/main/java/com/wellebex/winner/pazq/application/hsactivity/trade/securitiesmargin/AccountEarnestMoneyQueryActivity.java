/*
 * Shows a credit account's margin query as a list. onWellebexCreate sets function id 705, the
 * detail layout and extra text, then runs the base initialisation. refreshView sends a
 * TradeQueryResult built with 112 and 705 and money_type "0", with the reply delivered to
 * networkCallback. handleQueryData turns the returned bytes into a list adapter, or clears the
 * list and shows emptyMessage when no rows come back.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import android.os.Bundle;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.adapter.TradeListAdapter;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.TradeAdapterFactory;

/**
 * 信用账户保证金查询
 */
public class AccountEarnestMoneyQueryActivity extends TradeAbstractListActivity {

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        // These fields are assigned before the superclass call, so they are already in place while
        // the base initialisation runs.
        queryFunctionId = 705;
        setContentView(R.layout.winner_detail_activity);
        extraText = "1-21-9-5-7";
        super.onWellebexCreate(savedInstanceState);
    }

    @Override
    protected boolean refreshView() {
        showProgressDialog();
        TradeQueryResult ret = new TradeQueryResult(112, 705);
        // Integer.toString(0) yields "0", the same money_type value CreditAllStocksActivity writes
        // as a literal.
        String param = Integer.toString(0);
        ret.setInfoByParam("money_type", param);
        TradeRequestSender.sendRequest(ret, networkCallback, true, "02");
        return true;
    }

    @Override
    protected void handleQueryData(byte[] result, int funcID) {
        final TradeQueryResult tempTradeQueryResult = new TradeQueryResult(result);
        tempTradeQueryResult.setFunctionId(funcID);
        if (tempTradeQueryResult != null && tempTradeQueryResult.getAnsDataObj() != null) {
            int count = tempTradeQueryResult.getRowCount();
            // A row count of zero or less removes any previous adapter so old rows are not left on
            // screen, then shows emptyMessage.
            if (count <= 0) {
                setListAdapter(null);
                showToast(emptyMessage);
            } else {
                // Sets the result's index to 1 before the adapter factory reads it;
                // CreditLimitActivity uses 0 here instead.
                tempTradeQueryResult.setIndex(1);
                TradeListAdapter adapter = TradeAdapterFactory.createAdapter(getApplicationContext(), tempTradeQueryResult);
                setListAdapter(adapter);

            }
        }
    }
}
