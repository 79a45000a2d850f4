/*
 * Lists service products page by page. loadList stores the filter and sort settings, resets the
 * offset and requests the first page. loadPage builds request 729001 with a one-based page number.
 * onDataReceived reads the total count, updates paging and binds the rows through an ItemAdapter.
 * A click opens the detail page for the clicked row.
 */
package com.wellebex.winner.pazq.application.hsactivity.productstore.view;

import com.wellebex.winner.pazq.common.util.PageNavigator;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.winner.pazq.application.hsactivity.productstore.adapter.ItemAdapter;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

public class ServiceListView extends ProductBaseListView {

	private ItemAdapter itemAdapter ; 
	String type ;
	String sortId ;
	String sortType ;
	public ServiceListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ServiceListView(Context context, boolean needResetHeight) {
		super(context) ;
		resetHeight = needResetHeight ;
	}

	public ServiceListView(Context context) {
		super(context);
	}
	
	protected void loadPage(int pos){
		// dataEnded stops requests; it is set by an empty reply, by loadList's end flag, and after
		// the first page shown when resetHeight is true.
		if (dataEnded) {
			return;
		}
		BizPacket packet = new BizPacket(115,729001) ;
		// Converts the row offset to a one-based page number; for example, pos 40 with pageSize 20
		// sends start "3".
		packet.setInfoByParam("start",String.valueOf(pos / pageSize + 1));
		packet.setInfoByParam("limit",String.valueOf(pageSize));
		if (!StringUtils.isEmpty(type))
			packet.setInfoByParam("prod_type", type) ;
		if (!StringUtils.isEmpty(sortId))
			packet.setInfoByParam("order_column", sortId) ;
		if (!StringUtils.isEmpty(sortType))
			packet.setInfoByParam("order_direction", sortType) ;
		// The kind value is sent with the quote characters included.
		packet.setInfoByParam("prod_kind", "'s'") ;
		RequestSender.send(packet, handler);
	}
	
	protected void initListView(){
		super.initListView();
		// Set after super so the inherited handler accepts replies with this function id.
		requestCode =  729001 ;
	}
	
	public void loadList(String type ,boolean end,String sortId,String sortType){
		this.sortId = sortId ;
		this.sortType = sortType ;
		this.type = type ;
		// Passing end as true makes the following loadPage(0) return without sending.
		dataEnded = end ;
		offset = 0 ;
		loadPage(0);
	}
	
	protected void onDataReceived(final BizPacket tablePacket) {
		onRefreshComplete();
		itemAdapter = new ItemAdapter(getContext(),ServiceListItemView.class);
		// An empty reply takes this branch only when resetHeight is false; with resetHeight true
		// it falls through to the paging branch.
		if (tablePacket.getRowCount() == 0 && !resetHeight) {
			handler.post(new Runnable() {
				public void run() {
					setListAdapter(itemAdapter) ;
				}
			});
			StringUtils.showToast("无展示内容") ;
			dataEnded = true ;
		} else {
			String totals = tablePacket.getInfoByParam("l_total_count") ;
			try {
				// A missing or non-numeric total makes Integer.valueOf throw, giving 0, which
				// reports no next page.
				totalCount = Integer.valueOf(totals) ;
			} catch (NumberFormatException e) {
				totalCount = 0 ;
			}
			
			updatePageState(tablePacket) ;

			// Kept so onItemSelected can read fields of the clicked row; it stays null until the
			// first non-empty reply.
			lastPacket = tablePacket ;
			itemAdapter.setData(tablePacket) ;
			handler.post(new Runnable() {
				public void run() {
					listView.setFocusable(false);
					setListAdapter(itemAdapter) ;
					if(resetHeight){
						adjustHeight();
					}else{
						// One-based page number; for example, offset 20 with pageSize 20 shows
						// page 2.
						int p = offset / pageSize +1 ;
						showPageInfo(p, hasPrevPage, hasNextPage);
						StringUtils.showToast("第" + p + "页");
					}
					listView.setFocusable(true);

					if(resetHeight){
						dataEnded = true ;
					}
				}
			});
		}
	}
	
	protected void onItemSelected(int pos){
		Intent intent = new Intent();
		// Moves the packet's row cursor to the clicked position before its fields are read.
		lastPacket.setIndex(pos);
		intent.putExtra("product_detail_type", "5");
		intent.putExtra("product_code", lastPacket.getInfoByParam("prod_code"));
		intent.putExtra("product_name", lastPacket.getInfoByParam("prod_abbrname"));
		PageNavigator.openPage(getContext(),"1-50_1", intent);
	}
	
	/**
	 * Changes later start and limit values and the paging arithmetic; the offset already held is
	 * not rescaled.
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setResetHeight(boolean resetHeight) {
		this.resetHeight = resetHeight;
	}
}
