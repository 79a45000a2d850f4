/*
 * Builds a registration-designation order form with allot number, code, price, amount, unit and
 * max fields, plus a buy/sell spinner the user cannot change. Parent logic reaches the widgets
 * through getLabelView and findSpinner, keyed by EntrustField. isValid accepts any state, and
 * onClear empties the fields and resets the spinner.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;

/**
 * 登记指定view
 */

public class StraitZhiDingEntrustView extends TradeEntrustMainView {

    // 配号
    private TextView allotNoView;
    // 证券代码
    private EditText codeEdit;
    // 委托价格
    private EditText priceEdit;
    // 委托数量
    private EditText amountEdit;
    // 委托数量单位、最大可定
    private TextView unitLabel, maxCanView;

    private Spinner bsSpinner;

    public StraitZhiDingEntrustView(Context context) {
        super(context);
    }

    public StraitZhiDingEntrustView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        super.initViews();

        allotNoView = (TextView) findViewById(R.id.dingdan_tv);
        codeEdit = (EditText) findViewById(R.id.code_et);
        priceEdit = (EditText) findViewById(R.id.price_et);
        amountEdit = (EditText) findViewById(R.id.amount_et);
        unitLabel = (TextView) findViewById(R.id.danwei_label);
        maxCanView = (TextView) findViewById(R.id.max_can_et);

        addLimitedWatcher(codeEdit, 3);
        // The input type is set after the watcher is attached, so these fields take plain text
        // instead of whatever type the layout declares.
        codeEdit.setInputType(InputType.TYPE_CLASS_TEXT);

        addLimitedWatcher(priceEdit, 1);
        priceEdit.setInputType(InputType.TYPE_CLASS_TEXT);

        addLimitedWatcher(amountEdit, 1);
        amountEdit.setInputType(InputType.TYPE_CLASS_TEXT);

        bsSpinner = (Spinner) findViewById(R.id.maimai_sp);
        ArrayAdapter<CharSequence> bsAdapter = new ArrayAdapter<CharSequence>(getContext(),
                R.layout.spinner_item_mktbuy, new String[]{"买入", "卖出"});
        bsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bsSpinner.setAdapter(bsAdapter);
        // Disabled, so the side stays at position 0 (买入) unless code changes it; onClear also
        // resets it to 0.
        bsSpinner.setEnabled(false);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.starit_zhiding_trade;
    }

    @Override
    public TextView getLabelView(EntrustField label) {
        // Unlike the direct-buy form, this one has no maxcanlable mapping. That field and any
        // other unhandled field return null.
        TextView view = null;

        switch (label) {
            case allot_no:
                view = allotNoView;
                break;
            case code:
                view = codeEdit;
                break;
            case price:
                view = priceEdit;
                break;
            case amount:
                view = amountEdit;
                break;
            case maxcanamount:
                view = maxCanView;
                break;
            case unit:
                view = unitLabel;
                break;

            default:
                break;
        }

        return view;
    }

    @Override
    public Spinner findSpinner(EntrustField label) {
        // Only bs maps to a spinner here; reason and every other field return null.
        Spinner view = null;
        switch (label) {

            case bs:
                view = bsSpinner;
                break;

            default:
                break;
        }

        return view;
    }

    @Override
    public boolean isValid() {

        return true;
    }

    @Override
    public void onClear() {
        // This empties every text field, including the allot number, and puts the disabled spinner
        // back on its first item.
        super.onClear();
        codeEdit.setText("");
        priceEdit.setText("");
        amountEdit.setText("");
        unitLabel.setText("");
        allotNoView.setText("");
        maxCanView.setText("");
        bsSpinner.setSelection(0);
    }

}
