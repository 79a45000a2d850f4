/*
 * Requests a picture captcha; the random sent here is sent again, with the typed answer, in
 * MsgCodeRequestBean.
 */
package com.wellebex.winner.pazq.pingan.beans.request;

import com.wellebex.winner.pazq.pingan.beans.PABaseBean;

/**
 * 图形验证码请求：random 标识这次验证
 */
public class ImgCodeRequestBean extends PABaseBean {
    private String random;

    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random;
    }
}
