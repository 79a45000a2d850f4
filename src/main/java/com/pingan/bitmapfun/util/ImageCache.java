/*
 * Combines a memory cache of drawables, sized in kilobytes, with a DiskLruCache of files. Memory
 * keys are also recorded per ImageWorkspace, so destroying a workspace evicts the keys that no
 * other registered workspace lists. The disk cache opens later through initDiskCache. Reads
 * through getCleanEntry and getBitmapFromDiskCache block in waitDiskCache until then, while writes
 * and hasLocalCache simply skip the disk if it is not open yet. Disk reads choose between the
 * resized file under the cache key and the original under the source key, and scale the original
 * to the requested size.
 */
package com.pingan.bitmapfun.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import com.pingan.bitmapfun.entity.ImageWorkspace;
import com.pingan.bitmapfun.entity.LoadImage;
import com.pingan.core.im.http.util.BitmapUtils;
import com.pingan.core.im.log.PALog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 图片的内存缓存和磁盘缓存。内存中的图片按画布（ImageWorkspace，一般对应一个页面）登记，
 * 画布销毁后只被它用到的图片从内存缓存移除。
 */
public class ImageCache {
	private static final String TAG = "ImageCache";
	private static final int DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 50;

	/**
	 * Only the first call's params take effect; later calls return the same cache whatever params
	 * they pass.
	 */
	private static ImageCache sInstance;

	private final ImageCacheParams mCacheParams;
	private LruCache<String, BitmapDrawable> mMemoryCache;
	public DiskLruCache mDiskLruCache;
	private final Object mDiskCacheLock = new Object();
	/**
	 * Stays true until initDiskCache has run once, even if opening failed; waitDiskCache blocks
	 * while it is true.
	 */
	private boolean mDiskCacheStarting = true;

	/**
	 * A key listed by several workspaces stays in memory until the last of them is destroyed.
	 */
	private final Map<ImageWorkspace, Set<String>> mWorkspaceKeys = new HashMap<ImageWorkspace, Set<String>>();
	/**
	 * A workspace stays marked until startImageWorkspace removes it; isDestoryWorkspace reads this
	 * set.
	 */
	private final Set<ImageWorkspace> mDestroyed = new HashSet<ImageWorkspace>();

	/**
	 * 缓存参数：磁盘缓存目录和内存缓存占可用内存的比例。
	 */
	public static class ImageCacheParams {
		public File diskCacheDir;
		public int diskCacheSize = DEFAULT_DISK_CACHE_SIZE;
		/**
		 * In kilobytes, the same unit that sizeOf returns.
		 */
		public int memCacheSize = 1024 * 5;

		public ImageCacheParams(Context context, String diskCacheDirectoryName) {
			File base = context.getExternalCacheDir();
			if (base == null) {
				base = context.getCacheDir();
			}
			diskCacheDir = new File(base, diskCacheDirectoryName);
		}

		/**
		 * 内存缓存大小（KB）为最大可用内存的 percent（0.01 到 0.8）。
		 */
		public void setMemCacheSizePercent(float percent) {
			if (percent < 0.01f || percent > 0.8f) {
				throw new IllegalArgumentException("setMemCacheSizePercent - percent must be between 0.01 and 0.8 (inclusive)");
			}
			// For example, 0.25 of a 64 MB maximum heap gives 16384 KB.
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
		}
	}

	private ImageCache(ImageCacheParams params) {
		mCacheParams = params;
		mMemoryCache = new LruCache<String, BitmapDrawable>(params.memCacheSize) {
			@Override
			protected void entryRemoved(boolean evicted, String key, BitmapDrawable oldValue, BitmapDrawable newValue) {
				// LruCache calls this on eviction, removal and replacement. Lowering the cache
				// count here lets the drawable recycle its bitmap once it is also off screen.
				if (oldValue instanceof RecyclingBitmapDrawable) {
					((RecyclingBitmapDrawable) oldValue).setIsCached(false);
				}
			}

			@Override
			protected int sizeOf(String key, BitmapDrawable value) {
				Bitmap bitmap = value.getBitmap();
				int size = bitmap == null ? 0 : bitmap.getByteCount() / 1024;
				// Kilobytes, at least 1. A 100 by 100 ARGB_8888 bitmap is 40000 bytes, which gives
				// 39.
				return size == 0 ? 1 : size;
			}
		};
	}

