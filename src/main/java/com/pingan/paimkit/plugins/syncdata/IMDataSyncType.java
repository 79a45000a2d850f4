package com.pingan.paimkit.plugins.syncdata;

/**
 * Only userinfo, friends, publicAccountInfo, attentionPublicList and synGroupAllChangeInfo are
 * registered by IMDataSyncController.
 */
public enum IMDataSyncType {
	
	userinfo,

	thirdBind,

	//联系人、好友
	friends,

	groupMember,
	groupList,

	// 公共帐号信息
	publicAccountInfo,
	// 关注的公共帐号列表
	attentionPublicList,
	//敏感词
	keyword,

	//同步提示
	syncMsgHint,
	//同步群信息
	synGroupAllChangeInfo,

	;

}
