/*
 * Describes a load request for an image identified by an integer resource id. Its keys are hashes
 * of a fixed prefix plus the id, and the cache key adds the size. Storage caching and cropping are
 * always disabled for this type.
 */
package com.pingan.bitmapfun.entity;

import com.pingan.bitmapfun.util.Utils;

public class LoadImageResource extends LoadImage {

	private static final long serialVersionUID = 1L;

	private final String RESOURCE_FLAG = "luochun_resource";

	private int mResource;

	private String mCacheKey = null;
	private String mSrcKey = null;

	public LoadImageResource(ImageWorkspace imageWorksapce, int resource,
			int width, int height, boolean isNeedCacheMemori) {
		super(imageWorksapce, width, height, isNeedCacheMemori, false, false);
		mResource = resource;
	}

	public LoadImageResource(ImageWorkspace imageWorksapce, int resource,
			boolean isNeedCacheMemori) {
		super(imageWorksapce, MAX_WIDTH, MAX_HEIGHT, isNeedCacheMemori, false,
				false);
		mResource = resource;
	}

	@Override
	public boolean isComplete() {

		// Any id of zero or below counts as incomplete.
		return mResource > 0 ? true : false;
	}

	@Override
	public String getCacheKey() {
		if (mCacheKey == null) {
			// The crop flag is left out of this key because this class always passes false for it.
			// For example, id 5 at 100 by 100 hashes the prefix followed by "5100100".
			mCacheKey = Utils.hashKeyForDisk(RESOURCE_FLAG + mResource + width
					+ height);
		}
		return mCacheKey;
	}

	@Override
	public String getSrcKey() {

		if (mSrcKey == null) {
			mSrcKey = Utils.hashKeyForDisk(RESOURCE_FLAG + mResource);
		}

		return mSrcKey;
	}

	public int getResource() {
		return mResource;
	}
}
