/*
 * Fetches, stores and serves the server's initialConfig settings. requestInitialConfig decides
 * whether to fetch. On success the response body is encrypted into t_initial_config, then initData
 * decrypts and parses it into InitialConfigData and builds the personal-config and app-sign maps.
 * notifyDataChanged then posts the shade color and refreshes the message center if its switch
 * changed. Otherwise the stored row is loaded lazily. Getters fall back to defaults while
 * configData is null.
 */
package com.pingan.anydoor.common;

import android.content.ContentValues;
import android.graphics.Color;
import android.text.TextUtils;

import com.garnonia.hyperion.core.hfasynchttp.http.HFRequestParam;
import com.garnonia.hyperion.core.hfdatabase.HFDBResultSet;
import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.garnonia.hyperion.core.hfjson.HFJson;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.R;
import com.pingan.anydoor.common.db.DatabaseManager;
import com.pingan.anydoor.common.db.DbCipher;
import com.pingan.anydoor.common.eventbus.BusEvent;
import com.pingan.anydoor.common.http.HttpCallback;
import com.pingan.anydoor.common.http.HttpClientHolder;
import com.pingan.anydoor.common.model.InitialConfigData;
import com.pingan.anydoor.common.model.InitilCofigContent;
import com.pingan.anydoor.common.utils.AppResources;
import com.pingan.anydoor.common.utils.PreferenceUtils;
import com.pingan.anydoor.common.utils.ScreenUtils;
import com.pingan.anydoor.module.msgcenter.MsgCenterManager;
import com.pingan.anydoor.module.pcenter.model.UrlData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** * InitialConfig.java * function:config info */
public class InitialConfig {

	private static final String TAG = "InitialConfig";
	private static final String INITIAL_CONFIG = "initialConfig";
	private static final String COMMAND = "command";
	/**
	 * Minimum gap of 60 000 ms before a failed request is retried.
	 */
	private final long FAILED_TIME_LIMIT = 60*1000;
	/**
	 * Set after both success and failure; it starts at 0, so after startup the first failure check
	 * always finds the limit exceeded.
	 */
	private long mLastTime;//上次请求结束的时间

	/**
	 * 当前磁贴列表的背景颜色
	 */
	private int mShadeColor = 0;

	private InitialConfigData configData = null;
	/**
	 * Lower bound for the message count; getMsgCount uses the configured count only when it is
	 * larger.
	 */
	private int msgCountDf = 10;
	/**
	 * Bounds for messageTimeLimit in getMsgTimeLimit; only values strictly between them are used,
	 * and anything else yields the minimum.
	 */
	private long msgTimeLimitMin = 180;
	private long msgTimeLimitMax = 3600;
	
	// region Instance Constructors/Instance Des

	private static final class InstanceHolder {
		static final InitialConfig INSTANCE = new InitialConfig();
	}
	
	private InitialConfig() {
		mLastTime = 0;
		try {
            mShadeColor = AppResources.getResources().getColor(R.color.rym_center_background);
        } catch (Exception e) {
            HFLogger.e(TAG, e);
            // Fixed fallback when the color resource cannot be read.
            mShadeColor = 15267561;
        }
	}
	
	// endregion

