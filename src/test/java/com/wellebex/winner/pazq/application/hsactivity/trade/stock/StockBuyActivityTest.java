package com.wellebex.winner.pazq.application.hsactivity.trade.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A buy placed on the older buy screen ("1-21-4-1") after the older ordinary-account login reaches the
 * trade stand-in's orders of that account and shows in the older today's-orders query ("1-21-4-9").
 */
@RunWith(RobolectricTestRunner.class)
public class StockBuyActivityTest {

    /** A typed code's quote answer shows the quote head and chart above the buy form (stand-in's 600000: last 10.30). */
    @Test
    public void typedCodeShowsQuoteHead() throws Exception {
        Host host = new Host().launch();
        STWithdrawActivityTest.signIn(host);
        host.pass(3000).tap("确定").open("1-21-4-1").pass(2000);
        View head = host.top().findViewById(R.id.fenshi_content);
        assertTrue(head.getVisibility() != View.VISIBLE);
        host.type("id/code_et", "600000");
        for (int i = 0; i < 20 && head.getVisibility() != View.VISIBLE; i++) {
            host.pass(300);
        }
        assertEquals(View.VISIBLE, head.getVisibility());
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.quote_colligate_fenshi_view).getVisibility());
        assertEquals("浦发银行", ((TextView) host.top().findViewById(R.id.stock_name)).getText().toString());
        assertEquals("10.30", ((TextView) host.top().findViewById(R.id.stock_new_price)).getText().toString());
    }

    /**
     * A code typed on before the answer to its first digits comes: that answer (600000 and 600036) is
     * not taken for the full code's, so the full code's stock loads.
     */
    @Test
    public void fastTypedCodeLoadsItsStock() throws Exception {
        Host host = new Host().launch();
        STWithdrawActivityTest.signIn(host);
        host.pass(3000).tap("确定").open("1-21-4-1").pass(2000);
        EditText code = (EditText) host.top().findViewById(R.id.code_et);
        code.setText("6000");
        code.setText("600000");
        TextView name = (TextView) host.top().findViewById(R.id.name_et);
        for (int i = 0; i < 20 && !"浦发银行".equals(name.getText().toString()); i++) {
            host.pass(300);
        }
        assertEquals("浦发银行", name.getText().toString());
    }

    /** The stock tabs opened on no tab show the buy page (tab 0), which lists the holdings as its own page does. */
    @Test
    public void stockTabsOpenOnTheBuyPageWithItsHoldings() throws Exception {
        Host host = new Host().launch();
        STWithdrawActivityTest.signIn(host);
        host.pass(3000).tap("确定").open(".application.hsactivity.trade.newstock.StockTabActivity");
        String shown = "";
        for (int i = 0; i < 10 && !shown.contains("600036"); i++) {
            host.pass(500);
            shown = host.texts().toString();
        }
        assertTrue(shown, shown.contains("600036"));
    }

    /**
     * A market-price buy ("1-21-4-3") fills at the stock's last price (stand-in's 000002: 8.76) and shows in
     * today's deals and the history orders ("1-21-4-11"), whose rows offer no cancel; signed in as 880003, so
     * that 880001's orders of the other tests stay apart.
     */
    @Test
    public void marketBuyFillsAtLastPrice() throws Exception {
        Host host = new Host().launch();
        host.open("1-21-1");
        host.type("id/accountedit", "880003").type("id/password", "111111").tap("id/login_btn");
        for (int i = 0; i < 20 && PASApplication.getInstance2().getDataStore().getCurrentSession() == null; i++) {
            host.pass(500);
        }
        host.pass(1000);
        if (host.find("确定") != null) {
            host.tap("确定");
        }
        host.open("1-21-4-3");
        assertEquals(StockMarketBuyActivity.class, host.top().getClass());
        host.type("id/code_et", "000002");
        TextView name = (TextView) host.top().findViewById(R.id.stock_name);
        for (int i = 0; i < 20 && !"万科A".equals(name.getText().toString()); i++) {
            host.pass(300);
        }
        host.type("id/amount_et", "100").tap("id/trade_ok_btn").tap("id/btn_confirm");
        String shown = host.texts().toString();
        for (int i = 0; i < 40 && !shown.contains("委托已提交") && !shown.contains("涨跌停"); i++) {
            host.pass(300);
            shown = host.texts().toString();
        }
        assertTrue(shown, shown.contains("委托已提交"));
        host.tap("确定");
        host.open("1-21-4-10");
        shown = "";
        for (int i = 0; i < 10 && !shown.contains("万科A"); i++) {
            host.pass(1000);
            shown = STWithdrawActivityTest.screenTexts(host.top()).toString();
        }
        assertTrue(shown, shown.contains("万科A") && shown.contains("8.76") && !shown.contains("撤单"));
        host.open("1-21-4-11");
        shown = "";
        for (int i = 0; i < 10 && !shown.contains("万科A"); i++) {
            host.pass(1000);
            shown = STWithdrawActivityTest.screenTexts(host.top()).toString();
        }
        assertTrue(shown, shown.contains("万科A") && !shown.contains("撤单"));
    }

    @Test
    public void buyShowsInTodaysOrders() throws Exception {
        Host host = new Host().launch();
        STWithdrawActivityTest.signIn(host);
        host.pass(3000);
        // the login page's notice of the last sign-in
        if (host.find("确定") != null) {
            host.tap("确定");
        }
        host.open("1-21-4-1").pass(2000);
        assertEquals(StockBuyActivity.class, host.top().getClass());
        host.type("id/code_et", "600000").pass(3000);
        host.type("id/price_et", "10.00").type("id/amount_et", "100");
        // the need-money tip floats over the form: close it as a touch outside does
        host.back();
        host.tap("id/trade_ok_btn");
        host.tap("id/btn_confirm");
        // the answer comes on the network's time: wait for it in real time
        for (int i = 0; i < 40 && !host.texts().toString().contains("委托已提交"); i++) {
            host.pass(300);
        }
        assertTrue(host.texts().toString(), host.texts().toString().contains("委托已提交"));
        host.tap("确定");
        host.open("1-21-4-9");
        String shown = "";
        for (int i = 0; i < 10 && !shown.contains("浦发银行"); i++) {
            host.pass(1000);
            shown = STWithdrawActivityTest.screenTexts(host.top()).toString();
        }
        assertTrue(shown, shown.contains("浦发银行"));
        // the stock ETF screen's today's entrusts are the day's entrusts too
        host.open("1-21-4-22");
        shown = "";
        for (int i = 0; i < 10 && !shown.contains("浦发银行"); i++) {
            host.pass(1000);
            shown = STWithdrawActivityTest.screenTexts(host.top()).toString();
        }
        assertTrue(shown, shown.contains("浦发银行"));
    }
}
