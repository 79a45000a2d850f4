/*
 * Keeps a shared list of quote push listeners and tells the server, in one AutoDataPacket, the
 * union of the codes they watch. Incoming network events are decoded by function id into one of
 * three packet types and handed to every listener in list order. register, unregister and refresh
 * all end by sending a new registration, and refresh also adds the dispatcher to RequestSender the
 * first time it runs. Call refresh after a listener's getCodeInfos result changes, since nothing
 * else re-reads it.
 */
package com.wellebex.winner.pazq.push;

import com.wellebex.sdk.common.business.packet.quote.realtime.HkCasAutoPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkVcmAutoPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.net.client.listener.NetEventListener;
import com.wellebex.sdk.net.protocol.packet.quote.AutoDataPacket;
import com.wellebex.winner.pazq.request.RequestSender;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 行情主推登记：登记的监听者所关注代码的并集向服务端登记主推（AutoDataPacket），
 * 收到的主推数据分发给各监听者。
 */
public class AutoPushRegistry {

    /**
     * A copy-on-write list lets the dispatcher iterate on the network thread while screens
     * register or unregister, each loop working on a snapshot without locking.
     */
    private static final CopyOnWriteArrayList<AutoPushListener> listeners = new CopyOnWriteArrayList<AutoPushListener>();

    private static final NetEventListener dispatcher = new NetEventListener() {
        @Override
        public void onNetEvent(NetworkEvent event) {
            // Null events and any event with a non-zero return code are dropped, so listeners only
            // ever receive decoded pushes.
            if (event == null || event.getReturnCode() != 0) {
                return;
            }
            switch (event.getFunctionId()) {
                case AutoDataPacket.FUNCTION_ID: {
                    // The body is decoded once per event and the same packet object is passed to
                    // each listener in turn.
                    AutoDataPacket packet = new AutoDataPacket(event.getMessageBody());
                    for (AutoPushListener l : listeners) {
                        l.ReceiveAuto(packet);
                    }
                    break;
                }
                case HkCasAutoPacket.FUNCTION_ID: {
                    HkCasAutoPacket packet = new HkCasAutoPacket(event.getMessageBody());
                    for (AutoPushListener l : listeners) {
                        l.ReceiveHkCasAuto(packet);
                    }
                    break;
                }
                case HkVcmAutoPacket.FUNCTION_ID: {
                    HkVcmAutoPacket packet = new HkVcmAutoPacket(event.getMessageBody());
                    for (AutoPushListener l : listeners) {
                        l.ReceiveHkVcmAuto(packet);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Read and written only under the class lock in refresh, so the dispatcher is added once even
     * when refresh runs on several threads.
     */
    private static boolean dispatcherAdded;

    /** 登记监听者并重新登记主推代码。 */
    public static void register(AutoPushListener listener) {
        // A null or already registered listener is not added, but refresh still runs and resends
        // the current union.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        refresh(listener);
    }

    /** 注销监听者并重新登记其余监听者的代码。 */
    public static void unregister(AutoPushListener listener) {
        listeners.remove(listener);
        refresh(null);
    }

    /** 监听者关注的代码变了：重新登记全部代码。 */
    public static void refresh(AutoPushListener listener) {
        synchronized (AutoPushRegistry.class) {
            if (!dispatcherAdded) {
                RequestSender.addListener(dispatcher);
                dispatcherAdded = true;
            }
        }
        // The LinkedHashSet drops codes that are equal as CodeInfo and keeps first-seen order,
        // e.g. listeners watching [A, B] and [B, C] produce the registration [A, B, C].
        Set<CodeInfo> codes = new LinkedHashSet<CodeInfo>();
        for (AutoPushListener l : listeners) {
            List<CodeInfo> list;
            try {
                list = l.getCodeInfos();
            } catch (NullPointerException e) {
                // a screen that has no code chosen yet (e.g. the futures entrust before a contract) watches nothing
                list = null;
            }
            if (list != null) {
                codes.addAll(list);
            }
        }
        // When no listener watches anything, no packet is sent at all.
        if (codes.isEmpty()) {
            return;
        }
        AutoDataPacket registration = new AutoDataPacket();
        registration.setCodeInfos(new ArrayList<CodeInfo>(codes));
        // No handler is given because pushes arrive through the dispatcher, not as a reply to this
        // request.
        RequestSender.send(registration, (android.os.Handler) null);
    }
}
