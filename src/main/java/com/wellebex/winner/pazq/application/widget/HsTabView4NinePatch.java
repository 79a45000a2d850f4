/*
 * A horizontal segmented tab bar. addTab queues a Button and a hidden icon for each tab.
 * layoutTabs wraps each pair in an equal-weight RelativeLayout, adds optional dividers, assigns
 * left, right and middle backgrounds, and posts a click on tab 0. Every selection, by the user or
 * by selectTab, goes through TabClickListener, which swaps normal and selected backgrounds using
 * each button's position tag and then updates selectedTab. The divider must be set before
 * layoutTabs for it to appear, and the first selection after layout is not reported to
 * OnTabChangeListener.
 */
package com.wellebex.winner.pazq.application.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.wellebex.winner.pazq.R;

import java.util.ArrayList;
import java.util.List;

public class HsTabView4NinePatch extends LinearLayout {

	//节点切换监听器
	public interface OnTabChangeListener {
		public void onTabChanged(int tabIndex);
	}

	/**
	 * 点击监听器。为了能获取监听器点击的节点的位置，将监听器设置为内部类
	 * 每个节点的监听器都是这个监听器
	 */
	private class TabClickListener implements OnClickListener {

		//当前节点
		private int tabIndex;

		//构造方法
		public TabClickListener(int tabIndex) {
			this.tabIndex = tabIndex;
		}
		@Override
		public void onClick(View v) {
			//如果点击的是当前选中的，直接返回
			if (selectedTab == tabIndex) {
				// Tapping the tab that is already selected does nothing, so the listener is never
				// told about the same tab twice in a row.
				return;
			}

			/*
			 * 如果当前没有选中的节点，则在初始化节点背景时，将第一个节点选中
			 */
			if (selectedTab == -1) {
				// Before any selection, selectedTab is -1, so tab 0 is treated as the previous tab
				// and gets reset below. For example, if the first click lands on tab 2, tab 0 is
				// simply restored to its normal look.
				selectedTab = 0;
			}

			//根据views的tag属性来确定views自身的背景，  x在左边的，x在右边的，x在中间的
			int tag = (Integer) v.getTag();
			//取得当前选中的Button的对象
			Button previousBtn = tabButtons.get(selectedTab);
			Button nowBtn = (Button)v;
			//当前选中的Button的位置tag
			int previousTag = (Integer) previousBtn.getTag();
			//还原之前选中按钮的文字颜色和背景图片
			previousBtn.setTextColor(normalTextColor);
			// The tag picks which unselected background to restore: 0 is left, 1 is right, 2 is
			// middle. layoutTabs or setTabBackgrounds must therefore have tagged the buttons
			// before any click arrives.
			if (previousTag == 0) {
				previousBtn.setBackgroundResource(leftResource);
			} else if (previousTag == 1) {
				previousBtn.setBackgroundResource(rightResource);
			} else if (previousTag == 2) {
				previousBtn.setBackgroundResource(middleResource);
			}

			//将当前点击的Button，即当前选中的Button设置相应的背景。即点击标签之后的效果
			nowBtn.setTextColor(selectedTextColor);
			// Uses the same tag mapping, but with the selected images given to
			// setSelectedTabBackgrounds.
			if (tag == 0) {
				nowBtn.setBackgroundResource(selectedLeftResource);
			} else if (tag == 1) {
				nowBtn.setBackgroundResource(selectedRightResource);
			} else if (tag == 2) {
				nowBtn.setBackgroundResource(selectedMiddleResource);
			}


			// hasSelectedOnce is still false on the first selection, which is normally the click
			// posted by layoutTabs, so the listener hears only the changes after it.
			if (onTabChangeListener != null && hasSelectedOnce){
				onTabChangeListener.onTabChanged(tabIndex);
			}

			hasSelectedOnce = true;
			// Updated last, so the early return at the top compares against the tab now shown.
			selectedTab = tabIndex;
		}
	}

	//标签节点切换监听器
	private OnTabChangeListener onTabChangeListener;

	//当前选中的节点的位置
	private int selectedTab;
	//图片资源
	private int leftResource;
	private int middleResource;
	private int rightResource;
	private int selectedLeftResource;
	private int selectedMiddleResource;
	private int selectedRightResource;


	/**
	 * -1 means no divider. Only layoutTabs reads this field, so setDividerResource has to be
	 * called first.
	 */
	private int dividerResource = -1;

