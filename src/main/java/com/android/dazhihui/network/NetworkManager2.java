/*
 * Owns one native socket to the market server and moves requests through it. sendRequest tags a
 * request and either writes it or queues it in pendingRequests and starts connect, which opens the
 * socket on a background thread and then writes the queue. Written requests wait in
 * waitingRequests until receiveData reassembles the byte stream into packets and dispatch hands
 * each to the request with the same tag. The lock guards both lists, the socket handle and the
 * buffered partial packet, and a main-thread runnable calls every RequestSender once per refresh
 * interval while connected.
 */
package com.android.dazhihui.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.jni.DzhNative;
import com.android.dazhihui.network.packet.AbstractRequest;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.storage.local.LocalStorage;
import com.android.dzhlibjar.SettingManager;
import com.android.dzhlibjar.network.NetworkManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 行情长连接：连接设置文件里的行情地址（assets/dzh_server.properties的market_address），
 * 发送NioRequest，按包头的tag把响应包交给对应的请求，并按刷新间隔通知RequestSender刷新。
 * 包格式：[tag][协议号(2)][属性][0][长度(2)][数据]，数字低字节在前。
 */
public class NetworkManager2 implements DzhNative.IDispatchReceive {

    /** 定时刷新的请求者 */
    public interface RequestSender {
        void onRefresh();
    }

    private static final long DEFAULT_TIMEOUT = 15000L;
    private static final int HEADER_LENGTH = 7;
    /** 不能用作tag的字节：0（不需要响应）、'{'、'}'、':' */
    private static final byte[] SPECIAL_TAGS = {0, 0x7b, 0x7d, 0x3a};

    private static NetworkManager2 sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Requests sent before a connection existed; connect either writes them or fails them, and
     * empties the list in both cases.
     */
    private final List<NioRequest> pendingRequests = new ArrayList<NioRequest>();
    /**
     * Requests already written that still expect answers, searched by tag in dispatch.
     */
    private final List<NioRequest> waitingRequests = new ArrayList<NioRequest>();
    private final List<RequestSender> senders = new ArrayList<RequestSender>();
    private final Object lock = new Object();

