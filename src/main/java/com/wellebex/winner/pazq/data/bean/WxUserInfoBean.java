/*
 * Plain holder for a nickname and a third-party account string.
 */
package com.wellebex.winner.pazq.data.bean;

public class WxUserInfoBean {

    public String nickName;
    public String thirdAccount;

}
