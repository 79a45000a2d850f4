package com.wellebex.winner.pazq.application.hsactivity.hybird;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.wellebex.hybrid.HybridView;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;

/**
 * Shows a web page in a HybridView; the URL comes from config for activity "1-18" and from the
 * "web_url" extra otherwise.
 */
public class HybridBrowserActivity extends AbstractActivity {

	/** Called when the activity is first created. */
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.info_hybrid_main_activity);
		final HybridView droidGapView = (HybridView) findViewById(R.id.gapview);

		getIntent().putExtra("backgroundColor", Color.BLACK);
		Intent intent = getIntent();
		String url;
		if ("1-18".equals(intent.getStringExtra("activity_id"))) {
			url = getWinnerApplication().getConfigManager().getConfig(
					"web_url_info");
		} else {
			url = intent.getStringExtra("web_url");
		}
		if (url == null || url.length() == 0) {
			finish();
			return;
		}
		
		if (url!=null && url.startsWith("localhost://")) {
			url = url.replace("localhost://", "file:///android_asset/www");
		}
		// Only reached when a URL was resolved.
		droidGapView.loadUrl(url);

	}

	@Override
	public void handleLeftHomeButton() {
		final HybridView droidGapView = (HybridView) findViewById(R.id.gapview);

		// fall back to the default handling when the view has no page to go back to
		if (!droidGapView.goBack()) {
			super.handleLeftHomeButton();
		}
	}
}
