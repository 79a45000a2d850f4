/*
 * Models one HTTP request whose subclasses supply the connection hooks, timeouts, priority,
 * request type and error response, while this base holds the URL, method, headers, Handler,
 * listener and payload. Begin, progress and finish events go to the listener through the Handler
 * when one is set, otherwise each on a newly started thread. Requests attached through
 * addSameRequest get copies of every event, so one network call can serve several callers.
 * addSameRequest and postHttpFinish both lock on this and share mSameRequestList, mHttpResponse
 * and isCallbackAll. This ensures that a request attached after completion is answered from the
 * stored response instead of waiting in the list.
 */
package com.pingan.core.im.http;

import android.os.Handler;

import com.pingan.core.im.client.app.LoginSession;
import com.pingan.core.im.http.listener.HttpFilterListener;
import com.pingan.core.im.http.listener.HttpListener;
import com.pingan.core.im.http.listener.HttpProgressListener;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.http.util.Tools;
import com.pingan.core.im.log.PALog;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 抽象类 可以继承进行网络扩展,操作一个HttpOperation = HttpUrlConnection(按参数和URL传值)
 * 
 * 可以继承并实现:  onPreExecute 和 onPostExecute 结果返回 可以填写任务优先级
 */
public abstract class HttpRequest {
    
    private String TAG = HttpRequest.class.getSimpleName();

    public static final String REQUEST_METHOD_GET = "GET";
    
    public static final String REQUEST_METHOD_POST = "POST";
    
    /** 请求级别优先:有序 */
    protected int mFirstLevel = HttpRequest.FIRST_LEVEL_TOP;
    
    /**
     * Holds either a String or a HashMap<String,String>, depending on which setPostUrlParamData
     * overload ran last, so readers must check its type.
     */
    private Object mPostURLParam;

    protected String mUrl;
    
    private Handler mHandler;
    
    private boolean isResponse = false;
    
    private boolean isExecute = false;
    
    protected String mRequestMethod;
    
    protected HttpSimpleListener mHttpListener = null;
    
    private HashMap<String,Object> mHeaderMap;

    /** Timeouts a caller sets; 0 keeps the request type's own. */
    protected long mReadTimeOut, mConnectTimeOut;

    /** 任务类型: 动作 */
    public static final int REQUEST_TYPE_ACTION = 1;
    /** 任务类型: 下载 */
    public static final int REQUEST_TYPE_DOWNLOAD = 2;
    /** 任务类型: 上传 */
    public static final int REQUEST_TYPE_UPLOAD = 3;

    /**
     * Requests that share this one's outcome, added by addSameRequest while the result is pending
     * and walked by postHttpBegin, postUploadProgress and postHttpFinish.
     */
    private List<HttpRequest> mSameRequestList = new ArrayList<HttpRequest>();
    
    private int mRepeatCount = 0;

    public static final int FIRST_LEVEL_TOP = 1;
    
    public static final int FIRST_LEVEL_BOTTOM = 2;

    public static final int FIRST_LEVEL_SOON = 3;
    
    public static final int FIRST_LEVEL_CLEAR_TOP = 4;
    
    /**
     * Response kept at the end of postHttpFinish so that a duplicate added afterwards can be
     * answered from it.
     */
    private HttpResponse mHttpResponse = null;
    
    /**
     * True only after postHttpFinish has called back this request and every queued duplicate;
     * addSameRequest reads it under the lock to choose between queuing and answering at once.
     */
    private boolean isCallbackAll = false;
    
    private LoginSession mLoginSession;
    
    //要处理的数据
    private Object[] mObArrary;

    public HttpRequest(String url, int firstLevel, Handler handler,String requestMethod,HashMap<String,Object> headerMap) {
        mUrl = url;
        mFirstLevel = firstLevel;
        mHandler = handler;
        mRequestMethod = requestMethod;
        mHeaderMap = headerMap;
    }

    /**
     * Leaves the header map null and the priority at FIRST_LEVEL_TOP.
     */
    public HttpRequest(String url, Handler handler,String requestMethod) {
        mUrl = url;
        mHandler = handler;
        mRequestMethod = requestMethod;
        mHeaderMap = null;
    }
    
