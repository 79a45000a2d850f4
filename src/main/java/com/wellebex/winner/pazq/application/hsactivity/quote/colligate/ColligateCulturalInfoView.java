/*
 * Inflates its own layout and shows a security's order ratio, order difference, current volume,
 * limit-up and limit-down prices, volume ratio, amplitude, outside and inside volume, float
 * shares, total market value and turnover. Three calls feed it. setStock picks the price unit and
 * the label text for the security type. setFiledData stores limits, share counts and the hand base
 * and draws the limits right away. setRealTimeData posts a redraw that combines those stored
 * values with each real-time packet. Limit prices are divided by priceUnit when drawn, so they
 * depend on setStock having run; until then priceUnit stays at its default.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.colligate;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;
import com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket;
import com.wellebex.sdk.comm.protocol.body.quote.market.model.SecuTypeInfo;
import com.wellebex.sdk.net.protocol.packet.quote.NumberFormats;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 个股行情页数据显示模块
 */
public class ColligateCulturalInfoView extends LinearLayout implements ColligateDataView {

    /**
     * Raw limit prices are divided by this when shown; for example, a raw limit of 11000 shows as
     * 11 under the default before the code's price format is applied. setStock may replace it.
     */
    private float priceUnit = 1000;

    private TextView orderRateView, currentAmountView, dailyLimitUpView, placeholderView, diffView, volumeRateView,
            amplitudeView, dailyLimitDownView, outerPlateView, earningsRatioView, floatShareView, totalAssetsView, turnoverLabelView;

    public ColligateCulturalInfoView(Context context) {
        super(context);
        // This view inflates its layout in the constructor, so its child views are bound before
        // any data call.
        inflateLayout();
    }

