/*
 * Lets the user edit up to six volume-indicator periods, each shown as an EditText paired with a
 * SeekBar and kept in one shared int array, params, which is loaded from and saved to
 * IndicatorSettings. init binds the views and listeners, then refreshViews reads the saved array
 * and shows one row per entry. Typing goes through VolValueWatcher, which clamps the value to
 * 1..250, writes it into params and moves the matching bar. Dragging a bar writes params and the
 * box text, and releasing it saves. addVol appends a period and resetVol restores defaults; both
 * save and then redraw through refreshViews, while changeLookFace recolors the views for the dark
 * or light face.
 */
package com.android.dazhihui.ui.screen.stock.klineindicator;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.dazhihui.IndicatorSettings;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;

/**
 * 指标设置界面
 */
public class SettingVol extends BaseActivity implements OnClickListener,
		SeekBar.OnSeekBarChangeListener{

	private View header,headMenuLeft,resetView;
	private Button submitButton;
	private TextView volView1,volView2,volView3,volView4,volView5,volView6,volName,volContent;
	private View vol1Layout,vol2Layout,vol3Layout,vol4Layout,vol5Layout,vol6Layout,addVolView;
	private View vol1Dev,vol2Dev,vol3Dev,vol4Dev,vol5Dev,vol6Dev,vol7Dev,vol8Dev,vol9Dev,vol10Dev;
	private ScrollView allVolScroll;
	private View volItem,addVolInside,bottomItemVolLayout,allVolLayout;
	/**
	 * Row N uses seekBarN and valueN for params[N-1]; a bar's progress is the period minus one, so
	 * period 1 is progress 0 and period 30 is progress 29.
	 */
	private SeekBar seekBar1,seekBar2,seekBar3,seekBar4,seekBar5,seekBar6;
	private EditText value1,value2,value3,value4,value5,value6;
	/**
	 * Set by addVol so that the next refreshViews empties and focuses the box of the newly
	 * appended last period instead of showing its placeholder 1; refreshViews clears it once used.
	 */
	private boolean addVolPending = false;
	
	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.setting_vol_activity);
		header = findViewById(R.id.header);
		headMenuLeft = findViewById(R.id.head_menu_left);
		resetView = findViewById(R.id.reset);
		headMenuLeft.setOnClickListener(this);
		resetView.setOnClickListener(this);
		//计算指标改变
		seekBar1 = (SeekBar) findViewById(R.id.seekBar1);
		seekBar2 = (SeekBar) findViewById(R.id.seekBar2);
		seekBar3 = (SeekBar) findViewById(R.id.seekBar3);
		seekBar4 = (SeekBar) findViewById(R.id.seekBar4);
		seekBar5 = (SeekBar) findViewById(R.id.seekBar5);
		seekBar6 = (SeekBar) findViewById(R.id.seekBar6);
		value1 = (EditText) findViewById(R.id.value1);
		value2 = (EditText) findViewById(R.id.value2);
		value3 = (EditText) findViewById(R.id.value3);
		value4 = (EditText) findViewById(R.id.value4);
		value5 = (EditText) findViewById(R.id.value5);
		value6 = (EditText) findViewById(R.id.value6);
		volView1 = (TextView) findViewById(R.id.view1);
		volView2 = (TextView) findViewById(R.id.view2);
		volView3 = (TextView) findViewById(R.id.view3);
		volView4 = (TextView) findViewById(R.id.view4);
		volView5 = (TextView) findViewById(R.id.view5);
		volView6 = (TextView) findViewById(R.id.view6);
		volName = (TextView) findViewById(R.id.vol_name);
		volContent = (TextView) findViewById(R.id.vol_content);
		submitButton = (Button) findViewById(R.id.btn_submit);
		addVolView = findViewById(R.id.add_vol);

		vol1Layout = findViewById(R.id.vol1_ll);
		vol2Layout = findViewById(R.id.vol2_ll);
		vol3Layout = findViewById(R.id.vol3_ll);
		vol4Layout = findViewById(R.id.vol4_ll);
		vol5Layout = findViewById(R.id.vol5_ll);
		vol6Layout = findViewById(R.id.vol6_ll);
		
		vol1Dev = findViewById(R.id.vol1_dev);
		vol2Dev = findViewById(R.id.vol2_dev);
		vol3Dev = findViewById(R.id.vol3_dev);
		vol4Dev = findViewById(R.id.vol4_dev);
		vol5Dev = findViewById(R.id.vol5_dev);
		vol6Dev = findViewById(R.id.vol6_dev);
		vol7Dev = findViewById(R.id.vol7_dev);
		vol8Dev = findViewById(R.id.vol8_dev);
		vol9Dev = findViewById(R.id.vol9_dev);
		vol10Dev = findViewById(R.id.vol10_dev);
		volItem = findViewById(R.id.vol_item);
		addVolInside = findViewById(R.id.add_vol_inside);
		bottomItemVolLayout = findViewById(R.id.bottom_item_vol_layout);
		allVolLayout = findViewById(R.id.all_vol_layout);
		allVolScroll = (ScrollView) findViewById(R.id.all_vol_sv);
		
		// Each watcher is bound to its own box and row number 1..6, and accepts periods from 1 to
		// 250.
		value1.addTextChangedListener
		(new VolValueWatcher(value1, 1, 250, 1));
		value2.addTextChangedListener
		(new VolValueWatcher(value2, 1, 250, 2));
		value3.addTextChangedListener
		(new VolValueWatcher(value3, 1, 250, 3));
		value4.addTextChangedListener
		(new VolValueWatcher(value4, 1, 250, 4));
		value5.addTextChangedListener
		(new VolValueWatcher(value5, 1, 250, 5));
		value6.addTextChangedListener
		(new VolValueWatcher(value6, 1, 250, 6));
		
		seekBar1.setOnSeekBarChangeListener(this);
		seekBar2.setOnSeekBarChangeListener(this);
		seekBar3.setOnSeekBarChangeListener(this);
		seekBar4.setOnSeekBarChangeListener(this);
		seekBar5.setOnSeekBarChangeListener(this);
		seekBar6.setOnSeekBarChangeListener(this);
		addVolView.setOnClickListener(this);
		// The submit button only shares this screen through ShareHelper; saving already happens on
		// every accepted edit and bar release.
		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareHelper.share(SettingVol.this);
			}
		});
		// Must run after every view above is found, since it writes into the boxes and bars, and
		// its setText calls also fire the watchers just attached.
		refreshViews();
	}
	
	/**
	 * Shared by refreshViews, addVol, the bar callbacks and VolValueWatcher; params is the live
	 * array, and its length decides which rows are visible.
	 */
	IndicatorSettings indicator=null;
	int[] params = null;
	/**
	 * Rereads params from IndicatorSettings and redraws the rows; it does nothing if the instance
	 * or array is null or the array has fewer than two entries.
	 */
	private void refreshViews() {
		indicator=IndicatorSettings.getInstance();
		if(indicator!=null){
			params=indicator.getVolParams();
			// Every array of two or more entries starts from the two-row layout: rows one and two
			// filled, rows three to six and their dividers hidden, and the add button shown. The
			// length branches below then reopen rows.
			if(params!=null&&params.length>=2){
				value1.setText(params[0]+"");
				value2.setText(params[1]+"");
				seekBar1.setProgress(params[0]-1);
				seekBar2.setProgress(params[1]-1);
				addVolView.setVisibility(View.VISIBLE);
				vol3Layout.setVisibility(View.GONE);
				vol4Layout.setVisibility(View.GONE);
				vol5Layout.setVisibility(View.GONE);
				vol6Layout.setVisibility(View.GONE);
				vol3Dev.setVisibility(View.GONE);
				vol4Dev.setVisibility(View.GONE);
				vol5Dev.setVisibility(View.GONE);
				vol6Dev.setVisibility(View.GONE);
			}
			// Six entries fill the list, so the add button hides and all six rows show.
			if(params!=null&&params.length==6){
				addVolView.setVisibility(View.GONE);
				vol3Layout.setVisibility(View.VISIBLE);
				vol4Layout.setVisibility(View.VISIBLE);
				vol5Layout.setVisibility(View.VISIBLE);
				vol6Layout.setVisibility(View.VISIBLE);
				vol3Dev.setVisibility(View.VISIBLE);
				vol4Dev.setVisibility(View.VISIBLE);
				vol5Dev.setVisibility(View.VISIBLE);
				vol6Dev.setVisibility(View.VISIBLE);
				value3.setText(params[2]+"");
				value4.setText(params[3]+"");
				value5.setText(params[4]+"");
				seekBar3.setProgress(params[2]-1);
				seekBar4.setProgress(params[3]-1);
				seekBar5.setProgress(params[4]-1);
				seekBar6.setProgress(params[5]-1);
				
				// The last row is the slot addVol just appended. When pending, its box is emptied
				// for fresh input; the empty text fails to parse in the watcher, so the
				// placeholder 1 stays in params until a number is typed.
				if (addVolPending) {
					addVolPending = false;
					value6.setText("");
				} else {
					value6.setText(params[5]+"");
				}
				// Focus goes to the last row whether it is new or existing.
				value6.requestFocus();
			}else if(params!=null&&params.length==5){
				addVolView.setVisibility(View.VISIBLE);
				vol3Layout.setVisibility(View.VISIBLE);
				vol4Layout.setVisibility(View.VISIBLE);
				vol5Layout.setVisibility(View.VISIBLE);
				vol6Layout.setVisibility(View.GONE);
				vol3Dev.setVisibility(View.VISIBLE);
				vol4Dev.setVisibility(View.VISIBLE);
				vol5Dev.setVisibility(View.VISIBLE);
				vol6Dev.setVisibility(View.GONE);
				value3.setText(params[2]+"");
				value4.setText(params[3]+"");
				seekBar3.setProgress(params[2]-1);
				seekBar4.setProgress(params[3]-1);
				seekBar5.setProgress(params[4]-1);
				if (addVolPending) {
					addVolPending = false;
					value5.setText("");
				} else {
					value5.setText(params[4]+"");
				}
				value5.requestFocus();
			}else if(params!=null&&params.length==4){
				addVolView.setVisibility(View.VISIBLE);
				vol3Layout.setVisibility(View.VISIBLE);
				vol4Layout.setVisibility(View.VISIBLE);
				vol5Layout.setVisibility(View.GONE);
				vol6Layout.setVisibility(View.GONE);
				vol3Dev.setVisibility(View.VISIBLE);
				vol4Dev.setVisibility(View.VISIBLE);
				vol5Dev.setVisibility(View.GONE);
				vol6Dev.setVisibility(View.GONE);
				value3.setText(params[2]+"");
				seekBar3.setProgress(params[2]-1);
				seekBar4.setProgress(params[3]-1);
				if (addVolPending) {
					addVolPending = false;
					value4.setText("");
				} else {
					value4.setText(params[3]+"");
				}
				value4.requestFocus();
			}else if(params!=null&&params.length==3){
				addVolView.setVisibility(View.VISIBLE);
				vol3Layout.setVisibility(View.VISIBLE);
				vol4Layout.setVisibility(View.GONE);
				vol5Layout.setVisibility(View.GONE);
				vol6Layout.setVisibility(View.GONE);
				vol3Dev.setVisibility(View.VISIBLE);
				vol4Dev.setVisibility(View.GONE);
				vol5Dev.setVisibility(View.GONE);
				vol6Dev.setVisibility(View.GONE);
				seekBar3.setProgress(params[2]-1);
				if (addVolPending) {
					addVolPending = false;
					value3.setText("");
				} else {
					value3.setText(params[2]+"");
				}
				value3.requestFocus();
			}
		}
	}

	/**
	 * Dispatches clicks by view id: back finishes the activity, reset restores defaults, and add
	 * appends a period and logs an analytics event.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.head_menu_left){
			this.finish();
		}else if(v.getId()==R.id.reset){
			resetVol();
		}
		else if(v.getId()==R.id.add_vol){
			addVol();
			EventTracker.onEvent(this, "addaverage", "stock_detail");
		}
	}
	
	/**
	 * Appends a period of 1 to a copy of params, saves it and redraws; with no array or six
	 * entries it returns before params changes. Example: [5,10] becomes [5,10,1], and refreshViews
	 * takes the three-entry branch and empties value3 for input.
	 */
	private void addVol(){
		addVolPending = true;
		if(params==null||params.length==6){
			return;
		}
		int[] vol_tmp = new int[params.length+1];
		int i = 0;
		for(;i<params.length;i++){
			vol_tmp[i] = params[i];
		}
		// After the copy loop, i equals the old length, which is the index of the new slot.
		vol_tmp[i] = 1;
		params = vol_tmp;
		indicator=IndicatorSettings.getInstance();
		if(indicator!=null){
			indicator.saveVolParams(params);
			refreshViews();
		}
	}
	
	/**
	 * Has IndicatorSettings restore its default periods, then rereads them through refreshViews so
	 * the row count and values follow the defaults.
	 */
	private void resetVol(){
		indicator=IndicatorSettings.getInstance();
		if(indicator!=null){
			indicator.resetVolParams();
			refreshViews();
		}
	}

	/**
	 * Maps the bar to its slot as period = progress + 1, stores it in params and writes it to the
	 * box with the cursor at the end. There is no fromUser check, so bar moves made by
	 * refreshViews and the watchers also arrive here. The setText fires that box's watcher, which
	 * saves. params must have an entry at the bar's index.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if(seekBar.getId()==R.id.seekBar1){
			params[0]=progress+1;
			value1.setText((progress+1)+"");
			value1.setSelection(value1.getText().length()); //将光标移至文字末尾
		}else if(seekBar.getId()==R.id.seekBar2){
			params[1]=progress+1;
			value2.setText((progress+1)+"");
			value2.setSelection(value2.getText().length()); //将光标移至文字末尾
		}else if(seekBar.getId()==R.id.seekBar3){
			params[2]=progress+1;
			value3.setText((progress+1)+"");
			value3.setSelection(value3.getText().length()); //将光标移至文字末尾
		}else if(seekBar.getId()==R.id.seekBar4){
			params[3]=progress+1;
			value4.setText((progress+1)+"");
			value4.setSelection(value4.getText().length()); //将光标移至文字末尾
		}else if(seekBar.getId()==R.id.seekBar5){
			params[4]=progress+1;
			value5.setText((progress+1)+"");
			value5.setSelection(value5.getText().length()); //将光标移至文字末尾
		}else if(seekBar.getId()==R.id.seekBar6){
			params[5]=progress+1;
			value6.setText((progress+1)+"");
			value6.setSelection(value6.getText().length()); //将光标移至文字末尾
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Saves the whole params array once the user lets go of a bar.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		indicator = IndicatorSettings.getInstance();
		if(indicator!=null){
			indicator.saveVolParams(params);
		}
	}

	private int mainTextColor;
	private int subTextColor;
	private int itemBgColor;
	private int pageBgColor;
	private int dividerColor;
	private int editBgRes;

	/**
	 * After the base class runs, picks the text, background, divider and edit-box colors for the
	 * BLACK or WHITE face and applies them to every row, hidden ones included, so rows shown later
	 * already match. Any other face reuses the values these fields already hold.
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

			volView1.setTextColor(mainTextColor);
			volView2.setTextColor(mainTextColor);
			volView3.setTextColor(mainTextColor);
			volView4.setTextColor(mainTextColor);
			volView5.setTextColor(mainTextColor);
			volView6.setTextColor(mainTextColor);
			volName.setTextColor(mainTextColor);
			volContent.setTextColor(subTextColor);
			volItem.setBackgroundColor(itemBgColor);
			addVolInside.setBackgroundColor(itemBgColor);
			bottomItemVolLayout.setBackgroundColor(itemBgColor);
			allVolScroll.setBackgroundColor(pageBgColor);
			allVolLayout.setBackgroundColor(pageBgColor);
			vol1Dev.setBackgroundColor(dividerColor);
			vol2Dev.setBackgroundColor(dividerColor);
			vol3Dev.setBackgroundColor(dividerColor);
			vol4Dev.setBackgroundColor(dividerColor);
			vol5Dev.setBackgroundColor(dividerColor);
			vol6Dev.setBackgroundColor(dividerColor);
			vol7Dev.setBackgroundColor(dividerColor);
			vol8Dev.setBackgroundColor(dividerColor);
			vol9Dev.setBackgroundColor(dividerColor);
			vol10Dev.setBackgroundColor(dividerColor);

			value1.setBackgroundResource(editBgRes);
			value2.setBackgroundResource(editBgRes);
			value3.setBackgroundResource(editBgRes);
			value4.setBackgroundResource(editBgRes);
			value5.setBackgroundResource(editBgRes);
			value6.setBackgroundResource(editBgRes);
		}
	}
	
	/**
	 * Keeps one box's typed period in step with params and its bar; the row number picks which
	 * params slot and which bar it writes.
	 */
	class VolValueWatcher implements TextWatcher {

		private EditText editText;
		private int minValue = 0;
		private int maxValue = 0;
		private int parsedValue;
		private int seekBarIndex = 0;

		public VolValueWatcher(EditText editText, int mMin, int mMax, int seekBar) {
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
					// Places the cursor after the last digit, including after the rewrite to the
					// maximum.
					editText.setSelection(editText.getText().length()); // 将光标移至文字末尾
					if(seekBarIndex==1){
						params[0]=parsedValue;
						seekBar1.setProgress(params[0] - 1);
					}else if(seekBarIndex==2){
						params[1]=parsedValue;
						seekBar2.setProgress(params[1] - 1);
					}else if(seekBarIndex==3){
						params[2]=parsedValue;
						seekBar3.setProgress(params[2] - 1);
					}else if(seekBarIndex==4){
						params[3]=parsedValue;
						seekBar4.setProgress(params[3] - 1);
					}else if(seekBarIndex==5){
						params[4]=parsedValue;
						seekBar5.setProgress(params[4] - 1);
					}else if(seekBarIndex==6){
						params[5]=parsedValue;
						seekBar6.setProgress(params[5] - 1);
					}
					// Saves on every accepted keystroke, so typed values persist without any bar
					// release.
					indicator.saveVolParams(params);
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
