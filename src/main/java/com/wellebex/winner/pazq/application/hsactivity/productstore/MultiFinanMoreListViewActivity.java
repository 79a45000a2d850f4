/*
 * Shows the more-products list for bank finance (list type "4"), service products ("5") or
 * insurance (any other type), with three sort headers above it. applyTextScale builds the matching
 * list view and, except for services, tags each header with a sort key and records it in
 * sortViewMap. A header click flips or switches the sort through setProductSortType and then
 * reloads whichever list the type selected. Unlike the fund screen, it has no category titles, no
 * title click listener and an empty exclude list.
 */
package com.wellebex.winner.pazq.application.hsactivity.productstore;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.application.hsactivity.base.callback.HListCallback;
import com.wellebex.winner.pazq.application.hsactivity.base.callback.TitleClickListener;
import com.wellebex.winner.pazq.application.hsactivity.productstore.view.BankFinanListView;
import com.wellebex.winner.pazq.application.hsactivity.productstore.view.InsuranceListView;
import com.wellebex.winner.pazq.application.hsactivity.productstore.view.ServiceListView;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MultiFinanMoreListViewActivity extends AbstractActivity implements HListCallback {

	ServiceListView serviceListView;

	InsuranceListView insuranceListView;
	// 排序
	TextView sortTv1;
	TextView sortTv2;
	TextView sortTv3;

	ImageView sortImg1;
	ImageView sortImg2;
	ImageView sortImg3;
	/**
	 * The service branch sets no key or order, so its first load passes both as null.
	 */
	String currentSortId;
	String currentSortOrder;

	BankFinanListView bankFinanListView;


	HashMap<String, SortViewHolder> sortViewMap = new HashMap<String, SortViewHolder>();

	String listType = "";
	String otherLabel = "其他";

	@Override
	public void onWellebexCreate(Bundle bundle) {
		tabStyle = 1;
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
		// Bank finance starts sorted by yield ascending, with all three headers labelled and
		// tagged here.
		if (listType.equals("4")) {
			// 银行理财
			sortTv1.setText("预期收益");
			sortTv1.setTag("prod_year_yield_rate");
			sortViewMap.put("prod_year_yield_rate",
					new SortViewHolder(sortTv1, sortImg1));
			sortTv2.setText("起购金额");
			sortTv2.setTag("prod_start_balance");
			sortViewMap.put("prod_start_balance",
					new SortViewHolder(sortTv2, sortImg2));
			sortTv3.setText("风险等级");
			sortTv3.setTag("prod_risk_level");
			sortViewMap.put("prod_risk_level",
					new SortViewHolder(sortTv3, sortImg3));
			currentSortId = "prod_year_yield_rate";
			currentSortOrder = "asc";
			bankFinanListView = new BankFinanListView(this);
			bankFinanListView.setLayoutParams(params);
			moreLayout.addView(bankFinanListView);
			bankFinanListView.loadWithFilter(null, false, currentSortId, currentSortOrder);
		} else if (listType.equals("5")) {
			// 服务产品
			findViewById(R.id.fund_title).setVisibility(View.GONE);
			serviceListView = new ServiceListView(this);
			serviceListView.setLayoutParams(params);
			moreLayout.addView(serviceListView);
			serviceListView.loadList(null, false, currentSortId, currentSortOrder);
		} else {
			// 保险产品
			sortTv1.setVisibility(View.INVISIBLE);
			sortTv1.setText("产品状态");
			sortTv1.setTag("prod_status");
			sortImg1.setVisibility(View.INVISIBLE);
			sortViewMap.put("prod_status",
					new SortViewHolder(sortTv1, sortImg1));
			sortTv2.setText("产品期限");
			sortTv2.setTag("prod_term");
			sortViewMap.put("prod_term", new SortViewHolder(sortTv2, sortImg2));
			sortTv3.setText("产品价格");
			sortTv3.setTag("prod_parvalue");
			sortViewMap.put("prod_parvalue", new SortViewHolder(sortTv3, sortImg3));
			currentSortId = "prod_status";
			currentSortOrder = "asc";
			insuranceListView = new InsuranceListView(this);
			insuranceListView.setLayoutParams(params);
			moreLayout.addView(insuranceListView);
			insuranceListView.loadData(null, false, currentSortId, currentSortOrder);
		}
	}

	// 产品排序点击事件
	View.OnClickListener sortClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String sortId = (String) v.getTag();
			// A header without a tag skips the sort change but still reloads with the current key
			// and order.
			if (sortId != null) {
				// Clicking the active header flips its order; clicking another header starts it
				// ascending and clears the old header's arrow.
				if (sortId.equals(currentSortId)) {
					// 与当前排序类型一致则反转
					setProductSortType(currentSortOrder, currentSortId, "");
				} else {
					setProductSortType("desc", sortId, currentSortId);
					currentSortId = sortId;
				}
			}
			// 刷新列表
			if (listType.equals("4")) {
				bankFinanListView.loadWithFilter(null, false, currentSortId, currentSortOrder);
			} else if (listType.equals("5")) {
				serviceListView.loadList(null, false, currentSortId, currentSortOrder);
			} else {
				insuranceListView.loadData(null, false, currentSortId, currentSortOrder);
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
			// Clearing the old icon first keeps a single arrow on screen.
			sortViewMap.get(preOption).icon.setImageResource(R.drawable.transparent);
		}
		// 设置当前排序
		if (currentSortType.equals("desc")) {
			// The passed order is the old one: "desc" becomes "asc" with an up arrow, "asc"
			// becomes "desc" with a down arrow, and any other value changes nothing.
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
		// Titles follow the same split as the list views, with insurance as the fallback.
		return listType.equals("4") ?
				"银行理财" :
				(listType.equals("5") ? "服务产品" : "保险产品");
	}

	@Override
	public TitleClickListener getOnClickListener() {
		// The base class receives no title listener and no titles from this screen.
		return null;
	}

	@Override
	public String[] getTitles() {
		return null;
	}

	@Override
	public ArrayList<Integer> getExcludeList() {
		ArrayList<Integer> excludeList = new ArrayList<Integer>();
		return excludeList;
	}

	@Override
	public ViewGroup getView() {
		// Every list type gets a full-size empty LinearLayout here, not just one type.
		ViewGroup view = null;
		LinearLayout linear = new LinearLayout(this);
		view = linear;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(params);
		return view;
	}
}
