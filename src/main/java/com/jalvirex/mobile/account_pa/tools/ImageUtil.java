package com.jalvirex.mobile.account_pa.tools;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Photo helpers of the upload screens.
 */
public class ImageUtil {

	/** The photo as Base64 JPEG text ("" for no photo), for the page's preview. */
	public static String bitmapToBase64(Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/** The file of a picked picture: a file: uri's path, or the media store's file of a content: uri. */
	public static String uri2FilePath(Context context, Uri uri) {
		if (uri == null) {
			throw new IllegalArgumentException("no picture");
		}
		if ("content".equals(uri.getScheme())) {
			try (Cursor c = context.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
				if (c != null && c.moveToFirst()) {
					return c.getString(0);
				}
			}
			throw new IllegalArgumentException("no file for " + uri);
		}
		return uri.getPath();
	}
}
