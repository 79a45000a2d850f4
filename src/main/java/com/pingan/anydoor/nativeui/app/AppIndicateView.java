/*
 * A floating hint view that plays a one-shot intro. One image slides up into place with overshoot
 * and settles with a bounce, then a second image fades in. After a pause the view records that the
 * animation was shown and fades itself out of its parent. showAnimation starts the sequence, and
 * the steps chain through animation listeners and a delayed post. With these timings the slide
 * runs from 0 to 500 ms and the second image fades in from 500 to 1000 ms. The dismiss starts at
 * 3800 ms, and the view is removed about 500 ms later.
 */
package com.pingan.anydoor.nativeui.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pingan.anydoor.R;
import com.pingan.anydoor.common.ADControlAnimaManager;
import com.pingan.anydoor.common.utils.AppResources;

@SuppressLint("ViewConstructor")
public class AppIndicateView extends FrameLayout {

    private ImageView mDuolaameng;
    private ImageView mDownLoadMore;
    private AnimationSet mAnimationSet;

    public AppIndicateView(Activity activity) {
        super(activity);
        init(activity);
    }

    private void init(Activity activity) {
        View indicateView = AppResources.inflate(activity, R.layout.app_indicate_layout, null);
        // If the layout cannot be inflated, no child views or animation exist, and showAnimation
        // does nothing.
        if (indicateView != null) {
            addView(indicateView);
            initView();
            initAnimation();
        }

    }

    private void initAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnimation.setDuration(500);

        // Starts one full own-height below the final position and ends at zero offset.
        TranslateAnimation translateAnimation1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF , 0f, Animation.RELATIVE_TO_SELF , 0f,
                Animation.RELATIVE_TO_SELF , 1f, Animation.RELATIVE_TO_SELF , 0f);
        translateAnimation1.setInterpolator(new OvershootInterpolator(4));
        translateAnimation1.setDuration(500);
        // Fires when the slide-in part ends, and this drives the rest of the sequence.
        translateAnimation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mDownLoadMore.setVisibility(View.VISIBLE);
                mDownLoadMore.startAnimation(alphaAnimation);
                // The shown-flag is stored and the fade-out begins after a 3300 ms pause.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ADControlAnimaManager.getInstance().setDoraemonAnimaIshowed(getContext(), 3, true);
                        dismissAnimation();
                    }
                }, 3300);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Starts 500 ms late so it follows the slide-in, moving from 0.4 to 0.25 of the view's
        // height.
        TranslateAnimation translateAnimation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF , 0f, Animation.RELATIVE_TO_SELF , 0f,
                Animation.RELATIVE_TO_SELF , 0.4f, Animation.RELATIVE_TO_SELF , 0.25f);
        translateAnimation2.setInterpolator(new BounceInterpolator());
        translateAnimation2.setStartOffset(500);
        translateAnimation2.setDuration(500);
        // Passing false lets each child keep its own interpolator instead of sharing the set's;
        // fillAfter keeps the image at its final offset after the set ends.
        mAnimationSet = new AnimationSet(false);
        mAnimationSet.addAnimation(translateAnimation1);
        mAnimationSet.addAnimation(translateAnimation2);
        mAnimationSet.setFillAfter(true);
    }

    private void initView() {
        mDuolaameng = (ImageView) findViewById(R.id.duolaamengImg);
        mDownLoadMore = (ImageView) findViewById(R.id.downLoadMore);
        // Hidden until the slide-in finishes; INVISIBLE keeps its layout space.
        mDownLoadMore.setVisibility(View.INVISIBLE);
    }

    public void showAnimation() {
        if (mDuolaameng != null) {
            mDuolaameng.startAnimation(mAnimationSet);
        }
    }

    public void dismissAnimation() {
        // The parent is captured now, so the view is removed from the parent it had when the fade
        // began; with no parent, nothing happens.
        final ViewParent parent = getParent();
        if (parent != null) {
            clearAnimation();
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0f);
            alphaAnimation.setDuration(500);
            alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ((ViewGroup) parent).removeView(AppIndicateView.this);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            startAnimation(alphaAnimation);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops any running animation and drops the set when the view leaves the window.
        clearAnimation();
        mAnimationSet = null;
        super.onDetachedFromWindow();
    }
}
