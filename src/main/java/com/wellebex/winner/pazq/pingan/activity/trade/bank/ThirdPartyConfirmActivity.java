/*
 * Runs the screen for changing the third-party depository bank of an account. The user picks a
 * bank, enters a card number and sometimes a password, can open the depository agreement, and
 * submits the change. Choosing a bank opens a picker page with request code 1. onActivityResult
 * stores the pick, looks up local bank info to shape the password row and tip, and asks the server
 * whether the bank may be bound. Every server reply arrives in onDataRefresh, keyed by id: 1002
 * for the agreement, 3064 for the bank check and 3065 for the change itself.
 */
package com.wellebex.winner.pazq.pingan.activity.trade.bank;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.pingan.activity.trade.PATradeAbstractActivity;
import com.wellebex.winner.pazq.pingan.beans.BankInfoBean;
import com.wellebex.winner.pazq.pingan.beans.response.ChangeThirdBankResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.CheckThirdBankResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.PAResponseBaseBean;
import com.wellebex.winner.pazq.pingan.beans.response.ProtocolResponseBean;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.TradeManager;
import com.wellebex.winner.pazq.pingan.format.DialogUtils;
import com.wellebex.winner.pazq.pingan.format.LoadingDialogUtils;
import com.wellebex.winner.pazq.pingan.model.AccountModel;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

public class ThirdPartyConfirmActivity extends PATradeAbstractActivity implements IDataCallBack {

