/*
 * Decodes a table reply body into two parallel lists of group ids and names, one entry per row,
 * which callers read by index.
 */
package com.wellebex.winner.pazq.data.bean.stock;

import com.wellebex.sdk.core.packet.table.TablePacket;

import java.util.ArrayList;
import java.util.List;

/**
 * 自选股服务新建分组（10101）应答里的分组表：每行 moduleId 编号、moduleName 组名
 */
public class StockGroupData {

    private final List<String> ids = new ArrayList<String>();
    private final List<String> names = new ArrayList<String>();

    public StockGroupData(byte[] body) {
        TablePacket packet = new TablePacket(body);
        for (int i = 0; i < packet.getRowCount(); i++) {
            // setIndex moves the packet's row cursor, so each getInfoByParam reads the current
            // row, and ids and names stay aligned by index.
            packet.setIndex(i);
            ids.add(packet.getInfoByParam("moduleId"));
            names.add(packet.getInfoByParam("moduleName"));
        }
    }

    public int getCount() {
        return ids.size();
    }

    /**
     * i must be below getCount(); otherwise the list throws.
     */
    public String getGroupId(int i) {
        return ids.get(i);
    }

    public String getGroupName(int i) {
        return names.get(i);
    }
}
