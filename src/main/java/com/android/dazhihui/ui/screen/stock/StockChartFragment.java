/*
 * Shows one stock's detail screen: a vertical layout of a header, a chart container that takes the
 * remaining height, and a bottom widget, all built in onCreateView. delayedInit picks the stock,
 * loadData pushes it into the views, and sendRequest builds one combined request that is
 * registered as the auto request and also sent once. handleResponse sends each response, by its
 * type, to a parser that writes into the shared stockVo, and then refreshView redraws. Call order
 * matters: without onCreateView and then delayedInit, loadData and sendRequest return without
 * doing anything.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.manager.DataManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.widget.StockBottomFastWidget;
import com.android.dazhihui.ui.widget.stockchart.KChartDDEView.DDEModel;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout.KLinePeriod;
import com.android.dazhihui.ui.widget.stockchart.PriceFormatter;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartHeader;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;

import java.util.Vector;

/**
 * 个股详情：标题栏加个股图表（分时、K线）。股票来自DataManager的股票列表（StockNavigator打开时放入）
 * 或参数里的code、name、type。行情按刷新间隔自动请求：
 * 2939基本资料、2940成交、2204五档，分时时加2942分时线，K线时加2944（周期、根数、复权方式）。
 */
public class StockChartFragment extends BaseFragment implements View.OnClickListener {

    /** 图表类型 */
    public enum StockType {
        STOCK, STOCKH, FUND, INDEX, OTHERS, NONE, STOCK_HK
    }

    /**
     * View ids compared with the clicked view's id in onClick; only the back and trade ids are
     * acted on there.
     */
    public static final int BACK_BUTTON_ID = 0x7f0a1001;
    public static final int SEARCH_BUTTON_ID = 0x7f0a1002;
    public static final int TRADE_BUTTON_ID = 0x7f0a1003;

    /** K线请求的根数 */
    public static final int KLINE_COUNT = 300;

    /**
     * Latest bundle given to setBundle; resolveStock reads stock_index, code, name and type from
     * it.
     */
    private Bundle bundle;
    private LinearLayout rootView;
    private StockChartHeader header;
    private StockChartContainer container;
    /** 底部栏：大盘指数、快速买卖、交易、自选、更多 */
    private StockBottomFastWidget bottomWidget;
    /**
     * Stock shown now; the parsers write into it, and parseQuote, parseTrade, parseMinutes and
     * parseKLines drop a response whose code differs from its code.
     */
    private StockVo stockVo;
    private KLinePeriod period = KLinePeriod.PERIOD_DAY;
    private DDEModel ddeModel = DDEModel.DDX;
    /**
     * The combined request last registered as auto request, kept so cancelAuto can remove it
     * before another replaces it.
     */
    private NioRequest autoRequest;

