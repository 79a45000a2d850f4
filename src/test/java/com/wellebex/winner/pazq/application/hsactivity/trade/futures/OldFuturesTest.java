package com.wellebex.winner.pazq.application.hsactivity.trade.futures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.application.PASApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Futures through the older futures menu ("2-6") after the old login with the futures trade type,
 * against the trade stand-in's futures desk: an entry fills or waits, shows in today's orders and the
 * positions, is cancelled from the cancel screen; opening and closing move the position the way round
 * the direction says; the screen's and the desk's refusals.
 */
@RunWith(RobolectricTestRunner.class)
public class OldFuturesTest {

    /**
     * Old login (1-21-1) of account 880001 with the futures trade type, then the futures menu; the
     * tests of this class share one process, so a session a test before opened stays signed in.
     */
    static Host signIn() throws Exception {
        Host host = new Host().launch();
        if (PASApplication.getInstance2().getDataStore().getCurrentSession() == null) {
            login(host);
        }
        host.open("2-6").pass(1500);
        return host;
    }

    private static void login(Host host) throws Exception {
        String account = "880001";
        String password = "123456";
        host.open("1-21-1");
        host.tap("id/tradetypespinner").tap("期货");
        host.type("id/accountedit", account).type("id/password", password).tap("id/login_btn");
        for (int i = 0; i < 20 && PASApplication.getInstance2().getDataStore().getCurrentSession() == null; i++) {
            host.pass(1000);
        }
    }

    /** The futures entry with a contract picked and its quote loaded. */
    static void entry(Host host, String code) throws Exception {
        host.tap("普通委托").pass(500);
        host.type("id/heyue_code_name_et", code.substring(0, 4)).pass(1000);
        host.pick("id/heyue_code_name_et", code);
        waitFor(host, () -> text(host, "id/zuixin_tv").matches("[0-9.]+"));
        // the contract's margin answer (1510) names its exchange, whose account the order is sent from
        waitFor(host, () -> exchangeKnown(host));
    }

    private static boolean exchangeKnown(Host host) {
        try {
            java.lang.reflect.Field f = host.top().getClass().getDeclaredField("exchangeType");
            f.setAccessible(true);
            Object type = f.get(host.top());
            return type != null && PASApplication.getInstance2().getDataStore().getCurrentSession().getStockAccountMap().get(type) != null;
        } catch (ReflectiveOperationException e) {
            return true;
        }
    }

    static void order(Host host, String button, String price, String amount) throws Exception {
        host.type("id/price_et", price).type("id/weituo_amount_et", amount);
        host.tap(button).tap("确定").pass(1500);
    }

    static String text(Host host, String id) {
        android.view.View v = host.find(id);
        return v == null ? "" : String.valueOf(((android.widget.TextView) v).getText());
    }

    static void waitFor(Host host, java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 30 && !done.getAsBoolean(); i++) {
            host.pass(300);
        }
        assertTrue(host.texts().toString(), done.getAsBoolean());
    }

    static void waitForToast(Host host, String text) {
        for (int i = 0; i < 30 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            host.pass(300);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    static boolean shows(Host host, String text) {
        return host.texts().toString().contains(text);
    }

    @Test
    public void openFillsShowsAndClosesThePosition() throws Exception {
        Host host = signIn();
        entry(host, "IF2506");
        String last = text(host, "id/zuixin_tv");
        order(host, "id/buy_open", last, "2");
        waitFor(host, () -> shows(host, "委托成功"));
        host.tap("确定");
        // the long side of the contract holds the filled amount
        waitFor(host, () -> "2.0".equals(text(host, "id/chicang_buy_tv")));
        assertEquals("0", text(host, "id/chicang_sell_tv"));
        host.back();
        host.tap("当日成交");
        waitFor(host, () -> shows(host, "买入开仓") && shows(host, "IF2506"));
        host.back();
        host.tap("查询持仓");
        waitFor(host, () -> shows(host, "多头"));
        host.back();

        // a sell closes the long position; more than it holds is refused
        entry(host, "IF2506");
        host.type("id/price_et", last).type("id/weituo_amount_et", "3").tap("id/sale_close").tap("确定");
        waitForToast(host, "可平仓数量不足");
        order(host, "id/sale_close", last, "2");
        waitFor(host, () -> shows(host, "委托成功"));
        host.tap("确定");
        waitFor(host, () -> "0".equals(text(host, "id/chicang_buy_tv")));
    }

    @Test
    public void waitingOrderIsCancelledAndFreesItsMargin() throws Exception {
        Host host = signIn();
        entry(host, "rb2510");
        // below the last price a buy waits; its margin (3500 x 10 x 1 x 0.09) is frozen
        order(host, "id/buy_open", "3500", "1");
        host.tap("确定");
        host.back();
        host.tap("查询资金");
        waitFor(host, () -> shows(host, "冻结资金：3150.00"));
        host.back();
        host.tap("查撤委托");
        waitFor(host, () -> shows(host, "已报"));
        host.tap("撤单").tap("确定");
        waitFor(host, () -> shows(host, "撤单成功"));
        host.back();
        host.back();
        host.tap("查询资金");
        waitFor(host, () -> shows(host, "冻结资金：0.00"));
    }

    @Test
    public void emptyAndOffTickEntriesGetTheirMessages() throws Exception {
        Host host = signIn();
        entry(host, "m2509");
        host.type("id/price_et", "").type("id/weituo_amount_et", "1").tap("id/buy_open");
        assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());
        host.type("id/price_et", text(host, "id/zuixin_tv")).type("id/weituo_amount_et", "").tap("id/buy_open");
        assertEquals("请输入数量", ShadowToast.getTextOfLatestToast());
        // the price step of m2509 is 1: a price between two steps is refused by the desk
        order(host, "id/buy_open", "3046.5", "1");
        waitForToast(host, "委托价格须为最小变动价位1的整数倍");
        // a buy-close without a short position is refused
        order(host, "id/buy_close", text(host, "id/zuixin_tv"), "1");
        waitForToast(host, "可平仓数量不足");
    }

    /** Before a contract gives its price step, the price-down button leaves a lone point as it is. */
    @Test
    public void priceDownLeavesALonePointWithoutAPriceStep() throws Exception {
        Host host = signIn();
        host.tap("普通委托").pass(500);
        host.type("id/price_et", ".").tap("id/ImageButton01");
        assertEquals(".", text(host, "id/price_et"));
    }

    /** Switched back to (1-21-10) after a stock login, the futures session's queries go as it (its own session number). */
    @Test
    public void futuresSessionSwitchedBackToIsTheOneAsked() throws Exception {
        Host host = signIn();
        host.open("1-21-1");
        host.tap("id/tradetypespinner").tap("普通交易");
        host.type("id/accountedit", "880003").type("id/password", "111111").tap("id/login_btn");
        waitFor(host, () -> "880003".equals(PASApplication.getInstance2().getDataStore().getCurrentSession().getFundAccount()));
        waitFor(host, () -> host.find("确定") != null);
        host.tap("确定");
        host.open("1-21-10");
        host.tap("期货交易:880001 ( 已登录  )");
        host.open("2-6").pass(1500);
        host.tap("查询资金");
        waitFor(host, () -> shows(host, "客户权益："));
        assertTrue(host.texts().toString(), shows(host, "客户权益："));
    }
}
