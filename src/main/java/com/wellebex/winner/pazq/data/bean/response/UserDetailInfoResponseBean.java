package com.wellebex.winner.pazq.data.bean.response;

import com.wellebex.winner.pazq.pingan.beans.UserDetailInfo;

/**
 * 功能：用户信息详情响应 参数
 */
public class UserDetailInfoResponseBean extends PAResponseBaseBean {
    /***返回结果信息*/
    public UserDetailInfo results;
}
