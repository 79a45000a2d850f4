/*
 * Holds the IM file locations as static paths set by init, and offers file checks, size conversion
 * and copying. init must run before any path getter or copy, because every path is built from
 * APP_ROOT_PATH and cacheDir. It prefers the app's external files folder and falls back to
 * internal storage. Only the cache and compress folders are created up front: voice folders are
 * made by getVoiceDirectory, and the chat background and save folders are not created here. The
 * camera helpers share one static field, so getCameraOutputPath must be called before
 * getCameraResultPath, and a newer call replaces the earlier path.
 */
package com.wellebex.winner.pazq.imchat.imui.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * IM 界面使用的文件目录和文件工具。目录在 init 时按应用目录确定（只计算路径、建目录，不做耗时操作）。
 */
public class FileUtils2 {
	/** copyToDir 的失败标记 */
	public static final String errorEmpty = "error_empty";
	public static final String errorSdcardNull = "error_sdcard_null";
	public static final String errorMemory = "error_memory";

	/** IM 文件根目录 */
	public static String APP_ROOT_PATH;
	/** 临时文件（拍照等） */
	public static String cacheDir;
	/** 压缩后的图片 */
	public static String COMPRESS_DIR;
	/** 用户保存的图片 */
	public static String defaultSaveDir;

	public static void init(Context context) {
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			base = context.getFilesDir();
		}
		APP_ROOT_PATH = new File(base, "imchat").getAbsolutePath();
		cacheDir = APP_ROOT_PATH + File.separator + "cache";
		COMPRESS_DIR = APP_ROOT_PATH + File.separator + "compress";
		File pictures = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// Without an external pictures folder, the save folder falls back to "save" under the IM
		// root.
		defaultSaveDir = pictures != null ? pictures.getAbsolutePath() : APP_ROOT_PATH + File.separator + "save";
		new File(cacheDir).mkdirs();
		new File(COMPRESS_DIR).mkdirs();
	}

	/** 用户的语音文件目录（不存在则创建） */
	public static String getVoiceDirectory(String username) {
		// Each user gets a separate folder under the root; a mkdirs failure is ignored and the
		// path is still returned.
		File dir = new File(APP_ROOT_PATH + File.separator + username + File.separator + "voice");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/** 聊天背景图片的保存路径 */
	public static String getChatBgImagePath(String username, String name) {
		return APP_ROOT_PATH + File.separator + username + File.separator + "chatbg" + File.separator + name + ".jpg";
	}

	/** 最近一次拍照的输出路径 */
	private static String cameraPath;

	/** 新的拍照输出路径（拍照返回后由 getCameraResultPath 取回） */
	public static String getCameraOutputPath(Context context) {
		// The timestamp in the name gives each capture a new file in the cache folder.
		cameraPath = cacheDir + File.separator + "camera_" + System.currentTimeMillis() + ".jpg";
		return cameraPath;
	}

	/** 最近一次拍照的照片路径 */
	public static String getCameraResultPath(Context context) {
		return cameraPath;
	}

	public static void ensureDir(File dir) throws IOException {
		// Passes when the folder already exists or is created; a null folder is accepted without
		// error.
		if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
	}

	public static boolean isFileExist(String path) {
		return !TextUtils.isEmpty(path) && new File(path).isFile();
	}

	/** 本地文件路径（不是网络地址且文件存在） */
	public static boolean isLocalFile(String path) {
		// Web addresses are rejected before the file system is touched.
		if (TextUtils.isEmpty(path) || path.startsWith("http://") || path.startsWith("https://")) {
			return false;
		}
		return new File(path).isFile();
	}

	/** 按文件头判断是否 GIF */
	public static boolean isGifFile(String path) {
		if (!isFileExist(path)) {
			return false;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			byte[] head = new byte[3];
			// A GIF starts with the ASCII bytes G, I, F; a file shorter than three bytes reads
			// fewer and returns false.
			return in.read(head) == 3 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F';
		} catch (IOException e) {
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static long getFileSize(String path) {
		// A missing file reports 0, the same as an empty file.
		return isFileExist(path) ? new File(path).length() : 0;
	}

	/**
	 * 字节数换算：unit 为 1 时得 KB，2 得 MB，3 得 GB，其它原样。
	 */
	public static double convertSize(long size, int unit) {
		double value = size;
		// Divides once per unit, at most three times. For example, 1572864 bytes with unit 2 gives
		// 1572864 / 1024 / 1024 = 1.5. Unit 0 or a negative unit returns the byte count, and unit
		// 5 is treated as 3.
		for (int i = 0; i < unit && i < 3; i++) {
			value /= 1024d;
		}
		return value;
	}

	/**
	 * 把文件复制到目录下（同名覆盖），返回新路径；源文件为空返回 errorEmpty，
	 * 目录不可用返回 errorSdcardNull，写入失败返回 errorMemory。
	 */
	public static String copyToDir(String path, String dirPath) {
		if (!isFileExist(path)) {
			return errorEmpty;
		}
		File dir = dirPath == null ? null : new File(dirPath);
		// A null folder, or one that cannot be created, gives errorSdcardNull.
		if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
			return errorSdcardNull;
		}
		File src = new File(path);
		// The copy keeps the source's file name and replaces any file of that name already in the
		// folder.
		File dest = new File(dir, src.getName());
		InputStream in = null;
		OutputStream out = null;
		try {
			// When source and destination are the same file, its path is returned without copying,
			// because opening the output stream would truncate the source first.
			if (dest.getCanonicalPath().equals(src.getCanonicalPath())) {
				return dest.getAbsolutePath();
			}
			in = new FileInputStream(src);
			out = new FileOutputStream(dest);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			// Callers tell success from failure by comparing the result with the three error
			// constants.
			return dest.getAbsolutePath();
		} catch (IOException e) {
			// Any read or write error is reported as errorMemory.
			return errorMemory;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}
}
