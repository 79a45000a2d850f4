/*
 * Base activity that reports each create and destroy to LifecycleHelper. When the "environment"
 * config value is exactly "prd", it sets FLAG_SECURE on the window, which keeps the content out of
 * screenshots and non-secure displays.
 */
package com.pingan.anydoor.hybrid.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.common.ADConfigManager;
import com.pingan.anydoor.common.LifecycleHelper;

public class BaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LifecycleHelper.onActivityCreated(this);

		String env = ADConfigManager.getInstance().getConfig("environment");
		// A null value or any other value leaves the flag unset.
		if (!TextUtils.isEmpty(env) && "prd".equals(env)) {
			Window window = getWindow();
			if (window != null && window.getAttributes() != null) {
				window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
				HFLogger.d("BaseActivity", "set Activity window layoutparams to secure.");
			}
		}
	}

	@Override
	protected void onDestroy() {

		// The helper is told of the destruction only after the framework teardown has run.
		super.onDestroy();

		LifecycleHelper.onActivityDestroyed(this);
	}
}
