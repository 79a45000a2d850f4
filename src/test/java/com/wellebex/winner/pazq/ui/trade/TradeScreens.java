package com.wellebex.winner.pazq.ui.trade;

import android.view.View;

import com.wellebex.winner.pazq.Host;

import java.util.List;

/**
 * Shared steps of the trade screen tests: the trade login through the login screen (against the
 * trade stand-in), and waiting for replies that come from the stand-in's thread.
 */
public final class TradeScreens {

    private TradeScreens() {
    }

    /** Launches the app and logs in with a stand-in account through "3-10" and the login screen. */
    public static Host loginAs(String account, String password) throws Exception {
        Host host = new Host().launch();
        host.open("3-10");
        waitFor(host, () -> host.find("id/trade_login_btn") != null);
        host.tap("id/trade_login_btn");
        host.type("id/login_account", account);
        host.type("id/login_password", password);
        host.tap("id/login_submit");
        waitFor(host, () -> !"LoginActivity".equals(host.top().getClass().getSimpleName()));
        return host;
    }

    /** Runs the looper (and real time, for the stand-in's replies) until the condition holds. */
    public static void waitFor(Host host, Check check) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            host.idle(100);
            if (check.ok()) {
                return;
            }
            Thread.sleep(30);
        }
        throw new AssertionError("timed out on " + host.top().getClass().getSimpleName() + ": " + host.texts());
    }

    /** Waits until some shown text contains the given part. */
    public static String waitForText(Host host, String part) throws Exception {
        final String[] found = new String[1];
        waitFor(host, () -> {
            for (String t : host.texts()) {
                if (t.contains(part)) {
                    found[0] = t;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    public static boolean shows(Host host, String part) {
        List<String> texts = host.texts();
        for (String t : texts) {
            if (t.contains(part)) {
                return true;
            }
        }
        return false;
    }

    public static String text(Host host, String id) {
        View v = host.find(id);
        return v instanceof android.widget.TextView ? String.valueOf(((android.widget.TextView) v).getText()) : null;
    }

    /**
     * The texts of every row of a list (its adapter's views, also the rows scrolled out of sight).
     */
    public static List<String> rowTexts(Host host, String listId) {
        List<String> out = new java.util.ArrayList<String>();
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) host.find(listId);
        android.widget.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            collect(adapter.getView(i, null, (android.view.ViewGroup) list), out);
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof android.widget.TextView) {
            CharSequence t = ((android.widget.TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    public interface Check {
        boolean ok() throws Exception;
    }
}
