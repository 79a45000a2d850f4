/*
 * Syncs the group list page by page. sendQueryGroupListRequest sends numbered page requests, all
 * with a version fixed from the local one. It passes each reply to processSyncPageRequest and
 * loops while that returns true. A page succeeds only on JSON code 200. Its body then gives isEnd,
 * version and the inherited totalPage and totalRecord counts, and the base class's
 * handlexDatadStatus turns these into the returned flag.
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
 * 群列表同步
 */
public class IMGroupListSyncRequest extends IMSyncDataRequestBase {

    public IMGroupListSyncRequest(IMDataSyncListener listener, IMSyncVersion localVersion) {
        super(listener, localVersion, 100);
    }

    @Override
    protected void start() {
    }

    /**
     * 发送 群列表 http请求
     */
    private void sendQueryGroupListRequest() {
        PALog.d("IMBaseSyncDataRequest", "syncdata start sendQueryGroupListRequest...");
        long localVersion = getLocalVersion();
        // Read once. Every page is sent with this same version, and pageNo alone advances the
        // request.
        String contactsVersion = String.valueOf(localVersion);
        pageNo = 1;// 页码从第一页开始递增
        boolean hasNextPage = true;
        do {
            PALog.w("IMBaseSyncDataRequest", "syncdata sendQueryGroupListRequest... 当前发起第" + pageNo + "页请求");
            SyncHttpManager syncHttpManager = new SyncHttpManager();
            HttpResponse httpResponse = syncHttpManager.syncGroupList(contactsVersion, pageNo, PAGE_SIZE);

            // The parser returns what handlexDatadStatus returns, so the decision to fetch another
            // page is made there.
            hasNextPage = processSyncPageRequest(httpResponse);

            PALog.d("IMBaseSyncDataRequest", "syncdata sendQueryGroupListRequest... 是否存在下一页: " + hasNextPage);
            pageNo++;
        } while (hasNextPage);
    }

    /**
     * 处理每页返回的数据
     */
    protected boolean processSyncPageRequest(HttpResponse httpResponse) {
        int dataStatus = -1;
        // A failed or unreadable reply reaches the base class with dataStatus -1, isEnd true and a
        // null version.
        boolean isEnd = true;
        String status = null;
        PALog.i("IMBaseSyncDataRequest", "syncdata processSyncPageRequest.." + "(" + getType() + ") response: " + httpResponse);
        JSONObject obj = HttpBasicMethod.Factory.create().getResponseJSONObject(httpResponse);
        if (null != obj) {
            int code = obj.optInt("code", -1);
            switch (code) {
                case 200:
                    // Marked as successful before the body is checked, so a 200 reply without a
                    // body still passes status 1 with isEnd true.
                    dataStatus = 1;
                    JSONObject records = obj.optJSONObject("body");
                    if (null != records) {
                        isEnd = records.optBoolean("isEnd", true);
                        status = records.optString("version", null);
                        totalPage = records.optInt("totalPage", -1);
                        totalRecord = records.optInt("totalRecord", -1);
                        // names() is null for an empty body, and String.valueOf turns that into
                        // "null" instead of throwing.
                        PALog.i("IMBaseSyncDataRequest", "syncdata " + getType() + "   names:" + String.valueOf(records.names()));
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
