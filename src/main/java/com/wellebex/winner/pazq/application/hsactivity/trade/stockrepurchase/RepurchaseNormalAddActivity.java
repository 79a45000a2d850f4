/*
 * Lets the user pick pledgeable stocks and type an amount for each, then hands a total back to the
 * entrust page that opened it. refreshData sends a stock query built from three intent extras.
 * handleEvent passes the matching reply to fillTable, which fills the list and also stores the
 * result in the entrust page's static tradeQuery. Typed amounts live in the entrust page's static
 * editValues map, keyed by row index into that result, so both screens read and write the same
 * entries. OK runs submitSelection, which sums the amounts and returns the sum in the "total"
 * extra.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stockrepurchase;

import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.core.packet.biz.trade.repurchase.RepurchaseStockQueryPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeTablePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.DetailPopup;
import com.wellebex.winner.pazq.application.hsactivity.trade.stockrepurchase.item.RepurchaseStockAdapter;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 可质押股票选择的界面，从购回委托页面点开后进入。
 * 
 * 
 */
public class RepurchaseNormalAddActivity extends WinnerTradeTablePage implements MySoftKeyBoard.FixedLayoutHost {

	protected ListView chooseListView;

	protected RepurchaseStockAdapter stockAdapter;

	protected ScrollView scrollView;
	
	/**
	 * Function id of the stock query, set in refreshData before sending; handleEvent treats only
	 * replies with this id as table data.
	 */
	protected int requestId;
	protected DetailPopup detailPopup;
	/**
	 * Running sum of typed amounts; submitSelection recomputes it from zero, weighting by last
	 * price where a row has one.
	 */
	protected double totalAmount;

	//查询的产品的种类代码和天数
	private String srpKindDays;
	private String srpKind;
	private String srpKindCode;

	
	private Button okButton;
	
