/*
 * Loads an image for display, first from files already on disk and otherwise by downloading
 * through HttpDownloadRequest. onPreExecute looks up a cached path under mCacheXmlUrl, then under
 * getFileName(), and decodes it within the configured or default bounds. When that decode succeeds
 * it answers at once; otherwise it hands over to the parent download. After a download, the
 * executeContent overloads decode the data, may re-encode a copy into the save folder and register
 * that file under mCacheXmlUrl, the key the next onPreExecute checks first. Each outcome is
 * wrapped in HttpBitmapResponse, with state 0 for a usable bitmap.
 */
package com.pingan.core.im.http.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.pingan.core.im.http.HttpRequest;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.download.HttpDownloadRequest;
import com.pingan.core.im.http.listener.TokenCallback;
import com.pingan.core.im.http.util.BitmapUtils;
import com.pingan.core.im.http.util.DownloadFileSaveUtil;
import com.pingan.core.im.http.util.FileUtil;
import com.pingan.core.im.http.util.Tools;
import com.pingan.core.im.log.PALog;

public class HttpBitmapRequest extends HttpDownloadRequest {

    private final String TAG = "HttpBitmapRequest";

    /**
     * These bounds are used whenever either custom maximum is not positive, both for display
     * decoding and for the copy written to disk.
     */
    public final static int DEFAULT_MEASURE_WIDTH = 960;
    public final static int DEFAULT_MEASURE_HEIGHT = 960;

    //通用后缀
    public static final String STYLE_NAME_IMAGE_SMALL = "small";
    public static final String STYLE_NAME_IMAGE_SMALL_160 = "small160";
    public static final String STYLE_NAME_IMAGE_SMALL_360 = "small360";
    public static final String STYLE_NAME_IMAGE_SMALL_480 = "small480";
    public static final String STYLE_NAME_IMAGE_SMALL_600 = "small600";
    public static final String STYLE_NAME_IMAGE_SMALL_810 = "small810";

    //视频缩略图后缀
    public static final String STYLE_NAME_VIDEO_IMAGE_SMALL = "vset_small";

    //剪裁类图片后缀
    public static final String STYLE_NAME_CLIP_IMAGE_SMALL_80 = "smallj80";
    public static final String STYLE_NAME_CLIP_IMAGE_SMALL_120 = "smallj120";
    public static final String STYLE_NAME_CLIP_IMAGE_SMALL_160 = "smallj160";
    public static final String STYLE_NAME_CLIP_IMAGE_SMALL_200 = "smallj200";
    public static final String STYLE_NAME_CLIP_IMAGE_SMALL_270 = "smallj270";


    /**
     * Toggled by changeIsCache and tested whenever a usable bitmap is produced.
     */
    private boolean isNeedCache = true;


    /**
     * 最大压缩宽度   默认-1   表示使用默认尺寸
     *
     * 注意设置此参数后   返回回来的bitmap是根据此宽高进行压缩后的bitmap
     */
    private int mMaxMeasureWidth = -1;

    /**
     * 最大压缩高度   默认-1 表示使用默认尺寸
     */
    private int mMaxMeasureHeight = -1;

    /**
     * 解析图片时使用的自定义参数
     */
    private BitmapFactory.Options mOptions = null;

    /**
     * 构造方法
     *
     * @param context
     * @param downloadUrl       图片下载路径
     * @param folderPath        大图存储地址文件夹
     * @param callback
     */
    public HttpBitmapRequest(Context context, String downloadUrl, String folderPath, TokenCallback callback) {
        super(context, downloadUrl, folderPath, callback);
    }

    /**
     * 构造方法
     *
     * @param context
     * @param downloadUrl       图片下载路径
     * @param styleName
     * @param folderPath        大图存储地址文件夹
     * @param callback
     */
    public HttpBitmapRequest(Context context, String downloadUrl, String styleName, String folderPath, TokenCallback callback) {
        super(context, downloadUrl, folderPath, styleName, callback);
    }

    /**
     * 构造方法
     *
     * @param context
     * @param downloadUrl     图片下载路径
     * @param requestMethod     请求方式
     */
    public HttpBitmapRequest(Context context, String downloadUrl, String requestMethod) {
        // No folder or callback is supplied here, so saving in this class depends entirely on what
        // getSavePath() returns for this request. The request method is applied after the parent
        // constructor runs.
        super(context, downloadUrl, null, null);
        setRequestMethod(requestMethod);
    }

    /**
     * 设置option来自己控制解析
     * 图片加载时使用
     * @param options
     */
    public void setOptions(BitmapFactory.Options options) {
        mOptions = options;
    }

