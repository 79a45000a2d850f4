/*
 * User profile fields, with the card number and sex as ints and the contact details nested in
 * ContactInfoType.
 */
package com.wellebex.winner.pazq.data.bean;

public class UserInfoType {
	public String account;
	public String idno;
	public String idtype;
	public int cardno;
	public String int_org;
	public int sex;
	public String risk;
	public String name;
	public ContactInfoType contactinfo;
}