    /**
     * -1 means no open connection; isConnected tests this alone.
     */
    private volatile int connectFd = -1;
    /**
     * Set while a connect thread is running, so a second connect call returns without opening
     * another socket.
     */
    private volatile boolean connecting = false;
    private boolean networkConnected = true;
    private long loginToken = 0;
    private byte nextTag = 0;
    /**
     * Bytes of an incomplete packet left over from the last receiveData, put in front of the next
     * buffer.
     */
    private byte[] preData = new byte[0];

    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // The task reposts itself even while disconnected, so refreshing resumes by itself
            // after a reconnect.
            if (isConnected()) {
                for (RequestSender sender : new ArrayList<RequestSender>(senders)) {
                    sender.onRefresh();
                }
            }
            scheduleRefresh();
        }
    };

    private NetworkManager2() {
    }

    public static synchronized NetworkManager2 getInstance() {
        if (sInstance == null) {
            sInstance = new NetworkManager2();
        }
        return sInstance;
    }

    public static long getDefaultTimeout() {
        return DEFAULT_TIMEOUT;
    }

    /** 退出应用时关闭行情连接 */
    public static void shutdown() {
        if (sInstance != null) {
            sInstance.disconnect();
            // Removing the callback stops the refresh loop, which otherwise keeps reposting
            // itself.
            sInstance.mainHandler.removeCallbacks(sInstance.refreshTask);
        }
    }

    private Context getContext() {
        return DzhApplication.getInstance();
    }

    /** 行情地址，形如"ip:port"：本地设置的dispatch_address（调试界面可改），没有时为设置文件的market_address */
    public String[] getMarketAddress() {
        // A locally stored dispatch address overrides the settings file; the file is read from
        // assets again on every call that reaches it.
        String local = LocalStorage.getInstance().getString("dispatch_address", "");
        if (local.length() > 0) {
            return NetworkManager.getAdsPort(local);
        }
        Properties p = new Properties();
        Context context = getContext();
        if (context != null) {
            try {
                InputStream in = context.getAssets().open(SettingManager.SETTINGS_FILE);
                try {
                    p.load(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                // A failed read leaves the properties empty, so the address is parsed from an
                // empty string.
                e.printStackTrace();
            }
        }
        return NetworkManager.getAdsPort(p.getProperty("market_address", ""));
    }

    public boolean isConnected() {
        return connectFd >= 0;
    }

    /** 行情地址是否为设置文件里的大智慧行情服务（没有本地设置的dispatch_address，见getMarketAddress） */
    public boolean isBigWisdomServer() {
        return LocalStorage.getInstance().getString("dispatch_address", "").length() == 0;
    }

    /** 在后台线程连接行情服务器，连上后发出等待中的请求 */
    public void connect() {
        synchronized (lock) {
            // Checked and set under the lock so concurrent callers start at most one connect
            // thread.
            if (isConnected() || connecting) {
                return;
            }
            connecting = true;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String[] address = getMarketAddress();
                int fd = -1;
                if (address[0] != null) {
                    try {
                        // A port that is not a number leaves fd at -1, and every queued request
                        // then fails.
                        fd = DzhNative.getInstance().createConnection(address[0], Integer.parseInt(address[1]), "", 0, 0);
                    } catch (NumberFormatException e) {
                        fd = -1;
                    }
                }
                List<NioRequest> toSend = new ArrayList<NioRequest>();
                List<NioRequest> failed = new ArrayList<NioRequest>();
                synchronized (lock) {
                    connecting = false;
                    if (fd >= 0) {
                        connectFd = fd;
                        // Leftover bytes from an earlier connection would corrupt the first packet
                        // of the new stream, so the buffer starts empty.
                        preData = new byte[0];
                        toSend.addAll(pendingRequests);
                    } else {
                        failed.addAll(pendingRequests);
                    }
                    pendingRequests.clear();
                }
                if (fd >= 0) {
                    // The receiver is registered before the queued requests are written so their
                    // answers have somewhere to go.
                    DzhNative.getInstance().registDispatchReceive(NetworkManager2.this, fd);
                    for (NioRequest request : toSend) {
                        write(request);
                    }
                    scheduleRefresh();
                } else {
                    for (NioRequest request : failed) {
                        // Each failure is delivered to the request as message 1 carrying the
                        // exception.
                        fail(request, new Exception("market server not reachable"));
                    }
                }
            }
        }, "NetworkManager2-connect");
        thread.setDaemon(true);
        thread.start();
    }

    public void disconnect() {
        int fd;
        synchronized (lock) {
            fd = connectFd;
            connectFd = -1;
            // Requests waiting for answers are dropped without a failure message; their timeout
            // messages are left in place.
            waitingRequests.clear();
        }
        if (fd >= 0) {
            DzhNative.getInstance().closeConnection(fd);
        }
    }

    private void scheduleRefresh() {
        mainHandler.removeCallbacks(refreshTask);
        int seconds = AppConfig.getInstance().getRefreshInterval();
        // At least one second: an interval of 0 or -3 gives 1000 ms and the default 5 gives 5000
        // ms. Removing first keeps a single pending refresh.
        mainHandler.postDelayed(refreshTask, Math.max(1, seconds) * 1000L);
    }

    /** 发送请求；没连上时先连接，连上后再发 */
    public void sendRequest(RequestPacket packet) {
        if (packet instanceof com.android.dazhihui.network.packet.ApiRequest) {
            ((com.android.dazhihui.network.packet.ApiRequest) packet).start();
            return;
        }
        if (!(packet instanceof NioRequest)) {
            return;
        }
        NioRequest request = (NioRequest) packet;
        if (!request.getRequests().isEmpty()) {
            // a resent request (kept packets) waits for a full set of answers again
            request.updateCounts();
        }
        request.setActive(true);
        // Each send takes a new tag, so answers still arriving under a previous send's tag no
        // longer match this request.
        request.setHeaderTag(takeTag());
        Message timeout = Message.obtain();
        timeout.what = 0;
        // Message 0 is the timeout, posted now and removed by cancelTimer.
        request.sendDelayed(timeout, request.getTimeout());
        boolean sendNow;
        synchronized (lock) {
            sendNow = isConnected();
            // The contains check keeps a request sent twice before the connection opens from being
            // queued and written twice.
            if (!sendNow && !pendingRequests.contains(request)) {
                pendingRequests.add(request);
            }
        }
        if (sendNow) {
            write(request);
        } else {
            connect();
        }
    }

    private synchronized byte takeTag() {
        boolean special;
        do {
            // The byte wraps from 127 to -128 and on through -1 to 0, which is skipped like the
            // other special values; after 0x39 the next tag is 0x3b. That leaves 252 distinct tags
            // before values repeat.
            nextTag++;
            special = false;
            for (byte b : SPECIAL_TAGS) {
                if (nextTag == b) {
                    special = true;
                }
            }
        } while (special);
        return nextTag;
    }

    private void write(NioRequest request) {
        byte[] data = request.encode();
        if (data == null) {
            fail(request, new Exception("encode failed"));
            return;
        }
        synchronized (lock) {
            // A tag of 0 marks a request that expects no answer, so it is sent without being
            // tracked.
            if (request.getHeaderTag() != 0 && !waitingRequests.contains(request)) {
                waitingRequests.add(request);
            }
        }
        DzhNative.getInstance().send(data, connectFd);
    }

    private void fail(NioRequest request, Exception e) {
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = e;
        request.sendRequest(msg);
    }

    public void cancelTimer(AbstractRequest request) {
        // Removes the pending timeout message posted in sendRequest.
        request.cancelMessages(0);
    }

    public void removeRequest(AbstractRequest request) {
        synchronized (lock) {
            pendingRequests.remove(request);
            waitingRequests.remove(request);
        }
    }

    /** 取消所有等待连接或应答的请求：之后到来的应答不再交给请求的监听 */
    public void cancelAll() {
        // Both lists are emptied, so answers that arrive later find no request in dispatch and are
        // dropped.
        List<NioRequest> all = new ArrayList<NioRequest>();
        synchronized (lock) {
            all.addAll(pendingRequests);
            all.addAll(waitingRequests);
            pendingRequests.clear();
            waitingRequests.clear();
        }
        for (NioRequest request : all) {
            request.setCancelled(true);
            cancelTimer(request);
        }
    }

    /** 行情登录的token，0为未登录 */
    public long getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(long token) {
        loginToken = token;
    }

    public void addSender(RequestSender sender) {
        if (sender != null && !senders.contains(sender)) {
            senders.add(sender);
        }
    }

    public void removeSender(RequestSender sender) {
        senders.remove(sender);
    }

    public boolean isNetworkAvailable() {
        return getNetworkType() == 1;
    }

    /** 1：有网络连接；2：没有网络连接 */
    public int getNetworkType() {
        Context context = getContext();
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No context, no ConnectivityManager, or no active connected network all give 2.
        return info != null && info.isConnected() ? 1 : 2;
    }

    /** 网络恢复时重连，断开时关闭连接 */
    public void setNetworkConnected(boolean connected) {
        networkConnected = connected;
        if (connected) {
            connect();
        } else {
            disconnect();
        }
    }

    public boolean isNetworkConnected() {
        return networkConnected;
    }

    @Override
    public void receiveData(byte[] buffer) {
        List<ResponsePacket2> packets = new ArrayList<ResponsePacket2>();
        synchronized (lock) {
            // Example: with preData empty and the 10-byte buffer 05 34 12 00 00 03 00 aa bb cc,
            // the length is 3, the type 0x1234 and the tag 5; pos moves to 10 and nothing stays
            // buffered.
            byte[] all = new byte[preData.length + buffer.length];
            System.arraycopy(preData, 0, all, 0, preData.length);
            System.arraycopy(buffer, 0, all, preData.length, buffer.length);
            int pos = 0;
            while (all.length - pos >= HEADER_LENGTH) {
                int len = (all[pos + 5] & 0xff) | ((all[pos + 6] & 0xff) << 8);
                // A packet whose body has not fully arrived stops parsing; its bytes, header
                // included, stay in preData for the next call.
                if (all.length - pos - HEADER_LENGTH < len) {
                    break;
                }
                int type = (all[pos + 1] & 0xff) | ((all[pos + 2] & 0xff) << 8);
                byte[] content = new byte[len];
                System.arraycopy(all, pos + HEADER_LENGTH, content, 0, len);
                packets.add(new ResponsePacket2(all[pos], new ResponsePacket2.ResponseData(type, all[pos + 3] & 0xff, content)));
                pos += HEADER_LENGTH + len;
            }
            preData = new byte[all.length - pos];
            System.arraycopy(all, pos, preData, 0, preData.length);
        }
        // Packets are handed out after the lock is released, so request handling runs outside the
        // buffer's critical section.
        for (ResponsePacket2 packet : packets) {
            dispatch(packet);
        }
    }

    private void dispatch(ResponsePacket2 packet) {
        NioRequest target = null;
        synchronized (lock) {
            for (NioRequest request : waitingRequests) {
                // If two waiting requests share a tag, the earlier one in the list gets the
                // packet.
                if (request.getHeaderTag() == packet.getTag()) {
                    target = request;
                    break;
                }
            }
        }
        if (target == null) {
            // Answers with an unknown tag, for example after cancelAll, are discarded.
            return;
        }
        Message msg = Message.obtain();
        msg.what = 2;
        msg.obj = packet;
        target.sendRequest(msg);
        // A request that expects more answers stays registered; once none are pending it leaves
        // both lists.
        if (!target.hasPending()) {
            removeRequest(target);
        }
    }

    @Override
    public void exception(int type) {
        List<NioRequest> failed;
        synchronized (lock) {
            // Marking the connection closed makes the next sendRequest queue and reconnect;
            // requests waiting for a connection are kept, while those waiting for answers fail
            // with message 1.
            connectFd = -1;
            failed = new ArrayList<NioRequest>(waitingRequests);
            waitingRequests.clear();
        }
        for (NioRequest request : failed) {
            fail(request, new Exception("market connection closed"));
        }
    }
}
