/*
 * Holds one security's quote, intraday and K-line data and turns it into display strings and
 * colours. Callers push raw integers and arrays in through setters, then the fill and get*Texts
 * methods format them through PriceFormatter, PriceFormat and DebugLog into the shared
 * labelTexts/labelColors arrays or into tableTexts, and each later call overwrites what an earlier
 * one wrote. clearTradeData, clearKData and resetAll return groups of fields to their constructor
 * defaults but keep the stock's identity, and they reset the nested holder objects in place, so
 * references obtained from getters stay live. Only the name, code, type, three cached texts and
 * the loanable flag cross a Parcel, and writeToParcel and CREATOR must use the same order. A
 * static ex-rights type, persisted through LocalStorage, and its listener list are shared by every
 * instance.
 */
package com.android.dazhihui.ui.model.stock;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.storage.local.LocalStorage;
import com.android.dazhihui.support.DebugLog;
import com.android.dazhihui.util.PriceFormat;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.widget.stockchart.PriceFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * No method is synchronized, and even the text getters write fields as a side effect, so any
 * concurrent callers share this object's mutable state.
 */
public class StockVo implements Parcelable {


    /**
     * Raw quote array. The formatting methods read entries 4, 5, 6 and 7, and run 6 and 7 through
     * PriceFormatter.toLong for the amount texts, so any non-null array passed in must hold at
     * least eight entries.
     */
    private int[] priceData;
    /**
     * Twenty display slots shared by fillLabelData, getSummaryTexts and getDetailTexts. Each of
     * them writes its own layout into this same array, and any slot a call skips keeps whatever
     * the previous call left there.
     */
    private String[] labelTexts;
    /**
     * Colours that match labelTexts index for index. Both arrays are allocated together, so they
     * are either both null or both of length 20.
     */
    private int[] labelColors;
    /**
     * Number of price decimals. The amount texts divide by 10^decimalLen, so with the default of 2
     * a raw 1234 counts as 12.34.
     */
    private int decimalLen;
    /**
     * Base price for every change, colour and amplitude computation: the change is measured as
     * lastPrice minus this value, and the amplitude divides by it.
     */
    private int currentPrice;
    private int tag;
    /**
     * The price that getPriceText formats. While it is 0, the three text getters return their
     * cached strings instead of recomputing them.
     */
    private int lastPrice;
    private int openPrice;
    private int upPrice;
    private int dpPrice;
    private int volume;
    private int totalAmount;
    private int npVolume;
    private int xsVolume;
    private int jjValue;
    private int ccValue;
    private int zcValue;
    private int lbValue;

    /**
     * Derived once from the code in the constructors. There is no setter, so it stays fixed for
     * the object's life, and the warrant checks receive it together with the type.
     */
    private int marketCode;
    /**
     * Only the value 1 makes isDelisted return true; every other value, including the default 0,
     * reads as not delisted.
     */
    private int delistFlag;

    /**
     * Allocated lazily by getTradeVolumes, which is the only lazy buffer here that grows when
     * totalCount rises.
     */
    private int[] tradeVolumes;
    private int selectedIndex;

    private int dayIndex;
    private int dayCount;
    private int extraCount;

    /**
     * Length used when the per-point buffers are first allocated. It starts at 241, and 0 also
     * falls back to 241. clearTradeData and resetAll leave it unchanged.
     */
    private int totalCount;
    private int timeOffset;

    /**
     * Exposed through getMinData. dealLength, exposed through getMinDataLength, is stored
     * separately and is never compared with this array's length.
     */
    private int[][] dealDetail;
    private int dealLength;
    /**
     * Exposed through getMinTotalVolumes, a name different from its setter's.
     */
    private int[] volumeData;
    /** 指数分时每分钟的上涨家数减下跌家数 */
    private int[] hsZdNum;

    /**
     * ddxValues, tradeCl and bsVolumes are allocated on first read with the length totalCount had
     * at that moment. They are not resized afterwards, but clearTradeData nulls them so the next
     * read allocates again.
     */
    private int[] ddxValues;
    private int[] tradeCl;
    private int[][] bsVolumes;

    /**
     * Set wholesale by callers and nulled by clearTradeData. No getter allocates it, so readers
     * must handle null.
     */
    private int[][] fiveRange;
    private int[][] level2Range;
    private int enBuy;
    private int enSell;
    /**
     * Recreated as dayKData.length - 1 zeros on every setDayKData call, so its size always follows
     * the latest K-line array.
     */
    private int[] dayDiff;
    private int[][] rsiData;
    private int[][] bollData;
    private int[][] maData;
    private int[][] dayKData;
    private int[] dealData;
    private int jsValue;
    private int dataFlag;

    /**
     * Cleared in place by clearTradeData. After setMinDealData, the list that gets cleared is the
     * caller's own.
     */
    private List<int[]> minDealData;

    /**
     * These holders are created once and then reset in place, never replaced, unless a setter
     * swaps one out.
     */
    private DealSummary dealSummary;
    private VolumeStats volumeStats;
    /**
     * Both row lists are emptied in place by clearTradeData, so any view still holding a list sees
     * it empty.
     */
    private List<TableLayoutGroup.RowModel> tableCells;
    private List<TableLayoutGroup.RowModel> tableCellsAlt;
    private DetailCache detailCache;
    private TradeStats tradeStats;
    private ChangeInfo changeInfo;
    private Fundamentals fundamentals;

    /**
     * Stored only; clearTradeData zeroes both fields together.
     */
    private int dataOffset;
    private int dataTotal;

    /**
     * Package-private, so classes in this package can read and write it directly, bypassing the
     * getters.
     */
    boolean loanable;
    String stockName;
    String stockCode;
    int stockType;
    /**
     * Cached texts. getPriceText, getChangeRateText and getChangeValueText overwrite them whenever
     * lastPrice is non-zero. Otherwise they return what is stored here: the constructor arguments,
     * "--" after resetAll, or null if the four-argument constructor never set them.
     */
    String priceText;
    String changeText;
    String changeValueText;
    /**
     * Shared by every instance. It starts at 2 in the static block and is replaced by
     * loadExRightsType, setExRightsType or saveExRightsType.
     */
    private static int exRightsType;
    private int execPrice;
    private int decLength;

    /**
     * Static list, so each listener stays referenced until removeExRightsListener is called;
     * owners must unregister to release it.
     */
    private static List<ExRightsListener> exRightsListeners;

    static {
        StockVo.exRightsType = 2;
        StockVo.exRightsListeners = new ArrayList<ExRightsListener>();
    }

    /**
     * Starts every buffer and holder in its empty state, then takes the identity arguments.
     * priceText, changeText and changeValueText stay null with this form, so the cached-text
     * getters return null until lastPrice is set.
     */
    public StockVo(final String stockName, final String stockCode, final int stockType, final boolean loanable) {
        this.stockCode = "";
        this.stockType = 1;
        this.pctText = "--";
        this.valueText = "--";
        this.selectedIndex = 0;
        this.extraCount = 0;
        // Default point count used by the lazy buffers until setTotalCount changes it.
        this.totalCount = 241;
        this.timeOffset = 0;
        // The collections and holders are built here because the clear methods call clear and
        // reset on them and never test for null.
        this.minDealData = new ArrayList<int[]>();
        this.dealHistory = new ArrayList<int[]>();
        this.dealSummary = new DealSummary();
        this.volumeStats = new VolumeStats();
        this.tableCells = new ArrayList<TableLayoutGroup.RowModel>();
        this.tableCellsAlt = new ArrayList<TableLayoutGroup.RowModel>();
        this.detailCache = new DetailCache();
        this.tradeStats = new TradeStats();
        this.changeInfo = new ChangeInfo();
        this.fundamentals = new Fundamentals();
        this.dayIndex = 0;
        this.visibleFlag = true;
        this.decimalLen = 2;
        this.rank = 0;
        this.stockName = stockName;
        this.stockCode = stockCode;
        this.stockType = stockType;
        this.loanable = loanable;
        // Derived from the code argument. With no setter for marketCode, this value lasts for the
        // object's life.
        this.marketCode = DebugLog.getMarketType(stockCode);
    }

    /**
     * CREATOR uses this form to rebuild an instance from a Parcel. The three texts become the
     * cached values the text getters return while lastPrice is 0.
     */
    public StockVo(final String stockName, final String stockCode, final int stockType, final boolean loanable, final String priceText, final String changeText, final String changeValueText) {
        this.stockCode = "";
        this.stockType = 1;
        this.pctText = "--";
        this.valueText = "--";
        this.selectedIndex = 0;
        this.extraCount = 0;
        this.totalCount = 241;
        this.timeOffset = 0;
        this.minDealData = new ArrayList<int[]>();
        this.dealHistory = new ArrayList<int[]>();
        this.dealSummary = new DealSummary();
        this.volumeStats = new VolumeStats();
        this.tableCells = new ArrayList<TableLayoutGroup.RowModel>();
        this.tableCellsAlt = new ArrayList<TableLayoutGroup.RowModel>();
        this.detailCache = new DetailCache();
        this.tradeStats = new TradeStats();
        this.changeInfo = new ChangeInfo();
        this.fundamentals = new Fundamentals();
        this.dayIndex = 0;
        this.visibleFlag = true;
        this.decimalLen = 2;
        this.rank = 0;
        this.stockName = stockName;
        this.stockCode = stockCode;
        this.stockType = stockType;
        this.loanable = loanable;
        this.priceText = priceText;
        this.changeText = changeText;
        this.changeValueText = changeValueText;
        this.marketCode = DebugLog.getMarketType(stockCode);
    }

