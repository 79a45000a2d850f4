/*
 * Runs a worker thread that repeatedly takes a request from a shared HttpThreadListener, executes
 * it through HttpCore and reports it finished. It also offers static helpers that send begin,
 * finish and upload-progress callbacks to a request's listener. Each helper handles the request
 * itself first and then each request in its same-request list, so merged duplicate requests get
 * the same notifications. A callback goes through the request's Handler when one is set; otherwise
 * it runs on the calling thread. For finish callbacks made on the main thread, it runs on a newly
 * started thread instead. When a listener is called directly and throws, the exception is wrapped
 * in HttpOperateException.
 */
package com.pingan.core.happy.http;

import android.os.Handler;
import android.os.Looper;

import com.pingan.core.happy.http.listener.HttpFilterListener;
import com.pingan.core.happy.http.listener.HttpListener;
import com.pingan.core.happy.http.listener.HttpProgressListener;
import com.pingan.core.happy.http.listener.HttpSimpleListener;
import com.pingan.core.happy.log.PALog;

import java.util.List;

public class HttpThread extends Thread {
    private static final String TAG = HttpThread.class.getSimpleName();
    /**
     * Set to true under the listener's lock when no request was available, so this worker can be
     * seen as idle, and cleared again once a request is taken.
     */
    private boolean isWaitForWorking = false;
    /**
     * The request this worker is executing; null between tasks.
     */
    private com.pingan.core.happy.http.HttpRequest mHttpRequest;
    /**
     * Supplies requests and receives completions; its monitor is also the lock held while a
     * request is taken.
     */
    private HttpThreadListener mHttpThreadListener;

    public HttpThread(HttpThreadListener threadListener) {
        mHttpThreadListener = threadListener;
    }

    /**
     * The loop has no exit, so a started worker keeps serving requests for as long as its thread
     * lives.
     */
    public void run() {
        PALog.i(TAG, "httpFrame  " + "threadName:" + Thread.currentThread().getName() + "  开始运行!! ");
        while (true) {
            // Taking the request and setting the idle flag happen under one lock, so no other
            // thread locking the same listener sees them half done.
            synchronized (mHttpThreadListener) {
                mHttpRequest = mHttpThreadListener.getHttpRequest();
                if (mHttpRequest == null) {
                    isWaitForWorking = true;
                    // The listener is handed this worker to park it; when the call returns, the
                    // loop asks for a request again rather than assuming one is ready.
                    mHttpThreadListener.requestWait(this); //通知Frame
                    continue;
                } else {
                    isWaitForWorking = false;
                }
            }

            //准备入参，开始执行
            HttpCore.excuteHttp(mHttpRequest);

            //执行出结果，开始通知任务完成
            mHttpThreadListener.finishHttpRequest(mHttpRequest);

            //清理对象,继续下一次任务
            mHttpRequest = null;
        }
    }

    public boolean isWaitForWorking() {
        return isWaitForWorking;
    }

    /**
     * Builds an error response with state code 1 from the request's own createErrorResponse,
     * delivers it through postHttpFinish, then calls onPostExecute(false) and returns it. If
     * delivery throws HttpOperateException, it becomes an unchecked RuntimeException, so the
     * caller gets a crash instead of a return value.
     */
    public static HttpResponse postHttpError(HttpRequest request) {
        final HttpRequest threadRequest = request;
        final HttpResponse threadResponse = threadRequest.createErrorResponse(1, threadRequest);  //内部异常
        try {
            HttpThread.postHttpFinish(threadRequest, threadResponse);
        } catch (HttpOperateException e) {
            e.printStackTrace();
            throw new RuntimeException("崩溃了");
        }
        threadRequest.onPostExecute(false);
        return threadResponse;
    }

    protected static void postHttpBegin(final HttpRequest httpRequest) throws HttpOperateException {

        // The global filter, if one is installed, sees the request before any listener is
        // notified.
        final HttpFilterListener httpFilter = HttpConnector.getHttpFilterListener();
        if (httpFilter != null) {
            httpFilter.onBeginFilter(httpRequest);
        }

        //线程请求
        updateHttpBegin(httpRequest);

        //合并请求
        List<HttpRequest> sameRequestList = httpRequest.getSameRequestList();
        // Each merged request gets its own onHttpBegin call with its own request object.
        for (int i = 0; i < sameRequestList.size(); i++) {
            PALog.w(TAG, "httpFrame  " + httpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " postHttpBegin " + "累加监听回调");
            updateHttpBegin(sameRequestList.get(i));
        }
    }

