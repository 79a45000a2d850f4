/*
 * Serializable login account entry with public fields for name, type and verification mode.
 */
package com.wellebex.winner.pazq.data.model;

import java.io.Serializable;

public class LoginInput implements Serializable {
	public String accountName;//用户账号
	public String accountType;//账号类型
	public String accountVerificationMode;//账号验证方式
	
	public LoginInput() {
		
	}
	
	public LoginInput(String accountName, String accountType, String accountVerificationMode) {
		super();
		this.accountName = accountName;
		this.accountType = accountType;
		this.accountVerificationMode = accountVerificationMode;
	}

	/**
	 * toString yields only accountName, or null when unset, so string conversion shows just the
	 * account.
	 */
	@Override
	public String toString() {
		return this.accountName;
	}
}
