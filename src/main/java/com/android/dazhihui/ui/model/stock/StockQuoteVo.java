/*
 * Reads the record count and the first record of a quote answer into public fields; any later
 * records are left unread.
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.network.packet.PacketReader;

/**
 * 个股行情（2955，请求号107）应答里的一只股票。decode 从记录数读起，取第一条记录：行情代码、名称、
 * 小数位数（字节）、商品类型（字节）、昨收、今开、最新价、最高、最低、成交额（价格放大了10的小数位数次方）。
 * 没有记录时各值为0。
 */
public class StockQuoteVo {

    public String code;
    public String name;
    public int decimalLen;
    public int type;
    public int preClosePrice;
    public int openPrice;
    public int latestPrice;
    public int highPrice;
    public int lowPrice;
    public int amount;

    public void decode(PacketReader in, int reqId, int reqType) {
        int count = in.readShort();
        // On a zero or negative count decode returns before reading, so the fields keep their
        // earlier values (0 only on a fresh object).
        if (count <= 0) {
            return;
        }
        code = in.readString();
        name = in.readString();
        decimalLen = in.readByte();
        type = in.readByte();
        preClosePrice = in.readInt();
        openPrice = in.readInt();
        latestPrice = in.readInt();
        highPrice = in.readInt();
        lowPrice = in.readInt();
        amount = in.readInt();
    }
}
