package com.jalvirex.mobile.account_pa.js;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.jalvirex.mobile.account_pa.activity.BaseWebActivity;
import com.jalvirex.mobile.account_pa.activity.CommonWebActivity;
import com.jalvirex.mobile.account_pa.activity.MainActivity;
import com.jalvirex.mobile.account_pa.js.impl.SoftKeyBoardPluginImpl;
import com.jalvirex.mobile.account_pa.js.impl.StartThirdAppPluginImpl;
import com.jalvirex.mobile.account_pa.utils.CommonUtil;
import com.jalvirex.mobile.account_pa.views.ChoiceDialog;
import com.jalvirex.mobile.account_pa.views.KHWebView;
import com.pingan.core.happy.db.FinanceDBController;
import com.pingan.dialog.AlertView;
import com.pingan.dialog.OnItemClickListener;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.pavideo.main.utils.CheckUtils;

import org.json.JSONObject;

/**
 * The object the account-opening pages call as "jsObj": page navigation, requests, dialogs, the
 * photo upload (startCamera), the password keyboard, the phone, and the pages' web cache. Results
 * go back to the page's named callback functions. It also runs the device checks of the video
 * witnessing step.
 */
public class KHJsApi extends BaseWebViewJsApi {

	public KHJsApi(BaseWebActivity baseWebActivity, KHWebView khWebView) {
		super(baseWebActivity, khWebView);
	}

	private void onUi(Runnable r) {
		mBaseWebActivity.runOnUiThread(r);
	}

	/** Opens the next page in a web screen with a title bar. */
	@Override
	@JavascriptInterface
	public void forward(final String title, final String url, String callBack) {
		onUi(new Runnable() {
			@Override
			public void run() {
				CommonWebActivity.startWebActivity(mBaseWebActivity, url, title, null);
			}
		});
	}

	/** Leaves the page's screen. */
	@Override
	@JavascriptInterface
	public void back(String url, String data, String callBack) {
		mBaseWebActivity.finish();
	}

	@Override
	@JavascriptInterface
	public void request(String url, String type, String headers, String data, String successCallBack,
			String failCallBack) {
		super.request(url, type, headers, data, successCallBack, failCallBack);
	}

	/** The answer of request goes to the page's success or fail function. */
	@Override
	public void onHttpFinish(HttpResponse response) {
		Object[] callbacks = (Object[]) response.getHttpRequest().getData();
		if (response.getStateCode() == 0) {
			mKhWebView.callJS(String.valueOf(callbacks[0]), String.valueOf(((HttpActionResponse) response).getResponseData()));
		} else {
			mKhWebView.callJS(String.valueOf(callbacks[1]), null, String.valueOf(response.getStateCode()));
		}
	}

