/*
 * Lists a stock's reports or notices and opens a detail page when a row is tapped. The state picks
 * the request: "0" sends NOTICE_ID and "1" sends FUNCNO_ID as funcNo. It starts with five blank
 * placeholder rows. initData sends the request through UserManager with this view as callback, and
 * onDataRefresh replaces the rows and enables item clicks.
 */
package com.wellebex.winner.pazq.pingan.view.quote;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.wellebex.sdk.common.market.MarketUtil;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.pingan.adapter.ReportListAdapter;
import com.wellebex.winner.pazq.pingan.activity.quote.StockReportContentActivity;
import com.wellebex.winner.pazq.pingan.beans.MsgReportResponseBean;
import com.wellebex.winner.pazq.pingan.data.IDataCallBack;
import com.wellebex.winner.pazq.pingan.data.UserManager;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PAQuoteReportView extends LinearLayout implements AdapterView.OnItemClickListener, IDataCallBack{

	private LayoutInflater mInflater;
	private ReportListAdapter adapter;
	private StockInfo stock;
	private MsgReportResponseBean msgReport;
	private List<MsgReportResponseBean.ResultsEntity.ReportListEntity> data = new ArrayList<MsgReportResponseBean.ResultsEntity.ReportListEntity>();
	/**
	 * Set only by the (Context, String) constructor. The XML constructor leaves it null, so
	 * initData adds no funcNo key and the adapter is built with a null state.
	 */
	private String state;
	
	private final int FUNCNO_ID = 10010;
	private final int NOTICE_ID = 10011;
	
	private Map<String, String> map = new HashMap<String, String>();
	
	private View reportView;
	private ListView lv;
	private String infocode = null;
	
	
	public PAQuoteReportView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public PAQuoteReportView(Context context, String state) {
		super(context);
		this.state = state;
		initView();
	}
	
	private void initView(){
		mInflater = LayoutInflater.from(this.getContext());
		removeAllViews();
		reportView = mInflater.inflate(R.layout.pazq_quote_report_view, null);
		findViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(reportView, params);
	}
	
	private void findViews(){
		lv = (ListView)reportView.findViewById(R.id.lv);
		MsgReportResponseBean msg = new MsgReportResponseBean();
		MsgReportResponseBean.ResultsEntity res = msg.new ResultsEntity();
		MsgReportResponseBean.ResultsEntity.ReportListEntity report = res.new ReportListEntity("", "", "");
		// The same blank entry object is added five times as placeholder rows.
		for(int i = 0; i < 5; i++){
			data.add(report);
		}
		adapter = new ReportListAdapter(false, getContext(), data, state);
		lv.setAdapter(adapter);
	}
	
	/**
	 * setStockData must be called first. The market type picks ".SH" or ".SZ"; a stock of any
	 * other market type sends no request.
	 */
	public void initData(){
		// 4352：沪市，4608：深市
		if(4352 == MarketUtil.getMarketType(stock.getCodeType())){
			map.put("securityCode", stock.getCode() + ".SH");
			if("0".equals(state)){
				map.put("funcNo", NOTICE_ID + "");
			}else if("1".equals(state)){
				map.put("funcNo", FUNCNO_ID + "");
			}
			UserManager.getMsgReportInfo(this, map);
		}else if(4608 == MarketUtil.getMarketType(stock.getCodeType())){
			map.put("securityCode", stock.getCode() + ".SZ");
			if("0".equals(state)){
				map.put("funcNo", NOTICE_ID + "");
			}else if("1".equals(state)){
				map.put("funcNo", FUNCNO_ID + "");
			}
			UserManager.getMsgReportInfo(this, map);
		}
		
	}
	@Override
	public void onTokenExpired(String actionAuth) {
		
	}
	@Override
	public void onDataRefresh(int httpId, Object responseBean) {
		if (responseBean != null) {
			msgReport = (MsgReportResponseBean) responseBean;
			if (1 == msgReport.status) {
				if (null != msgReport.results) {
					// Rows, including the placeholders, are replaced only when status is 1 and
					// results is non-null; any other response keeps the current rows but still
					// refreshes the adapter.
					data.clear();
					// A response with status 1 and a null reportList leaves the list empty.
					if (null != msgReport.results.reportList) {
						data.addAll(msgReport.results.reportList);
					}
					// The item click listener is attached only after a response with results, so the
					// placeholder rows cannot be clicked before then.
					registerListener();
				}
			} else if (msgReport.status == 0) {
				// 返回 0 数据请求失败 
				StringUtils.showToast("数据请求失败");
			}
			
			if (adapter != null) {
				adapter.setData(data);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	private void registerListener() {
		lv.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// position indexes data directly; data is the same list handed to the adapter, so each row
		// maps to one entry.
		if(null != data && !data.isEmpty()){
			infocode = data.get(position).INFOCODE;
			Intent intent = new Intent(getContext(), StockReportContentActivity.class);
			intent.putExtra("stock_key", stock);
			intent.putExtra("info_site", "FA");
			intent.putExtra("infocode", infocode);
			intent.putExtra("reporttitle", data.get(position).REPORTTITLE);
			intent.putExtra("publishdate", data.get(position).PUBLISHDATE);
			intent.putExtra("state", state);
			PageNavigator.openPage(getContext(), "1-6-8", intent);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry. With AT_MOST the
		// view takes its full content height, so the list is measured with all its rows rather
		// than a scrolling window. The width spec passes through unchanged.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
	
	public void setStockData(StockInfo stock) {
		this.stock = stock;
	}
	
	/**
	 * Returns the live list rather than a copy, so changes a caller makes show up in the displayed
	 * rows once the adapter is next notified.
	 */
	public List<MsgReportResponseBean.ResultsEntity.ReportListEntity> getData(){
		return data;
	}
}
