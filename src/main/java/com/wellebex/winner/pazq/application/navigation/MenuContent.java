/*
 * Each category group starts as an empty array, not null, so callers can loop over any group
 * without checking it first.
 */
package com.wellebex.winner.pazq.application.navigation;

import com.wellebex.winner.pazq.model.MenuItem2;

/**
 * 个股详情页的菜单：按股票类别（指数、港股、基金、期权、其他）各一组.
 */
public class MenuContent {

	public MenuItem2[] indexItems = new MenuItem2[0];
	public MenuItem2[] hkItems = new MenuItem2[0];
	public MenuItem2[] fundItems = new MenuItem2[0];
	public MenuItem2[] optionItems = new MenuItem2[0];
	public MenuItem2[] defaultItems = new MenuItem2[0];
}
