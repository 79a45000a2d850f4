/*
 * Carries a load's outcome back to listeners: status code, output size and the request it answers.
 * The status defaults to failure.
 */
package com.pingan.core.happy.bitmapfun.entity;

/**
 * 返回定义
 * */
public class LoadImageResponse{

	public static final int LOAD_SUCCESS = 200;
	public static final int LOAD_FAILD = 300;
	private LoadImage mLoadImage = null;
	private int mOutWidth = 0;
	private int mOutHeight = 0;
	private int mStatus = LOAD_FAILD;

	public LoadImageResponse(int state, int outWidth, int outHeight, LoadImage loadImage) {
		this.mStatus = state;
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
		// Failures report -1 for both dimensions.
		return new LoadImageResponse(LoadImageResponse.LOAD_FAILD, -1, -1, loadImage);
	}

	@Override
	public String toString() {
		// Appends the request's cache key; finishDownload logs this text for every response.
		return "  mStatus:" + mStatus + "  mOutWidth:" + mOutWidth + "  mOutHeight:" + mOutHeight + "  " + mLoadImage.getCacheKey();
	}
}
