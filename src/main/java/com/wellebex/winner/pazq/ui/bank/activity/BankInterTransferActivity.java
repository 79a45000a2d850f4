/*
 * Lets the user move an amount from one of their own fund accounts to another. Views are set up
 * first. Then two parallel lists, beans and masked display names, are filled from the card list.
 * That list either comes back at once from BankBusiness.getMyBankCards or arrives later in
 * onDataRefresh under id 1003. Tapping either account label opens a popup over the names, and the
 * chosen position updates the matching index, bean and label together. Submitting checks the
 * input, shows a loading indicator and sends the request; onDataRefresh or onReceiveError
 * dismisses the indicator.
 */
package com.wellebex.winner.pazq.ui.bank.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.listener.ItemSelectListener;
import com.wellebex.winner.pazq.business.BankBusiness;
import com.wellebex.winner.pazq.common.util.AccountPopupHelper;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.data.bean.PABaseBean;
import com.wellebex.winner.pazq.data.bean.response.PAResponseBaseBean;
import com.wellebex.winner.pazq.ui.bank.helper.AmountTextWatcher;
import com.wellebex.winner.pazq.ui.bank.bean.BankBean;
import com.wellebex.winner.pazq.ui.bank.bean.MyBankCardResponseBean;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Transfers money between the user's own fund accounts. The out side defaults to the main account
 * and the in side to the second entry of the card list, or the first when the main account is second.
 */
public class BankInterTransferActivity extends BankBaseActivity {

    private TextView outAccountView, inAccountView;
    private EditText amountEdit;

    /**
     * The selected accounts. The out side goes to the transfer request as a whole bean, the in
     * side only as its account string.
     */
    private BankBean outBankBean, inBankBean;
    /**
     * Display names kept in step with bankBeanList by index, so a popup position picks the
     * matching bean.
     */
    private List<String> accountNames;
    private List<BankBean> bankBeanList;
    /**
     * Positions of the selected accounts in bankBeanList; inIndex is -1 when fewer than two
     * accounts exist.
     */
    private int outIndex, inIndex;

    @Override
    public void setTitleView(PATitleView titleView) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews2 looks up views, and the views must exist before
        // initWidgets, since filling the accounts writes into the account labels.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_transfer_inter_account);
        initViews2();
        initWidgets();
    }

    private void initViews2() {
        outAccountView = (TextView) findViewById(R.id.trans_inter_out_account);
        inAccountView = (TextView) findViewById(R.id.trans_inter_in_account);
        amountEdit = (EditText) findViewById(R.id.trans_inter_amount);
        // The layout's generic submit button is hidden; submission is handled by the
        // trans_inter_submit case in onClick.
        findViewById(R.id.btn_submit).setVisibility(View.GONE);
        amountEdit.addTextChangedListener(new AmountTextWatcher(amountEdit));

        outAccountView.setOnClickListener(this);
        inAccountView.setOnClickListener(this);
    }

    private void initWidgets() {
        MyBankCardResponseBean bankCardResponse = BankBusiness.getMyBankCards(this);
        // A null or empty answer means no card list is at hand yet; the loading indicator then
        // stays until onDataRefresh or onReceiveError dismisses it.
        if (bankCardResponse == null || bankCardResponse.result == null || bankCardResponse.result.size() == 0) {
            LoadingUtil.showLoading(this);
        } else {
            fillBankAccounts(bankCardResponse.result);
        }
    }

    @Override
    public void onDataRefresh(int sHandlerID, Object data) {
        switch (sHandlerID) {
            // my bank card list
            case 1003:
                MyBankCardResponseBean bean = (MyBankCardResponseBean) data;
                // A null reply leaves the current accounts as they are.
                if (bean != null) {
                    fillBankAccounts(bean.result);
                }
                break;

            // transfer between own accounts
            case 1010:
                PAResponseBaseBean bean3 = (PAResponseBaseBean) data;
                if (bean3 != null) {
                    DialogUtil.showMessage(this, bean3.errmsg);
                }
                // The amount is cleared after every transfer reply, whether or not a message was
                // shown.
                amountEdit.setText("");
                break;
        }
        // Runs for every handler id, including ones not handled above.
        LoadingUtil.dismiss();
    }

    @Override
    public boolean onReceiveError(int sHandlerID, PABaseBean bean) {
        // Dismisses the indicator before the base class handles the error; the base class's return
        // value is passed on.
        LoadingUtil.dismiss();
        return super.onReceiveError(sHandlerID, bean);
    }

    private void fillBankAccounts(List<BankBean> results) {
        // A null or empty list keeps the previous state. For example, [sub, main, sub] gives
        // outIndex 1 and inIndex 0, while [main, sub] gives outIndex 0 and inIndex 1.
        if (results == null || results.isEmpty()) {
            return;
        }
        bankBeanList = results;
        accountNames = new ArrayList<>();
        for (int i = 0; i < bankBeanList.size(); i++) {
            BankBean bean = results.get(i);
            String accountName;
            if (bean.ismain) {
                accountName = getString(R.string.bank_main_fund_account, ShareHelper.maskAccount(bean.account));
            } else {
                accountName = getString(R.string.bank_sub_fund_account, ShareHelper.maskAccount(bean.account));
            }
            accountNames.add(accountName);

            // If more than one entry is main, the last one becomes the out side; if none is, the
            // out fields keep their earlier values.
            if (bean.ismain) {
                outIndex = i;
                outBankBean = bean;
                outAccountView.setText(accountName);
            }
        }
        // The in side defaults to index 1, or index 0 when the out side is index 1. With a single
        // account it is cleared, so submitTransfer refuses to send.
        if (accountNames.size() > 1) {
            inIndex = outIndex == 1 ? 0 : 1;
            inBankBean = bankBeanList.get(inIndex);
            inAccountView.setText(accountNames.get(inIndex));
        } else {
            inIndex = -1;
            inBankBean = null;
            inAccountView.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.trans_inter_out_account:
                AccountPopupHelper.showListPopup(this, null, accountNames, null, new ItemSelectListener() {
                    @Override
                    public void onItemSelected(Object t, int position) {
                        // Index, bean and label are set together so the label shows the bean that
                        // will be sent.
                        outIndex = position;
                        outBankBean = bankBeanList.get(position);
                        outAccountView.setText(accountNames.get(position));
                    }
                });
                break;

            case R.id.trans_inter_in_account:
                AccountPopupHelper.showListPopup(this, null, accountNames, null, new ItemSelectListener() {
                    @Override
                    public void onItemSelected(Object t, int position) {
                        inIndex = position;
                        inBankBean = bankBeanList.get(position);
                        inAccountView.setText(accountNames.get(position));
                    }
                });
                break;

            case R.id.trans_inter_submit:
                submitTransfer();
                // The tracking event is recorded after submitTransfer returns, whether or not the
                // input passed its check.
                EventTracker.onEvent(this,"bankfunchange", "securities_banktrans");
                break;
        }
    }

    private void submitTransfer() {
        String money = amountEdit.getText().toString().trim();
        // The amount is trimmed before the empty check, so spaces alone count as empty. A missing
        // in account, as with a single account, shows the same prompt.
        if (StringUtil.isEmpty(money) || inBankBean == null) {
            DialogUtil.showMessageById(this, R.string.fullfill_info);
        } else {
            LoadingUtil.showLoading(this);
            // The reply comes back to onDataRefresh under id 1010, or to onReceiveError, and
            // either one dismisses the loading indicator.
            BankBusiness.innerAccountTransfer(this, money, inBankBean.account, outBankBean);
        }
    }
}
