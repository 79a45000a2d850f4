/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk, not served by any repository), written from
 * its callers (wxapi/WXEntryActivity, business/wechat/WxAuthManager). WeChat answers the app by
 * starting its WXEntryActivity with the answer in the intent extras; handleIntent reads them back.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

/** Sharing to WeChat: the answer tells whether the message was sent. */
public final class SendMessageToWX {

    public static final int TYPE = 2;

    private SendMessageToWX() {
    }

    public static class Resp extends BaseResp {
        @Override
        public int getType() {
            return TYPE;
        }
    }
}
