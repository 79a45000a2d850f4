/*
 * Configures the entrust form for a sell order whose screen also shows an amount to repay.
 * Attaching to a window requests a debit summary; its 705 reply fills the extra row from
 * getDebitBalance. Entering a price requests the sellable quantity, but only when a stock is
 * resolved and an account exists. The 700 reply is shown from its first row through
 * setEnableAmount. Price validation checks the typed price only for the limit-price property and
 * validates "1" otherwise; the quantity popup likewise appears only for limit price.
 */
package com.wellebex.winner.pazq.ui.trade.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.wellebex.armo.sdk.packet.trade.margin.MarginQueryPacket;
import com.wellebex.armo.sdk.packet.trade.margin.SellRepayFundQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.analytics.EntrustConstants;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.ui.trade.validator.EntrustValidator;

public class SellSecuRepayFundEntrustWidget extends EntrustWidget {

    public SellSecuRepayFundEntrustWidget(Context context) {
        super(context);
    }

    public SellSecuRepayFundEntrustWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sent on every attach, so the balance is requested again each time the form is shown in a
        // window.
        TradeRequests.queryDebitSummary(this);

    }

    @Override
    public void onInit() {
        priceInput.setHint(R.string.entrust_sell_price);

        extraInfoLayout.setVisibility(VISIBLE);
        extraInfoNameView.setText(R.string.should_repay_amount);
        enableAmountLeftText.setText(R.string.entrust_can_sell);
        submitButton.setText(R.string.sell_secu_repay);
        amountInput.setHint(R.string.entrust_sell_amount);
        applySellStyle();
    }

    @Override
    protected void onCodeEntered(String code) {
        TradeRequests.queryCode(code, 4, this);
    }

    @Override
    protected void onPriceEntered(String price) {
        if (stock != null) {
            String account = getStockAccount();
            if (StringUtil.isEmpty(account)) {
                // A missing account shows a toast and stops before any quantity request.
                StringUtil.showToast(R.string.stockaccountisnull);
                return;
            }
            String prop = getEntrustProp();
            if (!prop.equals(EntrustConstants.LIMIT_PRICE_PROP)) {
            }
            // The typed price is not passed. The request depends only on code, account, exchange
            // type and property.
            TradeRequests.querySellEnableAmount(
                    getCode(), getStockAccount(), getExchangeType(),
                    getEntrustProp(), this
            );

        }
    }

    @Override
    public void onNetworkEvent(NetworkEvent event) {
        super.onNetworkEvent(event);
        switch (event.getFunctionId()) {
            case 700:
                SellRepayFundQuery sell = new SellRepayFundQuery(
                        event.getMessageBody());
                showEnableAmount(sell);
                break;
            case 705:
                MarginQueryPacket brokerSloQuery = new MarginQueryPacket(
                        event.getMessageBody());
                String amount = brokerSloQuery.getDebitBalance();
                // An empty balance shows "0"; otherwise the raw string is shown without
                // formatting.
                if (StringUtil.isEmpty(amount)) {
                    extraInfoLayout.setVisibility(VISIBLE);
                    extraInfoValueView.setText("0");
                } else {
                    extraInfoLayout.setVisibility(VISIBLE);
                    extraInfoValueView.setText(amount);
                }
                break;
            default:
                break;
        }
    }

    public String getEntrustPropName() {
        return propSpinner.getSelectedItem().toString();
    }

    @Override
    public boolean checkPriceInput() {
        // While the amount input is hidden, this returns true without checking anything.
        if (amountInput.getVisibility() == View.VISIBLE) {
            // For non-limit properties the fixed price "1" is validated, so they pass whenever
            // EntrustValidator accepts "1". A non-zero resource id means failure: it is shown as a
            // toast and false is returned.
            String price = EntrustConstants.LIMIT_PRICE_PROP.equals(getEntrustProp()) ? priceInput
                    .getText().toString() : "1";
            int resId = EntrustValidator.checkPrice(price);
            if (resId != 0) {
                StringUtil.showToast(resId);
                return false;
            }
        }

        return true;
    }

    /**
     * Reads only the first row. Zero rows shows "0", while a null reply or dataset leaves the
     * amount unchanged.
     */
    private void showEnableAmount(SellRepayFundQuery broker) {
        if (broker != null && (broker.getDataset() != null)) {
            if (broker.getRowCount() > 0) {
                broker.setIndex(0);
                setEnableAmount(broker.getEnableAmount());
            } else {
                setEnableAmount("0");
            }
        }
    }

    @Override
    protected void showAmountPopup() {
        // Limit-price orders keep the base quantity popup; any other property, or an empty one,
        // gets none.
        String prop = getEntrustProp();
        if (!StringUtil.isEmpty(prop) && prop.equals(EntrustConstants.LIMIT_PRICE_PROP)) {
            super.showAmountPopup();
        }
    }
}
