/*
 * Holds one crash record of six string fields: customer number, app version, log time, OS version,
 * network type and exception text. It is Serializable so it can be stored or passed as a whole.
 * toXmlString renders the record as an Element fragment, and BreakdownLogInfo concatenates these
 * fragments inside its LogList.
 */
package com.pingan.pavideo.crash;

import java.io.Serializable;

/**
 * 崩溃日志模型类
 * 
 * 
 */
public class BreakdownLog implements Serializable {

	/**
	 * Fixed version ID, so serialized records still match this class as long as its fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	// 客户号
	private String partyNo;

	// app版本
	private String appVersion;

	// 记录日志时间
	private String dateTime;

	// 操作系统版本
	private String osVersion;

	// 网络类型
	private String networkType;

	// 异常日志信息
	private String exceptionLog;

	public BreakdownLog() {
	}

	/**
	 * The arguments are taken in the same order as the fields: party number, app version, time, OS
	 * version, network type, exception log.
	 */
	public BreakdownLog(String partyNo, String appVersion, String dateTime, String osVersion, String networkType, String exceptionLog) {
		this.partyNo = partyNo;
		this.appVersion = appVersion;
		this.dateTime = dateTime;
		this.osVersion = osVersion;
		this.networkType = networkType;
		this.exceptionLog = exceptionLog;
	}

	public String getPartyNo() {
		return partyNo;
	}

	public void setPartyNo(String partyNo) {
		this.partyNo = partyNo;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getNetworkType() {
		return networkType;
	}

	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	public String getExceptionLog() {
		return exceptionLog;
	}

	public void setExceptionLog(String exceptionLog) {
		this.exceptionLog = exceptionLog;
	}

	@Override
	public String toString() {
		return "BreakdownLog [partyNo=" + partyNo + ", appVersion=" + appVersion + ", dateTime=" + dateTime + ", osVersion=" + osVersion + ", networkType=" + networkType + ", exceptionLog=" + exceptionLog + "]";
	}

	/**
	 * Each field goes into its own CDATA section with no escaping, and a null field becomes an
	 * empty section. For example, partyNo null and appVersion "1.0" give
	 * <Element><PartyNo><![CDATA[]]></PartyNo><AppVersion><![CDATA[1.0]]></AppVersion>… and the
	 * output always has all six tags in a fixed order.
	 */
	public String toXmlString() {
		String xml = "<Element><PartyNo><![CDATA[" + (partyNo == null ? "" : partyNo) + "]]></PartyNo>" + "<AppVersion><![CDATA[" + (appVersion == null ? "" : appVersion) + "]]></AppVersion>"
				+ "<DateTime><![CDATA[" + (dateTime == null ? "" : dateTime) + "]]></DateTime>" + "<OSVersion><![CDATA[" + (osVersion == null ? "" : osVersion) + "]]></OSVersion>"
				+ "<NetworkType><![CDATA[" + (networkType == null ? "" : networkType) + "]]></NetworkType>" + "<ExceptionLog><![CDATA[" + (exceptionLog == null ? "" : exceptionLog) + "]]></ExceptionLog></Element>";
		return xml;
	}

}
