/*
 * Embeds one of two child screens at a time in financeMainLayout, using a LocalActivityManager
 * created in onWellebexCreate. isActivityInMenu loads FundMarketActivity under id "A" and
 * ensureMoreMenuDialog loads HybridBrowserActivity under id "B"; each clears the layout first.
 * handler2 is registered with SessionManager at create and reloads the "A" page on message 1, or
 * after passing a 303 network event to SessionManager. onResume and onDestroy forward their
 * lifecycle steps to the manager, and onDestroy also unregisters the handler.
 */
package com.wellebex.winner.pazq.application.hsactivity.brokers.fzzq;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractDoubleTitleActivity;
import com.wellebex.winner.pazq.application.hsactivity.hybird.HybridBrowserActivity;
import com.wellebex.winner.pazq.application.hsactivity.quote.fund.FundMarketActivity;
import com.wellebex.winner.pazq.common.session.SessionManager;

/**
 * Shows two tabbed pages, each hosting a child activity's window inside financeMainLayout through a
 * LocalActivityManager.
 */
public class QuanYouHuiActivity extends AbstractDoubleTitleActivity {

	private LocalActivityManager localActivityManager;
	private View currentView;
	private LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
			-1, -1);

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		super.onWellebexCreate(savedInstanceState);
		// Single mode (true) means the manager keeps only one child activity resumed at a time,
		// which fits showing one page.
		localActivityManager = new LocalActivityManager(this, true);
		// Passes the saved state so the manager can restore its child activities' state.
		localActivityManager.dispatchCreate(savedInstanceState);
		SessionManager.getInstance().addHandler(handler2);
	}

	private View startChildActivity(String id, Intent intent) {
		if (localActivityManager == null)
			return null;
		// The child's window decor view is what gets attached into this screen's layout.
		return localActivityManager.startActivity(id, intent).getDecorView();
	}

	@Override
	protected String applyTextScale() {
		return "泉友会理财";
	}

	@Override
	protected String cancelNotification() {
		return "泉友会资讯";
	}

	@Override
	protected void isActivityInMenu() {

		// Posted to the UI thread because handler callbacks and other callers may invoke this off
		// the main thread, and views may only change there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Clearing first keeps exactly one child page in the layout.
				financeMainLayout.removeAllViews();
				Intent intent = new Intent(QuanYouHuiActivity.this,
						FundMarketActivity.class);
				intent.putExtra("isview", "true");
				intent.putExtra("bank", "0");
				intent.putExtra("activity_id", "1-17");
				// startChildActivity returns null when the manager is not yet created, so the next
				// line would throw before onWellebexCreate.
				currentView = startChildActivity("A", intent);
				currentView.setBackgroundResource(R.drawable.bgd);
				financeMainLayout.addView(currentView, layoutParams);
			}
		});
	}

	@Override
	protected void ensureMoreMenuDialog() {

		financeMainLayout.removeAllViews();
		Intent intent = new Intent(QuanYouHuiActivity.this,
				HybridBrowserActivity.class);
		intent.putExtra("isview", "true");
		intent.putExtra("activity_id", "1-18");
		// Unlike the "A" page, this runs on the caller's thread and sets no background.
		currentView = startChildActivity("B", intent);
		financeMainLayout.addView(currentView, layoutParams);

	}

	@Override
	protected void onResume() {
		super.onResume();
		localActivityManager.dispatchResume();
	}

	@Override
	protected void onDestroy() {
		// The session no longer calls back into this screen, and the embedded pages close with it
		// (there is no manager when the screen closed before onWellebexCreate).
		SessionManager.getInstance().removeHandler(handler2);
		if (localActivityManager != null)
			localActivityManager.dispatchDestroy(isFinishing());
		super.onDestroy();
	}

	private Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 reloads the "A" page directly; any other message is expected to carry a
			// NetworkEvent.
			if (msg.what == 1) {
				isActivityInMenu();
			} else {
				NetworkEvent event = (NetworkEvent) msg.obj;

				// Only function 303 is acted on, and SessionManager handles the event before the
				// page reloads; other events are ignored.
				if (event.getFunctionId() == 303) {
					SessionManager.getInstance().handleEvent(event);
					isActivityInMenu();
				}
			}
		}

	};

}
