package com.wellebex.sdk.comm.packet.market.quote;

import com.wellebex.sdk.core.model.packet.base.BasePacket;
import com.wellebex.sdk.model.CodeInfo;

import java.util.List;

/**
 * Stand-in for the broker SDK's quote packet, written from its callers. A request names codes, one
 * row per code ("code", "code_type"); a reply has one record per code (or one row per point for
 * trend/kline/tick data). The getters read the current record; {@link #matchesCode(CodeInfo)}
 * moves to a code's record. Prices are floats, volumes longs; a field the server did not send
 * reads as 0. Each request carries its class name, so the packet factories rebuild the same class
 * from the reply.
 */
public class QuotePacket extends BasePacket {

    /** Subsystem of the quote server. */
    public static final int QUOTE_SUB_SYSTEM_NO = 0;

    public QuotePacket() {
        super(QUOTE_SUB_SYSTEM_NO, 0);
        setPacketType(getClass().getSimpleName());
    }

    public QuotePacket(int functionId) {
        super(QUOTE_SUB_SYSTEM_NO, functionId);
        setPacketType(getClass().getSimpleName());
    }

    public QuotePacket(byte[] data) {
        super(data);
    }

    // ---- codes ----

    /** Requests one code (replaces the codes set before); on an answer, moves to that code's record as matchesCode does. */
    public void setCodeInfo(CodeInfo codeInfo) {
        if (getAnsDataObj() != null) {
            matchesCode(codeInfo);
            return;
        }
        mBizDataset.clearRows();
        addCodeInfo(codeInfo);
    }

    /** Requests one more code. */
    public void addCodeInfo(CodeInfo codeInfo) {
        if (codeInfo == null) {
            return;
        }
        mBizDataset.appendRow();
        setInfoByParam("code", codeInfo.getCode());
        setInfoByParam("code_type", String.valueOf(codeInfo.getCodeType()));
    }

    /** Requests these codes (replaces the codes set before). */
    public void setCodeInfos(List<CodeInfo> codeInfos) {
        mBizDataset.clearRows();
        if (codeInfos != null) {
            for (CodeInfo c : codeInfos) {
                addCodeInfo(c);
            }
        }
    }

    /** Code of the current record. */
    public CodeInfo getCodeInfo() {
        if (getRowCount() == 0) {
            return null;
        }
        String code = getInfoByParam("code");
        return new CodeInfo(code == null ? getInfoByParam("stock_code") : code, getInt("code_type"));
    }

    /** Moves to the record of a code; false when the reply has none for it. */
    public boolean matchesCode(CodeInfo codeInfo) {
        if (codeInfo == null) {
            return false;
        }
        int keep = getIndex();
        for (int i = 0; i < getRowCount(); i++) {
            setIndex(i);
            String code = getInfoByParam("code");
            if (codeInfo.getCode().equals(code)
                    && (codeInfo.getCodeType() == 0 || codeInfo.getCodeType() == getInt("code_type"))) {
                return true;
            }
        }
        if (keep >= 0) {
            setIndex(keep);
        }
        return false;
    }

    /** Number of records (or data points). */
    public int getDataSize() {
        return getRowCount();
    }

    /** Builds the request; the wire form is made when the packet is sent, so nothing is left to do. */
    public void pack() {
    }

    // ---- typed reads of the current record ----

    protected float getFloat(String name) {
        return (float) toNumber(getInfoByParam(name));
    }

    protected long getLong(String name) {
        return (long) toNumber(getInfoByParam(name));
    }

    protected int getInt(String name) {
        return (int) toNumber(getInfoByParam(name));
    }

    public String getStockName() {
        String n = getInfoByParam("stock_name");
        return n == null ? "" : n;
    }

    public float getNewPrice() {
        return getFloat("new_price");
    }

    public float getOpenPrice() {
        return getFloat("open_price");
    }

    public float getMaxPrice() {
        return getFloat("max_price");
    }

    public float getMinPrice() {
        return getFloat("min_price");
    }

