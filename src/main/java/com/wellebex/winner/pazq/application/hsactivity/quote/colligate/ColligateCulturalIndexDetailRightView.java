/*
 * Shows one security's latest price, change, change percent, total volume, turnover, amplitude and
 * volume ratio, and fixed "--" placeholders for order rate, order difference and rise speed.
 * setFiledData stores the hand value that serves as the volume-ratio base. setRealTimeData stores
 * the stock, refreshes the push registration and posts updateViews to the UI thread, and pushed
 * packets from ReceiveAuto take the same path against the stored stock. updateViews writes the
 * latest price back into the stock, so the stock's own change figures follow the packet.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.colligate;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.protocol.packet.business.common.HandUnits;
import com.wellebex.sdk.net.protocol.packet.quote.AutoDataPacket;
import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;
import com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkCasAutoPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkVcmAutoPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.push.AutoPushListener;
import com.wellebex.winner.pazq.push.AutoPushRegistry;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情右侧行情信息视图
 */
public class ColligateCulturalIndexDetailRightView extends LinearLayout implements AutoPushListener, ColligateDataView {


    private TextView newPriceView;
    private TextView changeView;
    private TextView changePercentView;
    private TextView totalAmountView;
    private TextView turnoverView;
    private TextView orderRateView;
    private TextView diffView;
    private TextView amplitudeView;
    private TextView volumeRateView;
    private TextView riseSpeedView;

    public ColligateCulturalIndexDetailRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColligateCulturalIndexDetailRightView(Context context) {
        super(context);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child TextViews are looked up only after inflation finishes, and updateViews and
        // clearData depend on that.
        initViews();
    }

    private void initViews() {
        newPriceView = (TextView) findViewById(R.id.TV_colligate_detail_new_price);//最新
        changeView = (TextView) findViewById(R.id.TV_colligate_detail_zhangdie);//涨跌
        changePercentView = (TextView) findViewById(R.id.TV_colligate_detail_zhangdiefu);//涨跌幅度
        totalAmountView = (TextView) findViewById(R.id.TV_colligate_detail_total_amount);//总量
        turnoverView = (TextView) findViewById(R.id.TV_colligate_detail_turnover);//总额
        orderRateView = (TextView) findViewById(R.id.TV_colligate_detail_order_rate);//委比
        diffView = (TextView) findViewById(R.id.TV_colligate_detail_weicha);//委差
        amplitudeView = (TextView) findViewById(R.id.TV_colligate_detail_zhenfu);//震幅
        volumeRateView = (TextView) findViewById(R.id.TV_colligate_detail_volume_rate);//量比
        riseSpeedView = (TextView) findViewById(R.id.TV_colligate_detail_rise_speed);//涨速
    }

    /**
     * Stays zero until setFiledData runs, and that zero is what getVolumeRatioText then receives.
     */
    private long volumeBase;

    public void setFiledData(StockInfo stock, QuoteFieldsPacket quoteFieldsPacket) {
        // quoteFieldsPacket must not be null; only its hand value is kept.
        volumeBase = quoteFieldsPacket.getHand();
    }

    /**
     * A no-argument Handler posts to the looper of the thread that built the view, and the updates
     * below rely on that thread being the UI thread.
     */
    Handler handler = new Handler();
    //consumed by main thread

    private StockInfo currentStock;

