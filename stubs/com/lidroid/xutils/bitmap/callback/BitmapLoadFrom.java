/*
 * Stand-in for com.lidroid.xutils.bitmap.callback.BitmapLoadFrom (the xUtils library, not served
 * by Maven Central), written from its callers: where a displayed image came from.
 */
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    MEMORY_CACHE, DISK_CACHE, URI
}
