package com.pingan.core.happy.listener;

import com.pingan.core.happy.entity.ModuleInfo;

/**
 * Progress of a module package upgrade: state 0 upgraded, 1 failed.
 */
public interface ModuleUpgradeListener {
	void onUpgradeStart();

	void onUpgradeFinish(int state, String message, ModuleInfo module);
}
