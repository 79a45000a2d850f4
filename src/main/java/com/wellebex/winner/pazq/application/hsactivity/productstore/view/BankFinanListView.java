/*
 * Pages through bank wealth products. loadWithFilter stores the filters and reloads from offset
 * zero, and loadPage sends a 729001 request for one page. onDataReceived fills a fresh
 * ProductListAdapter on the base class's handler and updates the paging state. Selecting a row
 * reads that row from the last reply and opens the product detail page. In resetHeight mode the
 * list is sized to its content and stops loading after the first reply.
 */
package com.wellebex.winner.pazq.application.hsactivity.productstore.view;

import com.wellebex.winner.pazq.common.util.PageNavigator;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.winner.pazq.application.hsactivity.productstore.adapter.ProductListAdapter;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 *银行理财产品列表
 */
public class BankFinanListView extends ProductBaseListView {

	private ProductListAdapter listAdapter;
	/**
	 * Filter values; null or empty ones are left out of the request.
	 */
	String prodType;
	String orderColumn;
	String orderDirection;
	
	public BankFinanListView(Context context, boolean resetHeight) {
		super(context);
		this.resetHeight = resetHeight;
	}

	public BankFinanListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BankFinanListView(Context context) {
		super(context);
	}

	@Override
	protected void loadPage(int offset) {
		// No request is sent once dataEnded is set. The page number is 1-based: offset 40 with
		// pageSize 20 gives start 3.
		if (!dataEnded) {
			BizPacket packet = new BizPacket(115,
					729001);
			int start = offset / pageSize + 1;
			packet.setInfoByParam("start", String.valueOf(start));
			packet.setInfoByParam("limit", String.valueOf(pageSize));	
			if (!StringUtils.isEmpty(prodType)) {
				packet.setInfoByParam("prod_type", prodType);
			}
			if (!StringUtils.isEmpty(orderColumn)) {
				packet.setInfoByParam("order_column", orderColumn);
			}
			if (!StringUtils.isEmpty(orderDirection)) {
				packet.setInfoByParam("order_direction", orderDirection);
			}
			packet.setInfoByParam("prod_kind", "'6'");
			RequestSender.send(packet, this.handler);
		}
	}	
	
	@Override
	protected void initListView() {
		super.initListView();
		// Matches the function id that loadPage sends.
		this.requestCode = 729001;
	}

	public void loadWithFilter(String prodType, boolean isETFFilterLocal,
			String orderColumn, String orderDirection) {
		this.orderColumn = orderColumn;
		this.orderDirection = orderDirection;
		this.prodType = prodType;
		// Passing isETFFilterLocal as true marks the data as ended, so the loadPage call below
		// sends nothing.
		this.dataEnded = isETFFilterLocal;
		offset = 0;
		loadPage(0);
	}

	@Override
	protected void onDataReceived(BizPacket packet) {
		clearData();	
		this.listAdapter = new ProductListAdapter(getContext(),
				FinanceListItemView.class);
		// An empty reply shows an empty adapter and stops further loading, unless resetHeight is
		// on, in which case it takes the branch below.
		if (packet.getRowCount() == 0 && !this.resetHeight) {
			this.handler.post(new Runnable() {

				public void run() {
					BankFinanListView.this.showAdapter(listAdapter);
				}
			});
			StringUtils.showToast("无展示内容");
			this.dataEnded = true;
		} else {
			String countString = packet.getInfoByParam("l_total_count");
			// A missing or non-numeric count falls back to 0 instead of throwing.
			try {
				this.totalCount = Integer.valueOf(countString);
			} catch (NumberFormatException e) {
				this.totalCount = 0;
			}
			updatePageState(packet);
			// Kept so onItemSelected can read the row the user picks.
			this.lastPacket = packet;
			listAdapter.setData(packet);
			this.handler.post(new Runnable() {

				public void run() {
					// Focus is turned off while the adapter is swapped and turned back on
					// afterwards.
					listView.setFocusable(false);
					showAdapter(listAdapter);
					if (BankFinanListView.this.resetHeight) {
						adjustHeight();
					} else {
						// 1-based page shown on the buttons and in the toast, e.g. offset 20 with
						// pageSize 10 gives page 3.
						int page = BankFinanListView.this.offset
								/ BankFinanListView.this.pageSize + 1;
						updatePageButtons(page,
								BankFinanListView.this.hasPrevPage,
								BankFinanListView.this.hasNextPage);
						StringUtils.showToast("第" + page + "页");
					}
					listView.setFocusable(true);
					// In resetHeight mode the list shows a single page, so further loads are
					// blocked.
					if (BankFinanListView.this.resetHeight)
						BankFinanListView.this.dataEnded = true;
				}
			});
		}
	}

	@Override
	protected void onItemSelected(int position) {
		Intent intent = new Intent();
		// Moves the packet's cursor to the chosen row so the reads below return that row's code
		// and name.
		lastPacket.setIndex(position);
		intent.putExtra("product_detail_type", "4");
		intent.putExtra("product_code",
				lastPacket.getInfoByParam("prod_code"));
		intent.putExtra("product_name", lastPacket
				.getInfoByParam("prod_abbrname"));
		PageNavigator.openPage(getContext(), "1-50_1", intent);
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setResetHeight(boolean resetHeight) {
		this.resetHeight = resetHeight;
	}
}
