/*
 * Shows a horizontally scrolling row of tabs, one per page of a bound ViewPager, and keeps the
 * selected tab and the pager's page in step. setViewPager registers the indicator as the pager's
 * page listener and builds the tabs from the adapter's titles. Tab clicks move the pager, and
 * pager callbacks move the selection back, scroll the selected tab toward the center and forward
 * each event to an optional outside listener. The swipe offset is kept in shared fields that
 * onDraw reads to paint a sliding highlight under the current tab. A pager must be bound before
 * setCurrentItem or populateTabs is called.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.support.DebugLog;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;

public class TabPageIndicator extends HorizontalScrollView implements TabPageChangeListener {
    private static final CharSequence EMPTY_TITLE = "";
    private LookFace lookFace;
    /**
     * When true, setCurrentItem gives the selected tab 18sp text and every other tab 16sp.
     */
    private boolean changeSelectedTextSize = false;
    /**
     * Passed to ViewPager.setCurrentItem on tab clicks, so clicks animate the page change unless
     * this is turned off.
     */
    private boolean smoothScroll = true;
    /**
     * Zero or less means no limit, so every tab gets layout weight 1 and shares the row width.
     * With a positive limit smaller than the page count, tabs keep their natural width and the row
     * scrolls.
     */
    private int tabDisplayNumber = -1;
    private OnTabReselectedListener tabReselectedListener;
    private final TabStrip tabContainer;
    /**
     * Last item passed to setCurrentItem; populateTabs clamps it into the new page range and
     * reselects it after rebuilding.
     */
    private int selectedIndex;
    /**
     * Set during measuring to -1, half the width, or 40 percent of the width.
     */
    private int tabWidth;
    /**
     * Each tab holds its page index, so a click maps straight to a pager page. The reselect
     * listener is called on every click, including a click on the tab that is already selected.
     */
    private final OnClickListener tabClickListener = new OnClickListener() {
        public void onClick(View v) {
            TabTextView clickedTab = (TabTextView) v;
            TabPageIndicator.this.viewPager.getCurrentItem();
            int newSelected = clickedTab.getIndex();
            TabPageIndicator.this.viewPager.setCurrentItem(newSelected, smoothScroll);
            if (TabPageIndicator.this.tabReselectedListener != null) {
                TabPageIndicator.this.tabReselectedListener.onTabReselected(newSelected);
            }
        }
    };
    /**
     * Receives every pager event after the indicator has handled it, since the indicator itself
     * fills the pager's single listener slot.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Pending centering scroll. It is kept across a detach so onAttachedToWindow can post it
     * again, and it is cleared once it runs.
     */
    private Runnable scrollRunnable;
    private ViewPager viewPager;

    public interface OnTabReselectedListener {
        void onTabReselected(int i);
    }

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    /**
     * Starts invisible, and addTab makes it visible once a tab exists. The background follows the
     * app-wide theme, and only the two known themes set one.
     */
    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalFadingEdgeEnabled(false);
        if (this.lookFace == null) {
            this.lookFace = AppConfig.getInstance().getLookFace();
        }
        this.tabContainer = new TabStrip(context, R.attr.vpiTabPageIndicatorStyle);
        setVisibility(View.INVISIBLE);
        // WRAP_CONTENT width lets the strip grow wider than the scroller.
        addView(this.tabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (this.lookFace == LookFace.BLACK) {
            setBackgroundResource(R.drawable.top_menu_bg);
        } else if (this.lookFace == LookFace.WHITE) {
            setBackgroundResource(R.drawable.top_menu_white_bg);
        }
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        this.tabReselectedListener = listener;
    }

    public void setViewPagerScrollSmooth(boolean isSmooth) {
        this.smoothScroll = isSmooth;
    }

    /**
     * Fill-viewport is on only for an exact width, so weighted tabs can stretch the strip across
     * the whole scroller; with an AT_MOST or unspecified width the strip keeps its natural width.
     */
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean lockedExpanded;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            lockedExpanded = true;
        } else {
            lockedExpanded = false;
        }
        setFillViewport(lockedExpanded);
        int childCount = this.tabContainer.getChildCount();
        // Example: an exact width of 1000px gives tabWidth 400 for three or more tabs, 500 for
        // exactly two, and -1 for a single tab or an unspecified width.
        if (childCount <= 1 || !(widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            this.tabWidth = -1;
        } else if (childCount > 2) {
            this.tabWidth = (int) (((float) MeasureSpec.getSize(widthMeasureSpec)) * 0.4f);
        } else {
            this.tabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
        }
        getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int newWidth = getMeasuredWidth();
        // Children are measured again against the final width minus padding, with the incoming
        // mode, so the strip sees the space actually left inside the scroller.
        measureChildren(MeasureSpec.makeMeasureSpec(newWidth - (getPaddingLeft() + getPaddingRight()), widthMode), heightMeasureSpec);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Only the latest request survives, because an earlier pending scroll is cancelled first.
     * Posting defers the math until the tab has been laid out, so its left edge and width are
     * valid.
     */
    private void scrollToTab(final int position) {
        final View tabView = this.tabContainer.getChildAt(position);
        if (this.scrollRunnable != null) {
            removeCallbacks(this.scrollRunnable);
        }
        this.scrollRunnable = new Runnable() {
            public void run() {
                // Centers the tab: with left 600, tab width 200 and scroller width 1000, the
                // target is 600 - (1000 - 200) / 2 = 200.
                int scrollPos = tabView.getLeft() - ((TabPageIndicator.this.getWidth() - tabView.getWidth()) / 2);
                TabPageIndicator.this.smoothScrollTo(scrollPos, 0);
                TabPageIndicator.this.scrollRunnable = null;
            }
        };
        post(this.scrollRunnable);
    }

    /**
     * Reattaches the click listeners that releaseTabs removed on detach, then posts again a scroll
     * that was pending when the view left the window.
     */
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        int cnt = this.tabContainer.getChildCount();
        for (int i = 0; i < cnt; i++) {
            this.tabContainer.getChildAt(i).setOnClickListener(this.tabClickListener);
        }
        if (this.scrollRunnable != null) {
            post(this.scrollRunnable);
        }
    }

    /**
     * The pending scroll is cancelled but its reference is kept, which lets a later attach post it
     * again.
     */
    public void onDetachedFromWindow() {
        DebugLog.log(">>> TabPagetIndicator#onDetachedFromWindow()");
        super.onDetachedFromWindow();
        releaseTabs();
        if (this.scrollRunnable != null) {
            removeCallbacks(this.scrollRunnable);
        }
    }

    /**
     * Drops each tab's click listener and the callbacks of its compound drawables, so the
     * drawables no longer refer back to the tabs. Every child is cast to TabTextView, so the strip
     * must hold only such tabs.
     */
    private void releaseTabs() {
        if (this.tabContainer != null) {
            int cnt = this.tabContainer.getChildCount();
            for (int i = 0; i < cnt; i++) {
                Drawable[] drawables;
                TabTextView tv = (TabTextView) this.tabContainer.getChildAt(i);
                if (tv != null) {
                    tv.setOnClickListener(null);
                    drawables = tv.getCompoundDrawables();
                    if (drawables != null && drawables.length > 0) {
                        for (Drawable dwb : drawables) {
                            if (dwb != null) {
                                dwb.setCallback(null);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The icon id only chooses the label: a non-zero icon with one of the listed titles, or the
     * market_more icon, gives the tab the fixed label. The id itself is not set on the view.
     */
    private void addTab(int index, CharSequence text, int iconResId) {
        setVisibility(View.VISIBLE);
        TabTextView tabView = new TabTextView(getContext());
        tabView.index = index;
        tabView.setFocusable(true);
        tabView.setOnClickListener(this.tabClickListener);
        tabView.setText(text);
        // Padding is six units of the dip2 dimension left and right and one unit top and bottom.
        int size = getResources().getDimensionPixelSize(com.gw.live.R.dimen.dip2);
        tabView.setPadding(size * 6, size, size * 6, size);
        tabView.setGravity(Gravity.CENTER);
        PagerAdapter adapter = this.viewPager.getAdapter();
        int count = adapter.getCount();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        if (iconResId != 0 && ("其他".equals(text) || "+".equals(text) || iconResId == R.drawable.market_more)) {
            tabView.setText("更多");
            // Example: with a limit of 4 and 3 pages the tab gets weight 1; with 6 pages it keeps
            // its natural width and the row scrolls.
            if (this.tabDisplayNumber <= 0 || count <= this.tabDisplayNumber) {
                lp.weight = 1.0f;
                this.tabContainer.addView(tabView, lp);
            } else {
                this.tabContainer.addView(tabView, lp);
            }
        } else if (this.tabDisplayNumber <= 0 || count <= this.tabDisplayNumber) {
            lp.weight = 1.0f;
            this.tabContainer.addView(tabView, lp);
        } else {
            this.tabContainer.addView(tabView, lp);
        }
    }

    /**
     * Only forwarded; the indicator itself has no use for the scroll state.
     */
    public void onPageScrollStateChanged(int state) {
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    /**
     * Paints the highlight after the background but before the children, so the tab text draws
     * over it. If a stale page index is past the end, it selects the last page and skips this
     * frame.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.viewPager != null) {
            int count = this.viewPager.getAdapter().getCount();
            if (count != 0) {
                if (this.currentPage >= count) {
                    setCurrentItem(count - 1);
                    return;
                }
                int padLeft = getPaddingLeft();
                int padTop = getPaddingTop();
                // Created once and reused; it is resized to the current tab on every frame.
                if (this.indicatorView == null) {
                    this.indicatorView = new TabTextView(getContext());
                    this.indicatorView.setSelected(true);
                    this.indicatorView.setBackgroundResource(R.drawable.tab_indicator_top_bg);
                }
                View nowTab = this.tabContainer.getChildAt(this.currentPage);
                this.indicatorView.setHeight(nowTab.getHeight());
                this.indicatorView.setWidth(nowTab.getWidth());
                Bitmap bitmap = createViewBitmap(this.indicatorView);
                // The highlight slides toward the next tab by the swipe fraction: current left 0,
                // next left 200 and offset 0.5 put it at the padding plus 100.
                int left = nowTab.getLeft();
                int moveLength = 0;
                if (this.positionOffset < 0.0f) {
                    int left1 = this.tabContainer.getChildAt(this.currentPage - 1).getLeft();
                    moveLength = left - left1;
                } else if (this.positionOffset > 0.0f) {
                    int left1 = this.tabContainer.getChildAt(this.currentPage + 1).getLeft();
                    moveLength = left1 - left;
                }
                canvas.drawBitmap(bitmap, padLeft + left + ((float) moveLength * this.positionOffset), (float) padTop, null);
            }
        }
    }

    /**
     * The view is measured and laid out on its own, outside any parent.
     */
    public static Bitmap createViewBitmap(View view) {
        // The size set from the current tab decides the result, and
        // the bitmap is the view's own drawing cache.
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * Written by onPageScrolled and read by onDraw; positionOffset is the pager's fraction of the
     * swipe toward the next page.
     */
    int currentPage = 0;
    float positionOffset = 0.0f;
    private TabTextView indicatorView;

    /**
     * Each scroll step stores the position and invalidates, which redraws the sliding highlight.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.currentPage = position;
        this.positionOffset = positionOffset;
        invalidate();
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * Selection, text size and centering are updated before the outside listener is told.
     */
    public void onPageSelected(int position) {
        setCurrentItem(position);
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageSelected(position);
        }
    }

    /**
     * Binding the same pager again does nothing. The new pager must already have an adapter,
     * because the tabs are built from it right away. Registering the indicator replaces any
     * listener that was set on the pager directly.
     */
    public void setViewPager(ViewPager view) {
        if (this.viewPager != view) {
            if (this.viewPager != null) {
                this.viewPager.setOnPageChangeListener(null);
            }
            PagerAdapter adapter = view.getAdapter();
            if (adapter == null) {
                throw new IllegalStateException("ViewPager does not have adapter instance.");
            }
            this.viewPager = view;
            view.setOnPageChangeListener(this);
            populateTabs();
        }
    }

    /**
     * Only types 1 to 3 are passed on, and other values leave the tab as it is. The index must
     * name an existing tab.
     */
    public void setTabRedHot(int index, int type) {
        TabTextView tabView = (TabTextView) this.tabContainer.getChildAt(index);
        if (type == 1) {
            tabView.setRedHot(type);
        } else if (type == 2) {
            tabView.setRedHot(type);
        } else if (type == 3) {
            tabView.setRedHot(type);
        }
    }

    /**
     * Type 0 is the cleared state.
     */
    public void clearTabRedHot(int index) {
        ((TabTextView) this.tabContainer.getChildAt(index)).setRedHot(0);
    }

    /**
     * Rebuilds every tab from scratch, so it must run again after the adapter's pages or the
     * display limit change. Missing titles become empty strings, and icons are asked for only when
     * the adapter implements AdapterCallback.
     */
    public void populateTabs() {
        this.tabContainer.removeAllViews();
        PagerAdapter adapter = this.viewPager.getAdapter();

        AdapterCallback iconAdapter = null;
        if (adapter instanceof AdapterCallback) {
            iconAdapter = (AdapterCallback) adapter;
        }

        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            if (title == null) {
                title = EMPTY_TITLE;
            }
            int iconResId = 0;
            if (iconAdapter != null) {
                iconResId = iconAdapter.getTabIconRes(i);
            }
            addTab(i, title, iconResId);
        }
        // Example: a selection of 5 with 3 pages becomes 2; with no pages it becomes 0.
        if (this.selectedIndex >= count) {
            this.selectedIndex = Math.max(count - 1, 0);
        }
        setCurrentItem(this.selectedIndex);
        requestLayout();
    }

    /**
     * Also moves the pager, without the smooth-scroll setting that clicks use. An index with no
     * tab leaves every tab unselected and starts no scroll.
     */
    public void setCurrentItem(int item) {
        if (this.viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        this.selectedIndex = item;
        this.viewPager.setCurrentItem(item);
        int tabCount = this.tabContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            TabTextView child = (TabTextView) this.tabContainer.getChildAt(i);
            boolean isSelected = i == item;
            child.setSelected(isSelected);
            if (isSelected) {
                scrollToTab(item);
                if (this.changeSelectedTextSize) {
                    child.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
                }
            } else if (this.changeSelectedTextSize) {
                child.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
            }
        }
    }

    /**
     * Set here rather than on the pager, because the pager's listener is this indicator.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setChangeSelectedTextSize(boolean isChangeSelectedTextSize) {
        this.changeSelectedTextSize = isChangeSelectedTextSize;
    }

    /**
     * Weights are chosen when tabs are added, so the new limit shapes the row only after the next
     * populateTabs.
     */
    public void setTabDisplayNumber(int tabDisplayNumber) {
        this.tabDisplayNumber = tabDisplayNumber;
        postInvalidate();
    }

    /**
     * Applies the background again only when the app-wide theme differs from the one last applied.
     */
    public void refreshTheme() {
        if (this.lookFace != AppConfig.getInstance().getLookFace()) {
            this.lookFace = AppConfig.getInstance().getLookFace();
            applyLookFace();
        }
    }

    /**
     * Themes other than the two known ones leave the current background unchanged.
     */
    private void applyLookFace() {
        if (this.lookFace == LookFace.BLACK) {
            setBackgroundResource(R.drawable.top_menu_bg);
            invalidate();
        } else if (this.lookFace == LookFace.WHITE) {
            setBackgroundResource(R.drawable.top_menu_white_bg);
            invalidate();
        }
    }
}
