/*
 * Packet with function id 50201 built on MacsStockRemind. It writes userId and code into one row
 * and reads data and err back, returning "" when no dataset exists.
 */
package com.wellebex.winner.pazq.pingan.beans.stockrequest;

public class MacsStockDeleteRemind extends MacsStockRemind {
    public static final int FUNCTION_ID = 50201;

    /**
     * Hands the buffer to MacsStockRemind, then sets the function id to 50201.
     */
    public MacsStockDeleteRemind(byte[] buffer) {
        super(buffer);
        setFunctionId(FUNCTION_ID);
    }

    public MacsStockDeleteRemind() {
        super(FUNCTION_ID);
    }

    /**
     * The parameter is spelled userid, but the column written is userId, matching the other
     * packets.
     */
    public void setUserId(String userid) {
        if (mBizDataset == null)
            return;
        mBizDataset.addColumn("userId");
        if (mBizDataset.getRowCount() == 0)
            mBizDataset.appendRow();
        mBizDataset.updateString("userId", userid);
    }


    public void setCode(String code) {
        if (mBizDataset == null)
            return;
        mBizDataset.addColumn("code");
        if (mBizDataset.getRowCount() == 0)
            mBizDataset.appendRow();
        mBizDataset.updateString("code", code);

    }

    /**
     * Reads the data column from the current row of the reply.
     */
    public String getData() {
        return mBizDataset != null ? mBizDataset.getString("data") : "";
    }

    public String getErr() {
        return mBizDataset != null ? mBizDataset.getString("err") : "";
    }
}
