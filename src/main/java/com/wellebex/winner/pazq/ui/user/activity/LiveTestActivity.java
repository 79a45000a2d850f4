/*
 * Displays the live_test layout with no logic of its own; the title view callback does nothing.
 */
package com.wellebex.winner.pazq.ui.user.activity;

import android.os.Bundle;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

/**
 * 显示 live_test 布局的页面
 */
public class LiveTestActivity extends PABaseActivity {
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_test);
	}

	@Override public void setTitleView(PATitleView titleView) {

	}

}
