/*
 * Lists news index entries for one stock code a page at a time and opens a detail dialog for a
 * tapped entry. loadPage asks TradeRequestSender for pageSize + 1 rows starting at pageOffset.
 * resultCallback uses the extra row only to set hasNextPage, copies each remaining row into five
 * parallel arrays, and hands the packet to populateAdapter, which builds the adapter on the main
 * thread. A tap passes those arrays and the chosen row to an InfoTableRenderer dialog.
 * movePrevious and moveNext shift pageOffset by pageSize and reload, but only after
 * setCanMovePage(true).
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.mystock;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.net.packet.biz.info.StockInfoIndexPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.adapter.ListAdapter2;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.application.hsactivity.info.activity.InfoTableRenderer;
import com.wellebex.winner.pazq.application.widget.MovePageListView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * <p>
 * Description: 资讯的listview，显示某只股票的相关资讯信息
 */

public class MyStockInformationView extends MovePageListView implements MovePageListView.PageMoveListener{

	private int selectedIndex;
	private int rowCount;

	/**
	 * Parallel arrays filled from the latest reply: entry i of each array describes packet row i,
	 * and all of them go together to the detail dialog.
	 */
	private String[] dates;
	private String[] titles;
	private String[] groups;
	private String[] filePaths;
	private String[] serials;
	private String code;
	/**
	 * Rows shown per page; loadPage replaces it, and each request asks for one row more than this.
	 */
	private short pageSize = 20; // 默认20
	/**
	 * Row offset of the current page, sent with each request; it moves in steps of pageSize, e.g.
	 * 0, 20, 40 with the default size.
	 */
	private short pageOffset;
	private boolean hasNextPage, canMovePage;

	private ListAdapter2<MyStockInfoItemView> adapter;
	private InfoTableRenderer optionDialog;

	@Override
	public void moveStop(int currentPage, int totalPage) {
	}

	private HsMessageHandler resultCallback = new HsMessageHandler() {

		@Override
		public void hsHandleMessage(Message msg) {
			((AbstractActivity)getContext()).dismissProgressDialog();
			// Only the news index function ids below are handled; replies with other ids close the
			// progress dialog and change nothing else.
			NetworkEvent event = (NetworkEvent) msg.obj;
			switch (event.getFunctionId()) {
				case 207:
				case 50891:
					StockInfoIndexPacket stockInfoPacket = new StockInfoIndexPacket(event.getMessageBody());
					stockInfoPacket.beforeFirst();
					rowCount = stockInfoPacket.getRowCount();

					// One row beyond pageSize means another page exists. With pageSize 20 the
					// request asks for 21 rows: a 21-row reply sets hasNextPage and deletes row 20
					// so that 20 rows remain, while a reply of 20 or fewer rows leaves hasNextPage
					// false.
					if(rowCount == pageSize + 1) {
						hasNextPage = true;
						stockInfoPacket.deleteRow(pageSize);
						rowCount = stockInfoPacket.getRowCount();
					} else
						hasNextPage = false;

					selectedIndex = 0;
					// nextRow succeeds only when at least one row exists; each row is then reached
					// by setIndex rather than by stepping through the packet.
					if (stockInfoPacket.nextRow()) {
						// 先把数据读出来
						serials = new String[rowCount];
						titles = new String[rowCount];
						dates = new String[rowCount];
						groups = new String[rowCount];
						filePaths = new String[rowCount];
						for (int i = 0; i < rowCount; i++) {
							stockInfoPacket.setIndex(i);
							serials[i] = String.valueOf(stockInfoPacket.getSerialNo());
							titles[i] = stockInfoPacket.getTitle();
							dates[i] = String.valueOf(stockInfoPacket.getSendDate());
							groups[i] = stockInfoPacket.getGroup();
							filePaths[i] = stockInfoPacket.getFilePath();
						}
					}
					// The packet itself, not the arrays, feeds the adapter; a reply with no rows
					// only shows a toast.
					if (stockInfoPacket.getRowCount() > 0) {
						populateAdapter(stockInfoPacket);
					} else {
						showToast("无数据");
					}
					break;
			}
		}

		// On a failed request only the progress dialog opened by loadPage is closed.
		@Override
		public void errorResult() {
			((AbstractActivity)getContext()).dismissProgressDialog();
		}

	};

	public MyStockInformationView(Context c) {
		super(c);
		// Only this constructor registers the click listener and selector at creation;
		// attachViewToParent registers the click listener again, together with the page move
		// listener, each time a child view is attached.
		setOnItemClickListener(itemClickListener);
		setSelector(R.drawable.list_selector_background);
	}

