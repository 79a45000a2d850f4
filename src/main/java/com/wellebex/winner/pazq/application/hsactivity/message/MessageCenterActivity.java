/*
 * Shows the user's push messages as a paged pull-to-refresh list and opens one message at a time
 * in a MessageDetailWindow popup. Every server reply arrives in messageHandler, which sends list
 * results to handleMessageList and content results to showMessageDetail. messageList is both the
 * adapter's data and a row cursor: currentIndex picks the row, and methods call setIndex before
 * reading its id, title, date or status. A message id taken from pending push extras is held in
 * pushMsgId until the next list reply finds that row, opens it and marks it read. The title-bar
 * checkbox chooses which of two list queries is sent.
 */
package com.wellebex.winner.pazq.application.hsactivity.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.biz.packet.message.MsgContentQuery;
import com.wellebex.sdk.comm.biz.packet.message.MsgListQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.adapter.ListAdapter2;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.application.hsactivity.home.components.RedDotState;
import com.wellebex.winner.pazq.application.hsactivity.info.activity.PagingHelper;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.application.widget.HListPageListener;
import com.wellebex.winner.pazq.application.widget.pulllist.PullToRefreshListView;
import com.wellebex.winner.pazq.broadcastReceiver.BaseBroadcastReceiver;
import com.wellebex.winner.pazq.common.config.ConfigManager;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.util.HsMessageHandler;

/**
 * 消息中心
 *
 */
public class MessageCenterActivity extends AbstractActivity implements HListPageListener {

    /**
     * String sentinel for pushMsgId meaning no push message is waiting to be opened; it is
     * compared with equals.
     */
    public static final String MESSAGE_INVALID_ID = "-1";

    /**
     * Request id of the content query sent from onNewIntent; a content reply with this event id is
     * passed as auto-opened, and any content reply with rows resets it. The use of
     * MESSAGE_INVALID_ID_REQUEST before its declaration compiles because it is a static constant.
     */
    private int autoOpenRequestId = MESSAGE_INVALID_ID_REQUEST;
    private final static int MESSAGE_INVALID_ID_REQUEST = -1;
    /**
     * Parsed reply of the latest list query, null until the first list reply; its current row
     * supplies the id, title, date and receipt status read elsewhere.
     */
    private MsgListQuery messageList;
    private int uncheckedRequestId;
    private int checkedRequestId;
    private PullToRefreshListView listView;
    /**
     * Replaced by a fresh instance whenever the checkbox changes, so switching lists restarts
     * paging from a new helper's values.
     */
    private PagingHelper pagingHelper = new PagingHelper();
    private MessageDetailWindow detailWindow;
    private ListAdapter2<MessageItemView> adapter;
    /**
     * Zero-based row in messageList of the message shown in the popup; the paging listener keeps
     * it within 0 and getRowCount()-1.
     */
    private int currentIndex;
    private CheckBox statusCheckBox;

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        setContentView(R.layout.message_center_activity);
        listView = (PullToRefreshListView) findViewById(R.id.message_list);
        listView.setOnItemClickListener(itemClickListener);
        listView.setPagerListener(this);
        // A push id captured here is opened once the list query sent from onResume comes back.
        processMessageData();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        //展示一个CheckBox
        LinearLayout layout = (LinearLayout) findViewById(R.id.title_button_layout);
        layout.setVisibility(View.VISIBLE);
        // The checkbox is built in code and added to the title's button layout; its checked state
        // decides which list queryMessageList asks for.
        statusCheckBox = new CheckBox(this);
        layout.addView(statusCheckBox, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        statusCheckBox.setButtonDrawable(R.drawable.checkbox_selector_message_status);
        statusCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        //去掉搜索按钮
        android.view.ViewGroup.LayoutParams lp = searchButton.getLayoutParams();
        // INVISIBLE alone would still reserve the button's space, so it is also shrunk to 1x1.
        lp.width = 1;
        lp.height = 1;
        searchButton.setLayoutParams(lp);
        searchButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unchecking fires checkedChangeListener only if the box was checked, which resets paging
        // and sends its own query; the query below is sent either way.
        statusCheckBox.setChecked(false);
        uncheckedRequestId = TradeRequestSender.queryUncheckedCount(StringUtils.getUserId(), pagingHelper.getStartIndex(), pagingHelper.getPageSize(), messageHandler);
    }

