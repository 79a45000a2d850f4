package com.wellebex.winner.pazq.application.hsactivity.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.TradeFenshiChiCangView;
import com.wellebex.winner.pazq.application.hsactivity.trade.multibank.MultiBankActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.BondToStockActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.STBondQueryActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.STChiCangActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.StockMarketBuyActivity;
import com.wellebex.winner.pazq.application.items.PointIndicator;
import com.wellebex.winner.pazq.pingan.activity.trade.PAAllHoldStockActivity;
import com.wellebex.winner.pazq.pingan.activity.trade.TradeHomeActivity;
import com.wellebex.winner.pazq.ui.trade.TradeScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The older trade home ("1-21-4-0") after the older login: the account and its assets from the trade
 * stand-in, its menu leading to the stock screens, a sell whose deal shows in today's deals, and the bond query.
 */
@RunWith(RobolectricTestRunner.class)
public class OldTradeHomeTest {

    @Test
    public void showsAccountAndAssets() throws Exception {
        Host host = OldTrade.signedIn();
        host.open("1-21-4-0");
        assertEquals(TradeHomeActivity.class, host.top().getClass());
        String shown = OldTrade.waitFor(host, "****0001");
        // the capital query's and the holdings' answers come in each on its own
        for (int i = 0; i < 20 && (shown.contains("总资产：, --") || shown.contains("累计盈亏：, --")); i++) {
            host.pass(500);
            shown = host.texts().toString();
        }
        assertTrue(shown, shown.contains("****0001") && shown.contains("普通交易"));
        // the total assets and market value come from the capital query, the profits from the holdings
        assertFalse(shown, shown.contains("总资产：, --"));
        assertTrue(shown, shown.matches(".*总资产：, [0-9,]+\\.\\d\\d,.*") && shown.matches(".*累计盈亏：, \\+[0-9,]+\\.\\d\\d,.*"));
    }

    @Test
    public void menuLeadsToHoldings() throws Exception {
        Host host = OldTrade.signedIn();
        host.open("1-21-4-0");
        host.tap("持仓");
        assertEquals(STChiCangActivity.class, host.top().getClass());
        OldTrade.waitFor(host, "全部持仓");
        host.tap("全部持仓");
        assertEquals(PAAllHoldStockActivity.class, host.top().getClass());
        String shown = OldTrade.waitFor(host, "平安银行");
        assertTrue(shown, shown.contains("招商银行") && shown.contains("平安银行"));
    }

    /** An expired risk assessment asks first; declining it still opens the market buy. */
    @Test
    public void moreTradeLeadsToTheMultiBankMenu() throws Exception {
        Host host = OldTrade.signedIn();
        host.open("1-21-32");
        host.tap("多银行存管");
        assertEquals(MultiBankActivity.class, host.top().getClass());
    }

    @Test
    public void marketBuyAsksForRiskAssessment() throws Exception {
        Host host = OldTrade.signedIn();
        host.open("1-21-4-0");
        host.tap("市价买入");
        assertTrue(host.texts().toString(), host.texts().contains("风险测评过期"));
        host.tap("否");
        assertEquals(StockMarketBuyActivity.class, host.top().getClass());
    }

    @Test
    public void sellShowsSellableAmountAndDeal() throws Exception {
        Host host = OldTrade.signedIn();
        host.open("1-21-4-0");
        host.tap("卖出");
        host.type("id/code_et", "600036");
        String shown = OldTrade.waitFor(host, "2000");
        assertTrue(shown, shown.contains("2000"));
        host.type("id/price_et", "35.88").type("id/amount_et", "100");
        host.back();
        host.tap("id/trade_ok_btn");
        host.tap("id/btn_confirm");
        shown = OldTrade.waitFor(host, "委托已提交");
        assertTrue(shown, shown.contains("委托已提交"));
        // sold at the last price: the order is dealt at once
        host.open("1-21-4-10");
        shown = OldTrade.waitFor(host, "招商银行");
        assertTrue(shown, shown.contains("招商银行"));
    }

    /** The account holds no bond: the bond query ("1-21-4-26-1") answers with its columns and no row. */
    @Test
    public void bondQueryShowsNoBonds() throws Exception {
        Host host = OldTrade.signedIn();
        host.open("1-21-4-26-1");
        assertEquals(STBondQueryActivity.class, host.top().getClass());
        String shown = OldTrade.waitFor(host, "没有记录");
        assertTrue(shown, shown.contains("债券名称/债券代码") && shown.contains("没有记录!"));
        assertFalse(shown, shown.contains("招商银行"));
    }

