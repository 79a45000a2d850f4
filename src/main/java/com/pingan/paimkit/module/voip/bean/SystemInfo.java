/*
 * Holds one system's server addresses, ports, display name and id, filled from a JSON object by
 * parseData and written back by ExtenssionData.toJson under the same key names.
 */
package com.pingan.paimkit.module.voip.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class SystemInfo implements Serializable {

	public String realm;// 域
	public String sipServer;// Ip地址 UC配置项
	public String tServer;// Ip地址 座席配置
	public String sipServerPort;// 端口 UC配置
	public String systemName;// 显示的名称
	public String tServerPort;// 端口
	public String systemId;// 系统ID

	/**
	 * Ports are kept as strings and read with optString, so a numeric port in the JSON comes back
	 * in string form. An absent key yields the default rather than an exception.
	 */
	public static SystemInfo parseData(JSONObject data) {
		SystemInfo systemInfo = new SystemInfo();
		systemInfo.realm = data.optString("realm");
		systemInfo.sipServer = data.optString("sipServer");
		systemInfo.sipServerPort = data.optString("sipServerPort");
		systemInfo.tServer = data.optString("tServer");
		systemInfo.systemName = data.optString("systemName");
		systemInfo.tServerPort = data.optString("tServerPort");
		systemInfo.systemId = data.optString("systemId");
		return systemInfo;
	}

	@Override
	public String toString() {
		return "SystemInfo{" + "realm='" + realm + '\'' + ", sipServer='"
				+ sipServer + '\'' + ", tServer='" + tServer + '\''
				+ ", sipServerPort='" + sipServerPort + '\''
				+ ", systemName='" + systemName + '\'' + ", tServerPort='"
				+ tServerPort + '\'' + ", systemId='" + systemId + '\'' + '}';
	}
}
