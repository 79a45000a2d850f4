/*
 * Sends verbose and debug lines to PALog under the file name "db", putting "DBLog" in place of a
 * null tag.
 */
package com.pingan.paimkit.core.dbkit;

import com.pingan.core.im.log.PALog;

/**
 * 数据库层日志，写入 IM 日志的 db 文件。
 */
public class DBLog {
	private static final String DEFAULT_TAG = "DBLog";
	private static final String FILE_NAME = "db";

	public static void v(String tag, String msg) {
		PALog.v(tag == null ? DEFAULT_TAG : tag, msg, FILE_NAME);
	}

	public static void d(String tag, String msg) {
		PALog.d(tag == null ? DEFAULT_TAG : tag, msg, FILE_NAME);
	}
}
