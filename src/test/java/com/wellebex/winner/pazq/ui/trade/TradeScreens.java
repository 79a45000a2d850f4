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
        closePopup(host);
        host.open("3-10");
        waitFor(host, () -> host.find("id/trade_login_btn") != null);
        host.tap("id/trade_login_btn");
        host.type("id/login_account", account);
        host.type("id/login_password", password);
        host.tap("id/login_submit");
        waitFor(host, () -> !"LoginActivity".equals(host.top().getClass().getSimpleName()));
        return host;
    }

    /**
     * Types the amount on an entrust page, submits and confirms it; the answer's text (委托已提交… or 委托失败：…),
     * not a page's own 委托 label (限价委托).
     */
    public static String submit(Host host, String amount) throws Exception {
        host.type("id/entrust_amount_input", amount);
        // the money hint above the amount goes after 3 seconds
        host.pass(3500);
        host.tap("id/entrust_submit");
        host.tap("id/entrust_dialog_btn_confirm");
        final String[] found = new String[1];
        waitFor(host, () -> {
            for (String t : host.texts()) {
                if (t.startsWith("委托已提交") || t.startsWith("委托失败")) {
                    found[0] = t;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Closes a shown popup window (as a touch outside it does). */
    public static void closePopup(Host host) {
        android.widget.PopupWindow p = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow();
        if (p != null && p.isShowing()) {
            p.dismiss();
            host.idle(100);
        }
    }

    /** Signs a new phone number's user in on 12-1 with the code the stand-in sent (a user-level login). */
    public static void signInNewPhoneUser(Host host, String mobile) throws Exception {
        closePopup(host);
        host.open("12-1");
        host.type("id/register_account", mobile).tap("id/register_verify_code_btn");
        String sent = waitForText(host, "验证码已发送：");
        host.type("id/register_verify_code_text", sent.replaceAll("\\D", "")).tap("id/next_step");
        waitFor(host, () -> !"RegisterOrLoginViewActivity".equals(host.top().getClass().getSimpleName()));
    }

    /**
     * Runs the looper until the condition holds, letting as much real time pass as looper time, so
     * the app's request timeouts (looper time) allow for the stand-in's replies (real time).
     */
    public static void waitFor(Host host, Check check) throws Exception {
        long end = System.currentTimeMillis() + 40000;
        while (System.currentTimeMillis() < end) {
            long start = System.currentTimeMillis();
            host.idle(100);
            try {
                if (check.ok()) {
                    return;
                }
            } catch (NullPointerException e) {
                // a view the check reads isn't shown yet (a dialog is the shown window)
            }
            Thread.sleep(Math.max(0, 100 - (System.currentTimeMillis() - start)));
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
     * The texts of every row of a list (its adapter's views, also the rows scrolled out of sight); none while the list isn't shown.
     */
    public static List<String> rowTexts(Host host, String listId) {
        List<String> out = new java.util.ArrayList<String>();
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) host.find(listId);
        android.widget.Adapter adapter = list == null ? null : list.getAdapter();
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

    /** The shown view with this id name (where hidden pages hold views with the same ids). */
    public static View shown(Host host, String idName) {
        int id = host.top().getResources().getIdentifier(idName, "id", host.top().getPackageName());
        return shown(host.root(), id);
    }

    private static View shown(View v, int id) {
        if (!v.isShown()) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = shown(g.getChildAt(i), id);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    public interface Check {
        boolean ok() throws Exception;
    }
}
