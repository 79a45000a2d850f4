/*
 * Fetches a table of existing reservations and lets the user revoke one row's reservation, then
 * fetches the table again. onCreate binds the header labels and list, and onResume sends a g query
 * packet. Replies pass through onNetworkEvent to the UI thread, where a function id equal to
 * queryFunctionId fills the table and any other id goes to handleSubmitResult. A row button opens
 * a confirm dialog that calls submitRevoke with "1", and a 7705 reply triggers a new query;
 * tapping a row opens a detail popup. Only a successful query reply sets the shared queryResult,
 * and both clicks read it.
 */
package com.wellebex.winner.pazq.ui.trade.activity.stock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.armo.sdk.a.a.e.b_2;
import com.wellebex.armo.sdk.a.a.e.d.g;
import com.wellebex.armo.sdk.a.a.e.d.j;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.net.report.MatchNumRequest;
import com.wellebex.winner.pazq.ui.common.view.PAListView;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.common.widget.PAPopupWindow;
import com.wellebex.winner.pazq.ui.trade.activity.TradeBaseActivity;
import com.wellebex.winner.pazq.ui.trade.adapter.SubscribeRevocationQueryAdapter;
import com.wellebex.winner.pazq.ui.trade.adapter.SubscribeQueryDetailAdapter;
import com.wellebex.winner.pazq.ui.trade.bean.SubscribeQueryBean;

import java.util.ArrayList;
import java.util.List;

