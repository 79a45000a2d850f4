package com.wellebex.core.base.app.state;

/**
 * Stand-in for the broker SDK's app state, written from its callers.
 */
public class AppState {

    private static volatile boolean inputEnabled = true;

    /** Whether the user may type into screens now (off while the app is locked). */
    public static boolean isInputEnabled() {
        return inputEnabled;
    }

    public static void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
    }
}
