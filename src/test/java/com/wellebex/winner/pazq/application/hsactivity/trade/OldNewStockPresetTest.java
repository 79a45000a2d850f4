/*
 * Robolectric tests that drive the app the way a user would: each test signs in through
 * OldTrade.signedIn, opens screens by page id, types into fields by view id and taps by shown
 * text. Replies arrive asynchronously, so each check first polls with OldTrade.waitFor. That call
 * returns the joined shown texts once they contain the wanted text, or after its timeout. Each
 * assertion passes that text as its message, so a failure prints what the screen actually showed.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.pingan.activity.trade.newStock.NewStockMainActivity;
import com.wellebex.winner.pazq.pingan.activity.trade.newStock.OneKeyApplyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The older new-stock one-key apply, preset entrusts, risk questionnaire, dynamic-password sync and
 * multi-bank transfer after the older login, each against the trade stand-in's state; an empty field
 * shows the screen's own message; the new-stock centre ("2-10-1") shows the apply quotas.
 */
@RunWith(RobolectricTestRunner.class)
public class OldNewStockPresetTest {

    @Test
    public void oneKeyApplyShowsInTodaysOrders() throws Exception {
        Host host = OldTrade.signedIn();
        host.open("2-10-1-1");
        assertEquals(OneKeyApplyActivity.class, host.top().getClass());
        // The issue list comes over the network, so the apply button is tapped only after the
        // issue is listed.
        OldTrade.waitFor(host, "华海新材");
        host.tap("申购");
        String shown = OldTrade.waitFor(host, "委托提交成功");
        assertTrue(shown, shown.contains("委托提交成功"));
        // Closing the success dialog lets the second 申购 tap reach the page again.
        host.tap("确定");
        // one apply per issue and day
        host.tap("申购");
        shown = OldTrade.waitFor(host, "今日已申购");
        assertTrue(shown, shown.contains("华海新材今日已申购"));
        host.open("1-21-4-9");
        shown = OldTrade.waitFor(host, "华海新材");
        // Today's orders list the apply under its code 732168, so the apply was stored as an
        // order.
        assertTrue(shown, shown.contains("732168"));
        // the apply's allotment numbers, from the first number of the issue
        host.open("1-21-4-13");
        shown = OldTrade.waitFor(host, "华海新材");
        assertTrue(shown, shown.contains("10000001"));
    }

    @Test
    public void lotteryResultsOfADateRange() throws Exception {
        Host host = OldTrade.signedIn();
        host.open("1-21-4-14");
        host.type("id/startdateET", "20240301").type("id/enddateET", "20240430").tap("id/search_btn");
        String shown = OldTrade.waitFor(host, "申购新股A");
        assertTrue(shown, shown.contains("732001") && shown.contains("500"));
    }

    @Test
    public void presetAddListAndWithdraw() throws Exception {
        Host host = OldTrade.signedIn();
        host.open("1-21-4-0");
        host.tap("预设委托");
        host.tap("预设买入");
        // The empty-code message is checked without waiting, because the screen shows it before
        // any request.
        assertTrue(host.texts().toString(), host.texts().contains("请输入正确的证券代码"));
        host.tap("确定");
        host.type("id/preset_code", "600000");
        // Waiting for the stock name makes sure the code lookup has answered before the price and
        // amount are typed.
        OldTrade.waitFor(host, "浦发银行");
        host.type("id/preset_price", "10.10").type("id/preset_amount", "100").tap("预设买入");
        String shown = OldTrade.waitFor(host, "预设委托已提交");
        assertTrue(shown, shown.contains("预设委托已提交"));
        host.tap("确定");
        host.tap("委托记录");
        shown = OldTrade.waitFor(host, "浦发银行 600000");
        // The price typed as 10.10 is listed as 10.1, so the expected text uses the shorter form.
        assertTrue(shown, shown.contains("预设价 10.1  数量 100"));
        host.tap("撤销");
        OldTrade.waitFor(host, "预设委托已撤销");
        host.tap("确定");
        shown = OldTrade.waitFor(host, "暂无预设委托");
        assertTrue(shown, shown.contains("暂无预设委托"));
    }

