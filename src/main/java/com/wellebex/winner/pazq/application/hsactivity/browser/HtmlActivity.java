/*
 * Hosts a web page inside a native title bar and acts as the bridge between that page's JavaScript
 * and the app. On create it loads either inline HTML from the intent or a URL with a version
 * parameter appended. HtmlWebViewClient then intercepts navigations: it sends app links to
 * WebRouter and turns URLs with the "ane" scheme into native actions chosen by their action name.
 * Results go back to the page by loading "javascript:callback(...)" URLs on the same WebView.
 * Fields such as title, currentUrl, photoCallback and commentEditView carry state between the
 * first load, the bridge actions, activity results and the lifecycle callbacks. onDestroy tears
 * the WebView down after a delay.
 */
package com.wellebex.winner.pazq.application.hsactivity.browser;

import com.wellebex.winner.pazq.common.config.AppCacheConfig;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.wellebex.framework.net.client.session.NetworkClient;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.pingan.activity.user.MyActivity2;
import com.wellebex.winner.pazq.pingan.activity.user.PhotoPicker;
import com.wellebex.winner.pazq.pingan.beans.WebTitleBean;
import com.wellebex.winner.pazq.pingan.beans.response.RegisterResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.ServerTime;
import com.wellebex.winner.pazq.pingan.beans.response.UserDetailInfoResponseBean;
import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.UserManager;
import com.wellebex.winner.pazq.pingan.share.IntentHandler;
import com.wellebex.winner.pazq.pingan.share.ResultCallback;
import com.wellebex.winner.pazq.pingan.share.StatisticsManager;
import com.wellebex.winner.pazq.pingan.format.DialogUtils;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.pingan.format.LoadingDialogUtils;
import com.wellebex.winner.pazq.common.util.UrlParser;
import com.wellebex.winner.pazq.pingan.format.WebRouter;
import com.wellebex.winner.pazq.imchat.ImChatLauncher;
import com.wellebex.winner.pazq.pingan.view.CommentEditView;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.util.RsaUtils;
import com.fenrenix.push.PushManager;
import com.pingan.anydoor.module.login.PAAnydoorLogin;
import com.pingan.ibankandroidsdk.controller.IbankManager;
import com.pingan.ibankandroidsdk.model.Parameters;
import com.pingan.ibankandroidsdk.model.Response;
import com.pingan.ibankandroidsdk.model.ResultData;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.wellebex.winner.pazq.common.util.BitmapFileUtil;
import com.wellebex.winner.pazq.common.util.BitmapResUtil;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.common.util.LogUtil;
import com.wellebex.winner.pazq.listener.AccountChangeListener;

/**
 * The activity is the default TitleClickListener of titleView. The navigationInfo action swaps in
 * a listener driven by the page, and resetNavigationInfo puts this one back through
 * applyTextScale.
 */
public class HtmlActivity extends AbstractActivity implements AbstractActivity.OwnTitleScreen, PATitleView.TitleClickListener {

    public static final String TAG = HtmlActivity.class.getSimpleName();
    /**
     * Request code that onActivityResult treats as a camera result; the image is then read from
     * the temporary file camera_temp_img.jpg rather than from the returned intent.
     */
    public static final int QEQUEST_CODE = 1;
    protected PATitleView titleView;
    protected WebView webView;
    protected ProgressBar progressBar;
    /**
     * Shown in the title bar. It comes from the intent first, onPageFinished fills it from the
     * page's own title while it is still blank, and applyTextScale resets it from the "title"
     * extra.
     */
    protected String title = null;
    /**
     * Loaded when the intent carries no URL, and also used as the fallback referUrl for bridge
     * actions such as showLogin.
     */
    protected String defaultUrl = UrlConstants.DEFAULT_URL;
    protected PASApplication winnerApplication;
    /**
     * Holds the URL as actually loaded, including the appended v= parameter. isOpenedOrigin
     * compares page origins against it. When inline HTML is shown it keeps whatever URL extra came
     * with it, so it may be null.
     */
    protected String currentUrl;
    protected String htmlData;
    /**
     * Read by the reloadOldPage action and passed to the page inside quotes; while it is still
     * null, the page receives the text 'null'.
     */
    protected String reloadUrl;
    protected String lastOverrideUrl;
    /**
     * Set by the getPhoto action and read later by reportBottomNav. The JavaScript function named
     * here receives the picked image once the activity result arrives.
     */
    protected String photoCallback;
    private InputMethodManager inputMethodManager2;
    private LinearLayout commentLayout;
    /**
     * Created lazily by the first showTextView action and null until then. That is why onPause and
     * startShare check it before hiding the keyboard.
     */
    private CommentEditView commentEditView;


    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        //去掉Activity的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.html_activity);
        getWindow().setBackgroundDrawableResource(R.drawable.htmlactivity_background);
        // The keyboard starts hidden, and when it opens the window is resized rather than
        // overlaid, so views at the bottom of the layout move up with it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        inputMethodManager2 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        progressBar = (ProgressBar) findViewById(R.id.webview_progressBar);

        commentLayout = (LinearLayout) findViewById(R.id.html_linear);

        titleView = (PATitleView) findViewById(R.id.webview_title);
        titleView.setBackgroundColor(getResources().getColor(R.color.title_bg));
        titleView.setOnTitleClickListener(this);