    private String pushMsgId = MESSAGE_INVALID_ID;

    private void processMessageData() {
        // Reset first so an id from an earlier intent is not reopened when no new extras are
        // pending.
        pushMsgId = MESSAGE_INVALID_ID;
        if (BaseBroadcastReceiver.hasPendingExtras()) {
            Bundle bundle = BaseBroadcastReceiver.takePendingExtras();
            if (bundle == null) {
                Log.e("processMessageData", "KEY_MSG_ID is null");
            } else if (bundle.isEmpty()) {
                Log.e("processMessageData", "bundle.isEmpty()");
            } else {
                // Bundle.getInt returns 0 when msg_id is absent, so a non-empty bundle without
                // that key yields "0", not the sentinel.
                pushMsgId = "" + bundle.getInt("msg_id");
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        processMessageData();
        if (!pushMsgId.equals(MESSAGE_INVALID_ID)) {// 有更新的消息ID,表明刚刚从推送进来
            // The stored request id marks the coming content reply as the auto-opened one. Android
            // calls onResume after onNewIntent, so the resulting list reply also finds this id's
            // row.
            autoOpenRequestId = requestMessageContent(pushMsgId);
            // 置为已读
            TradeRequestSender.markMessageRead(StringUtils.getUserId(), pushMsgId, messageHandler);
        }
    }

    private void markCurrentRead() {
        // Works on messageList's current row, so the cursor must be set first; only status "0"
        // sends a server request, any other status is just overwritten locally.
        if (messageList.getReceiptStatus().equals("0")) {
            TradeRequestSender.markMessageRead(StringUtils.getUserId(), messageList.getMsgId(), messageHandler);
        }
        // Once the row is "3", onDestroy no longer counts it as unread.
        messageList.setReceiptStatus("3");
        //将状态改为已读
        adapter.notifyDataSetChanged();
    }

    private int requestMessageContent(String msgid) {
        return TradeRequestSender.findMessagePosition(msgid, messageHandler);
    }

    /**
     * 列表适配器监听器，用于获取item的日期关键字
     */
    private final ListAdapter2.AdapterListener adapterListener = new ListAdapter2.AdapterListener() {

        @Override
        public String getItemTime(BizPacket tablePacket) {
            return tablePacket.getInfoByParam("create_date");
        }
    };

    /**
     * 消息查询回调
     */
    private HsMessageHandler messageHandler = new HsMessageHandler() {
        @Override
        public void hsHandleMessage(Message message) {
            if (message != null && message.obj instanceof NetworkEvent) {
                NetworkEvent event = (NetworkEvent) message.obj;
                if (event.getFunctionId() == 730003) {
                    // 消息列表查询
                    handleMessageList(event);
                } else if (event.getFunctionId() == 731004) {
                    // 消息内容查询
                    MsgContentQuery msgContentQuery = new MsgContentQuery(event.getMessageBody());
                    // A reply without rows opens nothing and leaves autoOpenRequestId unchanged.
                    if (msgContentQuery.getRowCount() > 0) {
                        showMessageDetail(msgContentQuery.getContent(), (event.getEventId() == autoOpenRequestId) ? true : false);
                        autoOpenRequestId = MESSAGE_INVALID_ID_REQUEST;
                    }
                }
            }
        }

        @Override
        protected void netWorkError(NetworkEvent networkEvent) {
            // Error replies go through the same list and content paths, so the refresh state is
            // still completed, and then the error text is shown in a toast.
            if (networkEvent.getFunctionId() == 730003) {
                // 消息列表查询
                handleMessageList(networkEvent);
            } else if (networkEvent.getFunctionId() == 731004) {
                MsgContentQuery msgContentQuery = new MsgContentQuery(networkEvent.getMessageBody());
                if (msgContentQuery.getRowCount() > 0) {
                    showMessageDetail(msgContentQuery.getContent(), false);
                }
            }
            StringUtils.showToast(networkEvent.getErrorInfo());
            errorResult();
        }

        @Override
        public void errorResult() {

        }
    };

    /**
     * CheckBox状态切换回调
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The new helper's start index and page size are used at once for the query of the
            // newly selected list.
            pagingHelper = new PagingHelper();
            if (isChecked) {
                checkedRequestId = TradeRequestSender.queryCheckedCount(StringUtils.getUserId(), pagingHelper.getStartIndex(), pagingHelper.getPageSize(), messageHandler);
            } else {
                uncheckedRequestId = TradeRequestSender.queryUncheckedCount(StringUtils.getUserId(), pagingHelper.getStartIndex(), pagingHelper.getPageSize(), messageHandler);
            }
        }
    };

    @Override
    public CharSequence getCustomeTitle() {
        ConfigManager.ConfigItem item = (ConfigManager.ConfigItem) PASApplication.getInstance2().getConfigManager().getConfigItems().get("1-22");
        // Uses the text of config item "1-22" when it exists, else the built-in title.
        return item != null ? item.getText() : "消息中心";
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // Disabled rows and positions with no adapter item are ignored.
            if (v.isEnabled()) {
                Object obj = adapter.getItem(position);
                if (obj != null) {
                    // The adapter maps the list position to a row of messageList; that row becomes
                    // currentIndex and the cursor before the id is read.
                    currentIndex = adapter.getRowIndex(position);
                    messageList.setIndex(currentIndex);
                    showMessageDetailFor(messageList.getMsgId());
                }
            }
        }
    };

    /**
     * 通知弹出框的通知翻页监听
     */
    private MessageDetailWindow.OnNextPrevListener nextPrevListener = new MessageDetailWindow.OnNextPrevListener() {

        @Override
        public void onPageStep(int flag) {
            // Each step moves currentIndex by one inside 0..getRowCount()-1 and does nothing at an
            // end. Example: 5 rows at index 4, NEXT_PAGE is ignored and PREVIOUS_PAGE loads row 3.
            if (MessageDetailWindow.NEXT_PAGE == flag) {
                if (currentIndex < messageList.getRowCount() - 1) {
                    currentIndex += 1;
                    messageList.setIndex(currentIndex);
                    showMessageDetailFor(messageList.getMsgId());
                }
            } else if (MessageDetailWindow.PREVIOUS_PAGE == flag) {
                if (currentIndex > 0) {
                    currentIndex -= 1;
                    messageList.setIndex(currentIndex);
                    showMessageDetailFor(messageList.getMsgId());
                }
            }
        }
    };

    /**
     * 请求指定消息的内容并将当前消息标为已读
     */
    private void showMessageDetailFor(String msgId) {
        // The read mark is applied right away, not when the content reply arrives.
        requestMessageContent(msgId);
        markCurrentRead();
    }

    private void updatePageButtons() {
        // Example: with 5 rows, index 0 enables only next, index 4 only previous, and a single row
        // disables both.
        if (currentIndex < messageList.getRowCount() - 1) {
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

    private void handleMessageList(final NetworkEvent event) {
        listView.onRefreshComplete();
        // Each reply replaces adapter and list, so clicks, popup paging and read marks work on the
        // loaded page only.
        adapter = new ListAdapter2<MessageItemView>(this, MessageItemView.class);
        messageList = new MsgListQuery(event.getMessageBody());
        // An empty reply sets the total to 0 instead of keeping a previous total.
        pagingHelper.setTotalCount((messageList.getRowCount() > 0) ? messageList.getTotalCount() : 0);
        adapter.setData(messageList, adapterListener);
        // Views are touched on the UI thread, as this can be called from the handler's callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listView.setAdapter(adapter);
                listView.updatePaging(pagingHelper.getStartIndex(), pagingHelper.canPageUp(), pagingHelper.canPageDown());
            }
        });
        // A pending push id is handled here because only now is the list that holds its row
        // loaded.
        if (!pushMsgId.equals(MESSAGE_INVALID_ID)) {
            requestMessageContent(pushMsgId);
            messageList.beforeFirst();
            int row = 0;
            // row counts rows passed from before the first, so a match's zero-based index becomes
            // currentIndex; if the id is not on this page, currentIndex keeps its old value and
            // nothing is marked.
            while (messageList.nextRow()) {
                if (messageList.getMsgId().equals(pushMsgId)) {
                    currentIndex = row;
                    markCurrentRead();
                    break;
                }
                row++;
            }
            // Cleared whether found or not, so later list replies do not reopen it.
            pushMsgId = MESSAGE_INVALID_ID;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If any row of the last loaded page is still "0", the home red dot is flagged to refresh.
        if (messageList != null) {
            messageList.beforeFirst();
            while (messageList.nextRow()) {
                if ("0".equals(messageList.getReceiptStatus())) {
                    RedDotState.needsRefresh = true; //只要有一条消息未读 将此值置为 true
                    break;
                }
            }
        }
    }

    private void showMessageDetail(final String content, boolean isAuto) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built once at 300x440 dp and centred over the decor view; later calls only show
                // it again if it was dismissed.
                if (detailWindow == null) {
                    detailWindow = new MessageDetailWindow(MessageCenterActivity.this);
                    detailWindow.setOnNextPrevListener(nextPrevListener);
                    detailWindow.setHeight(StringUtils.dip2px(440.0F));
                    detailWindow.setWidth(StringUtils.dip2px(300.0F));
                    detailWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                    detailWindow.showAtLocation(MessageCenterActivity.this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    detailWindow.setOutsideTouchable(true);
                    detailWindow.setTouchable(true);
                } else if (!detailWindow.isShowing()) {
                    try {
                        detailWindow.showAtLocation(MessageCenterActivity.this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    } catch (Exception e) {
                    }
                }
                updatePageButtons();
                // The counter is one-based: currentIndex 2 with 7 rows shows "3/7".
                int i = currentIndex + 1;
                int j = messageList.getRowCount();
                detailWindow.setNumText(i + "/" + j);
                // The cursor is set again because handleMessageList and onDestroy move it while
                // scanning.
                messageList.setIndex(currentIndex);
                detailWindow.setTitle(messageList.getTitle());
                detailWindow.setDate(messageList.getDate());
                detailWindow.setContent(content);
            }
        });
    }

