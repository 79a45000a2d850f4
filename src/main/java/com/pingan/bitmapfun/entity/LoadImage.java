/*
 * Holds the base description of one image load request: a target size, memory and storage caching
 * flags, a crop flag, the owning workspace and an optional listener with its Handler. Subclasses
 * supply the source-specific parts: a source key, a cache key that also covers the size, and a
 * completeness check. The two static helpers deliver download progress and the final response to
 * the request's listener. They pick the thread for the callback from whether a Handler was
 * supplied and whether the caller is on the main looper.
 */
package com.pingan.bitmapfun.entity;

import android.os.Handler;
import android.os.Looper;

import com.pingan.bitmapfun.listener.LoadImageProgressListener;
import com.pingan.bitmapfun.listener.LoadImageSimpleListener;
import com.pingan.core.im.log.PALog;

import java.io.Serializable;

public abstract class LoadImage implements Serializable {

	private static final long serialVersionUID = -1553083837863333470L;

	private static final String TAG = LoadImage.class.getSimpleName();

	public static final int MAX_WIDTH = 1000;
	public static final int MAX_HEIGHT = 1000;

	/**
	 * These defaults match MAX_WIDTH and MAX_HEIGHT, but the constructor always overwrites them
	 * with the values passed in.
	 */
	protected int width = 1000;
	protected int height = 1000;

	private int loadingImageResId;

	protected boolean cacheMemoryAvailable = false;
	protected boolean cacheStoregeAvailable = false;

	// 是否裁剪
	protected boolean isCut = false;

	private ImageWorkspace mImageWorksapce;

	private LoadImageSimpleListener mListener;

	private Handler mHandler;

	public LoadImage(ImageWorkspace imageWorksapce, int width, int height,
			boolean isCacheMemory, boolean isCacheStorge, boolean isCut) {
		super();

		mImageWorksapce = imageWorksapce;

		this.width = width;
		this.height = height;
		this.cacheMemoryAvailable = isCacheMemory;
		this.cacheStoregeAvailable = isCacheStorge;
		this.isCut = isCut;
	}

	public ImageWorkspace getImageWorksapce() {
		return mImageWorksapce;
	}

	/**
	 * The Handler chosen here decides how updateDownloadProgress and finishDownload deliver
	 * callbacks; passing null makes them call on the current thread or on a new one.
	 */
	public void setLoadListener(LoadImageSimpleListener httpLinstener,
			Handler handler) {

		this.mListener = httpLinstener;
		this.mHandler = handler;
	}

	public LoadImageSimpleListener getListener() {
		return mListener;
	}

	public boolean isCut() {
		return isCut;
	}

	public void setCut(boolean isCut) {
		this.isCut = isCut;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getLoadingImageResId() {
		return loadingImageResId;
	}

	public boolean isCacheMemoryAvailable() {
		return this.cacheMemoryAvailable;
	}

	public void setCacheMemoryAvailable(boolean cacheMemoryAvailable) {
		this.cacheMemoryAvailable = cacheMemoryAvailable;
	}

	public boolean isCacheStoregeAvailable() {
		return this.cacheStoregeAvailable;
	}

	public void setCacheStoregeAvailable(boolean cacheStoregeAvailable) {
		this.cacheStoregeAvailable = cacheStoregeAvailable;
	}

	public abstract String getSrcKey();

	public abstract boolean isComplete();

	public abstract String getCacheKey();

	public Handler getHandler() {
		return mHandler;
	}

	/**
	 * Returns without doing anything unless the listener is a LoadImageProgressListener, which
	 * also covers a null listener. With a Handler the callback is always posted, even from the
	 * main thread.
	 */
	public static void updateDownloadProgress(final LoadImage loadImage,
			final float progress, final long downloadLength,
			final long totalLength) {
		if (loadImage.getListener() instanceof LoadImageProgressListener) {
			Handler handler = loadImage.getHandler();

			final LoadImageProgressListener httpLinstener = (LoadImageProgressListener) loadImage
					.getListener();

			if (handler != null) {
				PALog.i(TAG, "imagecache manager" + " threadName:"
						+ Thread.currentThread().getName() + " UI线程回调"
						+ "  progress  当前进度:" + progress + "  当前下载:"
						+ downloadLength + "  总长度:" + totalLength);

				handler.post(new Runnable() {
					@Override
					public void run() {
						httpLinstener.onLoadImageProgress(loadImage, progress,
								downloadLength, totalLength);
					}
				});
			} else {
				PALog.i(TAG, "imagecache manager" + " threadName:"
						+ Thread.currentThread().getName() + " 非UI线程回调"
						+ "  progress  当前进度:" + progress + "  当前下载:"
						+ downloadLength + "  总长度:" + totalLength);
				try {
					// With no Handler, a caller on the main looper gets the callback on a fresh
					// thread, and a caller on any other thread gets it inline on its own thread.
					if (Looper.getMainLooper() == Looper.myLooper()) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								httpLinstener.onLoadImageProgress(loadImage,
										progress, downloadLength, totalLength);
							}
						}).start();
					} else
						httpLinstener.onLoadImageProgress(loadImage, progress,
								downloadLength, totalLength);
				} catch (Exception e) {
					e.printStackTrace();
					// Only exceptions from the inline call or from starting the thread reach this
					// handler; an exception thrown inside the spawned thread is not caught here.
					throw new RuntimeException("程序崩溃");
				}
			}

		}
	}

	/**
	 * The response must carry a non-null LoadImage: both the lookup below and the log line use it,
	 * and LoadImageResponse.toString calls getCacheKey on it.
	 */
	public static void finishDownload(final LoadImageResponse response) {

		LoadImage task = response.getLoadImage();

		PALog.i(TAG, "imagecache manager" + " threadName:"
				+ Thread.currentThread().getName() + " 回调" + " finish  "
				+ response);

		// This check fails only for a null listener, so a missing listener means no callback at
		// all.
		if (task.getListener() instanceof LoadImageSimpleListener) {
			Handler handler = task.getHandler();

			final LoadImageSimpleListener httpLinstener = task.getListener();

			if (handler != null) {
				// Unlike the progress path, a main-thread caller with a Handler gets the finish
				// callback inline rather than posted.
				if (Looper.getMainLooper() == Looper.myLooper())
					httpLinstener.onLoadImageFinish(response);
				else
					handler.post(new Runnable() {
						@Override
						public void run() {
							httpLinstener.onLoadImageFinish(response);
						}
					});
			} else {
				try {
					if (Looper.getMainLooper() == Looper.myLooper()) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								httpLinstener.onLoadImageFinish(response);
							}
						}).start();
					} else
						httpLinstener.onLoadImageFinish(response);
				} catch (Exception e) {
					e.printStackTrace();
					throw new RuntimeException("程序崩溃");
				}
			}

		}

	}
}
