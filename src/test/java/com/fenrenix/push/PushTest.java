package com.fenrenix.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenrenix.push.richmedia.MPushWebView;
import com.fenrenix.push.service.PushNotificationBuilder;
import com.fenrenix.push.service.PushServiceController;
import com.wellebex.winner.pazq.Host;
import com.wellebex.winner.pazq.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Push: the program starts its push with the splash screen; a message of the push stand-in
 * reaches PushServiceReceiver, is shown as a notification, and a tap on it opens its rich-media
 * page; a message with a link reaches the home screen, which opens the link.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** A test's push connection ends with it: a later test's application is another device, whose notifications are its own. */
    @After
    public void stopPush() {
        PushServiceController.getInstance(RuntimeEnvironment.getApplication()).stop();
    }

    @Test
    public void pushMessageShowsNotificationWhoseRichMediaPageOpens() throws Exception {
        Host host = new Host().launch();
        // the stand-in's data file has a message due 3 s after the device first polls
        for (int i = 0; i < 100 && !host.notifications().contains("开户送好礼"); i++) {
            host.pass(100);
        }
        Notification n = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // the default builder fills the app's layout with the message
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View shown = n.contentView.apply(RuntimeEnvironment.getApplication(), parent);
        assertEquals("本月开户即送一年行情服务", ((TextView) shown.findViewById(R.id.mpush_notification_text)).getText().toString());

        host.tapNotification("开户送好礼");
        assertTrue(host.top() instanceof MPushWebView);
        WebView page = webView(host.top().getWindow().getDecorView());
        assertEquals("http://127.0.0.1:18473/push/media/W1.html", shadowOf(page).getLastLoadedUrl());
        host.close();
    }

    @Test
    public void messageWithLinkReachesHomeWhichOpensIt() throws Exception {
        Host host = new Host().launch();
        // the home screen (past the guide of a first start) takes the messages of the push
        host.open("1-1:0");
        String link = "http://127.0.0.1:18452/anydoor/plugin/notice.html";
        send("to=" + PushManager.getPushId(RuntimeEnvironment.getApplication()) + "&cmd=1&adrUrl=" + URLEncoder.encode(link, "UTF-8"));
        for (int i = 0; i < 100 && !host.started().contains("com.wellebex.winner.pazq.ui.web.WebViewActivity"); i++) {
            host.pass(100);
        }
        assertEquals(link, host.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void richMediaPageFromAnotherDomainIsNotLoaded() {
        MPushWebView page = Robolectric.buildActivity(MPushWebView.class, new android.content.Intent()
                .putExtra("mpushwebview-intent", "http://example.com/ad.html")).setup().get();
        assertNull(shadowOf(webView(page.getWindow().getDecorView())).getLastLoadedUrl());
    }

    @Test
    public void notificationBuilderKeepsItsSettingsWhenSaved() throws Exception {
        PushNotificationBuilder b = new PushNotificationBuilder(R.layout.mpush_notification, R.id.mpush_notification_icon,
                R.id.mpush_notification_title, R.id.mpush_notification_text, R.id.mpush_notification_time);
        b.setLayoutDrawable(android.R.drawable.stat_notify_chat);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(b);
        PushNotificationBuilder back = (PushNotificationBuilder) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        Notification n = back.construct(RuntimeEnvironment.getApplication());
        assertEquals(R.layout.mpush_notification, n.contentView.getLayoutId());
        // no vibration pattern was set: it comes back empty
        assertArrayEquals(new long[0], n.vibrate);
    }

    static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** Has the push stand-in send a message (form fields). */
    static void send(String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18473/push/send").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }
}