    public ColligateCulturalInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }


    private void inflateLayout() {
        inflate(getContext(), R.layout.quote_colligate_culturalinfo_view, this);
        bindViews();
    }


    /**
     * 初始化绑定各个数据控件
     */
    private void bindViews() {
        orderRateView = (TextView) findViewById(R.id.TV_order_rate_value);
        currentAmountView = (TextView) findViewById(R.id.TV_current_amount_value);
        totalAssetsView = (TextView) findViewById(R.id.TV_TotalAssets);//总市值
        turnoverLabelView = (TextView) findViewById(R.id.TV_turnover_label);//换手
        dailyLimitUpView = (TextView) findViewById(R.id.TV_dailylimit_value);
        earningsRatioView = (TextView) findViewById(R.id.TV_earnings_atio_value);
        diffView = (TextView) findViewById(R.id.TV_weicha_value);
        volumeRateView = (TextView) findViewById(R.id.TV_volume_rate_value);
        amplitudeView = (TextView) findViewById(R.id.TV_zhenfu_value);
        dailyLimitDownView = (TextView) findViewById(R.id.TV_limitdown_value);
        outerPlateView = (TextView) findViewById(R.id.TV_outerplate_value);
        floatShareView = (TextView) findViewById(R.id.TV_liutong_value);
    }


    /**
     * The share fields below are stored already multiplied by 10000, so a packet value of 12.5 is
     * kept as 125000.
     */
    private float floatShareCount;
    private float preClose;
    /**
     * Passed to getVolumeRatioText as the base for the volume ratio.
     */
    private long volumeBase;
    private float totalShares;
    private float marketValue;

    @Override
    public void setFiledData(final StockInfo stock, QuoteFieldsPacket quoteFieldsPacket) {
        dailyLimitUpPrice = quoteFieldsPacket.getUpLimitPrice();
        dailyLimitDownPrice = quoteFieldsPacket.getDownLimitPrice();
        totalShares = quoteFieldsPacket.getTotalShares() * 10000.0F;

        // Codes of kind 2 take the special circulating-share field and all others take the
        // ordinary one; stock and its code info must be non-null here.
        if (stock.getCodeInfo().getKind() == 2) {
            floatShareCount = quoteFieldsPacket.getSpecialCirculatingShares() * 10000.0F;
        } else {
            floatShareCount = quoteFieldsPacket.getCirculatingShares() * 10000.0F;
        }

        volumeBase = quoteFieldsPacket.getHand();
        preClose = quoteFieldsPacket.getPrevClosePrice();
        //consumed by main thread
        handler.post(new Runnable() {
            @Override
            public void run() {

                dailyLimitUpView.setText(NumberFormats.getPriceFormat(stock.getCodeInfo()).format(dailyLimitUpPrice / priceUnit));
                dailyLimitDownView.setText(NumberFormats.getPriceFormat(stock.getCodeInfo()).format(dailyLimitDownPrice / priceUnit));

            }
        });
    }

    /**
     * These hold raw limit prices; the division by priceUnit happens only when they are displayed.
     */
    private float dailyLimitUpPrice, dailyLimitDownPrice;

    /**
     * A no-argument Handler binds to the constructing thread's looper, and the views are written
     * from its runnables, so that thread must be the UI thread.
     */
    Handler handler = new Handler();

    @Override
    public void setRealTimeData(final StockInfo stock, final QuoteRealTimePacket ansQuoteRealTimePacket) {
        //consumed by main thread
        handler.post(new Runnable() {
            @Override
            public void run() {
                //总市值
                String totalAssetValue = StringUtils.formatNumber(NumberFormats.DEFAULT_FORMAT.format(totalShares), 2);

                // A packet for another code leaves every field as it was.
                if (!ansQuoteRealTimePacket.matchesCode(stock.getCodeInfo())) {//数据不对
                    return;
                }

                orderRateView.setText(ansQuoteRealTimePacket.getEntrustRatioText());
                // The order-ratio colour compares buy volume with sell volume, not prices; the
                // order-difference view below uses the same rule.
                orderRateView.setTextColor(ColorUtil.getUpDownColor(ansQuoteRealTimePacket.getBuyVolume(), ansQuoteRealTimePacket.getSellVolume()));

                Float newPrice = ansQuoteRealTimePacket.getNewPrice();

                // Market value is latest price times total shares; for example, 10.5 × 2,000,000
                // gives 21,000,000. A zero result, from a missing price or missing share count,
                // shows "--".
                marketValue = newPrice * totalShares;
                // 总市值
                if (StringUtils.isZero(marketValue)) {
                    totalAssetsView.setText("--");
                } else {
                    totalAssetsView.setText(StringUtils.formatNumber(marketValue + "", 2));
                }
                totalAssetsView.setTextColor(0xffffff00);

                //换手

                String floatValue = StringUtils.formatNumber(ansQuoteRealTimePacket.getTurnoverRate(floatShareCount) + "", 2);
                turnoverLabelView.setText(floatValue);
                turnoverLabelView.setTextColor(0xffffff00);

                // 委差
                diffView.setText(NumberFormats.DEFAULT_FORMAT.format(ansQuoteRealTimePacket.getEntrustDiff()));
                diffView.setTextColor(ColorUtil.getUpDownColor(ansQuoteRealTimePacket.getBuyVolume(), ansQuoteRealTimePacket.getSellVolume()));

                int hand = ansQuoteRealTimePacket.getHand();
                // A hand of 1 or less, or a market value of 8192, leaves volumes undivided;
                // otherwise a current volume of 350 with a hand of 100 shows 3.5.
                if (hand <= 1 || ansQuoteRealTimePacket.getCodeInfo().getMarket() == 8192) {
                    hand = 1;
                }

                // The volume is formatted twice, first with the code's price format and then by
                // formatNumber to two decimals.
                currentAmountView.setText(StringUtils.formatNumber(NumberFormats.getPriceFormat(ansQuoteRealTimePacket.getCodeInfo()).format((float) ansQuoteRealTimePacket.getCurrentVolume() / hand), 2));
                currentAmountView.setTextColor(0xffffff00);

                volumeRateView.setText(ansQuoteRealTimePacket.getVolumeRatioText(volumeBase));
                volumeRateView.setTextColor(0xffffff00);

                amplitudeView.setText(StringUtils.formatNumber(ansQuoteRealTimePacket.getAmplitude(stock.getPrevClosePrice()), 2) + "%");
                amplitudeView.setTextColor(0xffe2233e);


                // Codes of kind 3 always show the no-data text for both limits; for other codes, a
                // zero down-limit shows "--" for both, even if an up-limit is stored.
                if (ansQuoteRealTimePacket.getCodeInfo().getKind() == 3) {
                    dailyLimitUpView.setText(getResources().getString(R.string.no_data));
                    dailyLimitDownView.setText(getResources().getString(R.string.no_data));
                } else {
                    if (StringUtils.isZero(dailyLimitDownPrice)) {
                        dailyLimitUpView.setText("--");
                        dailyLimitDownView.setText("--");
                    } else {
                        dailyLimitUpView.setText(NumberFormats.getPriceFormat(ansQuoteRealTimePacket.getCodeInfo()).format(dailyLimitUpPrice / priceUnit));
                        dailyLimitDownView.setText(NumberFormats.getPriceFormat(ansQuoteRealTimePacket.getCodeInfo()).format(dailyLimitDownPrice / priceUnit));
                    }
                }
                dailyLimitUpView.setTextColor(0xffe2233e);
                dailyLimitDownView.setTextColor(0xff00ba50);

                //hand
                if (stock.getCodeInfo().getKind() == 0) {
                    hand = 1;
                }
                //outerPlate
                outerPlateView.setText(StringUtils.formatNumber(ansQuoteRealTimePacket.getOutsideVolume() * 1f / hand + "", 2));
                outerPlateView.setTextColor(0xffe2233e);
                //内盘
                earningsRatioView.setText(StringUtils.formatNumber(ansQuoteRealTimePacket.getInsideVolume() * 1f / hand + "", 2));
                earningsRatioView.setTextColor(0xff00ba50);
                //流通股
                if (StringUtils.isZero(floatShareCount)) {
                    floatShareView.setText("--");
                } else {
                    floatValue = StringUtils.formatNumber(NumberFormats.DEFAULT_FORMAT.format(floatShareCount), 2);
                    floatShareView.setText(floatValue);
                }
                floatShareView.setTextColor(0xfff2e400);

                // Requests a redraw once every field has been written.
                invalidate();
            }
        });
    }


    /**
     * totalAssetsView, turnoverLabelView and earningsRatioView are not touched here and keep their
     * last text.
     */
    @Override
    public void clearData() {
        String noData = getResources().getString(R.string.no_data);

        orderRateView.setText(noData);

        currentAmountView.setText(noData);

        dailyLimitUpView.setText(noData);

        // placeholderView is never bound in bindViews, so it may be null here.
        if (placeholderView != null) {
            placeholderView.setText(noData);
        }

        diffView.setText(noData);

        volumeRateView.setText(noData);

        amplitudeView.setText(noData);

        dailyLimitDownView.setText(noData);

        outerPlateView.setText(noData);

        floatShareView.setText(noData);
    }

    @Override
    public void setStock(StockInfo stock) {
        // A null stock or null code info changes nothing, and priceUnit keeps its value when no
        // type info is found for the code type.
        if (stock != null && stock.getCodeInfo() != null) {
            SecuTypeInfo secuTypeInfo = NumberFormats.getInstance().getSecuTypeInfo(stock.getCodeInfo().getCodeType());
            if (secuTypeInfo != null) {
                priceUnit = secuTypeInfo.priceUnit;
            }
            // The fund check comes first, so a code that counts as both fund and bond gets the
            // fund label.
            TextView jingziTv = (TextView) findViewById(R.id.jingzi_tv);
            if (StringUtils.isFund(stock.getCodeInfo())) {
                jingziTv.setText(R.string.fund_nav_short_label);
            } else if (StringUtils.isBond(stock.getCodeInfo().getCodeType())) {
                jingziTv.setText(R.string.bund_lixi_label);
            } else {
                jingziTv.setText(R.string.jingzi_label);
            }
        }

    }

}
