/*
 * Base class for network requests whose results are delivered on the main thread through a Handler
 * created in the constructor. Messages with what 0, 1 and 2 go to the timeout, exception and
 * response callbacks of the ContributeListener, and each kind removes the other two pending kinds.
 * A timeout or an exception also marks the request cancelled and removes it from NetworkManager2.
 * Subclasses hook in through prepareSend, which sendRequest calls before posting, through onStart,
 * run on activation, and through handleServerError, which can turn a response into an error.
 */
package com.android.dazhihui.network.packet;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.dazhihui.network.NetworkManager2;

public abstract  class AbstractRequest implements  RequestPacket {

    protected ContributeListener responseHandler;
    protected boolean active;
    /**
     * Set by sendDelayed to the wall-clock time of the last scheduled message.
     */
    protected long lastSendTime = 0;
    /**请求超时时间*/
    private long timeoutMillis = 0;
    /**
     * Defaults to MARKET; nothing in this class changes it, so subclasses set it.
     */
    protected ServerAddressType serverType = ServerAddressType.MARKET;

    public static enum ServerAddressType {
        /**
         * 行情服务地址
         */
        MARKET,
        /**
         * 交易服务地址
         */
        DELEGATE
    }

    private StatusListener statusListener;
    private Object attachment;
    private Object userData;
    private Object extraData;
    /**
     * Once true, handler messages skip the listener callbacks but still reach the status listener;
     * setCancelled(false) enables the callbacks again.
     */
    private boolean cancelled;

    public AbstractRequest() {
        // 创建一个Handler
        Looper mainLoop = Looper.getMainLooper();
        handler = new Handler(mainLoop) {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);

                if (!cancelled) {
                    if (responseHandler != null) {
                        switch (msg.what) {
                            case 0:
                                removeMessages(1);
                                removeMessages(2);

                                // The return value is ignored for timeouts; the hook only gets a
                                // chance to react.
                                handleServerError(msg.what, msg.obj);

                                responseHandler.handleTimeout(AbstractRequest.this);

                                // Marked cancelled so that any later message for this request is
                                // ignored.
                                cancelled = true;
                                // 取消定时器
                                NetworkManager2.getInstance().cancelTimer(AbstractRequest.this);
                                // 移除请求
                                NetworkManager2.getInstance().removeRequest(AbstractRequest.this);
                                break;
                            case 1:
                                removeMessages(0); // 移除timeout的事件
                                removeMessages(2); // 移除响应的事件

                                handleServerError(msg.what, msg.obj);

                                // msg.obj must be an Exception, or the cast throws on the main
                                // thread.
                                responseHandler.netException(AbstractRequest.this,
                                        (Exception) msg.obj);

                                cancelled = true;
                                NetworkManager2.getInstance().removeRequest(AbstractRequest.this);
                                break;
                            // A response does not cancel the request, so further responses for the
                            // same request are still delivered.
                            case 2:
                                removeMessages(1); // 移除exception的事件
                                removeMessages(0); // 移除timeout的事件
                                // 服务器可能返回一个相关的错误
                                if (handleServerError(msg.what, msg.obj)) {
                                    // 将错误转成一个网络异常交给handler处理
                                    responseHandler.netException(AbstractRequest.this,
                                            new Exception("Server Exception"));
                                } else {
                                    // 转成一个统一的响应交给前段处理
                                    responseHandler.handleResponse(AbstractRequest.this,
                                            (ResponsePacket) msg.obj);
                                }

                                break;
                        }
                    }
                }

                // Runs for every message, even when the request is cancelled or has no response
                // handler, and passes on the raw what code.
                if (statusListener != null) {
                    statusListener.onStatus(msg.what);
                }
            }
        };
    }

    public void setActive(boolean active) {
        this.active = active;
        // onStart runs only on activation, not on deactivation.
        if (active) {

            onStart();
        }
    }
    /**
     *
     * 重写此方法来扩展一些功能
     * 设置发送状态
     */
    protected void onStart(){

    }
    @Override
    public boolean isActive() {
        return this.active;
    }

    /**
     * 请求超时时间
     */
    public void setTimeout(long timeout) {
        timeoutMillis = timeout;
    }

    public long getTimeout() {
        // A timeout of zero or less means the manager default; for example, setTimeout(0) makes
        // this return NetworkManager2.getDefaultTimeout().
        return timeoutMillis <= 0? NetworkManager2.getDefaultTimeout() : timeoutMillis;
    }

    public long getLastSendTime() {
        return lastSendTime;
    }

    @Override
    public void setResponseHandler(ContributeListener handler) {
        responseHandler = handler;
    }

    public ServerAddressType getServerType() {
        return serverType;
    }

    /**
     * Bound to the main looper, so every callback in handleMessage runs on the UI thread.
     */
    protected Handler handler;

    public boolean sendDelayed(Message msg, long delayMillis) {
        lastSendTime = System.currentTimeMillis();

        // A pending message with the same what is dropped first, so scheduling again replaces it
        // instead of queueing a second one.
        handler.removeMessages(msg.what);
        return handler.sendMessageDelayed(msg, delayMillis);
    }

    public void sendRequest(Message msg) {
        // prepareSend runs before posting, so subclasses can update state such as counters first.
        prepareSend();
        handler.sendMessage(msg);
    }
    public abstract void prepareSend();


    public void cancelMessages(int what) {
        handler.removeMessages(what);
    }

    public void removeFromNetwork() {
        NetworkManager2.getInstance().removeRequest(this);
    }
    public void setStatusListener(StatusListener handler) {
        this.statusListener = handler;
    }

    public static interface StatusListener {
        void onStatus(int status);
    }

    public Object getAttachment() {
        return attachment;
    }

    @Override
    public Object getUserData() {
        return userData;
    }

    @Override
    public void setUserData(Object userData) {
        this.userData = userData;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public Object getExtraData() {
        return extraData;
    }
    /**处理服务器返回的异常，这个方法在handler线程里*/
    protected boolean handleServerError(int msgWhat, Object msgObj) {
        // Returns false, meaning no server error; an override that returns true for a response
        // makes the handler report netException instead of handleResponse.
        return false;
    }

    /**设置请求的回调*/
    private RequestCallback callback = null;
    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public RequestCallback getCallback() {
        return callback;
    }

    @Override
    public void invokeCallback() {
        // Does nothing when no callback is set.
        if(callback != null) {
            callback.onCallback();
        }
    }
}
