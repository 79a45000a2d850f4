/*
 * Keeps a list of one stock's trade ticks and draws it as cells of time, price and volume. Live
 * packets and snapshot packets both feed the list. ReceiveAuto passes each matching pushed packet
 * to setAutoData, which appends at most one row, and setTickData rebuilds the whole list from a
 * snapshot. Both do their work in a Runnable given to post, and then trim or page the list to the
 * rows that fit the view. setType must run before measuring or drawing, because column starts at 0
 * and onDraw and getViewHeight divide by it. In type 2 the ticks are grouped under time title
 * rows, and vertical drags ask an OnPageMovedListener for other pages, using record counts stacked
 * in offsetList.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.tick;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.model.time.OpenCloseTime;
import com.wellebex.sdk.common.time.TimeRange;
import com.wellebex.sdk.net.protocol.packet.quote.AutoDataPacket;
import com.wellebex.sdk.net.protocol.packet.quote.NumberFormats;
import com.wellebex.sdk.comm.packet.protocol.quote.QuoteLimitTickPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkCasAutoPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkVcmAutoPacket;
import com.wellebex.sdk.quote.net.packet.stock.LotSize;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.push.AutoPushListener;
import com.wellebex.winner.pazq.push.AutoPushRegistry;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The push registry gets the watched code from getCodeInfos and delivers packets to ReceiveAuto,
 * while the HkCas and HkVcm callbacks do nothing here.
 */
public class ChengjiaomingxiView extends View implements AutoPushListener {

    protected Context mContext = null;
    protected StockInfo stockObj = null;

    /**
     * setCounts is only a starting value: each adjust method recomputes this as (rows that fit the
     * content height) times column, so a set value lasts until the next data arrives.
     */
    protected int mCounts = 50; //显示数量
    protected float mTextSize = 14;
    protected int mFontHeight = 0;
    protected float mNumWidth = 0;
    protected int mItemHeight = 0;

    /**
     * Buy and sell reference prices from the last tick that had a nonzero volume. The next tick's
     * volume colour compares its price with them, and both stay 0 until the first such tick.
     */
    protected float preBuyPrice = 0;
    protected float preSellPrice = 0;
    /**
     * Filled by saveOpenCloseTime and walked by GetBaseTime to turn a tick time index into a
     * minute of the day.
     */
    protected List<TimeRange> OpenCloseTimeList = null;
    protected float mPrevClosePrice;


    /**
     * Rows in drawing order. In type 2 it also holds title rows, each copied from the first tick
     * of a new time.
     */
    protected List<TickDetailItem> mingXiList = null;

    /**
     * column is the number of side-by-side cell columns, and itemNum is the number of field slots
     * per cell that mNumWidth divides the cell width into.
     */
    protected int column;
    protected int itemNum;
    /**
     * Raw volumes are divided by this with integer division before display. 0 means not yet known,
     * and the first live packet or LotSize then fills it.
     */
    protected int hand = 0;//每手
    protected GestureDetector gestureDetector;
    /**
     * Stack of tick counts, one pushed per page by adjustMinxiList4SearchData. The top entry goes
     * to loadNextPage and the entry below it goes to loadPreviousPage.
     */
    protected List<Short> offsetList = new ArrayList<Short>();
    protected boolean hasNextPage;
    /**
     * Set true when a page has been laid out and false once a page request is sent, so a drag
     * triggers at most one request until new data arrives.
     */
    protected boolean canMove;
    protected OnPageMovedListener onPageMovedListener;
    protected Bitmap lineHBitmap;
    protected Bitmap lineHScaleBitmap;

    protected final int LIST_PADDING = 16;

    protected final static int ITEM_PADDING = 5;
    // 上下间隙
    protected final int PADDING_V = 5;
    protected Bitmap lineVOriginalBitmap;
    protected Bitmap lineVScaleBitmap;
    /**
     * First list index that onDraw paints. Search data resets it to 0.
     */
    protected int startIndex;
    // 1：每行显示时间、价格、量；2：按时间分组并可翻页；3：单列，按1显示
    protected byte type;
    /**
     * Total volume of the last live packet applied. A packet carrying the same total adds no row.
     */
    protected long lastTotalAmount;//用于判断是否有该条数据

