/*
 * Base activity that logs which concrete subclass is being created and keeps one process-wide
 * crash flag, read and written through static accessors. The flag is seeded when the class loads
 * from the HAS_CRASHED config value, and only a case-insensitive "true" sets it.
 */
package com.wellebex.winner.pazq.imchat.org.netcook.android.tools;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.log.PALog;

/**
 * 
 * 描述:记录程序是否发生过崩溃的Activity基类
 */
public class CrashCatcherActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// getClass() yields the runtime subclass, so the log names the concrete screen rather than
		// this base class.
		PALog.d("CrashCatcherActivity", "onCreate :"+getClass().getSimpleName());
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	// 初始值取自配置项 HAS_CRASHED
	private static boolean hasCrashed="true".equalsIgnoreCase(PAConfig.getConfig("HAS_CRASHED"));
	
	public void onSendLog(){
		
	}
	
	public void onReportReady(){
		
	}
	
	/**
	 *
	 * 功能描述:设置是否捕获到异常的状态
	 * @param changed 是否捕获到异常
	 */
	public static void setHasCrashed(boolean changed) {
		hasCrashed = changed;
	}
	/**
	 * 
	 * 功能描述: 获取是否捕获到异常的状态
	 * @return
	 * boolean
	 */
	public static boolean getHasCrashed(){
		return hasCrashed;
	}
}
