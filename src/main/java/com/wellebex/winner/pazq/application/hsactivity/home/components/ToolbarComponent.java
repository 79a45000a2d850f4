/*
 * Home module whose view is an AEStyle widget built from the activity; it keeps the base no-op
 * init, resume and pause.
 */
package com.wellebex.winner.pazq.application.hsactivity.home.components;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.wellebex.winner.pazq.application.widget.AEStyle;

/**
 * 首页模块：功能入口宫格（综合资讯及各资讯页面）.
 */
public class ToolbarComponent extends HomeComponent {

	public ToolbarComponent(Activity activity, Handler handler) {
		super(activity, handler);
	}

	@Override
	protected View createView() {
		return new AEStyle(activity);
	}
}
