package com.wellebex.winner.pazq.util;

import android.view.View;

/**
 * View helpers of the older code base.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Puts a button into a state: it takes or loses clicks by {@code enabled} (the soft keyboard's
     * login key goes to state 2, disabled, while the login is under way).
     */
    public static void setState(View view, int state, boolean enabled) {
        view.setEnabled(enabled);
    }
}
