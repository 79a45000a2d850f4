/*
 * Runs the app's network traffic. HTTP requests go to a two-thread pool. Market requests travel
 * over one long-lived socket, which opens after a dispatch exchange has supplied the market
 * address. sendRequest tags each market request and either parks it in a blocked list until the
 * connection reports status 2, or hands it to a request queue that writes it to the socket.
 * Replies are split into responses, matched to pending requests by tag, and handed back through
 * messages on each request. Timeouts, connection errors and network changes become messages on a
 * main-looper Handler, which resets, reconnects or redoes dispatch; all request lists share one
 * lock.
 */
package com.android.dzhlibjar.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.dazhihui.jni.DzhNative;
import com.android.dzhlibjar.SettingManager;
import com.android.dzhlibjar.UserManager;
import com.android.dzhlibjar.network.exception.ConnectionException;
import com.android.dzhlibjar.network.packet.AbstractRequest;
import com.android.dzhlibjar.network.packet.HttpRequest;
import com.android.dzhlibjar.network.packet.HttpResponse;
import com.android.dzhlibjar.network.packet.IRequest;
import com.android.dzhlibjar.network.packet.IResponse;
import com.android.dzhlibjar.network.packet.NioRequest;
import com.android.dzhlibjar.network.packet.NioResponse;
import com.android.dzhlibjar.network.packet.WrapRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 网络管理类，执行网络请求，管理nio连接
 */
public class NetworkManager {
    /**
     * True on API level 14 and above; HttpProcessThd uses it to choose between the system proxy
     * properties and the older Proxy host and port calls.
     */
    public final static boolean IS_ICS_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    /** 网络类型 */
    public enum NetworkType {
        /**
         * Each constant carries an int code from 0 to 4, returned by getValue.
         */
        NETWORK_UNKNOWN(0), // 未知
        NETWORK_WIFI(1), // WIFI
        NETWORK_2G(2), // 2G
        NETWORK_3G(3),  // 3G
        NETWORK_4G(4);  // 4G

        private int value = 0;
        private NetworkType(int intValue) {
            this.value = intValue;
        }

        /** 获得网络类型对应的值 */
        public int getValue() {
            return this.value;
        }
    }

    /** APN */
    public enum APN {
        /**
         * Access points set by validateConnection from the connection type, the radio subtype and
         * a carrier code taken from the subscriber id prefix.
         */
        AP_UNKNOWN, // 未知
        AP_WIFI, // WIFI
        AP_CMNET, // GSM
        AP_UNINET, // GSM
        AP_CTNET, // CDMA
        AP_CM3G,
        AP_3GNET,
        AP_CMLTE, //4G，中国移动
        AP_UNLTE, //4G，中国联通
        AP_CTLTE, //4G，中国电信
    }

    /** 市场连接超时时间毫秒 */
    private final static long SOCKET_TIMEOUT_TIME = 15000L;

    /** Heart--20秒 */
    private final static int MARKET_HEART_MSG = 0;
    /**
     * Idle delay before a heartbeat goes out. prepareSendHeartPacket pushes it back on every
     * connect, receive and live send, so a heartbeat is sent only after 20 seconds with no such
     * traffic.
     */
    private final static long MARKET_HEART_TIME = 20000l;

    /** 网络异常通知消息 */
    private final static int NETWORK_MARKET_EXCEPTION_MSG = 1;

    /** 处理获取地址数据 */
    private final static int DISPATCH_ADDRESS_MSG = 2;

    /** 处理调度数据 */
    private final static int DISPATCH_MARKET_MSG = 3;

    /** 处理是否需要重新连接明细消息 */
    private final static int RESET_MARKET_MSG = 4;

    /** 初始化行情处理模块消息 */
    private final static int INIT_MARKET_MSG = 5;

    /** 重置获取调度地址消息 */
    private final static int DISPATCH_ADDRESS_RESET_MSG = 6;

    /**
     * Created on the first getInstance call; no locking is done around it.
     */
    private static NetworkManager s_instance = null;

    /**
     * Set by setContext. validateConnection, the connection handlers and the proxy lookup all use
     * it, and sendRequest returns early while it is null.
     */
    private Context mContext = null;

    /** SharedPreferenc管理类 */
    private SettingManager mSettingMgr = SettingManager.getInstance();

    /** 用户数据管理类 */
    private UserManager mUserMgr = UserManager.getInstance();

    /** nio行情请求队列 */
    private Vector<NioRequest> mMarketNioRequests = new Vector<NioRequest>();

    /** nio 行情 阻塞请求队列 */
    private Vector<NioRequest> mMarketBlockNioRequests = new Vector<NioRequest>();

    /** 行情心跳 */
    private NioRequest mMarketHeartRequest = null;

    /** 发送协议通知接口 */
    private List<ISendPacketListener> mSendCollect = new ArrayList<ISendPacketListener>();

    /** 接收到协议通知接口 */
    private List<IReceivePacketListener> mReceiveCollect = new ArrayList<IReceivePacketListener>();

    /** 监听网络变化接口 */
    private List<NetStatusChangeListener> mNetStatusChangeCollect = new ArrayList<NetStatusChangeListener>();

    /** 调度结束通知接口 */
    private List<MarketDispatchListener> mMarketDispatchCollect = new ArrayList<MarketDispatchListener>();

    /** 当前网络是否可用 */
    private boolean mNetAvailable = false;

    /** 连接类型 */
    private int mConnectType = -2;

    /** 连接信息 */
    private String mConnectInfo = "";

    /** 网络类型 */
    private NetworkType mNetworkType = NetworkType.NETWORK_UNKNOWN;

    /** 接入点 */
    private APN mApn = APN.AP_UNKNOWN;

    /** 移动网络流量提示框 */
    public boolean isHaveShowMobileTip = false;

    /** HTTP连接之线程池（数量固定） */
    private ExecutorService mThreadPool = null;

    /** 行情长连接 */
    private DataTranslateHandler mMarketConnect = null;

    /**
     * 当前程序的屏幕状态
     */
    private boolean mScreenOn = true;
    /** 获取调度地址连接处理Handler */
    private ConnectionHandler mMarketDispatchHandler;
    /** 是否允许申请调度 */
    private volatile boolean mRequestDispatchAddress = true;
    /** 是否已经调用获取地址，用于防止反复连接获取调度地址 */
    private boolean mCanDispatchAddress = true;
    /** TCP，开始统计调度超时，如果此标识为true，那么如果有Response返回，那么说明此次调度超时计数在有效时间段内 */
    private boolean mStartMarketTimeoutCounting = false;
    /** 行情超时调度次数 */
    private int mMarketDispatchCount = 0;
    /** 行情超时重连次数 */
    private int mMarketTimeoutCount = 0;
    /** 行情开始调度的时间点 */
    private long mMarketDispatchStamp = 0;

