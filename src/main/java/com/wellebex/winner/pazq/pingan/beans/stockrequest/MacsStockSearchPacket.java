/*
 * Requests function 10402 with a user id and module id, and reads back the module id, module name,
 * sort stock type and stock code fields. The getters read single values from the dataset and
 * return an empty string when there is none.
 */
package com.wellebex.winner.pazq.pingan.beans.stockrequest;

public class MacsStockSearchPacket extends MacsNewStock {
	public static final int FUNCTION_ID = 10402;

	public MacsStockSearchPacket(byte[] buffer) {
		super(buffer);
		// Stamps this class's function id once the parent constructor has taken the buffer.
		setFunctionId(FUNCTION_ID);
	}

	public MacsStockSearchPacket() {
		super(FUNCTION_ID);
	}

	public void setUserId(String userId){
		if(mBizDataset != null){
			mBizDataset.addColumn("userId");
			if (mBizDataset.getRowCount() == 0) {
				mBizDataset.appendRow();
			}
			mBizDataset.updateValue("userId", userId);
		}
	}

	public void setModuleId(String moduleId) {
		if (mBizDataset != null) {
			mBizDataset.addColumn("moduleId");
			if (mBizDataset.getRowCount() == 0) {
				mBizDataset.appendRow();
			}
			mBizDataset.updateValue("moduleId", moduleId);
		}
	}

	/**
	 * Reads the same moduleId column that setModuleId writes the request value into.
	 */
	public String getModuleId() {
		return mBizDataset != null ? mBizDataset.getString("moduleId") : "";
	}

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
