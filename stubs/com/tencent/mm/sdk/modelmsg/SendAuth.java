/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk, not served by any repository), written from
 * its callers (wxapi/WXEntryActivity, business/wechat/WxAuthManager). WeChat answers the app by
 * starting its WXEntryActivity with the answer in the intent extras; handleIntent reads them back.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;

/** Sign-in with WeChat: the answer carries the auth code and the state the app sent. */
public final class SendAuth {

    public static final int TYPE = 1;

    private SendAuth() {
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public void fromBundle(Bundle b) {
            super.fromBundle(b);
            code = b.getString("_wxapi_sendauth_resp_token");
            state = b.getString("_wxapi_sendauth_resp_state");
        }
    }
}
