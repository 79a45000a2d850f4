/*
 * Opens a URL in the app's web page by handing it to PageNavigator.openUrl with null as the third
 * argument.
 */
package com.wellebex.winner.pazq.common.util;

import android.content.Context;

/**
 * 在应用内的网页界面打开链接
 */
public class WebNavigator {

    public static void openUrl(Context context, String url) {
        PageNavigator.openUrl(context, url, null);
    }
}
