/*
 * Receives each message's send outcome: STATE_SUCCESS (1) or STATE_FAIL (0).
 */
package com.pingan.core.im.protocol;

public interface WriterProtocolListener {
	public static final int STATE_SUCCESS = 1;
	public static final int STATE_FAIL = 0;

	public void onIMProtocolWriter(IMProtocol imProtocol, int state);
}
