/*
 * Stand-in for com.fenrenix.push.service.PushServiceController (push SDK, not in the sources),
 * written from PushService: the push service's connection to the push server. It polls the
 * server named by the app's settings (assets/push_server.properties, server_url) with this
 * device's push id, and hands each message it gets to the app's PushServiceReceiver: a message
 * with a title as "notification.SHOW" (the receiver shows it), every message as "media.MESSAGE"
 * (the receiver gives it to the app's listener).
 */
package com.fenrenix.push.service;

import android.content.Context;
import android.content.Intent;

import com.fenrenix.push.core.PushEngine;
import com.fenrenix.push.util.PushLogger;
import com.fenrenix.push.util.PushUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

public class PushServiceController {

    static final String TAG = "PAPush.PushServiceController";
    static final String SETTINGS = "push_server.properties";
    /** How long one poll waits at the server for a message. */
    private static final int POLL_WAIT_MS = 10000;
    private static final long RETRY_MS = 3000;

    private static PushServiceController instance;

    private final Context context;
    private Thread connection;
    private volatile boolean running;

    private PushServiceController(Context context) {
        this.context = context.getApplicationContext();
    }

    /** One per application: a new application (a new run of the app) gets its own connection. */
    public static synchronized PushServiceController getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            if (instance != null) {
                instance.stop();
            }
            instance = new PushServiceController(context);
        }
        return instance;
    }

    /** Starts the connection unless it runs already. */
    public synchronized void start(Intent intent) {
        if (connection != null && connection.isAlive()) {
            return;
        }
        running = true;
        connection = new Thread(new Runnable() {
            @Override
            public void run() {
                poll();
            }
        }, "mpush-connection");
        connection.setDaemon(true);
        connection.start();
    }

    public synchronized void stop() {
        running = false;
        if (connection != null) {
            connection.interrupt();
            connection = null;
        }
    }

    /** Commands wait a little while the connection is not up yet. */
    public synchronized boolean needsDelay() {
        return connection == null || !connection.isAlive();
    }

    private void poll() {
        String base;
        try {
            Properties p = new Properties();
            InputStream in = context.getAssets().open(SETTINGS);
            p.load(in);
            in.close();
            base = p.getProperty("server_url").trim();
        } catch (Exception e) {
            PushLogger.error(TAG, "no push server setting: " + e);
            return;
        }
        String pushId = PushUtils.getPushId(context);
        while (running) {
            try {
                String alias = PushEngine.getAlias();
                String url = base + "poll?pushId=" + URLEncoder.encode(pushId, "UTF-8") + "&wait=" + POLL_WAIT_MS
                        + (alias == null ? "" : "&alias=" + URLEncoder.encode(alias, "UTF-8"));
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                c.setConnectTimeout(5000);
                c.setReadTimeout(POLL_WAIT_MS + 5000);
                JSONObject answer = new JSONObject(read(c.getInputStream()));
                c.disconnect();
                JSONArray messages = answer.optJSONArray("messages");
                for (int i = 0; messages != null && i < messages.length(); i++) {
                    deliver(messages.getJSONObject(i));
                }
            } catch (Exception e) {
                if (!running) {
                    break;
                }
                PushLogger.info(TAG, "poll failed: " + e);
                try {
                    Thread.sleep(RETRY_MS);
                } catch (InterruptedException ie) {
                    break;
                }
            }
        }
    }

    private void deliver(JSONObject m) {
        // a stopped connection's last poll may still answer: its application is gone
        if (!running || !PushEngine.isEnabled()) {
            return;
        }
        String id = m.optString("id");
        String title = m.optString("title");
        if (title.length() > 0) {
            Intent show = new Intent("android.mpushservice.action.notification.SHOW").setPackage(context.getPackageName());
            show.putExtra("push_id", id);
            show.putExtra("title", title);
            show.putExtra("content", m.optString("content"));
            show.putExtra("url", m.optString("url"));
            context.sendBroadcast(show);
        }
        HashMap<String, String> ext = new HashMap<String, String>();
        JSONObject e = m.optJSONObject("ext");
        if (e != null) {
            for (Iterator<String> k = e.keys(); k.hasNext(); ) {
                String key = k.next();
                ext.put(key, e.optString(key));
            }
        }
        ext.put("title", title);
        ext.put("content", m.optString("content"));
        Intent message = new Intent("android.mpushservice.action.media.MESSAGE").setPackage(context.getPackageName());
        message.putExtra("cmd", m.optString("cmd"));
        message.putExtra("push_id", id);
        message.putExtra("extdata", ext);
        context.sendBroadcast(message);
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            out.write(b, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
