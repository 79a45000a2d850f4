/*
 * Sends a module deletion request under function 10201 with a user id and module id, and reads the
 * reply's return code, message and error info. Setters create the single row on first use. Getters
 * return an empty string when there is no dataset.
 */
package com.wellebex.winner.pazq.pingan.beans.stockrequest;

public class MacsTeamDeletePacket extends MacsNewStock {
	public static final int FUNCTION_ID = 10201;

	public MacsTeamDeletePacket(byte[] buffer) {
		super(buffer);
		// Forces this class's function id onto a packet built from a buffer.
		setFunctionId(FUNCTION_ID);
	}

	public MacsTeamDeletePacket() {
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
