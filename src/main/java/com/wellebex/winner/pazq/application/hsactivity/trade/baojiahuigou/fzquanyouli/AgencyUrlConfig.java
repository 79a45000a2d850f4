/*
 * Holds the agency agreement texts and puts the agreement dialog in front of opening an agency
 * feature. Texts are loaded into a static map from the config manager, with bundled string
 * resources as defaults, and are read lazily through getText. An instance binds a context, an
 * agency type and a callback. open() calls onOpened if that type was agreed earlier in this
 * process. Otherwise it shows the agreement dialog, whose buttons either record agreement and call
 * onAgree, or call onCancel.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.baojiahuigou.fzquanyouli;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 报价回购代理（泉友利、泉购通、泉银通）的协议文本与开通提示。
 * 文本按键取配置（ConfigManager），未配置时用应用自带的文本：
 * url_agency_protocol 代理协议，url_agency_risk 风险揭示书，url_agency_business_protocol 业务协议。
 * 打开代理功能前：已同意代理协议的（本次运行内）直接继续，否则先显示协议，由用户同意或取消.
 */
public class AgencyUrlConfig {

	public interface RepurchaseCallback {
		/** 代理已开通 */
		void onOpened();

		/** 用户不开通（或不需要开通）而继续 */
		void onCancel();

		/** 用户同意协议、开通代理 */
		void onAgree();
	}

	/**
	 * Filled by init(). getText and init are both synchronized on the class, and load is only
	 * reached through init.
	 */
	private static final Map<String, String> texts = new HashMap<String, String>();
	/** 已同意代理协议的代理类型 */
	private static final Map<Integer, Boolean> agreed = new HashMap<Integer, Boolean>();

	private final Context context;
	private final int type;
	private final RepurchaseCallback callback;

	public AgencyUrlConfig(Context context, int type, RepurchaseCallback callback) {
		this.context = context;
		this.type = type;
		this.callback = callback;
	}

	/**
	 * 读入协议文本
	 */
	public static synchronized void init() {
		Context c = PASApplication.getInstance2();
		load("url_agency_protocol", c.getString(R.string.bjhg_agency_protocol));
		load("url_agency_risk", c.getString(R.string.bjhg_agency_risk));
		load("url_agency_business_protocol", c.getString(R.string.bjhg_agency_business_protocol));
	}

	private static void load(String key, String defaultText) {
		texts.put(key, PASApplication.getInstance2().getConfigManager().getString(key, defaultText));
	}

	public static synchronized String getText(String key) {
		// The first lookup triggers the load, so callers need not call init() beforehand.
		if (texts.isEmpty()) {
			init();
		}
		String text = texts.get(key);
		// Unknown keys yield an empty string, never null, so the dialog message is always set.
		return text == null ? "" : text;
	}

	/**
	 * 协议的文本（协议以文本给出，不另开网页）
	 */
	public static String getUrl(String key) {
		return getText(key);
	}

	/**
	 * 开通代理：已同意协议时通知onOpened，否则显示代理协议，同意时通知onAgree，取消时通知onCancel
	 */
	public void open() {
		if (isAgreed()) {
			callback.onOpened();
		} else {
			showProtocol();
		}
	}

	/**
	 * 使用代理的功能：已同意协议时通知onOpened；否则显示代理协议，用户可同意开通（onAgree），或不开通而继续（onCancel）
	 */
	public void openWithType() {
		// Behaves exactly like open(): the same dialog and the same three callbacks.
		open();
	}

	/**
	 * Agreement is kept per type in a static in-memory map only, so it lasts for the life of the
	 * process and is lost on restart.
	 */
	private boolean isAgreed() {
		Boolean b = agreed.get(type);
		return b != null && b.booleanValue();
	}

	private void showProtocol() {
		new AlertDialog.Builder(context).setTitle("代理协议").setMessage(getText("url_agency_protocol"))
				.setPositiveButton("同意", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The agreement is recorded before the callback runs, so a later open()
						// for the same type inside onAgree already goes straight to onOpened.
						agreed.put(type, Boolean.TRUE);
						callback.onAgree();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancel();
					}
				}).show();
	}
}
