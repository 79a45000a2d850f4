/*
 * Sends messages on a dedicated thread. sendIMProtocol puts each message into a fair 500-slot
 * blocking queue, and the thread started by the constructor takes them in order. It writes
 * getIMProtocolBytes(), flushes, and reports STATE_SUCCESS to the listener if one is set. A write
 * error stops the thread and reports STATE_FAIL, and shutdown sets the flag and interrupts the
 * thread.
 */
package com.pingan.core.im.protocol;

import com.pingan.core.im.log.PALog;

import java.io.OutputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class MessageWriterProtocol {
	public static final String TAG = MessageWriterProtocol.class.getSimpleName();

	private boolean done = false;
	private OutputStream outputStream;
	private WriterProtocolListener writerProtocolListener;
	private final BlockingQueue<IMProtocol> queue;
	private Thread writerThread;

	public MessageWriterProtocol(OutputStream outputStream, WriterProtocolListener writerProtocolListener) {
		done = false;
		queue = new ArrayBlockingQueue<IMProtocol>(500, true);
		this.outputStream = outputStream;
		this.writerProtocolListener = writerProtocolListener;
		writerThread = new Thread() {
			@Override
			public void run() {
				doSend();
			}
		};
		writerThread.setName("MessageWriterProtocol");
		writerThread.start();
	}

	private void doSend() {
		while (!done) {
			IMProtocol imProtocol = null;
			try {
				imProtocol = nextIMProtocol();
				if (imProtocol != null) {
					outputStream.write(imProtocol.getIMProtocolBytes());
					outputStream.flush();
					PALog.i(TAG, "正在处理发送给服务器的报文   " + "报文发送成功 [V:" + imProtocol.getVersion() + " , T:" + imProtocol.getType() + " , L:" + imProtocol.getDataLength() + "]",
							PALog.FILE_NAME_SOCKET_AND_DEFAULT);
					if (writerProtocolListener != null) {
						writerProtocolListener.onIMProtocolWriter(imProtocol, WriterProtocolListener.STATE_SUCCESS);
					}
				}
			} catch (Exception e) {
				PALog.e(TAG, "Socket写入流报错    Socket即将断开：" + e.toString(), PALog.FILE_NAME_SOCKET_AND_DEFAULT);
				done = true;
				e.printStackTrace();
				if (writerProtocolListener != null) {
					writerProtocolListener.onIMProtocolWriter(imProtocol, WriterProtocolListener.STATE_FAIL);
				}
				break;
			}
		}
	}

	public void sendIMProtocol(final IMProtocol imProtocol) {
		try {
			// put blocks while the queue holds 500 messages. If the wait is interrupted, the
			// message is reported as failed instead of being queued.
			queue.put(imProtocol);
		} catch (InterruptedException ie) {
			PALog.e(TAG, "正在处理发送给服务器的报文    发送时出错：" + ie.toString(), PALog.FILE_NAME_SOCKET_AND_DEFAULT);
			ie.printStackTrace();
			if (writerProtocolListener != null) {
				writerProtocolListener.onIMProtocolWriter(imProtocol, WriterProtocolListener.STATE_FAIL);
			}
		}
	}

	private IMProtocol nextIMProtocol() {
		IMProtocol imProtocol = null;
		try {
			// take blocks until a message arrives. If it is interrupted, as shutdown does, null is
			// returned and doSend loops back to check done.
			imProtocol = queue.take();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return imProtocol;
	}

	public boolean isDone() {
		return done;
	}

	public void shutdown() {
		done = true;
		// The interrupt wakes the writer from a blocking take so it can see done and exit.
		writerThread.interrupt();
	}
}
