package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;
import android.text.TextUtils;

import com.wellebex.sdk.common.business.packet.BizPacket;

/**
 * 带撤单和过滤功能的界面
 * 
 */
public class SixTradeButtonFliterView extends SixTradeButtonView {

	/**
	 * Rows read from this packet under filterKey count as already handled; null means nothing is
	 * filtered.
	 */
	public BizPacket filterPacket;

	private String filterKey = "";

	public SixTradeButtonFliterView(Context context) {
		super(context);
	}

	@Override
	protected boolean canShowButton(BizPacket tablePacket) {
		String filter = tablePacket.getInfoByParam(filterKey);
	    return !containsCode(filter);
	}

	private boolean containsCode(String code) {
		boolean contain = false;
		if (!TextUtils.isEmpty(code)) {
			if (filterPacket != null) {
				// Rewinds and walks the shared filterPacket cursor on every call, so the cursor
				// ends past the match or past the last row.
				filterPacket.beforeFirst();
				while (filterPacket.nextRow()) {
					String signCode = filterPacket.getInfoByParam(filterKey);
					if (signCode != null) {
						if (signCode.equals(code)) {
							contain = true;
							break;
						}
					}
				}
			}
		}
		return contain;
	}

	/**
	 * Until this is called filterPacket is null, so containsCode returns false and every row shows
	 * its button.
	 */
	public void setFilter(BizPacket signedPacket, String keyFliter) {
		filterPacket = signedPacket;
		this.filterKey = keyFliter;
	}

}
