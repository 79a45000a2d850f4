/*
 * Draws an intraday minute chart for one stock: a price line with a shaded area, an average or
 * lead line, an optional overlap series, a volume band below it, a time axis, and a movable focus
 * cursor with price and time tags. setStock fixes the trading periods, the slot count
 * tradingMinutes and the axis labels; setStockTrendData or setLeadTrendData picks the series and
 * the mode, and setQuoteData and updateOverlapData append live packets on the UI thread. Each
 * onDraw reloads dimensions, pushes the prices at the focus point to the attached FenshiMainView,
 * then draws the price chart, the volume band, the time axis and, when a cursor is set, the focus
 * time label, in that order. The series expose values through a shared cursor moved by setIndex,
 * so every reader positions it before reading. drawPriceChart stores the plot bounds and the
 * marker rectangle that the touch handlers test against.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.trend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.model.time.OpenCloseTime;
import com.wellebex.sdk.net.protocol.packet.quote.AutoDataPacket;
import com.wellebex.sdk.packet.quote.data.trend.LeadTrendData;
import com.wellebex.sdk.net.protocol.packet.quote.NumberFormats;
import com.wellebex.sdk.packet.quote.data.trend.PrimaryTrendData;
import com.wellebex.sdk.packet.quote.data.trend.QuoteTrendData;
import com.wellebex.sdk.packet.quote.data.trend.StockTrendData;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分时右侧区域(分时、均线、量)
 */
