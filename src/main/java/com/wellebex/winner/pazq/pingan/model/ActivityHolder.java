package com.wellebex.winner.pazq.pingan.model;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.wellebex.winner.pazq.common.util.PageNavigator;

/**
 * The login screen that started a bind or register flow; the flow closes it when the user is signed in.
 * An instance hands a sign-in page's result on: the screen that showed the page becomes that login
 * screen, and the page after sign-in opens with the result's parameters.
 */
public class ActivityHolder {

    public static Activity activity;

    private final Activity source;
    private final Intent launchIntent;

    public ActivityHolder(Activity source, Intent launchIntent) {
        this.source = source;
        this.launchIntent = launchIntent;
    }

    /**
     * A sign-in result address (such as ane://abillLoginInfo?...): its query parameters go as extras
     * to the page named by the launch intent's "next_activity_id" (the user centre "8-94-0" when none).
     */
    public void handleUrl(String url) {
        activity = source;
        Intent next = launchIntent == null ? new Intent() : new Intent(launchIntent);
        Uri uri = Uri.parse(url);
        for (String name : uri.getQueryParameterNames()) {
            next.putExtra(name, uri.getQueryParameter(name));
        }
        String nextId = next.getStringExtra("next_activity_id");
        PageNavigator.openPage(source, nextId == null ? "8-94-0" : nextId, next);
    }
}
