/*
 * A horizontal tab bar: setTitles builds one RadioButton per title inside a RadioGroup within a
 * HorizontalScrollView, and a separate index bar image marks the checked tab. Each button's id
 * equals its index in radioButtons. The check listener uses that id to size and move the index
 * bar, notify the outside listener, and scroll the chosen tab toward the screen centre. Sizing
 * happens in pre-draw callbacks, once buttons are measured. Tabs that fit stretch to equal shares
 * of the screen width; otherwise each gets side padding and the bar scrolls.
 */
package com.wellebex.winner.pazq.application.hsactivity.info.item;

import com.wellebex.winner.pazq.ui.common.widget.ScrollMenuOnCheckedListener;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.wellebex.winner.pazq.R;

import java.util.ArrayList;

public class ScrollMenuBar extends LinearLayout {

	protected Context context;
	protected HorizontalScrollView scrollView;
	protected RadioGroup radioGroup;
	/**
	 * buttonCount is the next id and array slot that createRadioButton fills. setTitles resets it
	 * to 0 and allocates radioButtons before creating buttons, so createRadioButton depends on
	 * that sequence.
	 */
	protected int buttonCount;
	protected RadioButton radioButtons[];
	protected ViewTreeObserver viewTreeObserver;
	protected int selectedIndex;
	protected ImageView indexBar;
	protected LinearLayout indexLayout;
	protected LinearLayout menuBarLayout;
	protected ScrollMenuOnCheckedListener checkedListener;
	protected int screenWidth;
	/**
	 * tabCount is the number of titles, used to divide the screen width among tabs.
	 */
	protected int tabCount;

	public ScrollMenuBar(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public ScrollMenuBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	protected void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.scroll_menu_bar, this);

		scrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		radioGroup = (RadioGroup) findViewById(R.id.scroll_menu_bar_radioGroup);
		radioGroup.setOnCheckedChangeListener(checkedChangeListener);
		indexBar = (ImageView) findViewById(R.id.scroll_menu_bar_indexBar);
		selectedIndex = 0;

