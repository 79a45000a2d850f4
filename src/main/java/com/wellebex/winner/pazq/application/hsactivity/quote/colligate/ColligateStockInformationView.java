/*
 * Shows one page of information headlines for a stock as a list and opens a detail renderer when a
 * row is tapped. Attaching to the window calls loadStockInfo, which clears the list and requests
 * pageSize + 1 rows from requestStart, with resultCallback as the reply handler. For function 207
 * the handler copies each row into the parallel serial, date, title, group and file-path arrays,
 * sets hasNextPage from the extra row, and builds an adapter chosen by viewType. movePrevious and
 * moveNext shift requestStart by pageSize and reload. The click listener hands the shared arrays
 * and selectedIndex to showInfoList.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.colligate;

import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.net.packet.biz.info.StockInfoIndexPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.adapter.ListAdapter2;
import com.wellebex.winner.pazq.application.hsactivity.base.infolist.InfoTitleAdapter;
import com.wellebex.winner.pazq.application.hsactivity.base.items.ColligateInfoTitleView;
import com.wellebex.winner.pazq.application.hsactivity.info.activity.InfoTableRenderer;
import com.wellebex.winner.pazq.application.hsactivity.quote.mystock.MyStockInfoItemView;
import com.wellebex.winner.pazq.application.widget.MovePageListView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 个股资讯页面的，目前该类的作用是，将个股咨询信息独立为一个View组件。
 */
public class ColligateStockInformationView extends MovePageListView implements MovePageListView.PageMoveListener {

	private byte viewType;//1、个股资讯 0、综合咨询
	private int rowCount;
	/**
	 * Parallel arrays filled from the same packet row index, so entry i of each describes the same
	 * record; showInfoList receives them together with rowCount.
	 */
	private String[] serials;
	private String[] titles;
	private String[] cgroups;
	private String[] dates;
	private String[] vcFilePaths;
	private String emptyTip;//当信息列表为空时，显示的提示
	
	private int selectedIndex;//当前选中的记录
	private boolean hasNextPage;//下一页标识
	private boolean movable;//是否有分页的能力
	/**
	 * Row offset sent with each request; paging changes it in steps of pageSize, and 0 means the
	 * first page.
	 */
	private short requestStart;
	private CodeInfo currentCode;
	/**
	 * Passed unchanged to requestStockInfoIndex; it stays null unless setEndDate was called.
	 */
	private String endDate;
	
	/**
	 * Created on the first tap and reused for every later one.
	 */
	private InfoTableRenderer colligateAdapter;
	
	public ColligateStockInformationView(Context context) {
		super(context);
	}

	public ColligateStockInformationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColligateStockInformationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 设置当前view为综合信息还是个股信息类型
	 * 
	 * @param type
	 */
	public void setViewType(byte type) {
		this.viewType = type;
	}
	
	/**
	 * Has effect only after setExpanded(true) and once an adapter is set; setupAdapter calls it
	 * after each adapter switch.
	 */
	public void fitHeightToContent() {

		ListAdapter adapter = getAdapter();

		if (expanded && adapter != null) {

			int totalHeight = 0;
			View listItem;

			// 根据当前的item的个数，计算整个view的高度
			int len = adapter.getCount();

			for (int i = 0; i < len; i++) {
				// A fresh view is built and measured for each position; measure(0, 0) passes
				// UNSPECIFIED specs, so each row reports its own wanted height.
				listItem = adapter.getView(i, null, this);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = getLayoutParams();
			// Adds one divider between each pair of rows, e.g. 3 rows of 60px with a 2px divider
			// give 180 + 2 * 2 = 184.
			params.height = totalHeight + (getDividerHeight() * (adapter.getCount() - 1));
			setLayoutParams(params);

		}
	}
	
	/**
	 * Builds the adapter for the current viewType from the packet and posts the switch through
	 * resultCallback, so setAdapter and the height fit run on that handler's thread; a viewType
	 * other than 0 or 1 leaves the list unchanged.
	 */
	private void setupAdapter(final StockInfoIndexPacket stockInfoIndexPacket) {

		if (viewType == 1) {

			// Kept in a field because the click listener later maps list positions to packet rows
			// through it.
			itemAdapter = new ListAdapter2<MyStockInfoItemView>(getContext(), MyStockInfoItemView.class);
			itemAdapter.setItemColor(getResources().getColor(R.color.colligate_stock_infomation));
			itemAdapter.setItemBackground(R.drawable.geguzixun_bgd);
			itemAdapter.setData(stockInfoIndexPacket, new ListAdapter2.AdapterListener() {

				@Override
				public String getItemTime(BizPacket tablePacket) {
					// Items take their time from the packet's l_send_date column.
					String dateTime = tablePacket.getInfoByParam("l_send_date");
					return dateTime;
				}

			});
			resultCallback.post(new Runnable() {
				@Override
				public void run() {
					setAdapter(itemAdapter);
					fitHeightToContent();
					invalidate();
					
					
				}
				
			});
			
		} else if (viewType == 0) {
			final InfoTitleAdapter adapter = new InfoTitleAdapter(getContext(), ColligateInfoTitleView.class);
			adapter.setData(stockInfoIndexPacket);
			resultCallback.post(new Runnable() {

				@Override
				public void run() {
					setAdapter(adapter);
					fitHeightToContent();
					invalidate();
				}
			});
		}
	}
	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		return false;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setOnItemClickListener(itemClickListener);
		// Registers this view for page moves; movePrevious and moveNext act only after
		// setMovable(true) was called.
		this.setPageMoveListener(this);
	}
	
