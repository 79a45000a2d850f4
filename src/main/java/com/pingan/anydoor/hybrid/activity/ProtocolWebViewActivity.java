/*
 * Shows a protocol page in a full-screen WebView that slides in from the right, with a loading
 * animation, a no-network panel with retry and settings buttons, and a close button. onCreate
 * reads the URL from the intent extra "url", builds the views, then configures the WebView and
 * loads the page. On each page start the WebViewClient drives the loading view and arms a timeout
 * through ActivityHandler. Event bus messages can close the page or force a reload, and opening
 * and closing are both reported to TalkingData with the current plugin id.
 */
package com.pingan.anydoor.hybrid.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.R;
import com.pingan.anydoor.common.db.DbCipher;
import com.pingan.anydoor.common.eventbus.BusEvent;
import com.pingan.anydoor.common.utils.AppResources;
import com.pingan.anydoor.common.utils.ScreenUtils;
import com.pingan.anydoor.hybrid.view.loadingAnimation.GameLoadingView;
import com.pingan.anydoor.hybrid.view.loadingAnimation.LoadingAnimationManager;
import com.pingan.anydoor.module.plugin.PluginManager2;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 协议页使用的WebView。
 */
public class ProtocolWebViewActivity extends BaseActivity
{
	/**
	 * Static so that the static setCloseButtonVisible can reach it. Every instance overwrites it
	 * in initView, and onDestroy clears it only while it still holds this instance's button.
	 */
	private static ImageButton closeButton;

	RelativeLayout noWifiLayout;

	private String url;

	private FrameLayout mainLayout;

	/**
	 * Milliseconds a page may take after its last start before onLoadTimeout gives up on it.
	 */
	private long loadTimeout = 15000;

	/**
	 * Starts true and is never set back, so the timeout stops loading and shows the no-network
	 * panel at most once per activity.
	 */
	private boolean loadPending = true;

	/**
	 * Holds the activity only weakly, so delayed timeout messages do not keep a destroyed activity
	 * alive.
	 */
	Handler mHandler = new ActivityHandler(this);

	/**
	 * Static like closeButton: onDestroy destroys the instance's own WebView and sets this to null
	 * only while it still refers to that WebView.
	 */
	static WebView webView;

	/**
	 * Set by event 16, so the onPageFinished after that reload skips showLoadingFinish once and
	 * clears the flag.
	 */
	boolean refreshRequested = false; // 是否请求重新加载

	private boolean isLoadingFinish;

	GameLoadingView loadingView;

	static final class ActivityHandler extends Handler
	{

		private final WeakReference<Activity> activityRef;

		public ActivityHandler(Activity activity)
		{
			activityRef = new WeakReference<Activity>(activity);
		}

		@Override
		public final void handleMessage(Message msg)
		{
			// Drops messages that arrive after the activity has been collected.
			if (msg == null || activityRef.get() == null)
			{
				return;
			}

			// What 1 is the load timeout posted by resetTimeout. What 2 comes from onPageStarted
			// and re-arms that timeout on the main thread.
			switch (msg.what)
			{
				// 请求loading超时
				case 1:
				{
					((ProtocolWebViewActivity) activityRef.get()).onLoadTimeout();
					break;
				}

				// 重置超时
				case 2:
				{
					((ProtocolWebViewActivity) activityRef.get()).resetTimeout();
					break;
				}

				default:
					break;
			}
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			int id = v.getId();
			if (id == R.id.btn_retry)
			{
				reload();
			}
			else if (id == R.id.btn_setting)
			{
				Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				startActivity(wifiSettingsIntent);
			}
			else if (id == R.id.webview_close)
			{
				finish();
			}
		}
	};

