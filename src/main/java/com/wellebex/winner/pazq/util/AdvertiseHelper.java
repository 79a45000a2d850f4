/*
 * Reports whether the launch advertisement can be shown. Both the saved advertisement text in the
 * user cache and the first downloaded image file must be present.
 */
package com.wellebex.winner.pazq.util;

import android.content.Context;
import android.text.TextUtils;

import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.config.AppCacheConfig;
import com.wellebex.winner.pazq.data.cache.CacheManager;

import java.io.File;

/**
 * 开屏广告的状态：启动页取到广告后存下广告信息（launch_advertise）并下载图片；两者都在时广告可以显示.
 */
public class AdvertiseHelper {

	private static AdvertiseHelper instance;

	public static synchronized AdvertiseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new AdvertiseHelper();
		}
		return instance;
	}

	/** 是否有可显示的开屏广告：广告信息已存下，第一张广告图已下载 */
	public boolean isAdReady() {
		String ad = PASApplication.getInstance2().getDataManager().get(CacheManager.TYPE_USER, "launch_advertise");
		// The path is the advertise directory, then index 0, then the fixed name, so only the
		// first image is checked. Empty cached text means not ready even when the image exists.
		return !TextUtils.isEmpty(ad) && new File(AppCacheConfig.Paths.advertise + 0 + "launchAdvertise.jpg").exists();
	}
}
