package com.pingan.anydoor.module.share;

import java.util.HashMap;
import java.util.Map;

/**
 * 宿主在各分享平台的身份（平台名 -> 宿主在该平台的应用号）。没有任何身份时插件页不能分享。
 */
public class ShareIdentityInfo {

    private final Map<String, String> identities = new HashMap<String, String>();

    public void putIdentity(String platform, String appKey) {
        if (platform != null && appKey != null && appKey.length() > 0) {
            identities.put(platform, appKey);
        }
    }

    public boolean isEmpty() {
        return identities.isEmpty();
    }
}
