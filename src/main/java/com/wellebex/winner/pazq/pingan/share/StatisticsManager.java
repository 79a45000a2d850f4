/*
 * Singleton that keeps the last content given to setShareContent and turns it into a plain-text
 * ACTION_SEND intent shown in the system chooser. The title becomes the subject, and the
 * description and link become the text. The channel number only picks the chooser's title. The
 * callback gets 1 once the chooser has been started, or 0 when there is nothing to share.
 */
package com.wellebex.winner.pazq.pingan.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 网页发起的分享：先记下分享内容（类型、标题、描述、缩略图、链接），再交给系统的分享界面（选择微信、短信等）.
 * 渠道号（1 微信好友、2 朋友圈、3 微博……）用作分享界面的标题，由用户在分享界面选择具体应用.
 */
public class StatisticsManager {

	/**
	 * Indexed by channel, and index 0 is also the fallback for any out-of-range channel.
	 */
	private static final String[] CHANNEL_NAMES = { "分享到", "分享给微信好友", "分享到朋友圈", "分享到微博" };

	private static StatisticsManager instance;

	private String type;
	private String title;
	private String description;
	private String thumbImage;
	private String link;

	public static synchronized StatisticsManager getInstance() {
		if (instance == null) {
			instance = new StatisticsManager();
		}
		return instance;
	}

	public synchronized void setShareContent(String type, String title, String description, String thumbImage, String link) {
		this.type = type;
		this.title = title;
		this.description = description;
		this.thumbImage = thumbImage;
		this.link = link;
	}

	/** 打开分享界面 */
	public void share(Activity activity, ResultCallback callback) {
		shareToChannel(activity, 0, callback);
	}

	/** 打开分享界面，标题按渠道 */
	public synchronized void shareToChannel(Activity activity, int channel, ResultCallback callback) {
		// Content counts as missing only when both the title and the link are empty.
		if (TextUtils.isEmpty(title) && TextUtils.isEmpty(link)) {
			if (callback != null) {
				callback.onResult(0, "no content");
			}
			return;
		}
		StringBuilder text = new StringBuilder();
		// The text is the description, a newline, then the link, and each part is skipped when
		// empty. With no description, the text is just the link.
		if (!TextUtils.isEmpty(description)) {
			text.append(description).append('\n');
		}
		if (!TextUtils.isEmpty(link)) {
			text.append(link);
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, text.toString());
		// Example: channel 2 picks the third name, while -1 or 4 fall back to the first.
		String chooserTitle = channel >= 0 && channel < CHANNEL_NAMES.length ? CHANNEL_NAMES[channel] : CHANNEL_NAMES[0];
		activity.startActivity(Intent.createChooser(send, chooserTitle));
		if (callback != null) {
			callback.onResult(1, "");
		}
	}
}
