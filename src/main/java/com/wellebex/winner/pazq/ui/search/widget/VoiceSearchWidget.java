/*
 * A voice search overlay showing a title, a prompt and a pulsing image, with close and reset
 * buttons. Construction inflates the layout into the widget, looks up the views, binds both
 * buttons to this widget and starts the pulse. Clicks are not handled here: each one is passed on
 * to the OnVoiceClickListener, if one is set, which must tell the buttons apart by the View it
 * receives. stopAnimation ends the pulse.
 */
package com.wellebex.winner.pazq.ui.search.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.common.widget.BaseWidget;

public class VoiceSearchWidget extends BaseWidget implements View.OnClickListener {
	/**
	 * Callback that receives clicks from both the close and the reset button.
	 */
	public interface OnVoiceClickListener {
		public void onClick(View v);
	}

	private LayoutInflater inflater;
	private View rootView;

	private TextView titleView;
	private TextView resetTextView;
	private Button closeButton;
	private ImageButton resetButton;

	private ImageView animView;
	private ScaleAnimation scaleAnimation;

	private OnVoiceClickListener voiceClickListener;

	public void setOnVoiceClickListener(OnVoiceClickListener listener) {
		voiceClickListener = listener;
	}

	public VoiceSearchWidget(Context context) {
		// Delegates with null attributes, so both constructors share one setup path.
		this(context,null);
	}
	
	public VoiceSearchWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		inflater = LayoutInflater.from(getContext());
		// Inflating with this widget as parent attaches the layout directly, and inflate returns
		// the parent, so rootView is the widget itself.
		rootView = inflater.inflate(R.layout.search_voice, this);
		findViews();
		bindClickListeners();
		startAnimation();
	}

	private void startAnimation() {
		// Scales the image from 1x to 2x about its centre on both axes.
		scaleAnimation = new ScaleAnimation(1, 2,
                1, 2, ScaleAnimation.RELATIVE_TO_SELF,  
                0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f); 
		// Each pulse lasts 750 ms and restarts from 1x. The overshoot interpolator carries it
		// briefly past 2x before it settles, and a repeat count of Integer.MAX_VALUE keeps it
		// going until stopAnimation cancels it.
		scaleAnimation.setDuration(750);
		scaleAnimation.setInterpolator(new OvershootInterpolator());
		scaleAnimation.setFillAfter(true);  
		scaleAnimation.setRepeatMode(Animation.RESTART); 
		scaleAnimation.setRepeatCount(Integer.MAX_VALUE);
		// The animation is attached with setAnimation and started at once with startNow, not
		// through startAnimation on the view.
		animView.setAnimation(scaleAnimation);
		scaleAnimation.startNow();
	}

	private void bindClickListeners() {
		closeButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
	}

	private void findViews() {
		titleView = (TextView) rootView.findViewById(R.id.search_voice_title_tv);
		closeButton=(Button)rootView.findViewById(R.id.search_voice_close_btn);
		resetTextView = (TextView) rootView.findViewById(R.id.search_voice_reset_tv);
		resetButton = (ImageButton) rootView.findViewById(R.id.search_voice_reset_iv);
		animView=(ImageView)rootView.findViewById(R.id.search_voice_anim_reset_iv);
		
		//让重置按钮获取焦点
		resetButton.requestFocus();
		resetButton.requestFocusFromTouch();
	}

	/**
	 * The first text goes to the title view and the second to the reset text view.
	 */
	public void setTitles(String topTitle, String bottomTitle) {
		titleView.setText(topTitle);
		resetTextView.setText(bottomTitle);
	}

	@Override
	public void onClick(View v) {
		if (voiceClickListener != null) {
			voiceClickListener.onClick(v);
		}
	}

	/**
	 * 停止动画
	 */
	public void stopAnimation() {
		// Cancelling the animation and clearing the field make any later call a no-op.
		if (scaleAnimation != null) {
			scaleAnimation.cancel();
			scaleAnimation = null;
		}
	}
}
