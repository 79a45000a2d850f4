/*
 * Shows one page of articles for the info service passed in the intent, moves between pages on
 * list-edge events, and on a tap opens an article, a login page or a permission alert. loadData
 * asks for pageSize + 1 rows. queryHandler uses the extra row only to set hasNextPage, trims the
 * packet to pageSize rows, copies each row's id, title, label and date into parallel arrays, and
 * binds the packet to the list. The click listener looks these arrays up by list position. A
 * rightward fling anywhere on the screen closes the activity.
 */
package com.wellebex.winner.pazq.application.hsactivity.info.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.wellebex.sdk.common.business.info.query.InfoSerialNoPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.application.hsactivity.info.adapter.ExpandInfoAdapter;
import com.wellebex.winner.pazq.application.hsactivity.info.item.ExpandInfoTitleView;
import com.wellebex.winner.pazq.application.widget.MovePageListView;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 咨询子栏目列表.
 */
public class InfoSerialsActivity extends AbstractActivity implements
		MovePageListView.PageMoveListener {

	/**
	 * 信息服务类别,用来查询具体信息.
	 */
	private String infoService = "";

	/**
	 * 此Activity的命名标题.
	 */
	private String activityTitle = "";

	/**
	 * 分页状态.
	 */

	/**
	 * 咨询锁定标记.
	 */
	private String infoLockFlag = "";

	/**
	 * 每页显示信息总数.
	 */
	private int pageSize = 20;

	/**
	 * 有无下页标志.
	 */
	private boolean hasNextPage;

	/**
	 * 本页显示的信息总数.
	 */
	private int totalRows;

	/**
	 * 是否随请求发送营业部号.
	 */
	private String branchNoSend;

	/**
	 * 当前页面第一条信息在全部信息中的偏移位置.
	 */
	private int pageOffset;

	/**
	 * 行指针.
	 */
	private int rowIndex;

	/**
	 * 存储信息类型(分析类型).
	 */
	private String[] itemLabels = null;

	/**
	 * 存储信息标题.
	 */
	private String[] itemNames = null;

	/**
	 * 存储信息ID.
	 */
	private String[] itemIds = null;

	/**
	 * 存储信息日期.
	 */
	private String[] itemDates = null;

	/**
	 * 信息列表.
	 */
	private MovePageListView pageListView;

	/**
	 * 服务信息段.
	 */
	private InfoSerialNoPacket infoPacket;

	/**
	 * 手势识别类.
	 */
	private GestureDetector gestureDetector;

	/**
	 * 手势监听.
	 */
	private GestureDetector.OnGestureListener flingListener = new GestureDetector.SimpleOnGestureListener() {
		// Counts as a back swipe only when the finger moved more than 100 px right, faster than
		// 100 px/s, and drifted less than 40 px vertically; a move from x 50 to x 200 with 30 px
		// of vertical drift closes the page.
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// 右滑返回.
			if (e2.getX() - e1.getX() > 100 && velocityX > 100
					&& Math.abs(e2.getY() - e1.getY()) < 40) {
				finish();
				return true;
			}
			return false;
		}
	};

	/**
	 * 查询子栏目的Handler.
	 */
	private Handler queryHandler = new HsMessageHandler() {

		@Override
		public void hsHandleMessage(Message message) {
			// Closes the dialog that loadData opened before the response is examined.
			dismissProgressDialog();
			NetworkEvent networkEvent = (NetworkEvent) message.obj;
			// Only the 730011 response is handled; any other event is dropped once the dialog is
			// closed.
			switch (networkEvent.getFunctionId()) {
			case 730011:
				InfoSerialNoPacket ansInfoGetSerialNoPacket = new InfoSerialNoPacket(
						networkEvent.getMessageBody());
				// 保存信息段
				infoPacket = ansInfoGetSerialNoPacket;

				// The packet is kept in infoPacket even when empty, because the click listener
				// reads its info ID and serial number. An empty reply keeps the current adapter
				// and arrays and blocks moving forward.
				if (ansInfoGetSerialNoPacket.getRowCount() == 0) {
					showToast("无资讯栏目！");
					hasNextPage = false;
					return;
				} else if (ansInfoGetSerialNoPacket.getRowCount() > pageSize) {
					// More rows than pageSize means the extra requested row came back, so another
					// page exists; 21 rows with pageSize 20 set this to true.
					hasNextPage = true;
				} else {
					hasNextPage = false;
				}

				// 删除多余的记录
				if (ansInfoGetSerialNoPacket.getRowCount() > pageSize) {
					// Deleting at index pageSize again and again strips the surplus from the tail:
					// 23 rows give delNum 3, and each deleteRow(20) drops the row now at position
					// 20, leaving rows 0 to 19.
					int delNum = ansInfoGetSerialNoPacket.getRowCount()
							- pageSize;
					for (int i = 0; i < delNum; i++) {
						ansInfoGetSerialNoPacket.deleteRow(pageSize);
					}
				}

				// Rewinds the cursor so the nextRow() check below lands on the first row;
				// totalRows is read after trimming, so it is at most pageSize.
				ansInfoGetSerialNoPacket.beforeFirst();
				totalRows = ansInfoGetSerialNoPacket.getRowCount();
				rowIndex = 0;

				String id = "";
				String name = "";
				String label = "";
				String date = "";

				// 将子栏目信息加入缓存.
				if (ansInfoGetSerialNoPacket.nextRow()) {
					// The arrays are reallocated for each non-empty page, so they hold only the
					// rows of the page last received.
					itemIds = new String[totalRows];
					itemNames = new String[totalRows];
					itemLabels = new String[totalRows];
					itemDates = new String[totalRows];
					for (int i = 0; i < totalRows; i++) {
						// Rows are read by absolute index, so array slot i holds packet row i,
						// which the click listener reads by list position.
						ansInfoGetSerialNoPacket.setIndex(i);
						id = ansInfoGetSerialNoPacket.getInfoId();
						name = ansInfoGetSerialNoPacket.getTitle();
						// Prefix and suffix are joined with two spaces: prefix "A" and suffix "B"
						// give "A  B".
						label = ansInfoGetSerialNoPacket.getLabelPrefix() + "  "
								+ ansInfoGetSerialNoPacket.getLabelSuffix();
						date = ansInfoGetSerialNoPacket.getInfoDate();

						itemIds[i] = id;
						itemNames[i] = name;
						itemLabels[i] = label;
						itemDates[i] = date;
					}
				}

				final ExpandInfoAdapter adapter = new ExpandInfoAdapter(
						getApplicationContext(), ExpandInfoTitleView.class);
				adapter.setData(ansInfoGetSerialNoPacket);

				// The adapter is installed through runOnUiThread so the list view is changed only
				// on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pageListView.setAdapter(adapter);
					}
				});

				break;

			default:
				break;

			}

		}

		@Override
		public void errorResult() {
			// A failed request only closes the dialog; the list, the arrays and hasNextPage keep
			// their previous values.
			dismissProgressDialog();
		}

	};

	/**
	 * 列表项点击事件.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(final AdapterView<?> adapterView, final View view,
				final int position, final long id) {
			// A null view is accepted as well as a title row, but nothing happens until a response
			// has set infoPacket.
			if ((view == null || view instanceof ExpandInfoTitleView)
					&& infoPacket != null) {

				// A logged-out user is sent to page "1-21-1" unless infoLockFlag is "1". The
				// extras give "1-18" as both the next and the source page and pass the info
				// service along.
				if ((!PASApplication.getInstance2().getDataStore().isLoggedIn())
						&& !"1".equals(infoLockFlag)) {

					Intent intent = new Intent();
					intent.putExtra("next_activity_id", "1-18");
					intent.putExtra("from_activity_id", "1-18");
					intent.putExtra("info_service", infoService);
					PageNavigator.openPage(InfoSerialsActivity.this,
							"1-21-1", intent);
					StringUtils.showToast("请先登录");
					return;
				}

				// With flag "1" the tapped row's label, title, date and ID, plus the packet's info
				// ID and serial number, go to the detail page. Any other flag value only shows a
				// permission alert.
				if ("1".equals(infoLockFlag)) {
					PageNavigator.openInfoDetail(InfoSerialsActivity.this,
							itemLabels[position], itemNames[position],
							itemDates[position], itemIds[position],
							infoPacket.getInfoId(), infoPacket
									.getSerialNo());
				} else {
					// 用户权限不足
					StringUtils.showAlert(InfoSerialsActivity.this,
							"权限不足！");
				}
			}
		}
	};

	/**
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.info_serial_activity);

		pageListView = (MovePageListView) this.findViewById(R.id.list);
		pageListView.setPageMoveListener(this);

		// 取得设置的信息服务类型.
		Intent intent = getIntent();
		// A missing extra reads as null and replaces the empty-string default; a null title makes
		// getCustomeTitle fall back to the base title.
		infoService = intent.getStringExtra("info_service");
		activityTitle = intent.getStringExtra("activity_title_key");
		infoLockFlag = intent.getStringExtra("info_lock_flag");
		// 是否随请求发送营业部号.
		branchNoSend = intent.getStringExtra("branch_no_send");

		pageListView.setOnItemClickListener(itemClickListener);
		pageListView.setLongClickable(false); // 不允许长按

		// 第一次加载记录

		gestureDetector = new GestureDetector(InfoSerialsActivity.this,
				flingListener);

		// The first page starts at offset 0, which matches pageOffset's initial value.
		loadData(0);

	}

	/**
	 * 将触摸事件交给手势识别.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch is offered to the gesture detector first, but its result is ignored, so
		// scrolling and clicks still reach the views.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 加载子栏目.
	 * 
	 */
	public void loadData(int rowOffset) {

		showProgressDialog();

		InfoSerialNoPacket infoIndexQuery = new InfoSerialNoPacket();
		// The branch number is added only when the extra is exactly "true" and a current session
		// exists.
		if ("true".equals(branchNoSend)
				&& PASApplication.getInstance2().getDataStore().getCurrentSession() != null) {
			infoIndexQuery.setInfoByParam("branch_no_send", PASApplication
					.getInstance2().getDataStore().getCurrentSession().getBranchNo());
		}
		
		infoIndexQuery.setInfoService(infoService);
		// Turns the row offset into a 1-based page number: offset 40 with pageSize 20 gives page
		// 3.
		infoIndexQuery.setPageNo(String.valueOf(rowOffset / pageSize + 1));
		// Asking for one row more than a page lets the handler tell whether a next page exists.
		infoIndexQuery.setRowCount(String.valueOf(pageSize + 1));
		infoIndexQuery.setSubSystemNo(115);

		// The reply arrives in queryHandler, which fills the list.
		RequestSender.send(infoIndexQuery, queryHandler);

	}

	/**
	 * 不处理滑动停止事件.
	 * 
	 */
	@Override
	public void moveStop(int startPosition, int endPositon) {
	}

	/**
	 * 前一页.
	 * 
	 */
	@Override
	public void movePrevious() {
		// pageOffset moves by pageSize per step, so 0 marks the first page.
		if (pageOffset == 0) {
			showToast("已经是第一页了");
		} else {
			// 向上取一页数据
			pageOffset -= pageSize;
			loadData(pageOffset);
		}
	}

	/**
	 * 下一页.
	 * 
	 */
	@Override
	public void moveNext() {
		// hasNextPage comes from the last response and is false before any response arrives.
		if (!hasNextPage) {
			showToast("已经是最后一页了");
		} else {
			// 向下取一页数据
			pageOffset = (short) (pageOffset + pageSize);
			loadData(pageOffset);
		}
	}

	/**
	 * 此Activity的命名标题.
	 * 
	 */
	@Override
	public CharSequence getCustomeTitle() {
		return activityTitle == null ? super.getCustomeTitle() : activityTitle;
	}
}
