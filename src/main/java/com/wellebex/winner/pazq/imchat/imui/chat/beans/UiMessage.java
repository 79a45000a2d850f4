/*
 * Serializable holder that pairs a chat message with the data a list row shows: formatted time
 * text, peer jid, nickname and portrait, target username, group flag, timestamp, an optional
 * message list, and flags for the latest sending message and the first unread one. Every member is
 * a plain get/set pair with no checks.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.beans;

import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;

import java.io.Serializable;
import java.util.List;

public class UiMessage implements Serializable{
	/**
	 * Kept at 1L, so serialized instances still read back while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private BaseChatMessage message;
	private String timeText;
	private String jid;
	private boolean groupChat;
	private long time;
	private boolean isLastestSendingOne;
	/**
	 * The explicit false matches Java's default; no message is marked first-unread until the
	 * setter runs.
	 */
	private boolean isFirstUnreadMsg = false;
	private List<BaseChatMessage> messageList;
	private String portrait;
	private String nickName;
	private String toUserName;
	
	public BaseChatMessage getMessage() {
		return message;
	}
	public void setMessage(BaseChatMessage message) {
		this.message = message;
	}
	public String getTimeText() {
		return timeText;
	}
	public void setTimeText(String timeText) {
		this.timeText = timeText;
	}
	public String getJid() {
		return jid;
	}
	/**
	 * The value is stored in jid even though the parameter is named toJid.
	 */
	public void setJid(String toJid) {
		this.jid = toJid;
	}
	public boolean isGroupChat() {
		return groupChat;
	}
	public void setGroupChat(boolean groupChat) {
		this.groupChat = groupChat;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public boolean isLastestSendingOne() {
		return isLastestSendingOne;
	}
	public void setLastestSendingOne(boolean isLastestSendingOne) {
		this.isLastestSendingOne = isLastestSendingOne;
	}
	public boolean isFirstUnreadMsg() {
		return isFirstUnreadMsg;
	}
	public void setFirstUnreadMsg(boolean isFirstUnreadMsg) {
		this.isFirstUnreadMsg = isFirstUnreadMsg;
	}
	public List<BaseChatMessage> getMessageList() {
		return messageList;
	}
	public void setMessageList(List<BaseChatMessage> messageList) {
		this.messageList = messageList;
	}
	public String getPortrait() {
		return portrait;
	}
    public void setPortrait(String portrait) {
		this.portrait = portrait;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String toNickName) {
		this.nickName = toNickName;
	}
	public String getToUsername() {
		return toUserName;
	}
	public void setToUserName(String userName) {
		this.toUserName = userName;
	}
	

}
