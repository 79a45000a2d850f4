/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk, not served by any repository), written from
 * its callers (wxapi/WXEntryActivity, business/wechat/WxAuthManager). WeChat answers the app by
 * starting its WXEntryActivity with the answer in the intent extras; handleIntent reads them back.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle b = intent == null ? null : intent.getExtras();
                if (b == null || !b.containsKey("_wxapi_command_type")) {
                    return false;
                }
                BaseResp resp;
                switch (b.getInt("_wxapi_command_type")) {
                    case SendAuth.TYPE: resp = new SendAuth.Resp(); break;
                    case SendMessageToWX.TYPE: resp = new SendMessageToWX.Resp(); break;
                    default: return false;
                }
                resp.fromBundle(b);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
