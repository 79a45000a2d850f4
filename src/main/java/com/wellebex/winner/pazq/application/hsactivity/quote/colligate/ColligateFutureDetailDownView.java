/*
 * Shows one security's sell and buy prices, their volumes and an average price in TextViews found
 * after layout inflation. setFiledData and setRealTimeData each post work to the UI thread and
 * draw nothing when the packet's code does not match the stock. The fields path writes only prices
 * and raw volumes. The real-time path also writes the average price and uses the packet's own
 * volume text. Price colours change only when both the price and the previous close are positive.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.colligate;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;
import com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket;
import com.wellebex.sdk.net.protocol.packet.quote.NumberFormats;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;

import java.text.DecimalFormat;

public class ColligateFutureDetailDownView extends LinearLayout implements ColligateDataView {



    private TextView sellPriceView;
    private TextView buyPriceView;
    private TextView sellVolumeView;
    private TextView buyVolumeView;
    private TextView averagePriceView;

    public ColligateFutureDetailDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColligateFutureDetailDownView(Context context) {
        super(context);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child TextViews are looked up only after inflation finishes; the update methods and
        // clearData depend on it.
        initViews();
    }

    private void initViews() {
        sellPriceView = (TextView) findViewById(R.id.TV_sell_price_value);//卖价
        buyPriceView = (TextView) findViewById(R.id.TV_buy_price_value);//买价
        sellVolumeView = (TextView) findViewById(R.id.TV_sell_volumn_value);
        buyVolumeView = (TextView) findViewById(R.id.TV_buy_volumn_value);
        averagePriceView = (TextView) findViewById(R.id.TV_average_price_value);

    }

    /**
     * A no-argument Handler posts to the looper of the thread that built the view, and the posted
     * updates rely on that being the UI thread.
     */
    Handler handler = new Handler();
    //consumed by main thread
    public void setFiledData(final StockInfo mStock, final QuoteFieldsPacket ansQuoteRealTimePacket) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The check runs inside the runnable, against the stock and packet captured at
                // call time.
                if (ansQuoteRealTimePacket.matchesCode(mStock.getCodeInfo())) {
                    // The decimal format is chosen per code, so prices get the decimal places of
                    // the security's type.
                    DecimalFormat decimalFormat = NumberFormats.getPriceFormat(mStock.getCodeInfo());
                    //卖价
                    sellPriceView.setText("" + decimalFormat.format(ansQuoteRealTimePacket.getSellPrice()));
                    // A zero sell price, or a zero previous close, leaves the colour as it was
                    // rather than comparing against zero.
                    if (ansQuoteRealTimePacket.getSellPrice() > 0 && mStock.getPrevClosePrice() > 0) {
                        sellPriceView.setTextColor(ColorUtil.getUpDownColor(ansQuoteRealTimePacket.getSellPrice(), mStock.getPrevClosePrice()));
                    }
                    //卖量
                    sellVolumeView.setText("" + ansQuoteRealTimePacket.getSellVolume());
                    sellVolumeView.setTextColor(0xff00ba50);

                    //买量
                    buyVolumeView.setText("" + ansQuoteRealTimePacket.getBuyVolume());
                    buyVolumeView.setTextColor(0xffe2233e);
                    //买价
                    buyPriceView.setText("" + decimalFormat.format(ansQuoteRealTimePacket.getBuyPrice()));
                    if (ansQuoteRealTimePacket.getBuyPrice() > 0 && mStock.getPrevClosePrice() > 0) {
                        buyPriceView.setTextColor(ColorUtil.getUpDownColor(ansQuoteRealTimePacket.getBuyPrice(), mStock.getPrevClosePrice()));
                    }

                }
            }
        });
    }

    @Override
    public void setRealTimeData(final StockInfo mStock, final QuoteRealTimePacket ansQuoteRealTimePacket) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ansQuoteRealTimePacket.matchesCode(mStock.getCodeInfo())) {
                    DecimalFormat decimalFormat = NumberFormats.getPriceFormat(mStock
                            .getCodeInfo());

                    // The average price is formatted with the code's price format and coloured
                    // against the previous close; the configuration flag is read again on every
                    // update.
                    if (PASApplication.getInstance2().getConfigManager().getBoolean("average_price_enabled")) {
                        averagePriceView.setText(decimalFormat.format(ansQuoteRealTimePacket.getAveragePrice()));
                        averagePriceView.setTextColor(ColorUtil.getUpDownColor(ansQuoteRealTimePacket.getAveragePrice(), mStock.getPrevClosePrice()));
                    } else {
                        averagePriceView.setText(decimalFormat.format(ansQuoteRealTimePacket.getAveragePrice()));
                        averagePriceView.setTextColor(ColorUtil.getUpDownColor(ansQuoteRealTimePacket.getAveragePrice(), mStock.getPrevClosePrice()));
                    }

                    //卖价
                    sellPriceView.setText(decimalFormat.format(ansQuoteRealTimePacket.getSellPrice()));
                    if (ansQuoteRealTimePacket.getSellPrice() > 0 && mStock.getPrevClosePrice() > 0) {
                        sellPriceView.setTextColor(ColorUtil
                                .getUpDownColor(ansQuoteRealTimePacket
                                        .getSellPrice(), mStock.getPrevClosePrice()));
                    }

                    //卖量
                    sellVolumeView.setText(ansQuoteRealTimePacket.getSellVolumeText());
                    sellVolumeView.setTextColor(0xff00ba50);

                    //买量
                    buyVolumeView.setText(ansQuoteRealTimePacket.getBuyVolumeText());
                    buyVolumeView.setTextColor(0xffe2233e);
                    // The buy price text is always written, so a zero price shows as a formatted
                    // zero; only its colour waits for positive values.
                    buyPriceView.setText(decimalFormat.format(ansQuoteRealTimePacket.getBuyPrice()));
                    if (ansQuoteRealTimePacket.getBuyPrice() > 0 && mStock.getPrevClosePrice() > 0) {
                        buyPriceView.setTextColor(ColorUtil.getUpDownColor(ansQuoteRealTimePacket.getBuyPrice(), mStock.getPrevClosePrice()));
                    }
                }
            }
        });
    }

    @Override
    public void clearData() {
        // Only the text is reset; the price and volume colours stay as last set.
        String noData = getResources().getString(R.string.no_data);

        //卖价
        sellPriceView.setText(noData);
        //买价
        buyPriceView.setText(noData);
        //卖量
        sellVolumeView.setText(noData);
        //买量
        buyVolumeView.setText(noData);
        //均价
        averagePriceView.setText(noData);
    }

    @Override
    public void setStock(StockInfo stock) {

    }
}
