/*
 * Hosts CommonVideoPlayerFragment and keeps the screen awake while it is visible. The static
 * starters pack the video path, cache flag, username and message id into the intent, and onCreate
 * reads them back under the same keys. onCreate creates the fragment only when the container is
 * empty. A full wake lock is created in onCreate, acquired in onResume and released in onPause, so
 * each acquire is paired with one release.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.Fragment;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.chat.fragment.CommonVideoPlayerFragment;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;

/**
 * 公用的视频播放界面
 */
public class CommonVideoPlayerActivity extends BaseActivity {

	private PowerManager powerManager = null;
	private PowerManager.WakeLock wakeLock = null;

	/**
	 * Starts playback with the cache flag false; the four-argument actionLoadStart overload below
	 * passes true instead.
	 */
	public static void actionStart(Context context, String videoPath, String username, String msgId) {
		actionLoadStart(context, videoPath, username, msgId, false);
	}

	/**
	 * 启动播放器
	 * 
	 * @param videoPath
	 *            需要播放的视频
	 * @param isCache
	 *            是否加载
	 * @param username
	 *            消息所属用户名
	 * @param msgId
	 *            消息ID
	 */
	public static void actionLoadStart(Context context, String videoPath, String username, String msgId,
			boolean isCache) {
		Intent mIntent = new Intent(context, CommonVideoPlayerActivity.class);
		mIntent.putExtra("arg_video_path", videoPath);
		mIntent.putExtra("arg_video_load", isCache);
		mIntent.putExtra("arg_video_username", username);
		mIntent.putExtra("arg_video_msg_id", msgId);
		context.startActivity(mIntent);
	}

	public static void actionLoadStart(Context context, String videoPath, String username, String msgId) {
		actionLoadStart(context, videoPath, username, msgId, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String videoPath = getIntent().getStringExtra("arg_video_path");
		// Defaults to false when the extra is absent.
		boolean isCache = getIntent().getBooleanExtra("arg_video_load", false);
		String username = getIntent().getStringExtra("arg_video_username");
		String msgId = getIntent().getStringExtra("arg_video_msg_id");

		setTitle(R.string.video_play_title);

		Fragment vedioPlayerFragment = getSupportFragmentManager().findFragmentById(getContainerId());
		// After recreation the fragment manager already holds the player, so a new fragment is
		// built only on first creation.
		if (vedioPlayerFragment == null) {
			vedioPlayerFragment = CommonVideoPlayerFragment.newInstance(videoPath, isCache, username, msgId);
			replaceFragmentById(getContainerId(), vedioPlayerFragment);

		}

		// 获取 PowerManager 服务
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// 获取 WakeLock 对象
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "TXT video Lock");

	}

	@Override
	public void handleMessage(Message msg) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 获取唤醒锁，保持屏幕高亮
		wakeLock.acquire();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// 释放唤醒锁
		wakeLock.release();
	}

}
