/*
 * Shows a product's electronic contract before an over-the-counter entrust and passes the client's
 * choice to the page's Callback. The constructor stores the product through update and then opens
 * the dialog. Later calls to update reopen it with the new product. submit marks the contract as
 * signed on an entrust page and then continues through onReject, so both paths end in the ordinary
 * entrust confirmation.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.otc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeEntrustPage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;

/**
 * 场外产品委托前的电子合同签署：显示产品的合同内容和风险等级，客户同意签署（onConfirm）后由 submit 记下已签署并继续委托；
 * 不签署（onReject）时按普通委托确认提交.
 */
public class OtcEntrustController {

	/** 客户的选择 */
	public interface Callback {
		/** 同意签署 */
		void onConfirm();

		/** 不签署，或签署后继续：按普通委托确认提交 */
		void onReject();
	}

	private final Activity activity;
	private final Callback callback;
	private String code;
	private String prodtaNo;
	private String contractFlag;
	private String contractContent;
	private String riskLevel;

	public OtcEntrustController(Activity activity, Callback callback, String code, String prodtaNo, String contractFlag,
			String contractContent, String riskLevel) {
		this.activity = activity;
		this.callback = callback;
		// Called while code is still null, so update itself does not show the dialog; the next
		// line shows it instead.
		update(code, prodtaNo, contractFlag, contractContent, riskLevel);
		show();
	}

	/** 换了产品时更新并重新显示合同 */
	public void update(String code, String prodtaNo, String contractFlag, String contractContent, String riskLevel) {
		// True only when an earlier product had a non-null code. If the constructor got a null
		// code, the next update does not reopen the dialog.
		boolean shown = this.code != null;
		this.code = code;
		this.prodtaNo = prodtaNo;
		this.contractFlag = contractFlag;
		this.contractContent = contractContent;
		this.riskLevel = riskLevel;
		if (shown) {
			show();
		}
	}

	private void show() {
		// Uses a generic notice when there is no contract text. The risk line is added only when a
		// level is given.
		String msg = (TextUtils.isEmpty(contractContent) ? "本产品需签署电子合同后才能委托。" : contractContent)
				+ (TextUtils.isEmpty(riskLevel) ? "" : "\n\n产品风险等级：" + riskLevel);
		new AlertDialog.Builder(activity).setTitle("电子合同 " + (code == null ? "" : code)).setMessage(msg)
				.setPositiveButton("同意签署", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirm();
					}
				}).setNegativeButton("不签署", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onReject();
					}
				}).show();
	}

	/** 记下本产品合同已签署（委托页的签约标志为"0"），然后按普通委托确认提交 */
	public void submit() {
		// The signed flag is set only when the host activity is an entrust page; any other host
		// goes straight to onReject.
		if (activity instanceof WinnerTradeEntrustPage) {
			((WinnerTradeEntrustPage) activity).setValue(EntrustField.econtract_flag, "0");
		}
		// The signed path also continues through onReject, so the page has a single submission
		// path.
		callback.onReject();
	}
}
