/*
 * Opens and cancels an agreement of type "701", reusing the parent's account handling and its
 * 28523 success path. Submitting takes two steps. onSubmit asks for the status of agreement type
 * "702" and sets submitPending. When the 28524 reply arrives, doTrade sends the "701" set packet,
 * or, if status is not "0" or "2", a dialog offers to open page "1-21-23-12" with the current
 * account. agreementQuery sends a "701" query whose 28524 reply writes the agreement balance into
 * the amount field. submitPending is what tells these two kinds of reply apart.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.szbjhg;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.core.model.packet.trade.bjhg.BjhgAgreementQuery;
import com.wellebex.sdk.core.model.packet.trade.bjhg.BjhgAgreementSetPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeEntrustPage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.request.TradeRequestSender;

public class SZBjhgAutomaticSignBusiness extends SZBjhgAgreementSignBusiness {

    // 提交时先查询协议状态，应答到达后据此决定是否开通
    private boolean submitPending = false;

    public SZBjhgAutomaticSignBusiness(WinnerTradeEntrustPage contx) {
        super(contx);
        getEntrustPage().setSubmitText("开通");
        getEntrustPage().setSubmitExText("注销");
        // Unlike the parent, this page shows the cancel button.
        getEntrustPage().showSubmitEx();
    }

    @Override
    public BizPacket onListQuery() {
        BjhgAgreementQuery query = new BjhgAgreementQuery();
        query.setAgreementType("701");
        query.setStockAccount(getEntrustPage().getSpinnerValue(
                EntrustField.stockaccount));
        return query;
    }

    @Override
    public String getListParam() {
        return "reserve_balance";
    }

    @Override
    public void onSubmit() {
        // The flag is raised before sending, so the reply is routed to the submit branch in
        // handleEvent.
        submitPending = true;
        BjhgAgreementQuery query = new BjhgAgreementQuery();
        query.setAgreementType("702");
        query.setStockAccount(getEntrustPage().getSpinnerValue(
                EntrustField.stockaccount));
        TradeRequestSender.sendRequest(query, getHandler());
    }

    /**
     * Builds a set packet with action "1" for type "701". The value sent comes from the balance
     * field when the type check box is checked, and from the amount field otherwise. With balance
     * 5000 and amount 3000, checked sends 5000 and unchecked sends 3000.
     */
    private void doTrade() {
        BjhgAgreementSetPacket setAgreement = new BjhgAgreementSetPacket();
        setAgreement.setExchangeType("2");
        setAgreement.setActionType("1");
        setAgreement.setAgreementType("701");
        if (getEntrustPage().getCheckBox(
                EntrustField.type).isChecked()) {
            setAgreement.setBalance(getEntrustPage().getValue(EntrustField.balance));
        } else {
            setAgreement.setBalance(getEntrustPage().getValue(
                    EntrustField.amount));
        }
        setAgreement.setStockAccount(getEntrustPage().getSpinnerValue(
                EntrustField.stockaccount));
        TradeRequestSender.sendRequest(setAgreement, getHandler());

    }

    /**
     * The reset dialog works as in the parent but cancels type "701". VIEW_INIT shows the enable
     * row and loads the "701" details, and does not restore the account from the intent. Every
     * other action, including SPINNER_SELECT, goes to the parent, which refreshes the list and
     * then calls the overriding agreementQuery below.
     */
    @Override
    public void onEntrustViewAction(EntrustViewAction action) {
        if (action == EntrustViewAction.ENTRUST_RESET) {
            new AlertDialog.Builder(getContext())
                    .setTitle("注销")
                    .setMessage("确认注销？")
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    BjhgAgreementSetPacket delAgreement = new BjhgAgreementSetPacket();
                                    delAgreement.setActionType("2");
                                    delAgreement.setAgreementType("701");
                                    delAgreement.setExchangeType("2");
                                    delAgreement.setStockAccount(getEntrustPage()
                                            .getSpinnerValue(
                                                    EntrustField.stockaccount));
                                    TradeRequestSender.sendRequest(delAgreement,
                                            getHandler());
                                }
                            })
                    .setNegativeButton(android.R.string.cancel, null).show();
        } else if (EntrustViewAction.VIEW_INIT == action) {
            getEntrustPage().getLinearLayout(EntrustField.enable_row)
                    .setVisibility(View.VISIBLE);
            agreementQuery();
        } else {
            super.onEntrustViewAction(action);
        }
    }

    @Override
    protected void agreementQuery() {
        // The parent hook runs first; its body is empty in the parent shown.
        super.agreementQuery();
        // 查询协议信息
        BjhgAgreementQuery query = new BjhgAgreementQuery();
        query.setAgreementType("701");// 协议信息查询
        query.setStockAccount(getEntrustPage().getSpinnerValue(
                EntrustField.stockaccount));
        TradeRequestSender.sendRequest(query, getHandler());
    }

    @Override
    public void handleEvent(NetworkEvent event) {
        // The parent runs first, so a 28523 reply still gets its toast and list refresh, and,
        // through the override, a fresh "701" query.
        super.handleEvent(event);
        final String status;
        switch (event.getFunctionId()) {
            case 28524:
                BjhgAgreementQuery packet = new BjhgAgreementQuery(event.getMessageBody());
                // Detail replies write their balance into the amount field; the pre-submit reply
                // leaves the user's amount as entered.
                if (!submitPending) {
                    getEntrustPage().setValue(EntrustField.amount, packet.getAgreementBalance());
                }
                status = packet.getAgreementStatus();
                // The flag is cleared before acting, so any later 28524 reply is treated as a
                // detail reply again. Status "0" or "2" lets the trade go ahead. Any other value,
                // such as "1" or null, shows the dialog instead.
                if (submitPending) {
                    submitPending = false;
                    if ("0".equals(status) || "2".equals(status)) {
                        doTrade();
                    } else {
                        new AlertDialog.Builder(getContext())
                                .setTitle("未签署协议")
                                .setMessage("请先签署相关协议")
                                .setPositiveButton(
                                        "确定",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                // The current account selection is sent under
                                                // "stock_account", the same extra the signing page
                                                // reads at VIEW_INIT.
                                                Intent intent = new Intent();
                                                intent.putExtra(
                                                        "stock_account",
                                                        getEntrustPage()
                                                                .getSpinnerSelection(
                                                                        EntrustField.stockaccount));
                                                PageNavigator
                                                        .openPage(
                                                                getContext(),
                                                                "1-21-23-12",
                                                                intent);
                                            }
                                        }).create().show();
                    }
                }
                break;
            default:
                break;
        }
    }
}
