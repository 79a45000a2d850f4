/*
 * Describes the per-conversation message table: its column names, their DBProperty definitions,
 * and conversion between a Cursor row or a BaseChatMessage and ContentValues. Each instance is
 * tied to one conversation, because its table name is "msg_" plus the username taken from the
 * given id. That shared prefix is what lets ChatDao.deleteAllMsg find all message tables. Reading
 * a row first picks the concrete message type from the content type and then fills its fields,
 * while writing does the reverse and leaves out _id. The column map is static and shared by all
 * instances.
 */
package com.pingan.paimkit.module.chat.dao.chatdao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.core.dbkit.DBProperty;
import com.pingan.paimkit.core.dbkit.DatabaseColumns;
import com.pingan.paimkit.module.chat.bean.ChatMessageSimpleFactory;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;

import java.util.HashMap;
import java.util.Map;

public class ChatMessageColumns extends DatabaseColumns {

    public static final Uri CONTENT_URI = Uri.parse("content://com.pingan.core.im.db/message");
    public static final String TABLE_NAME = "msg_";
    public static final String MSG_ID = "_id";
    public static final String MSG_PACKETID = "msgPacketId";
    public static final String MSG_PROTO = "msgProto";
    public static final String MSG_FROM = "msgFrom";
    public static final String MSG_TO = "msgTo";
    public static final String MSG_MEMBERID = "msgMemberId";
    public static final String MSG_CONTENT = "msgContent";
    public static final String MSG_CONTENTTYPE = "msgContentType";
    public static final String MSG_CREATECST = "msgCreateCST";
    public static final String MSG_STATE = "msgState";
    public static final String MSG_UPLOAD = "isUpLoad";
    public static final String MSG_DISPLAY = "display";


    String username;
    /**
     * Static and filled once in the static block; the same map serves every conversation's table.
     */
    private static final Map<String, DBProperty> mColumnMap = new HashMap<String, DBProperty>();

    static {
        // _id is the only column registered with the two extra boolean flags.
        mColumnMap.put(MSG_ID, new DBProperty(MSG_ID, 1, true, true));
        mColumnMap.put(MSG_PACKETID, new DBProperty(MSG_PACKETID, 3));
        mColumnMap.put(MSG_PROTO, new DBProperty(MSG_PROTO, 1));
        mColumnMap.put(MSG_FROM, new DBProperty(MSG_FROM, 3));
        mColumnMap.put(MSG_TO, new DBProperty(MSG_TO, 3));
        mColumnMap.put(MSG_MEMBERID, new DBProperty(MSG_MEMBERID, 3));
        mColumnMap.put(MSG_CONTENT, new DBProperty(MSG_CONTENT, 3));
        mColumnMap.put(MSG_CONTENTTYPE, new DBProperty(MSG_CONTENTTYPE, 1));
        mColumnMap.put(MSG_CREATECST, new DBProperty(MSG_CREATECST, 1));
        mColumnMap.put(MSG_STATE, new DBProperty(MSG_STATE, 1));
        mColumnMap.put(MSG_UPLOAD, new DBProperty(MSG_UPLOAD, 1));
        mColumnMap.put(MSG_DISPLAY, new DBProperty(MSG_DISPLAY, 1));
    }


    public ChatMessageColumns(String username) {
        // Reduces the given id to its username part, so a username of "abc" gives the table
        // "msg_abc".
        this.username = JidManipulator.Factory.create().getUsername(username);
    }

    /**
     * 用Cursor获取对象
     */
    public BaseChatMessage getBeanFromCusor(Cursor cursor) {
        int contenttype = getInt(cursor, MSG_CONTENTTYPE);
        // The message subclass is chosen from the stored content type before any field is set, so
        // that subclass's decode interprets the content column.
        BaseChatMessage baseChatMessage = ChatMessageSimpleFactory.create(contenttype);
        baseChatMessage.set_Id(getInt(cursor, MSG_ID));
        baseChatMessage.setMsgPacketId(getString(cursor, MSG_PACKETID));
        baseChatMessage.setMsgProto(getInt(cursor, MSG_PROTO));
        baseChatMessage.setMsgFrom(getString(cursor, MSG_FROM));
        baseChatMessage.setMsgTo(getString(cursor, MSG_TO));
        baseChatMessage.setMsgMemberId(getString(cursor, MSG_MEMBERID));
        // The content column holds the encoded form that contentValues writes with encode.
        baseChatMessage.decode(getString(cursor, MSG_CONTENT));
        baseChatMessage.setmContentType(getInt(cursor, MSG_CONTENTTYPE));
        baseChatMessage.setMsgCreateCST(getLong(cursor, MSG_CREATECST));
        baseChatMessage.setMsgState(getInt(cursor, MSG_STATE));
        baseChatMessage.setIsUpload(getInt(cursor, MSG_UPLOAD));
        baseChatMessage.setIsDisplay(getInt(cursor, MSG_DISPLAY));
        return baseChatMessage;
    }

    /**
     * 用对象生成ContentValues
     */
    public ContentValues contentValues(BaseChatMessage baseChatMessage) {
        // _id is not put, so the row id is never written from the bean.
        ContentValues contentValues = new ContentValues();
        contentValues.put(MSG_PACKETID, baseChatMessage.getMsgPacketId());
        contentValues.put(MSG_PROTO, baseChatMessage.getMsgProto());
        contentValues.put(MSG_FROM, baseChatMessage.getMsgFrom());
        contentValues.put(MSG_TO, baseChatMessage.getMsgTo());
        contentValues.put(MSG_MEMBERID, baseChatMessage.getMsgMemberId());
        contentValues.put(MSG_CONTENT, baseChatMessage.encode());
        contentValues.put(MSG_CONTENTTYPE, baseChatMessage.getMsgContentType());
        contentValues.put(MSG_CREATECST, baseChatMessage.getMsgCreateCST());
        contentValues.put(MSG_STATE, baseChatMessage.getMsgState());
        contentValues.put(MSG_UPLOAD, baseChatMessage.getIsUpload());
        contentValues.put(MSG_DISPLAY, baseChatMessage.getIsDisplay());
        return contentValues;
    }


    @Override
    public String getTableName() {
        // One table per conversation, all sharing the "msg_" prefix.
        return TABLE_NAME + username;
    }

    @Override
    public Uri getTableContent() {
        // The same URI is returned for every conversation's table.
        return CONTENT_URI;
    }

    @Override
    protected Map<String, DBProperty> getTableMap() {
        return mColumnMap;
    }


    @Override
    public String[] getFiedName() {
        // The key order comes from a HashMap, so the column order is not fixed.
        return mColumnMap.keySet().toArray(new String[0]);
    }

}
