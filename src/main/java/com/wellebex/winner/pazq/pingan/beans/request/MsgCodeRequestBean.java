/*
 * Asks for an SMS code for mobileNo. It carries the typed picture captcha in code, together with
 * the random used by the ImgCodeRequestBean that fetched that picture.
 */
package com.wellebex.winner.pazq.pingan.beans.request;

import com.wellebex.winner.pazq.pingan.beans.PABaseBean;

/**
 * 短信验证码请求：手机号、图形验证码和它的 random
 */
public class MsgCodeRequestBean extends PABaseBean {
    private String mobileNo;
    /**
     * The characters read from the picture, not the SMS code.
     */
    private String code;
    private String random;

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random;
    }
}
