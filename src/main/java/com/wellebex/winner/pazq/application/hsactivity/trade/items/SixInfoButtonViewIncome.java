/*
 * Button row whose text color comes from getDirection with argument 1 after the parent binds it.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

public class SixInfoButtonViewIncome extends SixTradeButtonView {
    public SixInfoButtonViewIncome(Context context) {
        super(context);
    }

    @Override
    protected void onBindQuery(TradeQueryResult tradeQuery) {
        super.onBindQuery(tradeQuery);
        textColor = getDirection(tradeQuery, 1);
    }
}
