/*
 * Confirmation screen for activating a dormant account. It shows the account and user name passed
 * in the intent. On confirm it returns RESULT_OK with the same extras and closes.
 */
package com.wellebex.winner.pazq.ui.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

/**
 * 中登休眠户激活确认：显示所选股东账户，确认后把账户（trdAcct、acctType、index）交回列表页。
 */
public class ZdAccountConfirmActivity extends PABaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The account and name come from the "trdAcct" and "userName" extras; a missing extra
		// shows as empty text.
		setContentView(R.layout.zd_account_confirm_activity);
		((TextView) findViewById(R.id.zd_confirm_account)).setText(getIntent().getStringExtra("trdAcct"));
		((TextView) findViewById(R.id.zd_confirm_name)).setText(getIntent().getStringExtra("userName"));
		findViewById(R.id.zd_confirm_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All incoming extras are copied back, so the caller gets back exactly what it
				// sent, including the index.
				setResult(RESULT_OK, new Intent().putExtras(getIntent().getExtras()));
				finish();
			}
		});
	}

	@Override
	public void setTitleView(PATitleView titleView) {
		titleView.setCenterTitle("中登休眠户激活", 0);
	}
}