    @Override
    public HttpResponse onPreExecute() throws Exception {
        HttpResponse response = null;
        boolean isNeedSave = false;
        // The first lookup key is mCacheXmlUrl, the same key saveImageFile registers, so a file
        // saved by an earlier request is found here.
        String path = DownloadFileSaveUtil.getUsableCachePath(mContext, mCacheXmlUrl);
        if (TextUtils.isEmpty(path)) {
            //缩略图缓存不存在时尝试获取大图
            path = DownloadFileSaveUtil.getUsableCachePath(mContext, getFileName());
            // A file found only under getFileName() is re-encoded and registered under
            // mCacheXmlUrl below, so the next lookup hits the first key.
            isNeedSave = true;
            PALog.i(TAG, "httpFrame  " + getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " 拿不到缩略图  尝试获取大图  filePath:" + path, PALog.FILE_NAME_DEFAULT, Tools.getHttpFileLogName(this));
        }
        try {
            if (!TextUtils.isEmpty(path)) {
                Bitmap bitmap;
                // Both maxima must be positive; setMaxMeasureSize(200, 0), for example, still
                // decodes within 960 by 960.
                if (mMaxMeasureHeight > 0 && mMaxMeasureWidth > 0) {
                    bitmap = BitmapUtils.getBitmap(path, mMaxMeasureWidth, mMaxMeasureHeight, false, mOptions);
                } else {
                    bitmap = BitmapUtils.getBitmap(path, DEFAULT_MEASURE_WIDTH, DEFAULT_MEASURE_HEIGHT, false, mOptions);
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    if (isNeedCache) {//是否缓存
                    }
                    if (isNeedSave) {//是否保存
                        if (!Tools.isEmpty(getSavePath())) {
                            String extensionName = FileUtil.getExtensionName(path);
                            // The copy saved is the bitmap already decoded. On success the
                            // returned path replaces the source path in the response; if saving
                            // yields an empty path, the original path is kept.
                            String imagePath = saveImageFile(extensionName, bitmap, 10086, 10086);
                            if (!Tools.isEmpty(imagePath)) {
                                path = imagePath;
                            }
                        }
                    }
                    PALog.i(TAG, "httpFrame  " + getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " 已经从内存卡中获取到相应的图片  mFilePath:" + path, PALog.FILE_NAME_DEFAULT, Tools.getHttpFileLogName(this));
                    response = new HttpBitmapResponse(0, this, bitmap, path);
                    return response;
                }
            }
        } catch (Exception e) {
            // A decode failure is only logged, and control falls through to the download path just
            // as when no cached file exists.
            e.printStackTrace();
            PALog.w(TAG, "httpFrame  " + getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " 图片转换失败   路径不是可用的一张图片  mFilePath:" + path, PALog.FILE_NAME_DEFAULT, Tools.getHttpFileLogName(this));
        }
        // Without a file name the request ends here with state 1 instead of reaching the parent.
        if (TextUtils.isEmpty(getFileName())) {
            PALog.e(TAG, "httpFrame  " + getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " 没有在sdcard中找到相应的图片  mFilePath:" + path, PALog.FILE_NAME_DEFAULT, Tools.getHttpFileLogName(this));
            return new HttpBitmapResponse(1, this);
        }
        // Reached only when no cached file decoded to a usable bitmap; the parent's onPreExecute
        // result is returned as is.
        response = super.onPreExecute();
        return response;
    }

    @Override
	public HttpResponse executeContent(byte[] byteArrary, String postfixName, long totalLength) {
        Bitmap bitmap = null;
        BitmapFactory.decodeByteArray(byteArrary, 0, byteArrary.length);
        if (mMaxMeasureHeight > 0 && mMaxMeasureWidth > 0) {
            bitmap = BitmapUtils.getBitmap(byteArrary, mMaxMeasureWidth, mMaxMeasureHeight, false, mOptions);
        } else {
            bitmap = BitmapUtils.getBitmap(byteArrary, DEFAULT_MEASURE_WIDTH, DEFAULT_MEASURE_HEIGHT, false, mOptions);
        }
        // Decoded from memory only: nothing is written to disk, so the response carries a null
        // path.
        return excuteBitmap(bitmap, null, postfixName);
	}

