/*
 * Bridges H5 login calls into native login state: the page passes JSON with mamcId, key and
 * SSOTicket, which are written into the current LoginInfo and pushed through PAAnydoorLogin. Each
 * result goes back to the page through ADH5IfManager.postEventJson, with 1001 for success and 1002
 * for error. getSSOLogin stores a return URL in preferences under "returnUrl" and posts bus events
 * to start login. getReturnURL later reads that stored URL back, falling back to the current
 * plugin's url. A static flag shared by all getSSOLogin calls throttles repeated calls.
 */
package com.pingan.anydoor.hybrid.bridge;

import android.os.Handler;
import android.text.TextUtils;

import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.garnonia.hyperion.core.hfhybird.HFJsCallbackParam;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.common.bizmsg.BizMessageManager;
import com.pingan.anydoor.common.eventbus.BusEvent;
import com.pingan.anydoor.common.utils.PreferenceUtils;
import com.pingan.anydoor.module.login.PAAnydoorLogin;
import com.pingan.anydoor.module.login.LoginManager;
import com.pingan.anydoor.module.login.model.LoginInfo;
import com.pingan.anydoor.module.msgcenter.MessageCenter;
import com.pingan.anydoor.module.pcenter.PersonalCenterManager;
import com.pingan.anydoor.module.plugin.PluginManager2;
import com.pingan.anydoor.module.plugin.model.PluginInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @Description: H5 native login js接口 deviceready绑定
 */
public class ADH5IfLogin {

    private static final String TAG = "ADH5IfLogin";

    /**
     * Throttle flag for getSSOLogin, set on an accepted call and cleared 800 ms later by a Handler
     * callback; being static, it is shared by every caller.
     */
    private  static boolean isLogin  = false;

    /**
     * H5App登录携带的用户数据。开发APP时调用，升级为会员接口
     */
    public static void loginUpgrade(HFJsCallbackParam jsCallbackCtx, String param
    ) {


        HFLogger.e(TAG, "loginUpgrade==>>>");

        try {
            // A null or malformed param throws here, and the catch below replies 1002.
            JSONObject params = new JSONObject(param);
            // optString returns "" for absent keys, so a missing field counts as empty in the
            // checks below.
            String mamcId = params.optString("mamcId");
            String key = params.optString("key");
            String SSOTicket = params.optString("SSOTicket");

            LoginInfo loginInfo = LoginManager.getInstance().getLoginInfo();
            if (loginInfo != null ) {
                // When all three fields are empty, nothing is upgraded and state is refreshed
                // instead, so param "{}" takes this branch: messages are cleared, the personal
                // center gets the current ticket, and business messages are refreshed.
                if(TextUtils.isEmpty(mamcId)&&TextUtils.isEmpty(key)&&TextUtils.isEmpty(SSOTicket)){
                    MessageCenter.getInstance().clearMessages();
                    MessageCenter.getInstance().updateMessageStatus(null,"2");
                    PersonalCenterManager personalCenter = PersonalCenterManager.getInstance();
                    PersonalCenterManager.getInstance();
                    LoginInfo currentLoginInfo = LoginManager.getInstance().getLoginInfo();
                    // Falls back to "" if login info has become null since the outer check.
                    personalCenter.setSsoTicket(currentLoginInfo != null ? currentLoginInfo.mamcSsoTicket : "");
                    BizMessageManager.getInstance().refresh(null);

                }else{
                    // Any non-empty field overwrites all three, so absent ones become "":
                    // {"mamcId":"a"} sets key and mamcSsoTicket to "".
                    loginInfo.mamcSsoTicket = SSOTicket;
                    loginInfo.mamcID = mamcId;
                    loginInfo.key = key;
                    PAAnydoorLogin.getInstance().setLoginInfo(loginInfo);
                }
                // Both branches reply 1001; only a null LoginInfo or an exception gives 1002.
                ADH5IfManager.postEventJson(jsCallbackCtx,
                        1001, "success");
            } else {
                ADH5IfManager.postEventJson(jsCallbackCtx,
                        1002, "error");
            }
        }catch (Exception e){
            HFLogger.e(TAG, "loginUpgrade fail==>>>");
            ADH5IfManager.postEventJson(jsCallbackCtx,
                    1002, "error");
        }
    }


    /**
     * Returns redirectURL from the action JSON. An empty action, a parse error, a non-object value
     * or a missing key falls back to pluginInfo.url, and to "" when pluginInfo is null too: action
     * "" with plugin url u gives u.
     */
    private static String getRedirectUrl(String action, PluginInfo pluginInfo) {
        String returnUrl = "";
        try {
            if (!TextUtils.isEmpty(action)) {
                JSONTokener jsonTokener = new JSONTokener(action);
                Object value = jsonTokener.nextValue();
                // nextValue can yield a string, number or array; only a JSON object is read.
                JSONObject jsonObject1 = value instanceof JSONObject ? (JSONObject) value : null;
                if (jsonObject1 != null && jsonObject1.length() > 0) {
                    returnUrl = jsonObject1.optString("redirectURL");
                }
            }
        } catch (JSONException e) {
            HFLogger.e(TAG, "------JS----->getSSOLogin: \u5f02\u5e38  json\u89e3\u6790\u9519\u8bef");
        }
        if ((TextUtils.isEmpty(returnUrl) && pluginInfo != null)) {
            returnUrl = pluginInfo.url;
        }
        return returnUrl;
    }

