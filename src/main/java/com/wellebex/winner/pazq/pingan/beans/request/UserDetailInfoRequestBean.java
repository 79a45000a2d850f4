package com.wellebex.winner.pazq.pingan.beans.request;

/**
 * 用户详细信息请求
 */
public class UserDetailInfoRequestBean extends UserRequestBaseBean {
}