	@Override
	protected HttpResponse executeContent(String filePath, String postfixName, long totalLength) {
        Bitmap saveBitmap = null;
        String imagePath = null;
		Bitmap bitmap = null;
        // With custom maxima, the displayed bitmap and the saved copy differ: the display bitmap
        // uses the custom bounds, while a second decode within 960 by 960 is written to disk.
        // Without custom maxima, one bitmap serves both purposes.
        if (mMaxMeasureHeight > 0 && mMaxMeasureWidth > 0) {
            bitmap = BitmapUtils.getBitmap(filePath, mMaxMeasureWidth, mMaxMeasureHeight, false, mOptions);
            if (!Tools.isEmpty(getSavePath())) {
                saveBitmap = BitmapUtils.getBitmap(filePath, DEFAULT_MEASURE_WIDTH, DEFAULT_MEASURE_HEIGHT, false, mOptions);
            }
        } else {
            bitmap = BitmapUtils.getBitmap(filePath, DEFAULT_MEASURE_WIDTH, DEFAULT_MEASURE_HEIGHT, false, mOptions);
            if (!Tools.isEmpty(getSavePath())) {
                saveBitmap = bitmap;
            }
        }

        // saveBitmap is non-null only when getSavePath() is non-empty, so without a save folder
        // imagePath stays null.
        if (null != saveBitmap) {
            imagePath = saveImageFile(postfixName, saveBitmap, totalLength, mContentLength);
        }

        if (null != filePath) {
            // The downloaded file at filePath is removed whether or not the copy was saved.
            // Afterwards the only file on disk is the re-encoded one at imagePath, if there is
            // one.
            FileUtil.deleteFile(filePath);
        }

        return excuteBitmap(bitmap, imagePath, postfixName);

	}

    private HttpResponse excuteBitmap(Bitmap bitmap, String imagePath, String postfixName) {
        HttpResponse response;
        // A null or recycled bitmap becomes state 2 with no bitmap and no path; a usable one gets
        // state 0 even when imagePath is null.
        if (null != bitmap && !bitmap.isRecycled()) {
            if (isNeedCache) {//是否缓存
            }
            response = new HttpBitmapResponse(0, this, bitmap, imagePath);
        } else {
            response = new HttpBitmapResponse(2, this, null, null);
        }
        return response;
    }

    private String saveImageFile(String postfixName, Bitmap saveBitmap, long time, long totalLength) {
        String imagePath = null;
        // Only the extension jpg, in any letter case, selects JPEG; every other value, including
        // jpeg or png, is written as PNG.
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        if ("jpg".equalsIgnoreCase(postfixName)) {
            format = Bitmap.CompressFormat.JPEG;
        }
        if (!Tools.isEmpty(getSavePath())) {
            // A written path is registered under mCacheXmlUrl, which links it to the first lookup
            // in onPreExecute. If writing yields an empty path, nothing is registered and that
            // result is returned unchanged.
            imagePath = FileUtil.saveBitmap(getSavePath(), saveBitmap, format, postfixName);
            if (!Tools.isEmpty(imagePath)) {
                DownloadFileSaveUtil.DownloadFileSave fileSave = new DownloadFileSaveUtil.DownloadFileSave(imagePath);
                DownloadFileSaveUtil.saveFile(mContext, mCacheXmlUrl, fileSave);
            }
        }
        return imagePath;
    }

    /**
     * 设置图片的最大显示高宽值
     *
     * @param width
     * @param height
     */
    public void setMaxMeasureSize(int width, int height) {
        // The new bounds take effect only when both values are positive, per the checks in
        // onPreExecute and both executeContent overloads.
        mMaxMeasureWidth = width;
        mMaxMeasureHeight = height;
    }

    @Override
    public HttpResponse createErrorResponse(int errorState, HttpRequest requestTask) {
        return new HttpBitmapResponse(errorState, requestTask);
    }

    /**
     * 更改是否缓存
     *
     * @param isCache
     */
    public void changeIsCache(boolean isCache) {
        isNeedCache = isCache;
    }

    @Override
    public boolean isComplete() {

        boolean b = true;
        // Completeness depends on getFileName(), and an empty value makes this request incomplete.
        if (Tools.isEmpty(getFileName())) {
            b = false;
            PALog.e(TAG, "httpFrame 图片下载时  下载地址  不能为null");
        }
        return b;
    }

    @Override
    public boolean equals(Object o) {
        // Two bitmap requests differ whenever their file name plus style name strings differ, for
        // example a.jpg with small versus a.jpg with small160. When those strings match, or the
        // other object is not a bitmap request, the parent's equals decides.
        if (o instanceof HttpBitmapRequest) {
            HttpBitmapRequest tempRequest = (HttpBitmapRequest) o;
            String downloadUrl = getFileName() + getStyleName();
            String otherDownloadUrl = tempRequest.getFileName() + tempRequest.getStyleName();
            if (!Tools.equals(downloadUrl, otherDownloadUrl)) {
                return false;
            }
        }
        return super.equals(o);
    }

    public String getBitmapCacheUrl() {
        // Concatenates the cache key with both maxima as text. Width 200 and height 300 append
        // 200300, while the defaults append -1-1, so the same image at different sizes gets
        // different keys.
        return mCacheXmlUrl + mMaxMeasureWidth + mMaxMeasureHeight;
    }
}
