/*
 * Request for an image stored at a local file path. Cropping is always off, and storage caching is
 * off unless the six-argument constructor turns it on.
 */
package com.pingan.core.happy.bitmapfun.entity;

import com.pingan.core.happy.bitmapfun.util.Utils;

import java.io.File;

/**
 * 本地文件
 */
public class LoadImageFile extends LoadImage {

	private String mLocalPath;

	private String mCacheKey = null;
	private String mSrcKey = null;

	private static final long serialVersionUID = 7104020755219869839L;

	public LoadImageFile(ImageWorkspace workspace, String localPath, boolean isCacheMemory, boolean isCacheStorege, int maxWidth, int maxHeight) {
		super(workspace, maxWidth, maxHeight, isCacheMemory, isCacheStorege, false);
		this.mLocalPath = localPath;
	}
	
	public LoadImageFile(ImageWorkspace workspace, String localPath) {
		this(workspace, localPath, false);
	}

	public LoadImageFile(ImageWorkspace workspace, String localPath, boolean isCacheMemory) {
		this(workspace, localPath, isCacheMemory, MAX_WIDTH, MAX_HEIGHT);
	}
	
	public LoadImageFile(ImageWorkspace workspace, String localPath, boolean isCacheMemory,int maxWidth,int maxHeight) {
		this(workspace, localPath, isCacheMemory,false,maxWidth,maxHeight);
	}

	public LoadImageFile(ImageWorkspace workspace, String localPath, boolean isCacheMemory,String styleName) {
		// The style's width is used for both sides, so small360 requests 360 by 360 and an unknown
		// style gives 100 by 100.
		this(workspace, localPath, isCacheMemory,false,getWidthByStyleName(styleName),getWidthByStyleName(styleName));
	}
	
	public boolean isComplete() {
		boolean isComplete = false;
		// Complete only when the path is set and names an existing regular file, so directories
		// and missing files fail.
		if (mLocalPath != null) {
			File file = new File(mLocalPath);
			if (file.isFile()) {
				isComplete = true;
			}
		}
		return isComplete;
	}

	public String getCacheKey() {
		// Computed once and kept, so later setWidth, setHeight or setCut calls do not change it.
		// The input is path, width, height and isCut joined together: /a.jpg, 320, 240, false
		// gives /a.jpg320240false before hashing.
		if (mCacheKey == null) {
			String key = mLocalPath + width + height + isCut;
			mCacheKey = Utils.hashKeyForDisk(key);
		}
		return mCacheKey;
	}

	public String getSrcKey() {
		if (mSrcKey == null) {
			mSrcKey = Utils.hashKeyForDisk(mLocalPath);
		}
		return mSrcKey;
	}
	

	public String getLocalPath() {
		return mLocalPath;
	}

	@Override
	public String toString() {
		return "LoadImageFile [mLocalPath=" + mLocalPath + ", width=" + width + ", height=" + height + ", cacheMemoryAvailable=" + cacheMemoryAvailable + ", cacheStoregeAvailable=" + cacheStoregeAvailable + "]";
	}
}