	public static synchronized ImageCache getInstance(ImageCacheParams params) {
		if (sInstance == null) {
			sInstance = new ImageCache(params);
		}
		return sInstance;
	}

	/**
	 * 打开磁盘缓存（在后台线程调用）。
	 */
	public void initDiskCache() {
		synchronized (mDiskCacheLock) {
			if (mDiskLruCache == null) {
				try {
					mDiskLruCache = DiskLruCache.open(mCacheParams.diskCacheDir, mCacheParams.diskCacheSize);
				} catch (IOException e) {
					PALog.e(TAG, "initDiskCache - " + e);
				}
			}
			// Cleared even when opening failed, so waiters wake up and get null instead of
			// blocking forever.
			mDiskCacheStarting = false;
			mDiskCacheLock.notifyAll();
		}
	}

	private DiskLruCache waitDiskCache() {
		synchronized (mDiskCacheLock) {
			while (mDiskCacheStarting) {
				try {
					mDiskCacheLock.wait();
				} catch (InterruptedException e) {
					// An interrupted waiter gets null, which callers treat as having no disk
					// cache.
					return null;
				}
			}
			return mDiskLruCache;
		}
	}

	// ============================ 画布 ============================

	public synchronized void addImageToWorkspace(String key, ImageWorkspace ws) {
		if (key == null || ws == null) {
			return;
		}
		Set<String> keys = mWorkspaceKeys.get(ws);
		if (keys == null) {
			keys = new HashSet<String>();
			mWorkspaceKeys.put(ws, keys);
		}
		keys.add(key);
	}

	public synchronized boolean isDestoryWorkspace(ImageWorkspace ws) {
		return ws != null && mDestroyed.contains(ws);
	}

	/**
	 * 画布销毁：只被它用到的图片从内存缓存移除。
	 */
	public synchronized void destoryImageWorksapce(ImageWorkspace ws) {
		if (ws == null) {
			return;
		}
		// The workspace is marked destroyed even if no image was ever registered for it.
		mDestroyed.add(ws);
		Set<String> keys = mWorkspaceKeys.remove(ws);
		if (keys == null) {
			return;
		}
		for (String key : keys) {
			boolean usedElsewhere = false;
			// The destroyed workspace was already removed from the map, so only other workspaces
			// are checked.
			for (Set<String> other : mWorkspaceKeys.values()) {
				if (other.contains(key)) {
					usedElsewhere = true;
					break;
				}
			}
			if (!usedElsewhere) {
				mMemoryCache.remove(key);
			}
		}
	}

	public synchronized void startImageWorkspace(ImageWorkspace ws) {
		mDestroyed.remove(ws);
	}

	// ============================ 内存 ============================

	public BitmapDrawable getBitmapFromMemCache(String key) {
		if (key == null) {
			return null;
		}
		BitmapDrawable value = mMemoryCache.get(key);
		// A drawable whose bitmap has been recycled is dropped and reported as a miss, so it is
		// not handed out for drawing.
		if (value != null && (value.getBitmap() == null || value.getBitmap().isRecycled())) {
			mMemoryCache.remove(key);
			return null;
		}
		return value;
	}

	public void addBitmapToMemCache(String key, BitmapDrawable value, ImageWorkspace ws) {
		if (key == null || value == null) {
			return;
		}
		// The count is raised before put. If the same drawable is put again under its key, put
		// reports it as removed and lowers the count, which then stays above zero.
		if (value instanceof RecyclingBitmapDrawable) {
			((RecyclingBitmapDrawable) value).setIsCached(true);
		}
		mMemoryCache.put(key, value);
		// With a null workspace the key is not registered, so destroying a workspace never evicts
		// it.
		addImageToWorkspace(key, ws);
	}

