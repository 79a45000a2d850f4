/*
 * A full-screen splash ad that stays hidden until start is called. Callers set the listener, the
 * ad list and the index, then call start. start loads the cached image for that index and shows it
 * with a skip label counting down from three, or finishes at once when no image can be loaded. The
 * tick runnable, posted every second on the view's handler, lowers secondsLeft and updates the
 * label. finish is reached either by the timer or by the skip tap, and the running flag makes the
 * listener fire at most once per start.
 */
package com.wellebex.winner.pazq.ui.home.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.winner.pazq.common.config.AppCacheConfig;
import com.wellebex.winner.pazq.common.util.BitmapResUtil;
import com.wellebex.winner.pazq.data.bean.AppAdBean;

import java.io.File;
import java.util.List;

/**
 * 全屏开屏广告：显示已下载的第number张广告图并倒计时，倒计时结束或点"跳过"时回调。
 * 广告图由 SplashService 下载到 AppCacheConfig.Paths.advertise 下，文件名为 序号 + "launchAdvertise.jpg"。
 */
public class FullScreenAdvertiseWidget extends FrameLayout {

    /**
     * 倒计时结束回调
     */
    public interface CountDownListener {
        void onCountDownFinish();
    }

    /**
     * 广告显示秒数
     */
    private static final int SHOW_SECONDS = 3;

    private final ImageView imageView;
    private final TextView skipButton;

    private CountDownListener countDownListener;
    private List<AppAdBean> appAdBeans;
    private int number;
    private int secondsLeft;
    private boolean running;

    /**
     * Counts down after each one-second delay: from 3 it shows 2, then 1, and on the third tick it
     * reaches 0 and finishes, so the ad lasts about three seconds.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft <= 0) {
                finish();
            } else {
                showSeconds();
                postDelayed(this, 1000);
            }
        }
    };

    public FullScreenAdvertiseWidget(Context context) {
        this(context, null);
    }

    public FullScreenAdvertiseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        skipButton = new TextView(context);
        skipButton.setTextColor(Color.WHITE);
        skipButton.setBackgroundColor(Color.parseColor("#80000000"));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        skipButton.setPadding(padding, padding / 2, padding, padding / 2);
        skipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
        lp.setMargins(padding, padding * 3, padding, padding);
        addView(skipButton, lp);

        // Stays hidden until start finds an image, so a missing ad never shows an empty view.
        setVisibility(GONE);
    }

    public void setCountDownListener(CountDownListener listener) {
        this.countDownListener = listener;
    }

    public void setAppAdBean(List<AppAdBean> appAdBeans) {
        this.appAdBeans = appAdBeans;
    }

    /**
     * 要显示的广告序号
     */
    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * 显示广告并开始倒计时；没有可显示的广告图时立即回调结束
     */
    public void start() {
        // Ignores repeated calls while an ad is showing, so the timer is never posted twice.
        if (running) {
            return;
        }
        running = true;
        Bitmap bitmap = null;
        // The list only bounds the index; the image itself comes from the cache file named by that
        // index, e.g. index 2 reads advertise + "2launchAdvertise.jpg".
        if (appAdBeans != null && number >= 0 && number < appAdBeans.size()) {
            File file = new File(AppCacheConfig.Paths.advertise + number + "launchAdvertise.jpg");
            if (file.exists()) {
                bitmap = BitmapResUtil.decodeFile(file.getAbsolutePath());
            }
        }
        if (bitmap == null) {
            // running is already true at this point, so finish still clears it and calls the
            // listener, which lets the caller move on without waiting.
            finish();
            return;
        }
        imageView.setImageBitmap(bitmap);
        setVisibility(VISIBLE);
        secondsLeft = SHOW_SECONDS;
        showSeconds();
        postDelayed(tick, 1000);
    }

    private void showSeconds() {
        skipButton.setText("跳过 " + secondsLeft);
    }

    private void finish() {
        // Callbacks are removed before the running check, so any pending tick is cancelled even
        // when finish is reached twice.
        removeCallbacks(tick);
        // A second finish, such as a skip tap after the timer has ended, returns here and does not
        // call the listener again.
        if (!running) {
            return;
        }
        running = false;
        if (countDownListener != null) {
            countDownListener.onCountDownFinish();
        }
    }
}
