/*
 * Builds a request under function 50101 carrying a user id, a stock code and four price or ratio
 * thresholds, and reads the reply's data and err fields. Every setter follows the same sequence:
 * add the column, append a row only if the dataset is empty, then write the value. Because of that
 * check, repeated setter calls never append more than that one row.
 */
package com.wellebex.winner.pazq.pingan.beans.stockrequest;

public class MacsStockNewRemind extends MacsStockRemind {
	public static final int FUNCTION_ID = 50101;

	public MacsStockNewRemind(byte[] buffer) {
		super(buffer);
		setFunctionId(FUNCTION_ID);
	}

	public MacsStockNewRemind() {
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
	
	/**
	 * The value goes out under the column name "code", not "stkCode".
	 */
	public void setStkCode(String stkCode){
		if(mBizDataset != null){
			mBizDataset.addColumn("code");
			if (mBizDataset.getRowCount() == 0) {
				mBizDataset.appendRow();
			}
			mBizDataset.updateValue("code", stkCode);
		}
	}

	/**
	 * The double is passed straight to updateValue with no rounding or range check here.
	 */
	public void setGainsPrice(double gainsPrice){
		if(mBizDataset != null){
			mBizDataset.addColumn("gainsPrice");
			if (mBizDataset.getRowCount() == 0) {
				mBizDataset.appendRow();
			}
			mBizDataset.updateValue("gainsPrice", gainsPrice);
		}
	}

	public void setGainsRatio(double gainsRatio){
		if(mBizDataset != null){
			mBizDataset.addColumn("gainsRatio");
			if (mBizDataset.getRowCount() == 0) {
				mBizDataset.appendRow();
			}
			mBizDataset.updateValue("gainsRatio", gainsRatio);
		}
	}

	public void setDropPrice(double dropPrice){
		if(mBizDataset != null){
			mBizDataset.addColumn("dropPrice");
			if (mBizDataset.getRowCount() == 0) {
				mBizDataset.appendRow();
			}
			mBizDataset.updateValue("dropPrice", dropPrice);
		}
	}

	public void setDropRatio(double dropRatio){
		if(mBizDataset != null){
			mBizDataset.addColumn("dropRatio");
			if (mBizDataset.getRowCount() == 0) {
				mBizDataset.appendRow();
			}
			mBizDataset.updateValue("dropRatio", dropRatio);
		}
	}

	
	/**
	 * Both getters return an empty string rather than null when the dataset is absent.
	 */
	public String getData() {
		return mBizDataset != null ? mBizDataset.getString("data") : "";
	}
	
	public String getErr() {
		return mBizDataset != null ? mBizDataset.getString("err") : "";
	}
}
