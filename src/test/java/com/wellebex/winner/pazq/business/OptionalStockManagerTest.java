package com.wellebex.winner.pazq.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellebex.winner.pazq.data.bean.db.MyStockCodeBean;
import com.wellebex.winner.pazq.data.bean.db.MyStockGroupBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The order and grouping rules of my stocks.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionalStockManagerTest {

    private final OptionalStockManager m = OptionalStockManager.getInstance();

    @Before
    public void freshStore() {
        // each test has a fresh application; the manager reads its (empty) store again
        m.refreshGroup(OptionalStockManager.DEFAULT_GROUP);
    }

    @Test
    public void newStocksComeFirstAndTheIndexFollowsTheOrder() {
        m.addStock("SH600000");
        m.addStock("SZ000001");
        m.addStock("SH600036");
        m.addStock("SH600000");
        List<MyStockCodeBean> stocks = m.getStocks(OptionalStockManager.DEFAULT_GROUP);
        assertEquals("[SH600036, SZ000001, SH600000]", codes(OptionalStockManager.DEFAULT_GROUP));
        // the list is shown largest index first when no column is sorted
        assertEquals(2, stocks.get(0).getIndex());
        assertEquals(0, stocks.get(2).getIndex());

        m.moveStock(2, 0);
        assertEquals("[SH600000, SH600036, SZ000001]", codes(OptionalStockManager.DEFAULT_GROUP));
        m.moveStock(0, 2);
        assertEquals("[SH600036, SZ000001, SH600000]", codes(OptionalStockManager.DEFAULT_GROUP));
    }

    @Test
    public void deleteFromOneGroupOrFromAll() {
        m.addGroup("成长");
        m.addToGroup("成长", new MyStockCodeBean("SH600519"));
        m.addStock("SH600519");
        m.addStock("SZ000001");

        m.deleteStocks(Collections.singletonList(new MyStockCodeBean("SH600519")), OptionalStockManager.DEFAULT_GROUP);
        assertEquals("[SZ000001]", codes(OptionalStockManager.DEFAULT_GROUP));
        assertTrue(m.isOptional("SH600519"));

        m.removeStocks(Collections.singletonList(new MyStockCodeBean("SH600519")));
        assertEquals("[]", codes("成长"));
        assertFalse(m.isOptional("SH600519"));
    }

    @Test
    public void userGroupsComeAfterTheTwoFixedOnes() {
        m.addGroup("成长");
        m.addGroup("价值");
        assertEquals("3", m.getGroupId("成长"));
        assertEquals("4", m.getGroupId("价值"));
        m.addToGroup("成长", new MyStockCodeBean("SH600000"));
        m.setCurrentGroup("成长");

        m.renameGroup("3", "科技");
        assertEquals("科技", m.getCurrentGroup());
        assertEquals("[SH600000]", codes("科技"));

        m.moveGroup(3, 2);
        assertEquals("[我的自选, 我的持仓, 价值, 科技]", names());

        List<MyStockGroupBean> deleted = new ArrayList<MyStockGroupBean>(m.getGroups());
        m.deleteGroups(deleted);
        assertEquals("[我的自选, 我的持仓]", names());
        assertEquals(OptionalStockManager.DEFAULT_GROUP, m.getCurrentGroup());
    }

    private String codes(String group) {
        List<String> codes = new ArrayList<String>();
        for (MyStockCodeBean b : m.getStocks(group)) {
            codes.add(b.getCodeInfo());
        }
        return codes.toString();
    }

    private String names() {
        List<String> names = new ArrayList<String>();
        for (MyStockGroupBean g : m.getGroups()) {
            names.add(g.getGroupName());
        }
        return names.toString();
    }
}
