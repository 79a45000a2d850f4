/*
 * Reply listing accounts: result is a list of StockAccount entries, each with an account id, name,
 * type, status and user name as strings.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

import java.io.Serializable;
import java.util.ArrayList;

public class GetZdAccountListResponseBean extends PAResponseBaseBean{

	public static class StockAccount implements Serializable{
		public String trdAcct;
		public String acctName;
		public String acctType;
		public String acctStatus;
		public String userName;
	}
	public ArrayList<StockAccount> result;
}
