/*
 * Wraps a class loaded by name at run time: the constructor creates one instance of it, and each
 * method forwards to the same-named public method on that instance through reflection. Each method
 * looks up its Method again on every call. Any failure is logged and rethrown as RuntimeException,
 * whether the class is missing, the method is missing or the target throws. release() clears both
 * fields after forwarding, so it must be the last call made on a proxy.
 */
package com.pingan.anydoor.common.utils.reflect;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.garnonia.hyperion.core.hflog.HFLogger;

import java.lang.reflect.Method;

public class AnydoorShareViewMgrProxy {

	private static final String TAG = "AnydoorShareViewMgrProxy" ;
	/**
	 * 映射的类的名称
	 */
	private static final String ANYDOOR_SHARE_VIEW_MGR_CLASSNAME = "com.pingan.anydoor.nativeui.share.AnydoorShareViewMgr" ;
	/**
	 * 反射的方法名称
	 */
	private static final String ADD_SHARE_VIEW_METHODNAME = "addShareView" ;
	private static final String UPDATE_SHARE_ENTITY_METHODNAME = "updateShareEntity" ;
	private static final String UPDATE_PLUGINUID_METHODNAME = "updatePluginUid" ;
	private static final String RELEASE_METHODNAME = "release" ;
	private static final String WITHDRAW_SHAREVIEW_METHODNAME = "withdrawShareView" ;

	/**
	 * The loaded class and its single instance. After release() succeeds both are null, so
	 * getMethod on null throws, and that is wrapped like any other failure.
	 */
	private Class<?> mReflectClass;
	private Object mReflectObj;


	public AnydoorShareViewMgrProxy() {
		try {
			mReflectClass = Class.forName(ANYDOOR_SHARE_VIEW_MGR_CLASSNAME);
			// Needs a public no-argument constructor, because getConstructor() only finds public
			// ones.
			mReflectObj = mReflectClass.getConstructor().newInstance();
		} catch (Exception e) {
			HFLogger.e(TAG, "Failed to get mReflectObj");
			throw new RuntimeException(e);
		}
	}


	public void addShareView(Activity activity, ViewGroup parent) {

		try {
			Method m = mReflectClass.getMethod(ADD_SHARE_VIEW_METHODNAME, Activity.class, ViewGroup.class);
			// An exception thrown inside the target arrives as InvocationTargetException and is
			// then wrapped again in RuntimeException below.
			m.invoke(mReflectObj, activity, parent);
		} catch (Exception e) {
			HFLogger.e(TAG, "Failed to get method " + ADD_SHARE_VIEW_METHODNAME + "()");
			throw new RuntimeException(e);
		}
	}

	public void updatePluginUid(String uid) {
		try {
			Method m = mReflectClass.getMethod(UPDATE_PLUGINUID_METHODNAME, String.class);
			m.invoke(mReflectObj, uid);
		} catch (Exception e) {
			HFLogger.e(TAG, "Failed to get method " + UPDATE_PLUGINUID_METHODNAME + "()");
			throw new RuntimeException(e);
		}

	}

	public void updateShareEntity(Bundle savedInstanceState) {
		try {
			Method m = mReflectClass.getMethod(UPDATE_SHARE_ENTITY_METHODNAME, Bundle.class);
			m.invoke(mReflectObj, savedInstanceState);
		} catch (Exception e) {
			HFLogger.e(TAG, "Failed to get method " + UPDATE_SHARE_ENTITY_METHODNAME + "()");
			throw new RuntimeException(e);
		}
	}

	public final void release() {
		try {
			Method m = mReflectClass.getMethod(RELEASE_METHODNAME);
			m.invoke(mReflectObj);
		} catch (Exception e) {
			HFLogger.e(TAG, "Failed to get method " + ADD_SHARE_VIEW_METHODNAME + "()");
			throw new RuntimeException(e);
		}

		// Reached only if the forwarded release succeeded; on failure the fields keep their
		// values.
		mReflectClass = null;
		mReflectObj = null;

	}

	public final boolean withdrawShareView() {
		try {
			Method m = mReflectClass.getMethod(WITHDRAW_SHAREVIEW_METHODNAME);
			return (Boolean) m.invoke(mReflectObj);
		} catch (Exception e) {
			HFLogger.e(TAG, "Failed to get method " + UPDATE_PLUGINUID_METHODNAME + "()");
			throw new RuntimeException(e);
		}
	}
}