    /** After the older login 880003 and the newer login 880001, the home names the current account, 880001, and shows its assets. */
    @Test
    public void showsTheAssetsOfTheAccountItNames() throws Exception {
        Host host = new Host().launch();
        host.open("1-21-1");
        host.type("id/accountedit", "880003").type("id/password", "111111").tap("id/login_btn");
        TradeScreens.waitFor(host, () -> host.find("确定") != null);
        host.tap("确定");
        host.open("3-10");
        TradeScreens.waitFor(host, () -> host.find("id/trade_login_btn") != null);
        host.tap("id/trade_login_btn");
        host.type("id/login_account", "880001").type("id/login_password", "123456").tap("id/login_submit");
        TradeScreens.waitForText(host, "372201.20");
        host.open("1-21-4-0");
        TradeScreens.waitFor(host, () -> !host.texts().toString().contains("总资产：, --"));
        host.pass(1000);
        String shown = host.texts().toString();
        assertTrue(shown, shown.contains("****0001") && shown.contains("总资产：, 372,201.20"));
    }

    /** 退出, confirmed, ends the older session: the home no longer shows the account, and the holdings ask for a sign-in. */
    @Test
    public void logoutEndsTheOlderSession() throws Exception {
        Host host = OldTrade.signedIn();
        host.open("1-21-4-0");
        OldTrade.waitFor(host, "****0001");
        host.tap("退出").tap("确定");
        assertEquals(null, com.wellebex.winner.pazq.application.PASApplication.getInstance2().getDataStore().getCurrentSession());
        host.open("1-21-4-0");
        host.tap("持仓");
        String shown = OldTrade.waitFor(host, "请先登录");
        assertTrue(shown, shown.contains("请先登录"));
    }

    /** A row tapped in the positions of the chart-and-positions view hands its stock code on and turns to the chart. */
    @Test
    public void positionRowTappedHandsOnItsStockCode() throws Exception {
        Host host = OldTrade.signedIn();
        host.open("1-21-4-0");
        final String[] tapped = new String[1];
        TradeFenshiChiCangView view = new TradeFenshiChiCangView(host.top());
        view.setStockClickListener(code -> tapped[0] = code);
        host.top().addContentView(view, new ViewGroup.LayoutParams(-1, -2));
        ListView list = (ListView) view.findViewById(R.id.chicang_lie_biao);
        TradeScreens.waitFor(host, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("600036", tapped[0]);
        assertEquals(View.VISIBLE, view.findViewById(R.id.fenshi_view).getVisibility());
    }

    /** The dot row counted again with fewer dots after a later dot was selected. */
    @Test
    public void pointIndicatorTakesASmallerCountAfterALaterDot() {
        PointIndicator dots = new PointIndicator(RuntimeEnvironment.getApplication());
        dots.setPointCount(3);
        dots.selectPoint(2);
        dots.setPointCount(2);
        dots.selectPoint(1);
        assertEquals(2, dots.getChildCount());
    }

    /** A six-digit code typed on the bond-to-stock page (债转股) stays in its field; the page stays open. */
    @Test
    public void bondToStockTakesATypedCode() throws Exception {
        Host host = OldTrade.signedIn();
        host.open(".application.hsactivity.trade.stock.BondToStockActivity");
        host.type("id/bond_code_et", "600000").pass(2000);
        assertEquals(BondToStockActivity.class, host.top().getClass());
        assertTrue(host.texts().toString(), host.texts().contains("600000"));
    }

    /** The bond-to-stock screen does not learn a typed code's exchange type: submit says so instead of looking up an account under none. */
    @Test
    public void bondToStockSubmitTellsTheExchangeTypeIsUnknown() throws Exception {
        Host host = OldTrade.signedIn();
        host.open(".application.hsactivity.trade.stock.BondToStockActivity");
        host.type("id/bond_code_et", "600000").pass(2000).type("id/amount_et", "100").tap("id/ok_button");
        assertTrue(host.texts().toString(), host.texts().contains("toast: 该代码无交易类别！"));
    }

    /** The warrant exercise's confirm (确认行权) closed with back leaves 确定 usable: a second tap asks again. */
    @Test
    public void warrantExerciseConfirmClosedWithBackCanBeAskedAgain() throws Exception {
        Host host = OldTrade.signedIn();
        host.open(".application.hsactivity.trade.stock.QuanZhengActivity");
        host.type("id/quanzheng_code_et", "600000").pass(2000).type("id/amount_et", "100");
        host.tap("id/ok_button");
        assertTrue(host.texts().toString(), host.texts().toString().contains("确认行权"));
        host.back();
        assertTrue(host.top().findViewById(R.id.ok_button).isEnabled());
        host.tap("id/ok_button");
        assertTrue(host.texts().toString(), host.texts().toString().contains("确认行权"));
    }
}
