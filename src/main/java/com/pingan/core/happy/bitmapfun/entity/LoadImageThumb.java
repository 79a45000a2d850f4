/*
 * Request for a media-store thumbnail identified by source id and kind. Memory caching is always
 * on, and storage caching and cropping are off.
 */
package com.pingan.core.happy.bitmapfun.entity;

import android.content.Context;
import android.provider.MediaStore;

import com.pingan.core.happy.bitmapfun.util.Utils;

/**
 * 视频缩略图描述类
 * 
 */
public class LoadImageThumb extends LoadImage {

	private final String THUMB_FLAG = "sample_thumb";
	private final Context mApplication;
	/** 下载图片类型 **/
	private final int mTyle;
	/** MediaStore对应ID **/
	private final int mSourceId;

	private String mCacheKey = null;
	private String mSrcKey = null;

	/**
	 * @param applicationContext
	 *            上下文
	 * @param localPath
	 *            本地地址
	 * @param type
	 *            图片类型
	 * @param sourceId
	 *            MediaStore对应ID
	 * @param maxWidth
	 *            最大宽度
	 * @param maxHeight
	 *            最大高度
	 */
	public LoadImageThumb(ImageWorkspace workspace, Context applicationContext, String localPath, int type, int sourceId, int maxWidth, int maxHeight) {
		super(workspace, maxWidth, maxHeight, true, false, false);
		// Only the application context is kept, so the request holds no reference to the caller's
		// own context object.
		this.mApplication = applicationContext.getApplicationContext();
		this.mTyle = type;
		this.mSourceId = sourceId;
		this.mLocalPath = localPath;
	}

	public Context getApplication() {
		return mApplication;
	}

	public int getTyle() {
		return mTyle;
	}

	public int getSourceId() {
		return mSourceId;
	}

	private String mLocalPath = null;

	public boolean isComplete() {
		// Only the MICRO_KIND and MINI_KIND thumbnail kinds count as complete. Any other type
		// value is rejected.
		return mTyle == MediaStore.Images.Thumbnails.MICRO_KIND || mTyle == MediaStore.Images.Thumbnails.MINI_KIND;
	}

	public String getCacheKey() {
		if (mCacheKey == null) {
			// Keys depend on source id and kind, not on the local path, so two requests for the
			// same id share entries. The key is built once and ignores later size changes.
			String key = THUMB_FLAG + mSourceId + mTyle + width + height;
			mCacheKey = Utils.hashKeyForDisk(key);
		}
		return mCacheKey;
	}

	public String getSrcKey() {
		if (mSrcKey == null) {
			String key = THUMB_FLAG + mSourceId + mTyle;
			mSrcKey = Utils.hashKeyForDisk(key);
		}
		return mSrcKey;
	}

	public String getLocalPath() {
		return mLocalPath;
	}
}
