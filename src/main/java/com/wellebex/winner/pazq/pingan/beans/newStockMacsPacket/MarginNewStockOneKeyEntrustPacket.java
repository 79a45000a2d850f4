/*
 * Writes named string values into the inherited mBizDataset and reads result values back from it,
 * under function id 1731. Each setter follows one sequence: call f with the key, call h only when
 * b() returns 0, then call a with the key and the value. Getters read a key back through e. Every
 * method first checks mBizDataset for null; if it is null, the method does nothing or returns an
 * empty string or zero, so calls made then are silently dropped.
 */
package com.wellebex.winner.pazq.pingan.beans.newStockMacsPacket;

import com.wellebex.a.c.a.a.e.am;

/**
 * 跟股买自动申购
 * 
 */
public class MarginNewStockOneKeyEntrustPacket extends am {

	/**
	 * Both constructors use this value, one through the superclass constructor and one through
	 * setFunctionId, so every instance carries the same id.
	 */
	public static final int FUNCTION_ID = 1731;

	/**
	 * Hands the bytes to the superclass first and sets the function id afterwards, so the id set
	 * last is FUNCTION_ID.
	 */
	public MarginNewStockOneKeyEntrustPacket(byte[] data) {
		super(data);
		setFunctionId(FUNCTION_ID);
	}

	/**
	 * Creates an empty object for filling in, with the id passed straight to the superclass
	 * constructor.
	 */
	public MarginNewStockOneKeyEntrustPacket() {
		super(FUNCTION_ID);
	}

	/**
	 * Reports whatever b() returns, or 0 while mBizDataset is null, so a missing dataset looks the
	 * same as zero rows.
	 */
	@Override
	public int getRowCount() {
		return mBizDataset != null ? mBizDataset.b() : 0;
	}

	/**
	 * Overrides the inherited setter so that it writes under the key SessionNo through the shared
	 * f, conditional h, a sequence.
	 */
	@Override
	public void setSessionNo(String value) {
		if (mBizDataset != null) {
			mBizDataset.f("SessionNo");
			// h() runs only when b() returns 0; when b() is nonzero, the value goes straight to a.
			if (mBizDataset.b() == 0) {
				mBizDataset.h();
			}
			mBizDataset.a("SessionNo", value);
		}
	}

	/**
	 * Keyed UserCode, with its mixed case kept, while most other keys are lower case with
	 * underscores; the key text is used as written, so changing it changes which entry a receives.
	 */
	@Override
	public void setUserCode(String value) {
		if (mBizDataset != null) {
			mBizDataset.f("UserCode");
			if (mBizDataset.b() == 0) {
				mBizDataset.h();
			}
			mBizDataset.a("UserCode", value);
		}
	}

	/**
	 * UserParam1 to UserParam3 follow the same sequence, each under its own key, and a null value
	 * is handed on to a unchanged.
	 */
	@Override
	public void setUserParam1(String value) {
		if (mBizDataset != null) {
			mBizDataset.f("UserParam1");
			if (mBizDataset.b() == 0) {
				mBizDataset.h();
			}
			mBizDataset.a("UserParam1", value);
		}
	}

	@Override
	public void setUserParam2(String value) {
		if (mBizDataset != null) {
			mBizDataset.f("UserParam2");
			if (mBizDataset.b() == 0) {
				mBizDataset.h();
			}
			mBizDataset.a("UserParam2", value);
		}
	}

	@Override
	public void setUserParam3(String value) {
		if (mBizDataset != null) {
			mBizDataset.f("UserParam3");
			if (mBizDataset.b() == 0) {
				mBizDataset.h();
			}
			mBizDataset.a("UserParam3", value);
		}
	}

	public void setBankNo(String value) {
		if (mBizDataset != null) {
			mBizDataset.f("bank_no");
			if (mBizDataset.b() == 0) {
				mBizDataset.h();
			}
			mBizDataset.a("bank_no", value);
		}
	}

