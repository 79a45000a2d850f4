package com.wellebex.sdk.comm.packet.market.quote;

import com.wellebex.sdk.net.protocol.packet.quote.AutoDataPacket;
import com.wellebex.sdk.packet.quote.data.trend.PrimaryTrendData;
import com.wellebex.sdk.packet.quote.data.trend.StockTrendData;

/**
 * Stand-in for the broker SDK's QuoteTrendPacket, written from its callers: today's minute line of a code (first record also carries the real-time quote).
 * See QuotePacket for the record getters.
 */
public class QuoteTrendPacket extends QuotePacket implements StockTrendData, PrimaryTrendData {

    public static final int FUNCTION_ID = 769;

    public QuoteTrendPacket() {
        super();
        setFunctionId(FUNCTION_ID);
    }

    public QuoteTrendPacket(byte[] data) {
        super(data);
    }

/** Prices are sent in yuan: one price unit. */
    public int getPriceUint() {
        return 1;
    }

    public String getBuyAmountText1() {
        return lotsText(getBuyAmount1());
    }

    public String getBuyAmountText2() {
        return lotsText(getBuyAmount2());
    }

    public String getBuyAmountText3() {
        return lotsText(getBuyAmount3());
    }

    public String getBuyAmountText4() {
        return lotsText(getBuyAmount4());
    }

    public String getBuyAmountText5() {
        return lotsText(getBuyAmount5());
    }

    public String getSellAmountText1() {
        return lotsText(getSellAmount1());
    }

    public String getSellAmountText2() {
        return lotsText(getSellAmount2());
    }

    public String getSellAmountText3() {
        return lotsText(getSellAmount3());
    }

    public String getSellAmountText4() {
        return lotsText(getSellAmount4());
    }

    public String getSellAmountText5() {
        return lotsText(getSellAmount5());
    }

    /** A volume in hands (lots), "--" for none. */
    protected String lotsText(long volume) {
        return volume <= 0 ? "--" : String.valueOf(volume / getHand());
    }

    /** Price of minute point i. */
    public float getPointPrice(int i) {
        return (float) toNumber(mBizDataset.getValue(i, "price"));
    }

    /** Volume of minute point i. */
    public long getPointVolume(int i) {
        return (long) toNumber(mBizDataset.getValue(i, "volume"));
    }

    /** Average price up to minute point i. */
    public float getPointAvgPrice(int i) {
        return (float) toNumber(mBizDataset.getValue(i, "avg_price"));
    }

    /** Time "HHmm" of minute point i. */
    public String getPointTime(int i) {
        return mBizDataset.getValue(i, "time");
    }


    // ---- minute points (QuoteTrendData) ----

    public float getCurPrice() {
        return getFloat("price");
    }

    public String getCurPriceStr() {
        return priceText(getCurPrice());
    }

    public long getVolume() {
        return getLong("volume");
    }

    public float getAmount() {
        return getVolume() * getCurPrice();
    }

    /** Average price up to the current point (the day's average on a record without points). */
    @Override
    public float getAveragePrice() {
        String v = getInfoByParam("avg_price");
        return v == null ? super.getAveragePrice() : (float) toNumber(v);
    }

    public String getAvgPriceStr() {
        return priceText(getAveragePrice());
    }

    public int getTime() {
        return getInt("time");
    }

    public String getTimeStr(int index) {
        String t = mBizDataset.getValue(index, "time");
        return t == null || t.length() < 4 ? "" : t.substring(0, 2) + ":" + t.substring(2, 4);
    }

    /** The day's high: the record's high, or the highest point when higher. */
    @Override
    public float getMaxPrice() {
        float max = (float) toNumber(mBizDataset.getValue(0, "max_price"));
        for (int i = 0; i < getRowCount(); i++) {
            max = Math.max(max, getPointPrice(i));
        }
        return max;
    }

    /** The day's low: the record's low, or the lowest point when lower. */
    @Override
    public float getMinPrice() {
        float min = (float) toNumber(mBizDataset.getValue(0, "min_price"));
        for (int i = 0; i < getRowCount(); i++) {
            float p = getPointPrice(i);
            if (p > 0 && (min <= 0 || p < min)) {
                min = p;
            }
        }
        return min;
    }

    @Override
    public float getOpenPrice() {
        return (float) toNumber(mBizDataset.getValue(0, "open_price"));
    }

    public long getMaxVolume() {
        long max = 0;
        for (int i = 0; i < getRowCount(); i++) {
            max = Math.max(max, getPointVolume(i));
        }
        return max;
    }

    public float getMaxAmount() {
        float max = 0;
        for (int i = 0; i < getRowCount(); i++) {
            max = Math.max(max, getPointVolume(i) * getPointPrice(i));
        }
        return max;
    }

    /** Adds the pushed quote as the newest point when it is for this packet's code. */
    public void appendData(AutoDataPacket data) {
        com.wellebex.sdk.model.CodeInfo code = getRowCount() == 0 ? null : new com.wellebex.sdk.model.CodeInfo(
                mBizDataset.getValue(0, "code"), (int) toNumber(mBizDataset.getValue(0, "code_type")));
        if (data == null || code == null || !data.matchesCode(code)) {
            return;
        }
        String time = new java.text.SimpleDateFormat("HHmm").format(new java.util.Date());
        int last = getRowCount() - 1;
        if (!time.equals(mBizDataset.getValue(last, "time"))) {
            mBizDataset.appendRow();
            setInfoByParam("time", time);
        } else {
            setIndex(last);
        }
        setInfoByParam("price", String.valueOf(data.getNewPrice()));
        setInfoByParam("volume", String.valueOf(data.getCurrentVolume()));
        setInfoByParam("avg_price", String.valueOf(data.getAveragePrice()));
    }

    /** Lead value of the current point (lead lines only; 0 otherwise). */
    public float getLead() {
        return getFloat("lead");
    }

    public float getMaxLead() {
        float max = 0;
        for (int i = 0; i < getRowCount(); i++) {
            max = Math.max(max, (float) toNumber(mBizDataset.getValue(i, "lead")));
        }
        return max;
    }

    public float getMinLead() {
        float min = 0;
        for (int i = 0; i < getRowCount(); i++) {
            min = Math.min(min, (float) toNumber(mBizDataset.getValue(i, "lead")));
        }
        return min;
    }
}
