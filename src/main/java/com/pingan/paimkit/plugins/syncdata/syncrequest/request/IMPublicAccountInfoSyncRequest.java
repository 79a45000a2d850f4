/*
 * Syncs detailed public-account information page by page. sendPublicAccountInfoRequest waits one
 * second, requests a page with PAGE_SIZE and the current version, and lets
 * processSyncPublicPageRequest parse it. It repeats while the parser returns true. The reply is
 * read flat: responseCode 0 means success, and isEnd and version are top-level fields. The
 * pageVersion field carries each page's version from the parser back to the loop, so it is reset
 * before every request and read only after parsing.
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
 * 公众号详细信息同步
 */
public class IMPublicAccountInfoSyncRequest extends IMSyncDataRequestBase {

    /**
     * Version from the latest successful page, or null when that page failed or had none.
     */
    private String pageVersion;

    public IMPublicAccountInfoSyncRequest(IMDataSyncListener listener, IMSyncVersion localVersion) {
        super(listener, localVersion, 150);
    }

    @Override
    protected void start() {
        sendPublicAccountInfoRequest();
    }

    /**
     * 发送公众号详细信息http请求
     */
    private void sendPublicAccountInfoRequest() {
        PALog.d("IMBaseSyncDataRequest", "syncdata start sendPublicAccountInfoRequest...");
        // The version starts from the local one and then follows the version returned by each page.
        long localVersion = getLocalVersion();
        String publicAccountVersion = String.valueOf(localVersion);
        pageNo = 1;// 页码从第一页开始递增
        boolean hasNextPage = true;
        do {
            PALog.w("IMBaseSyncDataRequest", "syncdata sendPublicAccountInfoRequest... 当前发起第" + pageNo + "页请求");
            SyncHttpManager syncHttpManager = new SyncHttpManager();
            try {
                // Pauses before every page, including the first, so a run of n pages takes at
                // least n seconds. An interrupt is only printed, and the request still goes out.
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reset so that a failed page leaves it null and the loop keeps its previous version.
            pageVersion = null;
            HttpResponse httpResponse = syncHttpManager.syncPublicAccountInfo( PAGE_SIZE,publicAccountVersion);

            hasNextPage = processSyncPublicPageRequest(httpResponse);
            // Example: local version 0 is sent as "0". A reply carrying version "350" makes the
            // next page send "350", and a failed reply leaves "350" in place.
            if (pageVersion != null) {
                publicAccountVersion = pageVersion;
            }

            PALog.d("IMBaseSyncDataRequest", "syncdata sendPublicAccountInfoRequest... 是否存在下一页: " + hasNextPage);
            pageNo++;
        } while (hasNextPage);
    }

    /**
     * 处理每页返回的数据
     */
    protected boolean processSyncPublicPageRequest(HttpResponse httpResponse) {
        int dataStatus = -1;
        // With these defaults, a missing object or any responseCode other than 0 reaches the base
        // class with dataStatus -1, isEnd true and a null version.
        boolean isEnd = true;
        String status = null;
        PALog.i("IMBaseSyncDataRequest", "syncdata processSyncPageRequest.." + "(" + getType() + ") response: " + httpResponse);
        JSONObject obj = HttpBasicMethod.Factory.create().getResponseJSONObject(httpResponse);
        if (null != obj) {
            int code = obj.optInt("responseCode", -1);
            switch (code) {
                case 0:
                    dataStatus = 1;
                    isEnd = obj.optBoolean("isEnd", true);
                    status = obj == null ? null : obj.optString("version", null);
                    pageVersion = status;
                    PALog.i("IMBaseSyncDataRequest", "syncdata " + getType() + "   names:" + obj.names().toString());
                    break;
                default:
                    // 失败
                    break;
            }
        }

        // The base class's result decides whether the loop requests another page.
        return super
                .handlexDatadStatus(dataStatus, ((null == obj) ? null : obj.toString()), isEnd, status);
    }
}
