/*
 * Contract for one platform's share target: check support, share, then release.
 */
package com.garnonia.hyperion.core.hfshare;

import com.garnonia.hyperion.core.hfshare.model.ShareEntity;

/**
 * 分享到一个平台的实现（ShareImplFactory 按平台给出）。
 */
public interface ShareToOther {

    /** 本机装有该平台的应用，能分享 */
    boolean isSupportAppShare();

    /**
     * Sends the entity's content to the platform's app.
     */
    void shareContent(ShareEntity entity);

    /** 用完后放开 */
    void destroy();
}