	private void initData() {
		String srql = getSelectSQL();
		String infoDecor=null;
		DatabaseManager.getInstance().openDatabase();
		HFDBResultSet result = DatabaseManager.getInstance().execQuery(srql);
		if (result != null) {
			// configData is replaced only when a row exists; otherwise it keeps its previous
			// value.
			if (result.getRowCount() > 0) {
				if (result != null && !TextUtils.isEmpty("initialConfigInfo")) {
					infoDecor = DbCipher.CryptoUtils.decrypt(result.getStringValue(result.getColumnIndexByKey("initialConfigInfo")));
				} else {
					infoDecor = "";
				}
				try {
					// A parse failure leaves configData as it was.
					configData = HFJson.parse(infoDecor,InitialConfigData.class);
				} catch (IOException e) {
					HFLogger.e(TAG, e);
				}
			}
			result.close();
		}
		DatabaseManager.getInstance().closeDatabase();
		
		try {
			if (configData != null) {
				HFLogger.i(TAG, "chonggouhou++++" + configData.toString());
				// personalCfgList is a comma-separated list of names, each looked up as a
				// top-level key of the same decrypted JSON, with missing keys giving an empty
				// string. For example, "a,b" with {"a":"x"} gives {a=x, b=""}.
				JSONObject json = new JSONObject(infoDecor);
				String cfgList = configData.getPersonalCfgList();
				if (cfgList != null) {
					String[] list = cfgList.split(",");
					Map<String, String> personalCfg = new HashMap<String, String>();
					for (String string : list) {
						personalCfg.put(string, json.optString(string));
					}
					configData.setPersonalCfg(personalCfg);
					HFLogger.i(TAG,"initdata"+personalCfg.toString());
				}
			}
		} catch (JSONException e) {
			HFLogger.e(TAG, e);
		}
		// App-sign map is rebuilt after every load.
		initAppSign();
	}

	public final static InitialConfig getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private String getSelectSQL() {
		return "select * from t_initial_config";
	}

	private InitialConfigData getInitialConfigData() {
		// The database is read only while nothing is loaded; later calls return the cached object
		// until a successful request reloads it.
		if (configData == null) {
			initData();
		}
		if (configData != null) {
			HFLogger.i(TAG, "chonggouhou====" + configData.toString());
		}
		return configData;
	}

	private void initAppSign() {
		if(configData!=null){
			String appSignStr = configData.getAppSign();
			HFLogger.i(TAG, "appSignStr:"+ appSignStr);
			if(appSignStr!=null){
	        	// Format is "name:value;name:value". Entries with fewer than two parts are skipped
	        	// and extra parts are ignored, so "a:1;b;c:2:3" gives {a=1, c=2}.
	        	String[] cfg = appSignStr.split(";");
	        	Map<String,String> appSignMap = new HashMap<String, String>();
	        	for(String keyVlue:cfg){
	        		String[] ganrao = keyVlue.split(":");
	        		if(ganrao.length>=2)
	        		appSignMap.put(ganrao[0],ganrao[1] );
	        	}
	        	
	        	configData.setAppSignMap(appSignMap);
	        }
		}
		
	}

	private void notifyDataChanged() {
		// Event code 21 carries the current shade color to listeners.
		BusEvent busEvent = new BusEvent(21, getShadeColor());
		EventBus.getDefault().post(busEvent);

		String newMsgCenterSwitch = getMsgCenterSwitch();
		String oldMsgCenterSwitch = PreferenceUtils.getString(PAAnydoor.getInstance().getContext(),"msgCenterSwitch", "");

		// The stored switch defaults to an empty string, so the first non-empty value received
		// triggers an update and is saved.
		if (!newMsgCenterSwitch.equals(oldMsgCenterSwitch)) {
			HFLogger.i(TAG, "消息开关状态有改变,请求更新消息中心数据");
			MsgCenterManager.getInstance().update();
			PreferenceUtils.putString(PAAnydoor.getInstance().getContext(), "msgCenterSwitch", newMsgCenterSwitch);
		}
	}

