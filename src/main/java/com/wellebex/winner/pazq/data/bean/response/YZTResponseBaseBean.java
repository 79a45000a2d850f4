package com.wellebex.winner.pazq.data.bean.response;

import com.wellebex.winner.pazq.data.bean.PABaseBean;

/**
 * returnCode is a string, so compare it with "0", not the number 0.
 */
public class YZTResponseBaseBean  extends PABaseBean{
    /*** 返回码 - 0 成功 非0-失败*/
    public String returnCode;
    /*** 错误信息 提示的语句 如出错 AlertDialog显示<font></font>的内的信息*/
    public String returnMsg;
}
