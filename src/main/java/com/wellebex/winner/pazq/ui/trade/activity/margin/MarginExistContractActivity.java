/*
 * Web page screen for the margin existing-contract page; defaultUrl is set before super.onCreate
 * so the base class has it during its setup.
 */
package com.wellebex.winner.pazq.ui.trade.activity.margin;

import android.os.Bundle;

import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import com.wellebex.winner.pazq.ui.web.WebViewActivity;

public class MarginExistContractActivity extends WebViewActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		defaultUrl = UrlConstants.WebUrls.MARGIN_EXIST_CONTRACT;
		super.onCreate(savedInstanceState);
	}

}
