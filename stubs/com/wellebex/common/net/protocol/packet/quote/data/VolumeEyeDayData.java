package com.wellebex.common.net.protocol.packet.quote.data;

/**
 * Stand-in for the broker SDK's volume-eye day record, written from its callers: one day's candle
 * (prices scaled by 1000, the callers divide by the price unit) and its signal (type 0 none; the
 * colours are ARGB).
 */
public class VolumeEyeDayData {

    private final long date;
    private final int open, close, max, min;
    private final int signalType, signalColor, candleColor;

    public VolumeEyeDayData(long date, int open, int close, int max, int min, int signalType, int signalColor,
            int candleColor) {
        this.date = date;
        this.open = open;
        this.close = close;
        this.max = max;
        this.min = min;
        this.signalType = signalType;
        this.signalColor = signalColor;
        this.candleColor = candleColor;
    }

    public long getDate() { return date; }
    public int getOpenPrice() { return open; }
    public int getClosePrice() { return close; }
    public int getMaxPrice() { return max; }
    public int getMinPrice() { return min; }
    public int getSignalType() { return signalType; }
    public int getSignalColor() { return signalColor; }
    public int getCandleColor() { return candleColor; }
}
