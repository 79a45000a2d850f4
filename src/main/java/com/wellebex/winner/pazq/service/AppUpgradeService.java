/*
 * Downloads the installer package named by the start intent's mDownloadUrl extra into the app
 * cache, then opens the system package installer on it. Each start runs one download, and that
 * download's callback stops the service for that start.
 */
package com.wellebex.winner.pazq.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.wellebex.winner.pazq.common.config.AppCacheConfig;
import com.wellebex.winner.pazq.common.util.StringUtil;

import java.io.File;

/**
 * 新版本下载：下载intent参数"mDownloadUrl"给的安装包，下载完成后打开安装界面
 */
public class AppUpgradeService extends Service {

    private static final String TAG = "AppUpgradeService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent or an empty extra ends this start at once, without downloading.
        String url = intent == null ? null : intent.getStringExtra("mDownloadUrl");
        if (url == null || url.length() == 0) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        StringUtil.showToast("正在下载新版本");
        // Every download writes to the same upgrade.apk, so a later download replaces an earlier
        // file.
        File apk = new File(AppCacheConfig.cacheDir, "upgrade.apk");
        new HttpUtils().download(url, apk.getAbsolutePath(), new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> info) {
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(Uri.fromFile(info.result), "application/vnd.android.package-archive");
                // Needed because the activity is started from a service context, which has no task
                // of its own.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(install);
                // stopSelf(startId) only stops the service if no newer start has arrived, so an
                // overlapping download keeps it running.
                stopSelf(startId);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.w(TAG, "download failed: " + msg);
                StringUtil.showToast("新版本下载失败");
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }
}
