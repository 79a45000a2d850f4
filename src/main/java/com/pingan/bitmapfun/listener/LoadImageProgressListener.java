package com.pingan.bitmapfun.listener;

import com.pingan.bitmapfun.entity.LoadImage;

/**
 * Extends the simple listener, so implementers also receive onLoadImageFinish once the load ends.
 */
public interface LoadImageProgressListener extends LoadImageSimpleListener {
	/**
	 * 
	 * @param loadImage
	 * @param percent
	 *            download progress as a percent
	 * @param downloadBytes
	 *            the downloadBytes of this download
	 * @param totalBytes
	 *            the totalBytes of this download
	 */
	void onLoadImageProgress(LoadImage loadImage, float percent,
			long downloadBytes, long totalBytes);
}