	/**
	 * 数据解析并存入本地数据库
	 */
	private void parseJson2DB(String jsonContent) {

		HFLogger.json(TAG, jsonContent);
		InitilCofigContent data = null;
		try {
			data = HFJson.parse(jsonContent, InitilCofigContent.class);
		} catch (IOException e) {
			HFLogger.e(TAG, e);
		}
		if (data != null) {
			// Only a response with code "0" is stored; the stored text is the "body" object
			// re-serialized, or an empty string when it is missing or the JSON cannot be parsed.
			if ("0".equals(data.getCode())) {
				JSONObject json;
				String body = "";
				try {
					json = new JSONObject(jsonContent);
					JSONObject resource = json.optJSONObject("body");
					body = resource != null ? resource.toString() : "";
					HFLogger.d(TAG, body);
				} catch (JSONException e) {
					HFLogger.e(TAG, e);
				}
				HFLogger.i("appList", "initbody列表--->+++++++" + body);
				List<ContentValues> inserDatas = new ArrayList<ContentValues>();
				ContentValues values = new ContentValues();
				values.put("initialConfigInfo",DbCipher.CryptoUtils.encrypt(body));
				inserDatas.add(values);

				if (inserDatas.size() > 0) {
					DatabaseManager.getInstance().insert(
							"t_initial_config", null, inserDatas, 1);
				}
				inserDatas.clear();
			}
		}
	}

	/***
	 * 更新本地数据库,请求config数据
	 */
	private void updateInitialConfig() {
		// No request is made on an "INVALID" network type or without a configured endpoint, and
		// mLastTime and the result flag stay unchanged.
		HFRequestParam params = DbCipher.PluginUidDao.buildRequestParam(PAAnydoor.getInstance().getAnydoorInfo());
		params.addParams(COMMAND, INITIAL_CONFIG);
        String protocol = ADConfigManager.getInstance().getConfig(AnydoorConfigConstants.OnlineURL.URL_GENERICCFG);
        String ns=ScreenUtils.getNetworkType(PAAnydoor.getInstance().getContext());
        if("INVALID".equals(ns)){
        	return;
        }
		if (protocol != null ) {
			HFLogger.i("InitialConfighxqcofig", "request initCofig :"+ protocol + "?" + params);
			HttpClientHolder.getInstance().request(
					protocol,
					params, new HttpCallback() {
						@Override
						public void onFailure(Throwable error, Map<String, List<String>> headers, String content) {
							HFLogger.i("InitialConfighxqcofig","request initial config failed!");
		                    // Recording the failure and its time makes requestInitialConfig retry
		                    // only after FAILED_TIME_LIMIT.
		                    PreferenceUtils.putBoolean(PAAnydoor.getInstance().getContext(), "configRequestResult", false);
		                    mLastTime =System.currentTimeMillis();

						}

						@Override
						public void onSuccess(int statusCode, Map<String, List<String>> headers, String content) {
							HFLogger.i("InitialConfighxqcofig", "request initConfig success configContent: " + content);
							// Store first, then reload from the database, then notify, so
							// listeners read the new values.
							parseJson2DB(content);
							initData();
							notifyDataChanged();
							
							mLastTime =System.currentTimeMillis();
							// This timestamp lets requestInitialConfig tell whether today's config
							// is already stored.
							PreferenceUtils.putLong(PAAnydoor.getInstance().getContext(), "initialConfig",mLastTime);
		                    PreferenceUtils.putBoolean(PAAnydoor.getInstance().getContext(), "configRequestResult", true);
						}
					});
		}
	}

	public String getAppSignValue(String appName){
		if(configData!=null){
			Map<String, String> mapData = configData.getAppSignMap();
			// Returns null when nothing is loaded or the name is unknown.
			if(mapData!=null)
				return mapData.get(appName);
		}
		return null;
	}
	
	public String getMsgCenterSwitch() {
		// Default switch value used until a config is loaded.
		String msgCenterSwitch = "H";
		if (configData != null) {
			msgCenterSwitch = configData.msgCenterSwitch;
		}
		return msgCenterSwitch;
	}

	public String getMsgCenterUrl() {
		String msgCenterurl = "";
		if (configData != null) {
			msgCenterurl = configData.msgCenterUrl;
		}
		return msgCenterurl;
	}

	public int getMsgCount() {
		if (configData != null) {
			// For example, a configured count of 8 yields 10, while 25 yields 25.
			if (configData.messageCount > msgCountDf) {
				return configData.messageCount;
			}
		}
		return msgCountDf;
	}

