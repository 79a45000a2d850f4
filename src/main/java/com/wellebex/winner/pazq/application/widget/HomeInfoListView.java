/*
 * Shows a news list inside a paging list view. init reads a data mode and a comma-separated list
 * of parent-child service numbers from configuration. requestData sends one query per child
 * number, either as an index query or through a serial-number request, and responseHandler merges
 * the replies into one packet per mode, rebuilding and posting an adapter after each reply. When
 * the view becomes visible without a known user level, it sends a user-verify request whose reply
 * stores the level. In index mode the click listener requires a login and level "1" before it
 * opens an item's detail page.
 */
package com.wellebex.winner.pazq.application.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.wellebex.sdk.common.busi.info.packet.InfoIndexQueryPacket;
import com.wellebex.sdk.net.packet.info.serial.QuoteDataSet;
import com.wellebex.sdk.common.busi.info.packet.UserVerifyPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.items.ColligateInfoTitleView;
import com.wellebex.winner.pazq.application.hsactivity.info.adapter.ColligateInfoAdapter;
import com.wellebex.winner.pazq.application.hsactivity.info.adapter.ExpandInfoAdapter;
import com.wellebex.winner.pazq.application.hsactivity.info.item.ExpandInfoTitleView;
import com.wellebex.winner.pazq.common.constant.EntrustPropConstants;
import com.wellebex.winner.pazq.business.trade.TradeManager2;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;

public class HomeInfoListView extends MovePageListView {
    /**
     * Set when a second reply is merged into an existing packet; from then on requestData and
     * clearData return at once. With a single configured service it stays false.
     */
    private boolean packetsLoaded = false;
    private ExpandInfoAdapter expandInfoAdapter;
    /**
     * Empty means no level is known yet; it is refreshed from TradeManager2 on each window
     * visibility change and from user-verify replies.
     */
    private String userLevel = "";
    /**
     * Null when no service numbers are configured, which turns requestData and the user-verify
     * request into no-ops.
     */
    private ArrayList<ServiceInfo> serviceList;
    private ColligateInfoAdapter colligateInfoAdapter;
    /**
     * Replaced in init by the configured value, then compared with INFO_DATA_MODE_INDEX to choose
     * index-query packets over the serial-number path.
     */
    private String infoDataMode = "0";

    /**
     * Accumulates index-query replies. The adapter and the click listener both read rows from it,
     * so list positions map to its row indexes.
     */
    private InfoIndexQueryPacket expandInfoPacket;

    /**
     * Accumulates replies on the non-index path and is read the same way.
     */
    private QuoteDataSet colligateInfoPacket;

    /**
     * One configured entry: the parent number is used for user verification and the child number
     * for data queries.
     */
    class ServiceInfo {
        public ServiceInfo(String pServiceNo, String cServiceNo) {
            parentServiceNo = pServiceNo;
            childServiceNo = cServiceNo;
        }

        String childServiceNo = "";
        String parentServiceNo = "";
    }

    public HomeInfoListView(Context context) {
        super(context);
        init();
    }

    public HomeInfoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeInfoListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void init() {
        super.init();
        infoDataMode = PASApplication.getInstance2().getConfigManager().getConfig("info_data_mode");
        String serviceNo = PASApplication.getInstance2().getConfigManager().getConfig("xnhome_info_no");
        // With no service numbers configured, serviceList stays null and the list styling below is
        // skipped. requestData then sends no request.
        if (serviceNo == null || serviceNo.length() == 0)
            return;
        // Each comma-separated entry is split on '-' into parent and child, e.g. "100-101,200-201"
        // gives (100, 101) and (200, 201). An entry without '-' makes index [1] throw.
        String[] temp = serviceNo.split(",");
        serviceList = new ArrayList<ServiceInfo>();
        for (int i = 0; i < temp.length; i++) {
            serviceList.add(new ServiceInfo(temp[i].split("-")[0], temp[i].split("-")[1]));
        }

        setDrawSelectorOnTop(false); // ListView的选择器是否画在所有东西之上
        setCacheColorHint(0); // ListView的cache颜色
        // Rows are separated by a 1-pixel divider in the expand_list_divider colour.
        ColorDrawable drawable = new ColorDrawable(getResources().getColor(R.color.expand_list_divider));
        setDivider(drawable);
        setDividerHeight(1);
    }

