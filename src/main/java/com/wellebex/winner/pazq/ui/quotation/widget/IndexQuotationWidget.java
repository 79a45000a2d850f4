/*
 * Shows the market-index summary as a three-column grid and opens the stock detail screen for a
 * tapped cell. One instance is shared through getInstance, and the grid adapter is built once over
 * marketStocks, which is refilled in place on each update. Two lists are kept in step:
 * marketStocks feeds the grid, and stockVos, rebuilt from the same data, is what a tap reads by
 * position. onResume seeds both with index names and codes from resources, and updateStocks
 * replaces them later.
 */
package com.wellebex.winner.pazq.ui.quotation.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.util.StockNavigator;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.ui.common.widget.BaseWidget;
import com.wellebex.winner.pazq.ui.quotation.adapter.IndexQuotationAdapter;
import com.wellebex.winner.pazq.ui.quotation.view.CustomGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**大盘指数的汇总条的控件。
 */
public class IndexQuotationWidget extends BaseWidget implements AdapterView.OnItemClickListener {
	/**
	 * 存放网格显示的数据
	 */
	private List<MarketStockVo> marketStocks = new ArrayList<MarketStockVo>();
	private Vector<StockVo> stockVos;
	private CustomGridView gridView;
	private IndexQuotationAdapter adapter;
	private Context context;
	private boolean isUpdating;
	/**
	 * Created on the first getInstance call with that call's context. Later calls return this
	 * object and ignore their argument, so the first context is the one used for the grid and for
	 * navigation.
	 */
	private static IndexQuotationWidget instance;

	private IndexQuotationWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		onCreate();
	}
	private IndexQuotationWidget(Context context) {
		this(context, null);
		
	}
	public static IndexQuotationWidget getInstance(Context context) {
		if (instance == null) {
			synchronized (IndexQuotationWidget.class) {
				if (instance == null) {
					instance = new IndexQuotationWidget(context);
				}
			}
		}
		return instance;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		initGridView();
	}

	/**
	 * 生成点击跳转用的股票列表
	 * 
	 * @param data
	 */
	private void setForwardListData(List<MarketStockVo> data) {
		// A new vector is built on each call rather than refilling the old one. Each entry copies
		// name, code, type, loanable and the zx, zf and zd values of the matching item.
		stockVos = new Vector<StockVo>();
		for (int i = 0; i < data.size(); i++) {
			stockVos.add(new StockVo(data.get(i).getStockName(), data.get(i).getStockCode(), data.get(i).getType(), data.get(i).isLoanable(), data.get(i).getZx(), data.get(i).getZf(), data.get(i).getZd()));
		}
	}

	/**
	 * 初始化GridView
	 */
	private void initGridView() {
		setBackgroundColor(Color.BLACK);
		gridView = new CustomGridView(context);
		gridView.setNumColumns(3);
		// The adapter is handed marketStocks itself, which updateStocks clears and refills rather
		// than replaces.
		adapter = new IndexQuotationAdapter(context, marketStocks);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		addView(gridView);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		isUpdating = false;
		List<MarketStockVo> defaultList = getDefaultMarketStockVoList();
		updateStocks(defaultList);
		setForwardListData(defaultList);
	}

	/**获取大盘指数的list。
	 * @return
	 */
	private List<MarketStockVo> getDefaultMarketStockVoList() {
		String[] indexQuotationNames = PASApplication.getInstance2().getResources().getStringArray(R.array.index_quotation_widget_stock_names);
		String[] indexQuotationCodes = PASApplication.getInstance2().getResources().getStringArray(R.array.index_quotation_widget_stock_codes);
		List<MarketStockVo> stockVoList = new ArrayList<MarketStockVo>();
		// Names and codes are paired by index and the loop runs over the names, so the codes array
		// must be at least as long. Every entry starts with a latest value of 0.
		for (int i = 0; i < indexQuotationNames.length; i++) {
			MarketStockVo marketStockVo = new MarketStockVo();
			marketStockVo.setStockCode(indexQuotationCodes[i]);
			marketStockVo.setStockName(indexQuotationNames[i]);
			marketStockVo.setZxData(0);
			stockVoList.add(marketStockVo);
		}
		return stockVoList;
	}

	/**更新大盘指数的list。
	 * @param marketStockList
	 */
	public void updateStocks(List<MarketStockVo> marketStockList) {
		// The flag is set and cleared within this one call, so it only skips a call made while an
		// earlier one is still inside. Passing marketStocks itself would empty it, because clear
		// runs before addAll.
		if (!isUpdating) {
			isUpdating = true;
			marketStocks.clear();
			marketStocks.addAll(marketStockList);
			setForwardListData(marketStockList);
			adapter.notifyDataSetChanged();
			isUpdating = false;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bd = new Bundle();
		// stockVos is null until onResume or updateStocks has run. Its order follows the grid's
		// list, so position selects the tapped index.
		bd.putParcelable("stock_vo", stockVos.get(position));
		StockNavigator.openStockDetail(context, stockVos, position, bd);
	}

	/**
	 * 应用皮肤
	 * 
	 * @param lookface
	 */
	public void applyLookFace(LookFace lookface) {
		// A null theme is ignored. For any other value the adapter and grid are themed, but only
		// BLACK and WHITE change the background.
		if (lookface != null) {
			adapter.applyLookFace(lookface);
			gridView.applyLookFace(lookface);
			switch (lookface) {
			case BLACK:
				setBackgroundColor(ColorUtil.getColor(R.color.c_1e212a));
				break;
			case WHITE:
				setBackgroundColor(ColorUtil.getColor(R.color.c_ffffff));
				break;
			default:
				break;
			}
		}
	}
}
