/*
 * Home module showing a HomeMessageListView. It loads messages on init, and on resume reloads them
 * once whenever the static needsRefresh flag has been set.
 */
package com.wellebex.winner.pazq.application.hsactivity.home.components;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.wellebex.winner.pazq.application.widget.HomeMessageListView;

/**
 * 首页模块：消息列表；消息中心关闭时还有未读消息则置 needsRefresh，首页恢复时据此重新取消息.
 */
public class RedDotState extends HomeComponent {

	/** 有未读消息，首页恢复时重新取消息 */
	public static boolean needsRefresh;

	private HomeMessageListView listView;

	public RedDotState(Activity activity, Handler handler) {
		super(activity, handler);
	}

	@Override
	protected View createView() {
		listView = new HomeMessageListView(activity);
		return listView;
	}

	@Override
	public void init() {
		listView.loadMessages();
	}

	@Override
	public void resume() {
		if (needsRefresh) {
			// Cleared before reloading, and the flag is static, so the first instance to resume
			// uses it up.
			needsRefresh = false;
			listView.loadMessages();
		}
	}
}
