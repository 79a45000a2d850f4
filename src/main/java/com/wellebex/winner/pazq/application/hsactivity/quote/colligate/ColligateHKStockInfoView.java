/*
 * Shows a stock's order ratio, order difference, current volume, volume ratio, amplitude, price
 * limits and inside and outside volume on a layout that this view inflates itself. setStock sets
 * the price-unit divisor and the jingzi_tv label. setFiledData caches the raw limits and total
 * shares, then posts a refresh of the limit text. setRealTimeData posts the rest of the values for
 * matching codes and reuses those cached values for the limits and the volume ratio. clearData
 * resets every value to the placeholder.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.colligate;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket;
import com.wellebex.sdk.comm.protocol.body.quote.market.model.SecuTypeInfo;
import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;
import com.wellebex.sdk.net.protocol.packet.quote.NumberFormats;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.model.StockInfo;

/**
 * 港股通股票信息入口
 * 
 */

public class ColligateHKStockInfoView extends LinearLayout implements ColligateDataView {
	
	private TextView orderRate; // 委比
	private TextView currentAmount; // 现量
	private TextView dailyUpLimit; // 涨停
	private TextView trays; // 内盘
	private TextView weicha; // 委差
	private TextView volumeRate; // 量比
	private TextView zhenfu; // 振幅
	private TextView dailyDownLimit; // 跌停
	private TextView outerPlate; // 外盘
	
	/**
	 * Divisor for the cached raw limits; it stays 1000 unless setStock finds a SecuTypeInfo for
	 * the code type.
	 */
	private float unitFactor = 1000f;
	/**
	 * Read by the volume ratio text in setRealTimeData; it is 0 until the first field packet
	 * arrives.
	 */
	private long totalShares = 0; // 总股本
	private float upLimitValue = 0; // 涨停原始值,未除以价格单位
	private float downLimitValue = 0; // 跌停原始值,未除以价格单位
	
    /**
     * Bound to the constructing thread's looper; both setters post their view changes through it.
     */
    Handler handler = new Handler();

    public ColligateHKStockInfoView(Context context) {
        super(context);
        initView();
    }

