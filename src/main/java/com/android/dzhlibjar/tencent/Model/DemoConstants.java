/*
 * Shared constants: a log tag, an error code base and stream format codes.
 */
package com.android.dzhlibjar.tencent.Model;

/**
 * 功能描述：常量
 */
public class DemoConstants {
    public static final String TAG = "ilvb";
    public static final int DEMO_ERROR_BASE = -99999999;
    /**
     * Evaluates to -99999998, one above the base.
     */
    public static final int DEMO_ERROR_NULL_POINTER    = DEMO_ERROR_BASE + 1;

    public static final int HLS = 2;
    public static final int RTMP = 5;
    public static final int FLV = 1;
    /**
     * APPID and ACCOUNTTYPE are not final, so readers get whatever was last assigned.
     */
    public static int APPID = 0;
    public static String ACCOUNTTYPE = "";
}
