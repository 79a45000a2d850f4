/*
 * Shows the more-products list for finance products (list type "2") or funds ("3"), with three
 * sort headers above it. onWellebexCreate reads the type and builds the matching list view, and it
 * registers each header's tag as a sort key in sortViewMap. A header click either flips the
 * current order or switches to a new key, then reloads the list with that key and order. For
 * funds, getTitles parses the fund categories from configuration into fundTypeMap. The title click
 * listener maps a chosen category to its type code, relabels the headers and reloads.
 */
package com.wellebex.winner.pazq.application.hsactivity.productstore;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.application.hsactivity.base.callback.HListCallback;
import com.wellebex.winner.pazq.application.hsactivity.base.callback.TitleClickListener;
import com.wellebex.winner.pazq.application.hsactivity.productstore.view.FinanceListView;
import com.wellebex.winner.pazq.application.hsactivity.productstore.view.FundListView;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 更多产品页面
 */
public class InvestMoreListViewActivity extends AbstractActivity implements HListCallback {

	FundListView fundListView;

	TitleClickListener clickListener;

	/**
	 * Maps each category title shown in the title bar to its fund type code; it is filled only by
	 * getTitles, and only for list type "3".
	 */
	HashMap<String, String> fundTypeMap;
	/**
	 * Fund type code passed to loadData; getTitles sets it to the first configured type.
	 */
	String currentFundType;
	// 排序
	TextView sortTv1;
	TextView sortTv2;
	TextView sortTv3;

	ImageView sortImg1;
	ImageView sortImg2;
	ImageView sortImg3;
	/**
	 * Tag of the header currently sorted on, used as the key into sortViewMap.
	 */
	String currentSortId;
	String currentSortOrder;

	FinanceListView financeListView;

	/**
	 * Sort key to its header label and arrow icon, so setProductSortType can change icons by key
	 * alone.
	 */
	HashMap<String, SortViewHolder> sortViewMap = new HashMap<String, SortViewHolder>();

	String listType = "";
	String otherLabel = "其他";

