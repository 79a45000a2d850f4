/*
 * Subscription page for a money ETF: it builds a subscription packet from the values in its
 * entrust view and reports the reply in a dialog. Unlike the cash subscription page, the packet
 * carries a price and no amount or business type.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.etf;

import android.os.Bundle;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.protocol.packet.biz.trade.etf.EtfSubscriptionPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.ETFMoneyshengouView;
import com.wellebex.winner.pazq.util.StringUtils;

public class MoneyShenGouActivity extends ETFMainActivity {
    ETFMoneyshengouView shenGouView;

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        setContentView(R.layout.trade_stock_money_shengou_activity);
        super.onWellebexCreate(savedInstanceState);

        // The price editor label and its disabled state are set after the base create step, so
        // they override any values that step set.
        priceInputTip = "申购";
        priceEditorEnabledFlag = false;
        // The cast needs entrustView to be an ETFMoneyshengouView, so it must come after
        // super.onWellebexCreate.
        shenGouView = (ETFMoneyshengouView) entrustView;
    }

    @Override
    public BizPacket getPacket() {
        EtfSubscriptionPacket packet = new EtfSubscriptionPacket();
        packet.setExchangeType(shenGouView.getExchangeType());
        packet.setStockAccount(shenGouView.getStockAccount());
        packet.setStockCode(shenGouView.getCode());
        packet.setPrice(shenGouView.getPrice());
        return packet;
    }

    @Override
    protected void onEntrustResponse(NetworkEvent event) {
        dismissProgressDialog();
        EtfSubscriptionPacket entrustCfmPacket = new EtfSubscriptionPacket(event.getMessageBody());
        String info = "";
        // An empty error number or "0" counts as success. On success the entrust number is
        // appended when present, account data is re-queried and onEntrustSuccess runs.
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

        // The button is re-enabled on both paths so another submit is possible.
        setOkButtonEnabled(true);
    }


}
