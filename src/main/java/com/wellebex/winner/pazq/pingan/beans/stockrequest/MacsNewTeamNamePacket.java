/*
 * Packet with function id 10101 that sends userId, moduleId and moduleName in one row and reads
 * rows back as lists. The setters share the add-column, append-row-if-empty pattern of
 * MacsNewStock.setVersion. The list getters walk every row with moveToRow, so the dataset cursor
 * ends on the last row. Each list getter returns an empty list, not null, when there is no
 * dataset.
 */
package com.wellebex.winner.pazq.pingan.beans.stockrequest;

import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;

public class MacsNewTeamNamePacket extends MacsNewStock {

    public static final int FUNCTION_ID = 10101;

    public MacsNewTeamNamePacket(byte[] buffer) {
        super(buffer);
        setFunctionId(FUNCTION_ID);
    }

    public MacsNewTeamNamePacket() {
        super(FUNCTION_ID);
    }

    public void setUserId(String userId) {
        if (mBizDataset == null) {
            return;
        }
        mBizDataset.addColumn("userId");
        if (mBizDataset.getRowCount() == 0) {
            mBizDataset.appendRow();
        }
        mBizDataset.updateString("userId", userId);
    }

    public void setModuleId(String moduleId) {
        if (mBizDataset == null) {
            return;
        }
        mBizDataset.addColumn("moduleId");
        if (mBizDataset.getRowCount() == 0) {
            mBizDataset.appendRow();
        }
        mBizDataset.updateString("moduleId", moduleId);
    }

    public void setModuleName(String moduleName) {
        if (mBizDataset == null) {
            return;
        }
        mBizDataset.addColumn("moduleName");
        if (mBizDataset.getRowCount() == 0) {
            mBizDataset.appendRow();
        }
        mBizDataset.updateString("moduleName", moduleName);
    }

    /**
     * Lists every row's moduleId in row order, keeping empty values and duplicates as they come.
     */
    public ArrayList<String> getModuleId() {
        ArrayList<String> datas = new ArrayList<String>();
        if (mBizDataset != null) {
            int count = mBizDataset.getRowCount();
            for (int i = 0; i < count; i++) {
                mBizDataset.moveToRow(i);
                String moduleId = mBizDataset.getString("moduleId");
                datas.add(moduleId);
            }
        }
        return datas;
    }

    /**
     * Joins id and name with a hyphen and keeps the pair only when both parts are non-empty. For
     * rows (3, Tech) and (4, empty) the result is ["3-Tech"]. Unlike MacsSearchAllTeamPacket,
     * duplicates are not removed.
     */
    public ArrayList<String> getModuleIdAndName() {
        ArrayList<String> datas = new ArrayList<String>();
        if (mBizDataset != null) {
            int count = mBizDataset.getRowCount();
            for (int i = 0; i < count; i++) {
                mBizDataset.moveToRow(i);
                String moduleId = mBizDataset.getString("moduleId");
                String moduleName = mBizDataset.getString("moduleName");
                String code = moduleId + "-" + moduleName;
                if (!StringUtils.isEmpty(moduleId) && !StringUtils.isEmpty(moduleName)) {
                    datas.add(code);
                }
            }
        }
        return datas;
    }

    /**
     * Lists every row's moduleName in row order, with no filtering.
     */
    public ArrayList<String> getModuleName() {
        ArrayList<String> datas = new ArrayList<String>();
        if (mBizDataset != null) {
            int count = mBizDataset.getRowCount();
            for (int i = 0; i < count; i++) {
                mBizDataset.moveToRow(i);
                String moduleName = mBizDataset.getString("moduleName");
                datas.add(moduleName);
            }
        }
        return datas;
    }

    @Override
    public String getErrorInfo() {
        if (mBizDataset == null)
            return "";
        return mBizDataset.getString("error_info");
    }


}
