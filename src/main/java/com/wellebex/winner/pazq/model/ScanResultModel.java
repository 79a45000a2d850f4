/*
 * Holds one risk found by a security scan: the app's name, its package name and the risk text.
 */
package com.wellebex.winner.pazq.model;

/**
 * 安全扫描发现的一项风险：应用名、包名和风险说明.
 */
public class ScanResultModel {
	public String appName;
	public String packageName;
	public String risk;

	public ScanResultModel(String appName, String packageName, String risk) {
		this.appName = appName;
		this.packageName = packageName;
		this.risk = risk;
	}
}
