/*
 * Runs the ordinary account's stock trade jobs through the trade tab for logins 880001, 880002 and
 * 880003. It covers buy and sell with their amounts, cancelling an open order, holdings, today's
 * orders and deals, history, fund flow and bills, input checks, refusals, account switching and
 * logout. enterCode opens an entrust page by its id and waits for the code's name and a quoted
 * price. The tests then submit, through the form steps or the shared submit helper, and check the
 * result text or the list pages. Accounts are shared across tests, so some read the newest row
 * last instead of expecting empty lists.
 */
package com.wellebex.winner.pazq.ui.trade.activity.stock;

import static com.wellebex.winner.pazq.ui.trade.TradeScreens.loginAs;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.submit;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.rowTexts;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.shows;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.text;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.waitFor;
import static com.wellebex.winner.pazq.ui.trade.TradeScreens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.wellebex.winner.pazq.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The stock trade jobs of the trade tab, through the screens against the trade stand-in (account
 * 880001): buy with the buyable amount, sell of a holding with the sellable amount, cancel of an
 * open order, holdings, today's orders and deals, and the history query with its date range.
 */
@RunWith(RobolectricTestRunner.class)
public class StockTradeTest {

    /** Opens an entrust page ("3-1-1:0" buy, "3-1-1:1" sell) and enters a code; waits for its quote. */
    static void enterCode(Host host, String page, String code, String name) throws Exception {
        host.open(page);
        host.type("id/entrust_stock_code", code);
        // Waiting for a non-empty price as well lets callers submit the quoted price at once.
        waitFor(host, () -> name.equals(text(host, "id/entrust_stock_name")));
        waitFor(host, () -> text(host, "id/entrust_price_input").length() > 0);
    }

    @Test
    public void buyShowsBuyableAmountAndSubmitsOrder() throws Exception {
        Host host = loginAs("880001", "123456");
        enterCode(host, "3-1-1:0", "600000", "浦发银行");
        // Page 3-1-1:0 must be shown inside StockTabActivity, compared by simple class name.
        assertEquals("StockTabActivity", host.top().getClass().getSimpleName());
        // The buyable amount must be a positive count, and commas are allowed.
        waitFor(host, () -> text(host, "id/entrust_enable_amount").matches("[1-9][0-9,]*"));
        host.type("id/entrust_amount_input", "100");
        host.pass(3500);
        host.tap("id/entrust_submit");
        // The confirmation dialog repeats the code, which is checked before confirming.
        assertEquals("600000", text(host, "id/entrust_dialog_stock_no"));
        host.tap("id/entrust_dialog_btn_confirm");
        // The returned result text must end in 委托编号： followed by a non-blank number.
        assertTrue(waitForText(host, "委托已提交").matches(".*委托编号：\\S+"));
    }

    @Test
    public void aSecondCodeTypedOverTheFirstTakesItsOwnPrice() throws Exception {
        Host host = loginAs("880001", "123456");
        enterCode(host, "3-1-1:0", "600036", "招商银行");
        // Typing over the first code replaces it. The wait on the new name keeps the price check
        // from reading the first code's quote.
        host.type("id/entrust_stock_code", "000001");
        waitFor(host, () -> "平安银行".equals(text(host, "id/entrust_stock_name")));
        // 平安银行's own price (its last, 11.20), within its limits, not 招商银行's
        waitFor(host, () -> "11.20".equals(text(host, "id/entrust_price_input")));
    }

    @Test
    public void sellOfHoldingShowsSellableAmount() throws Exception {
        Host host = loginAs("880001", "123456");
        enterCode(host, "3-1-1:1", "000001", "平安银行");
        // 5000 is the sellable amount of 000001 for 880001, with commas removed before comparing.
        waitFor(host, () -> text(host, "id/entrust_enable_amount").replace(",", "").equals("5000"));
        assertTrue(submit(host, "1000").startsWith("委托已提交"));
    }

