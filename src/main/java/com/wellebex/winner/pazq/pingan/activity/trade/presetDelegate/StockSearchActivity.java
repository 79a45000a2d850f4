/*
 * Presents a stock picker with three lists (search history, the user's own stocks and live search
 * results) and shows only one of them at a time through showListView. The search text watcher
 * chooses between the search list and the current tab's list, and it sends a delayed code-or-name
 * query for non-empty text. A single Handler receives every network reply and tells them apart by
 * function id: 200 rebuilds searchResults, and 5009 rebuilds myStockItems. Both keep only rows
 * whose code type is one of four fixed values. searchRequestId ties query replies to the latest
 * query, and currentTab records which tab list to restore when the search text is cleared.
 */
package com.wellebex.winner.pazq.pingan.activity.trade.presetDelegate;


import com.wellebex.winner.pazq.util.StringUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.comm.packet.base.query.MacsCodeQuery;
import com.wellebex.sdk.net.packet.quote.macs.MacsSortPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.pingan.activity.PABaseActivity;
import com.wellebex.winner.pazq.pingan.adapter.StockListAdapter;
import com.wellebex.winner.pazq.data.cache.CacheManager;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.request.TradeRequestSender;

import java.util.ArrayList;

/**
 * 预设委托搜索名称列表
 */
