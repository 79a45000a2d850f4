/*
 * Lays out plugin icon children as a horizontally scrolling grid of up to three rows, where a
 * plugin can span two cells, and drives scrolling, a rotation effect and visibility reporting over
 * that grid. Each layout pass places the children and records shared state: content width, each
 * plugin's right edge, the left edge of the last wide item and the count of wide items. Clamped
 * scrolling, visibility reporting and the rotation window all read that state, so they give
 * sensible results only after a layout. Flings run through a Scroller advanced in computeScroll,
 * and the rotation is an animator that drives the pluginRotate property.
 */
package com.pingan.anydoor.nativeui.plugin;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.R;
import com.pingan.anydoor.common.db.DbCipher;
import com.pingan.anydoor.common.eventbus.BusEvent;
import com.pingan.anydoor.common.utils.AppResources;
import com.pingan.anydoor.common.utils.DeviceInfoUtils;
import com.pingan.anydoor.common.utils.ScreenUtils;
import com.pingan.anydoor.module.plugin.PluginManager;
import com.pingan.anydoor.module.plugin.PluginReportTask;
import com.pingan.anydoor.module.plugin.model.PluginInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RightPluginView extends ViewGroup {

	private Scroller mScroller;
	private boolean mIsTop = false;
	private int spacing = 0;
	private int iconMargin;
	private int mWidth, mHeight;
	private int contentWidth = 0, screenWidth;
	private int childCount;
	private boolean pendingScrollEnd = false;
	private Map pluginPositions;
	private int wideItemCount = 0;
	private float pluginRotate;
	private ObjectAnimator rotateAnimator;

	private int rowOffset;
	private int visibleCount = 0;
	private int colSpan = 0;

	/**
	 * After a layout contentWidth is at least the view width, so the upper bound is never
	 * negative.
	 */
	private int[] getScrollRange() {
		return new int[] { 0, (contentWidth - getWidth()) };
	}

	@Override
	public void scrollTo(int x, int y) {
		// Clamps into the range, e.g. contentWidth 900 and width 600 give [0, 300], so a request
		// for 350 scrolls to 300.
		int[] scrollrange = getScrollRange();
		if (x < scrollrange[0])
			x = scrollrange[0];
		if (x > scrollrange[1])
			x = scrollrange[1];

		int currentX = getScrollX();
		if (x == currentX) {
			HFLogger.d("RightPluginView", "new x = " + x
					+ ", current x = " + currentX + ", no need to scroll!");
		} else {
			super.scrollTo(x, y);
		}
	}

	@SuppressWarnings("unused")
	private RightPluginView(Context context) {
		super(context);
		init();
	}

	@SuppressWarnings("unused")
	private RightPluginView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RightPluginView(Context context, AttributeSet attrs, int defStyle) {
		// Passes no attributes or style to the superclass, so XML attributes given to this
		// constructor are not applied.
		super(context, null, 0);
		init();
	}

	/**
	 * Cells are square, using the plugin height as their width.
	 */
	private void init() {
		mIsTop = "top".equals(PAAnydoor.getInstance().getPosition());
		spacing = DeviceInfoUtils.getInstance().getPluginSpacing();

		mHeight = DeviceInfoUtils.getInstance().getPluginHeight();
		mWidth = mHeight;

		iconMargin = (int) AppResources
				.getResources().getDimension(R.dimen.rym_plugin_default_icon_margin);
		mScroller = new Scroller(getContext(), new LinearInterpolator());

		setClipToPadding(false);
		setClipChildren(false);

		screenWidth = ScreenUtils
				.getScreenWidth(getContext());

		// Estimates how many children fit on screen: screen 1000, cell 150 and spacing 30 give
		// 1000/180 + 1 = 6, plus 1 for the remainder 100 = 7 columns, times 3 rows = 21.
		visibleCount = (screenWidth / (mWidth + spacing)) + 1;
		if (screenWidth % (mWidth + spacing) > 0) {
			visibleCount = visibleCount + 1;
		}
		visibleCount *= 3;
	}

	@Override
	public void computeScroll() {
		// While the scroller runs, each step scrolls through the clamped scrollTo and asks for
		// another frame.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else if (pendingScrollEnd) {
			pendingScrollEnd = false;
			postDelayed(new Runnable() {

				public void run() {
					EventBus.getDefault()
							.post(new BusEvent(
									66,
									"RightPluginView comp"));
				}
			}, 1000);
		}
	}

	/**
	 * If a fling was pending, the end event still fires at the next computeScroll.
	 */
	public final void stopScroll() {
		if (mScroller != null)
			mScroller.forceFinished(true);
	}

	public float getPluginRotate() {
		return pluginRotate;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removing the listeners keeps an animation that ends after detach from posting the expand
		// event.
		if (rotateAnimator != null) {
			rotateAnimator.removeAllListeners();
			rotateAnimator.removeAllUpdateListeners();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		wideItemCount = 0;
		colSpan = 0;

		int topmost = 0, bottomMargin;

		// This is the top y of the lowest row. Rows grow downward from the top padding in top
		// mode, or upward from this row otherwise.
		bottomMargin = getHeight() - mHeight - getPaddingBottom();
		topmost = mIsTop ? getPaddingTop() : bottomMargin;

		int left = spacing;
		rowOffset = left;
		// The y of the third row; a child placed here ends its column.
		int wrapRowY = mIsTop ? getPaddingTop() + mHeight * 2 + spacing * 2
				: bottomMargin - mHeight * 2 - spacing * 2;
		childCount = getChildCount();
		int iParamLeft = 0, iParamTop = 0, iParamRight = 0, iParamBottom = 0, iParamIndex = -1;
		int count = getChildCount();
		// the last child is the trigger view, laid out over the selected plugin
		if (PluginManager.getInstance().hasPluginTrigger()) {
			count -= 1;
		}
		// Maps each plugin to its right edge for reportVisiblePlugins, rebuilt on every layout.
		pluginPositions = new HashMap();
		int iTop = topmost, maxCount = topmost, col = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			PluginInfo pi = (PluginInfo) child.getTag();
			// The first child without a PluginInfo tag stops the layout, and later children are
			// not placed.
			if (pi == null)
				break;
			try {
				colSpan = Integer.valueOf(pi.getColSpan());
			} catch (Exception e) {
				HFLogger.e("RightPluginView", e);
			}
			col += colSpan;

			// A wide item also covers the gap between its two cells: left 30, cell 150 and spacing
			// 30 give right 360.
			int right = left + colSpan * mWidth;
			if (colSpan == 2)
				right += spacing;
			pluginPositions.put(pi, right);

			// Keeps the selected plugin's frame so the trigger view can be laid over it.
			if (!TextUtils.isEmpty(PluginManager.getInstance()
					.getSelectedPluginUid())
					&& PluginManager.getInstance().getSelectedPluginUid()
							.equals(pi.pluginUid)) {
				iParamIndex = i;
				iParamLeft = left;
				iParamTop = iTop;
				iParamRight = right;
				iParamBottom = iTop + mHeight;
			}
			child.layout(left, iTop, right, iTop + mHeight);
			// Ends as the right edge of the last child placed.
			contentWidth = right;
			// A wide item becomes the anchor: its left and row are used when later columns wrap
			// back beside it.
			if (colSpan == 2) {
				wideItemCount++;
				rowOffset = left;
				maxCount = iTop;
			}

			boolean wrapRow = (iTop == wrapRowY);
			iTop = wrapRow ? maxCount + ((mIsTop ? 1 : -1) * (mHeight + spacing))
					: (mIsTop ? iTop + mHeight + spacing : iTop - mHeight
							- spacing);

			// After the third row, the next child goes to the top row when the summed spans are a
			// multiple of 3. Otherwise it goes one row past the wide anchor at one cell right of
			// it. For example, with a wide item at row 0, left 210, and two single items under it,
			// the next child lands at row 1, left 390.
			if (wrapRow) {
				boolean isEven = (col % 3 == 0);
				if (isEven) {
					iTop = topmost;
				}
				left = colSpan == 2 ? (rowOffset + mWidth * 2 + spacing * 2)
						: iTop == topmost ? left + mWidth + spacing
								: rowOffset + mWidth + spacing;
			}
		}

		if (!TextUtils.isEmpty(PluginManager.getInstance()
				.getSelectedPluginUid()) && iParamIndex != -1) {
			// If no plugin matched, the trigger keeps its previous frame.
			if (PluginManager.getInstance().hasPluginTrigger()) {
				View trigger = getChildAt(getChildCount() - 1);
				trigger.layout(iParamLeft, iParamTop, iParamRight, iParamBottom);
			}
		}

		if (contentWidth < getWidth())
			contentWidth = getWidth();
	}

	/**
	 * Width follows the spec. Height is the tallest plugin times the rows used: max 150 and
	 * spacing 30 give 510 for three or more plugins, 330 for two and 150 for one, plus padding.
	 */
	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int minimumWidth = getSuggestedMinimumWidth();
		final int width = getDefaultSize(minimumWidth, widthMeasureSpec);

		int maxHeight = 0;
		int pluginCount = 0;
		childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if ((child.getTag() instanceof PluginInfo)) {
				measureChildWithMargins(child, widthMeasureSpec, 0,
						heightMeasureSpec, 0);
				maxHeight = Math.max(child.getMeasuredHeight(), maxHeight);
				pluginCount++;
			} else {
				// Non-plugin children such as the trigger are measured unconstrained.
				child.measure(0, 0);
			}

		}

		if (pluginCount >= 3)
			maxHeight = maxHeight * 3 + (spacing << 1);
		else if (pluginCount >= 2)
			maxHeight = (maxHeight << 1) + spacing;

		final int height = maxHeight + getPaddingBottom() + getPaddingTop();

		setMeasuredDimension(width, height);
	}

	/**
	 * The animator calls this setter for the pluginRotate property. It rotates only a window of
	 * children starting near the first visible one. For example, scroll 1200, cell 150 and
	 * rowOffset 210 give cellOffset 690, so maxRow is 4 and the window starts at 12 +
	 * wideItemCount. Near scroll 0 the offset is negative, so the window starts at 0.
	 */
	public void setPluginRotate(float pluginRotate) {
		this.pluginRotate = pluginRotate;
		childCount = getChildCount();
		int cell = mWidth, curOffset = getScrollX();
		int col = curOffset / (2 * cell);
		int cellOffset = curOffset - rowOffset - (cell << 1);
		int rowCount = col * 3;
		int maxRow = cellOffset / cell;
		rowCount = maxRow > 0 ? maxRow * 3 + wideItemCount : rowCount;
		int endIndex = visibleCount + rowCount + 1;
		if (endIndex > childCount) {
			endIndex = childCount;
		}

		for (int i = rowCount; i < endIndex; i++) {

			final View child = getChildAt(i);
			// The property 0 gives 0 degrees and 1 gives 90.
			ViewHelper.setRotationY(child, pluginRotate * 90);
		}
	}

	public final void animateRotation(final boolean expandStatus) {
		Map params = new HashMap();
		// Listeners are removed before cancelling so the old animation's end callback cannot post
		// the expand event.
		if (rotateAnimator != null) {
			rotateAnimator.removeAllListeners();
			rotateAnimator.cancel();
		}
		if (expandStatus) {
			// Only an expand adds the mode to the analytics record, while a collapse sends an
			// empty map.
			params.put("Model", "line");
			rotateAnimator = ObjectAnimator.ofFloat(this, "pluginRotate", new float[] { 0.0F, 1.0F });
			rotateAnimator.setDuration(400);
		} else {
			rotateAnimator = ObjectAnimator.ofFloat(this, "pluginRotate", new float[] { 1.0F, 0.0F });
			rotateAnimator.setDuration(200);
		}
		rotateAnimator.addListener(new Animator.AnimatorListener() {
			public void onAnimationStart(Animator animator) {
			}

			public void onAnimationRepeat(Animator animator) {
			}

			public void onAnimationEnd(Animator animator) {
				if (expandStatus) {
					post(new Runnable() {
						public final void run() {
							EventBus.getDefault()
									.post(new BusEvent(
											11,
											Boolean.valueOf(expandStatus)));
						}
					});
				}
			}

			public void onAnimationCancel(Animator animator) {
			}
		});
		rotateAnimator.start();

		DbCipher.TalkingDataHelper
				.setTalkingData(
						AppResources
								.getResources()
								.getString(
										R.string.rym_TalkingData_mian_interface),
						AppResources
								.getResources()
								.getString(
										R.string.rym_Plugin_display_mode_switch),
						params);
	}

	public final void reportVisiblePlugins(int scrollState) {
		if (pluginPositions == null || pluginPositions.size() == 0)
			return;
		ArrayList<PluginInfo> visiblePlugins = new ArrayList<PluginInfo>();
		// State 2 uses the fling's final position, so the report reflects where scrolling will
		// stop.
		int scrollX = 2 == scrollState ? mScroller.getFinalX() : getScrollX();
		int rightBound = screenWidth + scrollX + iconMargin;
		// With cell 150, iconMargin 10 and spacing 30, at least 110 px must be on screen (260 for
		// a wide item). At scroll 300, an item whose right edge is 400 shows only 100 px and is
		// skipped.
		int minVisibleWidth = mWidth - iconMargin - spacing;
		for (Map.Entry entry : (Set<Map.Entry>) pluginPositions.entrySet()) {
			PluginInfo plugin = (PluginInfo) entry.getKey();
			int right = (Integer) entry.getValue();
			int minWidth = plugin.colSpan.equals("2") ? mWidth + minVisibleWidth : minVisibleWidth;
			if (right <= rightBound && right - scrollX >= minWidth)
				visiblePlugins.add(plugin);
		}
		PluginReportTask.report(visiblePlugins, 3, "square");
	}

	public final synchronized void flingScroll(float velocityX) {
		this.pendingScrollEnd = true;
		int[] scrollRange = getScrollRange();
		if (this.mScroller != null) {
			// Velocity is negated because the scroll offset moves opposite to the finger.
			// invalidate starts the computeScroll loop.
			this.mScroller.fling(getScrollX(), 0, -(int) velocityX,
					0, scrollRange[0], scrollRange[1], 0, 0);

			invalidate();
		}
	}
}
