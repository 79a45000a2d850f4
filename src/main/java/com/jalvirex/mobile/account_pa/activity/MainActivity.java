/*
 * Hosts a WebView page and wires it to native features: onCreate saves launch extras to the
 * "sp_sp" preferences, chooses the video SDK environment and page address from the "env" extra,
 * and either loads the page right away or first fetches a skin colour over HTTP and loads it from
 * the response callback. The page reaches native code through the "jsObj" bridge; startCamera
 * stores its JSON arguments in cameraArgs, and either calls doStartCamera directly or calls it
 * later from onRequestPermissionsResult. Results from launched activities come back through
 * onActivityResult, which shows dialogs and passes JSON to the page's listenVideoState function
 * through execCallback.
 */
package com.jalvirex.mobile.account_pa.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.pakh.app.sdk.R;
import com.pakh.video.sdk.VideoSdk;
import com.pingan.core.happy.PAHappy;
import com.pingan.core.im.utils.SharedPreferencesUtil;
import com.pingan.dialog.AlertView;
import com.pingan.dialog.OnItemClickListener;
import com.pingan.paphone.GlobalConstants;
import com.pingan.paphone.extension.http.AsyncHttpResponseHandler;
import com.pingan.paphone.extension.http.RequestParams;
import com.pingan.paphone.utils.HttpUtils;
import com.pingan.paphone.utils.LogM;
import com.pingan.paphone.utils.SharedPrefUtils;
import com.jalvirex.mobile.account_pa.camera.CameraFirstHorActivity;
import com.jalvirex.mobile.account_pa.camera.CameraFirstVirActivity;
import com.jalvirex.mobile.account_pa.image.ImageUploadAlbumActivity;
import com.jalvirex.mobile.account_pa.image.ImageUploadCameraActivity;
import com.jalvirex.mobile.account_pa.js.KHJsApi;
import com.jalvirex.mobile.account_pa.utils.CommonUtil;
import com.jalvirex.mobile.account_pa.utils.EncrUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends WebActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
	private static final String TAG = "AccountMain";
	private AlertView alertView;
	/**
	 * Set in onCreate and cleared by the first onPause, so the window background is replaced only
	 * once per activity instance.
	 */
	private boolean firstPause = false;
	/**
	 * Non-null while the exit dialog is open; onBackPressed checks it so repeated back presses
	 * don't stack dialogs.
	 */
	private AlertView iConfirmView = null;
	
	/**
	 * Page address for the chosen environment; onCreate appends the query parameters, and the
	 * final url is this plus the skin colour.
	 */
	private String urlPrex = "";
	private String defaultSkinColor;
	/**
	 * JSON text from the page, kept so doStartCamera can read it after an asynchronous permission
	 * request.
	 */
	private String cameraArgs;
	private static final int REQUEST_CODE_ASK_CAMERA_PERMISSIONS = 1000;
	
	private AlertView pemissionConfirmView;

	private static void TDOnEvent(String id, String label) {
		CommonUtil.TDOnEvent(curActivitry, id, label);
	}
	
    /**
     * Matches only strings made entirely of ASCII letters, digits, the CJK unified ideograph range
     * and five full-width punctuation marks. An empty string fails because of the "+", and a space
     * or ASCII punctuation also fails, which makes resultAlert fall back to the resource array.
     */
    public static boolean isUTF( String targetStr ) { 
    	String regex = "^[a-zA-Z0-9\u4E00-\u9FA5\uFF0C\uFF01\u3002\uFF1B\uFF1A]+$"; 
    	Pattern pattern = Pattern.compile( regex ); 
    	Matcher match = pattern.matcher( targetStr ); 
    	return match.matches(); 
    } 
    
    private static boolean isChinese(char c) {  
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);  
        if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS  
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS  
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A  
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B  
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION  
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS  
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION) {  
            return true;  
        }  
        return false;  
    }  
	
	private static boolean isUTF_8(String str) throws UnsupportedEncodingException {
        boolean flag = false;
        if (str != null) {
        	str = new String(str.getBytes("GBK"), "UTF-8");
        	try {
				byte[] bytes = str.getBytes("ISO8859_1");
				for (int i = 0; i < bytes.length; i++) {
					byte b = bytes[i];
					if (b == '?') {
						break;
					} else if (b > 0 || b >= 0)
						continue;
						else
							return flag;
				}
			} catch (UnsupportedEncodingException ex) {
				System.out.println("cc:" + 1);
			}
        	flag = true;
        }
        return flag;
    }
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Replaces the stored intent so later getIntent calls see the new extras instead of the
		// ones from launch.
		setIntent(intent);
		
		// 处理强制加载URL
		if(intent != null && "force".equals(intent.getStringExtra("force"))) {
			// Reloads the url built in onCreate or getSkinColor; any other intent leaves the
			// current page as it is.
			mWebView.loadUrl(url);
		}
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		// Registered before any loadUrl call below, so the page has "jsObj" available from its
		// first load.
		KHJsApi jsApi = new KHJsApi(this, mWebView);
		mWebView.addJavascriptInterface(jsApi, "jsObj");
		
		PAHappy.getInstance().init(getApplicationContext());
		SharedPreferencesUtil.setValue(MainActivity.this, "pakh_app_sdk_config", "isFirstOpen", true);
		SharedPreferencesUtil.setValue(MainActivity.this, "pakh_app_sdk_config", "authFlag", false);
		
		firstPause = true;
		
		// 设置全局content 宽高
		SharedPrefUtils.getScreenInfo(this);

		Intent intent = getIntent();
		// Each extra below is written only when it is non-empty, so values from an earlier launch
		// stay in place when a later launch leaves them out.
		SharedPreferences sp = getSharedPreferences("sp_sp", MODE_PRIVATE);
		String aid = intent.getStringExtra("aid");
        if(!TextUtils.isEmpty(aid)){
            sp.edit().putString("aid", aid).commit();
        }
        
        String sid = intent.getStringExtra("sid");
        if(!TextUtils.isEmpty(sid)){
            sp.edit().putString("sid", sid).commit();
        }
        
        String ouid = intent.getStringExtra("ouid");
        if(!TextUtils.isEmpty(ouid)){
            sp.edit().putString("ouid", ouid).commit();
        }
        
        String recommenderNo = intent.getStringExtra("recommenderNo");
        if(!TextUtils.isEmpty(recommenderNo)) {
        	sp.edit().putString("recommenderNoOrigin", recommenderNo).commit();
        }
        
        String ownerId = intent.getStringExtra("ownerId");
        if(!TextUtils.isEmpty(ownerId)){
        	sp.edit().putString("ownerId", ownerId).commit();
        }
        
        // A missing env is stored as "uat_out", so env is never empty when the equalsIgnoreCase
        // chain below runs.
        String env = intent.getStringExtra("env");
        if(!TextUtils.isEmpty(env)) {
        	sp.edit().putString("env", env).commit();
        }else {
        	env = "uat_out";
        	sp.edit().putString("env", env).commit();
        }
        
        String isSDK = intent.getStringExtra("isSDK");
        if(!TextUtils.isEmpty(isSDK)) {
        	sp.edit().putString("isSDK", isSDK).commit();
        }else {
        	sp.edit().putString("isSDK", "1").commit();
        }
        
        GlobalConstants.SERVICE_URL_TYPE = "0";
        // 按环境设置视频SDK环境及H5页面地址
        if (env.equalsIgnoreCase("uat_in")) {
			VideoSdk.setEnv(1);
			urlPrex = "https://uat.example/ydkh/khsdkh5/index.html";
        } else if (env.equalsIgnoreCase("uat_out")) {
        	VideoSdk.setEnv(2);
			urlPrex = "https://uat.example/ydkh/khsdkh5/index.html";
        } else if (env.equalsIgnoreCase("fat")) {
        	VideoSdk.setEnv(0);
			urlPrex = "http://fat.example:30074/ydkh/khsdkh5/index.html";
        } else if (env.equalsIgnoreCase("pro")) { 
        	VideoSdk.setEnv(3);
			urlPrex = "https://prod.example/ydkh/khsdkh5/index.html";
		}
		// the SDK's settings may point an environment's pages elsewhere (here: the local stand-in)
		String configuredUrl = getSdkProperties("h5_url_" + env);
		if (!TextUtils.isEmpty(configuredUrl)) {
			urlPrex = configuredUrl;
		}

        VideoSdk.init(getApplicationContext(), ownerId, null);
 
		// The stored "phoneNum" is the current date text plus a random number from 0 to 10000, so
		// each launch writes a new value.
		String user_id = new Date().toString();
		String r = "" + Math.round(Math.random() * 10000);
		user_id = user_id+r;
		sp.edit().putString("phoneNum", user_id).commit();
		
		// For example, env "pro" with isSDK absent gives the pro address plus
		// "?platform=1&isSDK=1", and "&SkinCorlor=" with the colour is added later.
		urlPrex = urlPrex +"?platform=1";
		urlPrex = urlPrex +"&isSDK=" + sp.getString("isSDK", "1");
		defaultSkinColor = getSdkProperties("defaultSkinColor");
		String savedSkinColor = sp.getString("skinColor", "");
		// The network lookup happens only when no colour was saved earlier and an ownerId is
		// present. Otherwise the page loads at once, with an empty colour if none was saved.
		if (TextUtils.isEmpty(savedSkinColor) && !TextUtils.isEmpty(ownerId)) {
			getSkinColor(ownerId);
		}  else {
			url = urlPrex + "&SkinCorlor=" + savedSkinColor;
			mWebView.loadUrl(url);
		}
	}
	
	/**
	 * Posts funcNo 700020 with the ownerId as channel_id to GlobalConstants.serverPath. Because
	 * doStartCamera overwrites that field, this call is only reached from onCreate, before any
	 * camera launch.
	 */
	private void getSkinColor(String ownerId) {
		final SharedPreferences sp = getSharedPreferences("sp_sp", MODE_PRIVATE);
		RequestParams params=new RequestParams();
		try {
			params.put("funcNo", "700020");
			params.put("channel_id", ownerId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils.getInstence(this).post(GlobalConstants.serverPath, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				// Stays empty if the JSON lacks results[0].app_top_css or fails to parse, which
				// sends the flow to the default colour.
				String skinColor = "";
				try {
					JSONObject jo = new JSONObject(content);
					JSONArray ja = jo.getJSONArray("results");
					JSONObject jo2 = ja.getJSONObject(0);
					skinColor = jo2.getString("app_top_css");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (TextUtils.isEmpty(skinColor)) {
					url = urlPrex + "&SkinCorlor=" + defaultSkinColor;
				} else {
					// Saved in lower case so the next onCreate finds it and skips this request.
					sp.edit().putString("skinColor", skinColor.toLowerCase()).commit();
					url = urlPrex + "&SkinCorlor=" + skinColor.toLowerCase();
				}
				mWebView.loadUrl(url);
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				// A network failure still loads the page, using the colour from the SDK
				// properties.
				url = urlPrex + "&SkinCorlor=" + defaultSkinColor;
				mWebView.loadUrl(url);
			}
		});
	}
	
	
	private void crossDomain() {
		if (Build.VERSION.SDK_INT >= 16) {
			Class<?> clazz = mWebView.getSettings().getClass();
			Method method = null;
			try {

				method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", Boolean.class);

			} catch (NoSuchMethodException e) {

				e.printStackTrace();

			}
			if (method != null) {

				try {

					method.invoke(mWebView.getSettings(), true);

				} catch (IllegalAccessException e) {

					e.printStackTrace();

				} catch (IllegalArgumentException e) {

					e.printStackTrace();

				} catch (InvocationTargetException e) {

					e.printStackTrace();

				}

			}

		}

	}

	@Override
	protected void onResume() {
		LogM.d(TAG, "onResume");
		super.onResume();
	}

	@Override
	protected void onPause() {
		LogM.d(TAG, "onPause");
        super.onPause();
        
		// Runs after super.onPause, and only on the first pause, so the white drawable is loaded
		// just once.
		if (firstPause) {
			firstPause = false;
			getWindow().setBackgroundDrawable(
					getResources().getDrawable(
							R.drawable.white_bg_drawable));

		}
	}

	@Override
	public void onBackPressed() {
		String quitMsg = "你确定要退出？";
		String buttonYes = "确定";
		String buttonNo = "取消";

		if (iConfirmView == null) {
			iConfirmView = new AlertView("提示信息", quitMsg, null, new String[] {buttonYes, buttonNo}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
				
				@Override
				public void onItemClick(Object item, int position) {
					// Position 0 is the first button, "确定", so only that one finishes the
					// activity; both buttons close the dialog and clear the field so the next back
					// press builds a new one.
					if (position == 0) {
						MainActivity.this.finish();
					}
					iConfirmView.dismiss();
					iConfirmView = null;
				}
			});
			iConfirmView.show();
		}
	}

	@Override
	protected void onStart() {
		LogM.d(TAG, "onStart");
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogM.d(TAG, "onRestart");
	}
	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	  LogM.i(TAG, "onDestroy");
	}
	
	/**
	 * 执行回调js方法
	 */
	private void execCallback(String callback, String args) {
		if (!TextUtils.isEmpty(callback)) {
			// An empty or null callback does nothing; empty args produce a call with no arguments,
			// such as "listenVideoState()".
			if (TextUtils.isEmpty(args)) {
				mWebView.callJSDirectly(callback + "()");
			} else {
				// 转义参数，避免破坏js字符串
				String escapedArgs = args.replace("\\", "\\\\").replace("'", "\\'");
				mWebView.callJSDirectly(callback + "('" + escapedArgs + "')");
			}
		}
	}
	
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 if( data != null){
			 LogM.e("onActivityResult--code:" + data.getIntExtra("code", 0) + "--resultCode=" + resultCode);
			 // Only this one resultCode is handled; any other resultCode, or a null data intent,
			 // is ignored.
			 switch (resultCode) {
				case 1052688:
				{
					// 摄像头或录音权限失败时，提示用户开启权限
					String failType = data.getStringExtra("resultMsg");
					// failType is compared as the launched activity sends it, including the
					// spelling "PERMISSION_CAREMA"; any other value skips the dialog but still
					// runs the forwarding steps below.
					if(failType != null && 
							("PERMISSION_CAREMA".equalsIgnoreCase(failType) || "PERMISSION_AUDIO_RECORD".equalsIgnoreCase(failType)))
					{
						String title = "";
						if("PERMISSION_CAREMA".equalsIgnoreCase(failType)) {
							title = "开启摄像头权限" ;
						}else {
							title = "开启录音权限" ;
						}
						String content = "PERMISSION_CAREMA".equalsIgnoreCase(failType) ? "打开摄像头失败，请尝试按以下路径的一种开启摄像头权限：\n1、设定->应用程序许可->打开摄像头\n2、手机管家或安全中心->权限管理->应用权限管理->打开摄像头权限" : 
										"开启录音失败，请尝试按以下路径开启录音权限：\n1、设定->应用程序许可->打开录音权限\n2、手机管家或安全中心->权限管理->应用权限管理->打开录音权限" ;
						String buttonY = "我知道了";
						pemissionConfirmView = new AlertView(title, content, null, new String[] {buttonY}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
							
							@Override
							public void onItemClick(Object item, int position) {
								pemissionConfirmView.dismiss();
							}
						}, false);
						pemissionConfirmView.show();
					}
					// Runs whether or not the permission dialog was shown, so the page always gets
					// any JSON result.
					String jsJsonResult = data.getStringExtra("jsJsonResult");
					if (!TextUtils.isEmpty(jsJsonResult)) {
						execCallback("listenVideoState", jsJsonResult);
					}
					String resultMsg = data.getStringExtra("jsResultMsg");
					final int code = data.getIntExtra("jsCode", 0);
					if (!TextUtils.isEmpty(resultMsg)) {
						resultAlert(resultMsg, code);
					}
					break;
				}
			 }
		 }
	 }
	 
				
	/**
	 * Any dialog still showing from an earlier result is closed before a new one is built, so only
	 * one result alert is on screen.
	 */
	private void resultAlert(String resultMsg, final int code) {
		try {
			if (alertView != null) {
				if (alertView.isShowing()) {
					alertView.dismiss();
				}
			}
			String alertMsg = "";
			if (isUTF(resultMsg)) {
				alertMsg = resultMsg;
			} else {
				String[] compatibles = getResources().getStringArray(R.array.compatible);
				// code is a 1-based index into the compatible array. A code outside 1 to its
				// length throws, and the catch below only prints the exception, so no dialog
				// appears.
				alertMsg = compatibles[code - 1];
			}
			String confirm = "确定";
			alertView = new AlertView("提示信息", alertMsg, null, new String[] {confirm}, null, this, AlertView.Style.Alert, new OnItemClickListener() {

				@Override
				public void onItemClick(Object item, int position) {
					alertView.dismiss();
				}
			});
			alertView.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 动态启动摄像头
	 */
	public void startCamera(String cameraArgs) {
		this.cameraArgs = cameraArgs;
		// Used when the package lookup fails; a value below M sends the flow straight to
		// doStartCamera.
		int targetSdkVersion = 19;
        try {
            final PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (final PackageManager.NameNotFoundException e) {
        	e.printStackTrace();
        }
        boolean hasRight = false;
		// A runtime check happens only when both the device and the app target are M or later; on
		// any other combination the camera starts without a check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && targetSdkVersion >= Build.VERSION_CODES.M) {
			hasRight = (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
			if (!hasRight) {
				if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
					// 例如单击“不提醒”后，再次开关调用权限会弹出权限申请框，此方法会返回false
					ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, REQUEST_CODE_ASK_CAMERA_PERMISSIONS);
				} else {
					ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, REQUEST_CODE_ASK_CAMERA_PERMISSIONS);
				}
			} else {
				// Permission is already granted, so the camera starts now instead of waiting for
				// onRequestPermissionsResult.
				doStartCamera();
			}
		} else {
			doStartCamera();
		}
		
	}
	
	public void doStartCamera() {
		System.gc();
		try {
				// Without an SD card, a toast is shown and cameraArgs is not parsed.
				if (!CommonUtil.hasSDCard()) {
					Toast.makeText(this, "无法读取您的SD卡", Toast.LENGTH_LONG).show();
				} else {
					Log.e(TAG, "" + SystemClock.currentThreadTimeMillis());
					ImageUploadAlbumActivity.mKhWebView = mWebView;
					JSONObject json = new JSONObject(cameraArgs);// 将json字符串转换为json对象
					String type = json.optString("phototype");// 获取照片类型，
						String action = json.optString("action");// 获取图片来源类型，pai(拍照)或phone(手机相册选取)
						String id = json.optString("uuid");// 获取uuid
						String user_id = json.optString("user_id");
						String r = json.optString("r");
						String publicKey = json.optString("key");
						// The md5 extra comes from EncrUtil.encode of the "r" value and the "key"
						// value from the page.
						String md5 = EncrUtil.encode(r, publicKey);
						String imgType = json.optString("img_type");
						
						String rsaUrl = json.optString("url");// 上传的url
						
						// These globals are written before the checks below, so they change even
						// when validation then returns early.
						GlobalConstants.user_id = user_id;
						GlobalConstants.serverPath = rsaUrl;
						// Each empty required field shows its own dialog and returns before any
						// activity is started.
						if (TextUtils.isEmpty(type)) {
							CommonUtil.showInfoDialog(this, "照片类别不能为空", "提示", "");
							return;
						}
						if (TextUtils.isEmpty(action)) {
							CommonUtil.showInfoDialog(this, "图片来源参数不能为空", "提示", "");
							return;
						}
						if (TextUtils.isEmpty(rsaUrl)) {
							CommonUtil.showInfoDialog(this, "上传地址[url]不能为空", "提示", "");
							return;
						}
						int CAMERA_TYPE = 8437760;

						// "pai" picks the camera and "phone" picks the album; any other action,
						// including a different letter case, stops here with a dialog.
						if (action.equals("pai")) {// 拍照
							CAMERA_TYPE = 8437760;
						} else if (action.equals("phone")) {
							CAMERA_TYPE = 8437761;
						} else {
							CommonUtil.showInfoDialog(this, "图片来源参数不正确 pai:拍照片 phone:从相册选取", "提示", "");
							return;
						}
							
						Intent intent;
						if(CAMERA_TYPE==8437760){
							// img_type "3" picks the vertical camera activity with
							// camerasensortype 2; any other value, including a missing one, which
							// optString returns as "", picks the horizontal one.
							if(imgType.equals("3")) {
								intent = new Intent();
								intent.setClass(this, CameraFirstVirActivity.class);
								intent.putExtra("camerasensortype", 2);
							} else {
								intent = new Intent();
								intent.setClass(this, CameraFirstHorActivity.class);
							}
							// The target activity gets the WebView through this static field, not
							// through the intent.
							ImageUploadCameraActivity.mKhWebView = mWebView;
							intent.putExtra("imageType", imgType);
						}else{
							intent = new Intent(this,ImageUploadAlbumActivity.class);
							ImageUploadAlbumActivity.mKhWebView = mWebView;
						}
						intent.putExtra("CAMERA_TYPE", CAMERA_TYPE);
						intent.putExtra("PHOTO_TYPE", type);
						intent.putExtra("uuid", id);
						intent.putExtra("user_id", user_id);
						intent.putExtra("rodam", r);
						intent.putExtra("md5", md5);
						intent.putExtra("img_type", imgType);
						intent.putExtra("url", rsaUrl);
						intent.putExtra("jsessionid", json.optString("jsessionid"));
						intent.putExtra("clientinfo", json.optString("clientinfo"));
						// Only camera launches use startActivityForResult with request code 1;
						// album launches return nothing to onActivityResult.
						if (CAMERA_TYPE == 8437761) {
							startActivity(intent);
						} else {
							startActivityForResult(intent, 1);
						}
						
						Log.e(TAG, "" + SystemClock.currentThreadTimeMillis());
					}
			} catch (Exception e) {
				e.printStackTrace();
				CommonUtil.showInfoDialog(this, e.getLocalizedMessage(), "提示", null);
			}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case REQUEST_CODE_ASK_CAMERA_PERMISSIONS:
			// Only one permission is requested, so the first result is the only one checked; an
			// empty array, which can come from a cancelled request, counts as a denial.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				doStartCamera();
			} else {
				Toast.makeText(this, "请允许调用摄像头权限", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

}
