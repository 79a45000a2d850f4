/*
 * Paged query reply: result carries the current index, the total count and a list of items. Each
 * item holds a date, serial number, function, sum and memo as text, and both nested types are
 * Serializable.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

import java.io.Serializable;
import java.util.ArrayList;

public class BankSecTransQueryResponseBean extends PAResponseBaseBean {

	public static class Item implements Serializable{
		public String date;
		public String serialsnumber;
		public String extfunc;
		public String sum;
		public String memo;
	}
	public static class Result implements Serializable{
		public int curidx;
		public int total;
		public ArrayList<Item> list;
	}
	
	public Result result;
}
