/*
 * Models one contact as a mutable bean implementing IContact, and defines the group names,
 * subscription codes and sex codes that its String fields take. FriendsColumns copies these fields
 * to and from database rows, and FriendsDao filters rows on the group and subscription values.
 * Identity rests on username alone: equals and hashCode ignore every other field, so two beans
 * with the same username but different nicknames are equal and hash alike. clone returns a shallow
 * copy, which shares the same String references because every instance field is a String.
 */
package com.pingan.paimkit.module.contact.bean;

import com.pingan.paimkit.common.bean.IContact;

import java.io.Serializable;

/**
 * 联系人数据结构
 */
public class FriendsContact implements IContact, Serializable,Cloneable {
	
	private static final long serialVersionUID = -1662886298789077943L;
	/** 
	 * 联系人分组,好友
	 */
	public static final String FRIENDS = "friends";
	/**
	 * 联系人分组,黑名单
	 */
	public static final String BLACKLIST = "blacklist";
	/**
	 * 联系人分组,自己
	 */
	public static final String SELF = "self";
	/* 
	 * 订阅关系subscription,三方协议,双方为好友
	 */
	public static final int SUB_BOTH = 3;
	/**
	 * 自己订阅好友
	 */
	public static final int SUB_TO = 1;
	/**
	 * 好友订阅自己
	 */
	public static final int SUB_FROM = 2;
	/**
	 * 该用户已被你拉黑
	 */
	public static final int SUB_DENY = 4;
	
	/**
	 * 你已拉黑对方
	 */
	public static final int SUB_IS_ONLY = 5;
	
	/**
	 * 自己
	 */
	public static final int SUB_MYSELF = -1;
	
	/**
	 * 订阅关系:(一方好友)为好友
	 */
	
	public static final int SUB_ONLY = 6;
	
	/**
	 * 已被对方删除
	 */
	public static final int SUB_REMOVE = 7;
	
	/**
	 * 订阅关系:订阅关系无或者未初始化
	 */
	public static final int SUB_SUB_NONE = 0;
	
	/* 性别标识 */
	public static final String SEX_WOMEN = "0";
	public static final String SEX_MEN = "1";
	public static final String SEX_UNKNOWN = "2";
	
	/**
	 * The string "-1", the text form of SUB_MYSELF, matching how subscription values are kept as
	 * strings.
	 */
	public static final String STEP_MY_SELF = -1+"";
	
	private String email;
	
	private String source;
	
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	
	/**
	 * Always returns 0, whatever the fields hold.
	 */
	public int getType() {
		return 0;
	}
	
	@Override
	public String getUserName() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	/**
	 * 用户名,相当于userkey 
	 */
	private String username;
	/** 
	 * 昵称
	 */
	private String nickname;
	@Override
	public String getNickname() {
		// Maps null to "", so FriendsColumns.getContentValues writes an empty string rather than
		// NULL for an unset nickname.
		return nickname == null?"":nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	/**
	 * 
	 * 联系人分组
	 */
	private String contactGroup;
	public String getContactGroup() {
		return contactGroup;
	}
	public void setContactGroup(String contactGroup) {
		this.contactGroup = contactGroup;
	}
	/** 
	 * 头像的本地地址
	 */
	private String imagePath;
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	/**
	 * Starts as "", so an unset signature reads as empty, but setSignContent(null) can still make
	 * it null.
	 */
	private String signContent = "";
	public String getSignContent() {
		return signContent;
	}
	public void setSignContent(String signContent) {
		this.signContent = signContent;
	}
	private String sex;

	/** 性别.*/
	public String getSex() {
		return sex;
	}
	/** 性别.*/
	public void setSex(String sex) {
		this.sex = sex;
	}
	/** 地区.*/
	private String region;
	/** 地区.*/
	public String getRegion() {
		return region;
	}
	/** 地区.*/
	public void setRegion(String region) {
		this.region = region;
	}
	/**
	 * 备注名
	 */
	private String remarkName;
	
	public String getRemarkName() {
		// Like getNickname, turns null into "", so a stored contact gets an empty remark_name
		// instead of NULL.
		return remarkName == null?"":remarkName;
	}
	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}
	/** 与我的关系.*/

	private String subscription;
	/** 与我的关系.*/
	public String getSubscription() {
		return subscription;
	}
	
	/**
	 * 与我的关系.
	 * @param subscription 订阅关系,取值见SUB_*常量
	 */
	public void setSubscription(String subscription) {
		this.subscription = subscription;
	}
	/**
	 * 手机号
	 */
	private String mobilePhone;
	public String getMobilePhone() {
		return mobilePhone;
	}
	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}
	private String heartid;
	public String getHeartid() {
		return heartid;
	}
	public void setHeartid(String heartid) {
		this.heartid = heartid;
	}
	private String authInfo;
	public String getAuthInfo() {
		return authInfo;
	}
	
	public void setAuthInfo(String authInfo) {
		this.authInfo = authInfo;
	}
	
	private String authImgUrl;
	public String getAuthImgUrl() {
		return authImgUrl;
	}
	public void setAuthImgUrl(String authImgUrl) {
		this.authImgUrl = authImgUrl;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only username feeds the hash, in step with equals; a null username gives 31 * 1 + 0 =
		// 31.
		result = prime * result + ((username == null) ? 0 : username.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		FriendsContact other = (FriendsContact) obj;
		// Two contacts whose usernames are both null count as equal.
		if (username == null) {
			if (other.username != null)
				return false;
		} else if (!username.equals(other.username))
			return false;
		return true;
	}
	@Override
	public String toString() {
		return "FriendsContact [username=" + username + ", nickname="
				+ nickname + ", imagePath=" + imagePath + ", heartid="
				+ heartid + ", contactGroup=" + contactGroup + ", remarkName="
				+ remarkName + ", mobilePhone=" + mobilePhone + ", subscription="
				+ subscription + ", region=" + region + ", signContent="
				+ signContent + ", sex=" + sex + ", authInfo=" + authInfo
				+ ", authImgUrl=" + authImgUrl + ", email=" + email + "]";
	}
	
	@Override  
	public FriendsContact clone() {  
	    FriendsContact dc = null;  
	    try{  
	        // Object.clone copies each field reference, so the copy and the original share the
	        // same Strings until a setter replaces one.
	        dc = (FriendsContact)super.clone();
	    }catch(CloneNotSupportedException e) {  
	        e.printStackTrace();  
	    }  
	    return dc;  
	}  
	
}
