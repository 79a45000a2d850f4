/*
 * Drives the margin and refinance pages through Host after one shared margin login. signIn reuses
 * the session between tests, so contracts, entrusts and limits stay from one test to the next.
 * Tests therefore look rows up by the contract number that a success alert returns, or compare a
 * figure before and after. lend and finance create contracts through submit, which reads that
 * number. Pages without an id are opened by activity class name. until and shown poll the shown
 * texts, and lastRows scrolls a list to its newest rows before reading.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.refinance;

import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.widget.ListView;

import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.application.PASApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The older refinance (转融通) queries and the cash share return (现券还券, "1-21-9-3-3") after the old
 * login with the margin trade type (account 880001), against the trade stand-in's credit account: the
 * special margin securities and funds show its collateral and cash, the convention contracts its
 * (empty) convention book; the share return offers the short debt and refuses shares the account
 * does not hold. The margin holdings ("1-21-9-1-7") list the credit account's shares;
 * the short sell form ("1-21-9-3") opens. The loan entry, its early return and refer, and the
 * convention financing, return, refer and exchange entries have no page id and are started by
 * class: each shows in its queries, and an empty field shows the form's own message.
 */
@RunWith(RobolectricTestRunner.class)
public class OldRefinanceTest {

    /** Old margin login; the tests of this class share one process, so the session stays signed in. */
    public static Host signIn() throws Exception {
        Host host = new Host().launch();
        // Logs in only while no session exists, polling up to 20 x 1 s, and dismisses an alert
        // with a 确定 button when one is left open.
        if (PASApplication.getInstance2().getDataStore().getCurrentSession() == null) {
            host.open("1-21-1");
            host.tap("id/tradetypespinner").tap("融资融券");
            host.type("id/accountedit", "880001").type("id/password", "123456").tap("id/login_btn");
            for (int i = 0; i < 20 && PASApplication.getInstance2().getDataStore().getCurrentSession() == null; i++) {
                host.pass(1000);
            }
            host.pass(1000);
            if (host.find("确定") != null) {
                host.tap("确定");
            }
        }
        return host;
    }

    /**
     * Treats a "/" anywhere in the texts as the sign that the page has filled, trying for up to 20
     * x 300 ms; after that it returns whatever is shown, and callers assert.
     */
    static String shown(Host host, String page) throws Exception {
        host.open(page);
        String texts = "";
        for (int i = 0; i < 20 && !texts.contains("/"); i++) {
            host.pass(300);
            texts = host.texts().toString();
        }
        return host.texts().toString();
    }

    @Test
    public void specialMarginQueriesShowTheCreditAccount() throws Exception {
        Host host = signIn();
        String stocks = shown(host, "1-21-22-3-4");
        // collateral 600036 x 1000 at the last price 35.88
        assertTrue(stocks, stocks.contains("招商银行") && stocks.contains("35880.00"));
        host.back();
        String funds = shown(host, "1-21-22-3-3");
        // finance limit 500000 less the finance debt 20000
        assertTrue(funds, funds.contains("100000.00") && funds.contains("480000.00"));
    }

    @Test
    public void shareReturnOffersTheShortDebtAndRefusesSharesNotHeld() throws Exception {
        Host host = signIn();
        host.open("1-21-9-3-3");
        host.type("id/code_et", "000001");
        String texts = "";
        // The page fills after the code is typed; polls until the repayable row reads 1000.
        for (int i = 0; i < 20 && !texts.contains("可还数量, 1000"); i++) {
            host.pass(300);
            texts = host.texts().toString();
        }
        // the short debt of 000001 is 1000 shares
        assertTrue(texts, texts.contains("可还数量, 1000"));
        // 100 shares are asked for, but the account holds none of 000001, so the return is refused
        // with 可用数量不足.
        host.type("id/amount_et", "100").tap("还券").tap("id/btn_confirm").pass(1500);
        assertTrue(host.texts().toString(), host.texts().toString().contains("可用数量不足"));
    }

