/*
 * Shows a paged, pull-to-refresh list of preset entrust records for the current session's user and
 * the chosen direction, with a detail dialog and deletion. Refresh and first entry request 20
 * records from recordSn 0, and load-more asks for the next 20 from the last row's recordSn. Every
 * reply arrives in onNetworkEvent and is dispatched on function id in handlePacket, which fills
 * entrustList (the same list given to the adapter) and posts view updates to the handler.
 * isLoading blocks overlapping list requests, isRefresh marks a reply that replaces the list, and
 * isSingleLoad marks the one-row backfill sent after a delete. An item click opens the detail
 * dialog, whose delete button asks for confirmation and then sends the delete request for the
 * selected record.
 */
package com.wellebex.winner.pazq.ui.trade.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.data.packet.delegate.DeleteDelegatePacket;
import com.wellebex.winner.pazq.data.packet.delegate.SearchDelegatePacket;
import com.wellebex.winner.pazq.data.model.Session;
import com.wellebex.winner.pazq.ui.common.fragment.BaseFragment;
import com.wellebex.winner.pazq.ui.common.view.SlideReflashListView;
import com.wellebex.winner.pazq.ui.common.view.listview.reflashlistview.ReflashListView;
import com.wellebex.winner.pazq.ui.common.widget.PAAlertDialog;
import com.wellebex.winner.pazq.ui.trade.activity.preset.PresetEntrustRecordActivity;
import com.wellebex.winner.pazq.ui.trade.adapter.PresetEntrustAdapter;
import com.wellebex.winner.pazq.ui.trade.model.preset.PresetEntrustBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PresetEntrustListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        NetworkCallback.NetworkEventListener, ReflashListView.OnRefreshListener {
    private PresetEntrustAdapter adapter;
    /**
     * Handed to the adapter in initViews; each change made in handlePacket is followed by a posted
     * notifyDataSetChanged.
     */
    private ArrayList<PresetEntrustBean> entrustList = new ArrayList<PresetEntrustBean>();
    /**
     * True while a pending list reply should replace the list rather than append to it.
     */
    private boolean isRefresh;
    /**
     * Set when a list request is sent with a session; while true, onRefresh and onLoadMore send
     * nothing.
     */
    private boolean isLoading;
    /**
     * Marks the one-row request sent after a delete, so its reply decides load-more by a single
     * row instead of a full page.
     */
    private boolean isSingleLoad;
    /**
     * Passed to every list query and chooses the buy or sell label in the detail dialog; changed
     * through setDirection, "0" by default.
     */
    private String entrustDirection = "0";
    private SlideReflashListView listView;
    /**
     * Inflated on the first detail dialog and reused by every later one, together with the
     * TextViews below.
     */
    private View detailView;
    private TextView typeText;
    private TextView stockNameText;
    private TextView priceText;
    private TextView presetPriceText;
    private TextView presetAmountText;
    private TextView presetDateText;
    private TextView endDateText;
    private TextView statusText;
    private Handler handler;
    private Button deleteButton;
    private TextView gotoQueryText;
    /**
     * Record shown in the latest detail dialog; deleteEntrust sends its serialNo.
     */
    private PresetEntrustBean selectedBean;
    private ImageView detailHeadImage;
    private TextView presetPriceUnitText;
    private RelativeLayout forwardOrderLayout;
    private PAAlertDialog detailDialog;
    // 是否展示过详情弹窗
    private boolean detailShown;
    private TextView failReasonText;
    private TextView failTextView;
    /**
     * Searched for inside failReason; when found, the failure rows of the detail dialog are
     * hidden.
     */
    private String successStatus = "成功";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to the looper of the thread running onCreate, so every runnable posted from
        // handlePacket runs there.
        handler = new Handler();
    }


    private void stopListRefresh() {
        // Both indicators are stopped because a reply may answer either a pull-down or a
        // load-more.
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    private void updateRefreshTime() {
        String time;
        // Stamps the list header with the current time as HH:mm:ss; it runs right after a request
        // is sent, not when the reply arrives.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm:ss");
        time = sDateFormat.format(new Date());
        listView.setRefreshTime(time);
    }

    @Override
    public void onRefresh() {
        // Ignored while a list request is pending, so repeated pulls do not stack requests.
        if (!isLoading) {
            isRefresh = true;
            requestEntrustList(0, 20, false);
            updateRefreshTime();
        }
    }

    @Override
    public void onLoadMore() {
        if (!isLoading) {
            isRefresh = false;
            // Pages by the last loaded row's recordSn as a cursor: if the last row has recordSn
            // 40, the request asks for up to 20 rows from cursor 40.
            requestEntrustList(entrustList.get(entrustList.size() - 1).recordSn, 20, false);
            updateRefreshTime();
        }
    }

    /**
     * The loading dialog is shown whenever showProgress is true; the request and the isLoading
     * flag both depend on a non-null session.
     */
    private void requestEntrustList(int recoredSn, int pageCount, boolean showProgress) {
        if (showProgress) {
            LoadingUtil.showLoading(getActivity());
        }
        Session session = PASApplication.getInstance2().getAppConfig().getSession();
        if (session != null) {
            isLoading = true;
            TradeRequests.queryPresetEntrust(session.getPASession().getUserCode(), entrustDirection, recoredSn, pageCount, this);
        }
    }

    private void handlePacket(int funcId, byte[] data) {
        // Function id 10401 carries a page of list rows and 10201 a delete result; any other id is
        // ignored.
        switch (funcId) {
            case 10401:
                LoadingUtil.dismiss();
                stopListRefresh();
                final SearchDelegatePacket searchDelegatePacket = new SearchDelegatePacket(data);
                if (searchDelegatePacket != null && searchDelegatePacket.getDataSet() != null) {
                    // Row count reported by the packet, read before the rows are walked; it later
                    // decides whether load-more stays enabled.
                    final int count = searchDelegatePacket.getRowCount();
                    // A refresh reply replaces the list; every other list reply is appended.
                    if (isRefresh) entrustList.clear();
                    isRefresh = false;
                    final ArrayList<PresetEntrustBean> beansTmp = new ArrayList<PresetEntrustBean>();
                    // nextRow advances the packet's cursor, and each pass copies the current row's
                    // fields into a new bean.
                    while (searchDelegatePacket.nextRow()) {
                        PresetEntrustBean presetDelegateList = new PresetEntrustBean();
                        presetDelegateList.recordSn = searchDelegatePacket.getRecordSn();
                        presetDelegateList.presetDate = searchDelegatePacket.getPresetDate();
                        presetDelegateList.userCode = searchDelegatePacket.getUserCode();
                        presetDelegateList.exchangeType = searchDelegatePacket.getExchangeType();
                        presetDelegateList.stockAccount = searchDelegatePacket.getStockAccount();
                        presetDelegateList.stockName = searchDelegatePacket.getStockName();
                        presetDelegateList.stockCode = searchDelegatePacket.getStockCode();
                        presetDelegateList.presetPrice = searchDelegatePacket.getPresetPrice();
                        presetDelegateList.presetAmount = searchDelegatePacket.getPresetAmount();
                        presetDelegateList.entrustBs = searchDelegatePacket.getEntrustBs();
                        presetDelegateList.dclFlag = searchDelegatePacket.getDclFlag();
                        presetDelegateList.entrustNo = searchDelegatePacket.getEntrustNo();
                        presetDelegateList.updateDate = searchDelegatePacket.getUpdateDate();
                        presetDelegateList.serialNo = searchDelegatePacket.getSerialNo();
                        presetDelegateList.orderMode = searchDelegatePacket.getOrderMode();
                        presetDelegateList.presentPrice = searchDelegatePacket.getPresentPrice();
                        presetDelegateList.endDate = searchDelegatePacket.getEndDate();
                        presetDelegateList.failReason = searchDelegatePacket.getFailReason();
                        beansTmp.add(presetDelegateList);
                    }
                    entrustList.addAll(beansTmp);
                    // Visibility, adapter refresh and load-more state are posted to the handler
                    // and read entrustList when the runnable runs.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 当预委托列表为空时, 隐藏 "定单说明" 控件
                            forwardOrderLayout.setVisibility(entrustList.size() == 0 ? View.GONE : View.VISIBLE);
                            adapter.notifyDataSetChanged();
                            // After a post-delete backfill, load-more is enabled only if exactly
                            // one row came back; otherwise only a full page enables it, e.g. 20
                            // rows enable it and 7 rows disable it.
                            if (isSingleLoad) {
                                if (count == 1) {
                                    listView.setPullLoadEnable(true);
                                } else {
                                    listView.setPullLoadEnable(false);
                                }
                                isSingleLoad = false;
                            } else {
                                if (count < 20) {
                                    listView.setPullLoadEnable(false);
                                } else {
                                    listView.setPullLoadEnable(true);
                                }
                            }
                            // 列表为空时切换界面
                            if (entrustList.size() == 0) {
                                ((PresetEntrustRecordActivity) getActivity()).setFragment(-1);
                            }

                            // On this path isLoading is cleared inside the posted update, so a new
                            // pull cannot start until the list has been redrawn.
                            isLoading = false;
                            // 请求完成时取消 loading
                            LoadingUtil.dismiss();
                        }
                    });
                } else {
                    // A packet without a data set ends the request here and leaves the list as it
                    // was.
                    isLoading = false;
                }
                isRefresh = false;
                break;
            case 10201:
                // The delete reply carries the serial number of the removed record; the first list
                // entry with an equal serialNo is dropped and the loop stops.
                DeleteDelegatePacket deleteDelegatePacket = new DeleteDelegatePacket(data);
                String seriailNum = deleteDelegatePacket.getSerialNo();
                for (int i = 0; i < entrustList.size(); i++) {
                    if (entrustList.get(i).serialNo.equals(seriailNum)) {
                        entrustList.remove(i);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (entrustList.size() > 0) {
                                    adapter.notifyDataSetChanged();
                                    // Lowers the last remaining row's recordSn by one; this
                                    // runnable is posted before the delayed backfill below, so
                                    // that request reads the lowered value.
                                    entrustList.get(entrustList.size() - 1).recordSn--;
                                } else {
                                    adapter.notifyDataSetChanged();
                                    // 定单列表为空时返回定单界面
                                    ((PresetEntrustRecordActivity) getActivity()).setFragment(-1);
                                }

                            }
                        });
                        break;
                    }
                }
                // While any row remains, a one-row request from the last row's recordSn is sent
                // 400 ms later with a progress dialog; isRefresh is false, so its reply is
                // appended. With an empty list only the loading dialog shown by deleteEntrust is
                // dismissed.
                if (entrustList.size() - 1 >= 0) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isSingleLoad = true;
                            requestEntrustList(entrustList.get(entrustList.size() - 1).recordSn, 1, true);

                        }
                    }, 400);
                } else {
                    // 取消 loading
                    LoadingUtil.dismiss();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from the list screen and from the detail view share this listener and are routed
        // by view id.
        switch (v.getId()) {
            case R.id.trade_preset_entrust_item_delete_button:
                // 删除
                showDeleteConfirm();
                break;
            case R.id.trade_preset_entrust_item_detail_head_img:
                // 关闭弹窗
                dismissDetailDialog();
                break;
            case R.id.preset_entrust_goto_trade_query_tv:
                PageNavigator.openPage(getActivity(), "3-1-1:4", null);
                break;
            default:
                break;
        }
    }

    /**
     * Closes the detail dialog first and then asks for confirmation; only the confirm button calls
     * deleteEntrust, which works on the selectedBean set when that dialog was opened.
     */
    private void showDeleteConfirm() {
        dismissDetailDialog();
        DialogUtil.showDialog(getActivity(), null, getString(R.string.del_preset_confirm), getString(R.string.delete),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteEntrust();
                    }
                }, getString(R.string.dialog_cancel_btn_text), this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 侧拉展开时不响应点击
        if (listView.slideOpened) return;
        // ListView positions include header views, so subtracting them gives the list index: with
        // one header, position 1 is entry 0. Positions past the data, such as a footer, are
        // ignored.
        int pos = position - listView.getHeaderViewsCount();
        if (pos < entrustList.size()) {
            showDetailDialog(adapter.getEntrust(pos));
        }
    }

    private void showDetailDialog(final PresetEntrustBean bean) {
        if (bean != null) {
            // The detail views are inflated on the first call only; later calls reuse them and
            // overwrite every field.
            if (!detailShown) {
                initDetailView();
                detailShown = true;
            }
            // A new dialog is built on each open, and dismissDetailDialog closes the latest one.
            detailDialog = new PAAlertDialog(getActivity());
            selectedBean = bean;
            // set type
            if ("0".equals(entrustDirection)) {
                typeText.setText(getString(R.string.preset_entrust_buy_str));
            } else if ("1".equals(entrustDirection)) {
                typeText.setText(getString(R.string.preset_entrust_sell_str));
            }
            // set stock name
            stockNameText.setText(bean.stockName + "  (" + bean.stockCode + ")");
            // set price
            double tmpPresentPrice = 0;
            // A missing or non-numeric presentPrice leaves 0, which the price row shows as "--".
            try {
                tmpPresentPrice = Double.valueOf(bean.presentPrice);
            } catch (Exception e) {
            }
            String failReason = bean.failReason;
            // A failReason containing successStatus hides the failure rows, as an empty reason
            // does; any other non-blank reason is shown.
            if (!StringUtil.isBlank(failReason) && failReason.contains(successStatus)) {
                failTextView.setVisibility(View.GONE);
                failReasonText.setVisibility(View.GONE);
            } else if (!StringUtil.isBlank(failReason)) {
                failReasonText.setText(bean.failReason);
                failTextView.setVisibility(View.VISIBLE);
                failReasonText.setVisibility(View.VISIBLE);
            } else {
                failTextView.setVisibility(View.GONE);
                failReasonText.setVisibility(View.GONE);
            }

            priceText.setText(tmpPresentPrice == 0 ? "--" : ShareHelper.formatDecimal(tmpPresentPrice, "0.00"));
            // 设置下单模式
            if (!TextUtils.isEmpty(bean.orderMode)) {
                // orderMode must be numeric, as Integer.parseInt throws on anything else. Mode 0
                // shows the stored preset price, and other values go to setPresetOrderMode for a
                // named price type.
                switch (Integer.parseInt(bean.orderMode)) {
                    case 0: {
                        setPresetPriceText(bean.presetPrice);
                        break;
                    }
                    default: {
                        setPresetOrderMode(Integer.parseInt(bean.orderMode));
                        break;
                    }
                }
            } else {
                presetPriceText.setText("--");
            }
            // 设置买卖标的数量
            presetAmountText.setText("" + bean.presetAmount);
            // set preset date
            if (!TextUtils.isEmpty(bean.presetDate) && bean.presetDate.length() >= 10) {
                presetDateText.setText(bean.presetDate.substring(0, 10));
            } else {
                presetDateText.setText("--");
            }
            // set end date
            if (!TextUtils.isEmpty(bean.endDate) && bean.endDate.length() >= 10) {
                endDateText.setText(bean.endDate.substring(0, 10));
            } else {
                endDateText.setText("--");
            }
            // set status
            if (!TextUtils.isEmpty(bean.dclFlag)) {
                // Each listed dclFlag code maps to its own status string and any other code to
                // preset_undefined; an empty flag shows "--".
                int dclFlag = Integer.parseInt(bean.dclFlag);
                switch (dclFlag) {
                    case 4: {
                        statusText.setText(R.string.preset_all_deal);
                        break;
                    }
                    case 3: {
                        statusText.setText(R.string.preset_part_deal);
                        break;
                    }
                    case 7: {
                        statusText.setText(R.string.preset_cancle);
                        break;
                    }
                    case 6: {
                        statusText.setText(R.string.preset_expired);
                        break;
                    }
                    case 2: {
                        statusText.setText(R.string.preset_failed);
                        break;
                    }
                    case 1: {
                        statusText.setText(R.string.preset_did);
                        break;
                    }
                    default:
                        statusText.setText(R.string.preset_undefined);
                }
            } else {
                statusText.setText("--");
            }
            // A View can have only one parent, so the reused detailView is detached from the
            // previous dialog's container before being set on the new one.
            ViewGroup parent = (ViewGroup) detailView.getParent();
            if (parent != null) {
                parent.removeView(detailView);
            }
            detailDialog.setLayout(detailView);
            detailDialog.showButton(false);
        }
    }

    /**
     * Used for any non-zero order mode: the row is plain text in a different colour with the price
     * unit hidden, and modes 1 to 3 each set a named price label.
     */
    private void setPresetOrderMode(int orderMode) {
        presetPriceText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        presetPriceText.setTextColor(getResources().getColor(R.color.c_333333));
        presetPriceUnitText.setVisibility(View.GONE);
        switch (orderMode) {
            case 1: {
                presetPriceText.setText(getString(R.string.preset_entrust_last_price));
                break;
            }
            case 2: {
                presetPriceText.setText(getString(R.string.preset_entrust_today_up_stop_price));
                break;
            }
            case 3: {
                presetPriceText.setText(getString(R.string.preset_entrust_today_down_stop_price));
                break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trade_preset_entrust_list;
    }

    @Override
    protected void initViews() {
        listView = (SlideReflashListView) rootView.findViewById(R.id.preset_entrust_pulldownview);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        gotoQueryText = (TextView) rootView.findViewById(R.id.preset_entrust_goto_trade_query_tv);
        gotoQueryText.setOnClickListener(this);
        adapter = new PresetEntrustAdapter(getActivity(), entrustList, this, listView);
        forwardOrderLayout = (RelativeLayout) rootView.findViewById(R.id.preset_entrust_forwar_order);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onFirstEnter(boolean isFirstEnter) {
        // Ignores isFirstEnter: every call starts a full refresh of the first 20 rows with a
        // progress dialog.
        isRefresh = true;
        requestEntrustList(0, 20, true);
    }

    @Override
    protected void releaseResources() {
        stopListRefresh();
    }

    private void initDetailView() {
        // init detail view
        detailView = View.inflate(getActivity(), R.layout.trade_preset_entrust_item_detail, null);
        typeText = (TextView) detailView.findViewById(R.id.trade_preset_entrust_item_detail_type);
        stockNameText = (TextView) detailView.findViewById(R.id.trade_preset_entrust_item_detail_stock_name);
        priceText = (TextView) detailView.findViewById(R.id.trade_preset_entrust_item_detail_price);
        presetPriceText = (TextView) detailView.findViewById(R.id.trade_preset_entrust_item_preset_price);
        presetAmountText = (TextView) detailView.findViewById(R.id.trade_preset_entrust_item_preset_amount);
        presetDateText = (TextView) detailView.findViewById(R.id.trade_preset_entrust_item_preset_date);
        endDateText = (TextView) detailView.findViewById(R.id.trade_preset_entrust_item_end_date);
        statusText = (TextView) detailView.findViewById(R.id.trade_preset_entrust_item_preset_status);
        presetPriceUnitText = (TextView) detailView.findViewById(R.id.trade_preset_entrust_item_preset_price_unit);
        failReasonText = (TextView) detailView.findViewById(R.id.trade_preset_entrust_fail_reason);
        failTextView = (TextView) detailView.findViewById(R.id.trade_preset_entrust_fail_text);
        deleteButton = (Button) detailView.findViewById(R.id.trade_preset_entrust_item_delete_button);
        detailHeadImage = (ImageView) detailView.findViewById(R.id.trade_preset_entrust_item_detail_head_img);
        // Both controls route through onClick by view id.
        detailHeadImage.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    /**
     * 删除预委托
     */
    private void deleteEntrust() {
        // Does nothing until a detail dialog has selected a record. The loading dialog shown here
        // is dismissed by the delete reply when the list empties, otherwise by the backfill's list
        // reply, or by onError.
        if (selectedBean != null) {
            // 删除过程中添加 loading 效果
            LoadingUtil.showLoading(getActivity());
            TradeRequests.deletePresetEntrust(selectedBean.serialNo, this);
            EventTracker.onEvent(getActivity(), "deleteorder", "stock_default");
        }
    }

    /**
     * 取消详情弹窗
     */
    private void dismissDetailDialog() {
        // Nulling the field makes repeated calls harmless no-ops.
        if (detailDialog != null) {
            detailDialog.dismiss();
            detailDialog = null;
        }
    }

    /**
     * Used for order mode 0: bold text, highlight colour and a visible unit; a price of 0 shows
     * "--", any other value is formatted with the pattern 0.00.
     */
    private void setPresetPriceText(Double tvPresetPrice) {
        presetPriceText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        presetPriceText.setTextColor(getResources().getColor(R.color.c_ff8000));
        presetPriceUnitText.setVisibility(View.VISIBLE);
        if (tvPresetPrice == 0) {
            presetPriceText.setText("--");
        } else {
            presetPriceText.setText(ShareHelper.formatDecimal(tvPresetPrice, "0.00"));
        }
    }

    @Override
    public void onNetworkEvent(NetworkEvent event) {
        // List and delete replies both go through handlePacket, keyed by function id.
        handlePacket(event.getFunctionId(), event.getMessageBody());
    }

    @Override
    public boolean onError(NetworkEvent event) {
        // Any failure dismisses the loading dialog; for list queries the flags are reset so the
        // next refresh or load-more is not blocked by isLoading.
        LoadingUtil.dismiss();
        if (event.getFunctionId() == 10401
                || event.getFunctionId() == 10401) {
            isRefresh = false;
            isLoading = false;
        }
        adapter.notifyDataSetChanged();
        // Returns false in every case.
        return false;
    }

    public void setDirection(String direction) {
        entrustDirection = direction;
    }

    public void loadData() {
        // Clearing isLoading first lets the guard in onRefresh and onLoadMore pass. When no
        // refresh is pending and rows exist, the next page is fetched; otherwise the list reloads
        // from the start.
        isLoading = false;
        if (!isRefresh && entrustList.size() != 0) {
            onLoadMore();
        } else {
            onRefresh();
        }
    }
}
