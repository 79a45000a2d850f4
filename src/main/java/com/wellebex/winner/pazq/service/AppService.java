/*
 * Starts the sticky PASService from the given home activity when attached.
 */
package com.wellebex.winner.pazq.service;

import android.app.Activity;

/**
 * 首页与应用常驻服务（PASService）的连接：首页显示时启动常驻服务，使应用在后台时进程保持运行.
 */
public class AppService {

	public void attach(Activity home) {
		PASService.start(home);
	}
}