	@Override
	public void onWellebexCreate(Bundle arg0) {
		setContentView(R.layout.repurchase_add_entrust_activity);
		
		titleViews = new TextView[3];
		titleViews[0] = (TextView) this.findViewById(R.id.trade_list_title1);
		titleViews[1] = (TextView) this.findViewById(R.id.trade_list_title2);
		titleViews[2] = (TextView) this.findViewById(R.id.trade_list_title3);
		
		chooseListView = (ListView) this.findViewById(R.id.chooseList);
		chooseListView.setOnItemClickListener(itemClickListener);
		
		okButton = (Button) this.findViewById(R.id.ok_btn);
		
		this.okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RepurchaseNormalAddActivity.this.submitSelection();
			}
		});
		
		scrollView = (ScrollView)this.findViewById(R.id.sv);
		
		// editValues is static on the entrust page, so amounts typed on an earlier visit are still
		// here; this pre-sums them. Non-numeric entries are skipped.
		if (RepurchaseNormalEntrustPage.editValues != null) {
			Iterator<Map.Entry<Integer, String>> iter = RepurchaseNormalEntrustPage.editValues.entrySet().iterator();
			totalAmount = 0;
			while (iter.hasNext()) {
				Map.Entry<Integer, String> entry = (Map.Entry<Integer, String>) iter.next();
				int key = entry.getKey();
				String val = (String) entry.getValue();
				if(StringUtils.isEmpty(val))
					continue;
				if (StringUtils.isNumeric(val)) {
					if(!StringUtils.isEmpty(val)&&Double.parseDouble(val)>0)
						totalAmount+=Double.parseDouble(val);
				}else{
					continue;
				}
			}
		}
		
		mainLayout = (LinearLayout)this.findViewById(R.id.entrust_main);
	}
	
	/**
	 * An entry whose row has a non-empty last_price counts as amount times price; otherwise the
	 * amount itself counts. Empty and non-positive entries add nothing. Example: {0:"100",
	 * 1:"200"} with last_price "10" on row 0 and none on row 1 gives 100*10 + 200 = 1200, returned
	 * as "1200.0". A non-numeric entry shows a toast and returns before setResult, so the screen
	 * stays open.
	 */
	protected void submitSelection(){
		if (RepurchaseNormalEntrustPage.editValues != null) {
			Iterator<Map.Entry<Integer, String>> iter = RepurchaseNormalEntrustPage.editValues.entrySet().iterator();
			totalAmount = 0;
			while (iter.hasNext()) {
				Map.Entry<Integer, String> entry = (Map.Entry<Integer, String>) iter.next();
				int key = entry.getKey();
				String val = (String) entry.getValue();
				if(StringUtils.isEmpty(val))
					continue;
				if (StringUtils.isNumeric(val)) {
					// Pointing the shared result at this entry's row makes getInfoByParam read
					// that stock's fields.
					queryResult.setIndex(key);
					if(queryResult.getInfoByParam("last_price").length()>0){
						if(!StringUtils.isEmpty(val)&&Double.parseDouble(val)>0&&Double.parseDouble(queryResult.getInfoByParam("last_price"))>0)
							totalAmount+=Double.parseDouble(val)*Double.parseDouble(queryResult.getInfoByParam("last_price"));
					}else{
						if(!StringUtils.isEmpty(val)&&Double.parseDouble(val)>0)
							totalAmount+=Double.parseDouble(val);
					}
					
				}else{
					StringUtils.showToast("输入格式错误，请检查");
					return;
				}
			}
		}
		Intent intent = new Intent();
		intent.putExtra("total", String.valueOf(totalAmount));
		
		// Result code 0 is RESULT_CANCELED, the code the entrust page checks for request 300.
		// Leaving with Back gives the same code, with null data.
		this.setResult(0, intent);
		
		this.finish();
	}

	@Override
	public CharSequence getCustomeTitle() {
		return "选择可质押股票";
	}

	@Override
	protected void refreshData() {
		if (getIntent() != null) {
			// With a null intent, the three fields keep their earlier values.
			srpKindDays = getIntent().getStringExtra("srp_kind_days");
			srpKind = getIntent().getStringExtra("srp_kind");
			srpKindCode = getIntent().getStringExtra("srp_kind_code");
		}
		requestId = 28537;
		
		showProgressDialog();
		
		RepurchaseStockQueryPacket repurchaseStockQuery = new RepurchaseStockQueryPacket();

		repurchaseStockQuery.setInfoByParam("srp_kind_days", srpKindDays);
		repurchaseStockQuery.setInfoByParam("srp_kind", srpKind);
		repurchaseStockQuery.setInfoByParam("srp_kind_code", srpKindCode);

		TradeRequestSender.sendRequest(repurchaseStockQuery, messageHandler, true);
	}

	@Override
	protected void handleEvent(NetworkEvent event) {
		if (event.getFunctionId() == requestId) {
			queryResult = new TradeQueryResult(event.getMessageBody());
			this.fillTable(queryResult);
		} else {
			dispatchOtherEvent(event);
		}
	}

	@Override
	protected void fillTable(TradeQueryResult tableQuery) {
		// Publishing the result to the static tradeQuery lets the entrust page turn editValues
		// keys back into stock codes and names. A null result leaves the headers and list
		// untouched.
		queryResult = tableQuery;
		
		//设置外面的页面中的查询列表
		RepurchaseNormalEntrustPage.tradeQuery = tableQuery;

		if (queryResult != null) {
			String[] listTitles = getListTitles();
			titleViews[0].setText(listTitles[0]);
			titleViews[1].setText(listTitles[1]);
			titleViews[2].setText(listTitles[2]);

			setupListView();
		}
	}

	protected String[] getListTitles() {
		return new String[] { "名称", "可融资金额", "申请金额" };
	}

	/**
	 * Builds a new adapter on each fill and seeds it with amounts already in editValues, so
	 * earlier input reappears. The callbacks are wired before setData loads the rows.
	 */
	protected void setupListView() {
		createAdapter();
		if(RepurchaseNormalEntrustPage.editValues!=null)
			stockAdapter.setEditValues(RepurchaseNormalEntrustPage.editValues);
		stockAdapter.setScrollView(scrollView);
		stockAdapter.setOnDetailClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is built once and reused; each click only refreshes its title and
				// data.
				if (detailPopup == null) {
					detailPopup = new DetailPopup(
							RepurchaseNormalAddActivity.this);
					detailPopup.setFocusable(true);
					detailPopup.setOutsideTouchable(false);
				}
				if (StringUtils.isEmpty(getCustomeTitle()))
					detailPopup
							.setTitle(R.string.trade_query_detail_title);
				else
					detailPopup.setTitle(getCustomeTitle() + "详情");

				// The clicked view's tag holds the row index that selects the popup's row of
				// queryResult.
				detailPopup.setData(queryResult,
						(Integer) v.getTag());

				detailPopup
						.showAtLocation(
								RepurchaseNormalAddActivity.this
										.getWindow()
										.getDecorView(),
								Gravity.CENTER, 0, 0);
			}

		});

		chooseListView.setAdapter(stockAdapter);
		stockAdapter.setEditValuesListener(new RepurchaseStockAdapter.EditValuesListener() {
			
			@Override
			public void onValuesChanged(HashMap<Integer, String> editValues) {
				// Storing the adapter's map in the static field keeps submitSelection and the
				// entrust page working on the entries the list edits.
				RepurchaseNormalEntrustPage.editValues = editValues;
				if (RepurchaseNormalEntrustPage.editValues != null) {
					Iterator<Map.Entry<Integer, String>> iter = RepurchaseNormalEntrustPage.editValues.entrySet().iterator();
					// Positive numeric entries are added onto the current totalAmount.
					// submitSelection recomputes the sum from zero, and only that value reaches
					// the entrust page.
					while (iter.hasNext()) {
						Map.Entry<Integer, String> entry = (Map.Entry<Integer, String>) iter.next();
						int key = entry.getKey();
						String val = (String) entry.getValue();
						if(StringUtils.isEmpty(val))
							continue;
						if (StringUtils.isNumeric(val)) {
							if(Double.parseDouble(val)>0)
								totalAmount+=Double.parseDouble(val);
						}else{
							continue;
						}
					}
				}
			}
		});
		stockAdapter.setData(queryResult, null);
		stockAdapter.notifyDataSetChanged();
	}

	protected void createAdapter() {
		stockAdapter = new RepurchaseStockAdapter(RepurchaseNormalAddActivity.this);
	}
	
	/**
	 * Nulling the shared map means the next visit starts with no amounts, and the entrust page's
	 * doSubmit then asks for an amount.
	 */
	@Override
	public void handleLeftHomeButton() {
		super.handleLeftHomeButton();
		RepurchaseNormalEntrustPage.editValues = null;
	}
}
