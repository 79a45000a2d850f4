package com.pingan.core.im.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * IM 日志工具：输出到 logcat，并按保存等级追加写入应用目录下的日志文件。
 * 各项开关由 PAIMKitInfo.initLogConfig 按配置设置。
 */
public class PALog {

	public static final int LEVEL_V = 0x1;
	public static final int LEVEL_D = 0x2;
	public static final int LEVEL_I = 0x3;
	public static final int LEVEL_W = 0x4;
	public static final int LEVEL_E = 0x5;

	/** 保存模式：1 固定文件名，2 按天保存 */
	public static final int SAVE_MODE_1 = 0x1;
	public static final int SAVE_MODE_2 = 0x2;

	/** 默认日志文件（null 表示按保存模式命名） */
	public static final String FILE_NAME_DEFAULT = null;
	public static final String FILE_NAME_SOCKET = "socket";
	public static final String FILE_NAME_SESSION = "session";
	/** 同时写入 socket 日志和默认日志 */
	public static final String[] FILE_NAME_SOCKET_AND_DEFAULT = { FILE_NAME_SOCKET, FILE_NAME_DEFAULT };
	/** 同时写入 session 日志和默认日志 */
	public static final String[] FILE_NAME_SESSION_AND_DEFAULT = { FILE_NAME_SESSION, FILE_NAME_DEFAULT };

	public static String LOG_TAG;
	public static String LOG_DIR = "paimkit_log";
	public static int SAVE_MODE = SAVE_MODE_1;
	public static boolean IS_SECURITY_LOG = false;
	public static boolean IS_DEBUG = false;
	public static int DEBUG_LEVEL = LEVEL_V;
	public static boolean IS_LOG_POSITION = false;
	public static String LOG_FILE_NAME = "android";
	public static String LOG_FILE_SUFFIX = ".log";

	/** 保存等级，0 表示不保存 */
	private static int sLogSaveLevel = 0;
	private static File sLogRoot;

	private static final String LOG_SPLIT = "  \t<||>  ";

	public static void initLog(Context context) {
		if (context != null) {
			sLogRoot = context.getFilesDir();
		}
	}

	public static void setLogSaveLevel(int level) {
		sLogSaveLevel = level;
	}

	public static void v(String tag, String msg, String... fileNames) {
		log(LEVEL_V, "V", tag, msg, fileNames);
	}

	public static void d(String tag, String msg, String... fileNames) {
		log(LEVEL_D, "D", tag, msg, fileNames);
	}

	public static void i(String tag, String msg, String... fileNames) {
		log(LEVEL_I, "I", tag, msg, fileNames);
	}

	public static void w(String tag, String msg, String... fileNames) {
		log(LEVEL_W, "W", tag, msg, fileNames);
	}

	public static void e(String tag, String msg, String... fileNames) {
		log(LEVEL_E, "E", tag, msg, fileNames);
	}

	/**
	 * 异常的完整堆栈信息
	 */
	public static String getExceptionAllinformation(Throwable e) {
		if (e == null) {
			return "";
		}
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}

	private static void log(int level, String priority, String tag, String msg, String[] fileNames) {
		// 密文模式下不输出任何日志
		if (IS_SECURITY_LOG) {
			return;
		}
		if (LOG_TAG != null) {
			tag = LOG_TAG;
		}
		if (msg == null) {
			msg = "";
		}
		if (IS_LOG_POSITION) {
			StackTraceElement ste = new Throwable().getStackTrace()[2];
			msg = ste.getFileName() + " : Line " + ste.getLineNumber() + LOG_SPLIT + msg;
		}
		if (IS_DEBUG && DEBUG_LEVEL <= level) {
			Log.println(level + 1, tag == null ? "PALog" : tag, msg);
		}
		if (sLogSaveLevel > 0 && level >= sLogSaveLevel) {
			if (fileNames == null || fileNames.length == 0) {
				saveLog(tag, msg, priority, FILE_NAME_DEFAULT);
			} else {
				for (String name : fileNames) {
					saveLog(tag, msg, priority, name);
				}
			}
		}
	}

	private static synchronized void saveLog(String tag, String msg, String priority, String fileName) {
		if (sLogRoot == null) {
			return;
		}
		Date date = new Date();
		File dir = new File(sLogRoot, LOG_DIR);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return;
		}
		String name;
		if (fileName != null && fileName.trim().length() > 0) {
			name = fileName;
		} else if (SAVE_MODE == SAVE_MODE_2) {
			name = new SimpleDateFormat("yyyy-MM-dd").format(date);
		} else {
			name = LOG_FILE_NAME;
		}
		String line = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(date) + " : " + priority + " / " + tag + LOG_SPLIT + msg + "\r\n";
		FileWriter writer = null;
		try {
			writer = new FileWriter(new File(dir, name + LOG_FILE_SUFFIX), true);
			writer.append(line);
			writer.flush();
		} catch (IOException e) {
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
