package com.pingan.bitmapfun.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;

import com.pingan.bitmapfun.entity.ImageWorkspace;
import com.pingan.bitmapfun.entity.LoadImage;
import com.pingan.bitmapfun.entity.LoadImageFile;
import com.pingan.bitmapfun.entity.LoadImageResource;
import com.pingan.bitmapfun.entity.LoadImageResponse;
import com.pingan.bitmapfun.entity.LoadImageThumb;
import com.pingan.bitmapfun.entity.LoadImageUrl;
import com.pingan.core.im.log.PALog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * This class wraps up completing some arbitrary long running work when loading
 * a bitmap to an ImageView. It handles things like using a memory and disk
 * cache, running the work in a background thread and setting a placeholder
 * image.
 */
public abstract class ImageWorker {
	private static final String TAG = "ImageWorker";
	/**
	 * Fade duration in milliseconds, passed to TransitionDrawable.startTransition.
	 */
	private static final int FADE_IN_TIME = 200;

	// 初始化ImageCache
	private static final int MESSAGE_INIT_DISK_CACHE = 1;
	// 从缓冲中清除所有图片
	private static final int MESSAGE_CLEAR = 0;
	// 强制从Disk缓存中刷新图片
	private static final int MESSAGE_FLUSH = 2;
	// 关闭所有图片缓存
	private static final int MESSAGE_CLOSE = 3;

	/**
	 * Set by addImageCache; closeCacheInternal sets it back to null.
	 */
	protected ImageCache mImageCache;
	private ImageCache.ImageCacheParams mImageCacheParams;
	private Bitmap mLoadingBitmap;
	private boolean mFadeInBitmap = false;
	/**
	 * When true, tasks skip the disk lookup and processing, and onPostExecute discards their
	 * results.
	 */
	private boolean mExitTasksEarly = false;
	protected boolean mPauseWork = false;
	/**
	 * Guards mPauseWork and pairs the wait in the tasks with the notifyAll in setPauseWork and
	 * onCancelled.
	 */
	private final Object mPauseWorkLock = new Object();

	protected Resources mResources;

	/**
	 * Only the Resources are kept, not the Context.
	 */
	protected ImageWorker(Context context) {
		mResources = context.getResources();
	}

	/**
	 * Load an image specified by the data parameter into an ImageView (override
	 * {@link ImageWorker#processBitmap(LoadImage)} to define the processing
	 * logic). A memory and disk cache will be used if an {@link ImageCache} has
	 * been added using
	 * {@link ImageWorker#addImageCache(ImageCache.ImageCacheParams)}
	 * . If the image is found in the memory cache, it is set immediately,
	 * otherwise a {@link PAAsyncTask} will be created to asynchronously load the
	 * bitmap. 现在这个函数可以Load一个指定的图片，默认加载一个空的图片
	 * 
	 * @param data
	 *            The URL to load
	 * @param imageView
	 *            The ImageView to bind the downloaded image to.
	 * 
	 */
	public void loadImage(LoadImage data, ImageView imageView) {
		// A null placeholder makes the load keep whatever bitmap the view already shows.
		loadImage(data, imageView, null);
	}

	/**
	 * Load an image specified by the data parameter into an ImageView (override
	 * {@link ImageWorker#processBitmap(LoadImage)} to define the processing
	 * logic). A memory and disk cache will be used if an {@link ImageCache} has
	 * been added using
	 * {@link ImageWorker#addImageCache(ImageCache.ImageCacheParams)}
	 * . If the image is found in the memory cache, it is set immediately,
	 * otherwise a {@link PAAsyncTask} will be created to asynchronously load the
	 * bitmap. 现在这个函数可以Load一个指定的图片，默认加载一个本地图片资源
	 * 
	 * @param data
	 *            The URL to load
	 * @param imageView
	 *            The ImageView to bind the downloaded image to.
	 * @param resId
	 *            The defaultImage res id
	 * 
	 */
	public void loadImage(LoadImage data, ImageView imageView, int resId) {
		// The placeholder goes through getResourceBitmap, so it is shared via the memory cache and
		// registered in the request's workspace.
		loadImage(data, imageView, getResourceBitmap(resId, data.getImageWorksapce()));
	}
	
