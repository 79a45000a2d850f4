/*
 * Reply that refreshes cached user data, delivering the user information as one userinfo string.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

/**
 * 内容摘要：更新用户缓存数据<br>
 */
public class UpdateCertificateResponseBean extends PAResponseBaseBean{
    public String userinfo;
}
