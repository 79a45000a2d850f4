/*
 * Callback for group info queries: success gives one GroupContact or a list under a flag such as
 * GROUP_QUERY_GROUPINFO, and failure gives an int error code.
 */
package com.pingan.paimkit.module.chat.listener;

import com.pingan.paimkit.module.chat.bean.GroupContact;

import java.util.List;

public interface GroupResponseListener {
	/** 根据群ID查询群信息 */
	public static final int GROUP_QUERY_GROUPINFO = 0;

	public abstract void onExecuteSuccess(int flag, GroupContact groupContactList);

	public abstract void onExecuteError(int flag, int errorCode);

	void onExecuteSuccess(int flag, List<GroupContact> groupContactList);
}
