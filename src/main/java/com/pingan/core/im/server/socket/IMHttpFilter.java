/*
 * Rewrites request URLs between a normal and a VIP host, and decides whether a failed request
 * should be sent again after a session error. onBeginFilter swaps the UM_HOST value for
 * UM_HOST_VIP when the stored VIP flag is set, and onFinishFilter swaps it back, so the request
 * object ends up holding its original host. onRepeatFilter reads the JSON body of an action
 * response. For one of three session codes, it compares the request's login session with the
 * current one, or renews it through IMHttpTokenManager, and reports whether a resend makes sense.
 */
package com.pingan.core.im.server.socket;

import com.pingan.core.im.AppGlobal;
import com.pingan.core.im.PAConfig;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.client.app.LoginSession;
import com.pingan.core.im.client.http.IMHttpTokenManager;
import com.pingan.core.im.http.HttpRequest;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.http.listener.HttpFilterListener;
import com.pingan.core.im.http.util.Tools;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.SharedPreferencesUtil;

import org.json.JSONObject;

public class IMHttpFilter implements HttpFilterListener {

    private final String TAG = IMHttpFilter.class.getSimpleName();

    @Override
    public void onBeginFilter(HttpRequest httpRequest) {
        // The flag is read from the "user_info_" preferences under "key_isvip" on every request
        // and defaults to false, so a missing entry leaves the URL untouched.
        boolean isVip = (Boolean) SharedPreferencesUtil.getValue(AppGlobal.getInstance().getApplicationContext(), "user_info_", "key_isvip", false);
        if (isVip) {
            String requestUrl = httpRequest.getUrl();
            String um_host = PAConfig.getConfig("UM_HOST");
            // Only URLs that contain the UM_HOST value are changed, and replace swaps every
            // occurrence, so <UM_HOST>/a becomes <UM_HOST_VIP>/a.
            if (!Tools.isEmpty(requestUrl) && requestUrl.contains(um_host)) {
                String newUrl = requestUrl.replace(um_host, PAConfig.getConfig("UM_HOST_VIP"));
                PALog.d("onUrlFilter", "newUrl:" + newUrl);
                httpRequest.setUrl(newUrl);
            }
        }
    }

    @Override
    public void onFinishFilter(HttpRequest httpRequest) {
        // Mirrors onBeginFilter under the same flag: each UM_HOST_VIP occurrence is turned back
        // into UM_HOST, undoing the earlier rewrite on the request object.
        boolean isVip = (Boolean) SharedPreferencesUtil.getValue(AppGlobal.getInstance().getApplicationContext(), "user_info_", "key_isvip", false);
        if (isVip) {
            String requestUrl = httpRequest.getUrl();
            String umvip_host = PAConfig.getConfig("UM_HOST_VIP");
            if (!Tools.isEmpty(requestUrl)) {
                if (!Tools.isEmpty(requestUrl) && requestUrl.contains(umvip_host)) {
                    String newUrl = requestUrl.replace(umvip_host, PAConfig.getConfig("UM_HOST"));
                    PALog.d("onUrlFilter", "newUrl:" + newUrl);
                    httpRequest.setUrl(newUrl);
                }
            }
        }
    }

    /**
     * Anything other than a parsed JSON body carrying one of the three session codes falls through
     * to false, as does any exception, which is caught and printed.
     */
    @Override
    public boolean onRepeatFilter(HttpRequest httpRequest,
            HttpResponse httpResponse) {
        JSONObject jsonOb = null;
        try {
            if (httpResponse instanceof HttpActionResponse) {
                // Only responses with state code 0 are inspected; every other state goes straight
                // to the final false.
                if (httpResponse.getStateCode() == 0) {
                    Object rObject = ((HttpActionResponse) httpResponse).getResponseData();
                    // The data may arrive as raw text, which is parsed here, or already as a
                    // JSONObject; any other type leaves jsonOb null, so only the log in the else
                    // branch runs.
                    if (rObject instanceof String) {
                        jsonOb = new JSONObject(rObject.toString());
                    } else if (rObject instanceof JSONObject) {
                        jsonOb = (JSONObject) rObject;
                    }
                    PALog.w(TAG, "httpFrame  " + jsonOb);
                    if (jsonOb != null) {
                        String code = jsonOb.optString("code");
                        // Any other code, including the empty string optString gives for a missing
                        // key, ends at the final return false.
                        if ("611".equals(code) || "606".equals(code) || "1111".equals(code)) {
                            PALog.w(TAG, "httpFrame  " + httpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + "  loginSession超时    url:" + httpRequest.getUrl(), PALog.FILE_NAME_SESSION_AND_DEFAULT);
                            LoginSession curLoginSession = IMClientConfig.getInstance().getLoginSession();
                            LoginSession requestLoginSession = httpRequest.getLoginSession();
                            PALog.i(TAG, "httpFrame  " + httpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + "  请求使用LoginSession:" + requestLoginSession + "  当前使用LoginSession" + curLoginSession, PALog.FILE_NAME_SESSION_AND_DEFAULT);
                            LoginSession updataLoginSession = null;

                            if (curLoginSession.isActive()) {
                                /* loginSession 验证过期的处理方案：
                                 *  1、请求使用的loginSession比当前的旧，说明已被重置，直接用当前loginSession重发
                                 *  2、否则尝试重新登录并替换loginSession
                                 */
                                if (requestLoginSession.getCreateTime() < curLoginSession.getCreateTime()) {
                                    PALog.w(TAG, "httpFrame  " + httpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + "  loginSession已经被其他方式重置   尝试重新请求", PALog.FILE_NAME_SESSION_AND_DEFAULT);
                                    // The request carried an older session, for example created at
                                    // 1000 while the current one was created at 2000. No login is
                                    // made: the HTTP cookie is reset and true is returned so the
                                    // request can go out again with the current session.
                                    AppGlobal.getInstance().resetHttpCookie();
                                    return true;
                                } else {
                                    /* loginSession依然活跃，却提示失效了 */
                                    PALog.w(TAG, "httpFrame  " + httpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + "  后端出Bug了?  loginSession依然活跃，却提示失效了", PALog.FILE_NAME_SESSION_AND_DEFAULT);
                                    // Here and in the inactive branch below, renewal receives the
                                    // current session's creation time; a non-null session from it
                                    // makes the method return true, and null makes it return
                                    // false.
                                    updataLoginSession = IMHttpTokenManager.getInstance().loginWithAccesstoken(curLoginSession.getCreateTime());
                                }
                            } else {
                                updataLoginSession = IMHttpTokenManager.getInstance().loginWithAccesstoken(curLoginSession.getCreateTime());
                            }
                            if (updataLoginSession != null) {
                                PALog.i(TAG, "httpFrame  " + httpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + "  持续登陆成功  updataLoginSession:" + updataLoginSession + "   正在尝试重发", PALog.FILE_NAME_SESSION_AND_DEFAULT);
                                return true;
                            } else {
                                PALog.w(TAG, "httpFrame  " + httpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + "  持续登陆失败", PALog.FILE_NAME_SESSION_AND_DEFAULT);
                                return false;
                            }
                        }
                    } else {
                        PALog.w(TAG, "httpFrame  " + httpRequest.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + "  url:" + httpRequest.getUrl() + "  返回的数据不是json格式  responseData：" + rObject, PALog.FILE_NAME_SESSION_AND_DEFAULT);

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for responses that are not HttpActionResponse, have a nonzero state code, carry
        // no session code, or threw while parsing.
        return false;
    }

}