    private void queryMessageList() {
        // Repeats the query for the list the checkbox selects, at the start index up or down just
        // moved to.
        if (statusCheckBox.isChecked()) {
            checkedRequestId = TradeRequestSender.queryCheckedCount(StringUtils.getUserId(), pagingHelper.getStartIndex(), pagingHelper.getPageSize(), messageHandler);
        } else {
            uncheckedRequestId = TradeRequestSender.queryUncheckedCount(StringUtils.getUserId(), pagingHelper.getStartIndex(), pagingHelper.getPageSize(), messageHandler);
        }
    }

    @Override
    public void up() {
        if (pagingHelper.canPageUp()) {
            pagingHelper.pageUp();
            queryMessageList();
        }
    }

    @Override
    public void down() {
        if (pagingHelper.canPageDown()) {
            pagingHelper.pageDown();
            queryMessageList();
        }
    }

    @Override
    public void handleLeftHomeButton() {
        // The popup is dismissed before finishing so it does not stay attached to the closing
        // activity's window.
        if (detailWindow != null && detailWindow.isShowing()) {
            detailWindow.dismiss();
        }
        finish();
        PageNavigator.openPage(MessageCenterActivity.this, "1-4");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open popup first; otherwise it leaves to page "1-4" like the home button.
        // Returning true stops the default back handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (detailWindow != null && detailWindow.isShowing()) {
                detailWindow.dismiss();
            } else {
                finish();
                PageNavigator.openPage(MessageCenterActivity.this, "1-4");
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
