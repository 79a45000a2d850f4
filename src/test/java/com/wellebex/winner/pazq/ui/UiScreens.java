package com.wellebex.winner.pazq.ui;

import com.wellebex.winner.pazq.Host;

/**
 * Shared steps of the tests of the home, search, my-stocks and user-centre screens: waiting for
 * replies that come from the stand-ins' threads.
 */
public final class UiScreens {

    private UiScreens() {
    }

    /** Runs the looper (and real time, for the stand-ins' replies) until some shown text contains the part. */
    public static void waitForText(Host host, String part) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            host.idle(100);
            for (String t : host.texts()) {
                if (t.contains(part)) {
                    return;
                }
            }
            Thread.sleep(30);
        }
        throw new AssertionError("no \"" + part + "\" on " + host.top().getClass().getSimpleName() + ": " + host.texts());
    }
}