    @Test
    public void marginHoldingsListTheCreditAccountsSharesAndTheShortSellFormOpens() throws Exception {
        Host host = signIn();
        String holdings = shown(host, "1-21-9-1-7");
        assertTrue(holdings, holdings.contains("招商银行"));
        host.open("1-21-9-3").pass(1000);
        // The short sell form's title must be among the texts.
        assertTrue(host.texts().toString(), host.texts().contains("融券卖出"));
    }

    @Test
    public void marginHomeShowsTheCreditTotalsAndItsQueryMenuOpensTheFunds() throws Exception {
        Host host = signIn();
        host.open("1-21-9");
        // Requires both totals to be non-zero with two decimals, and captures the total assets.
        Pattern totals = Pattern.compile("总资产, ([1-9][0-9]*\\.[0-9]{2}), 总负债, [1-9][0-9]*\\.[0-9]{2}");
        Matcher m = totals.matcher("");
        for (int i = 0; i < 20 && !m.find(); i++) {
            host.pass(300);
            m = totals.matcher(host.texts().toString());
        }
        // find(0) resets the matcher and searches from the start, so group(1) is set even when the
        // loop ran out of tries.
        assertTrue(host.texts().toString(), m.find(0));
        host.tap("查询").tap("资金查询");
        // The funds page must show the same total assets as the home page.
        String funds = until(host, "总资产：" + m.group(1));
        assertTrue(funds, funds.contains("总资产：" + m.group(1)));
    }

    @Test
    public void financingBuySwitchesToAnotherShareholderAccount() throws Exception {
        Host host = signIn();
        host.open("1-21-9-2-1");
        // After the switch, the chosen account is shown and the first one is no longer shown.
        host.tap("id/switch_stock_account_view").tap("深A-0688000101").pass(500);
        String shown = host.texts().toString();
        assertTrue(shown, shown.contains("0688000101") && !shown.contains("E880001001"));
    }

    /**
     * These pages have no page id, so Host opens them by class name relative to the app package.
     */
    static final String LOAN = ".application.hsactivity.trade.refinance.loan.LoanActivity";
    static final String AHEAD_RETURN = ".application.hsactivity.trade.refinance.loan.LoanAheadReturnActivity";

    /** the shown texts once they contain the text, waited for in real time (at least one step, so that an answer to the last action comes in) */
    public static String until(Host host, String text) {
        String texts = "";
        // Makes at most 30 steps of 300 ms and returns the last texts even when the text never
        // showed, so callers assert.
        for (int i = 0; i < 30 && !texts.contains(text); i++) {
            host.pass(300);
            texts = host.texts().toString();
        }
        return texts;
    }

    /** lends shares of 600036 (35.88) for 3 days at 1.50%; the entrust number, which is the contract's */
    static String lend(Host host, String amount) throws Exception {
        host.open(LOAN);
        host.type("id/trade_code", "600036");
        // The rate 1.50 shows once the code's details have loaded.
        until(host, "1.50");
        return submit(host, amount, "委托编号");
    }

    /** submits the amount on the shown entry page; the number that the success alert gives under the label */
    static String submit(Host host, String amount, String label) {
        host.type("id/trade_amount", amount).tap("确定").tap("OK");
        // Reads the number after the label and a full-width colon from the success alert, so
        // "委托编号：123" gives "123".
        Matcher m = Pattern.compile(label + "：(\\d+)").matcher(until(host, "委托成功"));
        assertTrue(host.texts().toString(), m.find());
        // Closes the success alert so that the next page can be opened.
        host.tap("确定");
        return m.group(1);
    }

