/*
 * Wraps the hot stock list that HotStockWidget reads through getHotstock and stores as JSON.
 */
package com.wellebex.winner.pazq.ui.search.bean;

import com.wellebex.winner.pazq.data.bean.PABaseBean;

import java.util.ArrayList;

public class HotStockSearchBeans extends PABaseBean {

	private ArrayList<HotStockSearchBean> hotstock;

	public ArrayList<HotStockSearchBean> getHotstock() {
		return hotstock;
	}

	public void setHotstock(ArrayList<HotStockSearchBean> hotstock) {
		this.hotstock = hotstock;
	}
}
