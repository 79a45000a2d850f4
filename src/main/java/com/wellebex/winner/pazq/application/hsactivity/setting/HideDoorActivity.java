/*
 * Hidden test screen built from preference XML, showing the build version and build time, with one
 * entry that opens a test web page. onCreate requests a custom title and sets the theme before
 * super.onCreate, then installs the title layout and loads the preferences. initViews fills the
 * summaries and wires the title bar's back button. onResume and onPause report page start and end
 * to EventTracker.
 */
package com.wellebex.winner.pazq.application.hsactivity.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.pingan.constants.AppConstants;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;

/**
 * 隐藏菜单控制类 以Preference为基础构建。
 * 
 */
public class HideDoorActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener {
	// 版本
	private Preference versionPreference;
	// 构建时间
	private Preference compiledDatePreference;
	// TITLE
	private TextView titleText;
	// 返回按钮
	private ImageButton homeButton;

	// h5跳转
	private Preference h5Preference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before content is added, so this must
		// precede super.onCreate and the preference loading.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setTheme(R.style.preference_hide_door_activity);
		super.onCreate(savedInstanceState);
		// 标题栏为winner默认标题栏
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.winner_title);
		// 初始化资源文件
		addPreferencesFromResource(R.layout.hide_door);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventTracker.onPageStart(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventTracker.onPageEnd(this);
	}

	// 初始化版本信息与标题栏
	private void initViews() {
		String version = FormatUtils.getBuildVersion();
		String compiledDate = FormatUtils.getBuildTime();

		// Each preference is looked up by a key from string resources and null-checked, so an
		// entry missing from the XML is skipped.
		h5Preference = (Preference) findPreference(getResources().getString(R.string.pref_h5_key));

		if (h5Preference != null)
			h5Preference.setOnPreferenceClickListener(this);

		versionPreference = (Preference) findPreference(getResources().getString(R.string.pref_version_key));
		if (versionPreference != null) {
			versionPreference.setSummary("产品版本号:" + version);
		}

		compiledDatePreference = (Preference) findPreference(getResources().getString(R.string.pref_compiled_date_key));
		if (compiledDatePreference != null) {
			compiledDatePreference.setSummary(compiledDate);
		}

		// These views come from the winner_title layout installed as the custom title, so they
		// exist only after setFeatureInt.
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("测试");
		titleText.setTextColor(Color.WHITE);
		homeButton = (ImageButton) findViewById(R.id.home_button);
		homeButton.setOnClickListener(homeClickListener);
		homeButton.setImageResource(R.drawable.home_title_btn_back);
	}

	// 返回按钮侦听
	private View.OnClickListener homeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The listener is attached only to the home button, so the default branch does
			// nothing.
			switch (v.getId()) {
			// 返回按钮关闭当前Activity,返回打开当前Activity的Activity
			case R.id.home_button:
				HideDoorActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onPreferenceClick(Preference preference) {
		boolean result = false;
		String key = preference.getKey();
		// Returning true marks the click as handled; any other key returns false, leaving default
		// preference handling in place.
		if (key.equals(getResources().getString(R.string.pref_h5_key))) {
			PageNavigator.openUrl(this, AppConstants.UrlConstants.TEST_PAGE_URL, "测试页面");
			result = true;
		}
		return result;
	}
}
