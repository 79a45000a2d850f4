package com.wellebex.winner.pazq.application.hsactivity.home.components;

/**
 * 首页的指数列表：行情请求以 PAGE_TYPE 标明请求来自这里（IndexStockListView 翻页时用）.
 */
public class HomeIndexComponent {

	public static final int PAGE_TYPE = 1;
}
