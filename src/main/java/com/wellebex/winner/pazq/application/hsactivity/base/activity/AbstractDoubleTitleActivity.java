/*
 * Base screen with a two-button tab header. onWellebexCreate sets the shared layout and keeps its
 * finance_main_linear container for subclasses. initTitleBar hides the usual title content, shows
 * the header and wires both buttons to one listener. A click highlights the pressed button,
 * restores the other's plain style, then calls one of the two abstract hooks.
 */
package com.wellebex.winner.pazq.application.hsactivity.base.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.activity.ActivityRegistry;

public abstract class AbstractDoubleTitleActivity extends AbstractActivity {
	private Button financeButton;
	private Button infoButton;
	protected LinearLayout financeMainLayout;

	@Override
	public void onWellebexCreate(Bundle bundle) {
		setContentView(R.layout.product_main_activity);

		financeMainLayout = (LinearLayout) findViewById(R.id.finance_main_linear);
	}

	/**
	 * Both button fields are assigned here and the click listener dereferences them, so clicks
	 * work only after this has run; final keeps subclasses from skipping it.
	 */
	@Override
	protected final void initTitleBar() {
		super.initTitleBar();

		findViewById(R.id.screen).setVisibility(View.GONE);
		LinearLayout header = (LinearLayout) findViewById(R.id.title_other_layout);
		header.setVisibility(View.VISIBLE);

		financeButton = (Button) findViewById(R.id.product_finance_btn);
		infoButton = (Button) findViewById(R.id.product_info_btn);

		financeButton.setText(applyTextScale());
		infoButton.setText(cancelNotification());

		financeButton.setOnClickListener(tabClickListener);
		infoButton.setOnClickListener(tabClickListener);
	}

	/**
	 * Subclasses override this and cancelNotification to change the left and right button labels.
	 */
	protected String applyTextScale() {
		return "理财";
	}


	protected String cancelNotification() {
		return "资讯";
	}

	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Any other id takes the else branch and is treated as the info button.
			if(v.getId() == R.id.product_finance_btn){
				financeButton.setBackgroundResource(R.drawable.tape_bg_left_h);
				financeButton.setTextColor(getResources().getColor(R.color.product_store_text_red));
				infoButton.setBackgroundResource(R.drawable.tape_bg_right);
				infoButton.setTextColor(getResources().getColor(R.color.white));

				isActivityInMenu();
			}
			else {
				infoButton.setBackgroundResource(R.drawable.tape_bg_right_h);
				infoButton.setTextColor(getResources().getColor(R.color.product_store_text_red));
				financeButton.setBackgroundResource(R.drawable.tape_bg_left);
				financeButton.setTextColor(getResources().getColor(R.color.white));

				ensureMoreMenuDialog();
			}

		}
	};

	protected abstract void isActivityInMenu();

	protected abstract void ensureMoreMenuDialog(); 
	
	/**
	 * Returns the title stored in the registry under this activity's id.
	 */
	@Override
	public CharSequence getCustomeTitle() {
		return ActivityRegistry.getInstance().getActivityStruct(getActivityId()).getTitle();
	}
}
