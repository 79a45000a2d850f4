/*
 * Stand-in for com.fenrenix.push.richmedia.PushDownloadListener (push SDK, not in the sources),
 * written from MPushWebView: a download link on a rich-media page is handed to the system.
 */
package com.fenrenix.push.richmedia;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

class PushDownloadListener implements DownloadListener {

    private final Activity activity;

    PushDownloadListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