    @Test
    public void openOrderIsCancelledFromTheCancelPage() throws Exception {
        Host host = loginAs("880001", "123456");
        enterCode(host, "3-1-1:0", "601318", "中国平安");
        // below the last price the order stays open
        host.type("id/entrust_price_input", "47.00");
        assertTrue(submit(host, "100").startsWith("委托已提交"));
        host.back();
        // 3-1-1:2 is the cancel page. It lists the open order by name, and its withdraw button
        // opens the same confirmation dialog as an order.
        host.open("3-1-1:2");
        waitForText(host, "中国平安");
        host.tap("id/withdraw_item_withdraw_button");
        assertEquals("601318", text(host, "id/entrust_dialog_stock_no"));
        host.tap("id/entrust_dialog_btn_confirm");
        waitForText(host, "撤单已提交");
    }

    @Test
    public void mockTradingShowsTheSignedInUsersGameAndItsCapital() throws Exception {
        Host host = loginAs("880002", "654321");
        host.tap("模拟交易");
        waitForText(host, "秋季模拟大赛");
        // its free 120500.00 and stocks 366200.00 against the 500000 it started with
        waitForText(host, "486700.00");
        waitForText(host, "-13300.00");
    }

    @Test
    public void holdingsListTheAccountsStocks() throws Exception {
        Host host = loginAs("880001", "123456");
        // 3-1-1:3 is the holdings page, and two names from 880001's holdings show it has loaded.
        host.open("3-1-1:3");
        waitForText(host, "招商银行");
        waitForText(host, "平安银行");
    }

    @Test
    public void todaysOrdersDealsAndHistoryShowAFilledBuy() throws Exception {
        Host host = loginAs("880001", "123456");
        enterCode(host, "3-1-1:0", "000858", "五粮液");
        // The quoted-price buy of 000858 must show both on the orders page (4-1) and on the deals
        // page (4-2).
        assertTrue(submit(host, "100").startsWith("委托已提交"));
        host.back();
        host.open("3-1-1-4-1");
        waitForText(host, "五粮液");
        host.back();
        host.open("3-1-1-4-2");
        waitForText(host, "五粮液");
        host.back();
        // the history pages query the date range of their date widget (last month up to today)
        host.open("3-1-1-4-3");
        // The history page queries only when the button is tapped. Its rows are then read through
        // rowTexts of the list view.
        host.tap("id/date_select_query_btn");
        waitFor(host, () -> rowTexts(host, "id/listview").contains("五粮液"));
    }

