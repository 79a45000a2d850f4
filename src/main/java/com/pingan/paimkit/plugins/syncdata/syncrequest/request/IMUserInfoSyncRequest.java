/*
 * Runs the user-info step of data sync: start calls SyncHttpManager.syncBaseUser and hands the
 * response to processSyncRequest. That method reads the JSON and reports the outcome through the
 * base class's handlexDatadStatus. There is a single request, so each report marks the sync as
 * ended.
 */
package com.pingan.paimkit.plugins.syncdata.syncrequest.request;

import com.pingan.core.im.client.http.HttpBasicMethod;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.plugins.syncdata.IMDataSyncListener;
import com.pingan.paimkit.plugins.syncdata.IMSyncVersion;
import com.pingan.paimkit.plugins.syncdata.syncrequest.IMSyncDataRequestBase;
import com.pingan.paimkit.plugins.syncdata.syncrequest.http.SyncHttpManager;

import org.json.JSONObject;

/**
 * 当前用户资料同步（一次请求，无分页）
 */
public class IMUserInfoSyncRequest extends IMSyncDataRequestBase {

    public IMUserInfoSyncRequest(IMDataSyncListener listener, IMSyncVersion localVersion) {
        super(listener, localVersion, 1);
    }

    @Override
    protected void start() {
        PALog.d("IMBaseSyncDataRequest", "syncdata start UserInfoSyncRequest...");
        HttpResponse httpResponse = new SyncHttpManager().syncBaseUser();
        processSyncRequest(httpResponse);
    }

    private boolean processSyncRequest(HttpResponse httpResponse) {
        int dataStatus = -1;
        boolean isEnd = true;
        String status = null;
        JSONObject obj = HttpBasicMethod.Factory.create().getResponseJSONObject(httpResponse);
        if (null != obj && obj.optInt("code", -1) == 200) {
            dataStatus = 1;
            JSONObject body = obj.optJSONObject("body");
            if (null != body) {
                status = body.optString("version", null);
            }
        }
        // Status is 1 only for code 200, and then the body's version, if present, is passed on.
        // For example, {"code":200,"body":{"version":"12"}} gives 1 and "12", while code 500 gives
        // -1 and null, with the raw JSON still passed.
        return super.handlexDatadStatus(dataStatus, ((null == obj) ? null : obj.toString()), isEnd, status);
    }
}
