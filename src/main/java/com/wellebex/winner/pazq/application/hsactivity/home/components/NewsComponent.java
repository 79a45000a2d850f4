/*
 * Home module that shows a HomeInfoListView and asks it for data on init.
 */
package com.wellebex.winner.pazq.application.hsactivity.home.components;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.wellebex.winner.pazq.application.widget.HomeInfoListView;

/**
 * 首页模块：资讯列表（配置的资讯栏目的最新标题），初始化时请求.
 */
public class NewsComponent extends HomeComponent {

	private HomeInfoListView listView;

	public NewsComponent(Activity activity, Handler handler) {
		super(activity, handler);
	}

	@Override
	protected View createView() {
		listView = new HomeInfoListView(activity);
		return listView;
	}

	@Override
	public void init() {
		// listView is set only in createView, so calling init before attach throws
		// NullPointerException.
		listView.requestData();
	}
}
