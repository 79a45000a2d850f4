/*
 * Shows a five-level order book: five bid and five ask prices and volumes, plus optional upper and
 * lower limit-price rows, in a table inflated into this FrameLayout. Each constructor inflates the
 * layout and runs initViews, which caches every cell, fills them with "--" and tags each price
 * cell with its side. Quote packets arrive through setRealTimeData, which posts all widget updates
 * to a Handler so the views are only touched on that Handler's thread. Tapping a row reads the
 * price cell's text and tag and hands them to the registered PriceSelectedListener, which is how a
 * trade screen picks up a price from the book.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.base.items;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.sdk.comm.packet.market.quote.QuoteTrendPacket;
import com.wellebex.net.protocol.packet.model.quote.QuoteUtil;
import com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket;
import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.quote.colligate.ColligateDataView;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.util.StringUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 五档盘口显示view, 组合的用法 订阅what 先addNeedRequestField, 调用setFiledData setStock等
 */

public class FivePriceInfoView extends FrameLayout implements ColligateDataView
{
    /**
     * Side codes stored as the tag of each price cell and passed to
     * PriceSelectedListener.onSelected; the limit-price cells are tagged "0" instead, so a tap on
     * those rows reports side 0.
     */
    public static final int SELL = 1;
    public static final int BUY = 2;

    protected Context mContext;

    /**
     * Starts true, but no constructor applies it; the colours from the layout stay until setDarkBg
     * is called.
     */
    protected boolean mDarkBg = true;

    protected TextView mBuy1LabelTv;
    protected TextView mBuy2LabelTv;
    protected TextView mBuy3LabelTv;
    protected TextView mBuy4LabelTv;
    protected TextView mBuy5LabelTv;
    protected TextView mSell1LabelTv;
    protected TextView mSell2LabelTv;
    protected TextView mSell3LabelTv;
    protected TextView mSell4LabelTv;
    protected TextView mSell5LabelTv;

    protected TextView mBuy1priceTV;
    protected TextView mBuy2priceTV;
    protected TextView mBuy3priceTV;
    protected TextView mBuy4priceTV;
    protected TextView mBuy5priceTV;
    protected TextView mSell1priceTV;
    protected TextView mSell2priceTV;
    protected TextView mSell3priceTV;
    protected TextView mSell4priceTV;
    protected TextView mSell5priceTV;
    protected TextView mBuy1AmountTV;
    protected TextView mBuy2AmountTV;
    protected TextView mBuy3AmountTV;
    protected TextView mBuy4AmountTV;
    protected TextView mBuy5AmountTV;
    protected TextView mSell1AmountTV;
    protected TextView mSell2AmountTV;
    protected TextView mSell3AmountTV;
    protected TextView mSell4AmountTV;
    protected TextView mSell5AmountTV;

    /**
     * Null until setPriceSelectedListener is called; clicks are ignored while it is null.
     */
    protected PriceSelectedListener mOnPriceSelectedListener;

    protected TableRow mUpperRow;
    protected TableRow mLowwerRow;
    protected TextView mUpperPriceTV;
    protected TextView mLowwerPriceTV;

    // 处理最新价已经涨停跌停的情况， 设置涨停文字
    protected View mLimitSplitView;
    protected TextView mUpperPriceWenzi;
    protected TextView mLowwerPriceWenzi;

