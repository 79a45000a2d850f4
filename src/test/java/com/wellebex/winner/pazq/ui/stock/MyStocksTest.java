package com.wellebex.winner.pazq.ui.stock;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.business.OptionalStockManager;
import com.wellebex.winner.pazq.data.bean.db.MyStockCodeBean;
import com.wellebex.winner.pazq.ui.UiScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * My stocks ("1-1:2"): stocks added from the search come first in the group, and the edit page
 * ("7-2-3") moves one to the top.
 */
@RunWith(RobolectricTestRunner.class)
public class MyStocksTest {

    @Test
    public void addFromSearchThenMoveToTopInEdit() throws Exception {
        Host host = new Host().launch();
        OptionalStockManager.getInstance().refreshGroup(OptionalStockManager.DEFAULT_GROUP);
        host.open("1-1:2");
        host.tap("添加自选股");
        host.type("id/search_home_et", "600036");
        UiScreens.waitForText(host, "招商银行");
        host.tap("id/search_history_item_add_iv");
        host.type("id/search_home_et", "600000");
        UiScreens.waitForText(host, "浦发银行");
        host.tap("id/search_history_item_add_iv");
        host.back();
        assertEquals("[SH600000, SH600036]", codes());

        host.tap("编辑");
        assertEquals("EditStockActivity", host.top().getClass().getSimpleName());
        ListView list = (ListView) host.find("id/dslvList");
        View second = list.getAdapter().getView(1, null, list);
        second.findViewById(R.id.top).performClick();
        host.idle(200);
        assertEquals("[SH600036, SH600000]", codes());
    }

    private static String codes() {
        List<String> codes = new ArrayList<String>();
        for (MyStockCodeBean b : OptionalStockManager.getInstance().getStocks(OptionalStockManager.DEFAULT_GROUP)) {
            codes.add(b.getCodeInfo());
        }
        return codes.toString();
    }
}
