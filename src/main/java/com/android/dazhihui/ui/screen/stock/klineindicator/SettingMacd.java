/*
 * Edits the three MACD parameters held by IndicatorSettings, where each one is shown in an
 * EditText and a SeekBar that mirror each other. The params array fetched in loadSettings holds
 * the current values for both controls. A user drag writes one slot and sets the field's text.
 * That text change runs RangeWatcher, which clamps the value, moves the bar and saves through
 * setMacdParams, and releasing the bar saves the array again. The watchers are attached before
 * loadSettings runs, so loading itself flows through them, and changeLookFace repaints the screen
 * for the BLACK and WHITE themes.
 */
package com.android.dazhihui.ui.screen.stock.klineindicator;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.dazhihui.IndicatorSettings;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;

public class SettingMacd extends BaseActivity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	private View headerView;
	private View leftMenu;
	private View resetView;
	private SeekBar seekBar1;
	private SeekBar seekBar2;
	private SeekBar seekBar3;

	private EditText valueEdit1;
	private EditText valueEdit2;
	private EditText valueEdit3;

	private int rootBackground;
	private int textColor;
	private int contentTextColor;
	private int itemBackground;
	private int editBackground;
	private int dividerColor;
	
	private TextView textLabel1;
	private TextView textValue1;
	private TextView textLabel2;
	private TextView textValue2;
	private TextView textLabel3;
	private TextView textValue3;
	private TextView nameView;
	
	
	private TextView contentView;
	private LinearLayout itemLayout1;
	private LinearLayout itemLayout2;
	private LinearLayout itemLayout3;
	private RelativeLayout rootLayout;
	private View divider1;
	private View divider2;
	private View divider3;
	private View divider4;
	private View divider5;
	private View divider6;
	private View divider7;

	/**
	 * Singleton settings store; loadSettings, resetSettings and onStopTrackingTouch assign it, and
	 * RangeWatcher saves through it.
	 */
	IndicatorSettings config = null;

	/**
	 * The three MACD values in row order; loadSettings replaces the whole array, while
	 * onProgressChanged and RangeWatcher overwrite single slots in place.
	 */
	int[] params = null;

	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.setting_macd_activity);
		bindViews();
		loadSettings();
	}

	private void bindViews() {
		headerView = findViewById(R.id.header);
		leftMenu = findViewById(R.id.head_menu_left);
		resetView = findViewById(R.id.reset);

		leftMenu.setOnClickListener(this);
		resetView.setOnClickListener(this);

		seekBar1 = (SeekBar) findViewById(R.id.seekBar1);
		seekBar2 = (SeekBar) findViewById(R.id.seekBar2);
		seekBar3 = (SeekBar) findViewById(R.id.seekBar3);

		valueEdit1 = (EditText) findViewById(R.id.value1);
		valueEdit2 = (EditText) findViewById(R.id.value2);
		valueEdit3 = (EditText) findViewById(R.id.value3);

		// Bounds per row are 5..40, 10..100 and 2..40; the last argument picks which params slot
		// and SeekBar the watcher drives.
		valueEdit1.addTextChangedListener(new RangeWatcher(valueEdit1, 5, 40,1));
		valueEdit2.addTextChangedListener(new RangeWatcher(valueEdit2, 10, 100,2));
		valueEdit3.addTextChangedListener(new RangeWatcher(valueEdit3, 2, 40,3));

		// Programmatic setProgress calls also reach onProgressChanged, which drops them through
		// its fromUser check.
		seekBar1.setOnSeekBarChangeListener(this);
		seekBar2.setOnSeekBarChangeListener(this);
		seekBar3.setOnSeekBarChangeListener(this);

		textLabel1 = (TextView)findViewById(R.id.tv1_1);
		textValue1 = (TextView)findViewById(R.id.tv1_2);
		textLabel2 = (TextView)findViewById(R.id.tv2_1);
		textValue2 = (TextView)findViewById(R.id.tv2_2);
		textLabel3 = (TextView)findViewById(R.id.tv3_1);
		textValue3 = (TextView)findViewById(R.id.tv3_2);
		nameView = (TextView)findViewById(R.id.macd_name);
		contentView = (TextView)findViewById(R.id.macd_content);
		
		itemLayout1 = (LinearLayout) findViewById(R.id.macd_item1);
		itemLayout2 = (LinearLayout) findViewById(R.id.macd_item2);
		itemLayout3 = (LinearLayout) findViewById(R.id.macd_item3);
		
		rootLayout = (RelativeLayout)findViewById(R.id.macd_root_layout);
		
		divider1 = findViewById(R.id.macd_line1);
		divider2 = findViewById(R.id.macd_line2);
		divider3 = findViewById(R.id.macd_line3);
		divider4 = findViewById(R.id.macd_line4);
		divider5 = findViewById(R.id.macd_line5);
		divider6 = findViewById(R.id.macd_line6);
		divider7 = findViewById(R.id.macd_line7);
		
		Button submit = (Button) findViewById(R.id.btn_submit);
		// This button shares the screen through ShareHelper; values are already saved as they
		// change, so it stores nothing.
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareHelper.share(SettingMacd.this);
			}
		});
	}

	/**
	 * Applies the stored values only when exactly three come back. Each SeekBar progress is the
	 * value minus the row minimum, e.g. params[1] of 26 gives seekBar2 progress 26 - 10 = 16.
	 */
	private void loadSettings() {
		config = IndicatorSettings.getInstance();
		if (config != null) {
			params = config.getMacdParams();
			if (params != null && params.length == 3) {
				valueEdit1.setText(params[0] + "");
				valueEdit2.setText(params[1] + "");
				valueEdit3.setText(params[2] + "");

				// Offsets 5, 10 and 2 equal the RangeWatcher minimums, so progress 0 stands for
				// the lowest allowed value of each row.
				seekBar1.setProgress(params[0] - 5);
				seekBar2.setProgress(params[1] - 10);
				seekBar3.setProgress(params[2] - 2);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.head_menu_left) {
			finish();
		} else if (v.getId() == R.id.reset) {
			resetSettings();
		}
	}

	/**
	 * Restores the stored MACD values, then reloads so that params, the fields and the bars all
	 * show the restored values.
	 */
	private void resetSettings() {
		config = IndicatorSettings.getInstance();
		if (config != null) {
			config.resetMacdParams();
			loadSettings();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only drags by the user are handled; setProgress from loadSettings or RangeWatcher
		// returns here, so the bar and the text do not keep updating each other.
		if (!fromUser) {
			return;
		}
		if (seekBar.getId() == R.id.seekBar1) {
			// Progress maps back by adding the row minimum, e.g. seekBar1 at 7 gives 12. The
			// setText below fires RangeWatcher, which saves at once.
			params[0] = progress + 5;
			valueEdit1.setText((progress +5) + "");

			valueEdit1.setSelection(valueEdit1.getText().length()); // 光标属于最后面
		} else if (seekBar.getId() == R.id.seekBar2) {
			params[1] = progress + 10;
			valueEdit2.setText((progress + 10) + "");
			valueEdit2.setSelection(valueEdit2.getText().length());
		} else if (seekBar.getId() == R.id.seekBar3) {
			params[2] = progress + 2;
			valueEdit3.setText((progress + 2) + "");
			valueEdit3.setSelection(valueEdit3.getText().length());
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Saves the whole array when a drag ends, fetching the singleton again rather than relying
		// on config.
		config = IndicatorSettings.getInstance();
		if (config != null) {
			config.setMacdParams(params);
		}
	}
	
	@Override
	protected void changeLookFace(LookFace lookface) {
		super.changeLookFace(lookface);
		
		if(lookface != null){
			switch (lookface) {
			case BLACK:
				textColor = ColorUtil.getColor(R.color.c_fff);
				contentTextColor = ColorUtil.getColor(R.color.c_ccc);
				itemBackground = ColorUtil.getColor(R.color.c_1e212a);
				rootBackground = ColorUtil.getColor(R.color.c_101419);
				dividerColor = ColorUtil.getColor(R.color.c_333746);
				editBackground = R.drawable.offline_capital_et_bg_black;
				break;

			case WHITE:
				textColor = ColorUtil.getColor(R.color.c_333);
				contentTextColor = ColorUtil.getColor(R.color.c_666);
				itemBackground = ColorUtil.getColor(R.color.c_fff);
				rootBackground = ColorUtil.getColor(R.color.c_f5f5f5);
				dividerColor = ColorUtil.getColor(R.color.c_ededed);
				editBackground = R.drawable.offline_capital_et_bg_white;
				break;
			}
			
			textLabel1.setTextColor(textColor);
			textValue1.setTextColor(textColor);
			textLabel2.setTextColor(textColor);
			textValue2.setTextColor(textColor);
			textLabel3.setTextColor(textColor);
			textValue3.setTextColor(textColor);
			nameView.setTextColor(textColor);
			contentView.setTextColor(contentTextColor);
			
			itemLayout1.setBackgroundColor(itemBackground);
			itemLayout2.setBackgroundColor(itemBackground);
			itemLayout3.setBackgroundColor(itemBackground);
			
			rootLayout.setBackgroundColor(rootBackground);
			
			divider1.setBackgroundColor(dividerColor);
			divider2.setBackgroundColor(dividerColor);
			divider3.setBackgroundColor(dividerColor);
			divider4.setBackgroundColor(dividerColor);
			divider5.setBackgroundColor(dividerColor);
			divider6.setBackgroundColor(dividerColor);
			divider7.setBackgroundColor(dividerColor);
			
			valueEdit1.setBackgroundResource(editBackground);
			valueEdit2.setBackgroundResource(editBackground);
			valueEdit3.setBackgroundResource(editBackground);
		}
	}

	/**
	 * Links one EditText to one params slot and SeekBar, chosen by seekBarIndex 1 to 3.
	 */
	class RangeWatcher implements TextWatcher {
		private EditText editText;
		private int minValue = 0;
		private int maxValue = 0;
		private int value;
		private int seekBarIndex = 0;

		public RangeWatcher(EditText editText, int mMin, int mMax, int seekBar) {
			this.editText = editText;
			this.minValue = mMin;
			this.maxValue = mMax;
			this.seekBarIndex = seekBar;
		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				System.out.println("s = " + s);
				if (editText != null) {
					// Empty or non-numeric text makes Integer.valueOf throw. The catch below
					// swallows it, so nothing is stored until a number is entered.
					value = Integer.valueOf(s.toString());
					// Below minValue, the raised value goes to params and the bar while the typed
					// text stays as it is; e.g. typing 3 in the first row stores 5.
					if (minValue > value) {
						value = minValue;
					}
					// Above maxValue the text is replaced, which re-enters this method with the
					// maximum. For example, 150 in the second row becomes 100, which the nested
					// call stores and this call stores again when it continues.
					if (maxValue < value) {
						value = maxValue;
						editText.setText(maxValue + "");
					}
					editText.setSelection(editText.getText().length()); // 光标属于最后面

					// This setProgress is not from the user, so onProgressChanged ignores it.
					if (this.seekBarIndex == 1) {
						params[0]= value;
						seekBar1.setProgress(params[0] - 5);
					} else if (this.seekBarIndex == 2) {
						params[1]= value;
						seekBar2.setProgress(params[1] - 10);
					} else if (this.seekBarIndex == 3) {
						params[2] = value;
						seekBar3.setProgress(params[2] - 2);
					}
					// Every accepted edit is saved at once, including those caused by drags and by
					// loadSettings.
					config.setMacdParams(params);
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
