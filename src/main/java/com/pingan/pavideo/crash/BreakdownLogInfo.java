/*
 * Bundles the device and app details of one crash report with its list of BreakdownLog records,
 * and turns the whole bundle into one XML string. toXmlString writes the device fields as CDATA
 * elements, then adds each record's own Element fragment inside LogList. The result is a single
 * Data document that holds every stored crash log.
 */
package com.pingan.pavideo.crash;

import java.io.Serializable;
import java.util.List;

/**
 * 崩溃日志信息模型类
 * 
 * 
 */
public class BreakdownLogInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Written first in the XML but left out of toString.
	 */
	private String channelType;

	// 应用名称
	private String appName;

	// 设备Id
	private String deviceId;

	// 设备型号
	private String deviceModel;

	// 屏幕尺寸
	private String screenSize;

	// 日志信息
	private List<BreakdownLog> logList;

	public BreakdownLogInfo() {
	}

	/**
	 * The caller's list is stored as given, so later changes to that list also change what
	 * toXmlString writes.
	 */
	public BreakdownLogInfo(String channelType, String appName, String deviceId, String deviceModel, String screenSize, List<BreakdownLog> logList) {
		this.channelType = channelType;
		this.appName = appName;
		this.deviceId = deviceId;
		this.deviceModel = deviceModel;
		this.screenSize = screenSize;
		this.logList = logList;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public String getChannelType() {
		return channelType;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getScreenSize() {
		return screenSize;
	}

	public void setScreenSize(String screenSize) {
		this.screenSize = screenSize;
	}

	public List<BreakdownLog> getLogList() {
		return logList;
	}

	public void setLogList(List<BreakdownLog> logList) {
		this.logList = logList;
	}

	@Override
	public String toString() {
		return "BreakdownLogInfo [appName=" + appName + ", deviceId=" + deviceId + ", deviceModel=" + deviceModel + ", screenSize=" + screenSize + ", logList=" + logList + "]";
	}

	/**
	 * Null device fields become empty CDATA sections, the same way BreakdownLog handles its
	 * fields.
	 */
	public String toXmlString() {
		String xml = "<Data><ChannelType><![CDATA[" + (channelType == null ? "" : channelType) + "]]></ChannelType>" + "<AppName><![CDATA[" + (appName == null ? "" : appName) + "]]></AppName>"
				+ "<DeviceID><![CDATA[" + (deviceId == null ? "" : deviceId) + "]]></DeviceID>" + "<DeviceModel><![CDATA[" + (deviceModel == null ? "" : deviceModel) + "]]></DeviceModel>"
				+ "<ScreenSize><![CDATA[" + (screenSize == null ? "" : screenSize) + "]]></ScreenSize>" + "<LogList type='List'>";

		StringBuffer sb = new StringBuffer();
		// A null list still gives an empty <LogList type='List'></LogList>. With two records,
		// their two Element blocks appear in list order.
		if (logList != null) {
			for (int i = 0; i < logList.size(); i++) {
				BreakdownLog bdl = logList.get(i);
				sb.append(bdl.toXmlString());
			}
		}
		xml += sb.toString();
		// The closing tags come after the log entries so that every Element ends up inside
		// LogList.
		xml += "</LogList></Data>";
		return xml;
	}

}
