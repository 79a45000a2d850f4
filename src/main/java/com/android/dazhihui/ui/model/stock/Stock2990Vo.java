package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.network.packet.PacketReader;

/**
 * One record of a 2990 list answer (plates, a plate's members): code, name, decimals, type,
 * previous close, open, last, high, low, volume, then the blocks of the request's flags
 * (requestType) as in a 2955 record. A plate's module id is the number in its code (BI880001:
 * 880001). The leading stock (cfg*) is not in the answer and stays empty.
 */
public class Stock2990Vo {

    public String stockCode;
    public String stockName;
    public int decl;
    public int type;
    public int zs;
    public int zxData;
    public boolean loanable;
    public int moduleId;
    public String cfgName = "";
    public int cfgPrice;
    public int cfgPreClose;
    public int cfgZfRaw;

    public boolean parse(PacketReader in, int requestId, int requestType) {
        Stock2955Vo base = new Stock2955Vo();
        if (!base.parse(in, requestId, requestType)) {
            return false;
        }
        stockCode = base.stockCode;
        stockName = base.stockName;
        decl = base.decl;
        type = base.type;
        zs = base.zs;
        zxData = base.zxData;
        loanable = base.loanable;
        String digits = stockCode == null ? "" : stockCode.replaceAll("[^0-9]", "");
        try {
            moduleId = digits.length() == 0 ? 0 : Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            moduleId = 0;
        }
        return true;
    }
}
