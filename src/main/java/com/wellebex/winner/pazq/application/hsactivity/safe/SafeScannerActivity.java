/*
 * Runs one security scan and shows its live state: a progress bar, a score badge, a result list
 * and stop or restart buttons. At creation it registers scannerListener on the shared
 * ScannerManager and then starts a scan of the type passed in the intent. All later screen changes
 * come from the listener callbacks. onScanStart resets the badge and shows progress, the update
 * callbacks move the bar, score and list, and onScanStopped swaps progress for tips and a restart
 * button. The buttons only forward stop and restart to the same ScannerManager instance.
 */
package com.wellebex.winner.pazq.application.hsactivity.safe;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.model.ScanResultModel;

import java.util.List;

public class SafeScannerActivity extends AbstractActivity {
	private TextView valueView;
	private TextView statusView;
	private TextView tipsView;
	private TextView listTipsView;
	private View progressLayout;
	private ProgressBar progressBar;
	private Button stopButton;
	private Button restartButton;
	private ListView listView;

	/**
	 * Holds the result rows: onResultsUpdate replaces all of them, and onResultFound appends one.
	 */
	private ScanResultAdapter adapter;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.safe_scanner_activity);

		valueView = (TextView) findViewById(R.id.safe_scanner_value);
		statusView = (TextView) findViewById(R.id.safe_scanner_status);
		progressLayout = findViewById(R.id.safe_scanner_progress_layout);
		progressBar = (ProgressBar) findViewById(R.id.safe_scanner_progress);
		stopButton = (Button) findViewById(R.id.safe_scanner_stop);
		tipsView = (TextView) findViewById(R.id.safe_scanner_tips);
		listTipsView = (TextView) findViewById(R.id.safe_scanner_list_tips);

		restartButton = (Button) findViewById(R.id.safe_scanner_restart);

		listView = (ListView) findViewById(R.id.safe_scanner_list);

		stopButton.setOnClickListener(buttonClickListener);
		restartButton.setOnClickListener(buttonClickListener);

		adapter = new ScanResultAdapter(this);
		listView.setAdapter(adapter);

		// The listener is registered before start, so callbacks produced by starting reach this
		// screen. The type extra defaults to 0 when absent.
		ScannerManager.getInstance(this).setListener(scannerListener);

		int type = getIntent().getIntExtra("type", 0);
		ScannerManager.getInstance(this).start(type);
	}

	ScannerManager.ScannerListener scannerListener = new ScannerManager.ScannerListener() {

		@Override
		public void onScanStart(final int total) {
			progressBar.setProgress(0);
			valueView.setText("0");
			// Each start resets the score to 0 on the red background, and later updates only
			// switch it away from red.
			valueView.setBackgroundResource(R.drawable.safe_icon_red_bg);

			statusView.setText(R.string.safe_scanner_running);
			progressLayout.setVisibility(View.VISIBLE);
			tipsView.setVisibility(View.GONE);
			restartButton.setVisibility(View.GONE);

			progressBar.setMax(total);
		}

		@Override
		public void onScanFinished() {
			// The completion toast is shown only while this activity is finishing. Type 1 gets the
			// full-scan wording and any other type the quick-scan wording.
			if (isFinishing()) {
				Toast.makeText(
						SafeScannerActivity.this,
						(ScannerManager.getInstance(SafeScannerActivity.this).getType() == 1 ? "安全扫描"
								: "快速扫描") + "已完成.", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onScanStopped() {
			statusView.setText(R.string.safe_scanner_end);
			progressLayout.setVisibility(View.GONE);
			tipsView.setVisibility(View.VISIBLE);
			restartButton.setVisibility(View.VISIBLE);
		}

		@Override
		public void onResultsUpdate(final int progress, final int max, final int value,
				final List<ScanResultModel> model) {
			progressBar.setMax(max);
			progressBar.setProgress(progress);
			// A value of 100 shows the icon with no text. Above 20 shows the number on the other
			// background, so 50 gives "50". From 1 to 20 it shows the number and keeps the current
			// background, which is red after a start but is not reverted once switched.
			if (value == 100) {
				valueView.setText("");
				valueView.setBackgroundResource(R.drawable.safe_icon);
			} else {
				valueView.setText(String.valueOf(value));
				if (value > 20) {
					valueView.setBackgroundResource(R.drawable.safe_icon_bg);
				}
			}

			// The list tip is revealed and animated the first time the score falls below the
			// progress count while the tip is not shown, for example progress 30 with value 25.
			// After that, isShown stops it from replaying.
			if (value < progress && !listTipsView.isShown()) {
				listTipsView.setVisibility(View.VISIBLE);

				// Width scales from 1 to 1.1 and height from 0 to 1 over 1000 ms, pivoting on the
				// left edge and at twice the view's own height.
				ScaleAnimation animation = new ScaleAnimation(1, 1.1f, 0, 1,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 2.0f);
				animation.setDuration(1000);

				listTipsView.startAnimation(animation);
			}

			adapter.setResults(model);
			adapter.notifyDataSetChanged();

			// Selecting the last row keeps the newest result in view.
			listView.setSelection(adapter.getCount() - 1);
		}

		@Override
		public void onResultFound(final ScanResultModel model) {
			adapter.addResult(model);
			adapter.notifyDataSetChanged();

			listView.setSelection(adapter.getCount() - 1);
		}

		@Override
		public void onProgressUpdate(final int progress, final int value) {
			progressBar.setProgress(progress);
			if (value == 100) {
				valueView.setText("");
				valueView.setBackgroundResource(R.drawable.safe_icon);
			} else {
				valueView.setText(String.valueOf(value));
				if (value > 20) {
					valueView.setBackgroundResource(R.drawable.safe_icon_bg);
				}
			}

			if (value < progress && !listTipsView.isShown()) {
				listTipsView.setVisibility(View.VISIBLE);

				ScaleAnimation animation = new ScaleAnimation(1, 1.1f, 0, 1,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 2.0f);
				animation.setDuration(1000);

				listTipsView.startAnimation(animation);
			}
		}
	};

	View.OnClickListener buttonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.safe_scanner_stop) {
				ScannerManager.getInstance(SafeScannerActivity.this).stop();
			} else if (id == R.id.safe_scanner_restart) {
				ScannerManager.getInstance(SafeScannerActivity.this).restart();
			}
		}
	};

	@Override
	public CharSequence getCustomeTitle() {
		return getActivityStruct().getTitle();
	}
}
