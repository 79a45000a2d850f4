/*
 * Reacts to connectivity broadcasts by asking NetworkManager to check the connection and then
 * marking the network available or closed. While the check reports closed, a main-thread handler
 * repeats it every 300 ms with a null context until another result arrives.
 */
package com.android.dzhlibjar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.android.dzhlibjar.network.NetworkManager;

/**
 * 描述：网络监听和网络切换广播接收者
 */
public class NetworkConnectivityReceiver extends BroadcastReceiver {
    /**
     * Runs on the main looper, so timed re-checks run on the main thread.
     */
    private Handler handler;
    private static final int CYCLE_MSG = 0;
    /**
     * Never handled; while one is queued it only marks the 2-second window since the last reset.
     */
    private static final  int PREVENT_MSG = 1;

    public NetworkConnectivityReceiver(){
        handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case CYCLE_MSG:
                        process(null);
                        break;
                    default:
                        break;
                }
            }
        };
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){//当网络状态发生改变时
            Log.w("Protocol","networkconnectivity receiver");
            process(context);
        }
    }
    // context 为 null 时表示由定时消息触发的重新检测
    private void process(Context context){
        // Without a context in NetworkManager nothing happens, and no further re-check is
        // scheduled.
        if (NetworkManager.getInstance().hasContext()) {
            // Only real broadcasts reset the type to unknown, at most once every 2 seconds.
            if (context != null && !handler.hasMessages(PREVENT_MSG)) {
                NetworkManager.getInstance().setNetworkType(NetworkManager.NetworkType.NETWORK_UNKNOWN);
                handler.sendEmptyMessageDelayed(PREVENT_MSG, 2000);
            }
            int network =  NetworkManager.getInstance().validateConnection();
            // Removed before the result is acted on, so only result 2 keeps a retry pending; any
            // other value ends the loop.
            handler.removeMessages(CYCLE_MSG);
            if (network ==  1) {
                onNetworkResumed(context);
            } else if (network == 2) {
                // Timer re-checks skip this, so changeNetworkAvailable(false) is called once per
                // broadcast, not on every 300 ms retry.
                if (context != null) {
                    onNetworkClosed(context);
                }
                handler.sendEmptyMessageDelayed(CYCLE_MSG, 300);
            }

        }
    }
    private void onNetworkClosed(Context context){
        NetworkManager.getInstance().changeNetworkAvailable(false);
    }
    private void onNetworkResumed(Context context){
        NetworkManager.getInstance().changeNetworkAvailable(true);
    }
}