    /** 行情连接异常后，是否马上清除连接标识 */
    private boolean mMarketConnectExceptionFlag = false;

    /** 本地自己产生的requestId */
    private long mSessionId = 0;

    /** 行情发包请求队列 */
    private RequestQueueHandler mReqQueueHandler = new RequestQueueHandler() {
        // Runs for each request the queue releases. Under the shared lock it notifies send
        // listeners, builds the bytes, writes them on the market connection, adds their count to
        // the user's traffic total and marks the request sent. removeSendRequest takes the same
        // lock, so it cannot pull a request out halfway through this.
        protected void handleRequest(NioRequest request) {
            synchronized (lock) {
                processSendPacket(request);
                /* 产生发送数据包 */
                byte[] data = request.getData();
                /* 直接发送数据 */
                mMarketConnect.send(data);
                mUserMgr.increaseRequestDataLength(data.length);
                request.setSendStatus(true);
            }
        }

        // Sending also waits until the market connection reports status 2.
        protected boolean condition() {
            return judgeMarketConnect() && super.condition();
        };

        // Returns true for a request with no wrapped requests, or one whose list contains protocol
        // 2206; any other non-empty list gives false.
        protected boolean filterRequest(NioRequest request) {
            List<WrapRequest> list = request.getWrapRequestList();
            if(list.size()!=0){
                for (WrapRequest req : list) {
                    if(req.getProtocol()==2206){
                        return true;
                    }
                }
            }else{
                return true;
            }
            return false;
        }
    };

    /**
     * Sets up the request timeout defaults when the single instance is built.
     */
    private NetworkManager() {
        AbstractRequest.initTimeout();
    }

    /**
     * The first call creates the instance; every later call returns that same object.
     */
    public static NetworkManager getInstance() {
        if (s_instance == null) {
            s_instance = new NetworkManager();
        }
        return s_instance;
    }

    /**
     * Stores the context, reads current connectivity and builds the market connection. The
     * callbacks of that connection drive reconnect, receive matching and error handling for the
     * rest of the class, so this must run before any market send.
     */
    public void setContext(Context context) {
        this.mContext = context;
        validateConnection();
        mMarketConnect = new DataTranslateHandler(mContext) {

            @Override
            public void connectStatusChanged(int status) {
                // Status 2 means connected. App setup is posted via INIT_MARKET_MSG, every blocked
                // request moves into the send queue, the heartbeat starts, and timeout counting
                // begins from this moment.
                if (status == 2) {
                    mNetworkHandler.removeMessages(INIT_MARKET_MSG);
                    mNetworkHandler.sendEmptyMessage(INIT_MARKET_MSG);
                    /* 连上后，发出请求 */
                    synchronized (lock) {
                        // Blocked requests drain in arrival order. Any request that needs an ack
                        // has its old timeout removed and a new one armed, so its wait is timed
                        // from the connect rather than from when it was parked.
                        while (!mMarketBlockNioRequests.isEmpty()) {
                            NioRequest request = mMarketBlockNioRequests.remove(0);
                            mReqQueueHandler.addRequest(request);
                            if (request.needAck()) {
                                Message msg = Message.obtain();
                                msg.what = MARKET_HEART_MSG;
                                request.removeMessage(msg.what);
                                request.setTimeoutFlag(true);
                                request.sendTimeoutMessageDelayed(msg, request.getTimeout());
                            }
                        }
                    }
                    prepareSendHeartPacket(MARKET_HEART_MSG);
                    // From here on, timeouts count toward reconnect and redispatch, but only for
                    // requests stamped after mMarketDispatchStamp.
                    mStartMarketTimeoutCounting = true;
                    mMarketDispatchStamp = System.currentTimeMillis();
                } else if (status == 0) {
                    // Status 0 means the link dropped; it is handled like a socket error with code
                    // -1.
                    exception(-1);
                }
            }

            @Override
            public void receiveData(byte[] buffer) {
                // Any incoming data proves the link is up, so the status is forced to 2 and the
                // heartbeat timer restarts.
                mMarketConnect.setConnectStatus(2);
                mUserMgr.increaseResponseDataLength(buffer.length);
                prepareSendHeartPacket(MARKET_HEART_MSG);

                List<NioResponse> responses = null;
                /* 数据解包 */
                responses = NioResponse.analyzeData(buffer);

                /* 对返回结果进行处理 */
                for (NioResponse resp : responses) {
                    // All receive listeners see every response before it is matched against
                    // pending requests.
                    processReceivePacket(resp);

                    /** 该包已经处理完成 */
                    if (resp.hasProcessed()) {
                        // A response a listener already marked as processed still updates its
                        // matching request, so that request can leave the pending list.
                        removeMarketNioRequestByResponse(resp);
                        continue;
                    }

                    /** 判断是否为推送包 */
                    if (resp.isPushMsg()) {
                        // Push messages are not treated as replies and do not reset the failure
                        // counters.
                        removeMarketNioRequestByResponse(resp);
                        continue;
                    }

                    /** 收到有效的回包，重置调度次数 */
                    mMarketDispatchStamp = System.currentTimeMillis();
                    // A real reply clears both failure counters and moves the stamp forward, so
                    // requests sent earlier can no longer trigger a reconnect.
                    mMarketDispatchCount = 0;
                    mMarketTimeoutCount = 0;

                    synchronized (lock) {
                        // The first pending request whose tag equals the response tag is taken.
                        // Tags are byte values that cycle, so matching relies on earlier requests
                        // with the same tag having already left the list.
                        for (NioRequest request : mMarketNioRequests) {
                            if (request.getTag() == resp.getTag()) {
                                processReceiveCorrespondPacket(request, resp);

                                Message msg = Message.obtain();
                                // what 2 hands the response to the request's own handler.
                                // HttpProcessThd uses the same code for success and 1 for failure.
                                msg.what = 2;
                                msg.obj = resp;
                                request.sendMessage(msg);
                                // A request that still waits for more replies stays listed;
                                // otherwise it leaves both the list and the queue's response
                                // tracking. Breaking right after the removal keeps the iteration
                                // valid.
                                if(!request.waitResponse()) {
                                    mMarketNioRequests.remove(request);
                                    mReqQueueHandler.removeResponse(request);
                                }
                                resp.setHasProcessed(true);
                                break;
                            }
                        }

                        if (!resp.hasProcessed()) {
                            removeMarketNioRequestByResponse(resp);
                        }
                    }
                }
            }

            @Override
            public void exception(int errorCode) {
                // Marks the link down and drops the session id before choosing how to react.
                mMarketConnect.setConnectStatus(0);
                setSessionId(0);
                Message msg = Message.obtain();
                // msg.obj carries a plain Exception, which NETWORK_MARKET_EXCEPTION_MSG passes on
                // to every blocked request.
                msg.obj = new Exception();

                /**
                 * 第一次连接异常时置位mMarketConnectExceptionFlag并延迟重连行情，
                 * 再次异常时发出网络异常通知并复位此标识
                 * */
                if(mMarketConnectExceptionFlag ) {
                    /**
                     * 如果有消息，那么重置一个消息事件
                     * */
                    mNetworkHandler.removeMessages(RESET_MARKET_MSG);
                    /** 如果可以接受消息，那么发送消息，更新界面 */
                    if(!mNetworkHandler.hasMessages(NETWORK_MARKET_EXCEPTION_MSG) &&
                            !mNetworkHandler.hasMessages(RESET_MARKET_MSG)){
                        // This is the second failure with the flag set. A network exception is
                        // reported, which fails the blocked requests and redoes dispatch through
                        // reset.
                        msg.what = NETWORK_MARKET_EXCEPTION_MSG;
                        Log.d("Protocol", "NETWORK_MARKET_EXCEPTION_MSG");
                        mMarketConnectExceptionFlag = false;
                        mNetworkHandler.sendMessage(msg);
                    }
                }else{
                    // This is the first failure. The flag is set and a reconnect is scheduled 100
                    // ms later; if either message is already pending, the failure is absorbed.
                    if(!mNetworkHandler.hasMessages(NETWORK_MARKET_EXCEPTION_MSG) &&
                            !mNetworkHandler.hasMessages(RESET_MARKET_MSG)) {
                        // Only the second-failure branch above and tryConnectDispatchAddress clear
                        // this flag; a successful reconnect leaves it set, so the next error takes
                        // the exception path.
                        mMarketConnectExceptionFlag = true;
                        msg.what = RESET_MARKET_MSG;
                        Log.e("Protocol", "netConnectException RESET_MARKET_MSG");
                        mNetworkHandler.sendMessageDelayed(msg, 100L);
                    }
                }
            }
        };
    }

