/*
 * Empty bodies for all four callbacks. An anonymous listener such as the one in
 * ImageFetcher.loadImage can override onLoadingComplete alone.
 */
package com.garnonia.hyperion.core.hfbitmapfun.util;

import android.graphics.Bitmap;

/**
 * 各回调都不做事的 ImageLoadingListener，子类只覆盖需要的回调
 */
public class SimpleImageLoadingListener implements ImageLoadingListener {

    @Override
    public void onLoadingStarted(String imageUri) {
    }

    @Override
    public void onLoadingFailed(String imageUri, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, Bitmap loadedImage) {
    }

    @Override
    public void onLoadingCancelled(String imageUri) {
    }
}
