/*
 * Reply to a public-key request: a requestId plus results holding publicKey and a timestamp, both
 * as strings.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

/**
 * 内容摘要：获取公钥<br>
 */
public class WxGetLoginPublicKey extends PAResponseBaseBean {
    public String requestId;
    public Results results;

    public class Results{
        public String publicKey;//公钥
        public String timestamp;
    }
}
