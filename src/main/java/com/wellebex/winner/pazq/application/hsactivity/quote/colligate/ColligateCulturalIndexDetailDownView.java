/*
 * Shows one security's previous close, open, high, low, inside volume and outside volume in
 * TextViews found after layout inflation. Data arrives on two paths: setRealTimeData stores the
 * stock, refreshes the push registration and posts a redraw, while ReceiveAuto redraws each pushed
 * packet against that stored stock. Push registration follows window visibility. Both paths end in
 * updateViews, which draws nothing unless the packet's code matches the stock.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.colligate;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.wellebex.sdk.model.CodeInfo;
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
 * 详情下方的价格与内外盘视图
 */
public class ColligateCulturalIndexDetailDownView extends TableLayout implements AutoPushListener, ColligateDataView {


    private TextView lastClosePriceView;
    private TextView openPriceView;
    private TextView highestPriceView;
    private TextView lowestPriceView;
    private TextView tradesView;
    private TextView outerPlateView;

    public ColligateCulturalIndexDetailDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColligateCulturalIndexDetailDownView(Context context) {
        super(context);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child TextViews exist only once inflation has finished, so they are looked up here;
        // updateViews and clearData both need this to have run first.
        initViews();
    }

    private void initViews() {
        lastClosePriceView = (TextView) findViewById(R.id.TV_colligate_detail_last_close_price);
        openPriceView = (TextView) findViewById(R.id.TV_colligate_detail_open_price);
        highestPriceView = (TextView) findViewById(R.id.TV_colligate_detail_highest_price);
        lowestPriceView = (TextView) findViewById(R.id.TV_colligate_detail_lowest_price);
        tradesView = (TextView) findViewById(R.id.TV_colligate_detail_trays);
        outerPlateView = (TextView) findViewById(R.id.TV_colligate_detail_outerplate);
    }

    /**
     * Does nothing: this view takes every value it shows from the stock and the real-time packet.
     */
    public void setFiledData(StockInfo stock, QuoteFieldsPacket quoteFieldsPacket) {

    }

    /**
     * 可见时注册自动推送，不可见时注销
     *
     * @param visibility
     */
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Any visibility other than VISIBLE, such as INVISIBLE or GONE, unregisters the view, so a
        // hidden window receives no pushes.
        if (visibility == View.VISIBLE) {
            AutoPushRegistry.register(this);
        } else {
            AutoPushRegistry.unregister(this);
        }
    }

    /**
     * A no-argument Handler binds to the looper of the thread that builds the view, and the posted
     * updates rely on that thread being the UI thread.
     */
    Handler handler = new Handler();
    //consumed by main thread

    private StockInfo currentStock;

    public void setRealTimeData(final StockInfo stock, final QuoteRealTimePacket ansQuoteRealTimePacket) {
        // currentStock is set first, so getCodeInfos and any later push already see the new stock
        // when the registry is refreshed.
        this.currentStock = stock;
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
        // A null stock (no setRealTimeData call yet), a null packet, or a packet for a different
        // code leaves every field unchanged, so a late push for a security the user has left is
        // dropped.
        if (stock != null && realTimePacket != null && realTimePacket.matchesCode(stock.getCodeInfo())) {

            lastClosePriceView.setText(stock.getPrevClosePriceStr());
            lastClosePriceView.setTextColor(Color.WHITE);

            openPriceView.setText(realTimePacket.getOpenPriceStr());
            // Open, high and low are each coloured by comparing them with the previous close, not
            // with each other.
            int nColor = ColorUtil.getUpDownColor(realTimePacket.getOpenPrice(), stock.getPrevClosePrice());
            openPriceView.setTextColor(nColor);

            highestPriceView.setText(realTimePacket.getMaxPriceStr());
            nColor = ColorUtil.getUpDownColor(realTimePacket.getMaxPrice(), stock.getPrevClosePrice());
            highestPriceView.setTextColor(nColor);

            lowestPriceView.setText(realTimePacket.getMinPriceStr());
            nColor = ColorUtil.getUpDownColor(realTimePacket.getMinPrice(), stock.getPrevClosePrice());
            lowestPriceView.setTextColor(nColor);

            int hand = realTimePacket.getHand();
            // Volumes are divided by the packet's hand size to show lots; a hand of zero, as sent
            // for index quotes, leaves the volume undivided.
            if (hand == 0) {
                hand = 1;
            }
            // The float cast keeps the fraction: an inside volume of 12345 with a hand of 100
            // gives 123.45, while integer division would give 123.
            tradesView.setText(StringUtils.formatNumber("" + (float) realTimePacket.getInsideVolume() / hand, 2));
            tradesView.setTextColor(0xff00ba50);

            outerPlateView.setText(StringUtils.formatNumber("" + (float) realTimePacket.getOutsideVolume() / hand, 2));
            outerPlateView.setTextColor(0xffe2233e);


        }
    }

    /**
     * Only the text is reset; each view keeps the colour it was last given.
     */
    public void clearData() {
        String noData = getResources().getString(R.string.no_data);

        lastClosePriceView.setText(noData);
        openPriceView.setText(noData);
        highestPriceView.setText(noData);
        lowestPriceView.setText(noData);
        tradesView.setText(noData);
        outerPlateView.setText(noData);
    }

    /**
     * Does nothing: the stock arrives through setRealTimeData.
     */
    public void setStock(StockInfo stock) {

    }

    @Override
    public void ReceiveAuto(final AutoDataPacket rtdAutoPacket) {
        // View.post moves the redraw onto the UI thread, and the packet is drawn against
        // currentStock as it stands when the runnable runs.
        post(new Runnable() {
            @Override
            public void run() {
                updateViews(currentStock, rtdAutoPacket);
            }
        });
    }

    /**
     * HK CAS and VCM pushes are accepted but not shown by this view.
     */
    @Override
    public void ReceiveHkCasAuto(HkCasAutoPacket rtdAutoPacket) {
    }

    @Override
    public void ReceiveHkVcmAuto(HkVcmAutoPacket rtdAutoPacket) {
    }

    @Override
    public List<CodeInfo> getCodeInfos() {
        // A new list is built on each call, and it stays empty until a stock has been set.
        List<CodeInfo> list = new ArrayList<>();
        if (currentStock != null) {
            list.add(currentStock.getCodeInfo());
        }
        return list;
    }
}
