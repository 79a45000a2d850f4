/*
 * Shows the protocol text for the quote repurchase agency flow. It inflates its own layout, keeps
 * the protocol TextView and returns it from both lookup methods for protocol_content, leaving
 * every other field to the base class.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.baojiahuigou.fzquanyouli;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;

/**
 * 交易协议界面
 */
public class TradeProtocolView extends TradeEntrustMainView {
    private TextView protocolTextView;

    public TradeProtocolView(Context context) {
        super(context);
    }

    public TradeProtocolView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bjhg_agency_apply_protocol;
    }

    @Override
    protected void initViews() {
        protocolTextView = (TextView) findViewById(R.id.bjhg_agency_apply_protocol_text);
    }

    @Override
    public TextView getLabelView(EntrustField label) {
        // Only protocol_content is handled here, so this view adds exactly one field on top of
        // TradeEntrustMainView.
        if (label == EntrustField.protocol_content) {
            return protocolTextView;
        }
        return super.getLabelView(label);
    }

    /** setLabelText, with which the agency opening page fills in the protocol, looks its view up here. */
    @Override
    public TextView findTextView(EntrustField label) {
        return label == EntrustField.protocol_content ? protocolTextView : super.findTextView(label);
    }
}
