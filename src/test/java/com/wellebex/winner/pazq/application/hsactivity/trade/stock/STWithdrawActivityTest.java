package com.wellebex.winner.pazq.application.hsactivity.trade.stock;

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

    /** Signs in with the stand-in's account 880001 on the old login page ("1-21-1"). */
    public static void signIn(Host host) throws Exception {
        host.open("1-21-1");
        String captcha = ((ImageAffix) host.find("id/captcha_view")).getCode();
        host.type("id/accountedit", "880001").type("id/password", "123456").type("id/verify_code", captcha)
                .tap("id/login_btn");
        // the reply comes from the stand-in over the network
        for (int i = 0; i < 20 && PASApplication.getInstance2().getDataStore().getCurrentSession() == null; i++) {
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
