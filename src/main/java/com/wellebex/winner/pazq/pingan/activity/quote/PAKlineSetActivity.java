/*
 * Lets the user edit K-line chart settings: three MA periods, an XR mode chosen from three
 * buttons, and a technical indicator picked on a wheel in a bottom popup, with up to six
 * parameters. Each edit is written straight to the user data store from PASApplication as a
 * decimal string and read back with getInt when the screen is built. Other screens learn of
 * changes only through two static Handlers that they must register with setHandler and
 * setHandlerX; xrHandler receives XR mode changes and a pair of messages on finish, while
 * indexHandler receives each indicator selection. Listeners assume onCreate has already bound
 * every view they touch.
 */
package com.wellebex.winner.pazq.pingan.activity.quote;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.activity.ActivityRegistry;
import com.wellebex.winner.pazq.common.activity.ActivityStruct;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.listener.NumberSpinnerListener;
import com.wellebex.winner.pazq.application.hsactivity.base.items.NumberSpinner;
import com.wellebex.winner.pazq.data.config.RuntimeConfig;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.model.KlineIndicator;
import com.wellebex.winner.pazq.pingan.activity.PABaseActivity;
import com.wellebex.winner.pazq.pingan.format.ChoiceDialogs;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.pingan.view.PAWheelView;
import com.wellebex.winner.pazq.ui.common.widget.PAPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class PAKlineSetActivity extends PABaseActivity {

	/**
	 * XR mode codes, stored under "kline_xr_value" and sent as arg1 of the xrHandler message. Only
	 * XR_FORWARD, XR_BACK and XR_CANCEL have buttons; XR_MARK is sent only from the date picker
	 * listener.
	 */
	public static final int XR_FORWARD = 0;
	public static final int XR_BACK = 1;
	public static final int XR_MARK = 2;
	public static final int XR_CANCEL = 3;

	private NumberSpinner maSpinner1;
	private NumberSpinner maSpinner2;
	private NumberSpinner maSpinner3;

	/**
	 * Six shared parameter spinners reused by every indicator; spinner i edits the indicator's
	 * i-th parameter key.
	 */
	private NumberSpinner[] ixSpinners;
	private LinearLayout ixParam1Layout;
	private LinearLayout ixParam2Layout;

	private Button forwardButton;
	private Button backButton;
	private Button cancelButton;

	private TextView valueText;
	private View wheelLayout;
	private PAPopupWindow wheelPopup;
	private PAWheelView wheelView;
	private TextView okView;
	private TextView cancelView;

	private int currentIndex = 1;
	/**
	 * Wheel order of the indicators; position p in this list is wheel index p + 1 because the
	 * wheel is given an offset of 1.
	 */
	private List<KlineIndicator> indicators;
	private List<String> indicatorNames;
	private View.OnClickListener wheelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// OK and cancel both only dismiss the popup; neither one reverts the selection, since
			// wheelListener has already applied it.
			switch (v.getId()) {
			case R.id.pazq_wheelview_ok:
				if (wheelPopup != null && wheelPopup.isShowing()) {
					wheelPopup.dismiss();
				}
				break;

			case R.id.pazq_wheelview_cancel:
				if (wheelPopup != null && wheelPopup.isShowing()) {
					wheelPopup.dismiss();
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Runs for each wheel selection and once from onCreate. It shows the chosen name, lays out the
	 * parameter rows, loads each spinner from the stored value for its key, and then tells
	 * indexHandler.
	 */
	private PAWheelView.OnWheelViewListener wheelListener = new PAWheelView.OnWheelViewListener() {

		@Override
		public void onSelected(int selectedIndex, String item) {
			wheelView.setSeletion(selectedIndex - 1);

			if (valueText != null) {
				valueText.setText(wheelView.getSeletedItem());
			}

			// Without indicators there is nothing to map the wheel index to, so the parameter rows
			// and the handler are left untouched.
			if (indicators == null || indicators.size() == 0) {
				return;
			}

			// The listener's index counts the offset row, so one is subtracted: onCreate's
			// onSelected(1, "MACD") resolves to list position 0, the MACD entry.
			KlineIndicator ki = indicators.get(selectedIndex - 1);
			List<String> keys = ki.getParamKeys();
			List<String> labels = ki.getParamLabels();
			// If keys or labels are null, the method returns before any layout change or handler
			// message, so the previous indicator's spinners stay on screen.
			if (keys == null || labels == null) {
				return;
			}

			// Row choice by key count: 0 keys hides both rows, 1 to 3 keys shows only the first
			// row, and 4 or more shows both; for example, 2 keys shows row one only.
			if (keys.size() < 1) {
				ixParam1Layout.setVisibility(View.GONE);
				ixParam2Layout.setVisibility(View.GONE);
			} else if (keys.size() < 4) {
				ixParam1Layout.setVisibility(View.VISIBLE);
				ixParam2Layout.setVisibility(View.GONE);
			} else {
				ixParam1Layout.setVisibility(View.VISIBLE);
				ixParam2Layout.setVisibility(View.VISIBLE);
			}

			RuntimeConfig configManager = PASApplication.getInstance2().getUserDataStore();
			// Spinners past the key count are made INVISIBLE rather than GONE, so they keep their
			// space in the row. With 2 keys, spinners 0 and 1 show their labels and values and
			// spinners 2 to 5 are hidden; keys past the sixth get no spinner.
			for (int i = 0; i < ixSpinners.length; i++) {
				if (i < keys.size()) {
					ixSpinners[i].setVisibility(View.VISIBLE);
					ixSpinners[i].setLabel(labels.get(i));
					ixSpinners[i].setValue(configManager.getInt(keys.get(i)));
				} else {
					ixSpinners[i].setVisibility(View.INVISIBLE);
				}
			}

			// arg1 carries the zero-based list position and obj the indicator name; what stays 0.
			// Because onCreate calls this listener directly, a registered handler also gets index
			// 0 with "MACD" each time the screen opens.
			Message msg = new Message();
			msg.arg1 = selectedIndex - 1;
			msg.obj = indicators.get(selectedIndex - 1).getName();

			if (indexHandler != null) {
				indexHandler.sendMessage(msg);
			}
		}
	};
	/**
	 * Static, so it is shared by all instances and outlives the activity until setHandlerX
	 * replaces it.
	 */
	private static Handler indexHandler;
	/**
	 * Maps the changed spinner to a store key and saves its value. MA spinners use fixed keys and
	 * are clamped first; indicator spinners use the current indicator's keys.
	 */
	private NumberSpinnerListener spinnerListener = new NumberSpinnerListener() {

		@Override
		public void onValueChanged(NumberSpinner spinner) {
			String param = null;
			List<String> ixKeys = null;
			if (indicators != null) {
				// Here the wheel's selected index is used directly as the list position. If
				// indicators is still null, ixKeys stays null, so only the MA spinners can be
				// saved.
				ixKeys = indicators.get(wheelView.getSeletedIndex()).getParamKeys();
			}

			switch (spinner.getId()) {
			case R.id.kline_set_ma_first:
				param = "kline_set_ma1";
				checkSpinnerRange(spinner);
				break;
			case R.id.kline_set_ma_second:
				param = "kline_set_ma2";
				checkSpinnerRange(spinner);
				break;
			case R.id.kline_set_ma_third:
				param = "kline_set_ma3";
				checkSpinnerRange(spinner);
				break;
			// Indicator spinner k maps to key k-1. If the current indicator has fewer keys, param
			// stays null and the change is not stored.
			case R.id.kline_set_ix_1:
				param = ixKeys == null || ixKeys.size() < 1 ? null : ixKeys
						.get(0);
				break;
			case R.id.kline_set_ix_2:
				param = ixKeys == null || ixKeys.size() < 2 ? null : ixKeys
						.get(1);
				break;
			case R.id.kline_set_ix_3:
				param = ixKeys == null || ixKeys.size() < 3 ? null : ixKeys
						.get(2);
				break;
			case R.id.kline_set_ix_4:
				param = ixKeys == null || ixKeys.size() < 4 ? null : ixKeys
						.get(3);
				break;
			case R.id.kline_set_ix_5:
				param = ixKeys == null || ixKeys.size() < 5 ? null : ixKeys
						.get(4);
				break;
			case R.id.kline_set_ix_6:
				param = ixKeys == null || ixKeys.size() < 6 ? null : ixKeys
						.get(5);
				break;
			}

			if (param == null) {
				return;
			}

			// The value is read after checkSpinnerRange has run, so a clamped value is what gets
			// saved: an entry of 150 is stored as "100".
			RuntimeConfig configManager = PASApplication.getInstance2().getUserDataStore();
			int value = (int) spinner.getValue();
			// The value is truncated to int and stored as a decimal string, for example 12 becomes
			// "12"; onCreate and wheelListener read it back with getInt.
			configManager.putString(param, String.valueOf(value));
		}
	};

	/**
	 * Static like indexHandler; set through setHandler and used by sendXrMessage and finish.
	 */
	private static Handler xrHandler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pazq_kline_set_activity);

		maSpinner1 = (NumberSpinner) findViewById(R.id.kline_set_ma_first);
		maSpinner1.setLabelRes(R.string.kline_set_ma_1);
		maSpinner1.setListener(spinnerListener);

		maSpinner2 = (NumberSpinner) findViewById(R.id.kline_set_ma_second);
		maSpinner2.setLabelRes(R.string.kline_set_ma_2);
		maSpinner2.setListener(spinnerListener);

		maSpinner3 = (NumberSpinner) findViewById(R.id.kline_set_ma_third);
		maSpinner3.setLabelRes(R.string.kline_set_ma_3);
		maSpinner3.setListener(spinnerListener);

		forwardButton = (Button) findViewById(R.id.kline_set_xr_forward);
		backButton = (Button) findViewById(R.id.kline_set_xr_back);
		cancelButton = (Button) findViewById(R.id.kline_set_xr_cancel);

		ixParam1Layout = (LinearLayout) findViewById(R.id.kline_set_ix_param_1);
		ixParam2Layout = (LinearLayout) findViewById(R.id.kline_set_ix_param_2);

		// The wheel layout is inflated without a parent because it becomes the popup's content
		// view, not part of the activity layout.
		wheelLayout = LayoutInflater.from(this).inflate(R.layout.pazq_wheel_view, null);
		wheelView = (PAWheelView) wheelLayout.findViewById(R.id.wheel_view_wv);

		okView = (TextView) wheelLayout.findViewById(R.id.pazq_wheelview_ok);
		cancelView = (TextView) wheelLayout.findViewById(R.id.pazq_wheelview_cancel);

		valueText = (TextView) findViewById(R.id.kline_set_ix_value);

		// Exactly six spinners, matching the six kline_set_ix ids handled in spinnerListener; all
		// six share one listener, which tells them apart by view id.
		ixSpinners = new NumberSpinner[6];
		ixSpinners[0] = (NumberSpinner) findViewById(R.id.kline_set_ix_1);
		ixSpinners[1] = (NumberSpinner) findViewById(R.id.kline_set_ix_2);
		ixSpinners[2] = (NumberSpinner) findViewById(R.id.kline_set_ix_3);
		ixSpinners[3] = (NumberSpinner) findViewById(R.id.kline_set_ix_4);
		ixSpinners[4] = (NumberSpinner) findViewById(R.id.kline_set_ix_5);
		ixSpinners[5] = (NumberSpinner) findViewById(R.id.kline_set_ix_6);

		ixSpinners[0].setListener(spinnerListener);
		ixSpinners[1].setListener(spinnerListener);
		ixSpinners[2].setListener(spinnerListener);
		ixSpinners[3].setListener(spinnerListener);
		ixSpinners[4].setListener(spinnerListener);
		ixSpinners[5].setListener(spinnerListener);

		// The MA spinners start from the stored periods. checkSpinnerRange is not applied here, so
		// stored values are shown as they are.
		RuntimeConfig configManager = PASApplication.getInstance2().getUserDataStore();
		int value = configManager.getInt("kline_set_ma1");
		maSpinner1.setValue(value);

		value = configManager.getInt("kline_set_ma2");
		maSpinner2.setValue(value);

		value = configManager.getInt("kline_set_ma3");
		maSpinner3.setValue(value);

		value = configManager.getInt("kline_xr_value");
		// Highlights the button that matches the stored XR mode and greys the other two. Any other
		// stored value, XR_MARK included, falls to the last branch and leaves all three
		// unselected.
		if (value == XR_FORWARD) {
			forwardButton.setTextColor(getResources().getColor(R.color.c_fff));
			forwardButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pazq_kline_set_btn_border));
			forwardButton.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.pazq_kline_set_btn_selected), null,
					null, null);
			backButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pazq_kline_set_btn_unselected_border));
			backButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
			backButton.setTextColor(getResources().getColor(R.color.c_666666));
			cancelButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pazq_kline_set_btn_unselected_border));
			cancelButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
			cancelButton.setTextColor(getResources().getColor(R.color.c_666666));
		} else if (value == XR_BACK) {
			backButton.setTextColor(getResources().getColor(R.color.c_fff));
			backButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pazq_kline_set_btn_border));
			backButton.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.pazq_kline_set_btn_selected), null,
					null, null);
			forwardButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pazq_kline_set_btn_unselected_border));
			forwardButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
			forwardButton
					.setTextColor(getResources().getColor(R.color.c_666666));
			cancelButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pazq_kline_set_btn_unselected_border));
			cancelButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
			cancelButton.setTextColor(getResources().getColor(R.color.c_666666));
		} else if (value == XR_CANCEL) {
			cancelButton.setTextColor(getResources().getColor(R.color.c_fff));
			cancelButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pazq_kline_set_btn_border));
			cancelButton.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.pazq_kline_set_btn_selected), null,
					null, null);
			backButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pazq_kline_set_btn_unselected_border));
			backButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
			backButton.setTextColor(getResources().getColor(R.color.c_666666));
			forwardButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pazq_kline_set_btn_unselected_border));
			forwardButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
			forwardButton
					.setTextColor(getResources().getColor(R.color.c_666666));
		} else {
			forwardButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pazq_kline_set_btn_unselected_border));
			forwardButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
			forwardButton
					.setTextColor(getResources().getColor(R.color.c_666666));
			backButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pazq_kline_set_btn_unselected_border));
			backButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
			backButton.setTextColor(getResources().getColor(R.color.c_666666));
			cancelButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pazq_kline_set_btn_unselected_border));
			cancelButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
			cancelButton.setTextColor(getResources().getColor(R.color.c_666666));
		}

		// Each indicator is created with the same string for both arguments, and the list order
		// fixes the wheel order.
		indicators = new ArrayList<KlineIndicator>();
		indicators.add(KlineIndicator.create("MACD", "MACD"));
		indicators.add(KlineIndicator.create("RSI", "RSI"));
		indicators.add(KlineIndicator.create("WR", "WR"));
		indicators.add(KlineIndicator.create("KDJ", "KDJ"));
		indicators.add(KlineIndicator.create("PSY", "PSY"));
		indicators.add(KlineIndicator.create("BIAS", "BIAS"));
		indicators.add(KlineIndicator.create("BOLL", "BOLL"));
		indicators.add(KlineIndicator.create("DMA", "DMA"));
		indicators.add(KlineIndicator.create("VR", "VR"));
		indicators.add(KlineIndicator.create("DMI", "DMI"));
		indicators.add(KlineIndicator.create("ASI", "ASI"));
		indicators.add(KlineIndicator.create("OBV", "OBV"));
		indicators.add(KlineIndicator.create("VOL", "VOL"));
		indicators.add(KlineIndicator.create("CCI", "CCI"));

		indicatorNames = new ArrayList<String>(indicators.size());
		for (KlineIndicator ki : indicators) {
			indicatorNames.add(ki.getName());
		}

		// These steps must follow the view lookups above, because the direct onSelected call fills
		// valueText, the layouts and ixSpinners. The popup is created afterwards, which is fine
		// because onSelected never touches it.
		wheelView.setOffset(1);
		wheelView.setItems(indicatorNames);
		wheelView.setSeletion(1);
		wheelView.setOnWheelViewListener(wheelListener);
		wheelListener.onSelected(1, "MACD");
		okView.setOnClickListener(wheelClickListener);
		cancelView.setOnClickListener(wheelClickListener);

		wheelPopup = new PAPopupWindow(this);
		wheelPopup.setContentView(wheelLayout);
		// The popup spans the full width and wraps its height; onClick shows it anchored to the
		// bottom.
		wheelPopup.setWidth(LayoutParams.FILL_PARENT);
		wheelPopup.setHeight(LayoutParams.WRAP_CONTENT);
	}

	// Clamps moving-average periods to the range 2..100
	private void checkSpinnerRange(NumberSpinner spinner) {
		// After the toast the spinner is reset to the nearest bound, so an entry of 1 becomes 2
		// and 150 becomes 100.
		float value = spinner.getValue();
		if (value < 2) {
			StringUtils.showToast(PAKlineSetActivity.this, "输入参数超出最小值2，请重新输入参数！");
			spinner.setValue(2);
		} else if (value > 100) {
			StringUtils.showToast(PAKlineSetActivity.this, "输入参数超出最大值100，请重新输入参数！");
			spinner.setValue(100);
		}
	}

	/**
	 * Sends nothing when no handler is registered. what is ChoiceDialogs.MSG_FUQUAN, arg1 is the
	 * XR mode, and arg2 is a packed date, which is 0 for the button modes.
	 */
	private void sendXrMessage(int xrType, int date) {

		if (xrHandler != null) {
			Message msg = new Message();
			msg.what = ChoiceDialogs.MSG_FUQUAN;
			msg.arg1 = xrType;
			msg.arg2 = date;

			xrHandler.sendMessage(msg);
		}
	}

	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			// DatePicker months are zero-based, so one is added before packing the date as
			// yyyymmdd: year Y, monthOfYear 2 and day 5 give Y*10000 + 305.
			int date = year * 10000 + (monthOfYear + 1) * 100 + dayOfMonth;

			sendXrMessage(XR_MARK, date);

		}
	};

	@Override
	public void finish() {
		// Two messages, with what codes 9993 and 9994, go to xrHandler before the activity closes;
		// with no handler registered the activity simply finishes.
		if (xrHandler != null) {
			xrHandler.sendMessage(Message.obtain(xrHandler, 9993));
			xrHandler.sendMessage(Message.obtain(xrHandler, 9994));
		}
		super.finish();
	}

	@Override
	public void setTitleView(PATitleView titleView) {
		titleView.setBackgroundColor(getResources().getColor(R.color.title_bg));
		titleView.setLeftButton(null, R.drawable.home_title_btn_back);

		// The title comes from the ActivityRegistry entry named by the "activity_id" intent extra.
		// It falls back to the kline_set_title string when there is no entry or the entry's title
		// is null.
		String activityId = getIntent().getStringExtra("activity_id");
		ActivityStruct activityStruct = ActivityRegistry.getInstance()
				.getActivityStruct(activityId);
		String msg = getResources().getString(R.string.kline_set_title);

		if (activityStruct != null) {
			if (activityStruct.getTitle() != null) {
				msg = activityStruct.getTitle();
			}
		}

		titleView.setCenterTitle(msg, 0);
		titleView.setRightButton("完成", 0);

		titleView.setOnTitleClickListener(new PATitleView.TitleClickListener() {

			@Override
			public void onTitleClick(int index, View titleView) {
				// Title indices 1 and 3 both call finish, so xrHandler is notified either way;
				// other indices are ignored.
				switch (index) {
				case 1:
					finish();
					break;
				case 3:
					finish();
					break;
				}
			}
		});

		titleView.setTitleVisible(true);
	}

	@Override
	public void onClick(View v) {
		RuntimeConfig configManager = PASApplication.getInstance2().getUserDataStore();

		// Each XR button restyles all three buttons the same way onCreate does for the stored
		// mode, then saves the mode and notifies xrHandler, so the screen and the store stay in
		// step.
		switch (v.getId()) {
		case R.id.kline_set_xr_forward:
			forwardButton.setTextColor(getResources().getColor(R.color.c_fff));
			forwardButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pazq_kline_set_btn_border));
			forwardButton.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.pazq_kline_set_btn_selected), null,
					null, null);
			backButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pazq_kline_set_btn_unselected_border));
			backButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
			backButton.setTextColor(getResources().getColor(R.color.c_666666));

			cancelButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pazq_kline_set_btn_unselected_border));
			cancelButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
			cancelButton.setTextColor(getResources().getColor(R.color.c_666666));

			configManager.putString("kline_xr_value",
					String.valueOf(XR_FORWARD));
			sendXrMessage(XR_FORWARD, 0);
			break;
		case R.id.kline_set_xr_back:
			backButton.setTextColor(getResources().getColor(R.color.c_fff));
			backButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pazq_kline_set_btn_border));
			backButton.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.pazq_kline_set_btn_selected), null,
					null, null);
			forwardButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pazq_kline_set_btn_unselected_border));
			forwardButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
			forwardButton
					.setTextColor(getResources().getColor(R.color.c_666666));

			cancelButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pazq_kline_set_btn_unselected_border));
			cancelButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
			cancelButton.setTextColor(getResources().getColor(R.color.c_666666));

			configManager.putString("kline_xr_value",
					String.valueOf(XR_BACK));
			sendXrMessage(XR_BACK, 0);
			break;
		case R.id.kline_set_xr_cancel:
			cancelButton.setTextColor(getResources().getColor(R.color.c_fff));
			cancelButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pazq_kline_set_btn_border));
			cancelButton.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.pazq_kline_set_btn_selected), null,
					null, null);
			backButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pazq_kline_set_btn_unselected_border));
			backButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
			backButton.setTextColor(getResources().getColor(R.color.c_666666));
			forwardButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.pazq_kline_set_btn_unselected_border));
			forwardButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
			forwardButton
					.setTextColor(getResources().getColor(R.color.c_666666));

			configManager.putString("kline_xr_value",
					String.valueOf(XR_CANCEL));
			sendXrMessage(XR_CANCEL, 0);
			break;
		case R.id.kline_set_ix_view:
			// The popup is shown only when it is not already showing, so repeated taps do not
			// stack it.
			if (wheelPopup != null && !wheelPopup.isShowing()) {
				wheelPopup.showAtLocation(wheelLayout, Gravity.BOTTOM, 0, 0);
			}
			break;
		}
	}

	/**
	 * Registers the receiver for XR messages. Because the field is static, the last call wins for
	 * every instance, and passing null turns the messages off.
	 */
	public static void setHandler(Handler handler) {
		xrHandler = handler;
	}

	/**
	 * Registers the receiver for indicator selections, with the same static last-call-wins
	 * behaviour as setHandler.
	 */
	public static void setHandlerX(Handler handlerX) {
		indexHandler = handlerX;
	}

}
