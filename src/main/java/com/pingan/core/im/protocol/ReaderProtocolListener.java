/*
 * Receives each parsed message and stream errors from the reader thread.
 */
package com.pingan.core.im.protocol;

public interface ReaderProtocolListener {
	/**
	 * 输入流错误
	 */
	public static final int ERROR_INPUTSTREAM_END = 2;

	public void onIMProtocolReader(IMProtocol imProtocol);

	public void onIMProtocolReaderError(int errorType);
}
