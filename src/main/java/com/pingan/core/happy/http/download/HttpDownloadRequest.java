/*
 * Downloads a file, named either by a URL or by a token lookup, into a save directory, and reuses
 * a recorded local copy when one is usable. onPreExecute() first looks up the cache record keyed
 * by mCacheXmlUrl and otherwise resolves the request URL. onPreExecute(connection) loads the saved
 * record and may add a Range header. onDoingExecute streams the body to a file on storage, or, for
 * HttpBitmapRequest only, into memory when space is short, and then records the finished path
 * through executeContent. mCacheXmlUrl is the single key for cache lookup, for saving interrupted
 * progress and for recording finished files, so the constructors and setSaveFileName decide which
 * record is used.
 */
package com.pingan.core.happy.http.download;

import android.content.Context;

import com.pingan.core.happy.http.HttpHelper;
import com.pingan.core.happy.http.HttpRequest;
import com.pingan.core.happy.http.HttpResponse;
import com.pingan.core.happy.http.HttpThread;
import com.pingan.core.happy.http.bitmap.HttpBitmapRequest;
import com.pingan.core.happy.http.listener.TokenCallback;
import com.pingan.core.happy.http.upload.AuthPolicy;
import com.pingan.core.happy.http.util.DownloadFileSaveUtil;
import com.pingan.core.happy.http.util.FileUtil;
import com.pingan.core.happy.http.util.Tools;
import com.pingan.core.happy.log.PALog;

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
    private final String TAG = "HttpDownloadRequest";

    public static final String STYLE_NAME_VIDEO_NORMAL = "android"; //普通质量

    public static final String STYLE_NAME_VIDEO_HIGH = "android_high"; //高清质量

    public static final String STYLE_NAME_VIDEO_LOW = "android_low"; //低清质量

    private final String mSavePath;

    private final String mFileName;

    private final String mStyleName;

    private final TokenCallback mTokenCallback;

    protected Context mContext;

    private String mSaveFileName;

    private String mSaveFilePath;

    protected String mCacheXmlUrl;

    /**
     * Resuming also needs a non-empty save file name and a saved record with status 300, as
     * checked in onPreExecute(connection).
     */
    private boolean isNeedContinueDownload = false;

    private DownloadFileSaveUtil.DownloadFileSave mDownloadFileSave;

    /**
     * Stays -1 until onDoingExecute reads the header; on a resumed 206 response it is replaced by
     * the total stored in the saved record.
     */
    protected long mContentLength = -1;

    public HttpDownloadRequest(Context context, String fileName, String savePath, TokenCallback tokenCallback) {
        // The URL starts out null and is set in onPreExecute().
        super(null, "GET");
        mContext = context;
        mSavePath = savePath == null ? "" : savePath;
        mFileName = fileName == null ? "" : fileName;
        mStyleName = "";
        mTokenCallback = tokenCallback;
        mCacheXmlUrl = mFileName;
    }

    public HttpDownloadRequest(Context context, String fileName, String savePath) {
        super(null, "GET");
        mContext = context;
        mSavePath = savePath == null ? "" : savePath;
        mFileName = fileName == null ? "" : fileName;
        mStyleName = "";
        mTokenCallback = null;
        mCacheXmlUrl = mFileName;
    }

    public HttpDownloadRequest(Context context, String fileName, String savePath, String styleName, TokenCallback tokenCallback) {
        super(null, "GET");
        mContext = context;
        mSavePath = savePath == null ? "" : savePath;
        mFileName = fileName == null ? "" : fileName;
        mStyleName = styleName == null ? "" : styleName;
        mTokenCallback = tokenCallback;
        // The style is appended to the key with no separator, so "a.mp4" with "android_high" gives
        // the key "a.mp4android_high". The URL built later joins the two with "/" instead.
        if (!Tools.isEmpty(styleName))
            mCacheXmlUrl = mFileName + styleName;
        else
            mCacheXmlUrl = "" + mFileName;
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
        // Rejects a request without a download name or a save directory, logging which one is
        // missing; the file name is checked first.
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
    public int getFirstLevel() {
        return mFirstLevel;
    }

    @Override
    public int getRequestType() {
        return 2;
    }

    @Override
    public HttpResponse createErrorResponse(int state, HttpRequest httpTask) {
        return new HttpDownloadResponse(state, httpTask);
    }

    @Override
    public HttpResponse onPreExecute() throws Exception {
        // The bitmap subclass skips the cache lookup. Other requests return a state-0 response
        // with the cached path instead of null when a usable copy is recorded.
        if (!(this instanceof HttpBitmapRequest)) {
            String filePath = DownloadFileSaveUtil.getUsableCachePath(mContext, mCacheXmlUrl);
            if (filePath != null) {
                PALog.i(TAG, "httpFrame  threadName:" + Thread.currentThread().getName() + " 已经找到本地路径的文件无需下载");
                return new HttpDownloadResponse(0, this, filePath);
            }
        }

        // A name that already has a protocol is used as the URL, with any style added as a path
        // segment. Otherwise the URL is the URL-decoded "Token" entry of the token map.
        if (HttpHelper.hasProtocol(mFileName)) {
            String url;
            if (mStyleName != null && mStyleName.length() > 0) {
                url = mFileName + "/" + mStyleName;
            } else {
                url = mFileName;
            }
            setUrl(url);
        } else {
            setUrl(URLDecoder.decode(getTokenStr()));
        }
        return null;
    }

    private HashMap<String, String> getToken() throws Exception {
        HashMap<String, String> tokenMap;
        // Without a callback the default token map is used. With a callback, a null map is treated
        // as an error and thrown.
        if (mTokenCallback == null) {
            tokenMap = AuthPolicy.getDefaultToken();
        } else {
            tokenMap = mTokenCallback.getToken(this);
            if (tokenMap == null) {
                PALog.e(TAG, "httpFrame  threadName:" + Thread.currentThread().getName() + "  threadName:" + Thread.currentThread().getName() + " getToken  token 获取失败");
                throw new Exception("httpFrame getToken  token 获取失败");
            }
        }
        return tokenMap;
    }

    private String getTokenStr() throws Exception {
        HashMap<String, String> tokenMap = getToken();
        String url;
        // A null map can only come from the default token, since a null from the callback already
        // threw in getToken.
        if (tokenMap != null) {
            String token = tokenMap.get("Token");
            url = token;
        } else {
            PALog.e(TAG, "httpFrame threadName:" + Thread.currentThread().getName() + " getTokenStr  token 获取失败");
            url = null;
        }
        return url;
    }

    public String getCacheUrl() {
        return mCacheXmlUrl;
    }

    /**
     * Takes the filename from the Content-Disposition header, skipping "filename" plus two
     * characters and dropping the last character. For `attachment; filename="a.mp4"` this yields
     * a.mp4; File.getName then strips any directory part. If there is no header or no usable
     * match, the extension comes from mFileName instead.
     */
    public String getExtension(HttpURLConnection connection) {
        String con = connection.getHeaderField("Content-Disposition");
        String fileName = null;
        if (con != null) {
            int index = con.indexOf("filename");
            int start = index + 10;
            int end = con.length() - 1;
            if (index >= 0 && start <= end) {
                fileName = new File(con.substring(start, end)).getName();
            }
        }
        if (fileName == null) {
            fileName = getFileName();
        }
        return FileUtil.getExtensionName(fileName);

    }


    @Override
    public HttpResponse onDoingExecute(HttpURLConnection connection) throws Exception {
        InputStream inputStream = connection.getInputStream();
        mContentLength = connection.getContentLength();
        InputStream httpInStream = inputStream;

        // The buffer is 1% of the body length, clamped to 10 KB through 100 KB. A 5,000,000-byte
        // body gives 50,000, while an unknown length of -1 gives 0 and is raised to 10,240.
        int filePickSize = (int) (mContentLength / 100);
        if (filePickSize > 1024 * 100) filePickSize = 1024 * 100;
        else if (filePickSize < 1024 * 10) filePickSize = 1024 * 10;
        byte[] buffer = new byte[filePickSize];
        int len;
        long fileLength = 0;

        HttpResponse response = null;

        String extension = getExtension(connection);
        // With enough free space under mSavePath the body goes straight to a file; otherwise only
        // bitmap requests continue, in memory.
        if (FileUtil.getSDFreeSize(mSavePath) > mContentLength) {
            PALog.i(TAG, "httpFrame threadName:" + Thread.currentThread().getName() + " onDoingExecute 手机拥有足够内存，先保存进内存卡中");

            int code = connection.getResponseCode();

            // Without a save name, each run writes a new time-based file, so resuming needs a
            // fixed save name, which onPreExecute(connection) also requires before it sends Range.
            if (mSaveFileName == null || mSaveFileName.trim().equals("")) {
                mSaveFilePath = mSavePath + File.separator + FileUtil.getTimeMillisFileName();
                if (extension != null && extension.length() > 0) {
                    mSaveFilePath = mSaveFilePath + "." + extension;
                }
            } else {
                mSaveFilePath = mSavePath + File.separator + mSaveFileName;
            }
            File file = new File(mSaveFilePath);
            // createNewFile leaves an existing file untouched, keeping earlier bytes for a resumed
            // write.
            file.createNewFile();
            if (isNeedContinueDownload) {
                // A 206 body holds only the rest of the file, so the start offset and the total
                // come from the saved record. Any other code restarts at 0, and setLength
                // truncates the file.
                if (code == 206) {
                    fileLength = mDownloadFileSave.mFileLength;
                    mContentLength = mDownloadFileSave.mNetworkFileLength;
                } else {
                    fileLength = 0;
                }
            } else {
                fileLength = 0;
            }
            RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
            // Truncating before seeking drops any bytes past the resume offset.
            randomAccessFile.setLength(fileLength);
            randomAccessFile.seek(fileLength);
            try {
                while ((len = httpInStream.read(buffer)) != -1) {
                    fileLength += len;
                    randomAccessFile.write(buffer, 0, len);
                    HttpThread.postUploadProgress(this, fileLength, mContentLength);
                }
            } catch (SocketTimeoutException e) {
                // On a timeout or SSL error, the path and total are saved under the cache key
                // before the rethrow, so a later call can find the partial file. Other exceptions
                // save no record.
                DownloadFileSaveUtil.saveFile(mContext, mCacheXmlUrl, new DownloadFileSaveUtil.DownloadFileSave(mSaveFilePath, mContentLength));
                throw new Exception("连接TimeOut");
            } catch (SSLException e) {
                DownloadFileSaveUtil.saveFile(mContext, mCacheXmlUrl, new DownloadFileSaveUtil.DownloadFileSave(mSaveFilePath, mContentLength));
                throw new Exception("网络断开了？");
            } catch (Exception e) {
                throw new Exception("下载失败" + "   IO流处理出错:" + e);
            } finally {
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
            }


            //说明：此时，返回文件在sd卡上的实际路径


            response = executeContent(mSaveFilePath, extension, fileLength);

        } else {

            // The in-memory fallback is only for bitmap requests; every other request gets state 4
            // with no file.
            if (this instanceof HttpBitmapRequest) {//如果是位图这采用byteArraryOutputStream
                PALog.i(TAG, "httpFrame threadName:" + Thread.currentThread().getName() + " onDoingExecute 手机内存卡空间不足，只能采用内存");
                //-----------------开始读取数据------------------------------------
                ByteArrayOutputStream byteArraryStream = new ByteArrayOutputStream();
                while ((len = httpInStream.read(buffer)) != -1) {
                    fileLength += len;
                    HttpThread.postUploadProgress(this, fileLength, mContentLength);
                    byteArraryStream.write(buffer, 0, len);
                }
                // The whole body is held in memory, then written to mSavePath by executeContent.
                byte[] byteArray = byteArraryStream.toByteArray();
                byteArraryStream.flush();
                byteArraryStream.close();
                //------------------数据读取完毕------------------------------------

                //说明：此时，以字节数组的形式交给 executeContent 处理
                response = executeContent(byteArray, extension, fileLength);

            } else {
                response = new HttpDownloadResponse(4, this);
            }
        }

        return response;
    }


    protected HttpResponse executeContent(byte[] byteArry, String extension, long filelenght) {
        String filePath = FileUtil.saveFile(mSavePath, extension, byteArry);//落地到sd卡
        return executeContent(filePath, extension, filelenght);
    }

    protected HttpResponse executeContent(String filePath, String extension, long filelenght) {
        // Records the finished path under the cache key, which lets later onPreExecute() calls
        // return it without downloading.
        DownloadFileSaveUtil.saveFile(mContext, mCacheXmlUrl, new DownloadFileSaveUtil.DownloadFileSave(filePath));
        return new HttpDownloadResponse(0, this, filePath);
    }

    @Override
    public void onPostExecute(boolean isSuccess) {

    }

    @Override
    public boolean equals(Object o) {
        // Two requests are equal when their file name, style and save path match; the save file
        // name and the token callback are not compared.
        if (o instanceof HttpDownloadRequest) {
            HttpDownloadRequest tempRequest = (HttpDownloadRequest) o;
            if (mFileName.equals(tempRequest.getFileName()) && mStyleName.equals(tempRequest.getStyleName()) && mSavePath.equals(tempRequest.getSavePath())) {
                return true;
            }
        }
        return false;
    }

    public void setSaveFileName(String saveFileName) {
        mSaveFileName = saveFileName;
        // Each call appends to the cache key, so calling it twice appends the name twice. It has
        // to run before execution so that the lookup, the progress save and the final record all
        // share one key.
        mCacheXmlUrl += saveFileName;
    }

    public void setNeedContinueDownload(boolean isNeedContinueDownload) {
        this.isNeedContinueDownload = isNeedContinueDownload;
    }

    @Override
    public void onPreExecute(HttpURLConnection connection) throws Exception {

        // The Range header is sent only when the saved record has status 300 and a save file name
        // is set, so the earlier bytes are found again; the offset is the recorded file length.
        mDownloadFileSave = DownloadFileSaveUtil.getFile(mContext, mCacheXmlUrl);
        if (isNeedContinueDownload && mDownloadFileSave != null && mDownloadFileSave.getDownloaStatus() == 300
                && mSaveFileName != null && !mSaveFileName.trim().equals("")) {
            connection.setRequestProperty("Range", "bytes=" + mDownloadFileSave.mFileLength + "-");
        }

    }

}
