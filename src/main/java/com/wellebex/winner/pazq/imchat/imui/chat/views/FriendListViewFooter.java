/*
 * Builds a list footer from an inflated layout that shows either a hint text or a progress view,
 * and lets callers collapse its content or raise it with a bottom margin. init runs from both
 * constructors and looks up the three views that every other method reads, so it must finish
 * before any of them is called.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;

public class FriendListViewFooter extends LinearLayout {

	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	private Context context;

	private TextView hintView;

	private View contentView;

	private View progressBar;

	public FriendListViewFooter(Context context) {
		super(context);
		init(context);
	}

	public FriendListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Both views are hidden first so exactly one is shown afterwards: the progress view for 2, the
	 * ready hint for 1, and the normal hint for any other value.
	 */
	public void setState(int state) {
		hintView.setVisibility(INVISIBLE);
		progressBar.setVisibility(INVISIBLE);
		if (state == STATE_READY) {
			hintView.setVisibility(VISIBLE);
			hintView.setText(R.string.xlistview_footer_hint_ready);
		} else if (state == STATE_LOADING) {
			progressBar.setVisibility(VISIBLE);
		} else {
			hintView.setVisibility(VISIBLE);
			hintView.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	/**
	 * Negative heights are ignored and the previous margin stays. The cast needs contentView to
	 * hold LinearLayout params from its parent in the inflated layout.
	 */
	public void setBottomMargin(int height) {
		if (height < 0)
			return;
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		lp.bottomMargin = height;
		contentView.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		return lp.bottomMargin;
	}

	public void hideContent() {
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		lp.height = 0;
		contentView.setLayoutParams(lp);
	}

	public void showContent() {
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		contentView.setLayoutParams(lp);
	}

	private void init(Context context) {
		this.context = context;
		LinearLayout moreView = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.friend_listview_footer, null);
		addView(moreView);
		moreView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		contentView = moreView.findViewById(R.id.xlistview_footer_content);
		progressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
		hintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
	}
}
