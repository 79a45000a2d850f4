/*
 * Configures the entrust form for a buy order. onInit relabels the inputs and shows the price,
 * limit and property rows with buy styling. A six-character code also triggers a debit lookup,
 * whose 722 reply fills the extra info row. A price triggers a buyable-quantity lookup, whose 702
 * reply is shown through setEnableAmount. Replies are handled only while the code box still holds
 * six characters, so late replies are dropped once the code is edited to another length. The
 * quantity popup is offered only for the limit-price property.
 */
package com.wellebex.winner.pazq.ui.trade.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.wellebex.armo.sdk.model.trade.request.MarginEnableAmountQuery;
import com.wellebex.armo.sdk.packet.trade.margin.MarginSloDebitQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.analytics.EntrustConstants;
import com.wellebex.winner.pazq.common.util.StringUtil;

/**
 * 买券还券
 */
public class MarginMQHQEntrustWidget extends EntrustWidget {
    public MarginMQHQEntrustWidget(Context context) {
        super(context);
    }

    public MarginMQHQEntrustWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onInit() {
        priceInput.setHint(R.string.entrust_buy_price);

        extraInfoLayout.setVisibility(VISIBLE);
        extraInfoNameView.setText(R.string.should_repay_amount2);
        enableAmountLeftText.setText(R.string.entrust_can_buy);
        submitButton.setText(R.string.stock_buy);
        amountInput.setHint(R.string.entrust_buy_amount);
        priceLayout.setVisibility(VISIBLE);
        upDownLimitRow.setVisibility(VISIBLE);
        propRow.setVisibility(VISIBLE);
        applyBuyStyle();
    }

    @Override
    protected void onCodeEntered(String code) {
        // Code lookup is sent with the fixed argument 4 and this widget as the listener for the
        // reply.
        TradeRequests.queryCode(code, 4, this);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
    }

    @Override
    protected void notifyCodeChanged(String code) {
        super.notifyCodeChanged(code);
        // The debit request fires only for a complete six-character code. Shorter or empty codes
        // still run the base handling but skip the request.
        if (!StringUtil.isEmpty(code) && code.length() == 6) {
            TradeRequests.queryDebitAmount(code, getStockAccount(), getExchangeType(),
                    this);
        }
    }

    @Override
    protected void onPriceInput(String price) {
        super.onPriceInput(price);
    }

    @Override
    protected void onPriceEntered(String price) {
        // Without a resolved stock nothing is queried, so a price typed before the code lookup has
        // answered sends no request.
        if (stock != null) {
            String account = getStockAccount();
            if (StringUtil.isEmpty(account)) {
                StringUtil.showToast(R.string.stockaccountisnull);
                return;
            }
            String prop = getEntrustProp();
            // For any property other than limit price, the quantity is queried with a placeholder
            // price of 1. For example, a market-style property with an empty price still sends the
            // request with "1".
            if (!prop.equals(EntrustConstants.LIMIT_PRICE_PROP)) {
                price = "1";
            }
            // An empty price, or one that fails isNumeric, sends no request, so the previously
            // shown buyable amount stays on screen.
            if (!StringUtil.isEmpty(price) && StringUtil.isNumeric(price)) {
                TradeRequests.queryBuyEnableAmount(getCode(), getStockAccount(),
                        price, getEntrustProp(), getExchangeType(), this);
            }
        }
    }

    @Override
    public void onNetworkEvent(NetworkEvent event) {
        // The base handler runs first, so shared events are processed even when the six-character
        // guard below rejects this event.
        super.onNetworkEvent(event);
        if (stockCodeInput != null && !StringUtil.isEmpty(stockCodeInput.getText().
                toString().trim())
                && stockCodeInput.getText().toString().trim().length() == 6) {
            switch (event.getFunctionId()) {
                case 702:
                    MarginEnableAmountQuery broker = new MarginEnableAmountQuery(
                            event.getMessageBody());
                    showStockCandidates(broker);
                    break;
                case 722:
                    MarginSloDebitQuery brokerSloQuery = new MarginSloDebitQuery(
                            event.getMessageBody());
                    String amount = brokerSloQuery.getDebitAmount();

                    // An empty debit amount is shown as "0" rather than blank. The name label is
                    // reset only on the non-empty path.
                    if (StringUtil.isEmpty(amount)) {
                        extraInfoLayout.setVisibility(VISIBLE);
                        extraInfoValueView.setText("0");
                    } else {
                        extraInfoLayout.setVisibility(VISIBLE);
                        extraInfoNameView.
                                setText(this.getResources().getString(R.string.should_repay_amount2));
                        extraInfoValueView.setText(amount);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads only the first row of the reply. Zero rows shows "0", while a null reply or dataset
     * leaves the shown amount unchanged.
     */
    private void showStockCandidates(MarginEnableAmountQuery broker) {
        if (broker != null && broker.getDataset() != null) {
            if (broker.getRowCount() > 0) {
                broker.setIndex(0);
                setEnableAmount(broker.getEnableAmount());
            } else {
                setEnableAmount("0");
            }
        }
    }

    /**
     * Limit-price orders keep the base quantity popup; any other property, or an empty one, gets
     * no popup.
     */
    @Override
    protected void showAmountPopup() {
        String prop = getEntrustProp();
        if (!StringUtil.isEmpty(prop) && prop.equals(EntrustConstants.LIMIT_PRICE_PROP)) {
            super.showAmountPopup();
        }
    }

    @Override
    public void clearInputs(boolean includeCode) {
        super.clearInputs(includeCode);
        // Also blanks the debit value filled in from 722 replies.
        extraInfoValueView.setText("");
    }
}
