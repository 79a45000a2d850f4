/*
 * Carries a login public key and timestamp, both as text, plus a request id.
 */
package com.wellebex.winner.pazq.data.bean.response;

/**
 * @ 类描述：登录公钥及时间戳
 */

public class WxGetLoginPublicKey extends PAResponseBaseBean {

    public Results results;
    public String requestId;

    public class Results {

        public String timestamp;
        public String publicKey;
    }
}
