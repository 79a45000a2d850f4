/*
 * Builds a row of radio-button tabs from a list or array of titles, highlights the checked tab in
 * red and slides an indicator bar under its text. Each setText overload clears the group, resets
 * the id counter and refills radioButtons through getRadioButton, so a button's id, its child
 * position and its array index stay equal. The check listener and onConfigurationChanged index
 * arrays and children by checked id on that basis. Both register one-shot pre-draw listeners that
 * size and place the indicator once measurements exist. setShowMode swaps which of children 4 to
 * 10 are visible by orientation.
 */
package com.wellebex.winner.pazq.pingan.view.quote;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.common.widget.ScrollMenuOnCheckedListener;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;

public class PAScrollMenuBar extends LinearLayout{

	private Context mContext;
	protected RadioGroup radioGroup;
	/**
	 * Next id and array slot handed out by getRadioButton. It is set back to 0 before each
	 * rebuild, so ids run 0..n-1.
	 */
	private int radioNum;
	private LinearLayout imageLayout;
	private ScrollMenuOnCheckedListener scrollMenuOnCheckedListenner;
	private int scrrenW;
	private ImageView indexBar;
	private LinearLayout menubarLayout;
	/**
	 * Index of the selected tab; the pre-draw listeners read it when they run, not when they were
	 * registered.
	 */
	private int preId;
	private ViewTreeObserver viewTreeObserver;
	/**
	 * Indexed by button id. getRadioButton writes into it, so each setText allocates it before
	 * creating any button.
	 */
	private RadioButton[] radioButtons;
	private int titleNum;
	private int radioButtonNum;
	private int radioGroupWidth = 0;
	/**
	 * Only read in init, and only the boolean constructor sets it before init runs, so a later
	 * setEnableScrollEffect does not change which layout was inflated.
	 */
	private boolean enableScrollEffect = false;// 是否带滚动效果

	public PAScrollMenuBar(Context context) {
		super(context);
		mContext=context;
		init();
	}

