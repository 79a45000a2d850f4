/*
 * Pull-down list header whose visible height is set by the caller; it shows a rotating arrow or a
 * progress bar with a matching hint. The inflated content starts at zero height and sits at the
 * bottom, so growing the height reveals it from below. setState remembers the last state so the
 * arrow animation runs only on real transitions.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;

public class FriendListViewHeader extends LinearLayout {
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_REFRESHING = 2;

	private LinearLayout container;
	private ImageView arrow;
	private ProgressBar progressBar;
	private TextView hintView;

	private int currentState = STATE_NORMAL;

	private Animation rotateUpAnimation;
	private Animation rotateDownAnimation;

	private final int animationDuration = 180;

	public FriendListViewHeader(Context context) {
		super(context);
		init(context);
	}

	public FriendListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Height 0 keeps the header hidden until setVisiableHeight grows it, and bottom gravity
		// anchors the content to the lower edge as it grows.
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, 0);
		container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.friend_listview_header, null);
		addView(container, lp);
		setGravity(Gravity.BOTTOM);

		arrow = (ImageView) findViewById(R.id.xlistview_header_arrow);
		hintView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);

		// Both rotations take 180 ms and keep their end angle through setFillAfter, so the arrow
		// stays turned after rotateUp until rotateDown turns it back.
		rotateUpAnimation = new RotateAnimation(0.0f, -180.0f, Animation.RESTART, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setDuration(animationDuration);
		rotateUpAnimation.setFillAfter(true);
		rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f, Animation.RESTART, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setDuration(animationDuration);
		rotateDownAnimation.setFillAfter(true);
	}

	public void setState(int state) {
		// Repeating the current state returns early, so the arrow animation is not restarted. A
		// value outside the three states only shows the arrow, hides the progress bar and is
		// stored.
		if (state == currentState)
			return;

		if (state == STATE_REFRESHING) {
			arrow.clearAnimation();
			arrow.setVisibility(INVISIBLE);
			progressBar.setVisibility(VISIBLE);
		} else {
			arrow.setVisibility(VISIBLE);
			progressBar.setVisibility(INVISIBLE);
		}

		switch (state) {
		case STATE_NORMAL:
			if (currentState == STATE_READY) {
				arrow.startAnimation(rotateDownAnimation);
			}
			if (currentState == STATE_REFRESHING) {
				arrow.clearAnimation();
			}
			hintView.setText(R.string.xlistview_header_hint_normal);
			break;
		case STATE_READY:
			if (currentState != STATE_READY) {
				arrow.clearAnimation();
				arrow.startAnimation(rotateUpAnimation);
				hintView.setText(R.string.xlistview_header_hint_ready);
			}
			break;
		case STATE_REFRESHING:
			hintView.setText(R.string.xlistview_header_hint_loading);
			break;
		default:
		}

		currentState = state;
	}

	/**
	 * Negative heights clamp to 0. getVisiableHeight reports the laid-out height, which may not
	 * show a new value until the next layout pass.
	 */
	public void setVisiableHeight(int height) {
		if (height < 0)
			height = 0;
		LayoutParams lp = (LayoutParams) container.getLayoutParams();
		lp.height = height;
		container.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		return container.getHeight();
	}
}
