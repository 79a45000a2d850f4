/*
 * Contract for the signed-in user's identity, server and service names, Android context and
 * default database helper; PMDataManager implements it.
 */
package com.pingan.paimkit.common.userdata;

import android.content.Context;

import com.pingan.paimkit.core.dbkit.DBHelper;

public interface ImData {
	/** 获取"username@server" **/
	public abstract String getJid();
	/** 获取用户ID **/
	public abstract String getUsername();
	/** 获取服务器名称 **/
	public abstract String getServerName();
	/** 获取Resource **/
	public abstract String getResource();
	/** 动态交流空间服务名 */
	public abstract String getPublicSpaceName();
	/** 多人会议服服务名 */
	public abstract String getConferenceHost();
	public abstract Context getContext();
	/** 获取默认的DBHelper **/
	public abstract DBHelper getDefaultDbHelper();
	
}
