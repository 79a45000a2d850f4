/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk, not served by any repository), written from
 * its callers (wxapi/WXEntryActivity, business/wechat/WxAuthManager). WeChat answers the app by
 * starting its WXEntryActivity with the answer in the intent extras; handleIntent reads them back.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/** WeChat's answer to a request of the app: errCode (ErrCode), errStr. */
public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
        int ERR_UNSUPPORT = -5;
    }

    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();

    public void fromBundle(Bundle b) {
        errCode = b.getInt("_wxapi_baseresp_errcode");
        errStr = b.getString("_wxapi_baseresp_errstr");
        transaction = b.getString("_wxapi_baseresp_transaction");
    }
}
