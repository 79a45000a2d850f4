/*
 * Holds one page entry: id, activity class and title are fixed at construction, while the menu
 * list, icon and level start empty or 0 and can be filled in later. ActivityRegistry creates these
 * and appends bottom-menu items to the list returned by getMenuItems.
 */
package com.wellebex.winner.pazq.common.activity;

import android.app.Activity;

import com.wellebex.winner.pazq.model.MenuItem2;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面登记表中的一行：页面id、界面类和标题
 */
public class ActivityStruct {

    private final String id;
    /**
     * May be null when the registry could not load the named class.
     */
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

    /** 页面类型（老版界面用）：100 表示不进入界面栈的页面；登记表没有类型，为0 */
    private int type;
    /** 页面底部菜单（老版界面用），登记表没有菜单时为空 */
    private final List<MenuItem2> menuItems = new ArrayList<MenuItem2>();
    /** 菜单图标，0为没有 */
    private int iconRes;
    /** 页面层级（老版界面用），0为未设置 */
    private int level;

    public int getType() {
        return type;
    }

    /**
     * Returns the list itself, not a copy; additions go straight into this entry.
     */
    public List<MenuItem2> getMenuItems() {
        return menuItems;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
