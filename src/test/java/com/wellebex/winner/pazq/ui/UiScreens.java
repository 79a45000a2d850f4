package com.wellebex.winner.pazq.ui;

import android.view.View;
import android.view.ViewGroup;

import com.wellebex.winner.pazq.Host;

/**
 * Shared steps of the tests of the home, search, my-stocks and user-centre screens: waiting for
 * replies that come from the stand-ins' threads, and finding a view of a class in a shown tree.
 */
public final class UiScreens {

    private UiScreens() {
    }

    /**
     * Runs the looper (and real time, for the stand-ins' replies) until some shown text contains the part: the
     * trade screens' wait, whose looper time runs at most twice as fast as real time, so that a quote request's timeout
     * (looper time) does not pass before a slow first answer comes.
     */
    public static void waitForText(Host host, String part) throws Exception {
        com.wellebex.winner.pazq.ui.trade.TradeScreens.waitForText(host, part);
    }

    /** The first view of the type in the tree, depth first, or null. */
    public static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
