package com.wellebex.winner.pazq.application.hsactivity.trade;

import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.application.PASApplication;

/** The user's steps the older trade tests share: the older login, and waiting for what a screen shows. */
public final class OldTrade {

    private OldTrade() {
    }

    /** Launches the app and signs in on the older login page ("1-21-1") with the stand-in's account 880001. */
    static Host signedIn() throws Exception {
        Host host = new Host().launch();
        host.open("1-21-1");
        host.type("id/accountedit", "880001").type("id/password", "123456").tap("id/login_btn");
        for (int i = 0; i < 20 && PASApplication.getInstance2().getDataStore().getCurrentSession() == null; i++) {
            host.pass(500);
        }
        host.pass(1000);
        // the notice of the last sign-in
        if (host.find("确定") != null) {
            host.tap("确定");
        }
        return host;
    }

    /** The shown texts once they contain the given text (the answers come over the network), or after ten seconds. */
    public static String waitFor(Host host, String text) {
        String shown = host.texts().toString();
        for (int i = 0; i < 20 && !shown.contains(text); i++) {
            host.pass(500);
            shown = host.texts().toString();
        }
        return shown;
    }
}
