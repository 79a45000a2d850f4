/*
 * Builds a directed-sell form that holds only seat and protocol inputs on top of the base entrust
 * view. Their labels and inputs resolve here, and every other field goes to the base class
 * lookups.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;

/**
 * 定向卖出
 */

public class ThridMarketDefiniteSaleEntrustView extends TradeEntrustMainView {

    private TextView seatLabel, protocolLabel;
    private EditText seatEdit, protocolEdit;

    public ThridMarketDefiniteSaleEntrustView(Context context) {
        super(context);
    }

    public ThridMarketDefiniteSaleEntrustView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        // Shares its layout id with the directed-buy view.
        return R.layout.trade_thirdmarket_buy_definite_entrust_view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        seatLabel = (TextView) findViewById(R.id.trade_seat_label);
        protocolLabel = (TextView) findViewById(R.id.trade_protocol_label);
        seatEdit = (EditText) findViewById(R.id.trade_seat);
        protocolEdit = (EditText) findViewById(R.id.trade_protocol);

        // Both inputs are passed to the parent's registerEditText; no length watcher is attached
        // to either.
        registerEditText(seatEdit);
        registerEditText(protocolEdit);
    }

    @Override
    public TextView findTextView(EntrustField label) {
        // Only seat and protocol are handled here; all other fields, including code and price,
        // come from the base class.
        return label == EntrustField.seat ? seatLabel : label == EntrustField.protocol ? protocolLabel : super.findTextView(label);
    }

    @Override
    public TextView getLabelView(EntrustField label) {
        return label == EntrustField.seat ? seatEdit : label == EntrustField.protocol ? protocolEdit : super.getLabelView(label);
    }
}
