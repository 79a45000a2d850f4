/*
 * Serializable holder for one market-data session: the account's user id and name, the quote
 * token, whether Level2 was applied for, and the expiry kept both as a display string and as a
 * numeric expireTime. It is filled through the full constructor or the setters.
 */
package com.wellebex.winner.pazq.data.model;

import java.io.Serializable;

//dzh l2 专用
public class DZHL2Session implements Serializable{
	private String expireStr;// 过期时间
	private String userId;
	private String uName;

	private String dzhToken;// 行情token
	/**
	 * Boxed rather than primitive, so it stays null when built with the empty constructor;
	 * unboxing it without a null check would throw.
	 */
	private Boolean level2;//是否申请Level2
	/**
	 * Also boxed and null until set; expiry checks read this value, not expireStr.
	 */
	private Long expireTime; //过期时间， 用于查询是否过期

	public DZHL2Session() {
		super();
	}

	public DZHL2Session(String expireStr, String userId, String uName,
			String dzhToken, Boolean level2, Long expireTime) {
		super();
		this.expireStr = expireStr;
		this.userId = userId;
		this.uName = uName;
		this.dzhToken = dzhToken;
		this.level2 = level2;
		this.expireTime = expireTime;
	}

	public String getExpireStr() {
		return expireStr;
	}

	public void setExpireStr(String expireStr) {
		this.expireStr = expireStr;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUName() {
		return uName;
	}

	public void setUName(String uName) {
		this.uName = uName;
	}

	public String getDzhToken() {
		return dzhToken;
	}

	public void setDzhToken(String dzhToken) {
		this.dzhToken = dzhToken;
	}

	public Boolean getLevel2() {
		return level2;
	}

	public void setLevel2(Boolean level2) {
		this.level2 = level2;
	}

	public Long getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(Long expireTime) {
		this.expireTime = expireTime;
	}

}
