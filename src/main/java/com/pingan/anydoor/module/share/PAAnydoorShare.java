/*
 * Holds the host's share identity in a single instance. The getter and setter share the instance
 * lock, so a reader sees the last value set; null means none has been set.
 */
package com.pingan.anydoor.module.share;

/**
 * 分享入口：宿主设置自己的分享身份，插件页分享前据此判断能否分享
 */
public class PAAnydoorShare {

    private static final PAAnydoorShare INSTANCE = new PAAnydoorShare();

    private ShareIdentityInfo shareIdentityInfo;

    public static PAAnydoorShare getInstance() {
        return INSTANCE;
    }

    public synchronized void setShareIdentityInfo(ShareIdentityInfo info) {
        this.shareIdentityInfo = info;
    }

    /** 宿主设置的分享身份，未设置时为 null */
    public synchronized ShareIdentityInfo getShareIdentityInfo() {
        return shareIdentityInfo;
    }
}
