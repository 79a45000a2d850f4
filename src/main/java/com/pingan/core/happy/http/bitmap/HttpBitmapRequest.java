package com.pingan.core.happy.http.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.pingan.core.happy.http.HttpRequest;
import com.pingan.core.happy.http.HttpResponse;
import com.pingan.core.happy.http.download.HttpDownloadRequest;
import com.pingan.core.happy.http.listener.TokenCallback;
import com.pingan.core.happy.http.util.BitmapUtils;
import com.pingan.core.happy.http.util.DownloadFileSaveUtil;
import com.pingan.core.happy.http.util.FileUtil;
import com.pingan.core.happy.http.util.Tools;
import com.pingan.core.happy.log.PALog;

/**
 * a encapsulation of image download and http request（In fact, the download is a complete documents, only during the package is converted are pictures）.<br>
 * When you download pictures from the Internet, pls use and only use this to download image<br>
 * 当你从网络上下载图片的时候，需要而且应该使用这个类来实现你的需求
 */
public class HttpBitmapRequest extends HttpDownloadRequest {
    private final String TAG = "HttpBitmapRequest";

    public final static String STYLE_NAME_IMAGE_SMALL = "small";

    /**
     * size:    <120 <br>
     */
    public final static String STYLE_NAME_CLIP_IMAGE_SMALL_120 = "smallj120";

    /**
     * size:    <270<br>
     */
    public final static String STYLE_NAME_CLIP_IMAGE_SMALL_270 = "smallj270";

    /**
     * set封面专用<br>
     */
    public final static String STYLE_NAME_VIDEO_IMAGE_SMALL = "vset_small";

    /**
     * for J-image<br>
     * size:    <80<br>
     */
    public final static String STYLE_NAME_CLIP_IMAGE_SMALL_80 = "smallj80";

    /**
     * for J-image<br>
     * size:    <160<br>
     */
    public final static String STYLE_NAME_CLIP_IMAGE_SMALL_160 = "smallj160";

    /**
     * for J-image<br>
     * size:    <200<br>
     */
    public final static String STYLE_NAME_CLIP_IMAGE_SMALL_200 = "smallj200";

    /**
     * add for special need Ex:special image size<160 <br>
     */
    public final static String STYLE_NAME_IMAGE_SMALL_160 = "small160";

    /**
     * add for special need Ex:special image size<480 <br>
     */
    public final static String STYLE_NAME_IMAGE_SMALL_480 = "small480";

    /**
     * add for special need Ex:special image size<360 <br>
     */
    public final static String STYLE_NAME_IMAGE_SMALL_360 = "small360";

    /**
     * add for special need Ex:special image size<600 <br>
     */
    public final static String STYLE_NAME_IMAGE_SMALL_600 = "small600";

    /**
     * add for special need Ex:special image size<810 <br>
     */
    public final static String STYLE_NAME_IMAGE_SMALL_810 = "small810";

    private boolean isNeedCache = true;

    private int mMaxMeasureHeight = -1;
    private int mMaxMeasureWidth = -1;

    public static final int DEFAULT_MEASURE_WIDTH = 960;
    public static final int DEFAULT_MEASURE_HEIGHT = 960;
    private BitmapFactory.Options mOptions = null;

    public HttpBitmapRequest(Context context, String fileUrl, String requestMethod) {
        super(context, fileUrl, null, null);
        this.setRequestMethod(requestMethod);
    }

    public HttpBitmapRequest(Context context, String fileUrl, String savePath,
            TokenCallback callback) {
        super(context, fileUrl, savePath, callback);
    }

    public HttpBitmapRequest(Context context, String fileUrl, String styleName, String savePath,
            TokenCallback callback) {
        super(context, fileUrl, savePath, styleName, callback);
    }

    public void setOptions(BitmapFactory.Options options) {
        mOptions = options;
    }

