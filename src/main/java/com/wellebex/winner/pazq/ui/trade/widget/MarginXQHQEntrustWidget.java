/*
 * Configures the entrust form for returning securities without entering a price. onInit hides the
 * price, property and available-amount views and uses the extra row for the repayable quantity. A
 * second extra row shows the debit amount from 722 replies, which are requested on every code
 * change. After each query event, handleQueryEvent calls onPriceEntered, which requests the
 * returnable quantity once an account exists; the 701 reply fills the extra row. isPriceLocked
 * sends a 706 trade query and always returns true. Validation checks only the code and the amount.
 */
package com.wellebex.winner.pazq.ui.trade.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.packet.TradeQuery;
import com.wellebex.armo.sdk.packet.trade.margin.CreditEnableAmountQuery;
import com.wellebex.armo.sdk.packet.trade.margin.MarginSloDebitQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.util.StringUtil;

/**
 * 现券还券
 */
public class MarginXQHQEntrustWidget extends EntrustWidget {

    /**
     * Second extra row, separate from extraInfoLayout, holding the debit amount. Its three views
     * are bound in bindViews.
     */
    protected LinearLayout entrustExtraLayout;

    protected TextView entrustExtraNameView;

    protected TextView entrustExtraValueView;

    public MarginXQHQEntrustWidget(Context context) {
        super(context);
    }

    public MarginXQHQEntrustWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onInit() {
        priceInput.setHint(R.string.entrust_sell_price);

        extraInfoLayout.setVisibility(VISIBLE);
        extraInfoNameView.setText(R.string.can_repay_amount);
        entrustExtraNameView.setText(R.string.should_repay_amount2);
        // The available-amount text and value are hidden. setEnableAmount still writes the
        // quantity into enableAmountView as well as the visible extra row.
        enableAmountLeftText.setVisibility(View.GONE);
        enableAmountRightText.setVisibility(View.GONE);
        enableAmountView.setVisibility(View.GONE);
        submitButton.setText(R.string.redeliver_securities);
        amountInput.setHint(R.string.entrust_repay_amount);
        // No price row is shown, so orders use only code and amount, matching validateInput.
        priceLayout.setVisibility(View.GONE);
        upDownLimitRow.setVisibility(VISIBLE);
        propRow.setVisibility(View.GONE);
        applySellStyle();
    }

    @Override
    protected void onCodeEntered(String code) {
        TradeRequests.queryCode(code, 4, this);
    }

    @Override
    protected void updateEnableAmountView(CharSequence text) {
        // Rather than displaying the text, a non-empty value is treated as a code and triggers a
        // fresh code lookup. Empty text is ignored.
        if (text.length() > 0) {
            onCodeEntered(text.toString());
        }
    }

    @Override
    protected void bindViews() {
        // Base views are bound first; the three lookups below add the second extra row on top of
        // them.
        super.bindViews();

        entrustExtraLayout = (LinearLayout) findViewById(R.id.entrust_extra_info_layout2);
        entrustExtraNameView = (TextView) findViewById(R.id.entrust_extra_info_name2);
        entrustExtraValueView = (TextView) findViewById(R.id.entrust_extra_info_value2);
    }

    @Override
    public boolean validateInput() {
        // Price is not checked, consistent with the hidden price row.
        return (checkCodeInput() && checkAmountInput());
    }

    @Override
    protected void notifyCodeChanged(String code) {
        super.notifyCodeChanged(code);

        // Unlike the buy-side widget, the debit request is sent for every code, including empty or
        // partial ones.
        TradeRequests.queryDebitAmount(code, getStockAccount(), getExchangeType(), this);
    }

    @Override
    public void clearInputs(boolean includeCode) {
        super.clearInputs(includeCode);
        extraInfoValueView.setText("");
        entrustExtraValueView.setText("");
    }

    @Override
    protected void onPriceEntered(String price) {
        // The price argument is ignored. Only a non-empty stock account triggers the request;
        // otherwise nothing changes on screen.
        String account = getStockAccount();
        if (!StringUtil.isEmpty(account)) {
            TradeRequests.queryRepayEnableAmount(getCode(), getStockAccount(),
                    getExchangeType(), this);
        }
    }

    @Override
    protected void onPriceInput(String price) {
    }

    @Override
    public boolean onError(NetworkEvent event) {

        // A 701 error while the code box is empty or not six characters long returns true. Every
        // other case, including a 701 error with a six-character code, returns false.
        int type = event.getFunctionId();
        if (type == 701) {
            String code = stockCodeInput.getText().toString().trim();
            if (StringUtil.isEmpty(code) || code.length() != 6) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onNetworkEvent(NetworkEvent event) {
        super.onNetworkEvent(event);

        // There is no code-length guard here, so 701 and 722 replies are applied whatever the code
        // box holds.
        switch (event.getFunctionId()) {
            case 701:
                CreditEnableAmountQuery broker = new CreditEnableAmountQuery(
                        event.getMessageBody());
                showEnableAmount(broker);
                break;
            case 722:
                MarginSloDebitQuery brokerSloQuery = new MarginSloDebitQuery(
                        event.getMessageBody());
                String amount = brokerSloQuery.getDebitAmount();
                // An empty debit amount shows a blank value. A non-empty one is written only while
                // getCode is non-empty, so a reply arriving after the code is cleared leaves the
                // old text in place.
                if (StringUtil.isEmpty(amount)) {
                    entrustExtraLayout.setVisibility(VISIBLE);
                    entrustExtraNameView.
                            setText(this.getResources()
                                    .getString(R.string.should_repay_amount2));
                    entrustExtraValueView.setText("");
                } else {
                    entrustExtraLayout.setVisibility(VISIBLE);
                    entrustExtraNameView.
                            setText(this.getResources().getString(R.string.should_repay_amount2));
                    if (!StringUtil.isEmpty(getCode())) {
                        entrustExtraValueView.setText(amount);
                    }
                }
                break;
            default:
                // Ids other than 701 and 722 go to handleExtraEvent, which acts only on 706.
                handleExtraEvent(event);
                break;
        }
    }

    @Override
    protected void handleQueryEvent(NetworkEvent event) {
        super.handleQueryEvent(event);
        // Passing an empty price is enough, because onPriceEntered ignores its argument and only
        // needs the account.
        onPriceEntered("");
    }

    private void showEnableAmount(CreditEnableAmountQuery broker) {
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
    public void setEnableAmount(String amount) {
        // The same value goes to the extra row and the hidden available-amount view. Input that
        // fails isNumeric shows "0"; numeric input is passed through formatAmount with 0 as its
        // first argument.
        if (!StringUtil.isNumeric(amount)) {
            extraInfoValueView.setText("0");
            enableAmountView.setText("0");
        } else {
            String showValue = StringUtil.formatAmount(0, amount);
            extraInfoValueView.setText(showValue);
            enableAmountView.setText(showValue);
        }
    }

    protected void handleTradeQuery(NetworkEvent event) {
        TradeQuery trade = new TradeQuery(event.getMessageBody());
        if (trade.getRowCount() > 0) {
        }
    }

    @Override
    protected void showAmountPopup() {
    }

    protected void handleExtraEvent(NetworkEvent event) {
        if (706 == event.getFunctionId()) {
            handleTradeQuery(event);
        }
    }

    @Override
    public boolean isPriceLocked() {
        // The 706 reply returns through onNetworkEvent to handleExtraEvent. The method reports the
        // price as locked regardless of that reply.
        TradeRequests.sendTradeQuery(706, this);

        return true;
    }
}
