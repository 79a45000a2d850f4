package com.wellebex.winner.pazq.application.hsactivity.quote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.OptionalStockManager;
import com.wellebex.winner.pazq.application.hsactivity.quote.mystock.EditMyStockActivity;
import com.wellebex.winner.pazq.application.hsactivity.quote.mystock.MyStockActivity;
import com.wellebex.winner.pazq.application.hsactivity.quote.stock_detail.StockDetailActivity;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.ui.UiScreens;
import com.wellebex.winner.pazq.ui.trade.TradeScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * My stocks of the older code base: a stock added from the older stock detail's bottom menu, then
 * moved to the top and another removed on the edit page (1-7-1); the stored list is what the edit
 * page and the my-stocks list read back.
 */
@RunWith(RobolectricTestRunner.class)
public class OldMyStockTest {

    @Test
    public void addMoveToTopAndRemoveAreReadBackByTheList() throws Exception {
        Host host = new Host().launch();
        PASApplication.getInstance2().getUserDataStore().saveMyStockCodes("4353-600000,4609-000001");
        StockInfo stock = new StockInfo("600036", (short) 4353);
        stock.setStockName("招商银行");
        Intent intent = new Intent(host.top(), StockDetailActivity.class);
        intent.putExtra("stock_key", stock);
        host.top().startActivity(intent);
        host.pass(2000);
        host.tap("添加自选");
        assertArrayEquals(new String[]{"4353-600036", "4353-600000", "4609-000001"}, codes());

        host.open("1-7-1");
        assertEquals(EditMyStockActivity.class, host.top().getClass());
        UiScreens.waitForText(host, "平安银行");
        // 置顶 on the last row (平安银行), then check and delete the middle one (招商银行)
        ListView list = (ListView) host.find("id/edit_mystock_list");
        row(list, 2).findViewById(host.top().getResources().getIdentifier("first_top", "id", host.top().getPackageName())).performClick();
        host.idle(500);
        assertArrayEquals(new String[]{"4609-000001", "4353-600036", "4353-600000"}, codes());
        row(list, 1).findViewById(host.top().getResources().getIdentifier("my_stock_check_box", "id", host.top().getPackageName())).performClick();
        host.tap("删除").idle(500);
        host.tap("确定").idle(500);
        assertArrayEquals(new String[]{"4609-000001", "4353-600000"}, codes());

        host.top().startActivity(new Intent(host.top(), MyStockActivity.class));
        host.pass(1000);
        UiScreens.waitForText(host, "浦发银行");
        UiScreens.waitForText(host, "平安银行");
        // 招商银行's row (its code; the toast of its adding names it too) is gone
        assertTrue(host.texts().toString(), !host.texts().toString().contains("600036"));
    }

    @Test
    public void infoTabListsTheNewsOfMyStocks() throws Exception {
        Host host = new Host().launch();
        PASApplication.getInstance2().getUserDataStore().saveMyStockCodes("4353-600036,4609-000001");
        host.top().startActivity(new Intent(host.top(), MyStockActivity.class));
        host.pass(1000);
        host.tap("自选资讯");
        // the info index (207) of both stocks: 平安银行's article (the newest) first, then 招商银行's
        UiScreens.waitForText(host, "平安银行发布年度业绩快报");
        View row = host.find("平安银行发布年度业绩快报");
        while (!(row.getParent() instanceof android.widget.AdapterView)) {
            row = (View) row.getParent();
        }
        assertEquals(2, ((android.widget.AdapterView<?>) row.getParent()).getAdapter().getCount());
    }

    /** A page of the info tab holds list_size articles: with 1, only the newest of the two shows, the other is the next page's. */
    @Test
    public void infoTabShowsOnePageOfNews() throws Exception {
        Host host = new Host().launch();
        PASApplication.getInstance2().getConfigManager().setConfig("list_size", "1");
        PASApplication.getInstance2().getUserDataStore().saveMyStockCodes("4353-600036,4609-000001");
        host.top().startActivity(new Intent(host.top(), MyStockActivity.class));
        host.pass(1000);
        host.tap("自选资讯");
        UiScreens.waitForText(host, "平安银行发布年度业绩快报");
        View row = host.find("平安银行发布年度业绩快报");
        while (!(row.getParent() instanceof android.widget.AdapterView)) {
            row = (View) row.getParent();
        }
        assertEquals(1, ((android.widget.AdapterView<?>) row.getParent()).getAdapter().getCount());
    }

    /** The default group is one on both sides: a stock added in my stocks (1-1:2) is one to delete in the older detail, whose 删除自选 takes it out of my stocks; one the older detail adds to 自选股 shows in my stocks (1-7). */
    @Test
    public void defaultGroupIsTheSameOnBothSides() throws Exception {
        Host host = new Host().launch();
        OptionalStockManager.getInstance().refreshGroup(OptionalStockManager.DEFAULT_GROUP);
        host.open("1-1:2");
        host.tap("添加自选股");
        host.type("id/search_home_et", "600036");
        UiScreens.waitForText(host, "招商银行");
        host.tap("id/search_history_item_add_iv");
        host.type("id/search_home_et", "300750");
        UiScreens.waitForText(host, "宁德时代");
        host.tap("id/search_history_item_add_iv");
        host.type("id/search_home_et", "00700");
        UiScreens.waitForText(host, "腾讯控股");
        host.tap("id/search_history_item_add_iv");
        host.back();
        TradeScreens.waitFor(host, () -> codes().length == 3);
        // under the quote's own code types (a ChiNext share 0x120D), whose replies name them on the older lists
        assertArrayEquals(new String[]{"8448-00700", "4621-300750", "4353-600036"}, codes());

        host.open("1-5-2").pass(1000);
        host.type("id/edit", "600036").pass(2000);
        host.tap("招商银行").pass(2000);
        host.tap("id/bmenu_more_layout");
        host.tap("删除自选");
        host.tap("确定");
        // the older detail keys 00700 by its HK board's code type (8451): the same stock, so 删除自选
        host.open("1-5-2").pass(1000);
        host.type("id/edit", "00700").pass(2000);
        host.tap("腾讯控股").pass(2000);
        host.tap("id/bmenu_more_layout");
        host.tap("删除自选");
        host.tap("确定");
        assertEquals(1, OptionalStockManager.getInstance().getMyStocks().size());
        assertEquals("SZ300750", OptionalStockManager.getInstance().getMyStocks().get(0).getCodeInfo());
        assertArrayEquals(new String[]{"4621-300750"}, codes());

        host.open("1-5-2").pass(1000);
        host.type("id/edit", "000858").pass(2000);
        host.tap("五粮液").pass(2000);
        host.tap("id/bmenu_addordel_layout");
        host.tap("自选股");
        host.open("1-7");
        UiScreens.waitForText(host, "144.20");
    }

    private static String[] codes() {
        return PASApplication.getInstance2().getUserDataStore().getMyStockCodes();
    }

    private static View row(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