    @Override
    public HttpResponse onPreExecute() throws Exception {

        boolean isNeedSave = false;
        //先返回缓存，缓存中没有时再尝试大图
        String filePath = isNeedCache
                ? DownloadFileSaveUtil.getUsableCachePath(mContext, mCacheXmlUrl) : null;
        // When nothing is cached under mCacheXmlUrl, this falls back to the file cached under the
        // plain file name. Only in that case is the decoded image saved again, so the next lookup
        // by mCacheXmlUrl finds it.
        if (isNeedCache && TextUtils.isEmpty(filePath)) {
            filePath = DownloadFileSaveUtil.getUsableCachePath(mContext, getFileName());
            isNeedSave = true;
            PALog.i(TAG, "httpFrame " + " threadName:" + Thread.currentThread().getName()
                    + " 拿不到缩略图  " + "尝试获取大图  " + "filePath:" + filePath);
        }

        try {
            if (!TextUtils.isEmpty(filePath)) {
                Bitmap bitmap;
                // Both limits must be positive to be used. The -1 defaults, or either value at
                // zero or below, fall back to 960x960.
                if (mMaxMeasureHeight > 0 && mMaxMeasureWidth > 0) {
                    bitmap = BitmapUtils
                            .getBitmap(filePath, mMaxMeasureWidth, mMaxMeasureHeight, mOptions);
                } else {
                    bitmap = BitmapUtils.getBitmap(filePath, DEFAULT_MEASURE_WIDTH,
                            DEFAULT_MEASURE_HEIGHT, mOptions);
                }
                // A null or recycled bitmap counts as a cache miss. It drops through to the
                // download path below instead of returning an error.
                if (bitmap != null && !bitmap.isRecycled()) {
                    if (isNeedSave && !Tools.isEmpty(getSavePath())) {
                        String imagePath = saveImageFile(FileUtil.getExtensionName(filePath),
                                bitmap, 10086, 10086);
                        // If the save fails, the response still carries the path of the cached
                        // file that was decoded.
                        if (!Tools.isEmpty(imagePath)) {
                            filePath = imagePath;
                        }
                    }

                    PALog.i(TAG, "httpFrame " + " threadName:" + Thread.currentThread().getName()
                            + " 已经从内存卡中获取到相应的图片  " + "mFilePath:" + filePath);
                    return new HttpBitmapResponse(0,
                            this, bitmap, filePath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            PALog.w(TAG, "httpFrame " + " threadName:" + Thread.currentThread().getName()
                    + " 图片转换失败 " + "  路径不是可用的一张图片  " + "mFilePath:" + filePath);
        }

        HttpResponse response;

        // Without a file name there is nothing to download, so state 1 is returned and the
        // download path is skipped.
        if (TextUtils.isEmpty(getFileName())) {
            PALog.e(TAG, "httpFrame " + " threadName:" + Thread.currentThread().getName()
                    + " 没有在sdcard中找到相应的图片  " + "mFilePath:" + filePath);
            response = new HttpBitmapResponse(1, this);
        } else {
            response = super.onPreExecute();
        }

        return response;
    }

    @Override
    public HttpResponse executeContent(byte[] body, String extension,long contentLength) {
        BitmapFactory.decodeByteArray(body, 0, body.length);
        Bitmap downloadBitmap = null;
        // This decodes the in-memory body. Unlike the file overload, nothing is saved here, so the
        // response never carries an image path.
        if (mMaxMeasureHeight > 0 && mMaxMeasureWidth > 0) {
            downloadBitmap = BitmapUtils
                    .getBitmap(body, mMaxMeasureWidth, mMaxMeasureHeight, mOptions);
        } else {
            downloadBitmap = BitmapUtils.getBitmap(body, DEFAULT_MEASURE_WIDTH,
                    DEFAULT_MEASURE_HEIGHT, mOptions);
        }
        return excuteBitmap(downloadBitmap, null, extension);

    }

    @Override
    protected HttpResponse executeContent(String filePathCache, String extension,
            long contentLength) {
        Bitmap saveBitmap = null;
        Bitmap downloadBitmap = null;
        String imagePath = null;
        // With a caller-set limit, the copy to save is decoded separately at 960x960, so the file
        // on disk is not shrunk to the display size. Without a limit, one bitmap serves both
        // purposes.
        if (mMaxMeasureHeight > 0 && mMaxMeasureWidth > 0) {
            downloadBitmap = BitmapUtils
                    .getBitmap(filePathCache, mMaxMeasureWidth, mMaxMeasureHeight, mOptions);
            if (!Tools.isEmpty(getSavePath())) {
                saveBitmap = BitmapUtils
                        .getBitmap(filePathCache, DEFAULT_MEASURE_WIDTH, DEFAULT_MEASURE_HEIGHT,
                                mOptions);
            }
        } else {
            downloadBitmap = BitmapUtils
                    .getBitmap(filePathCache, DEFAULT_MEASURE_WIDTH, DEFAULT_MEASURE_HEIGHT,
                            mOptions);
            if (!Tools.isEmpty(getSavePath())) {
                saveBitmap = downloadBitmap;
            }
        }
        // saveBitmap stays null when no save path is set, so nothing is written.
        if (saveBitmap != null) {
            imagePath = saveImageFile(extension, saveBitmap, contentLength, mContentLength);
        }
        // The temporary download file is deleted once it has been decoded, whether or not a copy
        // was saved.
        if (filePathCache != null) {
            FileUtil.deleteFile(filePathCache);
        }

        return excuteBitmap(downloadBitmap, imagePath, extension);
    }

    private HttpResponse excuteBitmap(Bitmap bitmap, String imagePath, String extension) {
        // State 2 marks content that could not be turned into a usable bitmap.
        if (bitmap == null || bitmap.isRecycled()) {
            return new HttpBitmapResponse(2,
                    this,null,null);
        }

        return new HttpBitmapResponse(0,
                this, bitmap, imagePath);
    }

    private String saveImageFile(String extension, Bitmap bitmap, long contentLength,
            long contentLength2) {
        String imagePath = null;

        // Any extension other than "jpg" (compared ignoring case), including null, is written as
        // PNG.
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        if ("jpg".equalsIgnoreCase(extension)) {
            format = Bitmap.CompressFormat.JPEG;
        }
        if (!Tools.isEmpty(getSavePath())) {
            imagePath = FileUtil.saveBitmap(getSavePath(), bitmap, format,
                    extension);
            // Only a successful write is recorded under mCacheXmlUrl, which is the key the first
            // cache lookup in onPreExecute reads.
            if (isNeedCache && !Tools.isEmpty(imagePath)) {
                DownloadFileSaveUtil.saveFile(mContext, mCacheXmlUrl,
                        new DownloadFileSaveUtil.DownloadFileSave(imagePath));
            }

        }
        return imagePath;
    }

    /**
     * As long as the incoming measurement value is greater than the actual picture of size, the actual size of the picture; Because the system reads the picture off the SDCard and then parse it into Bitmap need to<br>
     * put in memory, analytical process will consume vast amounts of memory. In order to avoid this memory overhead<br>
     * must when the application continuously loading a lot of pictures, unimpeded, can set a measured value. <br>
     * 只要传入的测量值大于图片的实际尺寸，则不会将图片真正的长宽扩大到测量值<br>
     * 因为系统将图片从SDCard上读取出来后，并解析为Bitmap需要放入内存中，解析的过程会耗费大量的内存<br>
     * 为了避免这种内存开销的产生，必须当应用连续地加载大量的图片，并且无法将其缓存下来时，才可以考虑设置一个测量值<br>
     *
     * @param measureWidth  最大的测量宽度限制
     * @param measureHeight 最大的测量高度限制
     */
    public void setMaxMeasureSize(int measureWidth, int measureHeight) {
        // Values are stored as given. If either one is zero or below, decoding uses the 960x960
        // defaults.
        this.mMaxMeasureWidth = measureWidth;
        this.mMaxMeasureHeight = measureHeight;
    }

    /**
     * if request file error,according response code to create an error response data
     *
     * @param stateCode the response state code
     * @param request   requesting into the task queue
     * @return The request corresponding to the error response data
     */
    @Override
    public HttpResponse createErrorResponse(int stateCode, HttpRequest request) {
        return new HttpBitmapResponse(stateCode, request);
    }

    public void changeIsCache(boolean isCache) {
        this.isNeedCache = isCache;
    }

    /**
     * determine the task if integrity<br>
     * 判断这个任务是否完整
     *
     * @return whether the download address is set
     */
    @Override
    public boolean isComplete() {
        boolean result = true;
        // A request with no file name is reported incomplete.
        if (Tools.isEmpty(getFileName())) {
            result = false;
            PALog.e(TAG, "httpFrame " + "图片下载时  下载地址  不能为null");
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Two bitmap requests are unequal whenever file name plus style name differ. When they
        // match, or when o is not a bitmap request, the superclass decides.
        boolean isEqual = true;
        if (o instanceof HttpBitmapRequest) {
            HttpBitmapRequest tempRequest = (HttpBitmapRequest) o;
            String curdownloadUrl = this.getFileName() + this.getStyleName();
            String equalsDownloadUrl = tempRequest.getFileName() + tempRequest.getStyleName();
            isEqual = Tools.equals(curdownloadUrl, equalsDownloadUrl);
            if (!isEqual) {
                return false;
            }
        }
        return super.equals(o);
    }

    public String getBitmapCacheUrl() {

        // Example: mCacheXmlUrl "a" with limits 200 and 300 gives "a200300". With no limits set it
        // gives "a-1-1".
        return mCacheXmlUrl + mMaxMeasureWidth + mMaxMeasureHeight;

    }
}
