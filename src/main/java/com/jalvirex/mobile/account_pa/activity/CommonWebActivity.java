/*
 * Shows a web page in a WebView under a colored title bar and gives each loaded page the KHJsApi
 * object as "jsObj". startWebActivity works out from the URL whether this screen keeps its own
 * back history (customBack) and passes url, title and color as extras. onCreate builds the views
 * and installs a WebViewClient that blocks navigation to other hosts, turns closeLoop links into
 * an outside ACTION_VIEW intent and records started pages in historyUrls. The back key always goes
 * through goBack, which walks historyUrls or the WebView history, or ends through doFinish.
 * customBack is static and shared by all instances, so onResume restores each instance's own value
 * from its intent.
 */
package com.jalvirex.mobile.account_pa.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pakh.app.sdk.R;
import com.pingan.dialog.AlertView;
import com.jalvirex.mobile.account_pa.js.KHJsApi;
import com.jalvirex.mobile.account_pa.utils.CommonUtil;
import com.jalvirex.mobile.account_pa.views.KHWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用webview界面
 * 注意url中如果没有指定title参数将始终无法接受title事件更新
 *
 */
public class CommonWebActivity extends BaseWebActivity {
    private TextView titleTextView;
    private ImageView backButton;
    private FrameLayout mFrameLayout;
    private KHJsApi mKHJsApi;
    private TextView robotXiaoAn;
    private TextView setting;
    /**
     * Starting URL from the intent, and the reference host for the navigation check; the
     * WebViewClient callbacks shadow it with their own url parameter, hence
     * CommonWebActivity.this.url there.
     */
    private String url;
    private View titlebar;
    /**
     * Decoded URL of the latest page start; empty until the first page starts, and cut down to its
     * query string when the URL contains KHAPPSDK.
     */
    private String startUrl = "";
    /**
     * Raw URLs of started pages in first-visit order, never holding two that match ignoring case;
     * filled only while customBack is set, and trimmed by goBack.
     */
    private ArrayList<String> historyUrls = new ArrayList<String>();
    /**
     * Static, so a later startWebActivity call for another screen overwrites it; each instance
     * also keeps its own value as an intent extra for onResume.
     */
    private static boolean customBack = false;
    /**
     * Event id and labels passed to CommonUtil.TDOnEvent for queryStatus.html URLs: 0301 when the
     * screen is created, 0302 when the title-bar back button is tapped.
     */
    private static String EVENT_ID03 = "03-开户进度查询结果页面";
    private static String EVENT_LABEL0301 = "0301-页面停留";
    private static String EVENT_LABEL0302 = "0302-点击返回按钮";

