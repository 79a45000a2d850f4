/*
 * Receives WeChat SDK results. onCreate gives the launching intent and this handler to
 * WxAuthManager, and onResp passes each result to whichever login and share callbacks
 * WxAuthManager holds before closing the activity. Incoming requests are not processed, because
 * onReq only closes the activity.
 */
package com.wellebex.winner.pazq.wxapi;

import android.os.Bundle;

import com.wellebex.hybrid.BaseActivity;
import com.wellebex.winner.pazq.business.wechat.ShareCallback2;
import com.wellebex.winner.pazq.business.wechat.WxAuthManager;
import com.wellebex.winner.pazq.business.wechat.WxAuthCallback;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WxAuthManager.getInstance().handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp loginResp = (SendAuth.Resp) resp;
            WxAuthCallback callback = WxAuthManager.getInstance().getLoginCallback();
            if(callback != null){
                // Success, cancel and errors alike reach the callback; errCode tells them apart.
                callback.onLoginResult(loginResp.state,loginResp.errCode, loginResp.errStr, loginResp.code);
            }
        }

        // Runs for every response when a share callback is set, login responses included. ERR_OK
        // maps to 1, a user cancel maps to 0 and any other code maps to 2, and errStr is passed
        // along with the code.
        ShareCallback2 shareCallback = WxAuthManager.getInstance().getShareCallback();
        if(shareCallback != null){
            int shareResultCode;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                shareResultCode = 1;
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                shareResultCode = 0;
            } else {
                shareResultCode = 2;
            }

            shareCallback.onShareResult(shareResultCode,resp.errStr);
        }
        finish();
    }

}
