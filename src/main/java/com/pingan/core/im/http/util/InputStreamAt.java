/*
 * Wraps upload data held in a file or a byte array behind one interface. length reports its size,
 * openStream returns a fresh stream on each call, and close deletes the file only when it was
 * registered as temporary.
 */
package com.pingan.core.im.http.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 上传的数据源：文件或内存字节，可知长度。
 */
public class InputStreamAt {
	private final File mFile;
	private final byte[] mBytes;
	private final boolean mDeleteWhenClose;

	private InputStreamAt(File file, byte[] bytes, boolean deleteWhenClose) {
		mFile = file;
		mBytes = bytes;
		mDeleteWhenClose = deleteWhenClose;
	}

	/**
	 * @param deleteWhenClose 用完后删除文件（临时文件）
	 */
	public static InputStreamAt fromFile(File file, boolean deleteWhenClose) {
		return new InputStreamAt(file, null, deleteWhenClose);
	}

	public static InputStreamAt fromString(byte[] bytes) {
		// Null bytes become an empty array, so length is 0 and openStream gives an empty stream.
		return new InputStreamAt(null, bytes == null ? new byte[0] : bytes, false);
	}

	public long length() {
		// The file length is read on each call, so it follows changes to the file.
		return mFile != null ? mFile.length() : mBytes.length;
	}

	public InputStream openStream() throws IOException {
		return mFile != null ? new FileInputStream(mFile) : new ByteArrayInputStream(mBytes);
	}

	public void close() {
		// Byte sources and files that are not temporary are left alone; streams from openStream
		// are not closed here.
		if (mFile != null && mDeleteWhenClose) {
			mFile.delete();
		}
	}
}
