/*
 * Carries the profile of one public account: display fields, its full JID, menus, visibility and
 * enabled flags, and verification details. It implements IContact so it can be used alongside
 * other contacts. The A, U and D constants name the add, update and delete states of a public
 * account operation.
 */
package com.pingan.paimkit.module.chat.bean;

import com.pingan.paimkit.common.bean.IContact;

import java.io.Serializable;

/**
 * 账号数据模型
 */
public class PublicAccountContact implements IContact, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 公众号操作状态-新加入
	 */
	public static final String PUBLIC_ACCOUNT_ADD = "A";
	/**
	 * 公众号操作状态-更新
	 */
	public static final String PUBLIC_ACCOUNT_UPD = "U";
	/**
	 * 公众号操作状态-删除
	 */
	public static final String PUBLIC_ACCOUNT_DEL = "D";

	private String username;//公众号名称
	/**
	 * Also serves as the value getUserName returns through IContact.
	 */
	private String nickname;// 公众ID，昵称
	private String imagePath;// 头像
	private String compendium;// 公众号描述
	private String heartID;// 心ID
	private String phonetic;// 昵称拼音
	private String fullJid;// 公众号对应的完整jid
	private String menus;// 公众号所拥有的menus
	private int hideable;// 是否显示在公众号列表中
	private int enable;// 可用状态
	private String authInfo;// 认证信息
	private String authImgUrl;// 认证图标地址
	private String verificationType;// 验证类型

	/**
	 * A plain flag that defaults to false and is read and written only through isisCancelable and
	 * setisCancelable.
	 */
	private boolean isCancelable;

	/**
	 * Every new instance starts with "public"; setChatType can overwrite it.
	 */
	private String chatType = "public";//会话类型

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public String getNickname() {
		return nickname;
	}

	/**
	 * 设置昵称
	 * 
	 * @param nickname
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	@Override
	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getCompendium() {
		return compendium;
	}

	public void setCompendium(String compendium) {
		this.compendium = compendium;
	}

	public String getHeartID() {
		return heartID;
	}

	public void setHeartID(String heartID) {
		this.heartID = heartID;
	}

	public String getPhonetic() {
		return phonetic;
	}

	public void setPhonetic(String phonetic) {
		this.phonetic = phonetic;
	}

	public String getFullJid() {
		return fullJid;
	}

	public void setFullJid(String fullJid) {
		this.fullJid = fullJid;
	}

	public String getMenus() {
		return menus;
	}

	public void setMenus(String menus) {
		this.menus = menus;
	}

	public int getHideable() {
		return hideable;
	}

	public void setHideable(int hideable) {
		this.hideable = hideable;
	}

	public int getEnable() {
		return enable;
	}

	public void setEnable(int enable) {
		this.enable = enable;
	}

	public String getAuthInfo() {
		return authInfo;
	}

	public void setAuthInfo(String authInfo) {
		this.authInfo = authInfo;
	}

	public String getAuthImgUrl() {
		return authImgUrl;
	}

	public void setAuthImgUrl(String authImgUrl) {
		this.authImgUrl = authImgUrl;
	}

	public String getVerificationType() {
		return verificationType;
	}

	public void setVerificationType(String verificationType) {
		this.verificationType = verificationType;
	}

	public String getChatType() {
		return chatType;
	}

	public void setChatType(String chatType) {
		this.chatType = chatType;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public boolean isisCancelable() {
		return isCancelable;
	}

	public void setisCancelable(boolean isCancelable) {
		this.isCancelable = isCancelable;
	}

	@Override
	public String toString() {
		StringBuffer buff = new StringBuffer();
		// Leaves out authInfo, authImgUrl, verificationType and isCancelable, so these never
		// appear in the logged text.
		buff.append("username:").append(username)
				.append(" nickname:").append(nickname)
				.append(" imagePath:").append(imagePath)
				.append(" compendium:").append(compendium).append(" heartID:")
				.append(heartID).append(" phonetic:").append(phonetic)
				.append(" fullJid:").append(fullJid).append(" menus:")
				.append(menus).append(" hideable:").append(hideable)
				.append(" enable:").append(enable)
				.append(" chatType:").append(chatType);
		return buff.toString();
	}

	@Override
	public String getUserName() {
		// Returns nickname, not the username field, so an instance on which only setUsername was
		// called yields null here.
		return nickname;
	}

	@Override
	public int getType() {
		return 0;
	}

}
