/*
 * Describes a load request for an image addressed by a URL string. Its cache and source keys hash
 * the URL, and the cache key adds size and crop. getDownloadUrl turns the stored address into the
 * address to fetch. A URL with a protocol is used as is, or given resize query parameters for two
 * recognized hosts. An address without a protocol is resolved through a TokenCallback and then
 * URL-decoded.
 */
package com.pingan.bitmapfun.entity;

import com.pingan.bitmapfun.util.Utils;
import com.pingan.core.im.http.HttpHelper;
import com.pingan.core.im.http.listener.TokenCallback;
import com.pingan.core.im.http.util.Tools;
import com.pingan.core.im.log.PALog;

import java.net.URLDecoder;

public class LoadImageUrl extends LoadImage {

	private static final long serialVersionUID = -419151094685156662L;
	private String mUrl = null;
	private String mCacheKey = null;
	private String mSrcKey = null;

	public LoadImageUrl(ImageWorkspace imageWorksapce, String url,
			boolean isNeedCacheMemory, boolean isNeedCacheStorge, int width,
			int height, boolean isCut) {
		super(imageWorksapce, width, height, isNeedCacheMemory,
				isNeedCacheStorge, isCut);
		this.mUrl = url;
	}

	public LoadImageUrl(ImageWorkspace imageWorksapce, String url, int width,
			int height) {
		// These convenience constructors enable both memory and storage caching; only the
		// four-argument form lets the caller choose.
		this(imageWorksapce, url, true, true, width, height, false);
	}
	
	public LoadImageUrl(ImageWorkspace imageWorksapce, String url, int width,
			int height,boolean isNeedCut) {
		this(imageWorksapce, url, true, true, width, height,isNeedCut);
	}
	
	public LoadImageUrl(ImageWorkspace imageWorksapce, String url,
			boolean isNeedCacheMemory, boolean isNeedCacheStorge) {
		this(imageWorksapce, url, isNeedCacheMemory, isNeedCacheStorge,
				MAX_WIDTH, MAX_HEIGHT, false);
	}

	@Override
	public boolean isComplete() {
		return Tools.isEmpty(mUrl) ? false : true;
	}

	@Override
	public String getCacheKey() {
		if (mCacheKey == null) {
			// Computed once on first use. For example, URL u at 200 by 300 with cropping hashes
			// "u200300true".
			mCacheKey = Utils.hashKeyForDisk(mUrl + width + height + isCut);
		}
		return mCacheKey;
	}

	@Override
	public String getSrcKey() {
		if (mSrcKey == null) {
			mSrcKey = Utils.hashKeyForDisk(mUrl);
		}
		return mSrcKey;
	}

	/**
	 * A null style returns the URL unchanged; otherwise the style text is appended directly.
	 */
	public static String getCacheKey(String url, String style) {
		return (style == null) ? url : (url + style);
	}
	
	/**
	 * Appends the size and crop flag only when both sides are positive and neither equals the 1000
	 * maximum. For example, ("u", 200, 300, true) gives "u200300true", while ("u", 1000, 300,
	 * true) gives "u".
	 */
	public static String getCacheKey(String url, int outWidth, int outHeight,boolean isCut) {
		return (outWidth > 0 && outHeight > 0 
				&& outWidth != MAX_WIDTH && outHeight != MAX_HEIGHT
				) ? (url + outWidth + outHeight+isCut) : url;
	}
	
	public String getUrl() {
		return mUrl;
	}

	public String getDownloadUrl(TokenCallback tokenCallback) {
		String url = getUrl();
		String downloadUrl = null;

		int outWidth = getWidth();
		int outHeight = getHeight();

		if (HttpHelper.hasProtocol(url)) {
			// 七牛图片通过链接参数裁剪
			if (outWidth > 0 && outHeight > 0 && isQiNiuImageUrl(url)) {
				// Any existing query is dropped so the resize parameters become the whole query.
				if (url.contains("?")) {
					int nPos = url.indexOf("?");
					url = url.substring(0, nPos);
				}
				if(this.isCut()){
					// Mode 1 is used for cropped requests and mode 2 otherwise. For example, "p?x"
					// at 200 by 100 with cropping becomes "p?imageView2/1/w/200/h/100".
					downloadUrl = url + "?" + "imageView2/" + 1 + "/w/" + outWidth
							+ "/h/" + outHeight;
				}else{
					downloadUrl = url + "?" + "imageView2/" + 2 + "/w/" + outWidth
							+ "/h/" + outHeight;
				}
			} else
				downloadUrl = url;

		} else {
			// The same 1-or-2 crop mode is passed to the callback; a null result is returned as
			// null without decoding.
			downloadUrl = tokenCallback
					.getDownloadUrl(
							url,
							outWidth,
							outHeight,
							this.isCut()?1:2);

			PALog.i("LoadImageUrl downloadUrl", downloadUrl);

			if (downloadUrl != null) {
				// The single-argument decode uses the platform default charset to turn
				// percent-escapes back into characters.
				downloadUrl = URLDecoder.decode(downloadUrl);
				PALog.i("LoadImageUrl", downloadUrl);
			}
		}

		return downloadUrl;
	}
	
	/**
	 * Null-safe; a URL matches by containing either of two host markers anywhere in its text.
	 */
	public static boolean isQiNiuImageUrl(String url){
		return url!=null && (url.contains("qiniudn") 
				|| url
						.contains("fs-txt.cdn.example"));
	}
	
	@Override
	public String toString() {
		return "LoadImageUrl [mUrl=" + mUrl + ", width=" + width + ", height="
				+ height + ", cacheMemoryAvailable=" + cacheMemoryAvailable
				+ ", cacheStoregeAvailable=" + cacheStoregeAvailable + "]";
	}
}
