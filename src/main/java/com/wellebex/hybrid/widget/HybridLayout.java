/*
 * Builds a full-screen vertical layout of three stacked containers: a header and a footer that
 * wrap their content, and a content area that holds a HybridView. Callers reach each container
 * through the getters and add their own views to it, such as a navigation bar in the header.
 */
package com.wellebex.hybrid.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.wellebex.hybrid.HybridView;

/**
 * 内嵌H5页面的一站式View
 */
public class HybridLayout extends LinearLayout {

	private final LinearLayout header;

	private final LinearLayout content;

	private final LinearLayout footer;

	private final HybridView hybridView;

	public HybridLayout(Context context) {
		super(context);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		setOrientation(VERTICAL);

		header = new LinearLayout(context);
		header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 0f));
		header.setOrientation(VERTICAL);

		content = new LinearLayout(context);
		// Weight 1 gives this area the height left over after the weight-0 header and footer are
		// measured, so the web view grows or shrinks with them.
		content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 1f));

		hybridView = new HybridView(context);
		hybridView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		content.addView(hybridView);
		
		footer = new LinearLayout(context);
		footer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 0f));
		footer.setOrientation(VERTICAL);
		
		// The order of these calls sets the on-screen order from top to bottom: header, content,
		// footer.
		addView(header);
		addView(content);
		addView(footer);
	}

	public LinearLayout getHeader() {
		return header;
	}

	public LinearLayout getContent() {
		return content;
	}

	public LinearLayout getFooter() {
		return footer;
	}

	public HybridView getHybridView() {
		return hybridView;
	}

}
