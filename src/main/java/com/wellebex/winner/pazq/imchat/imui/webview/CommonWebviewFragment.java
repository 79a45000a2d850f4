/*
 * Hosts a WebView that opens the "url" passed in the fragment arguments, reading the arguments in
 * onCreateView before it builds the view, so the first load sees them. Setup runs in a fixed
 * order: sync the session cookie, configure the settings, bind the JS interface and clients, then
 * load. The client callbacks show and animate the progress bar and reset or update the menu of a
 * hosting CommonWebViewActivity. They also track currentUrl and pageLoaded and pass the fragment
 * to PageLoadHelper once a page finishes. Links to another scheme or authority leave the WebView
 * through an ACTION_VIEW intent, and back presses walk the WebView history before finishing the
 * activity.
 */
package com.wellebex.winner.pazq.imchat.imui.webview;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseFragment;
import com.wellebex.winner.pazq.imchat.imui.utils.ScreenUtils;
import com.wellebex.winner.pazq.imchat.imui.utils.ViewUtils;
import com.pingan.core.im.PAConfig;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.http.util.FileUtil;
import com.pingan.core.im.http.util.Tools;
import com.pingan.core.im.log.PALog;

/**
 * 使用webView打开网页
 */
public class CommonWebviewFragment extends BaseFragment {

	/**
	 * Tag for the PALog calls made from the web clients.
	 */
	private final String logTag = CommonWebviewFragment.class.getSimpleName();
	
	/**
	 * 要被访问的Url地址
	 */
	private String url = null;
	/**
	 * 自定义的web视图
	 */
	public WebView webView = null;
	/**
	 * 自定义的消息handler
	 */
	public Handler uiHandler;
	/**
	 * 是否根据网页内容改变标题
	 */
	private Boolean changeTitleByLoad = true;
	/**
	 * 标题
	 */
	private String title = null;
	private String placeholderText = null;
	private String placeholderUrl = null;

	/**
	 * 记录活动页面的URL地址
	 */
	private String currentUrl = null;
	/**
	 * 为true时onPageFinished不记录当前页面<br>
	 * 在loadUrl和onPageFinished中重置
	 */
	private boolean suppressLoadFlag = false;

	/** 页面是否加载好了 */
	private boolean pageLoaded = false;

	/**
	 * Host activity, cast in onCreate; the clients and onBackPressed narrow it further to
	 * CommonWebViewActivity.
	 */
	private BaseActivity activity = null;
	/**
	 * 初始化,JS调用本地的接口的重要标识
	 */
	private final String jsInterfaceName = "android";

	/**
	 * @category 设置正在加载的ProgressBar
	 */
	private ProgressBar progressBar;

	/**
	 * 自定义的webViewClient
	 */
	private WebViewClient webViewClient = new WebViewClient() {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			// Only a CommonWebViewActivity host gets page tracking; under any other host
			// currentUrl and pageLoaded never change here.
			if (activity instanceof CommonWebViewActivity) {
				CommonWebViewActivity webViewActivity = (CommonWebViewActivity) activity;
				// A suppressed or empty-url finish is used up in one go: the flag is cleared so
				// only that finish is skipped, and the menu gets setMoreOpertion(100) instead of
				// the loaded state.
				if (suppressLoadFlag || Tools.isEmpty(url)) {
					suppressLoadFlag = false;
					webViewActivity.setMoreOpertion(100);
				} else {
					// Success path: mark the page loaded and record its url for getCurrentUrl,
					// then run initPage before loadPageInfo.
					pageLoaded = true;
					currentUrl = url;
					webViewActivity.loadFinishMenuStatus();
					PageLoadHelper.initPage(CommonWebviewFragment.this);
					PageLoadHelper.loadPageInfo(CommonWebviewFragment.this);
				}
			}
		}

