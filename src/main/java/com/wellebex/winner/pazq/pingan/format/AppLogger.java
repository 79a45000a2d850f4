package com.wellebex.winner.pazq.pingan.format;

/**
 * 日志开关：调试日志只在调试包中输出.
 */
public class AppLogger {

	/** 调试日志是否输出（默认关闭） */
	public static boolean debugEnabled = false;
}
