/*
 * Hub screen for the system-security feature, with a quick scan, a full scan and an update entry.
 * Each scan button refuses to start while ScannerManager reports the other scan type running.
 * Otherwise it saves today's date in the user data store under "last_sacnner_time" and opens the
 * scanner page with a "type" extra. onResume reads that date back to show the last scan time and
 * the out-of-safe day count, or a placeholder label when no scan was ever recorded.
 */
package com.wellebex.winner.pazq.application.hsactivity.safe;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 系统安全
 */
public class SafeActivity extends AbstractActivity {

	private TextView timeLabelView;
	private TextView timeView;
	private TextView outDayView;
	/**
	 * outDay1View to outDay3View are always shown or hidden together in onResume.
	 */
	private View outDay1View;
	private View outDay2View;
	private View outDay3View;
	private View outDayLayout;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.safe_activity);
		findViewById(R.id.safe_scanner_quick).setOnClickListener(
				clickListener);
		findViewById(R.id.safe_scanner_all).setOnClickListener(
				clickListener);
		findViewById(R.id.safe_update).setOnClickListener(clickListener);

		timeLabelView = (TextView) findViewById(R.id.safe_time_label);
		timeView = (TextView) findViewById(R.id.safe_time);

		outDayLayout = findViewById(R.id.safe_out_day_layout);
		outDayView = (TextView) findViewById(R.id.safe_out_day);
		outDay1View = findViewById(R.id.safe_out_day1);
		outDay2View = findViewById(R.id.safe_out_day2);
		outDay3View = findViewById(R.id.safe_out_day3);

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.safe_scanner_quick:
				// The quick button checks type 1, the other scan type, and shows a toast instead
				// of starting a second scan.
				ScannerManager sManager = ScannerManager.getInstance(SafeActivity.this);
				boolean allRunning = sManager.isRunning(1);

				if (allRunning) {
					Toast.makeText(SafeActivity.this, "安全扫描正在扫描中, 请先停止.",
							Toast.LENGTH_SHORT).show();
				} else {
					// The date is formatted yyyy-MM-dd and stored before the page opens, so
					// onResume shows it when the user returns, even if the scan was stopped early.
					String time = new SimpleDateFormat("yyyy-MM-dd")
							.format(new Date());
					PASApplication.getInstance2().getUserDataStore()
							.putString("last_sacnner_time", time);

					intent = new Intent();
					// The "type" extra, 0 here and 1 for the other button, is read by
					// SafeScannerActivity and passed to ScannerManager.start.
					intent.putExtra("type", 0);
					PageNavigator.openPage(SafeActivity.this, "1-31-1",
							intent);
				}
				break;
			case R.id.safe_scanner_all:

				ScannerManager scannerManager = ScannerManager
						.getInstance(SafeActivity.this);
				boolean quickRunning = scannerManager
						.isRunning(0);

				if (quickRunning) {
					Toast.makeText(SafeActivity.this, "快速扫描正在扫描中, 请先停止.",
							Toast.LENGTH_SHORT).show();
				} else {
					String time = new SimpleDateFormat("yyyy-MM-dd")
							.format(new Date());
					PASApplication.getInstance2().getUserDataStore()
							.putString("last_sacnner_time", time);

					intent = new Intent();
					intent.putExtra("type", 1);

					PageNavigator.openPage(SafeActivity.this, "1-31-2",
							intent);
				}
				break;
			case R.id.safe_update:
				// The update button opens its page directly, with no running-scan check.
				PageNavigator.openPage(SafeActivity.this, "1-31-3");
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Reading the stored date in onResume, not at creation, refreshes the labels each time
		// this screen comes back from a scan page.
		String time = PASApplication.getInstance2().getUserDataStore()
				.getString("last_sacnner_time");

		if (!TextUtils.isEmpty(time)) {
			timeLabelView.setText(R.string.safe_time);
			timeView.setVisibility(View.VISIBLE);
			timeView.setText(time);

			// The layout is made visible again because the else branch may have left it INVISIBLE
			// on an earlier resume.
			outDayLayout.setVisibility(View.VISIBLE);

			// When the count is 0 the three day labels are hidden and a status text shows instead;
			// a nonzero count shows the number with the day labels made visible again.
			int outSafeDays = StringUtils.getOutSafeDays();
			
			if(outSafeDays == 0){
				outDay1View.setVisibility(View.GONE);
				outDay2View.setVisibility(View.GONE);
				outDay3View.setVisibility(View.GONE);
				outDayView.setText("系统状态良好");
			}else{
				outDay1View.setVisibility(View.VISIBLE);
				outDay2View.setVisibility(View.VISIBLE);
				outDay3View.setVisibility(View.VISIBLE);
				outDayView.setText(String.valueOf(outSafeDays));
			}
		} else {
			timeLabelView.setText(R.string.safe_time_null);
			timeView.setVisibility(View.GONE);

			// INVISIBLE keeps the layout's space, so the screen does not shift when a date appears
			// later.
			outDayLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public CharSequence getCustomeTitle() {
		return getActivityStruct().getTitle();
	}
}
