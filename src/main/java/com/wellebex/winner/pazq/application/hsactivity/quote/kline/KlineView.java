/*
 * Draws an interactive candlestick chart on an Android View from the current KlinePacket. The top
 * is a price area with three configurable moving averages, high/low markers and price labels;
 * below it are a date strip and a lower panel showing one of fourteen indicators chosen by
 * indicatorType. All drawing shares three window fields: startIndex (first shown bar, -1 meaning
 * anchor to the newest bars), visibleBarCount (from the width and barSpacing) and focusOffset
 * (1-based cursor column, 0 for no cursor). drawMainChart fixes these fields, so onDraw runs it
 * before the date strip and the indicator panel. Taps, drags, D-pad keys, trackball moves and the
 * zoom buttons change them, mostly through moveFocus, and call refresh. Cursor values go to
 * dataHandler as message 9999, with 9997 or 9998 when the cursor is placed or hidden.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.kline;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.wellebex.sdk.common.packet.quote.data.HisTrendPacket;
import com.wellebex.sdk.common.packet.quote.data.KlinePacket;
import com.wellebex.sdk.net.protocol.packet.quote.NumberFormats;
import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;
import com.wellebex.sdk.common.packet.quote.data.XrData;
import com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket;
import com.wellebex.sdk.common.packet.quote.data.hk.XrHkData;
import com.wellebex.sdk.comm.protocol.body.quote.market.model.SecuTypeInfo;
import com.wellebex.sdk.comm.model.packet.quote.QuoteHisTrendPacket;
import com.wellebex.sdk.common.packet.quote.util.HandUnit;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.callback.HistoryRequestListener;
import com.wellebex.winner.pazq.application.hsactivity.quote.base.items.KlineHistoryPopup;
import com.wellebex.winner.pazq.application.hsactivity.quote.base.items.KlineSetDialog;
import com.wellebex.winner.pazq.application.hsactivity.quote.colligate.ColligateDataView;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.data.config.RuntimeConfig;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.pingan.activity.quote.PAKlineSetActivity;
import com.wellebex.winner.pazq.pingan.activity.quote.PAStockDetailActivity;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.LogUtil;
import com.wellebex.winner.pazq.util.StringUtils;

import java.text.DecimalFormat;

public class KlineView extends View implements ColligateDataView {

    /**
     * Indexed by a code's decimal count: setStock uses entry n for counts 0 to 3, so two decimals
     * give "0.00", and a count of 4 or more falls through to the code's own price format.
     */
    private static final String[] decimalPatterns = new String[] { "0",
            "0.0", "0.00", "0.000" };
    public static final Typeface boldTypeface = Typeface
            .create(Typeface.DEFAULT, Typeface.BOLD);

    /**
     * Plain typeface used when measuring and drawing chart text in initView and onDraw.
     */
    public static final Typeface normalTypeface = Typeface.create(
            Typeface.DEFAULT, Typeface.NORMAL);
    /**
     * Static, so one setting covers every KlineView. When false, the legend, main chart, high/low
     * labels, date strip and indicator panel shift x right (and, except for the labels, shrink the
     * width) by the width of "00000.0" plus 2 px, leaving a left gutter.
     */
    public static boolean showAxisLabels = true;
    private StockInfo stock;
    private LinearLayout bottomLayout;
    /**
     * Number of bar slots that fit the chart width, recomputed by every drawMainChart as width /
     * (barSpacing + 1); a 600 px chart with barSpacing 5 gives 100. It is 0 until the first draw.
     */
    private int visibleBarCount;
    /**
     * Main chart rectangle as last drawn. Touch hit tests and the drag-to-column mapping read
     * these fields, so they only hold real values after a draw.
     */
    private float chartLeft;
    private int chartTop;
    private float chartWidth ;
    /**
     * Top-left of the indicator panel, stored by onDraw for isInIndexArea.
     */
    private float indexLeft ;
    private float indexTop ;
    /**
     * Drawable width after leftPadding and height inside the vertical padding, both refreshed by
     * onDraw; moveFocus caps the bar width at contentWidth / 15.
     */
    private int contentWidth;
    private int contentHeight;
    /**
     * Used as a line height in the layout sums and label offsets; initView leaves it equal to the
     * kline_text_size_s dimension.
     */
    private int textHeight;
    /**
     * Width of "0" at textSize; indicator legends place labels at x + charWidth * n, treating the
     * text as fixed-pitch.
     */
    private float charWidth;
    /**
     * Three quarters of the height left after the top MA band, the date strip and the indicator
     * text band; indexHeight gets the last quarter. With contentHeight 800 and bands of 40, 30 and
     * 30, the remaining 700 gives quarters of 175, so 525 and 175.
     */
    private int mainChartHeight ;
    /**
     * Height of the band above the chart that holds the MA legend.
     */
    private int topSpacing;
    /**
     * Height of the date strip between the main chart and the indicator panel.
     */
    private int dateAreaHeight;
    /**
     * Height of the text band above each indicator plot; legend baselines sit 2 dp above its
     * bottom.
     */
    private int indicatorTextTop ;
    /**
     * Indicator plot height. onDraw sets it, and layoutZoomButtons replaces it on the pass where
     * it places the buttons.
     */
    private int indexHeight;
    /**
     * Read only by the height formula in layoutZoomButtons.
     */
    private int amountSpacing;
    /**
     * Set to 0 in initView and not changed elsewhere in this class, so every plotTop is y +
     * indicatorTextTop and every plotHeight is the full height passed in.
     */
    private int indicatorOffset ;
    /**
     * Decoded on first use by getRedPoint; only its size is used, to size the cursor hit box.
     */
    private Bitmap redPoint;
    /**
     * Set by setFiledData; sendCursorInfo divides it by the code's hand unit and formats the
     * result as the "hand" entry.
     */
    private float turnover;
    /**
     * Called without a null check from tap handling and hideCursor, so it must be set before the
     * first tap or detach.
     */
    private CursorShowListener cursorListener;
    private HistoryRequestListener historyListener;
    private KlineHistoryPopup historyPopup;
    private KlineSetDialog klineSetDialog;
    /**
     * applyXr uses at most one of xrData and xrHkData, preferring xrData when both are set.
     */
    private XrData xrData;
    private XrHkData xrHkData;
    /**
     * Nine-patch built in initView from the s_focus_bgd drawable.
     */
    private NinePatch focusBackground;
    /**
     * setIndicatorType calls selectIndicator on this without a null check, so it must be set
     * before the indicator panel can be tapped.
     */
    private KlineViewMain mainView;
    /**
     * Hit box around the cursor point on the close price, filled in by drawMainChart from the red
     * point bitmap's size and tested by isInFocusArea.
     */
    private float focusX;
    private int focusY;
    private int focusWidth;
    private int focusHeight;
    /**
     * Receives every touch event that onTouchEvent does not consume itself; its listener places,
     * moves and hides the cursor.
     */
    private GestureDetector gestureDetector;
    /**
     * Latest x of a move near a chart edge; scrollRunnable reads it when it runs.
     */
    private float touchX;
    /**
     * Set false on show-press and on moves near an edge, true on release and on moves away from
     * the edges.
     */
    private boolean scrollLocked;

    /**
     * Built by setStock from the code's decimal count.
     */
    public DecimalFormat priceFormat;
    /**
     * Formats the close value in the cursor tag: whole numbers for codes of type 0, otherwise the
     * same as priceFormat. It stays null until setStock sees code info.
     */
    public DecimalFormat indexFormat;

    /**
     * Created on the first layoutZoomButtons pass and re-added to the parent on later passes.
     */
    ImageButton zoomInButton;
    ImageButton zoomOutButton;

    /**
     * 1-based column of the cursor inside the visible window, 0 meaning no cursor. The cursor
     * bar's data index is startIndex + focusOffset - 1, so startIndex 200 and focusOffset 5 select
     * bar 204. Drawers, key moves and touch handlers all read and write it.
     */
    public int focusOffset ;

    /**
     * Holds the bars and indicator series plus a current index set by setIndex. Getters without an
     * index argument read the bar at that current index, which is why the code calls setIndex
     * before reading open, close, high, low, volume, amount or date.
     */
    private KlinePacket klinePacket;

    /**
     * Target for the cursor messages 9997, 9998 and 9999 and for history replies; it is also
     * handed to the popup, the settings dialog and the settings activity. Sends are skipped while
     * it is null.
     */
    private Handler dataHandler;
    /**
     * Width in px of the band at each side of the chart where a drag with the cursor shown keeps
     * scrolling.
     */
    private final int edgeMargin = 50;
    /**
     * Minimum gap in ms between edge-scroll posts; onTouchEvent consumes move events that arrive
     * sooner.
     */
    private final int doubleTapTimeout = 150;
    /**
     * Selects the lower panel as dispatched by drawIndicator: 0 volume, 1 MACD, 2 RSI, 3 WR, 4
     * KDJ, 5 PSY, 6 BIAS, 7 BOLL, 8 DMA, 9 VR, 10 DMI, 11 ASI, 12 OBV, 13 CCI; any other value
     * draws volume.
     */
    private int indicatorType = 0;
    /**
     * Number of panel types; taps cycle indicatorType modulo this, so 13 wraps to 0.
     */
    private final int indicatorCount = 14;
    /**
     * Shared paint for onDraw and most drawers. Each drawer sets the color, style, alignment and
     * size it needs, and several restore the text size afterwards.
     */
    private Paint paint = new Paint();
    /**
     * Handler on the looper of the thread that built the view; refresh and edge scrolling post to
     * it.
     */
    private Handler uiHandler = new Handler();
    /**
     * Width of the widest main-chart price label, from calcPriceRange. Landscape leftPadding is
     * built from it, and indicator axis labels shrink until they fit within it.
     */
    private int axisLabelWidth = 0;
    /**
     * True once layoutZoomButtons has placed the zoom buttons; markLayoutDirty clears it so the
     * next draw places them again.
     */
    private boolean layoutDone = false;



    /**
     * Receives an indicator name in msg.obj from the settings dialog or the settings activity,
     * maps it through getIndexType and redraws. It stores the type through setIndicatorTypeRaw, so
     * mainView is not told of the change.
     */
    public Handler indicatorHandler = new Handler(){
        public void handleMessage(Message msg) {

            // msg.obj must be non-null; its toString() is the indicator name, for example "RSI".
            String zhibiao_name = msg.obj.toString();
            int zhibiao = getIndexType(zhibiao_name);

            KlineView.this.setIndicatorTypeRaw(zhibiao);
            KlineView.this.refresh();

            super.handleMessage(msg);
        }
    };

    /**
     * Maps a name to the panel code used by drawIndicator's switch, where "VOL" is 0 and "CCI" is
     * 13. An empty or unknown name returns 1, the MACD panel, because ret starts at 1 and no
     * branch changes it.
     */
    private int getIndexType(String zhibiao_name) {
        int ret = 1;
        if(TextUtils.isEmpty(zhibiao_name)){
            ret = 1;
        }else{
            if(zhibiao_name.equals("MACD")){
                ret = 1;
            }else if(zhibiao_name.equals("RSI")){
                ret = 2;
            }else if(zhibiao_name.equals("WR")){
                ret = 3;
            }else if(zhibiao_name.equals("KDJ")){
                ret = 4;
            }else if(zhibiao_name.equals("PSY")){
                ret = 5;
            }else if(zhibiao_name.equals("BIAS")){
                ret = 6;
            }else if(zhibiao_name.equals("BOLL")){
                ret = 7;
            }else if(zhibiao_name.equals("DMA")){
                ret = 8;
            }else if(zhibiao_name.equals("VR")){
                ret = 9;
            }else if(zhibiao_name.equals("DMI")){
                ret = 10;
            }else if(zhibiao_name.equals("ASI")){
                ret = 11;
            }else if(zhibiao_name.equals("VOL")){
                ret = 0;
            }else if(zhibiao_name.equals("OBV")){
                ret = 12;
            }else if(zhibiao_name.equals("CCI")){
                ret = 13;
            }
        }

        return ret;
    }

    public KlineView(Context context) {
        super(context);
        // Field initializers, including context = null, run before this body, so this assignment
        // is the value that initView and the popups see.
        this.context = context;
        initView();
        // With barSpacingSet false, the next drawMainChart replaces the bar width read in initView
        // with 5 dp.
        barSpacingSet = false;
    }

    /**
     * Stores the owner that setIndicatorType notifies through selectIndicator.
     */
    public void setMainView(KlineViewMain klineViewMain) {
        mainView = klineViewMain;
    }

    public KlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        barSpacingSet = false;
    }

    /**
     * Reads the text, spacing and bar-width dimensions once, prepares the gesture detector and the
     * focus background, and pushes the saved indicator parameters into KlinePacket. Both
     * constructors call it before any data arrives.
     */
    private void initView() {

        gestureDetector = new GestureDetector(gestureListener);
        // Long press is enabled, but the listener's onLongPress does nothing.
        gestureDetector.setIsLongpressEnabled(true);

        textSize = getResources().getDimensionPixelSize(
                R.dimen.kline_text_size);

        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setTypeface(normalTypeface);

        paint.measureText("test");
        Rect bounds = new Rect();
        paint.getTextBounds("test", 0, 4, bounds);
        textHeight = bounds.height();
        charWidth = 7;

        setBackgroundDrawable(null);

        // Replaces the measured "test" height above; all the layout sums use this dimension value
        // as the text height.
        textHeight = context.getResources().getDimensionPixelSize(
                R.dimen.kline_text_size_s);

        // Measured with the paint at textSize, so legend spacing follows the kline_text_size
        // dimension.
        charWidth = paint.measureText("0");

        topSpacing = context.getResources().getDimensionPixelSize(
                R.dimen.kline_M5TopBottomSpacHeight);
        // Date strip height: the text height plus its top/bottom spacing, less 2 dp.
        dateAreaHeight = textHeight
                + context.getResources().getDimensionPixelSize(
                        R.dimen.kline_DateTopBottomSpacHeight)
                - StringUtils.dip2px(2f);
        indicatorTextTop = textHeight
                + context.getResources().getDimensionPixelSize(
                        R.dimen.kline_ZbTextTopBottomSpacHeight);
        amountSpacing = context.getResources().getDimensionPixelSize(
                R.dimen.kline_spacetoamount_height);
        indicatorOffset = 0;

        // On the first draw this is replaced by 5 dp, because the constructor clears barSpacingSet
        // after initView returns.
        barSpacing = context.getResources().getDimensionPixelSize(
                R.dimen.kline_bar_width);

        smallFontSize = context.getResources().getDimensionPixelSize(
                R.dimen.font_super_smallest);
        Bitmap bgBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.s_focus_bgd);
        // Wraps the decoded background with its nine-patch chunk so it can stretch.
        focusBackground = new NinePatch(bgBitmap, bgBitmap.getNinePatchChunk(),
                null);
        // KlinePacket's parameter setters are static, so this sets the periods for every packet
        // before any data is given.
        loadConfigParams();

    }

    /**
     * The listener is asked for older bars when the user scrolls or steps past the first loaded
     * bar.
     */
    public void setHistoryListener(HistoryRequestListener histroyListener) {
        historyListener = histroyListener;
    }

    // The part above 10^8 is a year offset counted from 1990
    private String formatDate(long date) {
        // Keeps the low eight digits and pads a seven-digit remainder with one leading zero; a
        // nonzero offset n is then prefixed as 1990 + n. For 123456789 the remainder 23456789 and
        // offset 1 give "199123456789"; for 1234567 the result is "01234567".
        long d = date % 100000000;
        String t = String.valueOf(d);
        // Only one zero is added, so remainders of six or fewer digits stay shorter than eight
        // characters.
        if (t.length() == 7) {
            t = "0" + t;
        }
        int yearSub = (int) (date / 100000000l);
        if (yearSub != 0) {
            t = (yearSub + 1990) + t;
        }
        return t;
    }

    /**
     * Draws a rounded, partly transparent box behind text that the caller draws afterwards at the
     * same anchor. The box spans the measured text width plus 2 dp padding on each side, and runs
     * from 10 dp plus padding above the baseline to padding below it. Style, stroke width and
     * color are restored afterwards; antialiasing is left on.
     */
    private void drawTag(String str, float sX, float sY, Canvas canves, Paint p) {
        if (canves == null || p == null)
            return;
        float strokeWwidth_bak = p.getStrokeWidth();
        Paint.Style style_bak = p.getStyle();
        int color_bak = p.getColor();

        float l = p.measureText(str);
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL);
        p.setStrokeWidth(2);
        p.setColor(Color.rgb(43, 52, 75));
        p.setAlpha(200);// 加入透明度
        float padding = StringUtils.dip2px(2f);
        RectF rectF = new RectF();
        // Left alignment grows the box rightward from sX, center alignment centers it on sX, and
        // right alignment grows it leftward, matching where drawText will put the text.
        if (p.getTextAlign() == Paint.Align.LEFT) {
            rectF.left = sX - padding;
            rectF.top = sY - StringUtils.dip2px(10f) - padding;
            rectF.right = sX + l + padding;
            rectF.bottom = sY + padding;
        } else if (p.getTextAlign() == Paint.Align.CENTER) {
            rectF.left = sX - l / 2 - padding;
            rectF.top = sY - StringUtils.dip2px(10f) - padding;
            rectF.right = sX + l / 2 + padding;
            rectF.bottom = sY + padding;
        } else {
            rectF.left = sX - l - padding;
            rectF.top = sY - StringUtils.dip2px(10f) - padding;
            rectF.right = sX + padding;
            rectF.bottom = sY + padding;
        }
        canves.drawRoundRect(rectF, 8, 8, p);

        p.setStyle(style_bak);
        p.setStrokeWidth(strokeWwidth_bak);
        p.setColor(color_bak);
    }

    /**
     * Either replaces the packet (isHistroy false) or merges older bars into the current one
     * (true). It then stores the handler, re-arms the one-shot history request in moveFocus, and
     * applies the saved xr mode. A null packet leaves everything unchanged.
     */
    public void setKlineData(KlinePacket klinePacket, Handler handler,
            boolean isHistroy) {
        if (klinePacket != null) {
            if (isHistroy) {
                // Keeps the window start from before the change.
                previousStartIndex = startIndex;
                // Size of the incoming history packet, read before the merge; startIndex becomes
                // this count, so the window begins that many bars into the merged data.
                int temp = klinePacket.getDataSize();
                try {
                    // This merges into the existing packet, so a packet must already be set; an
                    // exception is printed and startIndex still moves.
                    this.klinePacket.insertHistory(klinePacket);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startIndex = temp;
            } else {
                previousStartIndex = this.startIndex;
                // -1 tells drawMainChart to anchor the window to the newest bars on the next draw.
                startIndex = -1;
                this.klinePacket = klinePacket;
            }
            dataHandler = handler;
            // Lets moveFocus send one more history request when the cursor is at the first bar.
            historyLoading = true;
            // The saved xr mode is applied with date 0, which is the date applyXrFromDate receives
            // in mode 2.
            final int xrValue = config.getInt("kline_xr_value");
            applyXr(xrValue, 0);
        }

    }

    @Override
    public void setStock(StockInfo stock) {
        this.stock = stock;
        // Without code info, the formats and the price unit keep their previous values.
        if (stock.getCodeInfo() != null) {
            // Price decimals pick a pattern for 0–3 places; other counts use the code's own price
            // format. Index-type codes (stock type 0) show whole numbers.
            int nDecimal = NumberFormats.getDecimalCount(stock.getCodeInfo());
            if (nDecimal < decimalPatterns.length) {
                priceFormat = new DecimalFormat(decimalPatterns[nDecimal]);
            } else {
                priceFormat = NumberFormats.getPriceFormat(stock.getCodeInfo());
            }
            if (stock.getCodeInfo().getCodeType() == 0) {
                indexFormat = new DecimalFormat(decimalPatterns[0]);
            } else {
                indexFormat = priceFormat;
            }
            // The price unit comes from the security-type table when the code type is listed
            // there; otherwise it keeps its default of 1000 or an earlier value.
            SecuTypeInfo secuType = NumberFormats.getInstance()
                    .getSecuTypeInfo(this.stock.getCodeType());
            if (secuType != null) {
                priceUnit = secuType.priceUnit;
            }
        }
    }

    /**
     * Lays out and draws the whole chart on each pass, top to bottom: the ranges, the MA legend,
     * the main chart, the high/low labels, the date strip and the indicator panel. drawMainChart
     * must come before the last three. It fixes chartLeft, visibleBarCount and, when startIndex is
     * -1, the window start that they all read.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn while data is locked or before a stock and a non-empty packet exist.
        if (dataLocked || null == stock || null == klinePacket || klinePacket.getDataSize() == 0) {
            return;
        }
        // Runs on the window left by the previous pass, since drawMainChart recomputes
        // visibleBarCount and startIndex later; its main output here is axisLabelWidth.
        calcPriceRange();
        paint.setTextSize(textSize);
        paint.setTypeface(normalTypeface);
        // Landscape reserves a left gutter as wide as the price labels plus 2 dp for the
        // right-aligned axis labels. Portrait keeps a 1 dp margin and draws its labels inside the
        // chart.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            leftPadding = axisLabelWidth + StringUtils.dip2px(2f);
            contentWidth = getWidth() - leftPadding;
        } else {
            leftPadding = StringUtils.dip2px(1f);
            contentWidth = getWidth() - leftPadding;
        }
        paint.setAntiAlias(true);
        int top = 0;
        int left = leftPadding;
        contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Integer division happens before multiplying by 3, so up to three pixels of the remainder
        // go unused between the two areas.
        mainChartHeight = (contentHeight - topSpacing - dateAreaHeight - indicatorTextTop) / 4 * 3;
        indexHeight = (contentHeight - topSpacing - dateAreaHeight - indicatorTextTop) / 4 * 1;
        // On the pass where it places the zoom buttons, this replaces the indexHeight computed
        // just above.
        layoutZoomButtons();
        // Baseline centered in the top band: with topSpacing 40 and textHeight 20 it is 40 - 10 =
        // 30.
        drawMaLegend(left, top + topSpacing - (topSpacing - textHeight) / 2,
                contentWidth, topSpacing, canvas, paint);
        drawMainChart(left, top + topSpacing, contentWidth, mainChartHeight,
                canvas, paint);
        drawHighLowLabels(left, top + topSpacing, canvas);
        // The date baseline sits one text height plus 6 dp below the main chart's bottom edge.
        drawDate(left, top + topSpacing + mainChartHeight + textHeight + StringUtils.dip2px(6f),
                contentWidth, dateAreaHeight, canvas, paint);
        // Stored for isInIndexArea; the panel begins right under the date strip.
        indexLeft = left;
        indexTop = top + topSpacing + mainChartHeight + dateAreaHeight;
        drawIndicator(left, top + topSpacing + mainChartHeight + dateAreaHeight,
                contentWidth, indexHeight, canvas, paint);
        // While a cursor is shown, each redraw resends its values, so the display follows cursor
        // moves and scrolls.
        if (focusOffset != 0 && klinePacket.getDataSize() > 0) {
            sendCursorInfo();
        }
    }

    /**
     * Finds the window's highest price, raised to the highest of the three moving averages, and
     * measures that value's label. axisLabelWidth becomes the wider of "-" plus that label and
     * "0.00" at kline_index size. drawMainChart recomputes maxPrice and minPrice later in the same
     * pass.
     */
    private void calcPriceRange() {
        int tempEndIndex = getEndIndex();
        maxPrice = 0;
        minPrice = 0;
        maxPrice = (float) klinePacket.getMaxPrice(startIndex,
                tempEndIndex);
        minPrice = (float) klinePacket.getMinPrice(startIndex,
                tempEndIndex);
        RuntimeConfig config = PASApplication.getInstance2()
                .getUserDataStore();
        float tempTopMA5 = klinePacket.getMaxMa(
                config.getInt("kline_set_ma1"), startIndex, tempEndIndex);
        float tempTopMA10 = klinePacket.getMaxMa(
                config.getInt("kline_set_ma2"), startIndex, tempEndIndex);
        float tempTopMA30 = klinePacket.getMaxMa(
                config.getInt("kline_set_ma3"), startIndex, tempEndIndex);
        maxPrice = tempTopMA5 > maxPrice ? tempTopMA5 : maxPrice;
        maxPrice = tempTopMA10 > maxPrice ? tempTopMA10 : maxPrice;
        maxPrice = tempTopMA30 > maxPrice ? tempTopMA30 : maxPrice;
        // The shared paint's size is restored so this measurement does not change later text.
        float textSizeBak = paint.getTextSize();
        paint.setTextSize(getResources().getDimensionPixelSize(
                R.dimen.kline_index));
        String maxTextX = NumberFormats.getPriceFormat(stock.getCodeInfo()).format(maxPrice);
        String pX = "0.00";
        axisLabelWidth = Math.max((int) paint.measureText("-" + maxTextX),
                (int) paint.measureText(pX));
        paint.setTextSize(textSizeBak);
    }

    /**
     * Resets the bar width to its 5 dp default on the next draw and stores the period that
     * getPrevClose uses to choose settlement prices.
     */
    public void changePeriod(short period) {
        barSpacingSet = false;
        this.period = period;
    }

    /**
     * Cleared by moveFocus after it sends a history request and set again by setKlineData, so key
     * presses at the first bar send at most one request per data update.
     */
    private boolean historyLoading = false;
    /**
     * Set through setDataLocked; onDraw draws nothing while it is true.
     */
    private boolean dataLocked = false;
    /**
     * Vertical range of the main chart, set by drawMainChart. drawHighLowLabels and the cursor
     * drawing scale with it, and drawCandles can lower minPrice during a pass.
     */
    float maxPrice = 0;
    float minPrice = 0;
    /**
     * Text size of the high/low labels, read from font_super_smallest in initView.
     */
    int smallFontSize = 10;
    /**
     * True once the user changes the bar width through moveFocus; while false, drawMainChart
     * resets barSpacing to 5 dp on every draw.
     */
    private boolean barSpacingSet = false;
    /**
     * Window start from before the last setKlineData.
     */
    public int previousStartIndex = -1;
    /**
     * Initialized with the instance, before the constructor body runs; setKlineData reads the
     * saved xr mode from it.
     */
    private RuntimeConfig config = PASApplication.getInstance2()
            .getUserDataStore();
    int pendingIndex = 0;
    /**
     * Left margin before the chart, recomputed on every onDraw from the orientation.
     */
    private int leftPadding = 0;
    /**
     * Period code compared with 16, 128 and 144 in getPrevClose; changePeriod replaces it.
     */
    private short period = 16;
    /**
     * Replaced in setStock from the security-type table.
     */
    protected float priceUnit = 1000.0F;
    /**
     * Handles the gestures the detector recognizes; onTouchEvent feeds it every event it does not
     * consume for edge-scroll throttling.
     */
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

        // A tap in the chart places the cursor if none is shown, hides it when the tap hits the
        // cursor area, and otherwise moves it to the tapped column. A tap in the indicator panel
        // cycles to the next panel type, wrapping from 13 to 0. Only the panel tap returns true.
        @Override
        public boolean onSingleTapUp(MotionEvent arg) {
            LogUtil.debug(TAG, "klineView...onSingleTapUp");
            float x = arg.getX();
            float y = arg.getY();
            if (isInChart(x, y)) {
                if (!isFocusing()) {
                    focusOffset = getIndexAt(x);
                    // isFocusing is true here, since the cursor was just placed; the call also
                    // sets the stock detail activity's static isFucusIndex flag.
                    cursorListener.onCursorVisibilityChanged(isFocusing());
                    refresh();
                    // Message 9997 goes out only when a cursor is first placed, not when it moves.
                    Message msg = new Message();
                    msg.what = 9997;
                    if (dataHandler != null) {
                        dataHandler.sendMessage(msg);
                    }
                } else if (isInFocusArea(x, y)) {
                    hideCursor();
                    refresh();
                } else {
                    int currentFocusIndex = getIndexAt(x);
                    focusOffset = currentFocusIndex;
                    refresh();
                }
            } else if (isInIndexArea(x, y)) {
                // Pre-increments the field and wraps modulo 14; setIndicatorType then notifies
                // mainView.
                setIndicatorType((++indicatorType % indicatorCount));
                refresh();
                return true;
            }

            return false;
        }

        // With the cursor shown, a drag moves it to the column under the finger; past the chart's
        // left or right edge, each call scrolls the window by one bar instead. Without a packet,
        // or with no cursor, it returns false and the drag is not consumed.
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY) {
            LogUtil.debug(TAG, "klineView...onScroll");
            if (klinePacket == null) {
                return false;
            }
            if (isFocusing()) {

                float x = e2.getX();
                if (x >= chartLeft && x <= chartLeft + chartWidth) {
                    // This column value survives only when x lies in the chart's last two pixels;
                    // everywhere else inside the chart the next branch replaces it.
                    focusOffset = (int) ((x - chartLeft) * 241 / chartWidth);
                }
                if (x >= chartLeft && x < chartLeft + chartWidth - 2) {
                    // Column = (x - chartLeft) / (barSpacing + 1) + 1, truncated: with barSpacing
                    // 5 and x 37 px into the chart, 37 / 6 + 1 = 7.17, so column 7.
                    focusOffset = (int) ((x - chartLeft) / (barSpacing + 1)
                            + 1.0F);
                } else {
                    if (x < chartLeft) {
                        // Left of the chart: move the window one bar older, or at the first bar
                        // ask the listener for history.
                        if (startIndex > 0) {
                            startIndex--;
                        } else {
                            startIndex = 0;
                            if (historyListener != null) {
                                // Requests only when the loaded size equals historyLimit, then
                                // raises the limit by historyStep; with 90 bars loaded the request
                                // goes out, and the next waits until the packet holds 180.
                                if (historyLimit == klinePacket.getDataSize()) {
                                    historyLimit += historyStep;
                                    historyListener.requestHistory(klinePacket
                                            .getDataSize());
                                }
                            }
                        }
                    } else {
                        // Right of the chart: move one bar newer while the window's end stays
                        // inside the data.
                        if (startIndex + visibleBarCount < klinePacket
                                .getDataSize())
                            startIndex++;
                    }
                }

                // The cursor column cannot exceed the number of slots.
                if (focusOffset > visibleBarCount) {
                    focusOffset = visibleBarCount;
                }

                // Keeps the cursor on an existing bar when the window runs past the end of the
                // data: with 120 bars, startIndex 100 and column 30, the column becomes 20.
                if (focusOffset + startIndex > klinePacket.getDataSize()
                        && klinePacket.getDataSize() > startIndex)
                    focusOffset = klinePacket.getDataSize() - startIndex;

                refresh();

                return true;
            }
            return false;
        }

        // A press inside the chart while the cursor is shown moves the cursor to that column
        // immediately, before the tap completes.
        @Override
        public void onShowPress(MotionEvent arg) {
            LogUtil.debug(TAG, "klineView...onShowPress");
            scrollLocked = false;

            float x = arg.getX();
            float y = arg.getY();
            if (isInChart(x, y) && isFocusing()) {
                focusOffset = getIndexAt(x);
                refresh();
            }
        }

        // Flings are not consumed and do not move the window.
        @Override
        public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
                float arg3) {
            return false;
        }

        // Returning true for the down event keeps the detector receiving the rest of the gesture.
        @Override
        public boolean onDown(MotionEvent arg0) {
            LogUtil.debug(TAG, "klineView...onDown");
            return true;
        }

        @Override
        public void onLongPress(MotionEvent arg0) {
        }

    };

    /**
     * Posted from onTouchEvent for moves near a chart edge; each run makes one edge step for the
     * latest touch x.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            handleEdgeScroll(touchX);
        }
    };

    /**
     * Event time of the last edge-scroll post, 0 before the first; used to throttle posts.
     */
    private long lastScrollTime = 0;

    /**
     * Reference price for the bar at index: for futures codes on periods 16, 128 or 144 it is that
     * bar's settlement price, otherwise its close.
     */
    private float getPrevClose(int index) {
        float yesterdayClosePrice;
        if (StringUtils.isFuturesMarket(stock.getCodeType())
                && (period == 16 || period == 128 || period == 144)) {
            yesterdayClosePrice = klinePacket.getSettlementPrice(index);
        } else {
            yesterdayClosePrice = klinePacket.getClosePriceAt(index);
        }
        return yesterdayClosePrice;
    }

    /**
     * Packs the cursor bar's open, high, low, close, range, money, amount, previous close and hand
     * values, each with a display color, into message 9999 for dataHandler. Up/down colors compare
     * each price with getPrevClose of the bar before the cursor bar.
     */
    private void sendCursorInfo() {

        // Points the packet's current index at the cursor bar, so the index-free getters below
        // read that bar.
        klinePacket.setIndex(startIndex + focusOffset - 1);
        int yesIndex;
        // The first bar has no earlier bar, so it is compared with itself.
        if (startIndex + focusOffset - 1 <= 0) {
            yesIndex = 0;
        } else {
            yesIndex = (startIndex + focusOffset - 1) - 1;
        }
        float yesterdayClosePrice = getPrevClose(yesIndex);
        Message msg = new Message();
        msg.what = 9999;
        Bundle bundle = new Bundle();
        bundle.putString("openPrice",
                NumberFormats.getPriceFormat(stock.getCodeInfo()).format(
                        klinePacket.getOpenPrice()));
        bundle.putInt("openPriceColor", ColorUtil.getUpDownColor(
                klinePacket.getOpenPrice(), yesterdayClosePrice));
        bundle.putString("maxPrice",
                NumberFormats.getPriceFormat(stock.getCodeInfo()).format(
                        klinePacket.getHighPrice()));
        bundle.putInt("maxPriceColor", ColorUtil.getUpDownColor(
                klinePacket.getHighPrice(), yesterdayClosePrice));
        // Both branches format the same percentage and differ only in color: for the first bar,
        // the close at index 0 is compared with the current bar's open; later bars compare the
        // close with the reference price.
        if (startIndex + focusOffset - 1 <= 0) {
            bundle.putString(
                    "range",
                    NumberFormats.ratioFormat.format(getUpDownPercent(startIndex
                            + focusOffset - 1))
                            + "%");
            bundle.putInt("rangeColor", ColorUtil.getUpDownColor(
                    klinePacket.getClosePriceAt(0), klinePacket.getOpenPrice()));
        } else {
            bundle.putString(
                    "range",
                    NumberFormats.ratioFormat.format(getUpDownPercent(startIndex
                            + focusOffset - 1))
                            + "%");
            bundle.putInt(
                    "rangeColor",
                    ColorUtil.getUpDownColor(
                            klinePacket.getClosePriceAt(startIndex
                                    + focusOffset - 1),
                            yesterdayClosePrice));
        }
        // Codes whose market value is 16384 show "--" instead of money.
        if (16384 == stock.getCodeInfo().getMarket()) {
            bundle.putString("money", "--");
            bundle.putInt("moneyColor", 0xFFF2E400);
        } else {
            String moneyStr = StringUtils.formatAmount(
                    klinePacket.getMoney(), 2, true);
            bundle.putString("money", moneyStr);
            bundle.putInt("moneyColor", 0xFFF2E400);
        }
        bundle.putString("minPrice",
                NumberFormats.getPriceFormat(stock.getCodeInfo()).format(
                        klinePacket.getLowPrice()));
        bundle.putInt("minPriceColor", ColorUtil.getUpDownColor(
                klinePacket.getLowPrice(), yesterdayClosePrice));
        bundle.putString("amount", StringUtils.formatAmount(
                klinePacket.getAmount(), 2, true));
        bundle.putInt("amountColor", 0xFFF2E400);
        bundle.putFloat("closePrice", klinePacket.getClosePrice());
        bundle.putInt("closePriceColor", ColorUtil.getUpDownColor(klinePacket
                .getClosePrice(), yesterdayClosePrice));
        bundle.putString("prevClosePrice",
                klinePacket.getPrevClosePriceText());
        LogUtil.debug(TAG, "klineView=" + klinePacket.getPrevClosePriceText());
        bundle.putInt("prevClosePriceColor", Color.WHITE);
        // turnover divided by the hand unit is passed to formatChangeHand, so the value is 0 until
        // setFiledData has run.
        float hand = HandUnit.getUnit(stock.getCodeInfo());
        String changeHand = klinePacket.formatChangeHand(turnover
                / hand);
        bundle.putString("hand", changeHand);
        bundle.putInt("handColor", 0xFFF2E400);

        msg.setData(bundle);
        if (dataHandler != null) {
            dataHandler.sendMessage(msg);
        }

    }

    /**
     * Percent change of the bar at index: its close against getPrevClose of the bar before it, or
     * against the open for the first bar. Indexes outside the data and a non-positive reference
     * give 0. It works in hundredths of a percent and then divides by 100: close 10.5 on reference
     * 10.0 gives 10500 - 10000 = 500, so 5.0.
     */
    public double getUpDownPercent(int index) {
        if (index < 0 || index >= klinePacket.getDataSize())
            return 0;
        double updownPer = 0;
        if (index > 0) {
            if (getPrevClose(index - 1) <= 0) {
                updownPer = 0;
            } else {
                updownPer = klinePacket.getClosePriceAt(index)
                        * 10000.0
                        / (double) getPrevClose(index - 1)
                        - 10000;
            }
        } else if (index == 0) {
            // The open comes from getOpenPrice(), which reads the packet's current index;
            // sendCursorInfo has set that to the cursor bar.
            updownPer = klinePacket.getClosePriceAt(index) * 10000.0
                    / klinePacket.getOpenPrice() - 10000;
        }
        updownPer = updownPer / 100.0;
        return updownPer;
    }

    private final static String TAG = "KlineView";
    /**
     * x of the cursor line from the last drawMainChart; drawDate centers the date tag on it and
     * isInFocusArea tests taps near it.
     */
    private float focusLineX = 0;
    /**
     * Replaced by the kline_text_size dimension in initView.
     */
    private int textSize = 14;

    private Context context = null;

    /**
     * Data size at which the next drag past the first bar requests history; raised by historyStep
     * after each such request.
     */
    private int historyLimit = 90;
    private int historyStep = 90;

    /**
     * Draws the three MA labels in the top band for the cursor bar, or for the last bar when there
     * is no cursor. Each label starts after the previous one's name and value plus a 20 dp gap.
     */
    private void drawMaLegend(int x, int y, int width, int height,
            Canvas canvas, Paint paint) {
        float ma5 = 0;
        float ma10 = 0;
        float ma30 = 0;
        paint.setColor(ColorUtil.maColors[0]);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);
        if (!KlineView.showAxisLabels) {
            int numWidth = (int) (paint.measureText("00000.0") + 2);
            x += numWidth;
            width -= numWidth;

        }
        // With no data, the labels show formatted zeros.
        if (klinePacket != null && klinePacket.getDataSize() > 0) {
            // getFocusIndex gives the last bar when no cursor is shown, so the legend shows the
            // latest values.
            int tempFocusIndex = getFocusIndex();
            if (tempFocusIndex >= 0) {
                klinePacket.setIndex(tempFocusIndex);
            }
            RuntimeConfig config = PASApplication.getInstance2()
                    .getUserDataStore();
            ma5 = klinePacket.getMa(config
                    .getInt("kline_set_ma1"));
            ma10 = klinePacket.getMa(config
                    .getInt("kline_set_ma2"));
            ma30 = klinePacket.getMa(config
                    .getInt("kline_set_ma3"));
        }
        int tempWidth1 = (int) paint.measureText("MA100");
        int tempWidth2 = (int) paint.measureText("00000.00");

        int tempWidth = tempWidth1 + tempWidth2;
        int tempOffset = width / 3;
        DecimalFormat tempDf = NumberFormats.getPriceFormat(stock
                .getCodeInfo());
        int ma1Set = PASApplication.getInstance2().getUserDataStore()
                .getInt("kline_set_ma1");
        int ma2Set = PASApplication.getInstance2().getUserDataStore()
                .getInt("kline_set_ma2");
        int ma3Set = PASApplication.getInstance2().getUserDataStore()
                .getInt("kline_set_ma3");
        // 3 dp in from the chart's left edge.
        int ix = x + StringUtils.dip2px(3f);


        canvas.drawText("MA" + ma1Set + ": " + tempDf.format(ma5), ix, y,
                paint);
        // ix advances by the value's width plus 20 dp; the prefix widths are added separately when
        // each label is drawn, so label 2 starts at ix + width("MA" + ma1Set + ":").
        ix = (int) (ix + (StringUtils.dip2px(20f)
                + paint.measureText(tempDf.format(ma5))));

        paint.setColor(ColorUtil.maColors[1]);
        canvas.drawText("MA" + ma2Set + ": " + tempDf.format(ma10),
                ix
                        + paint.measureText("MA" + ma1Set
                                + ":"), y, paint);

        ix = (int) (ix + (StringUtils.dip2px(20f)
                + paint.measureText(tempDf.format(ma10))));

        paint.setColor(ColorUtil.maColors[2]);
        // Label 3 adds both earlier prefix widths to ix, which already includes both earlier value
        // widths and two 20 dp gaps.
        canvas.drawText("MA" + ma3Set + ": " + tempDf.format(ma30),
                ix
                        + paint.measureText("MA" + ma1Set
                                + ":")
                        + paint.measureText("MA" + ma2Set
                                + ":"), y, paint);
    }

    /**
     * Decodes the bitmap on first use and keeps it for later draws.
     */
    private Bitmap getRedPoint() {
        if (redPoint == null) {

            redPoint = BitmapFactory.decodeResource(getResources(),
                    R.drawable.redpoint);
        }
        return redPoint;
    }

    /**
     * Body width of a bar in px; each bar occupies a slot of barSpacing + 1 px, leaving a 1 px gap
     * between bodies.
     */
    int barSpacing = 5;
    /**
     * Data index of the first shown bar; -1 means drawMainChart anchors the window to the newest
     * bars on its next run.
     */
    int startIndex = -1;

    /**
     * Draws the grid, candles, MA lines, price labels and, with a cursor, its line and value tag,
     * while fixing the window for the rest of the pass. It records chartLeft, chartWidth and
     * chartTop for touch handling, derives visibleBarCount from the width, and resolves a
     * startIndex of -1. The vertical range covers both prices and the three moving averages.
     */
    private void drawMainChart(int x, int y, int width, int height,
            Canvas canvas, Paint paint) {
        if (!KlineView.showAxisLabels) {
            int numWidth = (int) (paint.measureText("00000.0") + 2);
            x += numWidth;
            width -= numWidth;

        }
        chartLeft = x;
        chartWidth = width;
        chartTop = y;
        // Unless the user has zoomed, the width goes back to 5 dp on every draw.
        if (!barSpacingSet) {
            barSpacing = StringUtils.dip2px(5f);
        }
        visibleBarCount = width / (barSpacing + 1);
        paint.setColor(ColorUtil.gridColor);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(0);
        paint.setAntiAlias(false);
        // A frame plus three horizontal and three vertical lines split the chart into a 4 by 4
        // grid; the landscape price labels sit beside the horizontal lines.
        canvas.drawRect(x, y, x + width - 1, y + height, paint);
        for (int i = 1; i < 4; i++) {
            canvas.drawLine(x, height * i / 4 + y, x + width, height * i / 4
                    + y, paint);
        }
        for (int i = 1; i < 4; i++) {
            canvas.drawLine(width * i / 4 + x, y, width * i / 4 + x, y + height,
                    paint);
        }

        if (klinePacket != null && klinePacket.getDataSize() > 0) {
            // Anchors to the newest bars: with 250 bars and 100 slots, startIndex becomes 150;
            // with 60 bars it becomes 0.
            if (-1 == startIndex) {
                if (klinePacket.getDataSize() - visibleBarCount > 0) {
                    startIndex = klinePacket.getDataSize() - visibleBarCount;
                } else {
                    startIndex = 0;
                }
            }

            int tempEndIndex = getEndIndex();

            maxPrice = 0;
            minPrice = 0;
            // The range starts from the packet's high and low over the window, then widens to
            // cover the moving averages.
            maxPrice = (float) klinePacket.getMaxPrice(startIndex,
                    tempEndIndex);
            minPrice = (float) klinePacket.getMinPrice(startIndex,
                    tempEndIndex);

            RuntimeConfig config = PASApplication.getInstance2()
                    .getUserDataStore();
            float tempTopMA5 = klinePacket.getMaxMa(
                    config.getInt("kline_set_ma1"), startIndex,
                    tempEndIndex);
            float tempTopMA10 = klinePacket.getMaxMa(
                    config.getInt("kline_set_ma2"), startIndex,
                    tempEndIndex);
            float tempTopMA30 = klinePacket.getMaxMa(
                    config.getInt("kline_set_ma3"), startIndex,
                    tempEndIndex);
            maxPrice = tempTopMA5 > maxPrice ? tempTopMA5 : maxPrice;
            maxPrice = tempTopMA10 > maxPrice ? tempTopMA10 : maxPrice;
            maxPrice = tempTopMA30 > maxPrice ? tempTopMA30 : maxPrice;

            float tempBottomMA5 = klinePacket.getMinMa(
                    config.getInt("kline_set_ma1"), startIndex,
                    tempEndIndex);
            float tempBottomMA10 = klinePacket.getMinMa(
                    config.getInt("kline_set_ma2"), startIndex,
                    tempEndIndex);
            float tempBottomMA30 = klinePacket.getMinMa(
                    config.getInt("kline_set_ma3"), startIndex,
                    tempEndIndex);
            // An MA minimum lowers the floor only if it is above zero.
            if (tempBottomMA5 < minPrice && tempBottomMA5 > 0) {
                minPrice = tempBottomMA5;
            }
            if (tempBottomMA10 < minPrice && tempBottomMA10 > 0) {
                minPrice = tempBottomMA10;
            }
            if (tempBottomMA30 < minPrice && tempBottomMA30 > 0) {
                minPrice = tempBottomMA30;
            }

            // A flat window would make max - min zero in every y mapping below, so the floor drops
            // by 0.01.
            if (maxPrice == minPrice) {
                minPrice -= 0.01;
            }
            // Candles go first so the MA lines draw over them; drawCandles may also lower
            // minPrice.
            drawCandles(x, y, width, height, canvas, paint, maxPrice, minPrice);
            float lma5 = 0;
            float lma10 = 0;
            float lma30 = 0;

            int[] params = new int[3];
            params[0] = config.getInt("kline_set_ma1");
            params[1] = config.getInt("kline_set_ma2");
            params[2] = config.getInt("kline_set_ma3");

            // Each step draws a segment from the previous slot's center to this one; the first bar
            // only seeds the previous values.
            for (int i = startIndex; i < visibleBarCount + startIndex
                    && i < klinePacket.getDataSize(); i++) {
                klinePacket.setIndex(i);

                // Slot center: x + column * (barSpacing + 1) + (barSpacing + 1) / 2, so with
                // barSpacing 5 the first centers are x + 3, x + 9 and x + 15.
                float klineBarMiddlex = x + (i - startIndex)
                        * (barSpacing + 1) + (barSpacing + 1) / 2;

                float ma5 = 0;
                float ma10 = 0;
                float ma30 = 0;
                // When getMa throws, that value stays 0, which leaves out the segments touching
                // it.
                try {
                    ma5 = klinePacket.getMa(params[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    ma10 = klinePacket.getMa(params[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    ma30 = klinePacket.getMa(params[2]);
                } catch (Exception e){
                    e.printStackTrace();
                }

                if (i == startIndex) {
                    lma5 = ma5;
                    lma10 = ma10;
                    lma30 = ma30;
                } else {
                    paint.setStrokeWidth(StringUtils.dip2px(1f));
                    // Zero values count as missing, so a segment is drawn only when both ends have
                    // values. y = top + height * (max - value) / (max - min): with max 12, min 10
                    // and height 400, a value of 11 lands 200 px below the top.
                    if (0 != lma5 && 0 != ma5) {
                        paint.setColor(ColorUtil.maColors[0]);
                        // klineBarMiddlex - barSpacing - 1 is the previous slot's center.
                        canvas.drawLine(klineBarMiddlex - barSpacing - 1, (int) (y
                                + height * (maxPrice - lma5) / (maxPrice - minPrice)),
                                klineBarMiddlex, (int) (y
                                        + height * (maxPrice - ma5) / (maxPrice - minPrice)),
                                paint);
                    }
                    if (0 != lma10 && 0 != ma10) {
                        paint.setColor(ColorUtil.maColors[1]);
                        canvas.drawLine(klineBarMiddlex - barSpacing - 1, (int) (y
                                + height * (maxPrice - lma10) / (maxPrice - minPrice)),
                                klineBarMiddlex, (int) (y
                                        + height * (maxPrice - ma10) / (maxPrice - minPrice)),
                                paint);
                    }
                    if (0 != lma30 && 0 != ma30) {
                        paint.setColor(ColorUtil.maColors[2]);
                        canvas.drawLine(klineBarMiddlex - barSpacing - 1, (int) (y
                                + height * (maxPrice - lma30) / (maxPrice - minPrice)),
                                klineBarMiddlex, (int) (y
                                        + height * (maxPrice - ma30) / (maxPrice - minPrice)),
                                paint);
                    }
                    paint.setStrokeWidth(1);
                    lma5 = ma5;
                    lma10 = ma10;
                    lma30 = ma30;
                }
            }

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFF999999);
            paint.setAntiAlias(true);
            float textbak = paint.getTextSize();
            paint.setTextSize(getResources().getDimensionPixelSize(
                    R.dimen.kline_index));
            // Five labels from max down to min in quarter steps; with max 12 and min 10 they read
            // 12, 11.5, 11, 10.5 and 10 before formatting.
            double priceDiff = (double) (maxPrice - minPrice);
            double preDiff = priceDiff / 4;

            String[] updownPriceStr = new String[5];
            updownPriceStr[0] = NumberFormats.getPriceFormat(stock
                    .getCodeInfo()).format(maxPrice);
            updownPriceStr[1] = NumberFormats.getPriceFormat(stock
                    .getCodeInfo()).format(
                    (double) (maxPrice) - 1.0 * preDiff);
            updownPriceStr[2] = NumberFormats.getPriceFormat(stock
                    .getCodeInfo()).format(
                    (double) (maxPrice) - 2.0 * preDiff);
            updownPriceStr[3] = NumberFormats.getPriceFormat(stock
                    .getCodeInfo()).format(
                    (double) (maxPrice) - 3.0 * preDiff);
            updownPriceStr[4] = NumberFormats.getPriceFormat(stock
                    .getCodeInfo()).format(
                    (double) (minPrice) / 1.0);
            // Landscape draws all five right-aligned 3 dp left of the chart, in the gutter onDraw
            // reserved. The top label drops one text height and the middle ones 5 dp so they sit
            // by their grid lines. Portrait draws only the top and bottom labels, inside the
            // chart.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                for (int i = 0; i < updownPriceStr.length; i++) {
                    paint.setTextAlign(Paint.Align.RIGHT);

                    if (i == 0) {
                        canvas.drawText(updownPriceStr[i],
                                x - StringUtils.dip2px(3f), textHeight + y, paint);
                    } else if (i == updownPriceStr.length - 1) {
                        canvas.drawText(updownPriceStr[i],
                                x - StringUtils.dip2px(3f), height / 4 * i + y, paint);
                    } else {
                        canvas.drawText(updownPriceStr[i],
                                x - StringUtils.dip2px(3f), height / 4 * i + y
                                        + StringUtils.dip2px(5f), paint);
                    }

                }
            } else {
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(updownPriceStr[0], x, textHeight + y, paint);
                canvas.drawText(updownPriceStr[updownPriceStr.length - 1], x,
                        y + height, paint);
            }
            paint.setTextSize(textbak);
            // Cursor: a vertical line at the cursor slot's center, a horizontal line at its close
            // from just past the value tag to the right edge, a dot where they cross, and the
            // close value in a tag at the left.
            if (focusOffset > 0) {
                paint.setColor(ColorUtil.cursorColor);
                paint.setStrokeWidth(StringUtils.dip2px(1f));
                int fiy = x + (focusOffset - 1) * (barSpacing + 1)
                        + (barSpacing + 1) / 2;
                focusLineX = fiy;
                canvas.drawLine(fiy, y + 1, fiy, y + height - 2, paint);
                // startIndex + focusOffset - 1 is the cursor bar.
                float closePrice = klinePacket.getClosePriceAt(startIndex
                        + focusOffset - 1);
                String val = indexFormat.format(closePrice);
                float size_bak = paint.getTextSize();
                // The tag text is drawn at size 40, so its width is measured at that size to start
                // the horizontal line after it.
                paint.setTextSize(40);
                int dataWidth = (int) paint.measureText(val);
                paint.setTextSize(size_bak);

                canvas.drawLine(x + dataWidth + StringUtils.dip2px(6f), (int) (y
                        + height * (maxPrice - closePrice)
                        / (maxPrice - minPrice)), x + width - 2,
                        (int) (y + height * (maxPrice - closePrice)
                                / (maxPrice - minPrice)), paint);
                int bmpY = (int) (y + height * (maxPrice - closePrice)
                        / (maxPrice - minPrice));

                // Only the bitmap's size is used here; it defines the hit box, centered on the
                // cursor point, that isInFocusArea tests.
                redPoint = getRedPoint();
                focusX = focusLineX - redPoint.getWidth() / 2;
                focusY = bmpY - redPoint.getHeight() / 2;
                focusWidth = redPoint.getWidth();
                focusHeight = redPoint.getHeight();
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(focusLineX, bmpY, StringUtils.dip2px(3f), paint);

                // The tag's y is clamped to the chart top after the dot is drawn, so a close above
                // the range puts the tag at the top edge.
                if (bmpY < y) {
                    bmpY = y;
                }
                Paint.FontMetrics fm = paint.getFontMetrics();
                int i = (int) Math.ceil(fm.descent - fm.top) + 6;
                paint.setTextAlign(Paint.Align.LEFT);
                float textStze_Bak = paint.getTextSize();
                paint.setTextSize(40);
                int offset = StringUtils.dip2px(4f);
                // drawTag paints the box first, then the same text goes on top in white at the
                // same anchor.
                drawTag(val, x + offset, textHeight / 2 + bmpY - 1, canvas, paint);
                int color_bak = paint.getColor();
                paint.setColor(0xffffffff);
                canvas.drawText(val, x + offset, textHeight / 2 + bmpY - 1, paint);
                paint.setColor(color_bak);

                paint.setTextSize(textStze_Bak);
                paint.setStrokeWidth(1);
            }
        }

    }

    /**
     * Finds the visible bars holding the highest and lowest prices and writes each value with an
     * arrow toward its bar. It reads maxPrice, minPrice and mainChartHeight from drawMainChart, so
     * it must run after it in the pass.
     */
    private void drawHighLowLabels(int x, int y, Canvas canvas) {

        int indexMax = 0;
        int indexMin = 0;
        if (!KlineView.showAxisLabels) {
            x += (int) (paint.measureText("00000.0") + 2);
        }

        // Float.MIN_VALUE is the smallest positive float, so the first positive price replaces the
        // starting top.
        float topValue = Float.MIN_VALUE;
        float bottomValue = Float.MAX_VALUE;

        for (int i = startIndex; i < visibleBarCount + startIndex
                && i < klinePacket.getDataSize(); i++) {
            klinePacket.setIndex(i);

            // A later bar wins only when strictly higher, so on ties the first bar to reach the
            // top keeps the label.
            if (topValue < klinePacket.getClosePrice()) {
                topValue = klinePacket.getClosePrice();
                indexMax = i;
            }
            if (topValue < klinePacket.getHighPrice()) {
                topValue = klinePacket.getHighPrice();
                indexMax = i;
            }
            if (topValue < klinePacket.getOpenPrice()) {
                topValue = klinePacket.getOpenPrice();
                indexMax = i;
            }

            if (bottomValue > klinePacket.getClosePrice()) {
                bottomValue = klinePacket.getClosePrice();
                indexMin = i;
            }
            if (bottomValue > klinePacket.getLowPrice()) {
                bottomValue = klinePacket.getLowPrice();
                indexMin = i;
            }
            if (bottomValue > klinePacket.getHighPrice()) {
                bottomValue = klinePacket.getHighPrice();
                indexMin = i;
            }
            if (bottomValue > klinePacket.getOpenPrice()) {
                bottomValue = klinePacket.getOpenPrice();
                indexMin = i;
            }
        }

        // A separate paint at smallFontSize keeps the shared paint's state unchanged; the local
        // textHeight below shadows the field.
        Paint paint = new Paint();
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(ColorUtil.textColor);
        paint.setAntiAlias(true);
        paint.setTextSize(smallFontSize);

        String maxString = formatPriceLabel(indexMax, topValue);
        String minString = formatPriceLabel(indexMin, bottomValue);

        Rect bounds = new Rect();
        paint.getTextBounds("test", 0, 4, bounds);
        int textHeight = bounds.height();
        // When top equals bottom only one label is drawn.
        if (topValue == bottomValue) {
            drawPriceLabel(x, y + textHeight, maxString, indexMax, canvas,
                    paint);
        } else {
            drawPriceLabel(x, y + textHeight, maxString, indexMax, canvas,
                    paint);
            // The low label's baseline is the low's y on the main chart scale: with height 400,
            // max 12, min 10 and low 10.5 it is 300 px below the top.
            drawPriceLabel(x, (int) (y + mainChartHeight
                    * (maxPrice - bottomValue) / (maxPrice - minPrice)),
                    minString, indexMin, canvas, paint);
        }

    }

    /**
     * barX is the left edge of the bar's slot. In the right half the text ends there, so the "-->"
     * from formatPriceLabel points at the bar; in the left half it starts one slot to the right,
     * just after the bar, with "<--" leading.
     */
    private void drawPriceLabel(int x, int y, String val, int index,
            Canvas canvas, Paint paint) {
        int barX = x + (index - startIndex) * (barSpacing + 1);
        int textX;
        if (isRightHalf(index)) {
            float len = paint.measureText(val);
            textX = (int) (barX - len);
        } else {
            textX = barX + (barSpacing + 1);
        }
        canvas.drawText(val, textX, y, paint);
    }

    /**
     * Compares the bar's slot offset with half the view width less a "00000.0" gutter measured
     * with the shared paint. With a 1000 px view and a 60 px gutter the half is 470, so column 80
     * at 6 px per slot (480) counts as the right half.
     */
    private boolean isRightHalf(int i) {
        float width = getWidth() - (paint.measureText("00000.0") + 2);
        return (i - startIndex) * (barSpacing + 1) > width / 2;
    }

    /**
     * Right half: value then "-->"; left half: "<--" then value, both with the code's price
     * format.
     */
    private String formatPriceLabel(int i, float vaule) {
        String arrowLeft = "<--";
        String arrowRigth = "-->";

        DecimalFormat df = NumberFormats.getPriceFormat(stock
                .getCodeInfo());
        String result;
        if (isRightHalf(i)) {
            result = df.format(vaule) + arrowRigth;
        } else {
            result = arrowLeft + df.format(vaule);
        }
        return result;
    }

    /**
     * Cursor bar index, or the last bar when no cursor is shown; the legends and indicator labels
     * read their values here.
     */
    private int getFocusIndex() {
        int iFocusIndex;
        if (focusOffset == 0) {
            iFocusIndex = klinePacket.getDataSize() - 1;
        } else {
            iFocusIndex = focusOffset + startIndex - 1;
        }
        return iFocusIndex;
    }

    /**
     * End index for the range getters: startIndex + visibleBarCount, capped at the last bar. With
     * 250 bars, startIndex 150 and 100 slots it is 249.
     */
    private int getEndIndex() {
        int iEndIndex = startIndex + visibleBarCount;
        if (iEndIndex > klinePacket.getDataSize() - 1) {
            iEndIndex = klinePacket.getDataSize() - 1;
        }
        return iEndIndex;
    }

    /**
     * MACD panel: a legend with the MACD, DIFF and DEA values at the focus bar, histogram bars
     * from the zero line colored by sign, DIFF and DEA lines, and axis labels in landscape.
     * Everything shares one scale from the window's MACD max and min.
     */
    private void drawMacd(int x, int y, int width, int height, Canvas canvas,
            Paint paint) {
        int tempFocusIndex = getFocusIndex();
        klinePacket.setIndex(tempFocusIndex);
        paint.setColor(ColorUtil.textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        // Legend baseline 2 dp above the bottom of the text band; every indicator drawer uses the
        // same formula.
        int tempy = y + indicatorTextTop - StringUtils.dip2px(2f);

        String content = "MACD "
                + NumberFormats.valueFormat.format(klinePacket.getMacd()
                        .getMacd(tempFocusIndex));
        canvas.drawText(content, x, tempy, paint);
        paint.setColor(ColorUtil.indexColors[0]);
        int length = content.length();
        content = "DIFF "
                + NumberFormats.valueFormat.format(klinePacket.getMacd().getDiff(tempFocusIndex));
        // Labels are placed by character count times charWidth: DIFF starts after as many
        // character widths as the MACD string has.
        canvas.drawText(content, x + charWidth * length, tempy, paint);
        paint.setColor(ColorUtil.indexColors[1]);
        length = length + content.length();

        content = "DEA "
                + NumberFormats.valueFormat.format(klinePacket.getMacd().getDea(tempFocusIndex));
        canvas.drawText(content, x + charWidth * length, tempy, paint);

        int tempEndIndex = getEndIndex();

        float topMacdValue = klinePacket.getMacd().getMax(startIndex, tempEndIndex);
        paint.setColor(ColorUtil.indexAxisColor);
        float bottomMacdValue = klinePacket.getMacd().getMin(startIndex, tempEndIndex);

        float lastDiff = 0.0f;
        float lastDea = 0.0f;
        paint.setAntiAlias(false);

        float tbdv = topMacdValue - bottomMacdValue;
        // Plot area below the text band; indicatorOffset is 0, so it spans the full height passed
        // in.
        int plotTop = y + (indicatorOffset + indicatorTextTop);
        int plotHeight = height - indicatorOffset;

        for (int i = startIndex; i < visibleBarCount + startIndex
                && i < klinePacket.getDataSize(); i++) {
            float klineBarMiddlex = x + (i - startIndex) * (barSpacing + 1)
                    + (barSpacing + 1) / 2;

            klinePacket.setIndex(i);

            float macd = 0;
            try {
                macd = klinePacket.getMacd().getMacd(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
            float diff = 0;
            try {
                diff = klinePacket.getMacd().getDiff(i);
            } catch (Exception e) {
                e.printStackTrace();
            }

            float dea = 0;
            try {
                dea = klinePacket.getMacd().getDea(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (macd > 0) {
                paint.setColor(ColorUtil.UP_DOWN_COLORS[0]);
            } else {
                paint.setColor(ColorUtil.UP_DOWN_COLORS[1]);
            }
            paint.setStyle(Paint.Style.FILL);

            // The body runs from the zero line's y to the value's y; for a positive value the
            // value's y is higher, so the two are swapped to give drawRect top before bottom. With
            // barSpacing 1 or less, a fixed 4 dp wide bar is drawn instead.
            if (barSpacing > 1) {

                // The body starts (barSpacing - 1) / 2 left of the slot center and is barSpacing
                // wide.
                float tempx = klineBarMiddlex - (barSpacing - 1) / 2;
                float sX = tempx;
                float sY = plotTop + plotHeight * (topMacdValue - 0) / tbdv;
                float eX = tempx + barSpacing;
                float eY = plotTop + plotHeight * (topMacdValue - macd) / tbdv;

                if (sY > eY) {
                    canvas.drawRect(sX, eY, eX, sY, paint);
                } else {
                    canvas.drawRect(sX, sY, eX, eY, paint);
                }

            } else {
                int dis = StringUtils.dip2px(2f);
                canvas.drawRect(klineBarMiddlex - dis,
                        (int) (plotTop + plotHeight * (topMacdValue - 0) / tbdv),
                        klineBarMiddlex + dis,
                        (int) (plotTop + plotHeight * (topMacdValue - macd) / tbdv), paint);

            }
            if (i == startIndex) {
                lastDiff = diff;
                lastDea = dea;
            } else {
                paint.setStrokeWidth(StringUtils.dip2px(1f));
                // Zero DIFF or DEA values are left out like missing values.
                if (0 != lastDiff && 0 != diff) {
                    paint.setColor(ColorUtil.indexColors[0]);
                    canvas.drawLine(klineBarMiddlex - barSpacing - 1,
                            (int) (plotTop + plotHeight * (topMacdValue - lastDiff) / tbdv),
                            klineBarMiddlex,
                            (int) (plotTop + plotHeight * (topMacdValue - diff) / tbdv),
                            paint);
                }
                if (0 != lastDea && 0 != dea) {
                    paint.setColor(ColorUtil.indexColors[1]);
                    canvas.drawLine(klineBarMiddlex - barSpacing - 1,
                            (int) (plotTop + plotHeight * (topMacdValue - lastDea) / tbdv),
                            klineBarMiddlex,
                            (int) (plotTop + plotHeight * (topMacdValue - dea) / tbdv), paint);
                }
                lastDea = dea;
                lastDiff = diff;
            }

        }
        // Landscape axis labels: the top value, half the top value at the middle line, and the
        // bottom value, right-aligned in the left gutter. The kline_index size is kept when both
        // outer labels fit axisLabelWidth; otherwise the size steps to 28, 26 and so on until they
        // fit.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setColor(getResources().getColor(R.color.c_999));
            paint.setTextSize(getResources().getDimensionPixelSize(
                    R.dimen.kline_index));
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.FILL);

            String maxValueStr = FormatUtils.formatValue(topMacdValue);
            String middleValueStr = FormatUtils.formatValue(topMacdValue / 2);
            String bottomValueStr = FormatUtils.formatValue(bottomMacdValue);

            float textSizeBack = paint.getTextSize();
            int textSize = (int) 30;
            while (Math.max(paint.measureText(maxValueStr),
                    paint.measureText(bottomValueStr)) > axisLabelWidth) {
                textSize -= 2;
                paint.setTextSize(textSize);
            }
            canvas.drawText(maxValueStr, x - StringUtils.dip2px(3f), StringUtils.dip2px(5f) + plotTop,
                    paint);
            canvas.drawText(middleValueStr, x - StringUtils.dip2px(3f),
                    StringUtils.dip2px(2f) + plotTop + plotHeight / 2, paint);
            canvas.drawText(bottomValueStr, x - StringUtils.dip2px(3f), plotTop + plotHeight
                    - StringUtils.dip2px(2f), paint);
            paint.setTextSize(textSizeBack);
        }
    }

    /**
     * RSI panel for the three configured periods, each read with getValue(period, index). The
     * scale spans the highest maximum and the lowest minimum of the three series over the window.
     */
    private void drawRsi(int x, int y, int width, int height, Canvas canvas,
            Paint paint) {
        int tempFocusIndex = getFocusIndex();

        int tempEndIndex = getEndIndex();

        klinePacket.setIndex(tempFocusIndex);
        paint.setColor(ColorUtil.textColor);
        paint.setTextAlign(Paint.Align.LEFT);

        RuntimeConfig config = PASApplication.getInstance2()
                .getUserDataStore();
        int[] params = new int[3];
        params[0] = config.getInt("kline_index_rsi1");
        params[1] = config.getInt("kline_index_rsi2");
        params[2] = config.getInt("kline_index_rsi3");
        int tempy = y + indicatorTextTop - StringUtils.dip2px(2f);

        String content = "RSI ";
        canvas.drawText(content, x, tempy, paint);
        paint.setColor(ColorUtil.indexColors[0]);
        int length = content.length();
        content = "RSI1 "
                + NumberFormats.ratioFormat.format(klinePacket.getRsi()
                        .getValue(params[0], tempFocusIndex));
        canvas.drawText(content, x + charWidth * length, tempy, paint);
        paint.setColor(ColorUtil.indexColors[1]);
        length = length + content.length();
        content = "RSI2 "
                + NumberFormats.ratioFormat.format(klinePacket.getRsi()
                        .getValue(params[1], tempFocusIndex));
        canvas.drawText(content, x + charWidth * length, tempy, paint);
        paint.setColor(ColorUtil.indexColors[2]);
        length = length + content.length();

        content = "RSI3 "
                + NumberFormats.ratioFormat.format(klinePacket.getRsi()
                        .getValue(params[2], tempFocusIndex));
        canvas.drawText(content, x + charWidth * length, tempy, paint);

        // Max starts at 0 and min at Float.MAX_VALUE, so the six range queries fold into one
        // range.
        float maxRsiValue = 0;
        float minRsiValue = Float.MAX_VALUE;

        float tempValue = klinePacket.getRsi().getMax(params[0], startIndex,
                tempEndIndex);
        if (tempValue > maxRsiValue)
            maxRsiValue = tempValue;
        tempValue = klinePacket.getRsi().getMax(params[1], startIndex,
                tempEndIndex);
        if (tempValue > maxRsiValue)
            maxRsiValue = tempValue;
        tempValue = klinePacket.getRsi().getMax(params[2], startIndex,
                tempEndIndex);
        if (tempValue > maxRsiValue)
            maxRsiValue = tempValue;
        tempValue = klinePacket.getRsi().getMin(params[0], startIndex,
                tempEndIndex);
        if (tempValue < minRsiValue)
            minRsiValue = tempValue;
        tempValue = klinePacket.getRsi().getMin(params[1], startIndex,
                tempEndIndex);
        if (tempValue < minRsiValue)
            minRsiValue = tempValue;
        tempValue = klinePacket.getRsi().getMin(params[2], startIndex,
                tempEndIndex);
        if (tempValue < minRsiValue)
            minRsiValue = tempValue;

        paint.setColor(ColorUtil.indexAxisColor);
        int plotTop = y + (indicatorOffset + indicatorTextTop);
        int plotHeight = height - indicatorOffset;
        float lastRsi6 = 0;
        float lastRsi12 = 0;
        float lastRsi24 = 0;
        float tbdv = maxRsiValue - minRsiValue;
        for (int i = startIndex; i < visibleBarCount + startIndex
                && i < klinePacket.getDataSize(); i++) {
            klinePacket.setIndex(i);
            int klineBarMiddlex = x + (i - startIndex) * (barSpacing + 1)
                    + (barSpacing + 1) / 2;

            float rsi6 = klinePacket.getRsi().getValue(params[0], i);
            float rsi12 = klinePacket.getRsi().getValue(params[1], i);
            float rsi24 = klinePacket.getRsi().getValue(params[2], i);
            if (i == startIndex) {
                lastRsi6 = rsi6;
                lastRsi12 = rsi12;
                lastRsi24 = rsi24;
            } else {
                // Zero values break the line, as in the main chart.
                if (0 != lastRsi6 && 0 != rsi6) {
                    paint.setColor(ColorUtil.indexColors[0]);
                    canvas.drawLine(klineBarMiddlex - barSpacing - 1,
                            (int) (plotTop + plotHeight * (maxRsiValue - lastRsi6) / tbdv),
                            klineBarMiddlex,
                            (int) (plotTop + plotHeight * (maxRsiValue - rsi6) / tbdv),
                            paint);
                }
                if (0 != lastRsi12 && 0 != rsi12) {
                    paint.setColor(ColorUtil.indexColors[1]);
                    canvas.drawLine(klineBarMiddlex - barSpacing - 1,
                            (int) (plotTop + plotHeight * (maxRsiValue - lastRsi12) / tbdv),
                            klineBarMiddlex,
                            (int) (plotTop + plotHeight * (maxRsiValue - rsi12) / tbdv),
                            paint);
                }
                if (0 != lastRsi24 && 0 != rsi24) {
                    paint.setColor(ColorUtil.indexColors[2]);
                    canvas.drawLine(klineBarMiddlex - barSpacing - 1,
                            (int) (plotTop + plotHeight * (maxRsiValue - lastRsi24) / tbdv),
                            klineBarMiddlex,
                            (int) (plotTop + plotHeight * (maxRsiValue - rsi24) / tbdv),
                            paint);
                }

                lastRsi6 = rsi6;
                lastRsi12 = rsi12;
                lastRsi24 = rsi24;
            }
        }
        // Axis labels come from the folded range: max, max / 2 and min.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setColor(getResources().getColor(R.color.c_999));
            paint.setTextSize(getResources().getDimensionPixelSize(
                    R.dimen.kline_index));
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.FILL);

            String maxValueStr = FormatUtils.formatValue(maxRsiValue);
            String middleValueStr = FormatUtils.formatValue(maxRsiValue / 2);
            String bottomValueStr = FormatUtils.formatValue(minRsiValue);

            float textSizeBack = paint.getTextSize();
            int textSize = (int) 30;
            while (Math.max(paint.measureText(maxValueStr),
                    paint.measureText(bottomValueStr)) > axisLabelWidth) {
                textSize -= 2;
                paint.setTextSize(textSize);
            }
            canvas.drawText(maxValueStr, x - StringUtils.dip2px(3f), StringUtils.dip2px(5f) + plotTop,
                    paint);
            canvas.drawText(middleValueStr, x - StringUtils.dip2px(3f),
                    StringUtils.dip2px(2f) + plotTop + plotHeight / 2, paint);
            canvas.drawText(bottomValueStr, x - StringUtils.dip2px(3f), plotTop + plotHeight
                    - StringUtils.dip2px(2f), paint);
            paint.setTextSize(textSizeBack);
        }
    }

    /**
     * WR panel with two configured periods on a fixed 0 to 100 scale: values above 100 are
     * clamped, and the landscape labels are the constants 100.00, 50.00 and 0.00.
     */
    private void drawWr(int x, int y, int width, int height, Canvas canvas,
            Paint paint) {

        int tempFocusIndex = getFocusIndex();
        klinePacket.setIndex(tempFocusIndex);
        paint.setColor(ColorUtil.textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        RuntimeConfig config = PASApplication.getInstance2()
                .getUserDataStore();
        int[] params = new int[2];
        params[0] = config.getInt("kline_index_wr1");
        params[1] = config.getInt("kline_index_wr2");
        int tempy = y + indicatorTextTop - StringUtils.dip2px(2f);
        canvas.drawText("WR", x, tempy, paint);
        paint.setTextAlign(Paint.Align.LEFT);

        paint.setColor(ColorUtil.indexColors[0]);
        String wr1text = "WR1: "
                + NumberFormats.ratioFormat.format(klinePacket.getWr().getValue(
                        params[0], tempFocusIndex));
        // WR1 starts five character widths in; WR2 starts eight character widths plus WR1's
        // measured width in.
        canvas.drawText(wr1text, x + charWidth * 5, tempy, paint);
        float wr1Width = paint.measureText(wr1text);

        paint.setColor(ColorUtil.indexColors[1]);
        String wr2text = "WR2: "
                + NumberFormats.ratioFormat.format(klinePacket.getWr().getValue(
                        params[1], tempFocusIndex));
        canvas.drawText(wr2text, x + charWidth * 8 + wr1Width, tempy, paint);

        paint.setTextAlign(Paint.Align.LEFT);

        int plotTop = y + (indicatorOffset + indicatorTextTop);
        int plotHeight = height - indicatorOffset;
        float lastwr1 = 0;
        float lastwr2 = 0;
        // Fixed span of 100, so y = plotTop + plotHeight * (100 - wr) / 100; WR 25 with a 200 px
        // plot lands 150 px down.
        float tbdv = 100;
        float topWr = 0;
        float bootmWr = 0;
        for (int i = startIndex; i < visibleBarCount + startIndex
                && i < klinePacket.getDataSize(); i++) {
            klinePacket.setIndex(i);
            float klineBarMiddlex = x + (i - startIndex) * (barSpacing + 1)
                    + (barSpacing + 1) / 2;
            float wr1 = klinePacket.getWr().getValue(params[0], i);
            float wr2 = klinePacket.getWr().getValue(params[1], i);
            if (wr1 > topWr) {
                topWr = wr1;
            }
            if (wr2 < bootmWr) {
                bootmWr = wr2;
            }
            wr1 = wr1 > 100 ? 100 : wr1;
            wr2 = wr2 > 100 ? 100 : wr2;

            if (i == startIndex) {
                lastwr1 = wr1;
                lastwr2 = wr2;
            } else {
                // Unlike most panels, zero values are drawn here rather than skipped.
                paint.setColor(ColorUtil.indexColors[0]);
                canvas.drawLine(klineBarMiddlex - barSpacing - 1, plotHeight
                        * (100 - lastwr1) / tbdv + plotTop, klineBarMiddlex, plotHeight
                        * (100 - wr1) / tbdv + plotTop, paint);
                lastwr1 = wr1;

                paint.setColor(ColorUtil.indexColors[1]);
                canvas.drawLine(klineBarMiddlex - barSpacing - 1, plotHeight
                        * (100 - lastwr2) / tbdv + plotTop, klineBarMiddlex, plotHeight
                        * (100 - wr2) / tbdv + plotTop, paint);
                lastwr2 = wr2;
            }

        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setColor(getResources().getColor(R.color.c_999));
            paint.setTextSize(getResources().getDimensionPixelSize(
                    R.dimen.kline_index));
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.FILL);

            String maxValueStr = "100.00";
            String middleValueStr = "50.00";
            String bottomValueStr = "0.00";

            float textSizeBack = paint.getTextSize();
            int textSize = (int) 30;
            // Only the widest constant label is checked against axisLabelWidth.
            while (paint.measureText(maxValueStr) > axisLabelWidth) {
                textSize -= 2;
                paint.setTextSize(textSize);
            }
            canvas.drawText(maxValueStr, x - StringUtils.dip2px(3f), StringUtils.dip2px(5f) + plotTop,
                    paint);
            canvas.drawText(middleValueStr, x - StringUtils.dip2px(3f),
                    StringUtils.dip2px(2f) + plotTop + plotHeight / 2, paint);
            canvas.drawText(bottomValueStr, x - StringUtils.dip2px(3f), plotTop + plotHeight
                    - StringUtils.dip2px(2f), paint);
            paint.setTextSize(textSizeBack);
        }
    }

    /**
     * Writes the first and last window dates at the strip's left and right ends. With a cursor, it
     * adds the cursor bar's date in a tag centered under the cursor line and kept inside the
     * strip.
     */
    private void drawDate(int x, int y, int width, int height, Canvas canvas,
            Paint paint) {
        if (klinePacket == null || klinePacket.getDataSize() == 0) {
            return;
        }
        int numWidth = 0;
        if (!KlineView.showAxisLabels) {
            numWidth = (int) (paint.measureText("00000.0") + 2);
            x += numWidth;
            width -= numWidth;
        }
        paint.setColor(ColorUtil.dateColor);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);
        if (klinePacket != null) {
            // Right-hand date index: startIndex + visibleBarCount, capped at the last bar and
            // floored at 0.
            int li = startIndex + visibleBarCount;
            if (li > klinePacket.getDataSize() - 1) {
                li = klinePacket.getDataSize() - 1;
            }
            if(li >= klinePacket.getDataSize()){
                li = klinePacket.getDataSize() - 1;
            }
            if(li < 0){
                li = 0;
            }
            canvas.drawText(formatDate(klinePacket.getDateAt(startIndex)), x, y,
                    paint);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(formatDate(klinePacket.getDateAt(li)), x + width, y,
                    paint);
        }
        if (focusOffset > 0) {
            float size_bak = paint.getTextSize();
            // The tag uses size 40; the previous size is restored at the end.
            paint.setTextSize(40);
            klinePacket.setIndex(startIndex + focusOffset - 1);
            String tempTime = formatDate(klinePacket.getDate());
            int dataWidth = (int) (paint.measureText(tempTime) + 2);

            int hdw = dataWidth / 2;

            // Clamps the tag center so a tag of half width hdw stays inside the strip: with
            // leftPadding 2, no gutter, width 600 and hdw 50, a line at 20 moves to 52 and one at
            // 590 moves to 552.
            float tflc = focusLineX;
            if (focusLineX < leftPadding + hdw + numWidth) {
                tflc = leftPadding + hdw + numWidth;
            } else if (focusLineX > leftPadding + width - hdw + numWidth) {
                tflc = leftPadding + width - hdw + numWidth;
            }
            paint.setAntiAlias(true);

            paint.setColor(0xFF737E85);
            paint.setColor(ColorUtil.dateTagColor);
            paint.setStyle(Paint.Style.FILL);

            Paint.FontMetrics fm = paint.getFontMetrics();
            int textHeight = (int) Math.ceil(fm.descent - fm.top) + 6;

            RectF rectF = new RectF(tflc - hdw - 5, y - textHeight / 2
                    - StringUtils.dip2px(1f), tflc + hdw + 5, y + textHeight / 2
                    - StringUtils.dip2px(3f));

            paint.setColor(ColorUtil.dateTagTextColor);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setAntiAlias(true);
            // Box first, then the centered text at the same anchor; drawTag restores the text
            // color set just above.
            drawTag(tempTime, tflc, y, canvas, paint);
            canvas.drawText(tempTime, tflc, y, paint);
            paint.setTextSize(size_bak);
        }
    }

    /**
     * Draws the indicator panel's frame and grid, dispatches on indicatorType to one drawer, then
     * continues the cursor line down through the panel. Values outside 0 to 13 fall to the volume
     * panel.
     */
    private void drawIndicator(int x, int y, int width, int height,
            Canvas canvas, Paint paint) {
        if (!KlineView.showAxisLabels) {
            int numWidth = (int) (paint.measureText("00000.0") + 2);
            x += numWidth;
            width -= numWidth;
        }
        paint.setColor(ColorUtil.gridColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(ColorUtil.gridColor);
        // The frame starts below the text band, at y + indicatorTextTop.
        canvas.drawRect(x, y + indicatorOffset + indicatorTextTop, x + width, y
                + height + indicatorOffset + indicatorTextTop, paint);
        for (int i = 1; i < 4; i++) {
            canvas.drawLine(Float.valueOf(width * i / 4).intValue() + x, y
                    + indicatorOffset + indicatorTextTop,
                    Float.valueOf(width * i / 4).intValue() + x,
                    y + height + indicatorTextTop, paint);
        }
        // Horizontal line at half the panel height measured from y, drawn for every type except
        // MACD (1).
        int ty = y + indicatorOffset + (height - indicatorOffset) / 2;
        if (1 != indicatorType) {
            canvas.drawLine(x, ty, x + width, ty, paint);
        }
        if (klinePacket.getDataSize() == 0) {
            return;
        }

        paint.setStyle(Paint.Style.FILL);
        // 1 dp stroke for the drawers' lines; reset to 1 px at the end.
        paint.setStrokeWidth(StringUtils.dip2px(1f));
        switch (indicatorType) {
        case 0:
            drawVolume(x, y, width, height, canvas, paint);
            break;
        case 1:
            drawMacd(x, y, width, height, canvas, paint);
            break;
        case 2:
            drawRsi(x, y, width, height, canvas, paint);
            break;
        case 3:
            drawWr(x, y, width, height, canvas, paint);
            break;
        case 4:
            drawKdj(x, y, width, height, canvas, paint);
            break;
        case 5:
            drawPsy(x, y, width, height, canvas, paint);
            break;
        case 6:
            drawBias(x, y, width, height, canvas, paint);
            break;
        case 7:
            drawBoll(x, y, width, height, canvas, paint);
            break;
        case 8:
            drawDma(x, y, width, height, canvas, paint);
            break;
        case 9:
            drawVr(x, y, width, height, canvas, paint);
            break;
        case 10:
            drawDmi(x, y, width, height, canvas, paint);
            break;
        case 11:
            drawAsi(x, y, width, height, canvas, paint);
            break;
        case 12:
            drawObv(x, y, width, height, canvas, paint);
            break;
        case 13:
            drawCci(x, y, width, height, canvas, paint);
            break;
        default:
            drawVolume(x, y, width, height, canvas, paint);
            break;
        }
        // Same column formula as the main chart's cursor line, so the two lines align.
        if (focusOffset != 0) {
            paint.setColor(ColorUtil.cursorColor);
            int fiy = x + (focusOffset - 1) * (barSpacing + 1) + (barSpacing + 1)
                    / 2;
            canvas.drawLine(fiy, y - 1 + indicatorOffset + indicatorTextTop,
                    fiy, y + height - 1 + indicatorTextTop, paint);
        }
        paint.setStrokeWidth(1);
    }

    /**
     * KDJ panel: K, D and J lines on one scale from the window's KDJ max and min. Zero values are
     * drawn, not skipped.
     */
    private void drawKdj(int x, int y, int width, int height, Canvas canvas,
            Paint paint) {
        int tempFocusIndex = getFocusIndex();
        int tempEndIndex = getEndIndex();
        klinePacket.setIndex(tempFocusIndex);

        paint.setColor(ColorUtil.textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        int tempy = y + indicatorTextTop - StringUtils.dip2px(2f);
        canvas.drawText("KDJ", x, tempy, paint);
        paint.setColor(ColorUtil.indexColors[0]);

        String content = "K "
                + NumberFormats.ratioFormat.format(klinePacket.getKdj()
                        .getK(tempFocusIndex));
        // K, D and J labels sit 5, 13 and 20 character widths in.
        canvas.drawText(content, x + charWidth * 5, tempy, paint);
        paint.setColor(ColorUtil.indexColors[1]);
        content = "D "
                + NumberFormats.ratioFormat.format(klinePacket.getKdj()
                        .getD(tempFocusIndex));
        canvas.drawText(content, x + charWidth * 13, tempy, paint);
        paint.setColor(ColorUtil.indexColors[2]);
        content = "J "
                + NumberFormats.ratioFormat.format(klinePacket.getKdj()
                        .getJ(tempFocusIndex));
        canvas.drawText(content, x + charWidth * 20, tempy, paint);


        float topKdj = klinePacket.getKdj().getMax(startIndex, tempEndIndex);
        float bottomKdj = klinePacket.getKdj().getMin(startIndex, tempEndIndex);
        paint.setColor(ColorUtil.indexAxisColor);
        int plotTop = y + (indicatorOffset + indicatorTextTop);
        int plotHeight = height - indicatorOffset;
        float lastk = 0;
        float lastd = 0;
        float lastj = 0;
        float tbdv = topKdj - bottomKdj;

        for (int i = startIndex; i < visibleBarCount + startIndex
                && i < klinePacket.getDataSize(); i++) {
            klinePacket.setIndex(i);
            int klineBarMiddlex = x + (i - startIndex) * (barSpacing + 1)
                    + (barSpacing + 1) / 2;
            float k = klinePacket.getKdj().getK(i);
            float d = klinePacket.getKdj().getD(i);
            float j = klinePacket.getKdj().getJ(i);


            if (i == startIndex) {
                lastk = k;
                lastd = d;
                lastj = j;
            } else {
                paint.setColor(ColorUtil.indexColors[0]);
                canvas.drawLine(klineBarMiddlex - barSpacing - 1,
                        (int) (plotTop + plotHeight * (topKdj - lastk) / tbdv),
                        klineBarMiddlex,
                        (int) (plotTop + plotHeight * (topKdj - k) / tbdv), paint);
                paint.setColor(ColorUtil.indexColors[1]);
                canvas.drawLine(klineBarMiddlex - barSpacing - 1,
                        (int) (plotTop + plotHeight * (topKdj - lastd) / tbdv), klineBarMiddlex,
                        (int) (plotTop + plotHeight * (topKdj - d) / tbdv), paint);

                paint.setColor(ColorUtil.indexColors[2]);
                canvas.drawLine(klineBarMiddlex - barSpacing - 1,
                        (int) (plotTop + plotHeight * (topKdj - lastj) / tbdv),
                        klineBarMiddlex,
                        (int) (plotTop + plotHeight * (topKdj - j) / tbdv), paint);

                lastk = k;
                lastd = d;
                lastj = j;
            }
        }

        // Axis labels: max, max / 2 at the middle line, and min.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setColor(getResources().getColor(R.color.c_999));
            paint.setTextSize(getResources().getDimensionPixelSize(
                    R.dimen.kline_index));
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.FILL);

            String maxValueStr = FormatUtils.formatValue(topKdj);
            String maxValueStr2 = FormatUtils.formatValue(topKdj / 2);
            String minValueStr = FormatUtils.formatValue(bottomKdj);

            float textSizeBack = paint.getTextSize();
            int textSize = (int) 30;
            while (Math.max(paint.measureText(maxValueStr),
                    paint.measureText(minValueStr)) > axisLabelWidth) {
                textSize -= 2;
                paint.setTextSize(textSize);
            }
            canvas.drawText(maxValueStr, x - StringUtils.dip2px(3f), StringUtils.dip2px(5f) + plotTop,
                    paint);
            canvas.drawText(maxValueStr2, x - StringUtils.dip2px(3f),
                    StringUtils.dip2px(2f) + plotTop + plotHeight / 2, paint);
            canvas.drawText(minValueStr, x - StringUtils.dip2px(3f), plotTop + plotHeight
                    - StringUtils.dip2px(2f), paint);
            paint.setTextSize(textSizeBack);
        }
    }

    /**
     * PSY panel with PSY and its moving average. The top comes from the two bound getters; the
     * bottom is found by scanning both series from startIndex through tempEndIndex, starting from
     * the top.
     */
    private void drawPsy(int x, int y, int width, int height, Canvas canvas,
            Paint paint) {
        int tempFocusIndex = getFocusIndex();
        int tempEndIndex = getEndIndex();
        klinePacket.setIndex(tempFocusIndex);
        paint.setColor(ColorUtil.textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        int tempy = y + indicatorTextTop - StringUtils.dip2px(2f);
        String content = "PSY";
        canvas.drawText(content, x, tempy, paint);

        paint.setColor(ColorUtil.indexColors[0]);
        content = "PSY "
                + NumberFormats.ratioFormat.format(klinePacket.getPsy()
                        .getPsy(tempFocusIndex));
        canvas.drawText(content, x + charWidth * 5, tempy, paint);
        float textWidth = paint.measureText(content);
        paint.setColor(ColorUtil.indexColors[1]);
        content = "PSYMA "
                + NumberFormats.ratioFormat.format(klinePacket.getPsy()
                        .getPsyMa(tempFocusIndex));
        canvas.drawText(content, x + charWidth * 8 + textWidth, tempy, paint);
        paint.setColor(ColorUtil.indexAxisColor);
        float maxPsyValue = klinePacket.getPsy().getPsyMaBound(startIndex, tempEndIndex);
        float tempValue = klinePacket.getPsy().getPsyBound(startIndex, tempEndIndex);
        maxPsyValue = Math.max(maxPsyValue, tempValue);

        // Starting at the top lets any first value lower it.
        float minPsyValue = maxPsyValue;
        for (int j = startIndex; j <= tempEndIndex; j++) {
            minPsyValue = Math.min(minPsyValue, Math.min(klinePacket.getPsy().getPsy(j),
                    klinePacket.getPsy().getPsyMa(j)));
        }

        int plotTop = y + (indicatorOffset + indicatorTextTop);
        int plotHeight = height - indicatorOffset;
        float bewteenPsyValue = maxPsyValue - minPsyValue;

        float proPositionXN = 0;
        float prePosistionYN = 0;

        float proPositionXM = 0;
        float prePosistionYM = 0;

        for (int i = startIndex; i < visibleBarCount + startIndex
                && i < klinePacket.getDataSize(); i++) {
            klinePacket.setIndex(i);
            float positionX = x + (i - startIndex) * (barSpacing + 1)
                    + (barSpacing + 1) / 2;
            float tempPsyN = klinePacket.getPsy()
                    .getPsy(i);
            float positionYN = plotTop + plotHeight * (maxPsyValue - tempPsyN)
                    / bewteenPsyValue;

            float tempPsyM = klinePacket.getPsy().getPsyMa(i);
            float positionYM = plotTop + plotHeight * (maxPsyValue - tempPsyM)
                    / bewteenPsyValue;

            // Points are carried between iterations; the first bar only seeds them, and zero
            // values are drawn.
            if (i != startIndex) {
                paint.setColor(ColorUtil.indexColors[0]);
                canvas.drawLine(proPositionXN, prePosistionYN, positionX, positionYN,
                        paint);
                paint.setColor(ColorUtil.indexColors[1]);
                canvas.drawLine(proPositionXM, prePosistionYM, positionX, positionYM,
                        paint);
            }

            proPositionXN = positionX;
            prePosistionYN = positionYN;

            proPositionXM = positionX;
            prePosistionYM = positionYM;
        }

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setColor(getResources().getColor(R.color.c_999));
            paint.setTextSize(getResources().getDimensionPixelSize(
                    R.dimen.kline_index));
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.FILL);

            String maxValueStr = FormatUtils.formatValue(maxPsyValue);
            String maxValueStr2 = FormatUtils.formatValue(maxPsyValue / 2);
            String minValueStr = FormatUtils.formatValue(minPsyValue);

            float textSizeBack = paint.getTextSize();
            int textSize = (int) 30;
            while (Math.max(paint.measureText(maxValueStr),
                    paint.measureText(minValueStr)) > axisLabelWidth) {
                textSize -= 2;
                paint.setTextSize(textSize);
            }
            canvas.drawText(maxValueStr, x - StringUtils.dip2px(3f), StringUtils.dip2px(5f) + plotTop,
                    paint);
            canvas.drawText(maxValueStr2, x - StringUtils.dip2px(3f),
                    StringUtils.dip2px(2f) + plotTop + plotHeight / 2, paint);
            canvas.drawText(minValueStr, x - StringUtils.dip2px(3f), plotTop + plotHeight
                    - StringUtils.dip2px(2f), paint);
            paint.setTextSize(textSizeBack);
        }
    }

    /**
     * BIAS panel for three configured periods, laid out like drawRsi: legend at character offsets,
     * one range folded from the three series, and segments that skip zeros.
     */
    private void drawBias(int x, int y, int width, int height, Canvas canvas,
            Paint paint) {
        int tempFocusIndex = getFocusIndex();

        int tempEndIndex = getEndIndex();
        klinePacket.setIndex(tempFocusIndex);
        RuntimeConfig config = PASApplication.getInstance2()
                .getUserDataStore();
        int[] params = new int[3];
        params[0] = config.getInt("kline_index_bias1");
        params[1] = config.getInt("kline_index_bias2");
        params[2] = config.getInt("kline_index_bias3");

        paint.setColor(ColorUtil.textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        int tempy = y + indicatorTextTop - StringUtils.dip2px(2f);

        String content = "BIAS ";
        canvas.drawText(content, x, tempy, paint);

        paint.setColor(ColorUtil.indexColors[0]);
        int length = content.length();
        content = "BIAS1 "
                + NumberFormats.ratioFormat.format(klinePacket.getBias()
                        .getValue(params[0], tempFocusIndex));
        canvas.drawText(content, x + charWidth * length, tempy, paint);
        paint.setColor(ColorUtil.indexColors[1]);
        length = length + content.length();
        content = "BIAS2 "
                + NumberFormats.ratioFormat.format(klinePacket.getBias()
                        .getValue(params[1], tempFocusIndex));
        canvas.drawText(content, x + charWidth * length, tempy, paint);
        paint.setColor(ColorUtil.indexColors[2]);
        length = length + content.length();
        content = "BIAS3 "
                + NumberFormats.ratioFormat.format(klinePacket.getBias()
                        .getValue(params[2], tempFocusIndex));
        canvas.drawText(content, x + charWidth * length, tempy, paint);

        // Max starts at 0, so a window where all three series stay negative keeps a top of 0.
        float maxValue = 0;
        float minValue = Float.MAX_VALUE;

        float tempValue = klinePacket.getBias().getMax(params[0], startIndex,
                tempEndIndex);
        if (tempValue > maxValue)
            maxValue = tempValue;
        tempValue = klinePacket.getBias().getMax(params[1], startIndex,
                tempEndIndex);
        if (tempValue > maxValue)
            maxValue = tempValue;
        tempValue = klinePacket.getBias().getMax(params[2], startIndex,
                tempEndIndex);
        if (tempValue > maxValue)
            maxValue = tempValue;
        tempValue = klinePacket.getBias().getMin(params[0], startIndex,
                tempEndIndex);
        if (tempValue < minValue)
            minValue = tempValue;
        tempValue = klinePacket.getBias().getMin(params[1], startIndex,
                tempEndIndex);
        if (tempValue < minValue)
            minValue = tempValue;
        tempValue = klinePacket.getBias().getMin(params[2], startIndex,
                tempEndIndex);
        if (tempValue < minValue)
            minValue = tempValue;
        int plotTop = y + (indicatorOffset + indicatorTextTop);
        int plotHeight = height - indicatorOffset;
        float lastBias6 = 0;
        float lastBias12 = 0;
        float lastBias24 = 0;
        float tbdv = maxValue - minValue;
        for (int i = startIndex; i < visibleBarCount + startIndex
                && i < klinePacket.getDataSize(); i++) {
            klinePacket.setIndex(i);
            int klineBarMiddlex = x + (i - startIndex) * (barSpacing + 1)
                    + (barSpacing + 1) / 2;

            float rsi6 = klinePacket.getBias().getValue(params[0], i);
            float rsi12 = klinePacket.getBias().getValue(params[1], i);
            float rsi24 = klinePacket.getBias().getValue(params[2], i);
            if (i == startIndex) {
                lastBias6 = rsi6;
                lastBias12 = rsi12;
                lastBias24 = rsi24;
            } else {
                if (0 != lastBias6 && 0 != rsi6) {
                    paint.setColor(ColorUtil.indexColors[0]);
                    canvas.drawLine(klineBarMiddlex - barSpacing - 1,
                            (int) (plotTop + plotHeight * (maxValue - lastBias6) / tbdv),
                            klineBarMiddlex,
                            (int) (plotTop + plotHeight * (maxValue - rsi6) / tbdv), paint);
                }
                if (0 != lastBias12 && 0 != rsi12) {
                    paint.setColor(ColorUtil.indexColors[1]);
                    canvas.drawLine(klineBarMiddlex - barSpacing - 1,
                            (int) (plotTop + plotHeight * (maxValue - lastBias12) / tbdv),
                            klineBarMiddlex,
                            (int) (plotTop + plotHeight * (maxValue - rsi12) / tbdv),
                            paint);
                }
                if (0 != lastBias24 && 0 != rsi24) {
                    paint.setColor(ColorUtil.indexColors[2]);
                    canvas.drawLine(klineBarMiddlex - barSpacing - 1,
                            (int) (plotTop + plotHeight * (maxValue - lastBias24) / tbdv),
                            klineBarMiddlex,
                            (int) (plotTop + plotHeight * (maxValue - rsi24) / tbdv),
                            paint);
                }
                lastBias6 = rsi6;
                lastBias12 = rsi12;
                lastBias24 = rsi24;
            }
        }

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setColor(getResources().getColor(R.color.c_999));
            paint.setTextSize(getResources().getDimensionPixelSize(
                    R.dimen.kline_index));
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.FILL);

            String maxValueStr = FormatUtils.formatValue(maxValue);
            String maxValueStr2 = FormatUtils.formatValue(maxValue / 2);
            String minValueStr = FormatUtils.formatValue(minValue);

            float textSizeBack = paint.getTextSize();
            int textSize = (int) 30;
            while (Math.max(paint.measureText(maxValueStr),
                    paint.measureText(minValueStr)) > axisLabelWidth) {
                textSize -= 2;
                paint.setTextSize(textSize);
            }
            canvas.drawText(maxValueStr, x - StringUtils.dip2px(3f), StringUtils.dip2px(5f) + plotTop,
                    paint);
            canvas.drawText(maxValueStr2, x - StringUtils.dip2px(3f),
                    StringUtils.dip2px(2f) + plotTop + plotHeight / 2, paint);
            canvas.drawText(minValueStr, x - StringUtils.dip2px(3f), plotTop + plotHeight
                    - StringUtils.dip2px(2f), paint);
            paint.setTextSize(textSizeBack);
        }
    }



    /**
     * Draws one candle per visible bar, with topValue and bottomValue mapped onto height. Up bars
     * (close above open) and down bars get a wick and, when barSpacing exceeds 1, a filled body;
     * flat bars get a full wick and a horizontal tick at the open.
     */
    private void drawCandles(int x, int y, int width, int height,
            Canvas canvas, Paint paint, float topValue, float bottomValue) {
        float tempTopValue = topValue;
        float tempBottomValue = bottomValue;

        // Keeps the y divisions below from using a zero span.
        if (tempTopValue == tempBottomValue) {
            tempBottomValue = (float) (tempBottomValue - 0.01);
        }

        for (int i = startIndex; i < visibleBarCount + startIndex
                && i < klinePacket.getDataSize(); i++) {
            klinePacket.setIndex(i);
            float klineBarMiddlex = x + (i - startIndex) * (barSpacing + 1)
                    + (barSpacing + 1) / 2;
            // These locals shadow the fields maxPrice and minPrice; this.minPrice below refers to
            // the field.
            float openPrice = klinePacket.getOpenPrice();
            float closePrice = klinePacket.getClosePrice();
            float maxPrice = klinePacket.getHighPrice();
            float minPrice = klinePacket.getLowPrice();

            paint.setStyle(Paint.Style.FILL);

            if (closePrice > openPrice) {
                paint.setColor(ColorUtil.UP_DOWN_COLORS[0]);

                // An up bar opening below the floor lowers the floor for this and later bars and
                // writes the field minPrice, which the MA lines and labels drawn after this call
                // then use.
                if (openPrice < tempBottomValue) {
                    tempBottomValue = openPrice;
                    this.minPrice = openPrice;
                }

                // Body height (close - open) on the candle scale; the lower wick starts at the
                // body's bottom, close y plus this height.
                float klineBarHeight = (int) (height * (closePrice - openPrice) / (tempTopValue - tempBottomValue));
                float tempy = (int) (y + height * (tempTopValue - closePrice)
                        / (tempTopValue - tempBottomValue));

                // Upper wick from the high down to the body top at the close.
                canvas.drawLine(
                        klineBarMiddlex,
                        (int) (y + height * (tempTopValue - maxPrice)
                                / (tempTopValue - tempBottomValue)),
                        klineBarMiddlex,
                        tempy,
                        paint);
                canvas.drawLine(
                        klineBarMiddlex,
                        tempy + klineBarHeight,
                        klineBarMiddlex,
                        (int) (y + height * (tempTopValue - minPrice)
                                / (tempTopValue - tempBottomValue)), paint);


                if (barSpacing > 1) {

                    // The body is barSpacing wide and starts (barSpacing - 1) / 2 left of the
                    // center: barSpacing 5 in the first slot spans x + 1 to x + 6.
                    float tempx = klineBarMiddlex - (barSpacing - 1) / 2;
                    tempy = (int) (y + height * (tempTopValue - closePrice)
                            / (tempTopValue - tempBottomValue));


                    canvas.drawRect(tempx, tempy, tempx + barSpacing, tempy
                            + (int) (height * (closePrice - openPrice)
                                    / (tempTopValue - tempBottomValue)), paint);
                }
                paint.setColor(ColorUtil.gridColor);
                paint.setStyle(Paint.Style.FILL);
                float f1 = (float) (klineBarMiddlex - (barSpacing - 1) / 2 + 1);
                float f2 = (float) (int) (y + height * (tempTopValue - closePrice)
                        / (tempTopValue - tempBottomValue) + 1);
                paint.setColor(ColorUtil.UP_DOWN_COLORS[0]);

            } else if (closePrice == openPrice) {
                // A flat bar takes the down color only when its close is below the previous bar's
                // close; the packet's first bar is up-colored.
                if (i == 0) {
                    paint.setColor(ColorUtil.UP_DOWN_COLORS[0]);
                } else {
                    if (closePrice < klinePacket.getClosePriceAt(i - 1)) {
                        paint.setColor(ColorUtil.UP_DOWN_COLORS[1]);
                    } else {
                        paint.setColor(ColorUtil.UP_DOWN_COLORS[0]);
                    }
                }
                canvas.drawLine(
                        klineBarMiddlex,
                        (int) (y + height * (tempTopValue - maxPrice)
                                / (tempTopValue - tempBottomValue)),
                        klineBarMiddlex,
                        (int) (y + height * (tempTopValue - minPrice)
                                / (tempTopValue - tempBottomValue)),
                        paint);
                // Tick across the body width at the open price.
                canvas.drawLine(
                        klineBarMiddlex - (barSpacing - 1) / 2,
                        (int) (y + height * (tempTopValue - openPrice)
                                / (tempTopValue - tempBottomValue)),
                        klineBarMiddlex + (barSpacing - 1) / 2,
                        (int) (y + height * (tempTopValue - openPrice)
                                / (tempTopValue - tempBottomValue)),
                        paint);
            } else {
                    // Down bars: a single wick from high to low, and a body from the open down by
                    // open - close.
                    paint.setColor(ColorUtil.UP_DOWN_COLORS[1]);

                canvas.drawLine(klineBarMiddlex,
                        (int) (y + height * (tempTopValue - maxPrice)
                                / (tempTopValue - tempBottomValue)),
                        klineBarMiddlex,
                        (int) (y + height * (tempTopValue - minPrice)
                                / (tempTopValue - tempBottomValue)),
                        paint);
                if (barSpacing > 1) {
                    paint.setStyle(Paint.Style.FILL);

                    float tempx = klineBarMiddlex - (barSpacing - 1) / 2;
                    float tempy = (int) (y + height * (tempTopValue - openPrice)
                            / (tempTopValue - tempBottomValue));

                    canvas.drawRect(tempx, tempy, tempx + barSpacing, tempy
                            + (int) (height * (openPrice - closePrice)
                                    / (tempTopValue - tempBottomValue)), paint);
                }
            }

        }

    }

    /**
     * BOLL panel: legend values for MID, UPPER and LOWER divided by the packet price unit, then
     * candles with the three bands over them. The scale covers both the bands and the window's
     * prices, including the three moving averages.
     */
    private void drawBoll(int x, int y, int width, int height, Canvas canvas,
            Paint paint) {
        int tempFocusIndex = getFocusIndex();

        int tempEndIndex = getEndIndex();
        klinePacket.setIndex(tempFocusIndex);
        // Column step for the UPPER and LOWER labels: twice the width of "0000000:".
        int tempWidth3 = (int) (paint.measureText("0000000:") * 2.0F);

        paint.setColor(ColorUtil.textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        int tempy = y + indicatorTextTop - StringUtils.dip2px(2f);
        canvas.drawText("BOLL ", x, tempy, paint);

        paint.setColor(ColorUtil.indexColors[0]);
        // Band values are divided by getPriceUint before formatting.
        canvas.drawText(
                "MID "
                        + NumberFormats.ratioFormat.format(klinePacket
                                .getBoll().getMid(tempFocusIndex)
                                / klinePacket.getPriceUint()), x + charWidth
                        * 5, tempy, paint);
        paint.setColor(ColorUtil.indexColors[1]);

        canvas.drawText(
                "UPPER "
                        + NumberFormats.valueFormat.format(klinePacket
                                .getBoll().getUpper(tempFocusIndex)
                                / klinePacket.getPriceUint()),
                x + tempWidth3 + 5, tempy, paint);
        paint.setColor(ColorUtil.indexColors[2]);
        canvas.drawText(
                "LOWER "
                        + NumberFormats.valueFormat.format(klinePacket
                                .getBoll().getLower(tempFocusIndex)
                                / klinePacket.getPriceUint()), tempWidth3 * 2
                        + x + 7,
                tempy, paint);

        // Price range built the same way as in drawMainChart, computed again here.
        float tempTopValue = (float) klinePacket.getMaxPrice(startIndex,
                tempEndIndex);
        float tempBottomValue = (float) klinePacket.getMinPrice(
                startIndex, tempEndIndex);

        RuntimeConfig config = PASApplication.getInstance2()
                .getUserDataStore();
        float tempTopMA5 = klinePacket.getMaxMa(
                config.getInt("kline_set_ma1"), startIndex, tempEndIndex);
        float tempTopMA10 = klinePacket.getMaxMa(
                config.getInt("kline_set_ma2"), startIndex, tempEndIndex);
        float tempTopMA30 = klinePacket.getMaxMa(
                config.getInt("kline_set_ma3"), startIndex, tempEndIndex);
        tempTopValue = tempTopMA5 > tempTopValue ? tempTopMA5 : tempTopValue;
        tempTopValue = tempTopMA10 > tempTopValue ? tempTopMA10 : tempTopValue;
        tempTopValue = tempTopMA30 > tempTopValue ? tempTopMA30 : tempTopValue;

        float tempBottomMA5 = klinePacket.getMinMa(
                config.getInt("kline_set_ma1"), startIndex, tempEndIndex);
        float tempBottomMA10 = klinePacket.getMinMa(
                config.getInt("kline_set_ma2"), startIndex, tempEndIndex);
        float tempBottomMA30 = klinePacket.getMinMa(
                config.getInt("kline_set_ma3"), startIndex, tempEndIndex);
        if (tempBottomMA5 < tempBottomValue && tempBottomMA5 > 0) {
            tempBottomValue = tempBottomMA5;
        }
        if (tempBottomMA10 < tempBottomValue && tempBottomMA10 > 0) {
            tempBottomValue = tempBottomMA10;
        }
        if (tempBottomMA30 < tempBottomValue && tempBottomMA30 > 0) {
            tempBottomValue = tempBottomMA30;
        }

        if (tempTopValue == tempBottomValue) {
            tempBottomValue = (float) (tempBottomValue - 0.01);
        }

        float maxValue = klinePacket.getBoll().getMaxUpper(startIndex, tempEndIndex);
        maxValue = Math.max(maxValue, klinePacket.getBoll().getMaxMid(startIndex, tempEndIndex));
        maxValue = Math.max(maxValue,klinePacket.getBoll().getMaxLower(startIndex, tempEndIndex));

        float minValue = klinePacket.getBoll().getMinLower(startIndex, tempEndIndex);
        minValue = Math.min(minValue, klinePacket.getBoll().getMinMid(startIndex, tempEndIndex));
        minValue = Math.min(minValue,klinePacket.getBoll().getMinUpper(startIndex, tempEndIndex));

        int plotTop = y + (indicatorOffset + indicatorTextTop);
        int plotHeight = height - indicatorOffset;
        // The BOLL panel draws candles under the bands, on one scale covering both the price range
        // built as in the main chart and the bands.
        float priceUnitValue = (float) klinePacket.getPriceUint();
        // Prices are multiplied by the unit before comparing with band values: with unit 1000 and
        // a top price of 12.5, the compared value is 12500.
        maxValue = Math.max(maxValue, tempTopValue * priceUnitValue);
        minValue = Math.min(minValue, tempBottomValue * priceUnitValue);
        // The candles get the combined range divided back by the unit, so they line up with the
        // bands drawn in band units below.
        drawCandles(x, plotTop, width, plotHeight, canvas, paint,
                maxValue / priceUnitValue, minValue / priceUnitValue);
        float lastMB = 0;
        float lastDown = 0;
        float lastUP = 0;
        float bewteenValue = maxValue - minValue;

        paint.setColor(ColorUtil.indexColors[0]);
        for (int i = startIndex; i < visibleBarCount + startIndex
                && i < klinePacket.getDataSize(); i++) {
            float klineBarMiddlex = x + (i - startIndex) * (barSpacing + 1)
                    + (barSpacing + 1) / 2;

            klinePacket.setIndex(i);
            float tempMB = klinePacket.getBoll().getMid(i);
            float tempUP = klinePacket.getBoll().getUpper(i);
            float tempDown = klinePacket.getBoll().getLower(i);

            if (i == startIndex) {
                lastMB = tempMB;
                lastDown = tempDown;
                lastUP = tempUP;
            } else {
                // Band segments have no zero skip.
                paint.setColor(ColorUtil.indexColors[1]);
                canvas.drawLine(klineBarMiddlex - barSpacing - 1,
                        (int) (plotTop + plotHeight * (maxValue - lastUP) / bewteenValue),
                        klineBarMiddlex,
                        (int) (plotTop + plotHeight * (maxValue - tempUP) / bewteenValue),
                        paint);
                paint.setColor(ColorUtil.indexColors[0]);
                canvas.drawLine(klineBarMiddlex - barSpacing - 1,
                        (int) (plotTop + plotHeight * (maxValue - lastMB) / bewteenValue),
                        klineBarMiddlex,
                        (int) (plotTop + plotHeight * (maxValue - tempMB) / bewteenValue),
                        paint);
                paint.setColor(ColorUtil.indexColors[2]);
                canvas.drawLine(klineBarMiddlex - barSpacing - 1,
                        (int) (plotTop + plotHeight * (maxValue - lastDown) / bewteenValue),
                        klineBarMiddlex,
                        (int) (plotTop + plotHeight * (maxValue - tempDown) / bewteenValue),
                        paint);

                lastMB = tempMB;
                lastDown = tempDown;
                lastUP = tempUP;

            }
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setColor(getResources().getColor(R.color.c_999));
            paint.setTextSize(getResources().getDimensionPixelSize(
                    R.dimen.kline_index));
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.FILL);

            // Axis labels are divided by the price unit, like the legend.
            String maxValueStr = FormatUtils.formatValue(maxValue
                    / klinePacket.getPriceUint());
            String maxValueStr2 = FormatUtils.formatValue(maxValue
                    / klinePacket.getPriceUint() / 2);
            String minValueStr = FormatUtils.formatValue(minValue
                    / klinePacket.getPriceUint());

            float textSizeBack = paint.getTextSize();
            int textSize = (int) 30;
            while (Math.max(paint.measureText(maxValueStr),
                    paint.measureText(minValueStr)) > axisLabelWidth) {
                textSize -= 2;
                paint.setTextSize(textSize);
            }
            canvas.drawText(maxValueStr, x - StringUtils.dip2px(3f), StringUtils.dip2px(5f) + plotTop,
                    paint);
            canvas.drawText(maxValueStr2, x - StringUtils.dip2px(3f),
                    StringUtils.dip2px(2f) + plotTop + plotHeight / 2, paint);
            canvas.drawText(minValueStr, x - StringUtils.dip2px(3f), plotTop + plotHeight
                    - StringUtils.dip2px(2f), paint);
            paint.setTextSize(textSizeBack);
        }
    }

    /**
     * DMA panel: DDD and AMA lines on one scale spanning both series' window max and min, with
     * their focus-bar values in the legend.
     */
    private void drawDma(int x, int y, int width, int height, Canvas canvas,
            Paint paint) {
        int tempFocusIndex = getFocusIndex();
        klinePacket.setIndex(tempFocusIndex);
        paint.setColor(ColorUtil.textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        int tempWidth3 = (int) (paint.measureText("0000000:") * 2.0F);

        paint.setColor(ColorUtil.textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        int tempy = y + indicatorTextTop - StringUtils.dip2px(2f);
        canvas.drawText("DMA ", x, tempy, paint);

        paint.setColor(ColorUtil.textColor);
        canvas.drawText(
                "DDD "
                        + NumberFormats.valueFormat.format(klinePacket.getDma()
                                .getDdd(tempFocusIndex)), x + charWidth * 5, tempy,
                paint);

        paint.setColor(ColorUtil.indexColors[0]);
        canvas.drawText(
                "DMA "
                        + NumberFormats.valueFormat.format(klinePacket.getDma()
                                .getAma(tempFocusIndex)),
                x + tempWidth3 + charWidth * 5, tempy, paint);
        int tempEndIndex = getEndIndex();
        float topValue = klinePacket.getDma().getMaxAma(startIndex, tempEndIndex);
        // The range widens to whichever series reaches higher, and below to whichever reaches
        // lower.
        if (topValue < klinePacket.getDma().getMaxDdd(startIndex, tempEndIndex)) {
            topValue = klinePacket.getDma().getMaxDdd(startIndex, tempEndIndex);
        }
        paint.setColor(0xFF999999);
        float bottomValue = klinePacket.getDma().getMinAma(startIndex, tempEndIndex);
        if (bottomValue > klinePacket.getDma().getMinDdd(startIndex, tempEndIndex)) {
            bottomValue = klinePacket.getDma().getMinDdd(startIndex, tempEndIndex);
        }
        paint.setAntiAlias(false);

        float tbdv = topValue - bottomValue;
        int plotTop = y + (indicatorOffset + indicatorTextTop);
        int plotHeight = height - indicatorOffset;
        float lastD = 0;
        float lastA = 0;
        for (int i = startIndex; i < visibleBarCount + startIndex
                && i < klinePacket.getDataSize(); i++) {
            float klineBarMiddlex = x + (i - startIndex) * (barSpacing + 1)
                    + (barSpacing + 1) / 2;

            klinePacket.setIndex(i);
            float ddd = klinePacket.getDma().getDdd(i);
            float ama = klinePacket.getDma().getAma(i);

            if (i == startIndex) {
                lastD = ddd;
                lastA = ama;
            } else {
                paint.setColor(ColorUtil.indexColors[0]);
                canvas.drawLine(klineBarMiddlex - barSpacing - 1,
                        (int) (plotTop + plotHeight * (topValue - lastD) / tbdv),
                        klineBarMiddlex,
                        (int) (plotTop + plotHeight * (topValue - ddd) / tbdv), paint);

                paint.setColor(ColorUtil.indexColors[1]);
                canvas.drawLine(klineBarMiddlex - barSpacing - 1,
                        (int) (plotTop + plotHeight * (topValue - lastA) / tbdv),
                        klineBarMiddlex,
                        (int) (plotTop + plotHeight * (topValue - ama) / tbdv), paint);
                lastD = ddd;
                lastA = ama;
            }
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setColor(getResources().getColor(R.color.c_999));
            paint.setTextSize(getResources().getDimensionPixelSize(
                    R.dimen.kline_index));
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.FILL);

            String maxValueStr = FormatUtils.formatValue(topValue);
            String maxValueStr2 = FormatUtils.formatValue(topValue / 2);
            String minValueStr = FormatUtils.formatValue(bottomValue);

            float textSizeBack = paint.getTextSize();
            int textSize = (int) 30;
            while (Math.max(paint.measureText(maxValueStr),
                    paint.measureText(minValueStr)) > axisLabelWidth) {
                textSize -= 2;
                paint.setTextSize(textSize);
            }
            canvas.drawText(maxValueStr, x - StringUtils.dip2px(3f), StringUtils.dip2px(5f) + plotTop,
                    paint);
            canvas.drawText(maxValueStr2, x - StringUtils.dip2px(3f),
                    StringUtils.dip2px(2f) + plotTop + plotHeight / 2, paint);
            canvas.drawText(minValueStr, x - StringUtils.dip2px(3f), plotTop + plotHeight
                    - StringUtils.dip2px(2f), paint);
            paint.setTextSize(textSizeBack);
        }
    }

    /**
     * ASI panel: ASI and its moving average on one scale from both series' window max and min.
     */
    private void drawAsi(int x, int y, int width, int height, Canvas canvas,
            Paint paint) {
        int tempFocusIndex = getFocusIndex();
        klinePacket.setIndex(tempFocusIndex);
        paint.setColor(ColorUtil.textColor);
        int tempWidth3 = (int) (paint.measureText("0000000:") * 2.0F);
        paint.setTextAlign(Paint.Align.LEFT);
        int tempy = y + indicatorTextTop - StringUtils.dip2px(2f);
        canvas.drawText("ASI ", x, tempy, paint);

        paint.setColor(ColorUtil.textColor);
        canvas.drawText(
                "ASI "
                        + NumberFormats.valueFormat.format(klinePacket.getAsi()
                                .getAsi(tempFocusIndex)), x + charWidth * 5, tempy,
                paint);

        paint.setColor(ColorUtil.indexColors[0]);
        canvas.drawText(
                "MASI "
                        + NumberFormats.valueFormat.format(klinePacket.getAsi()
                                .getAsiMa(tempFocusIndex)), x + tempWidth3 + charWidth
                        * 5,
                tempy, paint);
        int tempEndIndex = getEndIndex();
        float topValue = klinePacket.getAsi().getMaxAsi(startIndex, tempEndIndex);
        topValue = Math.max(topValue, klinePacket.getAsi().getMaxAsiMa(startIndex, tempEndIndex));
        float bottomValue = klinePacket.getAsi().getMinAsi(startIndex, tempEndIndex);
        bottomValue = Math.min(bottomValue, klinePacket.getAsi().getMinAsiMa(startIndex, tempEndIndex));
        paint.setColor(0xFF999999);
        paint.setAntiAlias(false);

        float tbdv = topValue - bottomValue;
        int plotTop = y + (indicatorOffset + indicatorTextTop);
        int plotHeight = height - indicatorOffset;
        float lastAsi = 0;
        float lastAsima = 0;
        for (int i = startIndex; i < visibleBarCount + startIndex
                && i < klinePacket.getDataSize(); i++) {
            float klineBarMiddlex = x + (i - startIndex) * (barSpacing + 1)
                    + (barSpacing + 1) / 2;

            klinePacket.setIndex(i);
            float asi = klinePacket.getAsi().getAsi(i);
            float asima = klinePacket.getAsi().getAsiMa(i);

            if (i == startIndex) {
                lastAsi = asi;
                lastAsima = asima;
            } else {
                paint.setColor(ColorUtil.indexColors[0]);
                canvas.drawLine(klineBarMiddlex - barSpacing - 1,
                        (int) (plotTop + plotHeight * (topValue - lastAsi) / tbdv),
                        klineBarMiddlex,
                        (int) (plotTop + plotHeight * (topValue - asi) / tbdv), paint);

                paint.setColor(ColorUtil.indexColors[1]);
                canvas.drawLine(klineBarMiddlex - barSpacing - 1,
                        (int) (plotTop + plotHeight * (topValue - lastAsima) / tbdv),
                        klineBarMiddlex,
                        (int) (plotTop + plotHeight * (topValue - asima) / tbdv), paint);
                lastAsi = asi;
                lastAsima = asima;
            }
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setColor(getResources().getColor(R.color.c_999));
            paint.setTextSize(getResources().getDimensionPixelSize(
                    R.dimen.kline_index));
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.FILL);

            String maxValueStr = FormatUtils.formatValue(topValue);
            String maxValueStr2 = FormatUtils.formatValue(topValue / 2);
            String minValueStr = FormatUtils.formatValue(bottomValue);

            float textSizeBack = paint.getTextSize();
            int textSize = (int) 30;
            while (Math.max(paint.measureText(maxValueStr),
                    paint.measureText(minValueStr)) > axisLabelWidth) {
                textSize -= 2;
                paint.setTextSize(textSize);
            }
            canvas.drawText(maxValueStr, x - StringUtils.dip2px(3f), StringUtils.dip2px(5f) + plotTop,
                    paint);
            canvas.drawText(maxValueStr2, x - StringUtils.dip2px(3f),
                    StringUtils.dip2px(2f) + plotTop + plotHeight / 2, paint);
            canvas.drawText(minValueStr, x - StringUtils.dip2px(3f), plotTop + plotHeight
                    - StringUtils.dip2px(2f), paint);
            paint.setTextSize(textSizeBack);
        }
    }

    /**
     * VR panel: a single VR line on the window's VR range.
     */
    private void drawVr(int x, int y, int width, int height, Canvas canvas,
            Paint paint) {
        int tempFocusIndex = getFocusIndex();
        klinePacket.setIndex(tempFocusIndex);

        paint.setColor(ColorUtil.textColor);

        paint.setTextAlign(Paint.Align.LEFT);
        int tempy = y + indicatorTextTop - StringUtils.dip2px(2f);
        canvas.drawText("VR ", x, tempy, paint);

        paint.setColor(ColorUtil.indexColors[0]);
        canvas.drawText(
                "VR "
                        + NumberFormats.valueFormat.format(klinePacket.getVr().getVr(
                                tempFocusIndex)), x + charWidth * 5, tempy,
                paint);
        int tempEndIndex = getEndIndex();
        float topValue = klinePacket.getVr().getMax(startIndex, tempEndIndex);
        float bottomValue = klinePacket.getVr().getMin(startIndex, tempEndIndex);
        paint.setColor(0xFF999999);
        paint.setAntiAlias(false);

        float tbdv = topValue - bottomValue;
        // A flat window gets a span of 1 so the y division stays finite.
        if ((topValue - bottomValue) == 0) {
            tbdv = 1;
        }
        int plotTop = y + (indicatorOffset + indicatorTextTop);
        int plotHeight = height - indicatorOffset;
        float lastVr = 0;

        for (int i = startIndex; i < visibleBarCount + startIndex
                && i < klinePacket.getDataSize(); i++) {
            float klineBarMiddlex = x + (i - startIndex) * (barSpacing + 1)
                    + (barSpacing + 1) / 2;

            klinePacket.setIndex(i);
            float vr = klinePacket.getVr().getVr(i);

            if (i == startIndex) {
                lastVr = vr;
            } else {
                paint.setColor(ColorUtil.indexColors[0]);
                canvas.drawLine(klineBarMiddlex - barSpacing - 1,
                        (int) (plotTop + plotHeight * (topValue - lastVr) / tbdv),
                        klineBarMiddlex,
                        (int) (plotTop + plotHeight * (topValue - vr) / tbdv), paint);
                lastVr = vr;
            }
        }

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setColor(getResources().getColor(R.color.c_999));
            paint.setTextSize(getResources().getDimensionPixelSize(
                    R.dimen.kline_index));
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.FILL);

            String maxValueStr = FormatUtils.formatValue(topValue);
            String maxValueStr2 = FormatUtils.formatValue(topValue / 2);
            String minValueStr = FormatUtils.formatValue(bottomValue);

            float textSizeBack = paint.getTextSize();
            int textSize = (int) 30;
            while (Math.max(paint.measureText(maxValueStr),
                    paint.measureText(minValueStr)) > axisLabelWidth) {
                textSize -= 2;
                paint.setTextSize(textSize);
            }
            canvas.drawText(maxValueStr, x - StringUtils.dip2px(3f), StringUtils.dip2px(5f) + plotTop,
                    paint);
            canvas.drawText(maxValueStr2, x - StringUtils.dip2px(3f),
                    StringUtils.dip2px(2f) + plotTop + plotHeight / 2, paint);
            canvas.drawText(minValueStr, x - StringUtils.dip2px(3f), plotTop + plotHeight
                    - StringUtils.dip2px(2f), paint);
            paint.setTextSize(textSizeBack);
        }
    }

    /**
     * OBV panel: a single OBV line; the legend value is passed through formatAmount with two
     * decimals.
     */
    private void drawObv(int x, int y, int width, int height, Canvas canvas,
            Paint paint) {

        int tempFocusIndex = getFocusIndex();
        klinePacket.setIndex(tempFocusIndex);
        paint.setColor(ColorUtil.textColor);

        paint.setTextAlign(Paint.Align.LEFT);
        int tempy = y + indicatorTextTop - StringUtils.dip2px(2f);
        canvas.drawText("OBV ", x, tempy, paint);

        paint.setColor(ColorUtil.indexColors[0]);
        canvas.drawText(
                "OBV "
                        + StringUtils.formatAmount(String.valueOf(klinePacket
                                .getObv().getObv(tempFocusIndex)),2), x + charWidth * 5,
                tempy, paint);

        int tempEndIndex = getEndIndex();
        float topValue = klinePacket.getObv().getMax(startIndex, tempEndIndex);
        float bottomValue = klinePacket.getObv().getMin(startIndex, tempEndIndex);
        paint.setColor(0xFF999999);
        paint.setAntiAlias(false);

        float tbdv = topValue - bottomValue;
        int plotTop = y + (indicatorOffset + indicatorTextTop);
        int plotHeight = height - indicatorOffset;
        float lastVr = 0;

        for (int i = startIndex; i < visibleBarCount + startIndex
                && i < klinePacket.getDataSize(); i++) {
            float klineBarMiddlex = x + (i - startIndex) * (barSpacing + 1)
                    + (barSpacing + 1) / 2;
            klinePacket.setIndex(i);
            float vr = klinePacket.getObv().getObv(i);

            if (i == startIndex) {
                lastVr = vr;
            } else {
                paint.setColor(ColorUtil.indexColors[0]);
                canvas.drawLine(klineBarMiddlex - barSpacing - 1,
                        (int) (plotTop + plotHeight * (topValue - lastVr) / tbdv),
                        klineBarMiddlex,
                        (int) (plotTop + plotHeight * (topValue - vr) / tbdv), paint);
                lastVr = vr;
            }
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setColor(getResources().getColor(R.color.c_999));
            paint.setTextSize(getResources().getDimensionPixelSize(
                    R.dimen.kline_index));
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.FILL);

            String maxValueStr = FormatUtils.formatValue(topValue);
            String maxValueStr2 = FormatUtils.formatValue(topValue / 2);
            String minValueStr = FormatUtils.formatValue(bottomValue);

            float textSizeBack = paint.getTextSize();
            int textSize = (int) 30;
            while (Math.max(paint.measureText(maxValueStr),
                    paint.measureText(minValueStr)) > axisLabelWidth) {
                textSize -= 2;
                paint.setTextSize(textSize);
            }
            canvas.drawText(maxValueStr, x - StringUtils.dip2px(3f), StringUtils.dip2px(5f) + plotTop,
                    paint);
            canvas.drawText(maxValueStr2, x - StringUtils.dip2px(3f),
                    StringUtils.dip2px(2f) + plotTop + plotHeight / 2, paint);
            canvas.drawText(minValueStr, x - StringUtils.dip2px(3f), plotTop + plotHeight
                    - StringUtils.dip2px(2f), paint);
            paint.setTextSize(textSizeBack);
        }
    }

    /**
     * Draws a volume bar for each visible bar with positive volume, from its level down to the
     * bottom of the area, colored like its candle. Up bars, and flat bars at or above the previous
     * close after the first bar, are one pixel narrower than the others.
     */
    private void drawVolumeBars(int x, int y, int width, int height,
            Canvas canvas, Paint paint, float max, float min) {
        float amountTopValue = max;
        float amountBottomValue = min;
        int PADDING_HEIGHT = 1;

        for (int i = startIndex; i < visibleBarCount + startIndex
                && i < klinePacket.getDataSize(); i++) {
            klinePacket.setIndex(i);
            int klineBarMiddlex = (i - startIndex) * (barSpacing + 1) + x
                    + (barSpacing + 1) / 2;
            // Zero or negative volume draws nothing for that bar.
            long ta = klinePacket.getVolume();

            if (ta > 0) {
                double openPrice = klinePacket.getOpenPrice();
                double closePrice = klinePacket.getClosePrice();
                paint.setStyle(Paint.Style.FILL);

                // Distance of the bar top below the top of the area
                int tvdiff = (int) (height * (amountTopValue - ta)
                        / (amountTopValue - amountBottomValue)) - PADDING_HEIGHT;
                // tvdiff = height * (max - volume) / (max - min) - 1: with height 200, max 1000,
                // min 100 and volume 550 it is 99, so the bar runs from y + 99 to y + 200. The
                // minimum volume still gets a 1 px bar.
                long tempx;
                long tempy;
                if (closePrice > openPrice) {
                    paint.setColor(ColorUtil.UP_DOWN_COLORS[0]);

                    paint.setStyle(Paint.Style.FILL);

                    tempx = klineBarMiddlex - (barSpacing - 1) / 2;

                    tempy = y + tvdiff;
                    // The bottom, height + tempy - tvdiff, is always y + height.
                    canvas.drawRect(tempx, tempy, barSpacing + tempx - 1,
                            height + tempy - tvdiff, paint);
                } else if (closePrice == openPrice) {
                    if (i == 0) {
                        paint.setColor(ColorUtil.UP_DOWN_COLORS[0]);

                        paint.setStyle(Paint.Style.FILL);
                        tempx = klineBarMiddlex - (barSpacing - 1) / 2;
                        tempy = y + tvdiff;
                        canvas.drawRect(tempx, tempy, barSpacing + tempx,
                                height + tempy - tvdiff, paint);
                    } else {
                        if (closePrice < klinePacket.getClosePriceAt(i - 1)) {
                            paint.setColor(ColorUtil.UP_DOWN_COLORS[1]);

                            paint.setStyle(Paint.Style.FILL);
                            tempx = klineBarMiddlex - (barSpacing - 1)
                                    / 2;
                            tempy = y + tvdiff;
                            canvas.drawRect(tempx, tempy, barSpacing + tempx,
                                    height + tempy - tvdiff, paint);
                        } else {
                            paint.setColor(ColorUtil.UP_DOWN_COLORS[0]);

                            paint.setStyle(Paint.Style.FILL);
                            tempx = klineBarMiddlex - (barSpacing - 1)
                                    / 2;

                            tempy = y + tvdiff;
                            canvas.drawRect(tempx, tempy, barSpacing + tempx - 1,
                                    height + tempy - tvdiff, paint);
                        }
                    }
                } else {
                    paint.setColor(ColorUtil.UP_DOWN_COLORS[1]);

                    paint.setStyle(Paint.Style.FILL);
                    tempx = klineBarMiddlex - (barSpacing - 1) / 2;
                    tempy = y + tvdiff;
                    canvas.drawRect(tempx, tempy, barSpacing + tempx,
                            height + tempy - tvdiff, paint);
                }
            }
        }
    }

    /**
     * Volume panel: the focus bar's amount and two volume moving averages in the legend, bars
     * scaled by the window's volume range, and the two MA lines on their own range from the MA
     * series. Because the scales differ, a line at some height need not match a bar of that
     * height.
     */
    private void drawVolume(int x, int y, int width, int height,
            Canvas canvas, Paint paint) {
        int tempFocusIndex = getFocusIndex();
        int tempEndIndex = getEndIndex();
        klinePacket.setIndex(tempFocusIndex);

        RuntimeConfig config = PASApplication.getInstance2()
                .getUserDataStore();
        int[] params = new int[2];
        params[0] = config.getInt("kline_index_volhs1");
        params[1] = config.getInt("kline_index_volhs2");

        paint.setColor(ColorUtil.textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        int tempy = y + indicatorTextTop - StringUtils.dip2px(2f);
        String amount;
        HandUnit.getUnit(stock.getCodeInfo());

        if (tempFocusIndex > -1) {
            klinePacket.setIndex(tempFocusIndex);
            amount = StringUtils.formatAmount(klinePacket.getAmount(), 2, true);
        } else {
            if (klinePacket.getDataSize() > 0) {
                klinePacket.setIndex(klinePacket.getDataSize());
                amount = StringUtils.formatAmount(klinePacket.getAmount(), 2, true);
            } else {
                amount = "--";
            }
        }

        float offset = 0;
        String amountStr = "成交量: " + amount;
        canvas.drawText(amountStr, x + offset, tempy, paint);

        paint.setColor(ColorUtil.indexColors[0]);

        String ma1Str = "MA"
                + params[0]
                + ": "
                + StringUtils.formatAmount(String.valueOf(klinePacket.getVolMa()
                        .getValue(params[0], tempFocusIndex)), 2);
        // Each label starts after the previous one's measured width plus 10 dp.
        offset = offset + paint.measureText(amountStr) + StringUtils.dip2px(10f);
        canvas.drawText(ma1Str, x + offset, tempy, paint);

        String ma2Str = "MA"
                + params[1]
                + ": "
                + StringUtils.formatAmount(String.valueOf(klinePacket.getVolMa()
                        .getValue(params[1], tempFocusIndex)), 2);
        paint.setColor(ColorUtil.indexColors[1]);
        offset = offset + paint.measureText(ma1Str) + StringUtils.dip2px(10f);
        canvas.drawText(ma2Str, x + offset, tempy, paint);

        float maxValue = klinePacket.getVolMa().getMax(params[0], startIndex, tempEndIndex);
        maxValue = Math.max(maxValue, klinePacket.getVolMa().getMax(params[1], startIndex, tempEndIndex));

        float minValue = klinePacket.getVolMa().getMin(params[0], startIndex, tempEndIndex);
        minValue = Math.min(minValue, klinePacket.getVolMa().getMin(params[1], startIndex, tempEndIndex));

        float amountTopValue = klinePacket.getMaxVolume(startIndex,
                tempEndIndex);
        float amountBottomValue = klinePacket.getMinVolume(startIndex,
                tempEndIndex);
        int plotTop = y + (indicatorOffset + indicatorTextTop);
        int plotHeight = height - indicatorOffset;

        drawVolumeBars(x, plotTop, width, plotHeight, canvas, paint,
                amountTopValue, amountBottomValue);

        float lastVol5 = 0;
        float lastVol10 = 0;
        float tbdv = maxValue - minValue;
        for (int i = startIndex; i < visibleBarCount + startIndex
                && i < klinePacket.getDataSize(); i++) {
            klinePacket.setIndex(i);
            int klineBarMiddlex = x + (i - startIndex) * (barSpacing + 1)
                    + (barSpacing + 1) / 2;

            float vol5 = klinePacket.getVolMa().getValue(params[0], i);
            float vol10 = klinePacket.getVolMa().getValue(params[1], i);
            if (i == startIndex) {
                lastVol5 = vol5;
                lastVol10 = vol10;
            } else {
                // Zero MA values break the lines.
                if (0 != lastVol5 && 0 != vol5) {
                    paint.setColor(ColorUtil.indexColors[0]);
                    canvas.drawLine(klineBarMiddlex - barSpacing - 1,
                            (int) (plotTop + plotHeight * (maxValue - lastVol5) / tbdv),
                            klineBarMiddlex,
                            (int) (plotTop + plotHeight * (maxValue - vol5) / tbdv), paint);
                }
                if (0 != lastVol10 && 0 != vol10) {
                    paint.setColor(ColorUtil.indexColors[1]);
                    canvas.drawLine(klineBarMiddlex - barSpacing - 1,
                            (int) (plotTop + plotHeight * (maxValue - lastVol10) / tbdv),
                            klineBarMiddlex,
                            (int) (plotTop + plotHeight * (maxValue - vol10) / tbdv), paint);
                }
                lastVol5 = vol5;
                lastVol10 = vol10;
            }
        }
        // Landscape labels: the MA max, half of it, and "0" at the bottom; only the top and middle
        // widths are fitted.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setColor(getResources().getColor(R.color.c_999));
            paint.setTextSize(getResources().getDimensionPixelSize(
                    R.dimen.kline_index));
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.FILL);

            String maxValueStr = FormatUtils.formatValue(maxValue);
            String middleValueStr = FormatUtils.formatValue(maxValue / 2);

            float textSizeBack = paint.getTextSize();
            int textSize = (int) 30;
            while (Math.max(paint.measureText(maxValueStr),
                    paint.measureText(middleValueStr)) > axisLabelWidth) {
                textSize -= 2;
                paint.setTextSize(textSize);
            }
            canvas.drawText(maxValueStr, x - StringUtils.dip2px(3f), StringUtils.dip2px(5f) + plotTop,
                    paint);
            canvas.drawText(middleValueStr, x - StringUtils.dip2px(3f),
                    StringUtils.dip2px(2f) + plotTop + plotHeight / 2, paint);
            canvas.drawText("0", x - StringUtils.dip2px(3f), plotTop + plotHeight
                    - StringUtils.dip2px(2f), paint);
            paint.setTextSize(textSizeBack);
        }
    }

    /**
     * DMI panel: PDI, MDI, ADX and ADXR lines on one scale from the DMI max and min, with legends
     * at 5, 13, 22 and 31 character widths.
     */
    private void drawDmi(int x, int y, int width, int height, Canvas canvas,
            Paint paint) {
        int tempFocusIndex = getFocusIndex();
        int tempEndIndex = getEndIndex();
        klinePacket.setIndex(tempFocusIndex);

        paint.setColor(ColorUtil.textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        int tempy = y + indicatorTextTop - StringUtils.dip2px(2f);
        canvas.drawText("DMI", x, tempy, paint);

        paint.setColor(ColorUtil.indexColors[0]);
        canvas.drawText(
                "PDI "
                        + NumberFormats.ratioFormat.format(klinePacket.getDmi()
                                .getPdi(tempFocusIndex)), x + charWidth * 5, tempy,
                paint);
        paint.setColor(ColorUtil.indexColors[1]);
        canvas.drawText(
                "MDI "
                        + NumberFormats.ratioFormat.format(klinePacket.getDmi()
                                .getMdi(tempFocusIndex)), x + charWidth * 13, tempy,
                paint);
        paint.setColor(ColorUtil.indexColors[2]);
        canvas.drawText(
                "ADX "
                        + NumberFormats.ratioFormat.format(klinePacket.getDmi()
                                .getAdx(tempFocusIndex)), x + charWidth * 22, tempy,
                paint);

        paint.setColor(ColorUtil.indexColors[3]);
        canvas.drawText(
                "ADXR "
                        + NumberFormats.ratioFormat.format(klinePacket.getDmi()
                                .getAdxr(tempFocusIndex)), x + charWidth * 31, tempy,
                paint);

        float topDmi = klinePacket.getDmi().getMax(startIndex, tempEndIndex);
        float bottomDmi = klinePacket.getDmi().getMin(startIndex, tempEndIndex);

        paint.setColor(0xFF999999);

        int plotTop = y + (indicatorOffset + indicatorTextTop);
        int plotHeight = height - indicatorOffset;
        float lastPdi = 0;
        float lastMdi = 0;
        float lastAdx = 0;
        float lastAdxr = 0;
        float tbdv = topDmi - bottomDmi;
        for (int i = startIndex; i < visibleBarCount + startIndex
                && i < klinePacket.getDataSize(); i++) {
            klinePacket.setIndex(i);

            int klineBarMiddlex = x + (i - startIndex) * (barSpacing + 1)
                    + (barSpacing + 1) / 2;

            float pdi = klinePacket.getDmi().getPdi(i);
            float mdi = klinePacket.getDmi().getMdi(i);
            float adx = klinePacket.getDmi().getAdx(i);
            float adxr = klinePacket.getDmi().getAdxr(i);

            if (i == startIndex) {
                lastPdi = pdi;
                lastMdi = mdi;
                lastAdx = adx;
                lastAdxr = adxr;
            } else {
                paint.setColor(ColorUtil.indexColors[0]);

                canvas.drawLine(klineBarMiddlex - barSpacing - 1,
                        (int) (plotTop + plotHeight * (topDmi - lastPdi) / tbdv),
                        klineBarMiddlex,
                        (int) (plotTop + plotHeight * (topDmi - pdi) / tbdv), paint);

                paint.setColor(ColorUtil.indexColors[1]);
                canvas.drawLine(klineBarMiddlex - barSpacing - 1,
                        (int) (plotTop + plotHeight * (topDmi - lastMdi) / tbdv),
                        klineBarMiddlex,
                        (int) (plotTop + plotHeight * (topDmi - mdi) / tbdv), paint);

                paint.setColor(ColorUtil.indexColors[2]);
                canvas.drawLine(klineBarMiddlex - barSpacing - 1,
                        (int) (plotTop + plotHeight * (topDmi - lastAdx) / tbdv),
                        klineBarMiddlex,
                        (int) (plotTop + plotHeight * (topDmi - adx) / tbdv), paint);
                paint.setColor(ColorUtil.indexColors[3]);
                canvas.drawLine(klineBarMiddlex - barSpacing - 1,
                        (int) (plotTop + plotHeight * (topDmi - lastAdxr) / tbdv),
                        klineBarMiddlex,
                        (int) (plotTop + plotHeight * (topDmi - adxr) / tbdv), paint);
                lastPdi = pdi;
                lastMdi = mdi;
                lastAdx = adx;
                lastAdxr = adxr;
            }
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setColor(getResources().getColor(R.color.c_999));
            paint.setTextSize(getResources().getDimensionPixelSize(
                    R.dimen.kline_index));
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.FILL);

            String maxValueStr = FormatUtils.formatValue(topDmi);
            String maxValueStr2 = FormatUtils.formatValue(topDmi / 2);
            String minValueStr = FormatUtils.formatValue(bottomDmi);

            float textSizeBack = paint.getTextSize();
            int textSize = (int) 30;
            while (Math.max(paint.measureText(maxValueStr),
                    paint.measureText(minValueStr)) > axisLabelWidth) {
                textSize -= 2;
                paint.setTextSize(textSize);
            }
            canvas.drawText(maxValueStr, x - StringUtils.dip2px(3f), StringUtils.dip2px(5f) + plotTop,
                    paint);
            canvas.drawText(maxValueStr2, x - StringUtils.dip2px(3f),
                    StringUtils.dip2px(2f) + plotTop + plotHeight / 2, paint);
            canvas.drawText(minValueStr, x - StringUtils.dip2px(3f), plotTop + plotHeight
                    - StringUtils.dip2px(2f), paint);
            paint.setTextSize(textSizeBack);
        }
    }

    /**
     * CCI panel: a single CCI line on the window's CCI range.
     */
    private void drawCci(int x, int y, int width, int height, Canvas canvas,
            Paint paint) {
        int tempFocusIndex = getFocusIndex();
        klinePacket.setIndex(tempFocusIndex);

        paint.setColor(ColorUtil.textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        int tempy = y + indicatorTextTop - StringUtils.dip2px(2f);
        canvas.drawText("CCI  ", x, tempy, paint);

        paint.setColor(ColorUtil.indexColors[0]);
        canvas.drawText(
                "CCI "
                        + NumberFormats.valueFormat.format(klinePacket.getCci()
                                .getCci(tempFocusIndex)), x + charWidth * 5, tempy,
                paint);
        int tempEndIndex = getEndIndex();
        float topValue = klinePacket.getCci().getMax(startIndex, tempEndIndex);
        float bottomValue = klinePacket.getCci().getMin(startIndex, tempEndIndex);
        paint.setColor(0xFF999999);
        paint.setAntiAlias(false);

        float tbdv = topValue - bottomValue;
        int plotTop = y + (indicatorOffset + indicatorTextTop);
        int plotHeight = height - indicatorOffset;
        float lastCci = 0;

        for (int i = startIndex; i < visibleBarCount + startIndex
                && i < klinePacket.getDataSize(); i++) {
            float klineBarMiddlex = x + (i - startIndex) * (barSpacing + 1)
                    + (barSpacing + 1) / 2;

            klinePacket.setIndex(i);
            float cci = klinePacket.getCci().getCci(i);

            if (i == startIndex) {
                lastCci = cci;
            } else {
                paint.setColor(ColorUtil.indexColors[0]);
                canvas.drawLine(klineBarMiddlex - barSpacing - 1,
                        (int) (plotTop + plotHeight * (topValue - lastCci) / tbdv),
                        klineBarMiddlex,
                        (int) (plotTop + plotHeight * (topValue - cci) / tbdv), paint);
                lastCci = cci;
            }
        }

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setColor(getResources().getColor(R.color.c_999));
            paint.setTextSize(getResources().getDimensionPixelSize(
                    R.dimen.kline_index));
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.FILL);

            String maxValueStr = FormatUtils.formatValue(topValue);
            String maxValueStr2 = FormatUtils.formatValue(topValue / 2);
            String minValueStr = FormatUtils.formatValue(bottomValue);

            float textSizeBack = paint.getTextSize();
            int textSize = (int) 30;
            while (Math.max(paint.measureText(maxValueStr),
                    paint.measureText(minValueStr)) > axisLabelWidth) {
                textSize -= 2;
                paint.setTextSize(textSize);
            }
            canvas.drawText(maxValueStr, x - StringUtils.dip2px(3f), StringUtils.dip2px(5f) + plotTop,
                    paint);
            canvas.drawText(maxValueStr2, x - StringUtils.dip2px(3f),
                    StringUtils.dip2px(2f) + plotTop + plotHeight / 2, paint);
            canvas.drawText(minValueStr, x - StringUtils.dip2px(3f), plotTop + plotHeight
                    - StringUtils.dip2px(2f), paint);
            paint.setTextSize(textSizeBack);
        }
    }

    /**
     * Posts invalidate to uiHandler instead of calling it directly, so any caller can request a
     * redraw; the draw follows once the current message on that looper finishes.
     */
    public void refresh() {
        uiHandler.post(new Runnable() {
            public void run() {
                invalidate();
            }
        });

    }

    /**
     * D-pad keys move the cursor or zoom through moveFocus and are consumed; other keys go to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT
                && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT
                && keyCode != KeyEvent.KEYCODE_DPAD_DOWN
                && keyCode != KeyEvent.KEYCODE_DPAD_UP) {
            handled = super.onKeyDown(keyCode, event);
        } else {
            moveFocus(keyCode);
            invalidate();
            handled = true;
        }
        return handled;
    }

    /**
     * Consumes the release of the same four keys.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT
                && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT
                && keyCode != KeyEvent.KEYCODE_DPAD_DOWN
                && keyCode != KeyEvent.KEYCODE_DPAD_UP) {
            return super.onKeyUp(keyCode, event);
        }
        return true;
    }

    // Up/down change the bar width, left/right move the cursor
    private void moveFocus(int gameAction) {
        // Marks the width as user-set so drawMainChart stops resetting it; left and right presses
        // leave the width alone but still set the flag.
        barSpacingSet = true;
        if (KeyEvent.KEYCODE_DPAD_UP == gameAction) {
            // Zooming hides the cursor and re-anchors the window to the newest bars. Up widens
            // bars by 2 px while the result stays under contentWidth / 15: with contentWidth 600,
            // a width of 5 grows to 7, 9 and so on up to 39.
            hideCursor();
            startIndex = -1;
            if (barSpacing + 2 < contentWidth / 15) {
                barSpacing += 2;
            }
        } else if (gameAction == KeyEvent.KEYCODE_DPAD_DOWN) {
            hideCursor();
            startIndex = -1;
            // Down narrows by 2 px while the result stays above 0, so from 5 it goes to 3 and then
            // 1.
            if (barSpacing - 2 > 0) {
                barSpacing -= 2;
            }
        } else if (gameAction == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (klinePacket == null) {
                return;
            }

            // The first left press shows the cursor on the last slot, or on the last bar when
            // there are fewer bars than slots.
            if (focusOffset == 0) {
                if (visibleBarCount > klinePacket.getDataSize()) {
                    focusOffset = klinePacket.getDataSize();
                } else {
                    focusOffset = visibleBarCount;
                }
            } else if (focusOffset == 1) {
                // At column 1 the window scrolls one bar older; at the first bar one history
                // request goes out, and historyListener must be set for that.
                if (startIndex > 0) {
                    startIndex--;
                } else {
                    if (historyLoading) {
                        historyLoading = false;
                        historyListener.requestHistory(klinePacket
                                .getDataSize());
                    }
                }
            } else {
                focusOffset--;
            }
        } else if (gameAction == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (klinePacket == null) {
                return;
            }
            // At the last column the window scrolls one bar newer if more bars exist; elsewhere
            // the cursor steps right while a bar exists there.
            if (focusOffset == visibleBarCount) {
                if (startIndex + visibleBarCount < klinePacket
                        .getDataSize()) {
                    startIndex++;
                }
            } else {
                if (startIndex + focusOffset < klinePacket.getDataSize())
                    focusOffset++;
            }
        }
        refresh();
    }

    /**
     * Hiding the cursor on detach notifies the listener and sends 9998.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        hideCursor();
    }

    /**
     * Clears the cursor, tells the listener it is hidden, and sends message 9998. The isFocusing
     * call here also clears the activity's static flag.
     */
    public void hideCursor() {
        if (focusOffset != 0) {
            focusOffset = 0;
        }
        cursorListener.onCursorVisibilityChanged(isFocusing());
        Message msg = new Message();
        msg.what = 9998;
        if (dataHandler != null) {
            dataHandler.sendMessage(msg);
        }
    }

    public void setBottomLayout(LinearLayout linearLayout) {
        bottomLayout = linearLayout;

    }

    /**
     * True when x is within the marker's horizontal span, or y within its vertical span, or x
     * within 50 px of the cursor line. The conditions are or-ed, so a tap anywhere at the marker's
     * height counts.
     */
    protected boolean isInFocusArea(float x, float y) {
        return (x > focusX && x < (focusX + focusWidth))
                || (y > focusY && y < (focusY + focusHeight))
                || (x >= (focusLineX - 50) && x <= (focusLineX + 50));
    }

    /**
     * Maps x to a 1-based column with the same formula and clamps as onScroll: at most
     * visibleBarCount, and never past the last bar.
     */
    private int getIndexAt(float x) {
        int focusIndex = (int) ((x - chartLeft) / (barSpacing + 1) + 1.0F);
        if (focusIndex > visibleBarCount) {
            focusIndex = visibleBarCount;
        }
        if (startIndex + focusIndex > klinePacket.getDataSize()
                && klinePacket.getDataSize() > startIndex)
            focusIndex = klinePacket.getDataSize() - startIndex;
        return focusIndex;
    }

    /**
     * Strict bounds, so a tap exactly on the frame is outside.
     */
    private boolean isInChart(float x, float y) {
        return x > chartLeft && x < (chartLeft + chartWidth) && y > chartTop
                && y < (chartTop + mainChartHeight);
    }

    /**
     * Uses contentWidth and indexHeight from the latest onDraw.
     */
    private boolean isInIndexArea(float x, float y) {
        return x > indexLeft && (x < indexLeft+contentWidth)
                && y > indexTop && y < indexTop + indexHeight;
    }

    /**
     * Handles edge auto-scroll before passing events to the gesture detector. A release cancels
     * pending edge steps. A move with the cursor shown within 50 px of either chart edge posts one
     * edge step, at most one per 150 ms of event time; moves arriving sooner are consumed without
     * reaching the detector. Moves away from the edges cancel pending steps.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int actionType = event.getAction();
        LogUtil.debug(TAG, "onTouchEvent");
        if (actionType == MotionEvent.ACTION_UP) {
            LogUtil.debug(TAG, "onTouchUp");
            scrollLocked = true;
            uiHandler.removeCallbacks(scrollRunnable);
        }
        float x = event.getX();
        if (event.getAction() == MotionEvent.ACTION_MOVE && isFocusing()) {
            touchX = x;

            if ((x <= chartLeft + edgeMargin)
                    || (x >= chartLeft + chartWidth - edgeMargin)) {
                scrollLocked = false;

                if (lastScrollTime != 0
                        && event.getEventTime() - lastScrollTime < doubleTapTimeout) {
                    return true;
                }
                lastScrollTime = event.getEventTime();
                uiHandler.post(scrollRunnable);
            } else {
                scrollLocked = true;
                uiHandler.removeCallbacks(scrollRunnable);

            }
        }
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Folds the value into 0 to 13: negatives are mirrored, then reduced modulo 14, so -3 gives 3
     * and 15 gives 1. mainView is then told of the selection.
     */
    public void setIndicatorType(int zhiBiaoType) {
        indicatorType = (zhiBiaoType < 0 ? (0 - zhiBiaoType) : zhiBiaoType)
                % indicatorCount;
        mainView.selectIndicator(indicatorType);
    }

    public int getIndicatorType() {
        return indicatorType;
    }

    /**
     * Stores the value without a range check or a call to mainView; a value outside 0 to 13 draws
     * the volume panel, and the next panel tap continues from it modulo 14.
     */
    public void setIndicatorTypeRaw(int zhiBiaoType) {

        indicatorType = zhiBiaoType;
    }

    /**
     * Purely horizontal trackball motion steps the cursor like the left/right keys; purely
     * vertical motion zooms, with upward (negative y) motion widening the bars. Diagonal motion
     * goes to the default handler. Zero motion on both axes returns true and only redraws.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        boolean result;
        if (y == 0) {
            if (x > 0) {
                moveFocus(KeyEvent.KEYCODE_DPAD_RIGHT);
            } else if (x < 0) {
                moveFocus(KeyEvent.KEYCODE_DPAD_LEFT);
            }
            invalidate();
            result = true;
        } else if (x == 0) {
            if (y < 0) {
                moveFocus(KeyEvent.KEYCODE_DPAD_UP);
            } else if (y > 0) {
                moveFocus(KeyEvent.KEYCODE_DPAD_DOWN);
            }

            result = true;
        } else {
            result = super.onTrackballEvent(event);
        }
        return result;
    }

    /**
     * Left band: acts like a left key press, stepping the cursor or scrolling older. Right band,
     * only while still inside the chart: acts like a right key press.
     */
    private void handleEdgeScroll(float x) {
        if (x <= chartLeft + edgeMargin) {
            moveFocus(KeyEvent.KEYCODE_DPAD_LEFT);
        } else if (x >= chartLeft + chartWidth - edgeMargin
                && x <= chartLeft + chartWidth) {
            moveFocus(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        refresh();
    }

    /**
     * Also writes the stock detail activity's static isFucusIndex flag on every call, so any check
     * of the cursor updates it.
     */
    public boolean isFocusing() {
        boolean result = false;
        if (focusOffset != 0) {
            PAStockDetailActivity.isFucusIndex = true;
            result = true;
        } else {
            PAStockDetailActivity.isFucusIndex = false;
        }
        return result;
    }


    /**
     * Opens the history popup for the bar at currentIndex unless it is already showing. startIndex
     * becomes size - visibleBarCount + 1, floored at 0, and the cursor column is set to reach
     * currentIndex: with 250 bars and 100 slots, startIndex is 151 and currentIndex 200 gives
     * column 50. The stock's previous and current prices are updated for the popup.
     */
    public void showItemsPopup(int currentIndex) {
        if (historyPopup == null) {
            historyPopup = new KlineHistoryPopup(context);
        } else {
            if (historyPopup.isShowing())
                return;
        }

        historyPopup.setHandler(dataHandler);
        historyPopup.setStock(stock);

        startIndex = klinePacket.getDataSize() - visibleBarCount + 1;
        if (startIndex < 0) {
            startIndex = 0;
        }
        focusOffset = currentIndex - startIndex + 1;

        stock.setPrevClosePrice(klinePacket.getPrevClosePrice());
        stock.setNewPrice(klinePacket.getClosePriceAt(startIndex + focusOffset - 1));

        historyPopup.show();
    }

    /**
     * Steps the cursor for index -1 or 1, then requests the historical trend for the cursor bar's
     * date unless the popup already shows that date. Offset dates above 10^8 become 19900000 +
     * date / 10000, so 123456789 gives 19912345. showItemsPopup must have created the popup first.
     */
    public void requestHistoryAt(short period, int index) {

        if (index == -1) {
            moveFocus(KeyEvent.KEYCODE_DPAD_LEFT);
        } else if (index == 1) {
            moveFocus(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        klinePacket.setIndex(startIndex + focusOffset - 1);
        long date = klinePacket.getDate();
        if (date > 100000000) {
            date = 19900000 + date / 10000;
        }
        HisTrendPacket packet = new HisTrendPacket();
        if (historyPopup.getDate() != date) {
            historyPopup.setDate(date);
            packet.setDate(String.valueOf(date));
            packet.setCodeInfo(
                    stock.getCodeInfo());
            RequestSender.send(packet, dataHandler);
        }

    }

    /**
     * Forwards the reply to the popup, which must already exist.
     */
    public void setHisTrendData(QuoteHisTrendPacket ansHisTrendPacket) {
        historyPopup.setHisTrendData(ansHisTrendPacket);
    }

    public void setDataLocked(boolean lock) {
        this.dataLocked = lock;
    }

    /**
     * Shows the settings dialog, creating it once and reusing it; it gets dataHandler and
     * indicatorHandler, through which a chosen indicator name comes back.
     */
    public void showKlineSet() {

        if (klineSetDialog == null) {
            klineSetDialog = new KlineSetDialog(context);
        } else {
            if (klineSetDialog.isShowing())
                return;
        }

        klineSetDialog.setHandler(dataHandler);
        klineSetDialog.setIndexHandler(indicatorHandler);

        klineSetDialog.show();

    }

    /**
     * Hands both handlers to the settings activity through static setters, then opens page "9-01".
     */
    public void openKlineSettings() {

        PAKlineSetActivity.setHandler(dataHandler);
        PAKlineSetActivity.setHandlerX(indicatorHandler);
        PageNavigator.openPage(getContext(), "9-01");


    }

    public void setXrData(XrData xrData) {
        this.xrData = xrData;
    }

    public boolean hasXrData() {
        return xrData != null;
    }

    public void setXrHkData(XrHkData xrHKData) {
        this.xrHkData = xrHKData;
    }

    public boolean hasXrHkData() {
        return xrHkData != null;
    }

    private boolean xrEnabled = true;

    public void setXrEnabled(boolean isNeed) {
        xrEnabled = isNeed;
    }

    /**
     * Adjusts the packet's prices with the available xr data in the saved mode: 0 forward, 1
     * backward, 2 from date, 3 cleared; other modes do nothing. It acts only when enabled and some
     * data is set, uses xrData when both exist, and needs klinePacket to be set. Only the xrData
     * branch calls refresh.
     */
    public void applyXr(int xr, int date) {
        if (xrEnabled) {
            if (xrData != null || xrHkData != null) {
                if (xrData != null) {
                    switch (xr) {
                    case 0:
                        klinePacket.applyForwardXr(xrData);
                        break;
                    case 1:
                        klinePacket.applyBackwardXr(xrData);
                        break;
                    case 2:
                        klinePacket.applyXrFromDate(xrData, date);
                        break;
                    case 3:
                        klinePacket.clearXr();
                        break;
                    }
                    refresh();
                } else {
                    switch (xr) {
                    case 0:
                        klinePacket.applyForwardHkXr(xrHkData);
                        break;
                    case 1:
                        klinePacket.applyBackwardHkXr(xrHkData);
                        break;
                    case 2:
                        klinePacket.applyHkXrFromDate(xrHkData, date);
                        break;
                    case 3:
                        klinePacket.clearXr();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Reads every indicator parameter from the user store and passes them to KlinePacket's static
     * setters, then recalculates the current packet so new periods take effect. When called from
     * initView the packet is still null, so only the parameters are stored.
     */
    public void loadConfigParams() {
        RuntimeConfig config = PASApplication.getInstance2()
                .getUserDataStore();
        int[] params = new int[3];
        params[0] = config.getInt("kline_set_ma1");
        params[1] = config.getInt("kline_set_ma2");
        params[2] = config.getInt("kline_set_ma3");
        KlinePacket.setMaParams(params);

        params = new int[3];
        params[0] = config.getInt("kline_index_macd1");
        params[1] = config.getInt("kline_index_macd2");
        params[2] = config.getInt("kline_index_macd3");
        KlinePacket.setMacdParams(params);

        params = new int[3];
        params[0] = config.getInt("kline_index_rsi1");
        params[1] = config.getInt("kline_index_rsi2");
        params[2] = config.getInt("kline_index_rsi3");
        KlinePacket.setRsiParams(params);

        params = new int[2];
        params[0] = config.getInt("kline_index_wr1");
        params[1] = config.getInt("kline_index_wr2");
        KlinePacket.setWrParams(params);

        params = new int[3];
        params[0] = config.getInt("kline_index_kdj1");
        params[1] = config.getInt("kline_index_kdj2");
        params[2] = config.getInt("kline_index_kdj3");
        KlinePacket.setKdjParams(params);

        params = new int[2];
        params[0] = config.getInt("kline_index_psy1");
        params[1] = config.getInt("kline_index_psy2");
        KlinePacket.setPsyParams(params);

        params = new int[3];
        params[0] = config.getInt("kline_index_bias1");
        params[1] = config.getInt("kline_index_bias2");
        params[2] = config.getInt("kline_index_bias3");
        KlinePacket.setBiasParams(params);

        params = new int[2];
        params[0] = config.getInt("kline_index_volhs1");
        params[1] = config.getInt("kline_index_volhs2");
        KlinePacket.setVolParams(params);

        params = new int[2];
        params[0] = config.getInt("kline_index_boll1");
        params[1] = config.getInt("kline_index_boll2");
        KlinePacket.setBollParams(params);

        params = new int[3];
        params[0] = config.getInt("kline_index_dma1");
        params[1] = config.getInt("kline_index_dma2");
        params[2] = config.getInt("kline_index_dma3");
        KlinePacket.setDmaParams(params);

        params = new int[1];
        params[0] = config.getInt("kline_index_vr1");
        KlinePacket.setVrParams(params);

        params = new int[2];
        params[0] = config.getInt("kline_index_dmi1");
        params[1] = config.getInt("kline_index_dmi2");
        KlinePacket.setDmiParams(params);

        params = new int[1];
        params[0] = config.getInt("kline_index_cci1");
        KlinePacket.setCciParams(params);

        if (klinePacket != null) {
            klinePacket.recalculate();
        }

    }

    /**
     * The next onDraw places the zoom buttons again.
     */
    public void markLayoutDirty() {
        layoutDone = false;
    }

    /**
     * Adds the two zoom buttons to an AbsoluteLayout parent near the right end of the main chart's
     * lower edge, once per layoutDone cycle; other parents get no buttons. On the pass where it
     * runs, the indexHeight it assigns replaces onDraw's value for that pass's indicator panel.
     */
    public void layoutZoomButtons() {
        AbsoluteLayout.LayoutParams paramsLarge;
        AbsoluteLayout.LayoutParams paramsSmall;
        ViewParent parent = this.getParent();
        if (!layoutDone) {
            if (parent instanceof AbsoluteLayout) {
                AbsoluteLayout klineParent = (AbsoluteLayout) parent;
                // 72 dp in from the right edge and 30 dp above the main chart's bottom; the second
                // button sits 40 dp further right.
                int x = this.getWidth() - StringUtils.dip2px(72f);
                indexHeight = (getHeight() - topSpacing - amountSpacing
                        - indicatorOffset - textHeight) / 5;
                mainChartHeight = (contentHeight - topSpacing - dateAreaHeight - indicatorTextTop) / 4 * 3;
                int y = topSpacing + mainChartHeight - StringUtils.dip2px(30f);
                paramsLarge = new AbsoluteLayout.LayoutParams(
                        AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                        AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                        x, y);
                if (zoomInButton == null) {
                    zoomInButton = new ImageButton(this.getContext());
                    zoomInButton.setImageResource(R.drawable.pazq_zoom_in);
                    zoomInButton.setBackgroundResource(android.R.color.transparent);
                    zoomInButton.setPadding(5, 5, 5, 5);
                    zoomInButton.setId(R.id.button_large);
                    zoomInButton.setOnClickListener(zoomClickListener);
                } else {
                    // An existing button is removed and re-added so its new layout params take
                    // effect.
                    klineParent.removeView(zoomInButton);
                }
                zoomInButton.setLayoutParams(paramsLarge);
                klineParent.addView(zoomInButton);
                paramsSmall = new AbsoluteLayout.LayoutParams(
                        AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                        AbsoluteLayout.LayoutParams.WRAP_CONTENT, x
                                + StringUtils.dip2px(40f), y);
                if (zoomOutButton == null) {
                    zoomOutButton = new ImageButton(this.getContext());
                    zoomOutButton.setImageResource(R.drawable.pazq_zoom_out);
                    zoomOutButton.setBackgroundResource(android.R.color.transparent);
                    zoomOutButton.setPadding(5, 5, 5, 5);
                    zoomOutButton.setId(R.id.button_small);
                    zoomOutButton.setOnClickListener(zoomClickListener);
                } else {
                    klineParent.removeView(zoomOutButton);
                }
                zoomOutButton.setLayoutParams(paramsSmall);
                klineParent.addView(zoomOutButton);
                layoutDone = true;
            }
        }
    }

    /**
     * button_large narrows the bars through a down step and is logged as "reduce"; button_small
     * widens them through an up step and is logged as "enlarge".
     */
    private OnClickListener zoomClickListener = new OnClickListener() {


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_large:
                    moveFocus(KeyEvent.KEYCODE_DPAD_DOWN);
                    EventTracker.onEvent(getContext(), "reduce", "stock_detail");
                    break;
                case R.id.button_small:
                    moveFocus(KeyEvent.KEYCODE_DPAD_UP);
                    EventTracker.onEvent(getContext(), "enlarge", "stock_detail");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Told whenever a tap places the cursor or the cursor is hidden.
     */
    public static interface CursorShowListener {

        public void onCursorVisibilityChanged(boolean visible);
    }

    /**
     * Sets turnover from fund capital for code type 2 and from circulating shares otherwise, both
     * multiplied by 10000; sendCursorInfo divides it by the hand unit.
     */
    @Override
    public void setFiledData(StockInfo stock, QuoteFieldsPacket quoteFieldsPacket) {
        if (stock.getCodeInfo().getCodeType() == 2) {
            turnover = quoteFieldsPacket.getFundCapital()* 10000;
        } else {
            turnover = quoteFieldsPacket.getCirculatingShares()* 10000;
        }
    }

    /**
     * Real-time quotes do not change this view.
     */
    @Override
    public void setRealTimeData(StockInfo stock, QuoteRealTimePacket ansQuoteRealTimePacket) {
    }

    @Override
    public void clearData() {
    }

    public void setCursorListener(CursorShowListener cursorShowListener) {
        this.cursorListener = cursorShowListener;
    }

    /**
     * Finds the bar whose date equals date, converting offset dates above 10^8 to 19900000 + value
     * / 10000 first. Returns -1 when date is before the first bar or no packet is set, the index
     * on a match, -2 when date is after the last bar, and -3 when it falls inside the range
     * without a match or the packet is empty.
     */
    public int getIndexByDate(int date) {
        if (klinePacket != null) {
            for (int i = 0; i < klinePacket.getDataSize(); i++) {
                long temp = klinePacket.getDateAt(i);
                if (temp / 100000000l > 0) {
                    temp = 19900000 + temp / 10000;
                }
                if (i == 0 && date < temp) {
                    return -1;
                }
                if (date == temp) {
                    return i;
                }
                if (i == klinePacket.getDataSize() - 1 && date > temp) {
                    return -2;
                }
            }
            return -3;
        }
        return -1;

    }

    /**
     * Date of the cursor bar; with no cursor it reads the bar at startIndex - 1.
     */
    public long getCurrentDate() {
        return klinePacket.getDateAt(startIndex + focusOffset - 1);
    }

    /**
     * While a cursor is shown the parent is asked not to intercept, so drags reach onScroll and
     * move the cursor instead of the container.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (isFocusing()) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return super.dispatchTouchEvent(event);
    }
}
