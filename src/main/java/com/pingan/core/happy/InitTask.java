/*
 * Runs app initialization on a background thread and reports a code to the listener: 0 after
 * module config loads and ModulesManager processes pre-installed modules, 1 when config
 * initialization returns false, and 2 on any exception.
 */
package com.pingan.core.happy;

import com.pingan.core.happy.db.FinanceDBController;
import com.pingan.core.happy.listener.CheckInitAppListener;
import com.pingan.core.happy.network.ModulesManager;

public class InitTask extends Thread {

	private CheckInitAppListener mCheckInitAppListener;

	public InitTask(CheckInitAppListener checkInitAppListener) {
		mCheckInitAppListener = checkInitAppListener;
	}

	@Override
	public void run() {
		try {
			// AppGlobal's handler is handed to FinanceDBController before getInstance is called,
			// so setApplicationContext must have run first.
			FinanceDBController.setHandler(AppGlobal.getInstance().getHandler());
			FinanceDBController.getInstance();
			boolean flag = PAHappy.getInstance().initModuleConfig();
			if (!flag) {
				mCheckInitAppListener.onInitCompleted(1);
				return;
			} else {
				ModulesManager.getInstance()
						.decompressPreInstalledModule();
				mCheckInitAppListener.onInitCompleted(0);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			mCheckInitAppListener.onInitCompleted(2);
			return;
		} finally {
			// Dropping the listener reference after the run lets it be garbage-collected even if
			// this Thread object is kept.
			mCheckInitAppListener = null;
		}
	}

}
