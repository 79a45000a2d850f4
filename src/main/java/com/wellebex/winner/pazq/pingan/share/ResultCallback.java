package com.wellebex.winner.pazq.pingan.share;

/**
 * 分享结果的回调.
 */
public interface ResultCallback {

	/**
	 * @param status  1 已交给分享界面，0 没有可分享的内容
	 * @param errCode 失败原因，成功时为""
	 */
	void onResult(int status, String errCode);
}
