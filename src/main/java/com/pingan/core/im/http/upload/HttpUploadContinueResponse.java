/*
 * Carries the outcome of one upload step back to the HTTP layer. Chunk steps are built with a
 * continue request and no file data, and error responses carry only a state code. The final
 * make-file reply fills key, hash and download URL from JSON. Fields that are never set keep their
 * empty-string defaults.
 */
package com.pingan.core.im.http.upload;

import com.pingan.core.im.http.HttpRequest;
import com.pingan.core.im.http.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUploadContinueResponse extends HttpResponse {

	public static final String KEY_FILE_NAME = "key";
	public static final String KEY_HASH = "hash";

	private String mFileName = "";
	private String mHash = "";
	private String mDownloadUrl = "";

	protected HttpUploadContinueResponse(int stateCode, HttpRequest httpRequest) {
		super(stateCode, httpRequest);
	}

	public HttpUploadContinueResponse(int stateCode, HttpRequest httpRequest,
			HttpRequest httpContinueRequest) {
		super(stateCode, httpRequest, httpContinueRequest);
	}

	/**
	 * 简化response的格式
	 * 
	 * @param stateCode
	 * @param httpRequest
	 * @param fileName
	 * @param hash
	 * @param downloadUrl
	 */
	private HttpUploadContinueResponse(int stateCode, HttpRequest httpRequest,
			String fileName, String hash, String downloadUrl) {
		super(stateCode, httpRequest);
		this.mFileName = fileName;
		this.mHash = hash;
		this.mDownloadUrl = downloadUrl;
	}

	/**
	 * 根据服务器返回的json创建
	 * 
	 * @param stateCode
	 * @param httpRequest
	 * @param jsonObject
	 * @param hostUrl
	 */
	protected HttpUploadContinueResponse(int stateCode, HttpRequest httpRequest,
			JSONObject jsonObject, String hostUrl) {
		// A missing key or hash stops parsing at that field and is only printed; e.g. a reply
		// without hash keeps the file name and URL but leaves mHash empty.
		super(stateCode, httpRequest);
		try {
			mFileName = jsonObject.getString(KEY_FILE_NAME);
			// hostUrl is null for the private biz type, so the URL falls back to the bare key;
			// otherwise it is hostUrl + "/" + key, e.g. H and k give H/k.
			if (hostUrl != null) {
				this.mDownloadUrl = hostUrl + "/" + mFileName;
			} else {
				// 如果没有下载地址,则为key
				this.mDownloadUrl = mFileName;
			}
			mHash = jsonObject.getString(KEY_HASH);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		return "文件已经上传     " + "文件名称:" + mFileName + "  mHash:" + mHash + "  文件地址:"
				+ mDownloadUrl;
	}

	public String getFileName() {
		return mFileName;
	}

	public String getHash() {
		return mHash;
	}
	
	public String getDownloadUrl() {
		return mDownloadUrl;
	}

	@Override
	public HttpResponse createSameResponse(HttpRequest httpRequest) {
		// Copies the state code, name, hash and URL onto another request without parsing JSON
		// again.
		return new HttpUploadContinueResponse(getStateCode(), httpRequest,
				getFileName(), mHash,mDownloadUrl);
	}
}
