package com.pingan.core.happy.db;

import android.content.Context;
import android.os.Handler;

import com.pingan.core.happy.AppGlobal;

/**
 * Holds the tables of the finance database (pa_finance.db): config, module list and web cache.
 */
public class FinanceDBController {
	private static FinanceDBController sInstance;
	private static Handler sHandler;

	private final FinanceConfigDao financeConfigDao;
	private final ModuleDao moduleDao;
	private final WebCacheDao webCacheDao;

	private FinanceDBController(Context context) {
		financeConfigDao = new FinanceConfigDao(context, sHandler);
		moduleDao = new ModuleDao(context, sHandler);
		webCacheDao = new WebCacheDao(context, sHandler);
	}

	public static void setHandler(Handler handler) {
		sHandler = handler;
	}

	/** Opens the database with the context PAHappy.init gave AppGlobal. */
	public static synchronized FinanceDBController getInstance() {
		if (sInstance == null) {
			sInstance = new FinanceDBController(AppGlobal.getInstance().getApplicationContext());
		}
		return sInstance;
	}

	public FinanceConfigDao getFinanceConfigDao() {
		return financeConfigDao;
	}

	public ModuleDao getModuleDao() {
		return moduleDao;
	}

	public WebCacheDao getWebCacheDao() {
		return webCacheDao;
	}
}
