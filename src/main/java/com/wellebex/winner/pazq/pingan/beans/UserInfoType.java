/*
 * Holds a user's identity, card and risk fields plus nested contact details.
 */
package com.wellebex.winner.pazq.pingan.beans;

public class UserInfoType {
	public String account;
    public String idno;
    public String idtype ;// "01",
    public String name;
    public int sex; // "0"
    public int cardno ; //"123456"
    public String int_org; //":"14"
    public String risk; // "3"
    public ContactInfoType contactinfo;
}
