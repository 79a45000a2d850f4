/*
 * Lets callers give the page as "nexturl". That value is copied into the "url" extra before
 * WebViewActivity's onCreate or onNewIntent runs. A "url" extra that is already present is kept as
 * given.
 */
package com.android.dazhihui.ui.screen;

import android.content.Intent;
import android.os.Bundle;

import com.wellebex.winner.pazq.ui.web.WebViewActivity;

/**
 * 浏览器界面：打开intent参数"nexturl"给的网页（数据中心等），网页界面同应用内的WebViewActivity
 */
public class BrowserActivity extends WebViewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        nextUrlToUrl(getIntent());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        nextUrlToUrl(intent);
        super.onNewIntent(intent);
    }

    private static void nextUrlToUrl(Intent intent) {
        if (intent != null && intent.getStringExtra("url") == null) {
            intent.putExtra("url", intent.getStringExtra("nexturl"));
        }
    }
}
