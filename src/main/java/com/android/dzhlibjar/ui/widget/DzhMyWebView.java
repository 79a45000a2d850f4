/*
 * A WebView that routes every link the page follows through DzhLinkageJumpUtil or system intents
 * instead of loading it in place, and adds a skin query parameter and an "httpdzh" version header
 * to each URL it loads itself. The first non-javascript URL passed to loadUrl fixes an origin
 * (scheme, host, port). Pages with that same origin get the user info pushed into their setUser
 * function when they finish loading. Chrome callbacks turn JS alerts into toasts, ask the user
 * about geolocation and start system pickers for file uploads. Two JavaScript bridges, this view
 * and a WebViewJsAndAndroid, are registered at construction.
 */
package com.android.dzhlibjar.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.dzhlibjar.SettingManager;
import com.android.dzhlibjar.storage.file.FileManager;
import com.android.dzhlibjar.tencent.Util.Util;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dzhlibjar.util.DzhLinkageJumpUtil;
import com.gw.live.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DzhMyWebView extends WebView {

    /**
     * -1 means no id was set through setStatisticsCountId.
     */
    private int statisticsCountId = -1;
    private Context mContext;
    /**
     * Pending upload callbacks, left for the handler of the activity result with
     * FILECHOOSER_RESULTCODE (single Uri) or FILECHOOSER_RESULTCODE1 (Uri array) to complete.
     */
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> uploadMessages;
    public Uri mCapturedMedia;
    public final static int FILECHOOSER_RESULTCODE = 2456;
    public final static int FILECHOOSER_RESULTCODE1 = 2457;

    private static final String VIDEO_MIME_TYPE = "video/*";
    private static final String IMAGE_MIME_TYPE = "image/*";
    private static final String AUDIO_MIME_TYPE = "audio/*";
    private OnCloseWebViewListener mOnCloseWebViewListener;
    private WebViewLoadListener mWebViewLoadListener;
    WebViewJsAndAndroid mWebViewJsAndAndroid;
    /** 应用让本控件打开的第一个网址的源：只有同源的网页拿得到用户信息 */
    private String mAppOrigin;
    /**
     * Volatile so a read from any thread sees the URL last stored by onPageStarted.
     */
    private volatile String mPageUrl;

    /**
     * Every hook is a no-op by default, so callers override only the ones they need; returning
     * true from shouldOverrideUrlLoading stops this view's own link routing.
     */
    public static class WebViewLoadListener {
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        public void onPageFinished(WebView view, String url) {

        }

        public void onProgressChanged(WebView view, int newProgress) {

        }

        public void onReceivedTitle(WebView view, String title) {

        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }



    /**
     * mWebViewJsAndAndroid is created in configWebview during construction, so this is usable
     * right after the view is built.
     */
    public void setTitleView(View titleView)
    {
        mWebViewJsAndAndroid.setTitle(titleView);
    }

    public interface OnCloseWebViewListener {
        void closeWebView();
    }
    public void setStatisticsCountId(int counntId) {
        statisticsCountId = counntId;
    }

    public void setWebViewLoadListener(WebViewLoadListener webViewLoadListener)
    {
        mWebViewLoadListener=webViewLoadListener;
    }

    public DzhMyWebView(Context context) {
        this(context, null);
    }

    /**
     * The background is made fully transparent (alpha 0) so whatever lies behind the view shows
     * until the page paints.
     */
    public DzhMyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setBackgroundColor(0x00000000);
        configWebview();
    }



    /**
     * The context is cast to Activity when starting pickers and routed links, so the view must be
     * created with an Activity context for those paths.
     */
    private void configWebview() {
        this.setWebViewClient(new WebViewClient() {

            /**
             * 电话链接跳转到电话拨打界面，其余链接交给跳转工具处理。
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                /**原生跳转**/
                if (statisticsCountId != -1) {
                    String baseUrl = view.getOriginalUrl();
                    if (baseUrl == null) {
                        baseUrl = view.getUrl();
                    }
                    baseUrl = GetURLBase(baseUrl);
                    if (!TextUtils.isEmpty(baseUrl) && url.startsWith(baseUrl)) {
                        String realUrl = url.substring(baseUrl.length(), url.length());

                    }
                }
                // manageUrl returns an array: index 0 selects the handling below, index 1 replaces
                // the URL used from here on.
                String[] data = DzhLinkageJumpUtil.manageUrl(url, "");
                url = data[1];
                boolean ishtml = Boolean.parseBoolean(data[2]);

                // The listener sees the rewritten URL and can claim the link before any routing
                // happens.
                if (mWebViewLoadListener != null) {
                    if (mWebViewLoadListener.shouldOverrideUrlLoading(view, url)) {
                        return true;
                    }
                }
                int type = 0;
                // "2" keeps type 0 and "1" opens the URL with ACTION_VIEW. "3" shows the browser
                // dialog. Any other value sets type 1, which makes goNextUrl get a null WebView
                // instead of this one.
                if (data[0].equals("2")) {
                    type = 0;
                }else if (data[0].equals("1")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    getContext().startActivity(intent);
                    return true;
                }else if(data[0].equals("3")){
                    DzhLinkageJumpUtil.showDialogBrowser(url,getContext());
                    return true;
                }else {
                    type = 1;
                }
            /**原生跳转**/
                if (url != null && url.startsWith("http://www.partner.example") && url.contains("pages_android")) {
                    Util.closeILVBVideoScreen(getContext());
                    Bundle bd = new Bundle();
                    bd.putBoolean("HTML5_ACCOUNT", true);
                    bd.putString("HTML5_ACCOUNT_URL", url);
                } else {

                    // URLs starting with the browser_tel string resource open the dialer with the
                    // number filled in and do not place the call.
                    String browser_tel = getContext().getString(R.string.browser_tel);

                    if (url.startsWith(browser_tel)) {
                        Uri uri = Uri.parse(url);
                        Intent returnIt = new Intent("android.intent.action.DIAL", uri);
                        getContext().startActivity(returnIt);
                    }else if (url.equals("http://community.vendor.example/vote/index/id/28")){
                        // This one address is loaded in this view, through the overridden loadUrl,
                        // so it still gets the header and skin parameter.
                        loadUrl(url);
                    }else{
                        // The base is the directory part of the current page's URL, as GetURLBase
                        // computes it, and lets goNextUrl resolve the link against it.
                        String baseUrl = view.getOriginalUrl();
                        if (baseUrl == null) {
                            baseUrl = view.getUrl();
                        }
                        baseUrl = GetURLBase(baseUrl);
                        if (type == 1) {
                            DzhLinkageJumpUtil.goNextUrl((Activity) getContext(), null, url, baseUrl);
                        } else {
                            DzhLinkageJumpUtil.goNextUrl((Activity) getContext(), DzhMyWebView.this, url, baseUrl);
                        }
                    }
                }
                // Every path returns true, so the WebView never follows a link by itself; a page
                // only changes through loadUrl or whatever goNextUrl does with this view.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mPageUrl = url;
                if (mWebViewLoadListener != null) {
                    mWebViewLoadListener.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                if (mWebViewLoadListener != null) {
                    mWebViewLoadListener.onPageFinished(view, url);
                }
                // Only pages with the same origin as the first app-loaded URL receive the user
                // info; the JSON is placed in the javascript: call as a literal argument.
                if (isAppPage(url)) {
                    DzhMyWebView.this.loadUrl("javascript:setUser(" + WebViewJsAndAndroid.getUseruserInfoJson() + ")");
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling makes any page with a certificate error fail to load, with no prompt.
                handler.cancel();
            }
        });


        this.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mWebViewLoadListener != null) {
                    mWebViewLoadListener.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                if(getContext()!=null&&!TextUtils.isEmpty(message)) {
                    Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                }
                // Cancelling the result lets the page's alert() return at once, since no dialog is
                // shown.
                result.cancel();
                return true;
            }

            /**
             * 可以回调消息，网页显示title
             */
            @Override
            public void onReceivedTitle(WebView view, String mtTitle) {
                super.onReceivedTitle(view, mtTitle);
                if (mWebViewLoadListener != null) {
                    mWebViewLoadListener.onReceivedTitle(view, mtTitle);
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // The dialog cannot be dismissed without a choice; OK grants and Cancel denies,
                // and both pass false as the third argument, so the decision is not retained for
                // the origin.
                new AlertDialog.Builder(getContext())
                        .setMessage(origin + " 请求获取您的位置信息")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .setCancelable(false)
                        .show();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                this.openFileChooser(uploadMsg, IMAGE_MIME_TYPE);
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                this.openFileChooser(uploadMsg, acceptType, "*");
            }

            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                boolean status;
                // A picker already waiting is answered with null before the new callback replaces
                // it, so the page that opened it is not left waiting.
                if (uploadMessages != null) {
                    uploadMessages.onReceiveValue(null);
                    uploadMessages = null;
                }
                uploadMessages = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                try {
                    ((Activity) getContext()).startActivityForResult(Intent.createChooser(intent, "File Browser"), FILECHOOSER_RESULTCODE1);
                    status = true;
                } catch (Exception exception) {
                    status = false;
                    uploadMessages = null;
                }

                return status;
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                Log.i("GUH", "openFileChooser uploadMsg=" + uploadMsg + " acceptType=" + acceptType + " capture=" + capture);
                // While an earlier single-Uri callback is still pending, new requests are ignored.
                if (mUploadMessage == null) {
                    mUploadMessage = uploadMsg;
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    if (IMAGE_MIME_TYPE.equals(acceptType)) {
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType(IMAGE_MIME_TYPE);
                        ((Activity) getContext()).startActivityForResult(intent, FILECHOOSER_RESULTCODE);
                    } else if (VIDEO_MIME_TYPE.equals(acceptType)) {
                        Intent intent1 = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        ((Activity) getContext()).startActivityForResult(intent1, FILECHOOSER_RESULTCODE);

                    } else if (AUDIO_MIME_TYPE.equals(acceptType)) {
                        intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
                        ((Activity) getContext()).startActivityForResult(intent, FILECHOOSER_RESULTCODE);
                    } else {
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("*/*");
                        ((Activity) getContext()).startActivityForResult(
                                Intent.createChooser(intent, "File Chooser"),
                                FILECHOOSER_RESULTCODE);

                    }
                }

            }

        });

        this.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // A download is handed to the system as an ACTION_VIEW intent, and the hosting
                // Activity is then finished.
                Uri uri = Uri.parse(url);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                getContext().startActivity(i);
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        getSettings().setJavaScriptEnabled(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setDisplayZoomControls(false);
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);

        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        getSettings().setSavePassword(false);
        getSettings().setGeolocationEnabled(true);

        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // LOAD_NO_CACHE makes each load come from the network.
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        getSettings().setDomStorageEnabled(true);
        // setMixedContentMode exists only from API 21 (LOLLIPOP), so older devices keep their
        // default mixed-content handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Exposes this view's @JavascriptInterface methods, that is preventParentTouchEvent, to
        // page scripts as TouchEventIntercept.
        this.addJavascriptInterface(this, "TouchEventIntercept");

        mWebViewJsAndAndroid = new WebViewJsAndAndroid();
        mWebViewJsAndAndroid.setWebView(this);
        this.addJavascriptInterface(mWebViewJsAndAndroid, "DzhAppJs");

    }


    /**
     * Climbs the parent chain recursively and returns the nearest DzhMyViewPager ancestor, or null
     * when it reaches the root without one.
     */
    private DzhMyViewPager getViewPage(ViewParent vp) {
        if (vp == null)
            return null;
        if (vp instanceof DzhMyViewPager) {
            return (DzhMyViewPager) vp;
        } else {
            return getViewPage(vp.getParent());
        }
    }


    /**
     * 是否让父类拦截事件
     * 暴露给js调用
     *
     * @param event 是否让父类拦截事件
     */
    @JavascriptInterface
    public void preventParentTouchEvent(int event) {
        // Only 0 has an effect, and it only ever sets the pager flag to true; nothing in this
        // method clears it.
        if (event == 0) {//不拦截子事件
            DzhMyViewPager myViewPager = getViewPage(getParent());
            if (myViewPager != null) {
                myViewPager.isChildPrecedenceIntercept = true;
            }
        }
    }

    /**
     * 在缓存目录下创建临时媒体文件，失败时返回 null
     * @return Uri
     */
    private Uri createTempFileContentUri(String suffix) {
        // The file goes under captured_media in the app's disk directory, and if that folder
        // cannot be created, under /sdcard/captured_media. Null is returned when both mkdir calls
        // fail or the file cannot be created.
        File rootDir;
        Uri uri = null;
        try {
            File cacheDir = FileManager.getDzhDiskDir(mContext);
            rootDir = new File(cacheDir, "captured_media");
            Log.i("GUH", "createTempFileContentUri=" + rootDir.getAbsolutePath());
            if (!rootDir.exists()) {
                if (!rootDir.mkdir()) {
                    rootDir = new File("/sdcard", "captured_media");
                    if (!rootDir.exists()) {
                        if (!rootDir.mkdir()) {
                            return uri;
                        }
                    }
                }
            }
            // The current time in milliseconds is the name prefix, long enough for
            // createTempFile's three-character minimum, and the suffix is used as the extension.
            File outFile = File.createTempFile(String.valueOf(System.currentTimeMillis()), suffix, rootDir);
            uri = Uri.fromFile(outFile);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return uri;
    }


    /**
     * 重载加载url方法，使用map，增加版本请求头
     * @param url
     */
    @Override
    public void loadUrl(String url) {
        // Null or empty URLs are ignored.
        if(!TextUtils.isEmpty(url)) {
            // The origin is fixed once, by the first non-javascript URL, and later loads never
            // change it.
            if (mAppOrigin == null && !url.startsWith("javascript:")) {
                mAppOrigin = origin(url);
            }
            url = manageSkinUrl(url, SettingManager.getInstance().getLookFace());
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("httpdzh", SettingManager.getInstance().getVersion());
            super.loadUrl(url, extraHeaders);
        }
    }

    /**
     * 根据夜间-白天模式不同修改url
     * 若有 themeStyleVs 参数，则进行替换，若没有参数 且 为白天模式，则追加
     * @param url
     * @return
     */
    public static String manageSkinUrl(String url,LookFace mLookFace) {
        // javascript: URLs pass through unchanged. An existing themeStyleVs value becomes 1 for
        // WHITE and 0 otherwise, and when the parameter is absent only WHITE adds it. For example,
        // "p?a=1" with WHITE becomes "p?a=1&themeStyleVs=1", and "p" becomes "p?themeStyleVs=1".
        if(TextUtils.isEmpty(url)) {
            url = "";
        } else if(url.contains("javascript:")) {
        } else {
            if (url.contains("themeStyleVs=")) {
                if (mLookFace == LookFace.WHITE) {
                    url = replaceUrlParameter(url, "themeStyleVs=", "1");
                } else {
                    url = replaceUrlParameter(url, "themeStyleVs=", "0");
                }
            } else {
                if (mLookFace == LookFace.WHITE) {
                    if (url.contains("?")) {
                        url = url + "&themeStyleVs=1";
                    } else {
                        url = url + "?themeStyleVs=1";
                    }
                }
            }
        }
        return url;
    }

    /**
     * 替换url上的参数
     * 目前仅适用于更改主题状态方法
     * @param url
     * @param oldString 旧 参数
     * @param replaceValue 新 值
     *
     * @return  更新后url
     */
    public static String replaceUrlParameter(String url, String oldString, String replaceValue) {
        // Only the first occurrence is replaced, and only if it sits after '&' or '?'. For
        // example, "p?themeStyleVs=0&a=1" with value "1" keeps "p?themeStyleVs=", appends "1",
        // then appends the rest from the next '&', giving "p?themeStyleVs=1&a=1".
        int index = url.indexOf(oldString);
        if(index > 0) {
            String fv = String.valueOf(url.charAt(index-1));
            if(fv.equals("&") || fv.equals("?")) {
                int index2 = url.indexOf("&",index);
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(url.substring(0,oldString.length()+index));
                stringBuffer.append(replaceValue);
                if(index2 > 0)
                    stringBuffer.append(url.substring(index2));
                url = stringBuffer.toString();
            }
        }
        return url;
    }

    public OnCloseWebViewListener getOnCloseWebViewListener() {
        return mOnCloseWebViewListener;
    }

    public void setOnCloseWebViewListener(OnCloseWebViewListener mOnCloseWebViewListener) {
        this.mOnCloseWebViewListener = mOnCloseWebViewListener;
    }

    private static String origin(String url) {
        Uri uri = Uri.parse(url);
        return uri.getScheme() + "://" + uri.getHost() + ":" + uri.getPort();
    }

    /** 网页是否与应用让本控件打开的第一个网址同源 */
    boolean isAppPage(String url) {
        return mAppOrigin != null && url != null && mAppOrigin.equals(origin(url));
    }

    /** 正在显示的网页是否与应用让本控件打开的第一个网址同源 */
    public boolean isShowingAppPage() {
        return isAppPage(mPageUrl);
    }

    public static String GetURLBase(String fs) {
        String f = fs;
        if (f == null) {
            f = "";
        } else {
            if (!(f.startsWith("http://") || f.startsWith("https://")))
                f = "http://" + f;

            int pos = f.indexOf("?");
            if (pos > 0) {
                f = f.substring(0, pos);
            }
            int i;
            for (i = f.length() - 1; i >= 0; i--) {
                if (f.charAt(i) == '/' || f.charAt(i) == '\\') {
                    break;
                }
            }
            f = f.substring(0, i + 1);

            if (f.equals("http://")) {
                f = fs + "/";
            }
        }
        return f;
    }

}
