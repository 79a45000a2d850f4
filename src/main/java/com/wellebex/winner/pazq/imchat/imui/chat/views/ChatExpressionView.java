/*
 * Shows a paged emoji picker: eight grids of expressions are laid out as screens in a
 * ScrollLayout, with a page indicator and two tab buttons above them. Screens 0 and 1 belong to
 * the "emoji" tab and screens 2 to 7 belong to the "com_emoji" tab. Tapping a tab scrolls to that
 * tab's first screen, and a screen change updates the indicator, the highlighted tab and
 * emojiType. refresh must be called to build the pages, and taps on a grid cell go to the
 * ExpressionCallback set through setCallback.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.chat.adapter.ExpressionGridAdapter;

import java.util.List;

public class ChatExpressionView extends LinearLayout implements View.OnClickListener, ScrollLayout.OnScreenChangeListener {

	private LayoutInflater inflater;

	private ScrollLayout scrollLayout;
	private PageControlView pageControl;
	private ExpressionCallback callback;
	/**
	 * Set to "emoji" or "com_emoji" by tab taps and screen changes, and stays null until one of
	 * these happens.
	 */
	private String emojiType;

	private ImageButton emojiButton;
	private ImageButton normalEmojiButton;

	public ChatExpressionView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initViews();
	}

	private void initViews() {
		inflater = LayoutInflater.from(getContext());
		inflate(getContext(), R.layout.chat_content_expression, this);
		pageControl = (PageControlView) findViewById(R.id.expression_page_control);
		scrollLayout = (ScrollLayout) findViewById(R.id.expression_scroll_container);

		emojiButton = (ImageButton) findViewById(R.id.expression_emoji_btn);
		normalEmojiButton = (ImageButton) findViewById(R.id.expression_emoji_normal_btn);

		scrollLayout.setOnScreenChangeListener(this);

		emojiButton.setOnClickListener(this);
		normalEmojiButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Unknown ids return early, so no tab is highlighted for them.
		switch (view.getId()) {
			case R.id.expression_emoji_btn:
				scrollLayout.scrollToScreen(0);
				emojiType = "emoji";
				break;
			case R.id.expression_emoji_normal_btn:
				scrollLayout.scrollToScreen(2);
				emojiType = "com_emoji";
				break;
			default:
				return;
		}
		highlightButton(view.getId());
	}

	@Override
	public void onScreenChange(int total, int screen) {
		// Maps the absolute screen index onto the two tabs. For example, screen 4 falls in 2..7,
		// so the indicator shows index 2 of 6 for the second tab. Indices outside 0..7 change
		// nothing.
		if (screen >= 0 && screen <= 1) {
			pageControl.showPage(2, screen);
			highlightButton(emojiButton.getId());
			emojiType = "emoji";
		} else if (2 <= screen && screen <= 7) {
			pageControl.showPage(6, screen - 2);
			highlightButton(normalEmojiButton.getId());
			emojiType = "com_emoji";
		}
	}

	private void loadExpressionPages() {
		// 21 cells per screen in 7 columns gives 3 rows per grid. Each adapter gets the whole
		// expression list, its page index i and the per-screen size.
		int perScreenMax = 21;
		int column = 7;
		int pages = 8;
		List<ExpressionItem> expressions = EmojiResolver.getExpressions();

		// Old grids are removed first, so repeated refresh calls don't stack pages.
		scrollLayout.removeAllViews();

		for (int i = 0; i < pages; i++) {
			GridView gridView = (GridView) inflater.inflate(
					R.layout.expression_grid_view, scrollLayout, false);
			ExpressionGridAdapter exprAdapter = new ExpressionGridAdapter(
					getContext(), expressions, i, perScreenMax);
			gridView.setAdapter(exprAdapter);
			gridView.setNumColumns(column);
			gridView.setOnItemClickListener(itemClickListener);
			scrollLayout.addView(gridView);
		}
		scrollLayout.scrollToScreen(0);
	}

	/**
	 * Resets both tab backgrounds to white and then marks the given id, so exactly one tab is
	 * highlighted. The id must belong to a view inside this layout.
	 */
	private void highlightButton(int id) {
		findViewById(R.id.expression_emoji_btn).setBackgroundResource(
				R.color.white);
		findViewById(R.id.expression_emoji_normal_btn).setBackgroundResource(
				R.color.white);
		findViewById(id).setBackgroundResource(
				R.color.chat_bottom_function_bg);
	}

	/**
	 * Rebuilds every page and returns to screen 0, then highlights the first tab to match that
	 * screen.
	 */
	public void refresh(boolean forceLoading) {
		loadExpressionPages();
		highlightButton(R.id.expression_emoji_btn);
	}

	public void setCallback(ExpressionCallback callback) {
		this.callback = callback;
	}

	public interface ExpressionCallback {
		void onExpressionSelected(String value);
		void onDeleteSelected();
	}

	/**
	 * Looks up the tapped cell through the grid's own adapter. Null items are ignored, and nothing
	 * is reported while no callback is set.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			ExpressionItem item = (ExpressionItem) parent.getAdapter()
					.getItem(position);
			if (item != null) {
				// an empty value marks the delete key
				if ("".equals(item.getValue())) {
					if (callback != null) {
						callback.onDeleteSelected();
					}
				} else if (callback != null) {
					callback.onExpressionSelected(item.getValue());
				}
			}
		}
	};
}
