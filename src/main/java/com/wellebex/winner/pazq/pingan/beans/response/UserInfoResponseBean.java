/*
 * Reply whose userinfo field holds the user's details as a UserInfoType object.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

import com.wellebex.winner.pazq.pingan.beans.UserInfoType;

/**
 * 内容摘要：获得用户信息<br>
 */
public class UserInfoResponseBean extends PAResponseBaseBean {
    public UserInfoType userinfo;
}