    /**
     * Clears intraday and trade data only. Quote prices, identity, totalCount, dealHistory, rank
     * and the K-line fields are left alone; resetAll and clearKData cover the latter two groups.
     */
    public void clearTradeData() {
        this.pctText = "--";
        this.valueText = "--";
        // The lazily built buffers are nulled rather than zeroed, so the next getter call
        // allocates them again using the current totalCount.
        this.tradeVolumes = null;
        this.selectedIndex = 0;
        this.extraCount = 0;
        this.dealDetail = null;
        this.dealLength = 0;
        this.volumeData = null;
        this.timeOffset = 0;
        this.ddxValues = null;
        this.tradeCl = null;
        this.bsVolumes = null;
        this.fiveRange = null;
        this.level2Range = null;
        // Cleared in place: if setMinDealData installed a caller's list, that list is the one
        // emptied.
        this.minDealData.clear();
        this.dataOffset = 0;
        this.dataTotal = 0;
        // Holders are reset rather than replaced, so references already obtained from
        // getDealSummary, getVolumeStats, getDetailCache, getTradeStats, getChangeInfo and
        // getFundamentals keep pointing at the objects this instance uses.
        this.dealSummary.reset();
        this.volumeStats.reset();
        this.tableCells.clear();
        this.tableCellsAlt.clear();
        this.detailCache.reset();
        this.tradeStats.reset();
        this.changeInfo.reset();
        this.fundamentals.reset();
        this.tableCells.clear();
        this.dealData = null;
        this.jsValue = 0;
        this.dataFlag = 0;
    }

    /**
     * Clears the K-line state and restores visibleFlag to true. It touches the same set of fields
     * as resetKData.
     */
    public void clearKData() {
        this.dayIndex = 0;
        this.dayCount = 0;
        this.vol5Min = null;
        this.vol10Min = null;
        this.vol20Min = null;
        this.vol30Min = null;
        this.visibleFlag = true;
        this.kDataMa = null;
        this.kDataBoll = null;
        this.longDataA = null;
        this.longDataB = null;
        this.klineStart = 0;
        this.macdData = null;
        this.kdjData = null;
        this.roundA = 0;
        this.roundB = 0;
        this.roundC = 0;
        this.roundD = 0;
        this.rsiData = null;
        this.bollData = null;
        this.maData = null;
        this.dayKData = null;
        this.dayDiff = null;
    }

    /**
     * Zeroes the quote values and sets the cached texts back to "--", then clears the trade and
     * K-line data. stockName, stockCode, stockType, loanable, marketCode, delistFlag, totalCount,
     * rank, timeLabels and dealHistory are kept.
     */
    public void resetAll() {
        this.priceData = null;
        this.labelTexts = null;
        this.labelColors = null;
        // Back to the constructor default of two decimals.
        this.decimalLen = 2;
        this.currentPrice = 0;
        this.tag = 0;
        this.lastPrice = 0;
        this.openPrice = 0;
        this.upPrice = 0;
        this.dpPrice = 0;
        this.volume = 0;
        this.totalAmount = 0;
        this.npVolume = 0;
        this.xsVolume = 0;
        this.jjValue = 0;
        this.ccValue = 0;
        this.zcValue = 0;
        this.lbValue = 0;
        this.changeText = "--";
        this.priceText = "--";
        this.changeValueText = "--";
        // The two clears touch disjoint sets of fields and neither reads the quote values zeroed
        // above, so their order here does not change the result.
        this.clearTradeData();
        this.clearKData();
    }

    public void setTimeLabels(final String[] timeLabels) {
        this.timeLabels = timeLabels;
    }

    public String[] getTimeLabels() {
        return this.timeLabels;
    }

    public String getStockName() {
        return this.stockName;
    }

    public void setStockName(final String stockName) {
        this.stockName = stockName;
    }

    public String getStockCode() {
        return this.stockCode;
    }

    public int getStockType() {
        return this.stockType;
    }

    public void setStockType(final int stockType) {
        this.stockType = stockType;
    }

    public boolean isLoanable() {
        return this.loanable;
    }

    public void setLoanable(final boolean loanable) {
        this.loanable = loanable;
    }

    /**
     * Nothing written by writeToParcel is a file descriptor, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getTag() {
        return this.tag;
    }

    public void setTag(final int tag) {
        this.tag = tag;
    }

    /**
     * Recomputes only when lastPrice is non-zero and otherwise returns the cached changeText. The
     * raw text comes from PriceFormatter.formatTurnover(lastPrice, currentPrice) and then gets a
     * sign and a percent mark.
     */
    public String getChangeRateText() {
        if (this.lastPrice != 0) {
            String mZf = PriceFormatter.formatTurnover(this.lastPrice, this.currentPrice);
            // "--" passes through unchanged, with no percent mark.
            if (!mZf.equals("--")) {
                // A positive non-zero result gets a plus sign, so "1.23" becomes "+1.23%". A
                // negative result or "0.00" only gets the percent mark, so "-0.50" becomes
                // "-0.50%" and "0.00" becomes "0.00%".
                if (!mZf.contains("-") && !mZf.equals("0.00")) {
                    if (!mZf.equals("-")) {
                        mZf = "+" + mZf + "%";
                    }
                } else {
                    mZf = String.valueOf(mZf) + "%";
                }
            }
            // The result is cached, so it is still returned after lastPrice later drops to 0.
            this.changeText = mZf;
        }
        return this.changeText;
    }

    /**
     * Formats lastPrice with decimalLen and caches the result. With lastPrice 0, the previously
     * cached or constructor-supplied text is returned instead.
     */
    public String getPriceText() {
        if (this.lastPrice != 0) {
            this.priceText = PriceFormatter.formatPrice(this.lastPrice, this.decimalLen);
        }
        return this.priceText;
    }

    /**
     * Difference between lastPrice and currentPrice as text, cached in changeValueText. Nothing is
     * recomputed while lastPrice is 0.
     */
    public String getChangeValueText() {
        if (this.lastPrice != 0) {
            // Equal prices short-circuit to a literal "0.00" that ignores decimalLen, so a
            // three-decimal stock still shows two decimals here.
            if (this.lastPrice == this.currentPrice) {
                this.changeValueText = "0.00";
            } else {
                this.changeValueText = PriceFormatter.formatChangeValue(this.lastPrice, this.currentPrice, this.decimalLen);
            }
        }
        return this.changeValueText;
    }

    public int[] getPriceData() {
        return this.priceData;
    }

    /**
     * Stores the caller's array reference, so later changes to that array show up in every
     * formatting call.
     */
    public void setPriceData(final int[] mData2939) {
        this.priceData = mData2939;
    }

    public int getDecimalLen() {
        return this.decimalLen;
    }

    public void setDecimalLen(final int mDecimalLen) {
        this.decimalLen = mDecimalLen;
    }

    public void setCurrentPrice(final int cp) {
        this.currentPrice = cp;
    }

    public int getCurrentPrice() {
        return this.currentPrice;
    }

    /**
     * Setting a non-zero value switches the three text getters from returning cached strings to
     * recomputing them.
     */
    public void setLastPrice(final int zxj) {
        this.lastPrice = zxj;
    }

    public int getLastPrice() {
        return this.lastPrice;
    }

    public int getOpenPrice() {
        return this.openPrice;
    }

    public void setOpenPrice(final int mOp) {
        this.openPrice = mOp;
    }

    public int getUpPrice() {
        return this.upPrice;
    }

    public void setUpPrice(final int mUp) {
        this.upPrice = mUp;
    }

    public int getDpPrice() {
        return this.dpPrice;
    }

    public void setDpPrice(final int mDp) {
        this.dpPrice = mDp;
    }

    public int getVolume() {
        return this.volume;
    }

    public void setVolume(final int mVol) {
        this.volume = mVol;
    }

    public int getTotalAmount() {
        return this.totalAmount;
    }

    public void setTotalAmount(final int mTotalAmount) {
        this.totalAmount = mTotalAmount;
    }

    public int getNpVolume() {
        return this.npVolume;
    }

    public void setNpVolume(final int mNpVol) {
        this.npVolume = mNpVol;
    }

    public int getXsVolume() {
        return this.xsVolume;
    }

    public void setXsVolume(final int mXsVol) {
        this.xsVolume = mXsVol;
    }

    public int getJjValue() {
        return this.jjValue;
    }

    public void setJjValue(final int mJj) {
        this.jjValue = mJj;
    }

    public int getCcValue() {
        return this.ccValue;
    }

