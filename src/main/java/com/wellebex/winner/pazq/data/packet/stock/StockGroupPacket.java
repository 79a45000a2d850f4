/*
 * Turns the stock row under the cursor into a quote code by putting its market type in front of
 * its code.
 */
package com.wellebex.winner.pazq.data.packet.stock;

import com.wellebex.sdk.core.packet.table.TablePacket;

/**
 * 自选股服务按分组查询股票（10402）的应答：每行一只股票，stockCode 为代码，
 * sortStockType 为市场前缀（如 "SH"）
 */
public class StockGroupPacket extends TablePacket {

    public StockGroupPacket(byte[] data) {
        super(data);
    }

    /** 当前行的行情代码：市场前缀加代码，如 "SH600000"；没有代码时为null */
    public String getCodeInfo() {
        String code = getInfoByParam("stockCode");
        // A missing or empty code gives null. A missing market type leaves the bare code, so
        // "600000" with no type stays "600000".
        if (code == null || code.length() == 0) {
            return null;
        }
        String type = getInfoByParam("sortStockType");
        return type == null ? code : type + code;
    }
}
