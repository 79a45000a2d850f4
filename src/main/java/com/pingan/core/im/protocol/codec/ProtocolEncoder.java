/*
 * Turns plain data into payload bytes for sending and may throw on failure.
 */
package com.pingan.core.im.protocol.codec;

public interface ProtocolEncoder {
	public byte[] encode(byte[] data) throws Exception;
}