	/**
	 * Load an image specified by the data parameter into an ImageView (override
	 * {@link ImageWorker#processBitmap(LoadImage)} to define the processing
	 * logic). A memory and disk cache will be used if an {@link ImageCache} has
	 * been added using
	 * {@link ImageWorker#addImageCache(ImageCache.ImageCacheParams)}
	 * . If the image is found in the memory cache, it is set immediately,
	 * otherwise a {@link PAAsyncTask} will be created to asynchronously load the
	 * bitmap. 现在这个函数可以Load一个指定的图片，默认加载一个本地图片资源
	 * 
	 * @param data
	 *            The URL to load
	 * @param imageView
	 *            The ImageView to bind the downloaded image to.
	 * @param resId
	 *            The defaultImage res id
	 * 
	 */
	public void loadImage(LoadImage data, View imageView, int resId) {
		loadImage(data, imageView, getResourceBitmap(resId, data.getImageWorksapce()));
	}

	/**
	 * ImageViews show their drawable; any other view uses its background as the image slot. The
	 * get and set helpers must stay in step.
	 */
	private static Drawable getViewDrawable(View view){
		if(view instanceof ImageView)
			return ((ImageView)view).getDrawable();
		else
			return view.getBackground();
	}
	private static Bitmap getViewBitmap(View view){
		Drawable drawable = getViewDrawable(view);
		
		// AsyncDrawable is a BitmapDrawable, so the placeholder of a pending load counts as the
		// view's bitmap.
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
	}
	
	public static void setViewImageDrawable(View view, Drawable drawable){
		if(view instanceof ImageView)
			((ImageView) view).setImageDrawable(drawable);
		else
			view.setBackgroundDrawable(drawable);
	}
	
