/*
 * Builds the request packet for function 10101 of subsystem 203 by writing order fields into the
 * inherited business dataset, and reads back a creation time and a serial number. Each setter
 * follows one pattern: it does nothing when mBizDataset is null, otherwise it adds the named
 * column, appends a row only if the dataset has none, then writes the value. Only the first setter
 * call can append a row, so later calls add no further rows, and the setters can be called in any
 * order.
 */
package com.wellebex.winner.pazq.pingan.beans.presetDelegateRequestBean;

public class MasCreateDelegatePacket extends MasPresetDelegate {
	/**
	 * Function number for this packet, applied by both constructors.
	 */
	public static final int FUNCTION_ID = 10101;
	
	/**
	 * Wraps received bytes; the parent constructor sets subsystem 203, and this constructor then
	 * stamps FUNCTION_ID onto the packet.
	 */
	public MasCreateDelegatePacket(byte[] data) {
		super(data);
		setFunctionId(FUNCTION_ID);
	}

	public MasCreateDelegatePacket() {
		super(FUNCTION_ID);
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

	public void setDirection(String value) {
		if (mBizDataset != null) {
			mBizDataset.addColumn("DIRECTION");
			if (mBizDataset.getRowCount() == 0) {
				mBizDataset.appendRow();
			}
			mBizDataset.updateString("DIRECTION", value);
		}
	}

	public void setOrderMode(String value) {
		if (mBizDataset != null) {
			mBizDataset.addColumn("ORDER_MODE");
			if (mBizDataset.getRowCount() == 0) {
				mBizDataset.appendRow();
			}
			mBizDataset.updateString("ORDER_MODE", value);
		}
	}

	public void setDueDate(String value) {
		if (mBizDataset != null) {
			mBizDataset.addColumn("DUEDATE");
			if (mBizDataset.getRowCount() == 0) {
				mBizDataset.appendRow();
			}
			mBizDataset.updateString("DUEDATE", value);
		}
	}

	public void setState(String value) {
		if (mBizDataset != null) {
			mBizDataset.addColumn("STATE");
			if (mBizDataset.getRowCount() == 0) {
				mBizDataset.appendRow();
			}
			mBizDataset.updateString("STATE", value);
		}
	}

	public void setSecuritiesname(String value) {
		if (mBizDataset != null) {
			mBizDataset.addColumn("SECURITIESNAME");
			if (mBizDataset.getRowCount() == 0) {
				mBizDataset.appendRow();
			}
			mBizDataset.updateString("SECURITIESNAME", value);
		}
	}

	/**
	 * Unlike most setters here, USER_CODE is written as an int, while MasSearchDelegatePacket
	 * writes the same column as a string.
	 */
	public void setUserCode(int value) {
		if (mBizDataset != null) {
			mBizDataset.addColumn("USER_CODE");
			if (mBizDataset.getRowCount() == 0) {
				mBizDataset.appendRow();
			}
			mBizDataset.updateInt("USER_CODE", value);
		}
	}

	public void setMarket(String value) {
		if (mBizDataset != null) {
			mBizDataset.addColumn("MARKET");
			if (mBizDataset.getRowCount() == 0) {
				mBizDataset.appendRow();
			}
			mBizDataset.updateString("MARKET", value);
		}
	}

	public void setSecuAcc(String value) {
		if (mBizDataset != null) {
			mBizDataset.addColumn("SECU_ACC");
			if (mBizDataset.getRowCount() == 0) {
				mBizDataset.appendRow();
			}
			mBizDataset.updateString("SECU_ACC", value);
		}
	}

	public void setSecuCode(String value) {
		if (mBizDataset != null) {
			mBizDataset.addColumn("SECU_CODE");
			if (mBizDataset.getRowCount() == 0) {
				mBizDataset.appendRow();
			}
			mBizDataset.updateString("SECU_CODE", value);
		}
	}

	public void setTrdId(String value) {
		if (mBizDataset != null) {
			mBizDataset.addColumn("TRD_ID");
			if (mBizDataset.getRowCount() == 0) {
				mBizDataset.appendRow();
			}
			mBizDataset.updateString("TRD_ID", value);
		}
	}

	/**
	 * The value must not be null: it is unboxed with doubleValue() before writing, so a null
	 * throws NullPointerException inside the dataset check.
	 */
	public void setPrice(Double value) {
		if (mBizDataset != null) {
			mBizDataset.addColumn("PRICE");
			if (mBizDataset.getRowCount() == 0) {
				mBizDataset.appendRow();
			}
			mBizDataset.updateDouble("PRICE", value.doubleValue());
		}
	}

	public void setMacAddr(String value) {
		if (mBizDataset != null) {
			mBizDataset.addColumn("MAC_ADDR");
			if (mBizDataset.getRowCount() == 0) {
				mBizDataset.appendRow();
			}
			mBizDataset.updateString("MAC_ADDR", value);
		}
	}

	public void setHdId(String value) {
		if (mBizDataset != null) {
			mBizDataset.addColumn("HD_ID");
			if (mBizDataset.getRowCount() == 0) {
				mBizDataset.appendRow();
			}
			mBizDataset.updateString("HD_ID", value);
		}
	}

	public void setTrdTermcode(String value) {
		if (mBizDataset != null) {
			mBizDataset.addColumn("TRD_TERMCODE");
			if (mBizDataset.getRowCount() == 0) {
				mBizDataset.appendRow();
			}
			mBizDataset.updateString("TRD_TERMCODE", value);
		}
	}

	public void setQty(int value) {
		if (mBizDataset != null) {
			mBizDataset.addColumn("QTY");
			if (mBizDataset.getRowCount() == 0) {
				mBizDataset.appendRow();
			}
			mBizDataset.updateInt("QTY", value);
		}
	}



	/**
	 * The response readers return an empty string when there is no dataset rather than calling
	 * into it.
	 */
	public String getCreateTime() {
		return mBizDataset != null ? mBizDataset.getString("CREATETIME") : "";
	}

	/**
	 * Reads the SERIAILNUM column, the same column name that MasDeleteDelegatePacket sets and
	 * reads.
	 */
	public String getSeriailNum() {
		return mBizDataset != null ? mBizDataset.getString("SERIAILNUM") : "";
	}
}
