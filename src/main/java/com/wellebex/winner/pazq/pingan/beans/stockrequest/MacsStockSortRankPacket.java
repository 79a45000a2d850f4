/*
 * Builds a sort-ranking request under function 10502 carrying a user id, a module id and two pairs
 * of stock code and type, the sort pair and the plain pair. It reads back the return code, message
 * and error info. Setters may be called in any order: each adds its column, appends a row only
 * when the dataset has none, then writes. When no dataset exists, every setter does nothing and
 * every getter returns an empty string.
 */
package com.wellebex.winner.pazq.pingan.beans.stockrequest;

public class MacsStockSortRankPacket extends MacsNewStock {
	public static final int FUNCTION_ID = 10502;

	public MacsStockSortRankPacket(byte[] buffer) {
		super(buffer);
		setFunctionId(FUNCTION_ID);
	}

	public MacsStockSortRankPacket() {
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
	 * Kept under a column distinct from stockCode, so both codes travel in the same request.
	 */
	public void setSortStockCode(String sortStockCode){
		if(mBizDataset != null){
			mBizDataset.addColumn("sortStockCode");
			if (mBizDataset.getRowCount() == 0) {
				mBizDataset.appendRow();
			}
			mBizDataset.updateValue("sortStockCode", sortStockCode);
		}
	}

	public void setSortStockType(String sortStockType){
		if(mBizDataset != null){
			mBizDataset.addColumn("sortStockType");
			if (mBizDataset.getRowCount() == 0) {
				mBizDataset.appendRow();
			}
			mBizDataset.updateValue("sortStockType", sortStockType);
		}
	}

	public void setStockCode(String stockCode){
		if(mBizDataset != null){
			mBizDataset.addColumn("stockCode");
			if (mBizDataset.getRowCount() == 0) {
				mBizDataset.appendRow();
			}
			mBizDataset.updateValue("stockCode", stockCode);
		}
	}

	public void setStockType(String stockType){
		if(mBizDataset != null){
			mBizDataset.addColumn("stockType");
			if (mBizDataset.getRowCount() == 0) {
				mBizDataset.appendRow();
			}
			mBizDataset.updateValue("stockType", stockType);
		}
	}

	public String getReturnCode() {
		return mBizDataset != null ? mBizDataset.getString("returnCode") : "";
	}

	public String getReturnMsg() {
		return mBizDataset != null ? mBizDataset.getString("returnMsg") : "";
	}

	@Override
	public String getErrorInfo() {
		// Reads the error_info column, overriding the parent's version.
		return mBizDataset != null ? mBizDataset.getString("error_info") : "";
	}


}