	/**
	 * Load an image specified by the data parameter into an ImageView (override
	 * {@link ImageWorker#processBitmap(LoadImage)} to define the processing
	 * logic). A memory and disk cache will be used if an {@link ImageCache} has
	 * been added using
	 * {@link ImageWorker#addImageCache(ImageCache.ImageCacheParams)}
	 * . If the image is found in the memory cache, it is set immediately,
	 * otherwise a {@link PAAsyncTask} will be created to asynchronously load the
	 * bitmap. 现在这个函数可以Load一个指定的图片，默认加载一个指定的图片
	 * 
	 * @param data
	 *            The URL to load
	 * @param imageView
	 *            The ImageView to bind the downloaded image to.
	 * @param loadingBitmap
	 *            The defaultImage
	 * 
	 */
	public void loadImage(LoadImage data, View imageView, Bitmap loadingBitmap) {

		// A request is rejected when it is incomplete or its workspace has been destroyed. Any
		// task running on the view is cancelled and an error response is reported.
		if (data == null || !data.isComplete() || mImageCache.isDestoryWorkspace(data.getImageWorksapce())) {
			PALog.e(TAG, "imagecache manager " + (data == null ? "null" : data.getClass().getSimpleName()) + "  threadName:" + Thread.currentThread().getName() + "  图片请求对象不可用");
			cancelPotentialWork(data, imageView);
			
			// A recycled bitmap cannot be drawn, so it falls back to an empty BitmapDrawable.
			if(loadingBitmap != null && loadingBitmap.isRecycled())
				loadingBitmap = null;
			// A destroyed workspace leaves the view untouched.
			if (data == null || !mImageCache.isDestoryWorkspace(data.getImageWorksapce()))
				setViewImageDrawable(imageView, new BitmapDrawable(mResources, loadingBitmap));
			
			if (data != null)
				LoadImage.finishDownload(LoadImageResponse.createErrorResponse(data));
			
			return;
		}
		
		// With no usable placeholder, the view keeps its current bitmap so it does not go blank
		// while loading.
		if(loadingBitmap == null || loadingBitmap.isRecycled()) {
			loadingBitmap = getViewBitmap(imageView);
		}
		
		BitmapDrawable value = null;

		if (mImageCache != null && data.isCacheMemoryAvailable()) {
			value = mImageCache.getBitmapFromMemCache(data.getCacheKey());
		}
		// Every accepted request ties its cache key to its workspace, whether or not the memory
		// cache hit.
		mImageCache.addImageToWorkspace(data.getCacheKey(), data.getImageWorksapce());

		if (value != null) {
			// Bitmap found in memory cache
			setViewImageDrawable(imageView, value);
			// A memory hit is reported as status 200 with the bitmap's size, synchronously on the
			// calling thread.
			LoadImage.finishDownload(new LoadImageResponse(200, value
					.getBitmap().getWidth(), value.getBitmap().getHeight(),
					data));
		} else if (cancelPotentialWork(data, imageView)) {
			final BitmapWorkerTask task = new BitmapWorkerTask(imageView);
			// The AsyncDrawable must be on the view before the task runs. getAttachedImageView and
			// later loads on the same view find the task through it.
			final AsyncDrawable asyncDrawable = new AsyncDrawable(mResources, loadingBitmap, task);
			setViewImageDrawable(imageView, asyncDrawable);
			// Files, thumbnails, resources and locally cached URLs run on executors other than the
			// network one. Any other LoadImage type uses the HTTP executor.
			if(data instanceof LoadImageFile || data instanceof LoadImageThumb || data instanceof LoadImageResource) {
				PALog.i(TAG, "imagecache manager " + data.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + "  开启额外线程加载本地图片");
				task.executeOnExecutor(PAAsyncTask.DUAL_LOCAL_IMAGE_THREAD_EXECUTOR, data);
			} else if(data instanceof LoadImageUrl) {
				if(isExistLocalCache((LoadImageUrl)data)) {
					PALog.i(TAG, "imagecache manager " + data.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + "  开启额外线程加载本地图片");
					task.executeOnExecutor(PAAsyncTask.DUAL_HTTP_LOCAL_IMAGE_THREAD_EXECUTOR, data);
				} else {
					PALog.i(TAG, "imagecache manager " + data.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + "  开启加载网络图片  url:" + ((LoadImageUrl)data).getUrl());
					task.executeOnExecutor(PAAsyncTask.DUAL_HTTP_IMAGE_THREAD_EXECUTOR, data);
				}
			} else {
				task.executeOnExecutor(PAAsyncTask.DUAL_HTTP_IMAGE_THREAD_EXECUTOR, data);
			}
		}
	}

	/**
	 * Returns the bitmap of the given resource, taken from the memory cache
	 * when available, and registers it in the given workspace.
	 */
	public Bitmap getResourceBitmap(int resId, ImageWorkspace imageWorkspace) {
		Bitmap resultBitmap = null;
		// For example, resId 42 gives the key "resource_luochun42".
		String cacheResourceKey = "resource_luochun" + resId;
		try {
			BitmapDrawable bitmapDrawable = mImageCache.getBitmapFromMemCache(cacheResourceKey);
			// A cached bitmap that was recycled is decoded again.
			if (bitmapDrawable == null || bitmapDrawable.getBitmap().isRecycled()) {
				Bitmap bitmap = decodeResourceBitmap(resId);
				bitmapDrawable = new BitmapDrawable(bitmap);
			}
			if (bitmapDrawable != null)
				resultBitmap = bitmapDrawable.getBitmap();
			// Re-added even on a hit, which also registers it with the given workspace.
			mImageCache.addBitmapToMemCache(cacheResourceKey, bitmapDrawable, imageWorkspace);
			mImageCache.addImageToWorkspace(cacheResourceKey, imageWorkspace);
		} catch (Throwable t) {
			PALog.e(TAG, "failed to get resource bitmap.");
		}

		return resultBitmap;
	}
	
