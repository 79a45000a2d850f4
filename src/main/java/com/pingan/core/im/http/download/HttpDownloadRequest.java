/*
 * Downloads a file link into a save directory, with a saved record in DownloadFileSaveUtil keyed
 * by mCacheXmlUrl. onPreExecute() returns a success response for an already usable cached path,
 * except for HttpBitmapRequest subclasses. Otherwise it sets the URL, either from the link plus an
 * optional "/style" or from a URL-decoded token string. onPreExecute(connection) loads the saved
 * record and may ask for a byte range. onDoingExecute streams the body to a file when there is
 * space, or into memory for HttpBitmapRequest only, and then records the saved path through
 * executeContent. On a timeout or SSL failure it stores the partial path before throwing.
 */
package com.pingan.core.im.http.download;

import android.content.Context;

import com.pingan.core.im.http.HttpHelper;
import com.pingan.core.im.http.HttpRequest;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.bitmap.HttpBitmapRequest;
import com.pingan.core.im.http.listener.TokenCallback;
import com.pingan.core.im.http.upload.AuthPolicy;
import com.pingan.core.im.http.util.DownloadFileSaveUtil;
import com.pingan.core.im.http.util.FileUtil;
import com.pingan.core.im.http.util.Tools;
import com.pingan.core.im.log.PALog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.util.HashMap;

import javax.net.ssl.SSLException;

public class HttpDownloadRequest extends HttpRequest {
    public static final String STYLE_NAME_VIDEO_HIGH = "android_high";
    public static final String STYLE_NAME_VIDEO_LOW = "android_low";
    public static final String STYLE_NAME_VIDEO_NORMAL = "android";
    /**
     * When null, getToken falls back to AuthPolicy's default token.
     */
    private final TokenCallback mTokenCallback;
    private final String TAG = "HttpDownloadRequest";
    protected Context mContext;
    /**
     * Resuming only happens when this flag is set through setNeedContinueDownload before the
     * request runs.
     */
    private boolean isNeedContinueDownload = false;
    private final String mFileName;// 下载地址
    private final String mSavePath;// 保存地址：只需要目录即可
    private final String mStyleName;
    private String mSaveFilePath;// 保存地址，带文件名
    private String mSaveFileName;// 保存地址，文件名
    /**
     * Key for the saved download record: the link, then any style name, then any name given to
     * setSaveFileName.
     */
    protected String mCacheXmlUrl;
    /**
     * Loaded in onPreExecute(connection) and read in onDoingExecute for the resume offset and
     * total.
     */
    private DownloadFileSaveUtil.DownloadFileSave mDownloadFileSave;
    /**
     * Stays -1 until onDoingExecute reads the reply's Content-Length.
     */
    protected long mContentLength = -1;

    /**
     * @param fileName 下载文件链接
     * @param savePath 保存目录
     */
    public HttpDownloadRequest(Context context, String fileName, String savePath) {
        // The URL is left null here and is only set in onPreExecute().
        super(null, "GET");

        mContext = context;
        mSavePath = savePath == null ? "" : savePath;
        mFileName = fileName == null ? "" : fileName;
        mStyleName = "";
        mTokenCallback = null;

        mCacheXmlUrl = mFileName;
    }

    /**
     * @param fileName 下载文件链接
     * @param savePath 保存目录
     */
    public HttpDownloadRequest(Context context, String fileName, String savePath, TokenCallback tokenCallback) {
        super(null, "GET");

        mContext = context;
        mSavePath = savePath == null ? "" : savePath;
        mFileName = fileName == null ? "" : fileName;
        mStyleName = "";
        mTokenCallback = tokenCallback;

        mCacheXmlUrl = mFileName;
    }

    /**
     * @param fileName 下载文件链接
     * @param savePath 保存目录
     */
    public HttpDownloadRequest(Context context, String fileName, String savePath, String styleName, TokenCallback tokenCallback) {
        super(null, "GET");

        mContext = context;
        mSavePath = savePath == null ? "" : savePath;
        mFileName = fileName == null ? "" : fileName;
        mStyleName = styleName == null ? "" : styleName;
        mTokenCallback = tokenCallback;

        if (!Tools.isEmpty(styleName)) {
            mCacheXmlUrl = mFileName + styleName;
        } else {
            mCacheXmlUrl = "" + mFileName;
        }
    }

