/*
 * Packet with function id 10202 that sends userId, moduleId, stockCode and stockType in one row
 * and reads back returnCode, returnMsg and error_info. Without a dataset the setters are no-ops
 * and the getters give the empty string.
 */
package com.wellebex.winner.pazq.pingan.beans.stockrequest;

/***
 * 删除重点关注
 * 
 */

public class MacsStockDeletePacket extends MacsNewStock {

    public static final int FUNCTION_ID = 10202;

    /**
     * The parent parses the buffer and sets subsystem 201; the function id is then set to 10202.
     */
    public MacsStockDeletePacket(byte[] buffer) {
        super(buffer);
        setFunctionId(FUNCTION_ID);
    }

    public MacsStockDeletePacket() {
        super(FUNCTION_ID);
    }

    /**
     * Adds the column, appends a row only when the dataset has none, then writes the value, so
     * every setter here shares that one row.
     */
    public void setUserId(String userId) {
        if(mBizDataset == null)
            return;
        mBizDataset.addColumn("userId");
        if(mBizDataset.getRowCount() == 0)
            mBizDataset.appendRow();
        mBizDataset.updateString("userId", userId);
    }

    public void setModuleId(String moduleId) {
        if(mBizDataset == null)
            return;
        mBizDataset.addColumn("moduleId");
        if(mBizDataset.getRowCount() == 0)
            mBizDataset.appendRow();
        mBizDataset.updateString("moduleId", moduleId);
    }

    public void setStockCode(String stockCode) {
        if(mBizDataset == null)
            return;
        mBizDataset.addColumn("stockCode");
        if(mBizDataset.getRowCount() == 0)
            mBizDataset.appendRow();
        mBizDataset.updateString("stockCode", stockCode);
    }

    public void setStockType(String stockType) {
        if(mBizDataset == null)
            return;
        mBizDataset.addColumn("stockType");
        if(mBizDataset.getRowCount() == 0)
            mBizDataset.appendRow();
        mBizDataset.updateString("stockType", stockType);
    }

    /**
     * Returns "" when no dataset exists; otherwise it returns the returnCode column of the current
     * row as getString yields it.
     */
    public String getReturnCode() {
        if(mBizDataset == null)
            return "";
        return mBizDataset.getString("returnCode");
    }

    public String getReturnMsg() {
        if(mBizDataset == null)
            return "";
        return mBizDataset.getString("returnMsg");
    }

    /**
     * Replaces the inherited error text with the error_info column of the current row, or "" when
     * there is no dataset.
     */
    @Override
    public String getErrorInfo() {
        if(mBizDataset == null)
            return "";
        return mBizDataset.getString("error_info");
    }


}
