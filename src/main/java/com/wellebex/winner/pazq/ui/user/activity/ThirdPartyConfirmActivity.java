/*
 * Collects the data needed to add a new third-party custody bank card and submits it. The caller
 * supplies the trading account and the current card count, and the count selects the tip text and
 * which deposit agreement link is shown. Picking a bank opens a chooser for result; the chosen
 * bank's configuration from BankCardManager sets up the password row and triggers a bank check,
 * whose reply decides whether the submit button stays clickable. Submit needs the agreement box
 * ticked and a complete form before changeThirdBank is sent. Replies to the check, the change and
 * the protocol lookup all arrive through onDataRefresh by request id.
 */
package com.wellebex.winner.pazq.ui.user.activity;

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
import com.wellebex.winner.pazq.callback.DataRefreshListener;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.BankBusiness;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.data.bean.PABaseBean;
import com.wellebex.winner.pazq.data.bean.response.ChangeThirdBankResponseBean;
import com.wellebex.winner.pazq.data.bean.response.CheckThirdBankResponseBean;
import com.wellebex.winner.pazq.data.bean.response.PAResponseBaseBean;
import com.wellebex.winner.pazq.ui.bank.bean.BankInfoBean;
import com.wellebex.winner.pazq.ui.bank.bean.ProtocolResponseBean;
import com.wellebex.winner.pazq.ui.bank.helper.BankCardManager;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

/**
 * 新增银行卡
 *
 */
public class ThirdPartyConfirmActivity extends PABaseActivity implements DataRefreshListener {
    /**
     * log标识
     */
    public final static String TAG = ThirdPartyConfirmActivity.class.getSimpleName();

    /**
     * 新增银行单独存管
     */
    public static final String THIRD_DEPOSIT = "BankAgree";

    /**
     * 新增银行多银行存管
     */
    public static final String MULTI_DEPOSIT = "MultBankAgree";

    /**
     * 布局父元素
     */
    private LinearLayout rootLayout;

    /**
     * 选择银行
     */
    private LinearLayout selectBankLayout;

    /**
     * 当前交易账号
     */
    private String currentAccount;

    /**
     * 机构号
     */
    private String extOrg;

    /**
     * 银行卡号
     */
    private EditText bankCardNoInput;

    /**
     * 银行卡密码
     */
    private EditText bankPwdInput;

    /**
     * 密码布局
     */
    private LinearLayout pwdWrap;

    /**
     * 密码提示描述
     */
    private TextView pwdLabel;

    /**
     * 添加银行的提示
     */
    private TextView addBankTipText;

    /**
     * 选中的银行
     */
    private BankInfoBean selectedBank;

    /**
     * 选中银行对应的银行配置
     */
    private BankInfoBean bankConfig;

    /**
     * 已选银行text
     */
    private TextView selectedBankText;

    /**
     * 当前用户已添加的银行卡数量
     */

    private int cardCount;

    /**
     * 存管协议
     */
    private CheckBox agreeCheckBox;

    /**
     * 确认按钮
     */
    private Button submitButton;

    /**
     * 新增银行提示
     */
    private TextView bankAddTipText;

    /**
     * 单银行存管协议
     */
    private TextView thirdDepositText;

    /**
     * 多银行存管协议
     */
    private TextView multiDepositText;

    @Override
    public void setTitleView(PATitleView titleView) {
    }

