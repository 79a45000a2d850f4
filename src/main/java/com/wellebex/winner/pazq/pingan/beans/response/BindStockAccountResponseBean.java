/*
 * Bind reply whose nested results block carries the bound account number and the user id.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

public class BindStockAccountResponseBean extends PAResponseBaseBean
{
	public Result results;
	
	public static class Result{
		
		public String accountNo;
		public String userId;
		
	}
}
