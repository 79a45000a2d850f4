/*
 * Shows a trade query result as a paged table in a pull-to-refresh list and opens a detail popup
 * for a tapped row. The business object is built by reflection from the page's ActivityConfig and
 * supplies the query packet. On every resume, refreshData stores that packet, resets the page
 * turner and loads a page, and each page request writes paging parameters into the stored packet.
 * A response whose function id matches the stored packet is parsed, updates the turner's paging
 * info and refills the header and rows. All other events go to the business object.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.struct.ActivityConfig;
import com.wellebex.winner.pazq.common.activity.ActivityStruct;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustBusinessListener2;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.paging.PageTurner;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.paging.RequestPageTurner;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.DetailPopup;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.TableAdapter;
import com.wellebex.winner.pazq.application.widget.pulllist.PullToRefreshListView;
import com.wellebex.winner.pazq.request.TradeRequestSender;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class WinnerTradeTablePage extends AbstractTradePage {

	protected TextView[] titleViews;
	protected PullToRefreshListView listView;
	/** 标题字段在queryResult中的index */
	protected List<Integer> titleIndexes;
	protected TradeQueryResult queryResult;
	protected TableAdapter adapter;

	/**
	 * Passes the raw list position on; showDetailPopup maps it to a data row through the adapter.
	 */
	protected OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			onItemSelected(position);
		}
	};

	/** 刷新列表用的查询信息包 */
	private BizPacket tradePacket;
	/**
	 * Built on the first row tap and reused for later taps.
	 */
	private DetailPopup detailPopup;
	/** 列表页监听器 */
	private EntrustBusinessListener2 tradeBusiness;
	/**
	 * Created lazily by getPageTurner; handleQueryEvent reads this field directly, so it must
	 * already exist when a response arrives.
	 */
	private PageTurner pageTurner;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		// Runs before the layout is set so that tradeBusiness already exists when refreshData
		// calls createPacket.
		initTradeBusiness();
		// The layout id comes from getListLayoutId(); a subclass layout must still hold
		// trade_list_title1..3 and trade_list, or the casts below fail.
		setContentView(getListLayoutId());

		// 表格初始化
		titleViews = new TextView[3];
		titleViews[0] = (TextView) findViewById(R.id.trade_list_title1);
		titleViews[1] = (TextView) findViewById(R.id.trade_list_title2);
		titleViews[2] = (TextView) findViewById(R.id.trade_list_title3);
		listView = (PullToRefreshListView) findViewById(R.id.trade_list);
		listView.setOnItemClickListener(itemClickListener);
		listView.updatePaging(1, true, true);
		// This call creates the turner, so pageTurner is non-null before onResume triggers the
		// first query.
		listView.setPageTurner(getPageTurner());
	}

	/** 列表页面的布局 */
	protected int getListLayoutId(){
		return R.layout.winner_trade_list_activity;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to the page re-queries from a reset turner.
		refreshData();
	}

	@Override
	protected void initTradeBusiness() {
		// tradeBusiness is set only when the configured class implements EntrustBusinessListener2
		// and has a public constructor taking an AbstractTradePage. Otherwise, or if construction
		// throws, it stays null and refreshData sends nothing.
		ActivityStruct as = getActivityStruct();
		if (as instanceof ActivityConfig) {
			Class<? extends AbstractTradeBusiness> cl = ((ActivityConfig) as).getBusinessClass();
			if (EntrustBusinessListener2.class.isAssignableFrom(cl)) {
				try {
					Constructor<?> c = cl.getConstructor(new Class[]{AbstractTradePage.class});
					tradeBusiness = (EntrustBusinessListener2) c.newInstance(new Object[]{this});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 刷新当前页面
	 */
	protected void refreshData() {
		BizPacket packet = createPacket();
		if (packet != null) {
			// Kept so handleEvent can match responses by function id, and so requestPage can add
			// paging fields to it.
			tradePacket = packet;
			// 看看有没有分页管理器
			PageTurner pt = getPageTurner();
			if (pt != null) {
				// The turner is reset before loading, so a refresh does not continue from the
				// previously shown page.
				pt.reset();
				pt.loadPage();
			} else {
				TradeRequestSender.sendRequest(packet, messageHandler, true);
			}
		}
	}

	/**
	 * 处理查询事件，其他事件交给dispatchOtherEvent
	 */
	@Override
	protected void handleEvent(NetworkEvent networkEvent) {
		// A response is matched only by function id. Any event that arrives before a packet exists
		// goes to dispatchOtherEvent.
		if (tradePacket != null && networkEvent.getFunctionId() == tradePacket.getFunctionId()) {
			handleQueryEvent(networkEvent);
			listView.onRefreshComplete();
		} else {
			dispatchOtherEvent(networkEvent);
		}
	}

	protected PageTurner getPageTurner(){
		if (pageTurner == null) {
			pageTurner = new RequestPageTurner() {
				@Override
				protected void requestPage(int i, String pos, String request) {
					// 清空表格
					fillTable(null);
					// 发送对应页的请求包
					tradePacket.setInfoByParam("position_str", pos);
					// Both paging fields are written into the shared tradePacket, so they stay on
					// it until the next refreshData replaces the packet.
					tradePacket.setInfoByParam("request_num", request);
					TradeRequestSender.sendRequest(tradePacket, messageHandler, true);
					// 设置列表的页码
					listView.updatePaging(i, true, true);
				}

				@Override
				protected void onLoadFinished() {
					// Stops the pull-to-refresh indicator once the turner reports the load as
					// finished.
					listView.onRefreshComplete();
				}
			};
		}
		return pageTurner;
	}

	protected BizPacket createPacket(){
		return tradeBusiness != null ? tradeBusiness.onCreatePacket() : null;
	}

	/**
	 * 其它事件分发给business处理
	 */
	protected void dispatchOtherEvent(NetworkEvent networkEvent) {
		if (tradeBusiness != null) {
			tradeBusiness.handleOtherEvent(networkEvent);
		}
	}

	/**
	 * 设置查询事件的数据
	 */
	protected void handleQueryEvent(NetworkEvent event) {
		// queryResult is kept so that a later row tap can show the details of this same result.
		queryResult = new TradeQueryResult(event.getMessageBody());
		pageTurner.updatePageInfo(queryResult);
		fillTable(queryResult);
	}

	/**
	 * 填充表格
	 * 
	 * @param tableQuery
	 */
	protected void fillTable(TradeQueryResult tableQuery) {
		// Column indexes are rebuilt on every call. A null argument only empties them, leaving the
		// header and rows as they are.
		if (titleIndexes == null) {
			titleIndexes = new ArrayList<Integer>(6);
		} else {
			titleIndexes.clear();
		}
		// 更新表头
		if (tableQuery != null) {
			if (tableQuery.getRowCount() < 0) {
				showToast("无标题");
			} else {
				// Only titles that are non-null are kept, up to six, and their indexes are
				// recorded in the same order.
				int[] tindex = tableQuery.getTitleIndexes();
				if (tindex != null) {
					List<String> titlesList = new ArrayList<String>(6);
					for (int i = 0; i < tindex.length; i++) {
						String title = tableQuery.getTitle(tindex[i]);
						if (title != null) {
							titlesList.add(title.trim());
							titleIndexes.add(tindex[i]);
							// 最多只处理6个标题
							if (titlesList.size() >= 6) {
								break;
							}
						}
					}

					// Titles are paired into the three views. For example, with titles A, B, C the
					// views read "A/B" and "C", and the loop below starts at (3+1)/2 = 2, hiding
					// the third view.
					for (int i = 0, size = titlesList.size(); i < size; i += 2) {
						String titleStr = (String) titlesList.get(i);
						if (i + 1 < size) {
							titleStr += ("/" + (String) titlesList.get(i + 1));
						}
						titleViews[i / 2].setVisibility(View.VISIBLE);
						titleViews[i / 2].setText(titleStr);
					}
					// 隐藏多余的title
					for (int i = (titlesList.size() + 1) / 2; i < titleViews.length; i++) {
						titleViews[i].setVisibility(View.GONE);
					}
				} else {
					showToast("标题信息返回异常");
				}

				// 更新表格部分
				if (adapter == null) {
					// One adapter is reused across results until an empty result discards it.
					adapter = createTableAdapter();
					listView.setAdapter(adapter);
				}

				// With zero rows the adapter is dropped and detached, so the next non-empty result
				// creates a new one. Until then, showDetailPopup and getDataSet find no adapter.
				if (tableQuery.getRowCount() == 0) {
					showToast("无记录");
					adapter = null;
					listView.setAdapter((ListAdapter) null);
				} else {
					// The same titleIndexes that built the header are passed on, so the row
					// columns line up with the titles.
					adapter.setData(tableQuery, titleIndexes);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	protected void onItemSelected(int position) {
		showDetailPopup(queryResult, position);
	}

	/**
	 * 显示详情弹出窗口
	 * 
	 * @param tradeQuery
	 * @param position
	 */
	protected void showDetailPopup(TradeQueryResult tradeQuery, int position) {
		// Does nothing when the table is empty or no result has arrived yet.
		if (adapter == null || tradeQuery == null) {
			return;
		}
		if (detailPopup == null) {
			detailPopup = new DetailPopup(this);
			detailPopup.setFocusable(true);
			detailPopup.setOutsideTouchable(false);
		}

		// A negative row index shows nothing.
		position = adapter.getRowIndex(position);
		if (position >= 0) {
			// An empty custom title falls back to the default detail title resource; otherwise
			// "详情" is appended to it.
			if (TextUtils.isEmpty(getCustomeTitle())) {
				detailPopup.setTitle(R.string.trade_query_detail_title);
			} else {
				detailPopup.setTitle(getCustomeTitle() + "详情");
			}
			detailPopup.setData(tradeQuery, position);
			detailPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
	}

	protected TableAdapter createTableAdapter(){
		return new TableAdapter(this);
	}

	/**
	 * 取得表格相关的适配器
	 */
	public TableAdapter getAdapter() {
		return adapter;
	}

	public final TradeQueryResult getDataSet(int position) {
		// Returns null when no adapter is attached, for example after a zero-row result.
		return adapter == null ? null : (TradeQueryResult) adapter.getItem(position);
	}
}
