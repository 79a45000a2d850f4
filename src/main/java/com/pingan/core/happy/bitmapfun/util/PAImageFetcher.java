/*
 * Loads bitmaps from local files, raw resources, system media thumbnails and URLs, and stores the
 * results in the inherited image cache and its disk LRU cache. init creates one process-wide
 * instance, and getInstance returns null until init has run. processBitmap picks a loader by
 * request type. A URL request first tries an exact disk entry, then a similar cached image, and
 * only then downloads, either into a disk-cache editor or straight into memory. All URL work runs
 * under one lock, so only one URL lookup or download proceeds at a time.
 */
package com.pingan.core.happy.bitmapfun.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.pingan.core.happy.AppGlobal;
import com.pingan.core.happy.bitmapfun.entity.ImageWorkspace;
import com.pingan.core.happy.bitmapfun.entity.LoadImage;
import com.pingan.core.happy.bitmapfun.entity.LoadImageFile;
import com.pingan.core.happy.bitmapfun.entity.LoadImageResource;
import com.pingan.core.happy.bitmapfun.entity.LoadImageThumb;
import com.pingan.core.happy.bitmapfun.entity.LoadImageUrl;
import com.pingan.core.happy.http.HttpConnector;
import com.pingan.core.happy.http.HttpRequest;
import com.pingan.core.happy.http.HttpResponse;
import com.pingan.core.happy.http.bitmapfun.HttpBitmapFunRequest;
import com.pingan.core.happy.http.bitmapfun.HttpBitmapFunResponse;
import com.pingan.core.happy.http.listener.HttpProgressListener;
import com.pingan.core.happy.http.listener.TokenCallback;
import com.pingan.core.happy.http.util.BitmapUtils;
import com.pingan.core.happy.log.PALog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PAImageFetcher extends ImageResizer {

	private static final String TAG = "PAImageFetcher";
	private static final String IMAGE_HEAD_ICON_CACHE_DIR = "thumbs";
	/**
	 * Share handed to setMemCacheSizePercent for the cache parameters built in the constructor.
	 */
	private static final float MEM_CACHE_SIZE_PERCENT = 0.35f;
	/**
	 * Single shared instance; it stays null until init runs and is never replaced after that.
	 */
	private static PAImageFetcher mPAImageFetcher;
	private ImageCache.ImageCacheParams headIconCacheParams;
	private TokenCallback mTokenCallback;
	/**
	 * Guards the whole of processUrlBitmap, so disk lookups, editor creation, downloads and
	 * commits for URL requests never overlap.
	 */
	private Object mObjectHttpLock;

	/**
	 * Registers a cache in the "thumbs" directory with the 0.35 memory share through addImageCache
	 * before any fetch can run.
	 */
	private PAImageFetcher(Context context, TokenCallback callback) {
		super(context);
		mObjectHttpLock = new Object();
		mTokenCallback = callback;
		headIconCacheParams = new ImageCache.ImageCacheParams(context, IMAGE_HEAD_ICON_CACHE_DIR);
		headIconCacheParams.setMemCacheSizePercent(MEM_CACHE_SIZE_PERCENT);
		addImageCache(headIconCacheParams);
	}

	/**
	 * 初始化
	 */
	public static void init(Context context, TokenCallback callback) {
		// Only the first call builds the instance; later calls with another context or callback
		// are ignored.
		if (mPAImageFetcher == null) {
			mPAImageFetcher = new PAImageFetcher(context, callback);
		}
	}

	public static PAImageFetcher getInstance() {
		return mPAImageFetcher;
	}

	/***
	 * 根据url获取该图片已下载后存储在本地的路径，如果本地不存在则返回null
	 */
	public String getLocalPathByUrl(String url) {
		String path = null;
		if (!TextUtils.isEmpty(url)) {
			// Looks up the largest stored entry for this url; returns null for an empty url or
			// when no entry exists.
			DiskLruCache.Entry entry = mImageCache.mDiskLruCache.getMostBigImage(url);
			if (entry != null) {
				path = entry.getCleanFile().getPath();
			}
		}
		return path;
	}

	/***
	 * 根据Url获取改图片的缩略图,如果此图已经下载则缩略图也已保存，如果不存在或没下载则没有缩略图
	 */
	public Bitmap getThumbsBitmap(String url) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(url)) {
			// Decodes the smallest stored entry at full size with no sampling; returns null when
			// the url is empty or nothing is cached.
			DiskLruCache.Entry entry = mImageCache.mDiskLruCache.getMostSmallImage(url);
			if (entry != null) {
				bitmap = BitmapFactory.decodeFile(entry.getCleanFile().getPath());
			}
		}
		return bitmap;
	}

	@Override
	protected Bitmap processBitmap(LoadImage data) {
		Bitmap bitmap = null;
		try {
			if (data instanceof LoadImageFile) {
				bitmap = processFileBitmap((LoadImageFile) data);
			} else if (data instanceof LoadImageResource) {
				bitmap = processResourceBitmap((LoadImageResource) data);
			} else if (data instanceof LoadImageThumb) {
				bitmap = processThumbBitmap((LoadImageThumb) data);
			} else {
				bitmap = processUrlBitmap((LoadImageUrl) data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/***
	 * 获取系统的Thumbnail
	 */
	private Bitmap processThumbBitmap(LoadImageThumb data) {
		PALog.i(TAG, "imagecache manager " + data.getClass().getSimpleName() + "  threadName:" +
				Thread.currentThread().getName() + "  正在从Thumbnail获取图片");
		// The thumbnail kind comes from getTyle. The image is rotated afterwards by the EXIF
		// degree read from the local path, and only when that degree is positive.
		Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(
				data.getApplication().getContentResolver(), data.getSourceId(),
				data.getTyle(), null);
		// 旋转
		int degree = BitmapUtils.readPictureDegree(data.getLocalPath());
		if (degree > 0) {
			bitmap = BitmapUtils.rotaingImageView(degree, bitmap);
		}
		return bitmap;
	}

	/***
	 * 获取资源文件中的图片
	 */
	private Bitmap processResourceBitmap(LoadImageResource data) {
		PALog.i(TAG, "imagecache manager " + data.getClass().getSimpleName() +
				"  threadName:" + Thread.currentThread().getName() + "  正在从Resource获取图片");
		// Reads from the AppGlobal application context rather than the context given to init. The
		// stream is closed in finally, even when decoding throws.
		Context mContext = AppGlobal.getInstance().getApplicationContext();
		InputStream is = mContext.getResources().openRawResource(
				data.getResource());
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		return bitmap;
	}

	/***
	 * 获取本地文件中的图片
	 */
	private Bitmap processFileBitmap(LoadImageFile data) {
		String path = data.getLocalPath();
		PALog.i(TAG, "imagecache manager " + data.getClass().getSimpleName() +
				"  threadName:" + Thread.currentThread().getName() + "  正在从本地获取图片  localPath：" + path);
		// 先尝试从获取本地
		Bitmap bitmap = null;
		// A path that is missing or is a directory returns null with nothing cached; a null path
		// throws, and processBitmap catches it.
		File f = new File(path);
		if (f.isFile()) {
			// 从文件解析bitmap，并变更到指定大小
			bitmap = getFileBitmap(data, f);
			// 旋转
			int degree = BitmapUtils.readPictureDegree(path);
			if (degree > 0) {
				bitmap = BitmapUtils.rotaingImageView(degree, bitmap);
			}
			// 将获取到的bitmap记录到磁盘缓存中去
			if (data.isCacheStoregeAvailable()) {
				// The stored bitmap is the one after resizing and rotation, so later cache hits
				// need no further processing.
				mImageCache.addBitmapToStoregeCache(bitmap, data, false);
			}
		}
		return bitmap;
	}

	/***
	 * 从文件解析bitmap，并变更到指定大小
	 */
	private Bitmap getFileBitmap(LoadImageFile data, File f) {
		FileInputStream fis = null;
		Bitmap bitmap = null;
		try {
			fis = new FileInputStream(f);
			FileDescriptor fd = fis.getFD();
			// Decoding is sampled down toward the requested size, then changeBitmapSize brings it
			// to exactly width by height. Any failure is logged and yields null.
			Bitmap decoded = decodeSampledBitmapFromDescriptor(fd, data.getWidth(),
					data.getHeight(), getImageCache());
			// 裁剪将bitmap变更成指定宽高的图片
			bitmap = BitmapUtils.changeBitmapSize(data.getWidth(),
					data.getHeight(), decoded);
		} catch (Exception e) {
			PALog.w(TAG, "imagecache manager " + data.getClass().getSimpleName() +
					"  threadName:" + Thread.currentThread().getName() + "  获取本地图片出错");
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
		return bitmap;
	}

	/***
	 * 获取url中的图片
	 */
	private Bitmap processUrlBitmap(LoadImageUrl data) {
		Bitmap bitmap = null;
		// Lookup order: exact disk entry, then similarity cache, then the network, so the network
		// is reached only on a double miss.
		synchronized (mObjectHttpLock) {
			// 先尝试从磁盘缓存中获取精确位图
			bitmap = mImageCache.getBitmapFromDiskCache(data, true, false);
			if (bitmap == null) {
				// 判断相似原图缓存是否可用
				bitmap = mImageCache.getBitmapFromSimiarityCache(data);
				if (bitmap == null) {
					// A null download URL ends the request with a null bitmap.
					String url = data.getDownloadUrl(mTokenCallback);
					PALog.i(TAG, "imagecache manager " + data.getClass().getSimpleName() +
							"  threadName:" + Thread.currentThread().getName() + "  正在获取网络图片  url:" + url);
					if (url != null) {
						// Without storage permission or a disk cache, the image is fetched into
						// memory only and nothing is persisted.
						if (data.isCacheStoregeAvailable()
								&& mImageCache.mDiskLruCache != null) {
							// 请求并将数据保存至缓存
							bitmap = saveUrlBitmapToCache(data, url);
						} else {// 直接从网络获取图片，不会进行任何的缓存
							bitmap = getUrlBitmap(data, url);
						}
					}
				} else {
					// 将原图缓存复制到精确缓存中
					mImageCache.addBitmapToStoregeCache(bitmap, data, false);
				}
			}
		}
		return bitmap;
	}

	/***
	 * 将网络数据保存到磁盘缓存中，并且返回一个精确大小的bitmap
	 */
	private Bitmap saveUrlBitmapToCache(LoadImageUrl data, String url) {
		FileInputStream fis = null;
		Bitmap bitmap = null;
		try {
			// Images from isQiNiuImageUrl addresses are treated as non-original. The flag selects
			// the editor and also controls how the result is read back.
			boolean isOriginal = LoadImageUrl.isQiNiuImageUrl(url) ? false : true;
			// A null editor skips the download entirely; both warnings are logged and null is
			// returned.
			DiskLruCache.Editor editor = mImageCache.mDiskLruCache.edit(data, isOriginal);
			PALog.i(TAG, "imagecache manager " + data.getClass().getSimpleName() +
					" threadName:" + Thread.currentThread().getName() +
					" 从网络下载图片并且保存到磁盘中  key:" + data.getCacheKey());
			if (editor != null) {
				HttpBitmapFunRequest hbfRequest = new HttpBitmapFunRequest(url,
						editor.getFile(), data.getHandler(),
						"GET");
				hbfRequest.setRepeatCount(1);
				hbfRequest.setHttpListener(new HttpProgressListener() {
					@Override
					public void onProgress(HttpRequest req, float percent,
							long executeLength, long sumLength) {
						// 更新进度
						LoadImageUrl.updateDownloadProgress(data, percent,
								executeLength, sumLength);
					}

					@Override
					public void onHttpFinish(HttpResponse rsp) {
					}

					@Override
					public void onHttpBegin(HttpRequest req) {
					}

				});
				// The synchronous request writes the body into the editor's file. Any state other
				// than 0 or 6 aborts the edit. State 4 then retries through getUrlBitmap, and all
				// other states fall through to null.
				HttpBitmapFunResponse hbfResponse = (HttpBitmapFunResponse) HttpConnector
						.sendSynHttpRequest(hbfRequest);
				if (hbfResponse.getStateCode() != 6
						&& hbfResponse.getStateCode() != 0) {
					editor.abort();
					// 状态为4时改为直接从网络获取图片
					if (hbfResponse.getStateCode() == 4) {
						bitmap = getUrlBitmap(data, url);
						return bitmap;
					}
				} else {
					// 下载结束，提交到磁盘缓存
					int[] sizes = BitmapUtils.getBitmapSize(editor.getFile()
							.getPath());
					// Records the downloaded and total lengths together with the width and height
					// read from the written file. State 6 commits this way but still returns null.
					editor.commit(hbfResponse.getDonwloadLength(),
							hbfResponse.getContentLength(), sizes[0], sizes[1]);
					// 下载成功，读取bitmap
					if (hbfResponse.getStateCode() == 0) {
						PALog.i(TAG, "imagecache manager "+data.getClass().getSimpleName() +
										" threadName:" + Thread.currentThread().getName() +
										" 从网络下载图片成功");
						bitmap = mImageCache.getBitmapFromDiskCache(data,
								isOriginal, isOriginal);
						// 当本图为原图时，获取本图生成的大图数据，保存内存中
						if (isOriginal) {
							// For an original image, the decoded bitmap is also written as the
							// exact-size entry for this request.
							mImageCache.addBitmapToStoregeCache(bitmap, data, false);
						}
						return bitmap;
					}
					PALog.w(TAG, "imagecache manager "+data.getClass().getSimpleName() +
									" threadName:" + Thread.currentThread().getName() +
									" 从网络下载图片超时，当前进度："+ hbfResponse.getDonwloadLength() +
									"  总进度："+ hbfResponse.getContentLength());
				}
			} else {
				PALog.w("TAG", "imagecache manager "+data.getClass().getSimpleName() +
						" threadName:" + Thread.currentThread().getName() +
						" 从网络下载图片失败 无法创建内存区域");
			}
			// Every path that did not return a bitmap reaches this warning, and the method then
			// returns null.
			PALog.w("TAG", "imagecache manager "+data.getClass().getSimpleName() +
					" threadName:" + Thread.currentThread().getName() +
					" 从网络下载图片失败  网络原因导致?");
		} catch (Exception e) {
			PALog.w(TAG, "imagecache manager "+data.getClass().getSimpleName() +
					"  threadName:" + Thread.currentThread().getName() +
					"  出现错误:" + e.toString());
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}

	/***
	 * 将图片保存到SD卡图片缓存区
	 */
	public void addCacheToStorage(String src, File file, int width,
			int height, boolean isCut, ImageWorkspace workspace) {
		// 将图片保存到磁盘
		LoadImageUrl data = new LoadImageUrl(workspace, src, Integer.MAX_VALUE,
				Integer.MAX_VALUE);
		mImageCache.addBitmapToStoregeCache(file, data, true);
		if (width > 0 && height > 0) {
			LoadImageUrl miniData = new LoadImageUrl(workspace, src, width,
					height, isCut);
			Bitmap bitmap = mImageCache.getBitmapFromSimiarityCache(miniData);
			// 将图片保存到磁盘
			if (bitmap != null) {
				mImageCache.addBitmapToStoregeCache(bitmap, miniData, false);
				// 将图片加入内存缓存中
				if (workspace != null) {
					BitmapDrawable drawable = null;
					// Honeycomb and later get a plain BitmapDrawable; earlier versions get
					// RecyclingBitmapDrawable.
					if (Utils.hasHoneycomb()) {
						drawable = new BitmapDrawable(mResources, bitmap);
					} else {
						drawable = new RecyclingBitmapDrawable(mResources,
								bitmap);
					}
					if (mImageCache != null) {
						mImageCache.addBitmapToMemCache(miniData, drawable);
					}
					mImageCache.addImageToWorkspace(miniData.getCacheKey(),
							workspace);
				}
			}
		}
	}

	/***
	 * 获取快速，同步的获取，没有判空，所以使用时需要自己判断。
	 */
	public int[] getCacheImageSize(LoadImage data) {
		// Returns {width, height} from the clean disk entry for the request's cache key, or null
		// when no clean entry exists.
		int[] sizes = null;
		DiskLruCache.Entry entry = mImageCache.getCleanEntry(data.getCacheKey());
		if (entry != null) {
			sizes = new int[]{entry.getWidth(), entry.getHegiht()};
		}
		return sizes;
	}
	
	/**
	 * Turns off HTTP keep-alive system-wide, only on API levels below FROYO.
	 */
	public static void disableConnectionReuseIfNecessary() {
		// Disable HTTP keep-alive below API level 8
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}
	}

	/***
	 * 直接从网络获取图片，不会经过任何的缓存
	 */
	private Bitmap getUrlBitmap(LoadImageUrl loadImageUrl, String urlString) {
		PALog.i(TAG, "imagecache manager " + loadImageUrl.getClass().getSimpleName()
				+ " threadName:" + Thread.currentThread().getName() + " 直接从网路获取图片无需保存到磁盘");
		disableConnectionReuseIfNecessary();

		// The whole body is buffered in memory in 1 KB reads, with 40-second connect and read
		// timeouts. For example, a contentLen of 4096 with 2048 bytes read reports 50.0 percent.
		// An unknown length of -1 gives negative percentages.
		final int IO_BUFFER_SIZE = 1024;
		HttpURLConnection urlConnection = null;
		InputStream is = null;
		Bitmap bitmap = null;
		try {
			final URL url = new URL(urlString);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(40000);
			urlConnection.setReadTimeout(40000);
			is = urlConnection.getInputStream();
			int contentLen = urlConnection.getContentLength();
			long sumRead = 0;
			int bytesRead = 0;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[IO_BUFFER_SIZE];
			// The loop stops when read returns 0 or -1. Only IOException is caught here; other
			// exceptions reach processBitmap.
			while ((bytesRead = is.read(buffer)) > 0) {
				sumRead = sumRead + bytesRead;
				baos.write(buffer, 0, bytesRead);
				// 更新当前任务下载进度
				LoadImageUrl.updateDownloadProgress(loadImageUrl,
						(float) sumRead / (float) contentLen * 100f, sumRead, contentLen);
			}
			byte[] data = baos.toByteArray();
			// Decodes the buffered bytes at the request's width and height; the raw bytes are
			// never written to disk.
			bitmap = BitmapUtils.getBitmap(data,
					loadImageUrl.getWidth(), loadImageUrl.getHeight());
		} catch (final IOException e) {
			PALog.w(TAG, "imagecache manager " + loadImageUrl.getClass().getSimpleName()
					+ "  threadName:" + Thread.currentThread().getName() + "  getUrlBitmap 写入缓存到硬盘失败");
			e.printStackTrace();
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return bitmap;
	}

	/***
	 * 提供给外部从ImageCache中获取图片
	 */
	public Bitmap getBitmapFromMemCache(String key) {
		// Returns the bitmap held by the cached drawable, or null on a miss.
		BitmapDrawable drawable = mImageCache.getBitmapFromMemCache(key);
		if (drawable != null) {
			return drawable.getBitmap();
		}
		return null;
	}

	/***
	 * 停用相关的task
	 */
	public void destoryWorkspace(ImageWorkspace workspace) {
		// Passes the workspace to the cache, which stops its related tasks.
		mImageCache.destoryImageWorksapce(workspace);
	}

	/**
	 * Passes the workspace to the cache's startImageWorkspace.
	 */
	public void startWorkspace(ImageWorkspace workspace) {
		mImageCache.startImageWorkspace(workspace);
	}
}
