/*
 * Error screen with a retry image button. Tapping it swaps the button image and reopens the "url"
 * extra through PageNavigator. The page uses the "title" extra as its title, which also heads the
 * title bar.
 */
package com.wellebex.winner.pazq.application.hsactivity.error;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.pingan.activity.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

/**
 * 404页面
 */
public class Error404Page extends PABaseActivity {
	protected ImageButton refreshButton;
	protected Intent intent = null;
	protected String pageUrl = "";
	protected String pageTitle = "错误页面";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The extras are read before super.onCreate, presumably because the title view set up
		// there reads pageTitle; a missing "title" extra keeps the default title.
		intent = getIntent();
		pageUrl = intent.getStringExtra("url");
		String title = intent.getStringExtra("title");
		if (title != null) pageTitle = title;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.error_404);
		refreshButton = (ImageButton) findViewById(R.id.imageButton);
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The image changes before navigation starts, so the tap shows at once.
				refreshButton.setImageDrawable(getResources().getDrawable(R.drawable.try404s));

				// Reopens the same URL and title that were received in the intent extras.
				PageNavigator.openUrl(Error404Page.this, pageUrl, pageTitle);

			}
		});
	}

	@Override
	public void setTitleView(PATitleView titleView) {
		// Shows "错误页面" when no "title" extra was given.
		titleView.setCenterTitle(pageTitle, 0);
	}

}
