package com.pingan.anydoor.nativeui.pcenter;

import android.view.animation.Animation;

/**
 * Chains the fade-out to the end of the fade-in. hideAnimation must already be assigned when the
 * fade-in ends.
 */
final class MsgPlantDoraemonView$1 implements Animation.AnimationListener {
    private MsgPlantDoraemonView outerView;

    MsgPlantDoraemonView$1(MsgPlantDoraemonView msgPlantDoraemonView) {
        this.outerView = msgPlantDoraemonView;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.outerView.setAnimation(this.outerView.hideAnimation);
        this.outerView.hideAnimation.start();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
