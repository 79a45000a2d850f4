/*
 * Adds onProgress to the result callback, reporting bytes transferred against the total size.
 */
package com.garnonia.hyperion.core.hfasynchttp.http;

/**
 * 下载、上传的回调，多了进度
 */
public abstract class HFProgressCallback extends HFBaseCallback {

    public abstract void onProgress(long bytesWritten, long totalSize);
}
