/*
 * Hosts a tabbed product page with the channels 产品日历, 投资 and 融资, and can replace it with an
 * embedded info-service activity. onWellebexCreate builds a LocalActivityManager and the pager.
 * ensureMoreMenuDialog starts InfoServiceMainActivity under id "A" and swaps its decor view into
 * financeMainLayout, and isActivityInMenu swaps the pager back. startChildActivity returns null
 * until the manager exists, and onDestroy forwards the finishing state to the manager.
 */
package com.wellebex.winner.pazq.application.hsactivity.productstore;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractDoubleTitleActivity;
import com.wellebex.winner.pazq.application.hsactivity.info.activity.InfoServiceMainActivity;
import com.wellebex.winner.pazq.application.hsactivity.productstore.view.ProductStoreViewPage;

import java.util.ArrayList;

public class ProductStoreActivity extends AbstractDoubleTitleActivity {

	private ProductStoreViewPage viewPage;
	private View currentView;

	private LocalActivityManager activityManager;

	/**
	 * Both overrides return fixed label strings for the double-title base class.
	 */
	@Override protected String applyTextScale(){
		return "理财产品";
	}

	@Override protected String cancelNotification(){
		return "样例资讯";
	}

	@Override public void onWellebexCreate(Bundle bundle){
		super.onWellebexCreate(bundle);
		// Single mode (true) keeps at most one embedded activity running; dispatchCreate passes it
		// the saved state.
		activityManager = new LocalActivityManager(this, true);
		activityManager.dispatchCreate(bundle);
		viewPage = new ProductStoreViewPage(this);
		ArrayList<String> channels = new ArrayList<String>();
		channels.add("产品日历");
		channels.add("投资");
		channels.add("融资");
		viewPage.setTitles(channels);
		financeMainLayout.addView(viewPage);
	}

	private View startChildActivity(String id, Intent intent){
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
		// The "isview" extra is sent as the string "true".
		intent.putExtra("isview", "true");
		currentView = startChildActivity("A", intent);
		// Removing all views first makes the child view replace the pager rather than sit beside
		// it.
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
