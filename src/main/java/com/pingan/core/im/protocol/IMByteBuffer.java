/*
 * Holds one byte buffer with separate write and read cursors. Puts advance the underlying buffer's
 * position, while get reads from lastPosition and then restores the write position.
 */
package com.pingan.core.im.protocol;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class IMByteBuffer {

	private ByteBuffer byteBuffer;
	private int lastPosition = 0;

	public IMByteBuffer(int capacity) {
		byteBuffer = ByteBuffer.allocate(capacity);
	}

	public IMByteBuffer put(byte b) {
		synchronized (byteBuffer) {
			byteBuffer.put(b);
			return this;
		}
	}

	public IMByteBuffer put(byte[] b) {
		synchronized (byteBuffer) {
			byteBuffer.put(b);
			return this;
		}
	}

	public IMByteBuffer get(byte[] dst) {
		synchronized (byteBuffer) {
			int savedPosition = byteBuffer.position();
			((Buffer) byteBuffer).position(lastPosition);
			byteBuffer.get(dst);
			lastPosition = byteBuffer.position();

			((Buffer) byteBuffer).position(savedPosition);
			return this;
		}
	}

	public IMByteBuffer clear() {
		((Buffer) byteBuffer).clear();
		lastPosition = 0;
		return this;
	}

	/**
	 * Counts unread bytes. For example, after putting 10 bytes and reading 4, position 10 minus
	 * lastPosition 4 gives 6.
	 */
	public int availableCount() {
		return byteBuffer.position() - lastPosition;
	}
}