	public void addBitmapToMemCache(LoadImage data, BitmapDrawable value) {
		if (data != null && data.isCacheMemoryAvailable()) {
			addBitmapToMemCache(data.getCacheKey(), value, data.getImageWorksapce());
		}
	}

	// ============================ 磁盘 ============================

	public boolean hasLocalCache(String key) {
		// Reads the field without waiting, so the answer is false until the disk cache has opened.
		DiskLruCache disk = mDiskLruCache;
		return disk != null && disk.get(key) != null;
	}

	public DiskLruCache.Entry getCleanEntry(String key) {
		DiskLruCache disk = waitDiskCache();
		return disk == null ? null : disk.get(key);
	}

	/**
	 * 从磁盘取图：fromSource 为 true 时读原图（来源键），否则读显示尺寸的图（缓存键）；
	 * 后者没有而 allowSource 为 true 时再读原图。原图按请求的尺寸缩放。
	 */
	public Bitmap getBitmapFromDiskCache(LoadImage data, boolean allowSource, boolean fromSource) {
		if (data == null || !data.isCacheStoregeAvailable()) {
			return null;
		}
		DiskLruCache disk = waitDiskCache();
		if (disk == null) {
			return null;
		}
		DiskLruCache.Entry entry = fromSource ? disk.get(data.getSrcKey()) : disk.get(data.getCacheKey());
		boolean isSource = fromSource;
		// The original is tried only when the resized file is missing and the caller allows it. It
		// is then flagged as a source so that it gets scaled.
		if (entry == null && allowSource && !fromSource) {
			entry = disk.get(data.getSrcKey());
			isSource = true;
		}
		if (entry == null) {
			return null;
		}
		String path = entry.getCleanFile().getPath();
		if (isSource) {
			return BitmapUtils.getBitmap(path, data.getWidth(), data.getHeight(), data.isCut());
		}
		// A file under the cache key is decoded at its stored size, without scaling.
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 把图片存入磁盘：isSource 为 true 存为原图，否则存为显示尺寸的图。
	 */
	public void addBitmapToStoregeCache(Bitmap bitmap, LoadImage data, boolean isSource) {
		DiskLruCache disk = mDiskLruCache;
		if (bitmap == null || bitmap.isRecycled() || data == null || disk == null) {
			return;
		}
		DiskLruCache.Editor editor = disk.edit(data, isSource);
		if (editor == null) {
			return;
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(editor.getFile());
			// PNG keeps transparency when the bitmap has alpha; otherwise JPEG at quality 90 is
			// used. commit receives the written file size for both lengths, so the entry is
			// complete at once.
			bitmap.compress(bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			out = null;
			long len = editor.getFile().length();
			editor.commit(len, len, bitmap.getWidth(), bitmap.getHeight());
		} catch (IOException e) {
			editor.abort();
			PALog.e(TAG, "addBitmapToStoregeCache - " + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 把本地文件复制进磁盘缓存。
	 */
	public void addBitmapToStoregeCache(File file, LoadImage data, boolean isSource) {
		DiskLruCache disk = mDiskLruCache;
		if (file == null || !file.isFile() || data == null || disk == null) {
			return;
		}
		DiskLruCache.Editor editor = disk.edit(data, isSource);
		if (editor == null) {
			return;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(file);
			out = new FileOutputStream(editor.getFile());
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			out.close();
			out = null;
			// The first two values read from the copied file are recorded as its width and height.
			int[] size = BitmapUtils.getBitmapSize(editor.getFile().getPath());
			long len = editor.getFile().length();
			editor.commit(len, len, size[0], size[1]);
		} catch (IOException e) {
			// A read or write failure discards the temporary copy, and nothing is logged.
			editor.abort();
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

	public void clearCache() {
		// evictAll lowers each drawable's cache count through entryRemoved.
		mMemoryCache.evictAll();
		DiskLruCache disk = mDiskLruCache;
		if (disk != null) {
			disk.delete();
		}
	}

	public void flush() {
		DiskLruCache disk = mDiskLruCache;
		if (disk != null) {
			disk.flush();
		}
	}

	public void close() {
		DiskLruCache disk = mDiskLruCache;
		if (disk != null) {
			disk.close();
		}
	}
}