    public ChengjiaomingxiView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ChengjiaomingxiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Sets up the drag detector, which onTouchEvent only uses in type 2, and derives the row
     * height as font height plus twice PADDING_V, so a 20 px font gives 30 px rows.
     */
    protected void init() {
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(false);
        gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
            private float lastY;

            @Override
            public boolean onDown(MotionEvent e) {
                lastY = e.getY();

                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {

                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Distance is measured from the last point that fired, not from the drag start.
                // From lastY 100, a finger at 160 moves 60 > 50, so an earlier page is requested
                // and lastY becomes 160; a move of -50 or more upward asks for the next page.
                float endY = e2.getY();
                if (endY - lastY > 50) {
                    lastY = endY;
                    // A single stacked offset means the first page is showing, so there is nothing
                    // earlier to load.
                    if (offsetList.size() == 1) {
                        return false;
                    }
                    if (canMove) {
                        showUpData();
                        canMove = false;
                    }
                } else if (endY - lastY < -50) {
                    lastY = endY;
                    if (canMove && hasNextPage) {
                        showDownData();
                        canMove = false;
                    }
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                   float velocityY) {
                return false;
            }
        });
        mingXiList = new ArrayList<TickDetailItem>();
        mTextSize = StringUtils.getDimension(R.dimen.font_smaller);
        mFontHeight = mContext.getResources().getDimensionPixelSize(R.dimen.mingxi_text_size);
        mItemHeight = mFontHeight + PADDING_V * 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only type 2 pages by dragging. The super call still runs so click and focus handling are
        // kept.
        if (type == 2) {
            gestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Asks for the page after the current one, passing the top offsetList entry. Without a
     * listener or any stacked offset nothing happens.
     */
    protected void showDownData() {
        if (this.onPageMovedListener != null) {
            if (offsetList.size() > 0) {
                this.onPageMovedListener.loadNextPage(offsetList.get(offsetList.size() - 1));
            }
        }
    }

    public interface OnPageMovedListener {
        void loadPreviousPage(short offset);

        void loadNextPage(short offset);
    }

    public void setOnPageMovedListener(OnPageMovedListener onPageMovedListener) {
        this.onPageMovedListener = onPageMovedListener;
    }

    /**
     * Requests the page below the top of the stack and pops two entries. If the page that arrives
     * comes through setTickData with isSearchData true, its count is pushed again. Example:
     * [a,b,c] asks with b and leaves [a].
     */
    protected void showUpData() {
        if (this.onPageMovedListener != null) {
            if (offsetList.size() > 1) {
                this.onPageMovedListener.loadPreviousPage(offsetList.get(offsetList.size() - 2));
                offsetList.remove(offsetList.size() - 1);
                offsetList.remove(offsetList.size() - 1);
            }
        }
    }

    public void setCounts(int counts) {
        mCounts = counts;
    }

    public int getCounts() {
        return mCounts;
    }

    public int getItemHeight() {
        return mItemHeight;
    }

    /**
     * Rows per column times row height, with integer division. mCounts 20 and column 3 give 6
     * rows.
     */
    public int getViewHeight() {
        return mItemHeight * (mCounts / column);
    }

    public void setTextSize(int sp) {
        mTextSize = (float) sp;
    }

    /**
     * Work is posted to the UI thread. It reads stockObj without a null check, and ReceiveAuto
     * only calls it after checking stockObj.
     */
    public void setAutoData(final AutoDataPacket data) {
        post(new Runnable() {

            @Override
            public void run() {
                if (data.matchesCode(stockObj.getCodeInfo())) {
                    stockObj.setNewPrice(data.getNewPrice());
                    stockObj.setPriceText(null);
                    // Only views not in type 2 append live rows, and only when the total volume
                    // changed since the last applied packet.
                    if (data != null && type != 2 && lastTotalAmount != data.getTotalVolume()) {
                        if (hand == 0) {
                            hand = data.getHand();
                        }
                        // A volume below one lot gives 0 here, so no row is added, but the
                        // reference prices below are still updated when the volume is positive.
                        if (data.getCurrentVolume() / hand > 0) {
                            int iTime = GetBaseTime(data.getLastTime());
                            String amount = String.valueOf(data.getCurrentVolume() / hand);
                            int colorAmount;
                            // Volume colour choice: with no sell reference the first colour value
                            // is used, and with a sell but no buy reference the second one.
                            // Otherwise a price at or above the sell reference gets the second, at
                            // or below the buy reference gets the first, and anything between
                            // falls back to compareToCurrStroke.
                            if (preSellPrice == 0) {
                                colorAmount = -16729520;
                            } else {
                                if (preBuyPrice == 0) {
                                    colorAmount = -1957058;
                                } else {
                                    if (data.getNewPrice() >= preSellPrice) {
                                        colorAmount = -1957058;
                                    } else if (data.getNewPrice() <= preBuyPrice) {
                                        colorAmount = -16729520;
                                    } else {
                                        colorAmount = compareToCurrStroke(data.getNewPrice(), data.getSellPrice());
                                    }
                                }
                            }
                            // The price colour compares against the previous close, which
                            // setTickData loads.
                            int colorPrice = ColorUtil.getUpDownColor(data.getNewPrice(), mPrevClosePrice);
                            mingXiList.add(new TickDetailItem(iTime, data.getNewPriceStr(), amount, colorAmount, colorPrice));
                        }
                        if (data.getCurrentVolume() > 0) {
                            preBuyPrice = data.getNewPrice();
                            preSellPrice = data.getSellPrice1();
                        }
                        lastTotalAmount = data.getTotalVolume();
                        // Keeps only the newest rows that fit, then redraws.
                        adjustMinxiList4RecentData();
                        invalidate();
                    }
                }
            }
        });
    }

    /**
     * Replaces the list from a snapshot packet. isSearchData picks paging (true) or keeping the
     * newest rows (false).
     */
    public void setTickData(final QuoteLimitTickPacket data, final CodeInfo codeInfo,
                            final boolean isSearchData) {
        post(new Runnable() {

            @Override
            public void run() {
                Log.d("ChengjiaomingxiView", "setTickData invoke");
                if (data == null || codeInfo == null) {
                    Log.d("ChengjiaomingxiView", "setTickData invoke null");
                    return;
                }
                if (data.matchesCode(codeInfo)) {
                    // Removing the list from itself empties it.
                    mingXiList.removeAll(mingXiList);
                    // saveOpenCloseTime sets stockObj to the same object and rebuilds the session
                    // ranges that GetBaseTime needs before any tick is converted.
                    mPrevClosePrice = stockObj.getPrevClosePrice();
                    saveOpenCloseTime(stockObj);
                    boolean setAmountColor = true;
                    Log.d("ChengjiaomingxiView", "dataSize=" + data.getDataSize());
                    // With fewer records than mCounts, the first tick is coloured by
                    // compareToCurrStroke and setPreviousIndex is called on the packet. With a
                    // full snapshot, the first tick uses the reference prices left over from
                    // earlier data.
                    if (data.getDataSize() < mCounts) {
                        if (false == isSearchData && data.getDataSize() >= mCounts) {
                            setAmountColor = false;
                        } else {
                            setAmountColor = true;
                            data.setPreviousIndex();
                        }
                    } else {
                        setAmountColor = false;
                    }
                    if (hand == 0) {
                        hand = LotSize.getLotSize(codeInfo);
                    }
                    while (data.hasNext()) {
                        data.next();
                        // Records under one lot or with no positive price get no row. With hand
                        // 100, volume 250 shows as 2 and volume 80 is skipped.
                        if (data.getVolume() / hand > 0 && data.getPrice() > 0) {
                            int iTime = GetBaseTime(data.getTime());
                            String amount = StringUtils.formatNumber(
                                    String.valueOf((int) (data.getVolume() / hand)), 0);
                            int colorAmount;
                            if (setAmountColor) {
                                colorAmount = compareToCurrStroke(data.getPrice(), data.getSellPrice());
                            } else {
                                if (preSellPrice == 0) {
                                    colorAmount = -16729520;
                                } else {
                                    if (preBuyPrice == 0) {
                                        colorAmount = -1957058;
                                    } else {
                                        if (data.getPrice() >= preSellPrice) {
                                            colorAmount = -1957058;
                                        } else if (data.getPrice() <= preBuyPrice) {
                                            colorAmount = -16729520;
                                        } else {
                                            colorAmount = compareToCurrStroke(data.getPrice(), data.getSellPrice());
                                        }
                                    }
                                }
                            }
                            int colorPrice = ColorUtil.getUpDownColor(data.getPrice(), mPrevClosePrice);
                            String priceStr = NumberFormats.getPriceFormat(codeInfo).format(data.getPrice());
                            mingXiList.add(new TickDetailItem(iTime, priceStr, amount, colorAmount, colorPrice));
                        }
                        // Reference prices advance on every tick with volume, including ticks that
                        // got no row.
                        if (data.getVolume() > 0) {
                            preBuyPrice = data.getBuyPrice();
                            preSellPrice = data.getSellPrice();
                        }
                        // Only the first record can take the compareToCurrStroke path chosen
                        // above.
                        setAmountColor = false;
                    }
                    if (isSearchData) {
                        adjustMinxiList4SearchData(mingXiList.size());
                    } else {
                        adjustMinxiList4RecentData();
                    }
                    Log.d("ChengjiaomingxiView", "mingXiList=" + mingXiList.size());
                }
            }
        });
    }

    /**
     * Recomputes mCounts, inserts time titles in type 2, and pushes the count of ticks on the
     * first page. Example: ticks A1,A2,B1 become [TA,A1,A2,TB,B1] with timeSize 2; with mCounts 4
     * the size 5 > 4 pushes 4-2=2 and sets hasNextPage.
     */
    protected void adjustMinxiList4SearchData(int dataSize) {
        startIndex = 0;
        // Before layout the height is 0, so mCounts becomes 0.
        int mViewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        mCounts = (mViewHeight / mItemHeight) * column;
        List<TickDetailItem> tempMingXiList = new ArrayList<TickDetailItem>();
        String previousTime = null;
        int i = 0;
        int j = 0;
        int timeSize = 0;
        if (type == 2) {
            while (i < mingXiList.size()) {
                TickDetailItem mingxiItem = mingXiList.get(i);
                if (!mingXiList.get(i).getTime().equals(previousTime)) {
                    TickDetailItem mingxiItem2 = new TickDetailItem(mingxiItem);
                    mingxiItem2.setTimeTitle(true);
                    // Only titles whose index falls inside the first mCounts cells are subtracted
                    // from the pushed tick count.
                    if (j < mCounts) {
                        timeSize++;
                    }
                    tempMingXiList.add(j, mingxiItem2);
                    j++;
                    tempMingXiList.add(j, mingxiItem);

                } else {
                    tempMingXiList.add(j, mingxiItem);
                }
                previousTime = mingxiItem.getTime();
                i++;
                j++;
            }
            mingXiList = tempMingXiList;
        }
        if (mingXiList.size() > mCounts) {
            offsetList.add((short) (mCounts - timeSize));
            hasNextPage = true;
        } else {
            offsetList.add((short) (mingXiList.size() - timeSize));
            hasNextPage = false;
        }
        // Allows the next drag to request a page.
        canMove = true;
    }

    /**
     * Drops the oldest rows from the front so the newest mCounts remain. With 25 rows and mCounts
     * 20, five are removed, and a negative difference removes nothing.
     */
    protected void adjustMinxiList4RecentData() {
        int mViewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        mCounts = (mViewHeight / mItemHeight) * column;
        int removeSize = mingXiList.size() - mCounts;
        for (int i = 0; i < removeSize; i++) {
            mingXiList.remove(0);
        }
    }

    /**
     * A price below the sell price gets the first colour value, and an equal or higher price gets
     * the second.
     */
    protected int compareToCurrStroke(float price, float sellprice) {
        int colorAmount;
        if (price < sellprice) {
            colorAmount = -16729520;
        } else {
            colorAmount = -1957058;
        }
        return colorAmount;
    }

    /**
     * Also stores the stock as stockObj. A null stock or code leaves the previous ranges in place,
     * and when NumberFormats has no times for the code type two fixed ranges are used.
     */
    public void saveOpenCloseTime(StockInfo mStock) {
        this.stockObj = mStock;
        if (null == stockObj) {
            return;
        }
        CodeInfo codeInfo = stockObj.getCodeInfo();
        if (null == codeInfo)
            return;
        List<OpenCloseTime> tempOpenCloseTime = NumberFormats
                .getInstance().getOpenCloseTimes(stockObj.getCodeType());
        if (tempOpenCloseTime == null || tempOpenCloseTime.size() == 0) {
            tempOpenCloseTime = new ArrayList<OpenCloseTime>();
            tempOpenCloseTime.add(new OpenCloseTime((short) (570), (short) (690)));
            tempOpenCloseTime.add(new OpenCloseTime((short) (780), (short) (900)));
        }
        OpenCloseTimeList = new ArrayList<TimeRange>();
        for (int i = 0; i < tempOpenCloseTime.size(); i++) {
            OpenCloseTime time = tempOpenCloseTime.get(i);
            OpenCloseTimeList.add(new TimeRange(time.getOpenTime(), time.getCloseTime()));
        }
    }

    /**
     * Turns a 1-based tick time index into a minute of the day by walking the session ranges. With
     * ranges (570,690) and (780,900), index 150 becomes 149, which overflows the first range,
     * leaves 29 after subtracting 120, and yields 780+29 = 809. An index past every range yields
     * 0.
     */
    public int GetBaseTime(int aTime) {
        int nRealTime = 0;
        aTime = aTime - 1;
        // Index 0 for code types 0x1000 or 0x3000 maps to the fixed minute 565 without walking the
        // ranges.
        if (-1 == aTime
                && (0x1000 == stockObj.getCodeInfo().getCodeType()
                || 0x3000 == stockObj.getCodeInfo().getCodeType())) {
            nRealTime = 565;
        } else {

            if (OpenCloseTimeList == null) {
                return nRealTime;
            }

            for (int k = 0; k < OpenCloseTimeList.size(); k++) {
                TimeRange time = OpenCloseTimeList.get(k);
                int nTimeOffset = time.getCloseTime() - time.getOpenTime();
                if (time.getOpenTime() + aTime <= time.getCloseTime()) {
                    nRealTime += time.getOpenTime() + aTime;
                    break;
                } else {
                    aTime -= nTimeOffset;
                }
            }
            // Wraps a negative result forward one day, and the modulo keeps the value in 0 to
            // 1439.
            if (nRealTime < 0) {
                nRealTime = nRealTime + (24 * 60);
            }
            nRealTime = nRealTime % (24 * 60);
        }
        return nRealTime;
    }

    /**
     * The registry is refreshed so that getCodeInfos reports the new stock's code.
     */
    public void setStock(StockInfo stock) {
        stockObj = stock;
        stockObj.getCodeInfo();

        AutoPushRegistry.refresh(this);
    }

    /**
     * Push packets are only subscribed while the window is visible.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            AutoPushRegistry.register(ChengjiaomingxiView.this);
        } else {
            AutoPushRegistry.unregister(ChengjiaomingxiView.this);
        }
    }

    /**
     * Draws grid lines, then fills the cells top to bottom in one column before moving right, and
     * stops at the first index past the list.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if ((mingXiList == null) || (mingXiList.size() == 0)) {
            return;
        }
        int x = 0;
        int y = 0;

        int widthView = getWidth();
        int heightView = getHeight();

        int mViewWidth = widthView - getPaddingLeft() - getPaddingRight();
        int mViewHeight = heightView - getPaddingTop() - getPaddingBottom();
        // 移动位置到控件最左和最顶位置
        x += getPaddingLeft();
        y += getPaddingTop();

        int mItemWidth = mViewWidth / column;

        // This overwrites mFontHeight from a dimension, while mItemHeight keeps the value computed
        // in init.
        initFontHeight();

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setTextSize(StringUtils.toTextSize(mTextSize));
        p.setColor(ColorUtil.lineColor);
        p.setStyle(Paint.Style.FILL);
        p.setStrokeWidth(0);
        p.setAntiAlias(false);
        //画横线
        lineHBitmap = getLineHorizontalBitmap();
        // Draws separators between rows only, starting at k 1 so there is no line along the top.
        for (int k = 1; k < mCounts / column; k++) {
            canvas.drawBitmap(lineHBitmap, x, mItemHeight * k + y, p);
        }
        p.setPathEffect(null);
        //画竖线
        lineVScaleBitmap = getLineVerticalBitmap();
        for (int k = 1; k < column; k++) {
            canvas.drawBitmap(lineVScaleBitmap, k * mItemWidth + x, y, p);
        }

        p.setAntiAlias(true);
        int xStart = x;
        int yStart = y;
        int yStep = 0;
        // Places the text baseline half of the spare row height above the row bottom.
        int offset = (int) ((mItemHeight - mFontHeight) / 2);
        int columnCount = mCounts / column;
        int nextRowCount = columnCount;
        // Splits the cell width less 10 px into itemNum slots with integer division, so a 300 px
        // cell with 3 slots gives 96.
        mNumWidth = (mItemWidth - 10) / itemNum;

        for (int k = 0; k < mCounts; k++) {
            // After columnCount rows, drawing moves to the top of the next column.
            if (k >= nextRowCount) {
                yStep = 0;
                xStart += mItemWidth;
                nextRowCount += columnCount;
            }
            p.setTextAlign(Align.LEFT);
            if (startIndex + k >= mingXiList.size()) {
                return;
            }
            TickDetailItem item = mingXiList.get(startIndex + k);
            int xStep;
            // Type 1 draws the time left-aligned in a slot that widens to the text width plus 3
            // when needed, then the price left-aligned, then the volume right-aligned two slot
            // widths past the price.
            if (type == 1) {
                xStep = 0;
                p.setColor(Color.WHITE);
                p.setTextAlign(Align.LEFT);
                String temp = item.getTime();
                float pos = p.measureText(temp);
                int w = 0;
                if (pos > mNumWidth) {
                    w = (int) (pos + 3);
                }
                else {
                	w=(int) mNumWidth;
                }
                canvas.drawText(item.getTime(), xStart + xStep, yStart + yStep + mItemHeight - offset, p);
                xStep = xStep + w;

                p.setColor(item.getPriceColor());
                p.setTextAlign(Align.LEFT);
                temp = item.getPrice();
                pos = p.measureText(temp);
                if (pos > mNumWidth) {
                    pos = pos + 3;
                }
                else {
                	pos = mNumWidth;
                }
                canvas.drawText(item.getPrice(), xStart + xStep, yStart + yStep + mItemHeight - offset, p);
                xStep = xStep + (int) mNumWidth * 2;


                temp = item.getVolume();
                // If the price overflowed its slot, the volume is cut to whole characters and ends
                // with "..." to fit the space left. With a slot of 96 and a price padded to 113,
                // the volume has 79 px.
                if (pos > mNumWidth) {
                    float preOffset = pos - mNumWidth;
                    pos = p.measureText(temp);
                    if (pos > mNumWidth - preOffset) {
                        int count = temp.length();
                        float perWidth = pos / count;
                        count = Math.max(0, (int) ((mNumWidth - preOffset - p.measureText("...")) / perWidth));
                        temp = temp.substring(0, count) + "...";
                    }
                }
                p.setColor(item.getVolumeColor());
                p.setTextAlign(Align.RIGHT);
                canvas.drawText(temp, xStart + xStep, yStart + yStep + mItemHeight - offset, p);

                yStep += mItemHeight;
            } else if (type == 2) {
                // Title rows fill the whole cell with a background and centre the time in white.
                // Tick rows show only the price and the volume.
                if (item.isTimeTitle()) {
                    p.setColor(getResources().getColor(R.color.indexbar_marqueen_bg));
                    p.setTextAlign(Align.LEFT);
                    canvas.drawRect(xStart, yStart + yStep, xStart + mItemWidth, yStart + yStep + mItemHeight, p);
                    p.setColor(Color.WHITE);
                    p.setTextAlign(Align.CENTER);
                    canvas.drawText(item.getTime(), mItemWidth / 2 + xStart, yStart + yStep + mItemHeight - offset, p);
                    yStep += mItemHeight;
                } else {
                    xStep = 0;
                    p.setColor(item.getPriceColor());
                    p.setTextAlign(Align.LEFT);
                    canvas.drawText(item.getPrice(), xStart + xStep, yStart + yStep + mItemHeight - offset, p);
                    xStep = xStep + (int) mNumWidth * 2;
                    p.setColor(item.getVolumeColor());
                    p.setTextAlign(Align.RIGHT);
                    canvas.drawText(item.getVolume(), xStart + xStep, yStart + yStep + mItemHeight - offset, p);
                    yStep += mItemHeight;
                }
            }

        }

    }

    /**
     * Decodes the line drawable on every call and stretches it to the content width, keeping its
     * height.
     */
    protected Bitmap getLineHorizontalBitmap() {
        if (lineHBitmap != null) {
            lineHBitmap.recycle();
        }
        lineHBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hangqing_line);
        lineHScaleBitmap = Bitmap.createScaledBitmap(
                lineHBitmap, getWidth() - getPaddingLeft() - getPaddingRight(),
                lineHBitmap.getHeight(), true);
        return lineHScaleBitmap;
    }

    /**
     * Frees the previous copies, then stretches the line drawable to getViewHeight, so column must
     * already be set.
     */
    protected Bitmap getLineVerticalBitmap() {
        if (lineVScaleBitmap != null) {
            lineVScaleBitmap.recycle();
        }
        if (lineVOriginalBitmap != null) {
            lineVOriginalBitmap.recycle();
        }
        lineVOriginalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hangqing_line1);
        lineVScaleBitmap = Bitmap.createScaledBitmap(lineVOriginalBitmap, lineVOriginalBitmap.getWidth(), getViewHeight(), true);
        return lineVScaleBitmap;
    }

