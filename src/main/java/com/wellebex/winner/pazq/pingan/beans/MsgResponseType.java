/*
 * Four public strings, allCount, pageCount, minID and nodeList, none of them parsed here.
 */
package com.wellebex.winner.pazq.pingan.beans;

public class MsgResponseType {
    public String allCount;
    public String pageCount;
    public String minID;

    public String nodeList;

}
