/*
 * Describes the sync_version table, which holds a client version and a server version for each
 * sync key. The columns are kept as a map from column name to DBProperty, which the dbkit base
 * class reads through getTableMap.
 */
package com.pingan.paimkit.plugins.syncdata.syncrequest.dao;

import android.net.Uri;

import com.pingan.paimkit.core.dbkit.DBProperty;
import com.pingan.paimkit.core.dbkit.DatabaseColumns;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SyncVersionColumns extends DatabaseColumns {

	public static final String TABLE_NAME = "sync_version";

	// 数据同步类型
	public static final String SYNC_KEY = "sync_key";

	// 当前数据同步的版本号
	public static final String SYNC_CLIENT_VERSION = "sync_client_version";

	// 当前数据同步的版本号
	public static final String SYNC_SERVER_VERSION = "sync_server_version";

	private static final Map<String, DBProperty> mColumnMap = new HashMap<>(3);
	static{
		// Only SYNC_KEY gets the extra true argument to DBProperty.
		mColumnMap.put(SyncVersionColumns.SYNC_KEY, new DBProperty(SyncVersionColumns.SYNC_KEY, 1, true));
		mColumnMap.put(SyncVersionColumns.SYNC_CLIENT_VERSION, new DBProperty(SyncVersionColumns.SYNC_CLIENT_VERSION, 1));
		mColumnMap.put(SyncVersionColumns.SYNC_SERVER_VERSION, new DBProperty(SyncVersionColumns.SYNC_SERVER_VERSION, 1));
	}
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public Uri getTableContent() {
		// No content URI is exposed for this table.
		return null;
	}

	@Override
	protected Map<String, DBProperty> getTableMap() {
		return mColumnMap;
	}

	@Override
	public String[] getFiedName() {
		// Column order follows HashMap iteration, which Java leaves unspecified, so callers must
		// not rely on a column's position.
		Set<String> keys = mColumnMap.keySet();
		return keys.toArray(new String[0]);
	}
	
}
