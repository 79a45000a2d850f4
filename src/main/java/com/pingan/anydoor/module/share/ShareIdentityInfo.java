/*
 * Stores, for each platform name, the host's app id and whether the host shares that platform
 * itself, plus the host's ShareListener. getShareInfo combines the two maps into a new
 * ShareAppInfo on each call.
 */
package com.pingan.anydoor.module.share;

import com.pingan.anydoor.common.utils.ShareAppInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 宿主在各分享平台的身份（平台名 -> 宿主在该平台的应用号），平台名如 "share_channel_weixin"。
 * 没有任何身份时插件页不能分享。宿主自己分享的平台（hostShare）经宿主的 ShareListener 分享。
 */
public class ShareIdentityInfo {

    private final Map<String, String> identities = new HashMap<String, String>();
    private final Map<String, Boolean> hostShare = new HashMap<String, Boolean>();
    private ShareListener shareListener;

    public void putIdentity(String platform, String appKey) {
        // Null platforms and null or empty app keys are ignored. Putting a platform again replaces
        // its key.
        if (platform != null && appKey != null && appKey.length() > 0) {
            identities.put(platform, appKey);
        }
    }

    /** 该平台由宿主自己分享 */
    public void setHostShare(String platform, boolean byHost) {
        hostShare.put(platform, byHost);
    }

    /**
     * Only identities are counted; host-share flags alone do not make this non-empty.
     */
    public boolean isEmpty() {
        return identities.isEmpty();
    }

    /** 宿主在该平台的身份，没有登记时为 null */
    public ShareAppInfo getShareInfo(String platform) {
        String appId = identities.get(platform);
        if (appId == null) {
            return null;
        }
        ShareAppInfo info = new ShareAppInfo();
        info.mAppId = appId;
        // A platform with no flag, or with the flag set to false, is not host-shared. The flag is
        // read only when an identity exists.
        info.hostShare = Boolean.TRUE.equals(hostShare.get(platform));
        return info;
    }

    public ShareListener getShareListener() {
        return shareListener;
    }

    public void setShareListener(ShareListener listener) {
        this.shareListener = listener;
    }
}
