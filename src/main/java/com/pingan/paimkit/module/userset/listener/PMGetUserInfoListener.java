/*
 * Callback for a profile request that receives a result bean with a code and message, plus the
 * user's contact data.
 */
package com.pingan.paimkit.module.userset.listener;

import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.userset.bean.InfoUpdateResultBean;

public interface PMGetUserInfoListener {
	
	//从服务器中获取到的用户信息
	public static final int GET_USER_INFO_SUCCESS = 40200;
	//获取信息失败
	public static final int GET_USER_INFO_ERROR = 40500;
	
	/**
	 * 用户信息获取到了
	 * @param infoUpdateResultBean
	 * @param friendsContact
	 */
	public void getUserInfo(InfoUpdateResultBean infoUpdateResultBean, FriendsContact friendsContact);
}
