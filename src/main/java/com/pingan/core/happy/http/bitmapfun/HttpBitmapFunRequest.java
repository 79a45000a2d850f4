/*
 * Downloads a URL into a given file and resumes from whatever bytes the file already holds.
 * onPreExecute() makes sure the target exists as a file, and onPreExecute(connection) reads the
 * file length into mHasDownload and asks for the remaining bytes with a Range header.
 * onDoingExecute then writes the body at that offset, posting progress after each chunk. Each
 * outcome is reported as an HttpBitmapFunResponse holding the bytes on disk, the expected total
 * and a state code. onPostExecute closes the RandomAccessFile if one was opened.
 */
package com.pingan.core.happy.http.bitmapfun;

import android.os.Handler;

import com.pingan.core.happy.http.HttpRequest;
import com.pingan.core.happy.http.HttpResponse;
import com.pingan.core.happy.http.HttpThread;
import com.pingan.core.happy.http.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;

public class HttpBitmapFunRequest extends HttpRequest {

    private File mFile;
    private RandomAccessFile mRandomAccessFile;
    /**
     * Byte offset shared by both pre-execute steps and onDoingExecute. It is set from the file
     * length, reset to 0 when the server ignores the range, and grows with each chunk written.
     */
    private long mHasDownload;

    public HttpBitmapFunRequest(String url, File file, Handler handler, String requestMethod) {
        super(url, handler, requestMethod);
        this.mFile = file;
    }

    @Override
    public int getFirstLevel() {
        return 2;
    }

    @Override
    public HttpResponse onPreExecute() throws Exception {
        // A path that is not a regular file is deleted so that createNewFile can make one; for a
        // path that does not exist, delete just returns false.
        if (!mFile.isFile()) {
            mFile.delete();
        }
        if (!mFile.exists())
        {
            try {
                boolean isCreated = mFile.createNewFile();
                if (!isCreated) {
                    // If the file cannot be created, this returns state 4 with total -1 instead of
                    // null.
                    return new HttpBitmapFunResponse(mFile.length(), -1, 4, this);
                }
            } catch (Exception e) {
                return new HttpBitmapFunResponse(mFile.length(), -1, 4, this);
            }

        }
        // Null means no early result, so the request goes on to the network steps.
        return null;
    }

    @Override
    public void onPreExecute(HttpURLConnection connection) throws Exception {
        mHasDownload = mFile.length();
        // 判断文件的已下载字节数，已设置断点
        if (mHasDownload > 0) {
            connection.setRequestProperty("Range", "bytes=" + mHasDownload + "-");
        }
    }

    @Override
    public HttpResponse onDoingExecute(HttpURLConnection connection) throws Exception {
        int responseCode = connection.getResponseCode();
        HttpBitmapFunResponse response = null;
        int contentLength = connection.getContentLength();

        // 得到目标文件所在目录的剩余存储空间
        long sd = FileUtil.getSDFreeSize(mFile.getParent());
        // Writing only happens when the reported free space exceeds the body length; an unknown
        // length of -1 passes any non-negative free space.
        if (sd > contentLength) {
            if (responseCode == 206) {
                // A 206 body holds only the missing bytes, so the total is the remainder plus what
                // is already stored: 1000 bytes on disk and 4000 returned gives 5000.
                contentLength = (int) (contentLength + mHasDownload);
            } else {
                // Any other code means the full body is coming, so writing restarts at 0 and the
                // setLength below truncates the old bytes.
                mHasDownload = 0;
            }

            // ----------------写文件--------------------
            InputStream inputStream = connection.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(inputStream);//将通道数据包装为输入流:

            mRandomAccessFile = new RandomAccessFile(mFile, "rw");
            // 在指定的位置开始写入数据
            mRandomAccessFile.seek(mHasDownload);
            // Cuts off anything past the offset so stale bytes cannot follow the new data.
            mRandomAccessFile.setLength(mHasDownload);
            try {
                byte[] byteArray = new byte[1024];
                int len = 0;

                // 循环读取数据并执行写入操作
                while ((len = bis.read(byteArray, 0, 1024)) > 0) {
                    mHasDownload += len; // 增量下载的字节数
                    // 将读取到的数据写入文件
                    mRandomAccessFile.write(byteArray, 0, len);
                    // 通知主UI线程更新下载进度
                    HttpThread.postUploadProgress(this, mHasDownload, contentLength);
                }
            } catch (SocketTimeoutException e) {
                // On a read timeout, returns state 6 with the partial file length; the bytes stay
                // on disk and become the Range offset of the next attempt.
                return new HttpBitmapFunResponse(mFile.length(), contentLength, 6, this);
            } finally {
                mRandomAccessFile.close();
            }

            // With an unknown or zero length, the final file size is reported as the total.
            if (contentLength == -1 || contentLength == 0) {
                response = new HttpBitmapFunResponse(mFile.length(), mFile.length(), 0, this);
            } else {
                response = new HttpBitmapFunResponse(mFile.length(), contentLength, 0, this);
            }


        } else {
            // Not enough space gives state 4 and nothing is written.
            response = new HttpBitmapFunResponse(mFile.length(), contentLength, 4, this);
        }
        return response;
    }

    @Override
    public void onPostExecute(boolean isSuccess) {
        // Also releases the file when seek or setLength threw before the try block and its finally
        // were reached.
        if (mRandomAccessFile != null) {
            try {
                mRandomAccessFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public HttpResponse createErrorResponse(int state, HttpRequest httpTask) {
        // Ignores the given state and request, and always reports state 1 with both lengths -1.
        return new HttpBitmapFunResponse(-1, -1, 1, this);
    }

    @Override
    public int getRequestType() {
        return 1;
    }

}
