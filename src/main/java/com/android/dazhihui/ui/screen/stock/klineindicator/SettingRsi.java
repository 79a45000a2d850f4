/*
 * Edits the three RSI periods kept in IndicatorSettings, pairing each EditText with a SeekBar over
 * the same range of 2 to 100. The params array from getRsiParams serves both directions. A user
 * drag writes one slot and the field's text, and the resulting text change runs RangeWatcher,
 * which clamps the value, moves the bar and saves through setRsiParams. Releasing a bar saves
 * again. init attaches the watchers before loadSettings, so loading passes through them, and
 * changeLookFace repaints the screen for the BLACK and WHITE themes.
 */
package com.android.dazhihui.ui.screen.stock.klineindicator;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.dazhihui.IndicatorSettings;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;

public class SettingRsi extends BaseActivity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	private View headerView;
	private View leftMenu;
	private View resetView;
	private SeekBar seekBar1;
	private SeekBar seekBar2;
	private SeekBar seekBar3;

	private TextView nameView;
	private TextView contentView;

	private EditText valueEdit1;
	private EditText valueEdit2;
	private EditText valueEdit3;

	private TextView textLabel1;
	private TextView textLabel2;
	private TextView textLabel3;
	private View itemLayout;
	private View rootLayout;
	private View bottomLayout;
	private ScrollView scrollView;
	private View divider1;
	private View divider2;
	private View divider3;
	private View divider4;
	private View divider5;
	private View divider6;
	private Button submitButton;

	private int textColor;
	private int contentTextColor;
	private int itemBackground;
	private int rootBackground;
	private int dividerColor;
	private int editBackground;

	/**
	 * Singleton settings store; it is reassigned on load, reset and drag end, and RangeWatcher
	 * saves through it.
	 */
	IndicatorSettings config = null;

	/**
	 * The three RSI values in row order; loadSettings replaces the array, and the drag and text
	 * handlers overwrite single slots.
	 */
	int[] params = null;

	/**
	 * Looks up every view here, and loadSettings runs last because its setText calls fire watchers
	 * that write into params and config.
	 */
	@Override
	public void init(Bundle savedInstanceState) {

		setContentView(R.layout.setting_rsi_activity);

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

		textLabel1 = (TextView) findViewById(R.id.rsi_tv1);
		textLabel2 = (TextView) findViewById(R.id.rsi_tv2);
		textLabel3 = (TextView) findViewById(R.id.rsi_tv3);
		nameView = (TextView) findViewById(R.id.rsi_name);
		contentView = (TextView) findViewById(R.id.rsi_content);

		itemLayout = findViewById(R.id.rsi_item);
		bottomLayout = findViewById(R.id.bottom_item_rsi_layout);

		scrollView = (ScrollView) findViewById(R.id.all_rsi_sv);
		rootLayout = findViewById(R.id.root_rsi_layout);

		divider1 = findViewById(R.id.rsi1_dev);
		divider2 = findViewById(R.id.rsi2_dev);
		divider3 = findViewById(R.id.rsi3_dev);
		divider4 = findViewById(R.id.rsi4_dev);
		divider5 = findViewById(R.id.rsi5_dev);
		divider6 = findViewById(R.id.rsi6_dev);

		submitButton = (Button) findViewById(R.id.btn_submit);

		// All rows share the bounds 2..100, so each SeekBar progress is the value minus 2, from 0
		// to 98.
		valueEdit1.addTextChangedListener(new RangeWatcher(valueEdit1, 2, 100,
				1));
		valueEdit2.addTextChangedListener(new RangeWatcher(valueEdit2, 2, 100,
				2));
		valueEdit3.addTextChangedListener(new RangeWatcher(valueEdit3, 2, 100,
				3));

		seekBar1.setOnSeekBarChangeListener(this);
		seekBar2.setOnSeekBarChangeListener(this);
		seekBar3.setOnSeekBarChangeListener(this);

		// Shares the screen through ShareHelper; settings are saved as they change, not here.
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareHelper.share(SettingRsi.this);
			}
		});

		loadSettings();

	}

	/**
	 * Only a three-element array is applied; e.g. {6, 12, 24} gives progress 4, 10 and 22. Each
	 * setText also runs the row's RangeWatcher.
	 */
	private void loadSettings() {

		config = IndicatorSettings.getInstance();
		if (config != null) {
			params = config.getRsiParams();
			if (params != null && params.length == 3) {
				valueEdit1.setText(params[0] + "");
				valueEdit2.setText(params[1] + "");
				valueEdit3.setText(params[2] + "");

				seekBar1.setProgress(params[0] - 2);
				seekBar2.setProgress(params[1] - 2);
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
	 * Restores the stored RSI values and reloads them into params, the fields and the bars.
	 */
	private void resetSettings() {
		config = IndicatorSettings.getInstance();
		if (config != null) {
			config.resetRsiParams();
			loadSettings();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Ignores setProgress calls made by code, which breaks the loop between the bar and the
		// text.
		if (!fromUser) {
			return;
		}
		if (seekBar.getId() == R.id.seekBar1) {
			// Progress 12 on the first bar gives 14; the setText then triggers RangeWatcher, which
			// saves it through setRsiParams.
			params[0] = progress + 2;
			valueEdit1.setText((progress + 2) + "");

			valueEdit1.setSelection(valueEdit1.getText().length()); // 光标属于最后面
		} else if (seekBar.getId() == R.id.seekBar2) {
			params[1] = progress + 2;
			valueEdit2.setText((progress + 2) + "");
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
		// Saves the full array once a drag ends.
		config = IndicatorSettings.getInstance();
		if (config != null) {
			config.setRsiParams(params);
		}
	}

	@Override
	protected void changeLookFace(LookFace lookface) {
		super.changeLookFace(lookface);

		if (lookface != null) {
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
			textLabel2.setTextColor(textColor);
			textLabel3.setTextColor(textColor);
			nameView.setTextColor(textColor);
			contentView.setTextColor(contentTextColor);

			itemLayout.setBackgroundColor(itemBackground);
			bottomLayout.setBackgroundColor(itemBackground);

			scrollView.setBackgroundColor(rootBackground);
			rootLayout.setBackgroundColor(rootBackground);

			divider1.setBackgroundColor(dividerColor);
			divider2.setBackgroundColor(dividerColor);
			divider3.setBackgroundColor(dividerColor);
			divider4.setBackgroundColor(dividerColor);
			divider5.setBackgroundColor(dividerColor);
			divider6.setBackgroundColor(dividerColor);

			valueEdit1.setBackgroundResource(editBackground);
			valueEdit2.setBackgroundResource(editBackground);
			valueEdit3.setBackgroundResource(editBackground);
		}
	}

	/**
	 * Binds one EditText to one params slot and SeekBar, selected by seekBarIndex 1 to 3.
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
				// Logs every text change to standard output.
				System.out.println("s = " + s);
				if (editText != null) {
					// Empty or non-numeric input throws here and is silently caught, so nothing
					// changes until a number is typed.
					value = Integer.valueOf(s.toString());
					// A value below 2 is stored as 2 while the text keeps what was typed, e.g.
					// typing 1 stores 2.
					if (minValue > value) {
						value = minValue;
					}
					// A value above 100 rewrites the text, which re-enters this method with 100.
					// For example, 250 ends with params set to 100 and progress set to 98, saved
					// by the nested call and again here.
					if (maxValue < value) {
						value = maxValue;
						editText.setText(maxValue + "");
					}
					editText.setSelection(editText.getText().length()); // 光标属于最后面

					// setProgress here is not from the user, so onProgressChanged skips it.
					if (this.seekBarIndex == 1) {
						params[0] = value;
						seekBar1.setProgress(params[0] - 2);
					} else if (this.seekBarIndex == 2) {
						params[1] = value;
						seekBar2.setProgress(params[1] - 2);
					} else if (this.seekBarIndex == 3) {
						params[2] = value;
						seekBar3.setProgress(params[2] - 2);
					}
					// Each accepted edit is saved at once, including edits caused by drags and by
					// loadSettings.
					config.setRsiParams(params);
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
