package com.wellebex.winner.pazq.pingan.data;

/**
 * 异步数据（http请求）回调.
 */
public interface IDataCallBack {

	/**
	 * 数据返回.
	 *
	 * @param httpId 请求标识
	 * @param responseBean 解析后的响应对象，请求失败时为null
	 */
	void onDataRefresh(int httpId, Object responseBean);

	/**
	 * 登录token过期（响应状态998）.
	 *
	 * @param actionAuth 服务端返回的授权动作
	 */
	default void onTokenExpired(String actionAuth) {
	}
}
