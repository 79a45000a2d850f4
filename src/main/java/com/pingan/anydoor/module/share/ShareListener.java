package com.pingan.anydoor.module.share;

import android.app.Activity;
import android.content.Context;

import com.garnonia.hyperion.core.hfshare.model.ShareEntity;

/**
 * 宿主自己的分享：宿主设在分享身份上（ShareIdentityInfo），标为宿主分享的平台经它分享。
 */
public interface ShareListener {

    /** 本机能分享到该平台（如 "share_channel_weixin"） */
    boolean isInstalled(Context context, String channel);

    /**
     * @param shareTo 1 微信好友，2 朋友圈，3 QQ 好友，4 QQ 空间，6 新浪微博
     */
    void share(Activity activity, ShareEntity entity, int shareTo, ShareCallback callback);
}
