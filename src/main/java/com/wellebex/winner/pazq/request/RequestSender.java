/*
 * Wraps the single HsNetworkClient instance: it picks the current site from SiteSettings when none
 * is set, sends packets with a Handler or ResponseListener, and exposes connect, disconnect,
 * traffic, session and listener calls. Every send path first calls ensureSite, so the first
 * request after start-up or reset goes to the first address of site_current. A second part runs
 * registered SortRequest objects on the main looper every AUTO_REFRESH_MS milliseconds until the
 * list is empty. The application context comes from init(Context), the network client, or the
 * current Application found by reflection, in that order.
 */
package com.wellebex.winner.pazq.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.wellebex.sdk.biz.network.listener.ResponseListener;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.core.net.connection.ServerConnection;
import com.wellebex.sdk.core.packet.table.TablePacket;
import com.wellebex.sdk.net.client.listener.NetEventListener;
import com.wellebex.sdk.net.protocol.client.HsNetworkClient;
import com.wellebex.winner.pazq.application.hsactivity.quote.sort.SortRequest;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 请求发送：把报文交给网络客户端发往当前站点，应答以 NetworkEvent 交回调用方的 Handler
 * （Message.obj）或回调。站点取自站点配置 {@link SiteSettings}（site_current 的第一个地址）。
 */
public class RequestSender {

    /**
     * Cached application context, set by init(Context) or filled lazily by getAppContext;
     * SiteSettings lookups use it to reach saved values and the shipped file.
     */
    private static Context appContext;

    /** 初始化：确定当前站点。 */
    public static void init() {
        ensureSite();
    }

    public static void init(Context context) {
        if (context != null) {
            // The application context is kept instead of the caller's, so a screen passed in here
            // is not held for the life of the process.
            appContext = context.getApplicationContext();
            HsNetworkClient.getInstance().init(appContext);
        }
        ensureSite();
    }

    public static Context getAppContext() {
        if (appContext == null) {
            // Falls back to the network client's context first and then to the Application that
            // Android's ActivityThread reports; if reflection fails, null is returned and
            // SiteSettings can use only runtime values.
            appContext = HsNetworkClient.getInstance().getContext();
        }
        if (appContext == null) {
            try {
                appContext = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                // 没有应用上下文，只能使用已设置的站点
            }
        }
        return appContext;
    }

    /** 当前站点未设置时，取 site_current 的第一个地址。 */
    private static void ensureSite() {
        HsNetworkClient client = HsNetworkClient.getInstance();
        // Only fills in an address when none is set, so one chosen by connect or set elsewhere is
        // kept.
        if (client.getCurrentAddress() == null) {
            String sites = getSiteAddresses();
            if (!TextUtils.isEmpty(sites)) {
                // Takes the first comma-separated entry and trims it, e.g. "a:1, b:2" becomes
                // "a:1".
                client.setCurrentAddress(sites.split(",")[0].trim());
            }
        }
    }

    /** 站点列表（site_current），逗号分隔。 */
    public static String getSiteAddresses() {
        return SiteSettings.get(getAppContext(), "site_current");
    }

    /** 当前使用的站点地址 host:port。 */
    public static String getServerAddress() {
        ensureSite();
        return HsNetworkClient.getInstance().getCurrentAddress();
    }

    /** 当前连接，未连接时为 null。 */
    public static ServerConnection getCurrentConnection() {
        HsNetworkClient client = HsNetworkClient.getInstance();
        // Builds a new ServerConnection from the current address on each call rather than
        // returning a shared one.
        return client.isConnected() ? new ServerConnection(client.getCurrentAddress()) : null;
    }

    /**
     * 连接站点。
     *
     * @param sites 站点列表（逗号分隔，第一个优先）
     * @param type  1 为 tcp
     * @return 是否连上
     */
    public static boolean connect(String sites, int type) {
        if (!TextUtils.isEmpty(sites)) {
            // A non-empty list overrides the current address with its first entry; an empty or
            // null list keeps the current address or falls back to site_current.
            HsNetworkClient.getInstance().setCurrentAddress(sites.split(",")[0].trim());
        } else {
            ensureSite();
        }
        return HsNetworkClient.getInstance().connect();
    }

    public static void disconnect() {
        HsNetworkClient.getInstance().disconnect();
    }

    /** 发送报文，应答交给 handler；返回请求号（应答事件的 eventId）。 */
    public static int send(TablePacket packet, Handler handler) {
        ensureSite();
        return HsNetworkClient.getInstance().send(packet, handler);
    }

