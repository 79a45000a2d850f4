/*
 * Adds seat and protocol inputs, in its own layout, to the inherited market-sale form for a
 * directed buy. Seat and protocol resolve here; every other field falls through to the parent's
 * code, name, price and amount lookups.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;

/**
 * 定向买入
 */

public class ThridMarketDefiniteBuyEntrustView extends ThridMarketSaleEntrustView {

    private TextView seatLabel, protocolLabel;
    private EditText seatEdit, protocolEdit;

    public ThridMarketDefiniteBuyEntrustView(Context context) {
        super(context);
    }

    public ThridMarketDefiniteBuyEntrustView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trade_thirdmarket_buy_definite_entrust_view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        seatLabel = (TextView) findViewById(R.id.trade_seat_label);
        protocolLabel = (TextView) findViewById(R.id.trade_protocol_label);
        seatEdit = (EditText) findViewById(R.id.trade_seat);
        protocolEdit = (EditText) findViewById(R.id.trade_protocol);

        // The inherited inputs get limited watchers, whereas these two free-text inputs are passed
        // to registerEditText.
        registerEditText(seatEdit);
        registerEditText(protocolEdit);
    }

    @Override
    public TextView findTextView(EntrustField label) {
        // For seat and protocol this gives the label, while getLabelView gives the input. Other
        // fields are left to the parent.
        return label == EntrustField.seat ? seatLabel : label == EntrustField.protocol ? protocolLabel : super.findTextView(label);
    }

    @Override
    public TextView getLabelView(EntrustField label) {
        return label == EntrustField.seat ? seatEdit : label == EntrustField.protocol ? protocolEdit : super.getLabelView(label);
    }
}
