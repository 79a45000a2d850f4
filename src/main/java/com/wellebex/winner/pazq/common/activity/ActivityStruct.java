package com.wellebex.winner.pazq.common.activity;

import android.app.Activity;

/**
 * 页面登记表中的一行：页面id、界面类和标题
 */
public class ActivityStruct {

    private final String id;
    private final Class<? extends Activity> activityClass;
    private final String title;

    public ActivityStruct(String id, Class<? extends Activity> activityClass, String title) {
        this.id = id;
        this.activityClass = activityClass;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public Class<? extends Activity> getActivityClass() {
        return activityClass;
    }

    /**
     * 页面标题，没有时为null
     */
    public String getTitle() {
        return title;
    }
}
