/*
 * Carries the outcome of one load back to its listener: a status code, the output dimensions and
 * the request that produced it.
 */
package com.pingan.bitmapfun.entity;

public class LoadImageResponse {
	public static final int LOAD_SUCCESS = 200;
	public static final int LOAD_FAILD = 300;

	// 之前添加的下载任务信息
	private LoadImage mLoadImage = null;
	// 图片的宽度
	private int mOutWidth = 0;
	// 图片的高度
	private int mOutHeight = 0;
	/**
	 * The default 300 equals LOAD_FAILD, but the constructor always sets the status explicitly.
	 */
	private int mStatus = 300;

	public LoadImageResponse(int status, int outWidth, int outHeight,
			LoadImage loadImage) {
		super();

		this.mStatus = status;

		this.mOutWidth = outWidth;
		this.mOutHeight = outHeight;
		this.mLoadImage = loadImage;

	}

	public LoadImage getLoadImage() {
		return mLoadImage;
	}

	public int getOutWidth() {
		return mOutWidth;
	}

	public int getOutHeight() {
		return mOutHeight;
	}

	public int getStatus() {
		return mStatus;
	}

	public static LoadImageResponse createErrorResponse(LoadImage loadImage) {
		// Failure responses report -1 for both dimensions, which separates them from real sizes.
		return new LoadImageResponse(LOAD_FAILD, -1, -1, loadImage);
	}

	/**
	 * This calls getCacheKey on the request, so a response built with a null LoadImage throws
	 * here.
	 */
	public String toString() {
		return "  mStatus:" + mStatus + "  mOutWidth:" + mOutWidth
				+ "  mOutHeight:" + mOutHeight + "  "
				+ mLoadImage.getCacheKey();
	}
}