	public void setBatchNo(String value) {
		if (mBizDataset != null) {
			mBizDataset.f("batch_no");
			if (mBizDataset.b() == 0) {
				mBizDataset.h();
			}
			mBizDataset.a("batch_no", value);
		}
	}

	@Override
	public void setBranchNo(String value) {
		if (mBizDataset != null) {
			mBizDataset.f("branch_no");
			if (mBizDataset.b() == 0) {
				mBizDataset.h();
			}
			mBizDataset.a("branch_no", value);
		}
	}

	@Override
	public void setClientId(String value) {
		if (mBizDataset != null) {
			mBizDataset.f("client_id");
			if (mBizDataset.b() == 0) {
				mBizDataset.h();
			}
			mBizDataset.a("client_id", value);
		}
	}

	public void setClientRights(String value) {
		if (mBizDataset != null) {
			mBizDataset.f("client_rights");
			if (mBizDataset.b() == 0) {
				mBizDataset.h();
			}
			mBizDataset.a("client_rights", value);
		}
	}

	@Override
	public void setClientVer(String value) {
		if (mBizDataset != null) {
			mBizDataset.f("client_ver");
			if (mBizDataset.b() == 0) {
				mBizDataset.h();
			}
			mBizDataset.a("client_ver", value);
		}
	}

	public void setConfirmFlag(String value) {
		if (mBizDataset != null) {
			mBizDataset.f("confirm_flag");
			if (mBizDataset.b() == 0) {
				mBizDataset.h();
			}
			mBizDataset.a("confirm_flag", value);
		}
	}

	public void setEligRiskmatchFlag(String value) {
		if (mBizDataset != null) {
			mBizDataset.f("elig_riskmatch_flag");
			if (mBizDataset.b() == 0) {
				mBizDataset.h();
			}
			mBizDataset.a("elig_riskmatch_flag", value);
		}
	}

	/**
	 * Amount and price are passed as strings with no parsing or range check here, so formatting
	 * such as decimal places is left to the caller.
	 */
	public void setEntrustAmount(String value) {
		if (mBizDataset != null) {
			mBizDataset.f("entrust_amount");
			if (mBizDataset.b() == 0) {
				mBizDataset.h();
			}
			mBizDataset.a("entrust_amount", value);
		}
	}

	public void setEntrustBs(String value) {
		if (mBizDataset != null) {
			mBizDataset.f("entrust_bs");
			if (mBizDataset.b() == 0) {
				mBizDataset.h();
			}
			mBizDataset.a("entrust_bs", value);
		}
	}

	public void setEntrustPrice(String value) {
		if (mBizDataset != null) {
			mBizDataset.f("entrust_price");
			if (mBizDataset.b() == 0) {
				mBizDataset.h();
			}
			mBizDataset.a("entrust_price", value);
		}
	}

	public void setEntrustProp(String value) {
		if (mBizDataset != null) {
			mBizDataset.f("entrust_prop");
			if (mBizDataset.b() == 0) {
				mBizDataset.h();
			}
			mBizDataset.a("entrust_prop", value);
		}
	}

	@Override
	public void setEntrustSafety(String value) {
		if (mBizDataset != null) {
			mBizDataset.f("entrust_safety");
			if (mBizDataset.b() == 0) {
				mBizDataset.h();
			}
			mBizDataset.a("entrust_safety", value);
		}
	}

	@Override
	public void setExchangeType(String value) {
		if (mBizDataset != null) {
			mBizDataset.f("exchange_type");
			if (mBizDataset.b() == 0) {
				mBizDataset.h();
			}
			mBizDataset.a("exchange_type", value);
		}
	}

	@Override
	public void setFundAccount(String value) {
		if (mBizDataset != null) {
			mBizDataset.f("fund_account");
			if (mBizDataset.b() == 0) {
				mBizDataset.h();
			}
			mBizDataset.a("fund_account", value);
		}
	}

	public void setImeiCode(String value) {
		if (mBizDataset != null) {
			mBizDataset.f("imei_code");
			if (mBizDataset.b() == 0) {
				mBizDataset.h();
			}
			mBizDataset.a("imei_code", value);
		}
	}

