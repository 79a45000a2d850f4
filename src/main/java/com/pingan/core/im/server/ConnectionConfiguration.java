/*
 * Plain holder of the long connection's settings, filled through setters and read back through
 * getters. Fields that were never set stay null or zero, and nothing here checks their ranges.
 */
package com.pingan.core.im.server;

/**
 * 长连接的配置：主机、端口、服务名、心跳间隔和报文应答超时（毫秒）。
 */
public class ConnectionConfiguration {
	private String host;
	private int port;
	private String serviceName;
	private long keepAliveInterval;
	private long packetReplyTimeout;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public long getKeepAliveInterval() {
		return keepAliveInterval;
	}

	public void setKeepAliveInterval(long keepAliveInterval) {
		this.keepAliveInterval = keepAliveInterval;
	}

	public long getPacketReplyTimeout() {
		return packetReplyTimeout;
	}

	public void setPacketReplyTimeout(long packetReplyTimeout) {
		this.packetReplyTimeout = packetReplyTimeout;
	}

	@Override
	public String toString() {
		// Lists every field on one line for logging; the two durations are printed as raw numbers.
		return "host:" + host + "  port:" + port + "  serviceName:" + serviceName + "  keepAliveInterval:" + keepAliveInterval
				+ "  packetReplyTimeout:" + packetReplyTimeout;
	}
}
