/*
 * A multipart upload entity that reports progress and can be cancelled. writeTo wraps the target
 * stream so that each byte written updates a running total passed to the listener. The cancel flag
 * is static, so cancel stops uploads in every instance, and enable must be called before the next
 * upload.
 */
package com.android.dzhlibjar.network;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class DzhProgressMultipartEntity extends MultipartEntity {

	private ProgressListener listener;
	
	/**
	 * Shared by all instances and read by the writing thread, hence volatile.
	 */
	private static volatile boolean mCancel = false;
	
	public static void enable() {
		mCancel = false;
	}
	
	public static void cancel() {
		mCancel = true;
	}

	public DzhProgressMultipartEntity() {
		super();
	}

	public DzhProgressMultipartEntity(final HttpMultipartMode mode) {
		super(mode);
	}

	public DzhProgressMultipartEntity(HttpMultipartMode mode,
			final String boundary, final Charset charset) {
		super(mode, boundary, charset);
	}

	public void setListener(ProgressListener listener) {
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		super.writeTo(new CountingOutputStream(outstream, this.listener));
	}

	public static class CountingOutputStream extends FilterOutputStream {

		private final ProgressListener listener;
		private long transferred;

		public CountingOutputStream(final OutputStream out,
				final ProgressListener listener) {
			super(out);
			this.listener = listener;
			this.transferred = 0;
		}

		public void write(byte[] b, int off, int len) throws IOException {
			// If cancelled before a buffer write starts, the underlying stream is closed and
			// nothing is written.
			if (mCancel) {
				out.close();
				return ;
			}
			int end = off + len;
			// Bytes are written one at a time, so the listener sees every byte and cancel is
			// checked between bytes; for example, off 2 and len 3 writes indexes 2, 3 and 4.
			for(int i = off; i <= end - 1; i++) {
				// A cancel in the middle of a buffer stops writing without closing the stream.
				if (mCancel) {
					return ;
				}
				out.write(b, i, 1);
				transferred ++;
				if (listener != null) {
					// The count is cumulative for this stream, not per call.
					listener.transferred(transferred);
				}
			}
		}

		public void write(int b) throws IOException {
			if (mCancel) {
				out.close();
				return ;
			}
			out.write(b);
			this.transferred++;
			if (this.listener != null) {
				this.listener.transferred(this.transferred);
			}
		}
	}

	public static interface ProgressListener {
		void transferred(long num);
	}
}
