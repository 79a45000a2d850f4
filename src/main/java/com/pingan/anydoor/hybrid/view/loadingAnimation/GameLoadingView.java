package com.pingan.anydoor.hybrid.view.loadingAnimation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.anydoor.R;
import com.pingan.anydoor.common.utils.AppResources;

/**
 * 页面加载时盖在页面上的提示：加载中（动画开着时文字闪烁），加载失败时显示失败，加载完成后隐藏。
 */
public class GameLoadingView extends LinearLayout {

    private TextView stateText;
    private Animation blink;

    public GameLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        stateText = new TextView(context);
        stateText.setTextColor(0xFF666666);
        addView(stateText);
    }

    /**
     * @param type 加载的类别（1 为页面）
     */
    public void startLoading(int type) {
        setVisibility(VISIBLE);
        stateText.setText(AppResources.getResources().getString(R.string.rym_loading));
        if (LoadingAnimationManager.getInstance().loadingEnabled) {
            blink = new AlphaAnimation(1f, 0.3f);
            blink.setDuration(600);
            blink.setRepeatMode(Animation.REVERSE);
            blink.setRepeatCount(Animation.INFINITE);
            stateText.startAnimation(blink);
        }
    }

    public void stopGameLoading() {
        stateText.clearAnimation();
        setVisibility(GONE);
    }

    public void showLoadingFialure() {
        stateText.clearAnimation();
        setVisibility(VISIBLE);
        stateText.setText(AppResources.getResources().getString(R.string.rym_loading_failed));
    }

    public void showLoadingFinish() {
        stopGameLoading();
    }

    public void destroyLoadingView() {
        stateText.clearAnimation();
        blink = null;
        removeAllViews();
    }
}
