/*
 * Packet with function id 10102 that sends userId, moduleId, stockCode and stockType, and reads
 * back returnCode, returnMsg and error_info. Each setter adds its column and appends a row only
 * when the dataset is empty, so all fields land in one row. With no dataset the setters do nothing
 * and the getters return the empty string.
 */
package com.wellebex.winner.pazq.pingan.beans.stockrequest;

/***
 * 增加重点关注
 *
 */

public class MacsNewStockPacket extends MacsNewStock {

    public static final int FUNCTION_ID = 10102;

    /**
     * Parses the buffer through the parent, which sets subsystem 201, and then sets the function
     * id to 10102.
     */
    public MacsNewStockPacket(byte[] buffer) {
        super(buffer);
        setFunctionId(FUNCTION_ID);
    }

    public MacsNewStockPacket() {
        super(FUNCTION_ID);
    }

    /**
     * The same add-column, append-if-empty, update sequence repeats in each setter below, so
     * calling them in any order still fills the single row.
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
     * Returns "" when there is no dataset; otherwise it returns whatever getString gives for
     * returnCode on the current row.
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

    @Override
    public String getErrorInfo() {
        if(mBizDataset == null)
            return "";
        return mBizDataset.getString("error_info");
    }


}
