/*
 * Button row that colors text with getDirection(…, 0) and shows its button only for rows that can
 * be cancelled and have a non-zero entrust amount.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.util.StringUtils;

public class SixInfoButtonViewBsNameForETF extends SixTradeButtonView {
    public SixInfoButtonViewBsNameForETF(Context context) {
        super(context);
    }

    @Override
    protected void onBindQuery(TradeQueryResult tradeQuery) {
        super.onBindQuery(tradeQuery);
        textColor = getDirection(tradeQuery, 0);
    }

    @Override
    protected boolean canShowButton(BizPacket tablePacket) {
        //撤单标志为0或委托数量为0时，不显示撤单
        int cancelflag = Integer.valueOf(tablePacket.getInfoByParam("cancel_flag"));
        if (cancelflag != 0) {
            float curAmount = Float.valueOf(tablePacket.getInfoByParam("entrust_amount"));

            return !StringUtils.isZero(curAmount);
        }
        return false;
    }

}
