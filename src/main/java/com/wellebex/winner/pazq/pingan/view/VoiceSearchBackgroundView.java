/*
 * Inflates the voice_search_bg layout into this LinearLayout and starts a repeating pulse on its
 * animated image as soon as the view is constructed. The constructor runs a fixed order: inflate,
 * look up the child views, attach click handling, then animate; the animation step needs the image
 * view looked up first. Clicks on the close button and the reset image button both go to a single
 * optional OnVoiceClickListener, which receives the clicked view. setText fills the title and
 * reset labels, and closeAnimation stops the pulse for good.
 */
package com.wellebex.winner.pazq.pingan.view;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;

public class VoiceSearchBackgroundView extends LinearLayout implements View.OnClickListener {

  private View view;
  private LayoutInflater mInflater;

  private TextView tvVoiceTitle;
  private Button btnCloseVoice;
  private TextView tvResetVoice;
  private ImageButton ivResetVoice;
  private ImageView ivVoiceAnim;

  private ScaleAnimation scaleAnimation;

  private OnVoiceClickListener listener;

  public VoiceSearchBackgroundView(Context context) {
    this(context, null);
  }

  public VoiceSearchBackgroundView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  private void initView() {
    mInflater = LayoutInflater.from(getContext());
    view = mInflater.inflate(R.layout.voice_search_bg, this);
    findViews();
    registerListener();
    startAnimations();
  }

  /**
   * Scales the image from 1x to 2x about its centre over 750 ms with an overshoot; a repeat count
   * of Integer.MAX_VALUE makes it loop without end, restarting at 1x each cycle.
   */
  private void startAnimations() {
    scaleAnimation =
        new ScaleAnimation(1, 2, 1, 2, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
    scaleAnimation.setDuration(750);
    scaleAnimation.setInterpolator(new OvershootInterpolator());
    scaleAnimation.setFillAfter(true);
    scaleAnimation.setRepeatMode(Animation.RESTART);
    scaleAnimation.setRepeatCount(Integer.MAX_VALUE);
    ivVoiceAnim.setAnimation(scaleAnimation);
    scaleAnimation.startNow();
  }

  private void registerListener() {
    btnCloseVoice.setOnClickListener(this);
    ivResetVoice.setOnClickListener(this);
  }

  private void findViews() {
    tvVoiceTitle = (TextView) view.findViewById(R.id.tv_voice_title);
    btnCloseVoice = (Button) view.findViewById(R.id.btn_close_voice);
    tvResetVoice = (TextView) view.findViewById(R.id.tv_reset_voice);
    ivResetVoice = (ImageButton) view.findViewById(R.id.iv_reset_voice);
    ivVoiceAnim = (ImageView) view.findViewById(R.id.iv_voice_anim);

    // Gives the reset button focus, including in touch mode, as soon as the layout is built.
    ivResetVoice.requestFocus();
    ivResetVoice.requestFocusFromTouch();
  }

  public void setText(String title, String text) {
    tvVoiceTitle.setText(title);
    tvResetVoice.setText(text);
  }

  @Override
  public void onClick(View view) {
    // Clicks that arrive before a listener is set are dropped; the receiver tells the two buttons
    // apart by the view passed in.
    if (listener != null) {
      listener.onClick(view);
    }
  }

  public void closeAnimation() {
    // Nulling the field makes later calls do nothing; nothing in this class starts the pulse again
    // afterwards.
    if (scaleAnimation != null) {
      scaleAnimation.cancel();
      scaleAnimation = null;
    }
  }

  public void setOnVoiceClickListener(OnVoiceClickListener listener) {
    this.listener = listener;
  }

  public interface OnVoiceClickListener {
    void onClick(View v);
  }
}
