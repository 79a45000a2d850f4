/*
 * Listeners that turn a packet into a ContactsInfo for one kind of info.
 * onMessageDataProcessResult is the single entry point. Each abstract adapter checks the
 * MsgDataType, reads username, name and albumurl from the packet, logs the built contact and
 * passes it to its own abstract callback, whose result it returns.
 */
package com.pingan.core.im.syncdata.message;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.log.PALog;

/**
 * 关于消息处理的监听
 */
public interface IMMessageDataProcessListener {
	public static final String TAG = IMMessageDataProcessListener.class
			.getSimpleName();

	/**
	 * 处理信息事件
	 */
	public boolean onMessageDataProcessResult(MsgDataType type,
			PAPacket object);

	/**
	 * 获取账号的信息
	 */
	public static abstract class IMMSGDataAccountInfoListener implements
			IMMessageDataProcessListener {

		abstract public boolean onMsgDataAccountInfoProcessResult(
				ContactsInfo contactsInfo);

		@Override
		public boolean onMessageDataProcessResult(MsgDataType type,
				PAPacket object) {
			// Stays false for any type other than ACCOUNT_INFO_TYPE, so this listener can receive
			// every type and act only on account info.
			boolean ret = false;
			if (MsgDataType.ACCOUNT_INFO_TYPE == type) {
				String username = object.getValue("username");
				// The nickname comes from the packet's "name" key, not from a "nickname" key.
				String nickname = object.getValue("name");
				String albumurl = object.getValue("albumurl");

				ContactsInfo contactsInfo = new ContactsInfo(username,
						nickname, albumurl);

				PALog.i(TAG, "account: " + contactsInfo.toString());
				ret = onMsgDataAccountInfoProcessResult(contactsInfo);
			}
			return ret;
		}
	}

	/**
	 * 获取公众账号的信息
	 */
	public static abstract class IMMSGDataPublicInfoListener implements
			IMMessageDataListener, IMMessageDataProcessListener {

		abstract public boolean onMsgDataPublicInfoProcessResult(
				ContactsInfo contactsInfo);

		public boolean onMessageDataProcessResult(MsgDataType type,
				PAPacket object) {
			boolean ret = false;
			// Same pattern as the account listener but keyed on PUBLIC_INFO_TYPE; other types
			// return false without calling the callback.
			if (MsgDataType.PUBLIC_INFO_TYPE == type) {
				String username = object.getValue("username");
				String nickname = object.getValue("name");
				String albumurl = object.getValue("albumurl");

				ContactsInfo contactsInfo = new ContactsInfo(username,
						nickname, albumurl);

				PALog.i(TAG, "account: " + contactsInfo.toString());
				ret = onMsgDataPublicInfoProcessResult(contactsInfo);
			}
			return ret;
		}
	}

	/**
	 * Holds the three values read from a packet; they are set only in the constructor and exposed
	 * through getters only.
	 */
	static class ContactsInfo {
		private String username;
		private String nickname;
		private String albumurl;

		public String getUsername() {
			return username;
		}

		public String getNickname() {
			return nickname;
		}

		public String getAlbumurl() {
			return albumurl;
		}

		public ContactsInfo(String username, String nickname, String albumurl) {
			this.username = username;
			this.nickname = nickname;
			this.albumurl = albumurl;
		}

		@Override
		public String toString() {
			// Starts with the default Object string, so the log line also carries the class name
			// and identity hash.
			return super.toString() + "  username: " + username
					+ "  nickname: " + nickname + "  albumurl: " + albumurl;
		}
	}

	static enum MsgDataType {
		ACCOUNT_INFO_TYPE, PUBLIC_INFO_TYPE, GROUP_INFO_TYPE
	}
}
