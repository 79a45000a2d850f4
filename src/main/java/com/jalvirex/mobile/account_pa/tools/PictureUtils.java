package com.jalvirex.mobile.account_pa.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes photos at about the size they are shown or sent, so that a camera photo does not take
 * its full size in memory.
 */
public class PictureUtils {

	/** The largest power of two that keeps the picture at least reqWidth x reqHeight. */
	static int inSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int size = 1;
		while (options.outWidth / (size * 2) >= reqWidth && options.outHeight / (size * 2) >= reqHeight) {
			size *= 2;
		}
		return size;
	}

	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = inSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap getSmallBitmap(String path, int reqWidth, int reqHeight) {
		return decodeSampledBitmapFromFile(path, reqWidth, reqHeight);
	}

	/**
	 * With fit, the decoded picture is also scaled down to fit within reqWidth x reqHeight, keeping
	 * its proportions (the copy that is uploaded); without, it is only sampled (the preview).
	 */
	public static Bitmap getSmallBitmap(String path, int reqWidth, int reqHeight, boolean fit) {
		Bitmap bitmap = decodeSampledBitmapFromFile(path, reqWidth, reqHeight);
		if (!fit || bitmap == null) {
			return bitmap;
		}
		float scale = Math.min((float) reqWidth / bitmap.getWidth(), (float) reqHeight / bitmap.getHeight());
		if (scale >= 1f) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}
}
