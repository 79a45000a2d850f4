/*
 * Base for table descriptions: a subclass supplies the table name, content URI and a map from
 * column name to DBProperty. This class turns the map into a CREATE TABLE statement and reads
 * typed values from a Cursor, falling back to null or 0.
 */
package com.pingan.paimkit.core.dbkit;

import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.Map;

/**
 * 一张表的列定义：表名、通知地址和列属性；据此生成建表语句并从 Cursor 读值。
 * 子类需有无参构造（DBHelper 反射创建）。
 */
public abstract class DatabaseColumns implements BaseColumns {

	public abstract String getTableName();

	public abstract Uri getTableContent();

	protected abstract Map<String, DBProperty> getTableMap();

	public abstract String[] getFiedName();

	/**
	 * CREATE TABLE IF NOT EXISTS 表名 (列 类型约束, ...)
	 */
	public String getTableCreateor() {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ").append(getTableName()).append(" (");
		boolean first = true;
		for (Map.Entry<String, DBProperty> e : getTableMap().entrySet()) {
			if (!first) {
				sb.append(", ");
			}
			first = false;
			// Each column becomes its name, a space and the trimmed property text, in the map's
			// iteration order; for example, entries a→" INTEGER" and b→"TEXT" give "CREATE TABLE
			// IF NOT EXISTS t (a INTEGER, b TEXT)".
			sb.append(e.getKey()).append(' ').append(e.getValue().getValue().trim());
		}
		sb.append(")");
		DBLog.v(null, sb.toString());
		return sb.toString();
	}

	private static int index(Cursor cursor, String column) {
		// A null cursor gives -1, so the getters treat it like a missing column.
		return cursor == null ? -1 : cursor.getColumnIndex(column);
	}

	/** 列不存在或为空时返回 null */
	public String getString(Cursor cursor, String column) {
		int i = index(cursor, column);
		return i < 0 || cursor.isNull(i) ? null : cursor.getString(i);
	}

	/** 列不存在或为空时返回 0 */
	public int getInt(Cursor cursor, String column) {
		int i = index(cursor, column);
		return i < 0 || cursor.isNull(i) ? 0 : cursor.getInt(i);
	}

	/** 列不存在或为空时返回 0 */
	public long getLong(Cursor cursor, String column) {
		int i = index(cursor, column);
		return i < 0 || cursor.isNull(i) ? 0L : cursor.getLong(i);
	}
}
