/*
 * Pages through server results inside a pull-to-refresh list. Subclasses override loadPage to send
 * a request and onDataReceived to fill the rows, while this class keeps the paging offset and
 * whether neighbouring pages exist. The handler passes on only replies whose function id equals
 * requestCode, so a subclass must set requestCode before its first request. The pager listener's
 * down and up calls move offset by pageSize and call loadPage. After a reply has set totalCount,
 * updatePageState recomputes hasNextPage and hasPrevPage.
 */
package com.wellebex.winner.pazq.application.hsactivity.productstore.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.widget.HListPageListener;
import com.wellebex.winner.pazq.application.widget.pulllist.PullToRefreshListView;
import com.wellebex.winner.pazq.util.HsMessageHandler;

public class ProductBaseListView extends PullToRefreshListView {
	protected boolean resetHeight = false ;
	protected  int pageSize = 20 ;
	protected boolean hasNextPage = false ;
	protected boolean hasPrevPage = false ;
	protected boolean dataEnded = false ;
	protected int offset ;
	protected int requestCode = -1 ;
	protected int totalCount = 0 ;
	protected int lastPageSize = pageSize ;
	protected BizPacket lastPacket ;
	
	/**
	 * Casts msg.obj to a NetworkEvent and drops replies for any other function id; errorResult is
	 * empty, so this class does nothing when a request fails.
	 */
	Handler handler = new HsMessageHandler() {
		public void hsHandleMessage(Message msg) {
			NetworkEvent event = (NetworkEvent) msg.obj;
			if (event.getFunctionId() == requestCode) {
				BizPacket tablePacket = new BizPacket(event.getMessageBody());
				onDataReceived(tablePacket);
			}
		}

		public void errorResult() {
		}
	};

	public ProductBaseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initListView();
	}

	public ProductBaseListView(Context context, boolean needResetHeight) {
		super(context);
		resetHeight = needResetHeight ;
		initListView();
	}
	public ProductBaseListView(Context context) {
		super(context);
		initListView();
	}

	
	/**
	 * Runs from every constructor, after resetHeight is set in the two-argument one. It hides the
	 * selection highlight and draws one-pixel transparent dividers. Subclasses that override it
	 * must call super so the pager and click listeners are still installed.
	 */
	protected void initListView() {
		this.listView.setDrawSelectorOnTop(false);
		this.listView.setCacheColorHint(0);
		ColorDrawable divider = new ColorDrawable(getResources().getColor(R.color.transparent));
		this.listView.setDivider(divider);
		this.listView.setDividerHeight(1);
		this.listView.setSelector(R.drawable.transparent);
		this.setOnItemClickListener(itemClickListener);
		
		 this.setPagerListener(new HListPageListener() {

			public void down() {
				// Only advances when the last reply reported a following page. Clearing dataEnded
				// keeps loadPage from returning early.
				if(hasNextPage){
					offset = (short) (offset + pageSize) ;
					dataEnded = false ;
					loadPage(offset);
				}
			}

			public void up() {
				// At offset 0 there is no earlier page, so nothing is requested; otherwise the
				// offset steps back by one page.
				if(offset == 0){
					return;
				}else{
					offset -= pageSize ;
					dataEnded = false ;
					loadPage(offset);
				}

			}
			
		});
	}
	
	/**
	 * Requests the first page but leaves the offset field unchanged, so paging state keeps its old
	 * value until a reply is handled.
	 */
	public void refresh(){
		loadPage(0);
	}
	/**
	 * Hook for subclasses; index is the row offset of the page to request.
	 */
	protected void loadPage(int index){
		
	}
	
	// Also records the size of the last page when the next page is the last one.
	private  boolean hasMorePages(){
		// Worked numbers: totalCount 45, pageSize 20 gives lastPageIndex 2; at offset 0 currentPageIndex is 0, so more
		// pages follow. At offset 20 currentPageIndex is 1, the next page is the last, and lastPageSize
		// becomes 5. At offset 40 there are no more pages.
		int lastPageIndex = (totalCount - 1) / pageSize ;
		// With totalCount 0, (0 - 1) / pageSize truncates to 0 in Java, so no next page is
		// reported.
		int currentPageIndex = offset / pageSize ;
		boolean hasMore = false;
		if (currentPageIndex < lastPageIndex) {
			hasMore = true;
			if (currentPageIndex == lastPageIndex - 1) {
				// When totalCount is an exact multiple of pageSize this sets lastPageSize to pageSize.
				lastPageSize = (totalCount - 1) % pageSize + 1 ;
			}
		}  
		return hasMore ;
	}
	
	/**
	 * The packet argument is not read; the result depends only on totalCount and offset, which
	 * must be set before the call.
	 */
	protected void updatePageState(BizPacket tablePacket){
		hasNextPage = hasMorePages() ;
		
		if (offset != 0) {
			hasPrevPage = true;
		} else {
			hasPrevPage = false;
		}
	}
	
	/**
	 * Hook run from the handler for each matching reply.
	 */
	protected void onDataReceived(BizPacket tablePacket){
		
	}
	
	/**
	 * Forwards the clicked position unchanged to onItemSelected.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
								int i, long l) {
			onItemSelected(i);
		}
	};
	
	protected void onItemSelected(int pos){
		
	}
	
	/**
	 * Measures every adapter row with unspecified size specs and sets this view's height to their
	 * sum plus the dividers between rows. For example, three rows of 50 px with 1 px dividers give
	 * 152. getLayoutParams must already be set when this is called.
	 */
	public void adjustHeight() {
		ListAdapter listAdapter = this.listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			for (int i = 0; i < listAdapter.getCount(); i++) {
				View listItem = listAdapter.getView(i, null, this);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = getLayoutParams();
			params.height = totalHeight
					+ (this.listView.getDividerHeight() * (listAdapter.getCount() - 1));
			setLayoutParams(params);
		}
	}

	/** Empties the list before a reply's rows are shown. */
	protected void clearData() {
		// Sets the adapter on the inner list directly, whereas showAdapter goes through setAdapter
		// and also ends the refresh indicator.
		this.listView.setAdapter(null);
	}

	protected void showAdapter(ListAdapter adapter) {
		setAdapter(adapter);
		onRefreshComplete();
	}

	protected void setListAdapter(ListAdapter adapter) {
		showAdapter(adapter);
	}

	/**
	 * This method and the two below all pass the same arguments on to updatePaging.
	 */
	protected void updatePageButtons(int page, boolean hasPrev, boolean hasNext) {
		updatePaging(page, hasPrev, hasNext);
	}

	protected void showPageInfo(int page, boolean hasPrev, boolean hasNext) {
		updatePaging(page, hasPrev, hasNext);
	}

	protected void showPageNumber(int page, boolean hasPrev, boolean hasNext) {
		updatePaging(page, hasPrev, hasNext);
	}
}
