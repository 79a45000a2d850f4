/*
 * Stand-in for com.pingan.anydoor.common.model.AnyDoorViewConfig (anydoor SDK, not in the
 * sources), written from its callers MainContainerActivity (which fills it) and PAAnydoor (which
 * reads it when it creates the anydoor view): position, paddings and display flags of the view.
 */
package com.pingan.anydoor.common.model;

public class AnyDoorViewConfig {

    private String mPosition = "top";
    private int mBottomPadding;
    private int mTopPadding;
    private boolean visible = true;
    private boolean singleLine;
    private boolean fullScreenShade;
    private boolean guidanceAnimaEnable = true;
    private boolean addInWindow;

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
}
