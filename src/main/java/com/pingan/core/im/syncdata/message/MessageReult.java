/*
 * Holds one fetch response: a status saying whether more messages remain, the receipt number to
 * acknowledge, and packets sorted into four lists by MessageType. Callers fill it through
 * setISEnd, setReceiptMsgRandom and addPaPacket, then use isMessage and handerMessageEnd to decide
 * what to handle.
 */
package com.pingan.core.im.syncdata.message;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.log.PALog;

import java.util.ArrayList;

/**
 * 从服务器上报上来的消息的返回
 * 
 */
public class MessageReult {

	private static final String TAG = MessageReult.class.getSimpleName();
	/** 消息状态 */
	public MessageStatus status;
	/** 消息标号 */
	public String receiptMsgRandom;

	public static enum MessageStatus {
		NONE_STAT, MSG_STAT, ERROR_STAT
	}

	/** 消息列表 */
	public ArrayList<PAPacket> messageItemList;
	/**
	 * Separate lists per packet kind, filled only through addPaPacket.
	 */
	public ArrayList<PAPacket> publidItemList;
	public ArrayList<PAPacket> userItemList;
	public ArrayList<PAPacket> groupItemList;

	public static enum MessageType {
		NONE_TYPE, MSG_TYPE, PUB_TYPE, USER_TYPE, GOUP_TYPE
	}

	public MessageReult() {
		status = MessageStatus.NONE_STAT;
		receiptMsgRandom = null;

		messageItemList = new ArrayList<PAPacket>();
		publidItemList = new ArrayList<PAPacket>();
		userItemList = new ArrayList<PAPacket>();
		groupItemList = new ArrayList<PAPacket>();
	}

	/**
	 * This form is for status-only results: messageItemList is null, so isMessage returns false.
	 */
	public MessageReult(MessageStatus s) {
		status = s;
		receiptMsgRandom = null;
		messageItemList = null;
		publidItemList = null;
		userItemList = null;
	}

	public void setISEnd(String isEnd) {
		// parseBoolean is true only for "true", ignoring case, so "true" gives NONE_STAT while
		// "false", null or any other text gives MSG_STAT.
		boolean b = Boolean.parseBoolean(isEnd);
		if (!b) {
			status = MessageStatus.MSG_STAT;
		} else {
			status = MessageStatus.NONE_STAT;
		}
	}

	public void setReceiptMsgRandom(String receiptMsgRandom) {
		this.receiptMsgRandom = receiptMsgRandom;
	}

	public boolean isMessage() {
		return (messageItemList != null && messageItemList.size() > 0);
	}

	public boolean handerMessageEnd() {
		// True when the status is NONE_STAT (end reported, or never changed from the default) and
		// at least one message packet is present; a non-final batch or an empty one returns false.
		return status == MessageStatus.NONE_STAT && isMessage();
	}

	public void addPaPacket(MessageType type, PAPacket packet) {
		switch (type) {
		case GOUP_TYPE:
			groupItemList.add(packet);
			break;
		case MSG_TYPE:
			messageItemList.add(packet);
			break;
		case PUB_TYPE:
			publidItemList.add(packet);
			break;
		case USER_TYPE:
			userItemList.add(packet);
			break;
		// NONE_TYPE is logged and the packet is dropped.
		default:
			PALog.e(TAG, "not message type, data " + type);
			break;
		}
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("status: " + status)
				.append("  receiptMsgRandom:" + receiptMsgRandom)
				.append("  messageItemlist:" + messageItemList.size())
				.append("  publiditemList:" + publidItemList.size())
				.append("  useritemList:" + userItemList.size())
				.append("  groupitemList" + groupItemList.size());
		return super.toString() + "   ----    " + buffer.toString();
	}
}
