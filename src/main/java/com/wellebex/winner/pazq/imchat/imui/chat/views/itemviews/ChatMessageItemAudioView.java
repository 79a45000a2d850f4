/*
 * Shows a voice message as a bubble whose width grows with its length, plus a duration label, and
 * plays or stops it when tapped. onMessageBound sets the width, the side-dependent backgrounds and
 * the layout rules. onMessageChanged records the current speakerphone state in the static
 * speakerPhoneOn, then calls playAudio. playAudio toggles the shared RecordPlayController: if
 * audio is playing it stops it; otherwise it starts an AnimationDrawable and playback, and a
 * finish callback restores the idle icon. While earpieceMode is true, the proximity-sensor
 * listener switches the speakerphone as the phone moves away from or close to the face.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.views.itemviews;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.chat.RecordPlayController;
import com.wellebex.winner.pazq.imchat.imui.chat.fragment.AbstractChatFragment;
import com.wellebex.winner.pazq.imchat.imui.chat.views.menu.ChatMenuItem;
import com.wellebex.winner.pazq.imchat.imui.chat.views.menu.ForwardMenuItem;
import com.wellebex.winner.pazq.imchat.imui.utils.AudioUtils;
import com.wellebex.winner.pazq.imchat.imui.utils.DensityUtils;
import com.wellebex.winner.pazq.imchat.imui.utils.SharedPrefUtils;
import com.wellebex.winner.pazq.imchat.imui.utils.ViewUtils;
import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageAudio;
import com.pingan.plugins.voice.SpeexDecoder;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音消息
 */
public class ChatMessageItemAudioView extends ChatMessageItemView implements SensorEventListener {
	private TextView durationText;
	private RelativeLayout voiceContainer;
	private ImageView voiceImage;
	private AnimationDrawable voiceAnimation;

	private SensorManager sensorManager;
	private Sensor sensor;

	/**
	 * Set on every playAudio call as the negation of the per-user preference; the finish callback
	 * reads it later to decide whether to unregister the sensor.
	 */
	private Boolean earpieceMode;
	private AudioManager audioManager;
	/**
	 * Last proximity reading, in the sensor's own units, compared against the sensor's maximum
	 * range.
	 */
	private float distance;
	private boolean unplayed = false;
	private final String logTag = ChatMessageItemAudioView.class.getSimpleName();

	/**
	 * Static, so every audio item view shares it; onMessageChanged overwrites it before each play.
	 */
	private static Boolean speakerPhoneOn;//上一次是什么的mode
	private AbstractChatFragment chatFragment;
	private Context hostContext;

	public ChatMessageItemAudioView(Context context, AbstractChatFragment chatFragment) {
		super(context, chatFragment);
		this.chatFragment = chatFragment;
		this.hostContext = context;
		initViews();
	}

	private void initViews() {
		voiceImage = (ImageView) findViewById(R.id.voice_image);
		durationText = (TextView) findViewById(R.id.voice_duration);
		voiceContainer = (RelativeLayout) findViewById(R.id.voice_container);
		audioManager = (AudioManager) hostContext.getSystemService(Context.AUDIO_SERVICE);
	}

	@Override
	public boolean shouldShowBubble() {
		return false;
	}

