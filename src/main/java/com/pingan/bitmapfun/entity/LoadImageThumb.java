/*
 * Describes a thumbnail load request identified by a source id and a numeric type. It keeps the
 * application context and the original file path for whatever code produces the thumbnail. Memory
 * caching is always on, while storage caching and cropping are always off. Both keys derive from
 * the id and type, not from the path.
 */
package com.pingan.bitmapfun.entity;

import android.content.Context;

import com.pingan.bitmapfun.util.Utils;

public class LoadImageThumb extends LoadImage {

	
	private final String THUMB_FLAG = "luochun_thumb";

	private final Context mApplication;
	// 缩略图类型
	private final int mTyle;
	// 缩略图应该对应的Id
	private final int mSourceId;

	private String mCacheKey = null;
	private String mSrcKey = null;

	// 原图地址
	private String mLocalPath = null;

	public LoadImageThumb(ImageWorkspace imageWorksapce, Context applicationContext,
			 String sourcePath,int type, int souceId,int width,
			int height) {
		super(imageWorksapce, width, height, true, false,
				false);

		// Keeps the application-level context rather than the one passed in.
		mApplication = applicationContext.getApplicationContext();
		mTyle = type;
		mSourceId = souceId;

		mLocalPath = sourcePath;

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

	@Override
	public boolean isComplete() {
		// Only types 3 and 1 count as complete; any other type value makes the request incomplete.
		return (mTyle == 3
				|| mTyle == 1) ? true : false;
	}

	@Override
	public String getCacheKey() {

		if (mCacheKey == null) {
			// The local path is not part of this key, so two requests with the same id, type and
			// size but different paths share one cache entry.
			mCacheKey = Utils.hashKeyForDisk(THUMB_FLAG + mSourceId
					+ mTyle + width + height);
		}
		return mCacheKey;
	}

	@Override
	public String getSrcKey() {

		if (mSrcKey == null) {
			mSrcKey = Utils.hashKeyForDisk(THUMB_FLAG + mSourceId
					+ mTyle);
		}

		return mSrcKey;
	}

	public String getLocalPath(){
		return mLocalPath;
	}
}
