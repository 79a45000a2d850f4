/*
 * ETF subscription page that submits a plain entrust confirm packet filled from its entrust view,
 * with direction "1", flag "N" and type "0" fixed in code.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.etf;

import android.os.Bundle;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.data.packet.trade.stock.EntrustConfirmPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeETFrengouView;

/**
 * ETF - 认购
 */
public class RenGouActivity extends ETFMainActivity {
    TradeETFrengouView rengouView;

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        setContentView(R.layout.trade_stock_rengou_activity);
        super.onWellebexCreate(savedInstanceState);

        priceInputTip = "认购";
        priceEditorEnabledFlag = false;
        // The cast needs entrustView to be a TradeETFrengouView, so it must follow the base create
        // step.
        rengouView = (TradeETFrengouView) entrustView;
    }

    @Override
    public BizPacket getPacket() {
        EntrustConfirmPacket packet = new EntrustConfirmPacket();
        packet.setExchangeType(rengouView.getExchangeType());
        packet.setStockCode(rengouView.getCode());
        packet.setStockAccount(rengouView.getStockAccount());
        packet.setAmount(rengouView.getAmount());
        packet.setPrice(rengouView.getPrice());
        packet.setEntrustDirection("1");
        packet.setEntrustFlag(getEntrustFlag());
        packet.setEntrustType("0");

        return packet;
    }

    /**
     * Always returns "N"; the flag is not taken from any input.
     */
    private String getEntrustFlag() {
        return "N";
    }

    @Override
    protected void sendTablePacket(BizPacket packet) {
        // The available balance is re-queried after every send through this method, once the base
        // has sent the packet.
        super.sendTablePacket(packet);
        rengouView.queryEnableBalance();
    }


}