	@Override
	public void setInternalIp(String value) {
		if (mBizDataset != null) {
			mBizDataset.f("internal_ip");
			if (mBizDataset.b() == 0) {
				mBizDataset.h();
			}
			mBizDataset.a("internal_ip", value);
		}
	}

	@Override
	public void setMacAddr(String value) {
		if (mBizDataset != null) {
			mBizDataset.f("mac_addr");
			if (mBizDataset.b() == 0) {
				mBizDataset.h();
			}
			mBizDataset.a("mac_addr", value);
		}
	}

	@Override
	public void setMobileUuid(String value) {
		if (mBizDataset != null) {
			mBizDataset.f("mobile_uuid");
			if (mBizDataset.b() == 0) {
				mBizDataset.h();
			}
			mBizDataset.a("mobile_uuid", value);
		}
	}

	@Override
	public void setOpEntrustWay(String value) {
		if (mBizDataset != null) {
			mBizDataset.f("op_entrust_way");
			if (mBizDataset.b() == 0) {
				mBizDataset.h();
			}
			mBizDataset.a("op_entrust_way", value);
		}
	}

	@Override
	public void setOpStation(String value) {
		if (mBizDataset != null) {
			mBizDataset.f("op_station");
			if (mBizDataset.b() == 0) {
				mBizDataset.h();
			}
			mBizDataset.a("op_station", value);
		}
	}

	/**
	 * The password value is written exactly as given, with no transformation in this method.
	 */
	@Override
	public void setPassword(String value) {
		if (mBizDataset != null) {
			mBizDataset.f("password");
			if (mBizDataset.b() == 0) {
				mBizDataset.h();
			}
			mBizDataset.a("password", value);
		}
	}

	public void setSeatNo(String value) {
		if (mBizDataset != null) {
			mBizDataset.f("seat_no");
			if (mBizDataset.b() == 0) {
				mBizDataset.h();
			}
			mBizDataset.a("seat_no", value);
		}
	}

	public void setStockAccount(String value) {
		if (mBizDataset != null) {
			mBizDataset.f("stock_account");
			if (mBizDataset.b() == 0) {
				mBizDataset.h();
			}
			mBizDataset.a("stock_account", value);
		}
	}

	public void setStockCode(String value) {
		if (mBizDataset != null) {
			mBizDataset.f("stock_code");
			if (mBizDataset.b() == 0) {
				mBizDataset.h();
			}
			mBizDataset.a("stock_code", value);
		}
	}

	@Override
	public void setVersion(String value) {
		if (mBizDataset != null) {
			mBizDataset.f("version");
			if (mBizDataset.b() == 0) {
				mBizDataset.h();
			}
			mBizDataset.a("version", value);
		}
	}

	/**
	 * Takes one string for commbatchentrustinfo; any structure inside it comes from the caller,
	 * since this method only passes it to a.
	 */
	public void setCommbatchentrustinfo(String value) {
		if (mBizDataset != null) {
			mBizDataset.f("commbatchentrustinfo");
			if (mBizDataset.b() == 0) {
				mBizDataset.h();
			}
			mBizDataset.a("commbatchentrustinfo", value);
		}
	}

	/**
	 * Reads entrust_no through e, and returns an empty string rather than null while mBizDataset
	 * is null.
	 */
	public String getEntrustNo() {
		return mBizDataset != null ? mBizDataset.e("entrust_no") : "";
	}

	/**
	 * Overrides the inherited getter to read error_info, with the same empty-string fallback.
	 */
	@Override
	public String getErrorInfo() {
		return mBizDataset != null ? mBizDataset.e("error_info") : "";
	}

	/**
	 * error_no comes back as a string, so callers compare or parse it themselves; it is empty when
	 * mBizDataset is null.
	 */
	public String getErrorNo() {
		return mBizDataset != null ? mBizDataset.e("error_no") : "";
	}
}
