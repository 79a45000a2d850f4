/*
 * Describes one image request: its output size, whether the memory and storage caches may be used,
 * whether to crop, and the listener and Handler that receive results. Subclasses supply the
 * completeness test and two cache keys. Loaders call the static updateDownloadProgress and
 * finishDownload, which read the listener and handler stored by setLoadListener and decide which
 * thread runs the callback. The static style helpers map a pixel width to a LoadImageUrl style
 * name constant and back.
 */
package com.pingan.core.happy.bitmapfun.entity;

import android.os.Handler;
import android.os.Looper;

import com.pingan.core.happy.bitmapfun.listener.LoadImageProgressListener;
import com.pingan.core.happy.bitmapfun.listener.LoadImageSimpleListener;
import com.pingan.core.happy.log.PALog;

import java.io.Serializable;

/**
 * 图片描述抽象类
 * 
 */
public abstract class LoadImage implements Serializable{

	private static final long serialVersionUID = -1553083837863333470L;

	private static final String TAG = LoadImage.class.getSimpleName();
	/**
	 * Default bound of 960 pixels per side. The single constructor always overwrites the width and
	 * height fields with its arguments, so these values act only as constants for subclass
	 * constructors.
	 */
	public static final int MAX_WIDTH = 960;
	public static final int MAX_HEIGHT = 960;

	private ImageWorkspace mImageWorksapce;
	
	/** 需要输出的宽度和高度 **/
	protected int width = MAX_WIDTH;
	protected int height = MAX_HEIGHT;
	
	protected boolean cacheMemoryAvailable = false;
	protected boolean cacheStoregeAvailable = false;
	//是否需要裁剪
	protected boolean isCut=false;

	private int loadingImageResId;

	public LoadImage(ImageWorkspace workspace, int width, int height, boolean cacheMemoryAvailable, boolean cacheStoregeAvailable, boolean isCut){
		mImageWorksapce = workspace;
		this.width = width;
		this.height = height;
		this.cacheMemoryAvailable = cacheMemoryAvailable;
		this.cacheStoregeAvailable = cacheStoregeAvailable;
		this.isCut = isCut;
	}

	/**
	 * Subclasses decide what a usable source is. getCacheKey names the sized output, and getSrcKey
	 * names the source alone.
	 */
	public abstract boolean isComplete();
	public abstract String getCacheKey();
	public abstract String getSrcKey();
	
	public ImageWorkspace getImageWorksapce() {
		return mImageWorksapce;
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
		return cacheMemoryAvailable;
	}
	public void setCacheMemoryAvailable(boolean cacheMemoryAvailable) {
		this.cacheMemoryAvailable = cacheMemoryAvailable;
	}
	public boolean isCacheStoregeAvailable() {
		return cacheStoregeAvailable;
	}
	public void setCacheStoregeAvailable(boolean cacheStoregeAvailable) {
		this.cacheStoregeAvailable = cacheStoregeAvailable;
	}
	
	/*************************************回调*************************************************************************************************/

	/** 回调hander **/
	private Handler mHandler;
	/** 回调接口 **/
	private LoadImageSimpleListener mListener;

	/**
	 * 设置监听器
	 * 
	 * @param listener
	 * @param handler
	 */
	public void setLoadListener(LoadImageSimpleListener listener, Handler handler) {
		// A null handler makes the static callbacks below choose the callback thread themselves
		// instead of posting.
		this.mListener = listener;
		this.mHandler = handler;
	}

	public Handler getHandler() {
		return mHandler;
	}

	public LoadImageSimpleListener getListener() {
		return mListener;
	}
	
	/**
	 * Buckets a width: 810 and up gives small810, 601 to 809 gives small600, 480 to 600 gives
	 * small480, 360 to 479 gives small360, 160 to 359 gives small160, and anything lower gives
	 * small. For example, 600 falls to small480 because the second test is strictly greater than
	 * 600.
	 */
	public static String getStyleNameByWidth(int width) {
		String styleName = null;
		if (width >= 810) {
			styleName = LoadImageUrl.STYLE_NAME_IMAGE_SMALL_810;
		} else if (width > 600) {
			styleName = LoadImageUrl.STYLE_NAME_IMAGE_SMALL_600;
		} else if (width >= 480) {
			styleName = LoadImageUrl.STYLE_NAME_IMAGE_SMALL_480;
		} else if (width >= 360) {
			styleName = LoadImageUrl.STYLE_NAME_IMAGE_SMALL_360;
		} else if (width >= 160) {
			styleName = LoadImageUrl.STYLE_NAME_IMAGE_SMALL_160;
		} else if (width >= 100) {
			styleName = LoadImageUrl.STYLE_NAME_IMAGE_SMALL;
		} else {
			styleName = LoadImageUrl.STYLE_NAME_IMAGE_SMALL;
		}
		return styleName;
	}
	
