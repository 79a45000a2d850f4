/*
 * Tracks open activities in a list whose last element is the top; an activity appears at most
 * once, because addActivity removes it before appending. Lookups scan from the top down. The
 * methods that close screens pick and remove their activities under the lock, then call finish on
 * them after releasing it.
 */
package com.wellebex.winner.pazq.common.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面栈：记录已打开的顶层Activity，按打开顺序排列，最后一个在最上面
 */
public class StateManager {

    private final List<Activity> activities = new ArrayList<Activity>();

    public synchronized void addActivity(Activity activity) {
        // 同一个Activity再次加入时移到最上面
        activities.remove(activity);
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 最上面的Activity，没有时为null
     */
    public synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * 除给定Activity之外最上面的一个仍在运行的Activity，没有时为null
     */
    public synchronized Activity getActivity(Activity except) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i);
            // Finishing activities are skipped even though they stay listed until removeActivity
            // is called for them.
            if (a != except && !a.isFinishing()) {
                return a;
            }
        }
        return null;
    }

    /**
     * 栈中最上面的一个给定类的Activity，没有时为null
     */
    public synchronized Activity findActivity(Class<? extends Activity> cls) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (cls.isInstance(activities.get(i))) {
                return activities.get(i);
            }
        }
        return null;
    }

    /**
     * 回到页面id（intent参数"activity_id"）为pageId的界面：关闭它之上的全部Activity；栈中没有该页面时不做什么
     */
    public void backTo(String pageId) {
        List<Activity> toFinish;
        synchronized (this) {
            int index = -1;
            for (int i = activities.size() - 1; i >= 0; i--) {
                // Only the topmost match counts; if the page appears twice, the upper copy is kept
                // and only what lies above it closes.
                if (isPage(activities.get(i), pageId)) {
                    index = i;
                    break;
                }
            }
            if (index < 0) {
                return;
            }
            // Example: with the stack [A, B, C, D] and B matching, index is 1, so C and D are
            // copied, removed and finished, and B becomes the top. A match already on top closes
            // nothing.
            toFinish = new ArrayList<Activity>(activities.subList(index + 1, activities.size()));
            activities.removeAll(toFinish);
        }
        // finish runs outside the lock; the activities were already removed, so a later
        // removeActivity for them changes nothing.
        for (Activity a : toFinish) {
            a.finish();
        }
    }

    /**
     * 关闭页面id为pageId的界面并移出栈
     */
    public void removeState(String pageId) {
        List<Activity> toFinish = new ArrayList<Activity>();
        synchronized (this) {
            // Matches are collected from the whole stack, not just the top, so every activity
            // opened with that page id closes.
            for (Activity a : activities) {
                if (isPage(a, pageId)) {
                    toFinish.add(a);
                }
            }
            activities.removeAll(toFinish);
        }
        for (Activity a : toFinish) {
            a.finish();
        }
    }

    private static boolean isPage(Activity activity, String pageId) {
        // An activity without an intent, or a null pageId, never matches.
        return activity.getIntent() != null && pageId != null
                && pageId.equals(activity.getIntent().getStringExtra("activity_id"));
    }

    /**
     * 回到根界面：关闭根Activity（主界面）之上的全部Activity，根Activity成为最上面的一个
     */
    public void clear() {
        List<Activity> toFinish;
        synchronized (this) {
            if (activities.size() <= 1) {
                return;
            }
            // Index 0 is the earliest added activity still listed; with one or no activity there
            // is nothing to close.
            toFinish = new ArrayList<Activity>(activities.subList(1, activities.size()));
            activities.removeAll(toFinish);
        }
        for (Activity a : toFinish) {
            a.finish();
        }
    }
}
