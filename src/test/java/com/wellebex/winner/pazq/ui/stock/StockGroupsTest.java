package com.wellebex.winner.pazq.ui.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.business.OptionalStockManager;
import com.wellebex.winner.pazq.data.bean.db.MyStockGroupBean;
import com.wellebex.winner.pazq.ui.trade.TradeScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stock groups of my stocks ("1-1:2"): a group made from the group popup ("7-2-1") becomes the
 * shown one; the group editor ("7-2-2") deletes the ticked groups.
 */
@RunWith(RobolectricTestRunner.class)
public class StockGroupsTest {

    @Test
    public void newGroupIsShownThenDeletedInTheEditor() throws Exception {
        Host host = new Host().launch();
        host.open("1-1:2");
        host.tap("我的自选");
        host.tap("新建分组");
        host.type("id/name", "成长股");
        host.tap("确定");
        assertTrue(host.texts().toString(), host.texts().contains("成长股"));
        assertTrue(names().contains("成长股"));

        host.tap("成长股");
        host.tap("编辑分组");
        assertEquals("EditGroupActivity", host.top().getClass().getSimpleName());
        host.tap("id/checkAllLayout");
        host.tap("id/deleteItem");
        host.tap("确认");
        assertTrue(names().toString(), !names().contains("成长股"));
    }

    /** The older group manager (1-7-2) shows its group names, and its buttons act: 全选 ticks them, 分组名称 opens 新建分组. */
    @Test
    public void olderGroupManagerShowsItsGroupsAndItsButtonsAct() throws Exception {
        Host host = new Host().launch();
        host.open("1-7-2");
        assertTrue(host.texts().toString(), host.texts().contains("自选股"));
        host.tap("全选");
        assertTrue(host.texts().toString(), host.texts().contains("删除(1)"));
        host.tap("分组名称");
        assertEquals("NewTeamActivity", host.top().getClass().getSimpleName());
    }

    /** A group made on the older 新建分组 (1-7-2-1), then renamed on the older group editor (1-7-2), shows in my stocks (1-7). */
    @Test
    public void olderNewGroupAndItsRenameShowInMyStocks() throws Exception {
        Host host = new Host().launch();
        host.open("1-7-2-1");
        host.type("id/name", "科技");
        host.tap("确定");
        assertTrue(host.texts().toString(), host.texts().contains("科技") && names().contains("科技"));

        host.open("1-7-2");
        android.widget.ListView list = (android.widget.ListView) host.find("id/dslvList");
        // the header row, 自选股, then 科技
        list.getAdapter().getView(2, null, list).findViewById(com.wellebex.winner.pazq.R.id.rename).performClick();
        host.idle(500);
        host.type("id/name", "价值");
        host.tap("确定");
        assertTrue(names().toString(), names().contains("价值") && !names().contains("科技"));
        host.open("1-7");
        assertTrue(host.texts().toString(), host.texts().contains("价值"));
    }

    /** 置顶 on the older group editor (1-7-2) moves the group up and shows 已置顶. */
    @Test
    public void olderGroupManagerTopMovesTheGroupUp() throws Exception {
        Host host = new Host().launch();
        host.open("1-7-2-1");
        host.type("id/name", "红利");
        host.tap("确定");
        host.open("1-7-2");
        android.widget.ListView list = (android.widget.ListView) host.find("id/dslvList");
        // the header row, 自选股, then 红利
        list.getAdapter().getView(2, null, list).findViewById(com.wellebex.winner.pazq.R.id.top).performClick();
        host.idle(500);
        List<String> texts = host.texts();
        assertTrue(texts.toString(), texts.contains("toast: 已置顶") && texts.indexOf("红利") < texts.indexOf("自选股"));
        backToMyStocks(host, "红利");
    }

    /** A group renamed on the newer 编辑分组 (7-2-2) shows renamed in the older group editor (1-7-2) and the stock detail's group dialog; a stock added there shows in my stocks (1-7). */
    @Test
    public void newerRenameShowsInOlderListsAndItsStocksInMyStocks() throws Exception {
        Host host = new Host().launch();
        host.open("1-7-2-1");
        host.type("id/name", "周期");
        host.tap("确定");
        host.open("7-2-2");
        android.widget.ListView list = (android.widget.ListView) host.find("id/dslvList");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView name = (TextView) row.findViewById(com.wellebex.winner.pazq.R.id.name);
            if (name != null && "周期".equals(name.getText().toString())) {
                row.findViewById(com.wellebex.winner.pazq.R.id.rename).performClick();
            }
        }
        host.idle(500);
        host.type("id/name", "军工");
        host.tap("确定");
        host.open("1-7-2");
        assertTrue(host.texts().toString(), host.texts().contains("军工") && !host.texts().contains("周期"));

