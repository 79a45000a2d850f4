/*
 * Cash subscription page for an ETF: it builds a cash purchase packet from the values in its
 * entrust view and turns the server's reply into a dialog. The packet carries the business type
 * that ETFMainActivity looks up from the opened menu entry's activity id. A successful reply
 * re-queries account data before onEntrustSuccess runs.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.etf;

import android.os.Bundle;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.protocol.packet.biz.trade.etf.EtfCashPurchasePacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeETFxianjinrengouView;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * ETF - Crash 现金认购
 */
public class CrashRengouActivity extends ETFMainActivity {
    TradeETFxianjinrengouView cashRengouView;

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        setContentView(R.layout.trade_stock_xianjinrengou_activity);
        super.onWellebexCreate(savedInstanceState);

        // The price editor is switched off and labelled for cash subscription, since getPacket
        // sends an amount and no price.
        priceInputTip = "现金认购";
        priceEditorEnabledFlag = false;
        // The cast needs entrustView to be a TradeETFxianjinrengouView, so it must come after
        // super.onWellebexCreate.
        cashRengouView = (TradeETFxianjinrengouView) entrustView;
    }

    @Override
    public BizPacket getPacket() {
        EtfCashPurchasePacket packet = new EtfCashPurchasePacket();
        packet.setExchangeType(cashRengouView.getExchangeType());
        packet.setStockAccount(cashRengouView.getStockAccount());
        packet.setStockCode(cashRengouView.getCode());
        packet.setBusinessType(getBusinessType());
        packet.setAmount(cashRengouView.getAmount());
        return packet;
    }

    @Override
    protected void onEntrustResponse(NetworkEvent event) {
        dismissProgressDialog();
        EtfCashPurchasePacket entrustCfmPacket = new EtfCashPurchasePacket(event.getMessageBody());
        String info = "";
        // Only a non-empty error number other than "0" is a failure. Otherwise the reply counts as
        // success, and the entrust number is appended to the message when the reply has one.
        if (!StringUtils.isEmpty(entrustCfmPacket.getErrorNo())
                && !"0".equals(entrustCfmPacket.getErrorNo())) {
            if (!StringUtils.isEmpty(entrustCfmPacket.getErrorInfo())) {
                info = entrustCfmPacket.getErrorInfo();
            } else {
                info = "委托失败！";
            }

        } else {
            info = "委托提交成功！";

            if (!StringUtils.isEmpty(getEntrustContractNo(event))) {
                info += " 委托号：" + getEntrustContractNo(event);
            }
            refreshData();
            onEntrustSuccess();
        }
        showInfoDialog(info);
        // The OK button is re-enabled on both paths so the user can submit again.
        setOkButtonEnabled(true);
    }


}
