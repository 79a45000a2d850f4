/*
 * Syncs do-not-disturb message settings page by page. sendRequest sends numbered page requests
 * with a version fixed from the local one and PAGE_SIZE, and loops while the parser returns true.
 * processSyncPublicPageRequest reads a code-and-body reply. Code 200 gives isEnd, version,
 * totalPage and totalRecord from the body. Codes 606, 607 and 611 are logged as version-sync
 * failures, and every result goes through handlexDatadStatus.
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
 * 消息免打扰同步
 * 
 */
public class IMSyncMsgHintSyncRequest extends IMSyncDataRequestBase {

    public IMSyncMsgHintSyncRequest(IMDataSyncListener listener, IMSyncVersion localVersion) {
        super(listener, localVersion, 50);
    }

    @Override
    protected void start() {
    }

    /**
     * 发送消息免打扰同步http请求
     */
    private void sendRequest() {
        PALog.d("IMBaseSyncDataRequest", "syncdata start sendSyncMsgHintSyncRequest...");
        long localVersion = getLocalVersion();
        // Read once and sent unchanged with every page, while pageNo counts 1, 2, 3 and so on.
        String publicAccountVersion = String.valueOf(localVersion);
        pageNo = 1;// 页码从第一页开始递增
        boolean hasNextPage = true;
        do {
            PALog.w("IMBaseSyncDataRequest", "syncdata sendSyncMsgHintSyncRequest... 当前发起第"
                    + pageNo + "页请求");
            SyncHttpManager syncHttpManager = new SyncHttpManager();
            // Arguments go in the order version, page number, page size.
            HttpResponse httpResponse = syncHttpManager.syncMsgHint(
                    publicAccountVersion, pageNo, PAGE_SIZE);

            hasNextPage = processSyncPublicPageRequest(httpResponse);

            PALog.d("IMBaseSyncDataRequest", "syncdata sendSyncMsgHintSyncRequest... 是否存在下一页: "
                    + hasNextPage);
            pageNo++;
        } while (hasNextPage);
    }

    /**
     * 处理每页返回的数据
     */
    protected boolean processSyncPublicPageRequest(HttpResponse httpResponse) {
        int dataStatus = -1;
        // With these defaults, a missing object, an error code or a missing body is passed on with
        // isEnd true and a null version.
        boolean isEnd = true;
        String status = null;
        // Request logging is wrapped so that any exception, for example from a null response or
        // request, is only printed and parsing continues.
        try {
            PALog.i("IMBaseSyncDataRequest", "syncdata processSyncPageRequest " + "(" + getType()
                    + ")" + "  request:"
                    + httpResponse.getHttpRequest().getUrl() + " data:"
                    + httpResponse.getHttpRequest().getParamData());
        } catch (Exception e) {
            e.printStackTrace();
        }
        PALog.i("IMBaseSyncDataRequest", "syncdata processSyncPageRequest.." + "(" + getType()
                + ") response: " + httpResponse);
        JSONObject obj = HttpBasicMethod.Factory.create().getResponseJSONObject(
                httpResponse);
        if (null != obj) {
            int code = obj.optInt("code", -1);
            switch (code) {
                case 200:
                    // Set before the body is checked, so a 200 reply without a body still reports
                    // status 1 with isEnd true.
                    dataStatus = 1;
                    JSONObject records = obj.optJSONObject("body");
                    if (null != records) {
                        isEnd = records.optBoolean("isEnd", true);
                        status = records.optString("version", null);
                        totalPage = records.optInt("totalPage", -1);
                        // Stored in inherited fields; -1 means the body lacked that count.
                        totalRecord = records.optInt("totalRecord", -1);
                        PALog.i("IMBaseSyncDataRequest", "syncdata " + getType() + "   names:"
                                + String.valueOf(records.names()));
                    }
                    break;
                // These three codes only add a log line. dataStatus stays -1 and isEnd stays true,
                // exactly as for any other non-200 code.
                case 606:
                case 607:
                case 611:
                    // 同步版本错误
                    PALog.i("IMBaseSyncDataRequest", "同步版本升级消息失败");
                    break;
                default:
                    break;
            }
        }

        // The raw reply text, or null, goes to the base class, and its result tells sendRequest
        // whether to fetch another page.
        return super.handlexDatadStatus(dataStatus,
                ((null == obj) ? null : obj.toString()), isEnd, status);
    }

}
