/*
 * Reads framed messages from an input stream on a thread that the constructor starts. Each loop
 * blocks for one byte, drains what the stream reports available into a 100 KB IMByteBuffer, parses
 * the complete messages now buffered, and moves leftover bytes to the buffer's front. A message is
 * a one-byte version, then a header of the length that version's IMProtocol gives, then a body
 * whose length comes from that header. A partly received message is kept in currentIMProtocol
 * across loops.
 */
package com.pingan.core.im.protocol;

import com.pingan.core.im.log.PALog;

import java.io.IOException;
import java.io.InputStream;

public class MessageReaderProtocol {
	private static final String TAG = MessageReaderProtocol.class.getSimpleName();

	private boolean done = false;
	private ReaderProtocolListener readerProtocolListener;
	private Thread readerThread;
	private InputStream inputStream;

	private IMProtocol currentIMProtocol = null;

	public MessageReaderProtocol(InputStream inputStream, ReaderProtocolListener readerProtocolListener) {
		done = false;
		this.inputStream = inputStream;
		this.readerProtocolListener = readerProtocolListener;
		readerThread = new Thread() {
			@Override
			public void run() {
				parse();
			}
		};
		readerThread.setName("MessageReaderProtocol");
		readerThread.start();
	}

	private void parse() {
		IMByteBuffer byteBuffer = new IMByteBuffer(1024 * 100);
		while (!done) {
			try {
				PALog.i(TAG, "waiting for receive data...");
				// This read blocks for a single byte. A value of -1 means the stream ended, which
				// stops the loop and reports ERROR_INPUTSTREAM_END to the listener.
				int firstByte = inputStream.read();
				// 防止流断开的处理
				PALog.w(TAG, "firstByte:" + firstByte);
				if (firstByte != -1) {
					byteBuffer.put((byte) firstByte);
				} else {
					PALog.e(TAG, "inputStream read end ~!     " + inputStream.toString());
					done = true;
					readerProtocolListener.onIMProtocolReaderError(ReaderProtocolListener.ERROR_INPUTSTREAM_END);
					break;
				}

				// available() only estimates the bytes readable without blocking. When it is zero,
				// the bulk read is skipped and parsing runs on what is already buffered.
				int count = inputStream.available();
				if (count != 0) {
					byteBuffer.put(readCountFromInputStream(count));
				}

				parseNextProtocol(byteBuffer);
				compactBuffer(byteBuffer);
			} catch (Exception e) {
				done = true;
				e.printStackTrace();
				readerProtocolListener.onIMProtocolReaderError(ReaderProtocolListener.ERROR_INPUTSTREAM_END);
				break;
			}
		}
	}

	private byte[] readCountFromInputStream(int count) throws IOException {
		byte[] bytes = new byte[count];
		int readCount = 0;
		while (readCount < count) {
			readCount += inputStream.read(bytes, readCount, count - readCount);
		}
		return bytes;
	}

	/**
	 * Copies the unread bytes out, resets both cursors, and writes the bytes back from index 0, so
	 * each loop reuses the buffer's capacity from the start.
	 */
	private void compactBuffer(IMByteBuffer byteBuffer) {
		int remaining = byteBuffer.availableCount();
		byte[] rest = new byte[remaining];
		if (remaining > 0) {
			byteBuffer.get(rest);
		}
		byteBuffer.clear();
		if (remaining > 0) {
			byteBuffer.put(rest);
		}
	}

	/**
	 * When fewer than length bytes are unread, this returns null without consuming anything, so
	 * parsing can resume once more data arrives.
	 */
	private byte[] getByteFromBuffer(IMByteBuffer byteBuffer, int length) {
		byte[] bytes = null;
		if (byteBuffer.availableCount() < length) {
			return null;
		}

		bytes = new byte[length];
		byteBuffer.get(bytes);
		return bytes;
	}

	private boolean parseNextProtocol(IMByteBuffer byteBuffer) {
		// A non-null currentIMProtocol means its version byte, and possibly its header, were
		// consumed in an earlier loop.
		if (currentIMProtocol == null) {
			currentIMProtocol = parseProtocolVersion(byteBuffer);
			if (currentIMProtocol == null) {
				return false;
			}
		}

		if (parseProtocolBody(currentIMProtocol, byteBuffer)) {
			// 取得IMProtocol报文！
			handleIMProtocol(currentIMProtocol);
			currentIMProtocol = null;

			if (byteBuffer.availableCount() > 0) {
				if (parseNextProtocol(byteBuffer)) {
					parseNextProtocol(byteBuffer);
					return true;
				}
			} else {
				// 没有可用数据的时候，才做清除
				byteBuffer.clear();
			}

		} else {
			return false;
		}

		return false;
	}

	private IMProtocol parseProtocolVersion(IMByteBuffer byteBuffer) {
		byte[] bytes = getByteFromBuffer(byteBuffer, IMProtocol.PROTOCOL_VERSION_LENGTH);
		if (bytes != null) {
			return IMProtocol.Factory.create(bytes[0]);
		} else {
			return null;
		}
	}

	private boolean parseProtocolBody(IMProtocol imProtocol, IMByteBuffer byteBuffer) {
		byte[] bytes = null;
		// The header is parsed only while getDataLength() is -1. On a later call for the same
		// message, parsing goes straight to reading the body.
		if (imProtocol.getDataLength() == -1) {
			bytes = getByteFromBuffer(byteBuffer, imProtocol.getHeadLength());
			if (bytes == null) {
				return false;
			} else {
				imProtocol.parseProtocolHead(bytes);
			}
		}
		bytes = getByteFromBuffer(byteBuffer, imProtocol.getDataLength());
		if (bytes != null) {
			imProtocol.setData(bytes);
			return true;
		} else {
			return false;
		}
	}

	private void handleIMProtocol(final IMProtocol imProtocol) {
		PALog.i(TAG, "正在处理接收服务器的报文   " + "报文接收成功 [V:" + imProtocol.getVersion() + " , T:" + imProtocol.getType() + " , L:" + imProtocol.getDataLength() + "]",
				PALog.FILE_NAME_SOCKET_AND_DEFAULT);

		// 处理报文的代码
		readerProtocolListener.onIMProtocolReader(imProtocol);
	}

	public boolean isDone() {
		return done;
	}

	public void shutdown() {
		done = true;
	}
}
