/*
 * Holds the three DAOs of pa_im_client.db behind one lazily built instance. getInstance builds
 * them from the Context stored in AppGlobal, and throws IllegalStateException until that Context
 * is set.
 */
package com.pingan.core.im.client.db;

import android.content.Context;

import com.pingan.core.im.AppGlobal;

/**
 * IM 客户端数据库（登陆用户、配置、待分发报文），客户端进程和服务进程共用。
 */
public class IMClientDBController {
	public static final String DATABASE_NAME = "pa_im_client.db";
	public static final int DATABASE_VERSION = 1;

	private static IMClientDBController sInstance;

	private final IMClientConfigDao mConfigDao;
	private final IMClientConversationDao mConversationDao;
	private final IMClientPacketDao mPacketDao;

	private IMClientDBController(Context context) {
		// The conversation DAO is built first because the config DAO reads the current user from
		// it.
		mConversationDao = new IMClientConversationDao(context);
		mConfigDao = new IMClientConfigDao(context, mConversationDao);
		mPacketDao = new IMClientPacketDao(context);
	}

	/**
	 * 需要先设置 AppGlobal 的 Context（PAIMApi.init 或 PAIMRemoteService.onCreate）。
	 */
	public static synchronized IMClientDBController getInstance() {
		if (sInstance == null) {
			Context context = AppGlobal.getInstance().getApplicationContext();
			if (context == null) {
				throw new IllegalStateException("IM client database used before a context was set");
			}
			// Built once; later calls return the same DAOs even if AppGlobal's Context changes.
			sInstance = new IMClientDBController(context);
		}
		return sInstance;
	}

	public IMClientConfigDao getIMClientConfigDao() {
		return mConfigDao;
	}

	public IMClientConversationDao getIMClientConversationDao() {
		return mConversationDao;
	}

	public IMClientPacketDao getIMClientPacketDao() {
		return mPacketDao;
	}
}
