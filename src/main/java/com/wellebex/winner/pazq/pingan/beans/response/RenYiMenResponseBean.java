/*
 * Holds a sign-on reply in private fields, each with a getter and setter pair: mamcId, code, msg,
 * ssoTicket, accessTicket and sessionSecret. The ticket values are the same ones
 * RegisterAndBindResponseBean keeps in public fields.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

public class RenYiMenResponseBean extends PAResponseBaseBean {
    private String mamcId;
    private String code;
    private String msg;
    private String ssoTicket;
    private String accessTicket;
    private String sessionSecret;

    public String getMamcId() {
        return mamcId;
    }

    public void setMamcId(String mamcId) {
        this.mamcId = mamcId;
    }

    /**
     * With a void return type this is a plain method that does nothing, not a constructor.
     * Instances still come from the implicit no-argument constructor.
     */
    public void RenYiMenResponseBean() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSsoTicket() {
        return ssoTicket;
    }

    public void setSsoTicket(String ssoTicket) {
        this.ssoTicket = ssoTicket;
    }

    public String getAccessTicket() {
        return accessTicket;
    }

    public void setAccessTicket(String accessTicket) {
        this.accessTicket = accessTicket;
    }

    public String getSessionSecret() {
        return sessionSecret;
    }

    public void setSessionSecret(String sessionSecret) {
        this.sessionSecret = sessionSecret;
    }
}
