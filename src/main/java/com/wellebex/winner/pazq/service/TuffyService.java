/*
 * Fetches the diversion strategy from the URL in config tuffy_url, writes each entry of the
 * returned JSON object into the config manager, then stops. onStartCommand sends the request with
 * this service as the callback, and onDataRefresh handles the reply.
 */
package com.wellebex.winner.pazq.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.config.ConfigManager;
import com.wellebex.winner.pazq.pingan.beans.TuffyResponseBean;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.TradeManager;

import java.util.Map;

/**
 * 分流策略（tuffy）：启动时向配置项 tuffy_url 的地址取各功能的分流策略（diversionStrategy，
 * 功能名到策略值的 json），逐项存为配置（如 center_or_message），取完即停.
 */
public class TuffyService extends Service implements IDataCallBack {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String url = ConfigManager.getInstance().getConfig("tuffy_url");
		// With no URL configured there is nothing to fetch, so the service stops without sending a
		// request.
		if (url.length() == 0) {
			stopSelf();
		} else {
			TradeManager.getTuffyInfo(this, url);
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDataRefresh(int httpId, Object responseBean) {
		TuffyResponseBean bean = (TuffyResponseBean) responseBean;
		// Only a string starting with a brace is parsed as a JSON object; a null or other reply
		// saves nothing, but the service still stops.
		if (bean != null && bean.diversionStrategy != null && bean.diversionStrategy.startsWith("{")) {
			JSONObject strategies = JSON.parseObject(bean.diversionStrategy);
			for (Map.Entry<String, Object> e : strategies.entrySet()) {
				// Values are stored as strings; for example {"center_or_message":1} stores config
				// center_or_message = "1".
				PASApplication.getInstance2().getConfigManager().setConfig(e.getKey(), String.valueOf(e.getValue()));
			}
		}
		stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