	public MyStockInformationView(Context c, AttributeSet attrs) {
		super(c, attrs);
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (view != null && view.isEnabled()) {
				Object objItem = parent.getAdapter().getItem(position);
				if (objItem != null) {
					// The adapter maps the list position to a packet row index; if the adapter
					// returns no item, the previous selectedIndex is kept.
					selectedIndex = adapter.getRowIndex(position);
				}
				showDialog(serials, dates, titles, rowCount, selectedIndex, groups, filePaths);
			}
		}
	};

	@Override
	protected void attachViewToParent(View child, int index, ViewGroup.LayoutParams params) {
		super.attachViewToParent(child, index, params);
		setOnItemClickListener(itemClickListener);
		setPageMoveListener(this);
	}

	private void populateAdapter(final StockInfoIndexPacket stockInfoIndexPacket) {
		Runnable run = new Runnable() {

			@SuppressWarnings("unchecked")
				@Override
			public void run() {
				setDividerHeight(0);
				adapter = new ListAdapter2(getContext(), MyStockInfoItemView.class);
				adapter.setItemBackground(R.drawable.geguzixun_bgd);
				adapter.setItemColor(ColorUtil.getColor(R.color.colligate_stock_infomation));
				adapter.setData(stockInfoIndexPacket, new ListAdapter2.AdapterListener() {

					// 返回条目的发送日期
					@Override
					public String getItemTime(BizPacket stkPackage) {
						String strKey = stkPackage.getInfoByParam("l_send_date");
						return strKey;
					}
				});

				setAdapter(adapter);
				// Sizes the list to fit every item: 40 dp per row plus 1 dp between rows, so 20
				// rows give 20 × 40 + 19 × 1 = 819 dp, converted to pixels.
				getLayoutParams().height = StringUtils.dip2px(40.0F) * adapter.getCount()
					+ StringUtils.dip2px(1.0F) * (adapter.getCount() - 1);
			}
		};

		// 判断是否在主线程
		if (Thread.currentThread().getId() == Looper.getMainLooper().getThread()
				.getId()) {
			// Views may only be changed on the main thread, so the update runs directly there and
			// is otherwise posted to this view's message queue.
			run.run();
		} else {
			post(run);
		}
	}

	/**
	 * Reuses one dialog for the life of the view and refreshes its data before each show; totalNum
	 * is the row count of the current page and mNum the tapped row.
	 */
	private void showDialog(String[] cserialno, String[] cdate, String[] vctitle, int totalNum, int mNum, String[] cgroup, String[] vcfilepath) {
		if (optionDialog == null)
			optionDialog = new InfoTableRenderer(getContext());
		optionDialog.setTitles(vctitle);
		optionDialog.setSerials(cserialno);
		optionDialog.setDates(cdate);
		optionDialog.setSelectedIndex(mNum);
		optionDialog.setTotalCount(totalNum);
		optionDialog.setPageable(true);
		optionDialog.setCGroups(cgroup);
		optionDialog.setFilePaths(vcfilepath);
		optionDialog.show();
	}

	public void loadPage(String code, short pageSize) {
		// A zero page size or a missing code clears the list and sends no request.
		if (pageSize == 0 || code == null || code.length() == 0) {
			setAdapter(null);
		} else {
			this.pageSize = pageSize;
			this.code = code;
			// An empty adapter is shown while the request runs; resultCallback later replaces it
			// and closes the progress dialog opened on the next line.
			setAdapter(new ListAdapter2<MyStockInfoItemView>(
					getContext(), MyStockInfoItemView.class));
			((AbstractActivity)getContext()).showProgressDialog();
			TradeRequestSender.requestStockInfoIndex(this.code,
					pageOffset, (short) (this.pageSize+1), resultCallback, null);
		}
	}

	public void setCanMovePage(boolean canMovePage) {
		this.canMovePage = canMovePage;

	}

	/**
	 * 上一页
	 */
	@Override
	public void movePrevious() {
		// At offset 0 only a toast is shown; otherwise, with pageSize 20, offset 40 becomes 20 and
		// that page is reloaded.
		if (canMovePage)
			if (pageOffset == 0)
				showToast("已经是第一页了");
			else {
				pageOffset -= pageSize;
				loadPage(code, pageSize);
			}
	}

	/**
	 * 下一页
	 */
	@Override
	public void moveNext() {
		if (canMovePage) {
			// hasNextPage comes from the last reply, so moving forward is allowed only when that
			// reply carried the extra row.
			if (!hasNextPage)
				showToast("已经是最后一页了");
			else {
				pageOffset += pageSize;
				loadPage(code, pageSize);
			}
		}
	}

	private void showToast(String content) {
		StringUtils.showToast(content);
	}
}
