/*
 * Reply carrying one text results field on top of the shared status fields of PAResponseBaseBean.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

public class AssetEvaluateResponseBean extends PAResponseBaseBean{
	// 风险评测结果，问卷基金编码
	public String results;
}