    public String getStyleName() {
        return mStyleName;
    }

    public String getSavePath() {
        return mSavePath;
    }

    public String getFileName() {
        return mFileName;
    }

    @Override
    public boolean isComplete() {
        boolean isComplete = false;
        // Since the constructors turn null into "", a null link or directory also fails here with
        // a logged error.
        if (Tools.isEmpty(mFileName)) {
            PALog.e(TAG, "httpFrame 下载地址不能为空");
        } else if (Tools.isEmpty(mSavePath)) {
            PALog.e(TAG, "httpFrame 下载完成后的保存地址不能为空");
        } else {
            isComplete = true;
        }
        return isComplete;
    }

    @Override
    public Object getParamData() {
        return null;
    }

    @Override
    public long getReadTimeout() {
        // A configured read timeout is used only when it is positive; otherwise 40000 is used.
        return mReadTimeOut > 0 ? mReadTimeOut : 40000L;
    }

    @Override
    public long getConnectTimeout() {
        return mConnectTimeOut > 0 ? mConnectTimeOut : 40000L;
    }

    @Override
    public int getFirstLevel() {
        return mFirstLevel;
    }

    @Override
    public int getRequestType() {
        return 2;
    }

    @Override
    public HttpResponse createErrorResponse(int errorType, HttpRequest httpTask) {
        return new HttpDownloadResponse(errorType, httpTask);
    }

    @Override
    public HttpResponse onPreExecute() throws Exception {
        String usableCachePath;
        if (!(this instanceof HttpBitmapRequest)) {
            usableCachePath = DownloadFileSaveUtil.getUsableCachePath(mContext, mCacheXmlUrl);
            // A usable cached path gives a state 0 response carrying that path, not null, and no
            // URL is set.
            if (usableCachePath != null) {
                HttpDownloadResponse httpDownloadResponse = new HttpDownloadResponse(0, this, usableCachePath);
                PALog.i(TAG, "httpFrame  " + getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName()
                        + " 已经找到本地路径的文件无需下载", PALog.FILE_NAME_DEFAULT, Tools.getHttpFileLogName(this));
                return httpDownloadResponse;
            }
        }

        //检测下载路径是否带http://
        if (HttpHelper.hasProtocol(mFileName)) {
            if (mStyleName != null && mStyleName.length() > 0) {
                setUrl(mFileName + "/" + mStyleName);
            } else {
                setUrl(mFileName);
            }
        } else {
            // Without a protocol, the link is not part of the URL: the URL is the "Token" entry of
            // the token map, URL-decoded.
            setUrl(URLDecoder.decode(getTokenStr()));
        }

        return null;
    }

    /**
     * With a callback, a null token is logged and thrown as an exception, so the request fails
     * before a URL is built; the default token is returned as is.
     */
    private HashMap<String, String> getToken() throws Exception {
        HashMap<String, String> token;
        if (mTokenCallback == null) {
            token = AuthPolicy.getDefaultToken();
        } else {
            token = mTokenCallback.getToken(this);
            if (token == null) {
                PALog.e(TAG, "httpFrame  " + getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName()
                                + "  threadName:" + Thread.currentThread().getName() + " getToken  token 获取失败",
                        PALog.FILE_NAME_DEFAULT, Tools.getHttpFileLogName(this));
                throw new Exception("httpFrame getToken  token 获取失败");
            }
        }
        return token;
    }

    /**
     * Returns null after logging when the token map is null, and otherwise the map's "Token"
     * value, which may also be null.
     */
    private String getTokenStr() throws Exception {
        String token = null;
        HashMap<String, String> tokenMap = getToken();
        if (tokenMap != null) {
            token = tokenMap.get("Token");
        } else {
            PALog.e(TAG, "httpFrame  " + getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName()
                            + " getTokenStr  token 获取失败",
                    PALog.FILE_NAME_DEFAULT, Tools.getHttpFileLogName(this));
        }
        return token;
    }

    public String getCacheUrl() {
        return mCacheXmlUrl;
    }

