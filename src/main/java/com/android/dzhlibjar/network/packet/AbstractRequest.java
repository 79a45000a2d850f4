/*
 * Base request state shared by concrete requests: listener, next-task and finish callbacks, extra
 * data, send and response flags, and the timeout. Results arrive as messages on a main-looper
 * Handler. sendTimeoutMessageDelayed arms the timeout, and an exception or the final response
 * cancels it. Subclasses decide when a request is complete by overriding waitResponse, and each
 * terminal path ends in the finish handler with its result code.
 */
package com.android.dzhlibjar.network.packet;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.dzhlibjar.network.NetworkManager;

/**
 * 请求基类。结果在主线程的Handler里分发：what 0 超时，1 异常（obj为Exception），2 响应（obj为IResponse）。
 */
public abstract class AbstractRequest implements IRequest {

    /** 默认超时时间毫秒 */
    public static final long DEFAULT_TIMEOUT = 15000L;
    /**
     * Shared by all requests; getTimeout falls back to it when a request's own timeout is zero or
     * negative, and initTimeout restores the default.
     */
    private static long sTimeout = DEFAULT_TIMEOUT;

    /** 服务器地址类型 */
    public static enum ServerAddressType {
        /** 行情服务地址 */
        MARKET,
        /** 调度等其它地址 */
        OTHER
    }

    /** 请求结束（收到响应、超时或异常）后的回调 */
    public interface RequestFinishHandler {
        void handleFinished(int result);
    }

    private IRequestListener mRequestListener;
    private RequestNextHandler mNextHandler;
    private RequestFinishHandler mFinishHandler;
    private Object mExtraData;
    private boolean mResponse = false;
    private boolean mSend = false;
    /**
     * Armed when the timeout message is scheduled and cleared by a terminal result or
     * setTimeoutFlag(false).
     */
    private boolean mTimeoutFlag = false;
    private long mTimeout = 0;
    private long mStamp = System.currentTimeMillis();
    protected ServerAddressType mServerAddressType = ServerAddressType.MARKET;

    /** 恢复默认的超时时间 */
    public static void initTimeout() {
        sTimeout = DEFAULT_TIMEOUT;
    }

    /**
     * Main looper, so listener and finish callbacks run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A delivered timeout only counts while the flag is armed; otherwise it is
                    // dropped without callbacks.
                    if (!mTimeoutFlag) {
                        return;
                    }
                    mTimeoutFlag = false;
                    // NetworkManager is told about the timeout before the listener hears of it.
                    NetworkManager.getInstance().processRequestTimeout(AbstractRequest.this);
                    if (mRequestListener != null) {
                        mRequestListener.handleTimeout(AbstractRequest.this);
                    }
                    finish(0);
                    break;
                case 1:
                    // Cancels the pending timeout so the listener gets only this one terminal
                    // callback.
                    removeMessages(0);
                    mTimeoutFlag = false;
                    if (mRequestListener != null) {
                        mRequestListener.netException(AbstractRequest.this, (Exception) msg.obj);
                    }
                    finish(1);
                    break;
                case 2:
                    // For this base class, marking the response makes waitResponse false, so one
                    // response ends the request; NioRequest counts packets instead.
                    mResponse = true;
                    // Checked before the listener so the timeout is cancelled first, and checked
                    // again after it because the listener may reset the response state.
                    if (!waitResponse()) {
                        removeMessages(0);
                        mTimeoutFlag = false;
                    }
                    if (mRequestListener != null) {
                        mRequestListener.handleResponse(AbstractRequest.this, (IResponse) msg.obj);
                    }
                    if (!waitResponse()) {
                        // finish(2) runs only once no more response packets are expected.
                        finish(2);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void finish(int result) {
        if (mFinishHandler != null) {
            mFinishHandler.handleFinished(result);
        }
    }

    /** 是否还在等待后续的响应包，默认收到一个响应即结束 */
    public boolean waitResponse() {
        return !mResponse;
    }

    public void setRequestFinishHandler(RequestFinishHandler handler) {
        mFinishHandler = handler;
    }

    @Override
    public void setResponse(boolean response) {
        mResponse = response;
    }

    @Override
    public boolean hasResponse() {
        return mResponse;
    }

    @Override
    public boolean hasSend() {
        return mSend;
    }

    @Override
    public void setSendStatus(boolean send) {
        mSend = send;
    }

    @Override
    public void setRequestListener(IRequestListener listener) {
        mRequestListener = listener;
    }

    @Override
    public IRequestListener getRequestListener() {
        return mRequestListener;
    }

    @Override
    public void setNextHandleListener(RequestNextHandler handler) {
        mNextHandler = handler;
    }

    @Override
    public RequestNextHandler getNextHandlerListener() {
        return mNextHandler;
    }

    @Override
    public void requestNextTask() {
        if (mNextHandler != null) {
            mNextHandler.invokeNextHandle();
        }
    }

    @Override
    public void setExtraData(Object data) {
        mExtraData = data;
    }

    @Override
    public Object getExtraData() {
        return mExtraData;
    }

    @Override
    public void sendMessage(Message msg) {
        mHandler.sendMessage(msg);
    }

    /** 记下时间戳并安排超时消息，同一what只保留一个 */
    @Override
    public void sendTimeoutMessageDelayed(Message msg, long delayMillis) {
        // The stamp records when the timeout was last scheduled.
        mStamp = System.currentTimeMillis();
        mTimeoutFlag = true;
        // Removing queued messages with the same what keeps a single pending timeout.
        mHandler.removeMessages(msg.what);
        mHandler.sendMessageDelayed(msg, delayMillis);
    }

    @Override
    public void removeMessage(int what) {
        mHandler.removeMessages(what);
    }

    public void setTimeoutFlag(boolean flag) {
        mTimeoutFlag = flag;
    }

    @Override
    public long getTimeout() {
        // For example, with no own timeout set (0) this returns sTimeout, 15000 ms unless changed.
        return mTimeout <= 0 ? sTimeout : mTimeout;
    }

    @Override
    public void setTimeout(long timeout) {
        mTimeout = timeout;
    }

    public long getStamp() {
        return mStamp;
    }

    public ServerAddressType getServerAddressType() {
        return mServerAddressType;
    }

    public void setServerAddressType(ServerAddressType type) {
        mServerAddressType = type;
    }
}
