/*
 * Forwards the activity's lifecycle calls to every registered HybridLifecycle, in registration
 * order, each after the activity's own super call. onDestroy maps to the listeners' onDestroy2 and
 * then empties the list.
 */
package com.wellebex.hybrid;

import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.app.FragmentActivity;

import com.wellebex.hybrid.api.HybridLifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * 混合框架界面的基类：HybridActivity、老版交易界面（AbstractActivity）、启动页与引导页等都继承它（可放 support 包的 Fragment）。
 * 放在其中的 HybridView 以 addListener 登记，界面把暂停、恢复、新意图、结果、配置变化和销毁交给它们。
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * There is no locking; the lifecycle callbacks run on the main thread, so addListener belongs
	 * there too.
	 */
	private final List<HybridLifecycle> listeners = new ArrayList<HybridLifecycle>();

	/**
	 * There is no duplicate check: adding the same listener twice makes it receive each call
	 * twice.
	 */
	public void addListener(HybridLifecycle listener) {
		listeners.add(listener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (HybridLifecycle l : listeners) {
			l.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		for (HybridLifecycle l : listeners) {
			l.onPause();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		for (HybridLifecycle l : listeners) {
			l.onNewIntent(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		for (HybridLifecycle l : listeners) {
			l.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		for (HybridLifecycle l : listeners) {
			l.onConfigurationChanged(newConfig);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (HybridLifecycle l : listeners) {
			l.onDestroy2();
		}
		// Clearing drops the references after the last call, so a destroyed activity keeps no
		// listener.
		listeners.clear();
	}
}
