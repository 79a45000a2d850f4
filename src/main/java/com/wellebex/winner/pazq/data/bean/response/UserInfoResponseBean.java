package com.wellebex.winner.pazq.data.bean.response;

import com.wellebex.winner.pazq.data.bean.UserInfoType;

/**
 * 功能：用户信息
 */
public class UserInfoResponseBean extends PAResponseBaseBean {
    /***返回对象实体*/
    public UserInfoType userinfo;
}
