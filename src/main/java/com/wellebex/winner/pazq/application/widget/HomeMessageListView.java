/*
 * Shows one page of the current user's messages as a list and opens a popup detail window for a
 * tapped row. loadMessages resets paging and requests a page. moveNext and movePrevious request
 * the neighbouring pages; they are reached through the PageMoveListener that every constructor
 * registers. All replies arrive on messageHandler: a list reply replaces messageQuery and installs
 * a fresh adapter, and a content reply fills the detail window. messageQuery is one cursor shared
 * by the adapter, the click listener and showDetail, and each of them calls setIndex before
 * reading row fields.
 */
package com.wellebex.winner.pazq.application.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.sdk.common.business.packet.message.MessageContentQuery;
import com.wellebex.sdk.common.business.packet.message.MessageListQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.info.activity.PagingHelper;
import com.wellebex.winner.pazq.application.hsactivity.message.MessageDetailWindow;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;

public class HomeMessageListView extends MovePageListView implements MovePageListView.PageMoveListener {
	/**
	 * Cursor over the latest list reply. It is null until the first reply arrives, and getCount
	 * and getView then show no rows.
	 */
	private MessageListQuery messageQuery;
	private MessageListAdapter messageAdapter;
	private ProgressDialog progressDialog;
	/**
	 * Holds the start index, page size and total count used for list requests. loadMessages
	 * replaces it, so each load begins from the helper's initial state.
	 */
	private PagingHelper pagingHelper = new PagingHelper();
	/**
	 * Row shown in the detail window, counted within the current page. The next and previous steps
	 * keep it between 0 and rowCount-1.
	 */
	private int currentIndex;

	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// currentIndex is set before showDetail because showDetail refreshes the next and
			// previous buttons from it.
			currentIndex = position;
			messageQuery.setIndex(position);
			showDetail(currentIndex);
		}
	};
	private MessageDetailWindow detailWindow;
	private MessageDetailWindow.OnNextPrevListener detailActionListener = new MessageDetailWindow.OnNextPrevListener() {
		
		@Override
		public void onPageStep(int i) {
			// A step of +1 or -1 moves one row and stops at the ends of the page. For example,
			// with 10 rows and currentIndex 9, a +1 step shows nothing new.
			if (1 == i) {
				if (currentIndex < messageQuery.getRowCount() - 1) {
					showDetail(++currentIndex);
				}
			} else if (-1 == i) {
				if (currentIndex > 0) {
					showDetail(--currentIndex);
				}
			}
			// This refreshes the buttons even when the step was refused at an end of the page.
			updateNavigationState();
		}
	};

	private Handler messageHandler = new HsMessageHandler() {

		@Override
		public void hsHandleMessage(Message msg) {

			// Any reply, of either kind, closes the loading dialog.
			dismissProgressDialog();

			NetworkEvent event = (NetworkEvent) msg.obj;
			switch (event.getFunctionId()) {
			// 消息内容应答
			case 731004:
				MessageContentQuery messageContentQuery = new MessageContentQuery(event.getMessageBody());
				final String content = messageContentQuery.getContent();
				// The text is applied through post, which runs it on this view's UI thread.
				post(new Runnable() {

					public void run() {
						detailWindow.setContent(content);
					}
				});
				break;
			// 消息列表应答
			case 730003:
				MessageListQuery ansMsgListQuery = new MessageListQuery(event.getMessageBody());
				// The new reply replaces the previous page outright, and beforeFirst rewinds its
				// cursor. The total is read from the reply only when it has rows, so an empty page
				// sets a total of 0.
				messageQuery = ansMsgListQuery;
				messageQuery.beforeFirst();
				pagingHelper.setTotalCount(messageQuery.getRowCount() > 0?messageQuery.getTotalCount():0);
				// A new adapter is set for each page, which makes the list rebind all of its rows.
				messageAdapter = new MessageListAdapter();
				post(new Runnable() {
					public void run() {
						setAdapter(messageAdapter);
					}
				});
				break;
			}
		}

		@Override
		public void errorResult() {
			dismissProgressDialog();
		}
	};

	public HomeMessageListView(Context context) {
		super(context);
		// Registering itself routes page moves to the moveNext and movePrevious methods of this
		// class.
		setPageMoveListener(this);
	}

	public HomeMessageListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setPageMoveListener(this);
	}

	public HomeMessageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPageMoveListener(this);
	}

	/**
	 * Adapter that reads rows straight from the shared cursor and moves that cursor as a side
	 * effect. Any later reader of row fields must call setIndex again.
	 */
	class MessageListAdapter extends BaseAdapter {
		public int getCount() {
			return messageQuery == null ? 0 : messageQuery.getRowCount();
		}

		public Object getItem(int i) {
			if (messageQuery == null)
				return null;

			// This returns the cursor itself positioned at row i, so the result holds only until
			// the next setIndex call.
			messageQuery.setIndex(i);
			return messageQuery;
		}

		public long getItemId(int i) {
			return i;
		}

		public View getView(int i, View view, ViewGroup viewgroup) {
			// Rows are inflated once and reused, each with a 48dp height and 5px padding.
			if (view == null) {
				view = View.inflate(getContext(), R.layout.info_list_item, null);
				view.setLayoutParams(new AbsListView.LayoutParams(-1, StringUtils.dip2px(48.0F)));
				view.setPadding(5, 5, 5, 5);
			}
			TextView infoTitleView = (TextView) view.findViewById(R.id.info_text);
			if (messageQuery != null) {
				messageQuery.setIndex(i);
				infoTitleView.setText(messageQuery.getTitle());
				messageQuery.getReadFlag();
			} else {
				infoTitleView.setText("");
			}
			return view;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// onFinishInflate runs only for views inflated from a layout, so code-built instances get
		// no row click listener here.
		setOnItemClickListener(itemClickListener);

	}

	private void showProgressDialog() {
		// The dialog is built once and reused, and it can be cancelled with back or its close
		// button.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getContext());
			progressDialog.setMessage("加载数据,请稍候……");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog.setButton("关闭", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int i) {
					dialog.cancel();
				}
			});
		}
		progressDialog.show();
	}

	private void showDetail(int index) {
		// The popup is created on the first tap, sized 300x440dp and centred on the root view.
		// Later calls reuse it and reshow it only if it was dismissed.
		if (detailWindow == null) {
			detailWindow = new MessageDetailWindow(getContext());
			detailWindow.setOnNextPrevListener(detailActionListener );
			detailWindow.setHeight(StringUtils.dip2px(440.0F));
			detailWindow.setWidth(StringUtils.dip2px(300.0F));
			detailWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
			detailWindow.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
			detailWindow.setOutsideTouchable(true);
			detailWindow.setTouchable(true);
		} else {
			if (!detailWindow.isShowing()) {
				detailWindow.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
			}
		}
		updateNavigationState();
		messageQuery.setIndex(index);
		int num = messageQuery.getRowCount();
		// The label is one-based over the current page, so index 2 of 10 rows reads "3/10".
		detailWindow.setNumText((index+1) + "/" + num);
		detailWindow.setTitle(messageQuery.getTitle());
		detailWindow.setDate(messageQuery.getDate());
		// The body arrives later as the content reply on messageHandler, while the title and date
		// show at once.
		TradeRequestSender.requestMessageContent(messageQuery.getMessageId(), messageHandler);
		// A mark-read request goes out only while the row's flag is "0". Setting the flag to "3"
		// right after means revisiting the row sends no second request, and notifyDataSetChanged
		// redraws the list.
		if (messageQuery.getReadFlag().equals("0")) {
			TradeRequestSender.markMessageRead(StringUtils.getUserId(), messageQuery.getMessageId(), messageHandler);
		}
		messageQuery.setReadFlag("3");
		messageAdapter.notifyDataSetChanged();
	}
	
	private void updateNavigationState() {
		// Next is enabled unless the last row is shown, and previous unless the first is. A
		// one-row page disables both, since 0 < 0 and 0 > 0 are false.
		if (currentIndex < messageQuery.getRowCount() - 1) {
			detailWindow.setNextEnabled(true);
		} else {
			detailWindow.setNextEnabled(false);
		}
		if (currentIndex > 0) {
			detailWindow.setPrevEnabled(true);
		} else {
			detailWindow.setPrevEnabled(false);
		}
	}


	protected void dismissProgressDialog() {
		// cancel is called only when the dialog exists and is showing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}

	@Override
	public void movePrevious() {
		// pagingHelper is asked whether a neighbouring page exists, stepped, and then that page is
		// requested; the reply replaces the list. At either end a toast is shown instead, and no
		// loading dialog appears for page moves.
		if (pagingHelper.canPageUp()) {
			pagingHelper.pageUp();
			TradeRequestSender.requestMessageList(StringUtils.getUserId(),pagingHelper.getStartIndex(), pagingHelper.getPageSize(), messageHandler);
		} else {
			showToast("已经是第一页了");
		}
	}

	@Override
	public void moveNext() {
		if (pagingHelper.canPageDown()) {
			pagingHelper.pageDown();
			TradeRequestSender.requestMessageList(StringUtils.getUserId(),pagingHelper.getStartIndex(), pagingHelper.getPageSize(), messageHandler);
		} else {
			showToast("已经是最后一页了");
		}
	}

	@Override
	public void moveStop(int i, int j) {

	}

	private void showToast(String message) {
		StringUtils.showToast(message);
	}

	public void loadMessages() {
		// The dialog opens first and closes when any reply or error comes back.
		showProgressDialog();
		pagingHelper = new PagingHelper();
		TradeRequestSender.requestMessageList(StringUtils.getUserId(),pagingHelper.getStartIndex(), pagingHelper.getPageSize(), messageHandler);
	}
}