	/**
	 * onFinishInflate runs only for views inflated from a layout, so instances built in code need
	 * this call to get the click listener.
	 */
	public void bindItemClickListener() {
		setOnItemClickListener(itemClickListener);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Loads with whatever code setPageParams or an earlier load stored; if none was stored,
		// loadStockInfo sends nothing.
		this.loadStockInfo(currentCode, pageSize);
	}

	/**
	 * Receives request replies; only function 207 is handled, and other function ids are ignored.
	 */
	private HsMessageHandler resultCallback = new HsMessageHandler() {
		@Override
		public void hsHandleMessage(Message msg) {
			NetworkEvent event = (NetworkEvent) msg.obj;

			switch (event.getFunctionId()) {
			case 207:
				StockInfoIndexPacket mStockInfoIndexPacket = new StockInfoIndexPacket(event.getMessageBody());
				mStockInfoIndexPacket.beforeFirst();
				// Example with pageSize 20: a reply of 21 rows means a next page exists, row 20 is
				// dropped and rowCount becomes 20; a reply of 15 rows gives hasNextPage false and
				// rowCount 15.
				rowCount = mStockInfoIndexPacket.getRowCount();
				// 多取的一条只用于判断是否还有下一页
				if (rowCount == pageSize + 1) {
					hasNextPage = true;
					mStockInfoIndexPacket.deleteRow(pageSize);
					rowCount = pageSize;
				} else {
					hasNextPage = false;
				}
				// Each new page starts with its first row selected.
				selectedIndex = 0;
				// The arrays are rebuilt only when the page has at least one row; an empty page
				// keeps the previous arrays.
				if (mStockInfoIndexPacket.nextRow()) {
					serials = new String[rowCount];
					dates = new String[rowCount];
					titles = new String[rowCount];
					cgroups = new String[rowCount];
					vcFilePaths=new String[rowCount];
					for (int index = 0; index < rowCount; index++) {
						// setIndex moves the packet cursor, so each getter reads the row at index.
						mStockInfoIndexPacket.setIndex(index);
						serials[index] = mStockInfoIndexPacket.getSerial();
						dates[index] = mStockInfoIndexPacket.getDate();
						titles[index] = mStockInfoIndexPacket.getTitle();
						cgroups[index] = mStockInfoIndexPacket.getCGroup();
						vcFilePaths[index] = mStockInfoIndexPacket.getVcFilePath();
						
					}
				}
				// A non-empty page rebuilds the adapter; an empty one shows emptyTip only when it
				// is non-blank and leaves in place the empty adapter that loadStockInfo set.
				if(mStockInfoIndexPacket.getRowCount()>0)
				{
					setupAdapter(mStockInfoIndexPacket);
				}
				else if(emptyTip!=null&&emptyTip.trim().length()>0)
				{
					// The empty tip is posted through the handler, because Toast needs a Looper
					// on the calling thread.
					resultCallback.post(new Runnable(){
						public void run()
						{
							Toast.makeText(getContext(), emptyTip, Toast.LENGTH_SHORT).show();
						}
					});
				}
				break;
				
			}
			
			
		}

		@Override
		public void errorResult() {
			
		}
	};

