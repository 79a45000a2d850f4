/*
 * Singleton whose intent and activity-result hooks do nothing, so pages can forward share returns
 * to it with no effect; the result hook is static and needs no instance.
 */
package com.wellebex.winner.pazq.pingan.share;

import android.content.Intent;

/**
 * 分享应用返回给页面的结果：经系统分享界面分享时，分享应用不回传结果，收到的页面意图和返回结果都没有要处理的内容.
 */
public class IntentHandler {

	private static IntentHandler instance;

	public static synchronized IntentHandler getInstance() {
		if (instance == null) {
			instance = new IntentHandler();
		}
		return instance;
	}

	/** 页面收到的意图（分享应用回到页面时） */
	public void handleIntent(Intent intent) {
		// 系统分享界面不带回分享结果
	}

	/** 页面收到的返回结果 */
	public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// 系统分享界面不带回分享结果
	}
}