    public void setCcValue(final int mCc) {
        this.ccValue = mCc;
    }

    public int getZcValue() {
        return this.zcValue;
    }

    public void setZcValue(final int mZc) {
        this.zcValue = mZc;
    }

    public int getLbValue() {
        return this.lbValue;
    }

    public void setLbValue(final int mLb) {
        this.lbValue = mLb;
    }

    public int getMarketCode() {
        return this.marketCode;
    }

    public void setDelistFlag(final int isDelist) {
        this.delistFlag = isDelist;
    }

    public boolean isDelisted() {
        return this.delistFlag == 1;
    }

    /**
     * Amount text built from priceData[6] and lastPrice, returning "--" while either is missing.
     * The product is computed in float and truncated to long, so large values carry float
     * rounding.
     */
    public String getTradeAmountText() {
        String ret = "--";
        if (this.lastPrice != 0 && this.priceData != null && this.priceData.length > 0) {
            // A negative decimalLen makes Math.pow return a fraction that casts to 0, so the guard
            // falls back to a divisor of 1. A very large decimalLen saturates at Integer.MAX_VALUE
            // instead.
            int pow = (int) Math.pow(10.0, this.decimalLen);
            if (pow <= 0) {
                pow = 1;
            }
            final long totalVol = PriceFormatter.toLong(this.priceData[6]);
            // Example: if toLong yields 5000000, lastPrice is 1234 and decimalLen is 2, then
            // 5000000 / 100 * 12.34 = 617000.
            final String d0 = Long.toString((long) (totalVol * 1.0f / 100.0f * (this.lastPrice * 1.0f / pow)));
            // Five or more digits are shifted four places and tagged 亿, so "617000" becomes
            // "61.70亿". Shorter non-zero results are tagged 万 as they are, and "0" leaves "--".
            if (d0.length() >= 5) {
                ret = String.valueOf(this.trimToDecimal(d0)) + "亿";
            } else if (!d0.equals("0")) {
                ret = d0 + "万";
            }
        }
        return ret;
    }

    /**
     * Same calculation and suffix rules as getTradeAmountText, but based on priceData[7].
     */
    public String getTradeValueText() {
        String ret = "--";
        if (this.lastPrice != 0 && this.priceData != null && this.priceData.length > 0) {
            int pow = (int) Math.pow(10.0, this.decimalLen);
            if (pow <= 0) {
                pow = 1;
            }
            final Long totalValue = PriceFormatter.toLong(this.priceData[7]);
            final String d1 = Long.toString((long) (totalValue * 1.0f / 100.0f * (this.lastPrice * 1.0f / pow)));
            if (d1.length() >= 5) {
                ret = String.valueOf(this.trimToDecimal(d1)) + "亿";
            } else if (!d1.equals("0")) {
                ret = d1 + "万";
            }
        }
        return ret;
    }

    /**
     * Fills tableTexts for the given type: a non-zero type uses the twenty-slot quote layout, type
     * 0 uses a shorter layout. Without priceData every slot reads "--".
     */
    public void fillTableTexts(final int type) {
        if (this.tableTexts == null) {
            // Allocated once with 25 slots. Neither layout writes slots 20 to 24, so those always
            // read "--".
            this.tableTexts = new String[25];
        }
        // Refilled with "--" on every call, so values left by a previous call or another layout
        // never survive.
        Arrays.fill(this.tableTexts, "--");
        if (this.priceData != null && this.priceData.length > 0) {
            if (type != 0) {
                final long totalVol = PriceFormatter.toLong(this.priceData[6]);
                this.tableTexts[0] = PriceFormat.formatValue(this.currentPrice, this.decimalLen);
                this.tableTexts[1] = PriceFormatter.formatPrice(this.priceData[4], this.decimalLen);
                this.tableTexts[2] = PriceFormatter.formatPrice(this.jjValue, this.decimalLen);
                this.tableTexts[3] = PriceFormatter.formatPrice(this.priceData[5], this.decimalLen);
                // Range is upPrice minus dpPrice, measured against currentPrice as the base.
                this.tableTexts[4] = PriceFormatter.formatAmplitude(this.upPrice - this.dpPrice, this.currentPrice);
                // Arguments are volume plus totalVol and totalVol, the same pairing used in
                // fillLabelData and the summary and detail texts.
                this.tableTexts[5] = PriceFormatter.formatTurnover(this.volume + totalVol, totalVol);
                if (this.fundamentals != null) {
                    this.tableTexts[6] = PriceFormat.formatValue(this.fundamentals.ratio, 2);
                }
                this.tableTexts[7] = PriceFormat.formatValue(this.lbValue, 2);
                this.tableTexts[8] = PriceFormatter.formatVolume(this.volume - this.npVolume);
                String tVol = PriceFormatter.formatVolume(this.volume);
                // Five or more characters are shifted four places and tagged 万; see trimToDecimal
                // for the exact cut.
                if (tVol.length() >= 5) {
                    tVol = String.valueOf(this.trimToDecimal(tVol)) + "万";
                }
                this.tableTexts[9] = tVol;
                this.tableTexts[10] = PriceFormat.formatInteger(this.npVolume);
                this.tableTexts[11] = PriceFormat.formatInteger(this.xsVolume);
                String syl;
                if (this.fundamentals.peRatio == 0) {
                    syl = PriceFormat.formatValue(this.fundamentals.peRatio, 2);
                } else {
                    syl = PriceFormat.formatValue(this.fundamentals.peRatio, 2);
                }
                this.tableTexts[12] = syl;
                this.tableTexts[13] = DebugLog.trimNumberText(PriceFormat.formatLargeNumber(PriceFormat.expandLong(this.volume)));
                String sjl;
                if (this.fundamentals.pbRatio == 0) {
                    sjl = PriceFormat.formatValue(this.fundamentals.pbRatio, 2);
                } else {
                    sjl = PriceFormat.formatValue(this.fundamentals.pbRatio, 2);
                }
                this.tableTexts[14] = sjl;
                // Multiplied as a long, so totalAmount times 10000 cannot overflow int arithmetic
                // here.
                this.tableTexts[15] = DebugLog.trimNumberText(PriceFormat.formatLargeNumber(PriceFormat.expandLong(this.totalAmount) * 10000L));
                // Length test on the value times 100. If it reaches 9 characters, the value is
                // formatted again from priceData[6] / 100 and shifted four more places to get 亿.
                // For example, 1234567 becomes "123456700", then 12345, then "1.23亿". Between 5
                // and 8 characters it is shifted once and tagged 万, so 500 becomes "50000", then
                // "5.00万".
                String changeStock = PriceFormat.formatInteger(this.priceData[6] * 100);
                if (changeStock.length() >= 9) {
                    changeStock = PriceFormat.formatInteger(this.priceData[6] / 100);
                    changeStock = String.valueOf(this.trimToDecimal(changeStock)) + "亿";
                } else if (changeStock.length() >= 5) {
                    changeStock = String.valueOf(this.trimToDecimal(changeStock)) + "万";
                }
                this.tableTexts[16] = changeStock;
                this.tableTexts[17] = this.getTradeAmountText();
                // Same two-stage 亿/万 scheme applied to priceData[7], with formatVolume used for
                // the length test.
                String totalStock = PriceFormatter.formatVolume(this.priceData[7] * 100);
                if (totalStock.length() >= 9) {
                    totalStock = PriceFormat.formatInteger(this.priceData[7] / 100);
                    totalStock = String.valueOf(this.trimToDecimal(totalStock)) + "亿";
                } else if (totalStock.length() >= 5) {
                    totalStock = String.valueOf(this.trimToDecimal(totalStock)) + "万";
                }
                this.tableTexts[18] = totalStock;
                this.tableTexts[19] = this.getTradeValueText();
                // For bond, warrant and option types, the four share and amount slots computed
                // above are blanked afterwards. The warrant check also needs marketCode.
                if (DebugLog.isBondType(type) || DebugLog.isWarrantType(type, this.marketCode) || DebugLog.isOptionType(type)) {
                    this.tableTexts[16] = "--";
                    this.tableTexts[18] = "--";
                    this.tableTexts[17] = "--";
                    this.tableTexts[19] = "--";
                }
            } else {
                // The type-0 layout writes slots 0 to 3, 5 and 7 to 11. Slots 4, 6 and 12 onward
                // stay "--".
                this.tableTexts[0] = PriceFormatter.formatPrice(this.openPrice, this.decimalLen);
                this.tableTexts[1] = PriceFormatter.formatPrice(this.upPrice, this.decimalLen);
                this.tableTexts[2] = PriceFormat.formatValue(this.currentPrice, this.decimalLen);
                this.tableTexts[3] = PriceFormatter.formatPrice(this.dpPrice, this.decimalLen);
                this.tableTexts[5] = PriceFormatter.formatPrice(this.lbValue, 2);
                this.tableTexts[7] = PriceFormat.formatRatio(this.volume + PriceFormat.expandLong(this.priceData[6]), PriceFormat.expandLong(this.priceData[6]));
                this.tableTexts[8] = PriceFormatter.formatAmplitude(this.upPrice - this.dpPrice, this.currentPrice);
                // The value is taken as a count already in 亿 units: it is formatted, trimmed and
                // suffixed, with no shifting.
                this.tableTexts[9] = String.valueOf(DebugLog.trimNumberText(PriceFormat.formatInteger(this.tradeStats.totalValue))) + "亿";
                String syl;
                if (this.fundamentals.peRatio == 0) {
                    syl = PriceFormat.formatValue(this.fundamentals.peRatio, 2);
                } else {
                    syl = PriceFormat.formatValue(this.fundamentals.peRatio, 2);
                }
                this.tableTexts[10] = syl;
                // A zero float value leaves slot 11 at "--".
                if (this.tradeStats.floatValue != 0) {
                    this.tableTexts[11] = String.valueOf(DebugLog.trimNumberText(PriceFormat.formatInteger(this.tradeStats.floatValue))) + "亿";
                }
            }
        }
    }