		indexLayout = (LinearLayout) findViewById(R.id.scroll_menu_bar_index_layout);
		menuBarLayout = (LinearLayout) findViewById(R.id.scroll_menu_bar_layout);

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// The width is read once here, and every later layout calculation uses this stored value.
		screenWidth = wm.getDefaultDisplay().getWidth();
	}

	public void setTitles(ArrayList<String> titles) {
		if (titles != null && titles.size() > 0) {
			// For a single title, menuBarLayout gets match-parent FrameLayout params with
			// horizontal centre gravity.
			if (titles.size() == 1) {
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						-1, -1);
				params.gravity = Gravity.CENTER_HORIZONTAL;
				menuBarLayout.setLayoutParams(params);
			}
			radioGroup.removeAllViews();
			buttonCount = 0;
			tabCount = titles.size();
			radioButtons = new RadioButton[titles.size()];
			for (int i = 0; i < titles.size(); i++) {
				RadioButton rb = createRadioButton(titles.get(i));
				radioGroup.addView(rb);

			}
			// Checking button 0 fires the group's change listener, which places the index bar and
			// notifies the outside listener for the first tab.
			radioButtons[0].setChecked(true);
		}
	}

	public void setTitles(String[] titles) {
		if (titles != null && titles.length > 0) {
			if (titles.length == 1) {
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						-1, -1);
				params.gravity = Gravity.CENTER_HORIZONTAL;
				menuBarLayout.setLayoutParams(params);
			}

			radioGroup.removeAllViews();
			buttonCount = 0;
			tabCount = titles.length;
			radioButtons = new RadioButton[titles.length];
			for (int i = 0; i < titles.length; i++) {
				RadioButton rb = createRadioButton(titles[i]);

				// This overload gives each button weight 1, so the buttons share the row width.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1);
				rb.setLayoutParams(lp);

				radioGroup.addView(rb);
			}
			radioButtons[0].setChecked(true);
		}
	}

	protected RadioButton createRadioButton(String text) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final RadioButton radioButton = (RadioButton) inflater.inflate(
				R.layout.radio_button, null);

		// The id equals the array index, which onCheckedChanged relies on to find the button.
		radioButton.setId(buttonCount);
		radioButton.setText(text);

		viewTreeObserver = radioButton.getViewTreeObserver();
		viewTreeObserver
				.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// The listener removes itself on the first pass, so the sizing below runs
						// once, after the button has a measured width.
						getViewTreeObserver().removeOnPreDrawListener(this);
						int radioButtonW = radioButton.getMeasuredWidth();
						// Example on a 1080px screen with 4 tabs: a 200px button gives 800px,
						// which fits, so each tab is set to 270px. A 300px button gives 1200px,
						// which overflows, so each tab keeps its natural width plus 12dp padding
						// on each side.
						if (screenWidth < tabCount * radioButtonW) {
							radioButton.setPadding(
									dp2px(context, 12),
									0, dp2px(context, 12), 0);
						} else {
							LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.MATCH_PARENT);
							radioButton.setWidth(screenWidth / tabCount);
							radioButton.setLayoutParams(llp);
						}
						return true;
					}
				});

		radioButtons[buttonCount] = radioButton;
		buttonCount++;
		return radioButton;
	}

	/**
	 * Returns the sum of the measured widths of all buttons before index, so index 0 gives 0. With
	 * widths 100 and 150, index 2 gives 250. Before measurement every width is 0.
	 */
	protected int getButtonOffset(int index) {
		int x = 0;
		for (int i = 0; i <= index - 1; i++) {
			x += radioButtons[i].getMeasuredWidth();
		}
		return x;
	}

	public void setOnCheckedListener(ScrollMenuOnCheckedListener checkedListenner) {
		checkedListener = checkedListenner;
	}

	protected RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			int id = checkedId;
			// checkedId is used directly as an array index because ids were assigned as indexes.
			if (radioButtons == null || radioButtons.length < id)
				return;
			selectedIndex = id;
			if (radioButtons[selectedIndex] != null) {
				viewTreeObserver = radioButtons[selectedIndex]
						.getViewTreeObserver();
				viewTreeObserver
						.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
							@Override
							public boolean onPreDraw() {
								// The bar covers only the text area: measured width minus both
								// paddings, starting at the offset plus the left padding. Example:
								// offset 250, width 200, 36px padding each side gives a bar 128px
								// wide starting at 286.
								int w = radioButtons[selectedIndex]
										.getMeasuredWidth()
										- radioButtons[selectedIndex]
												.getPaddingLeft()
										- radioButtons[selectedIndex]
												.getPaddingRight();
								int left = getButtonOffset(selectedIndex)
										+ radioButtons[selectedIndex]
												.getPaddingLeft();
								ViewGroup.LayoutParams ip = indexBar
										.getLayoutParams();
								LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indexLayout
										.getLayoutParams();
								// The listener stays attached until a pass finds both values
								// already applied and no layout pending. Each update requests
								// layout, so the next pass checks again.
								if (ip.width == w && lp.leftMargin == left
										&& !radioGroup.isLayoutRequested()) {
									getViewTreeObserver().removeOnPreDrawListener(this);
									return true;
								}
								ip.width = w;
								indexBar.setLayoutParams(ip);

								lp.setMargins(left, 0, 0, 0);
								indexLayout.setLayoutParams(lp);

								return true;
							}
						});
			}

			if (checkedListener != null) {
				checkedListener.onCheckedChanged(group, checkedId);
			}

			// Centres the tab: offset minus half of the screen space left beside it. Example:
			// offset 600, width 200, screen 1080 gives 600 − 440 = 160.
			scrollView.smoothScrollTo(getButtonOffset(id)
					- (screenWidth - radioButtons[id].getMeasuredWidth()) / 2,
					0);
		}
	};

	public void selectIndex(int index) {
		selectedIndex = index;
		// Checking the button fires onCheckedChanged, which sets selectedIndex again and moves and
		// scrolls the index bar.
		radioButtons[index].setChecked(true);
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void selectTab(int curTab) {

		selectIndex(curTab);
		// Every tab's text colour is reset to one colour resource, then the chosen tab gets
		// another, so only it stands out.
		for (RadioButton btn : radioButtons) {

			btn.setTextColor(getResources()
					.getColor(R.color.c_111));
		}

		radioButtons[curTab]
				.setTextColor(getResources().getColor(
						R.color.c_af292e));
	}

	public static int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel. At density 3.0, 12dp gives
		// 36.5, which truncates to 36.
		return (int) (dpValue * scale + 0.5f);
	}
}
