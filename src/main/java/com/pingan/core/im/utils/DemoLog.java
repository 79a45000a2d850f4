/*
 * DemoLog sends log messages to logcat and appends them to text files on external storage, and
 * also builds readable text for ping and socket events. A call to v checks the static
 * configuration flags, may prefix the caller's file and line, writes to Log.v, and then passes the
 * line to saveLog. saveLog resolves one file per requested name through getLogFile, which checks
 * storage, picks the log directory and creates the file, and printLogLine appends the line to it.
 * Every method and field is static, so the public fields act as shared configuration that each
 * call reads.
 */
package com.pingan.core.im.utils;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.packet.StatusPacket;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DemoLog {
	// 日志保存等级
	// ==========================

	public static final int LEVEL_V = 0x1;

	/**
	 * Levels run from V=1 to E=5, and only v compares against DEBUG_LEVEL: Log.v output happens
	 * only when DEBUG_LEVEL is LEVEL_V or lower.
	 */
	public static final int LEVEL_D = 0x2;

	public static final int LEVEL_I = 0x3;

	public static final int LEVEL_W = 0x4;

	public static final int LEVEL_E = 0x5;

	// 日志保存模式
	// ==========================

	public static final int SAVE_MODE_1 = 0x1;

	/**
	 * SAVE_MODE_2 names the default file by day through LOG_FILE_FORMAT; SAVE_MODE_1 uses
	 * LOG_FILE_NAME. Either mode applies only when no explicit file name is given.
	 */
	public static final int SAVE_MODE_2 = 0x2;

	public static String LOG_DIR = "LogDir";

	/**
	 * It is read only inside the class-synchronized saveLog, so formatting through this class
	 * happens one call at a time.
	 */
	private static SimpleDateFormat LOG_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

	public static SimpleDateFormat LOG_FILE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

	/** LOG 3 - 多个socket */
	// 日志文件名称 静态区域使用
	public static final String FILE_NAME_DEFAULT = null;

	/**
	 * A null FILE_NAME_DEFAULT sends getLogFile to mode-based naming, while passing
	 * FILE_NAME_SOCKET writes to socket_demo.log in the same directory.
	 */
	public static final String FILE_NAME_SOCKET = "socket_demo";

	// ///////// 参数配置区 /////////

	// LOG标识TAG
	public static String LOG_TAG;

	// LOG 1 - 日志保存模式
	public static int SAVE_MODE = SAVE_MODE_1;

	// LOG 2 - LOG输出最前缀
	public static String LOG_PRE = "";

	/** LOG 3 - 是否密文输出 */
	public static boolean IS_SECURITY_LOG = false;

	// LOG 3 - debug模式总开关
	public static boolean IS_DEBUG = true;

	// LOG 4 - DEBUG显示级别
	public static int DEBUG_LEVEL = LEVEL_V;

	/** LOG 5 - 是否输出行数信息 */
	public static boolean IS_LOG_POSITION = false;

	/** LOG 4 - 是否保存LOG_E */
	public static boolean IS_SAVE_LOG_E = true;

	/** LOG 4 - 是否保存LOG_W */
	public static boolean IS_SAVE_LOG_W = true;

	/** LOG 4 - 是否保存LOG_I */
	public static boolean IS_SAVE_LOG_I = true;

	/** LOG 4 - 是否保存LOG_D */
	public static boolean IS_SAVE_LOG_D = true;

	public static boolean IS_SAVE_LOG_V = true;

	/** LOG 5 - 日志文件路径（保存日志则一定要配置） ***/
	/**
	 * LOG_DIR常规最后所在文件夹 < LOG_ABS_PATH_PRE需要赋值，一般为/storage/ ， LOG_ABS_PATH_PRE 默认为空
	 * LOG_DIR常规搜索最大存储空间区间，不一定准确 <
	 * LOG_ABS_PATH 系统创建的文件夹绝对路径
	 */
	private static String LOG_ABS_PATH_PRE = null;

	private static String LOG_ABS_PATH = null;

	/** LOG 6 - 文件命名规则设定 */
	public static String LOG_FILE_SUFFIX = ".log";

	public static String LOG_FILE_NAME = "android";

	// 常量区域 不允许修改
	private static final String TAG = DemoLog.class.getSimpleName();

	private static final String LOG_SPLIT = "  \t<||>  ";

	// 日志输出
	// ==========================
	public static void v(String tag, String msg) {
		// The cast passes a null array rather than an array holding one null, so saveLog writes
		// once, to the default file.
		v(tag, msg, (String[])null);
	}

	// 日志输出
	// ==========================
	public static void v(String tag, String msg, String... fileNameArray) {
		// When IS_SECURITY_LOG is true, the call neither prints nor saves anything.
		if (!IS_SECURITY_LOG) {
			if (LOG_TAG != null) {
				// LOG_TAG replaces the caller's tag in both logcat and the file.
				tag = LOG_TAG;
			}
			if (msg == null) {
				// A null message becomes empty, because saveLog calls msg.contains and would fail
				// on null.
				msg = "";
			}
			if (IS_LOG_POSITION) {
				msg = getPositionInfo() + LOG_SPLIT + msg;
			}
			// Saving below is controlled separately by IS_SAVE_LOG_V, so files are written even
			// when IS_DEBUG is false.
			if (IS_DEBUG && DEBUG_LEVEL <= LEVEL_V) {
				// 调试输出
				Log.v(LOG_PRE + tag, msg);
			}
			if (IS_SAVE_LOG_V) {
				saveLog(tag, msg, "V", fileNameArray);
			}
		}
	}

	/**
	 * 获取输出本Log方法所在的源码文件名和所在行数
	 * 
	 */
	private static String getPositionInfo() {
		// Frame 0 is this method; the logger's own v frames are skipped to reach whatever called it.
		StackTraceElement[] stack = new Throwable().getStackTrace();
		// For example, with a stack of getPositionInfo, v(tag,msg,array), v(tag,msg) and the
		// caller, i stops at 3. The stack.length - 1 bound keeps i in range if every frame belongs
		// to DemoLog.
		int i = 1;
		while (i < stack.length - 1 && DemoLog.class.getName().equals(stack[i].getClassName())) {
			i++;
		}
		StackTraceElement ste = stack[i];
		return ste.getFileName() + " : Line " + ste.getLineNumber();
	}

	// 保存Log内容
	private static synchronized void saveLog(String tag, String msg, String priority, String[] fileNameArray) {
		// Each name is written separately, so a name repeated in the array gets the line twice.
		if (fileNameArray != null) {
			for (int i = 0; i < fileNameArray.length; i++) {
				saveLog(tag, msg, priority, fileNameArray[i]);
			}
		}
		else {
			saveLog(tag, msg, priority, FILE_NAME_DEFAULT);
		}
	}

	// 保存Log内容
	private static synchronized void saveLog(String tag, String msg, String priority, String fileName) {
		// LogImagePoolHelper.LoadImageResource e:\image.png
		if(!msg.contains("LoadImageResource")) {
			// One timestamp feeds both the line prefix and the daily file name, so they always
			// agree.
			Date date = new Date(System.currentTimeMillis());
			String curTime = LOG_TIME_FORMAT.format(date);
			String curTime2 = LOG_FILE_FORMAT.format(date);
			File logFile = getLogFile(curTime2, fileName);
			if (logFile != null && logFile.isFile()) {
				// A line looks like "<time> : V / tag  \t<||>  msg" followed by CRLF.
				String logMessage = curTime + " : " + priority + " / " + tag + LOG_SPLIT + msg + "\r\n";
				LogLine logLine = new LogLine(logFile.getPath(), logMessage);
				printLogLine(logLine);
			}
		}

	}

	// 获取Log文件，如果不存在，则新建文件
	private static synchronized File getLogFile(String curTime, String fileName) {
		try {
			// SDCARD 不可用 或者 空间小于2MB
			if (!isSDCardEnable() || !isEnoughFreeSize()) {
				Log.e(LOG_PRE + TAG, "SDCard \u4e0d\u53ef\u7528 \u6216\u8005 SDCard \u7a7a\u95f4\u4e0d\u8db32MB");
				return null;
			}
			// 文件路径为空
			String logDirectory = getLogPath();
			// getLogPath returns null when the directory cannot be created, and the message is
			// then dropped.
			if (logDirectory == null || logDirectory.trim().equals("")) {
				return null;
			}
			// 最后的文件存储路径
			String tempLogFilePath = null;
			if (fileName != null && !fileName.trim().equals("")) {
				// An explicit name wins over SAVE_MODE.
				tempLogFilePath = logDirectory + File.separator + fileName + LOG_FILE_SUFFIX;
			}
			else {
				if (SAVE_MODE == SAVE_MODE_2) {
					// Here curTime is the date-only string built from LOG_FILE_FORMAT, giving one
					// file per day.
					tempLogFilePath = logDirectory + File.separator + curTime + LOG_FILE_SUFFIX;
				}
				else {
					if (LOG_FILE_NAME == null || LOG_FILE_NAME.trim().equals("")) {
						// 文件名称为空
						return null;
					}
					tempLogFilePath = logDirectory + File.separator + LOG_FILE_NAME + LOG_FILE_SUFFIX;
				}
			}
			if (tempLogFilePath == null) { return null; }
			File logFile = new File(tempLogFilePath);

			// 创建logFile
			if (logFile == null || !logFile.exists()) {
				// If the file cannot be created, null makes saveLog skip the write.
				if (!logFile.createNewFile()) {
					return null;
				}
			}

			// 存在不是文件？
			if (logFile != null && !logFile.isFile()) { return null; }

			return logFile;
		} catch (IOException e) {
			Log.e(LOG_PRE + TAG, e.toString());
			return null;
		}

	}

	// ####################################
	// 操作SDCARD使用
	// ####################################
	// 获取日志存储的文件路径
	private static String getLogPath() {
		if (LOG_ABS_PATH_PRE == null) {
			// With no prefix configured, the base is whichever writable storage root has the most
			// free space.
			LOG_ABS_PATH = getSDCardDir() + File.separator + LOG_DIR;
		}
		else {
			LOG_ABS_PATH = LOG_ABS_PATH_PRE + File.separator + LOG_DIR;
		}

		// 已经是一个文件名存在，将其删除
		File logDir = new File(LOG_ABS_PATH);
		// A regular file that sits at the directory path is deleted and replaced by a directory.
		if (logDir.exists() && !logDir.isDirectory()) {
			logDir.delete();
			logDir = new File(LOG_ABS_PATH);
			if (!logDir.mkdirs()) { return null; }
		}
		else {
			if (logDir != null && !logDir.exists()) {
				if (!logDir.mkdirs()) { return null; }
			}
		}

		return LOG_ABS_PATH;
	}

	// 判断SDCard是否可用
	private static boolean isSDCardEnable() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	// 获取剩余空间最大的可写存储路径
	@SuppressWarnings("deprecation")
	private static String getSDCardDir() {
		String pathDir = null;
		long freeSizeMax = 0;
		// The scan covers the siblings of the external storage directory. Because of the strict
		// comparison, ties keep the first root, and the result is null if no writable root reports
		// free space.
		File sdfile = Environment.getExternalStorageDirectory();
		File parentFile = sdfile.getParentFile();
		File[] listFiles = parentFile.listFiles();
		if (listFiles != null) {
			for (int i = 0; i < listFiles.length; i++) {
				if (listFiles[i].canWrite()) {
					String tempPathDir = listFiles[i].getAbsolutePath();
					long tempSize = getSDFreeSize(tempPathDir);
					if (tempSize > freeSizeMax) {
						freeSizeMax = tempSize;
						pathDir = tempPathDir;
					}
				}
			}
		}
		return pathDir;
	}

	// 获取SDCard空闲空间
	@SuppressWarnings("deprecation")
	private static long getSDFreeSize(String filePath) {
		// 取得SD卡文件路径
		StatFs statfs = new StatFs(filePath);
		// 获取SD卡每块的大小
		long nBlocSize = statfs.getBlockSize();
		// 获取SD卡空闲块的数目
		long nAvailaBlock = statfs.getAvailableBlocks();
		// 计算SD卡的剩余空间
		return nAvailaBlock * nBlocSize;
	}

	// 判断SDCard剩余空间 是否充足
	private static boolean isEnoughFreeSize() {
		if (LOG_ABS_PATH_PRE == null) {
			// This builds the same path as getLogPath, so each saved line scans the storage roots
			// twice.
			LOG_ABS_PATH = getSDCardDir() + File.separator + LOG_DIR;
		}
		else {
			LOG_ABS_PATH = LOG_ABS_PATH_PRE + File.separator + LOG_DIR;
		}
		try {
			// If StatFs throws, for example on a path that does not exist yet, the catch treats
			// the space as enough.
			long nSDFreeSize = getSDFreeSize(LOG_ABS_PATH);
			// The threshold is 2 * 1024 * 1024 = 2097152 bytes, and free space must be strictly
			// greater.
			long oneM = 2 * 1024 * 1024;
			return nSDFreeSize > oneM;
		} catch (Exception e) {
			return true;
		}
	}

	// ####################################
	// 打印日志到指定的文件中
	// ####################################
	private static class LogLine {
		private String mFilePath = null;

		private String mPrintMessage = null;

		private LogLine(String filePath, String printMessage) {
			this.mFilePath = filePath;
			this.mPrintMessage = printMessage;
		}

		public String getFilePath() {
			return mFilePath;
		}

		public String getPrintMessage() {
			return mPrintMessage;
		}
	}

	// 打印LOG一行信息
	private static void printLogLine(LogLine printLog) {
		FileWriter printWriter = null;
		File logFile = new File(printLog.getFilePath());
		try {
			if (logFile != null && logFile.isFile()) {
				// The writer opens in append mode and is opened and closed for every line.
				printWriter = new FileWriter(logFile, true);
				printWriter.append(printLog.getPrintMessage());
				printWriter.flush();
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			if (printWriter != null) {
				try {
					printWriter.close();
				} catch (IOException e) {
				}
			}
		}
	}

	// 获取ping 包消息
	public static String getPingLog(PAPacket packet) {

		String mLogText = "";
		// Any packet that is not a StatusPacket yields an empty string.
		if (packet instanceof StatusPacket) {
			String event = ((StatusPacket)packet).getStatusValue("event");
			String max = ((StatusPacket)packet).getStatusValue("max");
			String count = ((StatusPacket)packet).getStatusValue("count");
			String time = ((StatusPacket)packet).getStatusValue("time");
			String result = ((StatusPacket)packet).getStatusValue("result");
			mLogText = getPingLog(event, max, count, time, result);
		}
		return mLogText;

	}

	// 获取ping 包消息
	public static String getPingLog(String event, String max, String count, String time, String result) {

		String mLogText = "";
		// An empty or null max gives an empty string, whatever the event.
		if (!TextUtils.isEmpty(max)) {

			if ("start".equals(event)) {

				mLogText = getDateToString() + " \u6b63\u5728\u53d1\u9001ping\u5305  \u5f53\u524d\u6b21\u6570:" + count;

			}
			else {

				// A result that is neither ok nor fail leaves the text empty.
				if ("ok".equals(result)) {

					mLogText = getDateToString() + " ping\u53d1\u4ea4\u4e92\u6210\u529f  \u5f53\u524d\u6b21\u6570:" + count + "  \u6d88\u8017\u65f6\u95f4:" + time;

				}
				else if ("fail".equals(result)) {
					mLogText = getDateToString() + " ping\u53d1\u4ea4\u4e92\u5931\u8d25  \u5f53\u524d\u6b21\u6570:" + count + "  \u6d88\u8017\u65f6\u95f4:" + time;
				}

			}
		}

		return mLogText;
	}

	// 获取连接流程可能出现的消息
	public static String getSocketLog(int type, int state) {
		String mLogText = "";
		// Types 2 to 10 and 12 have messages; type 11 and any other type return an empty string.
		switch (type) {
			case 2:
				mLogText = getDateToString() + " \u6b63\u5728\u521b\u5efaSocket";
				break;
			case 3:
				mLogText = getDateToString() + " \u521b\u5efaSocket\u6210\u529f";
				break;
			case 4:
				mLogText = getDateToString() + " \u521b\u5efaSocket\u5931\u8d25";
				break;
			case 5:
				mLogText = getDateToString() + " \u6b63\u5728\u6267\u884cloginSession\u767b\u9646";
				break;
			case 6:
				mLogText = getDateToString() + " \u6267\u884cloginSession\u767b\u9646\u6210\u529f";
				break;
			case 7:
				// Only types 7 and 10 read state, to choose between their three messages.
				if (state == 5) {
					mLogText = getDateToString() + " loginSession\u5931\u6548";
				}
				else if (state == 6) {
					mLogText = getDateToString() + " loginSession\u4e0d\u5b58\u5728";
				}
				else {
					mLogText = getDateToString() + " \u6267\u884cloginSession\u767b\u9646\u8d85\u65f6";
				}

				break;
			case 8:
				mLogText = getDateToString() + " \u6b63\u5728\u6267\u884c\u6301\u7eed\u767b\u9646";
				break;
			case 9:
				mLogText = getDateToString() + " \u6267\u884c\u6301\u7eed\u767b\u9646\u6210\u529f";
				break;
			case 10:
				if (state == 8) {
					mLogText = getDateToString() + " \u6301\u7eed\u767b\u9646token\u4e0d\u5b58\u5728";
				}
				else if (state == 7) {
					mLogText = getDateToString() + " \u6301\u7eed\u767b\u9646token\u5931\u6548";
				}
				else {
					mLogText = getDateToString() + " \u6267\u884c\u6301\u7eed\u767b\u9646token\u8d85\u65f6";
				}
				break;
			case 12:
				mLogText = getDateToString() + " socket\u88ab\u65ad\u5f00";
				break;
			default:
				break;
		}
		return mLogText;
	}

	/**
	 * 获取当前时间
	 */
	public static String getDateToString() {
		// A new formatter is made on each call, and the pattern has no year.
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");
		return formatter.format(new Date()).toString();
	}

}
