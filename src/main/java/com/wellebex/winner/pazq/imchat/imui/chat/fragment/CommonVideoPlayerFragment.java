/*
 * Plays the video at a path in a SurfaceView inside a fragment, showing a loading layout instead
 * of the surface when the load flag is true. The path, load flag, username and message id come
 * from the Bundle built by newInstance and are written back to saved state under the same keys, so
 * they survive recreation. Creating the surface calls preparePlayer, which builds a MediaPlayer
 * bound to the surface holder. Playback starts once both onPrepared and onVideoSizeChanged have
 * arrived, or when the user taps the surface, and a later tap pauses. onPause and onDestroy
 * release the player and clear the readiness flags, so the next surface prepares a fresh player.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.fragment;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseFragment;
import com.pingan.core.im.log.PALog;

/**
 * 描述: 视频播放Fragment
 */
public class CommonVideoPlayerFragment extends BaseFragment
implements MediaPlayer.OnBufferingUpdateListener,
MediaPlayer.OnCompletionListener,
MediaPlayer.OnPreparedListener,
MediaPlayer.OnVideoSizeChangedListener,
SurfaceHolder.Callback
{
	/**
	 * Log tag for every PALog call in this class.
	 */
	private String TAG = CommonVideoPlayerFragment.class.getSimpleName();

	private int layoutId = R.layout.common_video_player;

	/** 视频播放路径*/
	private String videoPath;

	/** 是否已下载*/
	private boolean isLoad = false;

	/** 消息ID*/
	private String msgId;

	/** 与此消息聊天用户的用户名*/
	private String username;

	/** 视频宽*/
	private int videoWidth;

	/** 视频高*/
	private int videoHeight;

	private View rootView;

	private SurfaceView surfaceView;

	private ImageView coverImageView;

	private LinearLayout loadingLayout;

	private TextView loadingText;

	private ProgressBar progressBar;

	private MediaPlayer mediaPlayer;

	private SurfaceHolder surfaceHolder;

	private Activity activity;

	/**
	 * One of the two gates for automatic start, with prepared; set only by a nonzero size report
	 * and cleared by resetState.
	 */
	private boolean videoSizeReady = false;

	private boolean prepared = false;

	/**
	 * Decides whether a tap pauses or starts; startPlayback sets it, a pausing tap and completion
	 * clear it, and resetState leaves it unchanged.
	 */
	private boolean playing = false;

	/**
	 * The four keys must match those read in onCreate and written in onSaveInstanceState.
	 */
	public static Fragment newInstance(String path, boolean isLoad,
			String username, String msgID) {
		Fragment fragment = new CommonVideoPlayerFragment();
		Bundle args = new Bundle();
		args.putString("arg_video_path", path);
		args.putBoolean("arg_video_load", isLoad);
		args.putString("arg_video_username", username);
		args.putString("arg_video_msg_id", msgID);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On first creation the values come from the arguments; on recreation they come from the
		// saved Bundle that onSaveInstanceState filled under the same keys.
		if(savedInstanceState == null) {
			videoPath = getArguments().getString("arg_video_path");
			isLoad = getArguments().getBoolean("arg_video_load");
			msgId = getArguments().getString("arg_video_msg_id");
			username = getArguments().getString("arg_video_username");
		} else {
			restoreState(savedInstanceState);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("arg_video_path", videoPath);
		outState.putBoolean("arg_video_load", isLoad);
		outState.putString("arg_video_msg_id", msgId);
		outState.putString("arg_video_username", username);
	}

	protected void restoreState(Bundle savedInstanceState) {
		videoPath = savedInstanceState.getString("arg_video_path");
		isLoad = savedInstanceState.getBoolean("arg_video_load");
		msgId = savedInstanceState.getString("arg_video_msg_id");
		username = savedInstanceState.getString("arg_video_username");
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(layoutId, container, false);
		surfaceView = (SurfaceView) rootView.findViewById(R.id.common_video_player_surface);
		coverImageView = (ImageView) rootView.findViewById(R.id.common_video_player_image);
		loadingLayout = (LinearLayout) rootView.findViewById(R.id.common_video_player_linear_layout);
		progressBar = (ProgressBar) rootView.findViewById(R.id.common_video_player_progress_bar);
		loadingText = (TextView) rootView.findViewById(R.id.common_video_player_text_view);

		// With isLoad true the surface and cover are hidden and the loading layout shows a
		// progress bar ranging from 0 to 100; otherwise the surface is shown at once.
		if(isLoad) {
			surfaceView.setVisibility(View.GONE);
			coverImageView.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			progressBar.setMax(100);
		} else {
			coverImageView.setVisibility(View.GONE);
			surfaceView.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
		}

		// Registering the callback is what makes surfaceCreated run preparePlayer; PUSH_BUFFERS is
		// the legacy surface type that MediaPlayer output needed on older platform versions.
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PALog.i(TAG, "onClick");
				// Pausing shows the cover image over the frame; resuming hides it and calls
				// startPlayback, which skips start() when no player exists.
				if(playing) {
					playing = false;
					coverImageView.setVisibility(View.VISIBLE);
					if(mediaPlayer != null) {
						mediaPlayer.pause();
					}
				} else {
					coverImageView.setVisibility(View.GONE);
					startPlayback();
				}
			}
		});

		return rootView;
	}



	/**
	 * Left empty because this fragment handles no messages.
	 */
	@Override
	public void handleMessage(Message msg) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		PALog.d(TAG, "surfaceCreated called");
		// A player is built each time a surface is created, because onPause released the previous
		// one.
		preparePlayer();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		PALog.d(TAG, "surfaceChanged called");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		PALog.d(TAG, "surfaceDestroyed called");
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		PALog.v(TAG, "onVideoSizeChanged called");
		// A zero dimension is rejected and videoSizeReady stays false, so automatic start waits
		// for a later nonzero report.
		if (width == 0 || height == 0) {
			PALog.e(TAG,"invalid video width(" + width + ") or height(" + height + ")");
			return;
		}
		videoSizeReady = true;
		videoWidth = width;
		videoHeight = height;
		// The two callbacks can arrive in either order; for example, if onPrepared came first,
		// prepared is already true and this call starts playback.
		if (prepared && videoSizeReady) {
			startPlayback();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		PALog.d(TAG, "onPrepared called");
		prepared = true;
		if (prepared && videoSizeReady) {
			startPlayback();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		PALog.d(TAG, "onCompletion called");
		// Clearing playing makes the next tap restart playback rather than pause.
		playing = false;
		coverImageView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		PALog.d(TAG, "onBufferingUpdate percent:" + percent);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Releasing here frees the player while in the background; resetState clears the flags so
		// readiness from the old player cannot trigger a start on the new one.
		releasePlayer();
		resetState();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Repeats the pause cleanup; releasePlayer does nothing when mediaPlayer is already null,
		// so the second call is harmless.
		releasePlayer();
		resetState();
	}

	private void releasePlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			// Nulling the field makes later release calls and startPlayback skip the freed player.
			mediaPlayer = null;
		}
	}

	private void resetState() {
		videoWidth = 0;
		videoHeight = 0;
		prepared = false;
		videoSizeReady = false;
	}

	private void startPlayback() {
		playing = true;
		PALog.v(TAG,"startVideoPlayback");
		// Sizes the surface buffer to the reported video dimensions before starting.
		surfaceHolder.setFixedSize(videoWidth, videoHeight);
		if(mediaPlayer != null) {
			mediaPlayer.start();
		}
	}

	private void preparePlayer() {
		// Clears the flags left from any previous player before a new one is built.
		resetState();
		PALog.d(TAG, "播放中 :" + videoPath);
		try {
			// A null or empty path creates no player, and mediaPlayer stays null. Any exception
			// during setup is logged and the player is released.
			if(!TextUtils.isEmpty(videoPath)) {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(videoPath);
				mediaPlayer.setDisplay(surfaceHolder);
				mediaPlayer.prepare();
				mediaPlayer.setOnBufferingUpdateListener(this);
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setOnPreparedListener(this);
				mediaPlayer.setOnVideoSizeChangedListener(this);
				// Routes the audio through the media volume stream.
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			}
		} catch (Exception e) {
			PALog.e(TAG,"error: " + e.getMessage());
			releasePlayer();
		}
	}
}