    /**
     * 启动通用webview Activity 方法
     *
     * @param context
     * @param url     url地址
     * @param title   title内容
     */
    public static void startWebActivity(Context context, String url, String title, String backgroundColor) {
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // True when the URL carries fromArea=WBAPPSDK or contains one of the listed page
        // addresses; a null url throws from contains here.
        customBack = url.contains("fromArea=WBAPPSDK")
                || url.contains("http://www.broker.example/beta/help/app58/third.shtml")
                || url.contains("https://fat.broker.example/omm/mobile/openacc_end.html")
                || url.contains("https://lc.broker.example/omm/phonex/buy.html")
                || url.contains("https://www.broker.example/omm/phonex/login_register.html")
                || url.contains("https://lc.broker.example/omm/phonex/login_register.html")
        ;
        intent.putExtra("customBack", customBack);
        intent.putExtra("backgroundColor", backgroundColor);
        context.startActivity(intent);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout_with_titlebar);
        mFrameLayout = (FrameLayout) findViewById(R.id.mainLayout);
        url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url) && url.contains("queryStatus.html")) {
            CommonUtil.TDOnEvent(this, EVENT_ID03, EVENT_LABEL0301);
        }

        backButton = (ImageView) findViewById(R.id.backbt);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //当返回 时需要隐藏掉WebView的键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // getCurrentFocus() supplies the window token, so the keyboard is hidden only when
                // the input method is active and some view has focus.
                if (imm.isActive() && getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                if (!TextUtils.isEmpty(url) && url.contains("queryStatus.html")) {
                    CommonUtil.TDOnEvent(CommonWebActivity.this, EVENT_ID03, EVENT_LABEL0302);
                }
                // Only while the latest started page is under this help path does the button walk
                // back through goBack; on every other page it closes through doFinish, unlike the
                // back key.
                if (startUrl.contains("http://www.broker.example/beta/help/app58"))
                    goBack();
                else
                    doFinish();
            }
        });

        titlebar = this.findViewById(R.id.titlebar);
        titleTextView = (TextView) findViewById(R.id.title);

        String title = getIntent().getStringExtra("title");
        // A missing title shows as empty text; later titles come only from KHAPPSDK query parsing
        // in onPageStarted, because onReceivedTitle changes nothing.
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        titleTextView.setText(title);

        String backgroundColor = getIntent().getStringExtra("backgroundColor");
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse. The stored
        // skinColor, or the SDK default, is kept without '#', so FF6600 becomes #FF6600.
        if (backgroundColor != null) {
            titlebar.setBackgroundColor(Color.parseColor(backgroundColor));
        } else {
            SharedPreferences sp = getSharedPreferences("sp_sp", Context.MODE_PRIVATE);
            String skinColor = sp.getString("skinColor", getSdkProperties("defaultSkinColor"));
            titlebar.setBackgroundColor(Color.parseColor("#" + skinColor));
        }

        // The WebView is built in code and added to mainLayout below; mWebView comes from
        // BaseWebActivity.
        mWebView = new KHWebView(this);

        mKHJsApi = new KHJsApi(this, mWebView);
        // Page scripts reach the KHJsApi methods through the name jsObj.
        mWebView.addJavascriptInterface(mKHJsApi, "jsObj");

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setSupportZoom(false);
        webSettings.setDomStorageEnabled(true);

        mWebView.setWebChromeClient(new CommonChromeClient());

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean handled = false;
                // Example: for a query ?x=1&title=A%20B&closeLoop=anelicaiapp, the cut starts at
                // "&closeLoop", realUrl ends in ?x=1&title=A%20B, the title becomes "A B", and
                // realUrl ends in ?x=1.
                if (url.contains("closeLoop=anelicaiapp")) {
                    int indexOfCloseLoop = url.indexOf("&closeLoop=anelicaiapp");
                    if (indexOfCloseLoop < 0) {
                        indexOfCloseLoop = url.indexOf("closeLoop=anelicaiapp");
                    }
                    String realUrl = url.substring(0, indexOfCloseLoop);
                    String title = "";
                    int indexOfTitle = realUrl.indexOf("&title=");
                    if (indexOfTitle > 0) {
                        // The title runs to the end of realUrl, so it must be the last parameter
                        // before closeLoop; "&title=A&y=2" yields the title "A&y=2".
                        title = realUrl.substring(indexOfTitle + "&title=".length(), realUrl.length());
                        try {
                            title = URLDecoder.decode(title, "utf-8");
                        } catch (UnsupportedEncodingException e2) {
                            e2.printStackTrace();
                        }
                        realUrl = realUrl.substring(0, indexOfTitle);
                    }
                    // realUrl is URL-encoded into the url parameter of the app link, and the
                    // title, when one was found, is re-encoded with Uri.encode.
                    StringBuffer loadUrl = new StringBuffer("anelicaiapp://www.broker.example/webv?url=");
                    try {
                        String encodeUrl = URLEncoder.encode(realUrl, "utf-8");
                        loadUrl.append(encodeUrl);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (indexOfTitle > 0) {
                        loadUrl.append("&title=" + Uri.encode(title));
                    }

                    android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW, Uri.parse(loadUrl.toString()));
                    // The link counts as handled either way; the app exits only when some activity
                    // resolves the intent and is started.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                        exitApp();
                    }
                    handled = true;
                }
                // only pages of the host this screen was opened with, or of the broker's own site that its pages
                // name, load here, as every page here can call jsObj
                String host = String.valueOf(Uri.parse(url).getHost()).toLowerCase();
                // Returning true stops the WebView loading the URL. String.valueOf turns a missing
                // host into the text "null", so such a URL is blocked unless the starting URL also
                // has no host.
                return handled || !(host.equalsIgnoreCase(String.valueOf(Uri.parse(CommonWebActivity.this.url).getHost())) || host.endsWith(".broker.example"));
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // URLDecoder.decode without a charset uses the platform default encoding.
                startUrl = URLDecoder.decode(url);
                Log.e("webtrace", "onPageStarted  url=" + startUrl);
                // The raw URL, not the decoded one, is stored, and a URL already present ignoring
                // case is skipped; that keeps goBack's reload of an earlier entry from adding it
                // again.
                if (customBack) {
                    boolean has = false;
                    for (int i = 0; i < historyUrls.size(); i++) {
                        String urlInList = historyUrls.get(i);
                        if (urlInList.equalsIgnoreCase(url)) {
                            has = true;
                        }
                    }
                    if (!has)
                        historyUrls.add(url);
                }
                // A page whose URL contains closeAppPlugin is stopped and the app exits.
                if (startUrl.contains("closeAppPlugin")) {
                    mWebView.stopLoading();
                    exitApp();
                } else if (startUrl.contains("im.broker.example")) {
                    titleTextView.setVisibility(View.INVISIBLE);
                    robotXiaoAn.setVisibility(View.INVISIBLE);
                    setting.setVisibility(View.INVISIBLE);
                } else {
                    titleTextView.setVisibility(View.VISIBLE);
                    robotXiaoAn.setVisibility(View.VISIBLE);
                    setting.setVisibility(View.VISIBLE);
                    // Example: "...?a=1&title=Open%20Account" is cut to
                    // "?a=1&title=Open%20Account" and split into "?a=1" and
                    // "title=Open%20Account", giving the title "Open Account". The first segment
                    // keeps its "?", so only a title after an '&' matches, and the last match
                    // wins.
                    if (startUrl.contains("KHAPPSDK")) {
                        int index = Math.max(startUrl.indexOf("?"), 0);
                        startUrl = startUrl.substring(index, startUrl.length());
                        String str[] = startUrl.split("&");
                        String titlePattern = "title=[\\s\\S]*";
                        String resultTitle = null;
                        for (int i = 0; i < str.length; i++) {
                            if (str[i].matches(titlePattern)) {
                                System.out.println(str[i]);
                                int index2 = str[i].indexOf("=");
                                int len2 = str[i].length();
                                resultTitle = str[i].substring(index2 + 1, len2);
                                System.out.println(resultTitle);
                                try {
                                    // startUrl was decoded once already, so this is a second
                                    // decode of the value.
                                    resultTitle = URLDecoder.decode(resultTitle);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        if (resultTitle != null)
                            titleTextView.setText(resultTitle);
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                URLDecoder.decode(url);
            }
        });

        mFrameLayout.addView(mWebView);

        robotXiaoAn = (TextView) findViewById(R.id.xian_an_robot);//呼叫小安机器人
        setting = (TextView) findViewById(R.id.setting);

        // Sets the starting visibility from the first URL; onPageStarted updates it on each later
        // page.
        if (url.contains("im.broker.example")) {
            titleTextView.setVisibility(View.INVISIBLE);
            robotXiaoAn.setVisibility(View.INVISIBLE);
            setting.setVisibility(View.INVISIBLE);
        } else {
            titleTextView.setVisibility(View.VISIBLE);
            robotXiaoAn.setVisibility(View.VISIBLE);
            setting.setVisibility(View.VISIBLE);
            robotXiaoAn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("robotXiaoAn-点击");
                    // Builds a chat URL from the phone number that KHJsApi returns for "phoneNum",
                    // an empty customer name and the app version. It loads in this WebView, where
                    // onPageStarted then hides the title-bar views.
                    String mobile = mKHJsApi.getSpString("phoneNum");
                    String customerName = "";
                    String appVersion = CommonUtil.getAppVersionName(CommonWebActivity.this);
                    String EIMUrl = "https://im.broker.example:8141/appim/talk?weAppNo=ZQ_APP_09&businessType=ZQ_APP&subBizType=&encryptStr=clientImNo=" + mobile
                            + "|customerNo=vvvdd|customerName=" + customerName + "|nickName=示例证券开户-开户须知|extraInfo=开户须知&appVersion=" + appVersion;
                    mWebView.loadUrl(EIMUrl);
                }
            });
            setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject jObject = new JSONObject();
                    try {
                        jObject.put("tel", "4000000000");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Passes the fixed number as {"tel": ...} with two null arguments to KHJsApi's
                    // callPhonePlugin.
                    mKHJsApi.callPhonePlugin(null, null, jObject.toString());
                }
            });
        }

        mWebView.loadUrl(url);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Brings customBack back to the value stored in this instance's intent, since the static
        // field may have been changed by another launch meanwhile.
        customBack = getIntent().getBooleanExtra("customBack", customBack);
    }

    private void goBack() {
        Log.e("webtrace", "goBack");
        if (customBack) {
            // With at most one recorded page there is nothing to go back to, so the screen closes.
            if (historyUrls.size() > 1) {
                String last = historyUrls.get(historyUrls.size() - 1);
                // These campaign pages close the screen at once rather than stepping back.
                if (last.contains("https://fat.broker.example/omm/mobile/phonex/campaign/wwtyj/gou.html")
                        || last.contains("https://fat.broker.example/omm/mobile/phonex/campaign/wwtyj/index.html")
                        ) {
                    doFinish();
                } else {
                    // 这些页面额外多退一页
                    if (last.contains("https://www.broker.example/omm/phonex/login_register.html")
                            || last.contains("https://www.broker.example/huodong/newtask/noLogin.html")
                            || last.contains("http://www.broker.example/beta/help/app58/third.shtml")
                            || last.contains("https://fat.broker.example/omm/mobile/phonex/campaign/wwtyj/gou.html")
                            ) {
                        // Example: history [A, B, C] with C in this list removes C and B, then
                        // reloads A. [A, B] with B listed empties the list and closes.
                        historyUrls.remove(historyUrls.get(historyUrls.size() - 1));
                    }
                    historyUrls.remove(historyUrls.get(historyUrls.size() - 1));
                    if (historyUrls.isEmpty()) {
                        doFinish();
                    } else {
                        // Loading the new last entry fires onPageStarted again, but the duplicate
                        // check keeps the list as it is.
                        String curRemoved = historyUrls.get(historyUrls.size() - 1);
                        mWebView.loadUrl(curRemoved);
                    }
                }
            } else {
                doFinish();
            }
        } else {
            // Without customBack, the WebView's own history is used until it runs out.
            if (mWebView.canGoBack()) {
                //如果可以返回
                mWebView.goBack();
            } else {
                doFinish();
            }
        }
    }

    private void doFinish() {
        // A screen titled "开户结果" exits the whole app through exitApp instead of just finishing.
        if (titleTextView != null && titleTextView.getText().toString().equalsIgnoreCase("开户结果")) {
            exitApp();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            // The back key is always consumed and routed to goBack, whatever page is shown.
            case KeyEvent.KEYCODE_BACK:
                goBack();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * Replaces WebView's default JavaScript alert with a dialog on this activity and leaves page
     * titles alone.
     */
    class CommonChromeClient extends WebChromeClient {
        private AlertView iAlert;

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder alert = new AlertDialog.Builder(CommonWebActivity.this);
            alert.setTitle("信息确认");
            alert.setMessage(message);
            alert.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            alert.setCancelable(false);
            alert.create();
            alert.show();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, final String title) {
            super.onReceivedTitle(view, title);

        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mWebView != null) {
            // Destroys the WebView once the activity's window is detached.
            mWebView.destroy();
        }
    }
}
