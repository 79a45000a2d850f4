/*
 * Handles keyword sync data; start only logs that the sync began. processSyncPageRequest parses
 * one reply. It logs the request URL and parameters, reads the JSON, and on code 200 takes isEnd,
 * version, totalPage and totalRecord from the body. It then hands them to handlexDatadStatus,
 * whose result says whether another page follows.
 */
package com.pingan.paimkit.plugins.syncdata.syncrequest.request;

import com.pingan.core.im.client.http.HttpBasicMethod;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.plugins.syncdata.IMDataSyncListener;
import com.pingan.paimkit.plugins.syncdata.IMSyncVersion;
import com.pingan.paimkit.plugins.syncdata.syncrequest.IMSyncDataRequestBase;

import org.json.JSONObject;

/**
 * 关键字同步
 *
 */
public class IMKeywordSyncRequest extends IMSyncDataRequestBase {

    public IMKeywordSyncRequest(IMDataSyncListener listener, IMSyncVersion localVersion) {
        super(listener, localVersion, 50);
    }

    @Override
    protected void start() {
        PALog.d("IMBaseSyncDataRequest", "syncdata start KeywordSyncRequest...");
    }

    /**
     * 处理每页返回的数据
     */
    private boolean processSyncPageRequest(HttpResponse httpResponse) {

        JSONObject obj = null;
        int dataStatus = -1;
        // With these defaults, a missing object, a non-200 code or a missing body is passed on
        // with isEnd true and a null version.
        boolean isEnd = true;
        String status = null;

        // Request logging is wrapped so that any exception, such as from a null response or
        // request, is only printed and parsing still goes on.
        try {
            PALog.i("IMBaseSyncDataRequest", "syncdata processSyncPageRequest " + "(" + getType() + ")" + "  request:"
                    + httpResponse.getHttpRequest().getUrl() + " data:"
                    + httpResponse.getHttpRequest().getParamData());
        } catch (Exception e) {
            e.printStackTrace();
        }

        PALog.i("IMBaseSyncDataRequest", "syncdata processSyncPageRequest.." + "(" + getType() + ") response: " + httpResponse);
        obj = HttpBasicMethod.Factory.create().getResponseJSONObject(httpResponse);
        if (null != obj) {
            int code = obj.optInt("code", -1);
            switch (code) {
                case 200:
                    // Success is set before the body is checked, so a 200 reply without a body
                    // still reports status 1 and isEnd true.
                    dataStatus = 1;
                    JSONObject records = obj.optJSONObject("body");
                    if (null != records) {
                        isEnd = records.optBoolean("isEnd", true);
                        status = records.optString("version", null);
                        totalPage = records.optInt("totalPage", -1);
                        // -1 marks a body that lacked the count.
                        totalRecord = records.optInt("totalRecord", -1);
                        PALog.i("IMBaseSyncDataRequest", "syncdata " + getType() + "   names:" + String.valueOf(records.names()));
                    }
                    break;
                default:
                    
                    break;
            }
        }

        // Passes the raw reply text, or null, with the parsed flags; the returned flag is the
        // next-page answer.
        return super.
                handlexDatadStatus(dataStatus, ((null == obj) ? null : obj.toString()), isEnd, status);
    }
}
