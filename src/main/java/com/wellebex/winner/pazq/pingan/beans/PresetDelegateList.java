/*
 * Public-field record in which orderAmt and price are boxed Doubles that may be null, recordSn and
 * qty are ints defaulting to 0, and the rest are strings.
 */
package com.wellebex.winner.pazq.pingan.beans;

public class PresetDelegateList   {

    public String  userCode;
    public String  seriailnum;
    public String  secuAcc;
    public String  secuAccName;
    public String  secuCode;
    public String  secuName;
    public String  dueDate;
    public String  orderDate;
    public String  dclFlag;
    public String  canWithdraw;
    public String  isReported;
    public String  presentPrice;
    public String  orderFailReason;

    public int     recordSn;
    public String  direction;
    public Double  orderAmt;
    public String  opRemark;
    public String  orderMode;
    public Double price;
    public int     qty;
    public String  currency;
    public String  trdDate;

}
