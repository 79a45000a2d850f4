/*
 * Builds a form for moving money in, with bank, account and money-type spinners, an amount edit, a
 * second amount edit and a tip text. Its lookups map EntrustField keys to these widgets or to
 * their label ids and hand unmatched keys to the superclass. Validation only demands a non-empty
 * amount, and clearing empties the amount and sets the second amount to 0.00.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 转入文化金页面
 */
public class CulturalGoldIntoView extends TradeEntrustMainView {

    public CulturalGoldIntoView(Context context) {
        super(context);
    }

    public CulturalGoldIntoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Spinner bankSpinner, accountSpinner, moneyTypeSpinner;
    private EditText amountEdit, intoAmountEdit;
    private TextView tipView;

    @Override
    protected int getLayoutId() {
        return R.layout.trade_cultural_intogold_entrust_view;
    }

    @Override
    protected void initViews() {
        // All widget set-up for this form happens in these lines; the superclass initViews is not
        // invoked.
        bankSpinner = (Spinner) findViewById(R.id.trade_bank);
        accountSpinner = (Spinner) findViewById(R.id.trade_account);
        amountEdit = (EditText) findViewById(R.id.trade_amount);
        moneyTypeSpinner = (Spinner) findViewById(R.id.trade_money_type);
        intoAmountEdit = (EditText) findViewById(R.id.trade_amount_into);
        tipView = (TextView) findViewById(R.id.trade_tip);

        addLimitedWatcher(amountEdit, 4);
    }

    @Override
    public Spinner findSpinner(EntrustField label) {
        Spinner view = null;
        // Keys other than bank, account and moneytype return null, with no superclass fallback.
        if (label == EntrustField.bank) {
            view = bankSpinner;

        } else if (label == EntrustField.account) {
            view = accountSpinner;

        } else if (label == EntrustField.moneytype) {
            view = moneyTypeSpinner;

        }
        return view;
    }

    @Override
    public TextView getLabelView(EntrustField label) {
        TextView view = null;
        if (label == EntrustField.amount) {
            view = amountEdit;
        } else if (label == EntrustField.tip) {
            view = tipView;
        } else if (label == EntrustField.intoAmount) {
            view = intoAmountEdit;
        }
        // A null result falls through to super.getLabelView, so other keys get whatever the base
        // returns.
        return view == null ? super.getLabelView(label) : view;
    }

    @Override
    public TextView findTextView(EntrustField label) {
        // -1 marks a key with no local label, and such keys are resolved by super.findTextView.
        // tip maps to the tip view itself, the same widget getLabelView returns.
        int id = -1;
        switch (label) {
            case bank:
                id = R.id.trade_bank_label;
                break;
            case account:
                id = R.id.trade_account_label;
                break;
            case amount:
                id = R.id.trade_amount_label;
                break;
            case moneytype:
                id = R.id.trade_money_type_lable;
                break;
            case intoAmount:
                id = R.id.trade_amount_into_label;
                break;
            case tip:
                id = R.id.trade_tip;
                break;
        }
        return id == -1 ? super.findTextView(label) : (TextView) findViewById(id);
    }

    @Override
    public void onClear() {
        // The second amount is reset to 0.00 rather than emptied, and the base clear is not run.
        amountEdit.setText("");
        intoAmountEdit.setText("0.00");
    }

    @Override
    public boolean isValid() {
        // Only emptiness is tested, so " " or "abc" passes; the second amount is not checked here.
        String amount = amountEdit.getText().toString();
        if (TextUtils.isEmpty(amount)) {
            StringUtils.showToast("金额不能为空.");
            return false;
        }

        return true;
    }
}
