/*
 * These tests log in, place orders and cancel them through TradeRequestSender, against the trade
 * server started in setUp. Each call returns a request id, and the Replies handler's await takes
 * the reply event for that id. Capital and order queries run after a successful login in the same
 * test, because they use that login's session. The helpers stack up: login builds a LoginPacket,
 * enableBalance reads the available funds, todayEntrusts fetches the day's orders, and statusOf
 * finds one order's status by its entrust number. Balances are compared before and after each
 * order or cancel to see funds frozen and freed.
 */
package com.wellebex.winner.pazq.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;

import com.wellebex.sdk.comm.data.packet.trade.stock.EntrustConfirmPacket;
import com.wellebex.armo.sdk.data.packet.trade.stock.CancelEntrustPacket;
import com.wellebex.comm.packet.biz.core.trade.stock.LoginPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.business.packet.trade.capital.BankCapitalQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Login, order and cancel through the app's request layer against the trade stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeRequestSenderTest {

    private final Replies replies = new Replies();
    private final Handler handler = replies.handler;

    @Before
    public void setUp() {
        standin.trade.TradeServer.ensureStarted();
        RequestSender.init(RuntimeEnvironment.getApplication());
    }

    private NetworkEvent await(int requestId) throws InterruptedException {
        return replies.await(requestId);
    }

    /**
     * Sends a login with the given account and password and returns its reply event, whether the
     * login succeeds or fails.
     */
    private NetworkEvent login(String account, String password) throws InterruptedException {
        LoginPacket login = new LoginPacket();
        login.setAccountContent(account);
        login.setPassword(password);
        return await(TradeRequestSender.sendLogin(login, handler));
    }

    /**
     * Queries capital and returns the available funds as the reply's string, for example
     * "50000.00".
     */
    private String enableBalance() throws InterruptedException {
        NetworkEvent ev = await(TradeRequestSender.queryCapital("0", handler));
        return new BankCapitalQuery(ev.getMessageBody()).getAvailableFunds();
    }

    private TradeQueryResult todayEntrusts() throws InterruptedException {
        NetworkEvent ev = await(TradeRequestSender.queryTodayEntrust(handler));
        // Fails the test at once if the order query itself is refused.
        assertEquals(0, ev.getReturnCode());
        return new TradeQueryResult(ev.getMessageBody());
    }

    /**
     * Moves the result's row cursor with setIndex and reads fields from the current row. It
     * returns the entrust_status of the row whose entrust_no matches, or null when there is no
     * such row.
     */
    private String statusOf(TradeQueryResult orders, String entrustNo) {
        for (int i = 0; i < orders.getRowCount(); i++) {
            orders.setIndex(i);
            if (entrustNo.equals(orders.getInfoByParam("entrust_no"))) {
                return orders.getInfoByParam("entrust_status");
            }
        }
        return null;
    }

    @Test
    public void loginOkGivesTheAccountAndASession() throws Exception {
        NetworkEvent ev = login("880002", "654321");

        assertEquals(0, ev.getReturnCode());
        // The reply's function id is TradeRequestSender.FUNCTION_LOGIN.
        assertEquals(TradeRequestSender.FUNCTION_LOGIN, ev.getFunctionId());
        LoginPacket reply = new LoginPacket(ev.getMessageBody());
        assertEquals("880002", reply.getFundAccount());
        assertEquals("李四", reply.getClientName());
        assertNotNull(reply.getSessionNo());
        // the session now lets a query through
        assertEquals("50000.00", enableBalance());
    }

    @Test
    public void loginRefused() throws Exception {
        NetworkEvent bad = login("880002", "000000");
        assertNotEquals(0, bad.getReturnCode());
        // A wrong password gives error "-50003" with this text, while the unknown account "123"
        // gives a different error number.
        assertEquals("-50003", bad.getErrorNo());
        assertEquals("资金账号或密码错误", bad.getErrorInfo());

        NetworkEvent unknown = login("123", "654321");
        assertEquals("-50005", unknown.getErrorNo());
    }

    @Test
    public void buyOrderShowsInOrderQueryAndMovesFunds() throws Exception {
        assertEquals(0, login("880001", "123456").getReturnCode());
        // The balance is read before the order so the change can be measured.
        double before = Double.parseDouble(enableBalance());

        EntrustConfirmPacket buy = new EntrustConfirmPacket();
        buy.setStockCode("600000");
        buy.setExchangeType("1");
        buy.setStockAccount("A880001001");
        buy.setEntrustBs("1");
        buy.setEntrustPrice("10.30");
        buy.setEntrustAmount("1000");
        NetworkEvent ev = await(TradeRequestSender.sendEntrust(buy, handler));
        assertEquals(0, ev.getReturnCode());
        // The entrust number from the order reply is what the status lookup and a cancel use.
        String entrustNo = new EntrustConfirmPacket(ev.getMessageBody()).getEntrustNo();

        // This order's status reads "8", while the open order in the cancel test reads "2".
        assertEquals("8", statusOf(todayEntrusts(), entrustNo));
        // 10.30 x 1000 plus the 5.00 minimum fee
        assertEquals(before - 10305.00, Double.parseDouble(enableBalance()), 0.001);
    }

    @Test
    public void cancelChangesTheOrderStateAndFreesTheFunds() throws Exception {
        assertEquals(0, login("880001", "123456").getReturnCode());
        double before = Double.parseDouble(enableBalance());

        EntrustConfirmPacket buy = new EntrustConfirmPacket();
        buy.setStockCode("000001");
        buy.setExchangeType("2");
        buy.setEntrustBs("1");
        buy.setEntrustPrice("11.00"); // below the last price: stays open
        buy.setEntrustAmount("200");
        // The entrust number from the reply identifies the order in the query and the cancel.
        String entrustNo = new EntrustConfirmPacket(await(TradeRequestSender.sendEntrust(buy, handler)).getMessageBody())
                .getEntrustNo();
        assertEquals("2", statusOf(todayEntrusts(), entrustNo));
        // The open order already holds part of the funds.
        assertTrue(Double.parseDouble(enableBalance()) < before);

        CancelEntrustPacket cancel = new CancelEntrustPacket();
        cancel.setEntrustNo(entrustNo);
        cancel.setExchangeType("2");
        assertEquals(0, await(TradeRequestSender.sendWithdraw(cancel, handler)).getReturnCode());
        // After the cancel the status reads "6" and the whole balance is back.
        assertEquals("6", statusOf(todayEntrusts(), entrustNo));
        assertEquals(before, Double.parseDouble(enableBalance()), 0.001);

        // a second cancel of the same order is refused
        NetworkEvent again = await(TradeRequestSender.sendWithdraw(cancel, handler));
        assertNotEquals(0, again.getReturnCode());
    }

    @Test
    public void orderForUnknownCodeIsRefused() throws Exception {
        // 880003 is used, and no exchange type is set on this order.
        assertEquals(0, login("880003", "111111").getReturnCode());
        EntrustConfirmPacket buy = new EntrustConfirmPacket();
        buy.setStockCode("999999");
        buy.setEntrustBs("1");
        buy.setEntrustPrice("1.00");
        buy.setEntrustAmount("100");
        NetworkEvent ev = await(TradeRequestSender.sendEntrust(buy, handler));
        // The unknown code is refused with error number "-2".
        assertEquals("-2", ev.getErrorNo());
    }
}
