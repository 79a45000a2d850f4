/*
 * Sends a query under function 50301 for a user id and stock code. It then turns the reply into a
 * string map of the four remind thresholds plus the echoed user id and code. An absent dataset
 * yields an empty map rather than null.
 */
package com.wellebex.winner.pazq.pingan.beans.stockrequest;

import java.util.HashMap;

public class MacsStockQueryRemind extends MacsStockRemind {
	public static final int FUNCTION_ID = 50301;

	public MacsStockQueryRemind(byte[] buffer) {
		super(buffer);
		setFunctionId(FUNCTION_ID);
	}

	public MacsStockQueryRemind() {
		super(FUNCTION_ID);
	}

	public void setUserId(String userid){
		if(mBizDataset != null){
			mBizDataset.addColumn("userId");
			if (mBizDataset.getRowCount() == 0) {
				mBizDataset.appendRow();
			}
			mBizDataset.updateValue("userId", userid);
		}
	}
	
	public void setCode(String code){
		if(mBizDataset != null){
			mBizDataset.addColumn("code");
			if (mBizDataset.getRowCount() == 0) {
				mBizDataset.appendRow();
			}
			mBizDataset.updateValue("code", code);
		}
	}
	
	/**
	 * For example, a reply with two rows gives "0" for dropPrice, dropRatio, gainsPrice and
	 * gainsRatio. The userId and code entries are still read from the dataset whatever the row
	 * count, so they are present in every map built from a non-null dataset.
	 */
	public HashMap<String,String> getData(){
		HashMap<String, String> map = new HashMap<String, String>();
		if(mBizDataset!=null){
			// Thresholds are only taken when exactly one row came back; otherwise they default to "0"
			int count = mBizDataset.getRowCount();
			map.put("dropPrice",count == 1?mBizDataset.getString("dropPrice"):"0");
			map.put("dropRatio",count == 1?mBizDataset.getString("dropRatio"):"0");
			map.put("gainsPrice",count == 1?mBizDataset.getString("gainsPrice"):"0");
			map.put("gainsRatio",count == 1?mBizDataset.getString("gainsRatio"):"0");
			map.put("userId",mBizDataset.getString("userId"));
			map.put("code",mBizDataset.getString("code"));
			
		}
		return map;
	}
	
	public String getErr() {
		return mBizDataset != null ? mBizDataset.getString("err") : "";
	}
}