    public float getPrevClosePrice() {
        return getFloat("prev_close");
    }

    public float getUpLimitPrice() {
        return getFloat("up_price");
    }

    public float getDownLimitPrice() {
        return getFloat("down_price");
    }

    public float getSettlementPrice() {
        return getFloat("settlement_price");
    }

    public float getPrevSettlementPrice() {
        return getFloat("prev_settlement_price");
    }

    /** Shares (or contracts) traded today. */
    public long getTotalVolume() {
        return getLong("total_volume");
    }

    /** Money traded today. */
    public float getTotalMoney() {
        return getFloat("total_money");
    }

    /** Volume of the last deal. */
    public long getCurrentVolume() {
        return getLong("cur_volume");
    }

    public long getInsideVolume() {
        return getLong("inside_volume");
    }

    public long getOutsideVolume() {
        return getLong("outside_volume");
    }

    /** Shares per hand (lot). */
    public int getHand() {
        int h = getInt("hand");
        return h <= 0 ? 100 : h;
    }

    /** Average deal price today (money / volume), 0 without deals. */
    public float getAveragePrice() {
        long v = getTotalVolume();
        return v == 0 ? 0 : getTotalMoney() / v;
    }

    public float getBuyPrice() {
        return getBuyPrice1();
    }

    public float getSellPrice() {
        return getSellPrice1();
    }

    public float getBuyPrice1() {
        return getFloat("buy_price1");
    }

    public float getBuyPrice2() {
        return getFloat("buy_price2");
    }

    public float getBuyPrice3() {
        return getFloat("buy_price3");
    }

    public float getBuyPrice4() {
        return getFloat("buy_price4");
    }

    public float getBuyPrice5() {
        return getFloat("buy_price5");
    }

    public float getSellPrice1() {
        return getFloat("sell_price1");
    }

    public float getSellPrice2() {
        return getFloat("sell_price2");
    }

    public float getSellPrice3() {
        return getFloat("sell_price3");
    }

    public float getSellPrice4() {
        return getFloat("sell_price4");
    }

    public float getSellPrice5() {
        return getFloat("sell_price5");
    }

    public long getBuyAmount1() {
        return getLong("buy_volume1");
    }

    public long getBuyAmount2() {
        return getLong("buy_volume2");
    }

    public long getBuyAmount3() {
        return getLong("buy_volume3");
    }

    public long getBuyAmount4() {
        return getLong("buy_volume4");
    }

    public long getBuyAmount5() {
        return getLong("buy_volume5");
    }

    public long getSellAmount1() {
        return getLong("sell_volume1");
    }

    public long getSellAmount2() {
        return getLong("sell_volume2");
    }

    public long getSellAmount3() {
        return getLong("sell_volume3");
    }

    public long getSellAmount4() {
        return getLong("sell_volume4");
    }

    public long getSellAmount5() {
        return getLong("sell_volume5");
    }

    /** Volume waiting on the five bid levels. */
    public long getBuyVolume() {
        return getBuyAmount1() + getBuyAmount2() + getBuyAmount3() + getBuyAmount4() + getBuyAmount5();
    }

    /** Volume waiting on the five ask levels. */
    public long getSellVolume() {
        return getSellAmount1() + getSellAmount2() + getSellAmount3() + getSellAmount4() + getSellAmount5();
    }

    /** 委差: bid volume minus ask volume on the five levels. */
    public long getEntrustDiff() {
        return getBuyVolume() - getSellVolume();
    }

    /** 委比 in percent: (bid - ask) / (bid + ask) x 100. */
    public float getEntrustRatio() {
        long sum = getBuyVolume() + getSellVolume();
        return sum == 0 ? 0 : getEntrustDiff() * 100f / sum;
    }

    /** 振幅 in percent of the previous close. */
    public float getAmplitude(float prevClose) {
        return prevClose == 0 ? 0 : (getMaxPrice() - getMinPrice()) * 100f / prevClose;
    }