    public static final String TAG = ThirdPartyConfirmActivity.class.getSimpleName();
    /**
     * Operate types passed to getBankProtocol; the single-bank one goes with the link shown when
     * the user holds one card, and the multi-bank one with the other link.
     */
    public static final String THIRD_DEPOSIT = "BankAgree";
    public static final String MULTI_DEPOSIT = "MultBankAgree";
    private String currentAccount;
    /**
     * Comes from the "myCardCount" extra, defaulting to 1, and decides which agreement link and
     * add-bank tip onCreate shows.
     */
    private int cardCount;
    /**
     * selectedBank is whatever the picker returned. bankInfo is the local entry found by the
     * bank's extorg and may be null, in which case no password is demanded.
     */
    private BankInfoBean selectedBank, bankInfo;
    private EditText bankCardInput, bankPwdInput;
    private LinearLayout selectBankLayout, bankPwdLayout, rootLayout;
    private TextView selectedBankView, addBankTipView, bankPwdLabel, thirdDepositView, multiDepositView, bankAddTipView;
    /**
     * Copied from the selected bank in onActivityResult and sent with both the bank check and the
     * change request; it stays null until a bank is picked.
     */
    private String extOrg;
    private CheckBox agreeCheckBox;
    private Button submitButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.third_party_confirm);
        getIntentData();
        initViews();
        cardCount = getIntent().getIntExtra("myCardCount", 1);
        // Starts with the password row and tip hidden; the "-1" code is never read, because the
        // password branch is skipped.
        updateBankFormState(false, "", "-1");
        // With exactly one card the single-bank agreement link is shown; with any other count the
        // multi-bank one is shown instead.
        if (cardCount == 1) {
            bankAddTipView.setText(getResources().getString(R.string.tip_add_bank_1));
            thirdDepositView.setVisibility(View.VISIBLE);
            multiDepositView.setVisibility(View.GONE);
        } else {
            bankAddTipView.setText(getResources().getString(R.string.tip_add_bank_2));
            thirdDepositView.setVisibility(View.GONE);
            multiDepositView.setVisibility(View.VISIBLE);
        }

    }

    public void getIntentData() {
        currentAccount = getIntent().getStringExtra("currentAccount");
    }

    public void initViews() {
        bankAddTipView = (TextView) findViewById(R.id.bank_add_tip);
        selectBankLayout = (LinearLayout) findViewById(R.id.select_bank);
        selectedBankView = (TextView) findViewById(R.id.selected_bank);
        bankPwdInput = (EditText) findViewById(R.id.add_bank_pwd);
        bankCardInput = (EditText) findViewById(R.id.bank_card_no);
        bankPwdLabel = (TextView) findViewById(R.id.txt_bank_pwd);
        addBankTipView = (TextView) findViewById(R.id.add_bank_tip);
        bankPwdLayout = (LinearLayout) findViewById(R.id.bank_pwd_wrap);
        rootLayout = (LinearLayout) findViewById(R.id.rootlayout);
        thirdDepositView = (TextView) findViewById(R.id.txt_third_deposit);
        multiDepositView = (TextView) findViewById(R.id.txt_multi_deposit);
        agreeCheckBox = (CheckBox) findViewById(R.id.enter_check_box);
        submitButton = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.select_bank:
                Intent select = new Intent();
                // Passes the current selection, null the first time, and uses request code 1, the
                // only code onActivityResult accepts.
                select.putExtra("SelectedBank", selectedBank);
                PageNavigator.openPageForResult(this, "9-2-5-3", select, 1);


                break;
            case R.id.txt_third_deposit:
                // Agreements are per bank, so nothing is requested until a bank has been chosen.
                if (selectedBank == null) {
                    DialogUtils.showMessage(this, "请先选择一家银行！");
                    return;
                }
                requestBankProtocol(THIRD_DEPOSIT, "" + selectedBank.bankId);
                break;
            case R.id.txt_multi_deposit:
                if (selectedBank == null) {
                    DialogUtils.showMessage(this, "请先选择一家银行！");
                    return;
                }
                requestBankProtocol(MULTI_DEPOSIT, "" + selectedBank.bankId);
                break;
            case R.id.btn_submit:

                // Checks run in order: agreement box first, then field completeness. Only then are
                // the loading dialog shown and the change sent, with the reply handled in
                // onDataRefresh.
                if (agreeCheckBox.isChecked()) {
                    String bankcardno = bankCardInput.getText().toString().trim();
                    String bankpassword = bankPwdInput.getText().toString().trim();
                    if (isInputValid(bankcardno, bankpassword)) {
                        LoadingDialogUtils.show(this);
                        TradeManager.changeThirdBank(this, currentAccount, bankcardno, bankpassword, extOrg);
                    } else {
                        DialogUtils.showMessage(this, "请将信息填写完整！");
                    }
                } else {
                    String str = "请勾选阅读并同意协议";
                    DialogUtils.showMessage(this, str);
                }
                break;

            default:
                break;
        }
    }


    /**
     * Needs a selected bank and a non-empty card number. A password is required only when bank
     * info is known and its contractBankPwdType is non-zero. For example, type 0 with an empty
     * password passes, and type 1 with an empty password fails.
     */
    private boolean isInputValid(String account, String password) {
        return selectedBank != null && !TextUtils.isEmpty(account) && (bankInfo == null || (bankInfo.contractBankPwdType == 0 || !TextUtils
                .isEmpty(password)));

    }

    /**
     * Shows or hides the password row by flag. The label is the phone-banking one for extorg
     * "6000" or "5300" and the withdrawal one otherwise. The tip shows only when non-empty, and
     * tip must not be null because length() is called on it.
     */
    private void updateBankFormState(boolean needPwd, String tip, String extorg) {
        if (needPwd) {
            bankPwdLayout.setVisibility(View.VISIBLE);

            if (extorg.equals("6000") || extorg.equals("5300"))
                bankPwdLabel.setText("电话银行密码");
            else
                bankPwdLabel.setText("取款密码");
        } else {
            bankPwdLayout.setVisibility(View.GONE);
        }
        if (tip.length() > 0) {
            addBankTipView.setVisibility(View.VISIBLE);
            addBankTipView.setText(tip);
        } else {
            addBankTipView.setText("");
            addBankTipView.setVisibility(View.GONE);
        }
        // invalidate redraws from the UI thread, and postInvalidate also queues a redraw that
        // works from any thread.
        rootLayout.invalidate();
        rootLayout.postInvalidate();
    }

    /**
     * Drives the form from a bank's contractBankPwdType. 0 hides the password row; 1 shows the
     * withdrawal label, 2 the phone-banking label, and any other value a generic label. The tip is
     * shown only when it is non-empty.
     */
    private void updateBankFormByType(int bankPwdType, String tip, String extorg) {
        if (bankPwdType != 0) {
            bankPwdLayout.setVisibility(View.VISIBLE);
            if (bankPwdType == 1) {
                bankPwdLabel.setText("取款密码");
            } else if (bankPwdType == 2) {
                bankPwdLabel.setText("电话银行密码");
            } else {
                bankPwdLabel.setText("密码");
            }
        } else {
            bankPwdLayout.setVisibility(View.GONE);
        }
        if (StringUtils.isEmpty(tip) == false && tip.length() > 0) {
            addBankTipView.setVisibility(View.VISIBLE);
            addBankTipView.setText(tip);
        } else {
            addBankTipView.setText("");
            addBankTipView.setVisibility(View.GONE);
        }
        rootLayout.invalidate();
        rootLayout.postInvalidate();
    }

    /**
     * A non-null return opens the agreement at once. On null nothing more happens here, and a
     * later reply with id 1002 in onDataRefresh opens the page instead.
     */
    private void requestBankProtocol(String operatetype, String bankid) {
        ProtocolResponseBean bean = TradeManager.getBankProtocol(operatetype, bankid, this);
        if (bean != null) {
            openProtocolPage(bean);
        }

    }

    // Asks the server whether the newly selected bank may be bound to the account
    private void isActivityInMenu() {
        // The loading dialog opened here is closed by the first reply reaching onDataRefresh.
        LoadingDialogUtils.show(this);
        TradeManager.checkNewThirdBank(this, currentAccount, extOrg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker, or any other request code, leaves the previous selection and form
        // untouched.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            selectedBank = (BankInfoBean) data.getSerializableExtra("SelectedBank");
            if (selectedBank != null) {
                selectedBankView.setText(selectedBank.bankName);
                // If no bank info is found, the password row and tip are hidden; the server check
                // is made either way.
                bankInfo = AccountModel.getBankInfo(selectedBank.extorg);
                // extOrg must be set before isActivityInMenu, which sends it with the check
                // request.
                extOrg = selectedBank.extorg;
                if (bankInfo != null) {
                    updateBankFormByType(bankInfo.contractBankPwdType, bankInfo.addBankCardTip, selectedBank.extorg);
                } else {
                    updateBankFormState(false, "", "-1");
                }
                isActivityInMenu();
                cancelNotification();
            }
        }
    }

    @Override
    public void onDataRefresh(int id, Object data) {
        // Dismissed on every callback, even when data is null, so the dialog never stays up.
        LoadingDialogUtils.dismiss();
        if (data != null) {
            if (id == 1002) {
                // Status 1 means the agreement text came back; anything else shows the server's
                // error message.
                if (((PAResponseBaseBean) data).status == 1) {
                    ProtocolResponseBean responseBean = (ProtocolResponseBean) data;
                    openProtocolPage(responseBean);
                } else {
                    StringUtils.showToast(((PAResponseBaseBean) data).errmsg);
                }
            } else if (id == 3065) {
                ChangeThirdBankResponseBean response = ((ChangeThirdBankResponseBean) data);
                Log.i(TAG, "返回的状态： " + response.status);

                // Statuses 1, 4 and 802 all open the result page, which shows 4 as in progress and
                // 802 as failed; any other status only shows a toast.
                if ((1 == response.status) || (4 == response.status) || (802 == response.status)) {
                    Intent intent = new Intent();
                    intent.putExtra("status", response.status);
                    PageNavigator.openPage(this, "8-9-1-2-3", intent);
                    EventTracker.onEvent(this, "changebankcardcommit", "business_management");

                } else {
                    StringUtils.showToast(response.errmsg);
                }


            } else {

                // A rejected bank clears the shown name, hides the password row and tip, and makes
                // submit unclickable until a later check returns status 1.
                if (id == 3064) {
                    CheckThirdBankResponseBean response = (CheckThirdBankResponseBean) data;
                    if (1 == response.status) {
                        submitButton.setClickable(true);
                    } else {
                        DialogUtils.showMessage(this, response.errmsg);
                        selectedBankView.setText("");
                        updateBankFormState(false, "", "-1");
                        submitButton.setClickable(false);
                    }
                }
            }
        }

    }

    /**
     * Hands the agreement content from bean.result, plus a fixed title, to the page opened by
     * navigation.
     */
    private void openProtocolPage(ProtocolResponseBean bean) {
        Intent intent = new Intent();
        intent.putExtra("key_data", bean.result);
        intent.putExtra("activity_title_key", "存管协议");
        PageNavigator.openPage(this, "1-90", intent);
    }

    @Override
    public void setTitleView(PATitleView titleView) {

    }


}