    @Test
    public void fundFlowAndCheckBillShowAFilledBuyInTheirDateRange() throws Exception {
        Host host = loginAs("880001", "123456");
        enterCode(host, "3-1-1:0", "000858", "五粮液");
        assertTrue(submit(host, "100").startsWith("委托已提交"));
        host.back();
        host.open("3-1-1-4-5");
        waitFor(host, () -> rowTexts(host, "id/listview").contains("证券买入"));
        // row holds the texts of every list row in order, labels followed by their values. The
        // value after the last 发生金额 label therefore belongs to the newest entry.
        java.util.List<String> row = rowTexts(host, "id/listview");
        // the newest entry comes last (other tests of this run trade too)
        String occur = row.get(row.lastIndexOf("发生金额") + 1);
        // A buy takes money, so its amount starts with a minus sign.
        assertTrue(row.toString(), occur.startsWith("-"));
        // a range that ends before today holds nothing
        ((TextView) host.find("id/data_select_begin_date")).setText("2000-01-01");
        ((TextView) host.find("id/date_select_end_date")).setText("2000-01-31");
        // A range long before any trade returns nothing, so the screen shows its empty message.
        host.tap("id/date_select_query_btn");
        waitForText(host, "该时间段内没有资金流水");
        host.back();
        // 3-1-1-4-6 is the bill list. The adapter's count gives the index of the last row, whose
        // click opens this test's buy.
        host.open("3-1-1-4-6");
        waitFor(host, () -> rowTexts(host, "id/listview").contains("五粮液"));
        // the newest entry, this test's buy, is the last row
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) host.find("id/listview");
        int last = list.getAdapter().getCount() - 1;
        list.performItemClick(null, last, last);
        waitFor(host, () -> "CheckBillDetailActivity".equals(host.top().getClass().getSimpleName()));
        assertEquals("000858", text(host, "id/check_bill_detail_code"));
        // The detail shows code 000858 and a procedure fee of 5.00.
        assertEquals("5.00", text(host, "id/check_bill_detail_procedure_fee"));
    }

    @Test
    public void historyRefusesABeginDateAfterTheEndDate() throws Exception {
        Host host = loginAs("880001", "123456");
        host.open("3-1-1-4-4");
        // The begin date takes the page's default end date and the end date an earlier one, so
        // begin is after end whatever today is.
        String end = text(host, "id/date_select_end_date");
        ((TextView) host.find("id/data_select_begin_date")).setText(end);
        ((TextView) host.find("id/date_select_end_date")).setText("2000-01-01");
        host.tap("id/date_select_query_btn");
        waitForText(host, "起始日期不能晚于结束日期");
    }

    @Test
    public void emptyOrInvalidEntryFieldsShowTheScreensMessages() throws Exception {
        Host host = loginAs("880001", "123456");
        host.open("3-1-1:0");
        // The checks run code, amount, amount value, then price value. Each message shows only
        // once the fields before it are valid.
        host.tap("id/entrust_submit");
        waitForText(host, "请输入证券代码");
        host.type("id/entrust_stock_code", "600036");
        waitFor(host, () -> text(host, "id/entrust_price_input").length() > 0);
        host.tap("id/entrust_submit");
        waitForText(host, "请输入委托数量");
        host.type("id/entrust_amount_input", "0");
        host.pass(3500);
        host.tap("id/entrust_submit");
        waitForText(host, "委托数量输入有误");
        // A price of 0 with a valid amount of 100 leaves only the price check to fail.
        host.type("id/entrust_price_input", "0");
        host.type("id/entrust_amount_input", "100");
        host.pass(3500);
        host.tap("id/entrust_submit");
        waitForText(host, "委托价格输入有误");
    }

    @Test
    public void sellBeyondTheHoldingOrPriceBeyondTheLimitIsRefusedWithTheServersReason() throws Exception {
        Host host = loginAs("880001", "123456");
        enterCode(host, "3-1-1:1", "600036", "招商银行");
        // 2100 exceeds the sellable amount of 600036. The refusal reason comes back in the result
        // text, and 确定 dismisses it before the price case.
        assertEquals("委托失败：可卖数量不足", submit(host, "2100"));
        host.tap("确定");
        // 99.00 lies outside the daily limit band of 600036.
        host.type("id/entrust_price_input", "99.00");
        assertEquals("委托失败：委托价格超出涨跌停范围", submit(host, "100"));
    }

    /** With 880003 added (添加账户), 88**01 picked in the account list is the one asked: its holdings show. */
    @Test
    public void accountPickedInTheListIsTheOneAsked() throws Exception {
        Host host = loginAs("880001", "123456");
        host.tap("id/trade_home_switch_account");
        host.tap("添加账户");
        // After 880003 is added, its masked number 88**03 shows. Switching back picks 88**01 by
        // that masked text.
        host.type("id/login_account", "880003");
        host.type("id/login_password", "111111");
        host.tap("id/login_submit");
        waitForText(host, "88**03");
        host.tap("id/trade_home_switch_account");
        host.tap("88**01");
        host.open("3-1-1:3");
        waitForText(host, "招商银行");
    }

    /** After 退出交易 a login of 880001 is of its ordinary account again, as the first was, not of its credit account. */
    @Test
    public void aLoginAfterLogoutIsOfTheOrdinaryAccountAgain() throws Exception {
        Host host = loginAs("880001", "123456");
        // The ordinary account's total assets are recorded first, once they are a plain number.
        waitFor(host, () -> text(host, "id/trade_home_total_assets").matches("[0-9.]+"));
        String assets = text(host, "id/trade_home_total_assets");
        host.tap("退出交易").tap("确定");
        host.tap("交易");
        host.type("id/login_account", "880001").type("id/login_password", "123456").tap("id/login_submit");
        waitForText(host, "总资产");
        // After the new login, 普通交易 shows and the total assets match the first login, which places
        // it on the ordinary account.
        assertTrue(shows(host, "普通交易"));
        waitFor(host, () -> assets.equals(text(host, "id/trade_home_total_assets")));
    }

    @Test
    public void refusedOrderShowsTheServersReason() throws Exception {
        Host host = loginAs("880003", "111111");
        enterCode(host, "3-1-1:0", "600519", "贵州茅台");
        // 880003 lacks the cash for 100 shares of 600519, so the result is the refusal 可用资金不足.
        assertEquals("委托失败：可用资金不足", submit(host, "100"));
    }
}
