/*
 * Persists, per URL, a JSON record of a local download file in a private SharedPreferences file.
 * saveFile serializes a DownloadFileSave, and getFile restores it, dropping the entry when the
 * file is gone. getUsableCachePath returns the path only for completed downloads.
 */
package com.pingan.core.im.http.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

import org.json.JSONObject;

/**
 * 记录地址对应的本地文件：下载完成（100）或下载了一部分可续传（300）。
 */
public class DownloadFileSaveUtil {
	private static final String PREFS_NAME = "im_download_file_save";

	public static final int STATUS_COMPLETE = 100;
	public static final int STATUS_PART = 300;

	/**
	 * 一条记录：本地路径、已写入的长度和网络文件的总长度。
	 */
	public static class DownloadFileSave {
		private String mFilePath;
		public long mFileLength;
		public long mNetworkFileLength;
		private int mStatus;

		/** 已完成的文件 */
		public DownloadFileSave(String filePath) {
			this.mFilePath = filePath;
			File f = filePath == null ? null : new File(filePath);
			// A null path or missing file gives length 0; this constructor treats the current file
			// size as the full size.
			this.mFileLength = f != null && f.isFile() ? f.length() : 0;
			this.mNetworkFileLength = mFileLength;
			this.mStatus = STATUS_COMPLETE;
		}

		/** 下载中的文件：已写入长度取自文件本身，networkFileLength 为总长度 */
		public DownloadFileSave(String filePath, long networkFileLength) {
			this(filePath);
			this.mNetworkFileLength = networkFileLength;
			// A download is complete only when the written length reaches a positive total.
			// Example: 500 of 1000 bytes is PART, 1000 of 1000 is COMPLETE, and a total of 0 stays
			// PART.
			this.mStatus = mFileLength >= networkFileLength && networkFileLength > 0 ? STATUS_COMPLETE : STATUS_PART;
		}

		public String getFilePath() {
			return mFilePath;
		}

		public int getDownloaStatus() {
			return mStatus;
		}

		String toJson() throws Exception {
			JSONObject o = new JSONObject();
			o.put("path", mFilePath);
			o.put("length", mFileLength);
			o.put("network_length", mNetworkFileLength);
			o.put("status", mStatus);
			return o.toString();
		}

		/**
		 * The length is recomputed from the file on disk rather than read from "length"; a missing
		 * network_length becomes 0 and a missing status becomes COMPLETE.
		 */
		static DownloadFileSave fromJson(String json) throws Exception {
			JSONObject o = new JSONObject(json);
			DownloadFileSave save = new DownloadFileSave(o.getString("path"));
			save.mNetworkFileLength = o.optLong("network_length");
			save.mStatus = o.optInt("status", STATUS_COMPLETE);
			return save;
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void saveFile(Context context, String url, DownloadFileSave fileSave) {
		if (context == null || url == null || fileSave == null) {
			return;
		}
		try {
			// The URL is the key, so a new save replaces the previous record; commit writes
			// synchronously.
			prefs(context).edit().putString(url, fileSave.toJson()).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 地址的记录，本地文件已不存在时返回 null。
	 */
	public static DownloadFileSave getFile(Context context, String url) {
		if (context == null || url == null) {
			return null;
		}
		String json = prefs(context).getString(url, null);
		if (json == null) {
			return null;
		}
		try {
			DownloadFileSave save = DownloadFileSave.fromJson(json);
			// A record whose file was deleted is removed, so it is not returned again.
			if (save.getFilePath() == null || !new File(save.getFilePath()).isFile()) {
				prefs(context).edit().remove(url).commit();
				return null;
			}
			return save;
		} catch (Exception e) {
			// Unparseable JSON returns null and leaves the entry in place.
			return null;
		}
	}

	/**
	 * 已下载完成的本地文件路径，没有时返回 null。
	 */
	public static String getUsableCachePath(Context context, String url) {
		DownloadFileSave save = getFile(context, url);
		return save != null && save.getDownloaStatus() == STATUS_COMPLETE ? save.getFilePath() : null;
	}
}
