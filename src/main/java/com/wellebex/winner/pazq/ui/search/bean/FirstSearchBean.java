/*
 * Holds a parsed search response: a status, a request id, and a result with an action name, a url
 * and its type, plus a list of index groups. Each group has a name, a sim value, a hit count and
 * rows describing single stock matches. The nested classes are inner rather than static, so code
 * that builds one needs an enclosing instance, as in new FirstSearchBean().new ResultEntity().
 */
package com.wellebex.winner.pazq.ui.search.bean;

import com.wellebex.winner.pazq.data.bean.PABaseBean;

import java.io.Serializable;
import java.util.List;

public class FirstSearchBean extends PABaseBean {

	public int status;
	public ResultEntity result;
	public String requestid;

	public class ResultEntity implements Serializable {

		public String actionName;
		public String url;
		public String urlType;
		public List<IndexEntity> index;

		public class IndexEntity implements Serializable {

			public String indexname;
			public String sim;
			public int hits;
			public List<ResultsEntity> results;

			public class ResultsEntity implements Serializable {

				public String documentid;
				public String highLightCode;
				public String result;
				public String typeInfo;
				public String any;
				public String stockName;
				public String stockType;
				public String stockCode;
				public int subStockType;
				public int dzhMkType;

				public ResultsEntity() {

				}

				/**
				 * Arguments do not follow the field order: typeInfo comes last, after subStockType
				 * and dzhMkType, so callers must match this order and not the field list.
				 */
				public ResultsEntity(String documentid, String highLightCode, String result, String any, String stockName, String stockType, String stockCode, int subStockType,int dzhMkType,String typeInfo) {
					this.documentid = documentid;
					this.highLightCode = highLightCode;
					this.result = result;
					this.any = any;
					this.stockName = stockName;
					this.stockType = stockType;
					this.stockCode = stockCode;
					this.subStockType = subStockType;
					this.dzhMkType = dzhMkType;
					this.typeInfo = typeInfo;
				}
			}
		}
	}
}
