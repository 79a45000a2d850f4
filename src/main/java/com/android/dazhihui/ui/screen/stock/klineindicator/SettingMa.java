/*
 * Lets the user edit the periods of two to six moving-average lines for the K-line chart, each
 * through a paired text field and seek bar. The int array maParams is the shared state: it is
 * loaded from the IndicatorSettings singleton by bindMaParams, changed by the text watchers and
 * the seek-bar callback, and written back with setMaParams. A field's value is always its seek
 * bar's progress plus one. Adding a line grows the array by one and rebinds the screen; reset
 * reloads the settings' defaults and rebinds. changeLookFace recolours every row, divider and
 * input for the dark or light theme.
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
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.android.dazhihui.IndicatorSettings;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;

public class SettingMa extends BaseActivity implements OnClickListener, OnSeekBarChangeListener {
	private View header;
	private View leftMenu;
	private View resetButton;
	private TextView nameView;
	private TextView contentView;
	private SeekBar maSeekBar1;
	private SeekBar maSeekBar2;
	private SeekBar maSeekBar3;
	private SeekBar maSeekBar4;
	private SeekBar maSeekBar5;
	private SeekBar maSeekBar6;
	private EditText valueEdit1;
	private EditText valueEdit2;
	private EditText valueEdit3;
	private EditText valueEdit4;
	private EditText valueEdit5;
	private EditText valueEdit6;
	private TextView label1;
	private TextView label2;
	private TextView label3;
	private TextView label4;
	private TextView label5;
	private TextView label6;
	private View addMaButton;
	private View ma1Layout;
	private View ma1Divider;
	private View ma2Layout;
	private View ma2Divider;
	private View ma3Layout;
	private View ma3Divider;
	private View ma4Layout;
	private View ma4Divider;
	private View ma5Layout;
	private View ma5Divider;
	private View ma6Layout;
	private View ma6Divider;
	private View ma7Divider;
	private View ma8Divider;
	private View ma9Divider;
	private View ma10Divider;
	private View addMaInside;
	private View bottomLayout;
	private View allLayout;
	private View rootLayout;
	/**
	 * Set by addMa so the next bindMaParams leaves the newly added row's field empty instead of
	 * showing its placeholder value; that bind clears it again.
	 */
	private boolean justAdded=false;
	
	/**
	 * Settings singleton that holds and stores the MA periods; it is fetched again before each
	 * write.
	 */
	IndicatorSettings config = null;
	/**
	 * Working copy of the periods, one per visible row, indexed from 0 for row 1; its length (2 to
	 * 6) decides which rows bindMaParams shows.
	 */
	int[] maParams = null;
	private Button submitButton;
	/**
	 * Theme values filled in by changeLookFace; a look face that is neither BLACK nor WHITE leaves
	 * them as they were.
	 */
	private int textColor;
	private int secondaryTextColor;
	private int rowBgColor;
	private int panelBgColor;
	private int dividerColor;
	/**
	 * Drawable resource id for the input field backgrounds, not a colour.
	 */
	private int inputBgRes;

	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.setting_ma_activity);
		header = findViewById(R.id.header);
		leftMenu = findViewById(R.id.head_menu_left);
		resetButton = findViewById(R.id.reset);
		leftMenu.setOnClickListener(this);
		resetButton.setOnClickListener(this);

		nameView = (TextView) findViewById(R.id.jx_name);
		contentView = (TextView) findViewById(R.id.jx_content);
		addMaInside = findViewById(R.id.add_ma_inside);
		bottomLayout = findViewById(R.id.bottom_item_layout);
		allLayout = findViewById(R.id.all_layout);
		rootLayout = findViewById(R.id.root_ma_layout);

		maSeekBar1 = (SeekBar) findViewById(R.id.seekBar1);
		maSeekBar2 = (SeekBar) findViewById(R.id.seekBar2);
		maSeekBar3 = (SeekBar) findViewById(R.id.seekBar3);
		maSeekBar4 = (SeekBar) findViewById(R.id.seekBar4);
		maSeekBar5 = (SeekBar) findViewById(R.id.seekBar5);
		maSeekBar6 = (SeekBar) findViewById(R.id.seekBar6);

		valueEdit1 = (EditText) findViewById(R.id.value1);
		valueEdit2 = (EditText) findViewById(R.id.value2);
		valueEdit3 = (EditText) findViewById(R.id.value3);
		valueEdit4 = (EditText) findViewById(R.id.value4);
		valueEdit5 = (EditText) findViewById(R.id.value5);
		valueEdit6 = (EditText) findViewById(R.id.value6);

		label1 = (TextView) findViewById(R.id.view1);
		label2 = (TextView) findViewById(R.id.view2);
		label3 = (TextView) findViewById(R.id.view3);
		label4 = (TextView) findViewById(R.id.view4);
		label5 = (TextView) findViewById(R.id.view5);
		label6 = (TextView) findViewById(R.id.view6);

		addMaButton = findViewById(R.id.add_ma);

		ma1Layout = findViewById(R.id.ma1_ll);
		ma2Layout = findViewById(R.id.ma2_ll);
		ma3Layout = findViewById(R.id.ma3_ll);
		ma4Layout = findViewById(R.id.ma4_ll);
		ma5Layout = findViewById(R.id.ma5_ll);
		ma6Layout = findViewById(R.id.ma6_ll);

		ma1Divider = findViewById(R.id.ma1_dev);
		ma2Divider = findViewById(R.id.ma2_dev);
		ma3Divider = findViewById(R.id.ma3_dev);
		ma4Divider = findViewById(R.id.ma4_dev);
		ma5Divider = findViewById(R.id.ma5_dev);
		ma6Divider = findViewById(R.id.ma6_dev);
		ma7Divider = findViewById(R.id.ma7_dev);
		ma8Divider = findViewById(R.id.ma8_dev);
		ma9Divider = findViewById(R.id.ma9_dev);
		ma10Divider = findViewById(R.id.ma10_dev);

		// Each watcher clamps its field to 1..250 and writes to maParams at index maIndex - 1, so
		// the last argument must match the row number.
		valueEdit1.addTextChangedListener(new MaInputWatcher(valueEdit1, 1, 250, 1));
		valueEdit2.addTextChangedListener(new MaInputWatcher(valueEdit2, 1, 250, 2));
		valueEdit3.addTextChangedListener(new MaInputWatcher(valueEdit3, 1, 250, 3));
		valueEdit4.addTextChangedListener(new MaInputWatcher(valueEdit4, 1, 250, 4));
		valueEdit5.addTextChangedListener(new MaInputWatcher(valueEdit5, 1, 250, 5));
		valueEdit6.addTextChangedListener(new MaInputWatcher(valueEdit6, 1, 250, 6));

		maSeekBar1.setOnSeekBarChangeListener(this);
		maSeekBar2.setOnSeekBarChangeListener(this);
		maSeekBar3.setOnSeekBarChangeListener(this);
		maSeekBar4.setOnSeekBarChangeListener(this);
		maSeekBar5.setOnSeekBarChangeListener(this);
		maSeekBar6.setOnSeekBarChangeListener(this);

		submitButton = (Button) findViewById(R.id.btn_submit);
		addMaButton.setOnClickListener(this);
		// Runs after the watchers and seek-bar listener are attached, so every setText and
		// setProgress it makes also passes through those callbacks and writes back into maParams
		// and the settings.
		bindMaParams();
		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The submit button shares the screen through ShareHelper; it does not save
				// anything, because edits are saved as they happen.
				ShareHelper.share(SettingMa.this);
			}
		});
	}

	private void bindMaParams() {
		config = IndicatorSettings.getInstance();
		if (config != null) {
			maParams = config.getMaParams();
			// Any array of two or more entries fills rows 1 and 2 and first hides rows 3 to 6; the
			// length checks below then show the rows that array needs. For a length of 2 nothing
			// else runs, so no field is given focus.
			if (maParams != null && maParams.length >= 2) {
				valueEdit1.setText(maParams[0] + "");
				valueEdit2.setText(maParams[1] + "");
				// Progress is the period minus one, so a period of 5 puts the seek bar at 4.
				maSeekBar1.setProgress(maParams[0] - 1);
				maSeekBar2.setProgress(maParams[1] - 1);
				addMaButton.setVisibility(View.VISIBLE);
				ma3Layout.setVisibility(View.GONE);
				ma4Layout.setVisibility(View.GONE);
				ma5Layout.setVisibility(View.GONE);
				ma6Layout.setVisibility(View.GONE);
				ma3Divider.setVisibility(View.GONE);
				ma4Divider.setVisibility(View.GONE);
				ma5Divider.setVisibility(View.GONE);
				ma6Divider.setVisibility(View.GONE);
			}
			// With six periods every row is shown and the add button is hidden, since six is the
			// most rows the layout has.
			if (maParams != null && maParams.length == 6) {
				addMaButton.setVisibility(View.GONE);
				ma3Layout.setVisibility(View.VISIBLE);
				ma4Layout.setVisibility(View.VISIBLE);
				ma5Layout.setVisibility(View.VISIBLE);
				ma6Layout.setVisibility(View.VISIBLE);
				ma3Divider.setVisibility(View.VISIBLE);
				ma4Divider.setVisibility(View.VISIBLE);
				ma5Divider.setVisibility(View.VISIBLE);
				ma6Divider.setVisibility(View.VISIBLE);
				valueEdit3.setText(maParams[2] + "");
				valueEdit4.setText(maParams[3] + "");
				valueEdit5.setText(maParams[4] + "");
				maSeekBar3.setProgress(maParams[2] - 1);
				maSeekBar4.setProgress(maParams[3] - 1);
				maSeekBar5.setProgress(maParams[4] - 1);
				maSeekBar6.setProgress(maParams[5] - 1);
				// Right after an add, the new last field is left empty so the user can type a
				// period. The empty text fails to parse in the watcher, so the stored placeholder
				// of 1 stays in maParams.
				if(justAdded){
					justAdded=false;
					valueEdit6.setText("");
				}else{
					valueEdit6.setText(maParams[5] + "");
				}
				valueEdit6.requestFocus();
			} else if (maParams != null && maParams.length == 5) {
				addMaButton.setVisibility(View.VISIBLE);
				ma3Layout.setVisibility(View.VISIBLE);
				ma4Layout.setVisibility(View.VISIBLE);
				ma5Layout.setVisibility(View.VISIBLE);
				ma6Layout.setVisibility(View.GONE);
				ma3Divider.setVisibility(View.VISIBLE);
				ma4Divider.setVisibility(View.VISIBLE);
				ma5Divider.setVisibility(View.VISIBLE);
				ma6Divider.setVisibility(View.GONE);
				valueEdit3.setText(maParams[2] + "");
				valueEdit4.setText(maParams[3] + "");
				maSeekBar3.setProgress(maParams[2] - 1);
				maSeekBar4.setProgress(maParams[3] - 1);
				maSeekBar5.setProgress(maParams[4] - 1);
				if(justAdded){
					justAdded=false;
					valueEdit5.setText("");
				}else{
					valueEdit5.setText(maParams[4] + "");
				}
				valueEdit5.requestFocus();
			} else if (maParams != null && maParams.length == 4) {
				addMaButton.setVisibility(View.VISIBLE);
				ma3Layout.setVisibility(View.VISIBLE);
				ma4Layout.setVisibility(View.VISIBLE);
				ma5Layout.setVisibility(View.GONE);
				ma6Layout.setVisibility(View.GONE);
				ma3Divider.setVisibility(View.VISIBLE);
				ma4Divider.setVisibility(View.VISIBLE);
				ma5Divider.setVisibility(View.GONE);
				ma6Divider.setVisibility(View.GONE);
				valueEdit3.setText(maParams[2] + "");
				maSeekBar3.setProgress(maParams[2] - 1);
				maSeekBar4.setProgress(maParams[3] - 1);
				if(justAdded){
					justAdded=false;
					valueEdit4.setText("");
				}else{
					valueEdit4.setText(maParams[3] + "");
				}
				valueEdit4.requestFocus();
			} else if (maParams != null && maParams.length == 3) {
				addMaButton.setVisibility(View.VISIBLE);
				ma3Layout.setVisibility(View.VISIBLE);
				ma4Layout.setVisibility(View.GONE);
				ma5Layout.setVisibility(View.GONE);
				ma6Layout.setVisibility(View.GONE);
				ma3Divider.setVisibility(View.VISIBLE);
				ma4Divider.setVisibility(View.GONE);
				ma5Divider.setVisibility(View.GONE);
				ma6Divider.setVisibility(View.GONE);
				maSeekBar3.setProgress(maParams[2] - 1);
				if(justAdded){
					justAdded=false;
					valueEdit3.setText("");
				}else{
					valueEdit3.setText(maParams[2] + "");
				}
				valueEdit3.requestFocus();
			}

		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.head_menu_left) {
			finish();
		} else if (v.getId() == R.id.reset) {
			resetMa();
		} else if (v.getId() == R.id.add_ma) {
			addMa();
			// Logs an analytics event each time the add-line button is pressed.
			EventTracker.onEvent(this, "addaverage","stock_detail");
		}
	}

	/**
	 * Copies the current periods into an array one longer and appends 1 as the placeholder period,
	 * e.g. [5,10] becomes [5,10,1], then stores it and rebinds so the new row appears with its
	 * field cleared. Nothing is added once six periods exist.
	 */
	private void addMa() {
		justAdded=true;
		if (maParams != null && maParams.length != 6) {
			int[] ma_tmp = new int[maParams.length+1];
			int i=0;
			for (i = 0; i < maParams.length; i++) {
				ma_tmp[i] = maParams[i];
			}
			// After the loop i equals the old length, which is the new last index.
			ma_tmp[i] = 1;
			maParams = ma_tmp;
			config = IndicatorSettings.getInstance();
			if (config != null) {
				config.setMaParams(maParams);
				bindMaParams();
			}
		}
	}

	/**
	 * Lets the settings restore their default periods, then rebinds the rows to whatever array
	 * getMaParams now returns.
	 */
	private void resetMa() {
		config = IndicatorSettings.getInstance();
		if (config != null) {
			config.resetMaParams();
			bindMaParams();
		}
	}

	/**
	 * Keeps one period field within its bounds and mirrors each valid entry into maParams, the
	 * matching seek bar and the stored settings.
	 */
	class MaInputWatcher implements TextWatcher {
		private EditText editText;
		private int minvalue = 0;
		private int maxvalue = 0;
		private int maIndex = 0;
		private int value;

		public MaInputWatcher(EditText editText, int minvalue, int maxvalue,
				int maIndex) {
			super();
			this.editText = editText;
			this.minvalue = minvalue;
			this.maxvalue = maxvalue;
			this.maIndex = maIndex;

		}

		@Override
		public void beforeTextChanged(CharSequence sq, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence sq, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				System.out.println("s = " + s);
				if (editText != null) {
					// Empty or non-numeric text throws here. The catch at the end swallows it, so
					// maParams and the seek bar keep their last value.
					value = Integer
							.valueOf(s.toString()).intValue();
					// A value below the minimum, such as "0", is raised to 1 for storage, but the
					// field still shows what was typed.
					if (minvalue > value) {
						value = minvalue;
					} 
					// A value above the maximum is replaced in the field as well. For example
					// "300" becomes "250", and that setText runs this method again with "250".
					if (maxvalue < value) {
						value = maxvalue;
						editText.setText(maxvalue + "");
					}
					// Moves the cursor to the end, since the setText above would otherwise place
					// it at the start.
					editText.setSelection(editText.getText().length());

					// Only the array slot and seek bar for this watcher's row change, so row 3's
					// value never reaches row 4.
					if (maIndex == 1) {
						maParams[0] = value;
						maSeekBar1.setProgress(maParams[0] - 1);
					} else if (maIndex == 2) {
						maParams[1] = value;
						maSeekBar2.setProgress(maParams[1] - 1);
					} else if (maIndex == 3) {
						maParams[2] = value;
						maSeekBar3.setProgress(maParams[2] - 1);
					} else if (maIndex == 4) {
						maParams[3] = value;
						maSeekBar4.setProgress(maParams[3] - 1);
					} else if (maIndex == 5) {
						maParams[4] = value;
						maSeekBar5.setProgress(maParams[4] - 1);
					} else if (maIndex == 6) {
						maParams[5] = value;
						maSeekBar6.setProgress(maParams[5] - 1);
					}
					// Each accepted keystroke is saved right away, not only when the screen
					// closes.
					config.setMaParams(maParams);
				}
			} catch (Exception e) {
				
			}
		}
	}

	/**
	 * Turns seek-bar progress into a period by adding one, so progress 19 gives 20. It writes that
	 * into maParams and the matching field. The setText also runs that field's watcher, which
	 * saves the value through the settings.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (seekBar.getId() == R.id.seekBar1) {
			maParams[0] = progress + 1;
			valueEdit1.setText((progress + 1) + "");
			// Keeps the cursor after the digits that were just set.
			valueEdit1.setSelection(valueEdit1.getText().length());
		} else if (seekBar.getId() == R.id.seekBar2) {
			maParams[1] = progress + 1;
			valueEdit2.setText((progress + 1) + "");
			valueEdit2.setSelection(valueEdit2.getText().length());
		} else if (seekBar.getId() == R.id.seekBar3) {
			maParams[2] = progress + 1;
			valueEdit3.setText((progress + 1) + "");
			valueEdit3.setSelection(valueEdit3.getText().length());
		} else if (seekBar.getId() == R.id.seekBar4) {
			maParams[3] = progress + 1;
			valueEdit4.setText((progress + 1) + "");
			valueEdit4.setSelection(valueEdit4.getText().length());
		} else if (seekBar.getId() == R.id.seekBar5) {
			maParams[4] = progress + 1;
			valueEdit5.setText((progress + 1) + "");
			valueEdit5.setSelection(valueEdit5.getText().length());
		} else if (seekBar.getId() == R.id.seekBar6) {
			maParams[5] = progress + 1;
			valueEdit6.setText((progress + 1) + "");
			valueEdit6.setSelection(valueEdit6.getText().length());
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	/**
	 * Saves the periods once a drag ends, using a fresh settings instance.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		config = IndicatorSettings.getInstance();
		if (config != null) {
			config.setMaParams(maParams);
		}
	}

	/**
	 * Picks text, row, panel and divider colours and the input background for the BLACK or WHITE
	 * theme, then applies them. Every row and divider is painted, hidden ones too, so rows shown
	 * later by an add already match the theme.
	 */
	@Override
	protected void changeLookFace(LookFace lookface) {
		super.changeLookFace(lookface);
		// A null look face changes nothing beyond what the base class does.
		if (lookface != null) {
			switch (lookface) {
			case BLACK:
				textColor = ColorUtil.getColor(R.color.c_fff);
				secondaryTextColor = ColorUtil.getColor(R.color.c_ccc);
				rowBgColor = ColorUtil.getColor(R.color.c_1e212a);
				panelBgColor = ColorUtil.getColor(R.color.c_101419);
				dividerColor = ColorUtil.getColor(R.color.c_333746);
				inputBgRes= R.drawable.offline_capital_et_bg_black;
				break;
			case WHITE:
				textColor = ColorUtil.getColor(R.color.c_333);
				secondaryTextColor = ColorUtil.getColor(R.color.c_666);
				rowBgColor = ColorUtil.getColor(R.color.c_fff);
				panelBgColor = ColorUtil.getColor(R.color.c_f5f5f5);
				dividerColor = ColorUtil.getColor(R.color.c_ededed);
				inputBgRes=R.drawable.offline_capital_et_bg_white;
				break;
			default:
				break;
			}
			// All six labels take the primary text colour. The indicator description takes the
			// secondary colour so it reads as less prominent than the name.
			label1.setTextColor(textColor);
			label2.setTextColor(textColor);
			label3.setTextColor(textColor);
			label4.setTextColor(textColor);
			label5.setTextColor(textColor);
			label6.setTextColor(textColor);

			nameView.setTextColor(textColor);
			contentView.setTextColor(secondaryTextColor);
			ma1Layout.setBackgroundColor(rowBgColor);
			ma2Layout.setBackgroundColor(rowBgColor);
			ma3Layout.setBackgroundColor(rowBgColor);
			ma4Layout.setBackgroundColor(rowBgColor);
			ma5Layout.setBackgroundColor(rowBgColor);
			ma6Layout.setBackgroundColor(rowBgColor);
			addMaInside.setBackgroundColor(rowBgColor);
			bottomLayout.setBackgroundColor(rowBgColor);
			// The outer panels use a different background from the rows so each row stands out
			// against them.
			allLayout.setBackgroundColor(panelBgColor);
			rootLayout.setBackgroundColor(panelBgColor);
			ma1Divider.setBackgroundColor(dividerColor);
			ma2Divider.setBackgroundColor(dividerColor);
			ma3Divider.setBackgroundColor(dividerColor);
			ma4Divider.setBackgroundColor(dividerColor);
			ma5Divider.setBackgroundColor(dividerColor);
			ma6Divider.setBackgroundColor(dividerColor);
			ma7Divider.setBackgroundColor(dividerColor);
			ma8Divider.setBackgroundColor(dividerColor);
			ma9Divider.setBackgroundColor(dividerColor);
			ma10Divider.setBackgroundColor(dividerColor);
			valueEdit1.setBackgroundResource(inputBgRes);
			valueEdit2.setBackgroundResource(inputBgRes);
			valueEdit3.setBackgroundResource(inputBgRes);
			valueEdit4.setBackgroundResource(inputBgRes);
			valueEdit5.setBackgroundResource(inputBgRes);
			valueEdit6.setBackgroundResource(inputBgRes);
		}
	}
}
