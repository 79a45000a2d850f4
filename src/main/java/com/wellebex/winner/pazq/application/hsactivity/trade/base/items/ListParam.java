/*
 * Immutable pair with both fields public and final. A list of these, such as the one from
 * AgencyTransferCallback.getListParams, says which row values go into which order fields.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.base.items;

import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;

/**
 * 点击委托页面下方列表的一行时，把该行的一个字段（paramName）填入委托框的一个字段（label）.
 */
public class ListParam {

	public final EntrustField label;
	public final String paramName;

	public ListParam(EntrustField label, String paramName) {
		this.label = label;
		this.paramName = paramName;
	}
}
