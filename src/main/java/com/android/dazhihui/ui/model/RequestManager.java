/*
 * Tracks the requests one screen sends through NetworkManager2 and passes their results to the
 * subclass callbacks. send makes this object the response handler, clears the packet's cancel flag
 * and records each packet once in sent. handleResponse, netException and handleTimeout check the
 * paused and destroyed flags before calling onResponse, onNetException or onTimeout. Auto requests
 * are resent by autoTask on the main-looper handler every refreshInterval milliseconds.
 * scheduleAuto posts it only with a positive interval, at least one auto request, and a state that
 * is neither paused nor destroyed. pause stops the timer, resume restarts it, and destroy cancels
 * everything and then blocks further sends.
 */
package com.android.dazhihui.ui.model;

import android.os.Handler;
import android.os.Looper;

import com.android.dazhihui.network.NetworkManager2;
import com.android.dazhihui.network.packet.ContributeListener;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个界面的行情请求：发出的请求的结果交给onResponse等回调；暂停（界面不可见）时结果被丢弃，
 * 自动请求按刷新间隔重发，销毁后取消全部请求。
 */
public abstract class RequestManager implements ContributeListener {

    /**
     * Posts autoTask on the main thread's looper, so auto resends run there no matter which thread
     * set them up.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Every packet sent since the last cancelAll, each kept once, so that cancelAll can mark them
     * all cancelled.
     */
    private final List<RequestPacket> sent = new ArrayList<RequestPacket>();
    private final List<RequestPacket> autoRequests = new ArrayList<RequestPacket>();
    private long refreshInterval = 0;
    private boolean paused = false;
    private boolean destroyed = false;

    private final Runnable autoTask = new Runnable() {
        @Override
        public void run() {
            if (!paused && !destroyed) {
                // Iterates over a copy, so adding or removing auto requests while this loop sends
                // does not disturb the iteration.
                for (RequestPacket request : new ArrayList<RequestPacket>(autoRequests)) {
                    send(request);
                }
            }
            // Reschedules even when paused or destroyed, but scheduleAuto then only removes the
            // callback, so the loop stops by itself.
            scheduleAuto();
        }
    };

    public abstract void onResponse(RequestPacket request, ResponsePacket response);

    public abstract void onNetException(RequestPacket request, Exception exception);

    public abstract void onTimeout(RequestPacket request);

    @Override
    public void handleResponse(RequestPacket request, ResponsePacket response) {
        // Responses that arrive while paused are dropped, not queued; exceptions and timeouts
        // below still reach the subclass while paused.
        if (!paused && !destroyed) {
            onResponse(request, response);
        }
    }

    @Override
    public void netException(RequestPacket request, Exception ex) {
        if (!destroyed) {
            onNetException(request, ex);
        }
    }

    @Override
    public void handleTimeout(RequestPacket request) {
        if (!destroyed) {
            onTimeout(request);
        }
    }

    private void send(RequestPacket request) {
        if (request instanceof NioRequest) {
            // kept on every send: a page may make a request auto only after its first send
            ((NioRequest) request).setKeepRequests(true);
        }
        request.setResponseHandler(this);
        // Clearing the flag lets a packet cancelled by cancelAll be sent again.
        request.setCancelled(false);
        if (!sent.contains(request)) {
            sent.add(request);
        }
        NetworkManager2.getInstance().sendRequest(request);
    }

    public void sendRequest(RequestPacket request) {
        if (request == null || destroyed) {
            return;
        }
        send(request);
    }

    /** 与sendRequest相同：请求按发出的顺序处理 */
    public void sendRequestQueued(RequestPacket request) {
        sendRequest(request);
    }

    /** 与sendRequest相同：请求按发出的顺序处理 */
    public void sendRequestUrgent(RequestPacket request) {
        sendRequest(request);
    }

    /** 按刷新间隔自动重发的请求 */
    public void setAutoRequest(RequestPacket request) {
        // Duplicates are ignored so each packet is resent once per tick; a null request still
        // reschedules.
        if (request != null && !autoRequests.contains(request)) {
            autoRequests.add(request);
        }
        scheduleAuto();
    }

    public void removeAutoRequest(RequestPacket request) {
        autoRequests.remove(request);
    }

    /** 自动请求的间隔（毫秒），0为不自动请求 */
    public void setRefreshInterval(long interval) {
        refreshInterval = interval;
        scheduleAuto();
    }

    private void scheduleAuto() {
        // Removing first keeps at most one pending autoTask. Example: setRefreshInterval(5000)
        // posts nothing while the list is empty; a later setAutoRequest(p) posts autoTask to run
        // in 5000 ms.
        handler.removeCallbacks(autoTask);
        if (refreshInterval > 0 && !autoRequests.isEmpty() && !paused && !destroyed) {
            handler.postDelayed(autoTask, refreshInterval);
        }
    }

    public void pause() {
        paused = true;
        handler.removeCallbacks(autoTask);
    }

    public void resume() {
        paused = false;
        scheduleAuto();
    }

    /** 取消发出的请求，已经到来的结果不再处理 */
    public void cancelAll() {
        for (RequestPacket request : sent) {
            request.setCancelled(true);
        }
        sent.clear();
        // Auto requests are dropped too, so after cancelAll a page must set them again before
        // resume resends anything.
        autoRequests.clear();
        handler.removeCallbacks(autoTask);
    }

    public void destroy() {
        cancelAll();
        // Set after cancelAll; from then on sendRequest returns at once and the handlers ignore
        // late results.
        destroyed = true;
    }
}
