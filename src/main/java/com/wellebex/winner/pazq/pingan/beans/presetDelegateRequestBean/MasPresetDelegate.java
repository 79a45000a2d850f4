/*
 * Common base for the delegate packets in this package: both constructors tie the packet to
 * subsystem 203, and the three getters read resCode, resMsg and resBody, returning an empty string
 * when no dataset exists.
 */
package com.wellebex.winner.pazq.pingan.beans.presetDelegateRequestBean;

import com.wellebex.sdk.common.business.packet.BizPacket;

public class MasPresetDelegate extends BizPacket {

	public MasPresetDelegate(byte[] data) {
		super(data);
		setSubSystemNo(203);
	}

	public MasPresetDelegate(int functionId) {
		super(203, functionId);
	}


	public String getResCode() {
		return mBizDataset != null ? mBizDataset.getString("resCode") : "";
	}

	public String getResMsg() {
		return mBizDataset != null ? mBizDataset.getString("resMsg") : "";
	}

	public String getResBody() {
		return mBizDataset != null ? mBizDataset.getString("resBody") : "";
	}
}
