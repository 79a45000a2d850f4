/*
 * Turns the market-making/agreement sell form into a buy form. It uses a buy layout and adds
 * available-buy-amount and available-funds rows to the inherited code, name, price, sale-amount
 * and amount widgets. Both lookups check the two new fields first and send all others to the
 * parent. Initializing the view triggers a funds query.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;

/**
 * 做市、协议买入
 */

public class ThridMarketBuyEntrustView extends ThridMarketSaleEntrustView {

    // 可买数量、可用资金 的标签
    private TextView availableBuyAmountLabel, availableFundsLabel;
    // 可买数量、可用资金 的值
    private TextView availableBuyAmountView, availableFundsView;

    public ThridMarketBuyEntrustView(Context context) {
        super(context);
    }

    public ThridMarketBuyEntrustView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trade_thirdmarket_buy_entrust_view;
    }

    @Override
    protected void initViews() {
        // The parent looks up its own ids first, so the buy layout must contain those ids as well,
        // or the inherited fields are null.
        super.initViews();

        availableBuyAmountLabel = (TextView) findViewById(R.id.trade_available_buy_amount_label);
        availableFundsLabel = (TextView) findViewById(R.id.trade_available_funds_label);
        availableBuyAmountView = (TextView) findViewById(R.id.trade_available_buy_amount);
        availableFundsView = (TextView) findViewById(R.id.trade_available_funds);
    }

    @Override
    public TextView findTextView(EntrustField label) {
        // findTextView returns the label widget, while getLabelView returns the matching value
        // widget for the same field.
        return label == EntrustField.available_buy_amount ? availableBuyAmountLabel
                : label == EntrustField.available_funds ? availableFundsLabel : super.findTextView(label);
    }

    @Override
    public TextView getLabelView(EntrustField label) {
        return label == EntrustField.available_buy_amount ? availableBuyAmountView
                : label == EntrustField.available_funds ? availableFundsView : super.getLabelView(label);
    }

    @Override
    protected void notifyViewInit() {
        // This asks the host to query available funds as soon as the view has been initialized.
        notifyAction(EntrustViewAction.QUERY_AVAILABLE_FUNDS);
    }

}
