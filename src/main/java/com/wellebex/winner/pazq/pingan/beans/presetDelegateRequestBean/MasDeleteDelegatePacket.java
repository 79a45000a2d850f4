/*
 * Builds the request packet for function 10201 of subsystem 203, carrying SERIAILNUM and F_OP_SRC
 * values; its setters use the create packet's pattern of add column, append a row if empty, then
 * update, and they skip writing when there is no dataset.
 */
package com.wellebex.winner.pazq.pingan.beans.presetDelegateRequestBean;

public class MasDeleteDelegatePacket extends MasPresetDelegate {
    public static final int FUNCTION_ID = 10201;

	public MasDeleteDelegatePacket(byte[] data) {
		super(data);
		setFunctionId(FUNCTION_ID);
	}

	public MasDeleteDelegatePacket() {
		super(FUNCTION_ID);
	}

	public void setSeriailnum(String value) {
		if (mBizDataset != null) {
			mBizDataset.addColumn("SERIAILNUM");
			if (mBizDataset.getRowCount() == 0) {
				mBizDataset.appendRow();
			}
			mBizDataset.updateString("SERIAILNUM", value);
		}
	}

	public void setFopSrc(String value) {
		if (mBizDataset != null) {
			mBizDataset.addColumn("F_OP_SRC");
			if (mBizDataset.getRowCount() == 0) {
				mBizDataset.appendRow();
			}
			mBizDataset.updateString("F_OP_SRC", value);
		}
	}

	/**
	 * Returns an empty string when no dataset is present.
	 */
	public String getSeriailNum() {
		return mBizDataset != null ? mBizDataset.getString("SERIAILNUM") : "";
	}

}
