/*
 * Keeps packets not yet dispatched in t_packet, one row per packet ID holding the packet's XML.
 * savePacket writes with replace-on-conflict, queryAll parses the rows back in _id order, and
 * removePacket deletes by ID through BaseDbHelper, which notifies observers when a row was
 * removed.
 */
package com.pingan.core.im.client.db;

import android.content.Context;
import android.database.Cursor;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.db.BaseDbHelper;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.parser.PAPacketParserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 拉取到、尚未分发确认的报文（t_packet）。
 */
public class IMClientPacketDao extends BaseDbHelper {
	private static final String TAG = IMClientPacketDao.class.getSimpleName();
	public static final String TABLE_NAME = "t_packet";
	public static final String PACKET_ID = "packet_id";
	public static final String PACKET_XML = "packet_xml";

	public IMClientPacketDao(Context context) {
		super(context, IMClientDBController.DATABASE_NAME, IMClientDBController.DATABASE_VERSION, TABLE_NAME,
				"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + PACKET_ID + " TEXT UNIQUE, "
						+ PACKET_XML + " TEXT)");
	}

	/**
	 * 保存报文（同 ID 的覆盖）。notify 为 false 时由调用方稍后 notifyDBChange。
	 */
	public synchronized boolean savePacket(PAPacket packet, boolean notify) {
		if (packet == null || packet.getPacketID() == null) {
			return false;
		}
		android.content.ContentValues values = new android.content.ContentValues();
		values.put(PACKET_ID, packet.getPacketID());
		values.put(PACKET_XML, packet.toXML());
		// Calls the database directly instead of BaseDbHelper.insert, which would always notify,
		// so that notification follows the caller's flag. On a conflict, REPLACE deletes the old
		// row and inserts a new one with a larger _id, so a resaved packet moves to the end of
		// queryAll's order.
		long row = getDatabase().insertWithOnConflict(TABLE_NAME, null, values, android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
		if (notify && row > 0) {
			notifyDBChange();
		}
		return row > 0;
	}

	/**
	 * 所有保存的报文，跳过 ID 在 excludeIds 中的。
	 */
	public List<PAPacket> queryAll(String[] excludeIds) {
		ArrayList<PAPacket> list = new ArrayList<PAPacket>();
		HashMap<String, Boolean> exclude = new HashMap<String, Boolean>();
		if (excludeIds != null) {
			for (String id : excludeIds) {
				exclude.put(id, Boolean.TRUE);
			}
		}
		Cursor cursor = query("select " + PACKET_ID + ", " + PACKET_XML + " from " + TABLE_NAME + " order by _id", null);
		if (cursor == null) {
			return list;
		}
		try {
			while (cursor.moveToNext()) {
				// Excluded IDs are skipped before any parsing.
				if (exclude.containsKey(cursor.getString(0))) {
					continue;
				}
				try {
					PAPacket packet = PAPacketParserUtils.parserXmlToPAPacket(cursor.getString(1));
					if (packet != null) {
						list.add(packet);
					}
				} catch (Exception e) {
					// A row that fails to parse is logged and skipped but stays in the table.
					PALog.e(TAG, "保存的报文无法解析：" + cursor.getString(0));
				}
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public boolean removePacket(String packetId) {
		return delete(PACKET_ID + "=?", new String[] { packetId }) > 0;
	}
}
