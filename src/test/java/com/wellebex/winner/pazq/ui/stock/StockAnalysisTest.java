package com.wellebex.winner.pazq.ui.stock;

import static org.junit.Assert.assertEquals;

import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.business.OptionalStockManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The money flow of my stocks ("7-2-4", the "资金" link of the my-stocks tab). */
@RunWith(RobolectricTestRunner.class)
public class StockAnalysisTest {

    /** "资金" ("7-2-4") lists the group's stocks with their money flow from the market stand-in. */
    @Test
    public void moneyFlowOfGroup() throws Exception {
        Host host = new Host().launch();
        OptionalStockManager.getInstance().refreshGroup(OptionalStockManager.DEFAULT_GROUP);
        OptionalStockManager.getInstance().addStock("SH600036");
        host.open("1-1:2");
        host.tap("资金");
        assertEquals("StockAnalysisActivity", host.top().getClass().getSimpleName());
        TableLayoutGroup table = (TableLayoutGroup) host.find("id/table_tableLayout");
        for (int i = 0; i < 50 && table.getDataModel().isEmpty(); i++) { host.idle(100); Thread.sleep(30); }
        TableLayoutGroup.RowModel row = table.getDataModel().get(0);
        assertEquals("招商银行", row.texts[0]);
        assertEquals("0.79%", row.texts[6]);
    }
}
