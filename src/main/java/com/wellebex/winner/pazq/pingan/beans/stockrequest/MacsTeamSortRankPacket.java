/*
 * Sends a module ranking request under function 10503 with a user id and module id, and reads the
 * return code, message and error info. Each setter adds its column and creates the single row only
 * when the dataset is empty. Without a dataset, setters do nothing and getters return an empty
 * string.
 */
package com.wellebex.winner.pazq.pingan.beans.stockrequest;

public class MacsTeamSortRankPacket extends MacsNewStock {
	public static final int FUNCTION_ID = 10503;

	public MacsTeamSortRankPacket(byte[] buffer) {
		super(buffer);
		setFunctionId(FUNCTION_ID);
	}

	public MacsTeamSortRankPacket() {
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
	
	public String getReturnCode() {
		return mBizDataset != null ? mBizDataset.getString("returnCode") : "";
	}

	public String getReturnMsg() {
		return mBizDataset != null ? mBizDataset.getString("returnMsg") : "";
	}

	@Override
	public String getErrorInfo() {
		return mBizDataset != null ? mBizDataset.getString("error_info") : "";
	}

}
