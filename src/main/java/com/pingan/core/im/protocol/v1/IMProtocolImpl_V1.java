/*
 * Frames data for version 1. getIMProtocolBytes writes the version byte, the type as two
 * big-endian bytes, the data length rotated left by CYCLE_SHIFT_NUMBER bits as four bytes, then
 * the data. parseProtocolHead reads the six head bytes that follow the version byte and rotates
 * the length back, so a reader calls it first and then reads getDataLength bytes of data.
 */
package com.pingan.core.im.protocol.v1;

import com.pingan.core.im.protocol.IMProtocol;

/**
 * V1 协议：1 字节版本号，协议头为 2 字节类型和 4 字节数据长度（大端，长度循环左移
 * CYCLE_SHIFT_NUMBER 位），其后是数据。
 */
public class IMProtocolImpl_V1 implements IMProtocol {

	private static final int HEAD_LENGTH = 6;

	private short type = PROTOCOL_TYPE_DEF;
	/**
	 * Holds -1 until a head is parsed or data is set.
	 */
	private int dataLength = -1;
	private byte[] data;

	@Override
	public short getType() {
		return type;
	}

	@Override
	public void setType(short type) {
		this.type = type;
	}

	@Override
	public byte getVersion() {
		return Version.V1;
	}

	@Override
	public int getHeadLength() {
		return HEAD_LENGTH;
	}

	@Override
	public boolean parseProtocolHead(byte[] bytes) {
		if (bytes == null || bytes.length < HEAD_LENGTH) {
			return false;
		}
		type = (short) (((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff));
		int shifted = ((bytes[2] & 0xff) << 24) | ((bytes[3] & 0xff) << 16) | ((bytes[4] & 0xff) << 8) | (bytes[5] & 0xff);
		// Rotating right by the same count undoes the sender's left rotation; a negative result
		// rejects the head.
		dataLength = Integer.rotateRight(shifted, CYCLE_SHIFT_NUMBER);
		return dataLength >= 0;
	}

	@Override
	public int getDataLength() {
		return dataLength;
	}

	@Override
	public byte[] getIMProtocolBytes() {
		int len = data == null ? 0 : data.length;
		byte[] out = new byte[PROTOCOL_VERSION_LENGTH + HEAD_LENGTH + len];
		int shifted = Integer.rotateLeft(len, CYCLE_SHIFT_NUMBER);
		out[0] = getVersion();
		// Type 2, for example, becomes the bytes 0x00 and 0x02.
		out[1] = (byte) (type >> 8);
		out[2] = (byte) type;
		out[3] = (byte) (shifted >>> 24);
		out[4] = (byte) (shifted >>> 16);
		out[5] = (byte) (shifted >>> 8);
		out[6] = (byte) shifted;
		if (len > 0) {
			System.arraycopy(data, 0, out, PROTOCOL_VERSION_LENGTH + HEAD_LENGTH, len);
		}
		return out;
	}

	@Override
	public byte[] getData() {
		return data;
	}

	@Override
	public void setData(byte[] data) {
		this.data = data;
		this.dataLength = data == null ? 0 : data.length;
	}
}
