/*
 * Loads and stores IMSyncVersion values in the sync_version table, keyed by the version's key.
 * getSyncVersion copies the stored server and client versions into the object, and
 * updateSyncVersion writes both back through the base class's replace. Table and field names come
 * from the SyncVersionColumns that initColumn sets.
 */
package com.pingan.paimkit.plugins.syncdata.syncrequest.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.pingan.paimkit.core.dbkit.BaseDao;
import com.pingan.paimkit.core.dbkit.DBHelper;
import com.pingan.paimkit.plugins.syncdata.IMSyncVersion;

public class SyncVersionDao extends BaseDao {

	private SyncVersionColumns mColumns;

	public SyncVersionDao(DBHelper dbHelper) {
		super(dbHelper);
	}

	public void getSyncVersion(IMSyncVersion version) {
		if (version != null) {
			// The key is matched as a string and only the first matching row is read; with no row,
			// the version object keeps the values it already had.
			Cursor c = queryWhere(SyncVersionColumns.SYNC_KEY + " = ?", new String[] { String.valueOf(version.getKey()) });
			if(c != null) {
				if (c.moveToNext()) {
					long longSyncServerVersion = mColumns.getLong(c, SyncVersionColumns.SYNC_SERVER_VERSION);
					long longSyncClientVersion = mColumns.getLong(c, SyncVersionColumns.SYNC_CLIENT_VERSION);
					// initValue takes the server version first and the client version second.
					version.initValue(longSyncServerVersion, longSyncClientVersion);
				}
				c.close();
			}
		}
	}

	public boolean updateSyncVersion(IMSyncVersion version) {
		boolean result = false;
		if (version != null) {
			ContentValues values = new ContentValues();
			values.put(SyncVersionColumns.SYNC_KEY, version.getKey());
			values.put(SyncVersionColumns.SYNC_CLIENT_VERSION, version.getValue());
			values.put(SyncVersionColumns.SYNC_SERVER_VERSION, version.getServerValue());
			long rowId = replace(values);
			// A negative row id from replace counts as failure, and a null version also returns
			// false.
			if (rowId >= 0) {
				result = true;
			}
		}
		return result;
	}

	@Override
	protected void initColumn() {
		mColumns = new SyncVersionColumns();
	}

	@Override
	protected String getTableName() {
		return mColumns.getTableName();
	}

	@Override
	protected String[] getFieldNames() {
		return mColumns.getFiedName();
	}

	@Override
	public Uri getTableContent() {
		return mColumns.getTableContent();
	}
}