    protected static void updateHttpBegin(HttpRequest httpRequest) throws HttpOperateException {
        PALog.i(TAG, "httpFrame  " + httpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + "  开始监听回调  url:" + httpRequest.getUrl());
        // Only HttpListener listeners receive a begin callback; other listener types are skipped
        // without error.
        if (httpRequest.getHttpListener() instanceof HttpListener) {
            Handler handler = httpRequest.getHandler();
            final HttpListener httpLinstener = (HttpListener) httpRequest.getHttpListener();
            if (handler != null) {
                final HttpRequest httpTask = httpRequest;
                // A posted callback runs later on the Handler's thread, so an exception there is
                // not wrapped into HttpOperateException.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        httpLinstener.onHttpBegin(httpTask);
                    }
                });
            } else {
                try {
                    httpLinstener.onHttpBegin(httpRequest);
                } catch (Exception ex) {
                    throw new HttpOperateException(ex);
                }
            }
        }
    }

    /**
     * Order is filter, then the primary request's listener with the response unchanged, then each
     * merged request with isSameRequest set to true.
     */
    public static void postHttpFinish(final HttpRequest httpRequest, final HttpResponse httpResponse) throws HttpOperateException {

        HttpFilterListener httpFilter = HttpConnector.getHttpFilterListener();
        if (httpFilter != null) {
            httpFilter.onFinishFilter(httpRequest);
        }

        //线程请求
        updateHttpFinish(httpRequest,httpResponse,false);

        //合并请求
        List<HttpRequest> sameRequestList = httpRequest.getSameRequestList();
        for (int i = 0; i < sameRequestList.size(); i++) {
            PALog.w(TAG, "httpFrame  " + httpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + "  postHttpFinish " + "累加监听回调");
            updateHttpFinish(sameRequestList.get(i),httpResponse,true);
        }
    }

    public static void updateHttpFinish(final HttpRequest httpRequest, final HttpResponse httpResponse, final boolean isSameRequest) throws HttpOperateException {
        PALog.d(TAG, "httpFrame  " + httpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + "  结束监听回调  httpResponse:" + httpResponse.toString());
        // Listeners that are not HttpSimpleListener receive no finish callback.
        if (httpRequest.getHttpListener() instanceof HttpSimpleListener) {

            final HttpSimpleListener httpLinstener = httpRequest.getHttpListener();
            Handler handler = httpRequest.getHandler();
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A merged request gets a response built for it by createSameResponse; the
                        // primary request gets the original object.
                        if (isSameRequest) {
                            httpLinstener.onHttpFinish(httpResponse.createSameResponse(httpRequest));
                        } else {
                            httpLinstener.onHttpFinish(httpResponse);
                        }
                    }
                });
            } else {
                try {
                    // With no Handler, a call made on the main thread is moved to a new thread so
                    // the listener never runs on the UI thread. On any other thread it runs
                    // synchronously. An exception thrown inside the new thread is not caught by
                    // this try.
                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (isSameRequest) {
                                    httpLinstener.onHttpFinish(httpResponse.createSameResponse(httpRequest));
                                } else {
                                    httpLinstener.onHttpFinish(httpResponse);
                                }
                            }
                        }).start();

                    } else {

                        if (isSameRequest) {
                            httpLinstener.onHttpFinish(httpResponse.createSameResponse(httpRequest));
                        } else {
                            httpLinstener.onHttpFinish(httpResponse);
                        }
                    }
                } catch (Exception ex) {
                    throw new HttpOperateException(ex);
                }
            }
        }
    }

    /**
     * Example: 512 of 2048 bytes gives 25.0. A total of zero or less sends no callback at all,
     * which also avoids dividing by zero.
     */
    public static void postUploadProgress(HttpRequest httpRequest, long upLoadLength, long totalUploadBytes) throws HttpOperateException {
        if (totalUploadBytes > 0) {
            // The cast to float comes before the division; without it, long division would give 0
            // for every partial upload.
            float progress = ((float) upLoadLength / totalUploadBytes) * 100;

            //真实线程回调
            updateUploadProgress(httpRequest,progress, upLoadLength, totalUploadBytes);

            //合并请求回调
            List<HttpRequest> sameRequestList = httpRequest.getSameRequestList();
            for (int i = 0; i < sameRequestList.size(); i++) {
                PALog.w(TAG, "httpFrame  " + httpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName()+ "  postUploadProgress " + "累加监听回调");
                updateUploadProgress(sameRequestList.get(i),progress, upLoadLength, totalUploadBytes);
            }
        }

    }

    /**
     * The downLength and sumLength parameters receive the upload byte counts passed on from
     * postUploadProgress.
     */
    public static void updateUploadProgress(final HttpRequest httpRequest, final float percent, final long downLength, final long sumLength) throws HttpOperateException {
        PALog.d(TAG, "httpFrame  " + httpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " 进度监听回调  Length:" + downLength + "  sumLength:" + sumLength);
        // Only HttpProgressListener listeners receive progress; the percent is the same value for
        // the primary request and every merged one.
        if (httpRequest.getHttpListener() instanceof HttpProgressListener) {
            Handler handler = httpRequest.getHandler();
            final HttpProgressListener httpLinstener = (HttpProgressListener) httpRequest.getHttpListener();
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        httpLinstener.onProgress(httpRequest, percent, downLength, sumLength);
                    }
                });
            } else {
                try {
                    httpLinstener.onProgress(httpRequest, percent, downLength, sumLength);
                } catch (Exception ex) {
                    throw new HttpOperateException(ex);
                }
            }
        }
    }

    public HttpThreadListener getHttpThreadListener() {
        return mHttpThreadListener;
    }


}