    public String getExtension(HttpURLConnection connection) {    //获取下载文件的扩展名
        String _extension = connection.getHeaderField("Content-Disposition");
        String _fileName;
        if (_extension != null && _extension.indexOf("filename=") >= 0) {
            int index = _extension.indexOf("filename=");
            // Takes the value after filename= up to any ";" and drops quotes, so both
            // filename="a.mp4" and filename=a.mp4 give a.mp4.
            _fileName = _extension.substring(index + 9);
            if (_fileName.indexOf(';') >= 0) {
                _fileName = _fileName.substring(0, _fileName.indexOf(';'));
            }
            _fileName = _fileName.trim().replace("\"", "");
            // Keeps only the part after the last slash or backslash, so "dir/a.mp4" becomes
            // "a.mp4"; without a Content-Disposition filename, the extension comes from the
            // download link.
            _fileName = _fileName.substring(Math.max(_fileName.lastIndexOf('/'), _fileName.lastIndexOf('\\')) + 1);
        } else {
            _fileName = getFileName();
        }

        return FileUtil.getExtensionName(_fileName);
    }

    @Override
    public HttpResponse onDoingExecute(HttpURLConnection urlConn) throws Exception {
        HttpResponse httpResponse;
        InputStream httpInStream = urlConn.getInputStream();
        mContentLength = urlConn.getContentLength();
        byte[] buffer;
        // The buffer is 1% of the reported length, clamped to 10240..102400 bytes. Example:
        // 5,000,000 gives 50,000; an unknown length of -1 gives 0, so 10240 is used; 20,000,000
        // gives 200,000, so 102400 is used.
        int readBytesLength = (int) (mContentLength / 100);
        if (readBytesLength > 102400) {
            buffer = new byte[102400];
        } else if (readBytesLength < 10240) {
            buffer = new byte[10240];
        } else {
            buffer = new byte[readBytesLength];
        }

        long downloadPostion = 0;
        int len;
        String extn = getExtension(urlConn);
        // Free space is compared with the full reported length, even when only a remainder will be
        // downloaded.
        if (FileUtil.getSDFreeSize(mSavePath) > mContentLength) {
            PALog.i(TAG, "httpFrame  " + getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName()
                            + " onDoingExecute 手机拥有足够内存，先保存进内存卡中",
                    PALog.FILE_NAME_DEFAULT, Tools.getHttpFileLogName(this));
            int responseCode =  urlConn.getResponseCode();
            // 保存文件到保存路径
            if (mSaveFileName == null || mSaveFileName.trim().equals("")) {
                mSaveFilePath = mSavePath + File.separator + FileUtil.getTimeMillisFileName();
                if (extn != null && extn.length() > 0) {
                    mSaveFilePath = mSaveFilePath + "." + extn;
                }
            } else {
                mSaveFilePath = mSavePath + File.separator + mSaveFileName;
            }
            File targetFile = new File(mSaveFilePath);
            // createNewFile leaves an existing file in place, so earlier bytes stay on disk for a
            // resumed write.
            targetFile.createNewFile();
            RandomAccessFile randomAccessFile = null;
            // The saved offset is used only when resuming was requested and the server answers
            // 206. The total then also comes from the saved network length, not from the partial
            // reply. Example: 3000 of 10000 bytes saved gives writes from 3000, with progress
            // reported against 10000.
            if (isNeedContinueDownload) {
                if (responseCode == 206 ) { // 代表移动到断点
                    // 分段处理
                    downloadPostion = mDownloadFileSave.mFileLength;
                    mContentLength = mDownloadFileSave.mNetworkFileLength;
                } else {
                    downloadPostion = 0;
                }
            } else {
                downloadPostion = 0;
            }
            randomAccessFile = new RandomAccessFile(targetFile, "rw");
            randomAccessFile.seek(downloadPostion);
            try {
                while ((len = httpInStream.read(buffer)) != -1) {
                    downloadPostion = downloadPostion + len;
                    randomAccessFile.write(buffer, 0, len);
                    postUploadProgress(downloadPostion, mContentLength);
                }
            } catch (SocketTimeoutException e) {
                // A timeout or SSL break stores the path and expected length under the cache key
                // so a later request can resume, then rethrows as a plain Exception.
                DownloadFileSaveUtil.saveFile(mContext, mCacheXmlUrl, new DownloadFileSaveUtil.DownloadFileSave(mSaveFilePath, mContentLength));
                throw new Exception("连接TimeOut");
            } catch (SSLException e) {
                DownloadFileSaveUtil.saveFile(mContext, mCacheXmlUrl, new DownloadFileSaveUtil.DownloadFileSave(mSaveFilePath, mContentLength));
                throw new Exception("网络断开了？");
            } catch (Exception e) {
                throw new Exception("下载失败   IO流处理出错:" + e);
            } finally {
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
            }
            // On success downloadPostion is the final write offset, which equals the file's new
            // size after a resume.
            httpResponse = executeContent(mSaveFilePath, extn, downloadPostion);
        } else if (this instanceof HttpBitmapRequest) {
            PALog.i(TAG, "httpFrame  " + getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName()
                            + " onDoingExecute 手机内存卡空间不足，只能采用内存",
                    PALog.FILE_NAME_DEFAULT, Tools.getHttpFileLogName(this));
            ByteArrayOutputStream byteArraryStream = new ByteArrayOutputStream();
            while ((len = httpInStream.read(buffer)) != -1) {
                downloadPostion = downloadPostion + len;
                postUploadProgress(downloadPostion, mContentLength);
                byteArraryStream.write(buffer, 0, len);
            }
            byte[] temp = byteArraryStream.toByteArray();
            byteArraryStream.flush();
            byteArraryStream.close();

            return executeContent(temp, extn, downloadPostion);
        } else {
            httpResponse = new HttpDownloadResponse(4, this);
        }
        return httpResponse;
    }

