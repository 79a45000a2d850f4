/*
 * Pull-to-refresh header that inflates its own layout with a hint text, a last-refresh time, a
 * progress bar and an arrow, and redraws them when setState moves between 0 (pull), 1 (release)
 * and 2 (refreshing). The arrow is flipped by two rotate animations. A refresh time is stored in a
 * CacheManager at init and again on entering state 2, and is shown on every state change.
 * setTopMargin shifts the header by editing its LinearLayout top margin.
 */
package com.wellebex.winner.pazq.ui.common.view.RefreshScrollView;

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
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.data.cache.CacheManager;

public class ScrollViewHeader extends RelativeLayout {
    /**
     * Used both as the rotation in degrees and as the animation duration in milliseconds, so each
     * flip turns 180 degrees in 180 ms.
     */
    private final int rotateAngle = 180;
    // scroll view的top边界
    private int topMargin = 0;

    /**
     * Starts at 0, so a first setState(0) returns early and leaves the time label unset.
     */
    private int state = 0;
    private TextView refreshText = null;
    private TextView refreshTimeView = null;
    private ProgressBar progressBar = null;
    private ImageView arrowView = null;
    private Animation flipUpAnimation = null;
    private Animation flipDownAnimation = null;
    private CacheManager timeStore;

    public ScrollViewHeader(Context context) {
        super(context);
        // In the layout editor init is skipped, so the child views and animations stay null there.
        if (!isInEditMode()) {
            init(context);
        }
    }

    public ScrollViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public ScrollViewHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public void init(Context context) {
        // 动画设置
        flipDownAnimation = new RotateAnimation(-rotateAngle, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnimation.setDuration(rotateAngle);
        // Keeps the arrow at its end angle after the animation stops instead of snapping back.
        flipDownAnimation.setFillAfter(true);
        flipUpAnimation = new RotateAnimation(0, -rotateAngle,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnimation.setDuration(rotateAngle);
        flipUpAnimation.setFillAfter(true);

        // 设置布局
        setPadding(10, 25, 10, 25);
        View view = LayoutInflater.from(context).inflate(
                R.layout.scrollview_header, this, true);
        // 提示文字
        refreshText = (TextView) view.findViewById(R.id.refresh_text);
        refreshTimeView = (TextView) view.findViewById(R.id.refresh_time);
        progressBar = (ProgressBar) view.findViewById(R.id.refresh_progress);
        arrowView = (ImageView) view.findViewById(R.id.refresh_arrow);
        timeStore = new CacheManager();
        // Seeds a time so the label has a value before the first real refresh.
        timeStore.put(1, "preset_refresh_time", StringUtil.getCurrentTime());
    }

    private String getLastRefreshTime() {
        return timeStore.get(1, "preset_refresh_time");
    }

    /**
     * 设置view的状态
     */
    public void setState(int state) {
        if (this.state == state)
            return;
        // Set before the switch, so on entering state 2 the label still shows the previous refresh
        // time; the new time appears on the next change.
        refreshTimeView.setText("上次刷新时间:" + getLastRefreshTime());
        switch (state) {
            // 下拉刷新
            case 0:
                refreshText.setText(R.string.reflash_listview_header_hint_normal);
                arrowView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                // Coming from release, the arrow rotates back down from -180 to 0; coming from
                // refreshing, any leftover rotation is cleared instead.
                if (this.state == 1) {
                    arrowView.startAnimation(flipDownAnimation);
                } else if (this.state == 2) {
                    arrowView.clearAnimation();
                }
                break;
            // 松开刷新
            case 1:
                refreshText.setText(R.string.refresh_scrollview_header_release_refresh);
                arrowView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                arrowView.startAnimation(flipUpAnimation);
                break;
            // 正在刷新
            case 2:
                timeStore.put(1, "preset_refresh_time", StringUtil.getCurrentTime());
                refreshText.setText(R.string.refresh_scrollview_header_loading);
                progressBar.setVisibility(View.VISIBLE);
                arrowView.clearAnimation();
                arrowView.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
        // Assigned last because the switch compares the new state against the old one.
        this.state = state;
    }

    /**
     * 设置topMargin的值
     */
    public void setTopMargin(int height) {
        // The cast only works while the parent is a LinearLayout; it fails if the header is placed
        // in another container.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
        layoutParams.topMargin = height;
        // Cached so getTopMargin can return the value without reading the layout params.
        this.topMargin = height;
        setLayoutParams(layoutParams);
    }

    public int getTopMargin() {
        return this.topMargin;
    }
}
