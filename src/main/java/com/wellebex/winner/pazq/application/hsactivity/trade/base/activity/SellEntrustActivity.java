/*
 * Sell-order screen built on the base entrust activity: it labels the OK button for selling, fills
 * an empty price from the latest quote, and asks the server how much of the stock can be sold. The
 * sellable query goes out on each price update. It also goes out when the stock account changes,
 * provided a positive price and a full-length code are present. Its reply arrives as function id
 * 300 through handleOtherEvent and fills the view's enable amount. Subclasses may replace
 * onPriceUpdated, and refreshPriceIfCodeComplete then dispatches to their version.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.base.activity;

import android.os.Bundle;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.armo.sdk.packet.trade.query.TradeQueryPacket;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 卖出委托界面
 *
 */
public class SellEntrustActivity extends HsEntrustActivity {

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        super.onWellebexCreate(savedInstanceState);
        setOkButton(1, "卖出");
        priceInputTip = "委托卖出";

        entrustView.setDividedMod(100);
    }

    @Override
    protected void onQuoteUpdated(String buyPrice, String sellPrice, String curPrice, String openPrice, String preClosePrice) {
        super.onQuoteUpdated(buyPrice, sellPrice, curPrice, openPrice, preClosePrice);

        // Only an empty price field is filled, so a price already in the view is never overwritten
        // by a quote.
        String price = entrustView.getPrice();
        if (StringUtils.isEmpty((CharSequence) price)) {
            try {
                // 空价格不参与解析，按 0 处理
                float buyFloat = parsePrice(buyPrice);
                float curFloat = parsePrice(curPrice);
                float openFloat = parsePrice(openPrice);
                float preCloseFloat = parsePrice(preClosePrice);
                // The first quote above 0.00001 wins, in the order buy, current, open, previous
                // close; for example buy "0.00" with current "10.50" gives 10.50. parsePrice turns
                // empty or non-numeric text into 0, so such quotes are skipped.
                if (!StringUtils.isEmpty((CharSequence) buyPrice) && buyFloat > 0.00001 ) {
                    entrustView.setPriceAndFocusAmount(buyPrice);
                } else if (!StringUtils.isEmpty((CharSequence) curPrice) && curFloat > 0.00001) {
                    entrustView.setPriceAndFocusAmount(curPrice);
                } else if (!StringUtils.isEmpty((CharSequence) openPrice) && openFloat > 0.00001) {
                    entrustView.setPriceAndFocusAmount(openPrice);
                } else if (!StringUtils.isEmpty((CharSequence) preClosePrice) && preCloseFloat > 0.00001) {
                    entrustView.setPriceAndFocusAmount(preClosePrice);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private static float parsePrice(String value) {
        if (StringUtils.isEmpty((CharSequence) value)) {
            return 0;
        }
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    protected void onPriceUpdated(String price) {

        TradeRequestSender.querySellableAmount(null, entrustView.getCode(), entrustView.getStockAccount(),
                entrustView.getEntrustProp(), responseHandler);
    }


    protected void handleEnableAmount(TradeQueryPacket stockNum) {
        if (stockNum != null) {
            String errorNum = stockNum.getErrorNo();

            // Rows are used only when the error number is empty or "0": one row with error "0"
            // shows that row's enable_amount, while zero rows or any other error show "0". A null
            // packet leaves the view unchanged.
            if (stockNum.getRowCount() > 0 && (StringUtils.isEmpty((CharSequence) errorNum) || "0".equals(errorNum))) {
                stockNum.setIndex(0);
                entrustView.setEnableAmount(stockNum.getInfoByParam("enable_amount"));
            } else {
                entrustView.setEnableAmount("0");
            }
        }
    }

    @Override
    protected boolean handleOtherEvent(NetworkEvent event) {
        int code = event.getFunctionId();
        boolean handled = true;

        switch (code) {
            case 300:
                TradeQueryPacket stockNum = new TradeQueryPacket(event.getMessageBody());
                handleEnableAmount(stockNum);
                break;
            default:
                // Returning false lets the caller deal with function ids this screen does not
                // handle.
                handled = false;
        }

        return handled;
    }


    @Override
    protected void onStockAccountChanged(String newAccount) {
        super.onStockAccountChanged(newAccount);
        String price = entrustView.getPrice();

        // An empty, non-numeric or non-positive price returns here, so no sellable query is sent
        // without a usable price.
        try {
            float priceFloat = Float.parseFloat(price);
            if (0.00001 > priceFloat) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        refreshPriceIfCodeComplete();
    }

    protected void refreshPriceIfCodeComplete() {
        // The expected code length is 5 when short_code is set and 6 otherwise; for example, a
        // 5-character code with short_code off sends nothing.
        int num = PASApplication.getInstance2().getConfigManager().getBoolean("short_code") ? 5 : 6;
        if (entrustView.getCode().length() == num) {
            onPriceUpdated(entrustView.getPrice());
        }
    }
}
