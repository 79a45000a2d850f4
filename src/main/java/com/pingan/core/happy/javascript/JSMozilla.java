/*
 * Hosts a single Rhino JavaScript engine and bridges it to native code in both directions. init
 * enters a Rhino context, creates the standard global scope and exposes a JSCallNative object as
 * the global JSCallNative, wired to two inner listeners. One serves HTTP, script import and
 * key-value storage, returning results by calling a named script function through callJS. The
 * other fans UI requests out to every registered NativeJSUIListener. init must run before
 * importJavaScript, initMainJS or changeTab, which rely on the context and scope it creates.
 */
package com.pingan.core.happy.javascript;

import android.text.TextUtils;

import com.pingan.core.happy.PAConfig;
import com.pingan.core.happy.PAHappy;
import com.pingan.core.happy.db.FinanceDBController;
import com.pingan.core.happy.entity.ModuleInfo;
import com.pingan.core.im.http.HttpConnector;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionRequest;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.happy.listener.NativeJSUIListener;
import com.pingan.core.im.log.PALog;
import com.pingan.core.happy.utils.FileUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class JSMozilla {

    private final static String TAG = JSMozilla.class.getSimpleName();

    private static JSMozilla sInstance = null;

    /**
     * Global scope holding script definitions and the JSCallNative binding; callJS looks functions
     * up here by name.
     */
    private Scriptable scope;
    /**
     * Null until init runs; init uses it to detect a repeat call, and callJS checks it before
     * invoking anything.
     */
    private Context jsContext;
    /**
     * Receivers for UI requests coming from scripts; every access locks on JSMozilla.class, so the
     * fan-out loops below never see a concurrent add or remove.
     */
    private ArrayList<NativeJSUIListener> listUIList = new ArrayList<NativeJSUIListener>();

    private JSMozilla() {

    }

    public static JSMozilla getInstance() {
        if (sInstance == null) {
            synchronized (JSMozilla.class) {
                if (sInstance == null) {
                    sInstance = new JSMozilla();
                }
            }
        }
        return sInstance;
    }

    public void init() {
        if (jsContext != null) {
            PALog.d(TAG, "JSMozilla has init!");
        } else {
            PALog.d(TAG, "JSMozilla init");
            // Context.enter associates the context with the current thread until exit is called on
            // that thread.
            jsContext = Context.enter();

            // 以解释模式运行脚本
            jsContext.setOptimizationLevel(-1);

            scope = jsContext.initStandardObjects();

            JSCallNative jsn = new JSCallNative();
            // Both listener fields are initialized when the object is constructed, before any
            // method runs, so they are non-null here.
            jsn.setNativeJSUIListener(mNativeJSUIListener);
            jsn.setJSMozillaListener(mJSMozillaListener);
            // Scripts reach native code through the global name JSCallNative, for example
            // JSCallNative.show(id).
            ScriptableObject.putProperty(scope, "JSCallNative",
                    org.mozilla.javascript.Context.javaToJS(jsn, scope));
        }
    }

    public void exit() {
        Context.exit();
    }

    public Object callJS(String function, Object... param) {
        Object o = null;
        // Returns null when the engine is not initialized, the name is empty, or the name is
        // unbound or bound to something that is not a function.
        if (jsContext != null && scope != null && !TextUtils.isEmpty(function)) {
            // Scriptable.get returns NOT_FOUND rather than null for an unbound name, so the
            // instanceof check below is what filters that case out.
            Object obj = scope.get(function, scope);
            if (obj != null && obj instanceof org.mozilla.javascript.Function) {
                org.mozilla.javascript.Function fun = (org.mozilla.javascript.Function) obj;
                // The varargs become the script function's arguments, with no explicit this
                // object; for example, callJS("onChange", "tab1") runs onChange("tab1") in the
                // global scope.
                o = fun.call(jsContext, scope, null, param);
            }
        }
        return o;
    }

    public boolean importJavaScript(String filePath) {

        PALog.d(TAG, "importJavaScript start filePath:" + filePath);
        String content = FileUtil.readFileToString(filePath);
        // An empty read result gives false before anything is evaluated.
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        try {
            // Runs the script in the shared scope, so its top-level functions become callable
            // through callJS; 1 is the first line number used in error positions.
            jsContext.evaluateString(scope, content, null, 1, null);
        } catch (Exception e) {
            e.printStackTrace();
            // A script error is only printed; UI listeners are not notified and false is returned.
            return false;
        }
        // Flag 0 reports success to every registered UI listener.
        mNativeJSUIListener.onImportJavaScript(0, filePath);
        PALog.i(TAG, "importJavaScript success ");
        return true;
    }

    /**
     * 初始化主js文件
     */
    public void initMainJS(ModuleInfo module) {
        String mainPath = PAConfig.getConfig("native_js_main");
        // The main script must be evaluated first so that its init function exists; if the import
        // fails, callJS finds no function and the call does nothing.
        importJavaScript(module.getAbsolutePath(mainPath));
        callJS("init", module.getMid());
    }

    public void changeTab(String tag) {
        callJS("onChange", tag);
    }

    public void addNativeJSUIListener(NativeJSUIListener listener) {
        synchronized (JSMozilla.class) {
            listUIList.add(listener);
        }
    }

    public void removeNativeJSUIListener(NativeJSUIListener listener) {
        synchronized (JSMozilla.class) {
            listUIList.remove(listener);
        }
    }

    public void clearNativeJSUIListener() {
        synchronized (JSMozilla.class) {
            listUIList.clear();
        }
    }

    private JSMozillaListener mJSMozillaListener = new JSMozillaListener() {

        @Override
        public void sendHttp(String url, String type, String data,
                             final String callBack) {
            HttpActionRequest mHttpActionRequest = new HttpActionRequest(url, type);
            mHttpActionRequest.setParamData(data);
            mHttpActionRequest.setResultType(100);
            mHttpActionRequest.setHttpListener(new HttpSimpleListener() {

                @Override
                public void onHttpFinish(HttpResponse response) {
                    // Wraps the outcome as a JSON string for the named script callback; for
                    // example, state code 200 with data abc becomes {"code":200,"data":"abc"}, and
                    // a null data object becomes the text "null".
                    HttpActionResponse httpResponse = (HttpActionResponse) response;
                    int code = httpResponse.getStateCode();
                    Object obj = httpResponse.getResponseData();
                    JSONObject json = new JSONObject();
                    try {
                        json.put("code", code);
                        json.put("data", obj + "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callJS(callBack, json.toString());
                }

            });
            HttpConnector.sendHttpRequest(mHttpActionRequest);
        }

        @Override
        public boolean importJavaScript(String filePath) {
            // Relative paths from scripts resolve against the module returned by
            // getLastModuleInfo.
            ModuleInfo module = PAHappy.getInstance().getLastModuleInfo();
            return JSMozilla.this.importJavaScript(module.getAbsolutePath(filePath));
        }

        @Override
        public void setData(String key, String value,String callBack) {

            // Storage calls pass their boolean or string result straight to the script callback
            // named by callBack.
            boolean flag = FinanceDBController.getInstance().getWebCacheDao().updateConfig(key, value);
            PALog.v(TAG,"setData key:" + key + " value:" + value + " callBack:" + callBack);
            callJS(callBack,flag);
        }

        @Override
        public void getData(String key,String callBack) {
            String v = FinanceDBController.getInstance().getWebCacheDao().getConfig(key);
            PALog.v(TAG,"getData callBack:" + callBack + " key:" + key + " v:" + v);
            callJS(callBack,v);
        }

        @Override
        public void removeData(String key,String callBack) {
            boolean flag = FinanceDBController.getInstance().getWebCacheDao().removeConfig(key);
            PALog.v(TAG,"removeData callBack:" + callBack + " key:" + key);
            callJS(callBack,flag);
        }

        @Override
        public void clearData(String callBack) {
            boolean flag =FinanceDBController.getInstance().getWebCacheDao().clear();
            PALog.v(TAG,"clearData callBack:" + callBack);
            callJS(callBack,flag);
        }
    };

    private NativeJSUIListener mNativeJSUIListener = new NativeJSUIListener() {

        @Override
        public boolean show(String id) {
            // Every listener is asked even after one accepts, and the result is true if any of
            // them returned true. For example, listeners returning false then true give true, and
            // an empty list gives false.
            boolean flag = false;
            synchronized (JSMozilla.class) {
                for (NativeJSUIListener njl : listUIList) {
                    if (njl.show(id)) {
                        flag = true;
                    }
                }
            }
            return flag;
        }

        @Override
        public boolean setText(String id, String text) {
            boolean flag = false;
            synchronized (JSMozilla.class) {
                for (NativeJSUIListener njl : listUIList) {
                    if (njl.setText(id, text)) {
                        flag = true;
                    }
                }
            }
            return flag;
        }

        @Override
        public void onImportJavaScript(int flag, String filePath) {
            // Notification-only callbacks are broadcast to every listener without collecting any
            // results.
            synchronized (JSMozilla.class) {
                for (NativeJSUIListener njl : listUIList) {
                    njl.onImportJavaScript(flag, filePath);
                }
            }
        }

        @Override
        public boolean loadingFinish() {
            boolean flag = false;
            synchronized (JSMozilla.class) {
                for (NativeJSUIListener njl : listUIList) {
                    if (njl.loadingFinish()) {
                        flag = true;
                    }
                }
            }
            return flag;
        }

        @Override
        public boolean loadingBegin() {
            boolean flag = false;
            synchronized (JSMozilla.class) {
                for (NativeJSUIListener njl : listUIList) {
                    if (njl.loadingBegin()) {
                        flag = true;
                    }
                }
            }
            return flag;
        }

        @Override
        public boolean hide(String id) {
            boolean flag = false;
            synchronized (JSMozilla.class) {
                for (NativeJSUIListener njl : listUIList) {
                    if (njl.hide(id)) {
                        flag = true;
                    }
                }
            }
            return flag;
        }

        @Override
        public void onPageData(String id, String data) {
            synchronized (JSMozilla.class) {
                for (NativeJSUIListener njl : listUIList) {
                    njl.onPageData(id, data);
                }
            }
        }
    };

}
