/*
 * Recommendation list reply. It has its own err and msg fields alongside the inherited status and
 * errmsg, plus a data block with count, pn, ps and a list of items.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

import java.util.List;

public class GuessYouLikeResponseBean extends PAResponseBaseBean {

	public int err;
	public String msg;
	public Data data;

	public static class Data {
		public int count;
		public int pn;
		public int ps;
		public List<GuessYouLikeResponseBean.Data.ListBean> list;

		/**
		 * Each item holds display strings, the ints color and style, and a nested secu list of
		 * purchase code and security name pairs.
		 */
		public static class ListBean {
			public int color;
			public String url;
			public int style;
			public String title;
			public String t_profit;
			public String eventId;
			public String subtitle;
			public List<GuessYouLikeResponseBean.Data.ListBean.SecuBean> secu;
			public String content;
			public String price;

			public static class SecuBean {
				public String purchaseCode;
				public String securityName;
			}
		}
	}
}
