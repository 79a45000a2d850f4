/*
 * Builds a horizontal tab bar above a FrameLayout that holds the tabs' content views and shows
 * only the selected tab's content. addTab inflates a button, puts a divider before every tab after
 * the first, and binds a TabClickListener that moves the named content view into the container.
 * Selection by touch or by selectTab goes through that listener's onClick, which highlights the
 * button, swaps the visible content and notifies the OnTabChangeListener. Adding the first tab
 * selects it.
 */
package com.wellebex.winner.pazq.application.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 标签头用的UI组件
 */
public class HsTabView extends LinearLayout  {

	/**
	 * Listener for one tab button. Its constructor also moves the content view with the given id
	 * into contentContainer and hides it.
	 */
	private class TabClickListener implements View.OnClickListener {

		private final int tabIndex;

		private final View contentView;

		private final CharSequence title;

		private final int titleRid;

		/**
		 * 切换的内容
		 * 
		 * @param tabIndex
		 *            切换标记
		 * @param viewId
		 *            内容Id
		 * @param title
		 *            标签标题
		 */
		private TabClickListener(int tabIndex, int viewId, CharSequence title, int titleRid) {
			this.tabIndex = tabIndex;
			// The id is looked up only inside this view, so the content must already be one of its
			// children, for example from its XML. Otherwise contentView is null and the tab shows
			// no content.
			contentView = HsTabView.this.findViewById(viewId);
			this.title = title;
			this.titleRid = titleRid;

			if (contentView != null) {
				contentView.setVisibility(View.GONE);

				// A view found outside the container is detached first, because addView requires a
				// view with no parent.
				if (contentView.getParent() != null && !contentView.getParent().equals(contentContainer)) {
					((ViewGroup) contentView.getParent()).removeView(contentView);
				}

				if (contentView.getParent() == null) {
					contentContainer.addView(contentView);
				}

				// This shows the selected content again, in case two tabs share a content id and
				// the hide above hit the visible view.
				if (currentContent != null)
					showContent(currentContent);
			}
		}

		@Override
		public void onClick(View arg0) {

			// Clicking the tab that is already selected does nothing, so the listener is told only
			// of real changes.
			if (tabIndex != selectedIndex) {
				highlightTab(tabIndex);
				showContent(contentView);

				if (tabChangeListener != null) {
					tabChangeListener.onTabChanged(title, titleRid);
				}
			}

		}
	}

	/** 标签切换监听 */
	public interface OnTabChangeListener {
		/**
		 * @param title
		 *            被选中的标签头
		 * @param titleRid
		 *            标题资源Id，没有时为-1
		 */
		public void onTabChanged(CharSequence title, int titleRid);
	}

	/** 分割线显示资源 */
	private Drawable dividerDrawable = null;
	/** 标签按钮的背景 */
	private int tabBackgroundRes;
	/** 标签栏的背景 */
	private Drawable backgroundDrawable = null;
	/** 标签高度 */
	private int tabHeight;
	/** 标题字体大小 */
	private float tabTextSize = 0;
	/** 布局参数 */
	private android.widget.LinearLayout.LayoutParams tabLayoutParams;

	/** 标签栏 */
	private LinearLayout tabContainer;

	/** 内容容器 */
	private FrameLayout contentContainer;

	/** 当前显示的内容 */
	private View currentContent = null;

	/** 指定当前显示的标签位置[0,1,2,..] */
	private int selectedIndex = -1;
	/**　选中项　字体颜色 */
	private int selectedTextColor ;
	
	/** 标签切换监听 */
	private OnTabChangeListener tabChangeListener;
	/** 内容Context对象 */
	private Context context;

	/**
	 * 设置标签切换监听
	 * 
	 * @param listener
	 */
	public void setOnTabChangeListener(OnTabChangeListener listener) {
		tabChangeListener = listener;
	}

	public HsTabView(Context context) {
		super(context);
		initView(context);
	}

