/*
 * Callback for group member results: success gives one GroupMemberContact or a list, tagged by
 * flag, and failure gives the flag and an int code.
 */
package com.pingan.paimkit.module.chat.listener;

import com.pingan.paimkit.module.chat.bean.GroupMemberContact;

import java.util.List;

public interface GroupMemberListener {

	public abstract void onExecuteSuccess(int flag,
			GroupMemberContact groupMemberContact);

	void onExecuteSuccess(int flag, List<GroupMemberContact> list);

	public abstract void onExecuteError(int flag, int errorCode);
}
