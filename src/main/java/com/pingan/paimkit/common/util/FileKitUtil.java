/*
 * Computes the directories for IM files, creates them, and keeps them in static fields.
 * initAppStoragePath must run first. initLoginStoragePath returns without change while ROOT_PATH
 * or the user name is null, and otherwise sets the record, video and image directories under
 * ROOT_PATH/user.
 */
package com.pingan.paimkit.common.util;

import android.content.Context;

import java.io.File;

/**
 * IM 文件存放目录：应用目录下 paimkit/，登录后再按用户分语音、视频、图片缓存目录。
 */
public class FileKitUtil {
	/** 应用存储根目录 */
	public static String ROOT_PATH = null;
	public static String RESOURCE_USER_RECORD_CACHE_PATH = null;
	public static String RESOURCE_USER_VIDEO_CACHE_PATH = null;
	public static String RESOURCE_USER_IMAGE_CACHE_PATH = null;

	/**
	 * 外部存储可用时在其应用目录下，否则在内部 files 目录下。
	 */
	public static String getAppStorageDir(Context context) {
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			base = context.getFilesDir();
		}
		File dir = new File(base, "paimkit");
		// mkdirs also creates missing parent directories and does nothing when the directory
		// already exists.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static void initAppStoragePath(Context context) {
		if (context != null) {
			ROOT_PATH = getAppStorageDir(context);
		}
	}

	/**
	 * 登录用户的缓存目录：ROOT_PATH/用户名/record|video|image。
	 */
	public static void initLoginStoragePath(String username) {
		if (ROOT_PATH == null || username == null) {
			return;
		}
		String userDir = ROOT_PATH + File.separator + username;
		RESOURCE_USER_RECORD_CACHE_PATH = mkdirs(userDir + File.separator + "record");
		RESOURCE_USER_VIDEO_CACHE_PATH = mkdirs(userDir + File.separator + "video");
		RESOURCE_USER_IMAGE_CACHE_PATH = mkdirs(userDir + File.separator + "image");
	}

	private static String mkdirs(String path) {
		new File(path).mkdirs();
		return path;
	}
}
