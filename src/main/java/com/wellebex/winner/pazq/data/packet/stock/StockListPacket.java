/*
 * Reads each group row's id and name as raw strings from the row the table cursor is on; moving
 * the cursor is left to the caller.
 */
package com.wellebex.winner.pazq.data.packet.stock;

import com.wellebex.sdk.core.packet.table.TablePacket;

/**
 * 自选股服务按用户查询分组（10401）的应答：每行一个分组，moduleId 编号、moduleName 组名
 */
public class StockListPacket extends TablePacket {

    public StockListPacket(byte[] data) {
        super(data);
    }

    public String getModuleId() {
        return getInfoByParam("moduleId");
    }

    public String getModuleName() {
        return getInfoByParam("moduleName");
    }
}
