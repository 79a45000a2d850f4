/*
 * Loads bitmaps for image requests and keeps them in a shared image cache, as one process-wide
 * instance that init creates and getInstance returns. processBitmap picks a loader by the
 * request's type: local file, raw resource, MediaStore thumbnail, or URL. The URL path first
 * checks the cache under a lock, then downloads either into a disk-cache editor file through
 * HttpConnector or straight into memory through HttpURLConnection. All loaders share mImageCache,
 * which the constructor installs through addImageCache, and the URL loader also uses the token
 * callback to build its download URL.
 */
package com.pingan.bitmapfun.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.pingan.bitmapfun.entity.ImageWorkspace;
import com.pingan.bitmapfun.entity.LoadImage;
import com.pingan.bitmapfun.entity.LoadImageFile;
import com.pingan.bitmapfun.entity.LoadImageResource;
import com.pingan.bitmapfun.entity.LoadImageThumb;
import com.pingan.bitmapfun.entity.LoadImageUrl;
import com.pingan.core.im.AppGlobal;
import com.pingan.core.im.http.HttpConnector;
import com.pingan.core.im.http.HttpRequest;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.bitmapfun.HttpBitmapFunRequest;
import com.pingan.core.im.http.bitmapfun.HttpBitmapFunResponse;
import com.pingan.core.im.http.listener.HttpProgressListener;
import com.pingan.core.im.http.listener.TokenCallback;
import com.pingan.core.im.http.util.BitmapUtils;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.PATokenManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * A simple subclass of {@link ImageResizer} that fetches and resizes images
 * fetched from a URL. <br>
 * 
 */
public class PAImageFetcher extends ImageResizer {
	private static final String TAG = "PAImageFetcher";
	/**
	 * Given to LoadImageUrl.getDownloadUrl in processUrlBitmap to build the URL; set once in the
	 * constructor.
	 */
	private TokenCallback mTokenCallback;
	private static final String IMAGE_HEAD_ICON_CACHE_DIR = "thumbs";
	/**
	 * Fraction of memory given to the bitmap memory cache, applied to the params before
	 * addImageCache; 0.35 means 35%.
	 */
	private static final float MEM_CACHE_SIZE_PERCENT = 0.35f; // ImageCache
																// bitmap
																// 内存 35%

	private ImageCache.ImageCacheParams headIconCacheParams;

	/**
	 * Shared by every processUrlBitmap call, so cache lookups and downloads run one at a time
	 * across worker threads; a second caller's cache check runs only after the first caller's
	 * download has committed.
	 */
	private Object mObjectHttpLock = new Object();
	
	/**
	 * Stays null until init runs.
	 */
	private static PAImageFetcher mPAImageFetcher;

	/**
	 * Initialize the fetcher with the token callback used to build download
	 * urls, and set up its image cache.
	 * 
	 * @param context
	 * @param tokenCallback
	 *            token callback
	 */
	private PAImageFetcher(Context context, TokenCallback tokenCallback) {
		super(context);
		mTokenCallback = tokenCallback;

		// The params get their memory share before addImageCache, so the cache is built with the
		// 35% limit rather than its default.
		headIconCacheParams = new ImageCache.ImageCacheParams(context, IMAGE_HEAD_ICON_CACHE_DIR);
		headIconCacheParams.setMemCacheSizePercent(MEM_CACHE_SIZE_PERCENT);
		addImageCache(headIconCacheParams);
	}
	
	/**
	 * Only the first call creates the instance; later calls keep it, whatever context they pass.
	 */
	public static void init(Context context) {
		if (mPAImageFetcher == null) {
			mPAImageFetcher = new PAImageFetcher(context, PATokenManager.getInstance());
		}
	}
	
	/**
	 * Returns null if init has not been called yet.
	 */
	public static PAImageFetcher getInstance() {
		return mPAImageFetcher;
	}

	/**
	 * 
	 * 根据网络url，获取本地的文件路径
	 * 
	 * @param url
	 * @return
	 */
	public String getLocalPathByUrl(String url) {
		String localPath = null;
		if (!TextUtils.isEmpty(url)) {
			// Of the disk entries stored for this URL, getMostBigImage picks one, and its
			// committed file path is returned; an empty URL or no entry gives null.
			DiskLruCache.Entry entry = mImageCache.mDiskLruCache.getMostBigImage(url);
			if (entry != null) {
				localPath = entry.getCleanFile().getPath();
			}
		}
		return localPath;
	}

