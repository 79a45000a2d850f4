/*
 * Builds its whole view tree in code: a row holding a scrolling column and a side list shown only
 * in landscape, where the column stacks the header, a frame with the candle view, switch bar and
 * indicator view under a crosshair overlay, and an info frame. updateData is the central step: it
 * reads rows and volumes from the holder's StockVo, computes averages and the selected sub-chart
 * series, clamps the first visible index stored in the StockVo, and pushes that window into the
 * views and date labels. Zoom, pans, held moves, size changes and indicator switches all end in
 * updateData.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.IndicatorSettings;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout.KLinePeriod;
import com.wellebex.winner.pazq.ui.quotation.widget.KChartCenterView;
import com.wellebex.winner.pazq.ui.quotation.widget.VolListWidget;

/**
 * K线容器：上面是日期和复权栏（KChartCenterView），然后是K线主图（蜡烛和均线）、
 * 切换副图的一栏、副图（成交量或技术指标）和信息面板；横屏时右边是副图列表（VolListWidget）。
 * 数据取自所属个股容器的StockVo：getKDataMa()为K线，每行 [日期, 开, 高, 低, 收, 成交量, 成交额]，
 * getLongDataA()为成交量。均线和指标按IndicatorSettings的参数计算。
 * 长按主图出现十字线，左右拖动平移K线。
 */
public class KChartContainer extends FrameLayout {

    /** 副图类型，与VolListWidget的列表顺序相同 */
    public static final int PARAM_VOL = 0;
    public static final int PARAM_MACD = 1;
    public static final int PARAM_KDJ = 2;
    public static final int PARAM_RSI = 3;
    public static final int PARAM_BIAS = 4;
    public static final int PARAM_CCI = 5;
    public static final int PARAM_WR = 6;
    public static final int PARAM_BOLL = 7;
    public static final int PARAM_DMA = 8;
    /**
     * Indexed by the PARAM_ constants; the switch button's cycle stops at DMA, and any later index
     * falls through to computeParam's default of empty rows.
     */
    public static final String[] PARAM_NAMES = {"VOL", "MACD", "KDJ", "RSI", "BIAS", "CCI", "W&R", "BOLL", "DMA",
            "DDX", "DDY", "DDZ", "SUPL", "BS"};

    private StockChartContainer holder;
    private final ScrollView scrollView;
    private final KChartCenterView centerView;
    private final FrameLayout kLineLayout;
    private final KChartLineView lineView;
    private final KChartMoveLineView moveLineView;
    private final KChartMiddleLayout middleLayout;
    private final KChartParamView paramView;
    private final FrameLayout infoLayout;
    private final VolListWidget volListWidget;

    private KLinePeriod period = KLinePeriod.PERIOD_DAY;
    private int indexModel = PARAM_VOL;
    /**
     * Index of the crosshair bar within the visible window, or -1 while the crosshair is hidden.
     */
    private int screenIndex = -1;
    private long[][] avgPrice;
    private long[][] paramValues;
    private final GestureDetector gestureDetector;
    /**
     * Collects scroll pixels smaller than one bar width, so slow drags still add up to whole-bar
     * moves.
     */
    private float panRemainder;

    /**
     * Posted 1.5 s after a finger lifts from the main chart and cancelled by the next touch, so
     * the crosshair hides only after the user lets go.
     */
    private final Runnable hideMoveLine = new Runnable() {
        @Override
        public void run() {
            setScreenIndex(-1);
        }
    };

    public KChartContainer(Context context) {
        this(context, null);
    }