	public HsTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read by index: 0 is the tab height, 1 the bar background, 2 the divider
		// and 4 the selected text colour. The height falls back to hs_tabview_height, and the
		// code-only constructor leaves tabHeight and selectedTextColor at 0.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.HsTabView);
		Drawable backgroup = mTypedArray.getDrawable(1);
		backgroundDrawable  = backgroup;
		Drawable divid = mTypedArray.getDrawable(2);
		dividerDrawable  = divid;
		int textColor = mTypedArray.getColor(4, this.getResources().getColor(R.color.home_text_color));
		selectedTextColor  = textColor;
		int height = (int) getResources().getDimension(R.dimen.hs_tabview_height);
		height = mTypedArray.getDimensionPixelOffset(0, height);
		tabHeight = height;
		mTypedArray.recycle();
		initView(context);
	}

	/**
	 * 设置标签高度，单位为dp
	 * @param mTabHeight 标签的高度
	 */
	public void setTabHeight(int mTabHeight ) {
		// The value is converted with dip2px for the layout, while tabHeight keeps the unconverted
		// dp figure.
		ViewGroup.LayoutParams params = tabContainer.getLayoutParams();
		params.height = StringUtils.dip2px(mTabHeight);
		this.tabHeight = mTabHeight;
		requestLayout();
		invalidate();
	}

	/**
	 * 添加标签及内容指定
	 * 
	 * @param titleRid
	 *            标题资源Id
	 * @param contentId
	 *            TabView的Id
	 */
	public void addTab(int titleRid, int contentId) {
		// The title is resolved from resources, and an empty title fails with a RuntimeException
		// that names the id.
		String title = context.getResources().getString(titleRid);

		if (StringUtils.isEmpty(title)) {
			throw new RuntimeException("title 不存在 " + titleRid);
		}

		addTabInternal(title, contentId, titleRid);
	}

	/**
	 * 添加标签及内容指定
	 * 
	 * @param title
	 *            tab的标题
	 * @param contentId
	 *            标签内容ID
	 */
	public void addTab(String title, int contentId) {
		addTabInternal(title, contentId, -1);
	}

	/**
	 * 实现标签添加
	 * 
	 * @param title
	 *            title头标题
	 * @param contentId
	 *            标签内容ID
	 * @param titleRid
	 */
	private void addTabInternal(String title, int contentId, int titleRid) {
		tabContainer.setVisibility(View.VISIBLE);
		// Each tab after the first is preceded by a divider, so buttons sit at child indexes 0, 2,
		// 4 and dividers at the odd ones.
		if (tabContainer.getChildCount() > 0) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dividerDrawable.getIntrinsicWidth(), LinearLayout.LayoutParams.MATCH_PARENT);
			lp.setMargins(0, 0, 0, 0);

			ImageView divider = new ImageView(getContext());
			divider.setLayoutParams(lp);
			divider.setBackgroundDrawable(dividerDrawable);
			tabContainer.addView(divider);
		}

		// A weight of 1 makes the buttons share the bar width equally.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.setMargins(0, 0, 0, 0);
		lp.gravity = Gravity.BOTTOM;
		lp.weight = 1;
		
		TextView btn = (TextView) View.inflate(getContext(), R.layout.item_tabview_element, null);
		btn.setLayoutParams(lp);
		// A size is applied only when tabTextSize is positive; otherwise the layout's own size
		// stands.
		if (0 < tabTextSize)
			btn.setTextSize(tabTextSize);
		btn.setText(title);
		btn.setBackgroundResource(tabBackgroundRes);
		tabContainer.addView(btn);

		// The stored index is the child index, dividers included, so the second tab gets 2,
		// matching what highlightTab and selectedIndex use.
		btn.setOnClickListener(new TabClickListener(tabContainer.getChildCount() - 1, contentId, title, titleRid));

		// The first tab added is selected at once, because selectTab(0) clicks it.
		if (selectedIndex == -1) {
			selectTab(0);
		}
	}

	/**
	 * 初始化
	 */
	private void initView(Context context) {
		this.context = context;

		setOrientation(LinearLayout.VERTICAL);

		int bottomPadding = 0;
		
		tabBackgroundRes = R.drawable.tabview_selector;

		if (dividerDrawable == null) {
			dividerDrawable = this.context.getResources().getDrawable(R.drawable.line_fg);
		}
		if (backgroundDrawable == null) {
			backgroundDrawable = this.context.getResources().getDrawable(R.drawable.noselect_tab);
		}
		
		
		// The bar is tabHeight pixels tall, and the content container below takes the remaining
		// height through its weight of 1.
		tabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, tabHeight);

		tabLayoutParams.setMargins(0, 0, 0, 0);
		tabContainer = new LinearLayout(context);
		tabContainer.setLayoutParams(tabLayoutParams);
		tabContainer.setBackgroundDrawable(backgroundDrawable);
		tabContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabContainer.setPadding(0, 0, 0, bottomPadding);
		addView(tabContainer);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		lp.setMargins(0, 0, 0, 0);
		lp.weight = 1;

		contentContainer = new FrameLayout(context);
		contentContainer.setLayoutParams(lp);
		addView(contentContainer);

		selectedIndex = -1;		
	}

	/**
	 * @param index
	 *            索引
	 * @return 指定索引的标签
	 */
	private View getTabAt(int index) {
		// Takes a raw child index, as stored in selectedIndex, so dividers are counted.
		return tabContainer.getChildAt(index);// 需要考虑divider的问题
	}
	
	/**
	 * 获取指定索引的按钮
	 * @param index
	 * @return
	 */
	public View getTabButton(int index) {
		// When a divider drawable exists, the tab number is doubled to skip dividers, so tab 2 is
		// child 4. initView fills dividerDrawable when the attributes gave none.
		if (dividerDrawable != null){
			// 有分割线时
			return tabContainer.getChildAt(index * 2) ;
		}
		
		return tabContainer.getChildAt(index);
	}

	/**
	 * 选择指定索引的标签页
	 * 
	 * @param index
	 *            索引
	 */
	public void selectTab(int index) {
		// Selection goes through performClick, so it follows the same path as a touch, listener
		// included.
		if (index >= 0 && index < tabContainer.getChildCount()) {
			getTabButton(index).performClick();
		}
	}

	/**
	 * 高亮指定的页签
	 * 
	 * @param index
	 *            选择的页签
	 */
	private void highlightTab(int index) {
		if (index >= 0 && index < tabContainer.getChildCount()) {
			// The previous button is deselected and reset to white text before the new one gets
			// selectedTextColor.
			if (selectedIndex >= 0 && selectedIndex < tabContainer.getChildCount() && index != selectedIndex) {
				getTabAt(selectedIndex).setSelected(false);
				((TextView)getTabAt(selectedIndex)).setTextColor(Color.WHITE);
			}

			selectedIndex = index;

			getTabAt(selectedIndex).setSelected(true);
			((TextView)getTabAt(selectedIndex)).setTextColor(selectedTextColor);
		}

	}

	/**
	 * 内容切换显示
	 * 
	 * @param currView
	 *            被切换显示的内容
	 */
	private void showContent(View currView) {
		if (currView != null) {
			// The old content is hidden only when it differs from the new one, and a null view
			// leaves everything as it was.
			if (currentContent != null && !currentContent.equals(currView))
				currentContent.setVisibility(View.GONE);
			currentContent = currView;

			currentContent.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 隐藏指定标签
	 * @param index
	 *            被隐藏的标签索引
	 */
	public void hideTab(int index) {
		// The tab count comes from the child count, so 5 children give (5+1)/2 = 3 tabs. Tab i
		// hides the divider before it, or the one after it for tab 0: tab 2 hides child 3, and tab
		// 0 hides child 1.
		int childs = (tabContainer.getChildCount() + 1) /2;
		if (index < childs) {
			// 隐藏标签
			tabContainer.getChildAt(index * 2).setVisibility(View.GONE);
			// 隐藏分割线
			int dividerIndex = index == 0 ? 1 : index * 2 - 1;
			View divider = tabContainer.getChildAt(dividerIndex);
			if (divider != null) {
				divider.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 移除所有标签
	 */
	public void removeAllTabs() {
		// Tabs are removed and selectedIndex is reset; the content views are left as they were.
		tabContainer.removeAllViews();
		// A selectedIndex of -1 lets the next addTab select its first tab again, and addTab also
		// makes the bar visible.
		tabContainer.setVisibility(View.GONE);
		selectedIndex = -1;
	}

}