	/**
	 * 获取指定的缩略图bitmap
	 * 
	 * @param url
	 *            scrUrl
	 * @param worksapce
	 * @return
	 */
	public Bitmap getThumbsBitmap(String url, ImageWorkspace worksapce) {
		Bitmap bitmap = null;
		// Only the memory cache is searched: the disk cache just supplies the keys of all sizes
		// stored for this URL. Nothing is decoded from disk, so the result is null unless some
		// size is already in memory.
		if (!TextUtils.isEmpty(url) && mImageCache.mDiskLruCache != null) {
			List<DiskLruCache.Entry> entryList = mImageCache.mDiskLruCache.getAllImageByScrUrl(url);
			if (entryList != null && entryList.size() > 0) {
				// 优先从内存缓存中获取
				for (int i = 0; i < entryList.size(); i++) {
					DiskLruCache.Entry entry = entryList.get(i);
					BitmapDrawable bitmapDrawable = mImageCache.getBitmapFromMemCache(entry.getKey());
					if (bitmapDrawable != null) {
						// The hit is tied to the workspace, so the cache can treat the bitmap as
						// in use by it.
						mImageCache.addImageToWorkspace(entry.getKey(), worksapce);
						return bitmapDrawable.getBitmap();
					}
				}
			}
		}

		return bitmap;
	}

