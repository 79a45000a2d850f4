/*
 * Signs and cancels one agreement type, the value "702", for the account chosen in the stock
 * account spinner. Submit sends a set packet with action "1". Confirming the reset dialog sends
 * action "2" for the same type and account. The page list comes from the agreement query built in
 * onListQuery. A reply with function id 28523 shows a toast, refreshes the list, clears the
 * balance field and calls the agreementQuery hook. That hook is empty here, and subclasses
 * override it to reload their details.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.szbjhg;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.core.model.packet.trade.bjhg.BjhgAgreementQuery;
import com.wellebex.sdk.core.model.packet.trade.bjhg.BjhgAgreementSetPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustBusinessListener;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.EntrustBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeEntrustPage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

public class SZBjhgAgreementSignBusiness extends EntrustBusiness implements
        EntrustBusinessListener {

    public SZBjhgAgreementSignBusiness(WinnerTradeEntrustPage contx) {
        super(contx);
        // Subclasses overwrite these captions in their own constructors after this one has run,
        // and may show the extra button again.
        getEntrustPage().setSubmitText("签署协议");
        getEntrustPage().setSubmitExText("注销协议");
        getEntrustPage().hideSubmitEx();
    }

    @Override
    public android.view.View onCreateEntrustViews() {
        return null;
    }

    @Override
    public TradeEntrustMainView onCreateEntrustMain() {
        return new AgreementSignEntrustView(getContext());
    }

    @Override
    public BizPacket onListQuery() {
        BjhgAgreementQuery query = new BjhgAgreementQuery();
        // The account is read from the spinner each time the list is queried, so the list follows
        // the current selection; SPINNER_SELECT reruns this query.
        query.setAgreementType("702");
        query.setStockAccount(getEntrustPage().getSpinnerValue(
                EntrustField.stockaccount));
        return query;
    }

    @Override
    public String getListParam() {
        return null;
    }

    @Override
    public String getEntrustConfirmMsg() {
        return "确认签署？";
    }

    @Override
    public void onSubmit() {
        BjhgAgreementSetPacket setAgreement = new BjhgAgreementSetPacket();
        setAgreement.setActionType("1");
        setAgreement.setAgreementType("702");
        setAgreement.setStockAccount(getEntrustPage().getSpinnerValue(
                EntrustField.stockaccount));
        setAgreement.setExchangeType("2");
        // The reply comes back through getHandler into handleEvent, where success is recognised by
        // function id 28523.
        TradeRequestSender.sendRequest(setAgreement, getHandler());
    }

    @Override
    public void onEntrustViewAction(EntrustViewAction action) {
        // The account is read inside onClick, at the moment OK is pressed. The cancel button has a
        // null listener, so it only closes the dialog.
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
                                    delAgreement.setAgreementType("702");
                                    delAgreement.setExchangeType("2");
                                    delAgreement.setStockAccount(getEntrustPage()
                                            .getSpinnerValue(
                                                    EntrustField.stockaccount));
                                    TradeRequestSender.sendRequest(delAgreement,
                                            getHandler());
                                }
                            })
                    .setNegativeButton(android.R.string.cancel, null).show();
        } else if (EntrustViewAction.SPINNER_SELECT == action) {
            // The list refresh runs before the agreementQuery hook, which in a subclass can send
            // its own query for the newly chosen account.
            getEntrustPage().listQuery();
            agreementQuery();
        } else if (EntrustViewAction.VIEW_INIT == action) {
            // Restores the account index chosen on the page that opened this one; with no
            // "stock_account" int extra, index 0 is selected.
            int spinnerSelectionIndex = getEntrustPage().getIntent()
                    .getIntExtra("stock_account", 0);
            getEntrustPage().setSpinnerSelection(EntrustField.stockaccount,
                    spinnerSelectionIndex);
        }
    }

    protected void agreementQuery() {

    }

    @Override
    public void handleEvent(NetworkEvent event) {
        // The balance field is cleared so the next entry starts empty. The hook is called after
        // the list refresh, so a subclass reloads its details once the change is in place.
        if (event.getFunctionId() == 28523) {
            StringUtils.showToast(getContext(), "设置成功");
            getEntrustPage().listQuery();
            getEntrustPage().setValue(EntrustField.balance, "");
            agreementQuery();
        }
    }

    @Override
    public boolean checkEtcContract() {
        return false;
    }
}
