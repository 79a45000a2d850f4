/*
 * Request for a remote image or a stored object name. It turns the requested size and crop flag
 * into either resize query parameters or a style name for the token callback. getDownloadUrl
 * chooses between these two paths by whether the address has a protocol. The style constants here
 * are also the values LoadImage's width helpers return. Cache keys come from the address plus size
 * and crop flag.
 */
package com.pingan.core.happy.bitmapfun.entity;

import com.pingan.core.happy.bitmapfun.util.Utils;
import com.pingan.core.happy.http.HttpHelper;
import com.pingan.core.happy.http.listener.TokenCallback;
import com.pingan.core.happy.http.util.Tools;

import java.net.URLDecoder;

/**
 * 网络图片，可根据不同业务进行自定义重写。
 * 
 */
public class LoadImageUrl extends LoadImage {

	private static final long serialVersionUID = -419151094685156662L;
	/** 移动端图片样式 **/
	public static final String STYLE_NAME_IMAGE_SMALL = "small";
	public static final String STYLE_NAME_IMAGE_SMALL_360 = "small360";
	public static final String STYLE_NAME_IMAGE_SMALL_480 = "small480";
	public static final String STYLE_NAME_IMAGE_SMALL_600 = "small600";
	public static final String STYLE_NAME_IMAGE_SMALL_810 = "small810";
	public static final String STYLE_NAME_VIDEO_IMAGE_SMALL = "vset_small";

	public static final String STYLE_NAME_CLIP_IMAGE_SMALL_270 = "smallj270";
	public static final String STYLE_NAME_CLIP_IMAGE_SMALL_200 = "smallj200";
	public static final String STYLE_NAME_CLIP_IMAGE_SMALL_160 = "smallj160";
	public static final String STYLE_NAME_CLIP_IMAGE_SMALL_120 = "smallj120";
	public static final String STYLE_NAME_CLIP_IMAGE_SMALL_80 = "smallj80";
	public static final String STYLE_NAME_IMAGE_SMALL_160 = "small160";

	private String mUrl = null;
	private String mCacheKey = null;
	private String mSrcKey = null;

	/**
	 * Full constructor. The shorter ones turn both caches on, or use 960 by 960 without cropping.
	 */
	public LoadImageUrl(ImageWorkspace workspace, String url, boolean isCacheMemory, boolean isCacheDisk, int maxWidth, int maxHeight, boolean isNeedCut) {
		super(workspace, maxWidth, maxHeight, isCacheMemory, isCacheDisk, isNeedCut);
		this.mUrl = url;
	}

	public LoadImageUrl(ImageWorkspace workspace, String url, int maxWidth, int maxHeight) {
		this(workspace, url, true, true, maxWidth, maxHeight, false);
	}

	public LoadImageUrl(ImageWorkspace workspace, String url, int maxWidth, int maxHeight, boolean isNeedCut) {
		this(workspace, url, true, true, maxWidth, maxHeight, isNeedCut);
	}

	public LoadImageUrl(ImageWorkspace workspace, String url, boolean isCacheMemory, boolean isCacheDisk) {
		this(workspace, url, isCacheMemory, isCacheDisk, MAX_WIDTH, MAX_HEIGHT, false);
	}

	/**
	 * Without cropping, a width between two style sizes goes to the nearer one, and ties go to the
	 * larger. So 540 gives small600, 500 gives small480 and 260 gives small360; 810 and up gives
	 * small810, and below 160 gives small. With cropping, the width drops to the largest clip
	 * style at or below it: 230 gives smallj200, and anything under 120 gives smallj80.
	 */
	private String getStyleName(int maxWidth, boolean isNeedCut) {
		String styleName = null;
		if(!isNeedCut){
			if (maxWidth >= 810) {
				styleName = STYLE_NAME_IMAGE_SMALL_810;
			} else if (maxWidth > 600) {
				styleName = STYLE_NAME_IMAGE_SMALL_600;
			} else if (maxWidth >= 480) {
				if (Math.abs(maxWidth - 600) <= Math.abs(maxWidth - 480)) {
					styleName = STYLE_NAME_IMAGE_SMALL_600;
				} else {
					styleName = STYLE_NAME_IMAGE_SMALL_480;
				}
			} else if (maxWidth >= 360) {
				if (Math.abs(maxWidth - 480) <= Math.abs(maxWidth - 360)) {
					styleName = STYLE_NAME_IMAGE_SMALL_480;
				} else {
					styleName = STYLE_NAME_IMAGE_SMALL_360;
				}
			} else if (maxWidth >= 160) {
				if (Math.abs(maxWidth - 360) <= Math.abs(maxWidth - 160)) {
					styleName = STYLE_NAME_IMAGE_SMALL_360;
				} else {
					styleName = STYLE_NAME_IMAGE_SMALL_160;
				}
			} else if (maxWidth >= 100) {
				styleName = STYLE_NAME_IMAGE_SMALL;
			} else {
				styleName = STYLE_NAME_IMAGE_SMALL;
			}
		}else{
			if (maxWidth >= 270) {
				styleName = STYLE_NAME_CLIP_IMAGE_SMALL_270;
			} else if (maxWidth >= 200) {
				styleName = STYLE_NAME_CLIP_IMAGE_SMALL_200;
			} else if (maxWidth >= 160) {
				styleName = STYLE_NAME_CLIP_IMAGE_SMALL_160;
			} else if (maxWidth >= 120) {
				styleName = STYLE_NAME_CLIP_IMAGE_SMALL_120;
			} else {
				styleName = STYLE_NAME_CLIP_IMAGE_SMALL_80;
			}
		}
		return styleName;
	}

