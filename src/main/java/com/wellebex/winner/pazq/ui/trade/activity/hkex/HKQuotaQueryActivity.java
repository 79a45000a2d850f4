/*
 * Shows a quota query on top of HKQueryBaseActivity with the date picker hidden and the inherited
 * functionId set to 392, and sends the quota request every time the screen resumes or a search is
 * run.
 */
package com.wellebex.winner.pazq.ui.trade.activity.hkex;

import android.os.Bundle;
import android.view.View;

import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.util.LoadingUtil;

/**
 * 港股通额度查询界面
 */
public class HKQuotaQueryActivity extends HKQueryBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dateSelectWidget.setVisibility(View.GONE);

		functionId = 392;
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadQuota();
	}

	@Override
	public void loadSearchData() {
		super.loadSearchData();

		loadQuota();
	}

	/**
	 * The loading indicator is shown before the request is sent; id "17-1-4-8" asks for quota
	 * detail and every other id for the plain quota, both with this activity as the callback.
	 */
	private void loadQuota() {
        LoadingUtil.showLoading(HKQuotaQueryActivity.this);
        if ("17-1-4-8".equals(getActivityId())) {
            TradeRequests.queryQuotaDetail(this);
        } else {
            TradeRequests.queryQuota(this);
        }
    }
}