    public boolean hasContext() {
        return mContext != null;
    }

    /**
     * Zeroed whenever the link fails, the network changes or the market connection is reset.
     */
    public long getSessionId() {
        return mSessionId;
    }

    public void setSessionId(long sessionId) {
        mSessionId = sessionId;
    }

    /**
     * 判断网络是否可以访问调度地址
     * */
    public void judgeNetworkDispatchAddress() {
        // Dispatch starts only when the network is up and dispatch is still wanted.
        if (mNetAvailable && mRequestDispatchAddress) {
            tryConnectDispatchAddress();
        }
    }

    /**
     * 尝试连接调度地址
     */
    private void tryConnectDispatchAddress() {
        // Clears leftover response data and the response queue, stops timeout counting and zeroes
        // both counters. It then sends the protocol 1000 request to the dispatch host over its own
        // connection. If that connection fails, the market link is closed and dispatch is allowed
        // again.
        Log.d("Protocol", "start 1000 dispatch");
        NioResponse.clearPreResponse();
        mReqQueueHandler.clearResponseQueue();
        /** 停止统计调度超时计数 */
        mStartMarketTimeoutCounting = false;
        mMarketConnectExceptionFlag = false;
        mMarketDispatchCount = 0;
        mMarketTimeoutCount = 0;
        /** 重置登陆参数 */
        mSettingMgr.resetConnectArgument();

        // The dispatch handler is built once and reused; on a later call the running one is shut
        // down first.
        if (mMarketDispatchHandler == null) {
            mMarketDispatchHandler = new ConnectionHandler(mContext) {
                @Override
                protected void notifyHandleException(Exception e) {
                    if (mMarketConnect != null) {
                        mMarketConnect.close();
                    }
                    mCanDispatchAddress = true;
                }
            };
        } else {
            mMarketDispatchHandler.shutdown();
        }
        // Stops sendRequest from starting another dispatch until this one fails or dispatch is
        // re-enabled elsewhere.
        mCanDispatchAddress = false;

        NioRequest protocol1000Request = mSettingMgr.getProtocol1000Request();
        Message msg = Message.obtain();
        msg.what = 0;
        mMarketDispatchHandler.setRequest(protocol1000Request);
        // The dispatch host string holds host and port joined by a colon, and getAdsPort splits
        // it.
        String dispatchAdd = ((SettingManager.DispatchAddr) protocol1000Request.getExtraData()).host;
        // The flag is checked again here. If dispatch is no longer wanted, the attempt stops and
        // dispatch is allowed again.
        if (mRequestDispatchAddress) {
            String [] address = getAdsPort(dispatchAdd);
            mMarketDispatchHandler.setConnectionAddress(address[0], Integer.parseInt(address[1]));
        } else {
            mCanDispatchAddress = true;
            return;
        }
        mMarketDispatchHandler.start();
    }

    /**
     * Splits at the first colon: "abc:8080" gives ["abc", "8080"] and ":80" gives ["", "80"]. Any
     * later colons stay in the port part, and without a colon both entries stay null.
     */
    public static String[] getAdsPort(String host) {
        String[] hostAndPort = new String[2];
        int len = 0;
        for (int i = 0; i < host.length(); ++i) {
            if (host.charAt(i) == ':') {
                len = i + 1;
                break;
            }
        }
        if (len != 0) {
            hostAndPort[0] = host.substring(0, len - 1);
            hostAndPort[1] = host.substring(len, host.length());
        }
        return hostAndPort;
    }

    /**
     * Closes the market link, shuts down the HTTP pool and empties every queue. Dispatch flags end
     * up allowing a new dispatch.
     */
    public void close() {
        this.closeMarket();
        this.exitProcess();
    }

