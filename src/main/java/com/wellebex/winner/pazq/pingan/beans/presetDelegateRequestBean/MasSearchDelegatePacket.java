/*
 * Builds the query packet for function 10401 of subsystem 203 and exposes readers for the fields
 * of a returned record. The four setters write USER_CODE, DIRECTION, R_COUNT and R_LAST_SN with
 * the create packet's pattern: they are skipped when mBizDataset is null; otherwise each adds the
 * column, appends a row only if none exists, and updates the value. Every getter guards against a
 * missing dataset and returns a fixed default instead.
 */
package com.wellebex.winner.pazq.pingan.beans.presetDelegateRequestBean;

public class MasSearchDelegatePacket extends MasPresetDelegate {
    public static final int FUNCTION_ID = 10401;

	/**
	 * The parent constructor fixes subsystem 203 for the byte form, and this constructor then
	 * stamps FUNCTION_ID.
	 */
	public MasSearchDelegatePacket(byte[] data) {
		super(data);
		setFunctionId(FUNCTION_ID);
	}

	public MasSearchDelegatePacket() {
		super(FUNCTION_ID);
	}

	/**
	 * USER_CODE is written as a string here, whereas the create packet writes it as an int.
	 */
	public void setUserCode(String value) {
		if (mBizDataset != null) {
			mBizDataset.addColumn("USER_CODE");
			if (mBizDataset.getRowCount() == 0) {
				mBizDataset.appendRow();
			}
			mBizDataset.updateString("USER_CODE", value);
		}
	}

	public void setDirection(String value) {
		if (mBizDataset != null) {
			mBizDataset.addColumn("DIRECTION");
			if (mBizDataset.getRowCount() == 0) {
				mBizDataset.appendRow();
			}
			mBizDataset.updateString("DIRECTION", value);
		}
	}

	public void setRCountc(int value) {
		if (mBizDataset != null) {
			mBizDataset.addColumn("R_COUNT");
			if (mBizDataset.getRowCount() == 0) {
				mBizDataset.appendRow();
			}
			mBizDataset.updateInt("R_COUNT", value);
		}
	}

	public void setRLastSn(int value) {
		if (mBizDataset != null) {
			mBizDataset.addColumn("R_LAST_SN");
			if (mBizDataset.getRowCount() == 0) {
				mBizDataset.appendRow();
			}
			mBizDataset.updateInt("R_LAST_SN", value);
		}
	}

	/**
	 * Returns -1, not 0, when there is no dataset; getQty uses the same default.
	 */
	public int getRecordSn() {
		return mBizDataset != null ? mBizDataset.getInt("RECORD_SN") : -1;
	}

	public String getOrderDate() {
		return mBizDataset != null ? mBizDataset.getString("ORDER_DATE") : "";
	}

	public String getTrdDate() {
		return mBizDataset != null ? mBizDataset.getString("TRD_DATE") : "";
	}

	public String getUserCode() {
		return mBizDataset != null ? mBizDataset.getString("USER_CODE") : "";
	}

	public String getCurrency() {
		return mBizDataset != null ? mBizDataset.getString("CURRENCY") : "";
	}

	public String getSecuAcc() {
		return mBizDataset != null ? mBizDataset.getString("SECU_ACC") : "";
	}

	public String getPresentPrice() {
		return mBizDataset != null ? mBizDataset.getString("PRESENT_PRICE") : "";
	}

	public String getSecuAccName() {
		return mBizDataset != null ? mBizDataset.getString("SECU_ACC_NAME") : "";
	}

	public String getSecuName() {
		return mBizDataset != null ? mBizDataset.getString("SECU_NAME") : "";
	}

	public String getSecuCode() {
		return mBizDataset != null ? mBizDataset.getString("SECU_CODE") : "";
	}

	/**
	 * Boxes the double it reads into a Double; with no dataset the default is 0.0, so a missing
	 * dataset cannot be told apart from a stored zero price.
	 */
	public Double getPrice() {
		return mBizDataset != null ? mBizDataset.getDouble("PRICE") : 0.0;
	}

	public int getQty() {
		return mBizDataset != null ? mBizDataset.getInt("QTY") : -1;
	}

	/**
	 * Uses the same 0.0 default as getPrice when there is no dataset.
	 */
	public Double getOrderAmt() {
		return mBizDataset != null ? mBizDataset.getDouble("ORDER_AMT") : 0.0;
	}

	public String getDclFlag() {
		return mBizDataset != null ? mBizDataset.getString("DCL_FLAG") : "";
	}

	public String getCanWithdraw() {
		return mBizDataset != null ? mBizDataset.getString("CAN_WITHDRAW") : "";
	}

	public String getDirection() {
		return mBizDataset != null ? mBizDataset.getString("DIRECTION") : "";
	}

	public String getIsReported() {
		return mBizDataset != null ? mBizDataset.getString("IS_REPORTED") : "";
	}

	public String getOpRemark() {
		return mBizDataset != null ? mBizDataset.getString("OP_REMARK") : "";
	}

	/**
	 * Reads the same SERIAILNUM column that the delete packet sets.
	 */
	public String getSeriailnum() {
		return mBizDataset != null ? mBizDataset.getString("SERIAILNUM") : "";
	}

	public String getOrderMode() {
		return mBizDataset != null ? mBizDataset.getString("ORDER_MODE") : "";
	}

	public String getOrderDef1() {
		return mBizDataset != null ? mBizDataset.getString("ORDER_DEF1") : "";
	}

	public String getDueDate() {
		return mBizDataset != null ? mBizDataset.getString("DUEDATE") : "";
	}
}