	@Override
	public boolean isComplete() {
		boolean isComplete = false;
		// An address that Tools.isEmpty reports as empty leaves the request incomplete.
		if (!(Tools.isEmpty(mUrl))) {
			isComplete = true;
		}
		return isComplete;
	}

	@Override
	public String getCacheKey() {
		// Built once from address, width, height and crop flag and then kept, so later setter
		// calls do not change it.
		if (mCacheKey == null) {
			String key = mUrl + width + height + isCut;
			mCacheKey = Utils.hashKeyForDisk(key);
		}
		return mCacheKey;
	}

	public String getSrcKey() {
		if (mSrcKey == null) {
			String key = mUrl;
			mSrcKey = Utils.hashKeyForDisk(key);
		}
		return mSrcKey;
	}

	/**
	 * 获取缓存关键字，一般用于获取内存中缓存图片
	 * 
	 * @param url
	 * @param styleName
	 * @return
	 */
	public static String getCacheKey(String url, String styleName) {
		String key = url;
		if (styleName != null) {
			key += styleName;
		}
		return key;
	}

	/**
	 * 获取缓存关键字，一般用于获取内存中缓存图片
	 * 
	 * @param url
	 * @param width
	 * @param height
	 * @param isNeedCut
	 * @return
	 */
	public static String getCacheKey(String url, int width, int height, boolean isNeedCut) {
		String key = url;
		// The size is appended only when both sides are positive and neither equals 960. For
		// example, 320, 240, true gives url320240true, while 960 by 500 or 0 by 240 leave the bare
		// url. Unlike the instance key, this one is not hashed.
		if (width > 0 && height > 0 && width != MAX_WIDTH && height != MAX_HEIGHT) {
			key = key + width + height + isNeedCut;
		}
		return key;
	}

	public String getUrl() {
		return mUrl;
	}

	public String getDownloadUrl(TokenCallback tokenCallback) {
		String downloadUrl = null;
		String url = getUrl();
		// Addresses with a protocol are used directly. Anything else is treated as an object name
		// and resolved through the token callback.
		if (HttpHelper.hasProtocol(url)) {
			int maxWidth = getWidth();
			int maxHeight = getHeight();
			// Resize parameters are added only for positive sizes on addresses matched by
			// isQiNiuImageUrl. Any existing query string is dropped first.
			if (maxWidth > 0 && maxHeight > 0 && isQiNiuImageUrl(url)) {
				if (url.contains("?")) {
					url = url.substring(0, url.indexOf("?"));
				}
				// Cropping selects mode 1 in the query, and no cropping selects mode 2. For 320 by
				// 240 without cropping, the base gets ?imageView2/2/w/320/h/240.
				if(isCut){
					downloadUrl = url + "?" + "imageView2/1/w/" + maxWidth + "/h/" + maxHeight;
				}else{
					downloadUrl = url + "?" + "imageView2/2/w/" + maxWidth + "/h/" + maxHeight;
				}
			} else {
				downloadUrl = url;
			}
		} else {
			String objectName = url;
			// The style name comes from the current width and crop flag. A null result from the
			// callback is returned as null, and any other result is URL-decoded.
			downloadUrl = tokenCallback.getDownloadUrl(objectName, getStyleName(getWidth(),isCut));
			if (downloadUrl != null) {
				downloadUrl = URLDecoder.decode(downloadUrl);
			}
		}
		return downloadUrl;
	}
	
	public static boolean isQiNiuImageUrl(String url) {
		boolean bFlag = false;
		// Matches a substring anywhere in the address, so a marker in the path or query also
		// counts. Null returns false.
		if (url != null && (url.contains("qiniudn") || url.contains("imagefs.example"))) {
			bFlag = true;
		}
		return bFlag;
	}

	@Override
	public String toString() {
		return "LoadImageUrl [mUrl=" + mUrl + ", width=" + width + ", height=" + height + ", cacheMemoryAvailable=" + cacheMemoryAvailable + ", cacheStoregeAvailable=" + cacheStoregeAvailable + "]";
	}
}
