/*
 * Listener for the right guide's animation set. On start it sets showing state 2; on end it hides
 * the right guide, fades the right image out with the shared 500 ms fade, and moves on to
 * showGuideScreens unless the user has touched the mask.
 */
package com.pingan.anydoor.nativeui.common;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.pingan.anydoor.common.AnydoorState;

final class CenterMaskLayer$5 implements Animation.AnimationListener
{
    private CenterMaskLayer layer;

    CenterMaskLayer$5(CenterMaskLayer layer)
    {
       this.layer = layer;
    }

    public final void onAnimationStart(Animation animation)
    {
        AnydoorState.getInstance().setShowing(2, true);
    }

    public final void onAnimationRepeat(Animation animation)
    {
    }

    public final void onAnimationEnd(Animation animation)
    {
    	layer.hideRightDoraemon();
        if (layer.fadeOutAnimation == null)
        {
        	layer.fadeOutAnimation = new AlphaAnimation(1.0F, 0.0F);
        	layer.fadeOutAnimation.setDuration(500L);
        }
        layer.rightDoraemonView.startAnimation(layer.fadeOutAnimation);
        if (!layer.userInteracted){
        	layer.showGuideScreens();
        }
    }
}
