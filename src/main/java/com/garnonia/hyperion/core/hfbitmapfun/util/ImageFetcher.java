/*
 * Loads images by URL. The memory cache is checked on the calling thread, then the disk cache and
 * an OkHttp download run on a three-thread pool. A download is decoded with power-of-two
 * subsampling driven by imageSize and cached before the listener is told. The ImageView form posts
 * results to the main thread and uses the pending map so that only the latest URL requested for a
 * view is shown. The cache is used only after addImageCache is called.
 */
package com.garnonia.hyperion.core.hfbitmapfun.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * 从网络取图片：先查缓存（addImageCache 之后），再用 https 校验为给定 TrustManager 的连接下载，
 * 解码时按 imageSize 缩小。结果在主线程放进 ImageView，或交给监听器。
 */
public class ImageFetcher {

    private final int imageSize;
    /**
     * When a trust manager is given, the constructor installs an SSL socket factory built from it
     * on this client.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * At most three fetches run at once; later ones wait in the queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until addImageCache is called; the pool threads read it.
     */
    private ImageCache imageCache;
    /** 每个 ImageView 最近一次要加载的 url */
    private final Map<ImageView, String> pending = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * Read on the main thread when a bitmap is set.
     */
    private boolean fadeIn = true;

    public ImageFetcher(Context context, int imageSize, X509TrustManager trustManager) {
        this.imageSize = imageSize;
        // With null, OkHttp's default TLS setup is kept.
        if (trustManager != null) {
            try {
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(null, new TrustManager[]{trustManager}, null);
                client.setSslSocketFactory(ssl.getSocketFactory());
            } catch (Exception e) {
                // TLS setup errors surface as an unchecked exception from the constructor.
                throw new IllegalStateException(e);
            }
        }
    }

    public void addImageCache(ImageCache.ImageCacheParams params) {
        // Each call builds a new ImageCache, so bitmaps held in memory by the previous one are no
        // longer used.
        imageCache = new ImageCache(params);
    }

    public void setImageFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    public void loadImage(String url, ImageView imageView) {
        if (url == null || imageView == null) {
            return;
        }
        // A weak reference, so the queued work does not keep a discarded view alive.
        final WeakReference<ImageView> ref = new WeakReference<ImageView>(imageView);
        // Records the newest URL for the view before loading, so the check in run rejects a result
        // for an older URL.
        pending.put(imageView, url);
        // Only completion is handled; on failure the view keeps whatever it showed before.
        load(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(final String imageUri, final Bitmap loadedImage) {
                // Always posted, because completion may arrive on a pool thread, or on the
                // caller's thread for a memory hit.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ImageView view = ref.get();
                        // 视图已改为加载别的图片时不覆盖
                        if (view != null && imageUri.equals(pending.get(view))) {
                            view.setImageBitmap(loadedImage);
                            if (fadeIn) {
                                // Fades the view from transparent to opaque over 200 ms.
                                view.setAlpha(0f);
                                view.animate().alpha(1f).setDuration(200).start();
                            }
                        }
                    }
                });
            }
        });
    }

    public void loadImage(String url, ImageLoadingListener listener) {
        if (url == null || listener == null) {
            return;
        }
        load(url, listener);
    }

    private void load(final String url, final ImageLoadingListener listener) {
        // A memory hit completes at once on the calling thread, and onLoadingStarted is not
        // called.
        Bitmap cached = imageCache == null ? null : imageCache.getFromMemory(url);
        if (cached != null) {
            listener.onLoadingComplete(url, cached);
            return;
        }
        // Called on the calling thread before the work is queued.
        listener.onLoadingStarted(url);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A disk hit reports completion from the pool thread without a network call.
                Bitmap bitmap = imageCache == null ? null : imageCache.getFromDisk(url);
                if (bitmap != null) {
                    listener.onLoadingComplete(url, bitmap);
                    return;
                }
                try {
                    Response response = client.newCall(new Request.Builder().url(url).build()).execute();
                    if (!response.isSuccessful()) {
                        // A non-2xx status closes the body and is reported as IO_ERROR with no
                        // cause.
                        response.body().close();
                        listener.onLoadingFailed(url, new FailReason(FailReason.FailType.IO_ERROR, null));
                        return;
                    }
                    // The whole body is read into memory because the same bytes are decoded and
                    // written to the disk cache.
                    byte[] data = response.body().bytes();
                    bitmap = decode(data);
                    // A null decode means BitmapFactory could not read the data.
                    if (bitmap == null) {
                        listener.onLoadingFailed(url, new FailReason(FailReason.FailType.DECODING_ERROR, null));
                        return;
                    }
                    if (imageCache != null) {
                        imageCache.put(url, bitmap, data);
                    }
                    listener.onLoadingComplete(url, bitmap);
                } catch (Exception e) {
                    // Any exception thrown by the fetch, read or decode is reported as IO_ERROR
                    // with the exception attached.
                    listener.onLoadingFailed(url, new FailReason(FailReason.FailType.IO_ERROR, e));
                }
            }
        });
    }

    private Bitmap decode(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into options, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        // Doubles the sample size while both halved dimensions stay at least imageSize. For
        // 1000x800 with imageSize 200: 500x400 passes (2), 250x200 passes (4), 125x100 fails, so
        // the sample is 4 and the result is 250x200. An imageSize of 0 or less keeps 1.
        while (imageSize > 0 && (options.outWidth / (sample * 2) >= imageSize && options.outHeight / (sample * 2) >= imageSize)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