    /** 换手率 in percent of the circulating shares. */
    public float getTurnoverRate(float circulatingShares) {
        return circulatingShares == 0 ? 0 : getTotalVolume() * 100f / circulatingShares;
    }

    /** 量比: today's volume per minute against the 5-day average per minute (240 minutes a day). */
    public float getVolumeRatio(float fiveDayVolume) {
        return fiveDayVolume == 0 ? 0 : getTotalVolume() / (fiveDayVolume / 5f);
    }

    /** Index records: rising, falling and all member stocks. */
    public int getRiseCount() {
        return getInt("rise_count");
    }

    public int getFallCount() {
        return getInt("fall_count");
    }

    public int getTotalCount() {
        return getInt("total_count");
    }

    // ---- text forms (two decimals, "--" without a price) ----

    protected static String priceText(float v) {
        return v == 0 ? "--" : String.format(java.util.Locale.US, "%.2f", v);
    }

    public String getNewPriceStr() {
        return priceText(getNewPrice());
    }

    public String getOpenPriceStr() {
        return priceText(getOpenPrice());
    }

    public String getMaxPriceStr() {
        return priceText(getMaxPrice());
    }

    public String getMinPriceStr() {
        return priceText(getMinPrice());
    }

    public String getPrevClosePriceStr() {
        return priceText(getPrevClosePrice());
    }

    // ---- further fields of a record (0 or "--" when the server sent none) ----

    public int getCodeType() {
        return getInt("code_type");
    }

    public int getStockType() {
        return getInt("stock_type");
    }

    /** Fund net value. */
    public float getNetValue() {
        return getFloat("net_value");
    }

    /** Futures open interest, and the previous day's. */
    public long getOpenInterest() {
        return getLong("open_interest");
    }

    public long getPrevOpenInterest() {
        return getLong("prev_open_interest");
    }

    public float getReferencePrice() {
        return getFloat("ref_price");
    }

    public float getNetAssetPerShare() {
        return getFloat("nav_per_share");
    }

    /** 市盈率: last price over earnings per share, 0 without earnings. */
    public float getPeRatio() {
        float eps = getFloat("eps");
        return eps == 0 ? 0 : getNewPrice() / eps;
    }

    public int getSpecialMarker() {
        return getInt("special_marker");
    }

    public int getDividedMode() {
        return getInt("divided_mode");
    }

    public long getFundCapital() {
        return getLong("fund_capital");
    }

    public long getSpecialCirculatingShares() {
        return getLong("special_circulating_shares");
    }

    /** Number of bid and ask orders waiting. */
    public int getBuyCount() {
        return getInt("buy_count");
    }

    public int getSellCount() {
        return getInt("sell_count");
    }

    /** Time "HHmmss" of the last deal. */
    public int getLastTime() {
        return getInt("time");
    }

    public String getBuyPriceStr1() {
        return priceText(getBuyPrice1());
    }

    public String getSellPriceStr1() {
        return priceText(getSellPrice1());
    }

    /** A volume in hands (lots), "--" for none. */
    protected String handsText(long volume) {
        return volume <= 0 ? "--" : String.valueOf(volume / getHand());
    }

    public String getCurrentVolumeText() {
        return handsText(getCurrentVolume());
    }

    public String getBuyVolumeText() {
        return handsText(getBuyVolume());
    }

    public String getSellVolumeText() {
        return handsText(getSellVolume());
    }

    public String getOpenInterestText() {
        return getOpenInterest() == 0 ? "--" : String.valueOf(getOpenInterest());
    }

    public String getOpenInterestChangeText() {
        long change = getOpenInterest() - getPrevOpenInterest();
        return getOpenInterest() == 0 ? "--" : (change > 0 ? "+" : "") + change;
    }

    public String getEntrustRatioText() {
        return String.format(java.util.Locale.US, "%.2f%%", getEntrustRatio());
    }

    public String getVolumeRatioText(float fiveDayVolume) {
        return fiveDayVolume == 0 ? "--" : String.format(java.util.Locale.US, "%.2f", getVolumeRatio(fiveDayVolume));
    }
}
