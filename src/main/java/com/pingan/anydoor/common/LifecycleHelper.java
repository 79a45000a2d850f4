/*
 * Tracks the module's own activities as weak references in creation order; getCurrentActivity
 * scans from the newest and returns the first that is still alive and not finishing, or null.
 */
package com.pingan.anydoor.common;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 模块自己的页面（插件页、消息中心）的栈：创建时入栈，销毁时出栈；getCurrentActivity 为最近打开、还在的页面
 */
public class LifecycleHelper {

    private static final List<WeakReference<Activity>> STACK = new ArrayList<WeakReference<Activity>>();

    public static synchronized void onActivityCreated(Activity activity) {
        STACK.add(new WeakReference<Activity>(activity));
    }

    public static synchronized void onActivityDestroyed(Activity activity) {
        // Walking backward lets entries be removed without skipping the next one, and cleared
        // references are pruned on the way.
        for (int i = STACK.size() - 1; i >= 0; i--) {
            Activity a = STACK.get(i).get();
            if (a == null || a == activity) {
                STACK.remove(i);
            }
        }
    }

    public static synchronized Activity getCurrentActivity() {
        for (int i = STACK.size() - 1; i >= 0; i--) {
            Activity a = STACK.get(i).get();
            if (a != null && !a.isFinishing()) {
                return a;
            }
        }
        return null;
    }
}
