/*
 * Response holding an int status plus return code, message and diversionStrategy strings.
 */
package com.wellebex.winner.pazq.pingan.beans;

public class TuffyResponseBean extends PABaseBean {

    public int status;

    public String returnMsg;
    public String returnCode;
    public String diversionStrategy;
}
