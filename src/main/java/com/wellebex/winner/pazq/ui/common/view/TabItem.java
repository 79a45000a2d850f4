/*
 * Holds one bottom tab: its position, title, the selected and unselected icons, a type code and a
 * page id, all set once in the constructor and only read through getters afterwards.
 */
package com.wellebex.winner.pazq.ui.common.view;

/**
 * 底部标签栏的一个标签
 */
public class TabItem {

    private final int index;
    private final String title;
    private final int selectedIcon;
    private final int icon;
    /**
     * Only 1 is described, by the constructor docs, as a tab that opens a page; no value is
     * checked here.
     */
    private final int type;
    private final String pageId;

    /**
     * @param index        在标签栏中的位置
     * @param title        标题
     * @param selectedIcon 选中时的图标
     * @param icon         未选中时的图标
     * @param type         标签类型，1 为打开页面的普通标签
     * @param pageId       标签页的页面id
     */
    public TabItem(int index, String title, int selectedIcon, int icon, int type, String pageId) {
        this.index = index;
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.icon = icon;
        this.type = type;
        this.pageId = pageId;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public int getSelectedIcon() {
        return selectedIcon;
    }

    public int getIcon() {
        return icon;
    }

    public int getType() {
        return type;
    }

    public String getPageId() {
        return pageId;
    }
}
