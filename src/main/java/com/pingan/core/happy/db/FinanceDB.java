/*
 * Binds every table class to one database file and version: each subclass supplies its own table
 * name and column definitions, while the fixed name, the version and the set of all three table
 * classes go to BaseDbHelper.
 */
package com.pingan.core.happy.db;

import android.content.Context;
import android.os.Handler;

import java.util.HashSet;
import java.util.Set;

/**
 * 数据库配置类，所有本类的对象对应数据库中的一个表
 */
public class FinanceDB extends BaseDbHelper {

	private static final String DATABASE_NAME = "pa_finance.db";

	private static final int DATABASE_VERSION = 2; // 数据库版本号

	private static Set<Class<?>> childrenClasses = new HashSet<Class<?>>();

	static {
		childrenClasses.add(FinanceConfigDao.class);
		childrenClasses.add(ModuleDao.class);
		childrenClasses.add(WebCacheDao.class);
	}
	public FinanceDB(Context context, String tableName, String[] fieldNames, String[] fieldTypes, Handler handlerThread) {
		super(context, DATABASE_NAME, DATABASE_VERSION, childrenClasses,
				tableName, fieldNames, fieldTypes, handlerThread);
	}

}
