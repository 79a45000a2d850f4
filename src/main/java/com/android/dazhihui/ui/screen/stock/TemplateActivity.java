/*
 * A generic host activity that shows a header above a FrameLayout and fills the frame with a
 * fragment. The fragment's class name comes from the "name" extra, and its title from the
 * "templateTitle" extra. All extras go to the fragment both as instantiate arguments and through
 * setBundle. The header's item tagged 0 finishes the activity. Look-face changes refresh the
 * header once it exists.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.wellebex.winner.pazq.R;

public class TemplateActivity extends BaseActivity{
	private DzhHeader header;

	@Override
	protected void init(Bundle savedInstanceState) {
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		header = new DzhHeader(this, null);
		header.setBackgroundResource(R.mipmap.title_bg);
		header.init(this, new DzhHeader.HeaderCallback() {
			@Override
			public void getTitle(DzhHeader title) {}

			@Override
			public void createTitleObj(Context context, DzhHeader.HeaderConfig obj) {
				obj.type = 4392;
				obj.listener = new DzhHeader.HeaderChildListener() {
					@Override
					public boolean OnChildClick(View v) {
						boolean handled = true;
						// Each clicked child must carry an Integer tag, because unboxing a null
						// tag throws NullPointerException.
						int itemId = (Integer) v.getTag();
						switch (itemId) {
							case 0:
								finish();
								break;
							default:
								// Ids other than 0 return false, reporting the click as not
								// handled here.
								handled = false;
								break;
						}
						return handled;
					}
				};
			}
		});
		linearLayout.addView(header, LayoutParams.FILL_PARENT, getResources().getDimensionPixelSize(com.gw.live.R.dimen.title_height));
		FrameLayout view = new FrameLayout(this);
		// Gives the frame an id so the fragment transaction below can target it.
		view.setId(view.hashCode());
		linearLayout.addView(view);
		setContentView(linearLayout);
		if(getIntent()!=null){
			// The intent must carry extras, or the following getString calls fail on null.
			Bundle extras = getIntent().getExtras();
			String name = extras.getString("name");
			String title = extras.getString("templateTitle");
			header.setTitle(title);
			// Fragment.instantiate creates the class by its name, so the "name" extra must name a
			// BaseFragment subclass, or the cast fails.
			BaseFragment fragment = (BaseFragment) Fragment.instantiate(this, name, extras);
			fragment.setBundle(extras);
			getSupportFragmentManager().beginTransaction()
					.add(view.getId(), fragment)
					.commitAllowingStateLoss();
		}

	}

	@Override
	protected void changeLookFace(LookFace lookface) {
		super.changeLookFace(lookface);
		// Skips the refresh when no look face is given or the header has not been built yet.
		if(lookface!=null && header!=null){
			header.refreshLookFace();
		}
	}

}
