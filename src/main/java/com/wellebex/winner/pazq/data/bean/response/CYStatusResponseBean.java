/*
 * Adds one int status, gemstatus, which reads 0 when never set.
 */
package com.wellebex.winner.pazq.data.bean.response;

/**
 * @类名称 CYStatusResponseBean
 */

public class CYStatusResponseBean extends PAResponseBaseBean {
    public int gemstatus;
}