    /**
     * 获取来源H5的页面地址
     *
     * @param jsCallbackCtx
     * @param jsonObject    返回样例
     *                      {"returnURL":"..."}
     */
    public static void getReturnURL(final HFJsCallbackParam jsCallbackCtx, final String jsonObject) {
        // Reads the URL that getSSOLogin stored under the same key.
        String url = PreferenceUtils.getString(PAAnydoor.getInstance().getContext()
                .getApplicationContext(), "returnUrl");

        PluginInfo pluginInfo = PluginManager2.getInstance().getCurrentPluginInfo();
        if (TextUtils.isEmpty(url) && pluginInfo != null) {
            url = pluginInfo.url;
        }

        HFLogger.i(TAG, "----JS------->getReturnURL  " + url);
        JSONObject result = new JSONObject();
        try {
            // An empty url after the fallback replies 1002 with {"error":"message"}; otherwise the
            // reply is 1001 with {"returnURL":url}.
            if (TextUtils.isEmpty(url)) {
                result.put("error", "message");
                ADH5IfManager.postEventJson(jsCallbackCtx, 1002,
                        result.toString());
            } else {
                result.put("returnURL", url);
                ADH5IfManager.postEventJson(jsCallbackCtx, 1001,
                        result.toString());
            }
        } catch (Exception e) {
            ADH5IfManager.postEventJson(jsCallbackCtx, 1002, result.toString());
        }

    }

    /**
     * H5获取SSO登录  //无入参
     */
    public static void getSSOLogin(HFJsCallbackParam jsCallbackCtx) {
    	 // An empty action makes getRedirectUrl fall back to the current plugin's url.
    	 getSSOLogin(jsCallbackCtx,"");
    }


    /**
     * H5获取SSO登录  //入参是H5URL,登录插件登录完成成功之后会H5跳转到此入参URL
     * 例如: {"redirectURL":"...",
     * "titlesStyle":"{\"leftIconStyle\":\"back\",\"leftIconRightText\":\"\"}"}
     */
    public static void getSSOLogin(final HFJsCallbackParam jsCallbackCtx,
                                         String action) {
        // A call within 800 ms of an accepted one returns at once, with no callback, no stored URL
        // and no events. The Handler binds to the calling thread's Looper.
        if(!isLogin){
            isLogin = true;
            // 800ms内重复调用将被忽略
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    isLogin = false;

                }
            }, 800);
        }else {
            return;
        }

        PluginInfo pluginInfo = PluginManager2.getInstance()
                .getCurrentPluginInfo();
        String returnUrl = getRedirectUrl(action,pluginInfo);

        // Stored before the events are posted; getReturnURL reads this key.
        PreferenceUtils.putString(PAAnydoor.getInstance().getContext()
                .getApplicationContext(), "returnUrl", returnUrl);
        HFLogger.i(TAG, "----->getSSOLogin:" + returnUrl);
        // The login is reset before BusEvent 2, which carries the return URL, and BusEvent 1,
        // carrying "ALL", are posted, in that order.
        LoginManager.getInstance().resetLogin();
        EventBus.getDefault().post(new BusEvent(2, returnUrl));
        EventBus.getDefault().post(new BusEvent(1, "ALL"));
    }

    /**
     * H5App通知APP登录和退出接口
     */
    public static void notifyLogin(HFJsCallbackParam jsCallbackCtx, String param) {

        try{
            JSONObject params = new JSONObject(param);
            String mamcId = params.optString("mamcId");
            String key = params.optString("key");
            String SSOTicket = params.optString("SSOTicket");

            LoginInfo loginInfo = LoginManager.getInstance().getLoginInfo();
            if (loginInfo != null ) {
                // Unlike loginUpgrade, all-empty input leaves LoginInfo untouched and runs no
                // refresh, yet still replies 1001.
                if(!TextUtils.isEmpty(mamcId)||!TextUtils.isEmpty(key)||!TextUtils.isEmpty(SSOTicket)){
                    // 登录部分字段
                    loginInfo.mamcSsoTicket = SSOTicket;
                    loginInfo.mamcID = mamcId;
                    loginInfo.key = key;
                    PAAnydoorLogin.getInstance().setLoginInfo(loginInfo);
                }
                ADH5IfManager.postEventJson(jsCallbackCtx,
                        1001, "success");
                HFLogger.e("notifyLogin", "notifyLogin==>>>");
            }
        }catch (Exception e){
            // Only a parse or update exception replies 1002 here.
            ADH5IfManager.postEventJson(jsCallbackCtx,
                    1002, "error");
        }

    }


}
