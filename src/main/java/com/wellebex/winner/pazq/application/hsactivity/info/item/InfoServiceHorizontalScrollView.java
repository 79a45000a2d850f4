/*
 * Lays out a list of InfoServiceData as a table of toggle buttons in one or two rows, and reports
 * taps through a Handler. setHandler must be called before setServices, because populateButtons
 * posts its rebuild through that handler. The rebuild replaces every row, gives each button its
 * list index as view id, and selects the first button. A tap finds the service by that id, sends
 * it to the handler in a Message, and moves the selected state to the tapped button.
 */
package com.wellebex.winner.pazq.application.hsactivity.info.item;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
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
import com.wellebex.winner.pazq.ui.user.bean.InfoServiceData;
import com.wellebex.winner.pazq.common.util.ScreenUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class InfoServiceHorizontalScrollView extends TableLayout {
	private Handler handler;
	private ArrayList<InfoServiceData> services;
	private ToggleButton selectedButton;
	private Context context;

	private android.view.View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v instanceof Button) {
				int id = v.getId();
				// The view id doubles as the index into services, and this range check keeps the
				// lookup inside the list.
				if (id >= 0 && services != null && id < services.size()) {
					if (handler != null) {
						Message msg = new Message();
						// The message carries what 99999 and the tapped InfoServiceData as obj.
						msg.what = 99999;
						msg.obj = services.get(id);
						handler.sendMessage(msg);
					}
				}
				// The selection moves even when no message could be sent.
				selectButton((Button) v);
			}
		}
	};

	public InfoServiceHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setServices(ArrayList<InfoServiceData> services) {
		this.services = services;
		populateButtons();
	}

	private void populateButtons() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// A null or empty list leaves the existing buttons in place.
				if (services != null && services.size() > 0) {
					removeAllViews();
					int len = services.size();

					TableRow row1 = new TableRow(context);
					addView(row1);

					TableRow row2 = null;
					// A second row exists only when there are more than four services.
					if (len > 4) {
						row2 = new TableRow(context);
						addView(row2);
					}

					TableRow.LayoutParams itemLP;
					// With more than eight services, each button gets a quarter of nine tenths of
					// the screen width; otherwise it gets a quarter of the full width. On a 1080px
					// screen that is 243px or 270px.
					if (len > 8) {
						itemLP = new TableRow.LayoutParams(
								ScreenUtil.getScreenWidth() * 9 / 10 / 4,
								LayoutParams.WRAP_CONTENT);
					} else {

						itemLP = new TableRow.LayoutParams(
								ScreenUtil.getScreenWidth() / 4,
								LayoutParams.WRAP_CONTENT);
					}

					// 循环创建组件
					for (int i = 0; i < len; i++) {
						LinearLayout layout = (LinearLayout) ((LayoutInflater) context
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
								.inflate(R.layout.item_info_service_button,
										null);
						layout.setLayoutParams(itemLP);
						ToggleButton button = (ToggleButton) layout
								.findViewById(R.id.item_info_service_button);
						InfoServiceData infoServiceData = services.get(i);
						// The id set here is the index the click listener uses to look up
						// services.
						button.setId(i);
						button.setTag(infoServiceData.getServiceNo());
						button.setText(infoServiceData.getName());
						button.setTextOn(infoServiceData.getName());
						button.setTextOff(infoServiceData.getName());
						button.setChecked(false);
						button.setOnClickListener(itemClickListener);
						try {
							// The text colour comes from an XML colour selector. If loading fails,
							// the trace is printed and the button keeps its default colour.
							button.setTextColor(ColorStateList
									.createFromXml(
											getContext().getResources(),
											getContext()
													.getResources()
													.getXml(
															R.drawable.menu_color_selector)));
						} catch (Resources.NotFoundException e) {
							e.printStackTrace();
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

						// Split example: 5 services give (5+1)/2 = 3, so indexes 0–3 pass i < 4
						// and go to row1, and index 4 goes to row2. 10 services put 0–4 in row1
						// and 5–9 in row2. Four or fewer all satisfy i < 4, so row2 is never
						// needed.
						if (i < ((len + 1) / 2) || i < 4) {
							row1.addView(layout);
						} else {
							row2.addView(layout);
						}
						if (i == 0)
							selectButton(button);
					}
				}
			}
		});
	}

	private void selectButton(Button b) {
		if (b != null) {
			// The tapped button gets the selected background. The previously selected toggle is
			// unchecked before this one is checked, so selectedButton tracks the single checked
			// button.
			b.setBackgroundResource(R.drawable.info_first_servie_button_select);

			if (selectedButton != null) {
				selectedButton.setChecked(false);
			}
			selectedButton = (ToggleButton) b;
			selectedButton.setChecked(true);
		}
	}
}
