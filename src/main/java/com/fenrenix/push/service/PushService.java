/*
 * Android Service that starts the push machinery. onCreate initializes PushEnvironment and starts
 * PushServiceController. Each start command becomes a StartCommandTask, run at once or after 1500
 * ms when the controller reports needsDelay. START_STICKY asks the system to recreate the service
 * after it is killed. onDestroy broadcasts a CMD intent with service-cmd "service-relive", which
 * PushServiceReceiver passes to PushActions.handleCmd.
 */
package com.fenrenix.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.fenrenix.push.env.PushEnvironment;
import com.fenrenix.push.util.PushLogger;

public final class PushService extends Service {
    static String TAG = "PAPush." + PushService.class.getSimpleName();

    /**
     * Created with the service on the main thread, so delayed tasks run on the main looper.
     */
    private Handler handler = new Handler();
    private final IBinder binder = new PushBinder(this);

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PushLogger.info(TAG, "PushService onCreate");

        Context context = getApplicationContext();
        try {
            PushEnvironment.init(context);
            // Environment init must come first; any failure in either step is only logged, and the
            // service keeps running.
            PushServiceController.getInstance(context).start(null);
        } catch (Throwable e) {
            PushLogger.error(TAG, "PushService onCreate err: " + e.toString());
        }

    }

    @Override
    public void onDestroy() {
        PushLogger.info(TAG, "PushService onDestroy");
        Intent intent = new Intent("android.intent.action.CMD");
        intent.putExtra("service-cmd", "service-relive");
        sendBroadcast(intent);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushLogger.info(TAG, "PushService onStartCommand. " + intent);

        Context context = getApplicationContext();

        Runnable r = new StartCommandTask(this, context, intent);
        try {
            if (PushServiceController.getInstance(context).needsDelay()) {
                // The delay applies only to this command; later commands check needsDelay again.
                handler.postDelayed(r, 1500L);
            } else {
                r.run();
            }
        } catch (Throwable e) {
            PushLogger.error(TAG, "PushService start command err: " + e.toString());
        }

        // START_STICKY means the system may restart the service with a null intent.
        return START_STICKY;
    }

}