        winnerApplication = (PASApplication) getApplication();
        webView = (WebView) findViewById(R.id.help_contents);
        // All navigation, error, SSL and resource-interception handling lives in
        // HtmlWebViewClient. It is built here on the main thread, so the Handlers it creates post
        // their work to the main looper.
        webView.setWebViewClient(new HtmlWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        String useragent = webView.getSettings().getUserAgentString();
        // Extends the default user agent to "<default> Android AYLCAPP/<appVersion>/<pushId>".
        // Pages loaded here can therefore recognise the app, its version and this device's push id
        // from each request.
        webView.getSettings().setUserAgentString(useragent + " Android AYLCAPP/"
                + AppCacheConfig.appVersion + "/" + PushManager.getPushId(this));

        webView.getSettings().setDomStorageEnabled(true);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setDomStorageEnabled(true);
        // Caps the application cache at 5 * 1024 * 1024 = 5,242,880 bytes, stored under the app's
        // cache directory set just below.
        settings.setAppCacheMaxSize(5 * 1024 * 1024);

        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(appCachePath);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        // A non-null saved state means the activity is being recreated, so the launching intent is
        // passed to IntentHandler again. Intents that arrive while the activity is running go
        // through onNewIntent instead.
        if (savedInstanceState != null) {
            IntentHandler.getInstance().handleIntent(getIntent());
        }

        // Each value is looked up under a primary extra key first and an alternative key second:
        // "key_url" before "url", and "activity_title_key" before "title".
        currentUrl = getIntent().getStringExtra("key_url");
        htmlData = getIntent().getStringExtra("key_data");
        title = getIntent().getStringExtra("activity_title_key");
        if (currentUrl == null) {
            currentUrl = getIntent().getStringExtra("url");
        }
        if (title == null) {
            title = getIntent().getStringExtra("title");
        }
        if (title != null) {
            titleView.setCenterTitle(title, 0);
        }

        // Inline HTML takes precedence over any URL. It is loaded with a null base URL, wide
        // viewport and overview mode so the content fits the screen width. The progress dialog is
        // not shown on this path.
        if (!TextUtils.isEmpty(htmlData)) {
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            webView.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
        } else {
            if (currentUrl == null) {
                currentUrl = defaultUrl;
            }
            //增加版本号
            String version = "v=" + AppCacheConfig.appVersion;
            // Appends the app version so each release requests fresh content. For example, ".../p"
            // becomes ".../p?v=<appVersion>", while ".../p?a=1" becomes
            // ".../p?a=1&v=<appVersion>".
            if (currentUrl.contains("?")) {
                currentUrl = currentUrl + "&" + version;
            } else {
                currentUrl = currentUrl + "?" + version;
            }
            System.out.println("load_url = " + currentUrl);
            // The progress dialog shown here is dismissed in onPageFinished.
            showProgressDialog();
            webView.loadUrl(currentUrl);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        IntentHandler.getInstance().handleIntent(intent);
    }

    @Override
    public void onTitleClick(int which, View view) {
        // Index 1 is the left button, the same slot applyNavigationInfo maps to bean.left. While
        // this listener is installed, that button closes the page; the other indexes do nothing.
        switch (which) {
            case 1:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Runs the page's share request. URL parameters are parsed off the main thread and stored in
     * StatisticsManager. Back on the main thread the share UI is opened, and the share status is
     * later reported to the page's callback.
     */
    private void startShare(String url) {
        new AsyncTask<String, Void, Void>() {

            // channel and shareCallback are written in doInBackground and read on the main thread
            // after onPostExecute. AsyncTask orders those steps, so the values are set before they
            // are used.
            private int channel;
            private String shareCallback;
            private ResultCallback shareListener = new ResultCallback() {

                @Override
                public void onResult(int status, String errCode) {
                    // For callback "onShared" and status 1 the page receives
                    // "javascript:onShared(1)". If the URL carried no callback, the text becomes
                    // "javascript:null(1)".
                    String callbackStr = "javascript:" + shareCallback + "(" + status + ")";
                    webView.loadUrl(callbackStr);
                }
            };

            @Override
            protected void onPreExecute() {
                // Shows a blocking loading dialog and hides the comment editor's keyboard, if one
                // exists, before parsing starts; onShareFinished dismisses the dialog.
                LoadingDialogUtils.show(HtmlActivity.this, "加载分享数据...");

                if (commentEditView != null) {
                    commentEditView.hideKeyBoard();
                }
            }

            @Override
            protected Void doInBackground(String... strings) {
                String url = strings[0];

                Map<String, String> params = UrlParser.getParams(url);
                // Prefixing "" turns a missing type into the string "null" rather than a null
                // reference.
                String type = "" + params.get("type");
                String channelStr = params.get("channel");
                // A missing, empty or non-numeric channel becomes 0. For example, channel=3 gives
                // 3, while channel=abc makes parseInt throw and falls back to 0.
                if (channelStr == null || channelStr.length() == 0) {
                    channel = 0;
                } else {
                    try {
                        channel = Integer.parseInt(channelStr);
                    } catch (Throwable e) {
                        channel = 0;
                    }
                }

                // The four display fields are URL-decoded before storing; the callback name is
                // used exactly as it appears in the URL.
                String title = UrlParser.decodeValue(params.get("title"));
                String description = UrlParser.decodeValue(params.get("description"));
                String thumbimage = UrlParser.decodeValue(params.get("thumbimage"));
                String link = UrlParser.decodeValue(params.get("link"));
                shareCallback = params.get("callback");
                StatisticsManager.getInstance().setShareContent(type, title, description, thumbimage, link);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                onShareFinished(aVoid);
            }

            // Channel 0 opens the general share UI, while any other value targets that channel
            // directly. An exception from either call is only printed, so the page then gets no
            // callback.
            protected void onShareFinished(Void aVoid) {
                LoadingDialogUtils.dismiss();

                try {
                    if (channel == 0) {
                        StatisticsManager.getInstance().share(HtmlActivity.this, shareListener);
                    } else {
                        StatisticsManager.getInstance().shareToChannel(HtmlActivity.this, channel, shareListener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }.execute(url);
    }

    /**
     * Inner client with access to the activity's fields. It times page loads, reports load errors
     * through errorHandler, serves local script assets and runs the "ane" bridge in
     * shouldOverrideUrlLoading.
     */
    public class HtmlWebViewClient extends WebViewClient {
        private boolean ignoreFlag = false;
        /**
         * Set in onPageStarted and cleared in onPageFinished so that each finished page reports
         * its own elapsed time.
         */
        private long pageStartTime = 0;

        @Override
        public void onPageFinished(WebView view, final String url) {
            dismissProgressDialog();

            HashMap<String, String> hashMap = new HashMap<String, String>();
            // The load time is reported as text. For example, a page started at 1000 ms and
            // finished at 3500 ms reports "2500".
            hashMap.put("loadingTime", (System.currentTimeMillis() - pageStartTime) + "");
            hashMap.put("url", url);
            pageStartTime = 0;
            EventTracker.onEvent(HtmlActivity.this, "loadingTime", "webLoad", hashMap);
            // The page's own document title is used only when no title came from the intent or an
            // earlier page.
            if (StringUtils.isBlank(title)) {
                title = view.getTitle();
                titleView.setCenterTitle(title, 0);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.i("error code", String.valueOf(errorCode));
            // Loading is stopped and the view cleared, then a message is posted rather than
            // navigating inside this callback. errorHandler later opens the error page with the
            // failing URL and the current title.
            view.stopLoading();
            view.clearView();

            Message msg = new Message();
            msg.what = 0x404;
            Bundle bundle = new Bundle();
            bundle.putString("url", failingUrl);
            bundle.putString("title", title);
            msg.setData(bundle);
            errorHandler.sendMessage(msg);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pageStartTime = System.currentTimeMillis();
            // App links are also handed to WebRouter when a load starts, in addition to the check
            // in shouldOverrideUrlLoading.
            if(UrlParser.isAppLink(url)) {
                WebRouter.open(HtmlActivity.this, url);
            }
        }

        /**
         * 在API 11 以上使用
         */

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse response = null;
            if (url != null && url.contains("panativefile://www/licai")) {
                String assetPath = "www/licai" + url.substring(url.indexOf("panativefile://www/licai") + "panativefile://www/licai".length(), url.length());
                Log.i("assetPath", assetPath);
                try {
                    // Every matched asset is served with the JavaScript MIME type. If the asset
                    // cannot be opened, response stays null and the WebView loads the request
                    // itself.
                    response = new WebResourceResponse("application/javascript", "UTF8", getResources().getAssets().open(assetPath));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                response = super.shouldInterceptRequest(view, url);
            }
            return response;
        }


        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel(); // 证书校验失败时取消加载
        }

        Handler reloadHandler = new Handler() {
            public void handleMessage(Message msg) {
                WebView webView = (WebView) msg.obj;
                String url = (String) webView.getTag();
                if (msg.arg1 == 404) {
                    reloadUrl = url;
                    Intent intent = new Intent();
                    Bundle bundle = msg.getData();
                    intent.putExtras(bundle);
                    PageNavigator.openPage(HtmlActivity.this, "1-6-1", intent);
                } else {
                    onPageStarted(webView, url, null);
                }
            }

        };
        /**
         * Handles the message posted by onReceivedError. The message's url and title extras are
         * copied into the intent for page "1-6-1".
         */
        Handler errorHandler = new Handler() {
            public void handleMessage(Message msg) {

                if (msg.what == 0x404) {
                    Intent intent = new Intent();
                    Bundle bundle = msg.getData();
                    intent.putExtras(bundle);
                    PageNavigator.openPage(HtmlActivity.this, "1-6-1", intent);
                }
            }

        };

        /**
         * Takes over every navigation the page triggers and always returns true, so the WebView
         * never follows a link on its own. "ane" URLs run a native action, app links go to
         * WebRouter, and all other URLs are loaded explicitly with view.loadUrl.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            System.out.println("overrideUrl=    " + url);
            lastOverrideUrl = url;
            // Bridge URLs use the "ane" scheme. The action name selects one branch below, and most
            // branches answer by loading "javascript:<callback>(<result>)".
            if ("ane".equals(UrlParser.getScheme(url))) {
                String action = UrlParser.getAction(url);
                if (action == null) {
                    // A bridge URL without an action is simply loaded as it is.
                    view.loadUrl(url);
                } else {
                    try {
                        // The callback parameter is read once here and shared by every action that
                        // replies to the page.
                        String callBack = UrlParser.getParam(url, "callback");
                        String referUrl = UrlParser.getParam(url, "referUrl");
                        if (TextUtils.isEmpty(referUrl)) {
                            referUrl = defaultUrl;
                        }
                        // Gives the page back reloadUrl as a quoted string argument to its
                        // callback.
                        if ("reloadOldPage".equals(action)) {
                            String jsAction = UrlParser.getParam(url, "callback");
                            String newUrl = "javascript:" + jsAction + "('" + reloadUrl + "')";
                            view.loadUrl(newUrl);
                        } else if ("getToken".equals(action) && isOpenedOrigin(view.getUrl())) {
                            Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
                            String user_code = "";
                            String session_id = "";
                            String token_id = "";
                            String account_type = "";
                            // Without a session, every field is sent as an empty string. With one,
                            // the account type is replaced by "2" when the trade type value is 1
                            // and by "1" when it is 3.
                            if (session != null) {
                                user_code = session.getClientId();
                                session_id = NetworkClient.getInstance().getSessionId();
                                token_id = session.getPASession().getLoginToken();
                                account_type = session.getAccountType();
                                if(session.getTradeType().getTypeValue() == 1) {
                                    account_type = "2";
                                }else if(session.getTradeType().getTypeValue() == 3) {
                                    account_type = "1";
                                }
                            }
                            JSONObject jsonCallback = new JSONObject();
                            jsonCallback.put("tokenId", token_id);
                            jsonCallback.put("userCode", user_code);
                            jsonCallback.put("sessionId", session_id);
                            jsonCallback.put("appName", "AYLCAPP");
                            jsonCallback.put("accountType", account_type);
                            // The callback receives one object with the keys tokenId, userCode,
                            // sessionId, appName (always "AYLCAPP") and accountType.
                            String new_url = "javascript:" + callBack + "(" + jsonCallback.toString() + ")";
                            view.loadUrl(new_url);
                        } else if ("showLogin".equals(action)) {
                            String errCode = UrlParser.getParam(url, "errcode");
                            Intent intent = new Intent();
                            intent.putExtra("key_url", referUrl);
                            intent.putExtra("next_activity_id", "8-94");
                            intent.putExtra("type", UrlParser.getParam(url, "type"));
                            // Error code "998" is handled by actionAuth. An empty value or one
                            // other than "Z" or "R" clears the stored login and cached sessions
                            // first; "Z" and "R" only reset the session's login type to "1" and
                            // open page "8-94".
                            if ("998".equals(errCode)) {
                                String actionAuth = UrlParser.getParam(url, "actionAuth");
                                // Clears the anydoor login, the data store login, both cached
                                // session entries and the state manager. It then opens login from
                                // whichever activity is reported on top.
                                if(TextUtils.isEmpty(actionAuth)) {
                                    PAAnydoorLogin.getInstance().clearLoginInfo();
                                    PASApplication.getInstance2().getDataStore().logout();
                                    // 删除缓存的登录session
                                    PASApplication.getInstance2().getDataManager().remove(2, "_USER_sessionindex");
                                    PASApplication.getInstance2().getDataManager().remove(2, "_USER_sessions");
                                    PASApplication.getInstance2().getStateManager().clear();

                                    Activity activity = PASApplication.getInstance2().getStateManager().getTopActivity();
                                    PageNavigator.toLogin(activity, intent);
                                } else if("Z".equals(actionAuth)) {
                                    StringUtils.showToast("资金号登陆失效");
                                    Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
                                    if(session != null) {
                                        session.getPASession().setLoginType("1");
                                        Activity topActivity = PASApplication.getInstance2().getStateManager().getTopActivity();
                                        PageNavigator.openPage(topActivity, "8-94", intent);
                                    }
                                } else if("R".equals(actionAuth)) {
                                    StringUtils.showToast("两融登录态失效");
                                    Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
                                    if(session != null) {
                                        session.getPASession().setLoginType("1");
                                        PageNavigator.openPage(PASApplication.getInstance2().getStateManager().getTopActivity(), "8-94", null);
                                    }
                                } else {
                                    PAAnydoorLogin.getInstance().clearLoginInfo();
                                    PASApplication.getInstance2().getDataStore().logout();
                                    // 删除缓存的登录session
                                    PASApplication.getInstance2().getDataManager().remove(2, "_USER_sessionindex");
                                    PASApplication.getInstance2().getDataManager().remove(2, "_USER_sessions");
                                    PASApplication.getInstance2().getStateManager().clear();

                                    // After the same clearing as the empty case, page "8-94-0" is
                                    // opened and the top activity finished, but only when that
                                    // activity is a MyActivity2. The toast is shown either way.
                                    Activity activity = PASApplication.getInstance2().getStateManager().getTopActivity();
                                    if (activity instanceof MyActivity2) {
                                        PageNavigator.openPage(activity, "8-94-0", null);
                                        activity.finish();
                                    }
                                    StringUtils.showToast(R.string.tip_trade_token_error);
                                }
                            } else {
                                // Any error code other than "998", including none, opens login
                                // from this activity without touching the stored session.
                                PageNavigator.toLogin(HtmlActivity.this, intent);
                            }
                        } else if ("getUser".equals(action)) {
                            Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
                            // Starts as "{}" so the callback still gets a JSON object when nobody
                            // is logged in.
                            String userInfo = new JSONObject().toString();
                            if (session != null) {
                                userInfo = session.getUserDetailInfo().toString();
                            }
                            String callBackStr = "javascript:" + callBack + "(" + userInfo + ")";
                            view.loadUrl(callBackStr);
                        } else if ("getConditions".equals(action)) {
                            String channel_id = FormatUtils.getMetaData("TD_CHANNEL_ID");
                            String aid = "0";
                            String sid = "0";
                            String ouid = "android_jy";
                            // The channel metadata is expected as three dash-separated parts. For
                            // example, "a-b-c" gives aid "a", sid "b" and ouid "c". With fewer
                            // parts the indexing throws, the outer catch takes over and no
                            // callback is sent.
                            if (!TextUtils.isEmpty(channel_id) && channel_id.length() > 2) {
                                String[] channelDate = channel_id.split("-");
                                aid = channelDate[0];
                                sid = channelDate[1];
                                ouid = channelDate[2];
                            }

                            TelephonyManager telephonyManager = (TelephonyManager) winnerApplication.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                            JSONObject jsonCallback = new JSONObject();
                            jsonCallback.put("osVersion", Build.VERSION.RELEASE);
                            jsonCallback.put("aneVersion", AppCacheConfig.appVersion);
                            // The callback also gets the OS release, the app version, this device
                            // id and an empty recommenderNo.
                            jsonCallback.put("deviceId", telephonyManager.getDeviceId());
                            jsonCallback.put("aid", aid);
                            jsonCallback.put("sid", sid);
                            jsonCallback.put("ouid", ouid);
                            jsonCallback.put("recommenderNo", "");
                            String new_url = "javascript:" + callBack + "(" + jsonCallback.toString() + ")";
                            view.loadUrl(new_url);
                        } else if ("getNetworkStatus".equals(action)) {
                            // Whatever number FormatUtils reports is passed to the page unchanged
                            // under netWorkStatus.
                            int status = FormatUtils.getNetworkStatus(HtmlActivity.this);

                            JSONObject jsonCallback = new JSONObject();
                            jsonCallback.put("netWorkStatus", status);
                            String new_url = "javascript:" + callBack + "(" + jsonCallback.toString() + ")";
                            view.loadUrl(new_url);
                        } else if ("copyDataToClipboard".equals(action)) {
                            String copyData = UrlParser.getParam(url, "data");
                            ClipboardManager cmb = (ClipboardManager) getSystemService(HtmlActivity.this.CLIPBOARD_SERVICE);
                            cmb.setText(copyData);
                        } else if ("logout".equals(action)) {
                            ShareHelper.logout(HtmlActivity.this, new AccountChangeListener() {
                                @Override
                                public void onLogout() {
                                    webView.reload();
                                    if (callBack != null) {
                                        String new_url = "javascript:" + callBack + "()";
                                        webView.loadUrl(new_url);
                                    }
                                }
                            });
                        } else if("openAccount".equals(action)) {
                            String aid = UrlParser.getParam(url, "aid");
                            String sid = UrlParser.getParam(url, "sid");
                            String ouid = UrlParser.getParam(url, "ouid");
                            String um = UrlParser.getParam(url, "um");
                            ShareHelper.openAccount(HtmlActivity.this, aid, sid, ouid, um);
                        } else if ("goPrevious".equals(action)) {
                            PageNavigator.openPage(HtmlActivity.this, "1-4");
                        } else if ("showFundPage".equals(action)) {
                            PageNavigator.openPage(HtmlActivity.this, "1-21-5", null);
                        } else if ("showTransferPage".equals(action)) {
                            PageNavigator.openPage(HtmlActivity.this, "9-2-3", null);
                        } else if ("showTradeInfoPage".equals(action)) {
                            Intent intent = new Intent();
                            intent.putExtra("index", 4);
                            PageNavigator.openPage(HtmlActivity.this, "1-21-4", intent);
                        } else if ("goBack".equals(action)) {
                            HtmlActivity.this.finish();
                        } else if ("goHome".equals(action)) {
                            PageNavigator.openPage(HtmlActivity.this, "1-4");
                        } else if ("navigationInfo".equals(action)) {
                            // The config parameter holds JSON describing the three title-bar
                            // slots; see applyNavigationInfo.
                            String config = UrlParser.getParam(url, "config");
                            applyNavigationInfo(config);
                        } else if ("resetNavigationInfo".equals(action)) {
                            // Puts back the default title bar, including this activity's click
                            // listener.
                            System.out.println("reset Navigation Infomation");
                            applyTextScale();
                        } else if ("showAlert".equals(action)) {
                            System.out.println("show alert dialog");
                            // A malformed alert is caught here, so the bridge's outer catch is not
                            // reached.
                            try {
                                showAlertDialog(url);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if ("showLoading".equals(action)) {
                            System.out.println("show loading");
                            // The page-load progress dialog is dismissed first, so that only the
                            // loading dialog requested by the page is visible; hideLoading
                            // dismisses it.
                            dismissProgressDialog();
                            LoadingDialogUtils.show(HtmlActivity.this, "");
                        } else if ("hideLoading".equals(action)) {
                            System.out.println("hide loading");
                            LoadingDialogUtils.dismiss();
                        } else if ("shareModule".equals(action)) {
                            startShare(url);
                        } else if ("invokeDial".equals(action)) {
                            // ACTION_DIAL opens the dialer with the number filled in but does not
                            // place the call. An empty number shows a message instead.
                            String dialNo = UrlParser.getParam(url, "iphoneNum");
                            if (TextUtils.isEmpty(dialNo)) {
                                DialogUtils.showMessage(HtmlActivity.this, "没有有效的电话号码！");
                            } else {
                                Intent intent = new Intent(Intent.ACTION_DIAL);

                                intent.setData(Uri.parse("tel:" + dialNo));
                                startActivity(intent);
                            }
                        } else if ("getCode".equals(action)) {
                            // Turns the user's saved stock codes into [{"code":...}] for the page.
                            // Nothing is sent when the list is empty or null.
                            String stock_Codes[] = getWinnerApplication().getUserDataStore().getMyStockCodes();
                            if (stock_Codes != null && stock_Codes.length > 0) {
                                JSONArray jsonArray = new JSONArray();
                                for (int i = 0, length = stock_Codes.length; i < length; i++) {
                                    // Each entry is "<market>-<code>". Markets 4353 and 4354 get
                                    // ".SH" appended, 4609, 4610 and 13 get ".SZ", and all others
                                    // send the code alone. For example, "4609-X" gives "X.SZ". A
                                    // non-numeric market makes parseShort throw, and no reply is
                                    // sent.
                                    String[] info = stock_Codes[i].split("-");
                                    short code = Short.parseShort(info[0]);
                                    JSONObject jsonCallback = new JSONObject();
                                    if (code == 4353 || code == 4354) {
                                        jsonCallback.put("code", info[1] + ".SH");
                                    } else if (code == 4609 || code == 4610 || code == 13) {
                                        jsonCallback.put("code", info[1] + ".SZ");
                                    } else {
                                        jsonCallback.put("code", "" + info[1]);
                                    }
                                    jsonArray.put(jsonCallback);
                                }
                                String newUrl = "javascript:" + callBack + "(" + jsonArray.toString() + ")";
                                webView.loadUrl(newUrl);
                            }
                        } else if ("getRegisterUser".equals(action)) {
                            RegisterResponseBean.Result registerResponseBean = PASApplication.getInstance2().getDataStore().getRegisterResult();
                            // Replies only when a register result is stored, using that bean's
                            // toString as the argument.
                            if (registerResponseBean != null) {
                                String newUrl = "javascript:" + callBack + "(" + registerResponseBean.toString() + ")";
                                webView.loadUrl(newUrl);
                            }
                        } else if ("encryptWithRSA".equals(action)) {
                            // Fetches the server time first, so each ciphertext is bound to that
                            // timestamp. The callback runs once a non-null response arrives; url
                            // is captured because it is final.
                            UserManager.getServerTime(new IDataCallBack() {
                                @Override
                                public void onTokenExpired(String actionAuth) {
                                }

                                @Override
                                public void onDataRefresh(int httpId, Object responseBean) {
                                    if (responseBean != null) {
                                        try {
                                            String text = UrlParser.getParam(url, "cleartext");
                                            JSONObject callBackParams = new JSONObject();
                                            JSONArray jsonArray = new JSONArray(text);
                                            if (jsonArray != null && jsonArray.length() > 0) {
                                                JSONArray encryptList = new JSONArray();
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    // Each cleartext item has "|<server timestamp>"
                                                    // appended before RSA encryption. For example,
                                                    // ["abc"] with timestamp T encrypts "abc|T", and the
                                                    // page gets {"ciphertext":[...]}. An empty array
                                                    // yields {}.
                                                    String pwd = jsonArray.getString(i) + "|" + ((ServerTime) responseBean).results.timestamp;
                                                    String encrypt = RsaUtils.encrypt(pwd, UrlConstants.RSA_KEY);
                                                    encryptList.put(encrypt);
                                                }
                                                callBackParams.put("ciphertext", encryptList);
                                            }
                                            String newUrl = "javascript:" + callBack + "(" + callBackParams.toString() + ")";
                                            webView.loadUrl(newUrl);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }, true);
                        } else if ("goBrowser".equals(action)) {
                            String link = UrlParser.getParam(url, "referUrl");
                            Intent intent = new Intent();
                            // Opens referUrl in an external app. If no activity can handle it,
                            // startActivity throws, the outer catch takes over, and the callback
                            // below is skipped.
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(link);
                            intent.setData(content_url);
                            startActivity(intent);
                            String newUrl = "javascript:" + callBack + "()";
                            webView.loadUrl(newUrl);
                        } else if ("showNativeTitle".equals(action)) {
                            String show = UrlParser.getParam(url, "show");
                            // Only the value "0" hides the native title bar; any other value,
                            // including none, shows it.
                            if ("0".equals(show)) {
                                titleView.setVisibility(View.GONE);
                            } else {
                                titleView.setVisibility(View.VISIBLE);
                            }
                        } else if ("callTalkingData".equals(action)) {
                            // The URL is decoded first and the JSON body is then extracted from
                            // it. A missing label, event or parameters key throws JSONException,
                            // and no event is recorded.
                            String body = UrlParser.decodeBody(UrlParser.decodeValue(url));
                            JSONObject json = new JSONObject(body);
                            String label = json.getString("label");
                            String event = json.getString("event");
                            JSONObject params = json.getJSONObject("parameters");

                            Map<String, Object> parameters = new HashMap<String, Object>();
                            Iterator<String> iterator = params.keys();
                            // Copies every key of the parameters object into a Map for
                            // EventTracker, keeping the value types produced by the JSON parser.
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                parameters.put(key, params.get(key));
                            }

                            EventTracker.onEvent(HtmlActivity.this, event, label, parameters);


                        } else if ("showTipInfoView".equals(action)) {
                            String body = UrlParser.decodeBody(UrlParser.decodeValue(url));
                            JSONObject json = new JSONObject(body);
                            String message = json.getString("message");

                            // A delaytime above 1 shows a long toast. Any value up to 1, such as
                            // 0.5 or 1, shows a short one.
                            if (json.getDouble("delaytime") > 1) {
                                Toast.makeText(HtmlActivity.this, message, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(HtmlActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } else if ("bankPassword".equals(action)) {
                            // Each bank field is copied straight from the URL parameters. Keys
                            // that are absent pass null to the setters.
                            final Map<String, String> paramsMap = UrlParser.getParams(url);
                            try {
                                Parameters parameters = new Parameters();
                                //银行接口回调地址
                                parameters.setBackurl(paramsMap.get("backurl"));
                                //银行账户
                                parameters.setBankacct(paramsMap.get("bankacct"));
                                //银行订单号
                                parameters.setOrdersid(paramsMap.get("ordersid"));
                                //签名使用的关键字
                                parameters.setSignkey(paramsMap.get("signkey"));
                                //业务代码
                                parameters.setSources(paramsMap.get("sources"));
                                //时间戳
                                parameters.setTimestr(paramsMap.get("timestr"));
                                final String callbackFunc = paramsMap.get("callback");
                                //操作类型
                                String optype = paramsMap.get("opertype");
                                // opertype is set only for "1" to "4"; any other value leaves it
                                // unset on Parameters.
                                if ("1".equals(optype)) {
                                    parameters.setOpertype("1");
                                } else if ("2".equals(optype)) {
                                    parameters.setOpertype("2");
                                } else if ("3".equals(optype)) {
                                    parameters.setOpertype("3");
                                } else if ("4".equals(optype)) {
                                    parameters.setOpertype("4");
                                }

                                // Starts the bank SDK flow against UrlConstants.BANK_URL. Its
                                // result is turned into a string and passed to the page's callback
                                // as a single-quoted argument.
                                IbankManager.getInstance(HtmlActivity.this).play(HtmlActivity.this, parameters, UrlConstants.BANK_URL, true, new ResultData() {
                                    @Override
                                    public void result(Response response) {
                                        String resultObj = response.getResultData().toString();
                                        LogUtil.debug("HtmlActivity", resultObj);
                                        view.loadUrl("javascript:" + callbackFunc + "('" + resultObj + "')");
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if ("goChatPage".equals(action)) {
                            String sceneId = UrlParser.getParam(url, "sceneId");
                            // goChatPage opens chat with a scene id; goToChatGroup below passes a
                            // group id in a different argument position.
                            ImChatLauncher.launch(HtmlActivity.this, sceneId, null, null);
                        } else if ("updateUserinfo".equals(action)) {
                            // Updates the user's name and mobile number both on the session and on
                            // the cached detail info. Only the values that are non-empty are
                            // applied.
                            String userName = UrlParser.getParam(url, "userName");
                            String mobileNo = UrlParser.getParam(url, "mobileNo");
                            Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
                            if (session != null) {
                                String userId = session.getPASession().getUserId();
                                UserDetailInfoResponseBean userDetailInfo = UserManager.getUserDetailInfo(HtmlActivity.this, userId, false);
                                if (userDetailInfo != null) {
                                    if (!TextUtils.isEmpty(userName)) {
                                        userDetailInfo.results.setUserName(userName);
                                        session.getPASession().setUserName(userName);
                                    }
                                    if (!TextUtils.isEmpty(mobileNo)) {
                                        userDetailInfo.results.setMobileNo(mobileNo);
                                        session.getPASession().setMobileNo(mobileNo);
                                    }

                                    // If neither value was given, the cached detail entry is
                                    // removed; otherwise the updated bean is serialised with
                                    // fastjson and stored under the same key.
                                    if (TextUtils.isEmpty(userName) && TextUtils.isEmpty(mobileNo)) {
                                        PASApplication.getInstance2().getDataManager().remove("_USER_userDetailInfo");
                                    } else {
                                        PASApplication.getInstance2().getDataManager().put("_USER_userDetailInfo", JSON.toJSONString(userDetailInfo));
                                    }
                                }
                            }
                        } else if("goToChatGroup".equals(action)){
                            String groupId = UrlParser.getParam(url, "groupChatId");
                            ImChatLauncher.launch(HtmlActivity.this, null, null, groupId);
                        } else if ("showTextView".equals(action)) {
                            WebRouter.reportAction(HtmlActivity.this.winnerApplication.getApplicationContext(), action);
                            Boolean login = PASApplication.getInstance2().getDataStore().isLoggedIn();
                            // The comment editor is created once and added hidden to the layout.
                            // Later calls reuse it and only refresh its stock info from the URL
                            // parameters.
                            if (commentEditView == null) {
                                commentEditView = new CommentEditView(HtmlActivity.this);
                                commentLayout.addView(commentEditView);
                                commentEditView.setVisibility(View.GONE);
                            }
                            Map<String, String> paramsMap = UrlParser.getParams(url);
                            commentEditView.setStockInfo(paramsMap, view);
                            // The keyboard opens here only when the user is logged in. Otherwise
                            // onResume opens it later, if the "replyflag" value is "1" by then.
                            if (login) {
                                setReplyKeyBoard();
                            }

                        } else if ("getPhoto".equals(action)) {
                            String photoType = UrlParser.getParam(url, "photoType");
                            // The callback is kept in photoCallback because the picture comes back
                            // later through onActivityResult and reportBottomNav.
                            photoCallback = UrlParser.getParam(url, "callback");
                            new PhotoPicker(HtmlActivity.this, webView, photoType).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if(UrlParser.isAppLink(url)){
                WebRouter.open(HtmlActivity.this, url);
            }else{
                view.loadUrl(url);
            }


            // Always true, so each navigation above is either handled natively or loaded
            // explicitly, never by the WebView's default path.
            return true;
        }
    }

    /**
     * 网页是否与本页打开的地址同源（协议、主机、端口相同）
     */
    private boolean isOpenedOrigin(String pageUrl) {
        Uri page = Uri.parse(String.valueOf(pageUrl));
        Uri opened = Uri.parse(String.valueOf(currentUrl));
        return TextUtils.equals(page.getScheme(), opened.getScheme()) && TextUtils.equals(page.getHost(), opened.getHost())
                && page.getPort() == opened.getPort();
    }

    /**
     * Reads the page's title-bar config into WebTitleBean and fills each slot that is present. It
     * then replaces the click listener, so button taps call the page's JavaScript instead of
     * closing the activity. Invalid JSON that parses to null leaves the bar unchanged.
     */
    private void applyNavigationInfo(String config) {
        final WebTitleBean bean = JSON.parseObject(config, WebTitleBean.class);
        int iconId = 0;
        if (bean != null) {
            if (bean.left != null) {
                iconId = FormatUtils.getIconResId(bean.left.icontype);
                titleView.setLeftButton(bean.left.text, iconId);
            }
            if (bean.center != null) {
                iconId = FormatUtils.getIconResId(bean.center.icontype);
                titleView.setCenterTitle(bean.center.text, iconId);
            }
            if (bean.right != null) {
                iconId = FormatUtils.getIconResId(bean.right.icontype);
                titleView.setRightButton(bean.right.text, iconId);
            }
            // Slots 1, 2 and 3 are left, center and right. For example, a left callback "onBack"
            // makes a left tap load "javascript:onBack();". Slots without a callback do nothing
            // when tapped.
            titleView.setOnTitleClickListener(new PATitleView.TitleClickListener() {
                @Override
                public void onTitleClick(int when, View view) {
                    switch (when) {
                        case 1:
                            if (bean.left != null && !TextUtils.isEmpty(bean.left.callback)) {
                                String left = "javascript:" + bean.left.callback + "();";
                                webView.loadUrl(left);
                            }
                            break;
                        case 2:
                            if (bean.center != null && !TextUtils.isEmpty(bean.center.callback)) {
                                String center = "javascript:" + bean.center.callback + "();";
                                webView.loadUrl(center);
                            }
                            break;
                        case 3:
                            if (bean.right != null && !TextUtils.isEmpty(bean.right.callback)) {
                                String right = "javascript:" + bean.right.callback + "();";
                                webView.loadUrl(right);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    private void showAlertDialog(String url) throws JSONException {
        // The body is URL-decoded again after extraction. The JSON must contain title, content and
        // a "button" array of {name, callback} objects.
        String params = UrlParser.decodeBody(UrlParser.decodeValue(url));
        params = UrlParser.decodeValue(params);
        JSONObject alertDialogJson = new JSONObject(params);
        String titleName = null;
        String content = null;
        // Title and content are optional; a missing one stays null and the dialog is shown without
        // it.
        try {
            titleName = alertDialogJson.getString("title");
            content = alertDialogJson.getString("content");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing button array throws to the caller. Arrays of one, two or three entries map in
        // order to the positive, negative and neutral buttons. Any other length shows no dialog.
        JSONArray buttonArray = alertDialogJson.getJSONArray("button");
        if (buttonArray.length() == 1) {
            final String positiveButtonName = buttonArray.getJSONObject(0).getString("name");
            final String positiveButtonCallback = buttonArray.getJSONObject(0).getString("callback");
            new AlertDialog.Builder(this).setTitle(titleName).setMessage(content).setPositiveButton(positiveButtonName,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            String posCallback = "javascript:" + positiveButtonCallback + "();";
                            webView.loadUrl(posCallback);
                        }
                    }).show();
        }

        if (buttonArray.length() == 2) {
            final String positiveButtonName = buttonArray.getJSONObject(0).getString("name");
            final String positiveButtonCallback = buttonArray.getJSONObject(0).getString("callback");
            final String negativeButtonName = buttonArray.getJSONObject(1).getString("name");
            final String negativeButtonCallback = buttonArray.getJSONObject(1).getString("callback");
            new AlertDialog.Builder(this).setTitle(titleName).setMessage(content).setPositiveButton(positiveButtonName,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            String posCallback = "javascript:" + positiveButtonCallback + "();";
                            webView.loadUrl(posCallback);
                        }
                    }).setNegativeButton(negativeButtonName, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    String negCallback = "javascript:" + negativeButtonCallback + "();";
                    webView.loadUrl(negCallback);
                }

            }).show();
        }

        if (buttonArray.length() == 3) {
            final String positiveButtonName = buttonArray.getJSONObject(0).getString("name");
            final String positiveButtonCallback = buttonArray.getJSONObject(0).getString("callback");
            final String negativeButtonName = buttonArray.getJSONObject(1).getString("name");
            final String negativeButtonCallback = buttonArray.getJSONObject(1).getString("callback");
            final String neutralButtonName = buttonArray.getJSONObject(2).getString("name");
            final String neutralButtonCallback = buttonArray.getJSONObject(2).getString("callback");
            new AlertDialog.Builder(this).setTitle(titleName).setMessage(content).setPositiveButton(positiveButtonName,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            String posCallback = "javascript:" + positiveButtonCallback + "();";
                            webView.loadUrl(posCallback);
                        }
                    }).setNegativeButton(negativeButtonName, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    String negCallback = "javascript:" + negativeButtonCallback + "();";
                    webView.loadUrl(negCallback);
                }
            }).setNeutralButton(neutralButtonName, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    String neuCallback = "javascript:" + neutralButtonCallback + "();";
                    webView.loadUrl(neuCallback);
                }
            }).show();
        }
    }

    /**
     * Restores the default title bar: background color, back icon on the left, the intent's
     * "title" extra in the center, an empty right button and this activity as click listener.
     */
    private void applyTextScale() {
        titleView.setBackgroundColor(getResources().getColor(R.color.title_bg));
        titleView.setLeftButton("", R.drawable.home_title_btn_back);
        // Only the "title" extra is read here, not "activity_title_key". A page opened with the
        // latter may lose its title after a reset.
        title = getIntent().getStringExtra("title");
        if (title != null) {
            titleView.setCenterTitle(title, 0);
        }
        titleView.setRightButton("", 0);
        titleView.setOnTitleClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // IntentHandler sees every result before the photo cases below.
        IntentHandler.handleActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // A camera result is read from the fixed temporary file rather than from the returned
            // data intent.
            case QEQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    Uri uri = Uri
                            .fromFile(BitmapFileUtil
                                    .getImageFile(FormatUtils.getImageDir(), "camera_temp_img.jpg"));
                    String pathFromUri = uri.getPath();
                    reportBottomNav(pathFromUri);
                }
                break;
            // Request code 2 resolves the picked image's file path from the returned intent
            // through the content resolver.
            case 2:
                if (resultCode == RESULT_OK) {
                    ContentResolver resolver = this.getContentResolver();
                    String pathFromUri = BitmapFileUtil.getPathFromUri(resolver, data);
                    reportBottomNav(pathFromUri);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Requires commentEditView to have been created by the showTextView action, since it is
     * dereferenced without a check.
     */
    public void setReplyKeyBoard(){
        commentEditView.setVisibility(View.VISIBLE);
        commentEditView.setKeyboardDisplay();
    }

    /**
     * Decodes the chosen image through BitmapResUtil and saves it as JY_TEMP.jpg in the image
     * directory. It then reads that file back, Base64-encodes it and passes the result to the page
     * callback stored by getPhoto.
     */
    protected void reportBottomNav(String imagePath) {
        Bitmap bitmap = BitmapResUtil.decodeBitmap(imagePath, 500, 500);
        String imgName = "JY_TEMP.jpg";
        String path = FormatUtils.getImageDir() + "/" + imgName;
        Log.i(TAG, path);

        BitmapFileUtil.saveBitmap(bitmap, path);
        // The first bitmap is recycled once it has been saved. The encoding then works from the
        // saved file, so it is the written JPEG that gets encoded.
        bitmap.recycle();

        Bitmap bitmap2 = BitmapFactory.decodeFile(path);
        String base64Str = BitmapFileUtil.encodeBase64(bitmap2, 60);

        String responseBase64Str = "data:image/jpeg;base64," + base64Str;

        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        // A null encoding is reported as errCode "1" with an empty image. Success is errCode
        // "0000" with a "data:image/jpeg;base64," URI.
        if (base64Str == null) {
            jsonObject.put("errCode", "1");
            jsonObject.put("errMsg", "不能获取图片");
            jsonObject.put("imgBase64", "");
        }else {
            jsonObject.put("errCode", "0000");
            jsonObject.put("errMsg", "");
            jsonObject.put("imgBase64", responseBase64Str);
        }

        // The JSON is passed to the callback as a single-quoted string, so the page must parse it
        // itself.
        String url = "javascript:" + photoCallback + "('" + jsonObject + "')";

        webView.loadUrl(url);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // WebView.onPause is called through reflection. Where the method cannot be found or
            // called, the exception is printed and the pause continues.
            webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        // Hides the comment editor's keyboard, if one exists, so it does not stay open while the
        // activity is in the background.
        if (commentEditView != null) {
            commentEditView.hideKeyBoard();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Mirrors onPause, resuming the WebView through reflection and printing any failure.
            webView.getClass().getMethod("onResume").invoke(webView,(Object[])null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        Boolean login = PASApplication.getInstance2().getDataStore().isLoggedIn();
        String replyflag = PASApplication.getInstance2().getDataManager().get("replyflag");
        // A pending "replyflag" of "1" reopens the comment keyboard after the user comes back
        // logged in. The flag is removed so that it fires only once.
        if(login && replyflag != null){
            if("1".equals(replyflag)){
                setReplyKeyBoard();
                PASApplication.getInstance2().getDataManager().remove("replyflag");
            }
        }
    }

    /**
     * Called before the activity is destroyed.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The WebView is hidden at once but destroyed only after the zoom-controls timeout.
            // Built-in zoom is enabled, so any zoom controls still showing have time to go away
            // first.
            webView.setVisibility(View.GONE);
            long timeout = ViewConfiguration.getZoomControlsTimeout();
            Message msg = Message.obtain();
            msg.what = -1;
            destroyHandler.sendMessageDelayed(msg, timeout);
        }
    }

    /**
     * Runs the delayed destroy posted by onDestroy. After it, webView is null, so any later
     * callback that loads JavaScript into it would fail.
     */
    private Handler destroyHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    webView.destroy();
                    webView = null;
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


}
