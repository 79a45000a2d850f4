package com.wellebex.winner.pazq.pingan.beans.request;

import com.wellebex.winner.pazq.pingan.beans.PABaseBean;

/**
 * 任意门跳转信息请求（参数在地址里）
 */
public class RenYiMenRequestBean extends PABaseBean {
}
