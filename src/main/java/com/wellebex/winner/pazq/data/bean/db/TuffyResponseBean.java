/*
 * Plain holder for a reply: return code, message, integer status and a diversion strategy string.
 */
package com.wellebex.winner.pazq.data.bean.db;

import com.wellebex.winner.pazq.data.bean.PABaseBean;

/**
 * Tuffy接口返回bean
 *
 */
public class TuffyResponseBean extends PABaseBean {

	public String returnCode;//返回码
	public String returnMsg;//返回消息
	public int status;//状态
	public String diversionStrategy;//多路由分流策略
}
