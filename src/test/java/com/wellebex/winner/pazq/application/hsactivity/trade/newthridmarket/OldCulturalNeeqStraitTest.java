/*
 * Drives the older share transfer, cultural exchange and strait screens through Host. Each test
 * signs in first with signedIn, then opens a page by id or class, types, taps, and checks the
 * result with assertShown, which polls the shown texts because replies arrive asynchronously.
 * start launches an activity by class with the same "activity_id" extra that the stock tab page
 * passes. lastShown searches the view tree so a test can pick a list row's button when the page
 * title carries the same text. Orders placed in one test stay on the account the later pages show.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.newthridmarket;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.widget.TextView;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.common.packet.biz.trade.strait.StraitBillConfirmPacket;
import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.application.hsactivity.trade.cultural.CulturalBuyActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.cultural.CulturalSellActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.STWithdrawActivityTest;
import com.wellebex.winner.pazq.application.hsactivity.trade.strait.StraitBillActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The older NEEQ share transfer (股转), cultural exchange (文交所) and strait (海峡) screens after the
 * older login, against the trade stand-in (neeq.tsv, cultural.tsv, strait.tsv): 880001 holds 3000
 * 星河科技 (830001) and 50 山水长卷藏品 (610002); members quote 830001 to sell at 3.20 and to buy at 3.10.
 */
@RunWith(RobolectricTestRunner.class)
public class OldCulturalNeeqStraitTest {

    @Test
    public void confirmBuyTakesAMembersQuote() throws Exception {
        Host host = signedIn();
        host.open("1-21-30");
        // The quote tab must list its 定买 entry before that entry can be tapped.
        host.tap("协议行情");
        assertShown(host, "定买");
        host.tap("定买");
        // Waits until the chosen quote's row has loaded before the amount is typed and submitted;
        // the confirm dialog is dismissed with 确定.
        assertShown(host, "100001");
        host.type("id/number_et", "2000").tap("id/submit_button").tap("确定");
        assertShown(host, "委托成功");
        host.tap("确定");
        // The day's orders query then shows the bought order with status 已成, which means it was
        // filled at the member's quote.
        host.open("1-21-8-7");
        assertShown(host, "已成");
    }

    @Test
    public void limitSellStaysOpenUntilCancelled() throws Exception {
        Host host = signedIn();
        host.open("1-21-30-4");
        host.type("id/code_et", "830001").pass(3000);
        // above the best member's buy quote (3.10): no deal
        host.type("id/price_et", "3.25").pass(1500).type("id/amount_et", "1000");
        host.back();
        host.tap("id/trade_ok_btn");
        assertShown(host, "委托已提交");
        host.tap("确定");
        host.open("1-21-8-9");
        // 已报 means the sell is still open, so it can be cancelled.
        assertShown(host, "已报");
        // the row's button (the page title reads the same)
        lastShown(host.root(), "撤单").performClick();
        // Confirms the cancel and gives the reply two seconds before the list is checked again.
        host.tap("确定").pass(2000);
        assertShown(host, "今天没有可以撤单委托");
    }

    @Test
    public void confirmPageAsksForTheCode() throws Exception {
        Host host = signedIn();
        host.open("1-21-30-5");
        // Submitting with no code typed must show the page's own message rather than send an
        // order.
        host.tap("id/submit_button");
        assertShown(host, "请输入证券代码");
    }

    @Test
    public void priceStepsLeaveALoneDecimalPointAsItIs() throws Exception {
        Host host = signedIn();
        host.open("1-21-30-5");
        // Both step buttons are pressed with only "." in the price field.
        host.type("id/price_et", ".").tap("id/price_reduce_bt").tap("id/price_add_bt");
        assertTrue(".".equals(((TextView) host.find("id/price_et")).getText().toString()));
    }

    @Test
    public void straitOrderOpensAPosition() throws Exception {
        Host host = signedIn();
        host.open("1-21-34");
        // The contract list must show the silver contract before the order page is opened.
        assertShown(host, "白银现货合约");
        host.open("1-21-26");
        host.type("id/code_et", "HXAG01").pass(1500);
        host.type("id/price_et", "5.60").pass(1500);
        // the free money covers 100000 / (5.60 x 20% margin) units
        assertShown(host, "89285");
        host.type("id/amount_et", "100").tap("确定").tap("OK");
        assertShown(host, "委托成功");
        // After the order, the position list shows the contract again.
        assertShown(host, "白银现货合约");
    }

