package com.jalvirex.mobile.account_pa.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.jalvirex.mobile.account_pa.views.KHWebView;
import com.pingan.core.happy.PAHappy;
import com.pingan.core.happy.listener.CheckInitAppListener;
import com.pingan.core.im.log.PALog;
import com.pingan.paphone.GlobalConstants;

import java.io.InputStream;
import java.util.Properties;

/**
 * Base of the account-opening web screens: their KHWebView, and the SDK's settings file
 * (assets/account_pa.properties: skin colour, the server and page addresses). The web kit
 * (PAHappy) is set up before the first page: its configuration, its database and the module
 * packages shipped in the assets.
 */
public class BaseWebActivity extends BaseActivitry {
	private static final String TAG = "BaseWebActivity";
	private static final String SETTINGS = "account_pa.properties";
	private static Properties sProperties;

	protected KHWebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PAHappy happy = PAHappy.getInstance();
		if (happy.getApplicationContext() == null) {
			happy.init(getApplicationContext());
			happy.initInfoTask(new CheckInitAppListener() {
				@Override
				public void onInitCompleted(int state) {
					PALog.i(TAG, "web kit ready: " + state);
				}
			});
		}
		if (TextUtils.isEmpty(GlobalConstants.serverPath)) {
			GlobalConstants.serverPath = getSdkProperties("server_path");
		}
	}

	/** A value of the SDK's settings file, "" when it has none. */
	public String getSdkProperties(String key) {
		synchronized (BaseWebActivity.class) {
			if (sProperties == null) {
				sProperties = new Properties();
				try (InputStream in = getAssets().open(SETTINGS)) {
					sProperties.load(in);
				} catch (Exception e) {
					PALog.e(TAG, "no " + SETTINGS + ": " + e);
				}
			}
		}
		return sProperties.getProperty(key, "").trim();
	}
}
