/*
 * Order form that submits a ConventionReferRequest for a contract picked from the page's list. The
 * list is filled from a ConventionContractQuery. Picking a row fills the code and amount fields
 * from that row's cashcompact_id and compact_balance. doSubmit sends those two values through
 * messageHandler, and handleEvent alerts the outcome for replies with function id 9015.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.refinance.convention;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.core.biz.packet.trade.refinance.ConventionContractQuery;
import com.wellebex.sdk.core.biz.packet.trade.refinance.ConventionReferRequest;
import com.wellebex.sdk.core.comm.event.ResponseEvent;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeEntrustPage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.ConventionReferEntrustView;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

public class ConventionReferActivity extends WinnerTradeEntrustPage {

    @Override
    protected TradeEntrustMainView createEntrustMainView() {
        return new ConventionReferEntrustView(this);
    }

    @Override
    protected BizPacket createListPacket() {
        return new ConventionContractQuery();
    }

    @Override
    protected void setCodeValue(String code) {
        setValue(EntrustField.code, getListTradeQuery().getInfoByParam("cashcompact_id"));
        setValue(EntrustField.amount, getListTradeQuery().getInfoByParam("compact_balance"));
    }

    @Override
    protected String getConfirmMsg() {
        return "确认进行委托？";
    }

    @Override
    protected void doSubmit() {
        // Only the contract id and amount are sent; no term, type or dates are sent.
        ConventionReferRequest rCR = new ConventionReferRequest();
        rCR.setCompactId(this.getValue(EntrustField.code));
        rCR.setAmount(this.getValue(EntrustField.amount));
        TradeRequestSender.sendRequest(rCR, messageHandler);
    }

    @Override
    protected void handleEvent(com.wellebex.sdk.common.net.event.NetworkEvent event) {
        super.handleEvent(event);
        if (event.getFunctionId() == 9015) { // 委托返回
            ConventionReferRequest rCR = new ConventionReferRequest(event.getMessageBody());
            // An empty or "0" error number counts as success and shows the serial number. Any
            // other value, such as "-1", shows the error info.
            if (!StringUtils.isEmpty((CharSequence) rCR.getErrorNo()) && !"0".equals(rCR.getErrorNo())) {
                StringUtils.showAlert(this, "委托失败。" + rCR.getErrorInfo());
            } else {
                StringUtils.showAlert(this, "委托成功，申请编号：" + rCR.getSerialNo());
            }
        }
    }

}
