package com.wellebex.winner.pazq.config.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wellebex.winner.pazq.application.PASApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TradeMenuConfigTest {

    /** The stock trade page shows its tabs in file order, each tab its own items; tab rows are not functions. */
    @Test
    public void stockTradeMenu() {
        TradeMenuConfig menu = PASApplication.getInstance2().getStockDataManager();
        ArrayList<TradeMenuConfig.TradeMenuItem> tabs = menu.getTabs("general", "1-21-4");
        assertEquals("general_stock_trade", tabs.get(0).getActivityId());
        ArrayList<TradeMenuConfig.TradeMenuItem> query = menu.getItems("general", "1-21-4", "general_stock_query");
        assertEquals("1-21-4-9", query.get(0).getId());
        assertTrue(menu.findFunction("1-21-4-11").isDateRangeEnabled());
        assertFalse(menu.isMenuEnabled("general_stock_trade"));
        assertTrue(menu.getItems("margin", "1-21-4", null).isEmpty());
    }

    /** Titles come from the menu first, then from the page registry; unknown pages have none. */
    @Test
    public void pageTitles() {
        TradeMenuConfig menu = PASApplication.getInstance2().getStockDataManager();
        assertEquals("历史成交", menu.getTitle("1-21-4-12"));
        assertEquals("交易登录", menu.getTitle("1-21-1"));
        assertNull(menu.getTitle("0-0-0"));
    }
}
