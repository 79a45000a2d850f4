package com.wellebex.winner.pazq.application.hsactivity.quote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.wellebex.sdk.common.business.packet.quote.realtime.HkCasAutoPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkVcmAutoPacket;
import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.net.protocol.packet.quote.AutoDataPacket;
import com.wellebex.sdk.net.protocol.packet.quote.NumberFormats;
import com.wellebex.sdk.net.protocol.packet.quote.QuoteSimpleInitPacket;
import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.quote.block.RegionActivity;
import com.wellebex.winner.pazq.application.hsactivity.quote.dde.QuoteDDEListActivity;
import com.wellebex.winner.pazq.application.hsactivity.quote.fund.FundCompanyDetailActivity;
import com.wellebex.winner.pazq.application.hsactivity.quote.hk.AHActivity;
import com.wellebex.winner.pazq.application.hsactivity.quote.sort.GlobalIndexActivity;
import com.wellebex.winner.pazq.application.hsactivity.quote.sort.PaimingStockActivity;
import com.wellebex.winner.pazq.application.widget.HListPageListener;
import com.wellebex.winner.pazq.pingan.adapter.HushenQuotationsAdapter;
import com.wellebex.winner.pazq.push.AutoPushListener;
import com.wellebex.winner.pazq.push.AutoPushRegistry;
import com.wellebex.winner.pazq.ui.UiScreens;
import com.wellebex.winner.pazq.util.ChangeFormatUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The older code base's quote lists over the trade/quote stand-in's quote board: the quotes home
 * (1-4), its HK tab and its bottom menu to my stocks, rankings with their sort columns, block lists (1-10) with their push, A+H, fund market (1-17),
 * outer markets (1-15) and forex (1-16), the DDE list; then the rules they rest on: a column tapped
 * again reverses the order, and a list pages by its page size until the last page.
 */
@RunWith(RobolectricTestRunner.class)
public class OldQuoteListsTest {

    private final Host host = new Host();

