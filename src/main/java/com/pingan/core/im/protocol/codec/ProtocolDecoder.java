/*
 * Turns received payload bytes back into plain data and may throw on failure.
 */
package com.pingan.core.im.protocol.codec;

public interface ProtocolDecoder {
	public byte[] decode(byte[] data) throws Exception;
}
