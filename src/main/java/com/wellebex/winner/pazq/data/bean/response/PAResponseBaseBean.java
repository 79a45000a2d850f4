/*
 * Base response adding an int status, an error message and an action field to PABaseBean.
 */
package com.wellebex.winner.pazq.data.bean.response;

import com.wellebex.winner.pazq.data.bean.PABaseBean;

/**
 * 功能：响应基类
 */
public class PAResponseBaseBean extends PABaseBean {
    /***返回码*/
    public int status;
    /***错误信息*/
    public String errmsg;
    public String actionAuth;
}