	public Bitmap decodeResourceBitmap(int resId) {
		InputStream is = mResources.openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Set placeholder bitmap that shows when the the background thread is
	 * running.
	 * 
	 * @param bitmap
	 */
	public void setLoadingImage(Bitmap bitmap) {
		mLoadingBitmap = bitmap;
	}

	/**
	 * Set placeholder bitmap that shows when the the background thread is
	 * running.
	 * 
	 * @param resId
	 */
	public void setLoadingImage(int resId) {
		// This bitmap is only used as the background behind the fade-in transition.
		mLoadingBitmap = BitmapFactory.decodeResource(mResources, resId);
	}

	/**
	 * Adds an {@link ImageCache} to this {@link ImageWorker} to handle disk and
	 * memory bitmap caching.
	 * 
	 * @param cacheParams
	 *            The cache parameters to use for the image cache.
	 */
	public void addImageCache(ImageCache.ImageCacheParams cacheParams) {
		mImageCacheParams = cacheParams;
		mImageCache = ImageCache.getInstance(mImageCacheParams);
		// The memory cache is usable at once; the disk cache is initialised later on a background
		// task.
		new CacheAsyncTask().execute(MESSAGE_INIT_DISK_CACHE);
	}

	/**
	 * Adds an {@link ImageCache} to this {@link ImageWorker} to handle disk and
	 * memory bitmap caching.
	 * 
	 * @param activity
	 * @param diskCacheDirectoryName
	 *            See
	 *            {@link ImageCache.ImageCacheParams#ImageCacheParams(Context, String)}
	 *            .
	 */
	public void addImageCache(Context activity, String diskCacheDirectoryName) {
		mImageCacheParams = new ImageCache.ImageCacheParams(activity, diskCacheDirectoryName);
		mImageCache = ImageCache.getInstance(mImageCacheParams);
		new CacheAsyncTask().execute(MESSAGE_INIT_DISK_CACHE);
	}

	/**
	 * If set to true, the image will fade-in once it has been loaded by the
	 * background thread.
	 */
	public void setImageFadeIn(boolean fadeIn) {
		mFadeInBitmap = fadeIn;
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
		// Unpausing wakes tasks blocked in the pause loop, so they can see the exit flag and
		// finish.
		setPauseWork(false);
	}

	/**
	 * Subclasses should override this to define any processing work that must
	 * happen to produce the final bitmap. This will be executed in a
	 * background thread and be long running. For example, you could resize a
	 * large bitmap here, or pull down an image from the network.
	 * 
	 * @param data
	 *            The data to identify which image to process, as provided by
	 *            {@link ImageWorker#loadImage(LoadImage, ImageView)}
	 * @return The processed bitmap
	 */
	protected abstract Bitmap processBitmap(LoadImage data);

	
	/**
	 * 
	 * 判断本地是否有缓存图片
	 * 
	 * @param data
	 * @return
	 */
	public boolean isExistLocalCache(LoadImageUrl data) {
		boolean hasCache = false;
		if(mImageCache != null) {
			// Without a cache, this always reports no local copy.
			hasCache = mImageCache.hasLocalCache(data.getCacheKey());
		}
		return hasCache;
	}
	
	protected ImageCache getImageCache() {
		return mImageCache;
	}

	/**
	 * 
	 * 
	 * Cancels any pending work attached to the provided ImageView.
	 * 
	 * @param imageView
	 */
	public static void cancelWork(ImageView imageView) {
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
		if (bitmapWorkerTask != null) {
			bitmapWorkerTask.cancel(true);
			final LoadImage bitmapData = bitmapWorkerTask.data;
			PALog.d(TAG, "httpFrame cancelWork - cancelled work for "
					+ bitmapData);
		}
	}

	/**
	 * Returns true if the current download has been canceled or if there was no
	 * download in progress on this image view. Returns false if the download in
	 * progress deals with the same url. The download is not stopped in that
	 * case.
	 */
	public static boolean cancelPotentialWork(LoadImage data, View imageView) {
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

		if (bitmapWorkerTask != null) {
			final LoadImage bitmapData = bitmapWorkerTask.data;
			// data is assigned only in doInBackground. A task still queued has null data, so it is
			// cancelled even when it was started for equal data.
			if (bitmapData == null || !bitmapData.equals(data)) {
				bitmapWorkerTask.cancel(true);
				PALog.d(TAG, "httpFrame cancelPotentialWork - cancelled work for " + data);
			} else {
				// The same work is already in progress.
				return false;
			}
		}
		// No task associated with the ImageView, or an existing task was
		// cancelled
		return true;
	}

	/**
	 * Null for a null view, a view without an AsyncDrawable, or a task already collected.
	 */
	private static BitmapWorkerTask getBitmapWorkerTask(View imageView) {
		if (imageView != null) {
			Drawable drawable = getViewDrawable(imageView);
			if (drawable instanceof AsyncDrawable) {
				final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getBitmapWorkerTask();
			}
		}
		return null;
	}

	/**
	 * The actual AsyncTask that will asynchronously process the image.
	 */
	private class BitmapWorkerTask extends PAAsyncTask<LoadImage, Void, BitmapDrawable> {
		/**
		 * Weak, so a running task does not keep a discarded view alive.
		 */
		private final WeakReference<View> imageViewReference;
		private LoadImage data;

		public BitmapWorkerTask(View imageView) {
			imageViewReference = new WeakReference<View>(imageView);
		}

		/**
		 * Background processing.
		 */
		@Override
		protected BitmapDrawable doInBackground(LoadImage... params) {
			// Until this runs, the task's data is null; see cancelPotentialWork.
			data = params[0];
			Bitmap bitmap = null;
			BitmapDrawable drawable = null;
			
			PALog.d(TAG, "imagecache manager " + data.getClass().getSimpleName()
					+ "  threadName:" + Thread.currentThread().getName()
					+ "  图片加载任务开始");

			// Wait here if work is paused and the task is not cancelled
			synchronized (mPauseWorkLock) {
				// The condition is re-checked after each wake-up. Interrupts are ignored, so only
				// unpausing or cancellation ends the wait.
				while (mPauseWork && !isCancelled()) {
					try {
						mPauseWorkLock.wait();
					} catch (InterruptedException e) {
					}
				}
			}

			// A null attached view means the view was collected or rebound to a newer load, so the
			// work is skipped.
			if (mImageCache != null && !isCancelled()
					&& getAttachedImageView() != null && !mExitTasksEarly) {
				PALog.i(TAG, "imagecache manager " + data.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + "  正在从缩略图缓存中获取图片");
				bitmap = mImageCache.getBitmapFromDiskCache(data, false, false);
			}
			PALog.i(TAG, "imagecache manager " + data.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + "  正在从缩略图缓存中获取图片完毕");
			if (bitmap == null && !isCancelled() && getAttachedImageView() != null && !mExitTasksEarly) {
				// Reached on a disk miss or when there is no cache, unless the task was cancelled,
				// detached or told to exit early.
				bitmap = processBitmap(params[0]);
			}

			// A recycled bitmap is treated as a failure and the result stays null.
			if (bitmap != null && !bitmap.isRecycled()) {
				PALog.i(TAG, "imagecache manager " + data.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + "  图片获取成功  width:" + bitmap.getWidth() + "  height:" + bitmap.getHeight() + "  dataWidth:" + data.getWidth() + "  dataHeight:" + data.getHeight());
				// Create a BitmapDrawable and pass the drawable to the UI
				// thread
				if (Utils.hasHoneycomb()) {
					// Let BitmapDrawable auto-resize based on the view it is
					// added to.
					drawable = new BitmapDrawable(mResources, bitmap);
				} else {
					// Let RecyclingBitmapDrawable auto-resize based on the
					// view it is added to.
					drawable = new RecyclingBitmapDrawable(mResources, bitmap);
				}
			} else {
				PALog.w(TAG, "imagecache manager " + data.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + "  图片获取失败");
			}
			PALog.w(TAG, "imagecache manager " + data.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + "  图片加载任务结束");

			return drawable;
		}

		/**
		 * Once the image is processed, associates it to the imageView
		 */
		@Override
		protected void onPostExecute(BitmapDrawable value) {

			// A result that arrives after cancellation or with exit-early set is dropped and
			// reported as an error.
			if (isCancelled() || mExitTasksEarly) {
				value = null;
			}
			final View imageView = getAttachedImageView();
			if (value != null && imageView != null) {
				// For a destroyed workspace the bitmap is recycled and no response is sent at all.
				if (mImageCache != null && mImageCache.isDestoryWorkspace(data.getImageWorksapce())) {
					if(value.getBitmap() != null)
						value.getBitmap().recycle();
					return;
				}
				if (mImageCache != null) {
					// Cached before the response is reported and before the bitmap is displayed.
					mImageCache.addBitmapToMemCache(data, value);
				}
				LoadImage.finishDownload(new LoadImageResponse(
						200, value.getBitmap().getWidth(),
						value.getBitmap().getHeight(), data));
				PALog.d(TAG, "httpFrame onPostExecute - setting bitmap");
				setImageDrawable(imageView, value);
			} else
				LoadImage.finishDownload(LoadImageResponse.createErrorResponse(data));
		}

		@Override
		protected void onCancelled(BitmapDrawable value) {
			super.onCancelled(value);
			synchronized (mPauseWorkLock) {
				// Wakes every waiter; tasks that are not cancelled re-check the pause flag and
				// wait again.
				mPauseWorkLock.notifyAll();
			}
		}

		/**
		 * Returns the ImageView associated with this task as long as the
		 * ImageView's task still points to this task as well. Returns null
		 * otherwise.
		 */
		private View getAttachedImageView() {
			final View imageView = imageViewReference.get();
			final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

			// Only the newest load bound to the view may deliver a result. An older task sees a
			// different task here and gets null.
			if (this == bitmapWorkerTask) {
				return imageView;
			}

			return null;
		}
	}

	/**
	 * A custom Drawable that will be attached to the imageView while the work
	 * is in progress. Contains a reference to the actual worker task, so that
	 * it can be stopped if a new binding is required, and makes sure that only
	 * the last started worker task can bind its result.
	 */
	private static class AsyncDrawable extends BitmapDrawable {
		/**
		 * Weak, so the drawable left on a view does not keep a finished task alive.
		 */
		private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

		public AsyncDrawable(Resources res, Bitmap bitmap,
				BitmapWorkerTask bitmapWorkerTask) {
			super(res, bitmap);
			bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(
					bitmapWorkerTask);
		}

		public BitmapWorkerTask getBitmapWorkerTask() {
			return bitmapWorkerTaskReference.get();
		}
	}

	/**
	 * Called when the processing is complete and the final drawable should be
	 * set on the ImageView.
	 * 
	 * @param imageView
	 * @param drawable
	 */
	private void setImageDrawable(View imageView, Drawable drawable) {
		// The new image fades in from transparent over FADE_IN_TIME while the loading bitmap sits
		// in the background.
		if (mFadeInBitmap) {
			// Transition drawable with a transparent drawable and the final
			// drawable
			final TransitionDrawable td = new TransitionDrawable(new Drawable[] {
					new ColorDrawable(Color.TRANSPARENT), drawable });
			// Set background to loading bitmap
			imageView.setBackgroundDrawable(new BitmapDrawable(mResources,
					mLoadingBitmap));

			setViewImageDrawable(imageView, td);
			td.startTransition(FADE_IN_TIME);
		} else {
			setViewImageDrawable(imageView, drawable);
		}
	}

	/**
	 * Pause any ongoing background work. This can be used as a temporary
	 * measure to improve performance. For example background work could be
	 * paused when a ListView or GridView is being scrolled using a
	 * {@link android.widget.AbsListView.OnScrollListener} to keep scrolling
	 * smooth.
	 * <p>
	 * If work is paused, be sure setPauseWork(false) is called again before
	 * your fragment or activity is destroyed (for example during
	 * {@link android.app.Activity#onPause()}), or there is a risk the
	 * background thread will never finish.
	 */
	public void setPauseWork(boolean pauseWork) {
		synchronized (mPauseWorkLock) {
			mPauseWork = pauseWork;
			// Waiters are only woken on unpause; pausing affects tasks at their next check.
			if (!mPauseWork) {
				mPauseWorkLock.notifyAll();
			}
		}
	}

	protected void initDiskCacheInternal() {
		if (mImageCache != null) {
			mImageCache.initDiskCache();
		}
	}

	protected void clearCacheInternal() {
		if (mImageCache != null) {
			mImageCache.clearCache();
		}
	}

	protected void flushCacheInternal() {
		if (mImageCache != null) {
			mImageCache.flush();
		}
	}

	protected void closeCacheInternal() {
		if (mImageCache != null) {
			mImageCache.close();
			// After closing, every method that checks for null skips caching.
			mImageCache = null;
		}
	}

	public void clearCache() {
		new CacheAsyncTask().execute(MESSAGE_CLEAR);
	}

	public void flushCache() {
		new CacheAsyncTask().execute(MESSAGE_FLUSH);
	}

	public void closeCache() {
		new CacheAsyncTask().execute(MESSAGE_CLOSE);
	}

	protected class CacheAsyncTask extends PAAsyncTask<Object, Void, Void> {

		@Override
		protected Void doInBackground(Object... params) {
			// params[0] must be one of the MESSAGE_ codes as an Integer; other values do nothing.
			switch ((Integer) params[0]) {
			case MESSAGE_CLEAR:
				clearCacheInternal();
				break;
			case MESSAGE_INIT_DISK_CACHE:
				initDiskCacheInternal();
				break;
			case MESSAGE_FLUSH:
				flushCacheInternal();
				break;
			case MESSAGE_CLOSE:
				closeCacheInternal();
				break;
			default:
				break;
			}
			return null;
		}
	}

	/**
	 * An invalid request answers the callback with null synchronously, on the calling thread.
	 */
	public void getBitmap(LoadImage data, LoadCallback callback) {
		if (data == null || !data.isComplete()) {
			PALog.e(TAG, "imagecache manager  threadName:" + Thread.currentThread().getName() + "  图片请求对象不可用");
			if (callback != null)
				callback.onFinish(null);
			else 
				PALog.e(TAG, "imagecache manager  threadName:" + Thread.currentThread().getName() + "  callback  为null");
			return;
		}
		new BitmapDownloadTask(data, callback).execute();
	}

	public interface LoadCallback {
		public void onFinish(Bitmap bitmap);
	}

	private class BitmapDownloadTask extends
			PAAsyncTask<Void, Void, Bitmap> {
		private LoadCallback callback;
		private LoadImage data;

		public BitmapDownloadTask(LoadImage data, LoadCallback callback) {
			this.callback = callback;
			this.data = data;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bitmap = null;
			if (mImageCache != null && data.isCacheMemoryAvailable()) {
				BitmapDrawable bitmapDrawable = mImageCache.getBitmapFromMemCache(data.getCacheKey());
				if(bitmapDrawable != null && bitmapDrawable.getBitmap() != null && !bitmapDrawable.getBitmap().isRecycled())
					bitmap = bitmapDrawable.getBitmap();
			}

			// Wait here if work is paused and the task is not cancelled
			synchronized (mPauseWorkLock) {
				// Same pause rule as BitmapWorkerTask, but with no view binding or exit-early
				// check.
				while (mPauseWork && !isCancelled()) {
					try {
						mPauseWorkLock.wait();
					} catch (InterruptedException e) {
					}
				}
			}
			
			if (bitmap == null && mImageCache != null && !isCancelled()) {
				PALog.d(TAG, "imagecache manager  threadName:" + Thread.currentThread().getName() + "  正在从缩略图缓存中获取图片");
				bitmap = mImageCache.getBitmapFromDiskCache(data, false, false);
			}
			if (bitmap == null && !isCancelled()) {
				// Runs when there is no cache or the disk lookup returned nothing, unless
				// cancelled.
				bitmap = processBitmap(data);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			// The callback may receive null when every source failed.
			if (callback != null)
				callback.onFinish(bitmap);
			else 
				PALog.e(TAG, "imagecache manager callback  为null");
		}

	}
}