	/**
	 * 耗时操作，通过该方法获取下载Image的Bitmap
	 */
	@Override
	public Bitmap processBitmap(LoadImage data) {
		Bitmap bitmap = null;
		try {
			// Any request that is not a file, resource or thumbnail is cast to LoadImageUrl, so
			// another subtype throws ClassCastException, which the catch below turns into a null
			// result.
			if (data instanceof LoadImageFile) {
				bitmap = processFileBitmap((LoadImageFile) data);
			} else if (data instanceof LoadImageResource) {
				bitmap = processResourceBitmap((LoadImageResource) data);
			} else if (data instanceof LoadImageThumb) {
				bitmap = processThumbBitmap((LoadImageThumb) data);
			} else {
				bitmap = processUrlBitmap((LoadImageUrl) data);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@SuppressWarnings("deprecation")
	private Bitmap processThumbBitmap(LoadImageThumb data) {
		PALog.i(TAG, "imagecache manager " + data.getClass().getSimpleName() + "  threadName:"
				+ Thread.currentThread().getName() + "  正在从Thumbnail获取图片");
		// The thumbnail is fetched from MediaStore by source id and kind; the rotation is then
		// read from the local path, not from the thumbnail.
		@SuppressWarnings("deprecation")
		Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(data.getApplication().getContentResolver(),
				data.getSourceId(), data.getTyle(), null);
		int degrees = BitmapUtils.readPictureDegree(data.getLocalPath());
		// Only a positive angle rotates, so 0 or a negative value leaves the bitmap as decoded.
		if (degrees > 0) {
			bitmap = BitmapUtils.rotaingImageView(degrees, bitmap);
		}
		return bitmap;
	}

	private Bitmap processResourceBitmap(LoadImageResource resource) {
		PALog.i(TAG, "imagecache manager " + resource.getClass().getSimpleName() + "  threadName:"
				+ Thread.currentThread().getName() + "  正在从Resource获取图片");
		Context context = AppGlobal.getInstance().getApplicationContext();
		// The stream is closed in finally even if decoding throws, and a close failure is ignored.
		final InputStream is = context.getResources().openRawResource(resource.getResource());
		Bitmap bitmap;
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

	/**
	 * Load the bitmap from a local file, resize it to fit the provided width
	 * and height, rotate it if needed, and return the processed bitmap.
	 */
	private Bitmap processFileBitmap(LoadImageFile data) {

		final String localPath = data.getLocalPath();

		PALog.i(TAG, "imagecache manager " + data.getClass().getSimpleName() + "  threadName:"
				+ Thread.currentThread().getName() + "  正在从本地获取图片" + "  localPath：" + localPath);
		File file = new File(localPath);
		Bitmap bitmap = null;
		// A missing path or a directory returns null without touching the cache.
		if (file.isFile()) {
			bitmap = getFileBitmap(data, file);
			int degrees = BitmapUtils.readPictureDegree(localPath);
			if (degrees > 0) {
				bitmap = BitmapUtils.rotaingImageView(degrees, bitmap);
			}
			// The cached copy is the resized and rotated bitmap, so a later cache hit needs no
			// more work.
			if (data.isCacheStoregeAvailable()) {
				mImageCache.addBitmapToStoregeCache(bitmap, data, false);
			}
		}

		return bitmap;
	}

	/**
	 * 获取fileBitmap
	 * 
	 * @param data
	 * @param file
	 * @return
	 */
	private Bitmap getFileBitmap(LoadImageFile data, File file) {
		Bitmap bitmap = null;
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
			FileDescriptor fileDescriptor = inputStream.getFD();
			// Decodes at a sample size chosen for the requested width and height, then
			// changeBitmapSize fits it exactly, cropping when isCut is set. Any exception is
			// logged and gives null.
			Bitmap bm = decodeSampledBitmapFromDescriptor(fileDescriptor, data.getWidth(), data.getHeight(),
					getImageCache());
			bitmap = BitmapUtils.changeBitmapSize(data.getWidth(), data.getHeight(), data.isCut(), bm);
		} catch (Exception ex) {
			PALog.w(TAG, "imagecache manager " + data.getClass().getSimpleName() + "  threadName:"
					+ Thread.currentThread().getName() + "  获取本地图片出错");
			ex.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return bitmap;
	}

	/**
	 * 从网络获取url图片bitmap
	 */
	public Bitmap processUrlBitmap(LoadImageUrl data) {
		synchronized (mObjectHttpLock) {
			// 1,从内存缓存或者磁盘缓存中获取bitmap
			Bitmap bitmap = mImageCache.getBitmapFromDiskCache(data, true, false);
			if (bitmap == null) {
				// A null URL skips the download and leaves the bitmap null.
				String url = data.getDownloadUrl(mTokenCallback);
				PALog.i(TAG, "imagecache manager " + data.getClass().getSimpleName() + "  threadName:"
						+ Thread.currentThread().getName() + "  正在获取网络图片" + "  url:" + url);
				// 2,从网络获取bitmap
				if (url != null) {
					// Writing to disk needs both the request's storage flag and an open disk
					// cache; otherwise the image is decoded in memory and no file is written.
					if (data.isCacheStoregeAvailable() && mImageCache.mDiskLruCache != null) {
						bitmap = saveUrlBitmapToCache(data, url);
					} else {
						bitmap = getUrlBitmap(data, url);
					}
				} else {
					mImageCache.addBitmapToStoregeCache(bitmap, data, false);
				}
			}
			return bitmap;
		}
	}

	@SuppressWarnings("resource")
	private Bitmap saveUrlBitmapToCache(LoadImageUrl data, String url) {
		boolean success = false;
		Bitmap bitmap = null;
		FileInputStream inputStream = null;
		boolean isSourceUrl = true;
		boolean isQiNiu = false;
		try {
			// 如果是七牛bucket的下载链接，需要缓存小图
			isQiNiu = LoadImageUrl.isQiNiuImageUrl(url);
			isSourceUrl = !isQiNiu;
			// A null editor is only logged; success stays false, so the method returns null.
			DiskLruCache.Editor editor = mImageCache.mDiskLruCache.edit(data, isSourceUrl);
			PALog.i(TAG, "imagecache manager " + data.getClass().getSimpleName() + " threadName:"
					+ Thread.currentThread().getName() + " 从网络下载图片并且保存到磁盘中  key:" + data.getCacheKey());
			if (editor != null) {
				// 从网络获取原始图片
				HttpBitmapFunRequest request = new HttpBitmapFunRequest(url, editor.getFile(), data.getHandler(), "GET");
				// 不重试
				request.setRepeatCount(1);
				// Only progress is forwarded, to the request's listeners via
				// updateDownloadProgress; begin and finish are ignored.
				request.setHttpListener(new HttpProgressListener() {
					@Override
					public void onProgress(HttpRequest request, float percent, long excuteLength, long sumLength) {
						LoadImageUrl.updateDownloadProgress(data, percent, excuteLength, sumLength);
					}

					@Override
					public void onHttpBegin(HttpRequest request) {
					}

					@Override
					public void onHttpFinish(HttpResponse response) {
					}
				});
				HttpBitmapFunResponse response = (HttpBitmapFunResponse) HttpConnector.sendSynHttpRequest(request);
				// State codes 0 and 6 both commit the entry with downloaded length, content length
				// and the width and height read from the saved file. Only code 0 marks success and
				// decodes; code 6 only logs the progress, so the method returns null.
				if (response.getStateCode() == 6
						|| response.getStateCode() == 0) {
					int[] size = BitmapUtils.getBitmapSize(editor.getFile().getPath());
					editor.commit(response.getDonwloadLength(), response.getContentLength(), size[0], size[1]);// 获取图片大小
																												// commit
																												// update
																												// lru
																												// 缓存

					if (response.getStateCode() == 0) {
						PALog.i(TAG, "imagecache manager " + data.getClass().getSimpleName() + " threadName:"
								+ Thread.currentThread().getName() + " 从网络下载图片成功");
						success = true;
						// The bitmap is read back through the cache rather than from the response;
						// the two flags are equal here, both true for source URLs.
						bitmap = mImageCache.getBitmapFromDiskCache(data, !isQiNiu, isSourceUrl);
						// Only source URLs are also stored in the storage cache as the full image.
						if (isSourceUrl) {
							// 添加原图到缓存
							mImageCache.addBitmapToStoregeCache(bitmap, data, false);
						}
					} else {
						PALog.w(TAG, "imagecache manager " + data.getClass().getSimpleName() + " threadName:"
								+ Thread.currentThread().getName() + " 从网络下载图片超时，当前进度："
								+ response.getDonwloadLength() + "  总进度：" + response.getContentLength());
					}
				} else {
					// Any other code discards the partial file. Code 4 then fetches the image
					// again into memory through getUrlBitmap and counts as success even if that
					// decode returns null.
					editor.abort();
					if (response.getStateCode() == 4) {
						bitmap = getUrlBitmap(data, url);
						success = true;
					}
				}
			} else {
				PALog.w("TAG", "imagecache manager " + data.getClass().getSimpleName() + " threadName:"
						+ Thread.currentThread().getName() + " 从网络下载图片失败 无法创建内存区域");
			}
			if (!success) {
				PALog.w("TAG", "imagecache manager " + data.getClass().getSimpleName() + " threadName:"
						+ Thread.currentThread().getName() + " 从网络下载图片失败  网络原因导致?");
				return null;
			}

		} catch (Exception ex) {
			// Any exception, including one from the HTTP call, is logged and turns into null.
			PALog.w(TAG, "imagecache manager " + data.getClass().getSimpleName() + "  threadName:"
					+ Thread.currentThread().getName() + "  出现错误:" + ex.toString());
			ex.printStackTrace();
			return null;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return bitmap;
	}

	/**
	 * 添加已经保存到本地的url对应的图片缓存
	 * 
	 * @param cacheFile
	 *            本地缓存图片
	 * @param srcUrl
	 *            画布ws对应的url
	 * @param showWidth
	 *            画布ws对应的显示宽度
	 * @param showHeight
	 *            画布ws对应的显示高度
	 * @param showcut
	 *            画布ws对应的显示是否剪切
	 * @param ws
	 *            画布
	 */
	public void addCacheToStorage(String srcUrl, File cacheFile, int showWidth, int showHeight, boolean showcut,
			ImageWorkspace ws) {
		// 原图
		LoadImageUrl imageUrl1 = new LoadImageUrl(ws, srcUrl, Integer.MAX_VALUE, Integer.MAX_VALUE);
		// The original is keyed with Integer.MAX_VALUE as width and height, the size used for the
		// full image, and the existing file is stored directly (flag true) rather than a decoded
		// bitmap.
		mImageCache.addBitmapToStoregeCache(cacheFile, imageUrl1, true);

		// 显示图
		if (showWidth > 0 && showHeight > 0) {
			LoadImageUrl imageUrl2 = new LoadImageUrl(ws, srcUrl, showWidth, showHeight, showcut);
		}

	}

	/**
	 * 方法不会阻塞线程
	 * 
	 * @param path
	 * @param showcut
	 */
	public void addCacheToStorage(String path, boolean showcut, ImageWorkspace ws) {
		LoadImage loadImage = null;
		File cacheFile = new File(path);
		// An existing path is treated as a local file; anything else is treated as a network URL.
		if (cacheFile.exists()) {
			loadImage = new LoadImageFile(ws, path);
		} else {
			// 是网络
			loadImage = new LoadImageUrl(ws, path, true, true);
		}
		// Only a memory-cache lookup by cache key follows, so the calling thread does no decoding
		// or network work.
		mImageCache.getBitmapFromMemCache(loadImage.getCacheKey());
	}

	/**
	 * 获取图片尺寸
	 * 
	 * @param loadImage
	 * @return [0] = width,[1] = height
	 */
	public int[] getCacheImageSize(LoadImage loadImage) {
		// Width and height come from the committed disk entry; null means no clean entry exists
		// for this key.
		DiskLruCache.Entry entry = mImageCache.getCleanEntry(loadImage.getCacheKey());
		if (entry != null)
			return new int[] { entry.getWidth(), entry.getHegiht() };
		return null;
	}

	/**
	 * Only below FROYO, and it sets the process-wide http.keepAlive property, not just one
	 * connection.
	 */
	public static void disableConnectionReuseIfNecessary() {
		// HTTP connection reuse which was buggy pre-froyo
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}
	}

	/**
	 * 直接从网络下载图片并解码，不保存到磁盘
	 * 
	 * @param data
	 * @param urlString
	 * @return
	 */
	private Bitmap getUrlBitmap(LoadImageUrl data, String urlString) {
		PALog.i(TAG, "imagecache manager " + data.getClass().getSimpleName() + " threadName:"
				+ Thread.currentThread().getName() + " 直接从网路获取图片无需保存到磁盘");
		Bitmap bitmap = null;
		HttpURLConnection urlConnection = null;
		InputStream in = null;
		ByteArrayOutputStream outStream = null;
		// Reads the response in 1 KB chunks.
		byte[] buffer = new byte[1024];

		disableConnectionReuseIfNecessary();

		try {

			final URL url = new URL(urlString);
			urlConnection = (HttpURLConnection) url.openConnection();
			// Connect and read each time out after 40 seconds, surfacing as an IOException that is
			// caught below.
			urlConnection.setConnectTimeout(40 * 1000);
			urlConnection.setReadTimeout(40 * 1000);
			in = urlConnection.getInputStream();

			long sumLength = urlConnection.getContentLength();
			long contentResLength = 0l;

			// create a stream to receive the file's bytes.
			outStream = new ByteArrayOutputStream();
			int bytesRead;

			// read bytes from the input stream.
			while ((bytesRead = in.read(buffer)) > 0) {
				contentResLength += bytesRead;
				outStream.write(buffer, 0, bytesRead);
				// Percent is bytes read over the reported length times 100: for example 512 of
				// 2048 bytes gives 25.0.
				float percent = (float) contentResLength / (float) sumLength * 100f;
				LoadImageUrl.updateDownloadProgress(data, percent, contentResLength, sumLength);
			}

			// create an in-memory byte array.
			final byte[] data2 = outStream.toByteArray();
			// Matching URLs are decoded at full size; others are scaled by getBitmap to the
			// request's width and height, cropping when isCut is set.
			if (LoadImageUrl.isQiNiuImageUrl(urlString)) {
				bitmap = BitmapFactory.decodeByteArray(data2, 0, data2.length);

			} else {
				bitmap = BitmapUtils.getBitmap(data2, data.getWidth(), data.getHeight(), data.isCut());
			}

		} catch (final IOException e) {
			// Only IOException is caught here; other exceptions go to the caller, which
			// processBitmap catches.
			PALog.w(TAG, "imagecache manager " + data.getClass().getSimpleName() + "  threadName:"
					+ Thread.currentThread().getName() + "  getUrlBitmap 写入缓存到硬盘失败");
			e.printStackTrace();
		} finally {

			// The connection is released before the stream is closed, and a close failure is
			// ignored.
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			if (in != null) {
				try {
					in.close();
				} catch (final IOException e) {
				}
			}
		}

		return bitmap;
	}

	/**
	 * 根据key从内存缓存中获取bitmap
	 * 
	 * @param key
	 * @return bitmap
	 */
	public Bitmap getBitmapFromMemCache(String key) {
		Bitmap bitmap = null;
		BitmapDrawable drawbale = mImageCache.getBitmapFromMemCache(key);
		// Null when the key is not in the memory cache.
		if (drawbale != null)
			bitmap = drawbale.getBitmap();
		return bitmap;
	}

	/**
	 * ws 回收图片资源的包样纸
	 * 
	 * @param ws
	 */
	public void destoryWorkspace(ImageWorkspace ws) {
		// Hands the workspace to the cache, which releases the image resources tied to it.
		mImageCache.destoryImageWorksapce(ws);
	}

	/**
	 * ws 开启加载调度
	 * 
	 * @param ws
	 */
	public void startWorkspace(ImageWorkspace ws) {
		// Hands the workspace to the cache so it can start scheduling loads for it.
		mImageCache.startImageWorkspace(ws);
	}
}
