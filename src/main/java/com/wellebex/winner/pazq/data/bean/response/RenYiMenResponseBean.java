/*
 * Carries a single-sign-on result as private fields with accessors: a code and message plus the
 * sso ticket, access ticket, session secret and an id. It extends PABaseBean directly, so unlike
 * the PAResponseBaseBean responses it has no int status and the outcome is read from the string
 * code.
 */
package com.wellebex.winner.pazq.data.bean.response;

import com.wellebex.winner.pazq.data.bean.PABaseBean;

public class RenYiMenResponseBean extends PABaseBean {

    private String code;
    private String msg;
    private String ssoTicket;
    private String accessTicket;
    private String sessionSecret;
    private String mamcId;

    public String getMamcId() {
        return mamcId;
    }

    public void setMamcId(String mamcId) {
        this.mamcId = mamcId;
    }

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
