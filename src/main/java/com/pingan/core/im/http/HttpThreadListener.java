package com.pingan.core.im.http;

/**
 * 监听HttpThread状态
 */
interface HttpThreadListener {
    
    /** 获取HttpTask */
    HttpRequest getHttpRequest();
    
    /** HttpTask执行完毕 */
    void finishHttpRequest(HttpRequest httpRequest);
    
    /** 通知Http线程进入等待(通知没有任务可执行了) */
    void requestWait(HttpThread httpThread);
}
