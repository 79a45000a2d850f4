/*
 * Builds and reads a request under function 10203 that carries a user id, stock code and stock
 * type, and exposes the reply's return code, message and error info. Each setter adds its column,
 * makes sure one row exists, then writes the value. Each getter falls back to an empty string when
 * no dataset is present.
 */
package com.wellebex.winner.pazq.pingan.beans.stockrequest;

public class MacsStockDeleteSameOnePacket extends MacsNewStock {
	public static final int FUNCTION_ID = 10203;

	public MacsStockDeleteSameOnePacket(byte[] buffer) {
		super(buffer);
		// Stamps this class's function id onto the packet after the parent constructor has taken
		// the buffer.
		setFunctionId(FUNCTION_ID);
		
		
	}

	public MacsStockDeleteSameOnePacket() {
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
		return mBizDataset != null ? mBizDataset.getString("error_info") : "";
	}


}
