package com.pingan.core.im.http;

/**
 * Http请求的回调结果, 抽象类 可以继承进行扩展
 */
public abstract  class HttpResponse {
    /** 服务调用成功 */
    public static final int STATE_SUCCESS = 0;
    /** 服务调用普通失败 */
    public static final int STATE_FAILED = 1;
    /** Http协议反馈错误 */
    public static final int STATE_HTTP_FALSE = 2;
    /** 文件读取错误 */
    public static final int STATE_READ_FALSE = 3;
    /** 存储空间不足 */
    public static final int STATE_MEMORY_NOT_ENOUGH = 4;
    /** 创建请求异常 */
    public static final int STATE_CREATE_REQUEST_ERROR = 5;
    /** 下载时间超时 */
    public static final int STATE_DOWNLOAD_TIME_OUT = 6;
    /** 网络可用 */
    public static final int STATE_NETWORK_ENABLE = 101;
    
    /** 错误code */
    private int mStateCode;
    /** 回调任务 */
    private HttpRequest mHttpTask;
    /** 继续 (代表断点续传 执行HttpRequest)  */
    private  HttpRequest mHttpContinueTask;
    
    /**
     * 回调结果
     * 
     * @param stateCode 结果code
     * @param requestTask 回调任务
     * */
    public HttpResponse(int stateCode,HttpRequest requestTask) {
        mStateCode = stateCode;
        mHttpTask = requestTask;
    }
    
    /**
     * 回调结果
     * 
     * @param stateCode 结果code
     * @param requestTask 回调任务
     * @param httpContinueTask 继续执行的任务
     * */
    public HttpResponse(int stateCode,HttpRequest requestTask,HttpRequest httpContinueTask) {
        // The continue task is the request to run next to resume a partial transfer. The
        // two-argument constructor leaves it null.
        mStateCode = stateCode;
        mHttpTask = requestTask;
        
        mHttpContinueTask = httpContinueTask;
    }
    
    /**
     * 获得继续 (代表断点续传 执行HttpRequest)
     */
    public  HttpRequest getHttpContinueRequest(){
        return mHttpContinueTask;
    }
    
    /**
     * Called once for each duplicate request. It should return a response bound to requestTask, so
     * that the duplicate's listener sees its own request.
     */
    public abstract HttpResponse createSameResponse(HttpRequest requestTask);
    
    @Override
    public String toString(){
        // mHttpTask must not be null here, or this throws.
        return "mStateCode:"+mStateCode+"  url:"+mHttpTask.getUrl();
    }
    
    /**
     * 错误code
     * 
     * @return 错误code
     * */
    public int getStateCode() {
        return mStateCode;
    }
    
    /**
     * 
     * 返回回调任务
     */
    public HttpRequest getHttpRequest(){
        return mHttpTask;
    }
}
