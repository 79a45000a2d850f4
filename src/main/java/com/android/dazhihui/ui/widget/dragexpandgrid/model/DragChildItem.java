/*
 * Holds a name, an int icon and an action string for one menu entry. The no-argument constructor
 * and setters let an instance be filled in after creation, and Serializable lets instances be
 * passed in serialized form.
 */
package com.android.dazhihui.ui.widget.dragexpandgrid.model;

import java.io.Serializable;

/**
 * 可拖动排序的功能菜单里的一个子项：名称、图标和打开的地址（页面id或链接）
 */
public class DragChildItem implements Serializable {

    private String name;
    private int icon;
    private String action;

    public DragChildItem() {
    }

    public DragChildItem(String name, int icon, String action) {
        this.name = name;
        this.icon = icon;
        this.action = action;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
