/*
 * Downloads a URL into one given file and resumes from whatever bytes the file already holds.
 * onPreExecute() first makes sure a regular file exists. It returns a state 4 response if the file
 * cannot be created, and null otherwise. onPreExecute(connection) stores the current file length
 * in mHasDownload and sends it as a Range start. onDoingExecute then writes from that offset on a
 * 206 reply, or from 0 on any other reply, and posts progress for each chunk. Every result is an
 * HttpBitmapFunResponse with bytes on disk, total and state: 0 finished, 4 no file or space, 6
 * read timeout, 1 from createErrorResponse.
 */
package com.pingan.core.im.http.bitmapfun;

import android.os.Handler;

import com.pingan.core.im.http.HttpRequest;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;

public class HttpBitmapFunRequest extends HttpRequest {
    /**
     * Target file, fixed by the constructor and used both as the resume source and as the write
     * destination.
     */
    private File mFile;
    private RandomAccessFile mRandomAccessFile;
    /**
     * Resume offset, then running byte count: set from the file length before the request and
     * advanced as chunks are written.
     */
    private long mHasDownload;

    public HttpBitmapFunRequest(String url, File file, Handler handler, String requestMethod) {
        super(url, handler, requestMethod);
        mFile = file;
    }

    @Override
    public Object getParamData() throws Exception {
        return null;
    }

    @Override
    public long getReadTimeout() {
        // Fixed at 40000 here, with no configurable override.
        return 40000L;
    }

    @Override
    public long getConnectTimeout() {
        return 40000L;
    }

    @Override
    public int getRequestType() {
        return 1;
    }

    @Override
    public int getFirstLevel() {
        return 2;
    }

    @Override
    public HttpResponse onPreExecute() throws Exception {
        // A path that exists but is not a regular file is removed so createNewFile below can make
        // a real file in its place.
        if (!mFile.isFile())
            mFile.delete();
        //创建文件
        if (!mFile.exists()) {
            try {
                if (!mFile.createNewFile()) {
                    return new HttpBitmapFunResponse(mFile.length(), -1, 4, this);
                }
            } catch (Exception e) {
                return new HttpBitmapFunResponse(mFile.length(), -1, 4, this);
            }
        }
        return null;
    }

    @Override
    public void onPreExecute(HttpURLConnection connection) throws Exception {
        // The existing file length becomes the resume point; an empty or new file sends no Range
        // header and asks for the whole body.
        mHasDownload = mFile.length();
        if (mHasDownload > 0) {
            String propertyStr = "bytes=" + mHasDownload + "-";
            connection.setRequestProperty("Range", propertyStr);
        }
    }

    @Override
    public HttpResponse onDoingExecute(HttpURLConnection connection) throws Exception {
        int responseCode = connection.getResponseCode();
        int contentLength = connection.getContentLength();

        //检测是否有足够的空间
        if (FileUtil.getSDFreeSize(mFile.getParent()) > contentLength) {
            //分段处理
            if (responseCode == 206) {
                // For a 206 the reported length covers only the remainder, so the offset is added
                // to get the full size. Example: 5000 bytes on disk and a 3000-byte partial body
                // give 8000.
                contentLength += mHasDownload;
            } else {
                // Any other code means the whole body is coming, so the old bytes are dropped and
                // writing restarts at offset 0.
                mHasDownload = 0;
            }

            InputStream input = connection.getInputStream();
            BufferedInputStream bufferedInputStream = new BufferedInputStream(input);
            mRandomAccessFile = new RandomAccessFile(mFile, "rw");
            // Cutting the file to the offset drops stale bytes past the resume point; when the
            // offset was reset to 0 this empties the file.
            mRandomAccessFile.setLength(mHasDownload);
            mRandomAccessFile.seek(mHasDownload);
            try {
                byte[] buf = new byte[1024];
                int len;
                while ((len = bufferedInputStream.read(buf, 0, 1024)) > 0) {
                    mHasDownload += len;
                    mRandomAccessFile.write(buf, 0, len);
                    postUploadProgress(mHasDownload, contentLength);
                }
            } catch (SocketTimeoutException e) {
                // A read timeout ends the loop with state 6 and the bytes already written, which
                // stay on disk for the next resume; the finally block still closes all streams.
                return new HttpBitmapFunResponse(mFile.length(), contentLength, 6, this);
            } finally {
                if (mRandomAccessFile != null) {
                    mRandomAccessFile.close();
                }
                if (input != null) {
                    input.close();
                }
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
            }

            // When the reported length is -1 or 0, the file size is used as the total so the
            // response still carries a usable value.
            if (contentLength == -1 || contentLength == 0) {
                return new HttpBitmapFunResponse(mFile.length(), mFile.length(), 0, this);
            } else {
                return new HttpBitmapFunResponse(mFile.length(), contentLength, 0, this);
            }
        } else {
            return new HttpBitmapFunResponse(mFile.length(), contentLength, 4, this);
        }
    }

    @Override
    public void onPostExecute(boolean isSuccess) {
        // Closing again after onDoingExecute's finally block has no effect on an already closed
        // RandomAccessFile.
        if (mRandomAccessFile != null) {
            try {
                mRandomAccessFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public HttpResponse createErrorResponse(int errorType, HttpRequest httpTask) {
        return new HttpBitmapFunResponse(-1, -1, 1, this);
    }
}