    /**
     * 设置推送数据
     *
     * @param stock
     * @param ansQuoteRealTimePacket
     */
    public void setRealTimeData(final StockInfo stock, final QuoteRealTimePacket ansQuoteRealTimePacket) {
        this.currentStock = stock;
        // currentStock is set before the refresh, so getCodeInfos reports the new code from this
        // point on.
        AutoPushRegistry.refresh(this);
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateViews(stock, ansQuoteRealTimePacket);
            }
        });
    }

    /**
     * 更新实际的视图
     *
     * @param stock
     * @param realTimePacket
     */
    private void updateViews(StockInfo stock, QuoteRealTimePacket realTimePacket) {
        // A missing stock or packet, or a packet for another code, is dropped without touching any
        // field.
        if (stock != null && realTimePacket != null && realTimePacket.matchesCode(stock.getCodeInfo())) {

            newPriceView.setText(realTimePacket.getNewPriceStr());
            // One colour, taken from latest price against previous close, is reused for price,
            // change and change percent, so the three always match.
            int nColor = ColorUtil.getUpDownColor(realTimePacket.getNewPrice(), stock.getPrevClosePrice());

            newPriceView.setTextColor(nColor);

            // The stock takes the latest price, so its change and change percent follow it.
            stock.setNewPrice(realTimePacket.getNewPrice());
            changeView.setText(stock.getUpDownValue());
            changeView.setTextColor(nColor);

            changePercentView.setText(stock.getUpDownPercent());
            changePercentView.setTextColor(nColor);

            // This hand comes from HandUnits by code rather than from the packet; zero or negative
            // becomes 1, so a total volume of 250000 with a hand of 100 shows 2500.00, and with a
            // hand of 0 it shows 250000.00.
            int hand = HandUnits.getHand(realTimePacket.getCodeInfo());
            if (hand <= 0) {
                hand = 1;
            }
            totalAmountView.setText(StringUtils.formatNumber("" + (float) realTimePacket.getTotalVolume() / hand, 2));
            totalAmountView.setTextColor(0xfff2e400);

            turnoverView.setText(StringUtils.formatAmount(realTimePacket.getTotalMoney(), 2, true));
            turnoverView.setTextColor(0xfff2e400);
            //委比
            orderRateView.setText("--");
            // These three fields are always written as "--" here, whatever the packet holds.
            orderRateView.setTextColor(-1);
            diffView.setText("--");
            diffView.setTextColor(-1);

            // The packet computes amplitude against the stock's previous close, and the result is
            // formatted with the shared decimal format before "%" is appended.
            float zhengfu = realTimePacket.getAmplitude(stock.getPrevClosePrice());
            amplitudeView.setText(StringUtils.getDecimalFormat().format(zhengfu) + "%");
            amplitudeView.setTextColor(0xfff2e400);

            // Uses volumeBase from setFiledData; if fields data never arrived, the base passed is
            // zero.
            volumeRateView.setText(realTimePacket.getVolumeRatioText(volumeBase));
            volumeRateView.setTextColor(-1);

            riseSpeedView.setText("--");
            riseSpeedView.setTextColor(-1);
        }
    }

    /**
     * Only the text is reset; the colours set by updateViews remain.
     */
    public void clearData() {
        String noData = getResources().getString(R.string.no_data);

        newPriceView.setText(noData);

        changeView.setText(noData);

        changePercentView.setText(noData);

        totalAmountView.setText(noData);

        turnoverView.setText(noData);

        orderRateView.setText(noData);

        diffView.setText(noData);

        amplitudeView.setText(noData);

        volumeRateView.setText(noData);

        riseSpeedView.setText(noData);
    }

    @Override
    public void ReceiveAuto(final AutoDataPacket rtdAutoPacket) {
        // View.post runs the redraw on the UI thread against currentStock as it is at that moment.
        post(new Runnable() {
            @Override
            public void run() {
                updateViews(currentStock, rtdAutoPacket);
            }
        });
    }

    /**
     * HK CAS and VCM pushes are accepted but ignored.
     */
    @Override
    public void ReceiveHkCasAuto(HkCasAutoPacket rtdAutoPacket) {
    }

    @Override
    public void ReceiveHkVcmAuto(HkVcmAutoPacket rtdAutoPacket) {
    }

    /**
     * Does nothing: the stock arrives through setRealTimeData.
     */
    public void setStock(StockInfo stock) {

    }

    @Override
    public List<CodeInfo> getCodeInfos() {
        // A new list on each call; it is empty until a stock has been set.
        List<CodeInfo> list = new ArrayList<>();
        if (currentStock != null) {
            list.add(currentStock.getCodeInfo());
        }
        return list;
    }
}
