/*
 * Web page screen whose defaultUrl is set to UrlConstants.WebUrls.marginReturnInterest before
 * super.onCreate runs, so the base class sees it during creation.
 */
package com.wellebex.winner.pazq.ui.trade.activity.margin;

import android.os.Bundle;

import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import com.wellebex.winner.pazq.ui.web.WebViewActivity;

public class MarginReturnInterestActivity extends WebViewActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		defaultUrl = UrlConstants.WebUrls.marginReturnInterest;
		super.onCreate(savedInstanceState);
	}
}
