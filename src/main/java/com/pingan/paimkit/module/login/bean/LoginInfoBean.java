/*
 * Mutable holder for the values of one login session: user name, access token, session id,
 * encryption key and a pull flag. It has a no-argument constructor for filling by setters and a
 * full constructor that sets all five fields at once. toString prints every field, including the
 * token and key, in one bracketed line.
 */
package com.pingan.paimkit.module.login.bean;

/**
 * 封装login的信息
 */
public class LoginInfoBean {

    private String username;
    private String accesstoken;
    private String jsession;
    private String encryptkey;
    /**
     * Defaults to false when the no-argument constructor is used; isPull and setPull read and
     * write it.
     */
    private boolean pull;

    public LoginInfoBean() {
        super();
    }

    public LoginInfoBean(String username,
                         String accesstoken, String jsession, String encryptkey,
                         boolean pull) {
        super();
        this.username = username;
        this.accesstoken = accesstoken;
        this.jsession = jsession;
        this.encryptkey = encryptkey;
        this.pull = pull;
    }

    @Override
    public String toString() {
        return "LoginInfoBean [username=" + username + ", accesstoken=" + accesstoken + ", jsession=" + jsession
                + ", encryptkey=" + encryptkey + ", pull=" + pull + "]";
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAccesstoken() {
        return accesstoken;
    }

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public String getJsession() {
        return jsession;
    }

    public void setJsession(String jsession) {
        this.jsession = jsession;
    }

    public String getEncryptkey() {
        return encryptkey;
    }

    public void setEncryptkey(String encryptkey) {
        this.encryptkey = encryptkey;
    }

    public boolean isPull() {
        return pull;
    }

    public void setPull(boolean pull) {
        this.pull = pull;
    }

}