    /**
     * Shared by all ten order-book rows and both limit rows, so it finds the price by position
     * rather than by id.
     */
    protected OnClickListener mBuySellListener = new OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            // The price cell must be the second child of the row (index 1) and the row must have
            // at least three children; rows that don't match are ignored silently.
            if ((v instanceof TableRow) && ((TableRow) v).getChildCount() >= 3
                    && ((TableRow) v).getChildAt(1) instanceof TextView)
            {
                TextView priceTV = ((TextView) ((TableRow) v).getChildAt(1));
                if (mOnPriceSelectedListener != null
                        && !StringUtils.isEmpty(priceTV.getText()))
                {
                    // The tag set in initViews is turned back into an int here, e.g. a tap on the
                    // sell-3 row with "10.52" shown calls onSelected("10.52", 1), and a tap on the
                    // upper-limit row passes 0.
                    mOnPriceSelectedListener.onSelected(priceTV.getText()
                            .toString(), Integer.parseInt(priceTV.getTag()
                            .toString()));
                }
            }
        }
    };

    public boolean isDarkBg()
    {
        return mDarkBg;
    }

    /**
     * Needs initViews to have run, since it dereferences the cached cells without null checks; the
     * constructors guarantee that.
     */
    public void setDarkBg(boolean darkBg)
    {
        this.mDarkBg = darkBg;
        // Only the light branch recolours the ten labels; the dark branch changes the amount
        // colour alone, so labels keep whatever colour they last had.
        if (mDarkBg)
        {
            setAmountTextColor(ColorUtil.getColor(
                    R.color.deep_background_yellow));
        }
        else
        {

            mBuy1LabelTv.setTextColor(getResources().getColor(R.color.c_111111));
            mBuy2LabelTv.setTextColor(getResources().getColor(R.color.c_111111));
            mBuy3LabelTv.setTextColor(getResources().getColor(R.color.c_111111));
            mBuy4LabelTv.setTextColor(getResources().getColor(R.color.c_111111));
            mBuy5LabelTv.setTextColor(getResources().getColor(R.color.c_111111));
            mSell1LabelTv.setTextColor(getResources().getColor(R.color.c_111111));
            mSell2LabelTv.setTextColor(getResources().getColor(R.color.c_111111));
            mSell3LabelTv.setTextColor(getResources().getColor(R.color.c_111111));
            mSell4LabelTv.setTextColor(getResources().getColor(R.color.c_111111));
            mSell5LabelTv.setTextColor(getResources().getColor(R.color.c_111111));
            setAmountTextColor(ColorUtil.getColor(
                    R.color.c_111111));
        }

    }

    /**
     * Each constructor stores the context, used later for colour lookups, and builds the whole
     * view tree at once, so all cells exist as soon as construction returns.
     */
    public FivePriceInfoView(Context context)
    {
        super(context);
        this.mContext = context;
        setContentView();
    }

    public FivePriceInfoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.mContext = context;
        setContentView();
    }

    public FivePriceInfoView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.mContext = context;
        setContentView();
    }

    /**
     * A subclass overriding this must still inflate a layout that has every id initViews looks up,
     * because initViews and the setters use the found views without null checks.
     */
    protected void setContentView()
    {

        inflate(getContext(), R.layout.trade_five_sellbuy_table, this);
        initViews();
    }

    public void setPriceSelectedListener(PriceSelectedListener onPriceSelected)
    {
        this.mOnPriceSelectedListener = onPriceSelected;
    }

    /**
     * Returns the text shown in the ask-1 cell, or null when the cell is missing or
     * StringUtils.isEmpty reports its text as empty; the value is display text, not a parsed
     * number.
     */
    public String getSell1Price()
    {
        if (mSell1priceTV != null && !StringUtils.isEmpty(mSell1priceTV.getText()))
        {
            return mSell1priceTV.getText().toString();
        }
        return null;
    }

    /**
     * Same rule as getSell1Price, applied to the bid-1 cell.
     */
    public String getBuy1Price()
    {
        if (mBuy1priceTV != null && !StringUtils.isEmpty(mBuy1priceTV.getText()))
        {
            return mBuy1priceTV.getText().toString();
        }
        return null;
    }

    /**
     * Callback for a tapped row: price is the cell's displayed text and buyOrSell is SELL, BUY or
     * 0 for the limit rows.
     */
    public interface PriceSelectedListener
    {
        void onSelected(String price, int buyOrSell);
    }

    /**
     * Colours only the ten volume cells; price colours are set per update by setRealTimeData.
     */
    public void setAmountTextColor(int color)
    {
        mBuy1AmountTV.setTextColor(color);
        mBuy2AmountTV.setTextColor(color);
        mBuy3AmountTV.setTextColor(color);
        mBuy4AmountTV.setTextColor(color);
        mBuy5AmountTV.setTextColor(color);
        mSell1AmountTV.setTextColor(color);
        mSell2AmountTV.setTextColor(color);
        mSell3AmountTV.setTextColor(color);
        mSell4AmountTV.setTextColor(color);
        mSell5AmountTV.setTextColor(color);
    }

    /**
     * Rows are wired before the cells are looked up; the listener only reads cells at click time,
     * so the order does not matter for correctness.
     */
    protected void initViews()
    {
        findViewById(R.id.sell5_tr).setOnClickListener(mBuySellListener);
        findViewById(R.id.sell4_tr).setOnClickListener(mBuySellListener);
        findViewById(R.id.sell3_tr).setOnClickListener(mBuySellListener);
        findViewById(R.id.sell2_tr).setOnClickListener(mBuySellListener);
        findViewById(R.id.sell1_tr).setOnClickListener(mBuySellListener);
        findViewById(R.id.buy1_tr).setOnClickListener(mBuySellListener);
        findViewById(R.id.buy2_tr).setOnClickListener(mBuySellListener);
        findViewById(R.id.buy3_tr).setOnClickListener(mBuySellListener);
        findViewById(R.id.buy4_tr).setOnClickListener(mBuySellListener);
        findViewById(R.id.buy5_tr).setOnClickListener(mBuySellListener);

        mBuy1LabelTv = (TextView) findViewById(R.id.buy1_label);
        mBuy2LabelTv = (TextView) findViewById(R.id.buy2_label);
        mBuy3LabelTv = (TextView) findViewById(R.id.buy3_label);
        mBuy4LabelTv = (TextView) findViewById(R.id.buy4_label);
        mBuy5LabelTv = (TextView) findViewById(R.id.buy5_label);
        mSell1LabelTv = (TextView) findViewById(R.id.sell1_label);
        mSell2LabelTv = (TextView) findViewById(R.id.sell2_label);
        mSell3LabelTv = (TextView) findViewById(R.id.sell3_label);
        mSell4LabelTv = (TextView) findViewById(R.id.sell4_label);
        mSell5LabelTv = (TextView) findViewById(R.id.sell5_label);

        mBuy1priceTV = (TextView) findViewById(R.id.buy1_price_tv);
        // The tag is what the click listener parses into the side code, so every price cell must
        // get one or the parse in onClick has nothing to read.
        mBuy1priceTV.setTag(BUY);
        mBuy2priceTV = (TextView) findViewById(R.id.buy2_price_tv);
        mBuy2priceTV.setTag(BUY);
        mBuy3priceTV = (TextView) findViewById(R.id.buy3_price_tv);
        mBuy3priceTV.setTag(BUY);
        mBuy4priceTV = (TextView) findViewById(R.id.buy4_price_tv);
        mBuy4priceTV.setTag(BUY);
        mBuy5priceTV = (TextView) findViewById(R.id.buy5_price_tv);
        mBuy5priceTV.setTag(BUY);

        mBuy1priceTV.setText("--");
        mBuy2priceTV.setText("--");
        mBuy3priceTV.setText("--");
        mBuy4priceTV.setText("--");
        mBuy5priceTV.setText("--");

        mSell1priceTV = (TextView) findViewById(R.id.sell1_price_tv);
        mSell1priceTV.setTag(SELL);
        mSell2priceTV = (TextView) findViewById(R.id.sell2_price_tv);
        mSell2priceTV.setTag(SELL);
        mSell3priceTV = (TextView) findViewById(R.id.sell3_price_tv);
        mSell3priceTV.setTag(SELL);
        mSell4priceTV = (TextView) findViewById(R.id.sell4_price_tv);
        mSell4priceTV.setTag(SELL);
        mSell5priceTV = (TextView) findViewById(R.id.sell5_price_tv);
        mSell5priceTV.setTag(SELL);

        mSell1priceTV.setText("--");
        mSell2priceTV.setText("--");
        mSell3priceTV.setText("--");
        mSell4priceTV.setText("--");
        mSell5priceTV.setText("--");

        mBuy1AmountTV = (TextView) findViewById(R.id.buy1_amount_tv);
        mBuy2AmountTV = (TextView) findViewById(R.id.buy2_amount_tv);
        mBuy3AmountTV = (TextView) findViewById(R.id.buy3_amount_tv);
        mBuy4AmountTV = (TextView) findViewById(R.id.buy4_amount_tv);
        mBuy5AmountTV = (TextView) findViewById(R.id.buy5_amount_tv);
        mBuy1AmountTV.setText("--");
        mBuy2AmountTV.setText("--");
        mBuy3AmountTV.setText("--");
        mBuy4AmountTV.setText("--");
        mBuy5AmountTV.setText("--");

        mSell1AmountTV = (TextView) findViewById(R.id.sell1_amount_tv);
        mSell2AmountTV = (TextView) findViewById(R.id.sell2_amount_tv);
        mSell3AmountTV = (TextView) findViewById(R.id.sell3_amount_tv);
        mSell4AmountTV = (TextView) findViewById(R.id.sell4_amount_tv);
        mSell5AmountTV = (TextView) findViewById(R.id.sell5_amount_tv);
        mSell1AmountTV.setText("--");
        mSell2AmountTV.setText("--");
        mSell3AmountTV.setText("--");
        mSell4AmountTV.setText("--");
        mSell5AmountTV.setText("--");

        mUpperRow = (TableRow) findViewById(R.id.upper_tr);
        mLowwerRow = (TableRow) findViewById(R.id.lowwer_tr);
        mUpperRow.setOnClickListener(mBuySellListener);
        mLowwerRow.setOnClickListener(mBuySellListener);
        mUpperPriceTV = (TextView) findViewById(R.id.upper_price_tv);
        mLowwerPriceTV = (TextView) findViewById(R.id.lowwer_price_tv);
        // String "0" rather than an int tag, which onClick turns into side 0 through toString and
        // parseInt.
        mUpperPriceTV.setTag("0");
        mLowwerPriceTV.setTag("0");

        mLimitSplitView = findViewById(R.id.limit_split);
        mUpperPriceWenzi = (TextView) findViewById(R.id.upper_price_wenzi_tv);
        mLowwerPriceWenzi = (TextView) findViewById(R.id.lowwer_price_wenzi_tv);
    }

    /**
     * Both views are null-checked, so this works with a layout that leaves out the limit-label
     * cells.
     */
    public void setUppLowWenzi(String uppStr, String lowStr)
    {
        if (mUpperPriceWenzi != null)
            mUpperPriceWenzi.setText(uppStr);

        if (mLowwerPriceWenzi != null)
            mLowwerPriceWenzi.setText(lowStr);
    }

    /**
     * 隐藏涨跌停价格行
     */
    public void hideUpperAndLowwer()
    {
        // GONE removes the rows from layout entirely instead of leaving blank space.
        if (mUpperRow != null)
            mUpperRow.setVisibility(View.GONE);
        if (mLowwerRow != null)
            mLowwerRow.setVisibility(View.GONE);
    }

    /**
     * Runs on the calling thread straight away, unlike setRealTimeData, so an update already
     * posted to the handler can still overwrite the "--" placeholders after this returns; colours
     * are left as they were.
     */
    public void clear()
    {
        String emptyPrice = "--";
        mBuy1priceTV.setText(emptyPrice);
        mBuy2priceTV.setText(emptyPrice);
        mBuy3priceTV.setText(emptyPrice);
        mBuy4priceTV.setText(emptyPrice);
        mBuy5priceTV.setText(emptyPrice);
        mSell1priceTV.setText(emptyPrice);
        mSell2priceTV.setText(emptyPrice);
        mSell3priceTV.setText(emptyPrice);
        mSell4priceTV.setText(emptyPrice);
        mSell5priceTV.setText(emptyPrice);

        mBuy1AmountTV.setText(emptyPrice);
        mBuy2AmountTV.setText(emptyPrice);
        mBuy3AmountTV.setText(emptyPrice);
        mBuy4AmountTV.setText(emptyPrice);
        mBuy5AmountTV.setText(emptyPrice);

        mSell1AmountTV.setText(emptyPrice);
        mSell2AmountTV.setText(emptyPrice);
        mSell3AmountTV.setText(emptyPrice);
        mSell4AmountTV.setText(emptyPrice);
        mSell5AmountTV.setText(emptyPrice);

        mUpperPriceTV.setText(emptyPrice);
        mLowwerPriceTV.setText(emptyPrice);
    }

    /**
     * These hooks do nothing here, so data only reaches this view through the real-time packet
     * overload.
     */
    public void setRealTimeData(StockInfo stock, Bundle bundle)
    {

    }

    public void addNeedRequestField(StockInfo stock, List<Byte> what)
    {

    }

    @Override
    public void setFiledData(StockInfo stock, QuoteFieldsPacket quoteFieldsPacket)
    {

    }

    @Override
    public void setStock(StockInfo stock)
    {

    }

    public void setReceiveAutoData(boolean isReceiveAutoData)
    {

    }

    /**
     * Empty; clear() is the method that actually resets the table.
     */
    @Override
    public void clearData()
    {

    }

    /**
     * The colour depends on how the price compares with the previous close.
     */
    protected int getColor(float prices, float prePrice)
    {

        return ColorUtil.getUpDownColor(prices, prePrice);
    }

    /**
     * A level's volume in hands (lots), "--" for none.
     */
    private static String lotsText(long volume, QuoteRealTimePacket packet)
    {
        return volume <= 0 ? "--" : String.valueOf(volume / packet.getHand());
    }

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds the view; posts from quote threads therefore run on that thread.
     */
    Handler handler = new Handler();

    /**
     * All work runs inside the posted Runnable, so stock and the packet are read later, when it
     * runs, not when this is called.
     */
    @Override
    public void setRealTimeData(final StockInfo stock, final QuoteRealTimePacket quoteTrendPacket)
    {
        handler.post(new Runnable()
        {

            @Override
            public void run()
            {
                // A packet for another security is dropped whole, so no cell is cleared or changed
                // for it.
                if (quoteTrendPacket.matchesCode(stock.getCodeInfo()))
                {
                    // 五档 买价(元)
                    int nPointDigit = QuoteUtil.getDecimalCount(stock.getCode());
                    // The decimal count for the code picks the pattern: 0, 1, 2 or 3 give "0",
                    // "0.0", "0.00" or "0.000"; any other count keeps this "0.00" default. For
                    // example a 3-digit code with a price of 10.5 shows "10.500".
                    String formats = "0.00";
                    DecimalFormat df2 = new DecimalFormat(formats);
                    if (nPointDigit == 2)
                    {
                        formats = "0.00";
                        df2 = new DecimalFormat(formats);
                    }
                    else if (nPointDigit == 3)
                    {
                        formats = "0.000";
                        df2 = new DecimalFormat(formats);
                    }
                    else if (nPointDigit == 0)
                    {
                        formats = "0";
                        df2 = new DecimalFormat(formats);
                    }
                    else if (nPointDigit == 1)
                    {
                        formats = "0.0";
                        df2 = new DecimalFormat(formats);
                    }

                    final DecimalFormat df = df2;

                    // Every price cell is reset to "--" first, then each level is written again
                    // below.
                    mBuy1priceTV.setText("--");
                    mBuy2priceTV.setText("--");
                    mBuy3priceTV.setText("--");
                    mBuy4priceTV.setText("--");
                    mBuy5priceTV.setText("--");

                    // 五档 卖价(元)
                    mSell1priceTV.setText("--");
                    mSell2priceTV.setText("--");
                    mSell3priceTV.setText("--");
                    mSell4priceTV.setText("--");
                    mSell5priceTV.setText("--");

                    // Fixed five-slot arrays; index 0 is level 1, the best bid or ask, down to
                    // index 4 for level 5.
                    float buyprices[] = new float[5];
                    quoteTrendPacket.matchesCode(stock.getCodeInfo());
                    buyprices[0] = quoteTrendPacket.getBuyPrice1();
                    buyprices[1] = quoteTrendPacket.getBuyPrice2();
                    buyprices[2] = quoteTrendPacket.getBuyPrice3();
                    buyprices[3] = quoteTrendPacket.getBuyPrice4();
                    buyprices[4] = quoteTrendPacket.getBuyPrice5();

                    float sellprices[] = new float[5];
                    sellprices[0] = quoteTrendPacket.getSellPrice1();
                    sellprices[1] = quoteTrendPacket.getSellPrice2();
                    sellprices[2] = quoteTrendPacket.getSellPrice3();
                    sellprices[3] = quoteTrendPacket.getSellPrice4();
                    sellprices[4] = quoteTrendPacket.getSellPrice5();

                    // The previous close goes through its string form and is parsed back to a
                    // float below for the colour comparison.
                    String lpreprice = String.valueOf(stock.getPrevClosePrice());

                    // A price of exactly 0 means the level is empty and is shown as "--", never
                    // "0.00".
                    if (buyprices[0] != 0)
                        mBuy1priceTV.setText(df.format(buyprices[0]));
                    else
                        mBuy1priceTV.setText("--");

                    if (buyprices[1] != 0)
                        mBuy2priceTV.setText(df.format(buyprices[1]));
                    else
                        mBuy2priceTV.setText("--");

                    if (buyprices[2] != 0)
                        mBuy3priceTV.setText(df.format(buyprices[2]));
                    else
                        mBuy3priceTV.setText("--");

                    if (buyprices[3] != 0)
                        mBuy4priceTV.setText(df.format(buyprices[3]));
                    else
                        mBuy4priceTV.setText("--");

                    if (buyprices[4] != 0)
                        mBuy5priceTV.setText(df.format(buyprices[4]));
                    else
                        mBuy5priceTV.setText("--");

                    // Ask levels follow the same zero-means-empty rule as the bid levels above.
                    if (sellprices[0] != 0)
                        mSell1priceTV.setText(df.format(sellprices[0]));
                    else
                        mSell1priceTV.setText("--");
                    if (sellprices[1] != 0)
                        mSell2priceTV.setText(df.format(sellprices[1]));
                    else
                        mSell2priceTV.setText("--");
                    if (sellprices[2] != 0)
                        mSell3priceTV.setText(df.format(sellprices[2]));
                    else
                        mSell3priceTV.setText("--");
                    if (sellprices[3] != 0)
                        mSell4priceTV.setText(df.format(sellprices[3]));
                    else
                        mSell4priceTV.setText("--");
                    if (sellprices[4] != 0)
                        mSell5priceTV.setText(df.format(sellprices[4]));
                    else
                        mSell5priceTV.setText("--");

                    if (lpreprice != null)
                    {
                        // Float.valueOf throws NumberFormatException if this string is not
                        // numeric, which would end the Runnable before the volume cells are
                        // updated.
                        float prepricef = Float.valueOf(lpreprice);
                        // Non-zero levels get the rise or fall colour from getColor; empty levels
                        // showing "--" are painted with the fixed red resource instead.
                        if (buyprices[0] != 0)
                        {
                            mBuy1priceTV.setTextColor(getColor(buyprices[0], prepricef));
                        }
                        else
                            mBuy1priceTV.setTextColor(mContext.getResources()
                                    .getColor(R.color.red));
                        if (buyprices[1] != 0)
                        {
                            mBuy2priceTV.setTextColor(getColor(buyprices[1], prepricef));
                        }
                        else
                            mBuy2priceTV.setTextColor(mContext.getResources().
                                    getColor(R.color.red));
                        if (buyprices[2] != 0)
                            mBuy3priceTV.setTextColor(getColor(buyprices[2], prepricef));
                        else
                            mBuy3priceTV.setTextColor(mContext.getResources()
                                    .getColor(R.color.red));

                        if (buyprices[3] != 0)
                            mBuy4priceTV.setTextColor(getColor(buyprices[3], prepricef));
                        else
                            mBuy4priceTV.setTextColor(mContext.getResources()
                                    .getColor(R.color.red));
                        if (buyprices[4] != 0)
                            mBuy5priceTV.setTextColor(getColor(buyprices[4], prepricef));
                        else
                            mBuy5priceTV.setTextColor(mContext.getResources()
                                    .getColor(R.color.red));
                        // The ask side uses the same comparison against the previous close as the
                        // bid side, not a separate ask colour.
                        if (sellprices[0] != 0)
                            mSell1priceTV
                                    .setTextColor(getColor(sellprices[0], prepricef));
                        else
                            mSell1priceTV.setTextColor(mContext.getResources()
                                    .getColor(R.color.red));
                        if (sellprices[1] != 0)
                            mSell2priceTV
                                    .setTextColor(getColor(sellprices[1], prepricef));
                        else
                            mSell2priceTV.setTextColor(mContext.getResources()
                                    .getColor(R.color.red));
                        if (sellprices[2] != 0)
                            mSell3priceTV
                                    .setTextColor(getColor(sellprices[2], prepricef));
                        else
                            mSell3priceTV.setTextColor(mContext.getResources()
                                    .getColor(R.color.red));
                        if (sellprices[3] != 0)
                            mSell4priceTV
                                    .setTextColor(getColor(sellprices[3], prepricef));
                        else
                            mSell4priceTV.setTextColor(mContext.getResources()
                                    .getColor(R.color.red));
                        if (sellprices[4] != 0)
                            mSell5priceTV
                                    .setTextColor(getColor(sellprices[4], prepricef));
                        else
                            mSell5priceTV.setTextColor(mContext.getResources()
                                    .getColor(R.color.red));
                    }

                    // 仅此类型的证券显示涨跌停价
                    if (stock.getCodeType() == 9729)
                    {
                        // The upper row gets the packet's upper limit and the lower row its lower
                        // limit. The row is only refreshed for stock type 9729, and the update is
                        // posted again to the handler, so it runs after the current Runnable has
                        // finished.
                        setUpperAndLowwer(String.valueOf(quoteTrendPacket.getUpLimitPrice()), String.valueOf(quoteTrendPacket.getDownLimitPrice()));
                    }

                    // 五档 买量(股)
                    if (quoteTrendPacket.getBuyAmount1() > 0)
                        mBuy1AmountTV.setText(lotsText(quoteTrendPacket.getBuyAmount1(), quoteTrendPacket));
                    else
                        mBuy1AmountTV.setText("--");
                    // Each volume cell shows lots from lotsText when the amount is positive,
                    // otherwise "--"; the check repeats the one inside lotsText, so both paths
                    // give "--" for zero.
                    if (quoteTrendPacket.getBuyAmount2() > 0)
                        mBuy2AmountTV.setText(lotsText(quoteTrendPacket.getBuyAmount2(), quoteTrendPacket));
                    else
                        mBuy2AmountTV.setText("--");
                    if (quoteTrendPacket.getBuyAmount3() > 0)
                        mBuy3AmountTV.setText(lotsText(quoteTrendPacket.getBuyAmount3(), quoteTrendPacket));
                    else
                        mBuy3AmountTV.setText("--");
                    if (quoteTrendPacket.getBuyAmount4() > 0)
                        mBuy4AmountTV.setText(lotsText(quoteTrendPacket.getBuyAmount4(), quoteTrendPacket));
                    else
                        mBuy4AmountTV.setText("--");
                    if (quoteTrendPacket.getBuyAmount5() > 0)
                        mBuy5AmountTV.setText(lotsText(quoteTrendPacket.getBuyAmount5(), quoteTrendPacket));
                    else
                        mBuy5AmountTV.setText("--");

                    // 五档 卖量(股)
                    if (quoteTrendPacket.getSellAmount1() > 0)
                        mSell1AmountTV.setText(lotsText(quoteTrendPacket.getSellAmount1(), quoteTrendPacket));
                    else
                        mSell1AmountTV.setText("--");
                    // Ask volumes use the same lot conversion and placeholder as the bid volumes.
                    if (quoteTrendPacket.getSellAmount2() > 0)
                        mSell2AmountTV.setText(lotsText(quoteTrendPacket.getSellAmount2(), quoteTrendPacket));
                    else
                        mSell2AmountTV.setText("--");
                    if (quoteTrendPacket.getSellAmount3() > 0)
                        mSell3AmountTV.setText(lotsText(quoteTrendPacket.getSellAmount3(), quoteTrendPacket));
                    else
                        mSell3AmountTV.setText("--");
                    if (quoteTrendPacket.getSellAmount4() > 0)
                        mSell4AmountTV.setText(lotsText(quoteTrendPacket.getSellAmount4(), quoteTrendPacket));
                    else
                        mSell4AmountTV.setText("--");
                    if (quoteTrendPacket.getSellAmount5() > 0)
                        mSell5AmountTV.setText(lotsText(quoteTrendPacket.getSellAmount5(), quoteTrendPacket));
                    else
                        mSell5AmountTV.setText("--");
                }
            }
        });
    }

    /**
     * The limit strings are written as given, with no decimal formatting, so they do not follow
     * the per-code decimal count used for the level prices. Posting lets any thread call this.
     */
    public void setUpperAndLowwer(final String up, final String lower)
    {
        handler.post(new Runnable()
        {

            @Override
            public void run()
            {
                // clear() writes "--" to these same two cells directly, so whichever of the two
                // runs last decides what is shown.
                mUpperPriceTV.setText(up);
                mLowwerPriceTV.setText(lower);
            }
        });
    }
}
