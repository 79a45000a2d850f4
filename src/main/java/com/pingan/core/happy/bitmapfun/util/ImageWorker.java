package com.pingan.core.happy.bitmapfun.util;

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

import com.pingan.core.happy.bitmapfun.entity.ImageWorkspace;
import com.pingan.core.happy.bitmapfun.entity.LoadImage;
import com.pingan.core.happy.bitmapfun.entity.LoadImageFile;
import com.pingan.core.happy.bitmapfun.entity.LoadImageResource;
import com.pingan.core.happy.bitmapfun.entity.LoadImageResponse;
import com.pingan.core.happy.bitmapfun.entity.LoadImageThumb;
import com.pingan.core.happy.bitmapfun.entity.LoadImageUrl;
import com.pingan.core.happy.log.PALog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * This class wraps up completing some arbitrary long running work when loading a
 * bitmap to an ImageView. It handles things like using a memory and disk cache,
 * running the work in a background thread and setting a placeholder image.
 */
public abstract  class ImageWorker {
	private static final String TAG = "ImageWorker";
	/**
	 * Fade-in duration in milliseconds.
	 */
	private static final int FADE_IN_TIME = 200;

	private ImageCache.ImageCacheParams mImageCacheParams;

	private Bitmap mLoadingBitmap;
	private boolean mFadeInBitmap = false;
	private boolean mExitTasksEarly = false;
	protected boolean mPauseWork = false;
	/**
	 * Guards mPauseWork and every wait or notify used for pausing.
	 */
	private final Object mPauseWorkLock = new Object();

	protected Resources mResources;
	protected ImageCache mImageCache;//缓存控制对象

	/**
	 * Message codes for CacheAsyncTask. params[0] must be one of them as an Integer, and any other
	 * value does nothing.
	 */
	private static final int MESSAGE_CLEAR = 0;
	private static final int MESSAGE_INIT_DISK_CACHE = 1;
	private static final int MESSAGE_FLUSH = 2;
	private static final int MESSAGE_CLOSE = 3;

	protected ImageWorker(Context context) {
		mResources = context.getResources();
	}

	/**
	 * Load an image specified by the data parameter into an ImageView (override
	 * {@link ImageWorker#processBitmap(LoadImage)} to define the processing
	 * logic). A memory and disk cache will be used if an
	 * {@link ImageCache} has been added via addImageCache. If the image is found in the
	 * cache, it is set immediately, otherwise an {@link AsyncTask} will be
	 * created to asynchronously load the bitmap.
	 *
	 * @param data
	 *            The image request to load
	 */
	public void loadImage(LoadImage data, ImageView imageView) {
		loadImage(data, imageView,(Bitmap)null);
	}

	/**
	 * Load an image specified by the data parameter into an ImageView (override
	 * {@link ImageWorker#processBitmap(LoadImage)} to define the processing
	 * logic). A memory and disk cache will be used if an
	 * {@link ImageCache} has been added via addImageCache. If the image is found in the
	 * cache, it is set immediately, otherwise an {@link AsyncTask} will be
	 * created to asynchronously load the bitmap.
	 *
	 * @param data
	 *            The image request to load
	 * @param id
	 *            The resource ID of the placeholder image shown while loading.
	 */
	public void loadImage(LoadImage data, ImageView imageView, int id) {
		// The placeholder comes from the memory cache or a fresh decode and may be null.
		loadImage(data, imageView, getResourceBitmap(id, data.getImageWorksapce()));
	}

	/**
	 * Load an image specified by the data parameter into a View (override
	 * {@link ImageWorker#processBitmap(LoadImage)} to define the processing
	 * logic). A memory and disk cache will be used if an
	 * {@link ImageCache} has been added via addImageCache. If the image is found in the
	 * cache, it is set immediately, otherwise an {@link AsyncTask} will be
	 * created to asynchronously load the bitmap.
	 *
	 * @param data
	 *            The image request to load
	 * @param id
	 *            The resource ID of the placeholder image shown while loading.
	 */
	public void loadImage(LoadImage data, View view, int id) {
		loadImage(data, view, getResourceBitmap(id, data.getImageWorksapce()));
	}

	private static Drawable getViewDrawable(View view){
		// Views other than ImageView use their background as the image slot.
		return	view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground();

	}

