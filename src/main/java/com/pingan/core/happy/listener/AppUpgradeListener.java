package com.pingan.core.happy.listener;

/**
 * Result of the app version check: flag -1 network error, 0 up to date, 1 upgrade, 2 forced upgrade.
 */
public interface AppUpgradeListener {
	void onCheckFinish(int flag, String downloadUrl, String appSize, String describe);
}