	/**
	 * Each known style returns its pixel width. Null or any other name, including small and the
	 * clip styles, returns 100. A round trip can lose size: 600 maps to small480 and then to 480.
	 */
	public static int getWidthByStyleName(String styleName) {
		int width = 100;
		if (LoadImageUrl.STYLE_NAME_IMAGE_SMALL_810.equals(styleName)) {
			width=810;
		} else if (LoadImageUrl.STYLE_NAME_IMAGE_SMALL_600.equals(styleName)) {
			width=600;
		} else if (LoadImageUrl.STYLE_NAME_IMAGE_SMALL_480.equals(styleName)) {
			width=480;
		} else if (LoadImageUrl.STYLE_NAME_IMAGE_SMALL_360.equals(styleName)) {
			width=360;
		} else if (LoadImageUrl.STYLE_NAME_IMAGE_SMALL_160.equals(styleName)) {
			width=160;
		} else {
			width=100;
		}
		return width;
	}

	
	/*------------------共用方法--------------------------------------------------------------------------------------------------------------------*/
	public static void updateDownloadProgress(final LoadImage loadImage, final float progress, final long currLength, final long countLength) {
		// A null listener or a plain LoadImageSimpleListener fails this test, so progress reaches
		// only progress listeners and is otherwise dropped.
		if (loadImage.getListener() instanceof LoadImageProgressListener) {
			Handler handler = loadImage.getHandler();
			final LoadImageProgressListener httpLinstener = (LoadImageProgressListener) loadImage.getListener();
			if (handler != null) {
				PALog.i(TAG, "imagecache manager threadName:" + Thread.currentThread().getName() + " " + "UI" + "线程回调" + "  progress  " + "当前进度:" + progress + "  当前下载:" + currLength + "  总长度:" + countLength);
				// With a handler the callback is always posted, even when already on that
				// handler's thread, so it runs later on the handler's looper.
				handler.post(new Runnable() {
					public void run() {
						httpLinstener.onLoadImageProgress(loadImage, progress, currLength, countLength);
					}
				});
			} else {
				PALog.i(TAG, "imagecache manager threadName:" + Thread.currentThread().getName() + " " + "非UI" + "线程回调" + "  progress  " + "当前进度:" + progress + "  当前下载:" + currLength + "  总长度:" + countLength);
				try {
					// Without a handler, a call made on the main thread is moved to a new thread,
					// and a call from any other thread runs inline.
					if (Looper.getMainLooper() == Looper.myLooper()) {
						new Thread(new Runnable() {
							public void run() {
								httpLinstener.onLoadImageProgress(loadImage, progress, currLength, countLength);
							}
						}).start();
					} else {
						httpLinstener.onLoadImageProgress(loadImage, progress, currLength, countLength);
					}

				} catch (Exception e) {
					// An exception from the inline call is printed and rethrown as an unchecked
					// exception. Exceptions inside the spawned thread are not caught here.
					e.printStackTrace();
					throw new RuntimeException("程序崩溃");
				}
			}
		}
	}

	public static void finishDownload(final LoadImageResponse response) {
		final LoadImage loadImage = response.getLoadImage();
		PALog.i(TAG, "imagecache manager threadName:" + Thread.currentThread().getName() + " 回调" + " finish  " + response.toString());
		// This check also fails for a null listener, and then nothing is delivered.
		if (loadImage.getListener() instanceof LoadImageSimpleListener) {
			Handler handler = loadImage.getHandler();
			final LoadImageSimpleListener httpLinstener = loadImage.getListener();

			if (handler != null) {
				// On the main thread the finish callback runs immediately. From other threads it
				// is posted to the handler.
				if (Looper.getMainLooper() == Looper.myLooper()) {
					httpLinstener.onLoadImageFinish(response);
				} else {
					handler.post(new Runnable() {
						public void run() {
							httpLinstener.onLoadImageFinish(response);
						}
					});
				}
			} else {
				try {
					// Without a handler, the thread is chosen the same way as for progress.
					if (Looper.getMainLooper() == Looper.myLooper()) {
						new Thread(new Runnable() {
							public void run() {
								httpLinstener.onLoadImageFinish(response);
							}
						}).start();
					} else {
						httpLinstener.onLoadImageFinish(response);
					}

				} catch (Exception e) {
					e.printStackTrace();
					throw new RuntimeException("程序崩溃");
				}
			}
		}
	}
}