    public KChartContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        scrollView = new ScrollView(context);
        // Zero width with weight 1 gives the scrolling column whatever width the side list leaves.
        row.addView(scrollView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(column, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        centerView = new KChartCenterView(context);
        centerView.setHolder(this);
        column.addView(centerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // 主图、切换栏和副图在同一个框里，十字线盖在它们上面
        kLineLayout = new FrameLayout(context);
        column.addView(kLineLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout charts = new LinearLayout(context);
        charts.setOrientation(LinearLayout.VERTICAL);
        kLineLayout.addView(charts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        lineView = new KChartLineView(context);
        charts.addView(lineView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (200 * density)));

        middleLayout = new KChartMiddleLayout(context);
        charts.addView(middleLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (24 * density)));
        // Each tap advances through the nine types VOL to DMA and wraps; from DMA (8), (8+1)%9 = 0
        // returns to VOL.
        middleLayout.getParamSwitchBtn().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 依次切换到下一个能算出数据的副图
                switchParam((indexModel + 1) % (PARAM_DMA + 1));
            }
        });

        paramView = new KChartParamView(context);
        charts.addView(paramView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (80 * density)));

        moveLineView = new KChartMoveLineView(context);
        moveLineView.setHolder(this);
        moveLineView.setVisibility(GONE);
        // Added after the charts so it draws on top, and MATCH_PARENT makes it cover all three of
        // them.
        kLineLayout.addView(moveLineView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        infoLayout = new FrameLayout(context);
        infoLayout.setId(View.generateViewId());
        column.addView(infoLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        volListWidget = new VolListWidget(context);
        volListWidget.setHolder(this);
        // Sets the initial visibility from the orientation; onConfigurationChanged keeps it in
        // step later.
        volListWidget.setVisibility(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? VISIBLE : GONE);
        row.addView(volListWidget, new LinearLayout.LayoutParams((int) (80 * density), LayoutParams.MATCH_PARENT));

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector keep processing the gesture, which long
                // press and scroll both need.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                showCursorAt(e.getX());
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Once the crosshair is showing, a drag moves it instead of panning the bars.
                if (screenIndex >= 0) {
                    showCursorAt(e2.getX());
                } else {
                    pan(dx);
                }
                return true;
            }
        });
        lineView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    removeCallbacks(hideMoveLine);
                    // Asks the ancestors, including the ScrollView, not to intercept, so a drag on
                    // the chart is not taken over for scrolling.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                        || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    postDelayed(hideMoveLine, 1500);
                }
                return gestureDetector.onTouchEvent(event);
            }
        });
        updateParamTexts();
    }

    // ---------- 所属 ----------

    public void setHolder(StockChartContainer holder) {
        this.holder = holder;
    }

    public StockChartContainer getHolder() {
        return holder;
    }

    public StockVo getDataModel() {
        // Null until a holder is set.
        return holder == null ? null : holder.getDataModel();
    }

    public KChartCenterView getKChartCenterView() {
        return centerView;
    }

    public VolListWidget getVolListWidget() {
        return volListWidget;
    }

    public TextView getParamSwitchBtn() {
        return middleLayout.getParamSwitchBtn();
    }

    public TextView getParamSettingData() {
        return middleLayout.getParamSettingData();
    }

    public ViewGroup getStockChartInfoLayout() {
        return infoLayout;
    }

    public View getmScrollView() {
        return scrollView;
    }

    public KChartLineView getKLineView() {
        return lineView;
    }

    public KChartParamView getParamView() {
        return paramView;
    }

    // ---------- 周期和副图 ----------

    public void setPeriod(KLinePeriod period) {
        // Ignores null and the current period; any other value triggers a refresh through the
        // holder's own holder, so setHolder must have been called first.
        if (period != null && period != this.period) {
            this.period = period;
            holder.getHolder().refresh();
        }
    }

    public KLinePeriod getKLinePeriod() {
        return period;
    }

    public int getKLinePeriodValue() {
        return period.getValue();
    }

    /** 当前副图的类型 */
    public int getIndexModel() {
        return indexModel;
    }

    /** 复权方式：0前复权，1除权 */
    public void setExRightType(int type) {
        // Only stores the type through StockVo; nothing is redrawn here.
        StockVo.saveExRightsType(type);
    }

    public void switchParam(int type) {
        indexModel = type;
        updateParamTexts();
        updateData();
    }

    private void updateParamTexts() {
        // An index outside PARAM_NAMES shows an empty name.
        String name = indexModel >= 0 && indexModel < PARAM_NAMES.length ? PARAM_NAMES[indexModel] : "";
        middleLayout.getParamSwitchBtn().setText(name);
        middleLayout.getParamSettingData().setText(getParamSettingText(name));
    }

    /** 副图指标的名称和参数，如 MACD(12,26,9) */
    public String getParamSettingText(String name) {
        IndicatorSettings s = IndicatorSettings.getInstance();
        int[] params;
        // Names not matched below are returned bare, without parentheses, and an empty parameter
        // array gives the name with empty parentheses.
        if ("VOL".equals(name)) {
            params = s.getVolParams();
        } else if ("MACD".equals(name)) {
            params = s.getMacdParams();
        } else if ("KDJ".equals(name)) {
            params = s.getKdjParams();
        } else if ("RSI".equals(name)) {
            params = s.getRsiParams();
        } else if ("BIAS".equals(name)) {
            params = s.getBiasParams();
        } else if ("CCI".equals(name)) {
            params = s.getCciParams();
        } else if ("W&R".equals(name)) {
            params = s.getWrParams();
        } else if ("BOLL".equals(name)) {
            params = s.getBollParams();
        } else if ("DMA".equals(name)) {
            params = s.getDmaParams();
        } else {
            return name;
        }
        StringBuilder sb = new StringBuilder(name).append('(');
        for (int i = 0; i < params.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(params[i]);
        }
        return sb.append(')').toString();
    }

    // ---------- 数据 ----------

    /** 重新显示，resetPosition为true时回到最新的K线 */
    public void refresh(boolean resetPosition) {
        StockVo vo = getDataModel();
        if (resetPosition && vo != null) {
            // Integer.MAX_VALUE is clamped by updateData to the last full window, so the newest
            // bars are shown.
            vo.setKlineStart(Integer.MAX_VALUE);
        }
        updateData();
    }

    /** 按当前的K线数据重新计算均线、指标和显示范围 */
    public void updateData() {
        StockVo vo = getDataModel();
        int[][] k = vo == null ? null : vo.getKDataMa();
        if (k == null || k.length == 0) {
            clearViews();
            return;
        }
        IndicatorSettings s = IndicatorSettings.getInstance();
        avgPrice = KLineIndicators.priceMa(k, s.getMaParams());
        paramValues = computeParam(k, vo.getLongDataA(), s);
        // Before layout the visible count is 0, so every bar is treated as visible.
        int visible = lineView.getVisibleCount();
        if (visible == 0) {
            visible = k.length;
        }
        // Clamps the start into [0, length-visible] and writes it back, so later moves begin from
        // the clamped value. E.g. 300 bars, 60 visible and a stored MAX_VALUE give 240, the newest
        // 60; with fewer bars than visible the bound is negative and the start becomes 0.
        int start = Math.max(0, Math.min(vo.getKlineStart(), k.length - visible));
        vo.setKlineStart(start);
        lineView.setData(k, avgPrice, start, visible, vo.getDecimalLen());
        paramView.setData(paramValues, k, start, visible, lineView.getKLineWidth(),
                indexModel == PARAM_MACD ? 2 : -1, indexModel == PARAM_VOL);
        if (start < k.length) {
            centerView.setStartDate(String.valueOf(k[start][KLineIndicators.COL_DATE]));
            // The end date is the last visible row, capped at the final row; e.g. start 240 with
            // 60 visible gives row 299.
            centerView.setEndDate(String.valueOf(k[Math.min(k.length, start + visible) - 1][KLineIndicators.COL_DATE]));
        }
        moveLineView.invalidate();
    }

    private long[][] computeParam(int[][] k, long[] volumes, IndicatorSettings s) {
        switch (indexModel) {
            case PARAM_MACD: {
                int[] p = s.getMacdParams();
                return KLineIndicators.toLong(KLineIndicators.macd(k, p[0], p[1], p[2]));
            }
            case PARAM_KDJ: {
                int[] p = s.getKdjParams();
                return KLineIndicators.toLong(KLineIndicators.kdj(k, p[0], p[1], p[2]));
            }
            case PARAM_RSI:
                return KLineIndicators.toLong(KLineIndicators.rsi(k, s.getRsiParams()));
            case PARAM_BIAS:
                return KLineIndicators.toLong(KLineIndicators.bias(k, s.getBiasParams()));
            case PARAM_CCI:
                return KLineIndicators.toLong(KLineIndicators.cci(k, s.getCciParams()[0]));
            case PARAM_WR:
                return KLineIndicators.toLong(KLineIndicators.wr(k, s.getWrParams()));
            case PARAM_BOLL: {
                int[] p = s.getBollParams();
                return KLineIndicators.toLong(KLineIndicators.boll(k, p[0], p[1]));
            }
            case PARAM_DMA: {
                int[] p = s.getDmaParams();
                return KLineIndicators.toLong(KLineIndicators.dma(k, p[0], p[1], p[2]));
            }
            case PARAM_VOL: {
                // Uses the StockVo volume array only when it has one entry per K-line row;
                // otherwise it takes the volume column of each row.
                long[] vol = volumes != null && volumes.length == k.length ? volumes : KLineIndicators.column(k, KLineIndicators.COL_VOLUME);
                long[][] ma = KLineIndicators.volumeMa(vol, s.getVolParams());
                // Each output row holds that bar's volume in column 0, followed by its volume
                // averages from column 1 on.
                long[][] out = new long[k.length][ma.length == 0 ? 1 : ma[0].length + 1];
                for (int i = 0; i < k.length; i++) {
                    out[i][0] = vol[i];
                    System.arraycopy(ma[i], 0, out[i], 1, ma[i].length);
                }
                return out;
            }
            default:
                // DDE等需要逐笔数据的指标，行情服务不提供
                return new long[k.length][0];
        }
    }

    /**
     * Empties both views and hides the crosshair, which also hides the holder's detail view.
     */
    private void clearViews() {
        avgPrice = null;
        paramValues = null;
        lineView.setData(null, null, 0, 0, 2);
        paramView.setData(null, null, 0, 0, lineView.getKLineWidth(), -1, false);
        setScreenIndex(-1);
    }

    public void clearData() {
        clearViews();
    }

    /** 当前均线，每行为一根K线的各条均线 */
    public long[][] getAvgPrice() {
        return avgPrice;
    }

    public long getKLineViewMaxValue() {
        return lineView.getMaxValue();
    }

    public long getKLineViewMinValue() {
        return lineView.getMinValue();
    }

    public int getKLineWidth() {
        return lineView.getKLineWidth();
    }

    public int getKLineViewHeight() {
        return lineView.getHeight();
    }

    public int getParamsViewHeight() {
        return paramView.getHeight();
    }

    public int getMiddleLayoutHeight() {
        return middleLayout.getHeight();
    }

    /** 主图下边缘在十字线层里的位置（日期标签画在这里） */
    public int getKlineLayoutBottom() {
        return lineView.getBottom();
    }

    // ---------- 十字线 ----------

    /** 十字线所在的K线在可见范围内的位置，-1为没有十字线 */
    public int getScreenIndex() {
        return screenIndex;
    }

    /**
     * The overlay's visibility and the holder's detail view both follow whether the index is at
     * least 0.
     */
    public void setScreenIndex(int index) {
        screenIndex = index;
        moveLineView.setVisibility(index >= 0 ? VISIBLE : GONE);
        moveLineView.invalidate();
        if (holder != null) {
            holder.setKChartDetailViewVisible(index >= 0);
        }
    }

    private void showCursorAt(float x) {
        int count = lineView.getCount();
        if (count == 0) {
            return;
        }
        // Converts x to a bar offset by subtracting the left padding and dividing by the bar
        // width, then clamps it into the visible count; e.g. padding 0, width 12 and x=100 give
        // index 8.
        int index = (int) ((x - lineView.getPaddingLeft()) / lineView.getKLineWidth());
        setScreenIndex(Math.max(0, Math.min(count - 1, index)));
    }

    // ---------- 缩放和平移按钮 ----------

    private int moveStep;
    /**
     * Reposts itself every 100 ms while moveStep is nonzero; stopMove zeroes the step and removes
     * pending posts. The start is kept at 0 or above here, and updateData clamps the upper end.
     */
    private final Runnable mover = new Runnable() {
        @Override
        public void run() {
            StockVo vo = getDataModel();
            if (moveStep == 0 || vo == null || vo.getKDataMa() == null) {
                return;
            }
            vo.setKlineStart(Math.max(0, vo.getKlineStart() + moveStep));
            updateData();
            postDelayed(this, 100);
        }
    };

    /** 缩小：K线变窄，一屏显示更多根 */
    public void zoomIn() {
        // Integer shrink by four fifths, e.g. 10 becomes 8; setKLineWidth keeps the width at least
        // 3, so a width of 3 stays 3.
        lineView.setKLineWidth(lineView.getKLineWidth() * 4 / 5);
        updateData();
    }

    /** 放大：K线变宽，一屏显示更少根 */
    public void zoomOut() {
        // The +1 makes small widths grow too: 3·5/4 is still 3 in integer arithmetic, so the
        // result is 4.
        lineView.setKLineWidth(lineView.getKLineWidth() * 5 / 4 + 1);
        updateData();
    }

    /** 按住左移：每100毫秒往前（更早）移一根，直到stopMove */
    public void startMoveLeft() {
        startMove(-1);
    }

    /** 按住右移：每100毫秒往后（更新）移一根，直到stopMove */
    public void startMoveRight() {
        startMove(1);
    }

    private void startMove(int step) {
        // Removes any pending run so a second hold does not double the rate, then runs once at
        // once so the first step is immediate.
        removeCallbacks(mover);
        moveStep = step;
        mover.run();
    }

    public void stopMove() {
        moveStep = 0;
        removeCallbacks(mover);
    }

    private void pan(float dx) {
        StockVo vo = getDataModel();
        if (vo == null || vo.getKDataMa() == null) {
            return;
        }
        // The scroll distance is positive when the finger moves left, which raises the start
        // toward newer bars. E.g. width 12 and two events of 7 px: the first leaves 7 pending, the
        // second reaches 14, moves one bar and keeps 2.
        panRemainder += dx;
        int bars = (int) (panRemainder / lineView.getKLineWidth());
        if (bars != 0) {
            panRemainder -= bars * lineView.getKLineWidth();
            // Only the lower bound is applied here; updateData clamps the upper end.
            vo.setKlineStart(Math.max(0, vo.getKlineStart() + bars));
            updateData();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only width changes alter the visible count; the update is posted so the line view has
        // its new size when the count is read.
        if (w != oldw) {
            post(new Runnable() {
                @Override
                public void run() {
                    updateData();
                }
            });
        }
    }

    // ---------- 皮肤 ----------

    public void applyLookFace(LookFace lookFace) {
        int grid;
        int text;
        // BLACK gets the dark palette and every other value the light one.
        if (lookFace == LookFace.BLACK) {
            grid = 0xff333746;
            text = 0xff8e939e;
            setBackgroundColor(0xff1e212a);
        } else {
            grid = 0xffededed;
            text = 0xff999999;
            setBackgroundColor(0xffffffff);
        }
        lineView.setColors(grid, text);
        paramView.setGridColor(grid);
        middleLayout.setTextColor(text);
        centerView.applyLookFace(lookFace);
        volListWidget.applyLookFace(lookFace);
        moveLineView.applyLookFace(lookFace);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Shows the side list in landscape and hides it otherwise, matching the check in the
        // constructor.
        volListWidget.setVisibility(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? VISIBLE : GONE);
    }
}