public class StockSearchActivity extends PABaseActivity implements
		RadioGroup.OnCheckedChangeListener {
	/**
	 * Read from the user data store in getMyOwerStockInfo and sent as the code list of the sort
	 * request.
	 */
	private ArrayList<CodeInfo> myStocks = new ArrayList<CodeInfo>(); // 自选股列表

	/**
	 * Rebuilt on every 5009 reply and wrapped in a fresh adapter each time.
	 */
	private ArrayList<StockInfo> myStockItems = new ArrayList<StockInfo>(); // 自选股

	/**
	 * This same list object backs searchAdapter, so it is cleared and refilled in place and then
	 * notifyDataSetChanged redraws the list.
	 */
	private ArrayList<StockInfo> searchResults = new ArrayList<StockInfo>(); // 输入代码或名称后的搜索结果

	private StockListAdapter searchAdapter = new StockListAdapter(this, searchResults); // 搜索结果适配器

	private RadioGroup tabGroup;
	private ListView historyListView;
	private ListView myStockListView;
	private ListView searchListView;
	private View topLine;
	private View middleLine;

	private EditText searchEditText = null;
	/**
	 * Event id of the last query sent; the handler drops any 200 reply whose event id differs.
	 */
	private int searchRequestId;

	private int currentTab = 0; // 0:我的历史；1:我的股票

	/**
	 * Supplies the cached search history read in getMyHistoryStockInfo.
	 */
	private CacheManager cacheManager = PASApplication.getInstance2()
			.getDataManager();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preset_delegate_search);
		// initViews must run before initData, because the loaders set adapters on the list views
		// that initViews looks up.
		initViews();
		initData();
	}

	public void initViews() {
		tabGroup = (RadioGroup) findViewById(R.id.my_stock_tab);
		historyListView = (ListView) findViewById(R.id.my_stock_history_list);
		myStockListView = (ListView) findViewById(R.id.my_stock_list);
		searchListView = (ListView) findViewById(R.id.my_stock_search_list);
		searchListView.setAdapter(searchAdapter);
		topLine = (View) findViewById(R.id.top_line);
		middleLine = (View) findViewById(R.id.middle_line);

		tabGroup.setOnCheckedChangeListener(this);
		((RadioButton) tabGroup.getChildAt(0)).performClick();

		ScrollView sv = (ScrollView) findViewById(R.id.sv);
		softKeyboard = new MySoftKeyBoard(this, 0);
		softKeyboard.setScrollView(sv);
		softKeyboard.bindEditText(searchEditText);
	}

	public void initData() {
		getMyHistoryStockInfo();
		getMyOwerStockInfo();
	}

	@Override
	public void setTitleView(PATitleView titleView) {
		titleView.setBackVisible(false);
		titleView.setRightVisible(false);
		titleView.setCenterVisible(true);
		final View view = LayoutInflater.from(this).inflate(
				R.layout.stock_search_title, null);
		titleView.setCenterView(view);
		searchEditText = (EditText) view.findViewById(R.id.stock_name);
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any non-empty text hides the tabs and both divider lines and shows the search
				// list.
				if (!TextUtils.isEmpty(s)) {
					showListView(R.id.my_stock_search_list);
					
					String temp = searchEditText.getText().toString().trim();
					
					// Text whose trimmed form starts with "." sends no query and leaves the
					// previous results showing.
					if(temp.startsWith(".")){
						return;
					}
					
						// Whitespace-only text trims to empty and clears the results. A real query
						// passes the untrimmed text.
						if(!TextUtils.isEmpty(temp)){
							searchStock(searchEditText.getText().toString());
						}else{
							handler.post(new Runnable() {

								@Override
								public void run() {
									searchResults.clear();
									searchAdapter.notifyDataSetChanged();
									StringUtils.setListViewHeight(searchListView);
								}
							});
						}
					
					
					
				} else {
					// Clearing the field restores the list of the current tab; for example, with
					// tab 1 selected it shows my_stock_list.
					if (currentTab == 0) {
						showListView(R.id.my_stock_history_list);
					} else {
						showListView(R.id.my_stock_list);
					}
					handler.post(new Runnable() {

						@Override
						public void run() {
							searchResults.clear();
							searchAdapter.notifyDataSetChanged();
							StringUtils.setListViewHeight(searchListView);
						}
					});
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Cancel closes the screen without choosing a stock.
		TextView cancleTv = (TextView) findViewById(R.id.cancle);
		cancleTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	private void searchStock(final String codeOrName) {
	
		handler.removeMessages(-2);
		// The query is sent 300 ms after the text change. Its reply comes back to this handler as
		// function 200, and the returned id is kept in searchRequestId.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				searchRequestId = TradeRequestSender.queryCodeByName(handler, 0, codeOrName,
						100);
			}
		},300);
	}
	

	/**
	 * Hides all three lists first, so exactly one is visible afterwards; an unknown id leaves all
	 * three hidden.
	 */
	private void showListView(int listViewId) {
		historyListView.setVisibility(View.GONE);
		myStockListView.setVisibility(View.GONE);
		searchListView.setVisibility(View.GONE);
		switch (listViewId) {
		case R.id.my_stock_history_list:
			tabGroup.setVisibility(View.VISIBLE);
			historyListView.setVisibility(View.VISIBLE);
			topLine.setVisibility(View.VISIBLE);
			middleLine.setVisibility(View.VISIBLE);
			break;
		case R.id.my_stock_list:
			tabGroup.setVisibility(View.VISIBLE);
			myStockListView.setVisibility(View.VISIBLE);
			topLine.setVisibility(View.VISIBLE);
			middleLine.setVisibility(View.VISIBLE);
			break;
		case R.id.my_stock_search_list:
			tabGroup.setVisibility(View.GONE);
			searchListView.setVisibility(View.VISIBLE);
			topLine.setVisibility(View.GONE);
			middleLine.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// The checked button gets bold text in c_af292e, and every other RadioButton is reset to
		// normal weight and c_111.
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			View view = radioGroup.getChildAt(i);
			if (view instanceof RadioButton) {
				RadioButton rb = (RadioButton) view;
				if (checkedId == rb.getId()) {
					TextPaint tp = rb.getPaint();
					tp.setFakeBoldText(true);
					rb.setTextColor(getResources().getColor(R.color.c_af292e));
				} else {
					rb.setTextColor(getResources().getColor(R.color.c_111));
					TextPaint tp = rb.getPaint();
					tp.setFakeBoldText(false);
				}
			}
		}
		// Maps the checked tab id to currentTab, which the text watcher uses when the field is
		// emptied.
		switch (checkedId) {
		case R.id.my_stock_history_tab:
			currentTab = 0;
			showListView(R.id.my_stock_history_list);
			break;
		case R.id.my_stock_add_tab:
			currentTab = 1;
			showListView(R.id.my_stock_list);
			break;
		}
	}

	/**
	 * 获取我的历史搜索记录
	 * 
	 */
	public void getMyHistoryStockInfo() {

		// When nothing is cached, no adapter is set. A parse failure is swallowed, so the history
		// list keeps whatever adapter it had, or none.
		String searchlist = cacheManager.get(2, "my_stock_search");
		ArrayList<StockInfo> list = new ArrayList<StockInfo>();
		try{
			if (!TextUtils.isEmpty(searchlist)) {
				list = FormatUtils.parseStockList(searchlist);
				StockListAdapter myHistoryStockAdapter = new StockListAdapter(this, list);
				historyListView.setAdapter(myHistoryStockAdapter);
			}
		}catch(Throwable t){
		//  缓存数据解析失败时忽略
		  }
		

	}

	/**
	 * 获取我的自选股
	 * 
	 */
	public void getMyOwerStockInfo() {
		// 先在本地读取我的自选股
		myStocks.clear();
		// The clear above only empties the old list; the field is then replaced by the store's
		// list.
		myStocks = PASApplication.getInstance2().getUserDataStore().getMyStockList();
		// 发送查询请求
		byte[] fieldList = { 1 };
		// Field list {1} asks for sort field 1, which the 5009 branch reads back as the stock
		// name.
		TradeRequestSender.sendSortRequest(-1, (short) 0, (short) 100, 0,
				(byte) 1, fieldList, myStocks, handler);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages without a NetworkEvent payload are ignored.
			if (msg.obj != null && msg.obj instanceof NetworkEvent) {
				NetworkEvent netEvent = (NetworkEvent) msg.obj;
				switch (netEvent.getFunctionId()) {
				case 200:// 代码或名称查询
					// Replies to older queries fail this check, so a slow earlier reply cannot
					// overwrite newer results.
					if (netEvent.getEventId() == searchRequestId) {
						final MacsCodeQuery codeList = new MacsCodeQuery(netEvent
								.getMessageBody());
						int count = codeList.getRowCount();

						// A single row with an empty name is treated as "no match", and the list
						// is cleared.
						if (count == 1 && "".equals(codeList.getStockName())){

							post(new Runnable() {

								@Override
								public void run() {
									searchResults.clear();
									searchAdapter.notifyDataSetChanged();
									StringUtils.setListViewHeight(searchListView);
								}

							});
							return;
						}
						
						// The rows are read inside the posted runnable, and the shared list is
						// changed there, together with the adapter refresh.
						post(new Runnable() {
							
							@Override
							public void run() {
								if (null != searchResults) {
									searchResults.clear();
								} else {
									searchResults = new ArrayList<StockInfo>();
								}
								
								int ix = 0;
								while (codeList.nextRow()) {
									StockInfo stock = new StockInfo();
									long market = codeList.getCodeType();
									// Rows with any other code type are skipped, so the list can
									// show fewer entries than getRowCount reported; ix always
									// equals the list size, so add(ix++) appends.
									if (market == 4353L
											|| market == 4609L
											|| market == 4621L
											|| market == 4614L) {
										stock.setStockName(codeList.getStockName());
										stock.setCodeInfo(new CodeInfo(codeList
												.getStockCode(), (short) codeList
												.getCodeType()));
										searchResults.add(ix++, stock);
									}

								}
								searchAdapter.notifyDataSetChanged();
								StringUtils.setListViewHeight(searchListView);
							}
						});
					}
					break;

				case 5009:// 查询我的自选股
					// Reply to the sort request sent in getMyOwerStockInfo.
					MacsSortPacket macsSortPacket = new MacsSortPacket(netEvent.getMessageBody());

					int count = macsSortPacket.getDataSize();

					if (myStockItems != null) {
						myStockItems.clear();
					} else {
						myStockItems = new ArrayList<StockInfo>();
					}

					for (int j = 0; j < count; j++) {
						// setIndex positions the packet on row j, so the getCodeInfo and
						// getSortFieldDataToStr calls that follow read that row.
						macsSortPacket.setIndex(j);

						StockInfo stock = new StockInfo();

						int market = macsSortPacket
								.getCodeInfo().getCodeType();
						// Same four code types as the search filter; own stocks of other types are
						// left out.
						if (market == 4353
								|| market == 4609
								|| market == 4621
								|| market == 4614) {

							stock.setStockName(macsSortPacket
									.getSortFieldDataToStr((byte) 1));
							stock.setCodeInfo(macsSortPacket.getCodeInfo());
							myStockItems.add(stock);
						}

					}
					
					// A new adapter is built for the rebuilt list and attached in a posted
					// runnable.
					final StockListAdapter myOwerStockAdapter = new StockListAdapter(
							StockSearchActivity.this, myStockItems);
					post(new Runnable() {
						
						@Override
						public void run() {
							myStockListView.setAdapter(myOwerStockAdapter);
						}
					});
					
					
					break;
				default:
					break;
					
					}
					
				}
			}

	};

}