    /**
     * Writes either the index layout or the paired-column layout into the shared label arrays.
     * Unlike fillTableTexts it does not refill with "--" first, so slots this call skips keep
     * values from earlier calls, including those written by getSummaryTexts or getDetailTexts.
     */
    public void fillLabelData(final int type) {
        // The look face is read on every call, so a theme change takes effect at the next fill.
        final LookFace mlLookFace = AppConfig.getInstance().getLookFace();
        // "--" is written only on first allocation; later calls overwrite just the slots they set.
        if (this.labelTexts == null) {
            this.labelTexts = new String[20];
            this.labelColors = new int[20];
            Arrays.fill(this.labelTexts, "--");
        }
        if (this.priceData != null && this.priceData.length > 0) {
            // The index layout needs both type 0 and an index code. Any other combination,
            // including type 0 with a non-index code, uses the paired layout below.
            if (type == 0 && DebugLog.isIndexCode(this.getStockCode())) {
                this.labelTexts[0] = PriceFormat.formatValue(this.lastPrice, this.decimalLen);
                this.labelColors[0] = PriceFormat.getChangeColor(this.lastPrice, this.currentPrice);
                // Signed change lastPrice minus currentPrice. For example, 1050 and 1000 with two
                // decimals give formatValue(50, 2).
                this.labelTexts[1] = PriceFormat.formatValue(this.lastPrice - this.currentPrice, this.decimalLen);
                this.labelColors[1] = PriceFormat.getChangeColor(this.lastPrice, this.currentPrice);
                this.labelTexts[2] = PriceFormat.formatValue(this.openPrice, this.decimalLen);
                // The open price reuses the change colour rather than being compared on its own.
                this.labelColors[2] = this.labelColors[1];
                String tVol = PriceFormatter.formatVolume(this.volume);
                if (tVol.length() >= 5) {
                    tVol = String.valueOf(this.trimToDecimal(tVol)) + "万";
                }
                this.labelTexts[3] = tVol;
                // Fixed colour constants, replaced by a single constant in the white look face
                // below.
                this.labelColors[3] = -2628628;
                this.labelTexts[4] = PriceFormat.formatRatio(this.volume + PriceFormat.expandLong(this.priceData[6]), PriceFormat.expandLong(this.priceData[6]));
                this.labelColors[4] = -2628628;
                this.labelTexts[5] = DebugLog.trimNumberText(PriceFormat.formatLargeNumber(PriceFormat.expandLong(this.totalAmount) * 10000L));
                this.labelColors[5] = -2699741;
                this.labelTexts[6] = String.valueOf(DebugLog.trimNumberText(PriceFormat.formatInteger(this.tradeStats.totalValue))) + "亿";
                this.labelColors[6] = -2699741;
                this.labelTexts[7] = PriceFormatter.formatPrice(this.upPrice, this.decimalLen);
                this.labelColors[7] = PriceFormat.getChangeColor(this.upPrice, this.currentPrice);
                this.labelTexts[8] = PriceFormatter.formatPrice(this.priceData[4], this.decimalLen);
                this.labelColors[8] = PriceFormat.getChangeColor(this.priceData[4], this.currentPrice);
                this.labelTexts[9] = PriceFormatter.formatPrice(this.tradeStats.refPrice, this.decimalLen);
                this.labelColors[9] = PriceFormat.getChangeColor(this.tradeStats.refPrice, this.currentPrice);
                this.labelTexts[10] = PriceFormat.formatChangePercent(this.lastPrice, this.currentPrice);
                this.labelColors[10] = PriceFormat.getChangeColor(this.lastPrice, this.currentPrice);
                this.labelTexts[11] = PriceFormat.formatValue(this.currentPrice, this.decimalLen);
                this.labelColors[11] = -6776680;
                this.labelTexts[12] = PriceFormat.formatInteger(this.xsVolume);
                this.labelColors[12] = -2628628;
                this.labelTexts[13] = PriceFormatter.formatAmplitude(this.upPrice - this.dpPrice, this.currentPrice);
                this.labelColors[13] = -2628628;
                this.labelTexts[14] = PriceFormat.formatValue(this.lbValue, 2);
                this.labelColors[14] = -2628628;
                // With a zero float value, slot 15 keeps whatever text it held before; only its
                // colour is set.
                if (this.tradeStats.floatValue != 0) {
                    this.labelTexts[15] = String.valueOf(DebugLog.trimNumberText(PriceFormat.formatInteger(this.tradeStats.floatValue))) + "亿";
                }
                this.labelColors[15] = -2699741;
                this.labelTexts[16] = PriceFormatter.formatPrice(this.dpPrice, this.decimalLen);
                this.labelColors[16] = PriceFormat.getChangeColor(this.dpPrice, this.currentPrice);
                this.labelTexts[17] = PriceFormatter.formatPrice(this.priceData[5], this.decimalLen);
                this.labelColors[17] = PriceFormat.getChangeColor(this.priceData[5], this.currentPrice);
                // The overrides run after all colours are assigned, so in the white look face they
                // replace the fixed colours but leave the change-based ones alone.
                if (mlLookFace == LookFace.WHITE) {
                    this.labelColors[3] = -14540254;
                    this.labelColors[4] = -14540254;
                    this.labelColors[5] = -14540254;
                    this.labelColors[6] = -14540254;
                    this.labelColors[11] = -14540254;
                    this.labelColors[12] = -14540254;
                    this.labelColors[13] = -14540254;
                    this.labelColors[14] = -14540254;
                    this.labelColors[15] = -14540254;
                }
            } else {
                // Paired layout: slot n and slot n + 10 form one row, so 0 and 10, 1 and 11, and
                // so on. Prices are coloured by getPriceColor against currentPrice.
                final long totalVol = PriceFormatter.toLong(this.priceData[6]);
                this.labelTexts[0] = PriceFormatter.formatPrice(this.priceData[4], this.decimalLen);
                this.labelColors[0] = PriceFormatter.getPriceColor(this.priceData[4], this.currentPrice);
                this.labelTexts[10] = PriceFormatter.formatPrice(this.priceData[5], this.decimalLen);
                this.labelColors[10] = PriceFormatter.getPriceColor(this.priceData[5], this.currentPrice);
                this.labelTexts[1] = PriceFormatter.formatPrice(this.lbValue, 2);
                this.labelColors[1] = -2628628;
                this.labelTexts[11] = PriceFormatter.formatPrice(this.jjValue, this.decimalLen);
                this.labelColors[11] = -2628628;
                this.labelTexts[2] = PriceFormatter.formatTurnover(this.volume + totalVol, totalVol);
                this.labelColors[2] = -2699741;
                this.labelTexts[12] = PriceFormatter.formatPrice(this.openPrice, this.decimalLen);
                this.labelColors[12] = PriceFormatter.getPriceColor(this.openPrice, this.currentPrice);
                this.labelTexts[3] = PriceFormatter.formatAmplitude(this.upPrice - this.dpPrice, this.currentPrice);
                this.labelColors[3] = -2628628;
                this.labelTexts[13] = PriceFormatter.formatPrice(this.upPrice, this.decimalLen);
                this.labelColors[13] = PriceFormatter.getPriceColor(this.upPrice, this.currentPrice);
                // The ratio's colour follows its sign through getSignColor, rather than a
                // comparison with the base price.
                this.labelTexts[4] = PriceFormat.formatValue(this.fundamentals.ratio, 2);
                this.labelColors[4] = PriceFormat.getSignColor(this.fundamentals.ratio);
                this.labelTexts[14] = PriceFormatter.formatPrice(this.dpPrice, this.decimalLen);
                this.labelColors[14] = PriceFormatter.getPriceColor(this.dpPrice, this.currentPrice);
                String tVol = PriceFormatter.formatVolume(this.volume);
                if (tVol.length() >= 5) {
                    tVol = String.valueOf(this.trimToDecimal(tVol)) + "万";
                }
                this.labelTexts[5] = tVol;
                this.labelColors[5] = -11337729;
                this.labelTexts[15] = PriceFormatter.formatVolume(this.volume - this.npVolume);
                this.labelColors[15] = -65536;
                // Five or more characters are shifted four places and tagged 亿. Anything shorter,
                // even "0", is tagged 万. For example, "123456" becomes "12.34亿" and "987" becomes
                // "987万".
                final long amt = PriceFormatter.toLong(this.totalAmount);
                String dealfund = PriceFormatter.formatAmount(amt);
                if (dealfund.length() >= 5) {
                    dealfund = String.valueOf(this.trimToDecimal(dealfund)) + "亿";
                } else {
                    dealfund = String.valueOf(dealfund) + "万";
                }
                this.labelTexts[6] = dealfund;
                this.labelColors[6] = -2699741;
                this.labelTexts[16] = PriceFormat.formatInteger(this.npVolume);
                this.labelColors[16] = -11753174;
                // Fund types fill slots 7 to 9 and 17 to 19 from the ChangeInfo strings as they
                // stand. The three rates get a percent mark and a colour picked by whether the
                // string contains "-".
                if (DebugLog.isFundType(type)) {
                    this.labelTexts[7] = String.valueOf(this.changeInfo.dayRate) + "%";
                    this.labelColors[7] = this.changeInfo.dayRate.contains("-") ? -11753174 : -1099463;
                    this.labelTexts[8] = this.changeInfo.valueDate;
                    this.labelColors[8] = -2892312;
                    this.labelTexts[9] = this.changeInfo.accumValue;
                    this.labelColors[9] = -2892312;
                    this.labelTexts[17] = this.changeInfo.unitValue;
                    this.labelColors[17] = -2892312;
                    this.labelTexts[18] = String.valueOf(this.changeInfo.weekRate) + "%";
                    this.labelColors[18] = this.changeInfo.weekRate.contains("-") ? -11753174 : -1099463;
                    this.labelTexts[19] = String.valueOf(this.changeInfo.monthRate) + "%";
                    this.labelColors[19] = this.changeInfo.monthRate.contains("-") ? -11753174 : -1099463;
                } else {
                    // Same two-stage 亿/万 scheme as in fillTableTexts for priceData[6] and
                    // priceData[7].
                    String changeStock = PriceFormat.formatInteger(this.priceData[6] * 100);
                    if (changeStock.length() >= 9) {
                        changeStock = PriceFormat.formatInteger(this.priceData[6] / 100);
                        changeStock = String.valueOf(this.trimToDecimal(changeStock)) + "亿";
                    } else if (changeStock.length() >= 5) {
                        changeStock = String.valueOf(this.trimToDecimal(changeStock)) + "万";
                    }
                    this.labelTexts[7] = changeStock;
                    this.labelColors[7] = -2699741;
                    String totalStock = PriceFormatter.formatVolume(this.priceData[7] * 100);
                    if (totalStock.length() >= 9) {
                        totalStock = PriceFormat.formatInteger(this.priceData[7] / 100);
                        totalStock = String.valueOf(this.trimToDecimal(totalStock)) + "亿";
                    } else if (totalStock.length() >= 5) {
                        totalStock = String.valueOf(this.trimToDecimal(totalStock)) + "万";
                    }
                    this.labelTexts[8] = totalStock;
                    this.labelColors[8] = -2699741;
                    String syl;
                    if (this.fundamentals.peRatio == 0) {
                        syl = PriceFormat.formatValue(this.fundamentals.peRatio, 2);
                    } else {
                        syl = PriceFormat.formatValue(this.fundamentals.peRatio, 2);
                    }
                    this.labelTexts[9] = syl;
                    this.labelColors[9] = -2628628;
                    this.labelTexts[17] = this.getTradeAmountText();
                    this.labelColors[17] = -2699741;
                    this.labelTexts[18] = this.getTradeValueText();
                    this.labelColors[18] = -2699741;
                    String sjl;
                    if (this.fundamentals.pbRatio == 0) {
                        sjl = PriceFormat.formatValue(this.fundamentals.pbRatio, 2);
                    } else {
                        sjl = PriceFormat.formatValue(this.fundamentals.pbRatio, 2);
                    }
                    this.labelTexts[19] = sjl;
                    this.labelColors[19] = -2628628;
                    // For bond, warrant and option types, the share and amount slots are blanked
                    // and their colours reset to one constant.
                    if (DebugLog.isBondType(type) || DebugLog.isWarrantType(type, this.marketCode) || DebugLog.isOptionType(type)) {
                        this.labelTexts[17] = "--";
                        this.labelColors[17] = -2699741;
                        this.labelTexts[18] = "--";
                        this.labelColors[18] = -2699741;
                        this.labelTexts[7] = "--";
                        this.labelColors[7] = -2699741;
                        this.labelTexts[8] = "--";
                        this.labelColors[8] = -2699741;
                    }
                }
                // Applied after either branch, so in the white look face the rate colours of fund
                // slots 7, 18 and 19 are replaced as well.
                if (mlLookFace == LookFace.WHITE) {
                    this.labelColors[1] = -14540254;
                    this.labelColors[2] = -14540254;
                    this.labelColors[3] = -14540254;
                    this.labelColors[5] = -14540254;
                    this.labelColors[6] = -14540254;
                    this.labelColors[7] = -14540254;
                    this.labelColors[8] = -14540254;
                    this.labelColors[9] = -14540254;
                    this.labelColors[17] = -14540254;
                    this.labelColors[18] = -14540254;
                    this.labelColors[19] = -14540254;
                    this.labelColors[11] = -14540254;
                }
            }
        }
    }

