/*
 * Builds page URLs and unpacks zip archives from the app's assets. getUrl uses the "isOnline"
 * config value to choose between a remote base URL and a local file URL under the cache path's
 * html folder. unZip writes each archive entry below an output directory.
 */
package com.pingan.core.happy.utils;

import android.content.Context;

import com.pingan.core.happy.AppGlobal;
import com.pingan.core.happy.PAConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * HTML页面Url拼装
 */
public class UrlUtil {

	public static String getUrl(Context context, String url) {
		String online = PAConfig.getConfig("isOnline");
		String ret;
		if ("true".equals(online)) {
			ret = PAConfig.getConfig("url_baseUrl") + url;
		} else {
			ret = "file://" + AppGlobal.getInstance().getCachePath() + "/html/" + url;
		}
		return ret;
	}

	/**
	 * 模板包解压
	 * 将模板的zip压缩包解压到指定目录
	 * 
	 * @param context
	 * @param zipFilename zip名称
	 * @param outputDirectory 解压目录
	 * @param isReWrite 是否覆盖
	 * @return 返回解压结果
	 */
	public static String unZip(Context context, String zipFilename, String outputDirectory, boolean isReWrite) {
		String ret;
		ZipInputStream zipInputStream = null;

		try {
			// Returns "" for an archive with no entries, "0" once at least one entry has been
			// processed, and "-1" if anything throws.
			ret = "";
			// 创建解压目标目录
			File file = new File(outputDirectory);
			// 如果目标目录不存在，则创建
			if (!file.exists()) {
				file.mkdirs();
			}
			// 打开压缩文件
			InputStream inputStream = context.getAssets().open(zipFilename);
			zipInputStream = new ZipInputStream(inputStream);
			// 读取一个进入点
			ZipEntry zipEntry = zipInputStream.getNextEntry();
			// 使用1Mbuffer
			byte[] buffer = new byte[1024 * 1024];
			// 解压时字节计数
			int count = 0;
			// 如果进入点为空说明已经遍历完所有压缩包中文件和目录
			while (zipEntry != null) {
				// 如果是一个目录
				if (zipEntry.isDirectory()) {
					// 文件需要覆盖或者是文件不存在
					File fileDir = new File(outputDirectory + File.separator + zipEntry.getName());
					// Without isReWrite, existing directories and files are left untouched, and
					// their entry data is skipped.
					if (isReWrite || !fileDir.exists()) {
						fileDir.mkdirs();
					}
				} else {// 如果是文件
					// 文件需要覆盖或者是文件不存在
					File entryFile = new File(outputDirectory + File.separator + zipEntry.getName());
					if (isReWrite || !entryFile.exists()) {
						// Parent directories are created because a file entry can come before its
						// directory's entry, or have no directory entry at all.
						entryFile.getParentFile().mkdirs();
						entryFile.createNewFile();
						// 将压缩文件内容写入到这个文件中
						FileOutputStream fos = new FileOutputStream(entryFile);
						try {
							// read returns only the current entry's data and stops at the entry
							// boundary, so each file gets exactly its own bytes.
							while ((count = zipInputStream.read(buffer)) > 0) {
								fos.write(buffer, 0, count);
							}
						} finally {
							// 关闭该文件输出流
							fos.close();
						}
					}
				}
				// 定位到下一个文件入口
				zipEntry = zipInputStream.getNextEntry();
				ret = "0";
			}
			zipInputStream.close();
		} catch (Exception e) {
			ret = "-1";
		} finally {
			if (zipInputStream != null) {
				try {
					zipInputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return ret;
	}
}
