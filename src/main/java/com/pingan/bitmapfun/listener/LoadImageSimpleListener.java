/*
 * Callback interface that receives the response when an image load finishes.
 */
package com.pingan.bitmapfun.listener;

import com.pingan.bitmapfun.entity.LoadImageResponse;

public interface LoadImageSimpleListener {
	void onLoadImageFinish(LoadImageResponse response);
}
