/*
 * Builds the intraday screen in code and coordinates its child views. A scroll view holds a column
 * made of the top summary row, a chart frame (price chart, time axis, volume chart and an optional
 * index row, with a crosshair overlay stacked over them) and a bottom panel. Child views receive
 * this container as their holder, and getDataModel gives them the data through the
 * StockChartContainer holder. The crosshair state (displayModel and screenIndex) lives here: a
 * long press on the price chart switches to CURSOR and picks an index, setScreenIndex redraws the
 * overlay and the top row, and resetChart clears both.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.android.dazhihui.support.DebugLog;
import com.android.dazhihui.ui.model.stock.LargeTradeInfo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.ui.quotation.widget.MinChartCenterView;

/**
 * 分时容器：上面一行是十字线所在分钟（或最新）的时间、价格、均价和成交量，
 * 然后是分时价格图、时间轴、成交量图和（指数的）涨跌家数说明，最下面是信息面板。
 * 数据取自所属个股容器的StockVo：getMinData()每行 [时间, 价格, 均价, 成交量]，
 * getMinTotalVolumes()为累计成交量。长按价格图显示十字线。
 */
public class MinChartContainer extends FrameLayout {

    /** NORMAL：触摸交给父视图（可以滚动）；CURSOR：触摸移动十字线 */
    public enum MinDisplayModel {
        NORMAL, CURSOR
    }

    /**
     * May be null; every method that uses it checks for null first.
     */
    private StockChartContainer holder;
    private final ScrollView scrollView;
    private final MinChartContainerTop topView;
    private final MinChartTreadPrice treadPriceView;
    private final MinChartCenterView centerView;
    private final MinChartTradeVolumnView tradeVolumnView;
    private final MinChartIndexSwitchView indexSwitchView;
    private final MinChartMoveLineView moveLineView;
    private final LinearLayout bottomView;
    private final FrameLayout infoLayout;
    private MinDisplayModel displayModel = MinDisplayModel.NORMAL;
    /**
     * -1 means no minute is selected, so setScreenIndex skips the holder's detail refresh.
     */
    private int screenIndex = -1;
    private int chartType = 0;

    public MinChartContainer(Context context) {
        this(context, null);
    }

    public MinChartContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        scrollView = new ScrollView(context);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        // The column wraps its content height, so the scroll view can scroll once the stacked rows
        // are taller than the screen.
        scrollView.addView(column, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        topView = new MinChartContainerTop(context);
        topView.setHolder(this);
        // Fixed heights are given in dp and multiplied by density; for example, 36 dp at density 3
        // is 108 px.
        column.addView(topView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (36 * density)));

        // A FrameLayout lets the crosshair overlay added below sit on top of the stacked charts
        // and cover them.
        FrameLayout chartFrame = new FrameLayout(context);
        column.addView(chartFrame, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout charts = new LinearLayout(context);
        charts.setOrientation(LinearLayout.VERTICAL);
        chartFrame.addView(charts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        treadPriceView = new MinChartTreadPrice(context);
        treadPriceView.setHolder(this);
        charts.addView(treadPriceView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (180 * density)));

        centerView = new MinChartCenterView(context);
        // The time axis labels are fixed to these four session times.
        centerView.setTime(new String[]{"09:30", "11:30", "13:00", "15:00"});
        charts.addView(centerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        tradeVolumnView = new MinChartTradeVolumnView(context);
        tradeVolumnView.setHolder(this);
        charts.addView(tradeVolumnView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (70 * density)));

        indexSwitchView = new MinChartIndexSwitchView(context);
        // Stays hidden until updateData finds an index stock that has up/down counts.
        indexSwitchView.setVisibility(GONE);
        charts.addView(indexSwitchView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (20 * density)));