public class FenshiView extends View {
    /**
     * When non-null, getActiveTrendData returns this ahead of both the lead and the stock series.
     */
    private PrimaryTrendData primaryTrendData;
    /**
     * A second series drawn over the price chart on its own range, anchored at preClosePrice
     * instead of the stock's previous close; live packets reach it through updateOverlapData.
     */
    private QuoteTrendData overlapData;
    private Context context;
    private Paint paint;
    public static final Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
    //手势监听
    private GestureDetector gestureDetector;
    /**
     * Pixel x of the focus line, recomputed on each focused draw in drawPriceChart and read by
     * isTouchOnMarker, which accepts taps within touchSlop of it.
     */
    private float cursorX;
    /**
     * Selects leadTrendData over stockTrendData. Whichever of setStockTrendData or
     * setLeadTrendData ran last decides it. It also switches the average line, the average label
     * mode and the widening of the price range by the lead extremes.
     */
    private boolean useLeadData;
    /**
     * Number of minute slots across the x axis; every x position is x + width * i /
     * tradingMinutes, so it has to stay positive. setStock replaces it with the summed length of
     * the trading periods.
     */
    private int tradingMinutes = 241;
    /**
     * Open/close pairs in minutes since midnight, copied in setStock; buildTimeLabels and
     * drawTimeAxis walk them in list order.
     */
    private List<OpenCloseTime> tradingPeriods;
    private int stockOffsetBottom;
    private int stockOffsetTop;
    private int overlapOffsetBottom;
    private int overlapOffsetTop;
    /**
     * Zero means no cursor; otherwise the value is one-based, so n selects data point n-1. Taps,
     * drags, D-pad keys and the trackball change it.
     */
    public int focusIndex;
    /* 绘图区域边界 */
    private int plotLeft;
    private int plotWidth;
    private int plotHeight;
    private int plotTop;
    private FenshiMainView mainView;
    /**
     * Stretchable background drawn behind both the focus time label and the focus price tag.
     */
    private NinePatch backgroundPatch;
    private final int chartPadding = 5;
    private final int labelPadding = 5;
    /**
     * Slot count used when setStock finds no trading periods; the default periods 9:30-11:30 and
     * 13:00-15:00 span 240 minutes, and this gives 241 slots.
     */
    private final int defaultTradingMinutes = 241;
    private final String[] columnTitles = {"\u65f6\u95f4", "\u73b0\u4ef7", "\u6da8\u8dcc", "\u5e45\u5ea6", "\u5747\u4ef7"};
    public FenshiView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public FenshiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * The view must be clickable and focusable to receive touches and D-pad keys, which the
     * gesture detector and onKeyDown turn into focus moves. The text size and the volume band
     * offset come from dimension resources, and the nine-patch is built from the decoded
     * drawable's own chunk.
     */
    private void initView() {
        paint = new Paint();
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        gestureDetector = new GestureDetector(gestureListener);

        priceTextSize = getResources().getDimensionPixelSize(R.dimen.fenshi_price_text_size);
        volumeHeight = (int)getResources().getDimension(R.dimen.space_chengjiaoliang_height);
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.s_focus_bgd);
        backgroundPatch = new NinePatch(b, b.getNinePatchChunk(), null);
    }

    /**
     * Work is posted to the UI thread, so callers may be on a network thread. The packet is
     * appended only when both arguments are non-null, the packet matches codeInfo, and the series
     * for the current mode has already been set; otherwise it is dropped without a redraw.
     * dataCount tracks the new series size so every drawing loop covers the appended point.
     */
    public void setQuoteData(final AutoDataPacket data, final CodeInfo codeInfo) {
        post(new Runnable() {
            @Override
            public void run() {
                if (data != null && codeInfo != null && data.matchesCode(codeInfo)) {
                    if (useLeadData && leadTrendData != null) {
                        leadTrendData.appendData(data);
                        leadTrendData.setCodeInfo(codeInfo);
                        dataCount = leadTrendData.getDataSize();
                        refresh();
                    } else if (!useLeadData && stockTrendData != null) {
                        stockTrendData.appendData(data);
                        stockTrendData.setCodeInfo(codeInfo);
                        dataCount = stockTrendData.getDataSize();
                        refresh();
                    }
                }
            }
        });
    }

    /**
     * Precedence is primaryTrendData, then the lead series in lead mode, then the stock series;
     * the result is null when the chosen one was never set, and every drawing method returns early
     * in that case.
     */
    private QuoteTrendData getActiveTrendData() {
        QuoteTrendData tempQuoteTrendData;
        if (primaryTrendData != null) {
            tempQuoteTrendData = primaryTrendData;
        }else if (useLeadData) {
            tempQuoteTrendData = leadTrendData;
        } else {
            tempQuoteTrendData = stockTrendData;
        }

        return tempQuoteTrendData;
    }


    private StockTrendData stockTrendData;
    //主导指数分时数据
    private LeadTrendData leadTrendData;

    /**
     * Null arguments are ignored and the current mode is kept. Otherwise the view switches to
     * stock mode and takes the new series size as dataCount, but it does not redraw by itself.
     */
    public void setStockTrendData(StockTrendData data, CodeInfo codeinfo) {
        if (data != null && codeinfo != null) {
            stockTrendData = data;
            stockTrendData.setCodeInfo(codeinfo);
            useLeadData = false;
            dataCount = data.getDataSize();
        }
    }

    /**
     * Same as setStockTrendData but switches to lead mode, which makes notifyPriceInfo and
     * drawPriceChart read the lead values.
     */
    public void setLeadTrendData(LeadTrendData data, CodeInfo codeinfo) {
        if (data != null && codeinfo != null) {
            leadTrendData = data;
            leadTrendData.setCodeInfo(codeinfo);
            useLeadData = true;
            dataCount = data.getDataSize();
        }
    }

    public void setMainView(FenshiMainView fenshiMaiView) {
        this.mainView = fenshiMaiView;
    }

    /**
     * Sends the current and average price strings for the focus point, or for the last point when
     * there is no cursor, to mainView. onDraw calls it before drawing, and it relies on stock
     * being set, which onDraw checks first.
     */
    private void notifyPriceInfo() {
        if (mainView == null) {
            return;
        }
        QuoteTrendData tempQuoteTrendData = getActiveTrendData();
        if (tempQuoteTrendData != null) {
            // With no cursor the last point is used, and an empty series stops here. With a
            // cursor, focusIndex is one-based, so focusIndex 5 reads data point 4.
            int i= tempQuoteTrendData.getDataSize()-1;
            if(focusIndex<1){
                if(i<0){
                    return;
                }
                tempQuoteTrendData.setIndex(i);
            }else{
                tempQuoteTrendData.setIndex(focusIndex-1);
            }

            String curPriceStr = tempQuoteTrendData.getCurPriceStr();
            // Empty or "--" values become null so that mainView receives no text for them.
            if(TextUtils.isEmpty(curPriceStr)||curPriceStr.equals("--"))
            	curPriceStr=null;
            mainView.setAverageLabelMode(useLeadData);
            String avgPriceStr;
            // The lead value is an offset in units of 1/10000 of the previous close; lead 150 with
            // a previous close of 10.00 gives (150 + 10000) * 10.00 / 10000 = 10.15.
            if (useLeadData) {
            	avgPriceStr="" +  NumberFormats.getPriceFormat(tempQuoteTrendData.getCodeInfo())
						.format((((LeadTrendData) tempQuoteTrendData).getLead() + 10000f)
						* stock.getPrevClosePrice() / 10000f);
            } else {
                avgPriceStr = tempQuoteTrendData.getAvgPriceStr();
            }
            if(TextUtils.isEmpty(avgPriceStr)||avgPriceStr.endsWith("--"))
            	avgPriceStr=null;
            mainView.updatePriceTexts(curPriceStr,avgPriceStr,stock.getPrevClosePrice());
        }
    }

    /**
     * Replaces the overlap series and asks for a redraw from any thread.
     */
    public void setOverlapData(QuoteTrendData overlapData) {
        this.overlapData = overlapData;
        postInvalidate();
    }

    /**
     * Ignored until setOverlapData has supplied a series. The append happens on the UI thread only
     * when the packet matches codeinfo, and no redraw is requested, so new points appear on the
     * next draw.
     */
    public void updateOverlapData(final AutoDataPacket data, final CodeInfo codeinfo) {
        if (data == null || overlapData == null) {
            return;
        }

        post(new Runnable() {
            @Override
            public void run() {
                if (data.matchesCode(codeinfo)) {
                    overlapData.appendData(data);
                }
            }
        });

    }

    /**
     * Previous close of the overlap series; the overlap range in drawPriceChart is made symmetric
     * around this value, not around the stock's previous close.
     */
    public void setPreClosePrice(float preClosePrice) {
        this.preClosePrice = preClosePrice;
    }

    public StockInfo getStock() {
        return stock;
    }

    /**
     * Rebuilds tradingPeriods, tradingMinutes, the time-zone values and the axis labels from the
     * stock's code type; when the stock has no CodeInfo only the stock reference changes and the
     * earlier periods stay in place.
     */
    public void setStock(StockInfo stock) {
        this.stock = stock;
        CodeInfo codeInfo = this.stock.getCodeInfo();
        if (codeInfo != null) {
            ArrayList<OpenCloseTime> openCloseTimeList = new ArrayList<OpenCloseTime>();
            // Each period adds close minus open; periods of 570-690 and 780-900 sum to 120 + 120 =
            // 240 slots.
            List<OpenCloseTime> openCloseTimes = NumberFormats.getInstance().getOpenCloseTimes(this.stock.getCodeType());
            tradingMinutes = 0;
            if (openCloseTimes != null && openCloseTimes.size() > 0) {
                for (int i = 0; i < openCloseTimes.size(); i++) {
                    OpenCloseTime time = openCloseTimes.get(i);
                    tradingMinutes += time.getCloseTime() - time.getOpenTime();
                    openCloseTimeList.add(new OpenCloseTime(time.getOpenTime(), time.getCloseTime()));
                }
            }
            // 没有交易时段时使用默认的 9:30-11:30 / 13:00-15:00
            if (tradingMinutes == 0) {
                tradingMinutes = defaultTradingMinutes;
                openCloseTimeList.clear();
                // Minutes since midnight: 570 = 9 * 60 + 30.
                openCloseTimeList.add(new OpenCloseTime((short) 570, (short) 690));
                openCloseTimeList.add(new OpenCloseTime((short) 780, (short) 900));
            }
            // -1 marks an unknown zone. Otherwise the value is read as hours and minutes in hhmm
            // form: 830 gives 8 * 60 + 30 = 510 minutes.
            int timeZone = NumberFormats.getInstance().getTimeZone(this.stock.getCodeInfo());
            if (-1 != timeZone) {
                timeZoneValid = true;
                localOffsetMinutes = timeZone / 100 * 60 + timeZone % 100;
                zoneOffset = NumberFormats.getInstance().getZoneOffset(this.stock.getCodeInfo());
            } else {
                timeZoneValid = false;
            }
            tradingPeriods = openCloseTimeList;
            // Has to run after the time-zone fields above are set, because convertTime reads
            // timeZoneValid, localOffsetMinutes and zoneOffset.
            buildTimeLabels();
        }
    }

    /**
     * Shifts a period boundary when time-zone handling is on and the zone is known; otherwise it
     * only wraps the minute into one day.
     */
    private int convertTime(int time) {
        if(useTimeZone&&this.timeZoneValid) {
            return toGmtMinute(time);
        }else {
            return normalizeMinute(time);
        }
    }

    /**
     * A negative minute gets one day added and the result is taken modulo 1440: -30 gives 1410,
     * and 1500 gives 60.
     */
    private int normalizeMinute(int minute) {
        if (minute < 0) {
            minute += 24 * 60;
        }

        return (minute % (24 * 60));
    }

    /**
     * Adds GMT_TIME_ZONE_OFFSET minus the local offset and the hour-based zoneOffset, then wraps
     * into one day. With localOffsetMinutes 540 and zoneOffset 0 the shift is 480 - 540 = -60, so
     * 570 becomes 510, shown as 8:30.
     */
    private int toGmtMinute(int localMinute) {
        int offset = GMT_TIME_ZONE_OFFSET;
        offset -= (localOffsetMinutes + zoneOffset * 60);
        localMinute += offset;
        if (localMinute < 0) {
            localMinute += 24 * 60;
        }

        return (localMinute % (24 * 60));
    }

       private StockInfo stock; /* 显示的股票 */
    /**
     * With N periods this builds N+1 labels: the first open time, one "close/open" label for each
     * break, and the last close time. Two periods of 570-690 and 780-900 give "9:30",
     * "11:30/13:00" and "15:00". With no periods the earlier labels are kept.
     */
    private void buildTimeLabels() {
        if (tradingPeriods != null && tradingPeriods.size() > 0) {
            String tempStr = "";
            int nLastEndTime = tradingPeriods.size();
            List<String> strs = new ArrayList<String>();
            for (int i = 0; i < nLastEndTime; ++i) {
                OpenCloseTime tp = tradingPeriods.get(i);

                if (i == 0) {
                    // Each time is written as hours, a colon and two-digit minutes; 545 converts
                    // to 9 and 5, and the minute below 10 gets a leading zero, giving "9:05".
                    strs.add(convertTime(tp.getOpenTime()) / 60 + ":" + (convertTime((tp.getOpenTime())) %60<10?("0"+convertTime(tp.getOpenTime())%60):convertTime((tp.getOpenTime()))%60) );
                    tempStr = convertTime(tp.getCloseTime()) / 60 + ":" +(convertTime((tp.getCloseTime())) %60<10?("0"+convertTime(tp.getCloseTime())%60):convertTime((tp.getCloseTime()))%60);
                } else if (nLastEndTime - 1 == i) {
                    strs.add(tempStr + "/" + convertTime(tp.getOpenTime()) / 60 + ":" + (convertTime((tp.getOpenTime())) %60<10?("0"+convertTime(tp.getOpenTime())%60):convertTime((tp.getOpenTime()))%60));
                    strs.add(convertTime(tp.getCloseTime()) / 60 + ":" + (convertTime((tp.getCloseTime())) %60<10?("0"+convertTime(tp.getCloseTime())%60):convertTime((tp.getCloseTime()))%60));
                } else {
                    strs.add(tempStr + "/" + convertTime(tp.getOpenTime()) / 60 + ":" +(convertTime((tp.getOpenTime())) %60<10?("0"+convertTime(tp.getOpenTime())%60):convertTime((tp.getOpenTime()))%60));
                    tempStr = convertTime(tp.getCloseTime()) / 60 + ":" +(convertTime((tp.getCloseTime())) %60<10?("0"+convertTime(tp.getCloseTime())%60):convertTime((tp.getCloseTime()))%60);
                }
            }
            // With one period the loop stored the close time in tempStr and never added it, so it
            // is appended here to give the two labels open and close.
            if (1 == nLastEndTime) {
                strs.add(tempStr);
            }
            // defaultTimeLabels are used only when no label was built.
            String[] timeArray = defaultTimeLabels;
            int length = strs.size();
            if (length > 0) {
                timeArray = new String[length];
                for (int i = 0; i < length; i++) {
                    timeArray[i] = strs.get(i);
                }
            }
            timeLabels = timeArray;
        }
    }

    /**
     * 网格虚线
     */
    private DashPathEffect dashEffect = new DashPathEffect(
            new float[]{2, 1}, 0);
    private int dataCount = 0;

    /**
     * Nothing is drawn until a series and a stock are both set. Dimensions are reloaded on every
     * draw because the drawing methods use numWidth and fontHeight.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        QuoteTrendData tempQuoteTrendData = getActiveTrendData();
        if (tempQuoteTrendData == null) {
            return;
        }
        if (stock == null) {
            return;
        }
        loadDimensions();
        final int right = fontHeight;

        int x = 0;
        int y = 0;
        int width = getWidth();
        int height = getHeight();
        paint.setAntiAlias(true);

        paint.setTextSize(priceTextSize);
        paint.setTypeface(typeface);

        // Five pixels are reserved at the top, and the height shrinks by the same amount.
        y += 5;
        height -= 5;

        int fenshiStartY = y;
        // The price chart gets two thirds of the height and the volume band one third; a view 305
        // px tall leaves 300, so the price chart is 200 px high from y = 5 and the volume band
        // spans y = 200 to 300.
        int fenshiHeight = height*2/3;
        int fenshiEndY = fenshiStartY + fenshiHeight;
        int amountStartY = height*2/3;
        int amountHeight = height / 3;
        int amountEndY = amountStartY + amountHeight;
        // The floating buttons are placed at the top of the volume band, which depends on the
        // height just computed.
        if (mainView != null) {
            mainView.layoutFloatingButtons(amountStartY);
        }
        // This moves the shared series cursor, and each drawing method below sets the cursor again
        // before it reads.
        notifyPriceInfo();
        // 分时图
        paint.setStrokeWidth(2.0f);
        drawPriceChart(canvas, paint, x, fenshiStartY, width, fenshiHeight, focusIndex);
        //成交量图
        drawVolumeChart(canvas, paint, x, amountStartY, width, amountHeight, focusIndex);
        //画分时走势图坐标轴及成交量水平坐标
        drawTimeAxis(canvas, paint, x, y, width, height, fenshiEndY, amountStartY, amountEndY, focusIndex);


        // The time label sits under the volume band at amountEndY and is only drawn while a cursor
        // is set.
        if (focusIndex != 0) {
            drawFocusTimeLabel(canvas, paint, x, amountEndY, width, focusIndex);
        }
    }

    private String[] timeLabels = null;

    /**
     * Draws the time labels on one baseline, each at the x where its period starts, and draws
     * vertical grid lines at the inner period boundaries in both the price chart and the volume
     * band.
     */
    private void drawTimeAxis(Canvas canvas, Paint paint, int x,
                              int y,
                              int width,
                              int height,
                              int fenshiEndY,
                              int amountStartY,
                              int amountEndY,
                              int focusIndex) {
        paint.setColor(ColorUtil.timeTextColor);
        if (timeLabels == null) {
            timeLabels = defaultTimeLabels;
        }


        // The labels share a baseline 5 px above the bottom of the area.
        y += height - 5;

        // There is one more label than periods, so the last label has no period and adds no width.
        int size = tradingPeriods.size();
        x += numWidth;
        int rx = 0;

        for (int i = 0, length = timeLabels.length; i < length; ++i) {
            int basex = x + rx;

            if (i == 0) {
                paint.setTextAlign(Paint.Align.LEFT);
            } else if (timeLabels.length - 1 == i) {
                paint.setTextAlign(Paint.Align.RIGHT);
            } else {
                paint.setTextAlign(Paint.Align.CENTER);
            }

            canvas.drawText(timeLabels[i], basex, y, paint);

            int deltaM = 0;
            if (i < size) {
                deltaM = tradingPeriods.get(i).getCloseTime() - tradingPeriods.get(i).getOpenTime();

            }
            // Lines are drawn only for inner labels, and with four or more labels the
            // second-to-last is skipped too: three labels draw a line at index 1 only, and four
            // labels also draw only at index 1.
            if (i > 0 && i < (length - 1) && !(length >= 4 && i == length - 2)) {
                paint.setColor(ColorUtil.gridColor);
                canvas.drawLine(basex, plotTop, basex, fenshiEndY, paint);
                canvas.drawLine(basex, amountStartY + volumeHeight, basex, amountEndY, paint);
                paint.setColor(ColorUtil.timeTextColor);
            }

            // The period's share of the plot width in integer steps; with width 500, numWidth 50,
            // tradingMinutes 240 and a 120-minute period: 450 * 100 / 240 = 187, then 187 * 120 /
            // 100 = 224 px.
            rx += (width - numWidth) * 100 / tradingMinutes * deltaM / 100;
        }
    }


    /**
     * initView replaces this value from resources; drawTimeAxis starts its volume-band grid lines
     * this far below amountStartY.
     */
    private int volumeHeight = 30;


    /**
     * Draws the volume band: a frame with a dashed grid, one bar per minute scaled to the day's
     * largest volume and colored by price direction, two volume labels on the left axis, and the
     * volume text for the focus point or the last point, plus the focus line.
     */
    private void drawVolumeChart(Canvas canvas, Paint paint, int x, int y0, int width, int height, int focusIndex) {
        QuoteTrendData tempQuoteTrendData = getActiveTrendData();
        if (tempQuoteTrendData == null) {
            return;
        }
        float topValue = tempQuoteTrendData.getMaxVolume(); //当日的最大的量
        x += numWidth;
        width -= (numWidth + 1);
        paint.setColor(ColorUtil.gridColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(false);
        canvas.drawRect(x, y0, x + width, y0 + height, paint);

        // The grid and bars are kept inside the 1-px frame.
        x++;
        y0++;
        width -= 2;
        height -= 2;
        PathEffect oldPathEffect = paint.getPathEffect();
        paint.setPathEffect(dashEffect);
        //画水平线
        for (int i = 1; i < 2; i++) {
            canvas.drawLine(x, y0 + (height * i) / 2f, x + width,
                    y0 + (height * i) / 2f, paint);
        }
        //画垂直线
        for (int i = 1; i < 4; i++) {
            canvas.drawLine(x + width * i / 4f, y0, x + width * i / 4f, y0 + height, paint);
        }

        paint.setPathEffect(oldPathEffect);
        int origx = x;
        int currentUpDown = ColorUtil.UP_DOWN_COLORS[1];
        tempQuoteTrendData.setIndex(0);
        tempQuoteTrendData.getVolume();
        // A local copy, so a packet appended while this frame draws does not change the loop
        // bound.
        int dataCount = this.dataCount;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ColorUtil.volumeTextColor);
        float preNowPrice = 0;
        for (int i = 0; i < dataCount; i++) {
            tempQuoteTrendData.setIndex(i);

            // The first bar compares with the previous close and later bars compare with the
            // previous drawn price: below it uses color 1, above it uses color 0, and an equal
            // price keeps the last color.
            if (i == 0) {
                preNowPrice = tempQuoteTrendData.getCurPrice();
                if (stock.getPrevClosePrice() > tempQuoteTrendData.getCurPrice()) {
                    paint.setColor(ColorUtil.UP_DOWN_COLORS[1]);
                    currentUpDown = ColorUtil.UP_DOWN_COLORS[1];
                } else {
                    paint.setColor(ColorUtil.UP_DOWN_COLORS[0]);
                    currentUpDown = ColorUtil.UP_DOWN_COLORS[0];
                }
            } else {
                if (preNowPrice > tempQuoteTrendData.getCurPrice()) {
                    paint.setColor(ColorUtil.UP_DOWN_COLORS[1]);
                    currentUpDown = ColorUtil.UP_DOWN_COLORS[1];
                } else if (preNowPrice == tempQuoteTrendData.getCurPrice()) {
                    paint.setColor(currentUpDown);
                } else if (preNowPrice < tempQuoteTrendData.getCurPrice()) {
                    paint.setColor(ColorUtil.UP_DOWN_COLORS[0]);
                    currentUpDown = ColorUtil.UP_DOWN_COLORS[0];
                }
            }
            long vol = tempQuoteTrendData.getVolume();
            // Bars with no volume are skipped, and preNowPrice is not updated for them, so the
            // next bar is compared with the last drawn price.
            if (vol <= 0) {
                continue;
            }

            // Bar x and height: with width 480, tradingMinutes 240 and i = 60 the bar is at x +
            // 120; with height 100, topValue 5000 and vol 1250 its top is at y0 + 100 * 3750 /
            // 5000 = y0 + 75, so the bar is 25 px tall.
            float barx = x + (float) width * (float) i / (float) tradingMinutes;

            //绘制成交量柱
        	canvas.drawLine(barx, y0 + (float) height * (topValue - vol) / topValue, barx,
                    y0 + height, paint);
            preNowPrice = tempQuoteTrendData.getCurPrice();
        }

        //画x坐标，划分时间
        paint.setColor(ColorUtil.gridColor);
        canvas.drawLine(origx, y0 + height, origx + width, y0 + height,
                paint);
        paint.setColor(ColorUtil.volumeTextColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setAntiAlias(true);
        // Labels are right-aligned 3 px left of the band; if the widest label does not fit that
        // gutter they are left-aligned at x = 1 instead.
        int pw = origx - 3;
        if (paint.measureText(StringUtils.formatVolume((int) topValue, 0L)) > pw) {
            paint.setTextAlign(Paint.Align.LEFT);
            pw = 1;
        }
        //画y坐标，列举数值
        for (int i = 0; i < 2; ++i) {
            // Two labels: the maximum volume at the top and half of it at mid height, each moved
            // down by fontHeight so the text sits inside its row.
            String vs = StringUtils.formatVolume((int) (topValue - (i * topValue) / 2f), 0L);
            canvas.drawText(vs, pw, y0 + (float) (height * i) / 2 + fontHeight, paint);
        }

        //画默认value
        if (focusIndex == 0) {
            // With no cursor the text shows the last point's volume; a negative volume is shown as
            // "--".
            int index = tempQuoteTrendData.getDataSize() - 1;
            if (index < 0) {
                return;
            }
            tempQuoteTrendData.setIndex(index);
            String volume = null;
            if (tempQuoteTrendData.getVolume() < 0) {
                volume = "\u6210\u4ea4\u91cf  --";
            } else {
                volume = "\u6210\u4ea4\u91cf  " + StringUtils.formatVolume(tempQuoteTrendData.getVolume(), 0L);
            }

            float w = paint.measureText(volume);
            // The text is drawn at x + w, so when right-aligned its left edge falls on the band's
            // left edge, just above the band.
            canvas.drawText(volume, x + w, y0 - 5, paint);
        } else {
            tempQuoteTrendData.setIndex(focusIndex - 1);
            String volume = null;
            if (tempQuoteTrendData.getVolume() < 0) {
                volume = "\u6210\u4ea4\u91cf  --";
            } else {
                volume = "\u6210\u4ea4\u91cf  "
                        + StringUtils.formatVolume(tempQuoteTrendData.getVolume(),
                        0L);
            }

            float w = paint.measureText(volume);
            canvas.drawText(volume, x + w, y0 - 5, paint);
            paint.setColor(ColorUtil.focusColor);

            // The focus line uses the same x mapping as the bars, so it lies on the focused bar.
            float indexx = x + width * (float) (focusIndex - 1) / (float) tradingMinutes;
            canvas.drawLine(indexx, y0, indexx, y0 + height, paint);
            paint.setAntiAlias(true);
        }
    }

    /**
     * Draws the price chart: frame and grid, a price range symmetric around the previous close,
     * the price line with a shaded area under it, the five price labels and percentages, the lead
     * or average line, the overlap line, and the focus crosshair with its marker and price tag. It
     * also stores the plot bounds and marker rectangle used by the touch handlers.
     */
    private void drawPriceChart(Canvas canvas, Paint paint, int x, int y1, int width, int height, int focusIndex) {


        QuoteTrendData tempQuoteTrendData = getActiveTrendData();
        if (tempQuoteTrendData == null) {
            return;
        }

        x += numWidth;
        width -= (numWidth + 1);
        /*
          绘制外部矩形框
         */
        paint.setColor(ColorUtil.gridColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(0);
        paint.setAntiAlias(false);
        canvas.drawRect(x, y1, x + width, y1 + height, paint);

        // The frame rectangle is kept as the touch area for isInPlot and xToIndex.
        plotLeft = x;
        plotTop = y1;
        plotWidth = width;
        plotHeight = height;
        /*
          绘制水平、垂直线
         */
        x++;
        y1++;
        height -= 2;
        width -= 2;
        // The inner height is split into four bands, and the price labels are placed on their
        // edges.
        int blockHeight = height / 4;
        /**
         *  画水平虚线
         */
        paint.setPathEffect(dashEffect);
        for(int i = 1; i < 4; ++i)
        {
            canvas.drawLine(x, y1+blockHeight*i, x + width, y1+blockHeight*i, paint);
        }
        paint.setPathEffect(null);
        /**
         * 画中线实线
         */
        canvas.drawLine(x, y1+height/2, x + width, y1+height/2, paint);
        /**
         * 画竖线
         */
        paint.setAntiAlias(true);
        PathEffect oldPathEffect = paint.getPathEffect();
        paint.setPathEffect(dashEffect);
        for (int i = 1; i < 4; i++) {
            canvas.drawLine(x + width * i / 4f, y1, x + width * i / 4f, y1
                    + height, paint);
        }
        paint.setPathEffect(oldPathEffect);
        /*
              计算最大最小值,绘图上下限
             */
        double topValue = tempQuoteTrendData.getMaxPrice();
        double bottomValue = tempQuoteTrendData.getMinPrice();
        double lastClosePrice = stock.getPrevClosePrice();
        // A zero maximum or minimum (no data yet) is replaced by 1% above or below the previous
        // close: a close of 10.00 gives 10.10 and 9.90.
        if (topValue == 0.0f){
            topValue = lastClosePrice + 0.01d*lastClosePrice;
        }
        if (bottomValue == 0) {
            bottomValue = lastClosePrice - 0.01d*lastClosePrice;
        }
        // A flat day at the previous close would make the range zero and divide by zero in the y
        // mapping, so the top is lifted by 0.1.
        if (topValue == bottomValue && topValue == lastClosePrice) {
            topValue = lastClosePrice + 0.1;
        }

        // In lead mode the range is widened to hold the lead line; the extremes are turned into
        // prices the same way as in notifyPriceInfo.
        if (useLeadData) {
            LeadTrendData tempLeadData = (LeadTrendData) tempQuoteTrendData;
            float tempTop = tempLeadData.getMaxLead();
            tempTop =(float)((10000 + tempTop)*lastClosePrice/10000f);

            if (tempTop > topValue) {
                topValue = tempTop;
            }
            float tempBottom = tempLeadData.getMinLead();
            tempBottom = (float) ((10000 + tempBottom) * lastClosePrice/10000f);
            if (tempBottom < bottomValue) {
                bottomValue = tempBottom;
            }

        }

        //判断是否将上下限最大点上下限调整
        if (topValue - lastClosePrice > lastClosePrice - bottomValue) {
            // The range is made symmetric around the previous close using the larger swing: close
            // 10, top 10.5 and bottom 9.8 give swings of 0.5 and 0.2, so the bottom becomes 9.5
            // and the middle line stays at the previous close.
            bottomValue = lastClosePrice - (topValue - lastClosePrice);
        } else {
            topValue = lastClosePrice + (lastClosePrice - bottomValue);
        }

        /*
         * udScale 叠加涨幅与股票涨幅之比
         * stockupdown 股票涨幅
         * clookupdown 叠加数据涨幅
         *  设置默认值在取值不成功的情况下
         */
        double udScale = -1;
        double stockupdown = 0;
        double clookupdown = 0;
        // The overlap range goes through the same fallback and symmetry steps around
        // preClosePrice, and the two relative swings are compared. udScale stays -1 when either
        // swing is zero.
        if(overlapData != null){
            stockupdown =(topValue - lastClosePrice)/lastClosePrice;
            //叠加数据也进行和股票最大最小值的比较
            double topvaluex2 = overlapData.getMaxPrice();
            double bottomvaluex2 = overlapData.getMinPrice();

            if (topvaluex2 == 0){
                topvaluex2 = preClosePrice + preClosePrice*0.01d;
            }
            if (bottomvaluex2 == 0   ) {
                bottomvaluex2 = preClosePrice - preClosePrice*0.01d;
            }
            if (topvaluex2 == bottomvaluex2 && topvaluex2 == preClosePrice) {
                topvaluex2 = preClosePrice + 0.1;
            }
            //判断是否将上下限最大点上下限调整
            if (topvaluex2 - preClosePrice> preClosePrice - bottomvaluex2) {
                bottomvaluex2 = preClosePrice - (topvaluex2 - preClosePrice);
            } else {
                topvaluex2 = preClosePrice + (preClosePrice - bottomvaluex2);
            }
            clookupdown =(topvaluex2 - preClosePrice)/preClosePrice ;

            if(stockupdown != 0 && clookupdown != 0){
                udScale = clookupdown/stockupdown;
            }

            // If the overlap swings further, the stock range is widened to the same percentage: a
            // stock swing of 2% and an overlap swing of 3% give udScale 1.5, so a ±0.20 range
            // around 10 becomes ±0.30. A udScale of 1 or less is handled later by narrowing the
            // overlap instead.
            if(udScale > 1){
                topValue = lastClosePrice + (topValue - lastClosePrice) * udScale;
                bottomValue = lastClosePrice - (lastClosePrice - bottomValue) * udScale;
            }



        }

        /*
          绘制价格线
         */
        float eachtradeWidth = 0;
        paint.setColor(getResources().getColor(R.color.c_5072e2));
        paint.setStrokeWidth(1);
        Path mPath = new Path();
        Path path = new Path();
        tempQuoteTrendData.setIndex(0);
        float temp = tempQuoteTrendData.getCurPrice();
        // A zero price (no trade yet) is drawn at the previous close.
        temp = 0 == temp ? stock.getPrevClosePrice() : temp;
        // Price to y: y1 + height * (top - price) / (top - bottom); with y1 6, height 198 and a
        // range of 9.5 to 10.5, a price of 10.25 maps to 6 + 198 * 0.25 = 55.5.
        float tempy = (float) (y1 + (float) height * (topValue - temp) / (topValue - bottomValue));
        mPath.moveTo(x, tempy);
        path.moveTo(x, tempy+1);
        float lasttempy = tempy;
        //画实时成交价格线
        for (int i = 1; i < dataCount; i++) {
            tempQuoteTrendData.setIndex(i);
            // The x for minute i; width 478 and 240 slots place minute 60 at x + 119.5.
            // eachtradeWidth keeps the last point's x as the right edge of the shaded area.
            float barx = x + width * (float) i / (float) tradingMinutes;
            eachtradeWidth = barx;
            double tempCurrentPreice = tempQuoteTrendData.getCurPrice();
            tempy = (float) (y1 + (float) height * (topValue - tempCurrentPreice) / (topValue - bottomValue));
            // A zero price repeats the previous y so the line stays level across gaps.
            if (0 == tempCurrentPreice) {
                tempy = lasttempy;
            }
            mPath.lineTo(barx, tempy);
            path.lineTo(barx, tempy+1);
            lasttempy = tempy;
        }

        paint.setAntiAlias(true);
        canvas.drawPath(mPath, paint);

       // 画面积图
       path.lineTo(eachtradeWidth, 1+plotHeight+5);
       // The fill path is the price line moved 1 px down and closed along a bottom edge at
       // plotHeight + 6.
       path.lineTo(x,1+plotHeight+5);//封闭路径
       // Both gradient stops are the same color, so the fill is one uniform translucent tint.
       LinearGradient mLinearGradient = new LinearGradient(0,5,0,plotHeight, new int[]{0x1016203F,0x1016203F}, null, Shader.TileMode.CLAMP);
       // The shape's standard size equals the drawable bounds set below, and the bounds start at
       // 0,0, so the path is drawn unscaled at its own canvas coordinates.
       PathShape ps = new PathShape(path, (int)eachtradeWidth - x, plotHeight);//新建一个PATH图像。设置好数据，
       ShapeDrawable shapeDrawable = new ShapeDrawable(ps);
       shapeDrawable.getPaint().setShader(mLinearGradient);
       shapeDrawable.getPaint().setAntiAlias(true);
       shapeDrawable.setBounds(0,0, (int)eachtradeWidth - x,plotHeight);//与PathShape里面设的宽度一致。
       shapeDrawable.draw(canvas);//画图像
       /**
        *  叠加数据不为空且股票涨幅为0时,按叠加涨幅计算上下限
        */
        double topValuex2=topValue;
        double bottomValuex2=bottomValue;
        // With an overlap series and a zero stock swing, the labels follow the overlap's
        // percentage swing around the stock's previous close.
        if(overlapData != null && stockupdown == 0){
            topValuex2 =lastClosePrice*(1+clookupdown);
            bottomValuex2 =lastClosePrice*(1-clookupdown);
        }
        /**
         * 画y轴坐标值
         */
        paint.setColor(ColorUtil.preCloseColor);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setStyle(Paint.Style.FILL);
        String tempStr = "--";
        // "--" is shown when the previous close is zero.
        if(0.0 != lastClosePrice)
        {
            tempStr = NumberFormats.getPriceFormat(stock.getCodeInfo()).format(lastClosePrice);
        }

        // Price labels are right-aligned 5 px left of the plot; if the top label does not fit
        // within that gutter minus 10 px, every left label is left-aligned at x = 1.
        int pw = x-5;
        boolean writeOnRight = true;

        paint.setTextAlign(Paint.Align.RIGHT);
        if (paint.measureText((NumberFormats.getPriceFormat(stock.getCodeInfo()).format(topValuex2))) > pw - 10) {
            paint.setTextAlign(Paint.Align.LEFT);
            pw = 1;
            writeOnRight = false;
        }
        /**
         ** 画中间
         */
        canvas.drawText(tempStr, pw, y1 + height / 2, paint);
        /**
         *  画最外层右边数
         */
        int rightpw= getWidth()-2;
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText("0.00%", rightpw, y1 + height / 2, paint);
        /**
         * 画上半部分
         */
        paint.setColor(ColorUtil.UP_DOWN_COLORS[0]);
        tempStr = NumberFormats.getPriceFormat(stock.getCodeInfo()).format(topValuex2);
        if (writeOnRight) {
            paint.setTextAlign(Paint.Align.RIGHT);
        } else {
            paint.setTextAlign(Paint.Align.LEFT);
        }
        canvas.drawText(tempStr, pw, y1 + fontHeight - 2, paint);
        /**
         * 上半部分涨幅百分比
         */
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(formatPercent((topValuex2)),rightpw,y1 +fontHeight - 2 , paint);

        paint.setColor(ColorUtil.UP_DOWN_COLORS[0]);
        // The upper quarter label is halfway between the top value and the previous close; with
        // 10.30 and 10.00 it shows 10.15.
        tempStr = NumberFormats.getPriceFormat(stock.getCodeInfo()).format((topValuex2+lastClosePrice)/2);
        if (writeOnRight) {
            paint.setTextAlign(Paint.Align.RIGHT);
        } else {
            paint.setTextAlign(Paint.Align.LEFT);
        }
        canvas.drawText(tempStr, pw, y1 + blockHeight, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(formatPercent((topValuex2+lastClosePrice)/2),rightpw,y1+ blockHeight , paint);
        /**
         *画下半部分
         */
        paint.setColor(ColorUtil.UP_DOWN_COLORS[1]);
        tempStr = NumberFormats.getPriceFormat(stock.getCodeInfo()).format(bottomValuex2);
        if (writeOnRight) {
            paint.setTextAlign(Paint.Align.RIGHT);
        } else {
            paint.setTextAlign(Paint.Align.LEFT);
        }
        canvas.drawText(tempStr, pw, y1 + height, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(formatPercent(bottomValuex2),rightpw,y1+ height , paint);

        paint.setColor(ColorUtil.UP_DOWN_COLORS[1]);
        // The lower quarter label is halfway between the previous close and the bottom value.
        tempStr = NumberFormats.getPriceFormat(stock.getCodeInfo()).format((lastClosePrice-bottomValuex2)/2+bottomValuex2);
        if (writeOnRight) {
            paint.setTextAlign(Paint.Align.RIGHT);
        } else {
            paint.setTextAlign(Paint.Align.LEFT);
        }
        canvas.drawText(tempStr, pw, y1 + height*3/4, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(formatPercent((lastClosePrice-bottomValuex2)/2+bottomValuex2),rightpw,y1+ height*3/4, paint);

        /**
         * 绘制均线
         */
        paint.setAntiAlias(false);
        paint.setStyle(Paint.Style.STROKE);
        // In lead mode the lead line is drawn only when StringUtils.isLeadIndex accepts the stock,
        // and mainView's average label is shown or hidden to match.
        if (useLeadData && tempQuoteTrendData instanceof LeadTrendData) {
            boolean isLead = StringUtils.isLeadIndex(stock.getCodeInfo());
            if(true == isLead)
            {
                LeadTrendData tempLeadData = (LeadTrendData) tempQuoteTrendData;
                tempLeadData.setIndex(0);
                paint.setColor(ColorUtil.averageLineColor);
                Path LeadPath = new Path();
                float tlead = tempLeadData.getLead();
                // The lead offset is turned into a price and then mapped with the same range as
                // the price line.
                tlead =(float)((10000 + tlead)*lastClosePrice/10000f);
                tempy = (float) (y1 + (float) height * (topValue - tlead) / (topValue - bottomValue));
                LeadPath.moveTo(x, tempy);
                float lastY = tempy;
                for (int i = 1; i < dataCount; i++) {
                    tempLeadData.setIndex(i);
                    float barx = x + (float) width * (float) i / (float) tradingMinutes;
                    tlead = tempLeadData.getLead();
                    tlead =(float)((10000 + tlead)*lastClosePrice/10000f);
                    tempy = (float) (y1 + (float) height * (topValue - tlead) / (topValue - bottomValue));
                    if (tempy < 0) {
                        tempy = y1 + height - 3;
                    }
                    if (0 == tlead) {
                        tempy = lastY;
                    }
                    LeadPath.lineTo(barx, tempy);
                    lastY = tempy;
                }
                canvas.drawPath(LeadPath, paint);
                if (mainView != null) {
                    mainView.setAverageVisible(true);
                }
            }else {
                if (mainView != null) {
                    mainView.setAverageVisible(false);
                }
            }
        } else if (mainView != null) {
            // In stock mode the average price line below is drawn, so the label is shown.
            mainView.setAverageVisible(true);
        }

        /**
         * 画叠加成交价格曲线
         */
        if(overlapData != null ){
            // The overlap range is built again from the raw extremes, made symmetric around
            // preClosePrice, and used on its own y mapping.
            double topvaluex2 = overlapData.getMaxPrice();
            double bottomvaluex2 = overlapData.getMinPrice();

            //判断是否将上下限最大点上下限调整
            if (topvaluex2 - preClosePrice > preClosePrice - bottomvaluex2) {
                bottomvaluex2 = preClosePrice - (topvaluex2 - preClosePrice);
            } else {
                topvaluex2 = preClosePrice + (preClosePrice - bottomvaluex2);
            }
            /*
             值域按比例调整
             */
            if(Double.compare(udScale, -1) != 0 && udScale <= 1){
                // When the stock swings as far or further (0 < udScale <= 1), the overlap range is
                // widened by 1 / udScale, so equal percentages land at equal heights: an overlap
                // swing of 1% against a stock swing of 2% (udScale 0.5) is drawn on a ±2% range.
                topvaluex2 = preClosePrice + (topvaluex2 - preClosePrice)/udScale;
                bottomvaluex2 = preClosePrice - (preClosePrice - bottomvaluex2)/udScale;
            }

            paint.setColor(ColorUtil.overlapLineColor);
            Path sh00000Path = new Path();
            overlapData.setIndex(0);
            float tempUpDown = overlapData.getCurPrice();
            tempUpDown = 0 == tempUpDown ? stock.getPrevClosePrice() : tempUpDown;
            tempy = (float) (y1 + (float) height * (topvaluex2 - tempUpDown) / (topvaluex2 - bottomvaluex2));
            sh00000Path.moveTo(x, tempy);
            float lastY = tempy;
            for (int i = 1; i < dataCount; i++) {
                overlapData.setIndex(i);
                float barx = x + (float) width * (float) i / (float) tradingMinutes;
                double tempCurrentPreice = overlapData.getCurPrice();
                tempy = (float) (y1 + (float) height * (topvaluex2 - tempCurrentPreice) / (topvaluex2 - bottomvaluex2));
                if (0 == tempCurrentPreice) {
                    tempy = lastY;
                }
                sh00000Path.lineTo(barx, tempy);
                lastY = tempy;

            }
            canvas.drawPath(sh00000Path, paint);
        }


        /**
         * 画股票均线
         */
        if (tempQuoteTrendData != null && (!useLeadData)) {
            // The average price line is drawn only in stock mode, with the same range as the price
            // line; zero averages repeat the previous y and a zero first average starts at the
            // previous close.
            paint.setColor(ColorUtil.averageLineColor);
            paint.setStrokeWidth(1);
            Path AvgPath = new Path();
            tempQuoteTrendData.setIndex(0);
            float tempAverage = tempQuoteTrendData.getAveragePrice();
            tempAverage = 0 == tempAverage ? stock.getPrevClosePrice() : tempAverage;
            tempy = (float) (y1 + (float) height * (topValue - tempAverage) / (topValue - bottomValue));
            AvgPath.moveTo(x, tempy);
            float lastY = tempy;
            for (int i = 1; i < dataCount; i++) {
                tempQuoteTrendData.setIndex(i);
                float barx = x + (float) width * (float) i / (float) tradingMinutes ;
                tempy = (float) (y1 + (float) height * (topValue - tempQuoteTrendData
                        .getAveragePrice()) / (topValue - bottomValue));
                if (0 == tempQuoteTrendData.getAveragePrice()) {
                    tempy = lastY;
                }
                AvgPath.lineTo(barx, tempy);
                lastY = tempy;
            }
            canvas.drawPath(AvgPath, paint);
        }
        drawExtras(paint, canvas);
        if (focusIndex != 0) {
            // The cursor is clamped to the loaded data, so a focus past the last point is drawn on
            // the last point.
            if (focusIndex > tempQuoteTrendData.getDataSize()) {
                focusIndex = tempQuoteTrendData.getDataSize();

            }

            tempQuoteTrendData.setIndex(focusIndex - 1);
            paint.setAntiAlias(true);
            paint.setColor(ColorUtil.focusColor);

            // Same x mapping as the price line, so the vertical focus line passes through the
            // focused point.
            cursorX = x + width * (float)(focusIndex - 1) / (float)tradingMinutes;
            canvas.drawLine(cursorX, y1, cursorX, y1 + height, paint);
            double price = tempQuoteTrendData.getCurPrice();
            float middleY = y1+height/2;
            // Crosshair y is measured from the middle line toward the top or bottom in proportion
            // to the swing: with y1 0, middle 100, top 11 and close 10, a price of 10.5 gives 100
            // - 100 * 0.5 / 1 = 50.
            if(price>lastClosePrice){
                tempy = (float)(middleY - (middleY - y1)*(price - lastClosePrice)/(topValue-lastClosePrice));
            }else if(price<lastClosePrice){
                tempy = (float)(middleY + (y1+height-middleY)*(lastClosePrice-price)/(lastClosePrice-bottomValue));
            }else {
                tempy=middleY;
            }
            // A zero price puts the crosshair on the middle line.
            if (price == 0) {
                tempy = middleY;
            }
            canvas.drawLine(x, tempy, x + width, tempy, paint);

            // The marker rectangle is saved for isTouchOnMarker before the bitmap is drawn
            // centered on the crosshair.
            mBitmap = loadMarkerBitmap();
            markerLeft = cursorX - (mBitmap.getWidth()) / 2;
            markerTop = tempy - mBitmap.getHeight() / 2;
            markerWidth = mBitmap.getWidth();
            markerHeight = mBitmap.getHeight();
            canvas.drawBitmap(mBitmap, cursorX - mBitmap.getWidth() / 2, tempy - mBitmap.getHeight() / 2, paint);
            // The price tag is passed the plot's left x, so it sits just left of the plot at the
            // crosshair height.
            drawPriceMarker(canvas, paint, x, tempy, tempQuoteTrendData);
        }
    }

    private float markerLeft;
    private float markerTop;
    private int markerWidth;
    private int markerHeight;

    /**
     * Returns true when the x lies within the marker's horizontal span, or the y within its
     * vertical span, or the x within touchSlop (50 px) of the cursor line; any one of these is
     * enough.
     */
    protected boolean isTouchOnMarker(float touchX, float touchY) {
        return touchX > markerLeft && touchX < markerLeft + markerWidth ||
                touchY > markerTop && touchY < markerTop + markerHeight || (touchX >= cursorX - touchSlop && touchX <= cursorX + touchSlop);
    }

    private void drawExtras(Paint paint, Canvas canvas) {

    }

    /**
     * Draws the time of the focused point in a nine-patch box centered under the focus line, moved
     * sideways so it stays within the view and to the right of the price gutter.
     */
    private void drawFocusTimeLabel(Canvas canvas, Paint paint, int x, int y, int width,
                                    int focusIndex) {
        QuoteTrendData tempQuoteTrendData = getActiveTrendData();
        if (tempQuoteTrendData == null) {
            return;
        }
        int recordScope = focusIndex - 1;
        int origWidth = width;
        // Uses the same mapping as the plot (gutter numWidth, frame width minus numWidth + 1) so
        // the label lines up with the focus line.
        float lineX = x + (float) recordScope * (width - (numWidth + 1)) / tradingMinutes
                + numWidth;

        String currPriceStr = tempQuoteTrendData.getTimeStr(recordScope);

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        paint.setColor(ColorUtil.labelColor);

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Line height is the text's ascent-to-descent span, rounded up, plus 2 px.
        int fontHeight = (int) FloatMath.ceil(fontMetrics.descent - fontMetrics.top) + 2;
        int h = fontHeight;
        float w = paint.measureText(currPriceStr);
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL);

        RectF playBgd = new RectF();
        float wd = 10;
        playBgd.left = lineX - w / 2 - wd;
        playBgd.top = y + 5;
        playBgd.right = lineX + wd + w / 2;
        playBgd.bottom = y + h + 2 + 5;

        // If the box passes the right edge it is moved left so its right side ends 2 px inside; if
        // it starts inside the gutter it is moved right so its left side sits at numWidth - 3.
        if (origWidth < playBgd.right) {
            float val = playBgd.right - origWidth + 2;
            playBgd.right -= val;
            playBgd.left -= val;
        } else if (numWidth > playBgd.left) {
            float val = numWidth - playBgd.left - 3;
            playBgd.right += val;
            playBgd.left += val;
        }
        RectF tempPlayBgd = new RectF(playBgd.left + 1, playBgd.top - 3, playBgd.right - 1, playBgd.bottom - 2);
        backgroundPatch.draw(canvas, tempPlayBgd);

        paint.setColor(ColorUtil.focusColor);
        paint.setStrokeWidth(0);
        float txtX = (playBgd.left + playBgd.right) / 2f;
        canvas.drawText(currPriceStr, txtX, y + fontHeight - 2, paint);
        paint.getFontMetrics();

    }

    /**
     * Height of one text line for the paint's current size: ceil(descent - top) + 2.
     */
    private int getFontHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        int fontHeight = (int) FloatMath.ceil(fontMetrics.descent - fontMetrics.top) + 2;
        int h = fontHeight;
        return h;
    }

    /**
     * Draws the focused price right-aligned in a nine-patch box that ends just left of x, centered
     * vertically on y and colored by comparison with the previous close.
     */
    private void drawPriceMarker(Canvas canvas, Paint paint, float x, float y,
                                 QuoteTrendData tempQuoteTrendData) {
        //焦点价格
        String currPriceStr = tempQuoteTrendData.getCurPriceStr();

        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setAntiAlias(true);
        paint.setColor(ColorUtil.labelColor);

        int h = getFontHeight(paint);
        float w = paint.measureText(currPriceStr);
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL);

        RectF playBgd = new RectF();
        int wd = 10;
        // The box spans the text width plus 10 px of padding, ending 2 px left of x; its height is
        // one line centered on y.
        playBgd.left = x - wd - w - 2;
        playBgd.top = y - h / 2;
        playBgd.right = x - 2;
        playBgd.bottom = h / 2 + y;
        RectF tempPlayBgd = new RectF(playBgd.left - 1, playBgd.top - 1, playBgd.right + 2, playBgd.bottom + 4);
        backgroundPatch.draw(canvas, tempPlayBgd);

        // Chooses the up or down color from the focused price against the stock's previous close.
        int color = ColorUtil.getUpDownColor(tempQuoteTrendData.getCurPrice(), stock.getPrevClosePrice());
        paint.setColor(color);
        paint.setStrokeWidth(0);
        canvas.drawText(currPriceStr, x - 5, h / 4 + y, paint);

    }

    /**
     * Percentage change from the stock's previous close: 10.5 against 10 passes 0.05 to
     * StringUtils.formatPercent. A zero previous close gives "0.00%" so there is no division by
     * zero.
     */
    private String formatPercent(double nowprice) {
        double lastPrice = stock.getPrevClosePrice();
        double prePrice = nowprice - lastPrice;
        return lastPrice == 0 ? "0.00%" : StringUtils.formatPercent(prePrice / lastPrice);
    }

    private Bitmap mBitmap;
    private final String[] defaultTimeLabels = {"9:30", "11:30/13:00", "15:00"};
    private float preClosePrice;
    private int priceTextSize = 14;
    /**
     * 文本高度
     */
    private int fontHeight;
    /**
     * Minutes added in toGmtMinute before the local offset and zoneOffset are subtracted.
     */
    private static final int GMT_TIME_ZONE_OFFSET = 480;
    /**
     * Counted in hours; toGmtMinute multiplies it by 60.
     */
    private int zoneOffset;
    /**
     * 本地时间时区和格林尼治时间时区相差的分钟数
     */
    private int localOffsetMinutes = 1;
    /**
     * Width of the left price gutter; the plots, bars and time labels all start this far from the
     * view's left edge.
     */
    private int numWidth;

    /**
     * Set to true here and never changed in this class, so convertTime applies the zone shift
     * whenever timeZoneValid is true.
     */
    private boolean useTimeZone = true;
    private int dataWidth = 80;
    private boolean timeZoneValid = true;
    /**
     * Reads the gutter width, data width and text height from dimension resources; onDraw calls
     * this before every frame.
     */
    private void loadDimensions() {
        Paint paint = new Paint();
        paint.setTextSize(priceTextSize);
        paint.setTypeface(typeface);

        numWidth = context.getResources().getDimensionPixelSize(R.dimen.fenshidata_numwidth);
        dataWidth = context.getResources().getDimensionPixelSize(R.dimen.fenshidata_datawidth);
        fontHeight = context.getResources().getDimensionPixelSize(R.dimen.fenshidata_fontheight);
    }

    /**
     * Frees the previous marker bitmap and decodes a fresh one, which happens on every focused
     * draw.
     */
    private Bitmap loadMarkerBitmap() {
        if (mBitmap != null)
        {
            mBitmap.recycle();
        }
        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.redpoint);
        return mBitmap;
    }

    public boolean isFocusActive() {
        return focusIndex != 0;
    }


    /**
     * Maps a touch x to a slot count from the plot's left edge, capped at dataCount; x outside the
     * plot gives 0, which clears the cursor when assigned. With plotWidth 480 and 240 slots, x 121
     * px into the plot gives 60, so focusIndex 60 selects data point 59.
     */
    protected int xToIndex(float x) {
        int ret = 0;
        if (x >= plotLeft && x <= plotLeft + plotWidth) {
            ret = (int) ((x - plotLeft) * tradingMinutes / plotWidth);
        }

        if (ret > dataCount) {
            ret = dataCount;
        }

        return ret;
    }

    /**
     * Half-width in pixels of the band around the cursor line that counts as a tap on the marker.
     */
    private final float touchSlop = 50.0f;

    /**
     * Touch gestures change the cursor. A drag or a press only moves a cursor that already exists,
     * and a tap inside the plot either creates the cursor, moves it, or clears it when it lands on
     * the marker.
     */
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        private boolean pressed;

        // Returning true is needed so the detector keeps delivering scroll and tap events for this
        // gesture.
        @Override
        public boolean onDown(MotionEvent e) {
            this.pressed = false;
            return true;
        }

        // A drag moves the cursor only while one is shown, so an ordinary drag without a cursor
        // does nothing here.
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            if (stock != null) {
                float x = e2.getX();
                stock.getCodeInfo();
                if (isFocusActive()) {
                    focusIndex = xToIndex(x);
                    refresh();
                }
            }
            return true;
        }

        // A press that has not yet moved or lifted moves an existing cursor to the touch point.
        @Override
        public void onShowPress(MotionEvent e) {
            pressed = true;

            float x = e.getX();

            if (isFocusActive()) {
                focusIndex = xToIndex(x);
                refresh();
            }
        }

        // A tap inside the plot creates the cursor if there is none; if there is one, a tap on the
        // marker clears it and resets the offsets, and any other tap moves it. Only the
        // existing-cursor cases return true, so a tap that creates the cursor is reported as not
        // handled.
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            boolean handled = false;
            float x = e.getX();
            float y = e.getY();
            if (isInPlot(x, y)) {
                if (!isFocusActive()) {
                    focusIndex = xToIndex(x);
                    refresh();
                } else if (isFocusActive()) {
                    if (isTouchOnMarker(x, y)) {
                        focusIndex = 0;
                        stockOffsetTop = 0;
                        stockOffsetBottom = 0;
                        overlapOffsetTop = 0;
                        overlapOffsetBottom = 0;
                        refresh();
                    } else {
                        focusIndex = xToIndex(x);
                        refresh();
                    }
                    handled = true;
                }
            }
            return handled;
        }

        // A fling is consumed while a cursor is shown.
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return isFocusActive();
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }
    };

    /**
     * Every touch goes to the gesture detector, and its result decides whether the event is
     * consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Tests against the price chart frame stored by the last drawPriceChart; a tap in the volume
     * band is outside it.
     */
    private boolean isInPlot(float x, float y) {
        return x >= plotLeft && x <= plotLeft + plotWidth
                && y >= plotTop && y <= plotTop + plotHeight;
    }

    /**
     * Only purely horizontal trackball motion (y exactly 0) moves the cursor one slot; any other
     * motion goes to the default handling.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        boolean shouldRefresh = false;
        if (0 == y) {//左右滚动
            if (x > 0) {
                moveFocusRight();
            } else if (x < 0) {
                moveFocusLeft();
            }
            shouldRefresh = true;
        }
        if (shouldRefresh) {
            invalidate();
            return true;
        } else {
            return super.onTrackballEvent(event);
        }
    }

    /**
     * Steps back one point and wraps from the first point to the last: with dataCount 100, focus 1
     * becomes 100, and no cursor (0) becomes 99.
     */
    private void moveFocusLeft() {
        if (dataCount == 0) {
            return;
        }

        focusIndex--;
        if (focusIndex <= 0) {
            focusIndex += dataCount;
        }
    }

    /**
     * Steps forward one point and wraps from the last point back to 1; with no cursor (0) it
     * starts at 1.
     */
    private void moveFocusRight() {
        if (dataCount == 0) {
            return;
        }

        if (focusIndex == dataCount) {
            focusIndex = 1;
        } else {
            focusIndex++;
        }
    }

    /**
     * D-pad left and right move the cursor and are always reported as handled; other keys go to
     * the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            moveFocusLeft();
            invalidate();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            moveFocusRight();
            invalidate();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Schedules a redraw through postInvalidate, so it may be called off the UI thread, as the
     * posted runnables and gesture handlers do.
     */
    public void refresh() {
        postInvalidate();
    }

    /**
     * While a cursor is shown the parent is told not to intercept touches, so horizontal drags
     * move the cursor instead of scrolling the parent; without a cursor the parent may intercept
     * again.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isFocusActive())
            this.getParent().requestDisallowInterceptTouchEvent(true);
        else
            this.getParent().requestDisallowInterceptTouchEvent(false);
        return super.dispatchTouchEvent(ev);
    }




}