    @Test
    public void loanEntryShowsInTheWithdrawList() throws Exception {
        Host host = signIn();
        host.open(LOAN);
        host.type("id/trade_code", "600036");
        until(host, "1.50");
        host.tap("确定");
        // Submitting with no amount shows the form's message and places no entrust.
        assertTrue(host.texts().toString(), host.texts().toString().contains("委托数量不能为空"));
        String no = lend(host, "200");
        // New entrusts are at the end of the list, so the list is scrolled there before the number
        // is searched for.
        String list = lastRows(host, "1-21-22-1-4");
        assertTrue(list, list.contains("出借") && list.contains(no));
    }

    @Test
    public void earlyReturnEndsTheContractAtTheFeeForTheDaysLentWithinItsTerm() throws Exception {
        Host host = signIn();
        String no = lend(host, "100");
        host.open(AHEAD_RETURN);
        host.tap("确定");
        assertTrue(host.texts().toString(), host.texts().toString().contains("合约编号不能为空"));
        // the term is 3 days: a return on its last day or later is refused
        Calendar c = Calendar.getInstance();
        // Today plus 3 is the term's last day, which is refused.
        c.add(Calendar.DATE, 3);
        host.type("id/trade_code", no).type("id/trade_date", new SimpleDateFormat("yyyyMMdd").format(c.getTime()));
        host.tap("确定").tap("OK");
        assertTrue(host.texts().toString(), until(host, "归还日期须在合约期限内").contains("归还日期须在合约期限内"));
        String today = new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime());
        host.type("id/trade_date", today).tap("确定").tap("OK");
        until(host, "委托成功");
        host.tap("确定");
        String list = shown(host, "1-21-22-1-4");
        assertTrue(list, list.contains("提前归还"));
        host.back();
        // Two backs leave the query; the return form is then opened afresh so that it reloads its
        // contracts.
        host.back();
        host.open(AHEAD_RETURN);
        // one day lent of 100 x 35.88 at 1.50% a year of 360 days: 0.15 (the whole term, 0.45)
        String contracts = until(host, "提前归还\n" + today + ", 0.15\n" + no);
        assertTrue(contracts, contracts.contains("提前归还\n" + today + ", 0.15\n" + no));
    }

    @Test
    public void conventionFinancingStartsTheNextDayForTPlusOneAndShowsInItsQueries() throws Exception {
        Host host = signIn();
        host.open(".application.hsactivity.trade.refinance.convention.ConventionRzActivity");
        // The rate 6.50 shows once the financing form has loaded.
        until(host, "6.50");
        host.tap("确定");
        // An empty amount is caught by the form itself.
        assertTrue(host.texts().toString(), host.texts().toString().contains("请输入正确的金额"));
        // more than the finance limit left (480000.00)
        host.type("id/trade_amount", "480001").tap("确定").tap("OK");
        assertTrue(host.texts().toString(), until(host, "可融资金额不足").contains("可融资金额不足"));
        // Switching to T+1 makes the contract start tomorrow and end 3 days after that.
        host.tap("id/trade_type").tap("T+1约定");
        host.type("id/trade_amount", "30000").tap("确定").tap("OK");
        until(host, "委托成功");
        host.tap("确定");
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        String begin = f.format(c.getTime());
        c.add(Calendar.DATE, 3);
        // For example, an entrust placed on day D runs from D + 1 to D + 4; both queries must show
        // that pair of dates.
        String dates = begin + ", " + f.format(c.getTime());
        String entrusts = shown(host, "1-21-22-2-3");
        assertTrue(entrusts, entrusts.contains("30000.00") && entrusts.contains(dates));
        host.back();
        String contracts = shown(host, "1-21-22-2-8");
        assertTrue(contracts, contracts.contains("30000.00") && contracts.contains(dates));
    }

    /** the lendable shares of 600036 the convention securities form shows */
    static long shortable(Host host) throws Exception {
        host.open(".application.hsactivity.trade.refinance.convention.ConventionRqActivity");
        host.type("id/trade_code", "600036");
        // Takes the amount that follows a date starting with 20 and comes before the rate, and
        // parses it as a long.
        Matcher m = Pattern.compile("20\\d{6}, (\\d+), 1.50").matcher(until(host, "1.50"));
        assertTrue(host.texts().toString(), m.find());
        return Long.parseLong(m.group(1));
    }

    @Test
    public void conventionSecuritiesLendRoundLotsWithinTheShortLimitLeft() throws Exception {
        Host host = signIn();
        long before = shortable(host);
        // Earlier tests may have used up part of the limit, so only the shape of the figure is
        // checked: more than the 500 to be lent, in whole hundreds.
        assertTrue(String.valueOf(before), before > 500 && before % 100 == 0);
        host.tap("确定");
        assertTrue(host.texts().toString(), host.texts().toString().contains("请输入正确的数量"));
        // One lot more than the limit left is refused.
        host.type("id/trade_amount", String.valueOf(before + 100)).tap("确定").tap("OK");
        assertTrue(host.texts().toString(), until(host, "可融券数量不足").contains("可融券数量不足"));
        host.type("id/trade_amount", "500").tap("确定").tap("OK");
        until(host, "委托成功");
        host.tap("确定");
        String contracts = shown(host, "1-21-22-2-8");
        assertTrue(contracts, contracts.contains("招商银行, 500, 1.50"));
        host.back();
        host.back();
        // The form reopened afresh must offer exactly 500 fewer than before.
        assertTrue(String.valueOf(before), shortable(host) == before - 500);
    }

    @Test
    public void conventionWithdrawOfTodaysEntriesEndsTheirContractsAndFreesTheLimit() throws Exception {
        Host host = signIn();
        host.open(".application.hsactivity.trade.refinance.convention.ConventionRzActivity");
        until(host, "6.50");
        host.type("id/trade_amount", "20000").tap("确定").tap("OK");
        until(host, "委托成功");
        host.tap("确定");
        host.open("1-21-22-2-4");
        until(host, "20000.00");
        // Cancels up to 10 of today's entrusts, one at a time, while a 撤单 button is still shown.
        for (int i = 0; i < 10 && host.find("撤单") != null; i++) {
            host.tap("撤单").tap("确定").pass(1500);
        }
        assertTrue(host.texts().toString(), host.texts().toString().contains("当前您没有可撤单"));
        host.back();
        String contracts = shown(host, "1-21-22-2-8");
        // Cancelled entrusts no longer leave a contract of 20000.00.
        assertTrue(contracts, !contracts.contains("20000.00"));
        host.back();
        host.back();
        host.open(".application.hsactivity.trade.refinance.convention.ConventionRzActivity");
        // With today's financings cancelled, the limit left is back to 480000.00.
        assertTrue(host.texts().toString(), until(host, "6.50").contains("480000.00"));
    }

    /** a convention financing of the amount for 3 days from today; the serial number, which is the contract's */
    static String finance(Host host, String amount) throws Exception {
        host.open(".application.hsactivity.trade.refinance.convention.ConventionRzActivity");
        until(host, "6.50");
        // The success alert gives the number under 申请编号 rather than 委托编号.
        return submit(host, amount, "申请编号");
    }

    @Test
    public void conventionReturnGivesBackPartOfTheBalanceAndNoMoreThanIt() throws Exception {
        Host host = signIn();
        String no = finance(host, "45000");
        host.open(".application.hsactivity.trade.refinance.convention.ConventionReturnActivity");
        host.tap("确定");
        assertTrue(host.texts().toString(), host.texts().toString().contains("请输入正确的数量"));
        // The number is taken from the new contract; 45001 is one more than its balance.
        host.type("id/trade_code", no).type("id/trade_amount", "45001").tap("确定").tap("OK");
        assertTrue(host.texts().toString(), until(host, "归还数量超过合约余额").contains("归还数量超过合约余额"));
        host.type("id/trade_amount", "12000").tap("确定").tap("OK");
        until(host, "委托成功");
        host.tap("确定");
        String contracts = shown(host, "1-21-22-2-8");
        // 45000 - 12000 = 33000.00 remains, and the old balance is no longer shown.
        assertTrue(contracts, contracts.contains("33000.00") && !contracts.contains("45000.00"));
    }

    /** the page's list scrolled to its last rows (the newest entrusts), as a user scrolls down */
    static String lastRows(Host host, String page) throws Exception {
        shown(host, page);
        ListView list = (ListView) host.top().findViewById(android.R.id.list);
        // setSelection on the last index scrolls the list down; the 300 ms pass lets the rows lay
        // out before they are read.
        list.setSelection(list.getCount() - 1);
        return host.pass(300).texts().toString();
    }

    @Test
    public void loanReferDeclaresOnTheContractUpToItsAmount() throws Exception {
        Host host = signIn();
        String no = lend(host, "100");
        String refer = ".application.hsactivity.trade.refinance.loan.LoanReferActivity";
        host.open(refer);
        host.tap("确定");
        assertTrue(host.texts().toString(), host.texts().toString().contains("合约编号不能为空"));
        // 101 is one share more than the 100 lent, so the declaration is refused.
        host.type("id/trade_code", no).type("id/trade_oppno", "880099").type("id/trade_amount", "101");
        host.tap("确定").tap("OK");
        assertTrue(host.texts().toString(), until(host, "申报数量超过合约数量").contains("申报数量超过合约数量"));
        // Tapping the flag field sets it before the declaration is resent with the full 100.
        host.type("id/trade_amount", "100").tap("id/trade_flag").tap("确定").tap("OK");
        assertTrue(host.texts().toString(), until(host, "委托成功，委托编号：").contains("委托成功，委托编号："));
        host.tap("确定");
        host.open(refer);
        // the contract's row: 100 shares, now declared
        Pattern row = Pattern.compile("100, 申报\n\\d{8}, [\\d.]+\n" + no);
        assertTrue(host.texts().toString(), row.matcher(until(host, "申报")).find());
    }

    @Test
    public void conventionReferIsAnEntrustOfTodayOnTheContract() throws Exception {
        Host host = signIn();
        String no = finance(host, "10000");
        host.open(".application.hsactivity.trade.refinance.convention.ConventionReferActivity");
        host.type("id/trade_code", no).type("id/trade_amount", "4000").tap("确定").tap("OK");
        assertTrue(host.texts().toString(), until(host, "委托成功，申请编号：").contains("委托成功，申请编号："));
        host.tap("确定");
        String entrusts = lastRows(host, "1-21-22-2-3");
        // The refer shows as a 约定融资 entrust of 4000.00 at the rate 6.50.
        assertTrue(entrusts, entrusts.contains("约定融资, 4000.00, 6.50"));
    }

    @Test
    public void conventionExchangeRunsForTheChosenTermFromToday() throws Exception {
        Host host = signIn();
        String no = finance(host, "8000");
        host.open(".application.hsactivity.trade.refinance.convention.ConventionExchangeActivity");
        host.type("id/trade_code", no).type("id/trade_amount", "3000");
        // Chooses the 14-day term from the term field.
        host.tap("id/trade_date").tap("14天");
        host.tap("确定").tap("OK");
        assertTrue(host.texts().toString(), until(host, "委托成功，申请编号：").contains("委托成功，申请编号："));
        host.tap("确定");
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        Calendar c = Calendar.getInstance();
        String today = f.format(c.getTime());
        c.add(Calendar.DATE, 14);
        // The entrust runs from today to today + 14 days, both dates written as yyyyMMdd.
        String row = "3000.00, 6.50, " + today + ", " + f.format(c.getTime());
        String entrusts = lastRows(host, "1-21-22-2-3");
        assertTrue(entrusts, entrusts.contains(row));
    }
}
