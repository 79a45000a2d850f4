/*
 * Places a cash order from an entrust page. The constructor, and each successful order, queries
 * capital. onSubmit sends a CashOrderPacket built from the balance field with operation "1".
 * handleEvent reads the replies: a 28513 reply reports the serial number and refreshes capital and
 * the list, and a 405 reply fills the available balance. The list under the form comes from a
 * CashQuery packet, the same query SZBjhgCashCancelBusiness lists.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.szbjhg;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.business.packet.trade.capital.BankCapitalQuery;
import com.wellebex.sdk.common.biz.packet.trade.bjhg.CashOrderPacket;
import com.wellebex.sdk.common.biz.packet.trade.bjhg.CashQuery;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustBusinessListener;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.EntrustBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeEntrustPage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.sdk.common.net.event.NetworkEvent;

public class SZBjhgCashOrderBusiness extends EntrustBusiness implements EntrustBusinessListener {

    public SZBjhgCashOrderBusiness(WinnerTradeEntrustPage tradeActivity) {
        super(tradeActivity);
        // Capital is queried during construction, before the user enters anything;
        // String.valueOf(0) passes the string "0".
        TradeRequestSender.queryCapital(String.valueOf(0), getHandler());
    }

    @Override
    public android.view.View onCreateEntrustViews() {
        // No extra views are supplied; the form is the CashOrderEntrustView from
        // onCreateEntrustMain.
        return null;
    }

    @Override
    public TradeEntrustMainView onCreateEntrustMain() {
        return new CashOrderEntrustView(getContext());
    }

    @Override
    public BizPacket onListQuery() {
        return new CashQuery();
    }

    @Override
    public String getListParam() {
        return null;
    }

    @Override
    public String getEntrustConfirmMsg() {
        return "确定委托？";
    }

    @Override
    public void onSubmit() {
        CashOrderPacket request = new CashOrderPacket();
        request.setBalance(getEntrustPage().getValue(EntrustField.balance));
        request.setOperation("1");// 1.委托 2.撤单
        TradeRequestSender.sendRequest(request, getHandler());
    }

    @Override
    public void onEntrustViewAction(EntrustViewAction action) {
        // On VIEW_INIT the fund account field is filled from the current session in the
        // application data store, so a current session must exist by then or the chained call
        // fails.
        if (EntrustViewAction.VIEW_INIT == action) {
            // 委托初始化完成 UI显示之前
            getEntrustPage().setValue(EntrustField.fundaccount, PASApplication.getInstance2().getDataStore().getCurrentSession().getFundAccount());
        }

    }

    @Override
    public boolean checkEtcContract() {
        return false;
    }

    @Override
    public void handleEvent(NetworkEvent event) {

        // Success is an empty or "0" error number. After the alert, capital is queried again, then
        // onSubmitEx and listQuery are called on the page. A failure only shows the error info and
        // leaves the form values as they are.
        if (28513 == event.getFunctionId()) {

            CashOrderPacket entrustPacket = new CashOrderPacket(event.getMessageBody());
            if (StringUtils.isEmpty(entrustPacket.getErrorNo())
                    || "0".equals(entrustPacket.getErrorNo())) {
                StringUtils.showAlert(getContext(), "委托成功，流水号：" + entrustPacket.getSerialNo());

                TradeRequestSender.queryCapital(String.valueOf(0), getHandler());
                getEntrustPage().onSubmitEx();
                getEntrustPage().listQuery();

            } else {
                StringUtils.showAlert(getContext(), "委托失败。" + entrustPacket.getErrorInfo());
            }

        } else if (405 == event.getFunctionId()) {
            // A 405 event is read as a bank capital query, and its available funds go into
            // enable_balance; this is the only place the business sets that field.
            BankCapitalQuery capitalQuery = new BankCapitalQuery(event.getMessageBody());
            getEntrustPage().setValue(EntrustField.enable_balance, capitalQuery.getAvailableFunds());
        }
    }
}
