/*
 * Runs the standard repurchase entrust flow for the person-customised product. It builds a
 * RepurchasePersonView, sets srpKind to "34" after the parent's setup, and takes the biz code from
 * the rate's product code. It opens the same add screen with request code 300, so the parent's
 * onActivityResult handles the return.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stockrepurchase;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.application.hsactivity.trade.stockrepurchase.item.RepurchasePersonView;

/**
 * 私人定制产品委托页面
 */
public class RepurchasePersonEntrustPage extends
		RepurchaseNormalEntrustPage {
	@Override
	public CharSequence getCustomeTitle() {
		return "私人定制产品";
	}
	
	@Override
	protected TradeEntrustMainView createEntrustMainView() {
		this.mainLayout = (LinearLayout) this.findViewById(R.id.entrust_main);
		// The view is stored in the parent's repurchaseNormalView field, so every inherited method
		// that reads that field works on this view.
		repurchaseNormalView = new RepurchasePersonView(this);
		repurchaseNormalView.loadRateInfo(tabIndex);
		repurchaseNormalView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (repurchaseNormalView != null
						&& repurchaseNormalView.getSelectedRate() != null) {
					Intent intent = new Intent();
					//初始化srp_kind_days,srp_kind
					intent.putExtra("srp_kind_days", repurchaseNormalView.getSelectedRate().getDays());
					intent.putExtra("srp_kind", srpKind);
					intent.putExtra("srp_kind_code", repurchaseNormalView.getSelectedRate().getKindCode());
					intent.setClass(RepurchasePersonEntrustPage.this, RepurchaseNormalAddActivity.class);
					startActivityForResult(intent, 300);
				}
			}
		});
		
		return this.repurchaseNormalView;
	}
	
	
	@Override
	protected void initTradeBusiness() {
		// Calling super first keeps tabIndex read from the intent before srpKind is replaced.
		super.initTradeBusiness();
		srpKind = "34";
	}
	/**
	 * 返回定制产品的代码
	 */
	@Override
	protected String getEntrustBizCode() {
		return repurchaseNormalView.getSelectedRate().getProductCode();
	}
}