    /**
     * Like close, but it also zeroes the session id first; resetNetConnective calls it before
     * redispatching.
     */
    private void resetMarketConnection() {
        setSessionId(0);
        this.closeMarket();
        /** 清空Market 请求 */
        if (mThreadPool != null) {
            mThreadPool.shutdown();
            mThreadPool = null;
        }

        synchronized (lock) {
            mReqQueueHandler.clear();
            mMarketNioRequests.clear();
            mMarketBlockNioRequests.clear();
            NioResponse.clearPreResponse();
        }
    }

    /**
     * Setting both flags to true lets the next judgeNetworkDispatchAddress start a dispatch.
     */
    private void closeMarket() {
        mCanDispatchAddress = true;
        mRequestDispatchAddress = true;
        /** 关闭行情连接 */
        if (mMarketConnect != null) {
            mMarketConnect.close();
        }
    }

    /**
     * ExecutorService.shutdown lets already submitted HTTP tasks finish, and the next HTTP send
     * creates a new pool. The send queue, both request lists and partial response data are then
     * cleared under the lock.
     */
    public void exitProcess() {
        /** 清空Market 请求 */
        if (mThreadPool != null) {
            mThreadPool.shutdown();
            mThreadPool = null;
        }

        synchronized (lock) {
            mReqQueueHandler.clear();
            mMarketNioRequests.clear();
            mMarketBlockNioRequests.clear();
            NioResponse.clearPreResponse();
        }
    }

    /**
     * 清除所有市场的相关请求
     */
    public void clearMarketRequest() {
        /** 清空Market 请求 */
        synchronized (lock) {
            // Unlike exitProcess, this leaves the HTTP pool and the connection as they are.
            mReqQueueHandler.clear();
            mMarketNioRequests.clear();
            mMarketBlockNioRequests.clear();
            NioResponse.clearPreResponse();
        }
    }

    /**
     * Re-reads connectivity first. When online, the exception type drops the market link and
     * redispatches, and any other type does nothing. When offline, everything is closed.
     */
    private void reset(int resetType) {
        validateConnection();
        if (mNetAvailable) {
            if (resetType == NETWORK_MARKET_EXCEPTION_MSG) {
                closeMarketConnect();
                judgeNetworkDispatchAddress();
            }
        } else {
            close();
        }
    }

    /**
     * 第一次启动，开始获取调度地址
     * */
    public void start() {
        // While dispatch is still wanted, everything is cleared and dispatch begins if the network
        // is up. Once dispatch is off, the app setup that normally follows dispatch runs directly.
        if (mRequestDispatchAddress) {
            this.close();
            validateConnection();
            if (mNetAvailable) {
                judgeNetworkDispatchAddress();
            }
        } else {
            mSettingMgr.initAppAfterDispatchFinish();
        }
    }

    /**
     * 网络的状态发生改变
     * 如果断网需要清空掉所有的数据，根据最后状态判断是否重连
     *
     * @param available 网络是否可用
     */
    public void changeNetworkAvailable(boolean available) {
        // Native routines, pending setting messages and the session are dropped before the new
        // state is recorded. Going offline also logs the user out.
        DzhNative.getInstance().closeAllRoutine();
        mSettingMgr.removeHandleMsg();
        setSessionId(0);
        if (!available) {
            UserManager.getInstance().exceptionLogout();
        }
        mNetAvailable = available;
        if (mNetAvailable) {
            // Coming online posts resetNetConnective to the main looper. Removing the message
            // first keeps at most one queued.
            mNetworkHandler.removeMessages(DISPATCH_ADDRESS_MSG);
            mNetworkHandler.sendEmptyMessage(DISPATCH_ADDRESS_MSG);
        }

        Log.d("Protocol", "DISPATCH_ADDRESS_MSG");

        notifyNetStatusChange(mNetAvailable);

        if (mNetAvailable) {
            // Back on Wi-Fi, the flag is cleared so the mobile data tip can show again on a later
            // mobile connection.
            if (mNetworkType == NetworkType.NETWORK_WIFI)
                isHaveShowMobileTip = false;
        }
    }

    /**
     * 网络切换或连接状态恢复取联网进行市场调度
     */
    public void resetNetConnective() {
        // Clears the market link, pool and queues before dispatching again on a working network.
        resetMarketConnection();
        if (mNetAvailable) {
            judgeNetworkDispatchAddress();
        }
    }

    /**
     * 设置程序运行状态
     *
     * @param onscreen 是否运行
     */
    public void screenOn(boolean onscreen) {
        // Only a real change counts. Screen on, with the network up but the link down, resets the
        // timeout count and posts a reconnect. Screen off only records the state, which
        // processRequestTimeout reads.
        if (mScreenOn != onscreen) {
            if (onscreen) {
                mScreenOn = true;
                if (this.isNetworkAvailable() && !this.judgeMarketConnect()) {
                    mMarketTimeoutCount = 0;
                    mNetworkHandler.sendEmptyMessage(RESET_MARKET_MSG);
                    Log.e("Protocol", "screen on");
                }
            } else {
                mScreenOn = false;
            }
        }
    }

    /**
     * 判断当前网络是否可用
     *
     * @return 返回当前网络是否可用标识
     */
    public boolean isNetworkAvailable() {
        return mNetAvailable;
    }

