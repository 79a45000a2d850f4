package com.pingan.ibankandroidsdk.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Stand-in for the bank password keypad SDK's context holder, written from its callers: the
 * resources of the context the SDK was started with.
 */
public class ContextHolder {

    private static Context context;

    public static void set(Context c) {
        context = c.getApplicationContext();
    }

    public static Resources getResources() {
        return context.getResources();
    }
}
