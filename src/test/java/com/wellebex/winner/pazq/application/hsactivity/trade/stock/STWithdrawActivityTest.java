package com.wellebex.winner.pazq.application.hsactivity.trade.stock;

import static com.wellebex.winner.pazq.application.hsactivity.trade.OldTrade.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.ImageAffix;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The older cancel screen ("1-21-4-5") lists the signed-in account's cancelable orders from the trade stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class STWithdrawActivityTest {

    @Test
    public void showsNoCancelableOrdersForFreshAccount() throws Exception {
        Host host = new Host().launch();
        signIn(host);
        host.open("1-21-4-5").pass(4000);
        assertEquals(STWithdrawActivity.class, host.top().getClass());
        assertTrue(screenTexts(host.top()).toString(), screenTexts(host.top()).contains("没有可撤的委托"));
    }

    /**
     * A buy below the last price stays open: it is cancelled from its row on today's orders ("1-21-4-9"); a
     * second one is listed on the cancel screen with its fields named and cancelled there; the money they froze
     * is free again.
     */
    @Test
    public void openOrdersAreCancelledFromBothScreens() throws Exception {
        Host host = new Host().launch();
        signIn(host);
        host.pass(3000);
        if (host.find("确定") != null) {
            host.tap("确定");
        }
        // the stand-in's 600000 is last at 10.30
        buy(host, "600000", "10.00", "100");
        host.open("1-21-4-9");
        waitFor(host, "撤单");
        host.tap("撤单").tap("确定");
        String shown = waitFor(host, "撤单委托提交成功");
        assertTrue(shown, shown.contains("撤单委托提交成功"));
        buy(host, "600000", "10.00", "200");
        host.open("1-21-4-5");
        shown = waitFor(host, "状态：未成交");
        assertTrue(shown, shown.contains("证券名称：浦发银行") && shown.contains("委托数量：200"));
        // the row's button (the page title reads the same)
        lastShown(host.root(), "撤单").performClick();
        host.tap("确定");
        shown = waitFor(host, "没有可撤的委托");
        assertTrue(shown, shown.contains("没有可撤的委托"));
        host.open("1-21-4-7");
        shown = waitFor(host, "可用资金：200000.00");
        assertTrue(shown, shown.contains("可用资金：200000.00"));
    }

    /** A limit buy on the older buy screen ("1-21-4-1"), confirmed; the answer's notice is closed. */
    private static void buy(Host host, String code, String price, String amount) throws Exception {
        host.open("1-21-4-1");
        host.type("id/code_et", code);
        // the quote's answer puts the last price in the price field
        for (int i = 0; i < 20 && ((TextView) host.find("id/price_et")).getText().length() == 0; i++) {
            host.pass(500);
        }
        host.type("id/price_et", price).type("id/amount_et", amount);
        // the need-money tip floats over the form: close it as a touch outside does
        host.back();
        host.tap("id/trade_ok_btn").tap("id/btn_confirm");
        assertTrue(waitFor(host, "委托已提交"), host.texts().toString().contains("委托已提交"));
        host.tap("确定");
    }

    private static View lastShown(View v, String text) {
        View found = v instanceof TextView && text.equals(((TextView) v).getText().toString()) ? v : null;
        if (v instanceof ViewGroup && v.isShown()) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = lastShown(((ViewGroup) v).getChildAt(i), text);
                found = f != null ? f : found;
            }
        }
        return found;
    }

    /** Signs in with the stand-in's account 880001 on the old login page ("1-21-1"). */
    public static void signIn(Host host) throws Exception {
        host.open("1-21-1");
        String captcha = ((ImageAffix) host.find("id/captcha_view")).getCode();
        Object before = PASApplication.getInstance2().getDataStore().getCurrentSession();
        host.type("id/accountedit", "880001").type("id/password", "123456").type("id/verify_code", captcha)
                .tap("id/login_btn");
        // the reply comes from the stand-in over the network and makes a new current session (a newer
        // login's session may be there already); its notice dialog shows with it
        for (int i = 0; i < 20 && PASApplication.getInstance2().getDataStore().getCurrentSession() == before; i++) {
            host.pass(1000);
        }
    }

    /** The shown texts of an activity's own window (the login page's notice dialog stays behind it). */
    public static List<String> screenTexts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
