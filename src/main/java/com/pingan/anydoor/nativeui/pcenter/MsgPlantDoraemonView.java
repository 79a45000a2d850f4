/*
 * Shows an image that fades in, stays, then fades out and hides itself, in response to bus events.
 * The view is registered on the default EventBus only while it is attached to a window. Event type
 * 76 shows it at a vertical offset taken from the event's Integer, and type 77 hides it. Showing
 * chains two AlphaAnimations: the fade-in's listener starts the fade-out, and the fade-out's
 * listener calls hideDoraemon, so one show takes about 4000 ms from start to finish.
 */
package com.pingan.anydoor.nativeui.pcenter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.R;
import com.pingan.anydoor.common.ADControlAnimaManager;
import com.pingan.anydoor.common.eventbus.BusEvent;
import com.pingan.anydoor.common.utils.AppResources;

public class MsgPlantDoraemonView extends LinearLayout {
    private AlphaAnimation showAnimation;
    /**
     * Package-private because FadeInEndListener reads it to start the fade-out when the
     * fade-in ends.
     */
    AlphaAnimation hideAnimation;
    /**
     * Created lazily on the first show and then kept, so its margins reflect only the first y
     * value received.
     */
    private ImageView doraemonImage;
    private long showEndTime;
    private long showStartTime;

    public MsgPlantDoraemonView(Context context) {
        super(context);
    }

    /**
     * Cancels both pending animations and hides the view. Only when the view was visible does it
     * set the shown flag with key 6, so repeated calls set the flag once per visible period. Each
     * field is read into a local and nulled before cancel, so a second call finds null and cancels
     * nothing.
     */
    final void hideDoraemon() {
        AlphaAnimation show = this.showAnimation;
        this.showAnimation = null;
        if (show != null) {
            show.cancel();
        }
        AlphaAnimation hide = this.hideAnimation;
        this.hideAnimation = null;
        if (hide != null) {
            hide.cancel();
        }
        // Removes the animation still attached to the view, such as the fade-in that setFillAfter
        // holds at full alpha.
        clearAnimation();
        if (getVisibility() == View.VISIBLE) {
            setVisibility(GONE);
            ADControlAnimaManager.getInstance().setDoraemonAnimaIshowed(getContext(), 6, true);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows the window lifetime; events posted while the view is detached are
        // not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(BusEvent messageEvent) {
        switch (messageEvent.getType()) {
            case 76:
                // The param must be an Integer; a null param or a param of any other type throws
                // here.
                int y = ((Integer) messageEvent.getParam()).intValue();
                showDoraemon(y);
                break;
            case 77:
                hideDoraemon();
                break;
        }
    }

    private void showDoraemon(int y) {
        // When the availability check for key 6 fails, nothing is shown, yet flag 5 below is still
        // set.
        if (ADControlAnimaManager.getInstance().getAnimationAvailable(PAAnydoor.getInstance().getContext(), 6)) {
            if (getVisibility() == View.GONE) {
                // 显示
                setVisibility(VISIBLE);
            }

            if (doraemonImage == null) {
                LayoutParams params = new LayoutParams((int) AppResources.getResources().getDimension(R.dimen.rym_msg_plant_doraemon_width), (int) AppResources.getResources().getDimension(R.dimen.rym_msg_plant_doraemon_height));
                // Example: with y 300 px and that dimension 40 px, the image sits 260 px above the
                // bottom edge (gravity BOTTOM); a y below the dimension gives a negative margin.
                params.bottomMargin = y - (int) AppResources.getResources().getDimension(R.dimen.rym_msg_doraemon_margin_bottom);
                params.leftMargin = (int) AppResources.getResources().getDimension(R.dimen.rym_msg_plant_doraemon_left);
                params.gravity = Gravity.BOTTOM;
                doraemonImage = new ImageView(getContext());
                doraemonImage.setImageDrawable(AppResources.getResources().getDrawable(R.drawable.rym_msgplant_doraemon));
                addView(doraemonImage, params);
            }
            showAnimation = new AlphaAnimation(0.0f, 1.0f);
            showAnimation.setDuration(500);
            // fillAfter keeps the view at full alpha between the end of the fade-in and the start
            // of the fade-out.
            showAnimation.setFillAfter(true);
            // On end this listener attaches and starts hideAnimation, so hideAnimation must
            // already be assigned; that happens a few lines below, in the same call.
            showAnimation.setAnimationListener(new FadeInEndListener(this));
            setAnimation(showAnimation);
            showAnimation.start();

            //隐藏的动画
            hideAnimation = new AlphaAnimation(1.0f, 0.0f);
            hideAnimation.setDuration(500);
            // Waits 3000 ms after it starts and then fades over 500 ms, so the image stays fully
            // visible for 3 seconds.
            hideAnimation.setStartOffset(3000);
            hideAnimation.setAnimationListener(new FadeOutEndListener(this));

        }
        // 设置已经展示过机器猫动画标记位
        ADControlAnimaManager.getInstance().setDoraemonAnimaIshowed(getContext(), 5, true);
    }

    // 不检查动画开关，直接显示并播放动画
    private void startDoraemonAnimation(int y) {
        // Unlike showDoraemon, it also leaves both shown flags untouched. Only GONE is turned to
        // VISIBLE; an INVISIBLE view stays invisible.
        if (getVisibility() == View.GONE) {
            setVisibility(VISIBLE);
        }

        if (doraemonImage == null) {
            LayoutParams params = new LayoutParams((int) AppResources.getResources().getDimension(R.dimen.rym_msg_plant_doraemon_width), (int) AppResources.getResources().getDimension(R.dimen.rym_msg_plant_doraemon_height));
            params.bottomMargin = y - (int) AppResources.getResources().getDimension(R.dimen.rym_msg_doraemon_margin_bottom);
            params.leftMargin = (int) AppResources.getResources().getDimension(R.dimen.rym_msg_plant_doraemon_left);
            params.gravity = Gravity.BOTTOM;
            doraemonImage = new ImageView(getContext());
            doraemonImage.setImageDrawable(AppResources.getResources().getDrawable(R.drawable.rym_msgplant_doraemon));
            addView(doraemonImage, params);
        }
        showAnimation = new AlphaAnimation(0.0f, 1.0f);
        showAnimation.setDuration(500);
        showAnimation.setFillAfter(true);
        showAnimation.setAnimationListener(new FadeInEndListener(this));
        setAnimation(showAnimation);
        showAnimation.start();

        hideAnimation = new AlphaAnimation(1.0f, 0.0f);
        hideAnimation.setDuration(500);
        hideAnimation.setStartOffset(3000);
        hideAnimation.setAnimationListener(new FadeOutEndListener(this));
    }

    /**
     * Holds an explicit reference to the view and links the fade-in to the fade-out by reading the
     * package-private hideAnimation.
     */
    static final class FadeInEndListener implements Animation.AnimationListener {
        private MsgPlantDoraemonView outerView;

        FadeInEndListener(MsgPlantDoraemonView msgPlantDoraemonView) {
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

    /**
     * Ends the cycle: once the fade-out finishes, hideDoraemon hides the view and sets flag 6.
     */
    static final class FadeOutEndListener implements Animation.AnimationListener {
        private MsgPlantDoraemonView outerView;

        FadeOutEndListener(MsgPlantDoraemonView msgPlantDoraemonView) {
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
}
