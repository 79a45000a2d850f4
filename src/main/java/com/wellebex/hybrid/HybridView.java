/*
 * A vertical LinearLayout that owns the page's web view and connects the activity's lifecycle and
 * messages to it. The constructors require a BaseActivity context and register this view as one of
 * its listeners. The web view is created lazily, on the first loadUrl or setBaseUrl. onPause,
 * onResume and onDestroy2 send document events to the page through javascript: URLs and forward to
 * the web view's messageHandler. The state field separates the first resume from later ones and
 * blocks pause events after exit. onMessage2 handles the splash, spinner, error and exit messages.
 * onMeasure reports keyboard show and hide to the page by watching height changes.
 */
package com.wellebex.hybrid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.wellebex.hybrid.util.IntentUtils;
import com.wellebex.hybrid.api.ActivityResultCallback;
import com.wellebex.hybrid.api.HybridLifecycle;
import com.wellebex.hybrid.api.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class HybridView extends LinearLayout implements HybridLifecycle , MessageHandler{

	public static final String TAG = HybridView.class.getSimpleName();

	/**
	 * onResume moves the state from NONE to RUNNING on its first call, and exitApp sets FINISHED.
	 */
	private static int STATE_NONE = 0;
	private static int STATE_RUNNING = 1;
	private static int STATE_FINISHED = 2;

	protected  HybridWebView webView;
	protected boolean webViewLoading = false;

	private int state = STATE_NONE;

	/**
	 * Filled from the first URL passed to loadUrl; onReceivedError accepts an error page whose
	 * address starts with it.
	 */
	String baseUrl = null;
	private String pageUrl;
	private BaseActivity activity;
	protected ProgressDialog progressDialog = null;
	/**
	 * When true, the next non-first onResume resumes timers, sets timersEnabled to true and clears
	 * this flag.
	 */
	protected boolean pendingTimerResume;
	protected Dialog splashDialog;

	// Plugin to call when activity result is received
	protected ActivityResultCallback resultCallback = null;

	private int backgroundColor=Color.BLACK;
	protected int splashResId = 0;
	protected int splashDelayMs = 0;
	protected int loadTimeoutMs = 20000;
	/**
	 * When false, onPause pauses the web view's timers and onResume resumes them.
	 */
	protected boolean timersEnabled = true;

	public HybridView(Context context) {
		super(context);

		// Registering with the activity must happen before onCreate(null), because onCreate uses
		// the activity field.
		if(BaseActivity.class.isInstance(context)){
			this.activity = BaseActivity.class.cast(context);
			this.activity.addListener(this);
			onCreate(null);
		}else{
			throw new RuntimeException("class '" + context.getClass().getName() + "'" + " must extend from BaseActivity to work");
		}
	}

	public HybridView(Context context, AttributeSet attrs) {
		super(context, attrs);

		if(BaseActivity.class.isInstance(context)){
			this.activity = BaseActivity.class.cast(context);
			this.activity.addListener(this);
			onCreate(null);
		}else{
			throw new RuntimeException("class '" + context.getClass().getName() + "'" + " must extend from BaseActivity to work");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		Logger2.debug(TAG, HybridView.class.getSimpleName() + ".onCreate()");

		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(backgroundColor);
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	public Activity getActivity(){
		return activity;
	}

	public void setActivity(BaseActivity activity){
		this.activity = activity;
	}

	/**
	 * Both clients get this view and the new web view, and the overload below wires them together.
	 */
	public void initWebView(){
		HybridWebView cordovaWebView = new HybridWebView(this);
		HybridWebViewClient webViewClient = new HybridWebViewClient(this, cordovaWebView);
		HybridChromeClient chromeClient = new HybridChromeClient(this, cordovaWebView);
		initWebView(cordovaWebView, webViewClient, chromeClient);
	}

	public void initWebView(HybridWebView cordovaWebView, HybridWebViewClient webViewClient, HybridChromeClient chromeClient){
		Logger2.debug(TAG, HybridView.class.getSimpleName() + ".init()");
		webView = cordovaWebView;
		webView.setId(100);
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(chromeClient);

		// Each client is handed the web view again after being attached to it.
		webViewClient.setWebView(webView);
		chromeClient.setWebView(webView);

		webView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		webView.setVisibility(View.VISIBLE);
		this.addView(webView);
		webViewLoading = false;
	}

	@Override
	public void onPause() {
		// The pause event is skipped once exitApp has marked the state FINISHED.
		if((state != STATE_FINISHED) && (webView != null)) {
			webView.loadUrl("javascript:try{cordova.fireDocumentEvent('pause');}catch(e){console.log('exception firing pause event from native');};");
			if (webView.messageHandler != null) {
				webView.messageHandler.onPause(this.timersEnabled);
			}
			if (!this.timersEnabled) {
				webView.pauseTimers();
			}
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		if ((webView != null) && (webView.messageHandler != null)) {
			webView.messageHandler.onNewIntent(intent);
		}
	}

	@Override
	public void onResume() {
		// The first call only marks the view running, because no pause has happened yet and so no
		// resume event is due.
		if (state == STATE_NONE) {
			state = STATE_RUNNING;
		} else if (webView != null) {
			webView.loadUrl("javascript:try{cordova.fireDocumentEvent('resume');}catch(e){console.log('exception firing resume event from native');};");
			if (webView.messageHandler != null) {
				webView.messageHandler.onResume((this.timersEnabled || pendingTimerResume));
			}
			// Example: with timersEnabled false and pendingTimerResume true,
			// messageHandler.onResume gets true, timersEnabled becomes true, the flag is cleared
			// and timers resume.
			if (!this.timersEnabled || pendingTimerResume) {
				if(pendingTimerResume){
					timersEnabled = pendingTimerResume;
					pendingTimerResume = false;
				}
				webView.resumeTimers();
			}
		}
	}

	@Override
	public void onDestroy2() {
		Logger2.debug(TAG, "onDestroy()");
		// With no web view there is no page to notify, so the activity is finished through
		// exitApp.
		if (webView != null) {
			webView.loadUrl("javascript:try{cordova.require('cordova/channel').onDestroy.fire();}catch(e){console.log('exception firing destroy event from native');};");
			if (webView.messageHandler != null) {
				webView.messageHandler.onDestroy();
			}
		}else{
			exitApp();
		}
	}

	public void fireEvent(String json, Object data){
		if(webView!=null){
			webView.fireEvent(json, data);
		}
	}

	public void dismissProgress(){
		if(progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void exitApp() {
		// FINISHED keeps any later onPause from firing the pause event.
		this.state = STATE_FINISHED;
		this.activity.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		ActivityResultCallback callback = resultCallback;
		if (callback != null) {
			callback.onActivityResult(requestCode, resultCode, intent);
		}
	}

	public void setActivityResultCallback(ActivityResultCallback plugin) {
		this.resultCallback = plugin;
	}

	public void onReceivedError(int errorCode, final String description, final String failingUrl) {
		dismissProgress();

		// The error page comes from the launching intent's "errorUrl" extra. It is loaded only if
		// it is a file URL, starts with baseUrl or passes isAllowedUrl, and differs from the
		// failing URL so the error page cannot reload itself in a loop.
		final String errorUrl = IntentUtils.getStringExtra(activity.getIntent(), "errorUrl", null);
		// If errorUrl specified, then load it
		if ((errorUrl != null) && (errorUrl.startsWith("file://") || (errorUrl.indexOf(baseUrl) == 0) || webView.isAllowedUrl(errorUrl)) && !failingUrl.equals(errorUrl)) {
			// Load URL on UI thread
			activity.runOnUiThread(new Runnable() {
				public void run() {
					webView.loadUrl(errorUrl , false, true, null);
				}
			});
		}
		// If not, then display error dialog
		else {
			// For ERROR_HOST_LOOKUP, exit is false and the posted runnable does nothing, so no
			// dialog is shown. Any other code hides the web view and shows a dialog that closes
			// the app.
			final boolean exit = !(errorCode == WebViewClient.ERROR_HOST_LOOKUP);
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (exit) {
						webView.setVisibility(View.GONE);
						showErrorDialog("Application Error", description + " (" + failingUrl + ")", "OK" , exit);
					}
				}
			});
		}
	}

	/**
	 * The dialog cannot be cancelled, so the button is the only way out. If building or showing it
	 * throws, the activity is finished at once.
	 */
	public void showErrorDialog(final String title, final String message, final String button, final boolean exit){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
					dlg.setMessage(message);
					dlg.setTitle(title);
					dlg.setCancelable(false);
					dlg.setPositiveButton(button,
							new AlertDialog.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									if(exit){
										exitApp();
									}
								}
							});
					dlg.create();
					dlg.show();
				} catch (Exception e) {
					activity.finish();
				}
			}
		});
	}

	@Override
	public ChainResult<Boolean> onCreateOptionsMenu(Menu menu) {
		// Menu callbacks are passed to the page as events. Creating and preparing the menu return
		// CONTINUE, while selecting an item returns STOP.
		fireEvent("onCreateOptionsMenu",  menu);
		return ChainResult.CONTINUE;
	}

	@Override
	public ChainResult<Boolean> onPrepareOptionsMenu(Menu menu) {
		fireEvent("onPrepareOptionsMenu", menu);
		return ChainResult.CONTINUE;
	}

	@Override
	public ChainResult<Boolean> onOptionsItemSelected(MenuItem item) {
		fireEvent("onOptionsItemSelected", item);
		return ChainResult.STOP;
	}

	@Override
	public ChainResult<Boolean> onKeyDown2(int keyCode, KeyEvent event) {
		return null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {}

	public void dismissSplash() {
		if (splashDialog != null) {
			splashDialog.dismiss();
			splashDialog = null;
		}
	}

	/**
	 * Builds a layout the size of the display, with the intent's "backgroundColor" extra (default
	 * black) replaced by the splashResId resource. The dialog becomes full screen only when the
	 * activity's window is. It dismisses itself after time milliseconds.
	 */
	protected void showSplash(final int time){
		final HybridView view = this;
		Runnable runnable = new Runnable() {
			public void run() {

				// Get reference to display
				Display display = activity.getWindowManager().getDefaultDisplay();

				// Create the layout for the dialog
				LinearLayout root = new LinearLayout(view.getActivity());
				root.setMinimumHeight(display.getHeight());
				root.setMinimumWidth(display.getWidth());
				root.setOrientation(LinearLayout.VERTICAL);
				root.setBackgroundColor(IntentUtils.getIntExtra(activity.getIntent(),"backgroundColor", Color.BLACK));
				root.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT, 0.0F));
				root.setBackgroundResource(splashResId);

				// Create and show the dialog
				splashDialog = new Dialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
				// check to see if the splash screen should be full screen
				if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)== WindowManager.LayoutParams.FLAG_FULLSCREEN) {
					splashDialog.getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
				splashDialog.setContentView(root);
				splashDialog.setCancelable(false);
				splashDialog.show();

				// The Handler is created inside the UI-thread runnable, so the delayed dismissal
				// also runs on the UI thread.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						dismissSplash();
					}
				}, time);
			}
		};
		activity.runOnUiThread(runnable);
	}

	@Override
	public Object onMessage2(String id, Object data) {
		Logger2.debug(TAG, "onMessage(" + id + "," + data + ")");

		if("splashscreen".equals(id)){

			if("hide".equals(data.toString())){
				dismissSplash();
			}else{
				splashResId = IntentUtils.getIntExtra(activity.getIntent(), "splashscreen",0);
				showSplash(splashDelayMs);
			}

		}else if("spinner".equals(id)){
			if ("stop".equals(data.toString())) {
				dismissProgress();
				// Makes the web view visible again if onReceivedError had hidden it.
				webView.setVisibility(View.VISIBLE);
			}
		}else if("onReceivedError".equals(id)){
			// Expects a JSONObject with errorCode, description and url; a missing key is logged
			// and the message is dropped.
			JSONObject json = (JSONObject) data;
			try {
				this.onReceivedError(json.getInt("errorCode"), json.getString("description"), json.getString("url"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if("exit".equals(id)){
			exitApp();
		}
		return null;
	}

	private int oldHeight = 0;  // Height from the previous measure pass
	private int oldWidth = 0;   // Width from the previous measure pass
	/**
	 * Swapped with each other whenever onMeasure sees both the width and the height change.
	 */
	private int prevWidth = 0;
	private int curWidth = 0;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Logger2.info(TAG, "We are in our onMeasure method");
		// Height changes are used to tell the page when the keyboard is shown or hidden
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);

		Logger2.info(TAG, "Old Height = %d", oldHeight);
		Logger2.info(TAG, "Height = %d", height);
		Logger2.info(TAG, "Old Width = %d", oldWidth);
		Logger2.info(TAG, "Width = %d", width);

		// The first pass, where oldHeight is 0, only records sizes. Example: at the same width, a
		// height going from 1200 to 700 fires showkeyboard, and going back to 1200 fires
		// hidekeyboard.
		if((oldHeight != 0) && (oldHeight != height)) {
			if(oldWidth != width) {
				// We probably have an orientation change
				int tempWidth = curWidth;
				curWidth = prevWidth;
				prevWidth = tempWidth;
				Logger2.info(TAG, "Orientation Change");
			} else if(height > oldHeight){
				if (webView != null) {
					webView.evaluateJs("cordova.fireDocumentEvent('hidekeyboard');");
				}
			} else if(height < oldHeight){
				if (webView != null) {
					webView.evaluateJs("cordova.fireDocumentEvent('showkeyboard');");
				}
			}

		} else {
			Logger2.debug(TAG, "Ignore this event");
		}
		// Stored on every pass, so each comparison is made against the previous measure only.
		oldHeight = height;
		oldWidth = width;
	}

	/** Loads a page, making the web view on first use; the first page's address is the base. */
	public void loadUrl(String url) {
		if (webView == null) {
			initWebView();
		}
		if (baseUrl == null && url != null) {
			baseUrl = url.substring(0, url.lastIndexOf('/') + 1);
			webView.baseUrl = baseUrl;
		}
		// Script calls sent as javascript: URLs are loaded but do not replace the recorded page
		// address.
		if (url != null && !url.startsWith("javascript:")) {
			pageUrl = url;
		}
		webView.loadUrl(url);
	}

	/** The address of the page last loaded here (script calls into the page are not pages). */
	public String getUrl() {
		return pageUrl;
	}

	public void reload() {
		if (webView != null) {
			webView.reload();
		}
	}

	/** Goes back in the page history; false when there is no page to go back to. */
	public boolean goBack() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}

	public void setBaseUrl(String baseUrl) {
		if(webView==null){
			initWebView();
		}
		// Only the web view's baseUrl is set here; this view's own baseUrl field is still taken
		// from the first loadUrl.
		webView.baseUrl = baseUrl;
	}
}
