/*
 * Shows the margin-trading risk notice when the client logs in to the margin account. Login
 * continues only through the callback on the confirm button; the cancel button has no listener.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import android.app.Activity;
import android.view.View;

import com.wellebex.winner.pazq.pingan.format.DialogUtils;

/**
 * 融资融券账户登录时的风险揭示：客户确认已了解融资融券交易的风险后才继续登录（回调），取消则停在登录页.
 */
public class MarginRiskHelper {

	/** 客户确认风险揭示后的回调 */
	public interface RiskCheckCallback {
		void onRiskChecked();
	}

	private static final String RISK_TIP = "融资融券交易具有杠杆效应，在放大收益的同时也放大了风险，可能造成超过本金的损失。"
			+ "当维持担保比例低于平仓线且未按时补足担保物时，证券公司有权强制平仓。请确认您已了解并愿意承担上述风险。";

	private final Activity activity;
	private final RiskCheckCallback callback;

	public MarginRiskHelper(Activity activity, RiskCheckCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/** 显示风险揭示，确认后回调 */
	public void check() {
		DialogUtils.showDialog(activity, "融资融券风险揭示", RISK_TIP, "我已了解", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null callback makes confirming do nothing beyond what the dialog itself does
				// on the click.
				if (callback != null) {
					callback.onRiskChecked();
				}
			}
		}, "取消", null, false);
	}
}
