/*
 * Syncs the friend roster page by page. sendQueryFriendsRequest requests numbered pages, each with
 * the same batch value and version. It passes each reply to processSyncPageRequest, and that
 * method's result decides whether another page is requested. A page succeeds only when the JSON
 * code is 200. Its body then supplies isEnd, version and the inherited totalPage and totalRecord
 * counts.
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
 * 好友同步
 */
public class IMFriendsSyncRequest extends IMSyncDataRequestBase {

    public IMFriendsSyncRequest(IMDataSyncListener listener, IMSyncVersion localVersion) {
        super(listener, localVersion, 150);
    }

    @Override
    protected void start() {
        sendQueryFriendsRequest();
    }

    /**
     * 发送查询好友http请求
     */
    private void sendQueryFriendsRequest() {
        PALog.d("IMBaseSyncDataRequest", "syncdata start sendQueryFriendsRequest...");
        // Computed once per run, so every page of the same run sends the same batch value.
        String batchNo = String.valueOf(System.currentTimeMillis());
        long localVersion = getLocalVersion();
        // The version stays fixed for all pages, and only pageNo moves forward. Pages are
        // requested as 1, 2, 3 and so on until the parser returns false.
        String contactsVersion = String.valueOf(localVersion);
        pageNo = 1;// 页码从第一页开始递增
        boolean hasNextPage = true;
        do {
            PALog.w("IMBaseSyncDataRequest", "syncdata sendQueryFriendsRequest... 当前发起第" + pageNo + "页请求");
            SyncHttpManager syncHttpManager = new SyncHttpManager();
            HttpResponse httpResponse = syncHttpManager.syncOfRoster(batchNo, contactsVersion, pageNo, PAGE_SIZE);

            hasNextPage = processSyncPageRequest(httpResponse);

            PALog.d("IMBaseSyncDataRequest", "syncdata sendQueryFriendsRequest... 是否存在下一页: " + hasNextPage);
            pageNo++;
        } while (hasNextPage);
    }

    /**
     * 处理每页返回的数据
     */
    protected boolean processSyncPageRequest(HttpResponse httpResponse) {
        // With these defaults, a null object, a code other than 200 or a missing body reaches the
        // base class with isEnd true and a null version. dataStatus stays -1 only when the code is
        // not 200.
        int dataStatus = -1;
        boolean isEnd = true;
        String status = null;
        PALog.i("IMBaseSyncDataRequest", "syncdata processSyncPageRequest.." + "(" + getType() + ") response: " + httpResponse);
        JSONObject obj = HttpBasicMethod.Factory.create().getResponseJSONObject(httpResponse);
        if (null != obj) {
            int code = obj.optInt("code", -1);
            switch (code) {
                case 200:
                    // Success is set before the body is checked, so a 200 reply with no body still
                    // counts as status 1 with isEnd true.
                    dataStatus = 1;
                    JSONObject records = obj.optJSONObject("body");
                    if (null != records) {
                        isEnd = records.optBoolean("isEnd", true);
                        status = records.optString("version", null);
                        // Kept in inherited fields; -1 means the body lacked that count.
                        totalPage = records.optInt("totalPage", -1);
                        totalRecord = records.optInt("totalRecord", -1);
                        PALog.i("IMBaseSyncDataRequest", "syncdata " + getType() + " pageNo:" + records.optString("pageNo")
                                + "  totalPage:" + records.optString("totalPage") + "  totalRecord:"
                                + records.optString("totalRecord"));
                    }
                    break;
                default:
                    break;
            }
        }

        // The raw response text, or null when no JSON object was read, goes to the base class
        // together with the parsed flags.
        return super
                .handlexDatadStatus(dataStatus, ((null == obj) ? null : obj.toString()), isEnd, status);
    }

}