    /**
     * 判断网络是否连接
     * */
    public int validateConnection() {
        // Returns 1 when the first connected network differs from the last one seen, 2 when none
        // is connected, and 0 when it is unchanged or the info array is null. State fields are
        // updated along the way, so callers read mNetAvailable after calling it.
        NetworkType newNetwork = NetworkType.NETWORK_UNKNOWN;
        APN newApn = APN.AP_UNKNOWN;
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] infos = manager.getAllNetworkInfo();
        if (infos != null) {
            boolean hasConnected = false;
            // Only the first connected network is examined, since both branches below leave the
            // loop.
            for (int i = 0; i < infos.length; ++i) {
                if (infos[i].isConnected()) {
                    hasConnected = true;
                    int type = infos[i].getType();
                    if (type == ConnectivityManager.TYPE_WIFI) {
                        newNetwork = NetworkType.NETWORK_WIFI;
                        newApn = APN.AP_WIFI;
                    } else if (type == ConnectivityManager.TYPE_MOBILE) {
                        int apintro = 0; // 1-中国移动,2-中国联通,3-中国电信
                        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                        // A null subscriber id counts as carrier 1. An unmatched prefix leaves 0,
                        // which maps to AP_UNKNOWN in every generation.
                        String imsi = telephonyManager.getSubscriberId();
                        if (imsi == null || imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007"))
                            apintro = 1;
                        else if (imsi.startsWith("46001") || imsi.startsWith("46006"))
                            apintro = 2;
                        else if (imsi.startsWith("46003") || imsi.startsWith("46005"))
                            apintro = 3;
                        int subType = infos[i].getSubtype();
                        // The radio subtype picks the generation and the carrier picks the APN.
                        // For example, LTE with carrier 2 gives NETWORK_4G and AP_UNLTE, and an
                        // unlisted subtype gives NETWORK_UNKNOWN with AP_UNKNOWN.
                        switch (subType) {
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                newNetwork = NetworkType.NETWORK_2G;
                                switch (apintro) {
                                    case 1:
                                        newApn = APN.AP_CMNET;
                                        break;
                                    case 2:
                                        newApn = APN.AP_UNINET;
                                        break;
                                    case 3:
                                        newApn = APN.AP_CTNET;
                                        break;
                                    default:
                                        newApn = APN.AP_UNKNOWN;
                                }
                                break;
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                                newNetwork = NetworkType.NETWORK_3G;
                                switch (apintro) {
                                    case 1:
                                        newApn = APN.AP_CM3G;
                                        break;
                                    case 2:
                                        newApn = APN.AP_3GNET;
                                        break;
                                    case 3:
                                        newApn = APN.AP_CTNET;
                                        break;
                                    default:
                                        newApn = APN.AP_UNKNOWN;
                                }
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                newNetwork = NetworkType.NETWORK_4G;
                                switch (apintro) {
                                    case 1:
                                        newApn = APN.AP_CMLTE;
                                        break;
                                    case 2:
                                        newApn = APN.AP_UNLTE;
                                        break;
                                    case 3:
                                        newApn = APN.AP_CTLTE;
                                        break;
                                    default:
                                        newApn = APN.AP_UNKNOWN;
                                }
                                break;
                            default:
                                newNetwork = NetworkType.NETWORK_UNKNOWN;
                                newApn = APN.AP_UNKNOWN;
                        }
                    }
                    String connectInfo = infos[i].getExtraInfo();
                    mNetAvailable = true;
                    // A change means a different type, a Wi-Fi link whose extra info is null or
                    // differs, or a mobile link whose generation or APN changed. Moving from Wi-Fi
                    // to mobile makes the type differ, so all four fields are stored and 1 is
                    // returned.
                    if (type != mConnectType
                            || (type == ConnectivityManager.TYPE_WIFI && (connectInfo == null || !connectInfo.equals(mConnectInfo)))
                            || (type == ConnectivityManager.TYPE_MOBILE && (mNetworkType != newNetwork || mApn != newApn))) {
                        mConnectType = type;
                        mConnectInfo = connectInfo;
                        mNetworkType = newNetwork;
                        mApn = newApn;
                        return 1;
                    } else {
                        // Same network as before: only the type is refreshed and the loop ends,
                        // and generation and APN are written after the loop.
                        mConnectType = type;
                        break;
                    }
                }
            }
            // With nothing connected, newNetwork and newApn still hold their UNKNOWN defaults
            // here.
            mNetworkType = newNetwork;
            mApn = newApn;
            if (!hasConnected) {
                // Type -1 marks offline. It differs from the starting -2 and from any real type,
                // so the next connection always counts as a change.
                mNetAvailable = false;
                mConnectType = -1;
                mConnectInfo = "";
                return 2;
            }
        }
        // Both the unchanged case and a null info array end here with 0.
        return 0;
    }

    public int getConnectionType() {
        return mConnectType;
    }

    public NetworkType getNetworkType() {
        return mNetworkType;
    }

    public void setNetworkType(NetworkType networkType) {
        mNetworkType = networkType;
    }

    public APN getApn() {
        return mApn;
    }

    public void setRequestDispatchAddress(boolean value) {
        // Setting either value also lets dispatch be attempted again.
        this.mRequestDispatchAddress = value;
        this.mCanDispatchAddress = true;
    }

    /**
     * 发送请求到服务器
     *
     * @param request 请求
     */
    public void sendRequest(IRequest request) {
        // Without a context nothing is sent and the request gets no callback.
        if (mContext == null)
            return;
        request.setResponse(false);
        // HTTP requests run on a two-thread pool that is created on demand; exitProcess and
        // resetMarketConnection discard it.
        if (request instanceof HttpRequest) {
            if (mThreadPool == null) {
                mThreadPool = Executors.newFixedThreadPool(2);
            }
            mThreadPool.execute(new HttpProcessThd((HttpRequest) request));
        } else if (request instanceof NioRequest) {
            // If the request has not been sent yet, it is first pulled out of the queue and both
            // lists, so a resent request is never listed twice.
            removeSendRequest(request);
            NioRequest nioRequest = (NioRequest) request;
            // Fails fast with what 1 only when the cached flag says offline and a fresh check
            // confirms no connection. A stale cached flag is refreshed and the send goes on.
            if (!this.isNetworkAvailable() && this.validateConnection() == 2) {
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = new ConnectionException("The network connection exception");
                nioRequest.sendMessage(msg);
            } else {
                // The tag is assigned before the market filter. Non-market requests, or requests
                // with no wrapped requests, still use up a tag and are then dropped without a
                // callback.
                nioRequest.setTag(mTag);
                increaseTag();

                /* 只处理行情且wrapRequest列表不为空的请求包 */
                if (nioRequest.getServerAddressType() != AbstractRequest.ServerAddressType.MARKET || nioRequest.getWrapRequestList().size() == 0) {
                    return;
                }

                // 需要服务器确认信息，也就是有返回消息的，保存到普通的请求队列中
                if (nioRequest.needAck()) {
                    synchronized (lock) {
                        mMarketNioRequests.add(nioRequest);
                    }
                }

                // Parked requests use the fixed 15 s timeout; only requests written straight to a
                // live connection use their own timeout.
                long timeoutTime = SOCKET_TIMEOUT_TIME;
                // While dispatch is pending, the request waits in the blocked list, and a dispatch
                // starts unless one is already in progress.
                if (mRequestDispatchAddress) { // 需要立即进行调度
                    synchronized (lock) {
                        this.mMarketBlockNioRequests.add(nioRequest);
                    }
                    if (mCanDispatchAddress) {
                        judgeNetworkDispatchAddress();
                    }
                } else {
                    // Status 0 (down) and status 1 (connecting) both park the request until
                    // connectStatusChanged(2) drains the list.
                    if (mMarketConnect.getConnectStatus() == 0) { // 行情没连上,先放入到阻塞队列中
                        synchronized (lock) {
                            this.mMarketBlockNioRequests.add(nioRequest);
                        }
                    } else if (mMarketConnect.getConnectStatus() == 1) { // 在连接中，先放入到阻塞队列中
                        synchronized (lock) {
                            this.mMarketBlockNioRequests.add(nioRequest);
                        }
                    } else if (mMarketConnect.getConnectStatus() == 2) {
                        // A live link queues the request at once and pushes the heartbeat back,
                        // since traffic is about to flow.
                        mReqQueueHandler.addRequest(nioRequest);
                        prepareSendHeartPacket(MARKET_HEART_MSG);
                        timeoutTime = nioRequest.getTimeout();
                    }
                }

                // The timeout message goes to the request itself. Parked requests get theirs armed
                // again when the connection comes up.
                if (nioRequest.needAck()) {
                    Message msg = Message.obtain();
                    msg.what = MARKET_HEART_MSG;
                    nioRequest.setTimeoutFlag(true);
                    nioRequest.sendTimeoutMessageDelayed(msg, timeoutTime);
                }
            }
        }
    }

