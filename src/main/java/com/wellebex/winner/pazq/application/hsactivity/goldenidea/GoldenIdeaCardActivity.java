/*
 * Shows the trial card's description and features, read from TradeManager after it loads its
 * config. It also offers three buttons, each opening another page by its page code through
 * PageNavigator.
 */
package com.wellebex.winner.pazq.application.hsactivity.goldenidea;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.common.activity.ActivityRegistry;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.business.goldenidea.TradeManager;

public class GoldenIdeaCardActivity extends AbstractActivity {
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.golden_idea_card_info_activity);

		TradeManager.getInstance().loadConfig();

		TextView info = (TextView) findViewById(R.id.card_info);
		info.setText(TradeManager.getInstance().getCardDescription());
		TextView features = (TextView) findViewById(R.id.card_features);
		features.setText(TradeManager.getInstance().getCardFeatures());

		findViewById(R.id.button_apply).setOnClickListener(cardButtonListener);
		findViewById(R.id.button_active).setOnClickListener(cardButtonListener);
		findViewById(R.id.button_login).setOnClickListener(cardButtonListener);
	}

	@Override
	public CharSequence getCustomeTitle() {
		// The title comes from the registry entry for this activity's id.
		return ActivityRegistry.getInstance().getActivityStruct(this.getActivityId()).getTitle();
	}

	/**
	 * Each button maps to one fixed page code: apply to "1-47-1", activate to "1-47-2", login to
	 * "1-47". Other views do nothing.
	 */
	private View.OnClickListener cardButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_apply:
				PageNavigator.openPage(GoldenIdeaCardActivity.this, "1-47-1");
				break;
			case R.id.button_active:
				PageNavigator.openPage(GoldenIdeaCardActivity.this, "1-47-2");
				break;
			case R.id.button_login:
				PageNavigator.openPage(GoldenIdeaCardActivity.this, "1-47");
				break;
			}
		}
	};
}
