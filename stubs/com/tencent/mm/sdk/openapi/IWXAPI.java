/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk, not served by any repository), written from
 * its callers (wxapi/WXEntryActivity, business/wechat/WxAuthManager). WeChat answers the app by
 * starting its WXEntryActivity with the answer in the intent extras; handleIntent reads them back.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** Reads WeChat's answer from the intent and hands it to the handler; false when the intent holds none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