    /**
     * 行情维持一条长连接，连接服务器
     */
    public void connectMarketServer() {
        // Opens the long connection to the market host and port held by SettingManager; its status
        // changes arrive in connectStatusChanged.
        mMarketConnect.setConnectionAddress(mSettingMgr.getMarketAddr(), mSettingMgr.getMarketPort());
        mMarketConnect.start();
    }

    /**
     * 发送nio请求到服务器
     *
     * @param request nio请求
     */
    public void sendRequest(NioRequest request, String host, int port) {
        // Opens a separate connection for each call, with no tag, queue or timeout counting.
        ConnectionHandler connect = new ConnectionHandler(mContext, host, port);
        connect.setRequest(request);
        connect.start();
    }

    /**
     * Called for responses that need no delivery, such as processed ones or pushes. The first
     * request with the same tag records one more reply and leaves the list once it no longer
     * waits.
     */
    private void removeMarketNioRequestByResponse(NioResponse resp) {
        synchronized (lock) {
            for (NioRequest request : mMarketNioRequests) {
                if (request.getTag() == resp.getTag()) {
                    request.processOnce();
                    if(!request.waitResponse()) {
                        mMarketNioRequests.remove(request);
                        mReqQueueHandler.removeResponse(request);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Only unsent NioRequests are withdrawn; once written, a request stays tracked so its reply
     * can still be matched.
     */
    public void removeSendRequest(IRequest request) {
        if(request instanceof NioRequest && !request.hasSend()) {
            synchronized (lock) {
                mReqQueueHandler.removeRequest((NioRequest) request);
                if (mMarketNioRequests.contains(request)) {
                    mMarketNioRequests.remove(request);
                }
                if (mMarketBlockNioRequests.contains(request)) {
                    mMarketBlockNioRequests.remove(request);
                }
            }
        }
    }

    /**
     * 行情连接是否已连通
     *
     * @return 已连通返回true
     */
    public boolean judgeMarketConnect() {
        // Status 2 is the only connected state; 0 is down and 1 is connecting.
        return mMarketConnect != null && mMarketConnect.getConnectStatus() == 2;
    }

    /**
     * Logs the user out and empties the queues. Unlike exitProcess, it leaves partial response
     * data and the HTTP pool alone.
     */
    public void closeMarketConnect() {
        this.closeMarket();
        UserManager.getInstance().exceptionLogout();
        synchronized (lock) {
            mReqQueueHandler.clear();
            mMarketNioRequests.clear();
            mMarketBlockNioRequests.clear();
        }
    }

    /**
     * 请求超时，检查是否需要重连，或者调度
     *
     * @param request
     */
    public void processRequestTimeout(IRequest request) {
        // Ignored unless the request is still pending, counting is on, and the request was stamped
        // after the last good reply or connect. Trace: the first timeout raises the dispatch count
        // to 1 and schedules a reconnect after 100 ms. A second timeout after that raises it to 2,
        // resets both counts, stops counting and posts DISPATCH_MARKET_MSG.
        if (request instanceof NioRequest && mMarketNioRequests.contains(request)) {
            if(!mStartMarketTimeoutCounting) {
                return;
            }
            if(((NioRequest) request).getStamp() > mMarketDispatchStamp) {
                /**
                 * 超时计数，达到次数后重连行情
                 */
                mMarketTimeoutCount++;
                // With the screen off, the link is marked down at once.
                if(!mScreenOn) {
                    mMarketConnect.setConnectStatus(0);
                }

                if(mMarketTimeoutCount >= 1) {
                    mMarketDispatchCount++;
                    mMarketTimeoutCount = 0;
                    if (!mNetworkHandler.hasMessages(RESET_MARKET_MSG)) {
                        mMarketConnect.setConnectStatus(0);
                        mNetworkHandler.sendEmptyMessageDelayed(RESET_MARKET_MSG, 100L);
                        Log.e("Protocol", "RESET_MARKET_MSG");
                    }
                }

                if(mMarketDispatchCount >= 2) {
                    mMarketDispatchCount = 0;
                    mMarketTimeoutCount = 0;
                    /** 停止统计行情重连计数 */
                    mStartMarketTimeoutCounting = false;
                    // Dispatch replaces any reconnect still pending.
                    if (!mNetworkHandler.hasMessages(DISPATCH_MARKET_MSG)) {
                        mNetworkHandler.removeMessages(RESET_MARKET_MSG);
                        mNetworkHandler.sendEmptyMessage(DISPATCH_MARKET_MSG);
                        Log.e("Protocol", "DISPATCH_MARKET_MSG");
                    }
                }
            }
        }
    }

    /**
     * Removing before posting keeps a single pending heartbeat, now due 20 s from this moment.
     */
    private void prepareSendHeartPacket(int type) {
        if (type == MARKET_HEART_MSG) {
            mNetworkHandler.removeMessages(MARKET_HEART_MSG);
            mNetworkHandler.sendEmptyMessageDelayed(MARKET_HEART_MSG, MARKET_HEART_TIME);
        }
    }

    private NioRequest genMarketHeartPacket() {
        // A heartbeat is one wrapped request of protocol 2207, sent through sendRequest like any
        // market request.
        WrapRequest output = new WrapRequest(2207);
        return new NioRequest(output);
    }

    /**
     * Runs on the main looper. Connection callbacks, timeouts and network changes post here, and
     * it does the resets, reconnects and dispatches.
     */
    private Handler mNetworkHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DISPATCH_ADDRESS_MSG:
                    resetNetConnective();
                    break;
                case NETWORK_MARKET_EXCEPTION_MSG:
                    // Every blocked request fails with what 1 and the exception carried in msg.obj
                    // before the reset runs.
                    while (!mMarketBlockNioRequests.isEmpty()) {
                        NioRequest request = mMarketBlockNioRequests.get(0);
                        mMarketBlockNioRequests.remove(0);
                        Message tmpMsg = Message.obtain();
                        tmpMsg.what = 1;
                        tmpMsg.obj = msg.obj;
                        request.sendMessage(tmpMsg);
                    }
                    reset(NETWORK_MARKET_EXCEPTION_MSG);
                    break;
                case MARKET_HEART_MSG:
                    // Heartbeats go out only while connected. When sendRequest queues one on a
                    // live link, it arms the next heartbeat.
                    if (judgeMarketConnect()) {
                        mMarketHeartRequest = genMarketHeartPacket();
                        sendRequest(mMarketHeartRequest);
                    }
                    break;
                case DISPATCH_MARKET_MSG:
                    closeMarketConnect();
                    if (mNetAvailable) {
                        judgeNetworkDispatchAddress();
                    }
                    break;
                // Full reconnect: drops the link, queues, session, partial response data and
                // login. It then restarts the socket to the stored market address if the network
                // is up and an address is known.
                case RESET_MARKET_MSG:
                    closeMarketConnect();
                    setSessionId(0);
                    NioResponse.clearPreResponse();
                    mReqQueueHandler.clearResponseQueue();
                    UserManager.getInstance().exceptionLogout();
                    if (mNetAvailable && mMarketConnect != null && !TextUtils.isEmpty(mSettingMgr.getMarketAddr())) {
                        /** 重连 */
                        mMarketConnect.close();
                        mMarketConnect.setConnectionAddress(mSettingMgr.getMarketAddr(), mSettingMgr.getMarketPort());
                        mMarketConnect.start();
                    }
                    break;
                case INIT_MARKET_MSG:
                    // Runs after every successful connect: logs the user out and re-runs app setup
                    // for the new session.
                    UserManager.getInstance().exceptionLogout();
                    mSettingMgr.initAppAfterDispatchFinish();
                    break;
                case DISPATCH_ADDRESS_RESET_MSG:
                    // Lets dispatch be attempted again.
                    mCanDispatchAddress = true;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Request tag, starting at -128 and advanced once per market send. Responses are matched back
     * to their requests by this value.
     */
    private byte mTag = Byte.MIN_VALUE; // -128
    /**
     * Tag values that increaseTag steps over.
     */
    private byte[] mSpecialChars = new byte[]{0, 123, 125, 58};
    /**
     * Guards the send queue and both request lists, and the queue handler holds it while writing.
     */
    private final Object lock = new Object();
    /**
     * Matches runs of characters in the Unicode CJK range U+4E00 to U+9FA5.
     */
    private static String zhPattern = "[\u4e00-\u9fa5]+"; // 中文的正则表达式

    /**
     * Percent-encodes only the matched runs and copies everything else unchanged. For example,
     * "a?q=中" with UTF-8 becomes "a?q=%E4%B8%AD". URLEncoder output holds no $ or backslash, so
     * appendReplacement takes it literally.
     */
    public static String encode(String content, String charset) throws UnsupportedEncodingException {
        Pattern p = Pattern.compile(zhPattern);
        Matcher m = p.matcher(content);
        StringBuffer b = new StringBuffer();
        while (m.find()) m.appendReplacement(b, URLEncoder.encode(m.group(0), charset));
        m.appendTail(b);
        return b.toString();
    }

    /**
     * 进行Tag的增加
     */
    private synchronized void increaseTag() {
        // Byte addition wraps from 127 to -128. Values listed in mSpecialChars are each checked
        // once in list order and stepped past, so from -1 the next tag is 1 because 0 is skipped.
        mTag += 1;
        for (int i = 0; i < mSpecialChars.length; ++i) {
            if (mTag == mSpecialChars[i]) {
                mTag += 1;
            }
        }
        if (mTag > Byte.MAX_VALUE) {
            mTag = Byte.MIN_VALUE;
        }
    }

    /**
     * 添加发包接口
     *
     * @param listener
     */
    public void addSendPacketListener(ISendPacketListener listener) {
        // Duplicates are ignored. A null listener can be stored, but it is skipped when notifying.
        if (!mSendCollect.contains(listener))
            mSendCollect.add(listener);
    }

    /**
     * 删除发包接口
     *
     * @param listener
     */
    public void removeSendPacketListener(ISendPacketListener listener) {
        if (mSendCollect.contains(listener))
            mSendCollect.remove(listener);
    }

    /**
     * 添加收包接口
     *
     * @param listener
     */
    public void addReceivePacketListener(IReceivePacketListener listener) {
        // Duplicates are ignored. A null listener can be stored, but it is skipped when notifying.
        if (!mReceiveCollect.contains(listener))
            mReceiveCollect.add(listener);
    }

    /**
     * 删除收包接口
     *
     * @param listener
     */
    public void removeReceivePacketListener(IReceivePacketListener listener) {
        if (mReceiveCollect.contains(listener))
            mReceiveCollect.remove(listener);
    }

    /**
     * 发送收到协议
     *
     * @param request
     */
    public void processSendPacket(IRequest request) {
        // handleRequest calls this while holding the shared lock, just before the request bytes
        // are built.
        for (ISendPacketListener sendingPacketListener : mSendCollect) {
            if (sendingPacketListener != null) {
                sendingPacketListener.sendPacket(request);
            }
        }
    }

    /**
     * 接收解包协议，通知所有收包接口
     *
     * @param response 收到的包
     */
    public void processReceivePacket(IResponse response) {
        // Runs for every response before tag matching, including push messages.
        for (IReceivePacketListener receivingPacketListener : mReceiveCollect) {
            if (receivingPacketListener != null) {
                receivingPacketListener.receivePacket(response);
            }
        }
    }

    /**
     * 接收到协议之后，寻找到对应的格式包之后通知
     *
     * @param request
     * @param response
     */
    public void processReceiveCorrespondPacket(IRequest request, IResponse response) {
        // Runs before the matched request gets its what 2 message.
        for (IReceivePacketListener listener : mReceiveCollect) {
            if (listener != null) {
                listener.receiveCorrespondingPacket(request, response);
            }
        }
    }

    /**
     * 添加网络状态通知接口拦截器
     *
     * @param listener
     */
    public void addNetStatusChangeListener(NetStatusChangeListener listener) {
        // Null and duplicate listeners are both rejected, which is why notifyNetStatusChange needs
        // no null check.
        if (listener != null && !mNetStatusChangeCollect.contains(listener)) {
            mNetStatusChangeCollect.add(listener);
        }
    }

    /**
     * 删除网络状态通知接口拦截器
     *
     * @param listener
     */
    public void removeNetStatusChangeListener(NetStatusChangeListener listener) {
        if (listener != null && mNetStatusChangeCollect.contains(listener)) {
            mNetStatusChangeCollect.remove(listener);
        }
    }

    /**
     * 分发网络状态改变接口
     *
     * @param available 网络是否可用
     */
    private void notifyNetStatusChange(boolean available) {
        for (NetStatusChangeListener listener : mNetStatusChangeCollect) {
            listener.onNetStatusChange(available);
        }
    }

    public void notifyMarketDispatch() {
        //解锁
        mReqQueueHandler.notifyHandler();
        //通知调度已完成
        for (MarketDispatchListener listener : mMarketDispatchCollect) {
            if (listener != null) {
                listener.finishMarketDispatch();
            }
        }
    }

    public void addMarketDispatchListener(MarketDispatchListener listener) {
        if (listener != null && !mMarketDispatchCollect.contains(listener)) {
            mMarketDispatchCollect.add(listener);
        }
    }

    public void removeMarketDispatchListener(MarketDispatchListener listener) {
        if (listener != null && mMarketDispatchCollect.contains(listener)) {
            mMarketDispatchCollect.remove(listener);
        }
    }

    /**
     * 网络状态通知接口类
     */
    public interface NetStatusChangeListener {
        void onNetStatusChange(boolean isAvailable);
    }

    /**
     * 调度结束后的通知消息
     */
    public interface MarketDispatchListener {
        void finishMarketDispatch();
    }

    /**
     * 发送请求的线程
     */
    private class HttpProcessThd implements Runnable {
        private HttpRequest mRequest = null;
        /**
         * Size of each read chunk in readResponseHttp.
         */
        private int BUFFER_SIZE = 2048;

        public HttpProcessThd(HttpRequest request) {
            this.mRequest = request;
            Message msg = Message.obtain();
            msg.what = 0;
            // The timeout is armed in the constructor, before the task is queued, so time spent
            // waiting for a pool thread counts toward it.
            this.mRequest.sendTimeoutMessageDelayed(msg, this.mRequest.getTimeout());
        }

        @Override
        public void run() {
            processHttpRequest();
        }

        private void processHttpRequest() {
            String url = mRequest.getUrl();
            HttpURLConnection conn = null;
            try {
                // Only CJK runs are percent-encoded before the URL is parsed.
                url = encode(url, "UTF-8");
                URL u = new URL(url);
                String protocol = u.getProtocol();
                String proxyAddress;
                int proxyPort;
                if (IS_ICS_OR_LATER) {
                    // From API 14 the proxy comes from system properties, and a missing port
                    // becomes -1.
                    proxyAddress = System.getProperty("http.proxyHost");
                    String portStr = System.getProperty("http.proxyPort");
                    if (portStr == null) {
                        portStr = "-1";
                    }
                    proxyPort = Integer.parseInt(portStr);
                } else {
                    proxyAddress = Proxy.getHost(mContext);
                    proxyPort = Proxy.getPort(mContext);
                }
                if (TextUtils.isEmpty(proxyAddress)) {
                    conn = (HttpURLConnection) u.openConnection();
                } else {
                    // A proxy without a port falls back to 443 for https and 80 otherwise.
                    if (proxyPort < 0) {
                        if (protocol.equalsIgnoreCase("https")) {
                            proxyPort = 443;
                        } else {
                            proxyPort = 80;
                        }
                    }
                    java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(proxyAddress, proxyPort));
                    conn = (HttpURLConnection) u.openConnection(proxy);
                }
                if (conn == null) {
                    throw new IOException("URLConnection instance is null");
                }
                // Only a connect timeout is set. The read timeout stays at the HttpURLConnection
                // default of 0, which means no limit.
                conn.setConnectTimeout(10000);
                conn.setRequestProperty("accept", "*/*");
                conn.setRequestProperty("connection", "Keep-Alive");
                conn.setRequestProperty("Content-Type", "application/octet-stream");

                // A non-empty byte array attachment becomes the request body. Enabling output
                // makes the connection send it as a POST.
                byte[] reqBuffer = (byte[]) mRequest.getAttach();
                if (reqBuffer != null && reqBuffer.length > 0) {
                    conn.setRequestProperty("Content-Length", String.valueOf(reqBuffer.length));
                    conn.setDoOutput(true);
                }
                conn.connect();
                if (reqBuffer != null && reqBuffer.length > 0) {
                    OutputStream out = conn.getOutputStream();
                    out.write(reqBuffer);
                    out.flush();
                    out.close();

                    // Only body bytes are counted, not headers.
                    mUserMgr.increaseRequestDataLength(reqBuffer.length);
                }
                InputStream in = conn.getInputStream();
                byte[] responseDatas = this.readResponseHttp(conn, in);
                in.close();
                mUserMgr.increaseResponseDataLength(responseDatas.length);
                // Success goes to the request as what 2 with an HttpResponse. Any exception,
                // including one thrown by getInputStream for an HTTP error status, goes as what 1
                // with the exception.
                IResponse response = new HttpResponse(responseDatas);
                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = response;
                mRequest.sendMessage(msg);
            } catch (final Exception e) {
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = e;
                mRequest.sendMessage(msg);
                e.printStackTrace();
            } finally {
                // disconnect runs on every path, success or failure.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        /**
         * Returns null when the connection or stream is null; otherwise it returns the whole body,
         * which may be empty.
         */
        private byte[] readResponseHttp(HttpURLConnection conn, InputStream in) throws Exception {
            byte[] responseDatas = null;
            if (conn != null && in != null) {
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] data = new byte[BUFFER_SIZE];
                    int len;
                    // Reads until end of stream in 2 KB chunks. Any read error is passed on to
                    // the caller instead of a partial body.
                    while ((len = in.read(data, 0, BUFFER_SIZE)) > 0) {
                        out.write(data, 0, len);
                    }
                    out.close();
                    responseDatas = out.toByteArray();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }
            }
            return responseDatas;
        }
    }
}
