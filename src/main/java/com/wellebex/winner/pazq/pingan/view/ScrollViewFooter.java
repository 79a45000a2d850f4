/*
 * Shows pull-to-refresh feedback through three states, normal, ready and refreshing, that set the
 * label text, the arrow and progress visibility, and rotate the arrow. The last refresh time is
 * kept in the application's CacheManager under a fixed key, written when the view is initialised
 * and whenever it enters the refreshing state. Each state change shows the stored time.
 * updateMargin sets the top margin and remembers it for getTopMargin.
 */
package com.wellebex.winner.pazq.pingan.view;


import com.wellebex.winner.pazq.util.StringUtils;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.data.cache.CacheManager;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;

/**
 * 可在scrollview中使用的footer，来显示上次刷新的时间
 */
public class ScrollViewFooter extends RelativeLayout {
    //上拉刷新依赖的变量
    // 下拉动画和上拉动画持续180ms
    private final int ROTATE_ANIM_DURATION = 180;

    /**
     * Rotates the arrow from 0 to -180 degrees on entering the ready state; fillAfter keeps it at
     * the end angle.
     */
    private Animation animationUp;
    /**
     * Rotates the arrow back from -180 to 0 when returning to normal from ready.
     */
    private Animation animationDown;
    private TextView refreshTv;
    private TextView refreshTimeTv;
    private String lastRefreshTime;
    private ProgressBar refreshProgress;
    private ImageView refreshArrow;
    private int topMargin = 0;

    // 三种状态，普通状态，准备执行刷新事件和正在刷新
    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;

    private int state = STATE_NORMAL;
    private CacheManager cacheManager;

    public ScrollViewFooter(Context context) {
        super(context);
        // In the layout editor initView is skipped, so the children, animations and cache stay
        // null in that preview.
        if (isInEditMode()) {
            return;
        }
        initView(context);
    }

    public ScrollViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
        initView(context);
    }

    public ScrollViewFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (isInEditMode()) {
            return;
        }
        initView(context);
    }

    public void initView(Context context) {

        animationDown = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animationDown.setDuration(ROTATE_ANIM_DURATION);
        animationDown.setFillAfter(true);
        animationUp = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animationUp.setDuration(ROTATE_ANIM_DURATION);
        animationUp.setFillAfter(true);
        setPadding(10, 25, 10, 25);
        View view = LayoutInflater.from(context).inflate(R.layout.scrollview_header, this, true);
        refreshTv = (TextView) view.findViewById(R.id.refresh_text);
        refreshTimeTv = (TextView) view.findViewById(R.id.refresh_time);
        refreshProgress = (ProgressBar) view.findViewById(R.id.refresh_progress);
        refreshArrow = (ImageView) view.findViewById(R.id.refresh_arrow);
        cacheManager = PASApplication.getInstance2().getDataManager();
        // Stores the construction time as the last refresh, so the first state change shows when
        // the view was created.
        cacheManager.put(1, "preset_refresh_time", StringUtils.getCurrentTime());
    }

    private String getLastRefreshTime() {
        return cacheManager.get(1, "preset_refresh_time");
    }

    //上拉刷新依赖的过程
    public void setState(int state) {
        // Repeated calls with the current state do nothing, so an animation is not restarted on
        // every call.
        if (this.state != state) {
            // This runs before the refreshing case stores the new time, so entering refreshing
            // still shows the previous refresh time.
            refreshTimeTv.setText("上次刷新时间:" + getLastRefreshTime());
            switch (state) {
                case STATE_NORMAL:
                    refreshTv.setText("下拉刷新");
                    refreshArrow.setVisibility(View.VISIBLE);
                    refreshProgress.setVisibility(View.INVISIBLE);

                    // The previous state decides the animation: coming from ready flips the arrow
                    // back, coming from refreshing only clears it.
                    if (this.state == STATE_READY) {
                        refreshArrow.startAnimation(animationDown);
                    } else if (this.state == STATE_REFRESHING) {
                        refreshArrow.clearAnimation();
                    }

                    break;
                case STATE_READY:
                    refreshTv.setText("松开刷新");
                    refreshArrow.setVisibility(View.VISIBLE);
                    refreshProgress.setVisibility(View.INVISIBLE);

                    refreshArrow.startAnimation(animationUp);

                    break;
                case STATE_REFRESHING:
                    cacheManager.put(1, "preset_refresh_time", StringUtils.getCurrentTime());
                    refreshTv.setText("正在加载...");
                    refreshProgress.setVisibility(View.VISIBLE);
                    refreshArrow.clearAnimation();
                    refreshArrow.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
            // Stored after the switch because the normal case reads the old state; an unknown
            // value changes only the time text but is still stored.
            this.state = state;
        }
    }

    public void updateMargin(int margin) {

        // The cast requires this view to sit in a LinearLayout; other layout params throw
        // ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
        params.topMargin = margin;
        topMargin = margin;
        setLayoutParams(params);
    }

    public int getTopMargin() {
        return topMargin;
    }
}
