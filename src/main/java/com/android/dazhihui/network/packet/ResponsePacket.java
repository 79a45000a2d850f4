package com.android.dazhihui.network.packet;

/**
 * 行情响应
 */
public interface ResponsePacket {
}