    /**
     * Each test's screens are closed (their windows removed) and the looper run out before the next test sets the
     * app up again: a list's layout frame or a late reply's post must not run in the next test's setup.
     */
    @After
    public void tearDown() {
        host.close();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void quotesHomeShowsIndicesHotBlocksAndHkBoard() throws Exception {
        host.launch();
        host.open("1-4");
        UiScreens.waitForText(host, "上证指数");
        UiScreens.waitForText(host, "热门行业");
        // the hot industries group: the industry blocks ranked by weighted change, 银行 first
        ExpandableListAdapter groups = hushenGroups(host.root());
        for (int i = 0; i < 150 && groups.getChildrenCount(0) == 0; i++) {
            host.idle(100);
            Thread.sleep(100);
        }
        assertEquals("银行", ((java.util.Map<?, ?>) groups.getChild(0, 0)).get("name"));
        host.tap("港股");
        UiScreens.waitForText(host, "恒生指数");
        // the bottom menu of the older pages leads on to my stocks
        host.tap("自选").pass(1000);
        assertEquals("StockActivity", host.top().getClass().getSimpleName());
    }

    @Test
    public void rankingSortsByTheTappedColumnAndReversesOnTheSecondTap() throws Exception {
        host.launch();
        Intent intent = new Intent(host.top(), PaimingStockActivity.class);
        intent.putExtra("market_name", "上证A股");
        intent.putExtra("market_type", (short) 0x1101);
        host.top().startActivity(intent);
        host.pass(1000);
        UiScreens.waitForText(host, "贵州茅台");
        // the default column is the change in percent, highest first: 浦发银行 +0.98% before 中国平安 +0.52%
        assertTrue(order(host, "浦发银行", "中国平安"));
        host.tap("最新");
        waitForOrder(host, "贵州茅台", "浦发银行");
        host.tap("最新↓");
        // lowest price first: *ST长油 1.45 before 浦发银行 10.30
        waitForOrder(host, "*ST长油", "浦发银行");
    }

    /** A ranking keeps listening to the push once its rows show, for the codes of those rows. */
    @Test
    public void rankingListensToThePushOfItsRows() throws Exception {
        host.launch();
        Intent intent = new Intent(host.top(), PaimingStockActivity.class);
        intent.putExtra("market_name", "上证A股");
        intent.putExtra("market_type", (short) 0x1101);
        host.top().startActivity(intent);
        UiScreens.waitForText(host, "浦发银行");
        host.pass(500);
        PaimingStockActivity ranking = (PaimingStockActivity) host.top();
        assertTrue(((List<?>) field(AutoPushRegistry.class, "listeners").get(null)).contains(ranking));
        assertTrue(String.valueOf(ranking.getCodeInfos()), ranking.getCodeInfos().size() > 0);
    }

    @Test
    public void shenzhenRankingLeavesOutTheCulturalExchangesProducts() throws Exception {
        host.launch();
        host.top().startActivity(new Intent(host.top(), PaimingStockActivity.class));
        host.pass(1000);
        // the 创业板 (0x120D) lists its own stocks only
        host.tap("创业板");
        UiScreens.waitForText(host, "300750");
        assertTrue(host.texts().toString(), indexOf(host.texts(), "五粮液") < 0);
        host.tap("深证A股");
        UiScreens.waitForText(host, "五粮液");
        // 庚子生肖邮票 (610001, +1.25%) is of the cultural market (0x3000), not a Shenzhen A share; 创业板ETF
        // (159915) a fund (0x1204); the 创业板's 宁德时代 counts among them, as the first commit counts 4609 with 4621
        assertTrue(host.texts().toString(), indexOf(host.texts(), "庚子生肖邮票") < 0 && indexOf(host.texts(), "创业板ETF") < 0);
        assertTrue(host.texts().toString(), indexOf(host.texts(), "宁德时代") >= 0);
    }

    @Test
    public void blockListRanksBlocksOfATypeAndOpensTheMembers() throws Exception {
        host.launch();
        host.open("1-10");
        UiScreens.waitForText(host, "酿酒");
        // the industry tab ranks industry blocks only, by their amount-weighted change
        assertTrue(order(host, "银行", "房地产"));
        assertTrue(!host.texts().contains("大金融"));
        host.tap("银行");
        UiScreens.waitForText(host, "招商银行");
        UiScreens.waitForText(host, "平安银行");
        assertTrue(!host.texts().contains("贵州茅台"));
    }

    @Test
    public void blockListsPushRegistrationBringsEachBlocksIndex() throws Exception {
        final List<AutoDataPacket> pushes = new CopyOnWriteArrayList<AutoDataPacket>();
        AutoPushListener watcher = new AutoPushListener() {
            public List<CodeInfo> getCodeInfos() {
                return null;
            }

            public void ReceiveAuto(AutoDataPacket packet) {
                pushes.add(packet);
            }

            public void ReceiveHkCasAuto(HkCasAutoPacket packet) {
            }

            public void ReceiveHkVcmAuto(HkVcmAutoPacket packet) {
            }
        };
        host.launch();
        AutoPushRegistry.register(watcher);
        try {
            host.open("1-10");
            UiScreens.waitForText(host, "酿酒");
            // the region blocks, which no other list here registers, so their push is new to the connection
            host.tap("地域");
            UiScreens.waitForText(host, "上海板块");
            AutoDataPacket push = null;
            for (int i = 0; i < 150 && push == null; i++) {
                host.pass(100);
                for (AutoDataPacket p : pushes) {
                    for (int r = 0; r < p.getRowCount() && push == null; r++) {
                        p.setIndex(r);
                        push = "BK0150".equals(p.getInfoByParam("code")) ? p : null;
                    }
                }
            }
            assertTrue("no push for the block", push != null);
            // the block's index over its close of 1000 gives the weighted change its row shows
            assertEquals(1000f, push.getPrevClosePrice(), 0.001f);
            List<String> texts = host.texts();
            assertEquals(texts.get(texts.indexOf("上海板块") + 1),
                    ChangeFormatUtil.formatChangePercent(push.getNewPrice(), push.getPrevClosePrice()));
        } finally {
            AutoPushRegistry.unregister(watcher);
        }
    }

    @Test
    public void listPagesByThePageSizeUntilTheLastPage() throws Exception {
        host.launch();
        PASApplication.getInstance2().getConfigManager().setConfig("list_size", "2");
        host.open("1-10");
        UiScreens.waitForText(host, "酿酒");
        assertTrue(host.texts().toString(), !host.texts().contains("保险"));
        HListPageListener pager = pager(host);
        pager.down();
        UiScreens.waitForText(host, "房地产");
        assertTrue(host.texts().toString(), !host.texts().contains("银行"));
        pager.down();
        UiScreens.waitForText(host, "已经是最后一页了");
        pager.up();
        UiScreens.waitForText(host, "银行");
    }

    @Test
    public void ahComparesThePairsAtTheHkdRate() throws Exception {
        host.launch();
        host.top().startActivity(new Intent(host.top(), AHActivity.class));
        host.pass(1000);
        UiScreens.waitForText(host, "招商银行");
        // 比价 = 31.95 HKD x 0.9092 / 35.88 CNY
        UiScreens.waitForText(host, "0.81");
        UiScreens.waitForText(host, "0.9092");
    }

    @Test
    public void regionDetailListsTheRegionsStocks() throws Exception {
        host.launch();
        Intent intent = new Intent(host.top(), com.wellebex.winner.pazq.application.hsactivity.quote.block.RegionDetailListActivity.class);
        intent.putExtra("secondary_region_name", "深圳板块");
        host.top().startActivity(intent);
        host.pass(1000);
        // the block's members (206 by block name), then their quotes
        UiScreens.waitForText(host, "万科A");
        UiScreens.waitForText(host, "平安银行");
    }

    @Test
    public void fundMarketListsCompaniesAndOpensTheirFunds() throws Exception {
        host.launch();
        host.open("1-17");
        UiScreens.waitForText(host, "华夏基金");
        // the first list keeps key focus off the bottom menu and the title's buttons
        assertFalse(host.find("自选").isFocusable() || host.find("id/home_button").isFocusable());
        host.tap("华夏基金");
        host.pass(1000);
        assertEquals(FundCompanyDetailActivity.class, host.top().getClass());
        UiScreens.waitForText(host, "华夏成长");
        UiScreens.waitForText(host, "暂停申购");
    }

    /** 泉友会理财 puts the broker's own fund company (the 303 answer) above the list; it opens on its funds. */
    @Test
    public void quanYouHuiFinanceShowsTheBrokersCompanyAndItsFunds() throws Exception {
        host.launch();
        host.open(".application.hsactivity.brokers.fzzq.QuanYouHuiActivity isview=false activity_id=1-17");
        UiScreens.waitForText(host, "泉友基金");
        // its row: name, fund count, code
        View row = (View) host.find("泉友基金").getParent();
        assertEquals("2", ((android.widget.TextView) row.findViewById(com.wellebex.winner.pazq.R.id.fundnumTv)).getText().toString());
        assertEquals("80000300", ((android.widget.TextView) row.findViewById(com.wellebex.winner.pazq.R.id.fundcompanycode)).getText().toString());
        host.tap("泉友基金");
        host.pass(1000);
        assertEquals(FundCompanyDetailActivity.class, host.top().getClass());
        UiScreens.waitForText(host, "泉友行业先锋");
        UiScreens.waitForText(host, "泉友日增利");
    }

    /** Closed, 泉友会理财 no longer follows the session: a later login or logout reaches none of its pages. */
    @Test
    public void quanYouHuiClosedLeavesTheSession() throws Exception {
        host.launch();
        int observers = com.wellebex.winner.pazq.common.session.SessionManager.getInstance().countObservers();
        host.open(".application.hsactivity.brokers.fzzq.QuanYouHuiActivity isview=false activity_id=1-17");
        UiScreens.waitForText(host, "泉友基金");
        host.back();
        assertEquals(observers, com.wellebex.winner.pazq.common.session.SessionManager.getInstance().countObservers());
    }

    @Test
    public void outerMarketsAndExchangeRatesShowTheirChanges() throws Exception {
        host.launch();
        host.open("1-15");
        UiScreens.waitForText(host, "道琼斯");
        // (38852.86 - 38650.12) / 38650.12
        UiScreens.waitForText(host, "0.52%");
        host.open("1-16");
        UiScreens.waitForText(host, "美元");
        UiScreens.waitForText(host, "7.1046");
    }

    @Test
    public void ddeListRanksByTheDaysNetBigOrders() throws Exception {
        host.launch();
        host.top().startActivity(new Intent(host.top(), QuoteDDEListActivity.class));
        host.pass(1000);
        UiScreens.waitForText(host, "浦发银行");
        // ddx = (big buy - big sell) / total shares x 100: 平安银行 0.023, 招商银行 0.010, 浦发银行 0.005
        assertTrue(host.texts().toString(), order(host, "平安银行", "招商银行"));
        assertTrue(host.texts().toString(), order(host, "招商银行", "浦发银行"));
    }

    /** The groups of the quotes home's Shanghai/Shenzhen tab (the HK tab's list is a subclass). */
    private static ExpandableListAdapter hushenGroups(View view) {
        if (view instanceof ExpandableListView && ((ExpandableListView) view).getExpandableListAdapter()
                .getClass() == HushenQuotationsAdapter.class) {
            return ((ExpandableListView) view).getExpandableListAdapter();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ExpandableListAdapter found = hushenGroups(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The paging listener of an older paged quote list. */
    private static HListPageListener pager(Host host) throws Exception {
        Object list = field(RegionActivity.class.getSuperclass(), "listView").get(host.top());
        Object pull = field(list.getClass(), "pullListView").get(list);
        return (HListPageListener) field(pull.getClass().getSuperclass(), "pagerListener").get(pull);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** An index's turnover in the detail's head: 创业板指 traded 101000000000 yuan. */
    @Test
    public void indexDetailShowsTheTurnoverInYuan() throws Exception {
        host.launch();
        host.open("1-4");
        UiScreens.waitForText(host, "创业板指");
        host.tap("创业板指");
        UiScreens.waitForText(host, "亿");
        assertTrue(host.texts().toString(), host.texts().contains("1010.00亿"));
    }

    /** A global index market the quote init names without a named kind opens with its tab and no list. */
    @Test
    public void globalIndexOpensWithAMarketOfNoNamedKind() throws Exception {
        host.launch();
        QuoteSimpleInitPacket init = new QuoteSimpleInitPacket();
        init.appendRow();
        init.setInfoByParam("market_type", String.valueOf(0x5100));
        init.setInfoByParam("market_name", "全球指数");
        new NumberFormats(init.toByteArray());
        try {
            host.top().startActivity(new Intent(host.top(), GlobalIndexActivity.class));
            host.pass(1000);
            assertEquals(GlobalIndexActivity.class, host.top().getClass());
        } finally {
            field(NumberFormats.class, "instance").set(null, null);
        }
    }

    /** The futures exchanges of the quotes home's 期货 tab each list their own contracts. */
    @Test
    public void futuresExchangesListTheirOwnContracts() throws Exception {
        host.launch();
        host.open("1-4");
        host.tap("期货");
        host.tap("id/dalian");
        host.tap("大连商品");
        UiScreens.waitForText(host, "豆粕2409");
        host.back();
        host.tap("id/zhongjin");
        host.tap("股指期货");
        UiScreens.waitForText(host, "沪深300主力");
        assertEquals(-1, indexOf(host.texts(), "沪铜2407"));
    }

    private static boolean order(Host host, String first, String second) {
        List<String> texts = host.texts();
        return indexOf(texts, first) >= 0 && indexOf(texts, first) < indexOf(texts, second);
    }

    private static void waitForOrder(Host host, String first, String second) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!order(host, first, second) && System.currentTimeMillis() < end) {
            host.idle(100);
            Thread.sleep(100);
        }
        assertTrue(host.texts().toString(), order(host, first, second));
    }

    /** Index of the first text that starts with the name (a row's name cell also holds its code). */
    private static int indexOf(List<String> texts, String name) {
        for (int i = 0; i < texts.size(); i++) {
            if (texts.get(i).startsWith(name)) {
                return i;
            }
        }
        return -1;
    }
}
