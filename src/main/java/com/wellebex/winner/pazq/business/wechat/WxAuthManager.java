/*
 * Holds one lazily created instance that owns a single IWXAPI, built from the application context
 * when the instance is first made. handleIntent passes an intent to the SDK, which decodes it and
 * calls back the given handler; the sign-in and share callbacks are read through plain getters.
 */
package com.wellebex.winner.pazq.business.wechat;

import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.wellebex.winner.pazq.application.PASApplication;

/**
 * The app's link to WeChat: hands WeChat's answers (which arrive at wxapi.WXEntryActivity) to the
 * pending sign-in or share callback.
 */
public class WxAuthManager {

    private static WxAuthManager instance;

    private final IWXAPI api = WXAPIFactory.createWXAPI(PASApplication.getInstance2(), null, true);
    private WxAuthCallback loginCallback;
    private ShareCallback2 shareCallback;

    public static synchronized WxAuthManager getInstance() {
        if (instance == null) {
            instance = new WxAuthManager();
        }
        return instance;
    }

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        // Returns the SDK's answer as is; the handler receives the decoded request or response.
        return api.handleIntent(intent, handler);
    }

    public WxAuthCallback getLoginCallback() {
        return loginCallback;
    }

    public ShareCallback2 getShareCallback() {
        return shareCallback;
    }
}
