/*
 * Builds a horizontal navigation bar with a button at each end and a centred title between them.
 * Its background, button selectors and text colours are looked up by name through ResourceHelper.
 * Both buttons start GONE, so until a caller shows one, the weight-1 title container spans the
 * whole bar and the title stays centred. The getters expose the three child views so callers can
 * set their text and visibility.
 */
package com.wellebex.hybrid.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.hybrid.util.ResourceHelper;

/**
 * 一站式View顶部导航条
 */
public class HybridNaviBar extends LinearLayout {

	private final Button naviButton1;

	private final TextView naviTitle;

	private final Button naviButton2;

	public HybridNaviBar(Context context) {
		super(context);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		setOrientation(HORIZONTAL);
		setBackgroundResource(ResourceHelper.getResourceId(context,
				"R.drawable.hl_bg_navi_bar"));

		naviButton1 = new Button(context);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 0f);
		// These margins are raw pixel values, not dp, so the gap looks smaller on denser screens.
		lp.leftMargin = 5;
		lp.rightMargin = 3;
		lp.gravity = Gravity.CENTER_VERTICAL;
		naviButton1.setLayoutParams(lp);
		naviButton1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		naviButton1.setBackgroundResource(ResourceHelper.getResourceId(context,
				"R.drawable.hl_selector_navi_button1"));
		naviButton1.setTextColor(context.getResources().getColor(
				ResourceHelper.getResourceId(context, "R.color.hl_white")));

		// GONE rather than INVISIBLE, so the hidden button takes no width and the title container
		// can expand into its space.
		naviButton1.setVisibility(GONE);

		LinearLayout titleContainer = new LinearLayout(context);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 1f);
		lp.gravity = Gravity.CENTER_VERTICAL;
		titleContainer.setLayoutParams(lp);
		titleContainer.setGravity(Gravity.CENTER);
		titleContainer.setOrientation(HORIZONTAL);

		naviTitle = new TextView(context);
		naviTitle.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		naviTitle.setTextColor(context.getResources().getColor(
				ResourceHelper.getResourceId(context, "R.color.hl_white")));
		// The title size is in dip while the buttons use sp, so the title does not follow the
		// user's font-scale setting.
		naviTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

		naviButton2 = new Button(context);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 0f);
		lp.leftMargin = 3;
		lp.rightMargin = 5;
		lp.gravity = Gravity.CENTER_VERTICAL;
		naviButton2.setLayoutParams(lp);
		naviButton2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		naviButton2.setBackgroundResource(ResourceHelper.getResourceId(context,
				"R.drawable.hl_selector_navi_button2"));
		naviButton2.setTextColor(context.getResources().getColor(
				ResourceHelper.getResourceId(context, "R.color.hl_white")));

		naviButton2.setVisibility(GONE);

		titleContainer.addView(naviTitle);

		addView(naviButton1);
		addView(titleContainer);
		addView(naviButton2);
		
	}

	public Button getNaviButton1() {
		return naviButton1;
	}

	public TextView getNaviTitle() {
		return naviTitle;
	}

	public Button getNaviButton2() {
		return naviButton2;
	}

}
