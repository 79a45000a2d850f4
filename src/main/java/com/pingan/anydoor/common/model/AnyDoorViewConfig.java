/*
 * Mutable settings bean with no validation. A fresh instance means top position, no padding,
 * visible, double-line, no full-screen shade, guidance animation on and added to the window.
 */
package com.pingan.anydoor.common.model;

/**
 * 宿主创建任意门视图时的设置：位置（PAAnydoor.TOP / BOTTOM）、距屏幕顶部和底部的距离、
 * 是否显示、单行还是双行、是否铺满状态栏、是否播放引导动画，以及是否由模块把视图加进窗口
 * （默认加入；宿主自己摆放视图时关掉）。
 */
public class AnyDoorViewConfig {

    /**
     * The setter accepts any string; nothing here checks it against the PAAnydoor constants.
     */
    private String mPosition = "top";
    /**
     * Both paddings default to 0 and are stored as given.
     */
    private int mBottomPadding;
    private int mTopPadding;
    private boolean visible = true;
    private boolean singleLine;
    private boolean fullScreenShade;
    /**
     * No setter exists in this class, so every instance reports true from IsGuidanceAnimaEnable.
     */
    private boolean guidanceAnimaEnable = true;
    private boolean addInWindow = true;

    public String getmPosition() {
        return mPosition;
    }

    public void setmPosition(String position) {
        this.mPosition = position;
    }

    public int getmBottomPadding() {
        return mBottomPadding;
    }

    public void setmBottomPadding(int bottomPadding) {
        this.mBottomPadding = bottomPadding;
    }

    public int getmTopPadding() {
        return mTopPadding;
    }

    public void setmTopPadding(int topPadding) {
        this.mTopPadding = topPadding;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isSingleLine() {
        return singleLine;
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }

    public boolean isFullScreenShade() {
        return fullScreenShade;
    }

    public void setFullScreenShade(boolean fullScreenShade) {
        this.fullScreenShade = fullScreenShade;
    }

    public boolean IsGuidanceAnimaEnable() {
        return guidanceAnimaEnable;
    }

    public boolean isAddInWindow() {
        return addInWindow;
    }

    public void setAddInWindow(boolean addInWindow) {
        this.addInWindow = addInWindow;
    }
}