	public PAScrollMenuBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		init();
	}

	public PAScrollMenuBar(Context context, boolean enableScrollEffect) {
		super(context);
		mContext = context;
		this.enableScrollEffect = enableScrollEffect;
		init();
	}

	public boolean isEnableScrollEffect() {
		return enableScrollEffect;
	}

	public void setEnableScrollEffect(boolean enableScrollEffect) {
		this.enableScrollEffect = enableScrollEffect;
	}

	/**
	 * Instance field initializers, including checkedChangeListener and params, run before the
	 * constructor body, so the listener is already non-null when init attaches it.
	 */
	private void init() {
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (enableScrollEffect) {
			layoutInflater.inflate(R.layout.kline_scroll_menu_bar, this);
		} else {
			layoutInflater.inflate(R.layout.kline_scroll_menu_bar_without_margin, this);
		}
		radioGroup=(RadioGroup)findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(checkedChangeListener);
		indexBar=(ImageView)findViewById(R.id.indexBar);
		preId=0;
		imageLayout = (LinearLayout)findViewById(R.id.index_layout);
		menubarLayout = (LinearLayout)findViewById(R.id.menubar_layout);
		WindowManager windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		scrrenW = windowManager.getDefaultDisplay().getWidth();
	}

	/**
	 * Replaces the listener field and registers the new listener on the group.
	 */
	public void setRadioGroupListener(RadioGroup.OnCheckedChangeListener changeListener) {//修改点击事件监听
		// After this replacement the built-in recoloring and indicator placement in
		// checkedChangeListener no longer run for this group.
		this.checkedChangeListener = changeListener;
		radioGroup.setOnCheckedChangeListener(changeListener);
	}

	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// checkedId is used directly as an array index and child position, which relies on ids
			// equal to positions.
			if(radioButtons==null||radioButtons.length<checkedId)
				return;
			preId=checkedId;
			if(radioButtons[preId]!=null){
				// Greys every tab, then turns only the selected one red.
				for(RadioButton button:radioButtons)
					button.setTextColor(getResources().getColor(R.color.c_999));
				radioButtons[preId].setTextColor(getResources().getColor(R.color.red));
				viewTreeObserver = radioButtons[preId].getViewTreeObserver();
				// Widths are only final after layout, so placement waits for the next pre-draw.
				// Example: measured width 120 with 10/10 padding gives width 100; text 60 gives
				// padding 20, so the bar gets left margin 20 and width 60, matching the text.
				viewTreeObserver
						.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

							@Override
							public boolean onPreDraw() {
								int width = radioButtons[preId].getMeasuredWidth()
										- radioButtons[preId].getPaddingLeft() - radioButtons[preId].getPaddingRight();
								String text = radioButtons[preId].getText().toString();
								Paint p = new Paint();
								p.setTextSize(radioButtons[preId].getTextSize());
								float measureText = p.measureText(text);
								float padding = (width - measureText)/2;
								LayoutParams imgPar=(LayoutParams)indexBar.getLayoutParams();
								imgPar.setMargins((int) padding, 0, 0, 0);
								imgPar.width = width - (int)padding*2;
								indexBar.setLayoutParams(imgPar);
								LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageLayout
										.getLayoutParams();
								// The container's left margin is the summed width of earlier tabs
								// plus this tab's left padding, so the bar's own margin then lands
								// it under the text.
								params.setMargins(getRadioButtonX(preId)
										+ radioButtons[preId].getPaddingLeft(), 0, 0,
										0);
								imageLayout.setLayoutParams(params);
								// Removing itself makes the placement run once per selection, and
								// returning true lets the frame draw.
								radioButtons[preId].getViewTreeObserver()
										.removeOnPreDrawListener(this);
								return true;
							}
						});

			}
			if (scrollMenuOnCheckedListenner!=null) {
				RadioButton r = (RadioButton) group.getChildAt(checkedId);
				// The tab tagged "time" (index 4 in the listener overload) is not forwarded,
				// because its clicks go through the OnClickListener instead.
				if (r.getTag()!=null&&((String) r.getTag()).equals("time")) {
					return;
				}
				scrollMenuOnCheckedListenner.onCheckedChanged(group, checkedId);
			}

		}
	};

	/**
	 * Same rebuild as the plain list overload, plus hiding of tabs 6 and up and special handling
	 * of tab 4, which reports through listener.
	 */
	public void setText(ArrayList<String> text, final View.OnClickListener listener) {
		if (text!=null&&text.size() > 0) {
			titleNum = text.size();
			// With a single title, menubarLayout fills its parent and is centered horizontally.
			if (titleNum == 1) {
				android.widget.FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
				layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
				menubarLayout.setLayoutParams(layoutParams);
			}
			radioGroup.removeAllViews();// 先全部清空，以重用实现对不同的tab标签的复用
			// Ids restart at 0 so they line up with the new children and the new array.
			radioNum=0;
			radioButtonNum=titleNum;
			radioButtons = new RadioButton[titleNum];
			for(int i=0;i<titleNum;i++){
				final RadioButton rb;
				rb=getRadioButton(i, text.get(i));
				RadioGroup.LayoutParams lp=new RadioGroup.LayoutParams(RadioGroup.LayoutParams.FILL_PARENT,RadioGroup.LayoutParams.WRAP_CONTENT, 1);
				radioGroup.addView(rb,lp);		
				// Tabs from index 6 start hidden; setShowMode later swaps 4–5 against 6–10 by
				// orientation.
				if (i>=6) {
					rb.setVisibility(View.GONE);
				}

				if(i==4){//设置切换指标的事件
					// Returning true for every event consumes the touch, so this button's own
					// click and check handling never runs. Only ACTION_UP calls listener with this
					// button.
					rb.setOnTouchListener(new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							int action = event.getAction();
							switch (action) {
								case MotionEvent.ACTION_UP:
									listener.onClick(rb);
									break;
								default:
									break;
							}
							return true;
						}
					});
					Drawable img=getResources().getDrawable(R.drawable.sanj_iao_index);
					img.setBounds(0,StringUtils.dip2px(2),img.getMinimumWidth(),img.getMinimumHeight());
					rb.setCompoundDrawables(null, null, img, null);
					rb.setTag("time");
					rb.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

						@Override
						public boolean onPreDraw() {
							String text = rb.getText().toString();
							Paint p = new Paint();
							p.setTextSize(rb.getTextSize());
							float textSize = p.measureText(text);
							// Centers the text plus the drawable. Example: width 100, text 50 and
							// a 10 term of 20 px give (100-50-20)/2 = 15 px on each side.
							float padding = (rb.getMeasuredWidth()-textSize-StringUtils.dip2px(10))/2;
							rb.setPadding((int)padding, 0, (int)padding, 0);
							rb.getViewTreeObserver().removeOnPreDrawListener(this);
							return true;
						}
					});
				}
			}

			// Checking tab 0 fires onCheckedChanged, which highlights it, places the bar and
			// notifies the external listener if one is set.
			radioButtons[0].setChecked(true);

		}else
			titleNum=0;
	}

	public void setText(ArrayList<String> text) {
		if (text!=null&&text.size() > 0) {
			titleNum = text.size();
			if (titleNum == 1) {
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
				menubarLayout.setLayoutParams(layoutParams);
			}
			radioGroup.removeAllViews();// 先全部清空，以重用实现对不同的tab标签的复用
			radioNum=0;
			radioButtonNum=titleNum;
			radioButtons = new RadioButton[titleNum];
			for(int i=0;i<titleNum;i++){
				final RadioButton rb;
				rb=getRadioButton(i, text.get(i));
				RadioGroup.LayoutParams lp=new RadioGroup.LayoutParams(RadioGroup.LayoutParams.FILL_PARENT,RadioGroup.LayoutParams.WRAP_CONTENT, 1);
				radioGroup.addView(rb,lp);
			}

			radioButtons[0].setChecked(true);

		}else
			titleNum=0;
	}

	/**
	 * Unlike the list overloads, null or empty input leaves titleNum unchanged.
	 */
	public void setText(String[] text){
		if (text!=null&&text.length > 0) {
			titleNum = text.length;
			if (titleNum == 1) {
				android.widget.FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.MATCH_PARENT);
				layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
				menubarLayout.setLayoutParams(layoutParams);
			}
			radioGroup.removeAllViews();// 先全部清空，以重用实现对不同的tab标签的复用
			radioNum = 0;
			radioButtonNum = text.length;
			radioButtons = new RadioButton[text.length];
			for (int i = 0; i < text.length; i++) {
				RadioButton rb = getRadioButton(i, text[i]);
				LinearLayout.LayoutParams lp;
				// More than five titles get a fixed dip2px(80) width each, and fewer wrap their
				// content. Both use weight 1.
				if (titleNum > 5) {
					lp = new LinearLayout.LayoutParams(StringUtils.dip2px(80),
							LinearLayout.LayoutParams.WRAP_CONTENT,1);
				} else {
					lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT,1);
				}

				rb.setLayoutParams(lp);
				radioGroup.addView(rb);
			}

			radioButtons[0].setChecked(true);

		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Requires a prior setText and a checked button, because the checked id is used as an
		// array index. The listener below positions the bar from preId.
		viewTreeObserver = radioButtons[radioGroup.getCheckedRadioButtonId()].getViewTreeObserver();
		viewTreeObserver
				.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						int width = radioButtons[preId].getMeasuredWidth()
								- radioButtons[preId].getPaddingLeft() - radioButtons[preId].getPaddingRight();
						String text = radioButtons[preId].getText().toString();
						Paint p = new Paint();
						p.setTextSize(radioButtons[preId].getTextSize());
						float measureText = p.measureText(text);
						float padding = (width - measureText)/2;
						LayoutParams imgPar=(LayoutParams)indexBar.getLayoutParams();
						imgPar.setMargins((int) padding, 0, 0, 0);
						imgPar.width = width - (int)padding*2;
						indexBar.setLayoutParams(imgPar);
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageLayout
								.getLayoutParams();
						params.setMargins(getRadioButtonX(preId)
										+ radioButtons[preId].getPaddingLeft(), 0, 0,
								0);
						imageLayout.setLayoutParams(params);
						// Removes itself from the checked button's observer, the one it was added
						// to as long as the check has not changed in between.
						radioButtons[radioGroup.getCheckedRadioButtonId()]
								.getViewTreeObserver().removeOnPreDrawListener(this);
						return true;
					}
				});

	}


	private RadioButton getRadioButton(int i, String string) {

		// Inflated without a parent; the caller adds it to radioGroup.
		RadioButton radioButton=(RadioButton)((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.radio_button,null);
		radioButton.setId(radioNum); 
		radioButton.setText(string); 
		radioButton.setTextColor(getResources().getColor(R.color.c_999));
		params.gravity = Gravity.CENTER_VERTICAL;

		params.rightMargin =StringUtils.dip2px(0);

		// Fills slot radioNum, so the array must already hold at least radioNum+1 entries.
		radioButtons[radioNum]=radioButton;

		radioNum++;

		return radioButton;
	}


	private LinearLayout.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
			RadioGroup.LayoutParams.WRAP_CONTENT);
	/**
	 * Sums widths of the buttons before index; in landscape indices 4 and 5 are skipped when
	 * setShowMode has hidden them there.
	 */
	private int getRadioButtonX(int index) { 
		// Example: tabs 80, 90 and 100 wide with index 2 give 80+90 = 170, the x where tab 2
		// starts.
		int x=0; 
		for (int i=0;i<=index-1;i++) { 
			if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {
				if ((i==4||i==5)&&radioButtons[i].getVisibility()==View.GONE) {
					continue;
				}
			}
			x+=radioButtons[i].getMeasuredWidth(); 
		} 
		return x; 
	}

	public void setCheckedListener(ScrollMenuOnCheckedListener checkedListenner){
		scrollMenuOnCheckedListenner=checkedListenner;
	}

	/**
	 * preId is set first. If the button is already checked, CompoundButton fires no change, so
	 * only preId updates and the bar is not moved.
	 */
	public void setChecked(int index){
		preId = index;
		radioButtons[index].setChecked(true);
	}

	public int getChecked(){
		return preId;
	}

	/**
	 * Rounds to the nearest pixel: at density 3, 10 dp gives 30.5, cast to 30.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Inverse of dip2px: at density 3, 45 px gives 15.5, cast to 15.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Needs at least 11 children, since getChildAt returns null past the end. Landscape hides 4
	 * and 5 and shows 6–10, and any other value does the reverse.
	 */
	public void setShowMode(int screenDirection) {
		switch (screenDirection) {
		case Configuration.ORIENTATION_LANDSCAPE:
			radioGroup.getChildAt(4).setVisibility(View.GONE);
			radioGroup.getChildAt(5).setVisibility(View.GONE);
			radioGroup.getChildAt(6).setVisibility(View.VISIBLE);
			radioGroup.getChildAt(7).setVisibility(View.VISIBLE);
			radioGroup.getChildAt(8).setVisibility(View.VISIBLE);
			radioGroup.getChildAt(9).setVisibility(View.VISIBLE);
			radioGroup.getChildAt(10).setVisibility(View.VISIBLE);
			break;
		default:
			radioGroup.getChildAt(4).setVisibility(View.VISIBLE);
			radioGroup.getChildAt(5).setVisibility(View.VISIBLE);
			radioGroup.getChildAt(6).setVisibility(View.GONE);
			radioGroup.getChildAt(7).setVisibility(View.GONE);
			radioGroup.getChildAt(8).setVisibility(View.GONE);
			radioGroup.getChildAt(9).setVisibility(View.GONE);
			radioGroup.getChildAt(10).setVisibility(View.GONE);
			break;
		}

	}
}