	public long getMsgTimeLimit() {

		if (configData != null) {
			// For example, 600 is used as given, while 100 or 3600 falls back to 180.
			if ((configData.messageTimeLimit > msgTimeLimitMin)
					&& (configData.messageTimeLimit < msgTimeLimitMax)) {
				return configData.messageTimeLimit;
			}
		}
		return msgTimeLimitMin;
	}

	/**
	 * Builds an ARGB color from "r,g,b" and a percentage. "255,255,255" with "50" gives alpha
	 * (int)(0.5*255) = 127. If either input is empty, the current shade color is returned. With
	 * fewer than three parts, or a parse error, the values not yet parsed stay 0 and the alpha is
	 * 0.
	 */
	private int rgbColorToInt(String maskColor, String maskRatio) {

		int cr = 0;

		if (TextUtils.isEmpty(maskColor) || TextUtils.isEmpty(maskRatio)) {
			cr = mShadeColor;
		} else {

			int red = 0;
			int green = 0;
			int blue = 0;
			int ratio = 0;
			try {
				String[] tArr = maskColor.split(",");
				if (tArr.length >= 3) {
					red = Integer.parseInt(tArr[0]);
					green =Integer.parseInt(tArr[1]);
					blue = Integer.parseInt(tArr[2]);
					ratio = (int) ((Integer.parseInt(maskRatio)/100.0)*255);
				}
			} catch (Exception e) {
				HFLogger.e(TAG, e);
			}
			cr = Color.argb(ratio, red, green, blue);
		}
		return cr;
	}

	/**
	 * @return 磁贴列表背景颜色
	 */
	public int getShadeColor() {
		// Recomputed on every call while a config is loaded.
		if (configData != null) {
			/*
			 * parameters:maskColor = "255,255,255"(red,green,blue)
			 * maskRatio = "50"
			 */
			mShadeColor = rgbColorToInt(configData.getMaskColor(),configData.getMaskRatio());
		}

		return mShadeColor;
	}

	public UrlData getUrlData(){
		// A fresh object each call; it stays empty when no config is loaded.
		UrlData urlData = new UrlData();
		if(configData!=null){
			urlData.setCfgList(configData.personalCfgList);
			urlData.setCfgMap(configData.personalCfg);
		}
		return urlData;
	}

	/***
	 * 根据日期判断是否请求配置文件，如果是当天则使用上次缓存的配置内容
	 */
	public void requestInitialConfig() {
		long initConfigTime = 0;
		try {
			// Failing to read the stored time resets it to 0, which forces a fetch.
			initConfigTime = PreferenceUtils.getLong(PAAnydoor.getInstance().getContext(), "initialConfig",0);
		} catch (Exception e) {
			HFLogger.e(TAG, e);
			PreferenceUtils.putLong(PAAnydoor.getInstance().getContext(), "initialConfig",0);
		}

        long currentTime = System.currentTimeMillis();
        //判断上次的请求配置文件结果是否成功
        boolean lastRequestResult = PreferenceUtils.getBooleanOrDefault(PAAnydoor.getInstance().getContext(), "configRequestResult", false);
		boolean neetToRetry = false ;
		// Retry only when the last request failed and more than 60 s have passed since mLastTime;
		// after a failure at t, a call at t+30 s does not retry and falls through to the date
		// check. Using the absolute difference counts a clock set backwards as elapsed time.
		if(!lastRequestResult ){
			long currentInterval = Math.abs(currentTime-mLastTime);
			if(currentInterval> FAILED_TIME_LIMIT){
					neetToRetry = true;
			}
		}
        //如果上次请求文件失败且超过限定时间则发起重新请求
		if(initConfigTime == 0 || neetToRetry){
			updateInitialConfig();
		}else{
			//不是当天的就去更新，是当天的就直接读取本地配置
			if (!ScreenUtils.isToday(initConfigTime)) {
				updateInitialConfig();
			} else {
				getInitialConfigData();
			}
		}
	}
}
