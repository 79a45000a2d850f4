/*
 * Application class that keeps a static reference to itself, starts DzhService on creation and
 * prepares, without binding, the connection used to reach it. bindDzhService needs
 * registerDzhService to have run first so the intent and connection exist. Once the service
 * connects, its binder is wrapped in a DzhServiceAdapter whose connection is started, and a
 * disconnect stops it. onExitApp unbinds, resets state held by several singletons and leaves the
 * live room.
 */
package com.android.dzhlibjar;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.android.dzhlibjar.network.NetworkManager;
import com.android.dzhlibjar.service.DzhService;
import com.android.dzhlibjar.service.DzhServiceAdapter;
import com.android.dzhlibjar.tencent.control.AVRoomControl;
import com.android.dzhlibjar.tencent.control.UserilvbManager;
import com.gw.live.aidl.IDzhService;

public class LiveLibApplication extends Application {
	private static final String TAG = LiveLibApplication.class.getSimpleName();
    private ServiceConnection dzhServiceConnection;
    private Intent dzhServiceIntent;
    
    private static LiveLibApplication sApp = null;
    
    private DzhServiceAdapter serviceAdapter;
    
    private Handler mMainHandler = null;
	
	@Override
	public void onCreate() {
		super.onCreate();
        
		// Set before anything else so getAppInstance returns this object; it is null until
		// onCreate runs.
		sApp = this;
        
        DzhService.startService(this);
        // Only builds the intent and connection; nothing is bound until bindDzhService is called.
        registerDzhService();
		
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
    
    public static LiveLibApplication getAppInstance()
    {
    	return sApp;
    }
    
    public void registerDzhService() {
        dzhServiceIntent = new Intent(this, DzhService.class);
        dzhServiceIntent.setAction("com.android.dazhihui.service.DzhService.start");
        dzhServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                Log.i(TAG, "called onServiceConnected()");
                serviceAdapter = new DzhServiceAdapter(IDzhService.PluginCallback.asInterface(service));
                startConnection();
            }
            @Override
            public void onServiceDisconnected(ComponentName className) {
                Log.i(TAG, "called onServiceDisconnected()");
                // The adapter is kept after a disconnect, so a later startConnection or
                // stopConnection still reaches it.
                stopConnection();
            }
        };
    }

    public void unbindDzhService() {
        try {
            // Unbinding a connection that was never bound throws IllegalArgumentException, which
            // is logged instead of propagated.
            unbindService(dzhServiceConnection);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Service wasn't bound!");
        }
    }

    public void bindDzhService() {
        bindService(dzhServiceIntent, dzhServiceConnection, Context.BIND_AUTO_CREATE);
    }

    
    public void startConnection() {
        // Before the first onServiceConnected the adapter is null, so this does nothing.
        if (serviceAdapter != null)
        {	
        	serviceAdapter.startConnection();
        }
    }

    public void stopConnection() {
        if (serviceAdapter != null)
            serviceAdapter.stopConnection();   
        
        
    }
    
    /**
     * Synchronized so concurrent first callers share one Handler bound to the main looper.
     */
    public synchronized Handler getMainHandler() {
        if( mMainHandler == null )
            mMainHandler = new Handler(getMainLooper());

        return mMainHandler;
    }
    
    public void onExitApp()
    {
    	unbindDzhService();    	
    	SettingManager.getInstance().SetAppRunning(false);
    	NetworkManager.getInstance().isHaveShowMobileTip = false;
    	UserilvbManager.getInstance().onExitApp();
    	//exit live room;
    	AVRoomControl.getInstance().exitRoom();
    }
}
