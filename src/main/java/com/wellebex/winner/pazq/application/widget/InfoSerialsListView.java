/*
 * A paged list of information titles for one service number. queryService resets paging and asks
 * TradeRequestSender for the first rows. responseHandler trims each reply to the pager's page
 * size, copies the serial numbers, titles and dates into arrays, installs a new
 * ColligateInfoAdapter, and updates pageNo and the stored start positions. Swipes call moveNext
 * and movePrevious, which request pages from positions held in PageState, and tapping a title row
 * opens InfoTableRenderer at that row. A progress dialog is shown for each request and closed when
 * a reply or an error arrives.
 */
package com.wellebex.winner.pazq.application.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.net.packet.info.serial.QuoteDataSet;
import com.wellebex.winner.pazq.application.hsactivity.base.items.ColligateInfoTitleView;
import com.wellebex.winner.pazq.application.hsactivity.info.activity.InfoTableRenderer;
import com.wellebex.winner.pazq.application.hsactivity.info.activity.PageState;
import com.wellebex.winner.pazq.application.hsactivity.info.adapter.ColligateInfoAdapter;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;

public class InfoSerialsListView extends MovePageListView implements
		MovePageListView.PageMoveListener {
	
	private InfoTableRenderer infoAdapter;
	
	private Context context;
	
	/**
	 * Holds the start position for each page number and whether a further page exists.
	 */
	private PageState pager = new PageState();
	
	private String serviceNo="";

	private ProgressDialog progressDialog;
	
	/**
	 * Raised by each forward load and lowered by each backward load. Forward loads store the next
	 * page's start position under this number.
	 */
	private int pageNo;
	
	private String[] serials;
	private String[] titles;
	private String[] dates;
	
	private int selectedPosition;
	
	private int rowCount;

	public InfoSerialsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.setPageMoveListener(this);
	}

	public InfoSerialsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.setPageMoveListener(this);
	}

	public InfoSerialsListView(Context context) {
		super(context);
		this.context = context;
		this.setPageMoveListener(this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setOnItemClickListener(itemClickListener);
	}
	
    private OnItemClickListener itemClickListener = new OnItemClickListener() {    
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			// Only title rows, or a null view, open the detail. The detail receives every row of
			// the current page, plus the tapped index, so it can step between rows.
			if (view == null || view instanceof ColligateInfoTitleView) {
				listAdapter.notifyDataSetChanged();
				selectedPosition = position;
				showInfoDetail(serials,dates,titles,rowCount,selectedPosition);
			}
		}
	}; 
	
	
	
	public void requestPage(String position) {
		showProgress();
		// Asks for one row more than a page; the handler reads that extra row as proof that a next
		// page exists and then drops it.
		TradeRequestSender.requestSerialNo(serviceNo, position, pager.getPageSize()+1, responseHandler);
	}
	
	private void showProgress() {
		// The dialog is built once and reused. It is cancelable, and its close button cancels it.
		if(progressDialog == null) {
			progressDialog = new ProgressDialog(getContext());
			progressDialog.setMessage("加载数据,请稍候……");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog.setButton("关闭", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int i) {
					dialog.cancel();
					
				}
			});
		}
		progressDialog.show();
	}
	
	private ColligateInfoAdapter listAdapter;
	
	private void showInfoDetail(String[] mSerials, String[] mDates, 
			String[] mTitles, int totalNum, int mNum) {
		if (infoAdapter == null) {
			infoAdapter = new InfoTableRenderer(context);
		}
		infoAdapter.setTitles(mTitles);
		infoAdapter.setSerials(mSerials);
		infoAdapter.setDates(mDates);
		infoAdapter.setSelectedIndex(mNum);
		infoAdapter.setTotalCount(totalNum);
		infoAdapter.show();
	}

	private  Handler responseHandler = new HsMessageHandler() {
		
		@Override
		public void hsHandleMessage(Message msg) {
			dismissProgress();
			NetworkEvent data = (NetworkEvent) msg.obj;
			// Only function id 20526 is handled here; any other reply just closes the progress
			// dialog.
			switch (data.getFunctionId()) {
			case 20526:
				QuoteDataSet ansInfoGetSerialNoPacket = new QuoteDataSet(data.getMessageBody());
				//当前页对应的条目个数
				int pageSize = pager.getPageSize();
				//获取是上一页还是下一页请求。 true-下一页，false-上一页
				boolean isMoveDown=isMoveDown();
				// An empty reply leaves the shown page and the arrays as they were. When paging
				// forward, it also records that there is no next page.
				if (ansInfoGetSerialNoPacket.getRowCount() == 0) {
					showToast("无资讯内容！");
					if (isMoveDown) {
						pager.setHasNextPage(false);	
					}
					return;
				}
				
				//不足一页的话,不能有请求下一页的机会。
				if (ansInfoGetSerialNoPacket.getRowCount() > pageSize) {
					pager.setHasNextPage(true);
				} else {
					pager.setHasNextPage(false);
				}
				
				//对当前页记录进行处理， 删除多余的行数。 真正行数是pageSize。
				if (ansInfoGetSerialNoPacket.getRowCount() > pageSize) {
					int delNum = ansInfoGetSerialNoPacket.getRowCount()-pageSize;
					for (int i = 0 ; i < delNum; i++) {
						//序号从0开始， 所以删了之后 后一条的索引和这一个行索引一样
						ansInfoGetSerialNoPacket.deleteRow(pageSize);
					}
				}
				
				// Rewinds the cursor so nextRow can check for a first row before the arrays are
				// filled.
				ansInfoGetSerialNoPacket.beforeFirst();
				
				rowCount = ansInfoGetSerialNoPacket.getRowCount();
				// 新资讯的默认选择
				selectedPosition = 0;
				if (ansInfoGetSerialNoPacket.nextRow()) {
					serials = new String[rowCount];
					titles = new String[rowCount];
					dates = new String[rowCount];
					for (int i = 0; i < rowCount;i++) {
						ansInfoGetSerialNoPacket.setIndex(i);
						serials[i] = ansInfoGetSerialNoPacket.getSerialNo();
						titles[i] = ansInfoGetSerialNoPacket.getTitle();
						dates[i] = ansInfoGetSerialNoPacket.getDate();
					}

				}

				listAdapter = new ColligateInfoAdapter(getContext(),ColligateInfoTitleView.class);
				listAdapter.setDataSet(ansInfoGetSerialNoPacket);

				// The adapter is attached through post, so setAdapter runs from the view's UI
				// thread queue.
				post(new Runnable() {

					@Override
					public void run() {
						setAdapter(listAdapter);
						
					}
				});

				if (isMoveDown) {
					// 下一页：页码增加，并记录下一页的起始位置
					pageNo++;
					// The position of the last kept row is stored under the new pageNo. moveNext
					// later reads it with pager.getPosition(pageNo) to start the next page.
					ansInfoGetSerialNoPacket.setIndex(ansInfoGetSerialNoPacket.getRowCount()-1);
					String nextPagePosition = ansInfoGetSerialNoPacket.getPosition();
					pager.setPosition(pageNo, nextPagePosition);
				} else {
					// 上一页：页码减少
					pageNo--;
				}
			
			}
		}
		@Override
		public void errorResult() {
			dismissProgress();
		};
	};

	@Override
	public void movePrevious() {
		// Index pageNo holds the start for the page after the current one, so pageNo - 2 reaches
		// back past the current page to the one before it. Below 0, the first-page toast is shown
		// instead of a request.
		int prePageNum = pageNo-2;
		if (prePageNum<0) {
			showPageBoundary(false);
		}else{
			String position = pager.getPosition(prePageNum);
			requestPage(position);
		}
	}
	
	protected void dismissProgress() {
		if(progressDialog!=null && progressDialog.isShowing()){
			progressDialog.cancel();
		}
	}
	
	@Override
	public void moveNext() {
		// hasNextPage was set by the last reply. If there is no next page, only the last-page
		// toast appears.
		boolean tempNextPageJug = pager.hasNextPage();
		if (tempNextPageJug) {
			String posString = pager.getPosition(pageNo);
			requestPage(posString);
		}else{
			showPageBoundary(true);
		}
	}
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST height of Integer.MAX_VALUE >> 2 lets the list measure itself to the full
		// height of its rows instead of the parent's height. The shift keeps the size within
		// MeasureSpec's size bits.
		int mExpandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, mExpandSpec);
	}

	@Override
	public void moveStop(int startPosition, int endPositon) {
		
	}

	protected void showPageBoundary(boolean isLastPage) {
		if(isLastPage){
			showToast("已经是最后一页了");
		}else{
			showToast("已经是第一页了");
		}
	}
	
	
	private void showToast(String message) {
		StringUtils.showToast(message);
	}
	/**
	 * 查询业务
	 * @param service_no
	 */
	public void queryService(String service_no) {
		this.serviceNo = service_no;
		showProgress();
		//每次查询业务时,重置下分页管理器.
		pager.reset();
		//每次查询业务时,重置下页码.
		pageNo = 0;
		//重置翻页状态
		reset();
		// The first request asks for a fixed 6 rows from page 0's stored position. The handler
		// then treats any rows beyond the pager's page size as a sign that a next page exists.
		TradeRequestSender.requestSerialNo(serviceNo, pager.getPosition(0), 6, responseHandler);
	}
	
	/**
	 * Reattaches the last adapter built by the response handler, if there is one.
	 */
	public void resetAdapter() {
		if (listAdapter != null) {
			setAdapter(listAdapter);
		}
	}
}