        moveLineView = new MinChartMoveLineView(context);
        moveLineView.setHolder(this);
        moveLineView.setVisibility(GONE);
        // Added after the charts, so it is drawn over them, and match-parent sizing makes it cover
        // all chart rows.
        chartFrame.addView(moveLineView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        bottomView = new LinearLayout(context);
        bottomView.setOrientation(LinearLayout.VERTICAL);
        column.addView(bottomView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        infoLayout = new FrameLayout(context);
        // Gives the info panel a generated id that will not clash with resource ids, so it can be
        // found by id.
        infoLayout.setId(View.generateViewId());
        bottomView.addView(infoLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                // 长按进入十字线模式，之后的触摸由分时图自己移动十字线
                displayModel = MinDisplayModel.CURSOR;
                setMoveViewVisibility(VISIBLE);
                // Maps the press position across the chart width to a minute index; for example,
                // with a total of 241, a width of 480 and x = 240, 241 * 0.5 = 120.5 truncates to
                // 120.
                int total = getDataModel() == null ? 0 : getDataModel().getTotalCount();
                if (total > 0 && treadPriceView.getWidth() > 0) {
                    setScreenIndex((int) (total * e.getX() / treadPriceView.getWidth()));
                }
            }
        });
        treadPriceView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector watches every event to recognise the long press, and returning
                // false leaves the event to the price view's own touch handling.
                detector.onTouchEvent(event);
                return false;
            }
        });
    }

    // ---------- 所属 ----------

    public void setHolder(StockChartContainer holder) {
        this.holder = holder;
    }

    public StockChartContainer getHolder() {
        return holder;
    }

    public StockVo getDataModel() {
        return holder == null ? null : holder.getDataModel();
    }

    public MinChartTreadPrice getTreadPriceView() {
        return treadPriceView;
    }

    public MinChartTradeVolumnView getTradeVolumnView() {
        return tradeVolumnView;
    }

    public MinChartCenterView getMinChartCenterView() {
        return centerView;
    }

    public MinChartIndexSwitchView getIndexSwitchView() {
        return indexSwitchView;
    }

    public View getmBottomView() {
        return bottomView;
    }

    public ViewGroup getStockChartInfoLayout() {
        return infoLayout;
    }

    public View getmScoolView() {
        return scrollView;
    }

    public int getTreadPriceViewWidth() {
        return treadPriceView.getWidth();
    }

    public int getMinChartTreadPriceMaxValue() {
        return treadPriceView.getMaxPrice();
    }

    public int getMinChartTreadPriceMinValue() {
        return treadPriceView.getMinPrice();
    }

    public int[] getMinChartTreadCurrentPrice() {
        return treadPriceView.getCurrentPrices();
    }

    /** 按分时的每分钟成交统计的大单比例 */
    public LargeTradeInfo getTradeInfo() {
        StockVo vo = getDataModel();
        // Recomputed on every call from the current minute rows and their length, or null when
        // there is no data model.
        return vo == null ? null : LargeTradeInfo.fromMinutes(vo.getMinData(), vo.getMinDataLength());
    }

    // ---------- 十字线 ----------

    public MinDisplayModel getDisplayModel() {
        return displayModel;
    }

    public void setMoveViewVisibility(int visibility) {
        moveLineView.setVisibility(visibility);
        // Hiding the overlay also drops back to NORMAL, so touches go back to scrolling; the
        // holder is told to show or hide its detail view to match.
        if (visibility != VISIBLE) {
            displayModel = MinDisplayModel.NORMAL;
        }
        if (holder != null) {
            holder.setMinChartDetailViewVisible(visibility == VISIBLE);
        }
    }

    public int getScreenIndex() {
        return screenIndex;
    }

    public void setScreenIndex(int index) {
        screenIndex = index;
        moveLineView.invalidate();
        topView.invalidate();
        // Only a real index refreshes the holder's detail; -1 just redraws the overlay and the top
        // row.
        if (holder != null && index >= 0) {
            holder.updateMinDetail();
        }
    }

    // ---------- 数据 ----------

    /** 分时图的类型：0当日分时 */
    public void setChartType(int type) {
        chartType = type;
    }

    public int getChartType() {
        return chartType;
    }

    /** 按StockVo的分时数据重新计算并重画 */
    public void updateData() {
        StockVo vo = getDataModel();
        // The index row is shown only for an index stock whose up/down counts are present, and it
        // is hidden in every other case, including when there is no data model.
        indexSwitchView.setVisibility(vo != null && DebugLog.isIndex(vo.getStockType(), vo.getMarketCode())
                && vo.getHsZdNum() != null ? VISIBLE : GONE);
        // The price view and the volume view each re-read the data, and then the top row and the
        // overlay are redrawn to match.
        treadPriceView.updateData();
        tradeVolumnView.updateVolumeData();
        topView.invalidate();
        moveLineView.invalidate();
    }

    public void refreshChart() {
        updateData();
    }

    /** 回到没有十字线的状态 */
    public void resetChart() {
        // Clears the index before hiding the overlay, so the redraw shows no crosshair and hiding
        // then restores NORMAL mode.
        setScreenIndex(-1);
        setMoveViewVisibility(GONE);
    }

    public void clearData() {
        resetChart();
        // Besides leaving crosshair mode, this resets the volume view and redraws the price view.
        tradeVolumnView.reset();
        treadPriceView.invalidate();
    }

    public void applyLookFace(LookFace lookFace) {
        // BLACK gets a dark background and every other look face gets white; the child views are
        // then restyled one by one.
        setBackgroundColor(lookFace == LookFace.BLACK ? 0xff1e212a : 0xffffffff);
        treadPriceView.setLookFace(lookFace);
        tradeVolumnView.setLookFace(lookFace);
        topView.setLookFace(lookFace);
        moveLineView.applyLookFace(lookFace);
        indexSwitchView.setTextColor(lookFace == LookFace.BLACK ? 0xff8e939e : 0xff999999);
    }
}
