/*
 * Prepares avatar images. cropImage creates the cache folder and launches the system crop
 * activity, which writes a square output to the single file whose path getCropImagePath returns.
 * getPathFromUri turns a picked image's URI into a file path. The crop path is built from
 * FileUtils2.cacheDir, so FileUtils2.init must have run first.
 */
package com.wellebex.winner.pazq.imchat.imui.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import java.io.File;

/**
 * 头像：显示尺寸，调用系统裁剪，裁剪结果的保存路径。
 */
public class AvatarConstants {
	/** 头像显示边长（像素） */
	public static final int AVATAR_SIZE = 120;
	/** 裁剪输出边长 */
	private static final int CROP_SIZE = 480;

	/** 裁剪结果文件 */
	public static String getCropImagePath() {
		// The file name is fixed, so each crop overwrites the previous result.
		return FileUtils2.cacheDir + File.separator + "crop_avatar.jpg";
	}

	/**
	 * 启动系统裁剪，结果写入 getCropImagePath()，以 requestCode 回到 activity。
	 */
	public static void cropImage(Uri source, Handler handler, Activity activity, int requestCode, int aspectX, int aspectY, boolean fromCamera) {
		File out = new File(getCropImagePath());
		// Creates the cache folder so the crop activity can write its output there.
		if (out.getParentFile() != null) {
			out.getParentFile().mkdirs();
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(source, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", CROP_SIZE);
		intent.putExtra("outputY", CROP_SIZE);
		intent.putExtra("scale", true);
		// No bitmap comes back in the result intent; the caller reads the output file instead.
		intent.putExtra("return-data", false);
		intent.putExtra("output", Uri.fromFile(out));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			// When no crop handler exists, a toast is shown and no result returns to the activity.
			Toast.makeText(activity, "没有可用的图片裁剪程序", Toast.LENGTH_SHORT).show();
		}
	}

	/** content 地址对应的文件路径，file 地址直接取路径 */
	public static String getPathFromUri(Uri uri, String[] projection, Context context) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				// Only projection[0] is read, so the needed column must come first in the
				// projection.
				return cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
			}
		} catch (Exception e) {
			// A failed query and a missing column both yield null, and so does an empty cursor.
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
