package com.trendmicro.tmmssuite.sdk;

/**
 * Stand-in for the security SDK's virus pattern version (written from its callers): a version code
 * and its name.
 */
public class PatternInfo {

    public final int versionCode;

    public PatternInfo(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return String.valueOf(versionCode);
    }
}
