/*
 * Decodes an image at reduced resolution for a target size. The bounds are read first, a
 * power-of-two sample rate is chosen from them, and the image is then decoded at that rate.
 */
package com.pingan.bitmapfun.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileDescriptor;

/**
 * 按目标尺寸采样解码图片的 ImageWorker。
 */
public abstract class ImageResizer extends ImageWorker {

	protected ImageResizer(Context context) {
		super(context);
	}

	public static Bitmap decodeSampledBitmapFromDescriptor(FileDescriptor fileDescriptor, int reqWidth, int reqHeight, ImageCache cache) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
	}

	/**
	 * 不小于目标宽高的最大二次幂采样率。
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// The rate is 1 when either target is zero or negative, or when the image already fits
		// within the target.
		if (reqWidth > 0 && reqHeight > 0 && (height > reqHeight || width > reqWidth)) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			// The rate doubles while half the size divided by it still covers the target both
			// ways. For 2000x1000 to 300x300, the halves are 1000 and 500: rate 1 passes and 2
			// fails (250 is below 300), so the result is 2 and decoding gives 1000x500.
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
}
