package com.pingan.anydoor.nativeui.pcenter;

import android.view.animation.Animation;

/**
 * When the fade-out ends, hideDoraemon hides the view and sets flag 6, which ends the sequence.
 */
final class MsgPlantDoraemonView$2 implements Animation.AnimationListener {
    private MsgPlantDoraemonView outerView;

    MsgPlantDoraemonView$2(MsgPlantDoraemonView msgPlantDoraemonView) {
        this.outerView = msgPlantDoraemonView;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.outerView.hideDoraemon();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