        host.open("1-5-2");
        host.pass(1000);
        host.type("id/edit", "300750");
        host.pass(2000);
        host.tap("宁德时代").pass(2000);
        host.tap("id/bmenu_addordel_layout");
        host.tap("军工");
        host.open("1-7");
        TradeScreens.waitFor(host, () -> host.texts().contains("军工") && host.texts().contains("宁德时代"));
        backToMyStocks(host, "军工");
    }

    /** A group made on the newer 新建分组 (7-2-1) shows in the older group editor (1-7-2) and the stock detail's group dialog; a stock added there shows under it in my stocks (1-7). */
    @Test
    public void newerNewGroupShowsInOlderListsAndItsStocksInMyStocks() throws Exception {
        Host host = new Host().launch();
        host.open("7-2-1");
        host.type("id/name", "银行");
        host.tap("确定");
        host.open("1-7-2");
        assertTrue(host.texts().toString(), host.texts().contains("银行"));

        host.open("1-5-2");
        host.pass(1000);
        host.type("id/edit", "600036");
        host.pass(2000);
        host.tap("招商银行").pass(2000);
        host.tap("id/bmenu_addordel_layout");
        host.tap("银行");
        host.open("1-7");
        TradeScreens.waitFor(host, () -> host.texts().contains("招商银行"));
        assertTrue(host.texts().toString(), host.texts().contains("银行"));
        backToMyStocks(host, "银行");
    }

    /** A group deleted on the newer 编辑分组 (7-2-2) leaves the older group editor (1-7-2) too; the group left stays on both sides. */
    @Test
    public void newerDeleteLeavesTheOlderLists() throws Exception {
        Host host = new Host().launch();
        for (String name : new String[] {"有色", "钢铁"}) {
            host.open("7-2-1");
            host.type("id/name", name);
            host.tap("确定");
        }
        host.open("7-2-2");
        host.tap("id/checkLayout"); // 有色's row
        host.tap("id/deleteItem");
        host.tap("确认");
        host.open("1-7-2");
        assertTrue(host.texts().toString(), !host.texts().contains("有色") && host.texts().contains("钢铁"));
        assertTrue(names().toString(), !names().contains("有色") && names().contains("钢铁"));
        backToMyStocks(host, "钢铁");
    }

    /** A phone user's group made on the older 新建分组 (1-7-2-1) and renamed on the newer 编辑分组 (7-2-2): the server takes the rename and the page closes. */
    @Test
    public void signedInRenameOfAnOlderGroupIsTakenByTheServer() throws Exception {
        Host host = new Host().launch();
        TradeScreens.signInNewPhoneUser(host, "13700000071");
        host.open("1-7-2-1");
        host.type("id/name", "券商");
        host.tap("确定");
        TradeScreens.waitFor(host, () -> "StockActivity".equals(host.top().getClass().getSimpleName())); // the server's reply opens 1-7
        host.open("7-2-2");
        android.widget.ListView list = (android.widget.ListView) host.find("id/dslvList");
        list.getAdapter().getView(0, null, list).findViewById(com.wellebex.winner.pazq.R.id.rename).performClick();
        host.idle(500);
        host.type("id/name", "保险");
        host.tap("确定");
        TradeScreens.waitFor(host, () -> !"NewTeamActivity".equals(host.top().getClass().getSimpleName()) || host.texts().contains("toast: 分组不存在"));
        assertEquals(host.texts().toString(), "EditGroupActivity", host.top().getClass().getSimpleName());
        assertTrue(host.texts().toString(), host.texts().contains("保险"));
    }

    /** A phone user's rename on the older 重命名 (1-7-2) reaches the server: once my stocks (1-7) has loaded the server's groups, only the new name is listed. */
    @Test
    public void signedInOlderRenameStaysAfterMyStocksReloads() throws Exception {
        Host host = new Host().launch();
        TradeScreens.signInNewPhoneUser(host, "13700000094");
        host.open("1-7-2-1");
        host.type("id/name", "医药");
        host.tap("确定");
        TradeScreens.waitFor(host, () -> "StockActivity".equals(host.top().getClass().getSimpleName())); // the server's reply opens 1-7
        host.open("1-7-2");
        android.widget.ListView list = (android.widget.ListView) host.find("id/dslvList");
        // the header row, 自选股, then 医药
        list.getAdapter().getView(2, null, list).findViewById(com.wellebex.winner.pazq.R.id.rename).performClick();
        host.idle(500);
        host.type("id/name", "中医");
        host.tap("确定");
        TradeScreens.waitFor(host, () -> !"RenameTeamActivity".equals(host.top().getClass().getSimpleName()));
        host.open("1-7");
        host.pass(3000);
        assertTrue(names().toString(), names().contains("中医") && !names().contains("医药"));
    }

    /**
     * With an older trade session (1-21-1), a group made on the older 新建分组 (1-7-2-1) and a stock added to it or to 自选股 from the
     * detail's 添加到分组 are taken by the group server, with no error shown: after the newer login of the account, my stocks (1-7) lists
     * the 自选股 stock, and the older 自选股 holds the same stocks as 1-7's 我的自选 (not one added before the session, on this device only).
     */
    @Test
    public void olderSessionGroupAndItsStockReachTheServer() throws Exception {
        Host host = new Host().launch();
        addFromOlderDetail(host, "000858", "五粮液", "自选股");
        host.open("1-21-1");
        host.type("id/accountedit", "880001").type("id/password", "123456").tap("id/login_btn");
        TradeScreens.waitFor(host, () -> host.find("确定") != null);
        host.tap("确定");
        host.open("1-7-2-1");
        host.type("id/name", "中医");
        host.tap("确定");
        TradeScreens.waitFor(host, () -> "StockActivity".equals(host.top().getClass().getSimpleName()));
        // the id the server's 10101 reply gave the group
        assertTrue(com.wellebex.winner.pazq.application.PASApplication.getInstance2().getUserDataStore().getGroupId("中医") != null);

        host.open("1-5-2");
        host.pass(1000);
        host.type("id/edit", "601318");
        host.pass(2000);
        host.tap("中国平安").pass(2000);
        host.tap("id/bmenu_addordel_layout");
        host.tap("中医");
        host.pass(2000);
        assertTrue(host.texts().toString(), !host.texts().contains("toast: 用户未登录"));

        addFromOlderDetail(host, "600519", "贵州茅台", "自选股");
        assertTrue(host.texts().toString(), !host.texts().contains("toast: 分组不存在"));
        host.open("3-10");
        TradeScreens.waitFor(host, () -> host.find("id/trade_login_btn") != null);
        host.tap("id/trade_login_btn");
        host.type("id/login_account", "880001").type("id/login_password", "123456").tap("id/login_submit");
        TradeScreens.waitFor(host, () -> !"LoginActivity".equals(host.top().getClass().getSimpleName()));
        backToMyStocks(host, "中医"); // the older 新建分组 showed its group
        TradeScreens.waitFor(host, () -> host.texts().contains("贵州茅台"));
        // a stock that the older list lacks comes in with the quote's reply (its own code type)
        TradeScreens.waitFor(host, () -> "[4353-600519]".equals(java.util.Arrays.toString(com.wellebex.winner.pazq.application.PASApplication.getInstance2().getUserDataStore().getMyStockCodes())));
        assertEquals("[4353-600519]", java.util.Arrays.toString(com.wellebex.winner.pazq.application.PASApplication.getInstance2().getUserDataStore().getMyStockCodes()));
    }

    /** A phone user's group made on the newer 新建分组 (7-2-1) takes the older 添加到分组 with no error, and its older 重命名 (1-7-2) stays after my stocks (1-7) reloads. */
    @Test
    public void signedInNewerGroupTakesOlderAddAndRename() throws Exception {
        Host host = new Host().launch();
        TradeScreens.signInNewPhoneUser(host, "13700000047");
        host.open("7-2-1");
        host.type("id/name", "白酒");
        host.tap("确定");
        TradeScreens.waitFor(host, () -> !"NewTeamActivity".equals(host.top().getClass().getSimpleName()));
        addFromOlderDetail(host, "000858", "五粮液", "白酒");
        assertTrue(host.texts().toString(), !host.texts().contains("toast: 分组不存在"));
        host.open("1-7-2");
        android.widget.ListView list = (android.widget.ListView) host.find("id/dslvList");
        // the header row, 自选股, then 白酒
        list.getAdapter().getView(2, null, list).findViewById(com.wellebex.winner.pazq.R.id.rename).performClick();
        host.idle(500);
        host.type("id/name", "酒类");
        host.tap("确定");
        TradeScreens.waitFor(host, () -> !"RenameTeamActivity".equals(host.top().getClass().getSimpleName()));
        host.open("1-7");
        host.pass(3000);
        assertTrue(names().toString(), names().contains("酒类") && !names().contains("白酒"));
    }

    /**
     * After a change of the signed-in user the older pages list only his groups, a stock added there from the older detail shows in
     * that group in my stocks (1-7), and the first user signing in again finds his group on both sides.
     */
    @Test
    public void olderGroupsFollowTheSignedInUser() throws Exception {
        Host host = TradeScreens.loginAs("880001", "123456");
        newerGroup(host, "医药");
        host.tap("退出交易").tap("确定");
        signIn(host, "880003", "111111");
        newerGroup(host, "煤炭");
        host.open("1-7-2");
        assertTrue(host.texts().toString(), host.texts().contains("煤炭") && !host.texts().contains("医药"));
        addFromOlderDetail(host, "600036", "招商银行", "煤炭");
        host.open("1-7");
        TradeScreens.waitFor(host, () -> host.texts().contains("煤炭") && host.texts().contains("招商银行"));
        backToMyStocks(host, "煤炭");
        host.open("1-1:1");
        host.tap("退出交易").tap("确定");
        signIn(host, "880001", "123456");
        host.open("1-7-2");
        assertTrue(host.texts().toString(), host.texts().contains("医药") && !host.texts().contains("煤炭") && names().contains("医药"));
    }

    private static void newerGroup(Host host, String name) throws Exception {
        host.open("7-2-1");
        host.type("id/name", name);
        host.tap("确定");
        TradeScreens.waitFor(host, () -> !"NewTeamActivity".equals(host.top().getClass().getSimpleName()));
    }

    private static void signIn(Host host, String account, String password) throws Exception {
        host.open("3-10");
        TradeScreens.waitFor(host, () -> host.find("id/trade_login_btn") != null);
        host.tap("id/trade_login_btn");
        host.type("id/login_account", account).type("id/login_password", password).tap("id/login_submit");
        TradeScreens.waitFor(host, () -> !"LoginActivity".equals(host.top().getClass().getSimpleName()));
    }

    /** The older detail (1-5-2 → the stock) adds the stock to the group on its 添加到分组 dialog. */
    private static void addFromOlderDetail(Host host, String code, String name, String group) throws Exception {
        host.open("1-5-2");
        host.pass(1000);
        host.type("id/edit", code);
        host.pass(2000);
        host.tap(name).pass(2000);
        host.tap("id/bmenu_addordel_layout");
        host.tap(group);
        host.pass(2000);
    }

    /** A name already used, or with a space or punctuation, is refused with the reason. */
    @Test
    public void badGroupNamesAreRefused() throws Exception {
        Host host = new Host().launch();
        host.open("7-2-1");
        host.type("id/name", "我的自选");
        host.tap("确定");
        assertTrue(host.texts().contains("分组已存在"));
        host.type("id/name", "a b");
        host.tap("确定");
        assertTrue(host.texts().contains("组合名称不能包含空格"));
        host.type("id/name", "科技!");
        host.tap("确定");
        assertTrue(host.texts().contains("分组名称不能包含特殊字符、标点符号"));
        host.type("id/name", "一二三四五六七");
        host.tap("确定");
        assertTrue(host.texts().contains("组合名称超出最大限制"));
        assertEquals("NewTeamActivity", host.top().getClass().getSimpleName());
    }

    /** My stocks keeps its shown group across tests: show 我的自选 again, as the other tests expect. */
    private static void backToMyStocks(Host host, String shown) throws Exception {
        host.open("1-7");
        host.tap(shown);
        host.tap("我的自选");
    }

    private static List<String> names() {
        List<String> names = new ArrayList<String>();
        for (MyStockGroupBean g : OptionalStockManager.getInstance().getGroups()) {
            names.add(g.getGroupName());
        }
        return names;
    }
}
