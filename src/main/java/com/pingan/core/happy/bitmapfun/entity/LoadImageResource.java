/*
 * Request for an image drawn from an app resource id. Storage caching and cropping are always off.
 */
package com.pingan.core.happy.bitmapfun.entity;

import com.pingan.core.happy.bitmapfun.util.Utils;

/**
 * 资源图片描述类。
 * 
 */
public class LoadImageResource extends LoadImage {

	private static final long serialVersionUID = 1L;

	private int mResource;

	private final String RESOURCE_FLAG = "sample_resource";

	private String mCacheKey = null;
	private String mSrcKey = null;

	public LoadImageResource(ImageWorkspace workspace, int resource, int maxWidth, int maxHeight, boolean isCacheMemory) {
		super(workspace, maxWidth, maxHeight, isCacheMemory, false, false);
		this.mResource = resource;
	}

	public LoadImageResource(ImageWorkspace workspace, int resource, boolean isCacheMemory) {
		super(workspace, MAX_WIDTH, MAX_HEIGHT, isCacheMemory, false, false);
		this.mResource = resource;
	}

	public boolean isComplete() {
		boolean isComplete = false;
		// Resource ids of zero or below are treated as absent.
		if (mResource > 0) {
			isComplete = true;
		}
		return isComplete;
	}

	public String getCacheKey() {
		// Built once from the flag, id, width and height. For example, id 5 at 960 by 960 gives
		// sample_resource5960960 before hashing. isCut is not part of the key, and size changes
		// made afterwards are ignored.
		if (mCacheKey == null) {
			String key = RESOURCE_FLAG + mResource + width + height;
			mCacheKey = Utils.hashKeyForDisk(key);
		}
		return mCacheKey;
	}

	public String getSrcKey() {
		if (mSrcKey == null) {
			String key = RESOURCE_FLAG + mResource;
			mSrcKey = Utils.hashKeyForDisk(key);
		}
		return mSrcKey;
	}

	public int getResource() {
		return mResource;
	}
}
