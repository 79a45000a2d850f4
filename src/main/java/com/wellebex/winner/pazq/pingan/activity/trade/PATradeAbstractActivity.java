/*
 * Base screen for trade pages, with a PATitleView header above a FrameLayout body. Creation
 * requests a window feature, runs the superclass, inflates the shell layout, binds the title and
 * body, applies the default title, and finally hands the title to the subclass's setTitleView. The
 * setContentView overrides put subclass layouts inside the body, so subclasses must call them only
 * after super.onWellebexCreate. A title click on side 1 finishes the screen.
 */
package com.wellebex.winner.pazq.pingan.activity.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractActivity;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.common.activity.ActivityRegistry;
import com.wellebex.winner.pazq.common.activity.ActivityStruct;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

public abstract class PATradeAbstractActivity extends TradeAbstractActivity implements AbstractActivity.OwnTitleScreen, View.OnClickListener, PATitleView.TitleClickListener{
	protected PATitleView titleView;
	private FrameLayout contentLayout;

	public abstract void setTitleView(PATitleView paTitleView);

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content is added, so this comes before
		// the shell layout is inflated.
		requestWindowFeature(1);
		super.onWellebexCreate(savedInstanceState);
		// The superclass version is called because this class's own overrides would write into
		// contentLayout, which is not bound yet.
		super.setContentView(R.layout.pa_trade_activity);
		isActivityInMenu();
		setDefaultTitleView();
		setTitleView(titleView);
	}

	/**
	 * Binds the title and body views and must run after pa_trade_activity has been inflated.
	 */
	private void isActivityInMenu() {
		this.titleView = (PATitleView)findViewById(R.id.title_view);
		this.contentLayout = (FrameLayout) this.findViewById(R.id.body_layout);
		this.titleView.setOnTitleClickListener(this);
	}

	/**
	 * Only when a subclass returns true does setDefaultTitleView add the right-hand text button.
	 */
	protected boolean applyTextScale() {
		return false;
	}

	public void setDefaultTitleView() {
		titleView.setBackgroundColor(getResources().getColor(R.color.title_bg));
		titleView.setLeftButton(null, R.drawable.home_title_btn_back);
		// The title comes from the ActivityRegistry entry for the "activity_id" extra, falling
		// back to app_name when there is no entry or it has no title.
		String activityId = getIntent().getStringExtra("activity_id");
		ActivityStruct activityStruct = ActivityRegistry.getInstance().getActivityStruct(activityId);
		String titleName = getResources().getString(R.string.app_name);
		if (activityStruct != null && activityStruct.getTitle() != null) {
			titleName = activityStruct.getTitle();
		}
		titleView.setCenterTitle(titleName, 0);
		titleView.setRightButton(null, 0);
		titleView.setTitleVisible(true);
		if (applyTextScale()) {
			titleView.setRightButton("\u66f4\u591a\u4ea4\u6613",  0);
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		// Replaces any earlier body content, not appending to it.
		this.contentLayout.removeAllViews();
		this.getLayoutInflater().inflate(layoutResID, this.contentLayout);
	}

	@Override
	public void setContentView(View view) {
		this.contentLayout.removeAllViews();
		this.contentLayout.addView(view);
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public void onTitleClick(int whichSide, View view) {
		// Side 1 finishes the activity, and every other side is ignored.
		switch (whichSide) {
			default: {
				return;
			}
			case 1: {
				this.finish();
				return;
			}
		}
	}

	protected void cancelNotification() {
		// Asks the body to redraw after 200 ms.
		this.contentLayout.postInvalidateDelayed(200L);
	}
}
