/*
 * Lets the user edit the single WR indicator period, held in params[0] and loaded from and saved
 * to IndicatorSettings, through one EditText and one SeekBar. Typing goes through WrValueWatcher,
 * which clamps the value to 2..100, moves the bar and saves. Dragging the bar rewrites the box,
 * and releasing it saves. Reset restores the stored default and redraws, and changeLookFace
 * recolors the views for the dark or light face.
 */
package com.android.dazhihui.ui.screen.stock.klineindicator;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.dazhihui.IndicatorSettings;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;

/**
 * 指标设置界面
 */
public class SettingWr extends BaseActivity implements OnClickListener,
		SeekBar.OnSeekBarChangeListener{

	private View header,headMenuLeft,resetView;
	private Button submitButton;
	private TextView wrView1,wrName,wrContent;
	private View wr1Layout,wr1Dev,wr2Dev,wr3Dev;
	private EditText value1;
	/**
	 * The bar's progress is the period minus two, so period 2 is progress 0 and period 14 is
	 * progress 12.
	 */
	private SeekBar seekBar1;
	private View bottomItemWrLayout,allWrLayout;
	
	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.setting_wr_activity);
		header = findViewById(R.id.header);
		headMenuLeft = findViewById(R.id.head_menu_left);
		resetView = findViewById(R.id.reset);
		headMenuLeft.setOnClickListener(this);
		resetView.setOnClickListener(this);
		//计算指标改变
		seekBar1 = (SeekBar) findViewById(R.id.seekBar1);
		value1 = (EditText) findViewById(R.id.value1);
		submitButton = (Button) findViewById(R.id.btn_submit);
		wrView1 = (TextView) findViewById(R.id.wr_view1);
		wrName = (TextView) findViewById(R.id.wr_name);
		wrContent = (TextView) findViewById(R.id.wr_content);
		wr1Layout = findViewById(R.id.wr1_ll);
		bottomItemWrLayout = findViewById(R.id.bottom_item_wr_layout);
		allWrLayout = findViewById(R.id.all_wr_layout);
		wr1Dev = findViewById(R.id.wr1_dev);
		wr2Dev = findViewById(R.id.wr2_dev);
		wr3Dev = findViewById(R.id.wr3_dev);
		
		// The only slot, row 1, accepts periods from 2 to 100.
		value1.addTextChangedListener
		(new WrValueWatcher(value1, 2, 100, 1));
		
		seekBar1.setOnSeekBarChangeListener(this);
		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareHelper.share(SettingWr.this);
			}
		});
		refreshViews();
	}
	
	IndicatorSettings indicator=null;
	int[] params = null;
	/**
	 * Rereads params and, if it has at least one entry, fills the box and places the bar; setting
	 * the text also fires the watcher, which saves the same value back.
	 */
	private void refreshViews() {
		indicator=IndicatorSettings.getInstance();
		if(indicator!=null){
			params=indicator.getWrParams();
			if(params!=null&&params.length>=1){
				value1.setText(params[0]+"");
				seekBar1.setProgress(params[0]-2);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.head_menu_left){
			this.finish();
		}else if(v.getId()==R.id.reset){
			resetWr();
		}
	}
	
	private void resetWr(){
		indicator=IndicatorSettings.getInstance();
		if(indicator!=null){
			indicator.resetWrParams();
			refreshViews();
		}
	}

	/**
	 * Reacts only to user drags, so bar moves made by refreshViews or the watcher do not rewrite
	 * the box here. The period is progress + 2; for example, progress 12 gives 14.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if(seekBar.getId()==R.id.seekBar1&&fromUser){
			params[0]=progress+2;
			value1.setText((progress+2)+"");
			value1.setSelection(value1.getText().length()); //将光标移至文字末尾
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Saves params once the drag ends.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		indicator = IndicatorSettings.getInstance();
		if(indicator!=null){
			indicator.saveWrParams(params);
		}
	}

	private int mainTextColor;
	private int subTextColor;
	private int itemBgColor;
	private int pageBgColor;
	private int dividerColor;
	private int editBgRes;

	/**
	 * Applies the BLACK or WHITE colors to the one row, its dividers and its edit box; any other
	 * face reuses the values already held.
	 */
	@Override
	protected void changeLookFace(LookFace lookface) {
		super.changeLookFace(lookface);
		if (lookface != null) {
			switch (lookface) {
			case BLACK:
				mainTextColor = ColorUtil.getColor(R.color.c_fff);
				subTextColor = ColorUtil.getColor(R.color.c_ccc);
				itemBgColor = ColorUtil.getColor(R.color.c_1e212a);
				pageBgColor = ColorUtil.getColor(R.color.c_101419);
				dividerColor = ColorUtil.getColor(R.color.c_333746);
				editBgRes = R.drawable.offline_capital_et_bg_black;
				break;
			case WHITE:
				mainTextColor = ColorUtil.getColor(R.color.c_333);
				subTextColor = ColorUtil.getColor(R.color.c_666);
				itemBgColor = ColorUtil.getColor(R.color.c_fff);
				pageBgColor = ColorUtil.getColor(R.color.c_f5f5f5);
				dividerColor = ColorUtil.getColor(R.color.c_ededed);
				editBgRes = R.drawable.offline_capital_et_bg_white;
				break;
			}
			wrView1.setTextColor(mainTextColor);
			wrName.setTextColor(mainTextColor);
			wrContent.setTextColor(subTextColor);
			wr1Layout.setBackgroundColor(itemBgColor);
			bottomItemWrLayout.setBackgroundColor(itemBgColor);
			allWrLayout.setBackgroundColor(pageBgColor);
			wr1Dev.setBackgroundColor(dividerColor);
			wr2Dev.setBackgroundColor(dividerColor);
			wr3Dev.setBackgroundColor(dividerColor);
			value1.setBackgroundResource(editBgRes);
		}
	}
	
	class WrValueWatcher implements TextWatcher {

		private EditText editText;
		private int minValue = 0;
		private int maxValue = 0;
		private int parsedValue;
		private int seekBarIndex = 0;

		public WrValueWatcher(EditText editText, int mMin, int mMax, int seekBar) {
			this.editText = editText;
			minValue = mMin;
			maxValue = mMax;
			seekBarIndex = seekBar;
		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				System.out.println("s = " + s);
				if (editText != null) {
					parsedValue = Integer.valueOf(s.toString());

					if (minValue > parsedValue) {
						parsedValue = minValue;
					}
					
					if (maxValue < parsedValue) {
						parsedValue = maxValue;
						editText.setText(maxValue + "");
					}
					editText.setSelection(editText.getText().length()); // 将光标移至文字末尾
					if(seekBarIndex==1){
						params[0]=parsedValue;
						seekBar1.setProgress(params[0]-2);
					}
					indicator.saveWrParams(params);
				}
			} catch (Exception e) {
				
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	}
}
