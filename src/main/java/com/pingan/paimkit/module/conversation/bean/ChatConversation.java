/*
 * A serializable row of the conversation list whose natural order puts the most relevant
 * conversation first, matching the order of the DAO's stick_time DESC, last_time DESC query.
 * compareTo looks only at the pin time and the last message time; other fields play no part in
 * sorting.
 */
package com.pingan.paimkit.module.conversation.bean;

import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;

import java.io.Serializable;

/**
 * 会话列表的一项：对方（jid）、类型（friends / room / public）、显示名与头像、
 * 未读数、最后一条消息和置顶时间（0 为未置顶）。
 */
public class ChatConversation implements Serializable, Comparable<ChatConversation> {
	private static final long serialVersionUID = 1L;

	private String mUsername;
	private String mConversationType;
	private String mNickname;
	private String mUserHeadImg;
	private int mUnreadCount;
	private String mLastPacketId;
	private long mLastTime;
	/**
	 * Pin time: any value above 0 sorts ahead of the conversations that have 0.
	 */
	private long stickTime;
	private BaseChatMessage mLastMessage;

	public String getmUsername() {
		return mUsername;
	}

	public void setmUsername(String mUsername) {
		this.mUsername = mUsername;
	}

	public String getmConversationType() {
		return mConversationType;
	}

	public void setmConversationType(String mConversationType) {
		this.mConversationType = mConversationType;
	}

	public String getmNickname() {
		return mNickname;
	}

	public void setmNickname(String mNickname) {
		this.mNickname = mNickname;
	}

	public String getmUserHeadImg() {
		return mUserHeadImg;
	}

	public void setmUserHeadImg(String mUserHeadImg) {
		this.mUserHeadImg = mUserHeadImg;
	}

	public int getmUnreadCount() {
		return mUnreadCount;
	}

	public void setmUnreadCount(int mUnreadCount) {
		this.mUnreadCount = mUnreadCount;
	}

	public String getmLastPacketId() {
		return mLastPacketId;
	}

	public void setmLastPacketId(String mLastPacketId) {
		this.mLastPacketId = mLastPacketId;
	}

	public long getmLastTime() {
		return mLastTime;
	}

	public void setmLastTime(long mLastTime) {
		this.mLastTime = mLastTime;
	}

	public long getStickTime() {
		return stickTime;
	}

	public void setStickTime(long stickTime) {
		this.stickTime = stickTime;
	}

	public BaseChatMessage getmLastMessage() {
		return mLastMessage;
	}

	public void setmLastMessage(BaseChatMessage mLastMessage) {
		this.mLastMessage = mLastMessage;
	}

	/** 最近的在前：置顶时间大的在前，其次最后消息时间大的在前 */
	@Override
	public int compareTo(ChatConversation other) {
		// Comparing with > instead of subtracting keeps the sign right for any pair of longs. For
		// example, a pin time of 5 against 0 returns -1, so the pinned conversation comes first.
		if (stickTime != other.stickTime) {
			return stickTime > other.stickTime ? -1 : 1;
		}
		// With equal pin times, last times of 200 and 100 give -1 for the 200 one, so the newer
		// comes first; equal values in both return 0.
		if (mLastTime != other.mLastTime) {
			return mLastTime > other.mLastTime ? -1 : 1;
		}
		return 0;
	}
}
