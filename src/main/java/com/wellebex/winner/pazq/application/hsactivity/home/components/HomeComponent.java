/*
 * Base for home-page modules: attach builds the view through createView and adds it to the parent.
 * init, resume, pause and handleEvent are empty hooks for subclasses. Subclasses that use view
 * fields in init need attach to run first.
 */
package com.wellebex.winner.pazq.application.hsactivity.home.components;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

/**
 * 老版首页的一个功能模块：由首页按模块号创建，attach 时把自己的视图放进首页，随首页初始化、恢复、暂停.
 * 网络应答交给首页的 handler.
 */
public abstract class HomeComponent {

	protected final Activity activity;
	protected final Handler handler;
	protected View view;

	public HomeComponent(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	/** 模块的视图 */
	protected abstract View createView();

	public void attach(ViewGroup parent) {
		// Each call creates a new view, so attaching twice adds a second one and view points to
		// the newest.
		view = createView();
		parent.addView(view);
	}

	public void init() {
	}

	public void resume() {
	}

	public void pause() {
	}

	/** 首页收到的其他应答（模块用首页的 handler 发出的请求的应答） */
	public void handleEvent(com.wellebex.sdk.common.net.event.NetworkEvent event) {
	}
}
