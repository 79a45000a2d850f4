/*
 * Result of an HttpBitmapRequest: a state code plus an optional decoded bitmap and the local file
 * path it came from or was saved to. The two-argument constructor leaves both null, as error
 * responses do.
 */
package com.pingan.core.im.http.bitmap;

import android.graphics.Bitmap;

import com.pingan.core.im.http.HttpRequest;
import com.pingan.core.im.http.HttpResponse;

public class HttpBitmapResponse extends HttpResponse {
	
    public static final String STYLE_NAME_VIDEO_NORMAL = "android";
	public static final String STYLE_NAME_VIDEO_HIGHT = "android_high";
	public static final String STYLE_NAME_VIDEO_LOW = "android_low";
	
	private Bitmap mBitmap;
	private String mImagePath;
	
	protected HttpBitmapResponse(int stateCode, HttpRequest httpRequest) {
		super(stateCode, httpRequest);
	}
	
	protected HttpBitmapResponse(int stateCode, HttpRequest httpRequest, Bitmap bitmap, String imagePath) {
		super(stateCode, httpRequest);
		mBitmap = bitmap;
		mImagePath = imagePath;
	}
	
	/**
	 * 获取Bitmap
	 * @return
	 */
	public Bitmap getBitmap() {
		return mBitmap;
	}
	
	/**
	 * 获取Bitmap的本地地址
	 * @return
	 */
	public String getImageLocalPath() {
		return mImagePath;
	}
	
	@Override
	public String toString() {
		// Only state 0 reports success, and its message shows the path, which can be null after an
		// in-memory decode.
		if(getStateCode() == 0){
			return "图片下载成功     保存到地址:" + mImagePath;
		}else{
			return "图片下载失败";
		}
	}

	@Override
	public HttpResponse createSameResponse(HttpRequest httpRequest) {
		// Rebinds the same state, Bitmap reference and path to another request; the Bitmap object
		// is shared, not copied.
		return new HttpBitmapResponse(getStateCode(), httpRequest, mBitmap, mImagePath);
	}
}