	/**
	 * 咨询列表项的点击事件监听器.
	 */
	OnItemClickListener itemClickListener = new OnItemClickListener() {
		// Passes the shared arrays from the latest reply, so a tap opens the page most recently
		// loaded.
		public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
			
			if (view instanceof MyStockInfoItemView) {
				
				Object obj = parent.getAdapter().getItem(position);
				if(obj!=null)
				{
					// getRowIndex turns the list position into a packet row index; when the
					// adapter returns null for the position, selectedIndex keeps its earlier
					// value.
					selectedIndex = itemAdapter.getRowIndex(position);
				}
				
				// The arrays are passed as serials, dates, titles, the order in which showInfoList
				// names its parameters, so each array lands in the slot its order gives.
				showInfoList(serials, dates, titles, rowCount, selectedIndex,cgroups,vcFilePaths);

			} else if (view instanceof ColligateInfoTitleView) {

				// For title rows, the list position itself is used as the row index.
				selectedIndex = position;
				showInfoList(serials, dates, titles, rowCount, selectedIndex,cgroups,vcFilePaths);
			}

		}
	};

	/** 每页显示的信息数 */
	private short pageSize = 20;
	/**
	 * Gate for fitHeightToContent; while false, the layout height is left untouched.
	 */
	private boolean expanded = false;

	private ListAdapter2<MyStockInfoItemView> itemAdapter;

	/**
	 * Reuses one renderer across taps and refreshes its titles, serials, dates, groups, paths,
	 * selection and total before showing it with paging enabled.
	 */
	private void showInfoList(String[] mSerials,String[] mDates,String[] mTitles,int totalNum,int mNum,String[] cgroup,String[] vcfilepath)
	{ 
		if (colligateAdapter == null) {
			colligateAdapter = new InfoTableRenderer(this.getContext());
		}
		colligateAdapter.setTitles(mTitles);
		colligateAdapter.setSerials(mSerials);
		colligateAdapter.setDates(mDates);
		colligateAdapter.setSelectedIndex(mNum);
		colligateAdapter.setTotalCount(totalNum);
		colligateAdapter.setPageable(true);
		colligateAdapter.setCGroups(cgroup);
		colligateAdapter.setFilePaths(vcfilepath);
		colligateAdapter.show();
	}
	
	
	
	/**
	 * 加载咨询信息
	 * 
	 * @param codeInfo
	 *            证券代码信息
	 * @param count
	 *            一页显示的行数
	 */
	public void loadStockInfo(CodeInfo codeInfo, short count) {
		// The guard checks the stored pageSize, not count, before count replaces it; a null code
		// sends no request.
		if (codeInfo != null && pageSize > 0) {
			
			this.pageSize = count;
			this.currentCode = codeInfo;
			// An empty title adapter clears the old rows while the reply is pending.
			setAdapter(new InfoTitleAdapter(getContext(), ColligateInfoTitleView.class));
			// Asks for one row more than a page so that the reply shows whether a next page
			// exists.
			TradeRequestSender.requestStockInfoIndex(codeInfo.getCode(), this.requestStart, (short) (this.pageSize + 1),
					resultCallback, this.endDate);
		}
	}

	/**
	 * Stores the code and page size without sending a request; the next attach to a window loads
	 * them.
	 */
	public void setPageParams(CodeInfo codeInfo, short count) {
		this.pageSize = count;
		this.currentCode = codeInfo;
	}
	
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	
	public void setRequestStart(short requestStart) {
		this.requestStart = requestStart;
	}
	
	public void setMovable(boolean canMovePage) {
		this.movable = canMovePage;
	}

	@Override
	public void movePrevious() {
		if (movable) {
			// At offset 0 only a toast is shown; otherwise the offset steps back one page, e.g. 40
			// becomes 20 with pageSize 20.
			if (requestStart == 0) {
				StringUtils.showToast("已经是第一页了");
			} else {
				requestStart -= pageSize;
				loadStockInfo(currentCode, pageSize);
			}
		}
	}

	@Override
	public void moveNext() {
		if (movable) {
			// hasNextPage comes from the extra row of the last reply, so the offset advances only
			// after a full page plus one row arrived.
			if (hasNextPage == false) {
				StringUtils.showToast("已经是最后一页了");
			} else {
				requestStart += pageSize;
				loadStockInfo(currentCode, pageSize);
			}
		}
	}

	@Override
	public void moveStop(int startPosition, int endPositon) {
		
	}
	
	public void setEmptyTip(String emptyTip)
	{
		this.emptyTip=emptyTip;
	}
	
	public void setExpanded(boolean expand) {
		this.expanded = expand;
	}

}
