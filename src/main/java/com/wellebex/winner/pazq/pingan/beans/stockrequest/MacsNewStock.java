/*
 * Base request packet for subsystem 201. One constructor parses a received buffer and then sets
 * subsystem 201; the other starts an outgoing packet with the given function id.
 */
package com.wellebex.winner.pazq.pingan.beans.stockrequest;

import com.wellebex.sdk.common.business.packet.BizPacket;

/**
 * @Describtion: 定义版本参数
*/

public class MacsNewStock extends BizPacket {

    public MacsNewStock(byte[] buffer) {
        super(buffer);
        setSubSystemNo(201);
    }

    public MacsNewStock(int functionId) {
        super(201, functionId);
    }

    /**
     * Does nothing when there is no dataset. A row is appended only if none exists yet, so the
     * version and the subclass setters that follow the same pattern all fill one row.
     */
    public void setVersion(String version) {
        if(mBizDataset == null)
            return;
        mBizDataset.addColumn("version");
        if(mBizDataset.getRowCount() == 0)
            mBizDataset.appendRow();
        mBizDataset.updateString("version", version);
    }

}
