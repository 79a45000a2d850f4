/*
 * Builds a form that shows available funds and takes a fund password and an amount to move out.
 * notifyViewInit is overridden to send QUERY_AVAILABLE_FUNDS, and onClear sends the same action
 * again after emptying both edits. Lookups map the three fields to widgets or label ids with a
 * superclass fallback, and isValid requires a non-empty amount and then a non-empty password.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 转出文化金//转入银行的可用资金
 */
public class CulturalGoldTransBankView extends TradeEntrustMainView {

    public CulturalGoldTransBankView(Context context) {
        super(context);
    }

    public CulturalGoldTransBankView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private TextView availableFundsView;
    private EditText fundPasswordEdit, balanceEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.trade_cultural_outgold_entrust_view2;
    }

    @Override
    protected void initViews() {
        availableFundsView = (TextView) findViewById(R.id.availabemoney);
        fundPasswordEdit = (EditText) findViewById(R.id.securitiespwd);
        balanceEdit = (EditText) findViewById(R.id.balance);

        addLimitedWatcher(fundPasswordEdit, 10);
        addLimitedWatcher(balanceEdit, 4);
    }

    @Override
    protected void notifyViewInit() {
        // super.notifyViewInit is not called, so the funds query is the only effect of this hook.
        notifyAction(EntrustViewAction.QUERY_AVAILABLE_FUNDS);
    }

    @Override
    public TextView getLabelView(EntrustField label) {
        TextView view = null;
        if (label == EntrustField.available_funds) {
            view = availableFundsView;
        } else if (label == EntrustField.fundpassword) {
            view = fundPasswordEdit;
        } else if (label == EntrustField.balance) {
            view = balanceEdit;
        }
        return view == null ? super.getLabelView(label) : view;
    }

    @Override
    public TextView findTextView(EntrustField label) {
        // -1 means no local label; those keys go to super.findTextView.
        int id = -1;
        switch (label) {
            case available_funds:
                id = R.id.availabemoneylable;
                break;
            case fundpassword:
                id = R.id.securitiespwdlable;
                break;
            case balance:
                id = R.id.balance_lable;
                break;
        }
        return id == -1 ? super.findTextView(label) : (TextView) findViewById(id);
    }

    @Override
    public void onClear() {
        balanceEdit.setText("");
        fundPasswordEdit.setText("");
        // The fields are emptied before the query is sent, so the form is blank while fresh funds
        // are requested.
        notifyAction(EntrustViewAction.QUERY_AVAILABLE_FUNDS);
    }

    @Override
    public boolean isValid() {
        // The amount is checked before the password, so with both empty only the amount toast
        // shows. Each check tests emptiness only.
        String amount = balanceEdit.getText().toString();
        if (TextUtils.isEmpty(amount)) {
            StringUtils.showToast("金额不能为空.");
            return false;
        }

        String pwd = fundPasswordEdit.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            StringUtils.showToast("密码不能为空.");
            return false;
        }

        return true;
    }
}