	/**
	 * Registers this view with the default proximity sensor, so onSensorChanged starts receiving
	 * readings.
	 */
	private void registerSensor() {
		sensorManager = (SensorManager) hostContext.getSystemService(Context.SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	private void unregisterSensor() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// When the per-user preference is true, proximity readings are ignored and the
		// speakerphone is left as it is.
		if ((Boolean) SharedPrefUtils.getValue(hostContext, SharedPrefUtils.buildUserKey(PMDataManager.getInstance().getUsername()), false)) {
			return;
		}
		distance = event.values[0];
		// A reading at or beyond the maximum range means nothing is near, so the speakerphone is
		// turned on; a nearer reading turns it off. Each branch acts only when the mode differs,
		// so repeated readings do not reapply the setting.
		if (distance >= sensor.getMaximumRange()) {
			if (audioManager.getMode() != AudioManager.MODE_NORMAL) {
				AudioUtils.setSpeakerphoneOn(hostContext, true);
				PALog.i("ChatMessageItemVoiceView", "onSensorChanged MODE_NORMAL");
			}
		} else {
			if (audioManager.getMode() == AudioManager.MODE_NORMAL) {
				AudioUtils.setSpeakerphoneOn(hostContext, false);
				PALog.i("ChatMessageItemVoiceView", "onSensorChanged MODE_IN_CALL");

			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	// 按语音时长计算气泡宽度(dp)
	private int durationToWidth(int duration) {
		// Examples: 1 second and 0 seconds both give 60 dp, 5 seconds gives 60 + 5*6 = 90 dp, and
		// anything over 15 seconds is capped at 140 dp.
		int width = 60;
		if (1 == duration) {
			return width;
		} else if (duration > 15) {
			width = 140;
		} else {
			width = 60 + duration * 6;
		}
		return width;
	}

	@Override
	protected int getContentView() {
		return R.layout.gaizao_chat_message_item_audioview;
	}

	@Override
	protected void onMessageBound(BaseChatMessage uiMessage) {
		if (uiMessage == null) {
			PALog.e(logTag, "refreshMessageView error newUiMessage is null!");
			return;
		}

		// The cast assumes only ChatMessageAudio messages are bound to this view.
		ChatMessageAudio chatMessageAudio = (ChatMessageAudio) uiMessage;
		chatMessageAudio.encode();
		int totalTime = chatMessageAudio.getmTotalTime();
		int uploadState = chatMessageAudio.getIsUpload();
		// Only a sent message with msgState 0 counts as played; every other message is marked
		// unplayed.
		if (chatMessageAudio.isSendMessage()
				&& chatMessageAudio.getMsgState() == 0) {
			unplayed = false;
		} else {
			unplayed = true;
		}

		RelativeLayout.LayoutParams imgLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams durationLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The width is computed in dp and converted to pixels by DensityUtils.dip2px; the height
		// wraps the content.
		FrameLayout.LayoutParams containerLayout = new FrameLayout.LayoutParams(DensityUtils.dip2px(getContext(),durationToWidth(totalTime)), RelativeLayout.LayoutParams.WRAP_CONTENT);
		// For sent messages, the icon sits on the right and the duration on the left, and
		// voicePlayView is always hidden.
		if (uiMessage.isSendMessage()) {
			voiceContainer.setBackgroundResource(R.drawable.chat_content_right_content_bg);
			voiceImage.setBackgroundResource(R.mipmap.chat_content_right_voice3_bg);
			imgLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			durationLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			ViewUtils.setVisibility(voicePlayView,View.GONE);
		} else {
			voiceContainer.setBackgroundResource(R.drawable.chat_content_left_content_bg);
			voiceImage.setBackgroundResource(R.mipmap.chat_content_left_voice3_bg);
			voiceImage.clearAnimation();
			imgLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			durationLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			// For received messages, voicePlayView is shown only while the upload state is 3;
			// playAudio moves it to 4 after the first play.
			if (uploadState == 3) {
				ViewUtils.setVisibility(voicePlayView, View.VISIBLE);
			} else {
				ViewUtils.setVisibility(voicePlayView,View.GONE);
			}

		}
		imgLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		durationLayout.addRule(RelativeLayout.CENTER_VERTICAL);

		voiceContainer.setLayoutParams(containerLayout);
		voiceImage.setLayoutParams(imgLayout);
		durationText.setLayoutParams(durationLayout);
		// The seconds are followed by a double quote, e.g. 7 becomes 7".
		durationText.setText(totalTime + "\"");
	}

	@Override
	protected void onMessageChanged(BaseChatMessage uiMessage) {
		PALog.i("ChatMessageItemAudioView", "onMessageClick");

		// Taken before playAudio, which compares it with earpieceMode to decide whether the
		// speakerphone setting must change.
		speakerPhoneOn = AudioUtils.isSpeakerphoneOn(hostContext);
		//播放录音
		playAudio(uiMessage);

	}

	/**
	 * 播放语音
	 *
	 * @param uiMessage
	 */
	private void playAudio(final BaseChatMessage uiMessage) {
		PALog.i("ChatMessageItemAudioView", "isCurrentSpeakerPhone:" + speakerPhoneOn);
		// One controller is shared by all items, so tapping any voice item while audio plays stops
		// it instead of starting this message.
		final RecordPlayController player = RecordPlayController.getInstance();
		if (player == null) {
			PALog.e(logTag, "playAudio error RecordPlayController is null!");
			return;
		}

		final ChatMessageAudio msg = (ChatMessageAudio) uiMessage;
		if (msg != null) {
			// A false preference (the default) makes earpieceMode true, which turns the
			// speakerphone on and enables proximity switching.
			earpieceMode = !(Boolean) SharedPrefUtils.getValue(hostContext, SharedPrefUtils.buildUserKey(PMDataManager.getInstance().getUsername()), false);
			if (speakerPhoneOn != earpieceMode) {
				AudioUtils.setSpeakerphoneOn(hostContext, earpieceMode);
			}
			if (earpieceMode) {
				// The sensor is registered before it is known whether playback starts, so the stop
				// branch and the missing-file branch both unregister it again.
				registerSensor();
			}

			if (player.isPlaying()) {
				player.stop();
				unregisterSensor();
			} else {
				String path;
				if (msg.isSendMessage()) {
					path = msg.getmLocalPath();
				} else {

					path = msg.getmLocalPath();
				}
				// Captured now because the finish callback uses it to choose the right- or
				// left-side idle icon.
				final int proto = msg.getMsgProto();

				if (msg.isSendMessage()) {
					voiceImage.setBackgroundResource(R.anim.voice_content_right_animator);
				} else {
					// A received message with no local path cannot be played, so a toast is shown
					// and the method returns before any animation starts.
					if (TextUtils.isEmpty(path)) {
						//文件已经被删除
						Toast.makeText(getContext(), R.string.chat_file_not_exist, Toast.LENGTH_LONG).show();
						unregisterSensor();
						return;
					}
					voiceImage.setBackgroundResource(R.anim.voice_content_left_animator);
					//获取接收文件成功,语音消息将icon点击消失的状态持久到数据库
					if (3 == msg.getIsUpload() && !msg.isSendMessage()) {
						// State 3 is persisted as 4 through chatSession.updateMessageAll, so the
						// indicator that onMessageBound shows for state 3 stays hidden on later
						// binds.
						msg.setIsUpload(4);
						chatFragment.chatSession.updateMessageAll(msg.getMsgFrom(), msg);
					}
					// Because the state was just changed from 3 to 4, this normally makes
					// voicePlayView INVISIBLE.
					chatFragment.getUiHandler().post(new Runnable() {
						@Override
						public void run() {
							if (3 == msg.getIsUpload()) {
								ViewUtils.setVisibility(voicePlayView, View.VISIBLE);
							} else {
								ViewUtils.setVisibility(voicePlayView, View.INVISIBLE);
							}

						}
					});
				}

				// The background was set to an animation resource just above, so it can be cast to
				// AnimationDrawable and started.
				voiceAnimation = (AnimationDrawable) voiceImage.getBackground();
				voiceAnimation.start();
				player.play(path, new SpeexDecoder.SpeexDecoderFinish() {
					@Override
					public void onSpeexDecoderFinish() {

						// post() moves the reset onto this view's UI thread, whatever thread the
						// decoder calls back on.
						post(new Runnable() {
							@Override
							public void run() {
								// Proto 0 restores the right-side idle icon; any other value
								// restores the left-side one.
								if (proto == 0) {
									voiceAnimation.stop();
									voiceImage.setBackgroundResource(R.mipmap.chat_content_right_voice3_bg);
								} else {
									voiceAnimation.stop();
									voiceImage.setBackgroundResource(R.mipmap.chat_content_left_voice3_bg);

								}
								if (earpieceMode) {
									unregisterSensor();
								}
							}
						});

					}
				});
			}
		}
	}

	@Override
	protected List<ChatMenuItem> getMenuItems() {
		// Voice messages offer only a Forward entry in the long-press menu.
		List<ChatMenuItem> menuList = new ArrayList<>();
		menuList.add(new ForwardMenuItem());
		return menuList;
	}
}
