/*
 * Coordinates re-login when an HTTP call finds its login session rejected. A caller passes the
 * creation time of the session that failed. If the current session is no newer, the manager marks
 * a re-login as pending, starts PAIMRemoteService with type 5, and blocks until onIMConnectState
 * reports type 9 or 10 and releases it. loginWithAccesstoken is synchronized, so concurrent
 * callers queue. A queued caller whose failed session predates a refreshed one gets the current
 * session without a new request. onIMConnectState must not take the instance lock, because the
 * waiting caller holds it.
 */
package com.pingan.core.im.client.http;

import android.content.Context;
import android.content.Intent;

import com.pingan.core.im.AppGlobal;
import com.pingan.core.im.aidl.IMConnectState;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.client.app.LoginSession;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.server.PAIMRemoteService;

import org.json.JSONObject;

/**
 * @ClassName IMHttpTokenManager
 * @Description 用于控制Http请求时，Accsetoken过期持续登陆的处理
 * 支持同时Http请求时，只发送一次请求会话的更新访问
 */
public class IMHttpTokenManager {

	private final String TAG = IMHttpTokenManager.class.getSimpleName();
	
	/**
	 * Created lazily by the synchronized getInstance.
	 */
	public static IMHttpTokenManager mInstance = null;
	
	/**
	 * A non-null value means a re-login is pending; it is read and written only under
	 * mLokeObjectForSyn.
	 */
	private Object mLokeObject;
	
	/**
	 * Serves as both the lock for mLokeObject and the monitor the waiting caller sleeps on.
	 */
	private Object mLokeObjectForSyn = new Object();
	
	private IMHttpTokenManager(){
	
	}
	
	public static synchronized IMHttpTokenManager getInstance(){
		if(mInstance==null){
			mInstance= new IMHttpTokenManager();
		}
		
		return mInstance;
		
	}
	
	/**
	 * Filled either directly from IMClientConfig or by onIMConnectState after a successful
	 * re-login.
	 */
	private LoginSession mResultLoginSession;
	/**
	 * Example: with a failed session created at 1000 and the current one also at 1000, 1000 <=
	 * 1000 triggers a re-login. If another caller already refreshed it to 2000, the current
	 * session is returned at once.
	 */
	public synchronized LoginSession loginWithAccesstoken(long badLoginSessionCreateTime) {
		
		// Cleared first so that a failed or interrupted re-login returns null rather than an
		// earlier result.
		this.mResultLoginSession = null;
		// Requires a current session in IMClientConfig; a null one throws here.
		long curLoginSessionCreate = IMClientConfig.getInstance().getLoginSession().getCreateTime();
		
		if(curLoginSessionCreate<=badLoginSessionCreateTime){
			//更新只由一个访问同步更新
			PALog.d(TAG,"httpFrame  threadName:"+Thread.currentThread().getName()+" 正在持续登录","txt_session");
			// The flag is set before the service starts. A reply that arrives early still finds a
			// pending re-login; otherwise onIMConnectState would ignore it and the wait would
			// never end.
			synchronized (mLokeObjectForSyn) {
				mLokeObject = new Object();
			}
			this.requestLoginAccesstoken(AppGlobal.getInstance().getApplicationContext());
			this.semaphoreLoke();
			
			PALog.d(TAG,"httpFrame  threadName:"+Thread.currentThread().getName()+" 持续登陆返回结果："+this.mResultLoginSession,"txt_session");
			
		}else{
			//直接将LoginSession返回
			PALog.d(TAG,"httpFrame  threadName:"+Thread.currentThread().getName()+" LoginSession已经更新无需持续登陆","txt_session");
			this.mResultLoginSession = IMClientConfig.getInstance().getLoginSession();	
		}
		
		return mResultLoginSession;
	}
	
    
    /**
     * Blocks until semaphoreRelease clears mLokeObject and notifies. An interrupt ends the wait
     * early and leaves the result as it stands, possibly null.
     */
    private void semaphoreLoke(){
     	try {
     		synchronized(mLokeObjectForSyn){
     			// Loops so a wakeup while the flag is still set goes back to waiting.
     			while (mLokeObject != null) {
     				mLokeObjectForSyn.wait();
     			}
     		}
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
    }
    
    /**
     * Clears the pending flag and wakes the waiter. Only one caller waits at a time, since
     * loginWithAccesstoken is synchronized.
     */
    private void semaphoreRelease(){
            synchronized (mLokeObjectForSyn) { 
                mLokeObject = null;
                mLokeObjectForSyn.notifyAll();
            }
    }

	/**
	 * The outcome reaches this class only through onIMConnectState.
	 */
	private void requestLoginAccesstoken(Context context) {
		Intent intent = getIMRemoteServiceIntent(context);
		intent.putExtra("type", 5);
		context.startService(intent);
    }
	
	private Intent getIMRemoteServiceIntent(Context context) {
        Intent IMRemoteServiceIntent = new Intent(context, PAIMRemoteService.class);
        // The action is suffixed with the app's package name, so each app addresses its own
        // service.
        IMRemoteServiceIntent.setAction("action.com.pingan.core.im.client.push.PAIMRemoteService." + context.getApplicationInfo().packageName);
        return IMRemoteServiceIntent;
    }

	public void onIMConnectState(IMConnectState imstate) {
		 synchronized (mLokeObjectForSyn) {
			// States that arrive while no re-login is pending are ignored. Types other than 9 and
			// 10 leave the waiter blocked.
			if(mLokeObject!=null){
				if (imstate.getType() == 9) {//登陆成功
					PALog.d(TAG,"httpFrame  threadName:"+Thread.currentThread().getName()+"  onIMConnectState 持续登陆成功",PALog.FILE_NAME_SESSION_AND_DEFAULT);
					
					try{
						String strline = imstate.getMsg();
						
						JSONObject jsonObject = new JSONObject(strline);
						// Only a reply with code 200 and a non-empty body.ls replaces the session;
						// anything else releases the waiter with a null result.
						if (jsonObject != null && jsonObject.optInt("code",0) == 200) {
							
							JSONObject body = jsonObject.optJSONObject("body");
							// A missing body throws here; the catch below still lets the release
							// run.
							String loginSession = body.optString("ls");
							if (loginSession != null && loginSession.length() > 0) {
								// 新的LoginSession
								this.mResultLoginSession = new LoginSession(loginSession,System.currentTimeMillis(),System.currentTimeMillis());
								IMClientConfig.getInstance().setLoginsession(mResultLoginSession);
								AppGlobal.getInstance().resetHttpCookie();
								PALog.d(TAG, "httpFrame  threadName:" + Thread.currentThread().getName() + "  onIMConnectState LoginSession重置成功", PALog.FILE_NAME_SESSION_AND_DEFAULT);
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
	
					// Released whether or not parsing succeeded, so the caller never stays blocked
					// after a type 9 reply.
					this.semaphoreRelease();
				}else if(imstate.getType() == 10){//登陆失败
					 PALog.d(TAG,"httpFrame  threadName:"+Thread.currentThread().getName()+"  onIMConnectState 持续登陆失败  ",PALog.FILE_NAME_SESSION_AND_DEFAULT);
					 this.semaphoreRelease();
				}
		 	}
		 }
		
	}
	
}
