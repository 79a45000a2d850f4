package com.pingan.anydoor.module.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.common.eventbus.BusEvent;
import com.pingan.anydoor.common.utils.FileUtils2;
import com.pingan.anydoor.common.utils.PreferenceUtils;
import com.pingan.anydoor.module.app.model.AppInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 推荐应用的下载、安装和打开。下载在后台线程进行，进度、成功、失败分别发 BusEvent 45（带百分比）、
 * 46、47，参数为该应用；下载好的安装包的 MD5 记在偏好 "包名md5" 下，安装前据此校验。
 */
public class AppDownloader {

    private static final String TAG = "AppDownloader";
    private static final AppDownloader INSTANCE = new AppDownloader();

    public static AppDownloader getInstance() {
        return INSTANCE;
    }

    /** 应用安装包存放的位置 */
    public String getApkPath(String packageName) {
        Context context = PAAnydoor.getInstance().getContext();
        File dir = context == null ? new File("apk") : new File(context.getFilesDir(), "apk");
        return new File(dir, packageName + ".apk").getPath();
    }

    public boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    public void startDownload(final AppInfo info) {
        if (info == null || TextUtils.isEmpty(info.androidUrl)) {
            return;
        }
        info.setDownloading(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                File out = new File(getApkPath(info.androidPkg));
                try {
                    out.getParentFile().mkdirs();
                    HttpURLConnection c = (HttpURLConnection) new URL(info.androidUrl).openConnection();
                    c.setConnectTimeout(10000);
                    c.setReadTimeout(20000);
                    InputStream in = null;
                    OutputStream os = null;
                    try {
                        long total = c.getContentLength();
                        in = c.getInputStream();
                        os = new FileOutputStream(out);
                        byte[] buf = new byte[8192];
                        long done = 0;
                        int n;
                        int lastPercent = -1;
                        while ((n = in.read(buf)) > 0) {
                            os.write(buf, 0, n);
                            done += n;
                            int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                EventBus.getDefault().post(new BusEvent(45, info, percent));
                            }
                        }
                    } finally {
                        try {
                            if (os != null) {
                                os.close();
                            }
                        } finally {
                            try {
                                if (in != null) {
                                    in.close();
                                }
                            } finally {
                                c.disconnect();
                            }
                        }
                    }
                    PreferenceUtils.putString(PAAnydoor.getInstance().getContext(), info.androidPkg + "md5", FileUtils2.getFileMd5(out));
                    info.setDownloading(false);
                    EventBus.getDefault().post(new BusEvent(46, info));
                } catch (Exception e) {
                    HFLogger.e(TAG, e);
                    out.delete();
                    info.setDownloading(false);
                    EventBus.getDefault().post(new BusEvent(47, info));
                }
            }
        }, "anydoor-app-download").start();
    }

    /** 交给系统安装下载好的安装包 */
    public void installApk(String packageName) {
        Context context = PAAnydoor.getInstance().getContext();
        File apk = new File(getApkPath(packageName));
        if (context == null || !apk.isFile()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            HFLogger.e(TAG, e);
        }
    }

    /** 打开本机已装的应用 */
    public void openApp(String packageName) {
        Context context = PAAnydoor.getInstance().getContext();
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