	private static Bitmap getViewBitmap(View view){
		Bitmap bitmap = null;
		Drawable drawable = getViewDrawable(view);
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		}
		return bitmap;
	}

	private static void setViewImageDrawable(View view,Drawable drawable){
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(drawable);
		}else{
			view.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * Load an image specified by the data parameter into a View (override
	 * {@link ImageWorker#processBitmap(LoadImage)} to define the processing
	 * logic). A memory and disk cache will be used if an
	 * {@link ImageCache} has been added via addImageCache. If the image is found in the
	 * cache, it is set immediately, otherwise an {@link AsyncTask} will be
	 * created to asynchronously load the bitmap.
	 *
	 * @param data
	 *            The image request to load
	 * @param imageView
	 *            The view to bind the downloaded image to.
	 */
	public void loadImage(LoadImage data, View imageView, Bitmap loadingBitmap) {

		if(data == null || !data.isComplete() || mImageCache.isDestoryWorkspace(data.getImageWorksapce())){
			PALog.e(TAG, "imagecache manager "+(data == null ? null : data.getClass().getSimpleName())+"  threadName:"+Thread.currentThread().getName()+"  \u56fe\u7247\u8bf7\u6c42\u5bf9\u8c61\u4e0d\u53ef\u7528");
			cancelPotentialWork(data, imageView);//为了不让数据错乱，请求不可用时，不一定下一个刷新数据的请求有该请求的控件，若不将之前的图片请求取消，若加载完这个错误请求，可能导致filckList闪烁的错误现象
			if(loadingBitmap != null && loadingBitmap.isRecycled()){//缓存的图片已经被回收则将该图片置空
				loadingBitmap = null;
			}
			// When the workspace is destroyed, the view is left untouched. Otherwise the
			// placeholder is shown, or an empty drawable if none is usable.
			if(data == null || !mImageCache.isDestoryWorkspace(data.getImageWorksapce())){
				setViewImageDrawable(imageView, new BitmapDrawable(mResources, loadingBitmap));
			}
			if (data != null) {
				LoadImage.finishDownload(LoadImageResponse.createErrorResponse(data));
			}
			return;
		}

		// Without a usable placeholder, the view's current bitmap is kept. The view then keeps
		// what it showed instead of going blank.
		if (loadingBitmap == null || loadingBitmap.isRecycled()) {
			loadingBitmap = getViewBitmap(imageView);
		}
		BitmapDrawable value = null;

		if (mImageCache != null&& data.isCacheMemoryAvailable()) {
			value = mImageCache.getBitmapFromMemCache(data.getCacheKey());
		}
		// The key is recorded under the request's workspace on both a hit and a miss.
		mImageCache.addImageToWorkspace(data.getCacheKey(), data.getImageWorksapce());

		if (value != null) {
			setViewImageDrawable(imageView, value);
			// A memory hit is reported at once with status 200 and the bitmap's width and height.
			LoadImage.finishDownload(new LoadImageResponse(200,value.getBitmap().getWidth(), value.getBitmap().getHeight(), data));
		}else if (cancelPotentialWork(data, imageView)) {
			BitmapWorkerTask task = new BitmapWorkerTask(imageView);
			// The AsyncDrawable must be on the view before the task runs. getAttachedImageView
			// only treats the view as attached while its drawable points back to this task, so
			// starting first could make the task skip its work.
			AsyncDrawable asyncDrawable = new AsyncDrawable(mResources, loadingBitmap, task);
			setViewImageDrawable(imageView, asyncDrawable);
			// Local images, locally cached network images and network images
			// each run on their own executor
			if (data instanceof LoadImageFile || data instanceof LoadImageThumb|| data instanceof LoadImageResource) {				
				PALog.i(TAG, "imagecache manager "+data.getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName()+"  \u5f00\u542f\u989d\u5916\u7ebf\u7a0b\u52a0\u8f7d\u672c\u5730\u56fe\u7247");
				task.executeOnExecutor(AsyncTask.DUAL_LOCAL_IMAGE_THREAD_EXECUTOR, data);
			}else if(data instanceof LoadImageUrl){
				// URLs already on disk run on a separate executor, so disk reads do not queue
				// behind network downloads.
				if(isExistLocalCache((LoadImageUrl)data)){
					PALog.i(TAG, "imagecache manager "+data.getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName()+"  \u5f00\u542f\u989d\u5916\u7ebf\u7a0b\u52a0\u8f7d\u672c\u5730\u56fe\u7247");
					task.executeOnExecutor(AsyncTask.DUAL_HTTP_LOCAL_IMAGE_THREAD_EXECUTOR, data);
				}else{
					PALog.i(TAG, "imagecache manager "+data.getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName()+"  \u5f00\u542f\u52a0\u8f7d\u7f51\u7edc\u56fe\u7247  url:"+((LoadImageUrl)data).getUrl());
					task.executeOnExecutor(AsyncTask.DUAL_HTTP_IMAGE_THREAD_EXECUTOR, data);
				}
			}else{
				task.executeOnExecutor(AsyncTask.DUAL_HTTP_IMAGE_THREAD_EXECUTOR, data);
			}
		}
	}

	/**
	 * 加载drawable资源图片<br>
	 * 将图片转换成bitmap<br>
	 * 并将bitmap缓存到内存中
	 * @param resId drawable 资源id
	 * @param workspace 工作环境
	 * @return bitmap对象，并检测bitmap是否被回收
	 * @see #decodeResourceBitmap(int)
	 */
	public Bitmap getResourceBitmap(int resId ,ImageWorkspace workspace) {
		Bitmap resultBitmap = null;
		// The prefix keeps resource entries apart from request cache keys, e.g. resId 42 gives the
		// prefix followed by "42".
		String cacheResourceKey = "resource_luochun"+resId;
		try {
			BitmapDrawable bitmapDrawable = mImageCache.getBitmapFromMemCache(cacheResourceKey);
			// The bitmap is decoded again when it is missing or has been recycled. It is then
			// stored under the same key for the next call.
			if(bitmapDrawable == null || bitmapDrawable.getBitmap().isRecycled()){
				Bitmap bitmap = decodeResourceBitmap(resId);
				bitmapDrawable = new BitmapDrawable(bitmap);
			}
			
			if(bitmapDrawable != null){
				resultBitmap = bitmapDrawable.getBitmap();
			}
			
			//将该drawable资源图片转换成bitmap，缓存到内存中,下次再获取时取这个bitmap
			mImageCache.addBitmapToMemCache(cacheResourceKey, bitmapDrawable, workspace);
			mImageCache.addImageToWorkspace(cacheResourceKey, workspace);
		} catch (Throwable e) {
			PALog.e(TAG, "failed to get resource bitmap.");
		}
		
		return resultBitmap;
	}
	
	/**
	 * 解析图片资源转换为Bitmap
	 * @param resId 资源id
	 * @return bitmap
	 */
	public Bitmap decodeResourceBitmap(int resId){
		InputStream localIs = mResources.openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(localIs);
		} finally {
			try {
				localIs.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Subclasses should override this to define any processing work that must
	 * happen to produce the final bitmap. This will be executed in a background
	 * thread and be long running.
	 *
	 * @param image
	 *            The data to identify which image to process
	 */
	protected abstract Bitmap processBitmap(LoadImage image);
	/**
	 * @return The {@link ImageCache} object currently being used by this
	 *         ImageWorker.
	 */
	protected ImageCache getImageCache() {
		return mImageCache;
	}

	/**
	 * Cancels any pending work attached to the provided ImageView.
	 *
	 * @param imageView
	 */
	public static void cancelWork(ImageView imageView) {
		
		final BitmapWorkerTask workerTask = getBitmapWorkerTask(imageView);
		if (workerTask != null) {
			workerTask.cancel(true);
			final LoadImage bitmapData = workerTask.data;
			PALog.d((TAG), "httpFrame cancelWork - cancelled work for " + bitmapData);
		}
	}

	/**
	 * Returns true if the current download has been canceled or if there was no
	 * download in progress on this image view. Returns false if the work in
	 * progress deals with the same data. The work is not stopped in that case.
	 */
	public static boolean cancelPotentialWork(LoadImage data, View imageView) {
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

		if (bitmapWorkerTask != null) {
			final LoadImage bitmapData = bitmapWorkerTask.data;
			// If bitmapData is not yet set or it differs from the new data
			if (bitmapData == null || !bitmapData.equals(data)) {
				// Cancel previous task
				bitmapWorkerTask.cancel(true);
				PALog.d((TAG), "httpFrame cancelPotentialWork - cancelled work for "+ data);
			} else {
				// The same work is already in progress
				return false;
			}
		}
		// No task associated with the view, or an existing task was cancelled
		return true;
	}

	/**
	 * @param imageView
	 *            Any imageView
	 * @return Retrieve the currently active work task (if any) associated with
	 *         this imageView. null if there is no such task.
	 */
	private static BitmapWorkerTask getBitmapWorkerTask(View imageView) {
		if (imageView != null) {
			final Drawable drawable = getViewDrawable(imageView);
			if (drawable instanceof AsyncDrawable) {
				final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				// The result may be null once the task has been collected.
				return asyncDrawable.getBitmapWorkerTask();
			}
		}
		return null;
	}

	/**
	 * An {@link AsyncTask} that handles the two-phase process of loading a
	 * image. First it fetches the bitmap from the disk cache, and if that
	 * fails, processes the image (via the implementation of
	 * processBitmap in the subclass).
	 */
	private class BitmapWorkerTask extends AsyncTask<LoadImage, Void, BitmapDrawable> {
		/**
		 * This stays null until doInBackground starts. cancelPotentialWork treats a null as
		 * different data, so a queued task that has not started is cancelled even when the same
		 * request arrives again.
		 */
		private LoadImage data;
		private final WeakReference<View> imageViewReference;

		public BitmapWorkerTask(View imageView) {
			imageViewReference = new WeakReference<View>(imageView);
		}

		/**
		 * Background processing.
		 */
		@Override
		protected BitmapDrawable doInBackground(LoadImage... params) {
			data = params[0];
			PALog.d((TAG), "imagecache manager "+data.getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName()+"  \u56fe\u7247\u52a0\u8f7d\u4efb\u52a1\u5f00\u59cb");
			// Wait here if work is paused and the task is not cancelled
			synchronized (mPauseWorkLock) {
				while (mPauseWork && !isCancelled()) {
					try {
						mPauseWorkLock.wait();
					} catch (InterruptedException e) {
					}
				}
			}

			Bitmap bitmap = null;
			BitmapDrawable drawable = null;

			// Each stage re-checks cancellation, view binding and exit-early, because the view may
			// be rebound while the task was paused.
			if (mImageCache != null && !isCancelled() && getAttachedImageView() != null && !mExitTasksEarly) {
				PALog.i((TAG), "imagecache manager "+data.getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName()+"  \u6b63\u5728\u4ece\u7f29\u7565\u56fe\u7f13\u5b58\u4e2d\u83b7\u53d6\u56fe\u7247");
				bitmap = mImageCache.getBitmapFromDiskCache(data, false, false);
			}
			PALog.i((TAG), "imagecache manager "+data.getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName()+"  \u6b63\u5728\u4ece\u7f29\u7565\u56fe\u7f13\u5b58\u4e2d\u83b7\u53d6\u56fe\u7247\u5b8c\u6bd5");
			// If the bitmap was not found in the cache, this task is not
			// cancelled and the view that is pointing to this task is still
			// present, then fetch the image via this implementation
			if (bitmap == null && !isCancelled() && getAttachedImageView() != null && !mExitTasksEarly) {
				// Only a disk-cache miss reaches processBitmap. The checks are repeated because
				// the disk read may have taken long enough for the view to be rebound.
				bitmap = processBitmap(params[0]);
			}

			// A recycled bitmap counts as a failure, so null is returned.
			if (bitmap != null && !bitmap.isRecycled()) {
				PALog.i((TAG), "imagecache manager "+data.getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName()+"  \u56fe\u7247\u83b7\u53d6\u6210\u529f  width:"+bitmap.getWidth()+"  height:"+bitmap.getHeight()+"  dataWidth:"+data.getWidth()+"  dataHeight:"+data.getHeight());
				if (Utils.hasHoneycomb()) {
					// Running on Honeycomb or newer, so wrap in a standard
					// BitmapDrawable
					drawable = new BitmapDrawable(mResources, bitmap);
				} else {
					// Running on Gingerbread or older, so wrap in a
					// BitmapDrawable which will recycle automatically
					drawable = new RecyclingBitmapDrawable(mResources,bitmap);
				}
			}else{
				PALog.w((TAG), "imagecache manager "+data.getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName()+"  \u56fe\u7247\u83b7\u53d6\u5931\u8d25");
			}
			PALog.w((TAG), "imagecache manager "+data.getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName()+"  \u56fe\u7247\u52a0\u8f7d\u4efb\u52a1\u7ed3\u675f");
			return drawable;
		}

		/**
		 * Once the image is processed, associate it with the view
		 */
		@Override
		protected void onPostExecute(BitmapDrawable value) {
			// If the task was cancelled or should exit early, don't set the bitmap
			if (isCancelled() || mExitTasksEarly) {
				value = null;
			}

			final View imageView = getAttachedImageView();
			if (value != null && imageView != null) {
				// When the request's workspace has been destroyed, the bitmap is neither cached
				// nor shown. It is recycled because nothing else holds it, and no finishDownload
				// is sent on this path.
				if(mImageCache == null || !mImageCache.isDestoryWorkspace(data.getImageWorksapce())){
					if (mImageCache != null) {
						mImageCache.addBitmapToMemCache(data, value);
					}
					LoadImage.finishDownload(new LoadImageResponse(200,value.getBitmap().getWidth(), value.getBitmap().getHeight(), data));
					PALog.d((TAG), "httpFrame onPostExecute - setting bitmap");
					setImageDrawable(imageView, value);
				}else{
					if(value.getBitmap() != null){
						value.getBitmap().recycle();
					}
				}
			}else{
				// This also runs when a bitmap arrived but the view is no longer attached to this
				// task.
				LoadImage.finishDownload(LoadImageResponse.createErrorResponse(data));
			}
		}

		@Override
		protected void onCancelled(BitmapDrawable value) {
			super.onCancelled(value);
			// This wakes threads still blocked on the pause lock so they re-check isCancelled.
			synchronized (mPauseWorkLock) {
				mPauseWorkLock.notifyAll();
			}
		}

		/**
		 * Returns the view associated with this task as long as the
		 * view's task still points to this task as well. Returns null
		 * otherwise.
		 */
		private View getAttachedImageView() {
			final View imageView = imageViewReference.get();
			final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

			if (this == bitmapWorkerTask) {
				return imageView;
			}
			return null;
		}
	}

	/**
	 * A custom Drawable that will be attached to the view while the work is
	 * in progress. Contains a reference to the actual worker task, so that it can be
	 * stopped if a new binding is required, and makes sure that only the latest started
	 * worker task can bind its result.
	 * 给背景控件设置一个background 当其在进行图片加载时 显示这个AsyncDrawable
	 */
	private static class AsyncDrawable extends BitmapDrawable {
		/**
		 * Held weakly, so the view's drawable does not keep a finished task alive. The task holds
		 * the view weakly too.
		 */
		private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

		public AsyncDrawable(Resources res, Bitmap bitmap,
							 BitmapWorkerTask bitmapWorkerTask) {
			super(res, bitmap);
			bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(
					bitmapWorkerTask);
		}

		/**
		 * @return The task associated with this drawable
		 */
		public BitmapWorkerTask getBitmapWorkerTask() {
			return bitmapWorkerTaskReference.get();
		}
	}

	/**
	 * Pauses or resumes the background work.
	 *
	 * @param pauseWork
	 *            True if the work should be paused.
	 */
	public void setPauseWork(boolean pauseWork) {
		synchronized (mPauseWorkLock) {
			mPauseWork = pauseWork;
			// Only resuming notifies. Pausing stops tasks that have not yet reached the wait,
			// while tasks already past it keep running.
			if (!mPauseWork) {
				mPauseWorkLock.notifyAll();
			}
		}
	}

	/**
	 * Makes running tasks stop early without setting their result, and resumes
	 * paused work.
	 * 
	 * @param exitTasksEarly
	 */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
		// Paused tasks are resumed so they can see the exit flag and finish instead of waiting
		// indefinitely.
		setPauseWork(false);
	}

	private void setImageDrawable(View imageView,
			Drawable drawable) {
		
		// The image fades from a transparent first layer to the new drawable over FADE_IN_TIME ms.
		// The loading bitmap, set as background, shows through at the start.
		if (mFadeInBitmap) {
			final TransitionDrawable td = new TransitionDrawable(
					new Drawable[] {
							new ColorDrawable(Color.TRANSPARENT),
							drawable });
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
	 * Set placeholder bitmap that shows when the the background thread running.
	 *
	 * @param bitmap
	 */
	public void setLoadingImage(Bitmap bitmap) {
		mLoadingBitmap = bitmap;
	}

	/**
	 * Set placeholder bitmap that shows when the the background thread running.
	 *
	 * @param resId
	 */
	public void setLoadingImage(int resId) {
		mLoadingBitmap = BitmapFactory.decodeResource(mResources, resId);
	}

	/**
	 * Adds an {@link ImageCache} to this {@link ImageWorker} to handle disk and
	 * memory bitmap caching.
	 *
	 * @param cacheParams
	 *            The cache parameters to use for the ImageCache
	 */
	public void addImageCache(ImageCache.ImageCacheParams cacheParams) {
		mImageCacheParams = cacheParams;
		mImageCache = ImageCache.getInstance(mImageCacheParams);
		// The memory cache is usable right away, while the disk cache is initialised later in the
		// background.
		new CacheAsyncTask().execute(MESSAGE_INIT_DISK_CACHE);
	}

	/**
	 * Adds an {@link ImageCache} to this {@link ImageWorker} to handle disk and
	 * memory bitmap caching.
	 *
	 * @param activity
	 * @param diskCacheDirectoryName
	 *            See
	 *            ImageCacheParams#ImageCacheParams(Context,
	 *            String).
	 */
	public void addImageCache(Context activity,
			String diskCacheDirectoryName) {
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
	
	public boolean isExistLocalCache(LoadImageUrl imageUrl){
		boolean hasCache = false;
		if(mImageCache != null){
			hasCache = mImageCache.hasLocalCache(imageUrl.getCacheKey());
		}
		return hasCache;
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
			// Clearing the field turns later null-guarded cache calls into no-ops.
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

	/**
	 * 不通过内存缓存，直接返回下载后的bitmap对象
	 * @param data 下载请求对象
	 * @param callback 回调接口
	 */
	public void getBitmap(LoadImage data,LoadCallback callback){
		// For an unusable request the callback gets null on the calling thread, and no task is
		// started.
		if(data == null ||!data.isComplete()){
			PALog.e(TAG, "imagecache manager  threadName:"+Thread.currentThread().getName()+"  \u56fe\u7247\u8bf7\u6c42\u5bf9\u8c61\u4e0d\u53ef\u7528");
			if(callback != null){
				callback.onFinish(null);
			}else{
				PALog.e(TAG, "imagecache manager  threadName:"+Thread.currentThread().getName()+"  callback  \u4e3anull");
			}
			return;
		}
		// This task is bound to no view, so rebinding a view never cancels it.
		new BitmapDownloadTask(data,callback).execute();
	}
	
	
	private class BitmapDownloadTask extends AsyncTask<Void, Void, Bitmap>{
		private LoadImage data;
		private LoadCallback callback;

		public BitmapDownloadTask(LoadImage imageUrl,LoadCallback callback) {
			this.callback = callback;
			this.data = imageUrl;
		}
		
		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap result = null;
			if (mImageCache != null && data.isCacheMemoryAvailable()) {
				BitmapDrawable value = mImageCache.getBitmapFromMemCache(data.getCacheKey());
				if(value != null && value.getBitmap() != null && !value.getBitmap().isRecycled()){
					result = value.getBitmap();
				}
			}
			
			synchronized (mPauseWorkLock) {
				while (mPauseWork && !isCancelled()) {
					try {
						mPauseWorkLock.wait();
					} catch (InterruptedException e) {
					}
				}
			}

			if (result == null && mImageCache != null && !isCancelled()) {
				PALog.d((TAG), "imagecache manager  threadName:"+Thread.currentThread().getName()+"  \u6b63\u5728\u4ece\u7f29\u7565\u56fe\u7f13\u5b58\u4e2d\u83b7\u53d6\u56fe\u7247");
				result = mImageCache.getBitmapFromDiskCache(data, false,false);
			}
			// processBitmap runs only when no cached bitmap was found. Its result is handed back
			// without being added to the memory cache.
			if (result == null && !isCancelled()) {
				result = processBitmap(data);
			}
			return result;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			if(callback != null){
				// A null result means the bitmap could not be obtained.
				callback.onFinish(result);
			}else{
				PALog.e(TAG, "imagecache manager callback  \u4e3anull");
			}
		}
		
		
	}
	
	/**
	 * Runs cache operations (clear, init disk cache, flush, close) in the background.
	 */
	protected class CacheAsyncTask extends AsyncTask<Object, Void, Void> {
		@Override
		protected Void doInBackground(Object... params) {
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
			}
			return null;
		}
	}
	/**
	 * 下载图片请求回调接口
	 */
	public interface LoadCallback{
		public void onFinish(Bitmap result);
	}
}
