/*
 * Base implementation of the web-page bridge interface: it keeps the hosting activity and web view
 * for subclasses and gives most bridge calls empty bodies, so a subclass overrides only what it
 * supports. The one working call, request, builds an HTTP request from the page's arguments and
 * turns a JSON headers string into a map. It stores the two callback names on the request,
 * registers this object as its listener and sends it. The reply arrives in onHttpFinish, which is
 * empty here.
 */
package com.jalvirex.mobile.account_pa.js;

import android.text.TextUtils;
import android.util.Log;

import com.pingan.core.im.http.HttpConnector;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionRequest;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.jalvirex.mobile.account_pa.activity.BaseWebActivity;
import com.jalvirex.mobile.account_pa.views.KHWebView;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * weview js以及  jsCallback接口方法的原型<br/>
 *
 */

public class BaseWebViewJsApi implements HttpSimpleListener,BaseWebViewJsI{
	/**上下文Activity**/
	protected BaseWebActivity mBaseWebActivity;
	/**webview**/
	protected KHWebView mKhWebView;
	
	/**
	 * Both references are stored as given, with no null check, and are shared with subclasses
	 * through the protected fields.
	 */
	public BaseWebViewJsApi(BaseWebActivity baseWebActivity,KHWebView khWebView){
		mBaseWebActivity = baseWebActivity;
		mKhWebView = khWebView;
	}
	@Override
	public void forward(String title, String url,
			String callBack) {
		Log.i("ydh", "fffffff");
		Log.i("ydh", "fffffff");
	}

	@Override
	public void back(String url, String data, String callBack) {
	}

	@Override
	public void request(String url, String type,
			String headers, String data, String successCallBack, String failCallBack) {
		// The data string is passed on as the raw parameter payload without being parsed.
		HttpActionRequest request = new HttpActionRequest(url, type);
		request.setParamData(data);
		//把headers转换成map
		try{
			if(!TextUtils.isEmpty(headers)){
				HashMap<String, Object> headerMap = new HashMap<String, Object>();
				JSONObject json = new JSONObject(headers);
				int dataNum = json.length();
				Iterator<String> it = json.keys();
				// The loop runs json.length() times and guards each step with hasNext, so it
				// visits each key once. getString turns values into text, so {"a":1} becomes a ->
				// "1".
				for(int i = 0;i<dataNum;i++){
					if(it.hasNext()){
						String key = it.next();
						String value = json.getString(key);
						headerMap.put(key, value);
					}
				}
				request.setHeaderMap(headerMap);
			}
		}catch(JSONException e){
			e.printStackTrace();
			// A headers string that is not valid JSON ends the call here, so no request is sent
			// and neither callback name is used.
			return;
		}
		// The callback names are stored on the request and this object becomes its listener, so
		// completion reaches onHttpFinish here or in a subclass override.
		request.setData(successCallBack, failCallBack);
		request.setHttpListener(this);
		request.setResultType(100);
		//设置超时时长
		request.setReadTimeOut(30000L);
		// Read and connect timeouts are both 30000 ms, that is 30 seconds each.
		request.setConnectTimeOut(30000L);
		HttpConnector.sendHttpRequest(request);
	}
	
	/**
	 * Empty in this class, so a request sent from here produces no page callback unless a subclass
	 * overrides this.
	 */
	@Override
	public void onHttpFinish(HttpResponse response) {
	}
	@Override
	public void hideSysKeyboard(String callBack) {
	}
	
	
	@Override
	public void tip(String text, String time, String callBack) {
	}
	@Override
	public void alert(String url, String text, String btnText,
			String btnCallback) {
	}
	@Override
	public void confirm(String url, String text,
			String leftBtnText, String leftBtnCallback, String rightBtnText,
			String rightBtnCallback) {
	}
	@Override
	public void TDOnEvent(String eventId, String eventLable, String jsonData,
			String callback) {
	}


}
