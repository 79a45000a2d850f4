/*
 * Application class that stores itself in a static field, then builds the intent and connection
 * for DzhService and binds to it as soon as the process starts. When the binding completes, the
 * binder is wrapped in a ServiceBridge and connect() is called, so the network connection starts
 * only once the service is available. It also installs MultiDex early and creates a main-thread
 * Handler on first use. It sets a default uncaught exception handler and clears chart, environment
 * and config state when the app exits.
 */
package com.android.dazhihui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.support.multidex.MultiDex;

import com.android.dazhihui.app.AppEnv;
import com.android.dazhihui.service.BinderHelper;
import com.android.dazhihui.service.DzhService;
import com.android.dazhihui.service.ServiceBridge;
import com.android.dazhihui.storage.file.FileCache;
import com.android.dazhihui.support.DebugLog;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dzhlibjar.LiveLibApplication;
import com.wellebex.winner.pazq.common.callback.CatchExceptionHandler;

public class DzhApplication extends LiveLibApplication {

    private static final String TAG = DzhApplication.class.getSimpleName();

    private ServiceBridge dzhServiceBridge;
    private ServiceConnection serviceConnection;
    private Intent serviceIntent;
    /**
     * Set in onCreate, so getInstance returns null until then.
     */
    private static DzhApplication instance = null;
    private Handler mainHandler = null;
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // registerDzhService must run before bindDzhService, because binding passes the intent and
        // connection that it creates; in the other order both would still be null.
        registerDzhService();
        bindDzhService();
        setupExceptionHandler();
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
    public static DzhApplication getInstance() {
        return instance;
    }

    public FileCache getFileManager() {
        return FileCache.getInstance(this);
    }

    @Override
    public void registerDzhService() {
        serviceIntent = new Intent(this, DzhService.class);
        serviceIntent.setAction("com.android.dazhihui.service.DzhService.start");
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                DebugLog.info(TAG, "called onServiceConnected()");
                // The raw binder is turned into the BinderHelper interface through
                // Stub.asInterface, and connect runs right away.
                dzhServiceBridge = new ServiceBridge(BinderHelper.Stub.asInterface(service));
                startConnection();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only logs; the bridge field keeps its previous value.
                DebugLog.info(TAG, "called onServiceDisconnected()");
            }
        };
    }

    @Override
    public void unbindDzhService() {
        try{
            unbindService(serviceConnection);
        }catch (IllegalArgumentException e){
            DebugLog.warn(TAG, "Service wasn't bound!");
        }
    }

    @Override
    public void bindDzhService() {
        // BIND_AUTO_CREATE creates the service if it is not running; the bridge arrives later in
        // onServiceConnected.
        bindService(serviceIntent, serviceConnection,
                Context.BIND_AUTO_CREATE);
    }

    @Override
    public void startConnection(){
        // Does nothing until the service has connected and the bridge exists.
        if(dzhServiceBridge != null)
            dzhServiceBridge.connect();
    }


    @Override
    public synchronized Handler getMainHandler(){
        if(mainHandler == null)
            mainHandler = new Handler(getMainLooper());
        return mainHandler;
    }
    @Override
    public void onExitApp() {
        StockChartPager.clearAll();
        AppEnv.getInstance().release();
        // Clears cached chart pages, releases the shared environment and marks the app as not
        // running; the service binding is left as it is.
        AppConfig.getInstance().setAppRunning(false);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes from secondary dex files can already load when onCreate
        // uses them.
        MultiDex.install(this);
    }

    public void setupExceptionHandler(){
        CatchExceptionHandler catchExcepHandler = new CatchExceptionHandler(this);
        // Replaces the process default handler, so uncaught exceptions on any thread without its
        // own handler go to CatchExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(catchExcepHandler);
    }

}