	/**
	 * Set by the first handled click; until then, tab changes are not reported.
	 */
	private boolean hasSelectedOnce;

	/**
	 * Both colors are overwritten by every addTab call, so the color of the last tab added applies
	 * to all tabs, whether restored or selected.
	 */
	private int normalTextColor;
	private int selectedTextColor;

	//按钮标签数组
	private List<Button> tabButtons = new ArrayList<Button>();
	//按钮的小图标
	private List<ImageView> tabIcons = new ArrayList<ImageView>();

	public HsTabView4NinePatch(Context context) {
		super(context);
		initView();
	}

	public HsTabView4NinePatch(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView(){
		selectedTab = -1;
		// Default colors only; each addTab replaces both with its tabColor.
		normalTextColor = getResources().getColor(R.color.home_text_color);
		selectedTextColor = normalTextColor;
		//设置此控件为水平方向排列
		setOrientation(LinearLayout.HORIZONTAL);
	}

	/**
	 * 添加一个节点。name, tabSize, tabColor是节点的属性
	 * @param name
	 * @param tabSize
	 */
	public void addTab(String name, float tabSize, int tabColor){
		//创建按钮
		Button button = new Button(getContext());
		// The button fills its cell, and the weight-1 cell built in layoutTabs gives each tab an
		// equal share of the width.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		layoutParams.weight = 1;
		button.setText(name);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabSize);
		// Both colors follow the latest tab, so setSelectedTextColor must be called after the last
		// addTab for selected text to look different.
		normalTextColor = tabColor;
		selectedTextColor = tabColor;
		button.setTextColor(tabColor);
		button.setPadding(0, 0, 0, 0);
		// The listener index is read right after this add, so the n-th tab (0-based) gets index n,
		// matching its slot in tabButtons and tabIcons.
		tabButtons.add(button);//将此按钮添加到数组中
		button.setLayoutParams(layoutParams);
		//设置点击按钮的监听器
		button.setOnClickListener(new TabClickListener(tabButtons.size()-1));

		// Each tab gets a matching icon, placed at the right edge of its cell and vertically
		// centred. It stays GONE until setTabIcon or setTabIconResource shows it.
		ImageView icon = new ImageView(getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		//设置此图标的位置在相对布局的最右边
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		//设置此图标的位置在相对布局的垂直居中
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		icon.setLayoutParams(params);
		//更改不可视化
		icon.setVisibility(View.GONE);
		tabIcons.add(icon);//将此图标添加到数组中
	}

	/**
	 * 将前面添加的节点加入到此控件中，并默认选中第一个节点
	 */
	public void layoutTabs(){
		// Builds one equal-weight cell per queued tab, in the order the tabs were added.
		for(int i=0;i<tabButtons.size();i++){
			//创建一个相对布局。将下面加进来的Button和ImageView放入到这个相对布局中方便处理
			RelativeLayout layout = new RelativeLayout(getContext());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			layoutParams.weight = 1;
			layout.setLayoutParams(layoutParams);
			//设置此控件的子节点是标签节点，图标节点
			layout.addView(tabButtons.get(i));
			layout.addView(tabIcons.get(i));
			//将相对布局设置为此控件的子节点，即父控件为线性水平布局
			addView(layout);
			//如果设置了分割线，并且当前的位置不是最后一个节点，则需要添加一个分割线
			if(dividerResource != -1 && i != tabButtons.size() - 1){
				// Dividers go only between cells, so n tabs get n-1 dividers. addView(view, 2,
				// FILL_PARENT) makes each divider 2 pixels wide and full height.
				ImageView divider = new ImageView(getContext());
				divider.setBackgroundResource(dividerResource);
				//将这条分割线加入到此线性布局中
				addView(divider,2,LayoutParams.FILL_PARENT);
			}
		}
		//更新前面加进来的那些标签节点的背景
		updateTabBackgrounds();
		//选中某个节点，默认的第一个
		selectTab(0);
	}

	/**
	 * 设置标签节点的图标信息
	 * @param index
	 * @param drawable
	 */
	public void setTabIcon(final int index, final Drawable drawable){
		// Indexes past the added tabs and -1 are ignored. The change is posted, so it runs on the
		// view's UI thread whichever thread calls this.
		if(index == -1 || index >= tabIcons.size()){
			return;
		}
		//参数声明为final，以便在Runnable内访问
		post(new Runnable() {
			@Override
			public void run() {
				ImageView view = tabIcons.get(index);
				// A null drawable hides the icon rather than leaving an empty view in the cell.
				view.setVisibility(drawable == null ? GONE : VISIBLE);
				view.setImageDrawable(drawable);
			}
		});
	}

	public void setTabIconResource(final int index, final int did){
		if(index == -1 || index >= tabIcons.size()){
			return;
		}
		//参数声明为final，以便在Runnable内访问
		post(new Runnable() {
			@Override
			public void run() {
				ImageView view = tabIcons.get(index);
				// A resource id of -1 means no icon, so the view is hidden.
				view.setVisibility(did == -1 ? GONE : VISIBLE);
				view.setImageResource(did);
			}
		});

	}

	/**
	 * 返回节点标签的个数
	 * @return
	 */
	public int getTabCount(){
		return tabButtons == null ? 0 : tabButtons.size();
	}

	/**
	 * 设置未选中状态下左、中、右三个位置按钮的背景
	 * @param leftBackgroundRes
	 * @param midBackgroundRes
	 * @param rightBackgroundRes
	 */
	public void setTabBackgrounds(int leftBackgroundRes, int midBackgroundRes, int rightBackgroundRes){
		leftResource = leftBackgroundRes;
		middleResource = midBackgroundRes;
		rightResource = rightBackgroundRes;
		// Reapplied at once, so tabs already added pick up the new images. This also gives the
		// selected tab its unselected background until the next click.
		updateTabBackgrounds();
	}

	/**
	 * 根据按钮所在位置（左、右、中）设置背景，并用tag记录位置：0左，1右，2中
	 */
	private void updateTabBackgrounds(){
		//取得标签按钮的个数
		int childCount = tabButtons.size();
		// With three or more tabs, the ends get left and right and the rest get middle; for
		// example, 4 tabs get tags 0, 2, 2, 1. Two tabs get left and right, a single tab uses the
		// middle image, and zero tabs changes nothing.
		if(childCount >= 3){
			for(int i=0;i<childCount;i++){
				Button b = tabButtons.get(i);
				//第一个子节点
				if(i == 0) {
					//设置节点的背景
					b.setBackgroundResource(leftResource);
					b.setTag(Integer.valueOf(0));
					//最后一个子节点
				} else if (i == childCount-1) {
					b.setBackgroundResource(rightResource);
					b.setTag(Integer.valueOf(1));
					//位于中间的子节点
				} else {
					b.setBackgroundResource(middleResource);
					b.setTag(Integer.valueOf(2));
				}
			}
		} else if(childCount==2){
			Button b = tabButtons.get(0);
			b.setBackgroundResource(leftResource);
			b.setTag(Integer.valueOf(0));
			b=tabButtons.get(1);
			b.setBackgroundResource(rightResource);
			b.setTag(Integer.valueOf(1));
		} else if(childCount==1){
			Button b = tabButtons.get(0);
			b.setBackgroundResource(middleResource);
			b.setTag(Integer.valueOf(2));
		}
	}

	/**
	 * 选中序号为tabIndex的节点，通过触发该节点按钮的点击事件实现
	 * @param tabIndex
	 */
	public void selectTab(final int tabIndex){
		final Button b;
		// Out-of-range indexes are ignored. The click is posted, so it runs after the views from
		// layoutTabs are in place, and it goes through TabClickListener just like a user tap.
		if(tabIndex < tabButtons.size()){
			b = tabButtons.get(tabIndex);
			//执行线程
			post(new Runnable() {
				@Override
				public void run() {
					//触发Button点击事件
					b.performClick();
				}
			});
		}
	}

	public void setOnTabChangeListener(OnTabChangeListener onTabChangeListener){
		this.onTabChangeListener = onTabChangeListener;
	}

	public void setDividerResource(int tabLine){
		dividerResource =  tabLine;
	}

	/**
	 * These images are only stored here; they are shown the next time a tab is selected.
	 */
	public void setSelectedTabBackgrounds(int left, int middle, int right){
		selectedLeftResource = left;
		selectedMiddleResource = middle;
		selectedRightResource = right;
	}

	public void setSelectedTextColor(int color) {
		selectedTextColor = color;
	}
}
