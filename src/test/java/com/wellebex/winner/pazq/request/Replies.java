package com.wellebex.winner.pazq.request;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wellebex.sdk.common.net.event.NetworkEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The reply events the request layer hands back in a test, and waiting (up to 10 s, running the main looper) for the
 * reply to one request, which is then taken from the list.
 */
public class Replies {

    public final List<NetworkEvent> events = new ArrayList<NetworkEvent>();

    /** Collects the reply events the request layer hands to the app's Handler. */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            events.add((NetworkEvent) msg.obj);
        }
    };

    public NetworkEvent await(int requestId) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (NetworkEvent e : events) {
                if (e.getEventId() == requestId) {
                    // taken: a later request of the same function gets the same id again
                    events.remove(e);
                    return e;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no reply to request " + requestId);
    }
}
