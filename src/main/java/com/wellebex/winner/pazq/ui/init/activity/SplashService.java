/*
 * Downloads one advertisement image for each start request. The file is written to the temp path
 * and, after a successful download, renamed to the advertisement path, so the final path gets a
 * file only on success. SplashActivity supplies the URL and both paths as intent extras, and each
 * outcome calls stopSelf. A null intent stops the service at once.
 */
package com.wellebex.winner.pazq.ui.init.activity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class SplashService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Used only as a started service; binding returns no binder.
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        final HttpUtils httpUtils = new HttpUtils();
        if (intent != null ) {
            final String advertisePath = intent.getStringExtra("advertisePath");
            String downloadUrl = intent.getStringExtra("downloadUrl");
            String tempPath = intent.getStringExtra("tempPath");

            httpUtils.download(downloadUrl, tempPath, new RequestCallBack<File>() {
                @Override
                public void onSuccess(ResponseInfo<File> info) {
                    // The downloaded file lands at tempPath; the rename moves it to the path
                    // SplashActivity builds for that advertisement index.
                    File file = info.result;
                    if (file.exists()) {
                        file.renameTo(new File(advertisePath));
                    }
                    Log.i("====", "下载成功");
                    stopSelf();
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Log.i("====", "下载失败");
                    stopSelf();
                }
            });
        }else{

            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
