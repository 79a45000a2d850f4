/*
 * Withdraws a pending entrust chosen from a table page and reports the outcome as a toast.
 * onCreatePacket supplies the entrust query that fills the table. onSubmit reads the chosen row's
 * serial number and initial date and sends them in a withdraw packet, with the reply going to this
 * business's handler. handleOtherEvent then picks out replies whose function id is 28369, the same
 * value getWithdrawFunctionId returns, and turns their error number into a message.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.cultural;

import android.text.TextUtils;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.model.packet.trade.ResponseParser;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.business.packet.trade.bank.EntrustQueryPacket;
import com.wellebex.sdk.protocol.packet.biz.trade.gold.EntrustWithdrawPacket;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.WithdrawListener;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeTablePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.OptionAdapter;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

public class GoldTransApplyWithdraw extends AbstractTradeBusiness implements WithdrawListener {
    public GoldTransApplyWithdraw(AbstractTradePage tradeActivity) {
        super(tradeActivity);
    }

    @Override
    public BizPacket onCreatePacket() {
        return new EntrustQueryPacket();
    }

    @Override
    public OptionAdapter onCreateOptionAdapter() {
        return null;
    }

    @Override
    public String getWithdrawConfirmMsg() {
        return null;
    }

    @Override
    public int getWithdrawFunctionId() {
        return 28369;
    }

    @Override
    public void onSubmit(int itemIndex) {
        // The cast needs the trade page to be a WinnerTradeTablePage, and itemIndex picks a row of
        // its data set, so it must name a row the table holds.
        TradeQueryResult result = ((WinnerTradeTablePage)getTradePage()).getDataSet(itemIndex);
        String entrustSerialNo = result.getInfoByParam("serial_no");
        String date = result.getInfoByParam("init_date");
        EntrustWithdrawPacket packet = new EntrustWithdrawPacket();
        packet.setSerialNo(entrustSerialNo);
        packet.setInitDate(date);
        TradeRequestSender.sendWithdraw(packet, getHandler());
    }

    @Override
    public void handleOtherEvent(NetworkEvent event) {
        // Replies with any other function id are ignored here.
        if (28369 == event.getFunctionId()) {
            ResponseParser responsePacket = new ResponseParser(event.getMessageBody());
            String info = null;
            // A missing or empty error number counts as success, as does "0". Any other number
            // shows the server's error info, or a fixed failure text when that info is empty.
            if(StringUtils.isEmpty(responsePacket.getErrorNo())
                    || responsePacket.getErrorNo().equals("0")){
                info = "撤单委托成功！";
            }else{
                info = responsePacket.getErrorInfo();
                if(TextUtils.isEmpty(info)){
                    info = "撤单失败.";
                }
            }
            StringUtils.showToast(getContext(), info);
        }
    }
}
