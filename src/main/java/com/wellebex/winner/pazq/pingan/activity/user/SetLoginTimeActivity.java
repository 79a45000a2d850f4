/*
 * Lets the user pick how long the trade login is kept, in 30-minute steps, with a seek bar. The
 * value is loaded from cache slot 2 in seconds and held in loginTimeMinutes. The seek bar listener
 * updates it together with the HTML label and a floating progress label, and the value is written
 * back in seconds only when the save dialog is confirmed. The bar is positioned once, at the first
 * window focus change.
 */
package com.wellebex.winner.pazq.pingan.activity.user;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.pingan.activity.PABaseActivity;
import com.wellebex.winner.pazq.data.cache.CacheManager;
import com.wellebex.winner.pazq.pingan.format.DialogUtils;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.pingan.view.ProgressTextView;
import com.wellebex.winner.pazq.common.util.EventTracker;

public class SetLoginTimeActivity extends PABaseActivity {
	private SeekBar seekBar;//进度条
	private int loginTimeMinutes;//登录时长（分钟）
	private TextView loginTimeText;//提示文本
	private boolean hasInitialized = false;//是否已初始化进度指示的位置
	private ProgressTextView progressText;//进度指示文本
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_login_time);
		initViews();
		loadLoginTime();
		updateLoginTimeText();
	}
	
	@Override
	public void setTitleView(PATitleView titleView) {
	}
	
	/**
	* 初始化视图
	*/
	private void initViews() {
		seekBar=(SeekBar)findViewById(R.id.seekBar);
		loginTimeText=(TextView) findViewById(R.id.login_time_tv);
		progressText=(ProgressTextView) findViewById(R.id.progress_tv);
		seekBar.setOnSeekBarChangeListener(new ProgressChangeListener());
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs once, after layout, so the seek bar widths are known. setProgress(0) on a bar
		// already at 0 fires no change callback, so that case snaps the value and places the label
		// by hand; e.g. a cached 45 minutes gives progress 0 and becomes 30.
		if (!hasInitialized) {
			int progress = loginTimeMinutes / 30-1;
			if (progress == 0) {
				loginTimeMinutes = (progress + 1) * 30;
				updateLoginTimeText();
				int left = seekBar.getLeft()+seekBar.getPaddingLeft()+(seekBar.getWidth()-seekBar.getPaddingLeft()-seekBar.getPaddingRight())*progress/11;
				progressText.setProgress(left, loginTimeMinutes+"");			
			}
			else {
				seekBar.setProgress(loginTimeMinutes / 30-1);	
			}
			hasInitialized = true;
		}
		super.onWindowFocusChanged(hasFocus);
	}

	/**读取缓存的登录时间*/
	private void loadLoginTime() {
		String loginTime = PASApplication.getInstance2()
				.getDataManager().get(2, "loginTime");
		if (TextUtils.isEmpty(loginTime)) {
			loginTimeMinutes = 360;
		}
		else {
			// The cached value is in seconds: "7200" gives 120 minutes, and a missing value gives
			// 360.
			loginTimeMinutes=Integer.parseInt(loginTime)/60;
		}
	}
	
	/**更新登录时长的提示文本*/
	private void updateLoginTimeText() {
		String stockdetail="<Data><font color=\"#666666\">保持交易登录 </font><font color=\"#af292e\">"
				+loginTimeMinutes+"</font><font color=\"#666666\"> 分钟</font></Data>";
		loginTimeText.setText(Html.fromHtml(stockdetail));
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		switch (id) {
		case R.id.save_setting:// 保存
			DialogUtils.showMessage(this, "资金账号保持登录时长已设置为"+loginTimeMinutes+"分钟，下次登录后生效。", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CacheManager cacheManager = PASApplication.getInstance2()
							.getDataManager();
					// Written only when the message dialog's button is clicked; the minutes go
					// back to seconds, e.g. 90 becomes "5400".
					cacheManager.put(2, "loginTime", ""+loginTimeMinutes* 60);
					finish();
					EventTracker.onEvent(SetLoginTimeActivity.this, "keepsetok", "land");
				}
			});
			EventTracker.onEvent(this, "keepset", "land");
			break;
		}
	}
	
	/**进度条的进度改变监听器*/
	private class ProgressChangeListener implements	SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Progress p maps to (p+1)*30 minutes, so 0 is 30 and 11 is 360; the label's x offset
			// splits the padded track width into 11 equal steps from the bar's left edge.
			loginTimeMinutes = (progress + 1) * 30;
			updateLoginTimeText();
			int left = SetLoginTimeActivity.this.seekBar.getLeft()+SetLoginTimeActivity.this.seekBar
					.getPaddingLeft()+(SetLoginTimeActivity.this.seekBar.getWidth()-SetLoginTimeActivity.this.seekBar.getPaddingLeft()-SetLoginTimeActivity.this.seekBar.getPaddingRight())*progress/11;
			progressText.setProgress(left, loginTimeMinutes+"");
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}		
	}
	
}
