/*
 * Stand-in for com.sina.weibo.sdk.utils.UIUtils (the Weibo SDK's UI helpers, not served by a
 * registry), written from its caller ImageCropActivity: shows a toast.
 */
package com.sina.weibo.sdk.utils;

import android.content.Context;
import android.widget.Toast;

public class UIUtils {

    public static void showToast(Context context, CharSequence text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
