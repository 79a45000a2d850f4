/*
 * Shows the system settings screen and handles all of its rows in one click dispatcher. On
 * creation it binds the row views and fills the site label from the server address; on resume it
 * refreshes the login-keep label from the shared cache. A click either opens another page, shows
 * an inline dialog that reads or writes values in the user data store (trade lock time, traffic
 * totals, traffic reset), or shows the managed reset dialog. Confirming that dialog runs
 * resetData, which wipes caches, the database, preferences and login state and then makes the user
 * exit the app.
 */
package com.wellebex.winner.pazq.pingan.activity.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.setting.MyDialog;
import com.wellebex.winner.pazq.pingan.activity.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.util.AssetFileUtil;
import com.wellebex.winner.pazq.util.DataCleaner;
import com.wellebex.winner.pazq.util.DbUtils;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.StringUtils;

public class SetActivity extends PABaseActivity {

	private RelativeLayout resetDataLayout;// 初始化
	private RelativeLayout siteSelectLayout;// 地址选择

	private RelativeLayout queryFluxLayout;// 流量查询
	private RelativeLayout resetFluxLayout;// 重置流量
	private RelativeLayout aboutLayout;// 关于
	private RelativeLayout clientLayout;// 客户体验
	private TextView siteText;
	private TextView loginTimeText;// 登录保持时长
	/**
	 * Id passed to showDialog and matched in onCreateDialog; the two must stay equal or the reset
	 * confirmation is never built.
	 */
	private int resetDialogId = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		bindViews();
		String addrString = RequestSender.getServerAddress();
		if (addrString != null) {
			// Takes the first comma-separated entry and keeps its last colon-separated segment,
			// e.g. "abc:def,ghi" gives "def"; with no colon the whole first entry is shown.
			String[] addrName = addrString.split(",")[0].split(":");
			String currentSite = addrName[addrName.length - 1];
			siteText.setText(currentSite);
		}

	}

	private void bindViews() {
		resetDataLayout = (RelativeLayout) findViewById(R.id.pref_reset_data_key);
		siteSelectLayout = (RelativeLayout) findViewById(R.id.pref_site_select);
		queryFluxLayout = (RelativeLayout) findViewById(R.id.pref_query_flux_key);
		resetFluxLayout = (RelativeLayout) findViewById(R.id.pref_reset_flux_key);
		aboutLayout = (RelativeLayout) findViewById(R.id.about);
		clientLayout = (RelativeLayout) findViewById(R.id.client);
		siteText = (TextView) findViewById(R.id.site);
		loginTimeText = (TextView) findViewById(R.id.login_time_tv);
	}

	@Override
	public void setTitleView(PATitleView titleView) {
		titleView.setCenterTitle("系统", 0);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.pref_reset_data_key:// 初始化
			// Managed dialog: the activity builds it through onCreateDialog on first use and
			// reuses that same instance on later clicks.
			showDialog(resetDialogId);
			break;
		case R.id.pref_site_select:// 地址选择
			PageNavigator.openPage(this, "1-1");
			break;
		case R.id.pref_trade_layout:// 交易锁定时间
			final String timeStr = PASApplication.getInstance2()
					.getUserDataStore().getString("trade_timeinterval");
			View inflate = View.inflate(this,
					R.layout.trade_rock_time, null);
			final EditText editText = (EditText) inflate
					.findViewById(R.id.time_edittext);
			// The stored interval is in seconds and is shown in whole minutes, so "600" appears as
			// 10.
			editText.setText("" + Integer.parseInt(timeStr) / 60);
			final AlertDialog dialog2 = new AlertDialog.Builder(this)
					.create();
			dialog2.setView(inflate);
			editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						dialog2.getWindow().setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});
			dialog2.setButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Editable newValue = editText.getText();

					int lockTimeInt;
					// An out-of-range value is rethrown as NumberFormatException so it shares the
					// parse-failure toast; input of 1 to 1440 minutes becomes 60 to 86400 seconds,
					// e.g. 30 is stored as "1800".
					try {
						lockTimeInt = Integer.valueOf(newValue.toString()) * 60;
						if (lockTimeInt < 60 || lockTimeInt > 86400) {
							throw new NumberFormatException();
						}
					} catch (NumberFormatException e) {
						Toast.makeText(getApplicationContext(),
								"输入限定为1-1440分钟", Toast.LENGTH_LONG).show();
						return;
					}
					// Only the stored value changes here; the toast tells the user that the new
					// lock time applies after a restart.
					PASApplication.getInstance2().getUserDataStore()
							.putString("trade_timeinterval", lockTimeInt + "");
					Toast.makeText(getApplicationContext(),
							"修改成功,重启程序后生效", Toast.LENGTH_SHORT).show();
				}
			});
			dialog2.setButton2("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

				}
			});
			dialog2.show();
			editText.selectAll();

			break;
		case R.id.pref_query_flux_key:// 流量查询

			// Integer division by 1024 truncates, so 2047 gives "1KB"; the total adds the
			// persisted history to the current session counter before dividing.
			String localCount = RequestSender.getFlow() / 1024 + "KB";
			String allCount = (PASApplication.getInstance2().getUserDataStore().getLong("flow_history") + RequestSender
					.getFlow())
					/ 1024 + "KB";
			String resetTime = PASApplication.getInstance2()
					.getUserDataStore()
					.getString("flow_reset_time").trim();
			MyDialog md = new MyDialog(SetActivity.this);
			md.setContentTitles("本次访问流量", "历史访问总流量", "上次重置时间")
					.setContents(localCount, allCount, resetTime)
					.setTitle("流量查询").showAtCenter(this);
			break;
		case R.id.pref_reset_flux_key:// 重置流量

			// Confirming clears the in-memory counter and the stored history and stamps the reset
			// time that the query dialog shows as the last reset; the cancel button gets a null
			// listener, so it only closes the dialog.
			new AlertDialog.Builder(this)
					// 新建一个AlertDialog
					.setTitle("流量重置")
					// 设置标题
					.setMessage("确定重置流量统计？")
					// 设置提示信息
					.setPositiveButton(R.string.dialog_ok_btn_text,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 确定：重置流量统计
									RequestSender.resetFlow();
									PASApplication.getInstance2()
											.getUserDataStore().putString("flow_history", "0");
									PASApplication.getInstance2()
											.getUserDataStore()
											.putString("flow_reset_time",
													StringUtils.getCurrentTime());
									Toast.makeText(
											getApplicationContext(), "流量重置成功",
											Toast.LENGTH_SHORT).show();

								}
							})
					.setNegativeButton(R.string.dialog_cancel_btn_text, null)
					.show();// 设置取消按钮，点击关闭对话框
			break;
		case R.id.about:// 关于
			PageNavigator.openPage(this, "1-91");
			break;
		case R.id.client:// 客户体验
			PageNavigator.openUrl(this,
					"https://survey.example/nps/getProResearch.do?PaSignature=YOUR_SIGNATURE&Channel=02&PartnerName=YOUR_PARTNER_NAME&ModelNo=ZQ_NO0000000025",
					"客户体验调研");
			break;
		case R.id.login_time:// 保持登录状态时长
			PageNavigator.openPage(this, "1-94");
			break;
		default:
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		if (id == resetDialogId) {
			AlertDialog.Builder builder = new AlertDialog.Builder(SetActivity.this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setCancelable(true)
					.setTitle(R.string.confirm_title)
					.setMessage("重置系统数据会清除已经保存的数据(如自选股等用户数据),确定执行?");
			// One listener serves both buttons and branches on which: negative dismisses the
			// managed dialog, positive runs resetData.
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == DialogInterface.BUTTON_NEGATIVE) {
						dismissDialog(resetDialogId);
					} else if (which == DialogInterface.BUTTON_POSITIVE) {
						resetData();
					}
				}
			};
			builder.setPositiveButton(android.R.string.ok, listener);
			builder.setNegativeButton(android.R.string.cancel, listener);
			dialog = builder.create();
		} else {

			dialog = super.onCreateDialog(id);

		}
		return dialog;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume, not only in onCreate, so the label follows a value changed on
		// another page while this one was paused; the cached value is in seconds, e.g. "7200"
		// shows 120 minutes, and a missing value shows the 360-minute default.
		String loginTime = PASApplication.getInstance2()
				.getDataManager().get(2, "loginTime");
		if (TextUtils.isEmpty(loginTime))
			loginTimeText.setText("360分钟");
		else
			loginTimeText.setText(Integer.parseInt(loginTime) / 60 + "分钟");
	}

	/**
	 * Wipes cleaner-managed data, asset files, the data cache, the database, the user data store
	 * and login state, resets the stored client version to "0" and runs the config manager's
	 * upgrade, then shows a dialog whose only button exits the app, so the user cannot go on in
	 * the current process after the wipe.
	 */
	protected void resetData() {
		DataCleaner.getInstance().clear();
		AssetFileUtil.getInstance().clear();
		// 重置
		PASApplication appler = (PASApplication) getApplication();
		appler.getDataManager().clear();// 清除所有缓存
		DbUtils.getInstance(this).clearDatabase();
		SharedPreferences appStatusPrefs = getSharedPreferences("version",
				Activity.MODE_PRIVATE);
		// commit writes synchronously, so the cleared version flag is on disk before the app
		// exits.
		appStatusPrefs.edit().putString("clientversion", "0").commit();// 把客户端版本标记清零
		PASApplication.getInstance2().getDataStore().logout();
		appler.getUserDataStore().clear();
		appler.getConfigManager().upgrade();

		DbUtils.getInstance(getApplicationContext());
		AlertDialog.Builder builder = new AlertDialog.Builder(SetActivity.this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.confirm_title)
				.setMessage("重置成功，需要重启系统！");
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PASApplication.getInstance2().exitApp();
			}
		};
		builder.setPositiveButton(android.R.string.ok, listener);
		// Not cancelable, so back or outside taps cannot skip the exit.
		builder.setCancelable(false);
		builder.create().show();
	}

}
