/*
 * Packet with function id 10403 that sends only a userId and reads back module and stock rows.
 * Both list getters walk all rows with moveToRow and drop repeated entries with contains, which
 * scans the list on each row. The single-value getters read whichever row the cursor is on.
 */
package com.wellebex.winner.pazq.pingan.beans.stockrequest;

import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;

/**
 * 查询所有自选板块
 */

public class MacsSearchAllTeamPacket extends MacsNewStock {

    public static final int FUNCTION_ID = 10403;

    public MacsSearchAllTeamPacket(byte[] buffer) {
        super(buffer);
        setFunctionId(FUNCTION_ID);
    }

    public MacsSearchAllTeamPacket() {
        super(FUNCTION_ID);
    }

    public void setUserId(String userId) {
        if (mBizDataset == null)
            return;
        mBizDataset.addColumn("userId");
        if (mBizDataset.getRowCount() == 0)
            mBizDataset.appendRow();
        mBizDataset.updateString("userId", userId);
    }

    /**
     * For rows (7, Bank), (7, Bank) and (8, empty) the result is ["7-Bank"]: contains catches the
     * repeat, and isEmpty drops the row with the empty name.
     */
    public ArrayList<String> getModuleIdAndName() {
        ArrayList<String> datas = new ArrayList<>();
        if (mBizDataset != null) {
            int count = mBizDataset.getRowCount();
            for (int i = 0; i < count; i++) {
                mBizDataset.moveToRow(i);
                String moduleId = mBizDataset.getString("moduleId");
                String moduleName = mBizDataset.getString("moduleName");
                String code = moduleId + "-" + moduleName;
                if (!datas.contains(code) && !StringUtils.isEmpty(moduleId)
                        && !StringUtils.isEmpty(moduleName)) {
                    datas.add(code);
                }
            }
        }
        return datas;
    }

    /**
     * Builds moduleName, a space, then stockType-stockCode; for example, Tech, 1 and 000001 give
     * "Tech 1-000001". There is no emptiness check, so if getString yields null, that part becomes
     * the text "null".
     */
    public ArrayList<String> getModuleNameAndCodeinfo() {
        ArrayList<String> datas = new ArrayList<>();
        if (mBizDataset != null) {
            int count = mBizDataset.getRowCount();
            for (int i = 0; i < count; i++) {
                mBizDataset.moveToRow(i);
                String moduleName = mBizDataset.getString("moduleName");
                String stockType = mBizDataset.getString("stockType");
                String stockCode = mBizDataset.getString("stockCode");
                String code = stockType + "-" + stockCode;
                String codeeinfo = moduleName + " " + code;
                if (!datas.contains(codeeinfo)) {
                    datas.add(codeeinfo);
                }
            }
        }
        return datas;
    }

    /**
     * After a list getter has walked a non-empty dataset, the cursor sits on the last row, so this
     * getter and the next two return that row's value.
     */
    public String getModuleName() {
        return mBizDataset != null ? mBizDataset.getString("moduleName") : "";
    }

    public String getSortStockType() {
        return mBizDataset != null ? mBizDataset.getString("sortStockType") : "";
    }

    public String getStockCode() {
        return mBizDataset != null ? mBizDataset.getString("stockCode") : "";
    }

    @Override
    public String getErrorInfo() {
        return mBizDataset != null ? mBizDataset.getString("error_info") : "";
    }

}
