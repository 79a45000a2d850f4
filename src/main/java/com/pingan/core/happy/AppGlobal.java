/*
 * Holds process-wide application state behind a lazily created singleton: the application Context,
 * a Handler, the cached base URL, server module versions, a PopupWindow and the h5DataMap string
 * store. setApplicationContext must run before getHandler or any path helper is used, because
 * those read the fields it sets. First-launch status lives in FinanceDBController's config table
 * rather than in memory.
 */
package com.pingan.core.happy;

import android.content.Context;
import android.os.Handler;
import android.widget.PopupWindow;

import com.pingan.core.happy.db.FinanceDBController;
import com.pingan.core.happy.entity.ModuleInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AppGlobal {
	private static AppGlobal sInstance;
	private Context applicationContext;
	private HashMap<String, String> h5DataMap = new HashMap<String,String>();
	private Handler handler;
	private String baseUrl;
	private HashMap<String, ModuleInfo> serverModulesVersion;
	private PopupWindow popupWindow;

	private AppGlobal() {
	}

	/**
	 * The outer check skips locking once the instance exists; the inner check stops two threads
	 * that both saw null from creating two instances.
	 */
	public static AppGlobal getInstance() {
		if (sInstance == null) {
			synchronized (AppGlobal.class) {
				if (sInstance == null) {
					sInstance = new AppGlobal();
				}
			}
		}
		return sInstance;
	}

	public void setApplicationContext(Context context) {
		applicationContext = context;
		// The no-argument Handler binds to the Looper of the calling thread and throws if that
		// thread has none, so this must be called on a thread that has a Looper.
		handler = new Handler();
	}

	public Context getApplicationContext() {
		return applicationContext;
	}

	public boolean isFirstLaunch() {
		String isFirstLaunch = FinanceDBController.getInstance()
				.getFinanceConfigDao().getConfig("first_launch");
		// A missing value or any value other than "true" (parseBoolean ignores case and treats
		// null as false) means this is the first launch.
		return !Boolean.parseBoolean(isFirstLaunch);
	}

	public void setLaunched() {
		FinanceDBController.getInstance().getFinanceConfigDao()
				.updateConfig("first_launch", "true");
	}

	public Handler getHandler() {
		return handler;
	}

	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	public void setPopupWindow(PopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}

	public String getCachePath() {
		// Builds <filesDir>/cache_dir; it throws NullPointerException if setApplicationContext has
		// not been called.
		return applicationContext.getFilesDir().getAbsolutePath() + "/"
				+ "cache_dir";
	}

	public String getWebroot() {
		return getCachePath() + "/" + "webroot";
	}

	public String getFileWebroot() {
		return "file://" + getWebroot();
	}

	public String getCacheTempPath() {
		return getCachePath() + "/" + "temp";
	}

	public String getBaseUrl() {
		if (baseUrl == null) {
			// Read once from PAConfig and cached; a null config value is read again on the next
			// call.
			baseUrl = PAConfig.getConfig("url_baseUrl");
		}
		return baseUrl;
	}

	public String getApiUrl(String api) {
		return getBaseUrl() + api;
	}

	public void cacheServerModulesVersion(
			HashMap<String, ModuleInfo> serverModules) {
		this.serverModulesVersion = serverModules;
	}

	public HashMap<String, ModuleInfo> getServerModulesVersion() {
		return this.serverModulesVersion;
	}
	
	public boolean setData(String key, String value){
		if(h5DataMap != null){
			h5DataMap.put(key, value);
			return true;
		}else{
			return false;
		}
	}
	
	public String getData(String key){
		if(h5DataMap != null){
			return h5DataMap.get(key);
		}else
			return null;
	}
	
	public String removeData(String key){
		if(h5DataMap != null){
			return h5DataMap.remove(key);
		}else{
			return null;
		}
	}
	
	public boolean clearData(){
		if(h5DataMap != null){
			h5DataMap.clear();
			return true;
		}else
			return false;
	}
	
	public boolean clearAppointData(List<String> withoutKeys){
		if(h5DataMap != null){
			// Keys to delete are gathered first and removed in a second loop, because removing
			// from the map while iterating its key set would throw
			// ConcurrentModificationException. A null withoutKeys removes every entry; for
			// example, keys a, b and c with withoutKeys [b] leave only b.
			Iterator<String> iter = h5DataMap.keySet().iterator();
			ArrayList<String> keys = new ArrayList<String>();
			while(iter.hasNext()){
				String next = iter.next();
				if(withoutKeys == null || !withoutKeys.contains(next))
					keys.add(next);
			}
			for(int i = 0; i < keys.size(); i ++){
				h5DataMap.remove(keys.get(i));
			}
			return true;
		}else
			return false;
	}
	
	public boolean isAnydoorEnabled(){
		return Boolean.parseBoolean(PAConfig.getConfig("IS_ANYDOOR_ENABLED"));
	}
	

}
