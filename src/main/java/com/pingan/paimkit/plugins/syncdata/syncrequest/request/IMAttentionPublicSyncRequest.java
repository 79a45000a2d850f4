/*
 * Syncs the public accounts the user follows, one page at a time. sendAttentionPublicRequest
 * loops: it requests a page, passes the reply to processSyncPublicPageRequest, and asks again
 * while that returns true. The reply is read flat. Success is responseCode 0, and isEnd and
 * version sit at the top level, not inside a body object. The parser hands each page's version
 * back through lastPageVersion, so the loop may read that field only after the parser has run.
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
 * 关注公众号同步
 */
public class IMAttentionPublicSyncRequest extends IMSyncDataRequestBase {

    /**
     * Version from the last successful page. It is null when the page failed or carried no
     * version, and the loop then keeps the version it already had.
     */
    private String lastPageVersion;

    public IMAttentionPublicSyncRequest(IMDataSyncListener listener, IMSyncVersion localVersion) {
        super(listener, localVersion, 80);
    }

    @Override
    protected void start() {
        sendAttentionPublicRequest();
    }

    /**
     * 发送关注公众号http请求
     */
    private void sendAttentionPublicRequest() {
        PALog.d("IMBaseSyncDataRequest", "syncdata start sendAttentionPublicRequest...");
        // The local version is read once before the loop; each later page request carries the
        // version returned by the previous page.
        long localVersion = getLocalVersion();
        String attentionPublicVersion = String.valueOf(localVersion);
        pageNo = 1;// 页码从第一页开始递增
        boolean hasNextPage = true;
        do {
            PALog.w("IMBaseSyncDataRequest", "syncdata sendAttentionPublicRequest... 当前发起第" + pageNo + "页请求");
            SyncHttpManager syncHttpManager = new SyncHttpManager();
            // The request carries only PAGE_SIZE and the version, so the version is what separates
            // one page from the next.
            HttpResponse httpResponse = syncHttpManager.syncPublicAttention(PAGE_SIZE, attentionPublicVersion);

            // Cleared before parsing so that a failed page cannot reuse an earlier page's version.
            lastPageVersion = null;
            hasNextPage = processSyncPublicPageRequest(httpResponse);
            // Example: the local version 0 is sent as "0". If page 1 returns version "120", page 2
            // is sent with "120". If page 2 then fails, any further request sends "120" again.
            if (lastPageVersion != null) {
                attentionPublicVersion = lastPageVersion;
            }

            PALog.d("IMBaseSyncDataRequest", "syncdata sendAttentionPublicRequest... 是否存在下一页: " + hasNextPage);
            pageNo++;
        } while (hasNextPage);
    }
    
    /** 处理每页返回的数据
     */
    protected boolean processSyncPublicPageRequest(HttpResponse httpResponse) {
        int dataStatus = -1;
        // With these defaults, a missing JSON object or any responseCode other than 0 reaches
        // handlexDatadStatus with dataStatus -1, isEnd true and a null version.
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
                    lastPageVersion = status;
                    PALog.i("IMBaseSyncDataRequest", "syncdata " + getType() + "   names:" + obj.names().toString());
                    break;
                default:
                    // 失败
                    break;
            }
        }

        // The flag returned by the base class becomes the loop's hasNextPage.
        return super
                .handlexDatadStatus(dataStatus, ((null == obj) ? null : obj.toString()), isEnd, status);
    }

}
