package com.wellebex.winner.pazq.application.hsactivity.quote.hk;

import com.wellebex.winner.pazq.model.StockInfo;

/**
 * A+H 对照表的一行：同一公司的 A 股和 H 股，及由 AhItemRenderer 算好的显示文字.
 */
public class AhItem {

	private StockInfo aStock;
	private StockInfo hStock;
	String name;
	String ratio;
	String hPrice;
	String aPrice;

	public void setStocks(StockInfo aStock, StockInfo hStock) {
		this.aStock = aStock;
		this.hStock = hStock;
	}

	public StockInfo getAStock() {
		return aStock;
	}

	/** 点击这一行时打开的股票：H 股（列表的股票序列也是 H 股） */
	public StockInfo getStock() {
		return hStock;
	}
}
