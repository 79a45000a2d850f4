/*
 * Builds the agency-transfer entrust form for quote repurchase. The form has three tabs, 登记, 修改
 * and 取消, tagged 0, 1 and 2, and each tab changes which rows and preset values the form shows.
 * initViews looks up the views, creates the tabs and clicks the first one, which sets selectedTab;
 * initLayout then fills in the session's fund account, the dates and the fixed labels.
 * currentMode, shared by onTabChanged, isValid and onClear, decides which fields are required,
 * cleared or refilled. The lookup methods give the base class the view for each EntrustField, or
 * null for fields this form lacks.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.baojiahuigou.fzquanyouli;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.Calendar;

/**
 * 报价回购委托TAB类
 */
public class BjhgAgencyTransferView extends TradeEntrustMainView {
    private TextView transferTypeView;
    private Spinner bankAccountSpinner;
    private TextView moneyTypeView;
    private EditText bankPasswordEdit;
    private TextView fundAccountView;
    private TextView beginDateView;
    private TextView endDateView;
    private TextView enableBalanceView;
    private TextView stateView;
    private EditText remainderMoneyEdit;
    private RadioGroup tabGroup;

    private RadioButton selectedTab;
    private RadioGroup.LayoutParams tabLayoutParams;
    private CompoundButton.OnCheckedChangeListener tabCheckListener;
    /**
     * Tag of the active tab. It starts at 0 to match the first tab clicked in initViews, so that
     * first click changes nothing and initLayout fills the form instead.
     */
    private int currentMode = 0;

    public BjhgAgencyTransferView(Context context) {
        super(context);
    }

