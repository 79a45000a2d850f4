/*
 * Home component whose view is an empty LinearLayout made from the activity; the base no-op init,
 * resume and pause apply.
 */
package com.wellebex.winner.pazq.application.hsactivity.home.components;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 首页模块：快捷入口（首页当前的模块配置不含此模块，留作空位）.
 */
public class ShortcutComponent extends HomeComponent {

	public ShortcutComponent(Activity activity, Handler handler) {
		super(activity, handler);
	}

	@Override
	protected View createView() {
		return new LinearLayout(activity);
	}
}
