package com.wellebex.winner.pazq.application.hsactivity.trade.hugangtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;

import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.STWithdrawActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The older HK connect screens (沪港通, hugangtong) after the older login, against the trade stand-in:
 * account 880001 holds 200 腾讯控股 (00700, lot 100) and 450 汇丰控股 (00005, lot 400).
 */
@RunWith(RobolectricTestRunner.class)
public class OldHKTradeTest {

    @Test
    public void buyFillsAndShowsInTheHoldings() throws Exception {
        Host host = signedIn();
        enter(host, "1-21-39-1", "00700", "303.60", "100");
        assertShown(host, "委托提交成功");
        host.tap("确定");
        // the buy filled at the last price: the holdings list below the form now has 300 shares
        assertShown(host, "300");
    }

    @Test
    public void sellOffersTheWholeLotsOnly() throws Exception {
        Host host = signedIn();
        host.open("1-21-39-2");
        host.type("id/code_et", "00005");
        // 450 held, lot 400: 400 sellable here, the odd 50 only on the odd-lot screen
        assertEquals("400", waitText(host, "id/enableamouunt_tv", "400"));
        enter(host, null, null, "62.45", "400");
        assertShown(host, "委托提交成功");
    }

    @Test
    public void oddLotSellOffersAndSellsTheOddShares() throws Exception {
        Host host = signedIn();
        start(host, HKFractionSellActivity.class, "1-21-39-2");
        host.type("id/code_et", "00005");
        assertEquals("50", waitText(host, "id/enableamouunt_tv", "50"));
        enter(host, null, null, "62.45", "60");
        assertShown(host, "零股卖出数量不能超过可卖零股数量");
        host.tap("确定");
        enter(host, null, "00005", "62.45", "50");
        assertShown(host, "委托提交成功");
    }

    @Test
    public void cancelTakesTheOrderOffTheList() throws Exception {
        Host host = signedIn();
        // below the last price: the buy stays open
        enter(host, "1-21-39-1", "00700", "290.00", "100");
        assertShown(host, "委托提交成功");
        host.tap("确定");
        host.open("1-21-39-3");
        assertShown(host, "290.00");
        host.tap("撤单").tap("确定");
        assertShown(host, "当前您没有可撤单");
    }

    @Test
    public void holdingsShowTheHkSharesAndTheFundsInHkd() throws Exception {
        Host host = signedIn();
        start(host, HKChiCangActivity.class, "1-21-4-6");
        assertShown(host, "腾讯控股");
        assertShown(host, "总资产(人民币):");
        host.tap("id/total_layout");
        assertShown(host, "总资产(港币):");
    }

    @Test
    public void tabsOpenedOnTheHoldingsPageLoadTheHoldings() throws Exception {
        Host host = signedIn();
        Intent intent = new Intent(host.top(), HKStockTabActivity.class);
        intent.putExtra("activity_id", "1-21-39");
        intent.putExtra("index", HKStockTabActivity.INDEX_HOLD);
        host.top().startActivity(intent);
        host.pass(3000);
        assertShown(host, "总资产(人民币):");
    }

    @Test
    public void fundsQueryShowsTheFundsInRmbAndHkd() throws Exception {
        Host host = signedIn();
        start(host, HKFundsQueryActivity.class, "1-21-4-7");
        assertShown(host, "币种：人民币");
        assertShown(host, "币种：港币");
    }

    @Test
    public void amountQueryShowsTheRemainingQuota() throws Exception {
        Host host = signedIn();
        start(host, HKAmoutQueryActivity.class, "1-21-39");
        assertShown(host, "沪港通");
    }

    /**
     * A suggestion tapped while the list is narrowed to the typed "007" (the field filters the list of the
     * answer to "00" as the user types on, before the answer to "007" comes) loads the tapped stock.
     */
    @Test
    public void tappedSuggestionLoadsItsStock() throws Exception {
        Host host = signedIn();
        host.open("1-21-39-1");
        host.type("id/code_et", "00");
        AutoCompleteTextView code = (AutoCompleteTextView) host.top().findViewById(com.wellebex.winner.pazq.R.id.code_et);
        for (int i = 0; i < 20 && (code.getAdapter() == null || code.getAdapter().getCount() < 5); i++) {
            host.pass(300);
        }
        ((Filterable) code.getAdapter()).getFilter().filter("007");
        host.pass(500).tap("00700-腾讯控股");
        assertEquals("腾讯控股", ((android.widget.TextView) host.top().findViewById(com.wellebex.winner.pazq.R.id.name_et)).getText().toString());
    }

    @Test
    public void emptyAmountShowsTheScreensMessage() throws Exception {
        Host host = signedIn();
        enter(host, "1-21-39-1", "00700", "303.60", "");
        assertShown(host, "请输入委托数量");
    }

    private static Host signedIn() throws Exception {
        Host host = new Host().launch();
        STWithdrawActivityTest.signIn(host);
        host.pass(3000);
        if (host.find("确定") != null) {
            host.tap("确定");
        }
        return host;
    }

    /** Opens the page (when given), types the code (when given), price and amount, and submits and confirms. */
    private static void enter(Host host, String page, String code, String price, String amount) throws Exception {
        if (page != null) {
            host.open(page);
        }
        if (code != null) {
            host.type("id/code_et", code).pass(3000);
        }
        host.type("id/price_et", price).pass(1500).type("id/amount_et", amount);
        host.tap("id/trade_ok_btn");
        if (host.find("id/btn_confirm") != null) {
            host.tap("id/btn_confirm");
        }
        host.pass(2000);
    }

    /** Starts a page the way HKStockTabActivity starts its tabs: by class, with its activity id. */
    private static void start(Host host, Class<? extends Activity> page, String activityId) {
        Intent intent = new Intent(host.top(), page);
        intent.putExtra("activity_id", activityId);
        host.top().startActivity(intent);
        host.pass(3000);
    }

    private static void assertShown(Host host, String text) {
        String shown = "";
        for (int i = 0; i < 10 && !shown.contains(text); i++) {
            host.pass(500);
            shown = host.texts().toString();
        }
        assertTrue(shown, shown.contains(text));
    }

    private static String waitText(Host host, String id, String expected) {
        String t = "";
        for (int i = 0; i < 10 && !expected.equals(t); i++) {
            host.pass(500);
            t = ((android.widget.TextView) host.find(id)).getText().toString();
        }
        return t;
    }
}
