package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.network.packet.PacketReader;

/**
 * Answer of a 2989 request, the day's quota of a connect channel: market flag (byte, 1 northbound
 * Shanghai connect, 0 southbound HK connect), the day's quota and its balance (ints, ten thousand
 * yuan). valueText is the balance in hundred millions ("105.00亿").
 */
public class StockDataPacket {

    public int marketFlag;
    public int quota;
    public int balance;
    public String valueText;

    /** False when the answer is too short. */
    public boolean parse(PacketReader in) {
        try {
            marketFlag = in.readByte();
            quota = in.readInt();
            balance = in.readInt();
        } catch (RuntimeException e) {
            return false;
        }
        valueText = String.format("%.2f亿", balance / 10000.0);
        return true;
    }
}
