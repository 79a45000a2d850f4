/*
 * Shows a LinearLayout with a top bar of two ex-right toggles and a list of indicator names loaded
 * from a string array. paramItems holds one [name, "1" or "0"] pair per row and is handed to
 * KlineTypeAdapter. selectParam and onItemClick rewrite the flags and call notifyDataSetChanged. A
 * row click maps the name to an id whose masked low bits tell the KChartContainer which indicator
 * to switch to. A toggle click saves the ex-right type and requests a refresh. setHolder must run
 * before any click, because both click paths go through the container.
 */
package com.wellebex.winner.pazq.ui.quotation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.support.DebugLog;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.stockchart.KChartContainer;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.common.view.PAListView;
import com.wellebex.winner.pazq.ui.quotation.adapter.KlineTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * K线、分时图副图配置列表
 * 
 */
public class VolListWidget extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

	private LinearLayout topLayout;// 副图配置顶部导航
	private PAListView listView;// 副图列表
	private LinearLayout rootLayout;
	private View dividerView;
	private Context appContext;
	private TextView exRightView;
	private TextView forwardAdjustView;
	private KChartContainer chartContainer;
	private KlineTypeAdapter listAdapter;
	/**
	 * Defaults to 1, which highlights exRightView; 0 highlights forwardAdjustView.
	 */
	private int exRightIndex = 1;// 除权选中索引
	/**
	 * Each inner list is [indicator name, selected flag "1" or "0"]; onItemClick replaces index 1
	 * in every row.
	 */
	private List<List<String>> paramItems;
	/**
	 * Starts at 0, which is View.VISIBLE, so the first applyLookFace call from initView shows the
	 * top bar.
	 */
	private int visibility;// 顶部导航可见性

	public VolListWidget(Context context) {
		super(context);
		initView(context);
	}

	public VolListWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		appContext = context;
		View view = LayoutInflater.from(context).inflate(R.layout.kline_type_list, this);
		listView = (PAListView) findViewById(R.id.kline_type_list_item_list);
		rootLayout = (LinearLayout) view.findViewById(R.id.root);
		topLayout = (LinearLayout) view.findViewById(R.id.kline_type_list_item_top);
		exRightView = (TextView) findViewById(R.id.kline_type_list_item_chuquan);
		forwardAdjustView = (TextView) findViewById(R.id.kline_type_list_item_qianfuquan);
		exRightView.setOnClickListener(this);
		forwardAdjustView.setOnClickListener(this);
		dividerView = findViewById(R.id.kline_type_list_item_divider);

		// The list must exist before the adapter is built; row 0 starts selected.
		buildParamItems(0);
		listAdapter = new KlineTypeAdapter(context, paramItems);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);

		// 默认主题
		applyLookFace(AppConfig.getInstance().getLookFace());
	}

	/**
	 * 主题
	 * 
	 * @param lookface
	 *            当前主题
	 */
	public void applyLookFace(LookFace lookface) {
		if (lookface != null) {
			// A null theme is ignored completely; any theme other than BLACK or WHITE only reaches
			// the adapter and the highlight refresh.
			listAdapter.applyLookFace(lookface);
			switch (lookface) {
			case BLACK:
				rootLayout.setBackgroundResource(R.drawable.vollist_black_bg);
				exRightView.setTextColor(appContext.getResources().getColor(R.color.c_ededed));
				forwardAdjustView.setTextColor(appContext.getResources().getColor(R.color.c_ededed));
				dividerView.setBackgroundColor(appContext.getResources().getColor(R.color.theme_black_market_list_label_divider));
				break;
			case WHITE:
				rootLayout.setBackgroundResource(R.drawable.vollist_white_bg);
				exRightView.setTextColor(appContext.getResources().getColor(R.color.c_111));
				forwardAdjustView.setTextColor(appContext.getResources().getColor(R.color.c_111));
				dividerView.setBackgroundColor(appContext.getResources().getColor(R.color.c_ededed));
				break;
			default:
				break;
			}

			// The switch above reset both toggle colors, so the stored index and visibility are
			// applied again to restore the highlight.
			updateExRightState(exRightIndex, visibility);
		}
	}

	public PAListView getListView() {
		return listView;
	}

	/**
	 * 绑定所在KlineView
	 *
	 * @param holder
	 *            所在KlineView
	 */
	public void setHolder(KChartContainer holder) {
		// Must be set before any row or toggle click, because both click paths dereference it.
		chartContainer = holder;
	}

	/**
	 * 切换除权
	 *
	 * @param exRights
	 *            除权数
	 */
	private void switchExRight(int exRights) {
		// Saves the type through StockVo, refreshes the chart holder, then sends a request with
		// the container's stock code and 1226.
		StockVo.saveExRightsType(exRights);
		chartContainer.getHolder().requestRefresh();
		StockVo stockitem = chartContainer.getDataModel();
		DebugLog.sendRequest(stockitem.getStockCode(), 1226);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int item, long rowId) {
		// The row's name picks the id; a name not listed below leaves id 0, so no chart switch
		// happens, but the button text and the row flags still update.
		String changeItem = paramItems.get(item).get(0);
		int id = 0;
		if (changeItem.equals("VOL")) {
			id = Integer.valueOf(536870912);
		} else if (changeItem.equals("MACD")) {
			id = Integer.valueOf(536870913);
		} else if (changeItem.equals("KDJ")) {
			id = Integer.valueOf(536870914);
		} else if (changeItem.equals("RSI")) {
			id = Integer.valueOf(536870915);
		} else if (changeItem.equals("BIAS")) {
			id = Integer.valueOf(536870916);
		} else if (changeItem.equals("CCI")) {
			id = Integer.valueOf(536870917);
		} else if (changeItem.equals("W&R")) {
			id = Integer.valueOf(536870918);
		} else if (changeItem.equals("BOLL")) {
			id = Integer.valueOf(536870919);
		} else if (changeItem.equals("DMA")) {
			id = Integer.valueOf(536870920);
		} else if (changeItem.equals("DDX")) {
			id = Integer.valueOf(536870921);
		} else if (changeItem.equals("DDY")) {
			id = Integer.valueOf(536870922);
		} else if (changeItem.equals("DDZ")) {
			id = Integer.valueOf(536870923);
		} else if (changeItem.equals("SUPL")) {
			id = Integer.valueOf(536870924);
		} else if (changeItem.equals("BS")) {
			id = Integer.valueOf(536870925);
		}
		if ((0x10000000 & id) == 268435456) {
			// 切换复权
			int exRightType = id & 0xfffffff;
			chartContainer.setExRightType(exRightType);
			chartContainer.getHolder().requestRefresh();
			DebugLog.sendRequest(chartContainer.getHolder().getDataModel().getStockCode(), 1226);
		} else if ((0x20000000 & id) == 536870912) {
			// 切换副图
			int type = id & 0xfffffff;
			// Masking with 0xfffffff removes the 0x20000000 flag; MACD is 536870913, so type 1,
			// and BS is 536870925, so type 13.
			chartContainer.switchParam(type);
		}
		// The button and setting texts are updated only when the container provides a switch
		// button.
		if (chartContainer.getParamSwitchBtn() != null) {
			chartContainer.getParamSwitchBtn().setText(paramItems.get(item).get(0));
			chartContainer.getParamSettingData().setText(chartContainer.getParamSettingText(changeItem));
		}

		for (int i = 0; i < paramItems.size(); i++) {
			// Each row must already hold a flag at index 1, as buildParamItems ensures; clicking
			// row 2 leaves the flags as 0, 0, 1, 0 and so on.
			paramItems.get(i).remove(1);
			if (i == item) {

				paramItems.get(i).add(1, "1");
			} else {
				paramItems.get(i).add(1, "0");
			}
		}
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * 副图内容列表
	 * 
	 * @param setectedIndex
	 *            当前选中的副图
	 */
	private void buildParamItems(int setectedIndex) {
		// The same list object is cleared and refilled rather than replaced, so the reference
		// passed to the adapter in initView stays the same.
		if (paramItems == null) {
			paramItems = new ArrayList<List<String>>();
		}
		paramItems.clear();
		String[] paramIndexNamesLand = getResources().getStringArray(R.array.minutekline_menu_array_4);

		for (int i = 0; i < paramIndexNamesLand.length; i++) {
			List<String> data = new ArrayList<String>();
			data.add(paramIndexNamesLand[i]);
			// An index outside the array's range marks no row as selected.
			if (i == setectedIndex) {
				data.add("1");
			} else {
				data.add("0");
			}
			paramItems.add(data);
		}

	}

	/**
	 * 选中指定的副图
	 * 
	 * @param setectedIndex
	 */
	public void selectParam(int setectedIndex) {
		// Changes only the list's flags and scroll position; the chart itself is not told to
		// switch.
		buildParamItems(setectedIndex);
		listAdapter.notifyDataSetChanged();
		listView.smoothScrollToPosition(setectedIndex);
	}

	/**
	 * 更新顶部导航状态
	 * 
	 * @param selectedExrightIndex
	 *            选中除权索引
	 * @param visiblity
	 *            是否显示
	 */
	public void updateExRightState(int selectedExrightIndex, int visiblity) {
		// The visibility and index are stored so that applyLookFace can apply them again later.
		topLayout.setVisibility(visiblity);
		visibility = visiblity;
		exRightIndex = selectedExrightIndex;
		LookFace look = AppConfig.getInstance().getLookFace();
		if (look != null) {
			switch (look) {
			case BLACK:
				exRightView.setTextColor(appContext.getResources().getColor(R.color.c_ededed));
				forwardAdjustView.setTextColor(appContext.getResources().getColor(R.color.c_ededed));
				break;
			case WHITE:
				exRightView.setTextColor(appContext.getResources().getColor(R.color.c_111));
				forwardAdjustView.setTextColor(appContext.getResources().getColor(R.color.c_111));
				break;
			default:
				break;
			}
		}

		// Index 0 highlights forwardAdjustView and any other value highlights exRightView; the
		// other toggle keeps the theme color set just above.
		if (selectedExrightIndex == 0) {
			forwardAdjustView.setTextColor(appContext.getResources().getColor(R.color.c_e2233e));
		} else {
			exRightView.setTextColor(appContext.getResources().getColor(R.color.c_e2233e));
		}
	}

	/**
	 * 获得当前选中除权索引
	 * 
	 * @return 当前选中除权索引
	 */
	public int getExrightSelectIndex() {
		return exRightIndex;
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();

		// exRightIndex is updated after the switch, and applyLookFace below redraws the highlight
		// for the new index.
		if (vid == R.id.kline_type_list_item_qianfuquan) {
			// 前复权
			switchExRight(0);
			exRightIndex = 0;
		} else if (vid == R.id.kline_type_list_item_chuquan) {
			// 除权
			switchExRight(1);
			exRightIndex = 1;
		}

		applyLookFace(AppConfig.getInstance().getLookFace());
	}

}
