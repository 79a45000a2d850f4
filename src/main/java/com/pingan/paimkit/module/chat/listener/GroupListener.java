/*
 * Callback for group operations: the int constants name the operation, passed as flag to
 * onExecuteSuccess, or to onExecuteError with a ChatProcessResult.
 */
package com.pingan.paimkit.module.chat.listener;

import com.pingan.paimkit.module.chat.bean.ChatProcessResult;

public interface GroupListener {

	/**
	 * This is -1, apart from the operation codes, which run from 0 to 17 and skip 1.
	 */
	int GROUP_ERROR_VALUE = -1;

	int GROUP_CREATE_GROUP = 0; // 创建群组
	int GROUP_INVITE_MEMBER = 2; // 邀请群成员
	int GROUP_JOIN_GROUP = 3; // 加入群
	int GROUP_KICK_MEMBER = 4; // 踢出群
	int GROUP_EXIT_GROUP = 5; // 退出群
	int GROUP_UPDATE_GROUPNAME = 6; // 修改群名称
	int GROUP_UPDATE_MEMBER_NICKNAME = 7; // 修改群成员昵称
	int GROUP_UPDATE_HEADIMAGE = 8; // 上传头像
	int GROUP_UPDATE_NEWMSGNOTIFY = 9; // 是否屏蔽群消息
	int GROUP_SAVEGROUP = 10; // 保存到通讯录
	int GROUP_GETMEMBERINFO_BYGROUPID = 11; // 根据ID获取群成员信息
	int GROUP_GETGROUPLIST = 12;
	int GROUP_GETGROUPANDMEMBERINFO = 13;
	int GROUP_DELETEGROUPFROMCONTACT = 14;// 从通讯录删除群组
	int GROUP_GETGROUPSETTINGINFO = 15;// 获取群设置信息
	int GROUP_GETGROUPVERSION = 16;// 获取群版本号
	int GROUP_ACTIVE_DATA = 17;// 活跃数据

	public abstract void onExecuteError(int flag, ChatProcessResult result);

	public abstract void onExecuteSuccess(int flag);
}
