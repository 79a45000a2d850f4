/*
 * Redemption page for a money ETF. It reuses the ShuHuiActivity screen and overrides just two
 * things: a redemption packet built from the inherited shuhuiView, and its own handling of the
 * entrust reply.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.etf;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.protocol.packet.biz.trade.etf.EtfRedemptionPacket;
import com.wellebex.winner.pazq.util.StringUtils;

public class MoneyShuHuiActivity extends ShuHuiActivity {

    @Override
    public BizPacket getPacket() {
        EtfRedemptionPacket packet = new EtfRedemptionPacket();

        packet.setExchangeType(shuhuiView.getExchangeType());
        packet.setStockAccount(shuhuiView.getStockAccount());
        packet.setStockCode(shuhuiView.getCode());
        packet.setAmount(shuhuiView.getAmount());
        return packet;
    }

    @Override
    protected void onEntrustResponse(NetworkEvent event) {
        dismissProgressDialog();

        EtfRedemptionPacket entrustCfmPacket = new EtfRedemptionPacket(event.getMessageBody());
        String info = "";
        // An empty error number or "0" means success, which appends the entrust number when
        // present, re-queries account data and runs onEntrustSuccess. Otherwise the server's error
        // info is shown, or a fixed failure text when that info is empty.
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
        setOkButtonEnabled(true);
    }

}
