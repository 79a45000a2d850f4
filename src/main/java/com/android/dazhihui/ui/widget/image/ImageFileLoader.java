/*
 * Fetches a URL's bytes over HttpURLConnection on a new thread for each request and posts the
 * result back through a main-looper Handler, passing null for the bytes when the fetch fails. The
 * view overload builds on this: it shows a placeholder, tags the view with the URL, and sets the
 * decoded, scaled bitmap only if the view's tag still matches when the bytes arrive. getInstance
 * lazily creates one shared instance and ignores its context argument.
 */
package com.android.dazhihui.ui.widget.image;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Loads a picture's bytes from its address on a worker thread and hands them to the caller on the main thread. */
public class ImageFileLoader {

    public interface ImageLoadCallback {
        /** bytes is null when the picture could not be loaded */
        void onLoaded(String url, byte[] bytes);
    }

    private static ImageFileLoader instance;

    private final Handler main = new Handler(Looper.getMainLooper());

    private ImageFileLoader() {
    }

    public static synchronized ImageFileLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageFileLoader();
        }
        return instance;
    }

    public void load(final String url, final ImageLoadCallback callback) {
        // Every call starts its own thread; there is no queue or limit on concurrent fetches.
        new Thread("image " + url) {
            @Override
            public void run() {
                final byte[] bytes = fetch(url);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(url, bytes);
                    }
                });
            }
        }.start();
    }

    /** Shows defaultRes in the view, then the picture scaled to width x height once it is loaded (the view keeps defaultRes if not). */
    public void load(String url, final android.widget.ImageView view, int defaultRes, final int width, final int height) {
        view.setImageResource(defaultRes);
        // The tag records which URL the view wants now; a later load on the same view replaces it,
        // so an older result that arrives afterwards fails the tag check and is dropped.
        view.setTag(url);
        load(url, new ImageLoadCallback() {
            @Override
            public void onLoaded(String loaded, byte[] bytes) {
                android.graphics.Bitmap b = bytes == null ? null : android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (b != null && loaded.equals(view.getTag())) {
                    view.setImageBitmap(android.graphics.Bitmap.createScaledBitmap(b, width, height, true));
                }
            }
        });
    }

    private static byte[] fetch(String url) {
        // A null or empty URL gives null without connecting, and the callback is still posted.
        if (url == null || url.isEmpty()) {
            return null;
        }
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            // Any status other than 200 counts as a failure and yields null.
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                // Copies the response in 8 KB chunks until read reports the end of the stream.
                for (int n; (n = in.read(buf)) > 0;) {
                    out.write(buf, 0, n);
                }
                return out.toByteArray();
            }
        } catch (IOException | IllegalArgumentException e) {
            return null;
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }
}
