/*
 * Shows a sortable, paged quote list in an HListView and keeps it current from the server. Header
 * clicks, selectColumn, changeMarket and the default page-scroll listener change the column, sort
 * order, market or first row, then call requestPage. requestPage sends a one-off sort request and,
 * while the screen is resumed, swaps in a repeating SortRequest. Replies reach mHandler; sort
 * replies set the visible window, fill the adapter on the UI thread and refresh the codes used for
 * pushes. ReceiveAuto applies pushed rows whose code is among those codes. refreshTitleColumns
 * reads columnIds, columnNames and columnDecimals right after initViews, so subclasses must set
 * those arrays there.
 */
package com.wellebex.winner.pazq.application.hsactivity.base.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.net.packet.macs.quote.MacsSortPacketExt;
import com.wellebex.sdk.net.packet.quote.macs.MacsSortPacket;
import com.wellebex.sdk.net.protocol.packet.quote.AutoDataPacket;
import com.wellebex.sdk.net.protocol.packet.quote.NumberFormats;
import com.wellebex.sdk.comm.protocol.body.quote.market.model.SecuTypeInfo;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.push.AutoPushListener;
import com.wellebex.winner.pazq.push.AutoPushRegistry;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.adapter.MoreMenuAdapter;
import com.wellebex.winner.pazq.application.hsactivity.base.adapter.QuoteListAdapter;
import com.wellebex.winner.pazq.application.hsactivity.quote.sort.SortRequest;
import com.wellebex.winner.pazq.application.widget.HListView;
import com.wellebex.winner.pazq.application.widget.OnPageScrollListener;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.model.MenuItem2;
import com.wellebex.winner.pazq.model.StockInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * As an AutoPushListener, getCodeInfos tells the push registry which codes are on screen, and
 * ReceiveAuto receives the pushed data for them.
 */
public abstract class AbstractSinglePageHListActivity extends AbstractActivity implements AutoPushListener{
	public static final String LOG_TAG = "AbstractBaseHListActivity";
	public static final String INDEX_TYPE = "index_type";
	public static final int MENU_ITEM_FENSHI = 1;
	public static final int MENU_ITEM_COLLIGATE = 2;
	public static final int MENU_ITEM_KLINE = 3;
	public static final int MENU_ITEM_CHENGJIAOMINGXI = 4;
	public static final int MENU_ITEM_F10 = 5;
	public static final int MENU_ITEM_ADD_MY_STOCK = 6;
	public static final int MENU_ITEM_DEL_MY_STOCK = 7;
	public static final int MENU_ITEM_STOCK_DDE = 8;

	public static final short INVALID_MARKET_TYPE = -1;

	/**
	 * Called with the clicked column's id after selectedColumnIndex and selectedColumnId are
	 * updated, but before the sort order is decided and the page is requested.
	 */
	public interface OnTitleClickedListener{
		public void onTitleClicked(int columnId);
	}
	/**
	 * First absolute row asked for. It is copied to displayStart when the reply with requestId
	 * arrives, and to visibleStart on every accepted sort reply.
	 */
	protected short requestStart;
	protected short displayStart = 0;
	/**
	 * Rows per request. loadPageSizeConfig replaces this with the list_size setting during
	 * creation, and changeMarket sets it back to 20.
	 */
	protected short pageSize = 20;
	/**
	 * Index into columnIds of the sorted column. It must stay in step with selectedColumnId, which
	 * is the id sent to the server.
	 */
	protected int selectedColumnIndex = 3;
	protected int selectedColumnId = 10057;
	/**
	 * Latest number from applyTextScale. mHandler also accepts events with this id, so replies to
	 * the repeating sort request are handled.
	 */
	private short requestSeq;

	/**
	 * Parallel arrays indexed by column position. An id of -1 marks a column that cannot be sorted
	 * and has no entry in columnTitles.
	 */
	protected String[] columnNames;
	protected int[] columnIds;
	protected byte[] columnDataTypes;
	/**
	 * ReceiveAuto reads this array at selectedColumnIndex + 1, so it needs at least one more entry
	 * than the selected index.
	 */
	protected byte[] columnDecimals;
	/**
	 * Optional fixed list of codes sent with every sort request. If it is null or empty and
	 * marketType is INVALID_MARKET_TYPE, requestPage only empties the list.
	 */
	protected ArrayList<CodeInfo> codeInfoList;
	protected QuoteListAdapter listAdapter;