    /**
     * Can be called repeatedly: the click listener is registered on every call, but requests are
     * sent only while no second reply has been merged.
     */
    public void requestData() {
        // 注册ListItemClick事件
        setOnItemClickListener(itemClickListener);

        if (packetsLoaded)
            return;

        if (serviceList == null)
            return;
        // Rows per request are 20 for one service and 10 each when there are several, e.g. two
        // services fetch 10 + 10 rows that are then merged.
        String count = "20";
        if (serviceList.size() > 1) {
            count = "10";
        }

        // Every request reports to responseHandler, so replies from all services end up merged
        // into the same packet.
        if (infoDataMode.equals(EntrustPropConstants.INFO_DATA_MODE_INDEX)) {
            for (ServiceInfo serviceNo : serviceList) {
                InfoIndexQueryPacket infoIndexQuery = new InfoIndexQueryPacket();
                infoIndexQuery.setServiceNo(serviceNo.childServiceNo);
                infoIndexQuery.setPageNo("1");
                infoIndexQuery.setRequestNum(count);
                RequestSender.send(infoIndexQuery, responseHandler);
            }

        } else {
            for (ServiceInfo serviceNo : serviceList) {
                // Asks for the same child service and row count as the index path, with the count
                // converted to an int, e.g. "10" becomes 10.
                TradeRequestSender.requestSerialNo(serviceNo.childServiceNo, "0", Integer.valueOf(count).intValue(), responseHandler);
            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Reads the shared level on every visibility change, so a level obtained elsewhere is
        // picked up without a new request.
        userLevel = TradeManager2.getInstance().getUserLevel();
        if (serviceList != null && StringUtils.isEmpty((CharSequence) userLevel)) {
            // Only the first service's parent number is verified; the reply updates both this view
            // and TradeManager2.
            requestUserVerify(serviceList.get(0).parentServiceNo);
        }

    }

    private void requestUserVerify(String serviceNo) {
        // Outside index mode nothing is sent, so userLevel stays empty unless TradeManager2
        // supplies a level.
        if (infoDataMode.equals(EntrustPropConstants.INFO_DATA_MODE_INDEX)) {
            UserVerifyPacket userVerifyPacket = new UserVerifyPacket();
            // Experience mode sends the stored experience account and password. Otherwise the
            // current session's client id is used, and with neither available the request is
            // skipped.
            if (PASApplication.getInstance2().getUserDataStore().isExperienceMode()) {
                userVerifyPacket.setAccount(PASApplication.getInstance2().getUserDataStore().getString("experience_no"));
                userVerifyPacket.setPassword(PASApplication.getInstance2().getUserDataStore().getString("experience_pwd"));
            } else if (PASApplication.getInstance2().getDataStore().hasCurrentSession()) {
                userVerifyPacket.setClientId(PASApplication.getInstance2().getDataStore().getCurrentSession().getClientId());
            } else {
                return;
            }
            userVerifyPacket.setServiceNo(serviceNo);
            RequestSender.send(userVerifyPacket, responseHandler);
        }
    }

    Handler responseHandler = new HsMessageHandler() {

        @Override
        public void errorResult() {
        }

        @Override
        public void hsHandleMessage(Message msg) {
            // msg.obj must be a NetworkEvent; its function id selects how the message body is
            // parsed.
            NetworkEvent eventArgs = (NetworkEvent) msg.obj;

            switch (eventArgs.getFunctionId()) {
                case 730011:
                    InfoIndexQueryPacket indexPacket = new InfoIndexQueryPacket(eventArgs.getMessageBody());
                    // Empty replies are dropped without touching the merged packet or the adapter.
                    if (indexPacket.getRowCount() == 0)
                        return;
                    // Places the packet's cursor before its first row before the packet is stored
                    // or merged.
                    indexPacket.beforeFirst();
                    onExpandInfoReceived(indexPacket);
                    break;
                case 710106:
                    UserVerifyPacket userVerifyPacket = new UserVerifyPacket(
                            eventArgs.getMessageBody());
                    // Caches the level in TradeManager2 so that later visibility changes find it
                    // without a new request.
                    userLevel = userVerifyPacket.getUserLevel();
                    TradeManager2.getInstance().setUserLevel(userLevel);
                    break;
                case 20526:
                    QuoteDataSet packet = new QuoteDataSet(eventArgs.getMessageBody());
                    if (packet.getRowCount() == 0)
                        return;
                    packet.beforeFirst();
                    onColligateInfoReceived(packet);
                    break;
            }
        }
    };

    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        public void onItemClick(AdapterView<?> arg0, // The AdapterView
                                // where the click happened
                                View view, // The view within the AdapterView
                                // that was clicked
                                int position, // The position of the view in the
                                // adapter
                                long id // The row id of the item that was
                // clicked
        ) {
            // In index mode the checks run in order: login, any loaded packet, a known level, then
            // level "1". A logged-out user is sent to page "1-21-1" with next and from page ids
            // and is shown a toast.
            if (view != null) {
                if (infoDataMode.equals(EntrustPropConstants.INFO_DATA_MODE_INDEX)) {
                    if (!PASApplication.getInstance2().getUserDataStore().isUserLoggedIn()) {
                        final Intent intent = new Intent();
                        intent.putExtra("next_activity_id", "1-18");
                        intent.putExtra("from_activity_id", "1-4");
                        PageNavigator.openPage(getContext(), "1-21-1", intent);
                        StringUtils.showToast("请先登录");
                        return;
                    }
                    if (expandInfoPacket == null && colligateInfoPacket == null) {
                        return;
                    }
                    if (userLevel.equals("")) {
                        StringUtils.showAlert(getContext(), "未获得权限！");
                        return;
                    }
                    if (!userLevel.equals("1")) {
                        StringUtils.showAlert(getContext(), "权限不足！");
                        return;
                    }
                    // Moving the packet's cursor to the clicked position selects the row whose
                    // serial number, title, date plus time and summary are passed to the detail
                    // page.
                    expandInfoPacket.setIndex(position);
                    String itemId = expandInfoPacket.getSerialNo();
                    String title = expandInfoPacket.getTitle();
                    String date = expandInfoPacket.getDate() + "  " + expandInfoPacket.getTime();
                    String subTitle = expandInfoPacket.getSummary();

                    PageNavigator.openInfoDetail(getContext(), subTitle, title, date, itemId,
                            expandInfoPacket.getSerialNo(), expandInfoPacket.getInfoType());

                } else {
                    // The non-index path makes no login or level checks and passes an empty
                    // summary and type "0".
                    colligateInfoPacket.setIndex(position);
                    String itemId = colligateInfoPacket.getSerialNo();
                    String title = colligateInfoPacket.getTitle();
                    String date = colligateInfoPacket.getDate() + "  " + colligateInfoPacket.getTime();
                    PageNavigator.openInfoDetail(getContext(), "", title, date, itemId, "", "0");
                }
            }
        }
    };

    /**
     * Once a second page has been merged, packetsLoaded makes this a no-op, so the loaded data
     * survives. Both expandInfoPacket and colligateInfoPacket are reset here.
     */
    public void clearData() {
        if (packetsLoaded)
            return;
        expandInfoPacket = null;
        colligateInfoPacket = null;
        setAdapter(null);
    }

    private void onExpandInfoReceived(
            InfoIndexQueryPacket indexQuery) {
        if (indexQuery != null) {
            // The first reply becomes the packet, and a later reply is appended to it and marks
            // the data as loaded. Example: with two services, reply one holds 10 rows and reply
            // two brings the total to 20.
            if (expandInfoPacket == null) {
                expandInfoPacket = indexQuery;
            } else {
                expandInfoPacket.addPacket(indexQuery);
                packetsLoaded = true;
            }

            // A new adapter is built after every reply so that the list shows all merged rows.
            expandInfoAdapter = new ExpandInfoAdapter(getContext(), ExpandInfoTitleView.class);
            expandInfoAdapter.setData(expandInfoPacket);

            // setAdapter is posted to this view's message queue instead of being called directly
            // from the handler.
            post(new Runnable() {

                @Override
                public void run() {
                    setAdapter(expandInfoAdapter);
                }
            });

        }
    }

    private void onColligateInfoReceived(QuoteDataSet indexQuery) {
        if (indexQuery != null) {
            // Uses the same merge rule as onExpandInfoReceived, applied to the non-index packet.
            if (colligateInfoPacket == null) {
                colligateInfoPacket = indexQuery;
            } else {
                colligateInfoPacket.addPacket(indexQuery);
                packetsLoaded = true;
            }

            colligateInfoAdapter = new ColligateInfoAdapter(getContext(), ColligateInfoTitleView.class);
            colligateInfoAdapter.setData(colligateInfoPacket);

            post(new Runnable() {

                @Override
                public void run() {
                    setAdapter(colligateInfoAdapter);
                }
            });
        }
    }

}
