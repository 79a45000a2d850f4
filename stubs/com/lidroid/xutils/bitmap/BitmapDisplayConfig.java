/*
 * Stand-in for com.lidroid.xutils.bitmap.BitmapDisplayConfig (the xUtils library, not served by
 * Maven Central), written from its callers: the display settings a loaded image came with.
 */
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