	private WebViewClient webViewClient = new WebViewClient()
	{
		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			// A finished page cancels the pending timeout, so onLoadTimeout never fires for it.
			if (mHandler != null)
			{
				mHandler.removeMessages(1);
			}
			if (!refreshRequested)
			{
				showLoadingFinish();
			}
			else
			{
				refreshRequested = false;
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
			// Each page start pushes the deadline out. A start at 0 ms schedules the timeout for
			// 15000 ms, and a second start at 4000 ms replaces it with one at 19000 ms.
			startLoading();
			Message msg = new Message();
			msg.what = 2;
			mHandler.sendMessage(msg);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl)
		{
			super.onReceivedError(view, errorCode, description, failingUrl);
			HFLogger.i("adrWebview", "无Internet服务，显示无网络连接");
			// The network check and the panel change run in a later pass of the view's message
			// queue. With a network the failure view shows; without one the loading view is ended
			// and the no-network panel is shown.
			view.post(new Runnable()
			{
				@Override
				public void run()
				{
					boolean isInternetOn;
					isInternetOn = ScreenUtils.isNetworkAvailable(ProtocolWebViewActivity.this);
					if (isInternetOn)
					{
						showLoadingFialure();
					}
					else
					{
						showLoadingFinish();
						noWifiLayout.setVisibility(View.VISIBLE);
					}
				}
			});
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
		{
			// The default WebViewClient handling cancels the SSL handler, so the page does not
			// load; this method then shows the failure view and stops the static WebView.
			super.onReceivedSslError(view, handler, error);

			showLoadingFialure();
			webView.stopLoading();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since the framework requires window features to be
		// requested first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		View view = AppResources.inflate(this, R.layout.rym_prowebview_layout, null);
		if (view != null)
		{
			setContentView(view);
		}
		else
		{
			// Without the layout there are no views to set up, so the activity closes before
			// registering on the event bus.
			finish();
			return;
		}

		EventBus.getDefault().register(this);

		Resources r = AppResources.getResources();
		if (r != null)
		{
			Map<String, String> map = new HashMap<String, String>();
			map.put("Pluginid", PluginManager2.getInstance().getCurrentPluginId());
			DbCipher.TalkingDataHelper.setTalkingData(r.getString(R.string.rym_TalkingData_The_plugin_content_page),
					r.getString(R.string.rym_TalkingData_The_protocol_open), map);
		}
		else
		{
			// Unlike the missing-layout case this does not return, so view setup and loading still
			// go on.
			finish();
		}

		try
		{
			// Any failure reading the extra leaves url null.
			Intent intent = getIntent();
			if (intent != null && intent.getExtras() != null)
			{
				url = intent.getExtras().getString("url");
			}
		}
		catch (Exception e)
		{
			HFLogger.e("adrWebview", "从intent获取url失败");
		}

		// Order matters: initView assigns webView and mainLayout, which playSlideAnimation and
		// setupWebView then use.
		initView();
		playSlideAnimation();
		setupWebView();
	}

	// 接受广播
	public void onEventMainThread(BusEvent event)
	{
		// Type 2 finishes the page. Type 16 reloads it and marks the reload, so the finished load
		// skips showLoadingFinish.
		switch (event.getType())
		{
			case 2:
			{
				finish();
				break;
			}

			case 16:
			{
				refreshRequested = true;
				reload();
				break;
			}

			default:
				break;
		}
	}

	private void initView()
	{
        // Clears a flag on the LoadingAnimationManager singleton; nothing in this class sets it
        // back.
        LoadingAnimationManager.getInstance().loadingEnabled = false;
		loadingView = (GameLoadingView) findViewById(R.id.pb_loading_bg);
		webView = (WebView) findViewById(R.id.main_web_view);

		// Must follow the webView assignment, because fixLoopHole dereferences the static field
		// without a null check.
		fixLoopHole();

		closeButton = (ImageButton) findViewById(R.id.webview_close);
		if (closeButton != null)
		{
			closeButton.setContentDescription("closeButton");
		}

		mainLayout = (FrameLayout) findViewById(R.id.main_layout);

		noWifiLayout = (RelativeLayout) findViewById(R.id.rl_nowifi);
		if (noWifiLayout != null)
		{
			// The no-network panel starts in a state that matches current connectivity; later
			// errors and timeouts can show it again.
			if (ScreenUtils.isNetworkAvailable(this))
			{
				noWifiLayout.setVisibility(View.GONE);
			}
			else
			{
				noWifiLayout.setVisibility(View.VISIBLE);
			}
		}

		View btnRetry = findViewById(R.id.btn_retry);
		if (btnRetry != null)
		{
			btnRetry.setOnClickListener(clickListener);
		}

		View btnSetting = findViewById(R.id.btn_setting);
		if (btnSetting != null)
		{
			btnSetting.setOnClickListener(clickListener);
		}

		if (closeButton != null)
		{
			closeButton.setOnClickListener(clickListener);
		}
	}

	/**
	 * 点击重试
	 */
	private void reload()
	{
		// Without a network nothing is reloaded and only a toast is shown. With one, the same url
		// is loaded again, the panel is hidden and the loading view restarts.
		if (ScreenUtils.isNetworkAvailable(this))
		{
			if (webView != null)
			{
				webView.loadUrl(this.url);
			}
			if (noWifiLayout != null)
			{
				noWifiLayout.setVisibility(View.GONE);
			}

			if (loadingView != null) {
				loadingView.startLoading(1);
			}
		}
		else
		{
			Toast.makeText(this, "请检查您的网络！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onDestroy()
	{
		// 注销广播接受
		EventBus.getDefault().unregister(this);

		// Reports the close with the same page name and plugin id key that onCreate used for the
		// open.
		Resources r = AppResources.getResources();
		if (r != null)
		{
			Map<String, String> map = new HashMap<String, String>();
			map.put("Pluginid", PluginManager2.getInstance().getCurrentPluginId());
			DbCipher.TalkingDataHelper.setTalkingData(r.getString(R.string.rym_TalkingData_The_plugin_content_page),
					r.getString(R.string.rym_TalkingData_The_protocol_close), map);
		}

		// Looks up this instance's own WebView instead of the static field, which a newer instance
		// may have replaced.
		WebView ownWebView = (WebView) findViewById(R.id.main_web_view);
		if (ownWebView != null)
		{
			ownWebView.destroyDrawingCache();
			ownWebView.removeAllViews();
			ownWebView.clearFormData();
			ownWebView.clearHistory();
			ownWebView.clearCache(true);
		}

		if (closeButton != null && closeButton == findViewById(R.id.webview_close))
		{
			closeButton = null;
		}

		// The WebView is destroyed only after super.onDestroy. The static field is cleared only if
		// it still points at this instance's view.
		super.onDestroy();

		if (ownWebView != null)
		{
			ownWebView.destroy();
			if (webView == ownWebView)
			{
				webView = null;
			}
		}
		if (loadingView != null) {
			if(loadingView != null){
				loadingView.stopGameLoading();
			}
			loadingView.destroyLoadingView();
			loadingView = null;
		}
	}

	/**
	 * 关闭当前WebView。
	 */
	private void close()
	{
		HFLogger.i("webview", "start closing webview");

		if (mainLayout != null)
		{
			mainLayout.setVisibility(View.GONE);
		}

		finishWebView();
	}

	/**
	 * 设置关闭按钮的可见性。
	 *
	 * @param enableClose 开始关闭按钮是否可见，y，n
	 */
	private static void setCloseButtonVisible(String enableClose)
	{
		// Only an exact "y" or "n" changes visibility; null or any other value leaves the button
		// as it is.
		if (enableClose != null)
		{
			if ("y".equals(enableClose))
			{
				closeButton.setVisibility(View.VISIBLE);
			}
			else if ("n".equals(enableClose))
			{
				closeButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		HFLogger.i("webview", "start closing webview");
		if (mainLayout != null)
		{
			mainLayout.setVisibility(View.GONE);
		}

		finishWebView();
	}

	/**
	 * load超时回调
	 */
	private void onLoadTimeout()
	{
		// Acts only while the page is still below 100 percent progress; a page that reached 100 in
		// time is left alone.
		if (webView != null && webView.getProgress() < 100)
		{
			if (loadPending)
			{
				loadPending = false;
				webView.stopLoading();
				stopLoading();
				if (noWifiLayout != null)
				{
					noWifiLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private void startLoading()
	{
		if (loadingView != null)
		{
			loadingView.startLoading(1);
		}
	}

    private void resetTimeout()
    {
        // Removing first keeps at most one timeout pending, so only the latest page start counts.
        mHandler.removeMessages(1);
        mHandler.sendEmptyMessageDelayed(1, loadTimeout);
    }

    /**
     * 初始化WebView
     */
    private void setupWebView()
    {
        if (webView != null)
        {
            webView.setWebViewClient(webViewClient);
            // With no cache and no app cache, every load fetches from the network; DOM storage and
            // the wide viewport are turned on.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setAppCacheEnabled(false);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setUseWideViewPort(true);
            if (!this.url.startsWith("file://"))
            {
                webView.loadUrl(this.url);
            }
        }

    }

    private void closeDirectly(){
        finish();
    }

    /**
     * 关闭WebView
     */
    private void finishWebView()
    {
        // Clears the drawing cache and child views before finishing; the full destruction happens
        // in onDestroy.
        if (webView != null)
        {
            webView.destroyDrawingCache();
            webView.removeAllViews();
        }
        finish();
        HFLogger.i("adrWebview", "webview closed");
    }

    private static void fixLoopHole()
    {
        // Removes the JavaScript interfaces with these names from the WebView on API 11 and above.
        if (Build.VERSION.SDK_INT >= 11)
        {
            HFLogger.i("webview", "fixLoopHole");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
    }

    private void playSlideAnimation()
    {
        // Slides in horizontally over 300 ms, from one full own width to the right to its resting
        // place, with no vertical move.
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        ta.setDuration(300);

        if (mainLayout != null)
        {
            mainLayout.startAnimation(ta);
        }
    }

	private void stopLoading()
	{
		if (loadingView != null)
		{
			loadingView.stopGameLoading();
		}
	}

	private void showLoadingFialure()
	{
		if (loadingView != null)
		{
			loadingView.showLoadingFialure();
		}
	}

	private void showLoadingFinish()
	{
		if (loadingView != null)
		{
			loadingView.showLoadingFinish();
		}
	}

}