    /**
     * Recomputes on every call using stockType, then returns the shared array itself, which the
     * next fill overwrites.
     */
    public String[] getLabelTexts() {
        this.fillLabelData(this.stockType);
        return this.labelTexts;
    }

    /**
     * Recomputes tableTexts for stockType on each call and returns the same array instance every
     * time.
     */
    public String[] getTableTexts() {
        this.fillTableTexts(this.stockType);
        return this.tableTexts;
    }

    /**
     * Writes slots 0 to 10 of the shared label arrays, which fillLabelData and getDetailTexts also
     * write. Slots 11 to 19 keep whatever was there before.
     */
    public String[] getSummaryTexts() {
        if (this.labelTexts == null) {
            this.labelTexts = new String[20];
            this.labelColors = new int[20];
            Arrays.fill(this.labelTexts, "--");
        }
        this.labelTexts[0] = PriceFormatter.formatPrice(this.openPrice, this.decimalLen);
        this.labelColors[0] = PriceFormatter.getPriceColor(this.openPrice, this.currentPrice);
        this.labelTexts[1] = PriceFormatter.formatPrice(this.currentPrice, this.decimalLen);
        // Compares the base price with itself, so the colour is whatever getPriceColor returns for
        // equal prices.
        this.labelColors[1] = PriceFormatter.getPriceColor(this.currentPrice, this.currentPrice);
        this.labelTexts[2] = PriceFormatter.formatPrice(this.jjValue, this.decimalLen);
        this.labelColors[2] = PriceFormatter.getPriceColor(this.jjValue, this.currentPrice);
        this.labelTexts[3] = PriceFormatter.formatAmplitude(this.upPrice - this.dpPrice, this.currentPrice);
        this.labelColors[3] = -2628628;
        // Without priceData, slot 4 keeps its previous text while its colour is still set.
        if (this.priceData != null) {
            final long totalVol = PriceFormatter.toLong(this.priceData[6]);
            this.labelTexts[4] = PriceFormatter.formatTurnover(this.volume + totalVol, totalVol);
        }
        this.labelColors[4] = -2699741;
        this.labelTexts[5] = PriceFormat.formatInteger(this.xsVolume);
        this.labelColors[5] = -2628628;
        String tVol = PriceFormatter.formatVolume(this.volume);
        if (tVol.length() >= 5) {
            tVol = String.valueOf(this.trimToDecimal(tVol)) + "万";
        }
        this.labelTexts[6] = tVol;
        this.labelColors[6] = -11337729;
        final long amt = PriceFormatter.toLong(this.totalAmount);
        String dealfund = PriceFormatter.formatAmount(amt);
        if (dealfund.length() >= 5) {
            dealfund = String.valueOf(this.trimToDecimal(dealfund)) + "亿";
        } else {
            dealfund = String.valueOf(dealfund) + "万";
        }
        this.labelTexts[7] = dealfund;
        this.labelColors[7] = -2699741;
        this.labelTexts[8] = PriceFormatter.formatPrice(this.lbValue, 2);
        this.labelColors[8] = -2628628;
        this.labelTexts[9] = PriceFormatter.formatVolume(this.npVolume);
        this.labelColors[9] = -65536;
        this.labelTexts[10] = PriceFormatter.formatVolume(this.volume - this.npVolume);
        this.labelColors[10] = -65536;
        if (AppConfig.getInstance().getLookFace() == LookFace.WHITE) {
            this.labelColors[3] = -14540254;
            this.labelColors[4] = -14540254;
            this.labelColors[5] = -14540254;
            this.labelColors[6] = -14540254;
            this.labelColors[7] = -14540254;
            this.labelColors[8] = -14540254;
            this.labelColors[9] = -14540254;
            this.labelColors[10] = -14540254;
        }
        return this.labelTexts;
    }

