package com.wellebex.winner.pazq.imchat.imui.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pingan.bitmapfun.util.PAAsyncTask;
import com.pingan.core.im.http.util.BitmapUtils;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.utils.ScreenUtils;

/**
 * 在后台读取聊天背景："file:路径" 为用户图片（按屏幕尺寸缩小），"id:序号" 为内置背景，
 * 空为默认背景。读到后在主线程回调。
 */
public class BackgroundBitmapLoader extends PAAsyncTask<Void, Void, Bitmap> {

    /** 与背景选择页的顺序一致 */
    private static final int[] DEFAULT_BACKGROUNDS = { R.drawable.pazq_im_chat_bg, R.mipmap.default_chat_bg_2, R.mipmap.default_chat_bg_3,
            R.mipmap.default_chat_bg_6, R.mipmap.default_chat_bg_7, R.mipmap.default_chat_bg_12, R.mipmap.default_chat_bg_1, R.mipmap.default_chat_bg_8,
            R.mipmap.default_chat_bg_1 };

    public interface BackgroundLoadCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    private final Context context;
    private final String path;
    private final BackgroundLoadCallback callback;

    public BackgroundBitmapLoader(Context context, String path, BackgroundLoadCallback callback) {
        this.context = context.getApplicationContext();
        this.path = path;
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        if (path != null && path.startsWith("file:")) {
            return BitmapUtils.getBitmap(path.substring(5), ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context), false);
        }
        int index = 0;
        if (path != null && path.startsWith("id:")) {
            try {
                index = Integer.parseInt(path.substring(3));
            } catch (NumberFormatException e) {
                index = 0;
            }
        }
        if (index < 0 || index >= DEFAULT_BACKGROUNDS.length) {
            index = 0;
        }
        return BitmapFactory.decodeResource(context.getResources(), DEFAULT_BACKGROUNDS[index]);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null && callback != null) {
            callback.onBitmapLoaded(bitmap);
        }
    }
}
