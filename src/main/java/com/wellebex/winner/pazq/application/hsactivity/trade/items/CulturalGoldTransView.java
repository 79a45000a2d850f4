/*
 * Builds a form with bank and account spinners and an amount edit for moving money out.
 * findSpinner answers only bank and account, and getLabelView answers amount and defers other keys
 * to the superclass. findTextView maps the three fields to their label ids with the same fallback,
 * and isValid only requires the amount to be non-empty.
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
 * 转出文化金页面，转入银行
 */
public class CulturalGoldTransView extends TradeEntrustMainView {

    public CulturalGoldTransView(Context context) {
        super(context);
    }

    public CulturalGoldTransView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Spinner bankSpinner, accountSpinner;
    private EditText amountEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.trade_cultural_outgold_entrust_view;
    }

    @Override
    protected void initViews() {
        bankSpinner = (Spinner) findViewById(R.id.trade_bank);
        accountSpinner = (Spinner) findViewById(R.id.trade_account);
        amountEdit = (EditText) findViewById(R.id.trade_amount);

        addLimitedWatcher(amountEdit, 4);
    }

    @Override
    public Spinner findSpinner(EntrustField label) {
        // Other keys, including moneytype, return null; there is no superclass fallback here.
        Spinner view = null;
        if (label == EntrustField.bank) {
            view = bankSpinner;

        } else if (label == EntrustField.account) {
            view = accountSpinner;
        }
        return view;
    }

    @Override
    public TextView getLabelView(EntrustField label) {
        TextView view = null;
        if (label == EntrustField.amount) {
            view = amountEdit;
        }
        return view == null ? super.getLabelView(label) : view;
    }

    @Override
    public TextView findTextView(EntrustField label) {
        // -1 marks a key with no label in this layout; those keys go to super.findTextView.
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
        }
        return id == -1 ? super.findTextView(label) : (TextView) findViewById(id);
    }

    @Override
    public void onClear() {
        // Only the amount is emptied; spinner selections are untouched and the base clear is not
        // run.
        amountEdit.setText("");
    }

    @Override
    public boolean isValid() {
        // Emptiness is the only check, so any non-empty text, including "0", passes here.
        String amount = amountEdit.getText().toString();
        if (TextUtils.isEmpty(amount)) {
            StringUtils.showToast("金额不能为空.");
            return false;
        }

        return true;
    }
}
