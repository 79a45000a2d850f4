/*
 * Reads one stock record of a list answer from PacketReader into public fields, in the fixed order
 * of the reads below.
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.network.packet.PacketReader;

/**
 * 个股行情列表（2990）应答里的一只股票。一条记录依次为：行情代码（市场前缀加代码，如SH600000）、
 * 名称、小数位数（字节）、商品类型（字节）、昨收、今开、最新价、最高、最低、成交量（整数，价格放大了
 * 10的小数位数次方）；请求类型（reqType）第0位为1时再有一个字节的融资融券标的标志，
 * 第1位为1时再有一个字节的债券报价标志。decode可对同一对象反复调用，每次覆盖上一只的内容。
 */
public class StockDetail {

    public String fullCode;
    public String stockName;
    public int decimalLen;
    public int dhzType;
    public int preClose;
    public int openPrice;
    public int lastPrice;
    public int highPrice;
    public int lowPrice;
    public int volume;
    public boolean loanable;
    public int zqbjFlag;

    public void decode(PacketReader in, int reqId, int reqType) {
        fullCode = in.readString();
        stockName = in.readString();
        decimalLen = in.readByte();
        dhzType = in.readByte();
        preClose = in.readInt();
        openPrice = in.readInt();
        lastPrice = in.readInt();
        highPrice = in.readInt();
        lowPrice = in.readInt();
        volume = in.readInt();
        // The flag byte is read only when bit 0 of reqType is set; && skips the read otherwise,
        // keeping the reader aligned with the next field.
        loanable = (reqType & 1) != 0 && in.readByte() == 1;
        // Bit 1 adds a byte; without it the flag is reset to 0, so a reused object carries no old
        // value.
        zqbjFlag = (reqType & 2) != 0 ? in.readByte() : 0;
    }
}
