/*
 * Copies the price-alert answer into a map that is keyed by the app's own names rather than the
 * column names, taking only the first row.
 */
package com.wellebex.winner.pazq.data.packet.remind;

import com.wellebex.sdk.core.packet.table.TablePacket;

import java.util.HashMap;

/**
 * 股价提醒查询（50301）的应答：一行，user_id、stock_code、up_price、up_ratio、down_price、down_ratio
 */
public class RemindResponse extends TablePacket {

    public RemindResponse(byte[] data) {
        super(data);
    }

    /**
     * 第一行的提醒值：userId、stockCode、gainsPrice、gainsRatio、dropPrice、dropRatio；
     * 没有数据时为空表
     */
    public HashMap<String, String> getDataMap() {
        HashMap<String, String> map = new HashMap<String, String>();
        // An empty answer yields an empty map, never null, so callers can test it with isEmpty.
        if (getRowCount() == 0) {
            return map;
        }
        // Moves the cursor to row 0; each getInfoByParam below reads the row under the cursor, and
        // any later rows are ignored.
        setIndex(0);
        map.put("userId", getInfoByParam("user_id"));
        map.put("stockCode", getInfoByParam("stock_code"));
        map.put("gainsPrice", getInfoByParam("up_price"));
        map.put("gainsRatio", getInfoByParam("up_ratio"));
        map.put("dropPrice", getInfoByParam("down_price"));
        map.put("dropRatio", getInfoByParam("down_ratio"));
        return map;
    }
}
