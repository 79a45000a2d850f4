/*
 * Builds a form with a stock account, code, name, date and type, an amount, start and end dates,
 * and an available-amount and rate display, each of the last two in its own row. initViews
 * inflates the layout itself, binds the widgets, fills the account and type spinners, and routes
 * type and date selections to onSpinnerItemSelected. A type selection enables the two date edits
 * only in mixed mode, and a date selection sends CONVENTION_DATE_CHANGE. Lookups hand widgets to
 * the base by EntrustField, isValid checks only the amount, and onCodeIncomplete and onClear reset
 * dependent text.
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
import com.wellebex.winner.pazq.util.AccountUtils;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 约定式融券购回交易
 */
public class ConventionRqEntrustView extends TradeEntrustMainView {
    public ConventionRqEntrustView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConventionRqEntrustView(Context context) {
        super(context);
    }

    private Spinner stockAccountSpinner;
    private EditText codeEdit;
    private TextView nameView;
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
    protected void initViews() {
        super.initViews();
        // The layout is inflated into this view here rather than through getLayoutId, and it has
        // to happen before the findViewById calls below, which would otherwise find nothing and
        // leave the fields null.
        inflate(getContext(), R.layout.convention_rq_entrust_view, this);
        stockAccountSpinner = (Spinner) findViewById(R.id.trade_stockaccount);
        codeEdit = (EditText) findViewById(R.id.trade_code);
        nameView = (TextView) findViewById(R.id.trade_name);
        dateSpinner = (Spinner) findViewById(R.id.trade_date);
        typeSpinner = (Spinner) findViewById(R.id.trade_type);
        amountEdit = (EditText) findViewById(R.id.trade_amount);
        startDateEdit = (EditText) findViewById(R.id.trade_startdate);
        endDateEdit = (EditText) findViewById(R.id.trade_enddate);
        enableBalanceView = (TextView) findViewById(R.id.trade_enable_amount);
        rateView = (TextView) findViewById(R.id.trade_rate);
        enableRow = (TableRow) findViewById(R.id.trade_enable_amount_row);
        rateRow = (TableRow) findViewById(R.id.trade_rate_row);

        addLimitedWatcher(codeEdit, 3);
        addLimitedWatcher(amountEdit, 1);

        // The account entries come from AccountUtils; this view adds none of its own.
        ArrayAdapter<CharSequence> accountAdapter = AccountUtils.getAccountAdapter(getContext());
        stockAccountSpinner.setAdapter(accountAdapter);

        // Type positions are 0 for T+0, 1 for T+1 and 2 for mixed mode; onSpinnerItemSelected treats
        // position 2 as mixed mode, so reordering these entries breaks the date enabling.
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


        // Only the type and date spinners are routed to onSpinnerItemSelected; changing the stock
        // account spinner fires nothing from this view.
        setItemSelectedListener(typeSpinner);
        setItemSelectedListener(dateSpinner);

        // TYPE_NULL stops the soft keyboard from offering text entry for the two date edits;
        // whether they respond at all is switched by setEnabled in onSpinnerItemSelected.
        startDateEdit.setInputType(InputType.TYPE_NULL);
        endDateEdit.setInputType(InputType.TYPE_NULL);
    }

    @Override
    protected void onSpinnerItemSelected(AdapterView<?> adapterView, int position) {
        // The base handler runs first, and spinners are told apart by view id, so the type and
        // date spinners need different ids. Picking 混合模式 at position 2 enables both date edits;
        // picking T+1约定 at position 1 disables them.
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
        }
        else if (adapterView.getId() == dateSpinner.getId()) {
            // A type change sends no action from this view; only a date change does.
            notifyAction(EntrustViewAction.CONVENTION_DATE_CHANGE);
        }
    }

    @Override
    public TextView getLabelView(EntrustField label) {
        // Seven keys resolve to widgets, and enable_balance is served by the available-amount
        // view; any other key returns null.
        TextView view = null;
        switch (label) {
            case code:
                view = codeEdit;
                break;
            case name:
                view = nameView;
                break;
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
        // Only the available-amount row and the rate row are exposed; other keys return null.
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
        Spinner view = null;
        switch (label) {
            case date:
                view = dateSpinner;
                break;
            case stockaccount:
                view = stockAccountSpinner;
                break;
            case type:
                view = typeSpinner;
                break;
        }
        return view;
    }

    @Override
    public boolean isValid() {
        // Only the amount is checked, so an empty code passes here.
        boolean isValid = isAmountValid(amountEdit);
        if (!isValid) {
            StringUtils.showToast("请输入正确的数量");
            return false;
        }

        return true;
    }

    @Override
    protected void onCodeIncomplete() {
        // When the base reports an incomplete code, the name and amount are cleared while the
        // typed code is kept.
        super.onCodeIncomplete();
        nameView.setText("");
        amountEdit.setText("");
    }

    @Override
    public void onClear() {
        // Clears code, name and amount after the base clear; this method leaves the date, balance
        // and rate text as they are.
        super.onClear();
        codeEdit.setText("");
        nameView.setText("");
        amountEdit.setText("");
    }
}
