/*
 * Syncs group members page by page. sendQueryGroupMemberRequest sends numbered page requests with
 * a version taken once from the local one. Each reply goes to processSyncPageRequest, and the loop
 * repeats while that returns true. Only JSON code 200 counts as success. The body then supplies
 * isEnd, version, totalPage and totalRecord, which are passed to handlexDatadStatus together with
 * the raw reply text.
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
 * 群成员同步
 */
public class IMGroupMemberSyncRequest extends IMSyncDataRequestBase {

    public IMGroupMemberSyncRequest(IMDataSyncListener listener, IMSyncVersion localVersion) {
        super(listener, localVersion, 180);
    }

    @Override
    protected void start() {
    }

    /**
     * 发送 群成员 http请求
     */
    private void sendQueryGroupMemberRequest() {
        PALog.d("IMBaseSyncDataRequest", "syncdata start sendQueryGroupMemberRequest...");
        long localVersion = getLocalVersion();
        // Fixed for the whole run; only pageNo changes between requests, counting up from 1.
        String contactsVersion = String.valueOf(localVersion);
        pageNo = 1;// 页码从第一页开始递增
        boolean hasNextPage = true;
        do {
            PALog.w("IMBaseSyncDataRequest", "syncdata sendQueryGroupMemberRequest... 当前发起第" + pageNo + "页请求");
            SyncHttpManager syncHttpManager = new SyncHttpManager();
            // Arguments go in the order page number, page size, version, which differs from the
            // group list request.
            HttpResponse httpResponse = syncHttpManager.syncGroupMember( pageNo, PAGE_SIZE,contactsVersion);

            hasNextPage = processSyncPageRequest(httpResponse);

            PALog.d("IMBaseSyncDataRequest", "syncdata sendQueryGroupMemberRequest... 是否存在下一页: " + hasNextPage);
            pageNo++;
        } while (hasNextPage);
    }

    /**
     * 处理每页返回的数据
     */
    protected boolean processSyncPageRequest(HttpResponse httpResponse) {
        int dataStatus = -1;
        // With these defaults, a missing object, a non-200 code or a missing body reaches the base
        // class with isEnd true and a null version.
        boolean isEnd = true;
        String status = null;
        PALog.i("IMBaseSyncDataRequest", "syncdata processSyncPageRequest.." + "(" + getType() + ") response: " + httpResponse);
        JSONObject obj = HttpBasicMethod.Factory.create().getResponseJSONObject(httpResponse);
        if (null != obj) {
            int code = obj.optInt("code", -1);
            switch (code) {
                case 200:
                    // Set before the body is checked, so a 200 reply with no body still reports
                    // status 1.
                    dataStatus = 1;
                    JSONObject records = obj.optJSONObject("body");
                    if (null != records) {
                        isEnd = records.optBoolean("isEnd", true);
                        status = records.optString("version", null);
                        totalPage = records.optInt("totalPage", -1);
                        // Inherited counts; -1 records that the body lacked the field.
                        totalRecord = records.optInt("totalRecord", -1);
                        PALog.i("IMBaseSyncDataRequest", "syncdata " + getType() + "   names:" + String.valueOf(records.names()));
                    }
                    break;
                default:
                    // 失败
                    break;
            }
        }

        // The base class receives the full reply text, or null when no JSON object was read, and
        // its result is the next-page flag.
        return super
                .handlexDatadStatus(dataStatus, ((null == obj) ? null : obj.toString()), isEnd, status);
    }

}