	/**
	 * Maps each column id other than -1 to its name. It is used to restore a header's plain text
	 * and to set selectedColumnTitle.
	 */
	protected SparseArray<String> columnTitles = new SparseArray<String>();
	protected OnTitleClickedListener titleClickListener;
	protected HListView hList;
	/**
	 * Either 1 or 0, toggled with ^= 1. buildTitle shows "↑" for 0 and "↓" otherwise.
	 */
	protected byte sortOrder = 1;
	protected String marketName = "";

	/**
	 * Codes of the rows in the last sort reply. containsCode filters pushes against it, and
	 * getCodeInfos hands it to the push registry.
	 */
	private List<CodeInfo> codeInfos;

	protected String selectedColumnTitle = "";
	protected int marketType = -1;
	protected boolean useSinglePager = true;
	protected OnPageScrollListener singlePagerListener;
	/**
	 * 上下文菜单可用
	 */
	protected boolean contextMenuEnabled = true;
	private LinearLayout listContainer;
	private LinearLayout contentContainer;
	/**
	 * Repeating request registered with RequestSender. requestPage and onPause remove it; onResume
	 * and requestPage register a new one.
	 */
	protected SortRequest sortRequest = null;
	/**
	 * True only between onResume (when sortEnabled) and onPause. requestPage uses it to decide
	 * whether to register a new repeating request.
	 */
	private boolean autoRequestAdded = false;
	/**
	 * Id returned by the last one-off sort request. Only the reply carrying it moves displayStart,
	 * calls onPageChanged and scrolls to the top.
	 */
	protected int requestId = 0;
	protected int totalCount = 0;//默认为0

	protected int lastIndex = -1;
	/**
	 * When true, a third click on the same column goes back to index 0 and defaultColumnId instead
	 * of toggling. Example: click, click (order 0), click again resets the column and keeps order
	 * 0.
	 */
	protected boolean resetSortOnSame=false;
	protected int defaultColumnId=0;
	/**
	 * Passed both as the HListView column count and to each new QuoteListAdapter.
	 */
	protected int defaultSortColumn;

