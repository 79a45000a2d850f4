/*
 * Builds a form with money type, date and type spinners, an amount edit, start and end date edits,
 * and available-money and rate displays in their own rows. initViews binds the widgets, fills the
 * three-entry type spinner and the one-entry money spinner, and routes type and date selections to
 * onSpinnerItemSelected. A type selection enables the date edits only in mixed mode and then sends
 * CONVENTION_TYPE_CHANGE, while a date selection sends CONVENTION_DATE_CHANGE. The form has no
 * code field, so isValid checks only the amount and both clear paths reset only the amount.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 约定式融资购回交易
 */
public class ConventionRzEntrustView extends TradeEntrustMainView {
    public ConventionRzEntrustView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConventionRzEntrustView(Context context) {
        super(context);
    }

    private Spinner moneyTypeSpinner;
    private Spinner dateSpinner;
    private Spinner typeSpinner;
    private EditText amountEdit;
    private EditText startDateEdit;
    private EditText endDateEdit;
    private TextView enableBalanceView;
    private TextView rateView;
    private TableRow enableRow;
    private TableRow rateRow;

    @Override
    protected int getLayoutId() {
        return R.layout.convention_rz_entrust_view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        moneyTypeSpinner = (Spinner) findViewById(R.id.trade_money_type);
        dateSpinner = (Spinner) findViewById(R.id.trade_date);
        typeSpinner = (Spinner) findViewById(R.id.trade_type);
        amountEdit = (EditText) findViewById(R.id.trade_amount);
        startDateEdit = (EditText) findViewById(R.id.trade_startdate);
        endDateEdit = (EditText) findViewById(R.id.trade_enddate);
        // The enable_balance key is served by this available-money view, and enable_row by the
        // matching money row.
        enableBalanceView = (TextView) findViewById(R.id.trade_enable_money);
        rateView = (TextView) findViewById(R.id.trade_rate);
        enableRow = (TableRow) findViewById(R.id.trade_enable_money_row);
        rateRow = (TableRow) findViewById(R.id.trade_rate_row);

        addLimitedWatcher(amountEdit, 1);

        // Positions 0, 1 and 2 are T+0, T+1 and mixed mode; onSpinnerItemSelected tests for
        // position 2, so this order has to stay in step with it.
        ArrayAdapter<CharSequence> typeAdapter = new ArrayAdapter<CharSequence>
                (
                        getContext(),
                        R.layout.spinner_item_mktbuy,
                        new String[]
                                {
                                        "T+0约定",
                                        "T+1约定",
                                        "混合模式"
                                }
                );
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(typeAdapter);

        // With a single entry, the only selectable position is 0.
        ArrayAdapter<CharSequence> moneyAdapter = new ArrayAdapter<CharSequence>
                (
                        getContext(),
                        R.layout.spinner_item_mktbuy,
                        new String[]
                                {
                                        "人民币"
                                }
                );
        moneyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        moneyTypeSpinner.setAdapter(moneyAdapter);

        // Both spinners feed onSpinnerItemSelected; the money type spinner is left out because it has a
        // single entry.
        setItemSelectedListener(typeSpinner);
        setItemSelectedListener(dateSpinner);
        // TYPE_NULL keeps the soft keyboard from offering text entry for the date edits;
        // setEnabled in onSpinnerItemSelected decides whether they respond.
        startDateEdit.setInputType(InputType.TYPE_NULL);
        endDateEdit.setInputType(InputType.TYPE_NULL);
    }

    @Override
    protected void onSpinnerItemSelected(AdapterView<?> adapterView, int position) {
        // The base handler runs first. For the type spinner the date edits are switched before the
        // action is sent, so a listener reading them sees the new state: at position 0 (T+0约定)
        // both are disabled, then CONVENTION_TYPE_CHANGE fires.
        super.onSpinnerItemSelected(adapterView, position);
        if (adapterView.getId() == typeSpinner.getId()) {
            if (2 == position) {
                startDateEdit.setEnabled(true);
                endDateEdit.setEnabled(true);
            }
            else {
                startDateEdit.setEnabled(false);
                endDateEdit.setEnabled(false);
            }
            notifyAction(EntrustViewAction.CONVENTION_TYPE_CHANGE);
        }
        else if (adapterView.getId() == dateSpinner.getId()) {
            notifyAction(EntrustViewAction.CONVENTION_DATE_CHANGE);
        }
    }

    @Override
    public TextView getLabelView(EntrustField label) {
        // Five keys map to widgets; code, name and any other key return null.
        TextView view = null;
        switch (label) {
            case amount:
                view = amountEdit;
                break;
            case start_date:
                view = startDateEdit;
                break;
            case end_date:
                view = endDateEdit;
                break;
            case enable_balance:
                view = enableBalanceView;
                break;
            case rate:
                view = rateView;
                break;
        }
        return view;
    }

    @Override
    public TableRow findRow(EntrustField label) {
        TableRow view = null;
        switch (label) {
            case enable_row:
                view = enableRow;
                break;
            case rate_row:
                view = rateRow;
                break;
        }
        return view;
    }

    @Override
    public Spinner findSpinner(EntrustField label) {
        // moneytype is served here in place of a stock account spinner; other keys return null.
        Spinner view = null;
        switch (label) {
            case date:
                view = dateSpinner;
                break;
            case type:
                view = typeSpinner;
                break;
            case moneytype:
                view = moneyTypeSpinner;
                break;
        }
        return view;
    }

    @Override
    public boolean isValid() {
        // On failure the toast asks for a correct money amount and false stops the submit.
        boolean isValid = isAmountValid(amountEdit);
        if (!isValid) {
            StringUtils.showToast("请输入正确的金额");
            return false;
        }

        return true;
    }

    @Override
    public void onClear() {
        super.onClear();
        // Only the amount is reset by this method; the spinners and date edits keep their state
        // here.
        amountEdit.setText("");
    }

    @Override
    protected void onCodeIncomplete() {
        // With no code field in this form, an incomplete code reported by the base only clears the
        // amount.
        super.onCodeIncomplete();
        amountEdit.setText("");
    }
}
