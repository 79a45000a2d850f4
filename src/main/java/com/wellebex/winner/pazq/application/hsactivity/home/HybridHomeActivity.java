/*
 * Tab-style home screen that hosts a pager of hybrid web views and a marquee. onWellebexCreate
 * stores the activity in a static field, requests initial data and loads the saved session. On
 * resume and when the soft keyboard closes, every hybrid page is reloaded if the
 * "mystock_change_jug" flag is set and the network check passes, and the flag is then cleared.
 * Back hides an open keyboard or exits the app. The first window attach in the process registers
 * with the app service.
 */
package com.wellebex.winner.pazq.application.hsactivity.home;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.wellebex.hybrid.HybridView;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.application.hsactivity.base.items.MarqueeView;
import com.wellebex.winner.pazq.application.hsactivity.home.components.HomeHybridViewPage;
import com.wellebex.winner.pazq.broadcastReceiver.BaseBroadcastReceiver;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.List;

public class HybridHomeActivity extends AbstractActivity {

	HomeHybridViewPage homePage;
	/**
	 * Static, so the app-service attach in onAttachedToWindow happens once per process; nothing
	 * shown here resets it.
	 */
	public static boolean isShow = false;

	@Override
	protected boolean isTabPage() {
		return true;
	}

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.home_hybrid_main_activity);
		// Opaque black, stored as an extra on this activity's own intent.
		getIntent().putExtra("backgroundColor", 0xFF000000);

		MarqueeView marqueeView = (MarqueeView) findViewById(R.id.winner_marquee_layout);
		marqueeView.setActivity(this);
		// Until the first onWellebexCreate runs, getInstance returns null.
		instance = this;
		applyTextScale();
		TradeRequestSender.requestInitData(null, "1");
		StringUtils.applyWindowStyle(this);

		PASApplication.getInstance2().getDataStore().loadSession();
	}

	private void applyTextScale() {
		homePage = (HomeHybridViewPage) this
				.findViewById(R.id.product_home_page);
	}

	@Override
	protected void onResume() {
		super.onResume();
		cancelNotification();
		// Pending broadcast extras open page "1-22"; any exception is printed and not rethrown, so
		// resuming still finishes.
		if (BaseBroadcastReceiver.hasPendingExtras()) {
			try {
				PageNavigator.openPage(this, "1-22");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void cancelNotification() {
		// The pages are reloaded only when the change flag is set and the network check is true.
		// When offline, the flag is just cleared.
		if (getWinnerApplication().getUserDataStore().getBoolean("mystock_change_jug")) {
			if(!StringUtils.isNetworkConnected()){
				getWinnerApplication().getUserDataStore().putString("mystock_change_jug", "false");
			}else{
			
				// Checked for null because the pager may not have built its page list yet.
				List<View> views = homePage.getPages();
				if (views != null) {
					for (View view : views) {
						// Every page must be a HybridView, since any other view type fails this
						// cast with a ClassCastException.
						HybridView hv = (HybridView) view;
						hv.reload();
					}
				}

				// Cleared after reloading so the next resume does not reload again.
				getWinnerApplication().getUserDataStore().putString("mystock_change_jug", "false");
			}
		}
	}

	@Override
	public void onExitSoftBoard() {
		super.onExitSoftBoard();
		cancelNotification();
	}

	public static HybridHomeActivity getInstance() {
		return instance;
	}

	private static HybridHomeActivity instance;

	@Override
	public void setLeftHomeButtonText(ImageButton homeButton) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed. All other keys return false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((this.softKeyBoard != null && this.softKeyBoard.isKeyboardShowing())
					|| (this.secondSoftKeyBoard != null && this.secondSoftKeyBoard
							.isKeyboardShowing())) {
				this.hideSoftKeyBoards();
			} else {

				ShareHelper.exitApp(this);
			}
			return true;
		}
		return false;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!isShow) {
			// Registers this activity with the app service; the static flag keeps later attaches
			// from registering again.
			PASApplication.getInstance2().getAppService().attach(this);
			isShow = true;
		}
	}
}
