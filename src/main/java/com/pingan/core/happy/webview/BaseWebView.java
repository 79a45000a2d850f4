/*
 * Configures a WebView for the app's pages and sends every script call this class makes through
 * one Handler. Both constructors call initWebView, which applies the settings, attaches
 * BaseWebChromeClient and BaseWebViewClient, extends the user agent from configuration and creates
 * the Handler. The public callJS and callJSDirectly methods turn a callback or function name plus
 * string arguments into a javascript: URL and post it as a message. handleMessage passes that URL
 * to the private callJS, which loads it only if destroy has not yet set isDestory. Each loadUrl
 * override records the current module info in module before loading.
 */
package com.pingan.core.happy.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pingan.core.happy.PAConfig;
import com.pingan.core.happy.PAHappy;
import com.pingan.core.happy.entity.ModuleInfo;
import com.pingan.core.im.log.PALog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseWebView extends WebView {
    private static final String TAG = BaseWebView.class.getName();
    private static final String USER_AGENT_1 = "ffapp";
    private static final String USER_AGENT_DOWN_4_2 = "ff_native_down_4.2";
    private static final String JAVASCRIPT_INTERFACE_NAME = "android_js";

    /**
     * 该应用程序的缓存目录
     */
    private static final String APP_CACAHE_DIRNAME = "/ff_webcache";

    /**
     * Kept from the constructor because initWebView reads the application flags and private
     * directory from it and hands it to both clients.
     */
    private Context context;
    private WebSettings webSettings;
    private boolean isLoad = false;
    /**
     * Stored so addJavascriptInterfaceSafe can delegate to the same chrome client that initWebView
     * installed.
     */
    private BaseWebChromeClient mBaseWebChromeClient;
    /**
     * Set after super.destroy(). The loadUrl overrides and the private callJS check it, so nothing
     * loads into a destroyed view, including script messages queued before destroy.
     */
    private boolean isDestory = false;

    /**
     * Created in initWebView without a Looper argument, so it is bound to the looper of the thread
     * running the constructor; queued scripts run there whichever thread called callJS.
     */
    private Handler mHandler;
    private static final int HANDLER_WHAT_CALL_JS = 0;

    /**
     * Refreshed from PAHappy's last module info on every loadUrl; script calls go through
     * super.loadUrl and leave it unchanged.
     */
    protected ModuleInfo module;

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initWebView();
    }

    public BaseWebView(Context context) {
        super(context);
        this.context = context;
        initWebView();
    }

    public boolean isLoad() {
        return isLoad;
    }

    public void setLoad(boolean isLoad) {
        this.isLoad = isLoad;
    }

    /**
     * Called from both constructors. Because it is public and runs during construction, an
     * override in a subclass executes before that subclass's own field initializers.
     */
    @SuppressLint("NewApi")
    public void initWebView() {

        webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 让WebView能够响应宽屏 (页面缩放的问题)
        webSettings.setUseWideViewPort(true);
        // 以概览模式加载页面
        webSettings.setLoadWithOverviewMode(true);
        // 设置 webview 渲染的优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 禁止缩放
        webSettings.setSupportZoom(false);
        // 启用 DOM Storage (HTML5 的特性)
        webSettings.setDomStorageEnabled(true);


        // Both conditions must hold: the call needs API 19, and the FLAG_DEBUGGABLE bit limits it
        // to debuggable builds.
        if (Build.VERSION.SDK_INT >= 19
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            setWebContentsDebuggingEnabled(true);
        }

        // -----------缓存设置 start------------
        /**
         * 设置缓存模式
         * LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
         * LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据
         * LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
         * LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据
         */
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 保存表单数据
        webSettings.setSaveFormData(true);

        /**
         * 设置缓存 Application Caches 缓存大小
         */
        webSettings.setAppCacheMaxSize(1024 * 5);

        /**
         * 设置缓存地址
         */
        String appCacheDir = context.getApplicationContext()
                .getDir("cache", Context.MODE_PRIVATE).getPath()
                + APP_CACAHE_DIRNAME;
        // The resulting path is the app-private directory returned by getDir("cache") with
        // /ff_webcache appended.
        webSettings.setAppCachePath(appCacheDir);

        /**
         * 开启 Application Caches 功能
         */
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);

        webSettings.setDatabaseEnabled(true);
        // Reuses appCacheDir, so the database store and the application cache share one directory.
        webSettings.setDatabasePath(appCacheDir);

        // These two setters exist only from API 16, so the guard keeps older devices from calling
        // missing methods.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
        }
        // -----------缓存设置 end------------


        /**
         * 设置WebChromeClient类
         */
        mBaseWebChromeClient = new BaseWebChromeClient(context, this);
        this.setWebChromeClient(mBaseWebChromeClient);

        /**
         * 设置WebViewClient类
         */
        this.setWebViewClient(new BaseWebViewClient(context, this));

        /**
         * 设置UserAgent
         */
        String userAgent = webSettings.getUserAgentString();
        // Keeps the platform default string and appends a space plus the configured
        // webview_user_agent value, read once per view at construction.
        webSettings.setUserAgentString(userAgent + " " + PAConfig.getConfig("webview_user_agent"));

        /**
         * 移除系统默认注入的 JS 接口
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // removeJavascriptInterface exists only from API 11, hence the guard.
            this.removeJavascriptInterface("searchBoxJavaBridge_");
            this.removeJavascriptInterface("accessibility");
            this.removeJavascriptInterface("accessibilityTraversal");
        }

        // Below API 19 images start disabled and BaseWebViewClient.onPageFinished turns them on,
        // so images wait until the page has finished; from API 19 they load right away.
        if (Build.VERSION.SDK_INT >= 19) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }

        // In this class only callJS and callJSDirectly send to this handler, so msg.obj is a
        // javascript: URL; "" + msg.obj turns it back into a String.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HANDLER_WHAT_CALL_JS:
                        callJS("" + msg.obj);
                        break;

                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void destroy() {
        // super.destroy runs first; the flag then blocks later loadUrl calls and any script
        // message still waiting in mHandler's queue.
        super.destroy();
        this.isDestory = true;
    }


    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (isDestory) {
            PALog.w(TAG, "webview已经销毁，无法执行该操作");
        } else {
            module = PAHappy.getInstance().getLastModuleInfo();

            super.loadUrl(url, additionalHttpHeaders);
        }
    }

    @Override
    public void loadUrl(String url) {
        if (isDestory) {
            PALog.w(TAG, "webview已经销毁，无法执行该操作");
        } else {
            module = PAHappy.getInstance().getLastModuleInfo();
            super.loadUrl(url);
        }
    }

    /**
     * 安全的添加javascriptInterface
     *
     * @param object
     */
    public void addJavascriptInterfaceSafe(Object object) {
        // Registration is handled by BaseWebChromeClient, not by WebView.addJavascriptInterface.
        mBaseWebChromeClient.addJavascriptInterfaceSafe(object);
    }

    public boolean isDestory() {
        return isDestory;
    }

    /**
     * 返回更新
     *
     * @param functionName
     */
    public void onBack(String referer, String data, String functionName) {
        // With two String arguments Java picks the varargs callJSDirectly overload, and the page
        // function receives referer, then data.
        callJSDirectly(functionName, referer, data);
    }

    /**
     * 状态更新
     *
     * @param functionName
     * @param moduleId
     */
    public void onChange(String functionName, String moduleId) {
        // Resolves to the varargs overload, so moduleId is sent quoted, or as an object literal if
        // it parses as a JSON object.
        callJSDirectly(functionName, moduleId);
    }

    /**
     * 前进更新
     */
    public void onForward(String functionName, String url, String title, String data) {
        // The page function receives url, title and data in that order, each encoded by the
        // varargs callJSDirectly.
        callJSDirectly(functionName, url, title, data);
    }

    public void callJS(String callback, String data) {

        // A null error makes getErrorObject return null, which string concatenation writes as the
        // JavaScript literal null.
        callJS(callback, data, null);
    }

    /**
     * 调用JS函数
     *
     * @param callback
     * @param data
     * @param error
     */
    public void callJS(String callback, String data, String error) {
        // A null or empty callback is logged and dropped, and nothing is posted.
        if (TextUtils.isEmpty(callback)) {
            PALog.w(TAG, "callJS callback is isEmpty！" + callback);
        } else {
            String callJSData = null;
            JSONObject json = null;
            PALog.d(TAG, "callJS: " + data);

            // A data string that parses as a JSON object is embedded as an object literal.
            // Anything else, including JSON arrays, which JSONObject rejects, is escaped and
            // passed as a quoted string.
            if (!TextUtils.isEmpty(data)) {
                try {
                    // Parse failures leave json null, which selects the string branch.
                    json = new JSONObject(data);
                } catch (Exception e) {
                }

                if (json != null) {
                    // Example: callJS("done", "{\"a\":1}") yields
                    // javascript:$$.platformAdapter.callback('done',null,{"a":1}).
                    callJSData = "javascript:$$.platformAdapter.callback('" + callback + "'," + getErrorObject(error) + "," + json + ")";
                } else {
                    // 正则表达式较复杂，故采用下面的方式透传字符串到H5
                    data = data.replaceAll("\\\\", "\\\\\\\\");
                    // Together with the backslash doubling just above, this keeps the text intact
                    // inside the single-quoted JS literal. Backslashes are doubled first so that
                    // the ones added for quotes are not doubled again. Double quotes become \",
                    // newlines become the two characters \n, carriage returns are dropped and
                    // single quotes become \'. Example: it's a\b becomes it\'s a\\b.
                    data = data.replaceAll("\\\"", "\\\\\\\"");
                    data = data.replaceAll("\\n", "\\\\n");
                    data = data.replaceAll("\\r", "");
                    data = data.replaceAll("\\'", "\\\\\\'");
                    callJSData = "javascript:$$.platformAdapter.callback('" + callback + "'," + getErrorObject(error) + ",'" + data + "')";
                }

            } else {
                // Reached for null or empty data: empty gives '' and null gives the quoted text
                // 'null'.
                callJSData = "javascript:$$.platformAdapter.callback('" + callback + "'," + getErrorObject(error) + ",'" + data + "')";
            }
            PALog.i(TAG, "callJS:" + callJSData);

            // Message.obtain takes a pooled message already targeted at mHandler, and sendToTarget
            // queues it, so the script runs later on the handler's thread rather than inside this
            // call.
            Message msg = Message.obtain(mHandler);
            msg.what = HANDLER_WHAT_CALL_JS;
            msg.obj = callJSData;
            msg.sendToTarget();
        }
    }

    /**
     * 调用js
     *
     * @param javaScriptData
     */
    private void callJS(String javaScriptData) {
        // Checked when the message is delivered, not when it was queued, so scripts queued before
        // destroy are dropped with an error log.
        if (isDestory) {
            PALog.e(TAG, "webview已经销毁，callJS 无法执行该操作 " + javaScriptData);
        } else {

            // Calls super.loadUrl directly, bypassing this class's override so that a script call
            // does not reset module.
            super.loadUrl(javaScriptData);
        }
    }


    /**
     * 直接调用H5方法
     *
     * @param js
     */
    public void callJSDirectly(String js) {
        // The raw script is sent with only the javascript: scheme added and no escaping; null or
        // empty input is ignored without logging.
        if (!TextUtils.isEmpty(js)) {
            String callJSData;
            callJSData = "javascript:" + js;

            PALog.i(TAG, "callJS:" + callJSData);

            Message msg = Message.obtain(mHandler);
            msg.what = HANDLER_WHAT_CALL_JS;
            msg.obj = callJSData;
            msg.sendToTarget();
        }
    }

    /**
     * 直接调用js方法
     *
     * @param function
     * @param arguments
     */
    public void callJSDirectly(String function, String... arguments) {
        // Builds javascript:$$.EventListener.function(args), encoding each argument like callJS
        // data: empty becomes '', a JSON object string becomes an object literal, and anything
        // else is escaped and single-quoted. Example: ("f", "{\"a\":1}", "it's", null) gives
        // javascript:$$.EventListener.f({"a":1},'it\'s','').
        if (!TextUtils.isEmpty(function)) {
            String callJSData = null;
            JSONObject json = null;
            StringBuilder paramString = new StringBuilder();
            // A null array takes the else branch and an empty one runs the loop zero times; both
            // produce function().
            if (arguments != null && arguments.length >= 0) {
                for (int i = 0; i < arguments.length; i++) {
                    // Reset for each argument so that an earlier argument's parsed object cannot
                    // carry over to a later one.
                    json = null;
                    if (!TextUtils.isEmpty(arguments[i])) {
                        try {
                            json = new JSONObject(arguments[i]);
                        } catch (Exception e) {
                        }

                        //正则表达式编写复杂，故而直接字符串替代
                        if (json != null) {
                            paramString.append(json.toString());
                        } else {
                            String param = arguments[i].replaceAll("\\\\", "\\\\\\\\");
                            param = param.replaceAll("\\\"", "\\\\\\\"");
                            param = param.replaceAll("\\n", "\\\\n");
                            param = param.replaceAll("\\r", "");
                            param = param.replaceAll("\\'", "\\\\\\'");
                            paramString.append("'" + param + "'");
                        }

                    } else {
                        paramString.append("''");
                    }

                    // Adds a comma after every argument except the last; for three arguments,
                    // after i = 0 and i = 1.
                    if (i <= (arguments.length - 1 - 1)) {
                        paramString.append(",");
                    }
                }

                callJSData = "javascript:$$.EventListener." + function + "(" + paramString.toString() + ")";
            } else {
                callJSData = "javascript:$$.EventListener." + function + "()";
            }

            PALog.i(TAG, "callJS:" + callJSData);

            Message msg = Message.obtain(mHandler);
            msg.what = HANDLER_WHAT_CALL_JS;
            msg.obj = callJSData;
            msg.sendToTarget();
        }
    }

    /**
     * 根据错误信息生成错误json对象
     *
     * @param error
     * @return
     */
    private JSONObject getErrorObject(String error) {
        JSONObject errorObject = null;
        // A null or empty error yields null. Otherwise code and msg both carry the same string,
        // e.g. "E1" gives {"code":"E1","msg":"E1"}.
        if (!TextUtils.isEmpty(error)) {
            errorObject = new JSONObject();
            try {
                errorObject.put("code", error);
                errorObject.put("msg", error);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return errorObject;
    }
}
