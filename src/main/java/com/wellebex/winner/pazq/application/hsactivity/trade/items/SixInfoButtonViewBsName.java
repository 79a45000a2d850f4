/*
 * Button row whose text color is set from getDirection with argument 0, after the parent has bound
 * the row.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

public class SixInfoButtonViewBsName extends SixTradeButtonView {
    public SixInfoButtonViewBsName(Context context) {
        super(context);
    }

    @Override
    protected void onBindQuery(TradeQueryResult tradeQuery) {
        super.onBindQuery(tradeQuery);
        // Runs after the parent's binding, so this value is what textColor holds afterwards.
        textColor = getDirection(tradeQuery, 0);
    }

}
