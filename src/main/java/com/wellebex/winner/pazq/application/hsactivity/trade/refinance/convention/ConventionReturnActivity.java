/*
 * Order form for returning a convention contract (合约归还) picked from the page's list, which is
 * filled from a ConventionContractQuery. Selecting a row copies its compact_id and compact_balance
 * into the code and amount fields. doSubmit sends a ConventionReturnRequest with those two values.
 * handleEvent alerts success or failure for replies with function id 9016.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.refinance.convention;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.core.biz.packet.trade.refinance.ConventionContractQuery;
import com.wellebex.sdk.core.biz.packet.trade.refinance.ConventionReturnRequest;
import com.wellebex.sdk.core.comm.event.ResponseEvent;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeEntrustPage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.ConventionReturnEntrustView;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 合约归还
 */
public class ConventionReturnActivity extends WinnerTradeEntrustPage {

    @Override
    protected TradeEntrustMainView createEntrustMainView() {
        return new ConventionReturnEntrustView(this);
    }

    @Override
    protected BizPacket createListPacket() {
        return new ConventionContractQuery();
    }

    @Override
    protected void setCodeValue(String code) {
        setValue(EntrustField.code, getListTradeQuery().getInfoByParam("compact_id"));
        setValue(EntrustField.amount, getListTradeQuery().getInfoByParam("compact_balance"));
    }

    @Override
    protected String getConfirmMsg() {
        return "确认进行委托？";
    }


    @Override
    protected void doSubmit() {
        // The request carries only the contract id and amount. Its reply is matched in handleEvent
        // by function id 9016, not by the 9015 used on the other order pages.
        ConventionReturnRequest refinanceConventionReturn= new ConventionReturnRequest();
        refinanceConventionReturn.setCompactId(this.getValue(EntrustField.code));
        refinanceConventionReturn.setAmount(this.getValue(EntrustField.amount));
        TradeRequestSender.sendRequest(refinanceConventionReturn, messageHandler);
    }

    @Override
    protected void handleEvent(com.wellebex.sdk.common.net.event.NetworkEvent event) {
        super.handleEvent(event);
        if (event.getFunctionId() == 9016) { // 合约归还返回
            ConventionReturnRequest refinanceConventionReturn = new ConventionReturnRequest(event.getMessageBody());
            // The failure branch needs a non-empty error number other than "0". For example, "-1"
            // shows the error info, while "" or "0" shows the serial number.
            if (!StringUtils.isEmpty((CharSequence) refinanceConventionReturn.getErrorNo()) && !"0".equals(refinanceConventionReturn.getErrorNo())) {
                StringUtils.showAlert(this, "委托失败。" + refinanceConventionReturn.getErrorInfo());
            } else {
                StringUtils.showAlert(this, "委托成功，申请编号：" + refinanceConventionReturn.getSerialNo());
            }
        }
    }
}
