package com.pingan.core.happy.listener;

/**
 * Told when PAHappy's init task ends: 0 done, 1 the module config failed, 2 an error was thrown.
 */
public interface CheckInitAppListener {
	void onInitCompleted(int state);
}