	@Override
	@JavascriptInterface
	public void hideSysKeyboard(String callBack) {
		onUi(new Runnable() {
			@Override
			public void run() {
				View focus = mBaseWebActivity.getCurrentFocus();
				if (focus != null) {
					((InputMethodManager) mBaseWebActivity.getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(focus.getWindowToken(), 0);
				}
			}
		});
	}

	@Override
	@JavascriptInterface
	public void tip(final String text, final String time, String callBack) {
		onUi(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mBaseWebActivity, text, "long".equals(time) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	@JavascriptInterface
	public void alert(String url, final String text, final String btnText, final String btnCallback) {
		onUi(new Runnable() {
			@Override
			public void run() {
				new AlertView("提示", text, null, new String[] {TextUtils.isEmpty(btnText) ? "确定" : btnText}, null,
						mBaseWebActivity, AlertView.Style.Alert, new OnItemClickListener() {
							@Override
							public void onItemClick(Object item, int position) {
								((AlertView) item).dismiss();
								mKhWebView.callJSDirectly(btnCallback, new String[0]);
							}
						}).show();
			}
		});
	}

	@Override
	@JavascriptInterface
	public void confirm(String url, final String text, final String leftBtnText, final String leftBtnCallback,
			final String rightBtnText, final String rightBtnCallback) {
		onUi(new Runnable() {
			@Override
			public void run() {
				final ChoiceDialog dialog = new ChoiceDialog(mBaseWebActivity, text, leftBtnText, rightBtnText);
				dialog.setOnDialogButtonClickedListener(new ChoiceDialog.OnDialogButtonClickedListener() {
					@Override
					public void onRightBtnClicked(View v) {
						dialog.cancel();
						mKhWebView.callJSDirectly(rightBtnCallback, new String[0]);
					}

					@Override
					public void onLeftBtnClicked(View v) {
						dialog.cancel();
						mKhWebView.callJSDirectly(leftBtnCallback, new String[0]);
					}
				});
				dialog.show();
			}
		});
	}

	@Override
	@JavascriptInterface
	public void TDOnEvent(String eventId, String eventLable, String jsonData, String callback) {
		CommonUtil.TDOnEvent(mBaseWebActivity, eventId, eventLable);
	}

	/** Takes ("pai") or picks ("phone") the photo the arguments describe and uploads it (MainActivity.startCamera). */
	@JavascriptInterface
	public void startCamera(final String cameraArgs) {
		if (mBaseWebActivity instanceof MainActivity) {
			onUi(new Runnable() {
				@Override
				public void run() {
					((MainActivity) mBaseWebActivity).startCamera(cameraArgs);
				}
			});
		}
	}

	/**
	 * Checks the device before the video witnessing: whether its cameras open and its microphone
	 * records. The callback gets {"camera": ..., "record": ...}.
	 */
	@JavascriptInterface
	public void checkDevice(String callBack) {
		JSONObject result = new JSONObject();
		try {
			result.put("camera", CheckUtils.cameraCheck());
			result.put("record", CheckUtils.recordCheck());
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(e);
		}
		mKhWebView.callJS(callBack, result.toString());
	}

	/** Shows or hides the password keyboard for the page's field. */
	@JavascriptInterface
	public void softKeyBoard(final String args) {
		onUi(new Runnable() {
			@Override
			public void run() {
				new SoftKeyBoardPluginImpl(mBaseWebActivity, mKhWebView, args);
			}
		});
	}

	/** Opens the securities app, or downloads it when it is not installed. */
	@JavascriptInterface
	public void startThirdApp(final String args) {
		onUi(new Runnable() {
			@Override
			public void run() {
				new StartThirdAppPluginImpl(mBaseWebActivity, args);
			}
		});
	}

	/** Dials the number in args ({"tel": ...}). */
	@JavascriptInterface
	public void callPhonePlugin(String successCallBack, String failCallBack, String args) {
		String tel = null;
		try {
			tel = new JSONObject(args).optString("tel");
		} catch (Exception e) {
			// no number
		}
		if (TextUtils.isEmpty(tel)) {
			mKhWebView.callJS(failCallBack, null, "tel");
			return;
		}
		mBaseWebActivity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
	}

	/** A value the account-opening flow keeps (phone number, channel ids, skin colour). */
	@JavascriptInterface
	public String getSpString(String key) {
		return mBaseWebActivity.getSharedPreferences("sp_sp", Context.MODE_PRIVATE).getString(key, "");
	}

	/** Keeps a value of the page in the web cache; the callback gets "true" or "false". */
	@JavascriptInterface
	public void setData(String key, String value, String callBack) {
		boolean done = FinanceDBController.getInstance().getWebCacheDao().updateConfig(key, value);
		mKhWebView.callJS(callBack, String.valueOf(done));
	}

	/** Reads a value of the web cache back to the page's callback. */
	@JavascriptInterface
	public void getData(String key, String callBack) {
		mKhWebView.callJS(callBack, FinanceDBController.getInstance().getWebCacheDao().getConfig(key));
	}
}