    @Override
    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
        super.setBundle(bundle);
    }

    /**
     * A null bundle is ignored, so the previously stored bundle stays in effect.
     */
    public void updateBundle(Bundle bundle) {
        if (bundle != null) {
            setBundle(bundle);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        rootView = new LinearLayout(getActivity());
        rootView.setOrientation(LinearLayout.VERTICAL);
        header = new StockChartHeader(getActivity(), null);
        header.setOnClickListener(this);
        // 48 density-independent pixels in pixels, e.g. density 3 gives a 144-pixel header.
        int headerHeight = (int) (48 * getResources().getDisplayMetrics().density);
        rootView.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight));
        container = new StockChartContainer(getActivity());
        container.setHolder(this);
        // Height 0 with weight 1 lets the chart fill whatever height the fixed header and the
        // wrap-content bottom widget leave.
        rootView.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        bottomWidget = new StockBottomFastWidget(getActivity());
        bottomWidget.setHolder(this);
        bottomWidget.applyLookFace(AppConfig.getInstance().getLookFace());
        rootView.addView(bottomWidget, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return rootView;
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    /** 界面显示后调用：确定要显示的股票 */
    public void delayedInit() {
        stockVo = resolveStock();
    }

    /**
     * Tries three sources in order. A stock_index inside the list wins and also becomes
     * DataManager's current index; e.g. index 5 with a 3-item list is out of range and falls
     * through. Next, a code in the bundle builds a new StockVo, with type defaulting to 1 and not
     * loanable. Last, the list's current index is used, with a negative index raised to 0. If all
     * fail, null comes back and loadData does nothing.
     */
    private StockVo resolveStock() {
        Vector<StockVo> list = DataManager.getInstance().getStockList();
        int index = bundle == null ? -1 : bundle.getInt("stock_index", -1);
        if (index >= 0 && index < list.size()) {
            DataManager.getInstance().setCurrentIndex(index);
            return list.get(index);
        }
        if (bundle != null && bundle.getString("code") != null) {
            StockVo vo = new StockVo(bundle.getString("name"), bundle.getString("code"), bundle.getInt("type", 1), false);
            return vo;
        }
        if (!list.isEmpty()) {
            return list.get(Math.max(0, DataManager.getInstance().getCurrentIndex()));
        }
        return null;
    }

    /** 把股票装进图表并请求行情 */
    public void loadData() {
        if (stockVo == null || container == null) {
            return;
        }
        // A final copy for the runnable, so a later change of stockVo does not change which stock
        // it resets.
        final StockVo loaded = stockVo;
        StockChartPager.register(new Runnable() {
            @Override
            public void run() {
                loaded.resetAll();
            }
        });
        container.loadStock(stockVo, true);
        container.applyStockType(PriceFormatter.resolveStockType(stockVo), true);
        // 图表下方的资讯面板（新闻、资金、评论、公告、研报、F10）：换了股票时更新，显示在分时图下
        container.updateInfoFragment(stockVo);
        container.showMinInfoLayout();
        header.setArguments(stockVo);
        bottomWidget.setStockVo(stockVo);
        bottomWidget.onShow();
        // Requests go out last, after the container holds the new stock, because sendRequest reads
        // the container's switch type and K-line period.
        sendRequest();
    }

    /**
     * Runs after each parsed response; the header is rebound only once a stock exists.
     */
    public void refreshView() {
        if (container != null) {
            container.refreshData();
        }
        if (header != null && stockVo != null) {
            header.setArguments(stockVo);
        }
    }

    /** 换一只股票（参数里的code、name、type） */
    public void switchStock(Bundle bd) {
        setBundle(bd);
        reload();
    }

    /**
     * The container is cleared and the old auto request cancelled before a new stock is picked, so
     * if no stock resolves, no polling of the old stock is left running.
     */
    public void reload() {
        if (container != null) {
            container.clearStock();
        }
        cancelAuto();
        delayedInit();
        loadData();
    }

    public StockChartContainer getCurrentContainer() {
        return container;
    }

    public StockChartContainer getStockChartContainer() {
        return container;
    }

    public StockVo getCurrentStockVo() {
        return stockVo;
    }

    public void setDdeModel(DDEModel model) {
        ddeModel = model;
    }

    public DDEModel getDdeModel() {
        return ddeModel;
    }

    public void setPeriod(KLinePeriod period) {
        if (period != null) {
            this.period = period;
        }
    }

    /** 重新请求当前的图表（如复权方式变了） */
    @Override
    public void refresh() {
        super.refresh();
        if (stockVo != null) {
            // Drops the held K data through resetKData before re-requesting, so the next 2944
            // response fills the chart anew.
            stockVo.resetKData();
        }
        sendRequest();
    }

    public void resetPosition(boolean resetPosition) {
        if (container != null) {
            container.getKChartContainer().refresh(resetPosition);
        }
    }

    public void onRefresh() {
        sendRequest();
    }

    /** 重新请求行情；reload为true时先清掉已有的K线，整段重取 */
    public void refreshData(boolean reload) {
        if (reload) {
            refresh();
        } else {
            sendRequest();
        }
    }

    /** 重新请求报价 */
    public void refreshQuote() {
        sendRequest();
    }

    public void showWarning() {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), "行情数据仅供参考", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing when no request is held; clearing the field makes a second call harmless.
     */
    private void cancelAuto() {
        if (autoRequest != null) {
            requestManager.removeAutoRequest(autoRequest);
            autoRequest = null;
        }
    }

    /** 按当前的股票和图表发出行情请求，并设为按刷新间隔自动重发 */
    public void sendRequest() {
        // Every request carries the 2939, 2940 and 2204 packets. The chart part depends on the
        // container's switch type: the minute chart adds 2942 with a trailing short 0, MORE adds
        // no chart packet, and any other type adds 2944 with the container's period value,
        // KLINE_COUNT bars and the stored ex-rights type.
        if (stockVo == null || container == null) {
            return;
        }
        cancelAuto();
        String code = stockVo.getStockCode();
        NioRequest request = new NioRequest();
        PacketWriter quote = new PacketWriter(2939);
        quote.writeString(code);
        request.addRequest(quote);
        PacketWriter trade = new PacketWriter(2940);
        trade.writeString(code);
        request.addRequest(trade);
        PacketWriter five = new PacketWriter(2204);
        five.writeString(code);
        request.addRequest(five);
        if (container.getSwitchType() == StockChartContainer.SwitchType.MIN_CHART) {
            PacketWriter minute = new PacketWriter(2942);
            minute.writeString(code);
            minute.writeShort(0);
            request.addRequest(minute);
        } else if (container.getSwitchType() != StockChartContainer.SwitchType.MORE) {
            PacketWriter kline = new PacketWriter(2944);
            kline.writeString(code);
            kline.writeByte(container.getKChartContainer().getKLinePeriodValue());
            kline.writeShort(KLINE_COUNT);
            kline.writeByte(StockVo.loadExRightsType());
            request.addRequest(kline);
        }
        autoRequest = request;
        int seconds = AppConfig.getInstance().getRefreshInterval();
        // A non-positive interval falls back to 3 seconds; seconds become milliseconds, e.g. 5
        // becomes 5000.
        requestManager.setRefreshInterval((seconds <= 0 ? 3 : seconds) * 1000L);
        requestManager.setAutoRequest(request);
        // Besides being registered for repetition, the request is sent once here.
        sendRequest(request);
    }

    @Override
    public void handleResponse(RequestPacket request, ResponsePacket response) {
        // Nothing is parsed before a stock is chosen, since every parser writes into stockVo.
        if (!(response instanceof ResponsePacket2) || stockVo == null) {
            return;
        }
        ResponsePacket2.ResponseData data = ((ResponsePacket2) response).getResponseData();
        if (data == null || data.content == null) {
            return;
        }
        try {
            // Each known type gets its own reader over the content bytes; an unknown type returns
            // without a redraw.
            switch (data.type) {
                case 2939:
                    parseQuote(new PacketReader(data.content));
                    break;
                case 2940:
                    parseTrade(new PacketReader(data.content));
                    break;
                case 2204:
                    parseFiveLevels(new PacketReader(data.content));
                    break;
                case 2942:
                    parseMinutes(new PacketReader(data.content));
                    break;
                case 2944:
                    parseKLines(new PacketReader(data.content));
                    break;
                default:
                    return;
            }
        } catch (RuntimeException e) {
            // 数据不完整：丢弃这个包，保留之前的数据
            return;
        }
        // Reached after any known type parsed without exception, including parsers that returned
        // early on a code mismatch.
        refreshView();
    }

    @Override
    public void netException(RequestPacket request, Exception ex) {
        // A Toast needs the activity, so nothing is shown once the fragment is detached.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), "行情连接异常", Toast.LENGTH_SHORT).show();
        }
    }

    /** 2939：基本资料，priceData为 {类型, 小数位, 0, 昨收, 涨停, 跌停, 流通股/100, 总股本/100} */
    void parseQuote(PacketReader in) {
        // The code and the name come first in the packet, so both are read before the check. The
        // reader is sequential, so priceData must be read in the order byte, byte, short, then
        // five ints.
        String code = in.readString();
        String name = in.readString();
        if (!code.equals(stockVo.getStockCode())) {
            return;
        }
        int[] priceData = new int[]{in.readByte(), in.readByte(), in.readShort(), in.readInt(), in.readInt(),
                in.readInt(), in.readInt(), in.readInt()};
        // The stock is marked loanable only when this byte is 1; any other value means not
        // loanable.
        int rong = in.readByte();
        stockVo.setStockName(name);
        stockVo.setStockType(priceData[0]);
        stockVo.setDecimalLen(priceData[1]);
        stockVo.setPriceData(priceData);
        // Index 3 holds the previous close, so the current price starts at it.
        stockVo.setCurrentPrice(priceData[3]);
        stockVo.setLoanable(rong == 1);
    }

    /** 2940：最新、开、高、低、均价、成交量（手）、成交额（万）、内盘、现手、量比 */
    void parseTrade(PacketReader in) {
        String code = in.readString();
        if (!code.equals(stockVo.getStockCode())) {
            return;
        }
        // Ten ints are read in the order given above; data that ends early throws, and
        // handleResponse then drops the packet.
        int[] v = new int[10];
        for (int i = 0; i < v.length; i++) {
            v[i] = in.readInt();
        }
        stockVo.setLastPrice(v[0]);
        stockVo.setOpenPrice(v[1]);
        stockVo.setUpPrice(v[2]);
        stockVo.setDpPrice(v[3]);
        stockVo.setJjValue(v[4]);
        stockVo.setVolume(v[5]);
        stockVo.setTotalAmount(v[6]);
        stockVo.setNpVolume(v[7]);
        stockVo.setXsVolume(v[8]);
        stockVo.setLbValue(v[9]);
    }

    /** 2204：卖五到卖一、买一到买五，每档 {价格, 量, 颜色} */
    void parseFiveLevels(PacketReader in) {
        // No code is compared here, so the levels go to whatever stock is current. Each level's
        // colour comes from its price against prevClose through PriceFormatter; e.g. a count of 10
        // gives a 10 by 3 array.
        int prevClose = in.readInt();
        int count = in.readShort();
        int[][] levels = new int[count][3];
        for (int i = 0; i < count; i++) {
            levels[i][0] = in.readInt();
            levels[i][1] = in.readInt();
            levels[i][2] = PriceFormatter.getPriceColor(levels[i][0], prevClose);
        }
        stockVo.setFiveRange(levels);
    }

    /** 2942：分时线，每行 {时间, 价格, 均价, 成交量}，另存累计成交量 */
    void parseMinutes(PacketReader in) {
        String code = in.readString();
        if (!code.equals(stockVo.getStockCode())) {
            return;
        }
        // Rows are placed from offset start, so the array holds start + count rows and those
        // before start stay zero; e.g. start 10 and count 5 give 15 rows with rows 10 to 14
        // filled. The byte after prevClose is read only to move past it.
        int total = in.readShort();
        int start = in.readShort();
        int count = in.readShort();
        int prevClose = in.readInt();
        in.readByte();
        int[][] rows = new int[start + count][4];
        for (int i = 0; i < count; i++) {
            for (int c = 0; c < 4; c++) {
                rows[start + i][c] = in.readInt();
            }
        }
        // Running total of column 3 (volume), so zero-filled rows add nothing; e.g. volumes 2, 0,
        // 5 give 2, 2, 7.
        int[] cumulative = new int[rows.length];
        int sum = 0;
        for (int i = 0; i < rows.length; i++) {
            sum += rows[i][3];
            cumulative[i] = sum;
        }
        // The previous close fills in the current price only while none is set, e.g. before a 2939
        // response has arrived.
        if (stockVo.getCurrentPrice() == 0) {
            stockVo.setCurrentPrice(prevClose);
        }
        stockVo.setTotalCount(total);
        stockVo.setDealDetail(rows);
        stockVo.setDealLength(rows.length);
        stockVo.setVolumeData(cumulative);
        // The last price falls back to the newest row's price (column 1) only while it is still 0.
        if (rows.length > 0 && stockVo.getLastPrice() == 0) {
            stockVo.setLastPrice(rows[rows.length - 1][1]);
        }
    }

    /** 2944：K线，每行 {日期, 开, 高, 低, 收, 成交量, 成交额} */
    void parseKLines(PacketReader in) {
        String code = in.readString();
        if (!code.equals(stockVo.getStockCode())) {
            return;
        }
        // A reply for a period other than the one the container shows now is dropped, e.g. a
        // day-bar reply arriving after a switch to week bars. The byte after the period is
        // skipped.
        int periodValue = in.readByte();
        if (container != null && periodValue != container.getKChartContainer().getKLinePeriodValue()) {
            return;
        }
        in.readByte();
        int count = in.readShort();
        int[][] bars = new int[count][7];
        long[] volumes = new long[count];
        for (int i = 0; i < count; i++) {
            for (int c = 0; c < 7; c++) {
                bars[i][c] = in.readInt();
            }
            // Column 5 (volume) is also copied into a long array for setLongDataA.
            volumes[i] = bars[i][5];
        }
        // Checked before setKDataMa replaces the data: klineStart is set to Integer.MAX_VALUE only
        // when no K data was held before.
        boolean first = stockVo.getKDataMa() == null;
        stockVo.setKDataMa(bars);
        stockVo.setLongDataA(volumes);
        if (first) {
            stockVo.setKlineStart(Integer.MAX_VALUE);
        }
    }

    @Override
    public void onClick(View v) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        int id = v.getId();
        if (id == BACK_BUTTON_ID) {
            activity.onBackPressed();
        } else if (id == TRADE_BUTTON_ID) {
            sendRequest();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (container != null) {
            // After a rotation the container applies its current stock type again for the new
            // orientation.
            container.applyStockTypeWithOrientation(container.getStockType(), false);
        }
    }

    @Override
    public void onDestroy() {
        // The auto request is removed first, so this fragment stops polling before the bottom
        // widget releases its views.
        cancelAuto();
        if (bottomWidget != null) {
            bottomWidget.onDestroyView();
        }
        super.onDestroy();
    }
}
