/*
 * Callback for public-account queries, with flags 0 to 2. Success always delivers a list of
 * PublicAccountContact, even for the single-account info query, and failure gives the flag and an
 * int error code.
 */
package com.pingan.paimkit.module.chat.listener;

import com.pingan.paimkit.module.chat.bean.PublicAccountContact;

import java.util.List;

/**
 * 公众号
 * @ClassName: PublicAccountResponseListener
 */
public interface PublicAccountResponseListener {
	
	/** 查询公众号服务功能列表 */
	public static final int PUBLICACCOUNT_FUNCTIONLIST = 0;
	/** 搜索公众号 */
	public static final int PUBLICACCOUNT_SEARCH = 1;
	/** 查询公众号信息 */
	public static final int PUBLICACCOUNT_INFO = 2;

	public abstract void onExecuteSuccess(int flag , List<PublicAccountContact> publicAccountContacts);

	public abstract void onExecuteError(int flag, int errorCode);
}
