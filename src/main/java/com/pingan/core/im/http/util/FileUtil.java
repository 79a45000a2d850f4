/*
 * Static file helpers for the IM network layer: a temp root under the app cache, unique
 * millisecond-based file names, name and extension parsing, deletion, free-space checks, and
 * writing bitmaps or bytes to new files. Each writer creates its folder first and names the file
 * with getTimeMillisFileName, so writes within one process do not collide.
 */
package com.pingan.core.im.http.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * IM 网络层的文件工具。
 */
public class FileUtil {
	/** 临时文件根目录（initTempRootPath 设置） */
	public static String ROOT_PATH = null;
	/**
	 * The last name handed out, kept so that names stay strictly increasing.
	 */
	private static long sLastFileName = 0;

	public static void initTempRootPath(Context context) {
		// The external cache is preferred; the internal cache is used when getExternalCacheDir
		// returns null.
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		File root = new File(dir, "im_temp");
		root.mkdirs();
		ROOT_PATH = root.getAbsolutePath();
	}

	/**
	 * 以当前毫秒数命名，同一毫秒内依次加一，保证不重复。
	 */
	public static synchronized String getTimeMillisFileName() {
		long now = System.currentTimeMillis();
		// Example: two calls in millisecond 1000 give 1000 and 1001; a clock set backwards still
		// yields the last name plus one.
		if (now <= sLastFileName) {
			now = sLastFileName + 1;
		}
		sLastFileName = now;
		return String.valueOf(now);
	}

	/**
	 * 扩展名（不含点），没有时返回 ""。
	 */
	public static String getExtensionName(String fileName) {
		if (fileName == null) {
			return "";
		}
		// The extension comes from the last segment without the query, so "a.b/c" gives "" and
		// "x.jpg?v=1" gives "jpg"; a trailing dot gives "".
		String name = getFileName(fileName);
		int dot = name.lastIndexOf('.');
		return dot >= 0 && dot < name.length() - 1 ? name.substring(dot + 1) : "";
	}

	/**
	 * 路径或地址最后一段（去掉查询串）。
	 */
	public static String getFileName(String path) {
		if (path == null) {
			return "";
		}
		// The query is cut first, so a '/' inside it is not taken as a separator.
		int q = path.indexOf('?');
		if (q >= 0) {
			path = path.substring(0, q);
		}
		int slash = path.lastIndexOf('/');
		return slash >= 0 ? path.substring(slash + 1) : path;
	}

	public static String getFolderPath(String filePath) {
		if (filePath == null) {
			return null;
		}
		File parent = new File(filePath).getParentFile();
		return parent == null ? null : parent.getAbsolutePath();
	}

	public static boolean isFile(String path) {
		return path != null && path.length() > 0 && new File(path).isFile();
	}

	public static boolean deleteFile(String path) {
		return deleteFile(path, false);
	}

	/**
	 * 删除文件；deleteEmptyParent 为 true 时父目录空了也删除。
	 */
	public static boolean deleteFile(String path, boolean deleteEmptyParent) {
		if (path == null) {
			return false;
		}
		File f = new File(path);
		// Directories are never deleted here; the result is false when the path is not a regular
		// file or deletion fails.
		boolean deleted = f.isFile() && f.delete();
		if (deleted && deleteEmptyParent) {
			File parent = f.getParentFile();
			// list() is null when the parent cannot be read; only an empty parent is removed.
			String[] rest = parent == null ? null : parent.list();
			if (rest != null && rest.length == 0) {
				parent.delete();
			}
		}
		return deleted;
	}

	/**
	 * 目录所在存储的可用字节数；目录无法访问时返回 0。
	 */
	public static long getSDFreeSize(String path) {
		if (path == null) {
			return 0;
		}
		try {
			File f = new File(path);
			// Walks up to the nearest existing ancestor, so a folder not yet created still reports
			// its volume's free space.
			while (f != null && !f.exists()) {
				f = f.getParentFile();
			}
			if (f == null) {
				return 0;
			}
			StatFs stat = new StatFs(f.getAbsolutePath());
			// Any exception from StatFs returns 0.
			return stat.getAvailableBytes();
		} catch (Exception e) {
			return 0;
		}
	}

	public static long getBitmapLength(Bitmap bitmap) {
		// Pixel data size is row stride times height, computed as a long so large bitmaps do not
		// overflow int.
		return bitmap == null ? 0 : (long) bitmap.getRowBytes() * bitmap.getHeight();
	}

	private static Bitmap.CompressFormat formatOf(String extensionName) {
		// Only "png" (in any case) maps to PNG; every other extension, including null, becomes
		// JPEG.
		return "png".equalsIgnoreCase(extensionName) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
	}

	/**
	 * 压缩图片到 folder 下的新文件，返回其路径。
	 */
	public static String compressImagePath(Bitmap bitmap, String folder, String extensionName) throws IOException {
		if (bitmap == null || folder == null) {
			return null;
		}
		new File(folder).mkdirs();
		// A null or empty extension defaults to jpg, which also selects JPEG.
		String ext = extensionName == null || extensionName.length() == 0 ? "jpg" : extensionName;
		File out = new File(folder, getTimeMillisFileName() + "." + ext);
		FileOutputStream fos = new FileOutputStream(out);
		try {
			// Quality is 85. The stream is closed even if compress throws, and an IOException from
			// opening the file propagates to the caller.
			bitmap.compress(formatOf(ext), 85, fos);
		} finally {
			fos.close();
		}
		return out.getAbsolutePath();
	}

	public static byte[] compressImageByte(Bitmap bitmap, String extensionName) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(formatOf(extensionName), 85, out);
		return out.toByteArray();
	}

	/**
	 * 保存图片到 folder，文件名为时间加 postfixName，返回路径；失败返回 null。
	 */
	public static String saveBitmap(String folder, Bitmap bitmap, Bitmap.CompressFormat format, String postfixName) {
		if (folder == null || bitmap == null) {
			return null;
		}
		new File(folder).mkdirs();
		// postfixName is appended as-is, so it must include its own dot.
		File out = new File(folder, getTimeMillisFileName() + (postfixName == null ? "" : postfixName));
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(out);
			// Quality is 90 here, compared with 85 in compressImagePath.
			bitmap.compress(format, 90, fos);
			return out.getAbsolutePath();
		} catch (IOException e) {
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 把数据存为 folder 下带扩展名的新文件，返回路径；失败返回 null。
	 */
	public static String saveFile(String folder, String extensionName, byte[] data) {
		if (folder == null || data == null) {
			return null;
		}
		new File(folder).mkdirs();
		// A dot is added only for a non-empty extension; otherwise the file has no extension.
		File out = new File(folder, getTimeMillisFileName() + (extensionName == null || extensionName.length() == 0 ? "" : "." + extensionName));
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(out);
			fos.write(data);
			return out.getAbsolutePath();
		} catch (IOException e) {
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
