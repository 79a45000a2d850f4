/*
 * Home component whose view is an empty LinearLayout. It also holds the static, mutable codeType,
 * which starts at 0 and is shared by every instance.
 */
package com.wellebex.winner.pazq.application.hsactivity.home.components;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 首页模块：股票列表（首页当前的模块配置不含此模块，留作空位）；codeType 为首页请求行情时的代码类别.
 */
public class CodeListComponent extends HomeComponent {

	/** 首页行情请求的代码类别：0 为全部 */
	public static int codeType = 0;

	public CodeListComponent(Activity activity, Handler handler) {
		super(activity, handler);
	}

	@Override
	protected View createView() {
		return new LinearLayout(activity);
	}
}
