/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk, not served by any repository), written from
 * its callers (wxapi/WXEntryActivity, business/wechat/WxAuthManager). WeChat answers the app by
 * starting its WXEntryActivity with the answer in the intent extras; handleIntent reads them back.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/** A request WeChat sends to the app. */
public abstract class BaseReq {
    public String transaction;

    public abstract int getType();

    public void fromBundle(Bundle b) {
        transaction = b.getString("_wxapi_basereq_transaction");
    }
}
