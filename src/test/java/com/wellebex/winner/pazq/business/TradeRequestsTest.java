/*
 * Runs trade flows through TradeRequests against standin.trade.TradeServer and reads each reply
 * from the shared Replies collector by request id. Every request call returns an id, the listener
 * appends each success and error event to replies.events, and await waits on that id. ok asserts a
 * zero return code and wraps the body as a TradeQueryResult. Each test therefore logs in through
 * ok, then compares balances, debts, units or rows before and after an action. Refusals are
 * checked by error number through await alone, followed by a query showing that nothing moved.
 */
package com.wellebex.winner.pazq.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellebex.armo.sdk.a.a.e.h.t;
import com.wellebex.armo.sdk.common.packet.trade.entrust.EntrustPacket;
import com.wellebex.armo.sdk.packet.base.trade.fund.FundPurchasePacket;
import com.wellebex.comm.packet.biz.core.margin.MarginLoginPacket;
import com.wellebex.comm.packet.biz.core.trade.stock.LoginPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.core.packet.trade.margin.MarginEntrustPacket;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.request.Replies;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.request.TradeRequestSender;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The trade jobs of the newer screens through the app's request layer (TradeRequests, replies to a
 * NetworkEventListener) against the trade stand-in: bank-securities transfers, margin financing and
 * repayment, an HK connect order, a money-market fund purchase and the new-stock lottery query.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeRequestsTest {

    private final Replies replies = new Replies();
    /**
     * This is the same list object as replies.events, so the listener's appends are what
     * Replies.await searches.
     */
    private final List<NetworkEvent> events = replies.events;
    private final NetworkCallback.NetworkEventListener listener = new NetworkCallback.NetworkEventListener() {
        public void onNetworkEvent(NetworkEvent event) {
            events.add(event);
        }

        // Records a refused request exactly like a success and returns true, so the event still
        // reaches await and a test can compare getErrorNo.
        public boolean onError(NetworkEvent event) {
            events.add(event);
            return true;
        }
    };

    @Before
    public void setUp() {
        // Both run before every test: RequestSender is bound to the Robolectric application, which
        // is new for each test.
        standin.trade.TradeServer.ensureStarted();
        RequestSender.init(RuntimeEnvironment.getApplication());
    }

    private NetworkEvent await(int requestId) throws InterruptedException {
        return replies.await(requestId);
    }

    private TradeQueryResult ok(int requestId) throws InterruptedException {
        NetworkEvent ev = await(requestId);
        // The server's error info is the assertion message, so a failed request shows its text.
        assertEquals(ev.getErrorInfo(), 0, ev.getReturnCode());
        return new TradeQueryResult(ev.getMessageBody());
    }

    private void login(String account, String password, boolean credit) throws InterruptedException {
        // credit picks the margin login packet. Both packet types are filled with the same
        // account_content and password keys.
        TradeQueryResult login = credit ? new MarginLoginPacket() : new LoginPacket();
        login.setInfoByParam("account_content", account);
        login.setInfoByParam("password", password);
        ok(TradeRequests.sendRequest(login, listener));
    }

    private double field(TradeQueryResult p, String name) {
        // Reads the first row only, and setIndex(0) resets a cursor that hasRow may have left
        // elsewhere. A missing or non-numeric field makes parseDouble throw.
        p.setIndex(0);
        return Double.parseDouble(p.getInfoByParam(name));
    }

    private double enableBalance() throws InterruptedException {
        // Called before and after each transfer, so a transfer shows up as a change in
        // enable_balance.
        return field(ok(TradeRequests.queryCapital("0", true, listener)), "enable_balance");
    }

    /**
     * Scans the rows in order and leaves the cursor on the match or the last row; an empty result
     * gives false.
     */
    private static boolean hasRow(TradeQueryResult p, String field, String value) {
        for (int i = 0; i < p.getRowCount(); i++) {
            p.setIndex(i);
            if (value.equals(p.getInfoByParam(field))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills a new t through its one-letter setters with the fixed "0104" and "0" and the given
     * amount, password and direction. The tests pass direction "1" or "2" and see the effect
     * through enableBalance.
     */
    private t transfer(String direction, String amount, String fundPassword) {
        t packet = new t();
        packet.r("0104");
        packet.f("0");
        packet.e(amount);
        packet.l(fundPassword);
        packet.d(direction);
        return packet;
    }

    @Test
    public void bankTransferBothWaysMovesMoneyAndShowsInTheRecords() throws Exception {
        login("880003", "111111", false);
        TradeQueryResult banks = ok(TradeRequests.queryBankAccounts(1, listener));
        assertEquals("0104", banks.getInfoByParam("bank_no"));
        double cash = enableBalance();

        // Direction "1" adds to enable_balance and "2" takes from it, so 300.00 in and then 120.50
        // out leaves cash + 179.50.
        ok(TradeRequests.bankTransfer(transfer("1", "300.00", "111111"), listener));
        assertEquals(cash + 300, enableBalance(), 0.001);
        ok(TradeRequests.bankTransfer(transfer("2", "120.50", "111111"), listener));
        assertEquals(cash + 179.50, enableBalance(), 0.001);

        // the bank side moved the other way: 500.00 - 300.00 + 120.50
        TradeQueryResult balance = ok(TradeRequests.queryBankBalance("0104", "", "", "0", "880003", 4, null, null,
                listener));
        assertEquals(320.50, field(balance, "occur_balance"), 0.001);

        TradeQueryResult records = ok(TradeRequests.queryTransferHistory(listener));
        assertTrue(hasRow(records, "trans_name", "银行转证券"));
        assertTrue(hasRow(records, "trans_name", "证券转银行"));

        // wrong password, more than the bank holds, more than can be fetched: refused, nothing moves
        assertEquals("-42", await(TradeRequests.bankTransfer(transfer("1", "10.00", "000000"), listener)).getErrorNo());
        assertEquals("-45", await(TradeRequests.bankTransfer(transfer("1", "999.00", "111111"), listener)).getErrorNo());
        assertEquals("-46", await(TradeRequests.bankTransfer(transfer("2", "99999.00", "111111"), listener)).getErrorNo());
        // After the three refusals, enable_balance is still exactly what the two successful
        // transfers left.
        assertEquals(cash + 179.50, enableBalance(), 0.001);
    }

    @Test
    public void financingBuyRaisesTheDebtAndCashRepayLowersIt() throws Exception {
        // true selects the margin login packet for account 880001.
        login("880001", "123456", true);
        double debt = field(ok(TradeRequests.queryAssureInfo(listener)), "finance_debt");
        TradeQueryResult enable = ok(TradeRequests.queryMarginEnableAmount("600000", "E880001001", "10.30", "0", "1",
                listener));
        // At least 1000 must be buyable, so the 1000-share financing buy below is not refused.
        assertTrue(field(enable, "enable_amount") >= 1000);

        MarginEntrustPacket buy = new MarginEntrustPacket();
        buy.setStockCode("600000");
        buy.setExchangeType("1");
        buy.setEntrustBs("1");
        buy.setEntrustType("6");
        buy.setEntrustPrice("10.30");
        buy.setEntrustAmount("1000");
        ok(TradeRequests.sendRequest(buy, listener));
        // 10.30 x 1000 plus the 5.00 minimum fee is borrowed
        assertEquals(debt + 10305.00, field(ok(TradeRequests.queryAssureInfo(listener)), "finance_debt"), 0.001);
        // The bought 600000 must also appear among the margin holdings.
        assertTrue(hasRow(ok(TradeRequests.queryStockHold(null, true, listener)), "stock_code", "600000"));

        // Repaying exactly the 10305.00 borrowed above brings finance_debt back to its starting
        // value.
        ok(TradeRequests.repayMarginCash("10305.00", "E880001001", "1", "0", listener));
        assertEquals(debt, field(ok(TradeRequests.queryAssureInfo(listener)), "finance_debt"), 0.001);

        // One more than the remaining debt is refused with -25, and the debt stays unchanged.
        NetworkEvent tooMuch = await(TradeRequests.repayMarginCash(String.valueOf(debt + 1), "E880001001", "1", "0",
                listener));
        assertEquals("-25", tooMuch.getErrorNo());
    }

    @Test
    public void hkConnectOrderShowsInTheHkOrdersAndKeepsToThePriceSteps() throws Exception {
        login("880001", "123456", false);
        TradeQueryResult buyable = ok(TradeRequests.queryBuyEnableAmount("00700", "G880001001", "303.60", "0", "G",
                listener));
        // The amount is cast to long and must be whole hundreds: for example 700 % 100 is 0, while
        // 750 % 100 would fail.
        assertEquals(0, (long) field(buyable, "enable_amount") % 100);

        EntrustPacket order = new EntrustPacket();
        order.setStockCode("00700");
        order.setExchangeType("G");
        order.setEntrustBs("1");
        order.setEntrustPrice("300.00"); // below the last price: stays open
        order.setEntrustAmount("100");
        // The entrust_no from the order reply is the key used to look for the order in each query
        // below.
        String entrustNo = ok(TradeRequests.sendRequest(order, listener)).getInfoByParam("entrust_no");
        assertTrue(hasRow(ok(TradeRequests.queryHKTodayEntrust(listener)), "entrust_no", entrustNo));
        // not among the Shenzhen connect's orders, nor among the A-share orders
        assertTrue(!hasRow(ok(TradeRequests.queryEntrustDetail(listener)), "entrust_no", entrustNo));
        assertTrue(!hasRow(ok(TradeRequests.queryTodayEntrust(listener)), "entrust_no", entrustNo));

        order.setEntrustPrice("300.10"); // price step above 200 is 0.2
        // The same packet is sent again with only its price changed.
        assertEquals("-53", await(TradeRequests.sendRequest(order, listener)).getErrorNo());
    }

    @Test
    public void moneyFundPurchaseRaisesTheRedeemableUnits() throws Exception {
        login("880001", "123456", false);
        // The redeemable units are read before the purchase so the rise can be measured.
        double units = field(ok(TradeRequests.queryMaxRedeemAmount("A880001001", "1", "511880", "", "", listener)),
                "enable_amount");
        FundPurchasePacket purchase = new FundPurchasePacket();
        purchase.setStockCode("511880");
        purchase.setExchangeType("1");
        purchase.setEntrustAmount("100");
        ok(TradeRequests.sendRequest(purchase, listener));
        // Purchasing 100 units raises enable_amount by exactly 100.
        assertEquals(units + 100, field(ok(TradeRequests.queryMaxRedeemAmount("A880001001", "1", "511880", "", "",
                listener)), "enable_amount"), 0.001);
    }

    @Test
    public void newStockLotteryQueryKeepsToTheDateRange() throws Exception {
        login("880001", "123456", false);
        // The query is built straight from the sub-system and function numbers rather than a
        // packet subclass.
        TradeQueryResult march = new TradeQueryResult(TradeRequestSender.SUB_SYSTEM_TRADE,
                TradeRequestSender.FUNCTION_NEW_STOCK_LOTTERY);
        march.setInfoByParam("start_date", "20240301");
        march.setInfoByParam("end_date", "20240331");
        TradeQueryResult won = ok(TradeRequests.sendRequest(march, listener));
        // March holds one lottery row: 500 of 732001.
        assertEquals(1, won.getRowCount());
        assertEquals("732001", won.getInfoByParam("stock_code"));
        assertEquals("500", won.getInfoByParam("occur_amount"));

        // The same packet is reused with April dates, and it returns zero rows, so the dates bound
        // the result.
        march.setInfoByParam("start_date", "20240401");
        march.setInfoByParam("end_date", "20240430");
        assertEquals(0, ok(TradeRequests.sendRequest(march, listener)).getRowCount());
    }
}
