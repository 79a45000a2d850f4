package com.wellebex.common.net.protocol.packet.quote;

import com.wellebex.common.net.protocol.packet.quote.data.VolumeEyeDayData;
import com.wellebex.sdk.comm.packet.market.quote.QuotePacket;
import com.wellebex.sdk.model.CodeInfo;

/**
 * Stand-in for the broker SDK's volume-eye reply (5010), written from its callers: one row per day
 * (date, open_price, close_price, max_price, min_price, signal_type, signal_color, candle_color) of
 * one code; {@link #getCurrentData()} is the day at the current index, and
 * {@link #getDrawSettings()} the candle width the chart uses (kept with the packet).
 */
public class VolumeEyePacket extends QuotePacket {

    public static final int FUNCTION_ID = 5010;

    /** Drawing settings of the chart of this packet. */
    public static class DrawSettings {
        private byte candleWidth = 9;

        public byte getCandleWidth() {
            return candleWidth;
        }

        public void setCandleWidth(byte candleWidth) {
            this.candleWidth = candleWidth;
        }
    }

    private final DrawSettings drawSettings = new DrawSettings();

    public VolumeEyePacket() {
        super(FUNCTION_ID);
    }

    public VolumeEyePacket(byte[] data) {
        super(data);
    }

    public VolumeEyeDayData getCurrentData() {
        return new VolumeEyeDayData(getLong("date"), Math.round(getFloat("open_price") * 1000),
                Math.round(getFloat("close_price") * 1000), Math.round(getFloat("max_price") * 1000),
                Math.round(getFloat("min_price") * 1000), getInt("signal_type"), getInt("signal_color"),
                getInt("candle_color"));
    }

    public DrawSettings getDrawSettings() {
        return drawSettings;
    }

    /** The code of the reply. */
    public CodeInfo getAnsInfo() {
        int keep = getIndex();
        setIndex(0);
        CodeInfo c = getCodeInfo();
        setIndex(Math.max(keep, 0));
        return c;
    }
}
