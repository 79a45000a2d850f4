/*
 * Stand-in for com.lidroid.xutils.BitmapUtils (the xUtils library, not served by Maven Central),
 * written from its callers (home widgets, user centre): display(view, url) shows the default
 * loading image, fetches the image with HttpURLConnection on a background thread (keeping it in a
 * memory cache and, when a cache directory is given, a disk cache) and shows it on the main
 * thread, or shows the failed image.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Unlike xUtils, whose caches are size-bounded LRU caches, the memory cache here is one unbounded
 * map shared by every instance, and each image is decoded at its full size rather than fitted to a
 * maximum size.
 */
public class BitmapUtils {

    private static final int TIMEOUT = 15000;
    private static final Map<String, Bitmap> memoryCache = new HashMap<String, Bitmap>();
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "xutils bitmap");
            t.setDaemon(true);
            return t;
        }
    });

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String diskCacheDir;
    private int loadingImage;
    private int failedImage;
    private boolean memoryCacheEnabled = true;
    private boolean diskCacheEnabled = true;

    public BitmapUtils(Context context) {
        this(context, null);
    }

    /**
     * A null path means no disk cache at all in this stub, whereas xUtils falls back to a default
     * cache directory under the app's cache.
     */
    public BitmapUtils(Context context, String diskCachePath) {
        this.context = context;
        this.diskCacheDir = diskCachePath;
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        this.loadingImage = resId;
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        this.failedImage = resId;
        return this;
    }

    public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
        this.memoryCacheEnabled = enabled;
        return this;
    }

    public BitmapUtils configDiskCacheEnabled(boolean enabled) {
        this.diskCacheEnabled = enabled;
        return this;
    }

    public void clearMemoryCache() {
        synchronized (memoryCache) {
            memoryCache.clear();
        }
    }

    /** Clears the memory cache and the files of the disk cache. */
    public void clearCache() {
        clearMemoryCache();
        java.io.File[] files = diskCacheDir == null ? null : new java.io.File(diskCacheDir).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, null);
    }

    /**
     * Only onLoadCompleted or onLoadFailed reach the callback here; the pre-load, start and
     * progress callbacks that xUtils also makes are never called.
     */
    public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        if (uri == null || uri.length() == 0) {
            showFailed(container, uri, callBack);
            return;
        }
        Bitmap cached = null;
        if (memoryCacheEnabled) {
            synchronized (memoryCache) {
                cached = memoryCache.get(uri);
            }
        }
        if (cached != null) {
            showLoaded(container, uri, cached, BitmapLoadFrom.MEMORY_CACHE, callBack);
            return;
        }
        if (loadingImage != 0) {
            setImage(container, context.getResources().getDrawable(loadingImage));
        }
        container.setTag(uri);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!uri.equals(container.getTag())) {
                            return;
                        }
                        if (bitmap == null) {
                            showFailed(container, uri, callBack);
                        } else {
                            showLoaded(container, uri, bitmap, BitmapLoadFrom.URI, callBack);
                        }
                    }
                });
            }
        });
    }

    private <T extends View> void showLoaded(T container, String uri, Bitmap bitmap, BitmapLoadFrom from,
                                             BitmapLoadCallBack<T> callBack) {
        if (callBack != null) {
            callBack.onLoadCompleted(container, uri, bitmap, new BitmapDisplayConfig(), from);
        } else {
            setImage(container, new BitmapDrawable(context.getResources(), bitmap));
        }
    }

    private <T extends View> void showFailed(T container, String uri, BitmapLoadCallBack<T> callBack) {
        Drawable failed = failedImage != 0 ? context.getResources().getDrawable(failedImage) : null;
        if (callBack != null) {
            callBack.onLoadFailed(container, uri, failed);
        } else if (failed != null) {
            setImage(container, failed);
        }
    }

    private static void setImage(View view, Drawable drawable) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    private Bitmap load(String uri) {
        File file = diskCacheEnabled && diskCacheDir != null
                ? new File(diskCacheDir, Integer.toHexString(uri.hashCode()) + ".img") : null;
        byte[] data = null;
        try {
            if (file != null && file.exists()) {
                data = read(new java.io.FileInputStream(file));
            } else {
                HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                try {
                    if (conn.getResponseCode() < 300) {
                        data = read(conn.getInputStream());
                    }
                } finally {
                    conn.disconnect();
                }
                if (data != null && file != null) {
                    file.getParentFile().mkdirs();
                    FileOutputStream out = new FileOutputStream(file);
                    out.write(data);
                    out.close();
                }
            }
        } catch (IOException e) {
            return null;
        }
        Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap != null && memoryCacheEnabled) {
            synchronized (memoryCache) {
                memoryCache.put(uri, bitmap);
            }
        }
        return bitmap;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        try {
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
        } finally {
            in.close();
        }
        return buf.toByteArray();
    }
}