    @Test
    public void riskQuestionnaireScores() throws Exception {
        Host host = OldTrade.signedIn();
        host.open("1-21-4-27-1");
        OldTrade.waitFor(host, "您的年龄是？");
        host.tap("确定");
        // Host lists a toast among the texts with the prefix "toast: ".
        assertTrue(host.texts().toString(), host.texts().contains("toast: 第1题没有选择"));
        host.tap("30岁以下").tap("没有经验").tap("不能亏损").tap("确定");
        // 3 + 1 + 1 of at most 9 points
        String shown = OldTrade.waitFor(host, "风险测评结果");
        assertTrue(shown, shown.contains("您的得分为5分") && shown.contains("积极型"));
    }

    @Test
    public void dynamicPasswordSync() throws Exception {
        Host host = OldTrade.signedIn();
        host.open("1-21-20-3");
        host.tap("同步");
        // An empty token serial number is refused on the screen, so this is also checked at once.
        assertTrue(host.texts().toString(), host.texts().contains("令牌序列号不能为空."));
        host.tap("确定");
        host.type("id/lingpai_et", "12345678").type("id/dyn_pwd_1_et", "123456").type("id/dyn_pwd_2_et", "654321").tap("同步");
        String shown = OldTrade.waitFor(host, "同步成功");
        assertTrue(shown, shown.contains("同步成功!"));
    }

    @Test
    public void multiBankTransferMovesMoney() throws Exception {
        Host host = OldTrade.signedIn();
        host.open("1-21-7");
        host.tap("多银行账户");
        String shown = OldTrade.waitFor(host, "农业银行");
        // The multi-bank list shows account 880001-1 with 200000.00 before the transfer.
        assertTrue(shown, shown.contains("880001-1") && shown.contains("200000.00"));
        // Going back returns to the transfer menu, so 银行转证券 can be tapped next.
        host.back();
        host.tap("银行转证券");
        OldTrade.waitFor(host, "工商银行");
        host.type("id/bankpwd", "111111").type("id/balance", "1000").tap("确定");
        shown = OldTrade.waitFor(host, "转账委托成功");
        assertTrue(shown, shown.contains("转账委托成功"));
        host.tap("关闭");
        host.open("1-21-7-1");
        // 201000.00 is 200000.00 plus the 1000 just transferred.
        shown = OldTrade.waitFor(host, "201000.00");
        assertTrue(shown, shown.contains("201000.00"));
        // the day's money movements list the transfer
        host.open("1-21-7-6");
        shown = OldTrade.waitFor(host, "1000.00");
        assertTrue(shown, shown.contains("1000.00"));
    }

    @Test
    public void newStockCentreOpensWithTheApplyQuotas() throws Exception {
        Host host = OldTrade.signedIn();
        host.open("2-10-1");
        assertEquals(NewStockMainActivity.class, host.top().getClass());
        String shown = OldTrade.waitFor(host, "7000");
        assertTrue(shown, shown.contains("7000"));
        // The one-second pass lets the one-key apply screen start before its class is checked.
        host.tap("一键申购").pass(1000);
        assertEquals("OneKeyApplyActivity", host.top().getClass().getSimpleName());
    }

    /** The quotes home's (1-4) new-stock entry opens the centre for the signed-in account and keeps it signed in. */
    @Test
    public void quotesHomeEntryKeepsTheSignIn() throws Exception {
        Host host = OldTrade.signedIn();
        host.open("1-4");
        host.tap("新股申购");
        assertEquals(NewStockMainActivity.class, host.top().getClass());
        // The account's funds appear with thousands separators as 200,000.00.
        String shown = OldTrade.waitFor(host, "200,000.00");
        assertTrue(shown, shown.contains("200,000.00"));
        assertNotNull(PASApplication.getInstance2().getDataStore().getCurrentSession());
    }
}