    /** 同上；showProgress 由界面自己处理，这里只发送。 */
    public static int send(TablePacket packet, Handler handler, boolean showProgress) {
        return send(packet, handler);
    }

    public static int send(TablePacket packet, ResponseListener listener) {
        ensureSite();
        return HsNetworkClient.getInstance().send(packet, listener);
    }

    /** 发送一个请求事件（NetEventFactory 生成，带报文或参数）。 */
    public static int send(NetworkEvent event, Handler handler) {
        // An event without a ready packet is turned into a TablePacket for its function id, with
        // each parameter copied as a field.
        TablePacket packet = event.getPacket();
        if (packet == null) {
            packet = new TablePacket(event.getFunctionId());
            for (Map.Entry<String, String> e : event.getParams().entrySet()) {
                packet.setInfoByParam(e.getKey(), e.getValue());
            }
        }
        return send(packet, handler);
    }

    /** 本次运行收发的字节数（流量）。 */
    public static long getFlow() {
        return HsNetworkClient.getInstance().getTrafficBytes();
    }

    /** 流量清零。 */
    public static void resetFlow() {
        HsNetworkClient.getInstance().resetTraffic();
    }

    /** 放弃还在等应答的请求（应答到了也不再交出）。 */
    public static void cancelPendingRequests() {
        HsNetworkClient.getInstance().cancelPending();
    }

    /** 断开连接并放弃等待中的请求。 */
    public static void shutdown() {
        cancelPendingRequests();
        disconnect();
    }

    /** 重置：放弃等待中的请求、丢弃交易会话并断开，下次发送时重新连接当前站点。 */
    public static void reset() {
        cancelPendingRequests();
        HsNetworkClient.getInstance().setSessionId(null);
        disconnect();
    }

    /** 当前交易会话号（未登录时为 null）。 */
    public static String getToken() {
        return HsNetworkClient.getInstance().getSessionId();
    }

    /** 自动刷新周期（毫秒） */
    public static final long AUTO_REFRESH_MS = 5000;

    private static final List<SortRequest> autoRequests = new CopyOnWriteArrayList<SortRequest>();
    private static Handler autoHandler;
    /**
     * Runs on the main looper: executes every registered request, then schedules itself again only
     * while the list is non-empty, so removing the last request stops the chain.
     */
    private static final Runnable autoTick = new Runnable() {
        public void run() {
            for (SortRequest request : autoRequests) {
                request.execute();
            }
            if (!autoRequests.isEmpty()) {
                autoHandler.postDelayed(this, AUTO_REFRESH_MS);
            }
        }
    };

    /** 登记自动刷新的请求（已登记的不重复登记），每个刷新周期执行一次。 */
    public static synchronized void addAutoRequest(SortRequest request) {
        // Null and already registered requests are ignored, so the same request is never executed
        // twice per tick.
        if (request == null || autoRequests.contains(request)) {
            return;
        }
        autoRequests.add(request);
        if (autoHandler == null) {
            autoHandler = new Handler(Looper.getMainLooper());
        }
        // Only the first registration posts the tick; later ones join the running chain, so
        // exactly one chain runs at a time.
        if (autoRequests.size() == 1) {
            autoHandler.postDelayed(autoTick, AUTO_REFRESH_MS);
        }
    }

    /** 取消自动刷新的请求。 */
    public static synchronized void removeAutoRequest(SortRequest request) {
        autoRequests.remove(request);
        // Removing queued ticks stops the chain at once instead of waiting for the next run to
        // find the list empty.
        if (autoRequests.isEmpty() && autoHandler != null) {
            autoHandler.removeCallbacks(autoTick);
        }
    }

    /** 立即执行一次（不登记）。 */
    public static void send(SortRequest request) {
        if (request != null) {
            request.execute();
        }
    }

    /** 当前交易会话是否信用账户的（由融资融券子系统的登录得到）。 */
    public static boolean isCreditSession() {
        // Credit means the session was opened through subsystem
        // TradeRequestSender.SUB_SYSTEM_MARGIN; TradeRequestSender uses this to route
        // today-entrust, sellable and entrust requests.
        return HsNetworkClient.getInstance().getSessionSubSystemNo() == TradeRequestSender.SUB_SYSTEM_MARGIN;
    }

    /** 应答是否成功。 */
    public static boolean isSuccess(NetworkEvent event) {
        return event != null && event.getReturnCode() == 0;
    }

    /** 监听所有应答（含主推）。 */
    public static void addListener(NetEventListener listener) {
        HsNetworkClient.getInstance().addListener(listener);
    }

    public static void removeListener(NetEventListener listener) {
        HsNetworkClient.getInstance().removeListener(listener);
    }
}
