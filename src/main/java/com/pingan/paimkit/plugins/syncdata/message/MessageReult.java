/*
 * Holds one parsed message response: a status, the receipt random string, and four packet lists
 * split by list type. ParserXmlToMessage creates it with the no-argument constructor, sets status
 * and random from the wrapper element's attributes, and files each packet through addPaPacket.
 */
package com.pingan.paimkit.plugins.syncdata.message;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.log.PALog;

import java.util.ArrayList;

public class MessageReult {
	private final static String TAG = MessageReult.class.getSimpleName();
	
	/**
	 * NONE_STAT is both the initial state and the state once isend is true; MSG_STAT marks a
	 * response whose isend is not true.
	 */
	public enum MessageStatus {
		NONE_STAT, MSG_STAT, ERROR_STAT;
	}
	
	public enum MessageType {
		NONE_TYPE, MSG_TYPE, PUB_TYPE, USER_TYPE, GOUP_TYPE;
	}
	
	public MessageStatus status;
	
	public String receiptMsgRandom;
	
	public ArrayList<PAPacket> messageItemList;
	public ArrayList<PAPacket> publidItemList;
	public ArrayList<PAPacket> userItemList;
	public ArrayList<PAPacket> groupItemList;
	
	public MessageReult() {
		status = MessageStatus.NONE_STAT;
		
		receiptMsgRandom = null;
		
		messageItemList = new ArrayList<PAPacket>();
		publidItemList = new ArrayList<PAPacket>();
		userItemList = new ArrayList<PAPacket>();
		groupItemList = new ArrayList<PAPacket>();
	}
	
	/**
	 * Status-only result: the three assigned lists are null and groupItemList keeps its default
	 * null, so addPaPacket and toString need the other constructor; isMessage returns false here.
	 */
	public MessageReult(MessageStatus status_) {
		status = status_;
		
		receiptMsgRandom = null;
		messageItemList = null;
		publidItemList = null;
		userItemList = null;
	}
	
	/**
	 * Boolean.parseBoolean yields true only for "true" in any letter case; "false", null or any
	 * other text counts as not ended and sets MSG_STAT.
	 */
	public void setISEnd(String isEnd) {
		boolean bEnd = Boolean.parseBoolean(isEnd);
		if(!bEnd) {
			status = MessageStatus.MSG_STAT;
		} else {
			status = MessageStatus.NONE_STAT;
		}
	}
	
	public void setReceiptMsgRandom(String msgRandom) {
		receiptMsgRandom = msgRandom;
	}
	
	public boolean isMessage() {
		return (messageItemList != null && messageItemList.size() > 0);
	}
	
	/**
	 * True only when the response is marked ended and messageItemList holds at least one packet;
	 * the other three lists are not consulted.
	 */
	public boolean handerMessageEnd() {
		return (status == MessageStatus.NONE_STAT && isMessage());
	}
	
	/**
	 * A NONE_TYPE packet is logged and dropped, not stored.
	 */
	public void addPaPacket(MessageType type, PAPacket data) {
		switch (type) {
		case MSG_TYPE:
			messageItemList.add(data);
			break;
		case PUB_TYPE:
			publidItemList.add(data);
			break;
		case USER_TYPE:
			userItemList.add(data);
			break;
		case GOUP_TYPE:
			groupItemList.add(data);
			break;
		default:
			PALog.e(TAG, "not message type, data " + type); 
			break;
		}
	}
	
    /**
     * Calls size() on all four lists, so it relies on the lists created by the no-argument
     * constructor.
     */
    @Override
    public String toString() {
		String buf = "status: " + status + "  receiptMsgRandom:" + receiptMsgRandom 
				+ "  messageItemlist:" + messageItemList.size()
				+ "  publiditemList:" + publidItemList.size()
				+ "  useritemList:" + userItemList.size()
				+ "  groupitemList" + groupItemList.size();
		return super.toString() + "   ----    " + buf;
    }
}
