/*
 * Callback for public-account follow actions. The flag tells which action finished, with values 0,
 * 1 and 3 and no 2, and failures also carry a ChatProcessResult.
 */
package com.pingan.paimkit.module.chat.listener;

import com.pingan.paimkit.module.chat.bean.ChatProcessResult;

/**
 * 公众号
 * @ClassName: PublicAccountListener
 */
public interface PublicAccountListener {
	
	/** 关注公众号 */
	public static final int PUBLICACCOUNT_ATTENTION = 0;
	/** 取消关注公众号 */
	public static final int PUBLICACCOUNT_UNSUBSCRIBE = 1;
	/** 批量关注公众号 */
	public static final int PUBLICACCOUNT_BATCH_ATTENTION = 3;

	public abstract void onExecuteSuccess(int flag);

	public abstract void onExecuteError(int flag, ChatProcessResult result);
}
