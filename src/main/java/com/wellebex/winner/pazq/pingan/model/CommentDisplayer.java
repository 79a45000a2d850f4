/*
 * Renders a hot comment into a CommentTextView. Each $name(SH600000)$ mention becomes a clickable
 * span that opens that stock's page and marks the tap as consumed. A click anywhere else opens the
 * comment's web detail page. Images go through CommentContentRenderer into a grid. Separately,
 * attach registers a global layout listener on the activity's root view that reports the keyboard
 * height on every layout until detach removes it. Because attach always detaches first, each
 * instance registers at most one listener.
 */
package com.wellebex.winner.pazq.pingan.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.GridView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.ui.quotation.comment.CommentContentRenderer;
import com.wellebex.winner.pazq.ui.quotation.view.CommentTextView;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 热评的显示（老版个股页）：文字里的股票"$名称(SH600000)$"可点，打开该股的个股详情；点文字其它地方打开这条评论的详情页；
 * 图片以九宫格显示，点图片打开大图。另可监听软键盘的显示与隐藏（发表评论页）.
 */
public class CommentDisplayer {

	/** 软键盘显示状态变化的回调 */
	public interface SoftKeyboardListener {
		/**
		 * @param diff           窗口被软键盘遮住的高度
		 * @param rootViewHeight 根视图高度
		 */
		void onSoftKeyboardChanged(int diff, int rootViewHeight, boolean isVisible);
	}

	/** 评论里提到的股票：$名称(市场代码)$ */
	private static final Pattern STOCK_MENTION = Pattern.compile("\\$([^$()]+)\\(([A-Za-z]{2}\\d{6})\\)\\$");

	private final Context context;
	private final StockInfo stock;
	/**
	 * Kept between attach and detach so the same listener can be removed from the same view.
	 */
	private View rootView;
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

	public CommentDisplayer(Context context) {
		this(context, null);
	}

	/**
	 * @param stock 当前股票，评论详情页地址要用
	 */
	public CommentDisplayer(Context context, StockInfo stock) {
		this.context = context;
		this.stock = stock;
	}

	/** 评论文字 */
	public void showComment(String text, final CommentTextView view, final String commentId) {
		String content = text == null ? "" : text;
		SpannableString span = new SpannableString(content);
		Matcher m = STOCK_MENTION.matcher(content);
		while (m.find()) {
			// Group 2 is two letters plus six digits, upper-cased here, so "sz000001" becomes
			// "SZ000001".
			final String code = m.group(2).toUpperCase();
			span.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					// 点股票名时不再打开评论详情
					view.clickConsumed = true;
					// SH maps to 0x1101 and every other market to 0x1201, and the prefix is
					// dropped from the code. For example, "SH600000" becomes "4353-600000",
					// because the int is written in decimal.
					int codeType = code.startsWith("SH") ? 0x1101 : 0x1201;
					PageNavigator.openStockPage(context, "1-6",
							new StockInfo(StringUtils.toCodeInfo(codeType + "-" + code.substring(2))));
				}
			}, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		view.setText(span);
		// LinkMovementMethod is what lets the stock spans receive taps.
		view.setMovementMethod(LinkMovementMethod.getInstance());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a comment id a click on the text does nothing.
				if (commentId == null) {
					return;
				}
				// The stock code and code type are appended only when the displayer was built with
				// a stock.
				String url = UrlConstants.BASE_URL + "html/aylc/snowball/index.html?reviewId=" + commentId
						+ (stock == null ? "" : "&stockCode=" + stock.getCode() + "&codeType=" + stock.getCodeType());
				PageNavigator.openUrl(context, url, "热评");
			}
		});
	}

	/** 九宫格图片，没有图片时隐藏 */
	public void showImages(GridView grid, final List<String> imgs) {
		// Grid images are sized at 80dp in pixels, e.g. 240px at density 3.
		CommentContentRenderer.renderImages(context, grid, imgs, R.drawable.defaut_head,
				(int) (80 * context.getResources().getDisplayMetrics().density));
	}

	/** 开始监听页面上软键盘的显示与隐藏（窗口可见高度少于根视图的四分之三时算显示） */
	public void attach(Activity activity, final SoftKeyboardListener listener) {
		detach();
		rootView = activity.getWindow().getDecorView().getRootView();
		layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				rootView.getWindowVisibleDisplayFrame(r);
				int height = rootView.getHeight();
				int diff = height - r.height();
				// diff is the root height minus the visible frame height. For example, root 1920
				// and visible 1000 give 920, which is more than 480, so the keyboard counts as
				// shown. The listener is called on every layout pass, not just when this changes.
				listener.onSoftKeyboardChanged(diff, height, diff > height / 4);
			}
		};
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	/** 停止监听 */
	public void detach() {
		if (rootView != null && layoutListener != null) {
			rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
		}
		// Both fields are cleared even when nothing was registered, so detach may be called any
		// number of times.
		rootView = null;
		layoutListener = null;
	}
}
