/*
 * Tracks the activity most recently resumed, registering itself for lifecycle callbacks when the
 * singleton is first created, and exposes the user session only when a user name is set.
 */
package com.android.dazhihui.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.ui.account.UserSession;

import java.lang.ref.WeakReference;

/**
 * 运行环境：当前显示的Activity和当前的用户会话
 */
public class AppEnv implements Application.ActivityLifecycleCallbacks {

    private static AppEnv sInstance;
    /**
     * Held weakly so a finished activity can be garbage-collected even while it is still recorded
     * here.
     */
    private WeakReference<Activity> mCurrentActivity;

    private AppEnv() {
    }

    public static synchronized AppEnv getInstance() {
        if (sInstance == null) {
            sInstance = new AppEnv();
            DzhApplication app = DzhApplication.getInstance();
            if (app != null) {
                // Without an application instance no callbacks are registered, and the current
                // activity changes only through setCurrentActivity.
                app.registerActivityLifecycleCallbacks(sInstance);
            }
        }
        return sInstance;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity == null ? null : new WeakReference<Activity>(activity);
    }

    /** 已登录的用户会话，未登录为null */
    public UserSession getUserStruct() {
        UserSession session = UserSession.getInstance();
        // An empty or null user name means not logged in, so callers get null instead of the
        // session object.
        return TextUtils.isEmpty(session.getUserName()) ? null : session;
    }

    /** 退出应用时释放 */
    public void release() {
        mCurrentActivity = null;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        setCurrentActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the recorded one; destroying a background
        // activity keeps the current one.
        if (getCurrentActivity() == activity) {
            mCurrentActivity = null;
        }
    }
}
