/*
 * Syncs all group change information, and start runs the paging loop itself. Each request sends
 * the version taken once from the local one, the page number and the current hasNextPage flag. The
 * reply goes to processSyncPageRequest. On code 200 it reads body as text and parses that text as
 * its own JSON object. Success is recorded only after that parse works, and then isEnd and version
 * go to handlexDatadStatus, whose result drives the loop.
 */
package com.pingan.paimkit.plugins.syncdata.syncrequest.request;

import com.pingan.core.im.client.http.HttpBasicMethod;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.plugins.syncdata.IMDataSyncListener;
import com.pingan.paimkit.plugins.syncdata.IMSyncVersion;
import com.pingan.paimkit.plugins.syncdata.syncrequest.IMSyncDataRequestBase;
import com.pingan.paimkit.plugins.syncdata.syncrequest.http.SyncHttpManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群全部变更信息同步
 */
public class IMSynGroupAllChangeInfoRequest extends IMSyncDataRequestBase {

    public IMSynGroupAllChangeInfoRequest(IMDataSyncListener listener, IMSyncVersion localVersion) {
        super(listener, localVersion, 50);
    }

    @Override
    protected void start() {

        long localVersion = getLocalVersion();
        // The same version is sent with every page; only pageNo advances.
        String version = String.valueOf(localVersion);
        // Sent as the third request argument. The loop repeats only while this is true, so every
        // request sends true.
        boolean hasNextPage = true;
        pageNo = 1;
        do {
            PALog.w("IMBaseSyncDataRequest", "syncdata sendQueryGroupAllChangeRequest... 当前发起第" + pageNo + "页请求");
            SyncHttpManager syncHttpManager = new SyncHttpManager();
            HttpResponse httpResponse = syncHttpManager.synGroupAllChangeInfo(version, pageNo, hasNextPage);

            hasNextPage = processSyncPageRequest(httpResponse);

            PALog.d("IMBaseSyncDataRequest", "syncdata sendQueryGroupAllChangeRequest... 是否存在下一页: " + hasNextPage);
            pageNo++;
        } while (hasNextPage);

    }

    /**
     * 处理每页返回的数据
     */
    private boolean processSyncPageRequest(HttpResponse httpResponse) {

        int dataStatus = -1;
        // With these defaults, any failure below reaches the base class with dataStatus -1, isEnd
        // true and a null version.
        boolean isEnd = true;
        String status = null;
        PALog.i("IMBaseSyncDataRequest", "syncdata processSyncPageRequest.." + "(" + getType() + ") response: " + httpResponse);
        JSONObject obj = HttpBasicMethod.Factory.create().getResponseJSONObject(httpResponse);
        if (null != obj) {
            int code = obj.optInt("code", -1);
            switch (code) {
                case 200:
                    String bodyParam = null;
                    try {
                        // getString throws JSONException when body is absent. The catch leaves
                        // bodyParam null, and the page is passed on as failed even though the code
                        // was 200.
                        bodyParam = obj.getString("body");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (bodyParam != null) {
                        try {
                            // If the body text is not valid JSON, the catch below leaves
                            // dataStatus at -1.
                            JSONObject records = new JSONObject(bodyParam);
                            if (null != records) {
                                // Only isEnd and version are read here; totalPage and totalRecord
                                // are left as they were.
                                isEnd = records.optBoolean("isEnd", true);
                                status = records.optString("version", null);
                                PALog.i("IMBaseSyncDataRequest", "syncdata " + getType() + "   names:" + String.valueOf(records.names()));
                                // Set only after the body has been parsed, unlike the other sync
                                // requests, where code 200 alone counts as success.
                                dataStatus = 1;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                default:
                    break;
            }
        }
        return super
                .handlexDatadStatus(dataStatus, ((null == obj) ? null : obj.toString()), isEnd, status);

    }
}