    /**
     * Writes the bytes into the save directory through FileUtil.saveFile and then records the
     * resulting path like a file download.
     */
    protected HttpResponse executeContent(byte[] temp, String extn, long downloadPostion) {
        // 保存文件到保存路径
        String savePath = FileUtil.saveFile(mSavePath, extn, temp);
        return executeContent(savePath, extn, downloadPostion);
    }

    /**
     * Storing the finished path under the cache key is what lets a later onPreExecute() return it
     * without downloading.
     */
    protected HttpResponse executeContent(String savePath, String extn, long downloadPostion) {
        // 保存对象到xml文件
        DownloadFileSaveUtil.saveFile(mContext, mCacheXmlUrl, new DownloadFileSaveUtil.DownloadFileSave(savePath));
        // 返回成功及保存文件的地址
        return new HttpDownloadResponse(0, this, savePath);
    }

    @Override
    public void onPostExecute(boolean isSuccessExec) {

    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof HttpDownloadRequest) {
            HttpDownloadRequest hTask = (HttpDownloadRequest) obj;
            if (!mFileName.equals(hTask.getFileName())
                    || !mStyleName.equals(hTask.getStyleName())
                    || !mSavePath.equals(hTask.getSavePath())) {
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Each call appends the name to the cache key, so calling it twice appends the name twice; it
     * also enables the Range header in onPreExecute(connection).
     */
    public void setSaveFileName(String fileName) {
        mSaveFileName = fileName;
        mCacheXmlUrl = mCacheXmlUrl + fileName;
    }

    public void setNeedContinueDownload(boolean needContinueDownload) {
        isNeedContinueDownload = needContinueDownload;
    }

    @Override
    public void onPreExecute(HttpURLConnection urlConn) throws Exception {
        // Reads the record saved under the current cache key, which may be null when nothing was
        // stored.
        mDownloadFileSave = DownloadFileSaveUtil.getFile(mContext, mCacheXmlUrl);
        if (mDownloadFileSave != null) {
            // Range is sent only for a stored status of 300, with the continue flag on and a save
            // file name set so the earlier bytes are found again. Resuming the write position
            // still depends on the reply.
            if (mDownloadFileSave.getDownloaStatus() == 300 && isNeedContinueDownload
                    && mSaveFileName != null && !mSaveFileName.trim().equals("")) {// 断点下载
                String propertyStr = "bytes=" + mDownloadFileSave.mFileLength + "-";
                urlConn.setRequestProperty("Range", propertyStr);
            }
        }
    }
}
