/*
 * Hosts a tabbed product page with the channels 投资 and 多金融, and can swap it for an embedded
 * info-service activity. onWellebexCreate creates a LocalActivityManager and the view pager.
 * ensureMoreMenuDialog starts InfoServiceMainActivity under id "A" through that manager and shows
 * its decor view in place of the pager, and isActivityInMenu puts the pager back. The manager has
 * to exist before the child is started, and onDestroy forwards the finishing state to it.
 */
package com.wellebex.winner.pazq.application.hsactivity.productstore;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractDoubleTitleActivity;
import com.wellebex.winner.pazq.application.hsactivity.info.activity.InfoServiceMainActivity;
import com.wellebex.winner.pazq.application.hsactivity.productstore.view.HTProductStoreViewPage;

import java.util.ArrayList;

public class HTProductStoreActivity extends AbstractDoubleTitleActivity {

	private HTProductStoreViewPage viewPage;
	private View currentView;

	private LocalActivityManager activityManager;

	/**
	 * These two overrides only hand fixed label strings to the double-title base class.
	 */
	@Override protected String applyTextScale(){
		return "理财产品";
	}

	@Override protected String cancelNotification(){
		return "示例资讯";
	}

	@Override public void onWellebexCreate(Bundle bundle){
		super.onWellebexCreate(bundle);
		// The true flag puts the manager in single mode, so only one embedded activity runs at a
		// time; dispatchCreate passes it the saved state.
		activityManager = new LocalActivityManager(this, true);
		activityManager.dispatchCreate(bundle);
		viewPage = new HTProductStoreViewPage(this);
		ArrayList<String> channels = new ArrayList<String>();
		channels.add("投资");
		channels.add("多金融");
		viewPage.setTitles(channels);
		financeMainLayout.addView(viewPage);
	}

	private View startChildActivity(String id, Intent intent){
		// Returns null if called before onWellebexCreate has created the manager.
		if(null == activityManager){
			return null;
		}
		Window window = activityManager.startActivity(id, intent);
		return window.getDecorView();
	}

	@Override protected void isActivityInMenu(){
		financeMainLayout.removeAllViews();
		financeMainLayout.addView(viewPage);
	}

	@Override protected void ensureMoreMenuDialog(){
		Intent intent = new Intent(this, InfoServiceMainActivity.class);
		// The child receives "isview" as a string extra, not a boolean.
		intent.putExtra("isview", "true");
		currentView = startChildActivity("A", intent);
		// The container is cleared first, so the child's decor view replaces the pager instead of
		// being stacked under it.
		financeMainLayout.removeAllViews();
		financeMainLayout.addView(currentView);
	}

	@Override protected void onDestroy(){
		// The embedded info page closes with this one (no manager when it closed before onWellebexCreate).
		if(null != activityManager){
			activityManager.dispatchDestroy(isFinishing());
		}
		super.onDestroy();
	}

}