    /**
     * Writes slots 0 to 12 of the shared label arrays; slots 13 to 19 keep earlier values.
     */
    public String[] getDetailTexts() {
        if (this.labelTexts == null) {
            this.labelTexts = new String[20];
            this.labelColors = new int[20];
            Arrays.fill(this.labelTexts, "--");
        }
        this.labelTexts[0] = PriceFormatter.formatPrice(this.lastPrice, this.decimalLen);
        this.labelColors[0] = PriceFormatter.getPriceColor(this.lastPrice, this.currentPrice);
        this.labelTexts[1] = PriceFormatter.formatPrice(this.openPrice, this.decimalLen);
        this.labelColors[1] = PriceFormatter.getPriceColor(this.openPrice, this.currentPrice);
        this.labelTexts[2] = PriceFormatter.formatPrice(this.jjValue, this.decimalLen);
        this.labelColors[2] = PriceFormatter.getPriceColor(this.jjValue, this.currentPrice);
        this.labelTexts[3] = PriceFormat.formatValue(this.lastPrice - this.currentPrice, this.decimalLen);
        this.labelColors[3] = PriceFormat.getChangeColor(this.lastPrice, this.currentPrice);
        this.labelTexts[4] = PriceFormat.formatChangePercent(this.lastPrice, this.currentPrice);
        this.labelColors[4] = PriceFormat.getChangeColor(this.lastPrice, this.currentPrice);
        String tVol = PriceFormatter.formatVolume(this.volume);
        if (tVol.length() >= 5) {
            tVol = String.valueOf(this.trimToDecimal(tVol)) + "万";
        }
        this.labelTexts[5] = tVol;
        this.labelColors[5] = -11337729;
        // Slot 6 and its colour are set only when priceData exists; otherwise both keep their
        // previous values.
        if (this.priceData != null) {
            final long totalVol = PriceFormatter.toLong(this.priceData[6]);
            this.labelTexts[6] = PriceFormatter.formatTurnover(this.volume + totalVol, totalVol);
            this.labelColors[6] = -2699741;
        }
        this.labelTexts[7] = PriceFormatter.formatPrice(this.lbValue, 2);
        this.labelColors[7] = -2628628;
        this.labelTexts[8] = PriceFormatter.formatVolume(this.npVolume);
        this.labelColors[8] = -65536;
        this.labelTexts[9] = PriceFormatter.formatVolume(this.volume - this.npVolume);
        this.labelColors[9] = -65536;
        this.labelTexts[10] = PriceFormatter.formatPrice(this.upPrice, this.decimalLen);
        this.labelColors[10] = PriceFormatter.getPriceColor(this.upPrice, this.currentPrice);
        this.labelTexts[11] = PriceFormatter.formatPrice(this.dpPrice, this.decimalLen);
        this.labelColors[11] = PriceFormatter.getPriceColor(this.dpPrice, this.currentPrice);
        this.labelTexts[12] = PriceFormatter.formatPrice(this.currentPrice, this.decimalLen);
        this.labelColors[12] = PriceFormatter.getPriceColor(this.currentPrice, this.currentPrice);
        if (AppConfig.getInstance().getLookFace() == LookFace.WHITE) {
            this.labelColors[3] = -14540254;
            this.labelColors[4] = -14540254;
            this.labelColors[5] = -14540254;
            this.labelColors[6] = -14540254;
            this.labelColors[7] = -14540254;
            this.labelColors[8] = -14540254;
            this.labelColors[9] = -14540254;
            this.labelColors[10] = -14540254;
            this.labelColors[12] = -14540254;
        }
        return this.labelTexts;
    }

    /**
     * Colours from whichever fill ran last. Null until one of the label fills has run.
     */
    public int[] getLabelColors() {
        return this.labelColors;
    }

    /**
     * Writes exactly the fields CREATOR reads, in the same order. Any change here must be mirrored
     * there, or the fields will be read shifted.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.stockName);
        dest.writeString(this.stockCode);
        dest.writeInt(this.stockType);
        // Writes the cached fields as stored, not the getters' results, so a text never fetched
        // since lastPrice changed is written stale.
        dest.writeString(this.priceText);
        dest.writeString(this.changeText);
        dest.writeString(this.changeValueText);
        // Wrapped in a one-element array, which the reader unpacks with a matching length.
        final boolean[] bools = {this.loanable};
        dest.writeBooleanArray(bools);
    }

    // Shifts a digit string four places to the left and keeps two decimals, e.g. "123456" -> "12.34".
    public String trimToDecimal(final String _num) {
        String s;
        final int index = _num.length();
        int pos = index - 4;
        final StringBuffer sb2 = new StringBuffer(_num);

        // Inputs shorter than four characters give "--". Four characters leave an empty integer
        // part, so "1234" becomes ".12". Five give one digit before the point, so "12345" becomes
        // "1.23".
        if (pos < 0) {
            s = "--";
        } else {
            sb2.delete(index - 4, index);
            // pos now holds the length of the integer part, which is also where the two kept
            // decimals start in the original string.
            pos = sb2.length();
            sb2.append(".");
            sb2.append(_num.substring(pos, pos + 2));
            s = sb2.toString();
        }

        return s;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public void setSelectedIndex(final int index) {
        this.selectedIndex = index;
    }

    public int getDayIndex() {
        return this.dayIndex;
    }

    public void setDayIndex(final int day) {
        this.dayIndex = day;
    }

    public int getRoundA() {
        return this.roundA;
    }

    public void setRoundA(final int value) {
        this.roundA = value;
    }

    public int getRoundB() {
        return this.roundB;
    }

    public void setRoundB(final int value) {
        this.roundB = value;
    }

    public int getRoundC() {
        return this.roundC;
    }

    public void setRoundC(final int value) {
        this.roundC = value;
    }

    public int getRoundD() {
        return this.roundD;
    }

    public void setRoundD(final int value) {
        this.roundD = value;
    }

    public int getDayCount() {
        return this.dayCount;
    }

    public void setDayCount(final int day) {
        this.dayCount = day;
    }

    public void setDealDetail(final int[][] data) {
        this.dealDetail = data;
    }

    public int[][] getMinData() {
        return this.dealDetail;
    }

    public void setDealLength(final int length) {
        this.dealLength = length;
    }

    public int getMinDataLength() {
        return this.dealLength;
    }

    public void setVolumeData(final int[] volum) {
        this.volumeData = volum;
    }

    public int[] getMinTotalVolumes() {
        return this.volumeData;
    }

    public int[] getHsZdNum() {
        return this.hsZdNum;
    }

    public void setHsZdNum(final int[] value) {
        this.hsZdNum = value;
    }

    public void setTotalCount(final int total) {
        this.totalCount = total;
    }

    public int getTotalCount() {
        return this.totalCount;
    }

    public void setTimeOffset(final int offset) {
        this.timeOffset = offset;
    }

    public int getTimeOffset() {
        return this.timeOffset;
    }

    /**
     * Allocated on first read with totalCount entries, or 241 when totalCount is 0. A negative
     * totalCount would make the allocation throw NegativeArraySizeException.
     */
    public int[] getDdxValues() {
        if (this.ddxValues == null) {
            if (this.totalCount == 0) {
                this.ddxValues = new int[241];
            } else {
                this.ddxValues = new int[this.totalCount];
            }
        }
        return this.ddxValues;
    }

    public void setDdxValues(final int[] ddx) {
        this.ddxValues = ddx;
    }

    /**
     * Same lazy sizing as getDdxValues; the array is not resized if totalCount changes later.
     */
    public int[] getTradeCl() {
        if (this.tradeCl == null) {
            if (this.totalCount == 0) {
                this.tradeCl = new int[241];
            } else {
                this.tradeCl = new int[this.totalCount];
            }
        }
        return this.tradeCl;
    }

    public void setTradeCl(final int[] tradeCL) {
        this.tradeCl = tradeCL;
    }

    /**
     * Lazily allocated as totalCount rows of two ints each, with 241 rows when totalCount is 0.
     */
    public int[][] getBsVolumes() {
        if (this.bsVolumes == null) {
            if (this.totalCount == 0) {
                this.bsVolumes = new int[241][2];
            } else {
                this.bsVolumes = new int[this.totalCount][2];
            }
        }
        return this.bsVolumes;
    }

    public void setBsVolumes(final int[][] bsVol) {
        this.bsVolumes = bsVol;
    }

    public int[][] getFiveRange() {
        return this.fiveRange;
    }

    public void setFiveRange(final int[][] fiveRange) {
        this.fiveRange = fiveRange;
    }

    public int[][] getLevel2Range() {
        return this.level2Range;
    }

    public void setLevel2Range(final int[][] level2Range) {
        this.level2Range = level2Range;
    }

    public void setEnBuy(final int value) {
        this.enBuy = value;
    }

    public void setEnSell(final int value) {
        this.enSell = value;
    }

    public List<int[]> getMinDealData() {
        return this.minDealData;
    }

