/*
 * Plain holder of a third-party account id and a nickname, with no base class.
 */
package com.wellebex.winner.pazq.pingan.beans.request;

public class WxUserInfoBean {
    public String thirdAccount;
    public String nickName;
}
