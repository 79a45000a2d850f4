/*
 * Shows a form with a code field, an amount field, a date spinner and a two-entry type spinner,
 * and hands them to the TradeEntrustMainView logic by EntrustField key. initViews binds the
 * widgets, getLabelView and findSpinner answer key lookups, isValid gates the submit on the amount
 * alone, and onClear empties both text fields after the base clear.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 约定购回交易
 */
public class ConventionExchangeEntrustView extends TradeEntrustMainView {
    public ConventionExchangeEntrustView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConventionExchangeEntrustView(Context context) {
        super(context);
    }

    private EditText codeEdit;
    private Spinner dateSpinner;
    private Spinner typeSpinner;
    private EditText amountEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.convention_exchange_entrust_view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // These lookups need the layout to be in the view tree already; a missing id leaves its
        // field null, and the later setText calls in onClear would then throw.
        codeEdit = (EditText) findViewById(R.id.trade_code);
        dateSpinner = (Spinner) findViewById(R.id.trade_date);
        typeSpinner = (Spinner) findViewById(R.id.trade_type);
        amountEdit = (EditText) findViewById(R.id.trade_amount);

        addLimitedWatcher(codeEdit, 3);
        addLimitedWatcher(amountEdit, 1);

        // The type entries sit at positions 0 and 1. This class registers no selection listener
        // for either spinner.
        ArrayAdapter<CharSequence> typeAdapter = new ArrayAdapter<CharSequence>
                (
                        getContext(),
                        R.layout.spinner_item_mktbuy,
                        new String[]
                                {
                                        "共用头寸变订单头寸",
                                        "订单头寸变共用头寸"
                                }
                );
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(typeAdapter);
    }

    @Override
    public TextView getLabelView(EntrustField label) {
        TextView view = null;
        // Only code and amount resolve to a widget; any other key, including date and type,
        // returns null, with no superclass fallback.
        switch (label) {
            case code:
                view = codeEdit;
                break;
            case amount:
                view = amountEdit;
                break;
        }
        return view;
    }

    @Override
    public Spinner findSpinner(EntrustField label) {
        Spinner view = null;
        switch (label) {
            case date:
                view = dateSpinner;
                break;
            case type:
                view = typeSpinner;
                break;
        }
        return view;
    }

    @Override
    public boolean isValid() {
        // The code field is not checked, so an empty code passes as long as isAmountValid accepts
        // the amount; on failure a toast asks for a correct quantity and false stops the submit.
        boolean isValid = isAmountValid(amountEdit);
        if (!isValid) {
            StringUtils.showToast("请输入正确的数量");
            return false;
        }

        return true;
    }

    @Override
    public void onClear() {
        // After the base clear only the two edits are emptied; this method resets no spinner
        // itself.
        super.onClear();
        codeEdit.setText("");
        amountEdit.setText("");
    }
}
