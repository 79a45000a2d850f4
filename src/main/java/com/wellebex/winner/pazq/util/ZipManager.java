/*
 * Writes byte arrays and bundled assets to files and unpacks zip archives, each call returning
 * whether it worked and logging any IOException instead of throwing it. Every method creates its
 * directory first, and close releases the streams in finally blocks. The synchronized getInstance
 * hands out one lazily created instance.
 */
package com.wellebex.winner.pazq.util;

import com.wellebex.winner.pazq.application.PASApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 压缩包的保存与解压（下载或随应用带的网页资源包 cpsc.zip）。出错时记日志，不抛出.
 */
public class ZipManager {

	private static final String TAG = "ZipManager";
	private static ZipManager instance;

	public static synchronized ZipManager getInstance() {
		if (instance == null) {
			instance = new ZipManager();
		}
		return instance;
	}

	/**
	 * 把数据写到文件（先建目录）
	 *
	 * @return 是否写成
	 */
	public boolean saveFile(byte[] data, String filePath, String dirPath) {
		if (data == null) {
			return false;
		}
		// The result of mkdirs is not checked; if the directory cannot be made, opening the stream
		// fails and the call returns false.
		new File(dirPath).mkdirs();
		OutputStream out = null;
		try {
			out = new FileOutputStream(filePath);
			out.write(data);
			return true;
		} catch (IOException e) {
			android.util.Log.w(TAG, "cannot write " + filePath + ": " + e.getMessage());
			return false;
		} finally {
			close(out);
		}
	}

	/**
	 * 把应用带的资源文件复制到文件（先建目录）
	 *
	 * @return 是否复制成
	 */
	public boolean extractAsset(String assetName, String filePath, String dirPath) {
		new File(dirPath).mkdirs();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = PASApplication.getInstance2().getAssets().open(assetName);
			out = new FileOutputStream(filePath);
			copy(in, out);
			return true;
		} catch (IOException e) {
			android.util.Log.w(TAG, "cannot extract " + assetName + ": " + e.getMessage());
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	/**
	 * 把zip文件解压到目录；压缩包中指向目录外的项不解压
	 *
	 * @return 是否解压成
	 */
	public boolean unzip(String zipPath, String destDir) {
		File dest = new File(destDir);
		dest.mkdirs();
		ZipInputStream zin = null;
		try {
			// The separator is appended so that a sibling directory cannot pass the prefix test:
			// with dest "/d/web", the entry "../web2/x" resolves to "/d/web2/x", which does not
			// start with "/d/web/". Skipped entries still let the call return true.
			String root = dest.getCanonicalPath() + File.separator;
			zin = new ZipInputStream(new java.io.FileInputStream(zipPath));
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				File target = new File(dest, entry.getName());
				if (!target.getCanonicalPath().startsWith(root)) {
					continue;
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// Parents are created for each file, because a file entry may come before the
				// entry for its directory.
				target.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(target);
				try {
					// copy stops at the end of the current entry, where ZipInputStream reads -1,
					// and leaves zin open for the next entry.
					copy(zin, out);
				} finally {
					close(out);
				}
			}
			return true;
		} catch (IOException e) {
			android.util.Log.w(TAG, "cannot unzip " + zipPath + ": " + e.getMessage());
			return false;
		} finally {
			close(zin);
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// 关闭失败不影响结果
			}
		}
	}
}
