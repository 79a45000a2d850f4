/*
 * Exercises the OptionalStockManager singleton: ordering and moving stocks in the default group,
 * deleting a stock from one group or from all groups, and the life cycle of user groups. It also
 * runs a two-thread save that must finish without a deadlock. Because every test shares the one
 * instance, the @Before step re-reads the default group so that stocks from an earlier test's
 * application are dropped. The codes and names helpers flatten getStocks and getGroups into list
 * strings, so a whole order is compared in one assertion.
 */
package com.wellebex.winner.pazq.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellebex.sdk.core.packet.table.TablePacket;
import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.data.bean.db.MyStockCodeBean;
import com.wellebex.winner.pazq.data.bean.db.MyStockGroupBean;
import com.wellebex.winner.pazq.data.config.RuntimeConfig;
import com.wellebex.winner.pazq.data.packet.stock.StockGroupPacket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The order and grouping rules of my stocks.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionalStockManagerTest {

    /**
     * This is the shared singleton, not a fresh object per test, which is why freshStore must run
     * first.
     */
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
        // Re-adding SH600000 leaves a single entry and does not move it to the front, as the
        // expected order shows.
        m.addStock("SH600000");
        List<MyStockCodeBean> stocks = m.getStocks(OptionalStockManager.DEFAULT_GROUP);
        assertEquals("[SH600036, SZ000001, SH600000]", codes(OptionalStockManager.DEFAULT_GROUP));
        // the list is shown largest index first when no column is sorted
        assertEquals(2, stocks.get(0).getIndex());
        // Over three stocks the indexes run from 2 down to 0, so the first stock added keeps index
        // 0.
        assertEquals(0, stocks.get(2).getIndex());

        // moveStock works on display positions. Moving position 2 to 0 brings SH600000 to the top
        // and shifts the other two down one, and moveStock(0, 2) undoes it.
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

        // deleteStocks with a group removes the stock only from that group. It is still in 成长, so
        // isOptional stays true.
        m.deleteStocks(Collections.singletonList(new MyStockCodeBean("SH600519")), OptionalStockManager.DEFAULT_GROUP);
        assertEquals("[SZ000001]", codes(OptionalStockManager.DEFAULT_GROUP));
        assertTrue(m.isOptional("SH600519"));

        // removeStocks takes no group and clears the stock from every group, including 成长, after
        // which isOptional turns false.
        m.removeStocks(Collections.singletonList(new MyStockCodeBean("SH600519")));
        assertEquals("[]", codes("成长"));
        assertFalse(m.isOptional("SH600519"));
    }

    @Test
    public void userGroupsComeAfterTheTwoFixedOnes() {
        m.addGroup("成长");
        m.addGroup("价值");
        // The two fixed groups shown by names() come first, and user groups get ids 3 and 4 in the
        // order they were added.
        assertEquals("3", m.getGroupId("成长"));
        assertEquals("4", m.getGroupId("价值"));
        m.addToGroup("成长", new MyStockCodeBean("SH600000"));
        m.setCurrentGroup("成长");

        // Renaming is keyed by id rather than name. It also updates the current group's name and
        // keeps the group's stocks under the new name.
        m.renameGroup("3", "科技");
        assertEquals("科技", m.getCurrentGroup());
        assertEquals("[SH600000]", codes("科技"));

        // Before the move the order is [我的自选, 我的持仓, 科技, 价值]. Moving position 3, 价值, to position 2
        // puts it in front of 科技.
        m.moveGroup(3, 2);
        assertEquals("[我的自选, 我的持仓, 价值, 科技]", names());

        // The copy includes the two fixed groups, yet only the user groups go. Because the current
        // group 科技 is deleted, the current group falls back to DEFAULT_GROUP.
        List<MyStockGroupBean> deleted = new ArrayList<MyStockGroupBean>(m.getGroups());
        m.deleteGroups(deleted);
        assertEquals("[我的自选, 我的持仓]", names());
        assertEquals(OptionalStockManager.DEFAULT_GROUP, m.getCurrentGroup());
    }

    /**
     * 1-7 saves the server's 我的自选 on StockActivity's worker thread while the main thread adds the same stock to the
     * older 自选股 (RuntimeConfig.addMyStock holds RuntimeConfig while it adds the stock here): both finish, and both lists hold it.
     */
    @Test
    public void serverStocksSavedOnAWorkerWhileTheOlderListAddsTheStock() throws Exception {
        final RuntimeConfig older = PASApplication.getInstance2().getUserDataStore();
        TablePacket reply = new TablePacket(10402);
        reply.setInfoByParam("stockCode", "511880");
        reply.setInfoByParam("sortStockType", "SH");
        final StockGroupPacket packet = new StockGroupPacket(reply.toByteArray());
        // The worker saves the packet's stock into the default group. It is started only once the
        // main thread already holds the lock on older.
        final Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                m.saveGroupStocks(OptionalStockManager.DEFAULT_GROUP, packet);
            }
        });
        Thread main = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (older) { // as in RuntimeConfig.addMyStock: the worker comes to the older list and waits
                    worker.start();
                    ThreadInfo info;
                    // Spins until the JVM reports the worker blocked on a lock owned by this
                    // thread, or until getThreadInfo returns null because the worker ended. Only
                    // then is addMyStock called, so both threads hold or want the two stores at
                    // the same time.
                    while ((info = ManagementFactory.getThreadMXBean().getThreadInfo(worker.getId())) != null
                            && info.getLockOwnerId() != Thread.currentThread().getId()) {
                        Thread.yield();
                    }
                    older.addMyStock(new CodeInfo("511880", 0x1104));
                }
            }
        });
        // Daemon threads plus the 10-second joins let a deadlock show up as the failed assertion
        // below instead of a run that never ends.
        worker.setDaemon(true);
        main.setDaemon(true);
        main.start();
        main.join(10000);
        worker.join(10000);
        assertFalse("deadlocked", main.isAlive() || worker.isAlive());
        // The sortStockType SH and the stockCode 511880 from the packet are joined into the stored
        // code SH511880.
        assertEquals("[SH511880]", codes(OptionalStockManager.DEFAULT_GROUP));
        assertTrue(older.isMyStock(new CodeInfo("511880", 0x1104)));
    }

    /**
     * Uses getCodeInfo of each stock in display order, and List.toString renders the result as
     * "[a, b]".
     */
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