public class ForwardBuyBackSubscribeRevocationQueryActivity extends
		TradeBaseActivity implements AdapterView.OnItemClickListener, NetworkCallback.NetworkEventListener {

	private b_2 queryResult;
	private int selectedIndex;
	private int queryFunctionId;
	private TextView[] titleViews;
	private TextView operateView;
	private ListView resultListView;
	private String emptyMessage = "没有记录!";
	
	List<SubscribeQueryBean> detailItems = new ArrayList<SubscribeQueryBean>();
	
	
	@Override
	public void setTitleView(PATitleView titleView) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_bjhg_tiqiangouhui_activity);
		// This id is not placed in the query packet; it only has to match the function id on the
		// reply so that handleNetworkEvent routes the reply to handleQueryResult.
		queryFunctionId = 28352;
		// initWidgets binds the header labels and list here, before onResume can send a query
		// whose reply needs them.
		initWidgets();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// initViews2 sends the query, so the list reloads on every resume.
		initViews2();
	}
	private void initViews2() {
		g tablePacket = new g();
		// The packet is built with no arguments; the reply is still routed by whether its function
		// id equals queryFunctionId.
		MatchNumRequest.sendQueryRequest(tablePacket, new NetworkCallback(this), true);
	}
	private void initWidgets() {
		titleViews = new TextView[3];
		titleViews[0] = (TextView) findViewById(R.id.trade_bjhg_tiqiangouhui_tablethlabel1);
		titleViews[1] = (TextView) findViewById(R.id.trade_bjhg_tiqiangouhui_tablethlabel2);
		titleViews[2] = (TextView) findViewById(R.id.trade_bjhg_tiqiangouhui_tablethlabel3);
		operateView = (TextView) findViewById(R.id.trade_bjhg_tiqiangouhui_operate);
		resultListView = (ListView) findViewById(R.id.trade_bjhg_tiqiangouhui_mylistview);
		resultListView.setOnItemClickListener(this);
	}

	@Override
	public void onNetworkEvent(com.wellebex.sdk.common.net.event.NetworkEvent event) {
		// Closing before routing removes the loading dialog even for replies with null data, which
		// then change nothing on screen.
		LoadingUtil.dismiss();//关闭对话框
		handleNetworkEvent(event);

	}

	private void handleNetworkEvent(com.wellebex.armo.sdk.interfaces.c.a event) {
		final int functionId = event.f();
		final byte[] data = event.g();
		if (data != null) {
			// 更新界面放在UI线程中进行
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (functionId == queryFunctionId) {
						handleQueryResult(data, functionId);
					} else {
						handleSubmitResult(data, functionId);
					}
				}
			});
		}
	}

	@Override
	public boolean onError(com.wellebex.sdk.common.net.event.NetworkEvent event) {
		LoadingUtil.dismiss();
		return false;
	}
	
	/**
	 * 处理查询结果,在UI线程中处理
	 * @param data
	 * 		查询应答包
	 * @param functionId
	 * 		功能号
	 */
	// 结果集处理
	private void handleQueryResult(byte[] data, int functionId){
		b_2 queryResult = new b_2(data);
		queryResult.a(functionId);
		
		// A null k() drops the reply. A p() that is neither empty nor "0" shows a toast and keeps
		// the previous queryResult.
		if(queryResult != null && null != queryResult.k()){
			if(!StringUtil.isEmpty(queryResult.p())&&!"0".equals(queryResult.p())){
				// 如果有返回提示信息则显示，否则显示默认提示
				if(!TextUtils.isEmpty(queryResult.f())){
					StringUtil.showToast(queryResult.f());
				}else{
					StringUtil.showToast(emptyMessage);
				}
			}else{
				// 查询成功设置显示查询结果,没有记录也显示表头
				this.queryResult = queryResult;
				showQueryResult(queryResult);
				if(0 == queryResult.h() && !StringUtil.isEmpty(emptyMessage)){
					StringUtil.showToast(emptyMessage);
				}
			}
		}
	}
	
	/**
	 * 显示查询结果 ，列出符合查询条件的所有信息
	 * @param tradeQuery
	 * 			查询返回结果对象
	 */
	private void showQueryResult(b_2 tradeQuery) {
		setTitles(tradeQuery);
		SubscribeRevocationQueryAdapter adapter = new SubscribeRevocationQueryAdapter(this, tradeQuery);
		adapter.setOnButtonClickListener(this);

		resultListView.setAdapter(adapter);
	}
	/**
	 * 设置标题
	 * @param tradeQuery
	 * 			查询返回结果对象
	 */
	private void setTitles(b_2 tradeQuery) {
		if(tradeQuery == null){
			return;
		}
		String[] shortTitle = { "", "", "", "", "", "", "" };// 显示
		int[] shortTitleIndex = tradeQuery.o();
		if (shortTitleIndex == null) {
			StringUtil.showToast("标题信息返回异常");
			return;
		} else {
			int i = 0;
			for (; i < shortTitleIndex.length && i < shortTitle.length; i++) {
				String title =tradeQuery.f(shortTitleIndex[i]);
				shortTitle[i] = title;
			}
			// Titles are paired two per label: "A" and "B" give "A/B", and an empty right half is
			// trimmed below, so "A/" becomes "A".
			titleViews[0].setText(shortTitle[0]+"/"+shortTitle[1]);
			titleViews[1].setText(shortTitle[2]+"/"+shortTitle[3]);
			titleViews[2].setText(shortTitle[4]+"/"+shortTitle[5]);
			int size = titleViews.length;
			boolean needHide = false;
			for(i=0;i<size;i++){
				TextView t = titleViews[i];
				if(!needHide){
					String title = t.getText().toString();
					if(title.length() -1 == title.indexOf("/")){
						title = title.substring(0, title.indexOf("/"));
						t.setText(title);
					}
				}
				// When the second label ends up empty, the parents of the second and third labels
				// are hidden; the first label is never hidden.
				if(i==1&&"".equals(t.getText().toString())){
					needHide = true;
				}
				
				if(needHide){
					ViewParent view = t.getParent();
					if(null!=view && view instanceof View){
						((View) view).setVisibility(View.GONE);
					}
				}
			}
		}
	
	}
	/**
	 * 处理提交预约结果
	 * @param data
	 * 			应答包
	 * @param functionId
	 * 			功能号
	 */
	private void handleSubmitResult(byte[] data, int functionId) {
		// On 7705 the list is refreshed by sending the query again; any other function id is
		// ignored.
		if(7705 == functionId){
			StringUtil.showToast("预约提交成功！");
			initViews2();
		}
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.trade_sixinfo_list_item_button_cancelBtn:
				// 撤销预约
				selectedIndex = (Integer)view.getTag();
				// c must be called before the dialog, because submitRevoke reads columns from
				// queryResult without an index; the tag must be a non-null Integer set by the
				// adapter.
				queryResult.c(selectedIndex);
				showRevokeConfirm();
				break;
			default:
				break;
		}
	}
	
	/**
	 * 显示撤销预约确认窗口
	 */
	private void showRevokeConfirm(){
		AlertDialog.Builder alert = new AlertDialog.Builder(this).setTitle("撤销预约")
		.setMessage("您确定要进行撤销预约操作吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 提交注销提前预约
				submitRevoke("1");
			}
		}).setNegativeButton("取消", null)
		.setIcon(android.R.drawable.ic_menu_agenda);
		alert.show();
	}
	
	/**
	 * 提交撤销预约
	 * @param qrp_pre_type
	 * 			提前预约标示  0是为允许提前预约  1位注销提前预约
	 */
	private void submitRevoke(String qrp_pre_type){
		LoadingUtil.showLoading(this);//显示对话框
		j bjhgReservationAheadCommitPacket = new j();
		bjhgReservationAheadCommitPacket.q(queryResult.b("serial_no"));
		// entrust_date falls back to init_date and loses its dashes, so a yyyy-MM-dd value is sent
		// as yyyyMMdd.
		String entrustDate = queryResult.b("entrust_date");
		if(StringUtil.isEmpty(entrustDate))
			entrustDate = queryResult.b("init_date");
		if(!StringUtil.isEmpty(entrustDate))
			entrustDate=entrustDate.replace("-", "");
		bjhgReservationAheadCommitPacket.d(entrustDate);
		bjhgReservationAheadCommitPacket.k(queryResult.b("exchange_type"));
		bjhgReservationAheadCommitPacket.l(queryResult.b("stock_account"));
		bjhgReservationAheadCommitPacket.f(qrp_pre_type);
		// e() is called every time with the row's pre_date column, and submitRevoke always passes
		// "1" as the type.
		bjhgReservationAheadCommitPacket.e(queryResult.b("pre_date"));
		// The reply arrives with a non-query function id and goes to handleSubmitResult.
		MatchNumRequest.sendRequest(bjhgReservationAheadCommitPacket, new NetworkCallback(this));
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		// 设置请求数据 每行的详细信息
		queryResult.c(index);// 设置请求结果信息
		// detailItems is rebuilt from scratch, with one title from e() and one value from g() for
		// each index in n().
		int[] titlesIndexs = queryResult.n();
		detailItems.clear();
		for (int i = 0; i < titlesIndexs.length; i++) {
			String detailTitle = queryResult.e(titlesIndexs[i]);
			String detailValue = queryResult.g(titlesIndexs[i]);
			
			SubscribeQueryBean subscribeQueryBean=new SubscribeQueryBean();
			subscribeQueryBean.name=detailTitle;
			subscribeQueryBean.value=detailValue;
			detailItems.add(subscribeQueryBean);
		
		}
		
		showDetailPopup();
		
	}
	
	private void showDetailPopup(){
		View view=getLayoutInflater().inflate(R.layout.trade_list_item_detail_window, null);
		TextView title=(TextView) view.findViewById(R.id.title_tv);
		title.setText(currentTitle+"详情");
		Button finishPop=(Button) view.findViewById(R.id.close_btn);
		PAListView listView=(PAListView) view.findViewById(R.id.listview);
		
		// A new popup is created for each tap; it is final so the close button's listener can
		// dismiss it.
		final PAPopupWindow paPopupWindow1=new PAPopupWindow(this);

		finishPop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (paPopupWindow1!=null&&paPopupWindow1.isShowing()) {
					paPopupWindow1.dismiss();
				}
				
			}
		});
		
		
		float WIN_HEIGHT=440.0F;
		float WIN_WIDTH=300.0F;
		// The fixed 300 x 440 dp size is converted by dip2px, so the popup keeps the same size on
		// any screen density.
		paPopupWindow1.setWidth(StringUtil.dip2px(WIN_WIDTH));
		paPopupWindow1.setHeight(StringUtil.dip2px(WIN_HEIGHT));
		paPopupWindow1.setTouchable(true);
		
		SubscribeQueryDetailAdapter adapter=new SubscribeQueryDetailAdapter(this,detailItems);
		listView.setAdapter(adapter);
		paPopupWindow1.setContentView(view);
		paPopupWindow1.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,0,0);
	
	}
	
}
