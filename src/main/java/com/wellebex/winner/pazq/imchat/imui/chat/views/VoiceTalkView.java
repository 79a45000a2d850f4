/*
 * Wraps the recording overlay views found under a root view and drives them from recording events.
 * start resets the level bar and shows the slide-up hint, setAmplitude moves the bar, the show
 * methods swap the hint text, and finish or hideTips hide the overlay.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.views;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;

/**
 * 按住说话时的录音浮层：音量条和提示文字（上滑取消、松开取消、剩余秒数、太短、超时）。
 */
public class VoiceTalkView {
    /** 音量条满格对应的振幅 */
    private static final double MAX_AMPLITUDE = 8000d;

    private final View container;
    private final ProgressBar amplitudeBar;
    private final TextView tipText;

    public VoiceTalkView(View root) {
        container = root.findViewById(R.id.voice_talk_layout);
        amplitudeBar = (ProgressBar) root.findViewById(R.id.voice_talk_amplitude);
        tipText = (TextView) root.findViewById(R.id.voice_talk_tip);
        amplitudeBar.setMax(100);
    }

    public void start() {
        amplitudeBar.setProgress(0);
        showRecordingTip();
        container.setVisibility(View.VISIBLE);
    }

    public void finish() {
        container.setVisibility(View.GONE);
    }

    public void setAmplitude(double amplitude) {
        // Scales the amplitude to the bar's 0..100 range against MAX_AMPLITUDE and caps it at 100;
        // for example 2000 gives 25 and 12000 gives 100.
        amplitudeBar.setProgress((int) Math.min(100, amplitude * 100 / MAX_AMPLITUDE));
    }

    public void showRecordingTip() {
        tipText.setText(R.string.chat_voice_slide_cancel);
    }

    public void showCancelTip() {
        tipText.setText(R.string.chat_voice_release_cancel);
    }

    public void showRemainingSeconds(long seconds) {
        // The remaining seconds are passed as the format argument of the string resource.
        tipText.setText(tipText.getContext().getString(R.string.chat_voice_remaining, seconds));
    }

    /**
     * Makes the overlay visible itself, so the too-short hint appears even after finish has hidden
     * it.
     */
    public void showTooShort() {
        container.setVisibility(View.VISIBLE);
        tipText.setText(R.string.chat_voice_too_short);
    }

    public void showTimeout() {
        tipText.setText(R.string.chat_voice_timeout);
    }

    public void hideTips() {
        container.setVisibility(View.GONE);
    }
}
