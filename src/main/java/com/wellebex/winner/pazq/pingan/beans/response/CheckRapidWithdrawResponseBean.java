/*
 * Reply whose result holds an int flag, isRapidWithdraw, and a text message.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

public class CheckRapidWithdrawResponseBean extends PAResponseBaseBean {
	public Result result;
	public static class Result{
		public int isRapidWithdraw;
		public String message;
	}
}
