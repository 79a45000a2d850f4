/*
 * Lays out one toggle button per service in up to two table rows and keeps exactly one of them
 * checked. When a different button is tapped, it sends the chosen service to the handler set by
 * setMessageHandler. setServices rebuilds the buttons and selects the first one.
 */
package com.wellebex.winner.pazq.application.hsactivity.info.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.ToggleButton;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.info.model.F10DirectData;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;

/**
 * 服务说明滚动框
 */
public class F10ServiceHorizontalScrollView extends TableLayout {
	private Context context;

	private Handler handler;

	/**
	 * Index in this list equals the id given to each button, which the click listener uses to look
	 * the service back up.
	 */
	private ArrayList<F10DirectData> services;

	/**
	 * Button currently checked; set when the buttons are built, so clicks can compare against it.
	 */
	private ToggleButton selectedButton;

	public F10ServiceHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * 设置消息处理器
	 * @param handler
	 */
	public void setMessageHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 设置显示的具体服务
	 * @param array
	 */
	public void setServices(ArrayList<F10DirectData> array) {
		this.services = array;
		populateButtons();
	}

	/**
	 * 生成服务按钮
	 */
	private void populateButtons() {
		// A null or empty list returns before removeAllViews, leaving any earlier buttons in
		// place.
		if (services == null || services.size() <= 0) {
			return;
		}
		this.removeAllViews();
		int number = services.size();
		TableRow tr_first = new TableRow(context);
		this.addView(tr_first);
		TableRow tr_second = null;
		// 超过六个按钮时使用第二行
		if (number > 6) {
			tr_second = new TableRow(context);
			this.addView(tr_second);
		}

		// Every button frame gets a fixed size of 120 by 30 dp.
		TableRow.LayoutParams p = new TableRow.LayoutParams(StringUtils.dip2px(120.0F),
				StringUtils.dip2px(30.0F));
		for (int i = 0; i < number; i++) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout buttonFrame = (LinearLayout) inflater.inflate(
					R.layout.f10_info_item_service_button, null);

			buttonFrame.setLayoutParams(p);

			ToggleButton button = (ToggleButton) buttonFrame
					.findViewById(R.id.f10_info_item_service_button);
			F10DirectData service = services.get(i);
			button.setId(i);
			// Tag carries the service id, and the same name is used for both toggle states.
			button.setTag(service.getServiceId());
			button.setText(service.getName());
			button.setTextOn(service.getName());
			button.setTextOff(service.getName());
			button.setChecked(false);
			button.setOnClickListener(serviceClickListener);

			// tr_first放一半，tr_second放另外一半
			if (i < (number + 1) / 2 || i < 6) {
				tr_first.addView(buttonFrame);
			} else {
				tr_second.addView(buttonFrame);
			}

			if (i == 0) {
				selectButton(button);
			}
		}
	}

	protected View.OnClickListener serviceClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v instanceof Button) {
				// Only a tap on a different button sends a message, with what 99999, the service
				// as obj and its index as arg1.
				if (!selectedButton.equals((Button) v)) {
					int id = v.getId();
					if (id >= 0 && services != null && id < services.size()
							&& handler != null) {
						Message msg = new Message();
						msg.what = 99999;
						msg.obj = services
								.get(id);
						msg.arg1 = id;
						handler.sendMessage(msg);
					}
				}
				selectButton((Button) v);
			}

		}
	};

	/**
	 * 选中某个按钮
	 * @param button
	 */
	private void selectButton(Button button) {
		if (button != null) {
			// Tapping the selected button again re-checks it, since the toggle will have unchecked
			// itself.
			if (selectedButton!=null && button.equals(selectedButton)) {
				selectedButton = (ToggleButton) button;
				selectedButton.setChecked(true);
			} else {
				// A new selection gets the select background, and the previous button is
				// unchecked.
				button.setBackgroundResource(R.drawable.info_first_servie_button_select);
				if (selectedButton != null) {
					selectedButton.setChecked(false);
				}
				selectedButton = (ToggleButton) button;
				selectedButton.setChecked(true);
			}
		}
	}
}
