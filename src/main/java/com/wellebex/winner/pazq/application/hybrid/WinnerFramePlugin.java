package com.wellebex.winner.pazq.application.hybrid;

import com.wellebex.hybrid.api.Plugin;
import com.wellebex.hybrid.api.PluginResult;

import org.json.JSONArray;

/**
 * 页面对所在界面框架的操作：设标题、显示或隐藏底部菜单与跑马灯、显示或关闭进度框；
 * 页面加载完成或出错时关闭进度框。各操作在界面线程上执行（WinnerFramePlugin$1..$8）。
 */
public class WinnerFramePlugin extends Plugin {

	@Override
	public PluginResult execute(String action, JSONArray args, String callbackId) {
		Runnable run;
		if ("setTitle".equals(action)) {
			run = new WinnerFramePlugin$1(this, args.optString(0, ""));
		} else if ("showMenu".equals(action)) {
			run = new WinnerFramePlugin$2(this);
		} else if ("hideMenu".equals(action)) {
			run = new WinnerFramePlugin$3(this);
		} else if ("showMarquee".equals(action)) {
			run = new WinnerFramePlugin$4(this);
		} else if ("hideMarquee".equals(action)) {
			run = new WinnerFramePlugin$5(this);
		} else if ("showProgress".equals(action)) {
			run = new WinnerFramePlugin$6(this);
		} else if ("hideProgress".equals(action)) {
			run = new WinnerFramePlugin$7(this);
		} else {
			return PluginResult.ERROR;
		}
		host.getActivity().runOnUiThread(run);
		return new PluginResult(PluginResult.Status.OK);
	}

	@Override
	public Object onMessage(String id, Object data) {
		if ("onPageFinished".equals(id) || "onReceivedError".equals(id)) {
			host.getActivity().runOnUiThread(new WinnerFramePlugin$8(this));
		}
		return null;
	}
}