		@SuppressLint("NewApi")
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Every page start shows the bar and animates it toward 50, resets the menu and clears
			// pageLoaded, so isPageLoaded stays false until the next successful finish.
			resetProgress();
			refreshMenuStatus();
			pageLoaded = false;
		}

		/**
		 * 本地接口只给打开时的url所在站点的页面用，其它站点的链接交给浏览器打开
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String linkUrl) {
			Uri link = Uri.parse(linkUrl);
			Uri opened = Uri.parse(url);
			if (TextUtils.equals(link.getScheme(), opened.getScheme())
					&& TextUtils.equals(link.getAuthority(), opened.getAuthority())) {
				return false;
			}
			startActivity(new Intent(Intent.ACTION_VIEW, link));
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			PALog.i(logTag, "onReceivedError...");
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
									   SslError error) {
			// Every SSL error cancels the load, so a page with certificate problems is never
			// shown.
			handler.cancel();
		}
	};

	/**
	 * 绑定默认的webChromeClient
	 */
	private WebChromeClient webChromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			PALog.i(logTag, "mWebChromeClient:" + newProgress);
			// A zero delay lets the bar catch up to the reported progress without pausing between
			// steps.
			animateProgress(newProgress, 0);
			super.onProgressChanged(view, newProgress);
		}
	};
	private String userAgentSuffix;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a BaseActivity, otherwise this cast throws.
		activity = (BaseActivity) getActivity();
		// Created in onCreate on the main thread, so the runnables animateProgress posts from its
		// worker thread run on the main thread.
		uiHandler = new Handler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.common_webview, container,
				false);
		// The arguments must be read first because initViews starts loading url at once.
		readArguments();
		initViews(contentView);
		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * 从fragment传递过来的跟http请求相关联的参数
	 */
	private void readArguments() {
		// The arguments bundle must be present; isChangeTitleByLoad falls back to the field's
		// initial value of true.
		url = getArguments().getString("url");
		title = getArguments().getString("title");
		changeTitleByLoad = getArguments().getBoolean("isChangeTitleByLoad",
				changeTitleByLoad);
	}

	/**
	 * 初始化界面和操作数据
	 */
	private void initViews(View contentView) {
		webView = (WebView) contentView.findViewById(R.id.common_webview);
		// Loading starts before progressBar is looked up.
		setupAndLoad();
		progressBar = (ProgressBar) contentView
				.findViewById(R.id.mprogressBar);
	}

	private void setupAndLoad() {
		// Setup comes first so the cookie, settings and clients are in place for the first
		// request.
		setupWebView();
		loadUrl(url);
	}

	private void setupWebView() {
		// The cookie is synced before anything loads so the first request already carries the
		// session.
		syncCookies();
		configureSettings();
		bindWebClients();
	}

	/**
	 * 绑定javascriptInterFace和绑定默认的client
	 */
	@SuppressLint("JavascriptInterface")
	private void bindWebClients() {
		// Page scripts reach WebJsInterface through the global name "android".
		webView.addJavascriptInterface(new WebJsInterface(this, activity), jsInterfaceName);
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
	}

	/**
	 * 设置webView的相关属性
	 */
	@SuppressLint("NewApi")
	private void configureSettings() {
		String appVersion = ScreenUtils
				.getVersionName(activity);
		// The app version name appears twice, after "APP/" and after "Build/", so the server can
		// pick out this app and its version.
		userAgentSuffix = " PAChat(Android APP/" + appVersion + " Build/"
				+ appVersion + " pasc)";

		webView.requestFocus(View.FOCUS_DOWN);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setAllowFileAccess(false);
		settings.setPluginState(WebSettings.PluginState.ON);
		// The suffix is appended to the default user agent rather than replacing it.
		settings.setUserAgentString(settings.getUserAgentString()
				+ userAgentSuffix);
		settings.setLoadWithOverviewMode(true);

		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Only downloads matching ApkDownloadListener's prefix are acted on; all others are
		// dropped.
		webView.setDownloadListener(new ApkDownloadListener());
	}

	public void syncCookies() {
		String sessionId = IMClientConfig.getInstance()
				.getLoginSession().getSession();
		// 同步cookie
		CookieSyncManager.createInstance(activity);

		CookieManager cookieManager = CookieManager.getInstance();
		// Sets the hm_sessionid cookie for the fixed domain from the current IM login session.
		cookieManager.setCookie(
				".webportal.example", "hm_sessionid=" + sessionId);

		CookieSyncManager.getInstance().sync();
	}

	/**
	 * @category 设置progressBar的显示状态
	 * @param newProgress
	 * @param sleepTime
	 */
	public void animateProgress(final int newProgress, final long sleepTime) {
		// Each call starts its own thread that raises the bar by 2 per step, sleeping sleepTime
		// between steps, until it passes newProgress. From 40 toward 50 it sets 42, 44, 46, 48, 50
		// and 52, then stops.
		new Thread() {
			public void run() {
				int nowProgress = progressBar.getProgress();
				while (nowProgress <= newProgress) {
					nowProgress = progressBar.getProgress() + 2;
					progressBar.setProgress(nowProgress);
					try {
						Thread.sleep(sleepTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// Once the bar reaches 100, the hide is posted to the main thread 500 ms
					// later.
					if (nowProgress >= 100) {
						uiHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								// Zeroing the bar lets the next page's animation start from the
								// beginning; resetProgress makes it visible again.
								progressBar.setProgress(0);
								progressBar.setVisibility(View.GONE);
							}
						}, 500);
					}
				}
			}
		}.start();
	}

	/**
	 * @category 重置LoadProgress的状态
	 */
	private void resetProgress() {

		ViewUtils.setVisibility(progressBar, View.VISIBLE);
		// Page start jumps the bar toward a midpoint in slow 200 ms steps; onProgressChanged then
		// drives it to the real value.
		animateProgress(50, 200);
	}

	/**
	 * 重置更多操作按钮菜单的状态
	 */
	private void refreshMenuStatus() {
		if (activity instanceof CommonWebViewActivity) {
			CommonWebViewActivity webViewActivity = (CommonWebViewActivity) activity;
			webViewActivity.resetMenuStatus();
		}
	}

	public void loadUrl(String url) {
		// Clearing the flag lets the next onPageFinished record this page.
		suppressLoadFlag = false;
		webView.loadUrl(url);
	}

	public void reloadPage() {
		suppressLoadFlag = false;
		webView.reload();
	}

	public void executeJavascript(String javascript) {
		// The string goes straight to loadUrl, so callers must pass a "javascript:" URL;
		// suppressLoadFlag is left as is.
		webView.loadUrl(javascript);
	}

	@Override
	public boolean onBackPressed() {
		// Back order is: close the menu dialog, else step back in WebView history, else finish. It
		// always returns true so the event is consumed, and it requires a CommonWebViewActivity
		// host.
		if (((CommonWebViewActivity) activity).dissmissMenuDialog()) {

		}// 优先隐藏弹出框
		else if (webView.canGoBack()) {
			webView.goBack();
		}
		else {
			activity.finish();
		}
		return true;
	}

	/**
	 * 释放WebView资源
	 */
	@SuppressLint("NewApi")
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The WebView is stopped, disabled and destroyed, and it can't be used after this.
		webView.stopLoading();
		webView.setEnabled(false);
		webView.destroy();
	}

	@Override
	public void handleMessage(Message msg) {

	}

	/**
	 * 自定义的下载listener，用于下载安装文件。
	 * 
	 */
	private class ApkDownloadListener implements DownloadListener {

		@Override
		@SuppressLint("NewApi")
		public void onDownloadStart(String url, String userAgent,
									String contentDisposition, String mimetype, long contentLength) {

			// 判断是否是下载新版本的url
			if (url.startsWith(PAConfig.getConfig("pinganDownLoad_url"))) {
				// 下载apk url
				DownloadManager downloadManager = (DownloadManager) activity
						.getSystemService(activity.DOWNLOAD_SERVICE);
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
				request.setDestinationInExternalPublicDir(
						"download",
						FileUtil.getFileName(url));

				downloadManager.enqueue(request);

			}

		}

	}

	/**
	 * @return 返回当前url
	 */
	public String getCurrentUrl() {
		// Last url that finished loading without being suppressed, or null before that.
		return currentUrl;
	}

	/**
	 * @return 返回页面是否加载完成
	 */
	public boolean isPageLoaded() {
		// True between a successful onPageFinished and the next onPageStarted.
		return pageLoaded;
	}

}
