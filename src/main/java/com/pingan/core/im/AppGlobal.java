/*
 * Holds the application Context for the process and clears the shared HTTP cookie. One lazily
 * built instance is reached through getInstance, and other classes, such as the database
 * controller, read the Context from it once setApplicationContext has run.
 */
package com.pingan.core.im;

import android.content.Context;

import com.pingan.core.im.http.HttpCookie;

/**
 * IM 进程内的全局对象：应用 Context 与 Http Cookie 的重置。
 */
public class AppGlobal {
	private static AppGlobal sInstance;
	private Context applicationContext;

	private AppGlobal() {
	}

	public static AppGlobal getInstance() {
		if (sInstance == null) {
			synchronized (AppGlobal.class) {
				if (sInstance == null) {
					sInstance = new AppGlobal();
				}
			}
		}
		return sInstance;
	}

	public void setApplicationContext(Context context) {
		// A null argument clears the stored Context.
		applicationContext = context == null ? null : context.getApplicationContext();
	}

	public Context getApplicationContext() {
		return applicationContext;
	}

	/**
	 * 丢弃保存的 Cookie，下次请求按当前 LoginSession 重新带上。
	 */
	public void resetHttpCookie() {
		HttpCookie.clear();
	}
}