    protected void initFontHeight() {
        mNumWidth = mContext.getResources().getDimensionPixelSize(R.dimen.fenshidata_numwidth);
        mFontHeight = mContext.getResources().getDimensionPixelSize(R.dimen.text_size_22);
    }

    /**
     * Type 3 is stored as type 1 with a single column. Other values leave column and itemNum
     * unchanged.
     */
    public void setType(byte type) {
        this.type = type;
        if (type == 1) {
            column = 2;
            itemNum = 3;
        } else if (type == 2) {
            column = 3;
            itemNum = 2;
        } else if (type == 3) {
            this.type = 1;
            column = 1;
            itemNum = 3;
        }
    }

    public void clearData() {
        if (mingXiList != null) {
            mingXiList.clear();
            invalidate();
        }
    }

    /**
     * Unlike clearData, this also empties the page offsets, so dragging has no page left to
     * request.
     */
    public void clearAllData() {
        if (mingXiList != null) {
            mingXiList.clear();
            offsetList.clear();
            invalidate();
        }
    }

    @Override
    public void ReceiveAuto(AutoDataPacket rtdAutoPacket) {
        if (stockObj != null && rtdAutoPacket.matchesCode(stockObj.getCodeInfo())) {
            setAutoData(rtdAutoPacket);
        }
    }

    @Override
    public void ReceiveHkCasAuto(HkCasAutoPacket rtdAutoPacket) {

    }

    @Override
    public void ReceiveHkVcmAuto(HkVcmAutoPacket rtdAutoPacket) {

    }

    /**
     * Returns null without a stock, or otherwise a one-element list with its code.
     */
    @Override
    public List<CodeInfo> getCodeInfos() {
        List<CodeInfo> list = null;
        if (stockObj != null) {
            list = new ArrayList<CodeInfo>();
            list.add(stockObj.getCodeInfo());
        }
        return list;
    }

    /**
     * A value of 0 lets the next live packet or snapshot fill in the lot size again.
     */
    public void setHand(int mHand) {
        hand = mHand;
    }
}
