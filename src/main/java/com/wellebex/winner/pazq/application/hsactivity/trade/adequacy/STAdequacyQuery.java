/*
 * Shows the current session's risk assessment read-only: the level, the level name and the
 * assessment end date, filled in once when the screen is created. Nothing is fetched from the
 * network, so the values are whatever the session already holds, such as those stored by the
 * questionnaire screen.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.adequacy;

import android.os.Bundle;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.TradeActivityCallback;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractActivity;
import com.wellebex.winner.pazq.model.Session;

public class STAdequacyQuery extends TradeAbstractActivity implements
		TradeActivityCallback {

	private TextView levelView;
	private TextView nameView;
	private TextView endDateView;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.adequacy_query_activity);
		levelView = (TextView) findViewById(R.id.ade_level);
		nameView = (TextView) findViewById(R.id.ade_name);
		endDateView = (TextView) findViewById(R.id.ade_end_date);

		Session session = PASApplication.getInstance2().getDataStore()
				.getCurrentSession();
		// With no current session the three views keep the layout's default text.
		if (session != null) {
			levelView.setText(session.getCorpRiskLevel() + "级");
			nameView.setText(session.getCorpRiskLevelName());
			endDateView.setText("风险评测到期日为" + session.getCorpEndDate()
					+ ",请于此日期前再次参加评测！");
		}
	}

	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.adequacy_query);
	}

}