    public void setMinDealData(final List<int[]> minDealData) {
        this.minDealData = minDealData;
    }

    /**
     * Reads the stored value for "exrights_type", defaulting to 2, and caches it in the static
     * field before returning it.
     */
    public static int loadExRightsType() {
        return StockVo.exRightsType = LocalStorage.getInstance().getInt("exrights_type", 2);
    }

    /**
     * Persists the new type and then calls every registered listener synchronously, on the
     * caller's thread.
     */
    public static void setExRightsType(final int exRights) {
        StockVo.exRightsType = exRights;
        LocalStorage.getInstance().putInt("exrights_type", StockVo.exRightsType);
        // A listener must not add or remove listeners inside its callback: the for-each loop over
        // the ArrayList would then throw ConcurrentModificationException.
        if (StockVo.exRightsListeners.size() > 0) {
            for (final ExRightsListener listener : StockVo.exRightsListeners) {
                listener.onExRightsChanged(exRights);
            }
        }
    }

    /**
     * Persists and caches like setExRightsType but notifies no listener.
     */
    public static void saveExRightsType(final int exRights) {
        StockVo.exRightsType = exRights;
        LocalStorage.getInstance().putInt("exrights_type", StockVo.exRightsType);
    }

    public static void addExRightsListener(final ExRightsListener onExRightChangedListener) {
        // Null and already-registered listeners, judged by equals, are ignored, so each listener
        // is called at most once per change.
        if (onExRightChangedListener != null && !StockVo.exRightsListeners.contains(onExRightChangedListener)) {
            StockVo.exRightsListeners.add(onExRightChangedListener);
        }
    }

    public static void removeExRightsListener(final ExRightsListener onExRightChangedListener) {
        // Removing a listener that was never added changes nothing.
        StockVo.exRightsListeners.remove(onExRightChangedListener);
    }

    public int[] getVol5Min() {
        return this.vol5Min;
    }

    public void setVol5Min(final int[] value) {
        this.vol5Min = value;
    }

    public int[] getVol10Min() {
        return this.vol10Min;
    }

    public void setVol10Min(final int[] value) {
        this.vol10Min = value;
    }

    public int[] getVol20Min() {
        return this.vol20Min;
    }

    public void setVol20Min(final int[] value) {
        this.vol20Min = value;
    }

    public int[] getVol30Min() {
        return this.vol30Min;
    }

    public void setVol30Min(final int[] value) {
        this.vol30Min = value;
    }

    public boolean isVisible() {
        return this.visibleFlag;
    }

    public void setVisible(final boolean value) {
        this.visibleFlag = value;
    }

    public int[][] getKDataMa() {
        return this.kDataMa;
    }

    public void setKDataMa(final int[][] mKData) {
        this.kDataMa = mKData;
    }

    public int[][] getKDataBoll() {
        return this.kDataBoll;
    }

    public void setKDataBoll(final int[][] data) {
        this.kDataBoll = data;
    }

    public long[] getLongDataA() {
        return this.longDataA;
    }

    public void setLongDataA(final long[] data) {
        this.longDataA = data;
    }

    public long[] getLongDataB() {
        return this.longDataB;
    }

    public void setLongDataB(final long[] data) {
        this.longDataB = data;
    }

    public int getKlineStart() {
        return this.klineStart;
    }

    public void setKlineStart(final int offset) {
        this.klineStart = offset;
    }

    public int[][] getKdjData() {
        return this.kdjData;
    }

    public void setKdjData(final int[][] value) {
        this.kdjData = value;
    }

    public int[][] getMacdData() {
        return this.macdData;
    }

    public void setMacdData(final int[][] value) {
        this.macdData = value;
    }

    public int[][] getRsiData() {
        return this.rsiData;
    }

    public void setRsiData(final int[][] value) {
        this.rsiData = value;
    }

    public int[][] getBollData() {
        return this.bollData;
    }

    public void setBollData(final int[][] value) {
        this.bollData = value;
    }

    public int[][] getMaData() {
        return this.maData;
    }

    public void setMaData(final int[][] value) {
        this.maData = value;
    }

    public int[][] getDayKData() {
        return this.dayKData;
    }

    /**
     * value must be non-null and non-empty: dayDiff is allocated with length - 1 entries, so an
     * empty array throws NegativeArraySizeException. dayDiff starts as all zeros each time.
     */
    public void setDayKData(final int[][] value) {
        this.dayKData = value;
        this.dayDiff = new int[this.dayKData.length - 1];
    }

    public int[] getDayDiff() {
        return this.dayDiff;
    }

    /**
     * Clears the same fields as clearKData, visibleFlag back to true included.
     */
    public void resetKData() {
        this.klineStart = 0;
        this.dayIndex = 0;
        this.roundA = 0;
        this.roundB = 0;
        this.roundC = 0;
        this.roundD = 0;
        this.dayCount = 0;
        this.vol5Min = null;
        this.vol10Min = null;
        this.vol20Min = null;
        this.vol30Min = null;
        this.visibleFlag = true;
        this.kDataMa = null;
        this.kDataBoll = null;
        this.longDataA = null;
        this.longDataB = null;
        this.rsiData = null;
        this.bollData = null;
        this.maData = null;
        this.dayKData = null;
        this.dayDiff = null;
        this.macdData = null;
        this.kdjData = null;
    }

    public String getPctText() {
        return this.pctText;
    }

    public void setPctText(final String value) {
        this.pctText = value;
    }

    public String getValueText() {
        return this.valueText;
    }

    public void setValueText(final String value) {
        this.valueText = value;
    }

    public void setTradeVolumes(final int[] value) {
        this.tradeVolumes = value;
    }

    /**
     * Allocated like the other lazy buffers, but it also grows when totalCount later exceeds its
     * length. For example, with 241 entries and totalCount 300, the first 241 values are copied
     * into a new 300-entry array and the rest are 0. It never shrinks.
     */
    public int[] getTradeVolumes() {
        if (this.tradeVolumes == null) {
            if (this.totalCount == 0) {
                this.tradeVolumes = new int[241];
            } else {
                this.tradeVolumes = new int[this.totalCount];
            }
        } else if (this.totalCount > this.tradeVolumes.length) {
            // Grow the buffer, keeping the values already stored.
            final int[] tmp = new int[this.totalCount];
            System.arraycopy(this.tradeVolumes, 0, tmp, 0, this.tradeVolumes.length);
            this.tradeVolumes = tmp;
        }
        return this.tradeVolumes;
    }

    public DealSummary getDealSummary() {
        return this.dealSummary;
    }

    /**
     * A replacement holder becomes the one that clearTradeData resets from then on.
     */
    public void setDealSummary(final DealSummary value) {
        this.dealSummary = value;
    }

    public VolumeStats getVolumeStats() {
        return this.volumeStats;
    }

    public void setVolumeStats(final VolumeStats value) {
        this.volumeStats = value;
    }

    public List<TableLayoutGroup.RowModel> getTableCells() {
        return this.tableCells;
    }

    /**
     * The installed list is the one clearTradeData empties, even if it belongs to the caller.
     */
    public void setTableCells(final List<TableLayoutGroup.RowModel> list) {
        this.tableCells = list;
    }

    public List<TableLayoutGroup.RowModel> getTableCellsAlt() {
        return this.tableCellsAlt;
    }

    public DetailCache getDetailCache() {
        return this.detailCache;
    }

    public TradeStats getTradeStats() {
        return this.tradeStats;
    }

    public int getDataOffset() {
        return this.dataOffset;
    }

    public void setDataOffset(final int value) {
        this.dataOffset = value;
    }

    public int getDataTotal() {
        return this.dataTotal;
    }

    public void setDataTotal(final int value) {
        this.dataTotal = value;
    }

    public ChangeInfo getChangeInfo() {
        return this.changeInfo;
    }

    public Fundamentals getFundamentals() {
        return this.fundamentals;
    }

    public void setDealData(final int[] dealData) {
        this.dealData = dealData;
    }

    public int[] getDealData() {
        return this.dealData;
    }

    public void setJsValue(final int js) {
        this.jsValue = js;
    }

    public int getJsValue() {
        return this.jsValue;
    }

    public void setDataFlag(final int data) {
        this.dataFlag = data;
    }

    public void setExecPrice(final int exec_price) {
        this.execPrice = exec_price;
    }

    public void setDecLength(final int declen) {
        this.decLength = declen;
    }

    public void setRank(final int rank) {
        this.rank = rank;
    }

    public int getRank() {
        return this.rank;
    }

    /**
     * Created in the constructor and cleared by none of the reset methods. The live list is
     * returned.
     */
    public List<int[]> getDealHistory() {
        return this.dealHistory;
    }

    /**
     * Inner, non-static class, so an instance needs an enclosing StockVo. The label and table
     * fills read refPrice, floatValue and totalValue from here.
     */
    public class TradeStats
    {
        public int riseCount;
        public int fallCount;
        public int flatCount;
        public int refPrice;
        public int dealCount;
        public int floatValue;
        public int totalValue;

