/*
 * Shows one stock's report list in a plain ListView. onCreate reads the stock code and a state
 * flag from the launching intent and sends a request through NetworkRequester.request. The answer
 * arrives in onDataRefresh, which swaps in the returned list and builds a new adapter. Tapping a
 * row forwards the launching extras plus that row's identifiers to another page. Theme colors are
 * worked out in applyTheme and kept in fields, so the adapter built later can reuse them.
 */
package com.wellebex.winner.pazq.ui.quotation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.callback.DataRefreshListener;
import com.wellebex.winner.pazq.business.NetworkRequester;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.data.bean.response.MsgReportResponseBean;
import com.wellebex.winner.pazq.data.bean.response.MsgReportResponseBean.ResultsEntity.ReportListEntity;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.quotation.adapter.ReportListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockReportMoreActivity extends PABaseActivity implements
		AdapterView.OnItemClickListener, DataRefreshListener {

	private ListView listView;
	private int textColor;
	private int dividerColor;
	private int backgroundColor;

	/**
	 * Function numbers sent as the funcNo request parameter; the state extra picks between them in
	 * initViews2.
	 */
	private final int funcNoFirst = 10010;
	private final int funcNoSecond = 10011;

	private ReportListAdapter adapter;
	/**
	 * Starts empty so the list and item lookups work before any response arrives; onDataRefresh
	 * replaces it with the server's list.
	 */
	private List<ReportListEntity> reportList = new ArrayList<ReportListEntity>();
	private MsgReportResponseBean response;
	private Map<String, String> params = new HashMap<String, String>();

	private Bundle intentExtras;
	private String state;
	private String infoCode = null;
	private String code;
	private String title;
	private String stockCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView = new ListView(this);
		listView.setDivider(null);

		applyTheme(AppConfig.getInstance().getLookFace());
		setContentView(listView);

		// The extras are kept whole because onItemClick forwards all of them to the next page.
		intentExtras = getIntent().getExtras();
		state = getIntent().getStringExtra("state");
		code = intentExtras.getString("code");
		// Drops the two-character market prefix, e.g. "SH600035" becomes "600035"; initViews2 adds
		// the market back as a suffix.
		stockCode = code.substring(2);

		initViews2();
		initWidgets();
	}

	/**
	 * 访问新闻列表数据
	 */
	private void initViews2() {
		// "SH600035" with state "1" sends securityCode "600035.SH" and funcNo "10010", while any
		// other state, null included, sends "10011". A code containing neither SH nor SZ sends no
		// request, so the list stays empty.
		if (code != null && code.contains("SH")) {
			params.put("securityCode", stockCode + ".SH");
			if ("1".equals(state)) {
				params.put("funcNo", funcNoFirst + "");
			} else {
				params.put("funcNo", funcNoSecond + "");
			}
			NetworkRequester.request(StockReportMoreActivity.this, params);
		} else if (code != null && code.contains("SZ")) {
			params.put("securityCode", stockCode + ".SZ");
			if ("1".equals(state)) {
				params.put("funcNo", funcNoFirst + "");
			} else {
				params.put("funcNo", funcNoSecond + "");
			}
			NetworkRequester.request(StockReportMoreActivity.this, params);
		}
	}

	@Override
	public void setTitleView(PATitleView patvTitleView) {
		intentExtras = getIntent().getExtras();
		title = intentExtras.getString("name");
		patvTitleView.setTitle(title, 0);
	}

	@Override
	public void onDataRefresh(int funcNo, Object responseBean) {
		// funcNo is not checked, so any non-null bean is treated as a report list. Only status 1
		// with results replaces reportList; status 0 shows a toast. In every case the adapter is
		// rebuilt over whatever list is current.
		if (null != responseBean) {
			response = (MsgReportResponseBean) responseBean;
			if (1 == response.status) { // 请求成功
				if (response.results != null) {
					reportList = response.results.reportList;
				}
			} else if (response.status == 0) {
				StringUtil.showToast("数据请求失败");
			}
			adapter = new ReportListAdapter(StockReportMoreActivity.this,
					reportList);
			adapter.setState(state);
			// Re-reads the current theme so the colors handed to the adapter match the list
			// background.
			applyTheme(AppConfig.getInstance().getLookFace());
			if (null != adapter) {
				adapter.setColors(textColor, dividerColor);
			}
			listView.setAdapter(adapter);
		}
	}

	private void initWidgets() {
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes reportList, the same list object handed to the adapter in
		// onDataRefresh.
		infoCode = reportList.get(position).INFOCODE;
		Intent intent = new Intent();
		intent.putExtras(intentExtras);
		intent.putExtra("info_site", "FA");
		intent.putExtra("infocode", infoCode);
		intent.putExtra("reporttitle", reportList.get(position).REPORTTITLE);
		intent.putExtra("publishdate", reportList.get(position).PUBLISHDATE);
		intent.putExtra("state", state);

		PageNavigator.openPage(this, "6-2-3", intent);
	}

	private void applyTheme(LookFace lookface2) {
		if (lookface2 == LookFace.WHITE) {
			textColor = ColorUtil.getColor(R.color.c_111);
			dividerColor = ColorUtil.getColor(R.color.c_ededed);
			backgroundColor = ColorUtil.getColor(R.color.white);
		} else {
			textColor = ColorUtil.getColor(R.color.c_ccc);
			dividerColor = ColorUtil.getColor(R.color.c_333746);
			backgroundColor = ColorUtil.getColor(R.color.c_1e212a);
		}
		listView.setBackgroundColor(backgroundColor);
	}
}