    /** The bill confirm's plain success reply (error number 0, no error info) is told as a success. */
    @Test
    public void straitBillConfirmSuccessIsShownAsSuccess() throws Exception {
        Host host = signedIn();
        host.open(".application.hsactivity.trade.strait.StraitBillActivity");
        // networkCallback is private, so it is read by reflection; the reply is handed to its
        // Handler as if the network had delivered it.
        java.lang.reflect.Field callback = StraitBillActivity.class.getDeclaredField("networkCallback");
        callback.setAccessible(true);
        // A freshly built packet carries the plain success reply described in the method's
        // comment.
        byte[] reply = new StraitBillConfirmPacket().toByteArray();
        ((Handler) callback.get(host.top())).obtainMessage(0, NetworkEvent.fromReply(1, reply)).sendToTarget();
        // Host lists a toast among the shown texts with a "toast: " prefix.
        assertShown(host, "toast: 确认成功");
    }

    @Test
    public void culturalBuyShowsInTheSellableUnits() throws Exception {
        Host host = signedIn();
        start(host, CulturalBuyActivity.class, "1-21-4-1");
        host.type("id/code_et", "610001").pass(3000);
        host.type("id/price_et", "121.50").pass(1500).type("id/amount_et", "10");
        host.back();
        // Submits, then confirms the order in the confirm dialog.
        host.tap("id/trade_ok_btn").tap("id/btn_confirm");
        assertShown(host, "委托提交成功");
        host.tap("确定");
        start(host, CulturalSellActivity.class, "1-21-4-2");
        host.type("id/code_et", "610001").pass(3000);
        String sellable = "";
        // Polls up to 10 x 500 ms until the sell page's sellable field reads exactly 10, the units
        // just bought.
        for (int i = 0; i < 10 && !"10".equals(sellable); i++) {
            host.pass(500);
            sellable = ((TextView) host.find("id/enableamouunt_tv")).getText().toString();
        }
        assertTrue(sellable, "10".equals(sellable));
    }

    @Test
    public void culturalHoldingShowsItsProfit() throws Exception {
        Host host = signedIn();
        start(host, CulturalSellActivity.class, "1-21-4-2");
        // 50 山水长卷藏品 bought at 95.00, now at 96.80
        assertShown(host, "90.00");
        // 1.80 / 95.00 = 1.8947%, which is shown as 1.89%.
        assertShown(host, "1.89%");
    }

    private static Host signedIn() throws Exception {
        Host host = new Host().launch();
        STWithdrawActivityTest.signIn(host);
        host.pass(3000);
        // Login can leave an alert open; it is dismissed only when a 确定 button is present.
        if (host.find("确定") != null) {
            host.tap("确定");
        }
        return host;
    }

    /** Starts a page as the stock tab page starts its tabs: by class, with its activity id. */
    private static void start(Host host, Class<?> page, String activityId) {
        Intent intent = new Intent(host.top(), page);
        intent.putExtra("activity_id", activityId);
        host.top().startActivity(intent);
        host.pass(3000);
    }

    /** The last shown view with this text (in drawing order). */
    private static android.view.View lastShown(android.view.View v, String text) {
        // The view itself counts as a match when it is a TextView whose text equals the given
        // text.
        android.view.View found = v instanceof TextView && text.equals(((TextView) v).getText().toString()) ? v : null;
        // Only groups that are shown are searched, so views of hidden pages cannot match.
        if (v instanceof android.view.ViewGroup && v.isShown()) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View f = lastShown(((android.view.ViewGroup) v).getChildAt(i), text);
                // A later match in child order replaces an earlier one, so the last view drawn
                // wins.
                found = f != null ? f : found;
            }
        }
        return found;
    }

    private static void assertShown(Host host, String text) {
        String shown = "";
        // Passes 500 ms before every read, up to 10 times, so a reply to the action just taken has
        // time to arrive.
        for (int i = 0; i < 10 && !shown.contains(text); i++) {
            host.pass(500);
            shown = host.texts().toString();
        }
        // On failure, the whole shown text becomes the assertion message.
        assertTrue(shown, shown.contains(text));
    }
}
