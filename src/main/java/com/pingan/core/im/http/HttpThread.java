/*
 * Runs a long-lived worker loop that repeatedly asks its HttpThreadListener for the next request,
 * executes it through HttpCore.excuteHttp, then reports it finished. Fetching a request and
 * setting the idle flag happen in a block synchronized on the listener, which is also where
 * requestWait is called when nothing is queued. The request then runs outside that lock.
 */
package com.pingan.core.im.http;

import com.pingan.core.im.log.PALog;

/**
 * HttpThread Http常驻线程
 * 
 * isWaitForWorking 是否等待工作中 (true:可以接任务,false:正在执行中)
 * 
 */
public class HttpThread extends Thread {
    
    private static final String TAG = HttpThread.class.getSimpleName();

    /** 线程监听器 */
    private HttpThreadListener mHttpThreadListener;
    
    private HttpRequest mHttpRequest;
    /**
     * Set true when no request was found and false once one is taken, both under the listener's
     * lock.
     */
    private boolean isWaitForWorking = false;
    
    public HttpThread(HttpThreadListener httpThreadListener) {
        mHttpThreadListener = httpThreadListener;
    }

    @Override
    public void run() {
        PALog.i(TAG, "httpFrame  threadName:" +  Thread.currentThread().getName()+"  开始运行!! ");
        
        //有任务就去执行，没得任务就等着, 注意：要把mHttpRequest = null; 不然一直拿同一个要异常了会重复执行哦
        while (true) {
            //每次循环都同步
            synchronized(mHttpThreadListener){
                mHttpRequest = mHttpThreadListener.getHttpRequest();
                if(mHttpRequest == null){
                    isWaitForWorking = true;
                    //通知没有任务可执行了
                    mHttpThreadListener.requestWait(this);
                    // After requestWait returns, the loop asks for a request again instead of
                    // falling through with a null request.
                    continue;
                }else{
                    isWaitForWorking = false;
                }
            }

            // Runs outside the lock so other workers sharing the listener can fetch requests
            // meanwhile.
            HttpCore.excuteHttp(mHttpRequest);

            mHttpThreadListener.finishHttpRequest(mHttpRequest);
            mHttpRequest = null;
        }
    }
    
    public boolean isWaitForWorking() {
        return isWaitForWorking;
    }
    
    public HttpThreadListener getHttpThreadListener(){
        return mHttpThreadListener;
    }
}
