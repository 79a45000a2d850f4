/*
 * Holds the result of one upload: the storage key, the hash and a download URL built from the
 * optional host prefix, plus the local path and dimensions for images. State 0 means success. A
 * JSON lookup failure is printed and leaves the remaining fields at their "" or 0 defaults, while
 * the state stays as it was passed. createSameResponse copies only the key, hash and URL onto
 * another request.
 */
package com.pingan.core.im.http.upload;

import com.pingan.core.im.http.HttpRequest;
import com.pingan.core.im.http.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUploadResponse extends HttpResponse {

    public static final String KEY_FILE_NAME = "key";
    public static final String KEY_HASH = "hash";

    private String mFileName="";//文件key
    private String mHash="";//文件的ID,根据这个去获取文件
    private String mDownloadUrl="";//文件下载地址
	private String mImageLocalPath="";//图片本地地址
	private int mImageWidth=0;//图片宽
	private int mImageHeight=0;//图片高
   
    
    protected HttpUploadResponse(int errorState, HttpRequest httpRequest) {
        super(errorState, httpRequest);
    }

    /**
     * Used by createSameResponse to rebuild a response from already-parsed values.
     */
    private HttpUploadResponse(int errorState,HttpRequest httpRequest,
            String fileName, String hash, String url) {

        super(errorState, httpRequest);
        this.mFileName = fileName;
        this.mHash = hash;
        this.mDownloadUrl = url;
    }

    protected HttpUploadResponse(int errorState,HttpRequest httpRequest,
    		String imageLocalPath,JSONObject resultJson,String hostUrl,int imageWidth,int imageHeight) {
        super(errorState, httpRequest);
        try {
            mFileName=resultJson.getString(KEY_FILE_NAME);
            // With host "h" and key "a.jpg", the URL is "h/a.jpg"; without a host, it is the bare
            // key.
            if(hostUrl!=null)mDownloadUrl=hostUrl+"/"+mFileName;
            else mDownloadUrl=mFileName;
        	// These assignments are skipped if reading the key throws, so the local path then
        	// stays "".
        	mImageLocalPath=imageLocalPath;
            mHash=resultJson.getString(KEY_HASH);
            mImageWidth=imageWidth;
            mImageHeight=imageHeight;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected HttpUploadResponse(int errorState,HttpRequest httpRequest,JSONObject resultJson,String hostUrl) {

        super(errorState, httpRequest);

        try {
            mFileName=resultJson.getString(KEY_FILE_NAME);
            if(hostUrl!=null)mDownloadUrl=hostUrl+"/"+mFileName;
            else mDownloadUrl=mFileName;
            mHash=resultJson.getString(KEY_HASH);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public String toString() {
        if (getStateCode() == 0) {
            return "文件上传成功     文件名称:" + mFileName + "  mHash:" + mHash+ "  文件地址:"+mDownloadUrl+"  mImageLocalPath:"+mImageLocalPath;
        } else {
            return "文件上传失败";
        }
    }

    public String getFileName() {
        return mFileName;
    }

    public String getHash(){
    	return mHash;
    }
    
	public String getDownloadUrl() {
		return mDownloadUrl;
	}

    @Override
    public HttpResponse createSameResponse(HttpRequest httpRequest) {
        // The image path and dimensions are not carried over, so the copy reports "" and 0 for
        // them.
        return new HttpUploadResponse(getStateCode(), httpRequest, getFileName(), mHash, mDownloadUrl);
    }
    
    public String getImageLocalPath(){
    	return mImageLocalPath;
    }

    /**
     * 获取上传图片的宽度
     * @return width
     */
    public int getUploadImageWidth(){
    	return mImageWidth;
    }

    /**
     * 获取上传图片的高度
     * @return height
     */
    public int getUploadImageHeight(){
    	return mImageHeight;
    }

}