    public BjhgAgencyTransferView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bjhg_agency_transfer_view;
    }

    @Override
    protected void initViews() {
        transferTypeView = (TextView) findViewById(R.id.bjhg_agency_transfer_type_sp);
        bankAccountSpinner = (Spinner) findViewById(R.id.bjhg_agency_bank_account_sp);
        moneyTypeView = (TextView) findViewById(R.id.bjhg_agency_money_type_sp);
        bankPasswordEdit = (EditText) findViewById(R.id.bjhg_agency_bank_pas_ed);
        fundAccountView = (TextView) findViewById(R.id.bjhg_agency_fund_account_tv);
        beginDateView = (TextView) findViewById(R.id.bjhg_agency_begin_date_tv);
        endDateView = (TextView) findViewById(R.id.bjhg_agency_end_date_tv);
        enableBalanceView = (TextView) findViewById(R.id.bjhg_agency_enable_balance_tv);
        stateView = (TextView) findViewById(R.id.bjhg_agency_state_sp);
        remainderMoneyEdit = (EditText) findViewById(R.id.bjhg_agency_remainder_money_ed);

        tabGroup = (RadioGroup) findViewById(R.id.trade_tabs);
        tabCheckListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener also fires for the tab being unchecked, and only the newly checked
                // one goes on. Every child that is not currently pressed gets the plain tab
                // background back before the switch.
                if (isChecked) {
                    int count = tabGroup.getChildCount();
                    for (int i = 0; i < count; ++i) {
                        if (tabGroup.getChildAt(i).isPressed() == false) {
                            tabGroup.getChildAt(i).setBackgroundResource(R.drawable.tabs_item_bg);
                        }
                    }
                    onTabChanged(buttonView);
                }
            }
        };
        // performClick checks this tab at once, so onTabChanged runs while it is the group's only
        // child and stores it in selectedTab. Tags must be Integer because onTabChanged unboxes
        // them.
        addTab("登记", 0, tabGroup, tabCheckListener).performClick();
        addTab("修改", 1, tabGroup, tabCheckListener);
        addTab("取消", 2, tabGroup, tabCheckListener);
        registerEditText(remainderMoneyEdit);
        registerEditText(bankPasswordEdit);
        initLayout();
    }

    /**
     * 初始化布局
     */
    private void initLayout() {
        fillFundAccount();
        fillDates();
        transferTypeView.setText("银转证");
        moneyTypeView.setText("人民币");
        stateView.setText("正常");
    }

    /**
     * All tabs share one LayoutParams with width 0 and weight 1, created on the first call, so the
     * tabs split the group's width equally. The transparent button drawable hides the radio
     * circle.
     */
    protected RadioButton addTab(String text, Object tag, RadioGroup radioGroup, CompoundButton.OnCheckedChangeListener changeListener) {
        RadioButton tab = new RadioButton(getContext());
        tab.setButtonDrawable(android.R.color.transparent);
        tab.setBackgroundResource(R.drawable.tabs_item_bg);
        tab.setTextColor(getResources().getColorStateList(R.color.color_list_trade_main_tab));
        tab.setGravity(Gravity.CENTER);
        tab.setText(text);
        tab.setTag(tag);
        tab.setOnCheckedChangeListener(changeListener);
        if (tabLayoutParams == null) {
            tabLayoutParams = new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            tabLayoutParams.weight = 1.0f;
        }
        radioGroup.addView(tab, tabLayoutParams);
        return tab;
    }

    /**
     * 根据不同的TAB切换不同的业务方式
     *
     * @param buttonView 选中的TAB子项
     */
    private void onTabChanged(CompoundButton buttonView) {
        selectedTab = (RadioButton) buttonView;
        int id = (Integer) buttonView.getTag();
        // Reselecting the active tab does nothing. Listeners get VIEW_TAB_CHANGED before
        // currentMode is updated and before the fields below are cleared.
        if (currentMode != id) {
            switch (id) {
                case 0://登记
                    // The fund account filled by initLayout is wiped by the clearing below and
                    // restored by fillFundAccount in the mode 0 branch. Returning to register
                    // therefore ends with the session account, fresh dates and the default labels.
                    initLayout();
                    notifyAction(EntrustViewAction.VIEW_TAB_CHANGED);
                    break;
                case 1://修改
                    notifyAction(EntrustViewAction.VIEW_TAB_CHANGED);
                    break;
                case 2://取消
                    notifyAction(EntrustViewAction.VIEW_TAB_CHANGED);
                    break;
                default:
            }
            currentMode = id;
            remainderMoneyEdit.setText("");
            bankPasswordEdit.setText("");
            fundAccountView.setText("");

            // Cancel mode hides the bank password, money and reserved amount rows and blanks the
            // preset labels and dates. The bank account spinner is enabled only in register mode.
            if (currentMode == 2) {
                findViewById(R.id.agency_bank_pas_tr).setVisibility(View.GONE);
                findViewById(R.id.agency_money_tr).setVisibility(View.GONE);
                findViewById(R.id.agency_remainder_tr).setVisibility(View.GONE);

                transferTypeView.setText("");
                moneyTypeView.setText("");
                stateView.setText("");
                beginDateView.setText("");
                endDateView.setText("");
                stateView.setText("");
                bankAccountSpinner.setEnabled(false);
            } else {
                if (currentMode == 0) {
                    transferTypeView.setText("银转证");
                    moneyTypeView.setText("人民币");
                    stateView.setText("正常");
                    bankAccountSpinner.setEnabled(true);
                    fillFundAccount();
                } else {
                    // Modify mode shows the same rows as register, but with empty labels, dates
                    // and fund account.
                    transferTypeView.setText("");
                    moneyTypeView.setText("");
                    stateView.setText("");
                    beginDateView.setText("");
                    endDateView.setText("");
                    stateView.setText("");
                    bankAccountSpinner.setEnabled(false);
                }

                // Brings back the rows hidden by cancel mode; the date and state rows are listed
                // too, although cancel mode never hides them.
                findViewById(R.id.agency_bank_pas_tr).setVisibility(View.VISIBLE);
                findViewById(R.id.agency_begin_date_tr).setVisibility(View.VISIBLE);
                findViewById(R.id.agency_end_date_tr).setVisibility(View.VISIBLE);
                findViewById(R.id.agency_money_tr).setVisibility(View.VISIBLE);
                findViewById(R.id.agency_remainder_tr).setVisibility(View.VISIBLE);
                findViewById(R.id.agency_state_tr).setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * 填充资金账号
     */
    private void fillFundAccount() {
        // Reads the fund account afresh on each call, so it reflects the session current at that
        // moment.
        String fund = PASApplication.getInstance2().getDataStore().getCurrentSession().getFundAccount();
        fundAccountView.setText(fund);
    }

    /**
     * 填充日期
     */
    private void fillDates() {
        // The begin date is today as formatted by StringUtils.formatDate. The end date comes from
        // the bjhg_entrust_date config entry, with a fixed literal used when that entry is empty.
        beginDateView.setText(StringUtils.formatDate(Calendar.getInstance()));
        if (StringUtils.isEmpty( PASApplication.getInstance2().getConfigManager().getConfig("bjhg_entrust_date"))) {//防止没取到结束日期
            endDateView.setText("29991231");
        } else {
            endDateView.setText( PASApplication.getInstance2().getConfigManager().getConfig("bjhg_entrust_date"));
        }
    }

    @Override
    public Spinner findSpinner(EntrustField label) {
        Spinner view = null;
        switch (label) {
            case bankno:
                view = bankAccountSpinner;
                break;
            default:
                break;
        }
        return view;
    }

    @Override
    public TextView getLabelView(EntrustField label) {
        TextView view = null;
        switch (label) {
            case begindate:
                view = beginDateView;
                break;
            case enddate:
                view = endDateView;
                break;
            case bankpas:
                view = bankPasswordEdit;
                break;
            case enable_balance:
                view = enableBalanceView;
                break;
            case amount:
                view = remainderMoneyEdit;
                break;
            case viewtab:
                view = selectedTab;
                break;
            case fundaccount:
                view = fundAccountView;
                break;
            case state:
                view =stateView;
                break;
            case tranfer:
                view = transferTypeView;
                break;
            case moneytype:
                view = moneyTypeView;
                break;
            default:
                break;
        }
        return view;
    }

    @Override
    public RadioGroup findRadioGroup(EntrustField label) {
        RadioGroup view = null;
        switch (label) {
            case viewtab:
                view = tabGroup;
                break;
            default:
                break;
        }
        return view;
    }

    @Override
    public boolean isValid() {
        // Check order: in modes 0 and 1, the reserved amount must be non-empty and pass
        // isAmountValid, and then the bank password must be non-empty. In every mode the fund
        // account must be non-empty. The first failure shows a toast and returns false; only when
        // all checks pass does the base class decide.
        boolean ret = false;
        if (currentMode != 2) {
            if (StringUtils.isEmpty( remainderMoneyEdit.getText().toString())) {
                StringUtils.showToast("预留金额不能为空!");
                return ret;
            } else if (!StringUtils.isEmpty( remainderMoneyEdit.getText().toString()) &&
                    !isAmountValid(remainderMoneyEdit)) {
                StringUtils.showToast( "预留金额不合法，请重新输入");
                return ret;               }
            if (StringUtils.isEmpty(bankPasswordEdit.getText().toString())) {
                StringUtils.showToast("银行密码不能为空!");
                return ret;
            }
        }
        // Modes 1 and 2 leave this view blank on a tab switch, so there this check passes only
        // after something writes the fund account.
        if (StringUtils.isEmpty(fundAccountView.getText().toString())) {
            StringUtils.showToast("资金账号不能为空!");
        } else
            ret = super.isValid();
        return ret;
    }

    @Override
    public void onClear() {
        bankPasswordEdit.setText("");
        beginDateView.setText("");
        endDateView.setText("");
        remainderMoneyEdit.setText("");
        if(currentMode != 0){
            fundAccountView.setText("");
            transferTypeView.setText("");
            moneyTypeView.setText("");
            stateView.setText("");
        } else {
            fillDates();
        }
    }

    @Override
    protected void onCodeIncomplete() {
        bankPasswordEdit.setText("");
        beginDateView.setText("");
        endDateView.setText("");
        remainderMoneyEdit.setText("");
    }
}
