/*
 * Holds one group member's profile and implements IContact, so a member can be handled like other
 * contacts: getUserName returns the account and getNickname returns the member nickname. A
 * member's identity is the pair of group ID and account, and equals and hashCode both use only
 * those two fields, so members can be deduplicated in hash-based collections. The role is stored
 * as a numeric code, and its accessors translate it to and from the words "owner" and "member".
 */
package com.pingan.paimkit.module.chat.bean;

import android.text.TextUtils;

import com.pingan.paimkit.common.bean.IContact;

import java.io.Serializable;

/**
 * 群成员
 * 
 */
public class GroupMemberContact implements IContact, Serializable {
	private static final long serialVersionUID = 1L;

	private String username;// 成员账号
	private String imagePath;// 头像
	private String groupId;// 群ID
	private String memberNick;// 成员昵称
	private String memberRemark;// 成员备注
	/**
	 * Holds only "10", "20" or null. Callers see the words from getMemberRole, while toString
	 * prints the raw code.
	 */
	private String memberRole;// 成员角色：10=即群主 | 20=群成员
	private String memberStauts;// 成员状态
	private String createTime;// 入群时间
	/**
	 * Starts at 1 from the constructor and changes only through setLoacl.
	 */
	private int loacl;// 默认为1

	public GroupMemberContact() {
		loacl = 1;
	}

	@Override
	public String getUserName() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getMemberNick() {
		return memberNick;
	}

	public void setMemberNick(String memberNick) {
		this.memberNick = memberNick;
	}

	public String getMemberRemark() {
		return memberRemark;
	}

	public void setMemberRemark(String memberRemark) {
		this.memberRemark = memberRemark;
	}

	public String getMemberRole() {
		// Any stored value other than "10" reads back as "member", including null from a member
		// never given a role.
		if ("10".equals(memberRole)) {
			return "owner";
		} else {
			return "member";
		}
	}

	public void setMemberRole(String memberRole) {
		// Anything but the exact word "owner" maps to "20". For example, setMemberRole("OWNER") or
		// setMemberRole(null) stores "20", and getMemberRole then returns "member".
		if ("owner".equals(memberRole)) {
			this.memberRole = "10";
		} else {
			this.memberRole = "20";
		}
	}

	public String getMemberStauts() {
		return memberStauts;
	}

	public void setMemberStauts(String memberStauts) {
		this.memberStauts = memberStauts;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getLoacl() {
		return loacl;
	}

	public void setLoacl(int loacl) {
		this.loacl = loacl;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Mixes the same two fields that equals compares, so equal members always share a hash; a
		// null field adds 0.
		result = prime * result
				+ ((groupId == null) ? 0 : groupId.hashCode());
		result = prime * result
				+ ((username == null) ? 0 : username.hashCode());
		return result;
	}

	/**
	 * 判断：群ID和成员账号都非空且一致
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof GroupMemberContact) {
			GroupMemberContact extendFriendContact = (GroupMemberContact) obj;
			// Both sides need a non-empty account and a non-empty group ID. An instance missing
			// either one is never equal to anything, not even to itself.
			if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(groupId)) {
				if (!TextUtils.isEmpty(extendFriendContact.username)
						&& !TextUtils.isEmpty(extendFriendContact.groupId)) {
					if (username.equals(extendFriendContact.username)
							&& groupId.equals(extendFriendContact.groupId)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append("username:").append(username).append(" imagePath:")
				.append(imagePath).append(" groupId:").append(groupId)
				.append(" memberNick:").append(memberNick)
				.append(" memberRole:").append(memberRole)
				.append(" memberStauts:").append(memberStauts)
				.append(" createTime:").append(createTime).append(" loacl:")
				.append(loacl);
		return buff.toString();
	}

	@Override
	public String getNickname() {
		return memberNick;
	}

	@Override
	public int getType() {
		return 0;
	}

}
