/*
 * Request parameters kept as three public strings, alongside the session map inherited from
 * PABaseBean.
 */
package com.wellebex.winner.pazq.pingan.beans;

public class MsgF10RequestBean extends PABaseBean {
    public String funcNo;
    public String securityCode;
    public String infoCode;

    public MsgF10RequestBean() {

    }

}
