/*
 * Callbacks around one image load. In the fetcher's paths, started, failed and complete may run on
 * the calling thread or on a pool thread.
 */
package com.garnonia.hyperion.core.hfbitmapfun.util;

import android.graphics.Bitmap;

/**
 * 图片加载过程的回调；onLoadingComplete 可能在后台线程调用
 */
public interface ImageLoadingListener {

    void onLoadingStarted(String imageUri);

    void onLoadingFailed(String imageUri, FailReason failReason);

    void onLoadingComplete(String imageUri, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri);
}
