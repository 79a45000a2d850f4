package com.pingan.core.happy.http.bitmap;

import android.graphics.Bitmap;

import com.pingan.core.happy.http.HttpRequest;
import com.pingan.core.happy.http.HttpResponse;

/**
 * the data returned by image requests <br>
 * 图片请求所返回的数据
 */
public class HttpBitmapResponse extends HttpResponse {
    private Bitmap mBitmap;
    private String mImagePath;

    /**
     * the corresponding video cover style<br>
     * 视频封面对应的风格为：标清
     */
    public static final String STYLE_NAME_VIDEO_LOW = "android_low";

    /**
     * the corresponding video cover style<br>
     * 视频封面对应的风格为：普清
     */
    public static final String STYLE_NAME_VIDEO_NORMAL = "android";

    /**
     * the corresponding video cover style<br>
     * 视频封面对应的风格为：高清
     */
    public static final String STYLE_NAME_VIDEO_HIGHT = "android_high";

    /**
     * This carries no bitmap or path and is used for failure states.
     */
    protected HttpBitmapResponse(int stateCode, HttpRequest request) {
        super(stateCode, request);
    }

    protected HttpBitmapResponse(int stateCode, HttpRequest request, Bitmap response,
                                 String imagePath) {
        super(stateCode, request);
        this.mBitmap = response;
        this.mImagePath = imagePath;
    }

    /**
     * get bitmap object from the response
     *
     * @return bitmap object
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * 获取图片的本地路径
     *
     * @return the local image path
     */
    public String getImageLocalPath() {
        return mImagePath;
    }

    @Override
    public String toString() {
        // Only state 0 reads as success. Every other code prints the failure text.
        if (getStateCode() == 0) {
            return "图片下载成功     保存到地址:" + mImagePath;
        } else {
            return "图片下载失败";
        }
    }

    /**
     * @see HttpBitmapRequest#createErrorResponse(int, HttpRequest)
     */
    @Override
    public HttpResponse createSameResponse(HttpRequest request) {
        // State, bitmap and path are passed on so another request can be answered with the same
        // result. The same Bitmap instance is handed over, not a copy.
        return new HttpBitmapResponse(this.getStateCode(), request, mBitmap, mImagePath);
    }
}
