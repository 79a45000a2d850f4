/*
 * News search reply nested four levels deep: result holds a list of index entries, each with a
 * name, hits, took and results. Each result has an id, time, title, url and a list of related
 * stocks.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

import java.util.List;

public class HotNewsResponseBean extends PAResponseBaseBean{
	public ResultBean result;

	public static class ResultBean {


		public List<IndexBean> index;

		public static class IndexBean {


			public String indexname;
			public int hits;
			public int took;

			public List<ResultsBean> results;

			public static class ResultsBean {

				public String documentid;

				public String showtime;

				public String title;



				public String url;

				public List<RelatedStocksBean> relatedStocks;

				public static class RelatedStocksBean {
					public String stockName;
					public String stockCode;
					public int stockType;
				}
			}
		}
	}
}
