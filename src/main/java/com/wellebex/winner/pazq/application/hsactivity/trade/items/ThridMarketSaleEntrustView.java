/*
 * Builds the market-making/agreement sell form, in which five label views pair with five value
 * widgets: code, name, price, available sale amount and amount. findTextView returns the label and
 * getLabelView the value widget for the same EntrustField. A change in the code input asks the
 * host to query the sellable amount. Buy and directed-buy subclasses reuse these lookups by
 * checking their own fields first.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;

/**
 * 做市、协议卖出
 */

public class ThridMarketSaleEntrustView extends TradeEntrustMainView {

    private TextView codeLabel, nameLabel, priceLabel, availableSaleAmountLabel, amountLabel;
    private EditText codeEdit, priceEdit, amountEdit;
    private TextView nameView, availableSaleAmountView;

    public ThridMarketSaleEntrustView(Context context) {
        super(context);
    }

    public ThridMarketSaleEntrustView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trade_thirdmarket_sale_entrust_view;
    }

    @Override
    protected void initViews() {
        // Subclasses reach this through super.initViews, so every id looked up here must also
        // exist in their layouts.
        codeLabel = (TextView) findViewById(R.id.trade_code_label);
        nameLabel = (TextView) findViewById(R.id.trade_name_label);
        priceLabel = (TextView) findViewById(R.id.trade_price_label);
        availableSaleAmountLabel = (TextView) findViewById(R.id.trade_available_sale_amount_label);
        amountLabel = (TextView) findViewById(R.id.trade_amount_label);

        codeEdit = (EditText) findViewById(R.id.trade_code);
        nameView = (TextView) findViewById(R.id.trade_name);
        priceEdit = (EditText) findViewById(R.id.trade_price);
        availableSaleAmountView = (TextView) findViewById(R.id.trade_available_sale_amount);
        amountEdit = (EditText) findViewById(R.id.trade_amount);

        // Length-limit watchers go on the three editable inputs only; the name and sale-amount
        // values are display-only.
        addLimitedWatcher(codeEdit, 3);
        addLimitedWatcher(priceEdit, 4);
        addLimitedWatcher(amountEdit, 4);
    }

    @Override
    public TextView findTextView(EntrustField label) {
        // Fields outside the five return null, which is also what a subclass's fall-through yields
        // for fields that neither class handles.
        TextView textView = null;

        switch (label) {
            case code:
                textView = codeLabel;
                break;
            case name:
                textView = nameLabel;
                break;
            case price:
                textView = priceLabel;
                break;
            case available_sale_amount:
                textView = availableSaleAmountLabel;
                break;
            case amount:
                textView = amountLabel;
                break;
            default:
        }
        return textView;
    }

    @Override
    public TextView getLabelView(EntrustField label) {
        // This mirrors findTextView case by case, but returns the input or value widget instead of
        // the label.
        TextView textView = null;

        switch (label) {
            case code:
                textView = codeEdit;
                break;
            case name:
                textView = nameView;
                break;
            case price:
                textView = priceEdit;
                break;
            case available_sale_amount:
                textView = availableSaleAmountView;
                break;
            case amount:
                textView = amountEdit;
                break;
            default:
        }
        return textView;
    }

    @Override
    protected void onEditTextChanged(EditText edit, CharSequence s) {
        // Parent handling runs first, and the code-specific query action is sent after it.
        super.onEditTextChanged(edit, s);

        switch (edit.getId()) {
            // Only a text change on the code edit triggers the available-sale-amount query action;
            // other edits just go to super.
            case R.id.trade_code:
                notifyAction(EntrustViewAction.QUERY_AVAILABLE_SALE_AMOUNT);
                break;
        }
    }
}
