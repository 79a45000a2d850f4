/*
 * A FrameLayout that creates one PAChengjiaomingxiView filling it and hands it out through
 * getMainView.
 */
package com.wellebex.winner.pazq.pingan.view.quote;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 个股详情右侧栏中成交明细的容器：放一个成交明细视图（getMainView），随页签切换显示或隐藏.
 */
public class PAChengjiaomingxiViewGrp extends FrameLayout {

	private final PAChengjiaomingxiView mainView;

	public PAChengjiaomingxiViewGrp(Context context) {
		super(context);
		mainView = new PAChengjiaomingxiView(context);
		addView(mainView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public PAChengjiaomingxiView getMainView() {
		return mainView;
	}
}
