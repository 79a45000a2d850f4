package com.wellebex.sdk.packet.quote.data.trend;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.net.protocol.packet.quote.AutoDataPacket;

/**
 * Stand-in for the broker SDK's minute-line data view, written from its callers: the points of a
 * minute line (price, volume, average price, time), one current point chosen with setIndex. The
 * trend packets implement it.
 */
public interface QuoteTrendData {

    CodeInfo getCodeInfo();

    void setCodeInfo(CodeInfo codeInfo);

    /** Number of points. */
    int getDataSize();

    /** Makes point i current. */
    void setIndex(int index);

    /** Price of the current point. */
    float getCurPrice();

    String getCurPriceStr();

    /** Volume of the current point. */
    long getVolume();

    /** Money of the current point (volume x price). */
    float getAmount();

    /** Average price up to the current point. */
    float getAveragePrice();

    String getAvgPriceStr();

    /** Time "HHmm" of the current point. */
    int getTime();

    /** Time "HH:mm" of point i. */
    String getTimeStr(int index);

    float getOpenPrice();

    /** Highest and lowest point price. */
    float getMaxPrice();

    float getMinPrice();

    /** Largest point volume. */
    long getMaxVolume();

    /** Largest point money. */
    float getMaxAmount();

    int getPriceUint();

    /** Adds the latest pushed quote of the same code as a new point (or updates the last one). */
    void appendData(AutoDataPacket data);
}
