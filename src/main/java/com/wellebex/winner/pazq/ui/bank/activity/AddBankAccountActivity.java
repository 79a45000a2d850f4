/*
 * Adds a depository bank card: it collects a bank choice, a card number and, when the bank
 * requires one, a password, then submits them through BankBusiness.addBankCard. The card count
 * passed in the intent selects the single-deposit or multi-deposit text for the title, the tip and
 * the protocol link. Picking a bank opens a chooser with request code 1001, and its reply sets
 * selectedBank and maxBankAccount and refreshes the password and reminder rows. Replies arrive in
 * onDataRefresh: 1002 opens the protocol text, and 1004 with status 1 ends the screen with
 * RESULT_OK.
 */
package com.wellebex.winner.pazq.ui.bank.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.business.BankBusiness;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.data.bean.response.PAResponseBaseBean;
import com.wellebex.winner.pazq.ui.bank.bean.BankInfoBean;
import com.wellebex.winner.pazq.ui.bank.bean.ProtocolResponseBean;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

/**
 * 新增申请交易银行账户
 */
public class AddBankAccountActivity extends BankBaseActivity {

    private TextView tipText;
    private TextView bankNameText;
    private TextView remindText;
    private EditText cardNoEdit;
    private View     pwdRow;
    private TextView pwdNameText;
    private EditText pwdEdit;
    private TextView thirdDepositText;

    private BankInfoBean selectedBank;

    /**
     * Operation types passed to queryProtocol: the first is used when no card is bound yet, the
     * second when adding another card.
     */
    private final String bankAgreeOperate = "BankAgree";
    private final String multBankAgreeOperate = "MultBankAgree";

    /**
     * Number of cards already bound, taken from the launching intent and 0 when absent. Any value
     * above zero selects the multi-deposit texts and protocol.
     */
    private int myCardCount;

