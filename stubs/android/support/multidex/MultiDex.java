/*
 * Stand-in for android.support.multidex.MultiDex (the multidex support library, an AAR not in the
 * build), written from its caller DzhApplication. On Android 5.0 and later the runtime loads every
 * dex file of the app itself, and the library's install() does nothing there; this build runs on
 * API 35, so install() has nothing to do either.
 */
package android.support.multidex;

import android.content.Context;

public final class MultiDex {
    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
