/*
 * Shared base for many replies here: an int status, an error message and an actionAuth string, on
 * top of PABaseBean.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

import com.wellebex.winner.pazq.pingan.beans.PABaseBean;

public class PAResponseBaseBean extends PABaseBean{

	// 状态码
	public int status;
	// 错误提示信息
	public String errmsg;
	public String actionAuth;
}