        public TradeStats() {
            this.riseCount = 0;
            this.fallCount = 0;
            this.flatCount = 0;
            this.refPrice = 0;
            this.dealCount = 0;
            this.floatValue = 0;
            this.totalValue = 0;
        }

        /**
         * Restores the same zeros the constructor sets.
         */
        public void reset() {
            this.riseCount = 0;
            this.fallCount = 0;
            this.flatCount = 0;
            this.refPrice = 0;
            this.dealCount = 0;
            this.floatValue = 0;
            this.totalValue = 0;
        }
    }

    /**
     * The fill methods read ratio, peRatio and pbRatio from here, formatting each with two
     * decimals.
     */
    public class Fundamentals
    {
        public int eps;
        public int netAssetsPerShare;
        public int revenue;
        public int netProfit;
        public int totalAssets;
        public int totalShares;
        public int floatShares;
        public int dividend;
        public int ratio;
        public int peRatio;
        public int pbRatio;
        public int roe;
        public int grossMargin;
        public int cashPerShare;
        public int reportDate;
        public int listDate;
        public int industryCode;
        public int areaCode;
        public int flags;

        public Fundamentals() {
            this.eps = 0;
            this.netAssetsPerShare = 0;
            this.revenue = 0;
            this.netProfit = 0;
            this.totalAssets = 0;
            this.totalShares = 0;
            this.floatShares = 0;
            this.dividend = 0;
            this.ratio = 0;
            this.peRatio = 0;
            this.pbRatio = 0;
            this.roe = 0;
            this.grossMargin = 0;
            this.cashPerShare = 0;
            this.reportDate = 0;
            this.listDate = 0;
            this.industryCode = 0;
            this.areaCode = 0;
            this.flags = 0;
        }

        public void reset() {
            this.eps = 0;
            this.netAssetsPerShare = 0;
            this.revenue = 0;
            this.netProfit = 0;
            this.totalAssets = 0;
            this.totalShares = 0;
            this.floatShares = 0;
            this.dividend = 0;
            this.ratio = 0;
            this.peRatio = 0;
            this.pbRatio = 0;
            this.roe = 0;
            this.grossMargin = 0;
            this.cashPerShare = 0;
            this.reportDate = 0;
            this.listDate = 0;
            this.industryCode = 0;
            this.areaCode = 0;
            this.flags = 0;
        }
    }

    /**
     * Strings are shown as stored in the fund layout. The three rates must be non-null, because
     * fillLabelData calls contains on them.
     */
    public class ChangeInfo
    {
        public int status;
        public String dayRate;
        public String unitValue;
        public String weekRate;
        public String monthRate;
        public String accumValue;
        public String valueDate;

        public ChangeInfo() {
            // reset restores exactly these constructor values, status 3 included.
            this.status = 3;
            this.dayRate = "--";
            this.unitValue = "--";
            this.weekRate = "--";
            this.monthRate = "--";
            this.accumValue = "--";
            this.valueDate = "--";
        }

        public void reset() {
            this.status = 3;
            this.dayRate = "--";
            this.unitValue = "--";
            this.weekRate = "--";
            this.monthRate = "--";
            this.accumValue = "--";
            this.valueDate = "--";
        }
    }

    /**
     * reset drops all four arrays and zeroes type and count.
     */
    public class DetailCache
    {
        public int type;
        public int count;
        public String[] names;
        public String[] codes;
        public String[] prices;
        public String[] rates;

        public DetailCache() {
            this.type = 0;
            this.names = null;
            this.codes = null;
            this.prices = null;
            this.rates = null;
        }

        public void reset() {
            this.type = 0;
            this.count = 0;
            this.names = null;
            this.codes = null;
            this.prices = null;
            this.rates = null;
        }
    }

    /**
     * K-line buffers cleared by both clearKData and resetKData.
     */
    private int[] vol5Min;
    private int[] vol10Min;
    private int[] vol20Min;
    private int[] vol30Min;
    /**
     * True by default and again after either K-line reset.
     */
    private boolean visibleFlag;
    private int[][] kDataMa;
    private int[][] kDataBoll;
    private long[] longDataA;
    private long[] longDataB;
    private int klineStart;
    private int[][] kdjData;
    private int[][] macdData;
    private int roundA;
    private int roundB;
    private int roundC;
    private int roundD;
    /**
     * Both default to "--", and clearTradeData restores them to it.
     */
    private String pctText;
    private String valueText;
    /**
     * Survives every reset method.
     */
    private int rank;
    private List<int[]> dealHistory;

    /**
     * The constructor only creates records; the int fields rely on Java's default of 0 until reset
     * writes them.
     */
    public class DealSummary
    {
        public int date;
        public int time;
        public int openPrice;
        public int highPrice;
        public int lowPrice;
        public int closePrice;
        public int volume;
        public int amount;
        public int buyVolume;
        public int sellVolume;
        public int buyAmount;
        public int sellAmount;
        public int dealCount;
        public int buyCount;
        public int sellCount;
        /**
         * Vector synchronizes each single call, but not a sequence of calls such as iterating over
         * it.
         */
        public Vector<DealRecord> records;

        public DealSummary() {
            this.records = new Vector<DealRecord>();
        }

        public void reset() {
            this.date = 0;
            this.time = 0;
            this.openPrice = 0;
            this.highPrice = 0;
            this.lowPrice = 0;
            this.closePrice = 0;
            this.volume = 0;
            this.amount = 0;
            this.buyVolume = 0;
            this.sellVolume = 0;
            this.buyAmount = 0;
            this.sellAmount = 0;
            this.dealCount = 0;
            this.buyCount = 0;
            this.sellCount = 0;
            // Emptied in place, so a reference to records obtained earlier sees it empty.
            this.records.clear();
        }
    }

    /**
     * Static nested class, so it can be created without a StockVo.
     */
    public static class DealRecord
    {
        public int id;
        public String title;
        public String text;
    }

    public class VolumeStats
    {
        public int hugeBuyVolume;
        public int hugeSellVolume;
        public int bigBuyVolume;
        public int bigSellVolume;
        public int midBuyVolume;
        public int midSellVolume;
        public int smallBuyVolume;
        public int smallSellVolume;
        public int hugeBuyAmount;
        public int hugeSellAmount;
        public int bigBuyAmount;
        public int bigSellAmount;
        public int midBuyAmount;
        public int midSellAmount;

        public VolumeStats() {
            this.hugeBuyVolume = 0;
            this.hugeSellVolume = 0;
            this.bigBuyVolume = 0;
            this.bigSellVolume = 0;
            this.midBuyVolume = 0;
            this.midSellVolume = 0;
            this.smallBuyVolume = 0;
            this.smallSellVolume = 0;
            this.hugeBuyAmount = 0;
            this.hugeSellAmount = 0;
            this.bigBuyAmount = 0;
            this.bigSellAmount = 0;
            this.midBuyAmount = 0;
            this.midSellAmount = 0;
        }

        public void reset() {
            this.hugeBuyVolume = 0;
            this.hugeSellVolume = 0;
            this.bigBuyVolume = 0;
            this.bigSellVolume = 0;
            this.midBuyVolume = 0;
            this.midSellVolume = 0;
            this.smallBuyVolume = 0;
            this.smallSellVolume = 0;
            this.hugeBuyAmount = 0;
            this.hugeSellAmount = 0;
            this.bigBuyAmount = 0;
            this.bigSellAmount = 0;
            this.midBuyAmount = 0;
            this.midSellAmount = 0;
        }
    }



    /**
     * Called synchronously from setExRightsType with the value just stored; saveExRightsType does
     * not call it.
     */
    public interface ExRightsListener
    {
        void onExRightsChanged(int exRights);
    }


    /**
     * Parcelable factory that rebuilds an instance from the fields writeToParcel writes.
     */
    public static final Creator<StockVo> CREATOR;
    /**
     * Stored by reference; no reset method touches it.
     */
    private String[] timeLabels;
    /**
     * Allocated on the first fillTableTexts call and then reused.
     */
    private String[] tableTexts;

    static {
        // Raw Creator type, so the overridden methods return Object and Object[] and delegate to
        // the typed helpers.
        CREATOR = new Creator() {
            public StockVo createStockFromParcel(final Parcel source) {
                final String name = source.readString();
                final String code = source.readString();
                final int type = source.readInt();
                final String mCurrentValue = source.readString();
                final String mZf = source.readString();
                final String mzValue = source.readString();
                final boolean[] bools = new boolean[1];
                // Reads into an array of length 1 to match the single-element array written by
                // writeToParcel.
                source.readBooleanArray(bools);
                // Every other field gets constructor defaults. Because lastPrice is 0, the text
                // getters return these parcelled texts until setLastPrice supplies a price.
                return new StockVo(name, code, type, bools[0], mCurrentValue, mZf, mzValue);
            }

            public StockVo[] newStockArray(final int size) {
                return new StockVo[size];
            }

            @Override
            public Object createFromParcel(final Parcel source) {
                return this.createStockFromParcel(source);
            }

            @Override
            public Object[] newArray(final int size) {
                return this.newStockArray(size);
            }
        };
    }
}
