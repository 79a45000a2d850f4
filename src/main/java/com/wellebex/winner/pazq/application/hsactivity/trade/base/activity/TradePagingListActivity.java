/*
 * Pages a trade query list with a server position key. Each request asks for one row more than
 * pageSize, so an extra row signals that more pages exist. Pages already shown are kept on a stack
 * so the user can step back without a new request. Response handling and page moves are serialized
 * on one lock object because they all change currentPage, hasMore, pageStack and positionKey.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.base.activity;

import android.os.Bundle;
import android.os.Message;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.Stack;

public abstract class TradePagingListActivity extends TradeAbstractListActivity {

	protected TradeQueryResult currentPage;

	protected boolean hasMore;

	protected Stack<TradeQueryResult> pageStack;

	protected String positionKey;

	private byte[] lock = new byte[0];

	private boolean isFirstLoad = true;
	
	@Override
	public void onWellebexCreate(Bundle arg0) {
		// Paging state and list listeners are set up before the parent's creation runs.
		setupPaging();
		super.onWellebexCreate(arg0);
	}
	
	private void setupPaging() {
		if(shouldLoadOnScroll()) {
			hasMore = true;
			pageStack = new Stack<TradeQueryResult>();
			getListView().setOnScrollListener(getScrollListener());
			getListView().setOnKeyListener(getKeyListener());
			getListView().setOnTouchListener(getTouchListener());
		} else {
			hasMore = false;
			pageStack = null;
			getListView().setOnScrollListener(null);
			getListView().setOnKeyListener(null);
			getListView().setOnTouchListener(null);
		}
	}
	

	protected void addPagingParams(BizPacket tablepacket) {
		if(shouldLoadOnScroll()) {
			// Asks for one extra row: with pageSize 20, request_num is "21", and if 21 rows come
			// back the 21st is deleted and hasMore becomes true.
			tablepacket.setInfoByParam("request_num", String.valueOf(pageSize + 1));
			if(positionKey != null) {
				tablepacket.setInfoByParam("position_str", positionKey);
			} else {
				// An empty position_str requests the first page.
				tablepacket.setInfoByParam("position_str", "");
			}
		}
	}
	
	@Override
	protected void onNetworkResponse(Message msg) {
		synchronized (lock) {
			NetworkEvent iNetworkEvent = (NetworkEvent) msg.obj;
			// A non-zero return code only shows the error text; the current page and hasMore are
			// kept.
			if (iNetworkEvent.getReturnCode() != 0) {
				dismissProgressDialog();
				StringUtils.showToast(iNetworkEvent.getErrorInfo());
			} else {
				int funcID = iNetworkEvent.getFunctionId();
				byte[] data = iNetworkEvent.getMessageBody();
				dismissProgressDialog();
				// Responses for any other function id are ignored, though the progress dialog has
				// already been dismissed.
				if (data != null && funcID == queryFunctionId) {
					currentPage = new TradeQueryResult(data);
					currentPage.setFunctionId(funcID);
					if (currentPage != null && currentPage.getAnsDataObj() != null) {
						if (currentPage.getRowCount() == 0) {
							showToast("没有记录!");
						} else {
							if(currentPage.getRowCount() > pageSize && shouldLoadOnScroll()) {
								currentPage.deleteRow(currentPage.getRowCount() - 1);
								hasMore = true;
							} else {
								hasMore = false;
							}
							fillTableHeader(currentPage);
							showQueryResult(currentPage);
						}
						if(isFirstLoad) {
							shouldLoadOnScroll();
						}
						isFirstLoad = false;
					}
				}
			}
		}
	}
	

	@Override
	protected void loadNextPage(short begin, int count) {
		synchronized (lock) {
			if(hasMore) {
				// The current page is pushed before moving on. The position_str read after
				// setIndex moves to its last row becomes positionKey, which addPagingParams sends
				// with the next request.
				pageStack.push(currentPage);
				currentPage.setIndex(currentPage.getRowCount()-1);
						
				positionKey = currentPage.getInfoByParam("position_str");
				refreshView();
			}
		}
	}

	@Override
	protected void loadPreviousPage(short begin, int count) {
		synchronized (lock) {
			if(pageStack.size() > 0) {
				// Restores the previous page from the stack without a network request; hasMore is
				// set true because the page just left came after it.
				currentPage = pageStack.pop();
				currentPage.setIndex(currentPage.getRowCount() - 1);
				positionKey = currentPage.getInfoByParam("position_str");
				showQueryResult(currentPage);
				hasMore = true;
			}
		}
	}
}
