/*
 * Adds the banner view to CenterMaskLayer and slides it one screen width to the left, then hands
 * over to the next step. It runs once posted from CenterMaskLayer, uses the banner's own duration
 * as a hold before moving, and marks showing state 4 while the banner is up. When the slide ends
 * it releases the banner through BannerManager, clears state 4 and posts events 71 and 70;
 * CenterMaskLayer answers 71 by starting its right-side guide.
 */
package com.pingan.anydoor.nativeui.common;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.pingan.anydoor.common.AnydoorState;
import com.pingan.anydoor.common.eventbus.BusEvent;
import com.pingan.anydoor.common.utils.ToastUtils;
import com.pingan.anydoor.module.banner.BannerManager;

final class CenterMaskLayer$3 implements Runnable
{
    private CenterMaskLayer layer;
    private FrameLayout.LayoutParams params;

    CenterMaskLayer$3(CenterMaskLayer layer, FrameLayout.LayoutParams params)
    {
        this.layer = layer;
        this.params = params;
    }

    public final void run()
    {
        int width = ToastUtils.getScreenWidth(layer.getContext());
        int delay = layer.bannerView.getDuration();
        layer.addView(layer.bannerView, params);
        // Distances are absolute pixels, so on a 1080 px wide screen the banner moves from x 0 to
        // x -1080 and ends fully off screen.
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0F, -width, 0.0F, 0.0F);
        translateAnimation.setDuration(800L);
        // The hold before sliding; with a 3000 ms duration the slide runs from 3000 to 3800 ms.
        translateAnimation.setStartOffset(delay);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            public final void onAnimationStart(Animation animation)
            {
            }

            public final void onAnimationRepeat(Animation animation)
            {
            }

            public final void onAnimationEnd(Animation animation)
            {
                BannerManager.getInstance().releaseBanner();
                AnydoorState.getInstance().setShowing(4, false);
                EventBus.getDefault().post(new BusEvent(71, null));
                EventBus.getDefault().post(new BusEvent(70, null));
            }
        });
        AnydoorState.getInstance().setShowing(4, true);
        BannerManager.getInstance().markBannerShown();
        layer.bannerView.startAnimation(translateAnimation);
    }
}
