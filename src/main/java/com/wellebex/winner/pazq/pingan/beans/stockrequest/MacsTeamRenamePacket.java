/*
 * Sends a rename request under function 10301 carrying a user id, the module id to change and its
 * new name, then reads the return code, message and error info. Each setter adds its column,
 * appends a row only when none exists, and writes the value, so setters can be called in any
 * order.
 */
package com.wellebex.winner.pazq.pingan.beans.stockrequest;

public class MacsTeamRenamePacket extends MacsNewStock {
	public static final int FUNCTION_ID = 10301;

	public MacsTeamRenamePacket(byte[] buffer) {
		super(buffer);
		setFunctionId(FUNCTION_ID);
	}

	public MacsTeamRenamePacket() {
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
	 * The new name is written as given, with no length or empty check here.
	 */
	public void setModuleName(String moduleName) {
		if (mBizDataset != null) {
			mBizDataset.addColumn("moduleName");
			if (mBizDataset.getRowCount() == 0) {
				mBizDataset.appendRow();
			}
			mBizDataset.updateValue("moduleName", moduleName);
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