    /**
     * Card limit returned by the bank chooser. It stays 0 until a bank has been picked.
     */
    private int maxBankAccount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, because setTitleView and initViews2 both choose their text
        // by whether this count is above zero.
        myCardCount = getIntent().getIntExtra("myCardCount", 0);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_bank_account);
        initViews2();
        initWidgets();
    }

    @Override
    public void setTitleView(PATitleView titleView) {
        if (myCardCount > 0) {
            titleView.setTitle(getString(R.string.set_multi_deposit_account), 0);
        } else {
            titleView.setTitle(getString(R.string.set_third_deposit_account), 0);
        }
    }

    private void initViews2() {
        tipText = findViewById(R.id.add_bank_tip);
        bankNameText = findViewById(R.id.add_bank_name);
        remindText = findViewById(R.id.add_bank_remind);
        cardNoEdit = findViewById(R.id.add_bank_card_no);
        pwdRow = findViewById(R.id.add_bank_pwd_row);
        pwdNameText = findViewById(R.id.add_bank_pwd_name);
        pwdEdit = findViewById(R.id.add_bank_pwd_input);
        thirdDepositText = findViewById(R.id.add_bank_txt_third_deposit);
        findViewById(R.id.rootlayout).setVisibility(View.GONE);
        if (myCardCount > 0) {
            tipText.setText(R.string.tip_add_bank_2);
            thirdDepositText.setText(R.string.multi_deposit_protocol);
        } else {
            tipText.setText(R.string.tip_add_bank_1);
            thirdDepositText.setText(R.string.third_deposit_protocol);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_bank_name:
                Intent intent = new Intent();
                // Passes the current choice to the chooser page; it is null before the first pick.
                intent.putExtra("selectedBank", selectedBank);
                PageNavigator.openPageForResult(this, "4-3-1", intent, 1001);
                break;
            case R.id.add_bank_txt_third_deposit:
                if (selectedBank != null) {
                    requestProtocol(selectedBank.bankId);
                } else {
                    DialogUtil.showMessageById(this, R.string.selected_bank_null);
                }
                break;
            case R.id.add_bank_submit:
                submit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            // A reply without a bank keeps the earlier choice, but maxBankAccount is still
            // overwritten, with 0 when the extra is missing.
            selectedBank = (BankInfoBean) data.getSerializableExtra("selectedBank");
            maxBankAccount = data.getIntExtra("maxBankAccount", 0);
            if (selectedBank != null) {
                bankNameText.setText(selectedBank.bankName);
                // The card field is cleared when a bank is picked, so a number typed for another
                // bank is not submitted with the new one.
                cardNoEdit.setText("");
                initWidgets();
            }
        }
    }

    private void initWidgets() {
        if (selectedBank != null) {
            // Any non-zero password type shows the password row, labelled with the string id
            // BankPwdTypeHelper returns for that type; type 0 hides the row.
            if (selectedBank.contractBankPwdType != 0) {
                pwdRow.setVisibility(View.VISIBLE);
                int pwdNameId = com.wellebex.winner.pazq.ui.bank.helper.BankPwdTypeHelper.getPwdTypeName(selectedBank.contractBankPwdType);
                pwdNameText.setText(pwdNameId);
            } else {
                pwdRow.setVisibility(View.GONE);
            }
            if (!StringUtil.isEmpty(selectedBank.addBankCardTip)) {
                remindText.setText(selectedBank.addBankCardTip);
                remindText.setVisibility(View.VISIBLE);
            } else {
                remindText.setText("");
                remindText.setVisibility(View.GONE);
            }
        } else {
            // Before a bank is picked, both the reminder row and the password row are hidden.
            remindText.setVisibility(View.GONE);
            pwdRow.setVisibility(View.GONE);
        }
    }

    private void requestProtocol(int bankId) {
        String opType = bankAgreeOperate;
        // The multi-bank protocol is requested when an extra card is being added, matching the
        // title and tip.
        if (myCardCount > 0) {
            opType = multBankAgreeOperate;
        }
        // When queryProtocol returns a bean, the protocol is opened at once. A result delivered
        // through onDataRefresh with request id 1002 is opened the same way.
        ProtocolResponseBean protocolResponseBean = BankBusiness.queryProtocol(opType, String.valueOf(bankId), this);
        if (protocolResponseBean != null) {
            openProtocol(protocolResponseBean.result);
        }
    }

    private void openProtocol(String protocolContent) {
        Intent intent = new Intent();
        intent.putExtra("key_data", protocolContent);
        intent.putExtra("title", "存管协议");
        PageNavigator.openPage(this, "8-1", intent);
    }

    private void submit() {
        if (selectedBank == null) {
            DialogUtil.showMessageById(this, R.string.selected_bank_null);
            return;
        }
        String bankCard = cardNoEdit.getText().toString().trim();
        if (StringUtil.isBlank(bankCard)) {
            DialogUtil.showMessageById(this, R.string.fullfill_info);
            return;
        }
        String pwd = pwdEdit.getText().toString();
        // A password is required only when contractBankPwdType is above zero; otherwise the
        // field's content is passed on unchecked.
        if (selectedBank.contractBankPwdType > 0 && StringUtil.isBlank(pwd)) {
            DialogUtil.showMessageById(this, R.string.fullfill_info);
            return;
        }
        // Submission is blocked once the count reaches the limit. For example, with 2 cards bound
        // and a limit of 2, the dialog names 2 and no request is sent.
        if (myCardCount >= maxBankAccount) {
            DialogUtil.showMessage(this,
                    getString(R.string.max_support_bind_bank_card, maxBankAccount));
            return;
        }
        // The loading shown here is dismissed at the end of onDataRefresh.
        LoadingUtil.showLoading(this);
        BankBusiness.addBankCard(this, bankCard, pwd, selectedBank, myCardCount);
        EventTracker.onEvent(this, "bankadd_commit", "securities_banktrans");
    }

    @Override
    public void onDataRefresh(int requestId, Object data) {
        switch (requestId) {
            case 1002:
                ProtocolResponseBean protocolResponseBean = (ProtocolResponseBean) data;
                if (protocolResponseBean != null) {
                    openProtocol(protocolResponseBean.result);
                }
                break;
            case 1004:
                PAResponseBaseBean response = (PAResponseBaseBean) data;
                // Only status 1 finishes the screen, and it reports RESULT_OK to the caller. Any
                // other status leaves the entered data on screen.
                if (response.status == 1) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
        // Runs after every case, including unknown request ids, so the loading indicator is always
        // cleared.
        LoadingUtil.dismiss();
    }
}