	/**
	 * Rebuilt from every non-empty sort reply, and from an empty one only while the adapter has no
	 * packet. It is stored in the user data store when a row is tapped.
	 */
	private List<StockInfo> stockList = new ArrayList<StockInfo>();
	protected boolean sortEnabled = true;
	/**
	 * List positions are absolute rows, but the adapter holds only the loaded page, so
	 * visibleStart is subtracted. Example: tapping position 45 with visibleStart 40 opens page
	 * item 5.
	 */
	private AdapterView.OnItemClickListener itemClickListener =
			new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					position = position - visibleStart;
					id = id - visibleStart;
					onStockItemClick((ListView) parent, view, position, id);
				}
			};
	/**
	 * A failure while the framework restores saved state is printed and dropped, so the activity
	 * carries on without that state.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		try{
			super.onRestoreInstanceState(savedInstanceState);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Absolute first and last row of the last loaded page. Example: requestStart 40 with 20 rows
	 * gives 40 to 59.
	 */
	protected int visibleStart = 0, visibleEnd = 0;

	/**
	 * Linear scan of codeInfos; returns false when there are no codes yet.
	 */
	private boolean containsCode(AutoDataPacket rtdAutoPacket) {
		if(codeInfos==null||codeInfos.size()<=0) {
			return false;
		}
		for (int i = 0; i < codeInfos.size(); i++) {
			CodeInfo codeInfo = codeInfos.get(i);
			if(rtdAutoPacket.matchesCode(codeInfo)) {
				return true;
			}
		}
		return false;
	}
	@Override
	public void ReceiveAuto(final AutoDataPacket rtdAutoPacket) {

		if(listAdapter!=null&&listAdapter.getSourcePacket()!=null){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(containsCode(rtdAutoPacket)){
						listAdapter.updateAutoData(rtdAutoPacket, sortOrder, columnDecimals[selectedColumnIndex+1],columnIds[selectedColumnIndex]);
						listAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	@Override
	public List<CodeInfo> getCodeInfos(){
		return codeInfos;
	}
	/**
	 * 获取一个请求序列号，在0到498之间循环递增
	 */
	protected short applyTextScale() {
		requestSeq++;
		requestSeq %= 499;
		return requestSeq;
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		hList = (HListView) findViewById(R.id.HList);

		if (hList == null) {
			throw new RuntimeException("Your content must have a ListView or a HListView whose id attribute is 'android.R.id.list' or 'R.id.HList'");
		}
		hList.setOnItemClickListener(itemClickListener);
		listContainer = (LinearLayout) findViewById(R.id.list);
		contentContainer = (LinearLayout) findViewById(R.id.content);
	}

	public int getPageCount() {
		return pageSize;
	}


	/**
	 * Hides both the list container and the list.
	 */
	protected void cancelNotification() {
		listContainer.setVisibility(View.GONE);
		hList.setVisibility(View.GONE);
	}

	/**
	 * Stops receiving pushes, then shows the list container and the list again.
	 */
	protected void isActivityInMenu() {
		unsubscribeAutoPush();
		listContainer.setVisibility(View.VISIBLE);
		hList.setVisibility(View.VISIBLE);
	}

	protected void addContentView(View view) {
		contentContainer.addView(view);
	}

	/**
	 * 设置标题的点击事件
	 * @param titleClickListener
	 */
	public void setOnTitleClickedListener(OnTitleClickedListener titleClickListener){
		this.titleClickListener = titleClickListener;
	}
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.quote_single_page_activity);
		mHandler.post(new Runnable(){
			@Override
			public void run() {
				requestPage();
			}
		});
		// Loaded before the default pager is installed, because that pager uses pageSize to clamp
		// the requested start.
		loadPageSizeConfig();
		if (contextMenuEnabled) {
			// 设置列表上的额外的菜单
			registerForContextMenu(hList);
		}
		// 关闭筛选
		hList.setTextFilterEnabled(false);
		hList.requestFocus();
		hList.requestFocusFromTouch();
		// 设置行情标题的颜色
		hList.setTitleBackground(R.color.quote_title_bg_color);
		hList.setTextColor2(ColorUtil.getColor(R.color.quote_title_text_color));
		// initViews runs before refreshTitleColumns, which reads the column arrays and builds the
		// adapter.
		initViews();
		refreshTitleColumns();

		// The listener may be null here, which makes setSinglePagerListener install the built-in
		// paging.
		if (useSinglePager) {
			setSinglePagerListener(singlePagerListener);
		}
		// 处理从其他页面传递过来的数据
		handleIntentBundle();
	}

	protected abstract void initViews();

	/**
	 * With a null listener, the default requests a new page once totalCount is known and the view
	 * leaves visibleStart..visibleEnd. Near the end it clamps: totalCount 100, pageSize 20, start
	 * 85 gives 105 > 99, so start becomes 80. Otherwise it starts scrollOffset rows earlier, so 30
	 * becomes 24.
	 */
	public void setSinglePagerListener(OnPageScrollListener listener) {
		singlePagerListener = listener;
		if (listener == null) {
			hList.setSinglePagerListener(new OnPageScrollListener() {
				@Override
				public void onPageScroll(int startPosition, int endPositon) {
					if (totalCount > 0 && (visibleEnd < endPositon || visibleStart > startPosition)) {
						if (startPosition + pageSize > totalCount - 1) {
							startPosition = (short) (totalCount - pageSize);
							if (startPosition < 0) {
								startPosition = 0;
							}
						} else if (startPosition - scrollOffset > 0) {
							startPosition = startPosition - scrollOffset;
							endPositon = endPositon - scrollOffset;
						}
						requestStart = (short) startPosition;
						requestPage();
						// Marks a page load in progress; the fill posted by mHandler clears it.
						loading = true;
					}
				}
			});
		} else {
			hList.setSinglePagerListener(singlePagerListener);
		}
	}

	/**
	 * Rebuilds the title map and a new adapter, and installs the same header click handling as
	 * refreshTitleColumns without the scroll-to-top flag. It then requests a page. buildTitle is
	 * called here only for its header-text update.
	 */
	protected void ensureMoreMenuDialog() {
		// 构造行情标题列ID表，跟服务器交换使用
		columnTitles.clear();
		for (int i = 0; columnIds != null
				&& i < columnIds.length; i++) {
			if (columnIds[i] != -1) {
				columnTitles.put(columnIds[i], columnNames[i]);
			}
		}
		listAdapter = new QuoteListAdapter(this, columnDecimals,defaultSortColumn);
		hList.setColumnCount(defaultSortColumn);
		hList.setTitles(columnNames, columnIds,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int pre = selectedColumnId;
						// Headers carry their column index as a tag. Clicks on columns whose id is
						// -1 are ignored.
						if (v instanceof TextView && v.getTag() != null) {
							int clickedIndex = (Integer) v.getTag();
							if (columnIds[clickedIndex] != -1) {
								// Puts the old header's plain name back, which drops its arrow,
								// before the selection moves.
								if (columnTitles.get(selectedColumnId) != null) {
									hList.setItemText(selectedColumnIndex,
											columnTitles.get(selectedColumnId));
								}
								selectedColumnIndex = clickedIndex;
								selectedColumnId = columnIds[selectedColumnIndex];
								if (titleClickListener != null) {
									titleClickListener.onTitleClicked(selectedColumnId);
								}
								// Clicking the same column flips the order. A different column
								// starts at order 1.
								if (pre == selectedColumnId) {
									if(resetSortOnSame) {
										if (sortOrder == 0 && selectedColumnId != 0) {
											selectedColumnIndex = 0;
											selectedColumnId = defaultColumnId;
											selectedColumnTitle = null;
										} else {
											sortOrder ^= 1;
										}
									}else{
										sortOrder^=1;
									}
								} else {
									sortOrder = 1;
								}
								// Any change of column or order restarts the list from row 0.
								displayStart = requestStart = 0;
								if (columnTitles.get(selectedColumnId) != null) {
									selectedColumnTitle = columnTitles.get(selectedColumnId);
								}
								setCustomeTitle(buildTitle());
								requestPage();
							}
						}
					}
				});

		hList.setAdapter(listAdapter);
		int padding = StringUtils.dip2px(6.67f);
		if (columnTitles.get(selectedColumnId) != null) {
			selectedColumnTitle = columnTitles.get(selectedColumnId);
		}
		hList.setContentPadding(0,0,padding,padding);
		if (columnTitles.get(selectedColumnId) != null) {
			buildTitle();
		}
		requestPage();
	}

	/**
	 * 初始化表头列和列表适配器
	 */
	protected void refreshTitleColumns() {

		columnTitles.clear();
		selectedColumnTitle = "";
		for (int i = 0; columnIds != null
				&& i < columnIds.length; i++) {
			if (columnIds[i] != -1) {
				columnTitles.put(columnIds[i], columnNames[i]);
			}
		}
		if (columnTitles.get(selectedColumnId) != null) {
			selectedColumnTitle = columnTitles.get(selectedColumnId);
		}
		hList.setColumnCount(defaultSortColumn);
		// Same steps as the handler in ensureMoreMenuDialog, plus pendingScrollToTop, so the reply
		// moves the list back to the first row.
		hList.setTitles(columnNames, columnIds, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pre = selectedColumnId;
				if (v instanceof TextView && v.getTag() != null) {
					int clickedIndex = (Integer) v.getTag();
					if (columnIds[clickedIndex] != -1) {
						//切换标题时需要滚动到顶部
						pendingScrollToTop = true;

						if (columnTitles.get(selectedColumnId) != null) {
							hList.setItemText(selectedColumnIndex,
									columnTitles.get(selectedColumnId));
						}
						selectedColumnIndex = clickedIndex;
						selectedColumnId = columnIds[selectedColumnIndex];
						if (titleClickListener != null) {
							titleClickListener.onTitleClicked(selectedColumnId);
						}
						if (pre == selectedColumnId) {
							if(resetSortOnSame) {
								if (sortOrder == 0 && selectedColumnId != 0) {
									selectedColumnIndex = 0;
									selectedColumnId = defaultColumnId;
									selectedColumnTitle = null;
								} else {
									sortOrder ^= 1;
								}
							}else{
								sortOrder^=1;
							}
						} else {
							sortOrder = 1;
						}
						displayStart = requestStart = 0;
						if (columnTitles.get(selectedColumnId) != null) {
							selectedColumnTitle = columnTitles.get(selectedColumnId);
						}
						setCustomeTitle(buildTitle());
						requestPage();
					}
				}
			}
		});
		listAdapter = new QuoteListAdapter(this, columnDecimals,defaultSortColumn);
		hList.setAdapter(listAdapter);
		int padding = StringUtils.dip2px(6.67f);
		hList.setContentPadding(0,0,padding,padding);
	}

	/**
	 * Selects a column with a given order instead of toggling. It does nothing if that column's id
	 * is -1. columnIndex must be within columnIds.
	 */
	protected void selectColumn(int columnIndex, byte sortOrder){
		if (columnIds[columnIndex] != -1) {
			pendingScrollToTop = true;

			if (columnTitles.get(selectedColumnId) != null) {
				hList.setItemText(selectedColumnIndex,
						columnTitles.get(selectedColumnId));
			}
			selectedColumnIndex = columnIndex;
			selectedColumnId = columnIds[selectedColumnIndex];
			if (titleClickListener != null) {
				titleClickListener.onTitleClicked(selectedColumnId);
			}
			this.sortOrder = sortOrder;
			displayStart = requestStart = 0;
			if (columnTitles.get(selectedColumnId) != null) {
				selectedColumnTitle = columnTitles.get(selectedColumnId);
			}
			setCustomeTitle(buildTitle());
			requestPage();
		}
	}

	/**
	 * Reads the optional "bundle" extra. "title" clicks the tab button at that index in tabWidget.
	 * selectColumn is then called with "index" (default 0) and "downAndUp" (default order 1)
	 * whenever the bundle exists.
	 */
	protected void handleIntentBundle() {
		Intent intent = getIntent();
		if(intent.hasExtra("bundle")){
			Bundle bundle = intent.getBundleExtra("bundle");
			if(bundle.containsKey("title")){
				int index = bundle.getInt("title",0);
				Button tabButton =(Button)tabWidget.getChildAt(index);
				tabButton.performClick();
			}
			int index = 0;
			if(bundle.containsKey("index")){
				index = bundle.getInt("index");
			}
			byte downAndUp = 1;
			if(bundle.containsKey("downAndUp")){
				downAndUp = bundle.getByte("downAndUp");
			}
			selectColumn(index, downAndUp);
		}
	}

	/**
	 * The config integer is narrowed to short.
	 */
	protected void loadPageSizeConfig() {
		pageSize = (short)getWinnerApplication().getConfigManager().getInt("list_size");
	}

	protected void requestPage() {
		// Any registered sort request is dropped before the one-off request goes out; while the
		// screen is resumed a new one is registered for the page and sort now asked for.
		RequestSender.removeAutoRequest(sortRequest);
		if (autoRequestAdded) {
			sortRequest = new SortRequest(marketType, requestStart, pageSize, selectedColumnId, sortOrder,
					columnDataTypes, codeInfoList, mHandler, applyTextScale());
			RequestSender.addAutoRequest(sortRequest);
		}
		// No market and no code list means there is nothing to ask for. The adapter is set to zero
		// rows on the UI thread and no request is sent.
		if (marketType == INVALID_MARKET_TYPE && (codeInfoList == null|| codeInfoList.size() == 0)) {
			if (listAdapter != null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listAdapter.setTotalCount(0);
						listAdapter.notifyDataSetChanged();

					}
				});

			}
			return;
		}
		// The returned id is kept so mHandler can tell this reply apart from repeating ones.
		requestId = TradeRequestSender.sendSortRequest(
				marketType, requestStart,
				pageSize,
				 selectedColumnId,
				 sortOrder,
				 columnDataTypes,
				 codeInfoList,
				mHandler);
	}

	/**
	 * Resets totalCount and rebuilds it from NumberFormats counts; a missing type info counts as
	 * 0. For 4609 it adds the counts of 4609, 4614 and 4621, for example 100 + 50 + 20 = 170. The
	 * 4613 count is added only when the config value "szmarket_contain_sanban" is "true".
	 */
	protected void updateTotalCount() {
		totalCount = 0;
		if (marketType == 4609) {
			short countA = 0;
			short countB = 0;
			short countC = 0;
			SecuTypeInfo secuTypeInfo = NumberFormats.getInstance().getSecuTypeInfo(4609);
			if (secuTypeInfo != null) {
				countA = secuTypeInfo.count;
			}
			secuTypeInfo = NumberFormats.getInstance().getSecuTypeInfo(4614);
			if (secuTypeInfo != null) {
				countB = secuTypeInfo.count;
			}
			secuTypeInfo = NumberFormats.getInstance().getSecuTypeInfo(4621);
			if (secuTypeInfo != null) {
				countC = secuTypeInfo.count;
			}
			totalCount = countA + countB + countC;
			//增加三板的的判断
			SecuTypeInfo sanBanCount = NumberFormats.getInstance().getSecuTypeInfo(4613);
			if (sanBanCount != null && getWinnerApplication().getConfigManager().getConfig("szmarket_contain_sanban").equals("true")) {
				totalCount += sanBanCount.count;
			}
		} else {
			// Other markets use their own count. Only 4865 without its own info falls back to a
			// sum over four types plus the optional 4613 count; otherwise totalCount stays 0.
			SecuTypeInfo secuTypeInfo = NumberFormats.getInstance().getSecuTypeInfo(marketType);
			if (secuTypeInfo != null) {
				totalCount = secuTypeInfo.count;
			} else if (marketType == 4865) {

				short countA = 0;
				short countB = 0;
				short countC = 0;
				short countD = 0;
				SecuTypeInfo secuTypeInfo2 = NumberFormats.getInstance().getSecuTypeInfo(4353);
				if (secuTypeInfo2 != null) {
					countA = secuTypeInfo2.count;
				}
				secuTypeInfo2 = NumberFormats.getInstance().getSecuTypeInfo(4609);
				if (secuTypeInfo2 != null) {
					countB = secuTypeInfo2.count;
				}
				secuTypeInfo2 = NumberFormats.getInstance().getSecuTypeInfo(4614);
				if (secuTypeInfo2 != null) {
					countC = secuTypeInfo2.count;
				}
				secuTypeInfo2 = NumberFormats.getInstance().getSecuTypeInfo(4621);
				if (secuTypeInfo2 != null) {
					countD = secuTypeInfo2.count;
				}
				totalCount = countA + countB + countC +countD;
				//增加三板的的判断
				SecuTypeInfo sanBanCount = NumberFormats.getInstance().getSecuTypeInfo(4613);
				if (sanBanCount != null && getWinnerApplication().getConfigManager().getConfig("szmarket_contain_sanban").equals("true")) {
					totalCount += sanBanCount.count;
				}
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		updateTotalCount();
		if (sortEnabled) {
			sortRequest = new SortRequest(marketType, requestStart,
					pageSize,
					selectedColumnId,
					sortOrder,
					columnDataTypes, codeInfoList,
					mHandler, applyTextScale());
			RequestSender.addAutoRequest(sortRequest);
			autoRequestAdded = true;
		}
		AutoPushRegistry.register(this);
	}

	@Override
	protected void onPause() {
		autoRequestAdded = false;
		if (sortRequest != null) {
			RequestSender.removeAutoRequest(sortRequest);
		}
		super.onPause();
		AutoPushRegistry.unregister(this);
	}

	protected void unsubscribeAutoPush() {
		AutoPushRegistry.unregister(this);
	}
	/**
	 * Set by column changes and resetScrollPosition, and cleared by the next reply whose id
	 * matches requestId.
	 */
	protected boolean pendingScrollToTop = false;
	/**
	 * Handles only NetworkEvents whose id matches the last one-off request or the current
	 * repeating sequence. Events with other ids are dropped.
	 */
	public Handler mHandler = new HsMessageHandler() {
		@Override
		public void hsHandleMessage(Message msg) {
			if (msg.obj != null && msg.obj instanceof NetworkEvent) {
				NetworkEvent event = (NetworkEvent) msg.obj;
				if(event.getEventId() == requestId || event.getEventId() == requestSeq ) {
					switch (event.getFunctionId()) {
						// Both function ids carry sort data: 5009 is read as MacsSortPacket and
						// 5011 as MacsSortPacketExt.
						case 5009:
						case 5011: {
							// Only the one-off reply moves the shown start. Repeating replies
							// refresh rows without changing displayStart.
							if (event.getEventId() == requestId) {
								displayStart = requestStart;
								onPageChanged();
							}

							MacsSortPacket macsSortPacket;
							if (event.getFunctionId() == 5009) {
								macsSortPacket = new MacsSortPacket(event.getMessageBody());
							} else {
								macsSortPacket = new MacsSortPacketExt(event.getMessageBody());
							}
							final int count = macsSortPacket.getDataSize();
							// Example: requestStart 40 and 20 rows gives 40 to 59. An empty reply
							// gives visibleEnd = requestStart - 1.
							visibleStart=requestStart;
							visibleEnd=requestStart+count-1;
							if(listAdapter != null){
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										listAdapter.setVisibleStart(visibleStart);
										listAdapter.setVisibleEnd(visibleEnd);
										listAdapter.notifyDataSetChanged();
									}
								});
							}
							// Called before the adapter is filled, because the fill is posted to
							// the UI thread.
							onDataLoaded();
							if(count != 0){
								fillStockList(macsSortPacket, count);
								if (listAdapter != null) {
									int tmpC = count;
									final MacsSortPacket packet = macsSortPacket;
									runOnUiThread(new Runnable(){
										public void run() {
											listAdapter.fillData(packet, tmpC);
											listAdapter.setTotalCount(totalCount);
											listAdapter.notifyDataSetChanged();
											loading = false;
										}
									});
								}
							}else{
								if(listAdapter != null && listAdapter.getCurrentPacket() == null){
									StringUtils.logWarning("当前行情市场返回的行情数据行数为0");
									fillStockList(macsSortPacket, count);
									final MacsSortPacket packet = macsSortPacket;
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											listAdapter.fillData(packet, count);
											listAdapter.setTotalCount(totalCount);
											listAdapter.notifyDataSetChanged();
											loading = false;
										}
									});
								}
							}

							if (requestId == event.getEventId()) {
								if (pendingScrollToTop) {
									pendingScrollToTop = false;
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											hList.setSelection(0);
										}
									});
								}
							}
							// The pushed codes follow the rows just received, and the registry is
							// refreshed so pushes match them.
							codeInfos = StringUtils.toCodeInfoList(macsSortPacket);
							AutoPushRegistry.refresh(AbstractSinglePageHListActivity.this);
							if (sortRequest != null) {
								// Moves the repeating request to displayStart under a new sequence
								// number, which becomes the id mHandler accepts next.
								sortRequest.setOffset(displayStart, applyTextScale());
							}
							break;
						}
						default:
							// Other function ids are handed to the subclass hook.
							onEventReceived(event);
							break;
					}
				}
			}
		}

		@Override
		public void errorResult() {
		}
	};

	/**
	 * Hooks for subclasses; they do nothing by default.
	 */
	protected void onDataLoaded() {
	}

	protected void onPageChanged() {
	}

	protected void onEventReceived(NetworkEvent event) {
	}

	/**
	 * Resets the scroll state first, then the market, start rows and a page size of 20. totalCount
	 * is recomputed before the title and request use it.
	 */
	protected void changeMarket(int marketType, String marketName) {
		//切换市场时需要滚动到顶部
		resetScrollPosition();
		this.marketName = marketName;
		this.marketType = marketType;
		requestStart = 0;
		displayStart = 0;
		pageSize=20;
		updateTotalCount();
		setCustomeTitle(buildTitle());
		requestPage();
	}

	/**
	 * Reads sort fields 1, 2 and 49 for each row and divides the numeric ones by 1000, so "12340"
	 * becomes a price of 12.34. If parsing fails, price and change stay unset, but the stock is
	 * still added.
	 */
	protected void fillStockList(MacsSortPacket macsSortPacket, int count) {
		stockList.clear();
		for (int i = 0; i < count; i++) {
			macsSortPacket.setIndex(i);
			StockInfo stock = new StockInfo();
			stock.setStockName(macsSortPacket.getSortFieldDataToStr((byte) 1));
			stock.setCodeInfo(macsSortPacket.getCodeInfo());
			float unit=1000.0f;
			try {
			String price = macsSortPacket.getSortFieldDataToStr((byte) 2);
			stock.setNewPrice(Float.parseFloat(price)/unit);
			stock.setChangePercent(StringUtils.formatNumber(Float.parseFloat(macsSortPacket.getSortFieldDataToStr((byte) 49)) / unit, 2) + "%");
			} catch (Exception e) {
			}
			stockList.add(stock);
		}
	}

	/**
	 * id is already relative to the page, through itemClickListener. Nothing opens when the name
	 * or code is blank. Otherwise the page's stockList is stored before page "1-6" opens for the
	 * tapped stock.
	 */
	protected void onStockItemClick(ListView adapterView, View view, int position,long id){
		StockInfo currentStock = new StockInfo();
		if(listAdapter != null){
			Object item = listAdapter.getItem((int) id);
			if(item!=null && item instanceof MacsSortPacket){
				MacsSortPacket quoteMacsSortPacket = (MacsSortPacket)listAdapter.getItem((int) id);
				currentStock.setCodeInfo(quoteMacsSortPacket.getCodeInfo());
				currentStock.setStockName(quoteMacsSortPacket.getSortFieldDataToStr((byte) 1));

				if (StringUtils.isBlank(currentStock.getStockName())
						|| StringUtils.isBlank(currentStock.getCodeInfo().getCode())) {
					return;
				}
				PASApplication
						.getInstance2().getUserDataStore().setStocks(stockList);
				PageNavigator.openStockPage(this, "1-6", currentStock);
			}
		}
	}

	@Override
	public CharSequence getCustomeTitle() {
		return buildTitle();
	}

	/**
	 * Updates the selected header's text as a side effect; column id 0 gets no arrow, and a blank
	 * title leaves the header alone. It returns marketName, replacing null with "".
	 */
	protected String buildTitle() {
		String jt = "↓";
		if (sortOrder == 0) {
			jt = "↑";
		}

		if (selectedColumnId == 0) {
			if (selectedColumnTitle == null
					|| selectedColumnTitle.trim().length() == 0) {
			} else {
				hList.setItemText(selectedColumnIndex, selectedColumnTitle);
			}
		} else {
			if (selectedColumnTitle == null
					|| selectedColumnTitle.trim().length() == 0) {
			} else {
				hList.updateItemText(selectedColumnIndex, selectedColumnTitle
						+ jt);
			}
		}

		if (marketName == null) {
			marketName = "";
		}
		return marketName;
	}
	/**
	 * Sets the title to the market name without updating header text.
	 */
	protected void refreshTitle(){
		String title = marketName;
		setCustomeTitle(title);
	}

    /**
     * Created once by ensureMoreMenu. The show, dismiss and position methods need
     * setTitleMoreMenuItems to have run first.
     */
    private Dialog moreMenuDialog3;
    private GridView moreMenuGrid3;
    /**
     * Each call installs a new adapter on the same grid. A numColumns of 0 keeps the grid's
     * current column count. Item clicks close the dialog, run handleHistoryMenuItem and log a
     * "more" event with the item's title.
     */
    public void setTitleMoreMenuItems(MenuItem2[] menuItems,int textSize,int paddingRL,int paddingTB,int numColumns) {
        ensureMoreMenu();
        // 设置菜单列表
        ArrayList<MenuItem2> listItems = new ArrayList<MenuItem2>();
        for (int i = 0; i < menuItems.length; i++) {
            listItems.add(menuItems[i]);
        }
        MoreMenuAdapter adapter = new MoreMenuAdapter(getApplicationContext(), listItems,textSize);
        adapter.setOnMenuItemClickListener(new MoreMenuAdapter.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(MenuItem2 item,View view) {
                dismissMoreMenu();
                handleHistoryMenuItem(view, item);
                HashMap<String, String> properties = new HashMap<String, String>();
                properties.put("name", item.title);
                EventTracker.onEvent(
                        AbstractSinglePageHListActivity.this,
                        "more",
                        "performer", properties);
            }
        });
        moreMenuGrid3.setAdapter(adapter);
        if(numColumns!=0){
            moreMenuGrid3.setNumColumns(numColumns);
        }
    }
    private void ensureMoreMenu() {
        // 这个菜单确保一个实例
        if (moreMenuDialog3 == null) {

            GridView gridView = (GridView) LayoutInflater.from(this).inflate(
                    R.layout.winner_moremenu, null);
            moreMenuGrid3 = gridView;
            gridView.setOnItemClickListener(moreMenuClickListener);

            // 构造个对话框
            moreMenuDialog3 = createMoreMenuDialog(gridView);
        }
    }
    /**
     * Clicks on a disabled view are ignored. A null view skips that check and is still handled.
     */
    private AdapterView.OnItemClickListener moreMenuClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            MenuItem2 item = (MenuItem2) parent.getItemAtPosition(position);
			/*
			 * v可能为空，所以需要校验
			 */
            if ( v != null ) {
                if(!v.isEnabled()){
                    return;
                }
            }
            dismissMoreMenu();
            handleHistoryMenuItem(v, item);
        }
    };
    /**
     * Only changes the dialog window's gravity and vertical offset; showTitleMoreMenuDialog shows
     * it.
     */
    protected void showMoreMenuAtTop(int paddingHeight){
        moreMenuDialog3.getWindow().getAttributes().gravity = Gravity.TOP;
        moreMenuDialog3.getWindow().getAttributes().y = paddingHeight;
    }
    protected void showMoreMenuAtCenter(int paddingHeight){
        moreMenuDialog3.getWindow().getAttributes().gravity = Gravity.CENTER;
        moreMenuDialog3.getWindow().getAttributes().y = paddingHeight;
    }
    protected void dismissMoreMenu() {
        moreMenuDialog3.dismiss();
    }

    public void showTitleMoreMenuDialog() {
        moreMenuDialog3.show();
    }

    /**
     * Clears the window and start rows and asks for a scroll to the top. The adapter gets the
     * zeroed window on the UI thread.
     */
    protected void resetScrollPosition() {
		visibleStart=0;
		visibleEnd=0;
		requestStart=0;
		displayStart=0;
		pendingScrollToTop=true;
		if(listAdapter != null){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listAdapter.setVisibleStart(visibleStart);
					listAdapter.setVisibleEnd(visibleEnd);
					listAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Rows the default pager starts before the visible start, when that start is more than 6.
	 */
	private int scrollOffset=6;
	/**
	 * Set when the default pager requests a page, and cleared when the reply's rows are filled in.
	 */
	protected boolean loading=false;
}