    public ColligateHKStockInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.quote_colligate_hk_stockinfo_view, this);
        bindViews();
    }

    private void bindViews() { 

        orderRate =(TextView) findViewById(R.id.TV_order_rate_value);
        currentAmount =(TextView) findViewById(R.id.TV_current_amount_value);
        dailyUpLimit =(TextView) findViewById(R.id.TV_dailylimit_value);
        trays =(TextView) findViewById(R.id.TV_trays_value);
        weicha =(TextView) findViewById(R.id.TV_weicha_value);
        volumeRate =(TextView) findViewById(R.id.TV_volume_rate_value);
        zhenfu =(TextView) findViewById(R.id.TV_zhenfu_value);
        dailyDownLimit =(TextView) findViewById(R.id.TV_limitdown_value);
        outerPlate =(TextView) findViewById(R.id.TV_outerplate_value);

    }

    /**
     * Caches values on the caller's thread and posts only the limit text; other values wait for a
     * real-time packet. No code-match check is made here.
     */
    @Override
    public void setFiledData(final StockInfo stock, final QuoteFieldsPacket quoteFieldsPacket) {
        
        upLimitValue = quoteFieldsPacket.getUpLimitPrice();
        downLimitValue = quoteFieldsPacket.getDownLimitPrice();
        totalShares = quoteFieldsPacket.getTotalShares();
        
        handler.post(new Runnable() {

            @Override
            public void run() {
                // 涨停行情
                dailyUpLimit.setText(NumberFormats.getPriceFormat(stock.getCodeInfo()).format(upLimitValue / unitFactor));
                dailyDownLimit.setText(NumberFormats.getPriceFormat(stock.getCodeInfo()).format(downLimitValue / unitFactor));
            }
        });
    }

    /**
     * Does nothing for packets whose code differs from the stock's code. All view changes run on
     * the handler's thread.
     */
    @Override
    public void setRealTimeData(final StockInfo stock, final QuoteRealTimePacket ansQuoteRealTimePacket) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ansQuoteRealTimePacket.matchesCode(stock.getCodeInfo())) {
                    orderRate.setText(ansQuoteRealTimePacket.getEntrustRatioText()); // 委比
                    orderRate.setTextColor(ColorUtil.getUpDownColor(ansQuoteRealTimePacket.getBuyVolume(), ansQuoteRealTimePacket.getSellVolume()));
                    weicha.setText(NumberFormats.DEFAULT_FORMAT.format(ansQuoteRealTimePacket.getEntrustDiff())); // 委差
                    weicha.setTextColor(ColorUtil.getUpDownColor(ansQuoteRealTimePacket.getBuyVolume(), ansQuoteRealTimePacket.getSellVolume()));

                    int nPerHandAmount = ansQuoteRealTimePacket.getHand();
                    // Hand sizes of 1 or less, and any code in market 8192, use a divisor of 1, so
                    // the volume divisions below never divide by zero.
                    if (nPerHandAmount <= 1 || ansQuoteRealTimePacket.getCodeInfo().getMarket() == 8192) {
                        nPerHandAmount = 1;
                    }

                    // The float cast keeps fractions; for example, a current volume of 250 with
                    // hand 500 gives 0.5, which the price format and then formatNumber render.
                    String currentAmountStr = NumberFormats.getPriceFormat(ansQuoteRealTimePacket.getCodeInfo()).format((float) ansQuoteRealTimePacket.getCurrentVolume() / nPerHandAmount);
                    currentAmount.setText(StringUtils.formatNumber(currentAmountStr, 2)); // 现量
                    currentAmount.setTextColor(0xffffff00);

                    // The ratio text is based on the totalShares cached by the last setFiledData.
                    volumeRate.setText(ansQuoteRealTimePacket.getVolumeRatioText(totalShares)); // 量比
                    volumeRate.setTextColor(0xffffff00);

                    // The amplitude is measured against the previous close, limited to two
                    // decimals by formatNumber, and shown with a percent sign.
                    zhenfu.setText(StringUtils.formatNumber(ansQuoteRealTimePacket.getAmplitude(stock.getPrevClosePrice()), 2) + "%"); // 振幅
                    zhenfu.setTextColor(0xffe2233e);
                    // 该类别不显示涨停跌停
                    if (ansQuoteRealTimePacket.getCodeInfo().getKind() == 3) {
                        dailyUpLimit.setText(getResources().getString(R.string.no_data));
                        dailyDownLimit.setText(getResources().getString(R.string.no_data));
                    } else {
                        // The cached raw limits are divided by unitFactor; for example, 12345 /
                        // 1000 is formatted from 12.345.
                        dailyUpLimit.setText(NumberFormats.getPriceFormat(ansQuoteRealTimePacket.getCodeInfo()).format(upLimitValue / unitFactor));
                        dailyDownLimit.setText(NumberFormats.getPriceFormat(ansQuoteRealTimePacket.getCodeInfo()).format(downLimitValue / unitFactor));
                    }
                    dailyUpLimit.setTextColor(0xffe2233e);
                    dailyDownLimit.setTextColor(0xff00ba50);
    
                    // For kind 0 the inside and outside volumes below are shown undivided, even
                    // though the current volume above was divided by the hand size.
                    if (stock.getCodeInfo().getKind() == 0) {
                        nPerHandAmount = 1;
                    }
    
                    // 外盘
                    outerPlate.setText(StringUtils.formatNumber((float) ansQuoteRealTimePacket.getOutsideVolume() / nPerHandAmount + "", 2));
                    outerPlate.setTextColor(0xffe2233e);
                    // 内盘
                    trays.setText(StringUtils.formatNumber((float) ansQuoteRealTimePacket.getInsideVolume() / nPerHandAmount + "", 2));
                    trays.setTextColor(0xff00ba50);
    
                    // Requests a redraw after the batch of text changes.
                    ColligateHKStockInfoView.this.invalidate();
                }
            }
        });
    }

    @Override
    public void clearData() {
        // Resets text only and runs at once, so a queued update can overwrite the placeholders
        // afterwards.
        String noData = getResources().getString(R.string.no_data);
        orderRate.setText(noData);
        currentAmount.setText(noData);
        dailyUpLimit.setText(noData);
        trays.setText(noData);
        weicha.setText(noData);
        volumeRate.setText(noData);
        zhenfu.setText(noData);
        dailyDownLimit.setText(noData);
        outerPlate.setText(noData);
    }

    /**
     * A null stock or code leaves the divisor and the label unchanged. Otherwise the fund check
     * runs before the bond check, and any other code gets the default label. Call it before field
     * packets arrive so the limits use the right divisor.
     */
    @Override
    public void setStock(final StockInfo stock) {
        // 设置 净值, 基金: 基金净值, 债券: 应计利息
        if (stock == null || stock.getCodeInfo() == null) {
            return;
        }
        SecuTypeInfo secuTypeInfo = NumberFormats.getInstance().getSecuTypeInfo(stock.getCodeInfo().getCodeType());
        if (secuTypeInfo != null) {
            unitFactor = secuTypeInfo.priceUnit;
        }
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