    @Override
    public void onTitleClick(int id, View v) {
        // Every title-bar click, whatever its id, returns through the application's state manager
        // to the page with id 8-9-1-2.
        PASApplication.getInstance2().getStateManager().backTo("8-9-1-2");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.third_party_confirm);
        getIntentData();
        initViews();
        // Defaults to 1 when the extra is missing. Exactly 1 selects the first tip and the
        // single-bank agreement link; any other count, for example 2, selects the second tip and
        // the multi-bank agreement link.
        cardCount = getIntent().getIntExtra("myCardCount", 1);
        // Starts with the password row and the add-bank tip hidden; the "-1" code is never read
        // because needPassword is false.
        updatePasswordView(false, "", "-1");
        if (cardCount == 1) {
            bankAddTipText.setText(getResources().getString(R.string.tip_add_bank_1));
            thirdDepositText.setVisibility(View.VISIBLE);
            multiDepositText.setVisibility(View.GONE);
        } else {
            bankAddTipText.setText(getResources().getString(R.string.tip_add_bank_2));
            thirdDepositText.setVisibility(View.GONE);
            multiDepositText.setVisibility(View.VISIBLE);
        }
    }

    public void getIntentData() {
        // Stays null if the extra is absent; it is passed unchanged to both the bank check and the
        // change request.
        currentAccount = getIntent().getStringExtra("currentAccount");
    }

    public void initViews() {
        bankAddTipText = (TextView) findViewById(R.id.bank_add_tip);
        selectBankLayout = (LinearLayout) findViewById(R.id.select_bank);
        selectedBankText = (TextView) findViewById(R.id.third_selected_bank);
        bankPwdInput = (EditText) findViewById(R.id.third_add_bank_pwd);
        bankCardNoInput = (EditText) findViewById(R.id.third_bank_card_no);
        pwdLabel = (TextView) findViewById(R.id.txt_bank_pwd);
        addBankTipText = (TextView) findViewById(R.id.add_bank_tip);
        pwdWrap = (LinearLayout) findViewById(R.id.bank_pwd_wrap);
        rootLayout = (LinearLayout) findViewById(R.id.rootlayout);
        thirdDepositText = (TextView) findViewById(R.id.txt_third_deposit);
        multiDepositText = (TextView) findViewById(R.id.txt_multi_deposit);
        agreeCheckBox = (CheckBox) findViewById(R.id.enter_check_box);
        submitButton = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    public void onClick(View v) {
        // The base class sees each click first. Picking a bank sends the current selection, null
        // on first use, and uses request code 3, which onActivityResult matches.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.select_bank:
                Intent intent = new Intent();
                intent.putExtra("SelectedBank", selectedBank);
                PageNavigator.openPageForResult(this, "4-3-1", intent, 3);
                break;
            case R.id.btn_submit:
                // The agreement box is checked before the form, so an unticked box reports the
                // agreement message even when fields are empty.
                if (agreeCheckBox.isChecked()) {
                    String bankcardno = bankCardNoInput.getText().toString().trim();//银行卡号
                    String bankpassword = bankPwdInput.getText().toString().trim();//银行卡密码
                    // isFormValid needs a chosen bank, a non-empty card number and, when
                    // bankConfig is non-null with a contractBankPwdType other than 0, a non-empty
                    // password; for example type 1 with a blank password fails and the
                    // fill-in-everything message is shown.
                    if (isFormValid(bankcardno, bankpassword)) {
                        LoadingUtil.showLoading(this);
                        // extOrg holds the picked bank's code.
                        TradeRequests.changeThirdBank(this, currentAccount, bankcardno, bankpassword, extOrg);
                        // The event is recorded right after the request is sent, before any reply
                        // is known.
                        EventTracker.onEvent(this, "bankadd_commit", "securities_banktrans");
                    } else {
                        DialogUtil.showMessage(this, "请将信息填写完整！");
                    }
                } else {
                    String message = "请勾选阅读并同意协议";
                    DialogUtil.showMessage(this, message);
                }
                break;
            case R.id.txt_third_deposit:
                // Both agreement links need a chosen bank, because the protocol query is keyed by
                // its bankId, turned into a string by concatenation.
                if (selectedBank == null) {
                    DialogUtil.showMessage(this, "请先选择一家银行！");
                } else {
                    requestProtocol(THIRD_DEPOSIT, selectedBank.bankId + "");
                }

                break;
            case R.id.txt_multi_deposit:
                if (selectedBank == null) {
                    DialogUtil.showMessage(this, "请先选择一家银行！");
                } else {
                    requestProtocol(MULTI_DEPOSIT, selectedBank.bankId + "");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 概述：判断表单填写的是否合法
     *
     * @param bankcardno   银行卡号
     * @param bankpassword 银行密码
     * @return true：合法；false：不合法
     */
    private boolean isFormValid(String bankcardno, String bankpassword) {
        // 仍然没有选择新增的银行
        return selectedBank != null
                // 银行卡号非空判断
                && !(TextUtils.isEmpty(bankcardno))
                && (
                (bankConfig == null // 没有银行配置
                        || bankConfig.contractBankPwdType == 0) // 配置无需银行卡密码
                        || !(TextUtils.isEmpty(bankpassword))); // 配置需要非空密码
    }

    /**
     * 概述：根据是否需要密码，动态更新密码布局
     *
     * @param needPassword 是否需要密码:true；false
     * @param tip          提示
     */
    private void updatePasswordView(boolean needPassword, String tip, String extOrg) {
        if (needPassword) {
            pwdWrap.setVisibility(View.VISIBLE);
            // These two extOrg codes label the password as the phone banking password; every other
            // code gets the withdrawal-password label.
            if (extOrg.equals("6000") || extOrg.equals("5300"))
                pwdLabel.setText("电话银行密码");
            else pwdLabel.setText("取款密码");
        } else {
            pwdWrap.setVisibility(View.GONE);
        }
        // tip must not be null here; callers pass an empty string to hide the tip line and clear
        // its text.
        if (tip.length() > 0) {
            addBankTipText.setVisibility(View.VISIBLE);
            addBankTipText.setText(tip);
        } else {
            addBankTipText.setText("");
            addBankTipText.setVisibility(View.GONE);
        }
        // invalidate asks for a redraw from the UI thread and postInvalidate queues another
        // through the message loop, so the changed visibility is drawn.
        rootLayout.invalidate();
        rootLayout.postInvalidate();
    }

    /**
     * 根据银行密码类型设置布局
     *
     * @param type
     * @param tip
     */
    private void updatePasswordViewByType(int type, String tip, String extOrg) {
        // Type 0 means no password and hides the row; 1 labels it as the withdrawal password, 2 as
        // the phone banking password, and any other non-zero type gets a plain password label.
        if (type != 0) {
            pwdWrap.setVisibility(View.VISIBLE);
            if (type == 1) {
                pwdLabel.setText("取款密码");
            } else if (type == 2) {
                pwdLabel.setText("电话银行密码");
            } else {
                pwdLabel.setText("密码");
            }

        } else {
            pwdWrap.setVisibility(View.GONE);
        }
        // Unlike updatePasswordView this accepts a null tip: null or empty hides and clears the
        // tip line.
        if (StringUtil.isEmpty(tip) || tip.length() <= 0) {
            addBankTipText.setText("");
            addBankTipText.setVisibility(View.GONE);
        } else {
            addBankTipText.setVisibility(View.VISIBLE);
            addBankTipText.setText(tip);
        }
        rootLayout.invalidate();
        rootLayout.postInvalidate();
    }

    /**
     * 请求协议
     */
    private void requestProtocol(String operateType, String bankId) {
        // A non-null bean returned here is opened at once; the request-1002 branch of
        // onDataRefresh opens the page the same way from a reply bean.
        ProtocolResponseBean responseBean = BankBusiness.queryProtocol(operateType, bankId, this);
        if (responseBean != null) {
            openProtocolPage(responseBean);
        }
    }

    /**
     * 校验所选银行
     */
    private void requestBankCheck() {
        LoadingUtil.showLoading(this);
        // Reads currentAccount and the extOrg that onActivityResult stored just before calling, so
        // the check targets the bank just chosen.
        String account = currentAccount;
        String newExtOrg = extOrg;
        TradeRequests.checkThirdBank(ThirdPartyConfirmActivity.this, account, newExtOrg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the bank chooser's result, request code 3 with RESULT_OK, is handled; a null
        // selectedBank extra leaves everything unchanged.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            selectedBank = (BankInfoBean) data.getSerializableExtra("selectedBank");

            if (selectedBank != null) {
                selectedBankText.setText(selectedBank.bankName);
                //根据选择的银行，所对应的银行配置去展示相应密码布局
                bankConfig = BankCardManager.getInstance().getBankInfo(selectedBank.extorg);
                // extOrg is kept for the bank check below and for the later submit.
                extOrg = selectedBank.extorg;
                // Without a config the password row stays unchanged and no bank check is sent.
                if (bankConfig != null) {
                    updatePasswordViewByType(bankConfig.contractBankPwdType, bankConfig.addBankCardTip, selectedBank.extorg);
                    requestBankCheck();
                }
                rootLayout.invalidate();
                rootLayout.postInvalidate();
            }
        }
    }

    @Override
    public boolean onReceiveError(int requestId, PABaseBean responseBean) {
        boolean handled = false;
        if (responseBean instanceof PAResponseBaseBean) {
            PAResponseBaseBean baseBean = (PAResponseBaseBean) responseBean;
            if (baseBean.status == 998) {
                super.onReceiveError(requestId, responseBean);
            }
            onDataRefresh(requestId, responseBean);
            handled = true;
        }
        return handled;
    }

    @Override
    public void onDataRefresh(int requestId, Object responseBean) {
        // The loading indicator is dismissed for every reply, null included, before any branch
        // runs.
        LoadingUtil.dismiss();
        if (responseBean != null) {
            // 获取三方协议地址请求
            if (requestId == 1002) {
                if (((PAResponseBaseBean) responseBean).status == 1) {
                    ProtocolResponseBean protocolResponse = (ProtocolResponseBean) responseBean;
                    openProtocolPage(protocolResponse);
                } else {
                    StringUtil.showToast(((PAResponseBaseBean) responseBean).errmsg);
                }
            } else if (requestId == 3102) {
                ChangeThirdBankResponseBean changeThirdBankResponseBean = (ChangeThirdBankResponseBean) responseBean;
                Log.i(TAG, "返回的状态： " + changeThirdBankResponseBean.status);
                // Statuses 1, 4 and 802 all open the page with id 8-9-1-2-3, passing the status as
                // the "status" extra; any other status shows errmsg as a toast.
                if ((1 == changeThirdBankResponseBean.status) ||
                        4 == changeThirdBankResponseBean.status ||
                        802 == changeThirdBankResponseBean.status) {

                    Intent intent = new Intent();
                    intent.putExtra("status", changeThirdBankResponseBean.status);
                    PageNavigator.openPage(this, "8-9-1-2-3", intent);
                    EventTracker.onEvent(this, "changebankcardcommit", "business_management");
                } else {
                    StringUtil.showToast(changeThirdBankResponseBean.errmsg);
                }
            } else if (requestId == 3101) {
                CheckThirdBankResponseBean checkThirdBankResponseBean = (CheckThirdBankResponseBean) responseBean;
                // A passing check makes submit clickable. A failing one shows errmsg, blanks the
                // bank name, hides the password row and tip, and makes submit unclickable;
                // selectedBank, bankConfig and extOrg keep their values.
                if (1 == checkThirdBankResponseBean.status) {
                    submitButton.setClickable(true);
                } else {
                    DialogUtil.showMessage(this, checkThirdBankResponseBean.errmsg);
                    selectedBankText.setText("");
                    updatePasswordView(false, "", "-1");
                    submitButton.setClickable(false);
                }
            }
        }
    }

    private void openProtocolPage(ProtocolResponseBean bean) {
        Intent intent = new Intent();
        // The protocol result goes as key_data, with a fixed title, to the page with id 8-1.
        intent.putExtra("key_data", bean.result);
        intent.putExtra("activity_title_key", "存管协议");
        PageNavigator.openPage(this, "8-1", intent);
    }


}