    public HttpRequest(String url, Handler handler,String requestMethod,HashMap<String,Object> headerMap) {
        mUrl = url;
        mHandler = handler;
        mRequestMethod = requestMethod;
        mHeaderMap = headerMap;
    }

    /**
     * With no Handler, every listener callback runs on a newly started thread.
     */
    public HttpRequest(String url,String requestMethod) {
        mUrl = url;
        mHandler = null;
        mRequestMethod = requestMethod;
        mHeaderMap = null;
    }
    
    public void setUrl(String url){
        mUrl = url;
    }
    
    public void setHeaderMap(HashMap<String,Object> headerMap){
        mHeaderMap = headerMap;
    }
    
    public HashMap<String,Object> getHeaderMap(){
        return mHeaderMap;
    }
    
    public void setReadTimeOut(long readTimeOut) {
        mReadTimeOut = readTimeOut;
    }

    public void setConnectTimeOut(long connectTimeOut) {
        mConnectTimeOut = connectTimeOut;
    }

    public void setData(Object... ob) {
        mObArrary = ob;
    }
    
    public Object getData() {
        // Unwraps a single value: setData(x) yields x, setData(a, b) yields the two-element array,
        // and setData() yields an empty array because its length is not 1.
        if(mObArrary == null){
            return null;
        }else{
            return mObArrary.length == 1 ? mObArrary[0] : mObArrary;
        }
    }
    
    public boolean isResponse() {
        return isResponse;
    }

    public void setResponse(boolean isResponse) {
        this.isResponse = isResponse;
    }

    public boolean isExecute() {
        return isExecute;
    }

    public void setExecute(boolean isExecute) {
        this.isExecute = isExecute;
    }

