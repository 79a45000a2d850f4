/*
 * Response bean for a page of bank-securities transfer records: Result holds the Items with curidx
 * and total, and each Item holds a date, direction code, memo, amount and serial number.
 */
package com.wellebex.winner.pazq.ui.bank.bean;

import com.wellebex.winner.pazq.data.bean.response.PAResponseBaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class BankSecTransQueryResponseBean extends PAResponseBaseBean {
	public Result result;

	public static class Result implements Serializable {
		public ArrayList<Item> list;
		public int curidx;
		public int total;
	}

	public static class Item implements Serializable {
		public String date;
		public String extfunc;			// 业务交易代码 0 转入银行 1 转入证券
		public String memo;
		public String sum;			// 操作发生金额
		public String serialsnumber;		// 证券流水号 双向流水 指对应一笔银证转账业务
	}
}