	@Override
	public void onWellebexCreate(Bundle bundle) {
		tabStyle = 1;
		// Later branches compare this against "2" and "3"; any other value builds no list view.
		listType = this.getIntent().getStringExtra("product_more_list_type");
		setContentView(R.layout.product_more_list_activity);
		applyTextScale();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void applyTextScale() {

		sortTv1 = (TextView) findViewById(R.id.sort_tv1);
		sortTv1.setOnClickListener(sortClickListener);
		sortTv2 = (TextView) findViewById(R.id.sort_tv2);
		sortTv2.setOnClickListener(sortClickListener);
		sortTv3 = (TextView) findViewById(R.id.sort_tv3);
		sortTv3.setOnClickListener(sortClickListener);
		sortImg1 = (ImageView) findViewById(R.id.img_button1);
		sortImg2 = (ImageView) findViewById(R.id.img_button2);
		sortImg3 = (ImageView) findViewById(R.id.img_button3);

		LinearLayout moreLayout = (LinearLayout) findViewById(R.id.more_list_layout);
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// Finance starts sorted by yield ascending; the third header is tagged for risk level but
		// keeps its layout text.
		if (listType.equals("2")) {
			// 理财
			sortTv1.setText("预期收益");
			sortTv1.setTag("prod_year_yield_rate");
			sortViewMap.put("prod_year_yield_rate",
					new SortViewHolder(sortTv1, sortImg1));
			sortTv2.setText("起购金额");
			sortTv2.setTag("prod_start_balance");
			sortViewMap.put("prod_start_balance",
					new SortViewHolder(sortTv2, sortImg2));
			sortTv3.setTag("prod_risk_level");
			sortViewMap.put("prod_risk_level",
					new SortViewHolder(sortTv3, sortImg3));
			currentSortId = "prod_year_yield_rate";
			currentSortOrder = "asc";
			financeListView = new FinanceListView(this);
			financeListView.setLayoutParams(params);
			moreLayout.addView(financeListView);
			// Every call to the list views in this class passes false as the second argument.
			financeListView.search(null, false, currentSortId, currentSortOrder);

			// The same config check also switches the screen title to 资管产品 in getCustomeTitle.
			if (StringUtils.matchesConfig("2:金玉管家")){
				findViewById(R.id.fund_title).setVisibility(View.GONE);
			}
		} else if (listType.equals("3")) {
			// 基金
			sortTv1.setTag("prod_nav");
			sortViewMap.put("prod_nav",
					new SortViewHolder(sortTv1, sortImg1));
			sortTv2.setTag("prod_nav_total");
			sortViewMap.put("prod_nav_total",
					new SortViewHolder(sortTv2, sortImg2));
			sortTv3.setTag("prod_risk_level");
			sortViewMap.put("prod_risk_level",
					new SortViewHolder(sortTv3, sortImg3));
			// Funds start sorted by unit NAV ascending.
			currentSortId = "prod_nav";
			currentSortOrder = "asc";
			fundListView = new FundListView(this);
			fundListView.setLayoutParams(params);
			moreLayout.addView(fundListView);
			fundListView.loadData(currentFundType, false, currentSortId, currentSortOrder);
		}
	}

	/**
	 * Relabels the first two headers when moving into or out of fund type "5". Entering "5" swaps
	 * the NAV keys for yield and per-ten-thousand gain and translates the current key, e.g.
	 * prod_nav_total becomes gain. Leaving "5" (the old type is "5" and the new one is not) does
	 * the reverse. Switching between two other types changes nothing. It must run before
	 * currentFundType is updated, because the second branch reads the old type.
	 */
	private void reportBottomNav(String type) {
		if (type.equals("5")) {
			sortTv1.setTag("prod_year_yield_rate");
			sortTv1.setText("七日年化");
			sortViewMap.put("prod_year_yield_rate",
					new SortViewHolder(sortTv1, sortImg1));
			sortTv2.setTag("gain");
			sortTv2.setText("万份收益");
			sortViewMap.put("gain", new SortViewHolder(sortTv2, sortImg2));
			if (currentSortId.equals("prod_nav")) {
				currentSortId = "prod_year_yield_rate";
			} else if (currentSortId.equals("prod_nav_total")) {
				currentSortId = "gain";
			}
		} else if (currentFundType.equals("5")) {
			sortTv1.setTag("prod_nav");
			sortTv1.setText("单位净值");
			sortTv2.setTag("prod_nav_total");
			sortTv2.setText("累积净值");
			if (currentSortId.equals("prod_year_yield_rate")) {
				currentSortId = "prod_nav";
			} else if (currentSortId.equals("gain")) {
				currentSortId = "prod_nav_total";
			}
		}
	}

	// 产品排序点击事件
	View.OnClickListener sortClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag set in applyTextScale or reportBottomNav is the sort key.
			String sortId = (String) v.getTag();
			// Clicking the active header passes the current order, which flips it. Clicking
			// another header passes "desc", so the new key starts ascending with an up arrow and
			// the old header's icon is cleared.
			if (sortId.equals(currentSortId)) {
				// 与当前排序类型一致则反转
				setProductSortType(currentSortOrder, currentSortId, "");
			} else {
				setProductSortType("desc", sortId, currentSortId);
				currentSortId = sortId;
			}
			// 刷新列表
			if (listType.equals("2")) {
				financeListView.search(null, false, currentSortId, currentSortOrder);
			} else if (listType.equals("3")) {
				fundListView.loadData(currentFundType, false, currentSortId, currentSortOrder);
			}
		}
	};

	/**
	 * 设置产品排序类型
	 * 
	 * @param currentSortType
	 *            当前产品排序规则（asc:升序；desc:降序）
	 * @param option
	 *            需要设置的排序选项ID
	 * @param preOption
	 *            上一个排序选项ID
	 */
	public void setProductSortType(String currentSortType, String option, String preOption) {
		// 重置上一个排序图标
		if (!StringUtils.isEmpty((CharSequence) preOption)) {
			// Clearing the previous icon first leaves only one arrow on screen.
			sortViewMap.get(preOption).icon.setImageResource(R.drawable.transparent);
		}
		// 设置当前排序
		if (currentSortType.equals("desc")) {
			// The passed order is the old one: "desc" becomes "asc" with an up arrow, and "asc"
			// becomes "desc" with a down arrow. Any other value leaves the order and the icons
			// unchanged.
			currentSortOrder = "asc";
			// 当前倒序则设为正序
			sortViewMap.get(option).icon.setImageResource(R.drawable.icon_up);
		} else if (currentSortType.equals("asc")) {
			currentSortOrder = "desc";
			// 当前正序则设为倒序
			sortViewMap.get(option).icon.setImageResource(R.drawable.icon_drop);
		}
	}

	/**
	 * Pairs a header's label with its arrow icon; only the icon is read in this class.
	 */
	class SortViewHolder {
		TextView label;
		ImageView icon;

		SortViewHolder(TextView label, ImageView icon) {
			this.label = label;
			this.icon = icon;
		}
	}

	/**
	 * 获取自定义标题内容
	 */
	@Override
	public CharSequence getCustomeTitle() {
		// Finance lists are titled 资管产品 when the config matches and 理财 otherwise; every other list
		// type is titled 基金.
		return listType.equals("2") ?
				(StringUtils.matchesConfig("2:金玉管家") ? "资管产品" : "理财") : "基金";
	}

	@Override
	public TitleClickListener getOnClickListener() {
		// The listener is built on the first call and the same instance is returned afterwards.
		if (clickListener == null) {
			clickListener = new TitleClickListener() {
				@Override
				public boolean onClick(View view) {
					String cateName = ((TextView) view).getText().toString();
					// The 其他 label returns false and triggers no reload; any other label reloads
					// and returns true.
					if (cateName.equals(otherLabel)) {
						Rect rect = new Rect();
						view.getGlobalVisibleRect(rect);
						return false;
					} else {
						// Relabelling must see the old currentFundType, so it runs before the
						// assignment.
						reportBottomNav(fundTypeMap.get(cateName));
						currentFundType = fundTypeMap.get(cateName);
						fundListView.loadData(currentFundType, false, currentSortId, currentSortOrder);
					}
					return true;
				}
			};
		}
		return clickListener;
	}

	@Override
	public String[] getTitles() {
		// Config product_fund_type is a comma list of title-code pairs joined by '-'. For example,
		// "A-1,B-5" gives titles [A, B], the map A→1 and B→5, and a starting type of 1.
		if (listType.equals("3")) {
			// 读取配置中的所有基金类型
			fundTypeMap = new HashMap<String, String>();
			String[] types = PASApplication.getInstance2().getConfigManager()
					.getConfig("product_fund_type").split(",");
			String[] titles = new String[types.length];
			for (int i = 0; i < titles.length; i++) {
				String[] temps = types[i].split("-");
				fundTypeMap.put(temps[0], temps[1]);
				titles[i] = temps[0];
			}
			currentFundType = types[0].split("-")[1];
			return titles;
		}
		// Finance lists show no category titles.
		return null;
	}

	@Override
	public ArrayList<Integer> getExcludeList() {
		ArrayList<Integer> excludeList = new ArrayList<Integer>();
		// Index 4 is the only entry in the exclude list handed to the base class.
		excludeList.add(4);
		return excludeList;
	}

	@Override
	public ViewGroup getView() {
		ViewGroup view = null;
		// Only finance lists get a full-size empty LinearLayout; funds get null.
		if (listType.equals("2")) {
			LinearLayout linear = new LinearLayout(this);
			view = linear;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			view.setLayoutParams(params);
		}
		return view;
	}

}
