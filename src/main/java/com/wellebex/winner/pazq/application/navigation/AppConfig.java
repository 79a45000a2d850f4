package com.wellebex.winner.pazq.application.navigation;

/**
 * 老版界面的应用形态：
 * mode 1（标准形态）：交易菜单取自交易菜单表和最近浏览，页面间不能滑动切换；
 * mode 2（结构形态）：菜单取自应用结构（getStructProvider），页面间可滑动切换，交易页统一从交易菜单页（1-21-32）进入，
 * 没有会话时清除交易状态.
 */
public class AppConfig {

	/** 应用形态 */
	public static int mode = 1;

	/** 个股详情页菜单在应用结构中的键 */
	public static final String MENU_KEY = "stock_detail";

	/** 应用结构：各类交易的菜单、个股详情页的菜单 */
	public static AppStructure getStructProvider() {
		return AppStructure.getInstance();
	}
}
