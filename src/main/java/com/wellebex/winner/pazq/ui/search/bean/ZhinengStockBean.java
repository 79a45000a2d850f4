/*
 * Response bean holding a list of entries, each with an id, a name and a jump URL.
 */
package com.wellebex.winner.pazq.ui.search.bean;

import com.wellebex.winner.pazq.data.bean.response.PAResponseBaseBean;

import java.util.List;

public class ZhinengStockBean extends PAResponseBaseBean {

	public List<ResultEntity> result;

	public class ResultEntity {

		public int id;
		public String name;
		public String jumpUrl;

		public ResultEntity() {

		}

		/**
		 * Used by IntelligenceStockWidget for entries that open a fixed URL.
		 */
		public ResultEntity(String name, String jumpUrl) {
			this.name = name;
			this.jumpUrl = jumpUrl;
		}

		/**
		 * Used for server entries, which are later opened by id rather than by URL.
		 */
		public ResultEntity(int id, String name) {
			this.id = id;
			this.name = name;
		}
	}
}
