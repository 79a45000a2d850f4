/*
 * Describes a load request for an image file at a local path. Its completeness check requires an
 * existing regular file. Its cache and source keys are hashes of the path, and the cache key also
 * covers size and crop. The shorter constructors chain down to the full one: memory caching is off
 * unless asked for, the size is MAX_WIDTH by MAX_HEIGHT, and storage caching and cropping are off.
 */
package com.pingan.bitmapfun.entity;

import com.pingan.bitmapfun.util.Utils;

import java.io.File;

public class LoadImageFile extends LoadImage {

	private static final long serialVersionUID = 7104020755219869839L;

	private String mCacheKey = null;
	private String mSrcKey = null;

	private String mLocalPath;

	public LoadImageFile(ImageWorkspace imageWorksapce, String localPath,
			boolean isNeedCacheMemory, boolean isNeedCacheStorge, int width,
			int height, boolean isCut) {
		super(imageWorksapce, width, height, isNeedCacheMemory,
				isNeedCacheStorge, isCut);

		mLocalPath = localPath;
	}

	public LoadImageFile(ImageWorkspace imageWorksapce, String localPath) {
		this(imageWorksapce, localPath, false);
	}

	public LoadImageFile(ImageWorkspace imageWorksapce, String localPath,
			boolean isNeedCacheMemory) {
		this(imageWorksapce, localPath, isNeedCacheMemory, MAX_WIDTH,
				MAX_HEIGHT);
	}

	public LoadImageFile(ImageWorkspace imageWorksapce, String localPath,
			boolean isNeedCacheMemory, int width, int height) {
		this(imageWorksapce, localPath, isNeedCacheMemory, false, width, height);
	}

	public LoadImageFile(ImageWorkspace imageWorksapce, String localPath,
			boolean isNeedCacheMemory, boolean isNeedCacheStorge, int width,
			int height) {
		this(imageWorksapce, localPath, isNeedCacheMemory, isNeedCacheStorge,
				width, height, false);
	}

	@Override
	public boolean isComplete() {
		// False for a null path, a missing path or a directory, so the file must exist before the
		// request is treated as complete.
		return (mLocalPath == null || !new File(mLocalPath).isFile()) ? false
				: true;
	}

	@Override
	public String getCacheKey() {
		if (mCacheKey == null) {
			// Built once and then cached, so later setWidth, setHeight or setCut calls do not
			// change the key. For example, path /a.jpg at 200 by 100 uncut hashes
			// "/a.jpg200100false".
			mCacheKey = Utils.hashKeyForDisk(mLocalPath + width + height + isCut);
		}
		return mCacheKey;
	}

	@Override
	public String getSrcKey() {

		if (mSrcKey == null) {
			// Depends on the path alone, so every size and crop variant of the same file shares
			// this key.
			mSrcKey = Utils.hashKeyForDisk(mLocalPath);
		}

		return mSrcKey;
	}

	public String getLocalPath() {
		return mLocalPath;
	}

	@Override
	public String toString() {
		return "LoadImageFile [mLocalPath=" + mLocalPath + ", width=" + width
				+ ", height=" + height + ", cacheMemoryAvailable="
				+ cacheMemoryAvailable + ", cacheStoregeAvailable="
				+ cacheStoregeAvailable + "]";
	}

}
