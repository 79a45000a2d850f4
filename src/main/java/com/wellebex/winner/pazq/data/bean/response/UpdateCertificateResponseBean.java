package com.wellebex.winner.pazq.data.bean.response;

/**
 * 功能：判断 更新证件是否通过
 */
public class UpdateCertificateResponseBean extends PAResponseBaseBean {
    /***用户信息*/
    public String userinfo;
}
