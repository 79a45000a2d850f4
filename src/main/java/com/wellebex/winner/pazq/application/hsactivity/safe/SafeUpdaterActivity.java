/*
 * Shows the installed and newest virus-pattern versions from the Trend Micro SDK and lets the user
 * start a pattern update. On resume, the screen either reuses the two cached static PatternInfo
 * objects or asks PatternUpdateAgent.checkUpdateInfo. checkUpdateListener stores the results, and
 * applyTextScale then picks which UI to show. The update button calls updatePattern, asking for
 * confirmation first when not on Wi-Fi. When the update completes or is cancelled, the check runs
 * again so the screen shows the new installed version.
 */
package com.wellebex.winner.pazq.application.hsactivity.safe;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.util.StringUtils;
import com.trendmicro.tmmssuite.sdk.PatternCheckUpdateListener;
import com.trendmicro.tmmssuite.sdk.PatternInfo;
import com.trendmicro.tmmssuite.sdk.PatternUpdateAgent;
import com.trendmicro.tmmssuite.sdk.PatternUpdateCancelledCode;
import com.trendmicro.tmmssuite.sdk.PatternUpdateListener;
import com.trendmicro.tmmssuite.sdk.PatternUpdateResult;

/**
 * 升级Activity
 * 
 */
public class SafeUpdaterActivity extends AbstractActivity {
	private TextView tipsText;
	private TextView codesText;
	private Button updateButton;
	/**
	 * Static, so both values outlive this activity instance; onResume skips the SDK call only when
	 * both are non-null.
	 */
	private static PatternInfo latestPatternInfo, currentPatternInfo;

	@Override
	public void onWellebexCreate(Bundle bundle) {
		setContentView(R.layout.safe_updater_activity);

		tipsText = (TextView) findViewById(R.id.safe_update_tips);
		codesText = (TextView) findViewById(R.id.safe_update_codes);
		updateButton = (Button) findViewById(R.id.safe_update);
		updateButton.setOnClickListener(updateClickListener);
	}

	private View.OnClickListener updateClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// On Wi-Fi the update starts at once; on any other connection it starts only after the
			// user confirms the dialog.
			if (StringUtils.isWifiConnected(SafeUpdaterActivity.this)) {
				// wifi连接
				PatternUpdateAgent.updatePattern(SafeUpdaterActivity.this, patternUpdateListener);
				latestPatternInfo = null;// 强制下次显示新获取的数据
			} else {
				// 非wifi情况弹出警告框,防止自动升级病毒库时大量消费流量
				new AlertDialog.Builder(SafeUpdaterActivity.this).setTitle(R.string.dialog_title_waring_defalut).setMessage("当前网络连接非wifi,升级将带来流量消耗,是否继续?")
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								PatternUpdateAgent.updatePattern(SafeUpdaterActivity.this, patternUpdateListener);
								latestPatternInfo = null;// 强制下次显示新获取的数据
							}
						}).setNegativeButton(android.R.string.cancel, null).show();
			}
		}

	};

	private PatternCheckUpdateListener checkUpdateListener = new PatternCheckUpdateListener() {

		@Override
		public void onPrepareCheckUpdate(PatternInfo patternInfo) {
			if (patternInfo != null) {
				// Set only when the SDK reports a non-null value, and applyTextScale dereferences
				// it, so callers must check it first.
				currentPatternInfo = patternInfo;
				codesText.setText("当前特征库版本号:" + patternInfo.getVersionName());
			}
		}

		@Override
		public void onCheckUpdateEnd() {
		}

		@Override
		public void onCheckUpdateComplete(PatternInfo patternInfo) {
			// Stored even when null; applyTextScale treats a null latest value as "no upgrade
			// available".
			latestPatternInfo = patternInfo;
			if (currentPatternInfo != null) {
				applyTextScale();
			}
		}

		@Override
		public void onCheckUpdateCancelled(PatternUpdateCancelledCode cancelledCode) {
			// Only ERR_UNKNOWN shows a message; other cancel codes leave the screen unchanged
			// without notice.
			if (cancelledCode == PatternUpdateCancelledCode.ERR_UNKNOWN) {
				Toast.makeText(SafeUpdaterActivity.this, "检查更新出错.", Toast.LENGTH_LONG).show();
			}
		}
	};

	private PatternUpdateListener patternUpdateListener = new PatternUpdateListener() {

		@Override
		public void onUpdateStart() {
			// The button stays disabled after the update; only applyTextScale enables it again,
			// and only when a newer version is found.
			updateButton.setText("升级中...");
			updateButton.setEnabled(false);
		}

		@Override
		public void onUpdateGoing(int arg0) {
		}

		@Override
		public void onUpdateEnd() {
			updateButton.setText("升级完成");
		}

		@Override
		public void onUpdateComplete(PatternUpdateResult arg0) {
			// Re-checking refreshes currentPatternInfo and latestPatternInfo, so the screen
			// reflects the version just installed.
			PatternUpdateAgent.checkUpdateInfo(SafeUpdaterActivity.this, checkUpdateListener);
		}

		@Override
		public void onUpdateCancelled(PatternUpdateCancelledCode arg0) {
			Toast.makeText(SafeUpdaterActivity.this, "升级失败.", Toast.LENGTH_LONG).show();
			PatternUpdateAgent.checkUpdateInfo(SafeUpdaterActivity.this, checkUpdateListener);
		}

		@Override
		public void onPrepareUpdate() {
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		if (latestPatternInfo != null && currentPatternInfo != null) {
			// 若已经获得最新与当前特征库的信息，则不需要重新调用SDK方法
			applyTextScale();
		} else {
			// 调用SDK检查特征库是否需要更新
			PatternUpdateAgent.checkUpdateInfo(this, checkUpdateListener);
		}
	}

	private void applyTextScale() {
		// 根据特征库比较结果更新UI
		if (latestPatternInfo != null && latestPatternInfo.versionCode > currentPatternInfo.versionCode) {
			updateButton.setEnabled(true);
			updateButton.setText("升级");
			updateButton.setVisibility(View.VISIBLE);
			tipsText.setText("检测到新的安全特征码，是否需要升级?");
			codesText.setText("当前特征库版本号:" + currentPatternInfo.getVersionName() + "\n最新特征库版本号:" + latestPatternInfo.getVersionName());
		} else {
			updateButton.setVisibility(View.GONE);
			tipsText.setText("您的特征码无需升级");
			codesText.setText("当前特征库版本号:" + currentPatternInfo.getVersionName());
		}
	}

	@Override
	public CharSequence getCustomeTitle() {
		return getActivityStruct().getTitle();
	}

}