    public String getUrl() {
        return mUrl;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public HttpSimpleListener getHttpListener() {
        return mHttpListener;
    }

    public void setPostUrlParamData(String paramData) {
        mPostURLParam = paramData;
    }
    
    public void setPostUrlParamData(HashMap<String,String> paramData) {
        mPostURLParam = paramData;
    }


    public Object getPostUrlParamData() {
        return mPostURLParam;
    }

    public abstract Object getParamData() throws Exception;

    /* 第一步:规范检查 */
    public boolean isComplete() {
        // Validation fails unless HttpHelper.hasProtocol accepts the URL.
        if (!HttpHelper.hasProtocol(mUrl)) {
            return false;
        }
        // The method check is exact and case sensitive, so "get" or a null method fails.
        if ((!REQUEST_METHOD_GET.equals(mRequestMethod) && !REQUEST_METHOD_POST.equals(mRequestMethod))) {
            return false;
        }
        return true;
    }
    
    /* 第二步 预执行 */
    public abstract HttpResponse onPreExecute() throws Exception;

    /* 第二步'建立URL.openConnection 钩子参数(URL.openConnection)*/
    public abstract void onPreExecute(HttpURLConnection conn) throws Exception;

    /* 第三步 执行 */
    public abstract HttpResponse onDoingExecute(HttpURLConnection conn) throws Exception;

    /* 第四步 执行后 */
    public abstract void onPostExecute(boolean isHttpSuccess);

    /* 返回错误 */
    public abstract HttpResponse createErrorResponse(int stateCode, HttpRequest httpRequest);

    /**
     * 请求级别优先:有序
     * @return 请求级别 (抢占)
     * */
    public abstract int getFirstLevel();
    /**
     * 任务类型：下载/上传/动作
     * 
     * @return 任务类型：下载/上传/动作
     * */
    public abstract int getRequestType();
    /**
     * 连接超时
     * 
     * @return 连接超时
     * */
    public abstract long getConnectTimeout();
    /**
     * 读取超时
     * 
     * @return 读取超时
     * */
    public abstract long getReadTimeout();
    
    /**
     * 设置请求方法类型 GET or POST
     */
    public void setRequestMethod(String reqeustMethod) {
        mRequestMethod = reqeustMethod;
    }
    
    /**
     * 方法类型 GET or POST
     */
    public String getRequestMethod() {
        return mRequestMethod;
    }
    
    /**
     * 设置回调所用的Handler
     */
    public void setHandler(Handler handler){
        mHandler = handler;
    }
    
    /** 设置Http请求监听 */
    public void setHttpListener(HttpSimpleListener httpListener) {
        mHttpListener = httpListener;
    }
    
    public boolean isRepeatRequest(HttpRequest reqeust){
        // Returns false for every request here, so no merging into mSameRequestList happens unless
        // a subclass overrides it.
        return false;
    }
    
    protected void addSameRequest(HttpRequest sameRequest){
        synchronized(this){
            // Holding the lock on this orders the call against postHttpFinish. If the finish
            // callbacks are already done, the newcomer gets the stored response at once, marked as
            // a duplicate. Otherwise it waits in the list and is called back by postHttpFinish.
            if(isCallbackAll){
                PALog.d(TAG,  "addSameRequest  我所依赖的请求已经处理完所有回调，我得自己处理自己的回调");
                sameRequest.updateHttpFinish(getHttpResponse(), true);
            }else{
                mSameRequestList.add(sameRequest);
            }
        }
       
    }
    
    protected List<HttpRequest> getSameRequestList(){
        return mSameRequestList;
    }
    
    
    public void setRepeatCount(int repeatCount){
        mRepeatCount = repeatCount;
    }
    
    public int getRepeatCount(){
        return mRepeatCount;
    }
    
    public LoginSession getLoginSession() {
        return mLoginSession;
    }

    public void setLoginSession(LoginSession loginUser) {
        mLoginSession = loginUser;
    }
    
    private void setCallbackAll(boolean isCallbackAll){
        this.isCallbackAll = isCallbackAll;
    }
    
    private HttpResponse getHttpResponse(){
        return mHttpResponse;
    }
    
    private void setHttpResponse(HttpResponse httpResponse){
        mHttpResponse = httpResponse;
    }
    
    protected void postHttpFinish(HttpResponse httpResponse){
        synchronized(this){
            // The flag turns true only after the list is walked and the response stored. An
            // addSameRequest blocked on the lock therefore either sees the finished state or was
            // already queued and called back here.
            setCallbackAll(false);
            
            // The global filter is told before any listener is called.
            HttpFilterListener httpFilter = HttpConnector.getHttpFilterListener();
            if (httpFilter != null) {
                httpFilter.onFinishFilter(this);
            }
            
            /*先回调自己的监听，再回调相同请求的监听*/
            updateHttpFinish(httpResponse, false);
            
            List<HttpRequest> sameRequestList =  getSameRequestList();
            for(int i=0;i<sameRequestList.size();i++){
                PALog.w(TAG,  "httpFrame  "+getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName()+"  postHttpFinish 累加监听回调", PALog.FILE_NAME_DEFAULT, Tools.getHttpFileLogName(this));
                // Each duplicate receives a copy made by createSameResponse for that duplicate,
                // not the original object.
                sameRequestList.get(i).updateHttpFinish(httpResponse, true);
            }
            
            // The response is stored before the flag is set, so a late duplicate never reads a
            // null response with isCallbackAll true.
            setHttpResponse(httpResponse);
            setCallbackAll(true);
        }
       
    }
    /**
     * Delivers the finish event to this request's own listener on the Handler's thread, or on a
     * fresh thread when the Handler is null. For duplicates the response is rebuilt with
     * createSameResponse(this) inside the task, so each listener sees its own request. The log
     * line calls httpResponse.toString(), so a null response throws before any callback is
     * scheduled.
     */
    protected void updateHttpFinish(final HttpResponse httpResponse,final boolean isSameRequest){
        PALog.d(TAG,  "httpFrame  "+getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName()+"  结束监听回调  httpResponse:"+httpResponse.toString(), PALog.FILE_NAME_DEFAULT, Tools.getHttpFileLogName(this));
        
        // instanceof is false for a null listener, so no listener means no callback.
        if (getHttpListener() instanceof HttpSimpleListener) {
            Handler handler = getHandler();
            
            final HttpSimpleListener httpLinstener = getHttpListener();
            if (handler != null) {
                handler.post(new Runnable() {
                    public void run() {
                        if(isSameRequest){
                            httpLinstener.onHttpFinish(httpResponse.createSameResponse(HttpRequest.this));
                        }else{
                            httpLinstener.onHttpFinish(httpResponse);
                        }
                    }
                });
            } else {
                new Thread(new Runnable() {
                    public void run() {
                        if(isSameRequest){
                            httpLinstener.onHttpFinish(httpResponse.createSameResponse(HttpRequest.this));
                        }else{
                            httpLinstener.onHttpFinish(httpResponse);
                        }
                    }
                }).start();
            }
        }
    }

    
    protected HttpResponse postHttpError(){
        // Builds an error response with state code 1, the value of HttpResponse.STATE_FAILED. It
        // then runs the full finish path, including duplicates, before onPostExecute(false), and
        // returns that same response.
        HttpResponse response = createErrorResponse(1, this);
        postHttpFinish(response);
        this.onPostExecute(false);
        return response;
    }
    
    protected void postHttpBegin(){
        // Order is filter, own listener, then each duplicate; unlike postHttpFinish, this path
        // takes no lock.
        HttpFilterListener httpFilter = HttpConnector.getHttpFilterListener();
        if (httpFilter != null) {
            httpFilter.onBeginFilter(this);
        }
        updateHttpBegin();
        
        List<HttpRequest> sameRequestList =  getSameRequestList();
        for(int i=0;i<sameRequestList.size();i++){
            PALog.w(TAG,  "httpFrame  "+getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName()+" postHttpBegin 累加监听回调", PALog.FILE_NAME_DEFAULT, Tools.getHttpFileLogName(this));
            sameRequestList.get(i).updateHttpBegin();
        }
    }
    
   
    
    protected void updateHttpBegin(){
        PALog.i(TAG,  "httpFrame  "+getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName()+"  开始监听回调  url:" + getUrl(), PALog.FILE_NAME_DEFAULT, Tools.getHttpFileLogName(this));
        
        // Begin events reach only an HttpListener, so a plain HttpSimpleListener is told of the
        // finish alone.
        if (getHttpListener() instanceof HttpListener) {
            Handler handler = getHandler();
            
            final HttpListener httpLinstener = (HttpListener) getHttpListener();
            if (handler != null) {
                handler.post(new Runnable() {
                    public void run() {
                        httpLinstener.onHttpBegin(HttpRequest.this);
                    }
                });
            } else {
                new Thread(new Runnable() {
                    public void run() {
                        httpLinstener.onHttpBegin(HttpRequest.this);
                    }
                }).start();
            }
        }
    }
    
    public void postUploadProgress( final long nowSize,final  long sumSize) {
        // The percentage is computed once and shared with all duplicates: 512 of 2048 bytes gives
        // 512f / 2048 * 100 = 25.0. A total of zero or less skips every progress callback.
        if (sumSize > 0) {
            final float percent = (float) nowSize / sumSize * 100;
            final long downloadLength = nowSize;
            final long sumLength = sumSize;
            
            updateUploadProgress(percent, downloadLength, sumLength);
            
            List<HttpRequest> sameRequestList =  getSameRequestList();
            for(int i=0;i<sameRequestList.size();i++){
                PALog.w(TAG,  "httpFrame  "+getClass().getSimpleName()+"  threadName:"+Thread.currentThread().getName()+"  postUploadProgress 累加监听回调", PALog.FILE_NAME_DEFAULT, Tools.getHttpFileLogName(this));
                sameRequestList.get(i).updateUploadProgress(percent, downloadLength, sumLength);
            }
        }
    }
    
    protected void updateUploadProgress(final float percent,final long downloadLength,final long sumLength){
        
        // Only an HttpProgressListener receives progress; other listener types are ignored here.
        if (getHttpListener() instanceof HttpProgressListener) {

            Handler handler = getHandler();
            final HttpProgressListener httpLinstener = (HttpProgressListener) getHttpListener();
            if (handler != null) {
                handler.post(new Runnable() {
                    public void run() {
                        httpLinstener.onProgress(HttpRequest.this, percent,
                                downloadLength, sumLength);
                    }
                });
            } else {
                new Thread(new Runnable() {
                    public void run() {
                        httpLinstener.onProgress(HttpRequest.this, percent,
                                downloadLength, sumLength);
                    }
                }).start();
            }
        }
    }
}
