/*
 * Installed on the left screen in ADFrameView.init; each position change is passed on as
 * onScreenScrolled(currentScrollX, childGap) to the frame's listener and dropped when none is set.
 */
package com.pingan.anydoor.nativeui.frame;

public class LeftScrollCallback implements ADLeftScreenView.Callback {


    private static int    SCREEN_LEFT      =  1;
    private static int    SCREEN_CENTER    =  2;
    private static int    SCREEN_RIGHT    =  3;


    /** ADFrameView.this */
    private ADFrameView frameView;

    public LeftScrollCallback() {}

    LeftScrollCallback(ADFrameView frameView) {
        this.frameView = frameView;
    }


    @Override
    public final void onPositionChanged(int currentScrollX, int childGap) {
        if(frameView.screenListener != null) {
            frameView.screenListener.onScreenScrolled(currentScrollX, childGap);
        }

    }
}
