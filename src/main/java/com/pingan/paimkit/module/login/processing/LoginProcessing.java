/*
 * Runs one third-party login request and turns its encrypted reply into a result.
 * registerFromThird checks the inputs and keeps the callback, then asks LoginHttpManager to send
 * the request with this object as the HTTP listener. onHttpFinish accepts only replies from the
 * login URL. doFinishForRSALogin decrypts the reply and reads it into a LoginInfoBean and a
 * SyncBean, reporting at most one outcome per reply. logoutUser passes straight through to the
 * HTTP manager and returns its response.
 */
package com.pingan.paimkit.module.login.processing;

import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.DesecbUtil;
import com.pingan.paimkit.module.PMStringUtil;
import com.pingan.paimkit.module.datasysnc.bean.SyncBean;
import com.pingan.paimkit.module.login.bean.LoginErrorBean;
import com.pingan.paimkit.module.login.bean.LoginInfoBean;
import com.pingan.paimkit.module.login.http.LoginHttpManager;
import com.pingan.paimkit.module.login.listener.OnLoginListener;
import com.pingan.paimkit.module.login.listener.OnLogoutListener;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginProcessing implements HttpSimpleListener {

    // 解密登录结果用的3DES密钥
    private static final String Key_3DES = "YOUR_3DES_KEY";

    /**
     * 登录回调接口
     **/
    private OnLoginListener mLoginListener;
    private LoginHttpManager mHttpManager;
    private OnLogoutListener mLogoutListener;

    public LoginProcessing() {
        mHttpManager = new LoginHttpManager();
    }

    ////////////////////////外部API////////////////////
    /**
     * 第三方登录
     */
    public boolean registerFromThird(String token, String customId, String sourcesys, String nikeName, String timestamp, OnLoginListener listener) {
        // nikeName is not among the required values. On failure the listener is not stored and no
        // request is made.
        if (PMStringUtil.StringsHasEmpty(token, customId, sourcesys, timestamp)) {
            return false;
        }
        this.mLoginListener = listener;
        mHttpManager.loginOrRegisterByByte(token, customId, sourcesys, nikeName, timestamp, this);
        return true;
    }

    @Override
    public void onHttpFinish(HttpResponse response) {
        // Replies to any other URL are ignored, so this listener does not react to them.
        if(mHttpManager.getLoginRSAByByte().equals(response.getHttpRequest().getUrl())){
            doFinishForRSALogin(response);
        }
    }

    public HttpResponse logoutUser(){
        // PMLoginManager calls this from a pool thread and reads the returned response itself.
        return mHttpManager.logoutUser();
    }

    //////////////////////私有实现///////////////////////

    /**
     * 处理异步请求结果
     */
    private void doFinishForRSALogin(HttpResponse response) {
        // The cast assumes the HTTP layer delivers HttpActionResponse objects.
        HttpActionResponse httpResponse = (HttpActionResponse) response;
        byte[] result;
        JSONObject jsonObject = null;
        //解析
        if (httpResponse.getStateCode() == 0) {
            result = (byte[]) httpResponse.getResponseData();
            String test;
            try {
                // If decryption fails, error 10001 is reported, carrying the raw bytes turned into
                // a String.
                test = DesecbUtil.decryptThreeDESECB(result, Key_3DES);
            } catch (Exception e) {
                LoginErrorBean errorBean = new LoginErrorBean(10001, new String(result));
                PALog.v("login", errorBean.toString());
                mLoginListener.onLoginError(errorBean);
                e.printStackTrace();
                return;
            }
            try {
                jsonObject = new JSONObject(test);
                if ("200".equals(jsonObject.getString("code"))) {
                    JSONObject body = jsonObject.getJSONObject("body");
                    // Values are read in the order un, at, et, ls, but the constructor takes
                    // username, accesstoken, jsession, encryptkey, pull.
                    String username = body.getString("un");
                    String accesstoken = body.getString("at");
                    String encryptkey = body.getString("et");
                    String jsession = body.getString("ls");
                    Boolean pull = body.getBoolean("pull");
                    LoginInfoBean loginInfo = new LoginInfoBean(username, accesstoken, jsession, encryptkey, pull);
                    // Each of k1 to k10 must be present as a long; a missing one throws
                    // JSONException and is reported as error 10002.
                    JSONObject mapOfv = body.getJSONObject("mapOfv");
                    SyncBean syncBean = new SyncBean();
                    syncBean.setK1(mapOfv.getLong("k1"));
                    syncBean.setK2(mapOfv.getLong("k2"));
                    syncBean.setK3(mapOfv.getLong("k3"));
                    syncBean.setK4(mapOfv.getLong("k4"));
                    syncBean.setK5(mapOfv.getLong("k5"));
                    syncBean.setK6(mapOfv.getLong("k6"));
                    syncBean.setK7(mapOfv.getLong("k7"));
                    syncBean.setK8(mapOfv.getLong("k8"));
                    syncBean.setK9(mapOfv.getLong("k9"));
                    syncBean.setK10(mapOfv.getLong("k10"));
                    mLoginListener.onLoginSuccess(loginInfo, syncBean);
                } else {
                    // The message is the code and text joined by a colon: code "500" with message
                    // "busy" gives "500:busy". A missing "message" key is reported as error 10002
                    // instead.
                    LoginErrorBean errorBean = new LoginErrorBean(10003, jsonObject.getString("code") + ":" + jsonObject.getString("message"));
                    PALog.v("login", errorBean.toString());
                    mLoginListener.onLoginError(errorBean);
                }
            } catch (JSONException e) {
                // Covers any missing or ill-typed field, in the success branch as well as the
                // error branch.
                LoginErrorBean errorBean = new LoginErrorBean(10002, "解析数据失败");
                PALog.v("login", errorBean.toString());
                mLoginListener.onLoginError(errorBean);
            }
        } else if (httpResponse.getStateCode() == 1) {
            LoginErrorBean errorBean = new LoginErrorBean(0, "网络异常");
            PALog.v("login", errorBean.toString());
            mLoginListener.onLoginError(errorBean);
        }
    }

}
