/*
 * Shows one stored stock group as a live quote list under a strip of index quotes, and drives
 * column sorting, quick buy and sell, and importing held stocks into the "我的持仓" group. Creation
 * builds the views and sends the index and list sort requests; onResume registers a repeating
 * SortRequest that re-sends them, and onPause removes it. Replies sent with dataHandler come back
 * there and are routed by request id (index strip or list) or by function id (group sync, then
 * group stocks, then the holdings query). The import runs as a chain: importChiCang,
 * showImportLoading, handleTradeEvent, handleTradeQuery, filterMenuItems, onDataRefresh,
 * handleChiCangResult, importCodes. Each step checks cancelImport, and failures post message 18 to
 * importHandler.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.mystock;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.net.packet.quote.macs.MacsSortPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.business.network.NetworkState;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.application.hsactivity.base.adapter.StockListAdapter.QuoteItem;
import com.wellebex.winner.pazq.application.hsactivity.quote.sort.SortRequest;
import com.wellebex.winner.pazq.application.hsactivity.quote.stock_detail.StockDetailActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.TradeEntrustView;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.data.config.RuntimeConfig;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.pingan.beans.presetDelegateRequestBean.ChiCangTypeBean;
import com.wellebex.winner.pazq.pingan.beans.stockrequest.MacsSearchAllTeamPacket;
import com.wellebex.winner.pazq.pingan.beans.stockrequest.MacsTeamSearchPacket;
import com.wellebex.winner.pazq.pingan.data.UserManager;
import com.wellebex.winner.pazq.pingan.format.DialogUtils;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.pingan.format.LoginState;
import com.wellebex.winner.pazq.pingan.format.SpHelper;
import com.wellebex.winner.pazq.pingan.view.FastTradePop;
import com.wellebex.winner.pazq.pingan.view.HqHushenHeadView;
import com.wellebex.winner.pazq.pingan.view.trade.PAFastTradeEntrustView;
import com.wellebex.winner.pazq.ui.common.widget.PAPopupWindow;
import com.wellebex.winner.pazq.ui.common.widget.PAAlertDialog;
import com.wellebex.winner.pazq.pingan.widget.StockTeamView;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.common.constant.EventKeys;
import com.wellebex.winner.pazq.util.ChangeFormatUtil;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * The activity is its own click, scroll, item-click and Observer listener. It registers with the
 * app data store in onWellebexCreate and unregisters in onDestroy, and an update carrying 1 drives
 * the held-stock import.
 */
public class StockActivity extends AbstractActivity implements View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, Observer {
    /**
     * Used as the group name when the intent carries no "name" and no current group is stored, and
     * as the fallback when the shown title is no longer a known group on resume.
     */
    public static String TITLE_NAME = "我的自选";
    /**
     * Rebuilt from the stored group on every reportBottomNav call, in stored order with duplicates
     * dropped; its order is the order sent in the list request, and the edit action pads baseRows
     * against it.
     */
    ArrayList<CodeInfo> codeInfoList;
    /**
     * Rows backing the list adapter, whose own dataRows field points at this same list. Each map
     * has "info" as "type-code", plus "name", "worth", "price", "percent", "prevcloseprice",
     * "updownvalue", "barginvolume" and three color strings. Before the first reply every value is
     * the "--" placeholder.
     */
    List<Map<String, String>> displayRows;
    /**
     * Rows for the index header view, rebuilt on each index reply with keys "info", "name",
     * "currentlevel", "updownvalue", "updownrange" and "color".
     */
    List<Map<String, String>> dataRows;
    /**
     * Copy of the list in its unsorted order. It is filled from displayRows on the first list
     * reply and refreshed on later replies only while refreshEnabled is true, then handed to the
     * edit screen as the "base" extra.
     */
    List<Map<String, String>> baseRows;
    Map<String, String> currentRow;
    StockListAdapter listAdapter;
    RuntimeConfig stockGroupManager = PASApplication.getInstance2().getUserDataStore();
    /**
     * Set to false while any sort column is in state 2 or 3, so a sorted reply does not overwrite
     * the unsorted order kept in baseRows.
     */
    boolean refreshEnabled = true;
    /**
     * 排序字段，对应功能号中的排序字段
     */
    private int sortField = 0;
    /**
     * 排序方式
     */
    private int sortOrder = 1;
    /**
     * Replaced on every send, so only the reply to the most recent index request matches this
     * branch in dataHandler.
     */
    private int fiveStocksRequestId;// 顶部指数行情请求
    private int listRequestId;// 自选股列表数据请求
    /**
     * Index of the row last tapped through an item click or its order button; prepareFastTrade and
     * the event parameters in onClick read it.
     */
    private int position;
    /**
     * Set by update when a login notification arrives while no trade login is awaited;
     * applyTextScale consumes it on the next resume in the holdings group.
     */
    private boolean pendingImport;
    /**
     * True after importChiCang opens the trade login page; the next update carrying 1 then
     * continues the import directly instead of only marking it pending.
     */
    private boolean waitingForLogin;
    String activityTitle = null;
    /**
     * Each sort state cycles 1, 2, 3, back to 1. The price and change columns reset each other to
     * 1. percentSortState picks which value the change column shows (1 percent, 2 change amount, 3
     * volume) and which field the change sort uses.
     */
    int nowPriceSortState = 1;
    int upOrDownSortState = 1;
    int percentSortState = 1;
    LinearLayout mainLayout;
    ImageView arrowRightImage;
    HqHushenHeadView headView;
    ImageButton shareButton3;
    ListView listView;
    ImageButton searchButton2;
    LinearLayout stockLayout;
    LinearLayout nowPriceLayout;
    LinearLayout upOrDownLayout;
    LinearLayout stockActivityLayout;
    LinearLayout noneLayout;
    TextView titleText2;
    private LinearLayout titleContainer;// 标题栏
    private TextView editButton;
    private LinearLayout searchLayout;
    private ImageView titleArrow;// 标题箭头
    /**
     * Request map reused for every stock-type lookup; filterMenuItems clears and refills it before
     * posting it to importHandler.
     */
    private Map<String, Object> queryParams = new HashMap<String, Object>();
    private List<String> indexNames = new ArrayList<String>();
    private PAFastTradeEntrustView fastTradeView;
    private FastTradePop fastTradePop;
    private ImageView nowPriceImage;
    private ImageView upOrDownImage;
    private PAFastTradeEntrustView sideFastTradeView;
    private TradeQueryResult tradeQueryPacket;
    private LinearLayout chiCangLayout;
    private TextView importChiCangText;
    /**
     * Stays -1 until showImportLoading picks a holding-query function id from config; dataHandler
     * sends replies whose function id equals it to handleTradeEvent.
     */
    private int tradeFunctionId = -1;
    private boolean isCreditTrade;
    private ArrayList<String> tradeCodeList;
    /**
     * Reset at the start of each importChiCang and set when the user closes the loading dialog;
     * handleTradeQuery, onDataRefresh and handleChiCangResult stop short when it is set.
     */
    private boolean cancelImport;
    private Button bottomImportButton;
    private LinearLayout bottomChiCangLayout;
    private ChiCangTypeBean chiCangTypeBean;
    private ChiCangTypeBean.ResultEntity chiCangResult;
    private PAPopupWindow teamPopup;
    private PAAlertDialog loadingPopup;
    private TextView upOrDownText;
    private String userId;
    private TextView importTimeText;
    /**
     * Periodic refresh task registered in onResume and removed in onPause, so quotes are only
     * polled while the activity is in front.
     */
    private SortRequest sortTask;

    /**
     * 标题箭头动画
     *
     * @param up true：隐藏标题栏按钮，false：显示标题栏按钮
     */
    private void animateTitleBar(boolean up) {
        // When up is true the arrow plays the up_down animation and the edit, search and share
        // controls turn invisible; otherwise it plays down_up and they are shown again.
        Animation operatingAnim;
        if (!up) {
            operatingAnim = AnimationUtils.loadAnimation(this, R.anim.down_up);
            editButton.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.VISIBLE);
            shareButton3.setVisibility(View.VISIBLE);
        } else {
            operatingAnim = AnimationUtils.loadAnimation(this, R.anim.up_down);
            editButton.setVisibility(View.INVISIBLE);
            searchLayout.setVisibility(View.INVISIBLE);
            shareButton3.setVisibility(View.INVISIBLE);
        }
        LinearInterpolator lin = new LinearInterpolator();
        // Fill-after keeps the arrow at its end rotation; without it the arrow would jump back
        // once the animation ends.
        operatingAnim.setFillAfter(true);
        operatingAnim.setInterpolator(lin);
        titleArrow.startAnimation(operatingAnim);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int mPosition) {
        position = mPosition;
    }

    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView, or the window call
        // fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.stockactivity_layout);
        mainLayout = (LinearLayout) findViewById(R.id.layout);
        arrowRightImage = (ImageView) findViewById(R.id.arrow_right);
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        stockLayout = (LinearLayout) findViewById(R.id.stock_layout);
        noneLayout = (LinearLayout) findViewById(R.id.none_layout);

        nowPriceLayout = (LinearLayout) findViewById(R.id.nowPrice);
        upOrDownLayout = (LinearLayout) findViewById(R.id.upOrDown);
        stockActivityLayout = (LinearLayout) findViewById(R.id.stockactivity_layout);
        titleText2 = (TextView) findViewById(R.id.titleName);
        searchButton2 = (ImageButton) findViewById(R.id.search_button);
        searchButton2.setBackgroundResource(R.drawable.search);
        nowPriceImage = (ImageView) findViewById(R.id.nowPriceImage);
        upOrDownImage = (ImageView) findViewById(R.id.upOrDownImage);
        shareButton3 = (ImageButton) findViewById(R.id.iv_share_btn);
        headView = (HqHushenHeadView) findViewById(R.id.headView);
        // The header needs its context before initData runs.
        headView.setContext(this);
        headView.initData();
        shareButton3.setOnClickListener(this);
        titleContainer = (LinearLayout) findViewById(R.id.ll_title_content);
        editButton = (TextView) findViewById(R.id.edit);
        searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
        upOrDownText = (TextView) findViewById(R.id.upOrDownText);
        titleArrow = (ImageView) findViewById(R.id.iv_up_arrow);
        // Created before cancelNotification sends the index request, so the reply handler finds a
        // list to clear and fill.
        dataRows = new ArrayList<Map<String, String>>();
        importChiCangText = (TextView) findViewById(R.id.tv_import_chicang);
        importChiCangText.setOnClickListener(this);
        chiCangLayout = (LinearLayout) findViewById(R.id.ll_chicang);
        bottomChiCangLayout = (LinearLayout) findViewById(R.id.ll_bottom_chicang);
        bottomImportButton = (Button) findViewById(R.id.btn_import_chicang_bottom);
        importTimeText = (TextView) findViewById(R.id.tv_import_time);
        bottomImportButton.setOnClickListener(this);
        // The title comes from the intent's "name" extra, else from the stored current group name,
        // else from TITLE_NAME.
        String name = getIntent().getStringExtra("name");
        if (!StringUtils.isEmpty(name)) {
            activityTitle = name;
        } else {
            String tmp = PASApplication.getInstance2().getUserDataStore().getCurrentGroupName();
            if (!StringUtils.isEmpty(tmp)) {
                activityTitle = tmp;
            } else {
                activityTitle = TITLE_NAME;
            }
        }
        titleText2.setText(activityTitle);
        // Must exist before reportBottomNav, which fills it with placeholder rows when it first
        // creates the adapter.
        displayRows = new ArrayList<Map<String, String>>();
        // Sends the index strip quote request whose reply id is kept in fiveStocksRequestId.
        cancelNotification();
        // Loads the group's codes and sends the first list quote request.
        reportBottomNav(activityTitle);
        PASApplication.getInstance2().getDataStore().addObserver(this);
        EventTracker.onEvent(this, "mystock", "myselfstock");
    }

    /**
     * Handles the title, arrow, add, edit, search and the two sortable column headers, then passes
     * the id to reportViewEvent for tracking.
     */
    public void click(View v) {
        switch (v.getId()) {
            case R.id.title:// 显示自选分组列表
                showTeamPopup();
                break;
            case R.id.arrow_right:
                // Moves the index header pager one page forward.
                int currentItem = headView.getCurrentItem();
                headView.setCurrentItem(currentItem + 1);
                EventTracker.onEvent(this, "e-resize", "myselfstock");
                break;
            case R.id.add:
                handleRightHomeButton2(getClass().getName());
                EventTracker.onEvent(this, "search", "myselfstock");
                break;
            case R.id.edit:
                // Editing is refused with a toast when the stored group has no stocks.
                ArrayList<CodeInfo> infoArrayList = PASApplication.getInstance2().getUserDataStore().getTeamCodeInfos(activityTitle);
                if (infoArrayList.size() == 0) {
                    showToast("请先添加自选股");
                    break;
                }
                Intent intent = new Intent(getApplicationContext(), EditStockActivity.class);
                // When baseRows and codeInfoList differ in length, placeholder rows are spliced in
                // so the edit screen sees every code. For example, codes [A,B,C] against base rows
                // [A,C]: at i=1 B does not match C, so a B row is inserted, giving [A,B,C]; at i=2
                // C matches. Codes past the end of baseRows are appended. The size check is redone
                // on each pass because the list grows inside the loop.
                if (codeInfoList != null && baseRows != null && codeInfoList.size() > 0 && baseRows.size() > 0) {
                    if (codeInfoList.size() != baseRows.size()) {
                        for (int i = 0; i < codeInfoList.size(); i++) {
                            if (i < baseRows.size()) {
                                String baseStr = baseRows.get(i).get("info");
                                CodeInfo codeInfo = codeInfoList.get(i);
                                String infoStr = codeInfo.getCodeType() + "-" + codeInfo.getCode();
                                if (!baseStr.equals(infoStr)) {
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("info", infoStr);
                                    map.put("name", "--");
                                    map.put("worth", codeInfo.getCode());
                                    map.put("price", "");
                                    map.put("percent", "");
                                    baseRows.add(i, map);
                                }
                            } else {
                                CodeInfo codeInfo = codeInfoList.get(i);
                                String infoStr = codeInfo.getCodeType() + "-" + codeInfo.getCode();
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("info", infoStr);
                                map.put("name", "--");
                                map.put("worth", codeInfo.getCode());
                                map.put("price", "");
                                map.put("percent", "");
                                baseRows.add(map);
                            }
                        }
                    }
                }
                intent.putExtra("base", (Serializable) baseRows);
                intent.putExtra("name", activityTitle);
                startActivity(intent);
                // Clears every row's selection so no quick-trade bar is open when the list is
                // shown again.
                if (listAdapter != null) {
                    List<RowSelectFlag> flags = listAdapter.getFlags();
                    for (int i = 0; i < flags.size(); i++) {
                        flags.get(i).setSelected(false);
                    }
                }
                break;
            case R.id.searchLayout:
                handleRightHomeButton2(getClass().getName());
                EventTracker.onEvent(this, "search", "myselfstock");
                break;
            case R.id.nowPrice:
                // Price column cycle: state 1 goes to 2 with sort order 0 and the up icon, state 2
                // goes to 3 with order 1 and the down icon, and state 3 goes back to 1 with sort
                // field 0 and refreshing of baseRows turned on again.
                if (nowPriceSortState == 1) {
                    refreshEnabled = false;
                    nowPriceSortState = 2;
                    nowPriceImage.setBackgroundResource(R.drawable.little_up);
                    sortField = 10049;
                    sortOrder = 0;
                } else if (nowPriceSortState == 2) {
                    refreshEnabled = false;
                    nowPriceSortState = 3;
                    nowPriceImage.setBackgroundResource(R.drawable.little_down);
                    sortField = 10049;
                    sortOrder = 1;
                } else {
                    refreshEnabled = true;
                    nowPriceSortState = 1;
                    nowPriceImage.setBackgroundResource(R.drawable.little_trangle);
                    sortField = 0;
                    sortOrder = 1;
                }
                if (listAdapter != null) {
                    List<RowSelectFlag> flags = listAdapter.getFlags();
                    for (int i = 0; i < flags.size(); i++) {
                        flags.get(i).setSelected(false);
                    }
                }
                // Re-sends the list request with the new sort settings, then resets the change
                // column's arrow and state.
                reportBottomNav(activityTitle);
                upOrDownImage.setBackgroundResource(R.drawable.little_trangle);
                upOrDownSortState = 1;
                break;
            case R.id.upOrDown:
                if (upOrDownSortState == 1) {
                    refreshEnabled = false;
                    upOrDownSortState = 2;
                    upOrDownImage.setBackgroundResource(R.drawable.little_up);
                    // The change column's sort field follows percentSortState: 1 gives 10057, 2
                    // gives 10050 and any other value gives 10051. The percentLayout branch in
                    // onClick uses the same mapping.
                    if (percentSortState == 1) {
                        sortField = 10057;
                    } else if (percentSortState == 2) {
                        sortField = 10050;
                    } else {
                        sortField = 10051;
                    }
                    sortOrder = 0;
                } else if (upOrDownSortState == 2) {
                    refreshEnabled = false;
                    upOrDownSortState = 3;
                    upOrDownImage.setBackgroundResource(R.drawable.little_down);
                    if (percentSortState == 1) {
                        sortField = 10057;
                    } else if (percentSortState == 2) {
                        sortField = 10050;
                    } else {
                        sortField = 10051;
                    }
                    sortOrder = 1;
                } else {
                    refreshEnabled = true;
                    upOrDownSortState = 1;
                    upOrDownImage.setBackgroundResource(R.drawable.little_trangle);
                    sortField = 0;
                    sortOrder = 1;
                }
                if (listAdapter != null) {
                    List<RowSelectFlag> flags = listAdapter.getFlags();
                    for (int i = 0; i < flags.size(); i++) {
                        flags.get(i).setSelected(false);
                    }
                }
                // Re-sends the list request, then resets the price column's arrow and state.
                reportBottomNav(activityTitle);
                nowPriceImage.setBackgroundResource(R.drawable.little_trangle);
                nowPriceSortState = 1;
                break;
            default:
                break;
        }
        reportViewEvent(v.getId());
    }

    private void reportViewEvent(int resId) {
        switch (resId) {
            case R.id.edit:
                EventTracker.onEvent(this, "editdetail", "myselfstock");
                break;
            default:
                break;
        }
    }

    /**
     * msg.obj is either the activity itself, posted by the group-stocks worker thread once stocks
     * are saved, or a NetworkEvent reply.
     */
    protected Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (msg.obj.equals(StockActivity.this)) {
                // After group stocks are saved, the list or empty layout is refreshed and the list
                // request is sent again.
                ensureMoreMenuDialog();
                reportBottomNav(activityTitle);
            } else {
                // 数据返回
                final NetworkEvent event = (NetworkEvent) msg.obj;
                // The packet is parsed before routing. fieldList holds the six positions read by
                // ChangeFormatUtil, which the row keys below use as name, price, change amount,
                // change percent, previous close and volume.
                final MacsSortPacket macsSortPacket = new MacsSortPacket(event.getMessageBody());
                final int count = macsSortPacket.getDataSize();
                final byte[] fieldList = new byte[6];
                fieldList[0] = 0;
                fieldList[1] = 2;
                fieldList[2] = 3;
                fieldList[3] = 4;
                fieldList[4] = 5;
                fieldList[5] = 6;
                if (event.getEventId() == fiveStocksRequestId) {// 列表上方的指数
                    // The row building is posted to the UI thread so the lists and the header view
                    // change there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dataRows != null) {
                                dataRows.clear();
                                for (int i = 0; i < count; i++) {
                                    macsSortPacket.setIndex(i);
                                    QuoteItem[] temp;
                                    synchronized (macsSortPacket) {
                                        temp = ChangeFormatUtil.toQuoteItems(macsSortPacket, fieldList);
                                    }
                                    currentRow = new HashMap<String, String>();
                                    CodeInfo si = macsSortPacket.getCodeInfo();
                                    currentRow.put("info", si.getCodeType() + "-" + si.getCode());
                                    currentRow.put("name", temp[0].getText());
                                    currentRow.put("currentlevel", temp[1].getText());
                                    currentRow.put("updownvalue", temp[2].getText());
                                    currentRow.put("updownrange", temp[3].getText());
                                    currentRow.put("color", temp[1].getColor() + "");
                                    dataRows.add(currentRow);
                                }
                            }
                            headView.notifyDataChanged(dataRows);
                        }
                    });
                } else if (event.getEventId() == listRequestId) {// 自选股列表返回
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            QuoteItem[] temp;
                            try {
                                // An empty reply leaves the previous rows (placeholders or older
                                // prices) in place instead of blanking the list.
                                if (count > 0) {
                                    displayRows.clear();
                                }
                                for (int i = 0; i < count; i++) {
                                    macsSortPacket.setIndex(i);
                                    synchronized (macsSortPacket) {
                                        temp = ChangeFormatUtil.toQuoteItems(macsSortPacket, fieldList);
                                    }
                                    currentRow = new HashMap<String, String>();
                                    CodeInfo si = macsSortPacket.getCodeInfo();
                                    currentRow.put("info", si.getCodeType() + "-" + si.getCode());
                                    currentRow.put("name", temp[0].getText());
                                    currentRow.put("worth", si.getCode());
                                    currentRow.put("price", temp[1].getText());
                                    currentRow.put("percent", temp[3].getText());
                                    currentRow.put("color1", temp[3].getColor() + "");
                                    currentRow.put("prevcloseprice", temp[4].getText());
                                    currentRow.put("updownvalue", temp[2].getText());
                                    currentRow.put("color2", temp[2].getColor() + "");
                                    currentRow.put("barginvolume", temp[5].getText());
                                    currentRow.put("color3", temp[5].getColor() + "");
                                    displayRows.add(currentRow);
                                }
                                // Keeps one flag per row. Missing flags are added unselected at
                                // the front, and extra flags are dropped from the end; for example
                                // 3 flags and 5 rows gives two new flags inserted at index 0.
                                if (displayRows.size() > listAdapter.getFlags().size()) {
                                    List<RowSelectFlag> flags = listAdapter.getFlags();
                                    int flagListSize = flags.size();
                                    for (int i = flagListSize; i < displayRows.size(); i++) {
                                        RowSelectFlag flag = new RowSelectFlag(false);
                                        flags.add(0, flag);
                                    }
                                } else if (displayRows.size() < listAdapter.getFlags().size()) {
                                    List<RowSelectFlag> flags = listAdapter.getFlags();
                                    int size = displayRows.size();
                                    int length = flags.size();
                                    for (int i = size; i < length; i++) {
                                        flags.remove(flags.size() - 1);
                                    }
                                }
                                listView.requestLayout();
                                listAdapter.notifyDataSetChanged();
                                // The first reply seeds baseRows; later replies replace it only
                                // while no column sort is active.
                                if (baseRows == null) {
                                    baseRows = new ArrayList<Map<String, String>>();
                                    baseRows.addAll(displayRows);
                                } else if (refreshEnabled) {
                                    baseRows.clear();
                                    baseRows.addAll(displayRows);
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                }
                // 判断是否为自选股的包
                if (event.getFunctionId() == 10401) {
                    if (event.getReturnCode() == 0) {
                        MacsTeamSearchPacket macsTeamSearchPacket = new MacsTeamSearchPacket(event.getMessageBody());
                        // Each entry is "id-name". Local groups are cleared and rebuilt only when
                        // the server returned at least one; a name not yet known is added with its
                        // id.
                        ArrayList<String> idAndName = macsTeamSearchPacket.getModuleIdAndName();
                        // 同步服务器上的自选分组
                        if (idAndName.size() != 0) {
                            stockGroupManager.clearGroups();
                            for (int i = 0; i < idAndName.size(); i++) {
                                String[] team = idAndName.get(i).split("-");
                                stockGroupManager.initGroup(team[1]);
                                if (!stockGroupManager.getGroupNames().contains(team[1])) {
                                    stockGroupManager.addGroup(team[1], team[0]);
                                }
                            }
                        }
                        //保存默认选择组名和id
                        stockGroupManager.setGroupId("我的自选", "1");
                    }
                    // 查询分组下的股票，返回功能号10403
                    TradeRequestSender.requestTeamStocks(userId, dataHandler);
                } else if (event.getFunctionId() == 10403) {
                    if (event.getReturnCode() == 0) {
                        // Parsing and saving run on a worker thread. Each "group code" entry is
                        // split on a space and walked from last to first, with its original index
                        // kept beside it.
                        new Thread() {
                            public void run() {
                                MacsSearchAllTeamPacket macsSearchAllTeamPacket = new MacsSearchAllTeamPacket(event.getMessageBody());
                                ArrayList<String> nameAndCodeinfo = macsSearchAllTeamPacket.getModuleNameAndCodeinfo();
                                ArrayList<String> groupNames = new ArrayList<String>();
                                ArrayList<String> codeInfos = new ArrayList<String>();
                                ArrayList<Integer> indexs = new ArrayList<Integer>();
                                for (int i = nameAndCodeinfo.size() - 1; i >= 0; i--) {
                                    String[] nc = nameAndCodeinfo.get(i).split(" ");
                                    groupNames.add(nc[0]);
                                    codeInfos.add(nc[1]);
                                    indexs.add(i);
                                }
                                //添加自选股到自选分组
                                stockGroupManager.saveGroupStocks(groupNames, codeInfos, indexs);
                                // Posting the activity itself tells the handler to refresh the
                                // layout and re-request quotes on its own thread.
                                Message msg = Message.obtain();
                                msg.obj = StockActivity.this;
                                dataHandler.sendMessage(msg);
                            }
                        }.start();
                    }
                } else if (event.getFunctionId() == tradeFunctionId) {
                    handleTradeEvent(event);
                }
            }
        }
    };

    /**
     * 初始化自选股列表，数据
     */
    private void reportBottomNav(String name) {
        CodeInfo codeInfo;
        codeInfoList = new ArrayList<CodeInfo>();
        if (name == null) {
            name = TITLE_NAME;
        }
        ArrayList<String> infos = stockGroupManager.getGroupStocks(name);
        if (infos != null && infos.size() == 0) {
            return;
        } else if (infos == null) {
            return;
        } else {
            for (String info : infos) {
                // Only entries of length 8 to 13 characters are parsed; entries that fail to parse
                // or repeat an earlier code are skipped.
                if (info.length() >= 14 || info.length() < 8) {
                    continue;
                }
                codeInfo = StringUtils.toCodeInfo(info);
                if (codeInfo != null) {
                    if (!codeInfoList.contains(codeInfo)) {
                        codeInfoList.add(codeInfo);
                    }
                }
            }
        }
        // The adapter is created once, on the first call that finds stocks; its placeholder rows
        // show "--" in black until the first reply arrives. Later calls only re-send the request.
        if (listAdapter == null) {
            List<RowSelectFlag> flags = new ArrayList<RowSelectFlag>();
            for (int i = 0; i < codeInfoList.size(); i++) {
                RowSelectFlag flag = new RowSelectFlag(false);
                flags.add(flag);
                Map<String, String> map = new HashMap<String, String>();
                map.put("info", codeInfoList.get(i).getCodeType() + "-" + codeInfoList.get(i).getCode());
                map.put("name", "--");
                map.put("worth", codeInfoList.get(i).getCode());
                map.put("price", "--");
                map.put("percent", "--");
                map.put("color1", Color.BLACK + "");
                map.put("prevcloseprice", "--");
                map.put("updownvalue", "--");
                map.put("color2", Color.BLACK + "");
                map.put("barginvolume", "--");
                map.put("color3", Color.BLACK + "");
                displayRows.add(map);
            }
            listAdapter = new StockListAdapter(displayRows, flags);
            listView.setAdapter(listAdapter);
        }
        // The list asks for eleven fields, one more than the index request.
        byte[] fieldList = new byte[11];
        fieldList[0] = 1;
        fieldList[1] = 49;
        fieldList[2] = 2;
        fieldList[3] = 50;
        fieldList[4] = 14;
        fieldList[5] = 12;
        fieldList[6] = 47;
        fieldList[7] = 48;
        fieldList[8] = 51;
        fieldList[9] = 72;
        fieldList[10] = 77;
        // Requests all rows from offset 0 with the current sort field and order; the returned id
        // lets dataHandler recognise the reply.
        listRequestId = TradeRequestSender.sendSortRequest(-1, (short) 0, (short) codeInfoList.size(), sortField, (byte) sortOrder, fieldList, codeInfoList, dataHandler);
    }

    /**
     * 初始化指数行情
     */
    private void cancelNotification() {
        // Builds the six fixed index codes shown in the header strip and sends their quote request
        // with no sort field.
        ArrayList<CodeInfo> fiveCodes = new ArrayList<CodeInfo>();
        String[] upFiveCodes = new String[]{"4352-1A0001", "4608-2A01", "4608-399006", "4352-1B0300", "4608-399005", "4352-1B0905"};
        CodeInfo codeinfo;
        for (int i = 0; i < upFiveCodes.length; i++) {
            codeinfo = StringUtils.toCodeInfo(upFiveCodes[i]);
            fiveCodes.add(codeinfo);
        }
        byte[] fieldList = new byte[10];
        fieldList[0] = 1;
        fieldList[1] = 49;
        fieldList[2] = 2;
        fieldList[3] = 50;
        fieldList[4] = 14;
        fieldList[5] = 12;
        fieldList[6] = 47;
        fieldList[7] = 48;
        fieldList[8] = 51;
        fieldList[9] = 72;
        // The returned id replaces fiveStocksRequestId, so only the latest index reply is used.
        fiveStocksRequestId = TradeRequestSender.sendSortRequest(-1, (short) 0, (short) fiveCodes.size(), 0, (byte) 1, fieldList, fiveCodes, dataHandler);
    }

    public String getActivityTitleName() {
        return activityTitle;
    }

    /**
     * 进入Activity，自选股列表
     */
    @Override
    protected void onResume() {
        // Dismisses the group popup and hides the quick-trade view so the screen comes back in its
        // plain list state.
        super.onResume();
        if (teamPopup != null) {
            teamPopup.dismiss();
        }
        PAFastTradeEntrustView fastTradeView = getFastTradeView();
        if (fastTradeView != null) {
            fastTradeView.setVisibility(View.GONE);
        }
        String tn = titleText2.getText().toString();
        // If the shown group was deleted elsewhere, the title falls back to TITLE_NAME; the
        // holdings group is kept even when no group of that name is stored.
        if (!stockGroupManager.getGroupNames().contains(tn) && !"我的持仓".equals(tn)) {
            activityTitle = TITLE_NAME;
            titleText2.setText(activityTitle);
        }
        // Shows the last stored import time without saving a new one.
        updateImportTime(false);
        applyTextScale();
        ensureMoreMenuDialog();
        reportBottomNav(activityTitle);
        // Each run is skipped after trading hours. Otherwise the index request is always re-sent,
        // and the list request only when there are codes, the network is up and the list is not
        // scrolling. codeInfoList is non-null here because reportBottomNav already ran in
        // onResume.
        sortTask = new SortRequest(new Runnable() {
            public void run() {
                if (!isOutOfTradingHours()) {
                    cancelNotification();
                    if (codeInfoList.size() != 0 && NetworkState.isConnected() && !isScrolling) {
                        reportBottomNav(activityTitle);
                    }
                }
            }
        }, (short) 3000);
        RequestSender.addAutoRequest(sortTask);
        // Loading the session also starts the server group sync that ends in a list refresh.
        loadUserSession();
        PASApplication.getInstance2().getUserDataStore().setCurrentTeamName(activityTitle);
    }

    /**
     * Runs an import left pending by a login notification, but only in the holdings group and only
     * when the import cache flag is still set; the pending mark is cleared first so it runs once.
     */
    private void applyTextScale() {

        if ("我的持仓".equals(activityTitle)) {
            if (pendingImport && getImportCache() != null) {
                pendingImport = false;
                setImportCacheFlag(true);
                importChiCang();
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Shows the fast-order guide image under the "added_stock_guide" key.
        ShareHelper.showGuide(this, R.drawable.fast_order_guide, "added_stock_guide");
    }

    /**
     * 根据当前分组是否有股票切换列表和空布局的显示
     */
    private void ensureMoreMenuDialog() {
        // Switches between the list and the empty layout by whether the current group has stored
        // codes, then adjusts the holdings import controls.
        if (stockGroupManager.getTeamCodeInfos(activityTitle).size() > 0) {
            stockLayout.setVisibility(View.VISIBLE);
            noneLayout.setVisibility(View.GONE);
            updateChiCangVisibility(true);
        } else {
            stockLayout.setVisibility(View.GONE);
            noneLayout.setVisibility(View.VISIBLE);
            updateChiCangVisibility(false);
        }
    }

    /**
     * 修改我的持仓导入按钮和按钮布局的可见性
     *
     * @param isStockListVisible 当前分组是否有股票
     */
    private void updateChiCangVisibility(boolean isStockListVisible) {
        // In the holdings group the empty layout is always hidden. The top import prompt shows
        // when the group is empty, and the bottom import bar shows when it has stocks.
        if ("我的持仓".equals(activityTitle)) {
            noneLayout.setVisibility(View.GONE);
            chiCangLayout.setVisibility(isStockListVisible ? View.GONE : View.VISIBLE);
            bottomChiCangLayout.setVisibility(isStockListVisible ? View.VISIBLE : View.GONE);
        } else {
            chiCangLayout.setVisibility(View.GONE);
            bottomChiCangLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定快捷交易浮动窗口中的事件
     */
    private void bindFastTradeCloseListener() {
        // When the quick-trade view closes, the list redraws so the row highlighted as view type 1
        // returns to its normal background.
        PAFastTradeEntrustView fastTradeEntrustView = getFastTradeView();
        if (fastTradeEntrustView != null) {
            fastTradeEntrustView.setOnCloseFastTradeListener(new PAFastTradeEntrustView.OnCloseFastTrade() {
                @Override
                public void closedTrade() {
                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * 按设备默认返回键时，退出快捷交易对话框
     */
    @Override
    public void onBackPressed() {
        // While the quick-trade view is visible, Back only closes it; otherwise the default Back
        // handling runs.
        if (fastTradePop != null) {
            PAFastTradeEntrustView fastTradeEntrustView = getFastTradeView();
            if (fastTradeEntrustView != null) {
                if (fastTradeEntrustView.getVisibility() == View.VISIBLE) {
                    fastTradePop.disFastPop();
                    return;
                }
            }
        }
        super.onBackPressed();
    }

    /**
     * Reloads the open quick-trade view with the row at position while keeping its direction: "2"
     * reopens it as buy and "1" as sell. It relies on isActivityInMenu having just cached
     * fastTradeView.
     */
    private void fastBuyForSelected() {
        String entrustBsType = fastTradeView.getEntrustBsType();
        if ("2".equals(entrustBsType)) {// 买股
            if (prepareFastTrade()) {
                fastTradePop.fastBuy(true);
            }
        } else if ("1".equals(entrustBsType)) {// 卖股
            if (prepareFastTrade()) {
                fastTradePop.fastBuy(false);
            }
        }
    }

    /**
     * Read by the periodic refresh task to skip list requests during a touch scroll or fling.
     */
    private boolean isScrolling = false;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Touch scrolls and flings count as scrolling; the idle state clears the flag.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            isScrolling = true;
        } else {
            isScrolling = false;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }


    /**
     * Draws each row from the shared row list and the parallel selection flags, which onClick, the
     * order button and the reply handler all change before calling notifyDataSetChanged.
     */
    public class StockListAdapter extends BaseAdapter {
        List<Map<String, String>> dataRows;
        List<RowSelectFlag> flags;
        List<RowSelectFlag> rowFlags = new ArrayList<RowSelectFlag>();

        public StockListAdapter(List list, List<RowSelectFlag> f) {
            dataRows = list;
            flags = f;
        }

        public List<RowSelectFlag> getFlags() {
            return flags;
        }

        @Override
        public int getCount() {
            return dataRows.size();
        }

        @Override
        public Object getItem(int i) {
            return dataRows.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Type 1 marks the row whose stock is loaded in the visible quick-trade view; every other
         * row is type 0.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // A row is type 1 only while the quick-trade view is visible and its code and code
            // type both match that view's stock; any exception, such as no stock loaded, yields 0.
            if (isActivityInMenu() && position < dataRows.size()) {
                try {
                    CodeInfo curCodeInfo = new CodeInfo(displayRows.get(position).get("info"));
                    CodeInfo tradeCodeInfo = getTradeCodeInfo();
                    if (curCodeInfo.getCode().equals(tradeCodeInfo.getCode())
                            && curCodeInfo.getCodeType() == tradeCodeInfo.getCodeType()) {
                        return 1;
                    }
                } catch (Exception e) {
                    return 0;
                }
            }
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            try {
                RowViewHolder holder;
                // The holder caches the row's child views so a recycled view skips the
                // findViewById calls.
                if (view == null) {
                    holder = new RowViewHolder();
                    view = getLayoutInflater().inflate(R.layout.mystock_main_item, null);
                    holder.nameText = (TextView) view.findViewById(R.id.name);
                    holder.worthText = (TextView) view.findViewById(R.id.worth);
                    holder.priceText = (TextView) view.findViewById(R.id.price);
                    holder.percentText = (TextView) view.findViewById(R.id.percent);
                    holder.orderText = (TextView) view.findViewById(R.id.order);
                    holder.quickLayout = (LinearLayout) view.findViewById(R.id.quick_layout);
                    holder.quickBuyLayout = (LinearLayout) view.findViewById(R.id.quick_buy);
                    holder.quickSellLayout = (LinearLayout) view.findViewById(R.id.quick_sell);
                    holder.quickCancelLayout = (LinearLayout) view.findViewById(R.id.quick_cancel);
                    holder.itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
                    holder.percentLayout = (LinearLayout) view.findViewById(R.id.percentLayout);
                    view.setTag(holder);
                } else {
                    holder = (RowViewHolder) view.getTag();
                }
                holder.nameText.setText(dataRows.get(position).get("name"));
                holder.worthText.setText(dataRows.get(position).get("worth"));
                holder.priceText.setText(dataRows.get(position).get("price"));
                String percent = dataRows.get(position).get("percent");
                String updownvalue = dataRows.get(position).get("updownvalue");
                String barginvolume = dataRows.get(position).get("barginvolume");
                // Row controls route to the activity's onClick, which tells them apart by view id.
                holder.percentLayout.setOnClickListener(StockActivity.this);
                holder.quickBuyLayout.setOnClickListener(StockActivity.this);
                holder.quickSellLayout.setOnClickListener(StockActivity.this);
                holder.quickCancelLayout.setOnClickListener(StockActivity.this);
                int color;
                // percentSortState picks the value shown in the change cell and the header text:
                // state 1 shows percent with color1, state 2 the change amount with color2, and
                // state 3 the volume, also with color1.
                if (percentSortState == 1) {
                    upOrDownText.setText("涨跌幅");
                    holder.percentText.setText(percent);
                    color = Integer.parseInt(dataRows.get(position).get("color1"));
                } else if (percentSortState == 2) {
                    upOrDownText.setText("涨跌额");
                    holder.percentText.setText(updownvalue);
                    color = Integer.parseInt(dataRows.get(position).get("color2"));
                } else {
                    upOrDownText.setText("成交量");
                    holder.percentText.setText(barginvolume);
                    color = Integer.parseInt(dataRows.get(position).get("color1"));
                }
                // The color int picks the cell's background shape: the two fixed values for the
                // red and green shapes, -1 (opaque white as an ARGB int) for the white shape, and
                // anything else the black shape.
                if (color == -1957058) {
                    holder.percentText.setBackgroundResource(R.drawable.textview_red_shape);
                } else if (color == -16729520) {
                    holder.percentText.setBackgroundResource(R.drawable.textview_green_shape);
                } else if (color == -1) {
                    holder.percentText.setBackgroundResource(R.drawable.textview_white_shape);
                } else {
                    holder.percentText.setBackgroundResource(R.drawable.textview_black_shape);
                }
                // The row open in the quick-trade view gets the grey 0xff454545 background; the
                // others are black.
                switch (getItemViewType(position)) {
                    case 0:
                        holder.itemLayout.setBackgroundColor(getResources().getColor(R.color.black));
                        break;
                    case 1:
                        holder.itemLayout.setBackgroundColor(0xff454545);
                        break;
                    default:
                        break;
                }
                // A selected flag expands the row's quick buy, sell and cancel bar and brightens
                // its order label.
                if (flags.get(position).isSelected()) {
                    holder.quickLayout.setVisibility(View.VISIBLE);
                    holder.orderText.setTextColor(getResources().getColor(R.color.my_replace_icon_text_ffffff));
                } else {
                    holder.quickLayout.setVisibility(View.GONE);
                    holder.orderText.setTextColor(getResources().getColor(R.color.my_data_blue_text));
                }
                // The code type is the number before the dash in "info". Index, block-index and
                // foreign types get a grey order label with an empty click handler, so no
                // quick-trade bar can be opened for them.
                int codeType = Integer.valueOf(dataRows.get(position).get("info").split("-")[0]);
                if (StringUtils.isIndexType(codeType) || StringUtils.isBlockIndexType(codeType) || StringUtils.isForeignType(codeType)) {
                    holder.orderText.setTextColor(getResources().getColor(R.color.c_444444));
                    holder.orderText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                } else {
                    holder.orderText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping toggles this row. Selecting it first clears every other
                            // flag, so at most one bar is open, and it records the stock code for
                            // tracking.
                            setPosition(position);
                            dismissFastTrade();
                            if (flags.get(position).isSelected()) {
                                flags.get(position).setSelected(false);
                            } else {
                                for (int i = 0; i < flags.size(); i++) {
                                    flags.get(i).setSelected(false);
                                }
                                flags.get(position).setSelected(true);
                                HashMap<String, String> map = new HashMap<String, String>();
                                try {
                                    map.put("stockcode", dataRows.get(position).get("info").split("-")[1]);
                                } catch (Exception e) {
                                    map.put("stockcode", "");
                                }
                                EventTracker.onEvent(StockActivity.this, "orderlist", "myselfstock", map);
                            }
                            listAdapter.notifyDataSetChanged();
                            // When the row sits at the first, last or second-to-last visible
                            // position, the list scrolls to it so the expanded bar is not clipped.
                            if (listView.getFirstVisiblePosition() == position
                                    || listView.getLastVisiblePosition() == position
                                    || listView.getLastVisiblePosition() - 1 == position) {
                                listView.smoothScrollToPosition(position);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }


    public static class RowViewHolder {
        TextView nameText;
        TextView worthText;
        TextView priceText;
        TextView percentText;
        TextView orderText;
        LinearLayout quickLayout;
        LinearLayout quickBuyLayout;
        LinearLayout quickSellLayout;
        LinearLayout quickCancelLayout;
        LinearLayout itemLayout;
        LinearLayout percentLayout;
    }

    /**
     * Mutable per-row selection state held in the adapter's flags list, index-aligned with the
     * rows.
     */
    private class RowSelectFlag {
        boolean selected;

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        private RowSelectFlag(boolean selected) {
            this.selected = selected;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setPosition(position);
        List<StockInfo> stocks = new ArrayList<StockInfo>();
        for (int x = 0; x < displayRows.size(); x++) {
            String stockName = displayRows.get(x).get("name");
            String info = displayRows.get(x).get("info");
            CodeInfo codeInfo = new CodeInfo(info);
            StockInfo stock = new StockInfo();
            stock.setStockName(stockName);
            stock.setCodeInfo(codeInfo);
            stocks.add(stock);
        }
        String stockName = displayRows.get(position).get("name");
        CodeInfo codeInfo = new CodeInfo(displayRows.get(position).get("info"));
        StockInfo stock = new StockInfo();
        stock.setCodeInfo(codeInfo);
        stock.setStockName(stockName);
        if (StringUtils.isEmpty(stock.getStockName()) || StringUtils.isEmpty(stock.getCodeInfo().getCode())) {
            return;
        }
        clearRowFlags();
        // While the quick-trade view is open, a tap reloads it with this stock instead of leaving
        // the page.
        if (isActivityInMenu()) {
            fastBuyForSelected();
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        } else {
            PASApplication.getInstance2().getUserDataStore().setStocks(stocks);
            PageNavigator.openStockPage(this, StockDetailActivity.class, stock);
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("codeinfo", codeInfo.getCodeType() + "-" + codeInfo.getCode());
        EventTracker.onEvent(this, "detaillist", "myselfstock", map);
    }

    /**
     * 清空每行股票的选择标识
     **/
    private void clearRowFlags() {
        if (listAdapter != null) {
            List<RowSelectFlag> flags = listAdapter.getFlags();
            for (int i = 0; i < flags.size(); i++) {
                flags.get(i).setSelected(false);
            }
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns null until prepareFastTrade has first fetched the FastTradePop instance.
     */
    private PAFastTradeEntrustView getFastTradeView() {
        if (fastTradePop == null) {
            return null;
        } else {
            return fastTradePop.getFastTradeView();
        }
    }

    /**
     * Besides answering whether the quick-trade view is visible, this caches that view in
     * fastTradeView for fastBuyForSelected.
     */
    private boolean isActivityInMenu() {
        if (fastTradePop != null) {
            fastTradeView = getFastTradeView();
            if (fastTradeView != null) {
                if (fastTradeView.getVisibility() == View.VISIBLE) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Fills the quick-trade pop-up with the row at position and returns false when that index is
     * out of range. A price that does not parse, such as the "--" placeholder, stays 0.
     */
    private boolean prepareFastTrade() {
        // 设置股票数据
        int position = getPosition();
        StockInfo stockInfo = new StockInfo();
        Map<String, String> data;
        try {
            data = displayRows.get(position);
        } catch (Exception e) {
            return false;
        }
        stockInfo.setStockName(data.get("name"));
        CodeInfo codeInfo = new CodeInfo(data.get("info"));
        stockInfo.setCodeInfo(codeInfo);
        stockInfo.setChangePercent(data.get("percent"));
        float price = 0;
        try {
            price = Float.valueOf(data.get("price"));
        } catch (Exception e) {
        }
        float prevcloseprice = 0;
        try {
            prevcloseprice = Float.valueOf(data.get("prevcloseprice"));
        } catch (Exception e) {
        }

        stockInfo.setNewPrice(price);
        stockInfo.setPrevClosePrice(prevcloseprice);
        // 获取快捷交易对话框，填入股票信息
        sideFastTradeView = getFastTradeView();
        // fastTradePop is only assigned here, so the view read just above belongs to any earlier
        // instance.
        fastTradePop = FastTradePop.getInstance();
        fastTradePop.setData(this, stockInfo, false);
        fastTradePop.setOnShowFastTradePop(new FastTradePop.ShowFastTradePop() {
            @Override
            public void show() {
                clearRowFlags();
            }
        });
        listAdapter.notifyDataSetChanged();
        return true;
    }

    /**
     * 隐藏快捷交易浮动窗口
     */
    private void dismissFastTrade() {
        if (fastTradePop != null) {
            fastTradePop.disFastPop();
        }
    }

    @Override
    public void onExitSoftBoard() {
        super.onExitSoftBoard();
        ensureMoreMenuDialog();
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
        reportBottomNav(activityTitle);
    }

    /**
     * Builds a keyboard attached to the given scroll view and hands it to the entrust view;
     * secondSoftKeyBoard is an inherited field.
     */
    public MySoftKeyBoard initKeyBoard(ScrollView sv, TradeEntrustView tradeNormalEntrustView) {
        secondSoftKeyBoard = new MySoftKeyBoard(this, 0);
        secondSoftKeyBoard.setScrollView(sv);
        tradeNormalEntrustView.setKeyBoard(secondSoftKeyBoard);
        return secondSoftKeyBoard;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the periodic refresh and stores the current group name so it is restored on
        // return.
        RequestSender.removeAutoRequest(sortTask);
        PASApplication.getInstance2().getUserDataStore().setCurrentTeamName(activityTitle);
    }

    /**
     * True on Saturday and Sunday, and from 15:00 local time onward on other days; for example
     * Friday 14:59 gives false and 15:00 gives true. Hours before the open still count as trading
     * hours.
     */
    private boolean isOutOfTradingHours() {
        Date curDate = Calendar.getInstance().getTime();
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(curDate);
        return nowCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || nowCalendar.get(Calendar.DAY_OF_WEEK) ==
                Calendar.SATURDAY || nowCalendar.get(Calendar.HOUR_OF_DAY) >= 15;
    }


    /**
     * Null when no quick-trade view exists; getItemViewType catches the resulting exception.
     */
    public CodeInfo getTradeCodeInfo() {
        PAFastTradeEntrustView tradeView = getFastTradeView();
        return tradeView != null ? tradeView.getCodeInfo() : null;
    }

    /**
     * 获取用户信息并查询自选分组
     */
    private boolean loadUserSession() {
        if (LoginState.getLoginType() != 0) {
            Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
            userId = session.getPASession().getUserId() == null ? " " : session.getPASession().getUserId();
            String s = session.getPASession().getUserCode() == null ? " " : session.getPASession().getUserCode();
            if (!StringUtils.isEmpty(userId)) {
                stockGroupManager.setUserKey(userId + "-" + s);
                TradeRequestSender.requestTeams(userId, dataHandler);
                return true;
            }
        }
        return false;
    }

    /**
     * popupWindow显示
     */
    private void showTeamPopup() {
        // Rotates the title arrow and hides the title buttons, then shows the group picker below
        // the title bar; dismissing it reverses both and resets the window alpha to 1.
        animateTitleBar(true);
        teamPopup = new PAPopupWindow(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = new StockTeamView(this);
        view.setLayoutParams(layoutParams);
        teamPopup.setContentView(view);
        teamPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        teamPopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        teamPopup.setAnimationStyle(R.style.PopupAnimation2);//设置加载动画
        teamPopup.showAsDropDown(titleContainer);
        teamPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                animateTitleBar(false);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The stock code of the row at position is captured for tracking; an out-of-range position
        // or malformed "info" gives an empty code.
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            map.put("stockcode", displayRows.get(position).get("info").split("-")[1]);
        } catch (Exception e) {
            map.put("stockcode", "");
        }
        switch (v.getId()) {
            case R.id.percentLayout:
                // Cycles which value the change column shows. While the change column is sorted
                // (state not 1), the sort field switches to match and the list is re-requested;
                // otherwise the rows only redraw. For example, with the change sort in state 2,
                // going from percent to amount sets 10050 and re-sends.
                if (percentSortState == 1) {
                    refreshEnabled = false;
                    percentSortState = 2;
                    if (upOrDownSortState != 1) {
                        sortField = 10050;
                    }
                } else if (percentSortState == 2) {
                    refreshEnabled = false;
                    percentSortState = 3;
                    if (upOrDownSortState != 1) {
                        sortField = 10051;
                    }
                } else {
                    refreshEnabled = true;
                    percentSortState = 1;
                    if (upOrDownSortState != 1) {
                        sortField = 10057;
                    }
                }
                if (listAdapter != null) {
                    List<RowSelectFlag> flags = listAdapter.getFlags();
                    for (int i = 0; i < flags.size(); i++) {
                        flags.get(i).setSelected(false);
                    }
                }
                nowPriceImage.setBackgroundResource(R.drawable.little_trangle);
                nowPriceSortState = 1;
                if (upOrDownSortState == 1) {
                    listAdapter.notifyDataSetChanged();
                } else {
                    reportBottomNav(activityTitle);
                }
                EventTracker.onEvent(StockActivity.this, "switchover", "myselfstock");
                break;
            case R.id.quick_buy:
                // Loads the row at position into the pop-up, opens it as buy and binds the close
                // refresh.
                prepareFastTrade();
                fastTradePop.fastBuy(true);
                bindFastTradeCloseListener();
                EventTracker.onEvent(StockActivity.this, "quickbuy", "myselfstock", map);
                break;
            case R.id.quick_sell:
                // Same as quick buy but opens the pop-up in sell mode.
                prepareFastTrade();
                fastTradePop.fastBuy(false);
                bindFastTradeCloseListener();
                EventTracker.onEvent(StockActivity.this, "quicksell", "myselfstock", map);
                break;
            case R.id.quick_cancel:
                clearRowFlags();
                // Collapses all rows, then opens the page route "1-21-4-5".
                PageNavigator.openPage(this, "1-21-4-5");
                EventTracker.onEvent(StockActivity.this, "quickquery", "myselfstock", map);
                break;
            case R.id.iv_share_btn: // 分享
                ShareHelper.share(this, v);
                EventTracker.onEvent(this, "share", "myselfstock");
                break;
            case R.id.tv_import_chicang:
            case R.id.btn_import_chicang_bottom:
                // Marks that the import was started from this screen so a resume after login can
                // finish it.
                setImportCacheFlag(true);
                importChiCang();
                EventTracker.onEvent(StockActivity.this, EventKeys.IMPORT_CHICANG, "myselfstock");
                break;
            default:
                break;
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only a notification carrying the Integer 1 is handled. If a trade login is awaited the
        // import continues now; otherwise the layout refreshes and the import is marked pending
        // for the next resume.
        if (data != null && (Integer) data == 1) {
            if (waitingForLogin) {
                updateImportTime(false);
                importChiCang();
            } else {
                ensureMoreMenuDialog();
                pendingImport = true;
            }
        }
    }

    private void importChiCang() {
        // Each attempt starts uncancelled and not waiting for a login.
        cancelImport = false;
        Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
        waitingForLogin = false;
        // Login type 0 goes to the login page. Login type 1 with trade type 1 leads to a login
        // step first: with neither fund account nor account number, the trade login page opens
        // only when the forget-bind status is set, and otherwise the login flow starts; with
        // either one set, the trade login page opens. Any other combination queries holdings
        // directly.
        if (LoginState.getLoginType() != 0) {
            int tradeType = session.getTradeType().getTypeValue();
            if (tradeType == 1 && LoginState.getLoginType() == 1) {
                pendingImport = false;
                if (TextUtils.isEmpty(session.getFundAccount())
                        && TextUtils.isEmpty(session.getPASession().getAccountNo())) {
                    if (session.isForgetBindStatus()) {
                        PageNavigator.openTradeLogin(this, null, null);
                        waitingForLogin = true;
                    } else {
                        try {
                            LoginState.startLogin(this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    PageNavigator.openTradeLogin(this, null, null);
                    waitingForLogin = true;
                }
            } else {
                showImportLoading();
            }
        } else {
            pendingImport = false;
            PageNavigator.toLogin(this, null);
        }
    }

    /**
     * 显示加载圈动画提示框
     */
    private void showImportLoading() {
        View view = getLayoutInflater().inflate(R.layout.import_chicang_loading, null);
        view.findViewById(R.id.iv_stock_import_chicang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelImport = true;
                if (loadingPopup != null) {
                    loadingPopup.dismiss();
                }
            }
        });
        loadingPopup = DialogUtils.showViewDialog(this, view, false, -2, -2);

        // The function id defaults to 403 and is replaced by 1503 when "fund_holding_query" is on,
        // otherwise by 13008 when "simple_holding_query" is on; dataHandler matches replies
        // against it.
        tradeFunctionId = 403;
        if (PASApplication.getInstance2().getConfigManager().getBoolean("fund_holding_query")) {
            tradeFunctionId = 1503;
        } else if (PASApplication.getInstance2().getConfigManager().getBoolean("simple_holding_query")) {
            tradeFunctionId = 13008;
        }

        int curTradeType = 1;// 交易类型
        if (PASApplication.getInstance2().getDataStore().getCurrentSession() != null) {
            curTradeType = PASApplication.getInstance2().getDataStore().getCurrentSession().getTradeType().getTypeValue();
        }
        // Trade type 1 clears the credit flag and 3 sets it; any other type keeps the previous
        // value.
        if (curTradeType == 1) {
            isCreditTrade = false;
        } else if (curTradeType == 3) {
            isCreditTrade = true;
        }

        if (PASApplication.getInstance2().getConfigManager().getBoolean("simple_holding_query")) {
            TradeRequestSender.queryHoldings(dataHandler, (String) null, (String) null);
        } else {
            TradeRequestSender.queryHoldings(dataHandler, null, isCreditTrade);
        }
    }

    private void handleTradeEvent(NetworkEvent event) {
        // A non-zero return code shows the retry dialog. On success the reply is parsed and tagged
        // with the chosen function id, and it is only processed when it carries answer data.
        if (event.getReturnCode() == 0) {
            byte[] data = event.getMessageBody();
            if (data != null) {
                tradeQueryPacket = new TradeQueryResult(data);
                tradeQueryPacket.setFunctionId(tradeFunctionId);
                if (tradeQueryPacket != null && tradeQueryPacket.getAnsDataObj() != null) {
                    handleTradeQuery(tradeQueryPacket);
                }
            }
        } else {
            sendImportFailed();
        }
    }

    /**
     * 处理查询出的持仓股票代码
     */
    private void handleTradeQuery(TradeQueryResult tradeQuery) {
        // Collects one stock code per result row from the column at loop index 1 of the row's
        // short-title indexes, skipping blanks after trimming. With no codes the loading dialog
        // closes and the no-import toast shows.
        tradeCodeList = new ArrayList<>();
        if (tradeQuery != null && tradeQuery.getRowCount() > 0) {
            for (int row = 0; row < tradeQuery.getRowCount(); row++) {
                tradeQuery.setIndex(row);
                int[] shortTitleIndex = tradeQuery.getShortTitleIndexes();
                for (int col = 0; col < shortTitleIndex.length; col++) {
                    if (col + 1 == 2) {
                        String text = StringUtils.toSafeString(tradeQuery.getValue(shortTitleIndex[col])).trim();
                        if (!StringUtils.isEmpty(text)) {
                            tradeCodeList.add(text);
                        }
                    }
                }
            }
        }
        if (tradeCodeList.size() > 0) {
            if (!cancelImport) {
                filterMenuItems(tradeCodeList);
            }
        } else {
            showNoImportToast();
        }
    }

    /**
     * 按持仓股票代码查询股票类型
     *
     * @param codes 持仓股票代码
     */
    private void filterMenuItems(List<String> codes) {
        // Builds the exact-match stock lookup for the held codes. Any queued lookup is removed
        // before this one is posted 100 ms later, so quick repeats result in one request.
        queryParams.clear();
        indexNames.clear();
        indexNames.add("stock");
        queryParams.put("type", "exactly_match_code");
        queryParams.put("scene", "position");
        queryParams.put("highLight", true);
        queryParams.put("indexNames", indexNames);
        queryParams.put("codes", codes);
        queryParams.put("size", codes.size());
        importHandler.removeMessages(546);
        Message msg = Message.obtain();
        msg.what = 546;
        msg.obj = queryParams;
        importHandler.sendMessageDelayed(msg, 100L);
    }

    @Override
    public void onDataRefresh(int httpId, Object responseBean) {
        // The response is cast to ChiCangTypeBean; a missing result or index list shows the retry
        // dialog instead.
        chiCangTypeBean = (ChiCangTypeBean) responseBean;
        if (chiCangTypeBean != null && chiCangTypeBean.result != null && chiCangTypeBean.result.index != null) {
            chiCangResult = chiCangTypeBean.result;
            if (!cancelImport) {
                handleChiCangResult(chiCangResult);
            }
        } else {
            sendImportFailed();
        }
    }

    /**
     * Refilled by each handleChiCangResult call with the looked-up codes not yet stored.
     */
    private ArrayList<String> importCodeList = new ArrayList<>();

    /**
     * 筛选出尚未在"我的持仓"分组中的股票并导入
     *
     * @param result 股票类型查询结果
     */
    private void handleChiCangResult(ChiCangTypeBean.ResultEntity result) {
        // Forms "stockType-documentid" for every lookup hit and keeps only those not already
        // stored in the holdings group; for example, if "1-A" is stored and the hits are "1-A" and
        // "2-B", only "2-B" is imported.
        importCodeList.clear();
        ArrayList<String> typeCodes = stockGroupManager.getGroupStocks("我的持仓");
        for (int i = 0; i < result.index.size(); i++) {
            ChiCangTypeBean.ResultEntity.IndexEntity indexEntity = result.index.get(i);
            for (int j = 0; j < indexEntity.results.size(); j++) {
                ChiCangTypeBean.ResultEntity.IndexEntity.ResultsEntity resultsEntity = indexEntity.results.get(j);
                String s = resultsEntity.stockType + "-" + resultsEntity.documentid;
                if (!typeCodes.contains(s)) {
                    importCodeList.add(s);
                }
            }
        }
        if (!cancelImport) {
            importCodes(importCodeList);
        }
    }

    /**
     * Message 546 sends the queued stock-type lookup. Message 18 closes the loading dialog and
     * offers a retry that restarts importChiCang.
     */
    private Handler importHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && msg.obj instanceof Map && msg.what == 546) {
                final Map<String, Object> map = (Map<String, Object>) msg.obj;
                UserManager.getChiCangTypeBean(StockActivity.this, map);
            }

            if (msg != null && msg.what == 18) {
                if (loadingPopup != null) {
                    loadingPopup.dismiss();
                }
                DialogUtils.showConfirmDialog(StockActivity.this, "导入失败，请稍后再试", "重新导入", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        importChiCang();
                    }
                }, "取消", null, true);
            }
        }
    };

    /**
     * 将股票导入"我的持仓"分组
     *
     * @param typeAndCodes 类型-代码 形式的股票列表
     */
    private void importCodes(ArrayList<String> typeAndCodes) {
        // Stores the codes locally, syncs the stored ones to the server, then reports the outcome
        // and refreshes the list.
        HashMap<String, ArrayList<String>> groupCodeInfoHm = new HashMap<String, ArrayList<String>>();
        ArrayList<CodeInfo> codeInfoArrayList = new ArrayList<CodeInfo>();
        int typeAndCodeSize = typeAndCodes.size();
        for (int i = 0; i < typeAndCodeSize; i++) {
            String codeInfoStr = typeAndCodes.get(i);
            // Each "type-code" string is split into a CodeInfo, index-aligned with typeAndCodes so
            // the loop below can pair them.
            CodeInfo codeInfo = new CodeInfo(codeInfoStr.split("-")[1], Integer.valueOf(codeInfoStr.split("-")[0]));
            codeInfoArrayList.add(codeInfo);
        }
        groupCodeInfoHm.put("我的持仓", typeAndCodes);
        // Returns how many codes were stored; when it is below the input size, the group hit its
        // limit and the dialog below offers the edit page.
        int count = stockGroupManager.importTeamStocks(groupCodeInfoHm);
        if (count > 0) {
            ArrayList<String> storedCodes = stockGroupManager.getGroupStocks("我的持仓");
            ArrayList<CodeInfo> importedCodeInfos = new ArrayList<CodeInfo>();
            // Only codes now present in the stored group are sent to the server, and the import
            // time is saved.
            for (int i = 0; i < typeAndCodeSize; i++) {
                if (storedCodes.contains(typeAndCodes.get(i))) {
                    importedCodeInfos.add(codeInfoArrayList.get(i));
                }
            }
            saveChiCangGroup(importedCodeInfos);
            updateImportTime(true);
        }
        if (loadingPopup != null) {
            loadingPopup.dismiss();
        }
        ensureMoreMenuDialog();
        // If both the stored count and the input size are 0, showImportResult shows the no-import
        // toast.
        if (count != typeAndCodeSize) {
            DialogUtils.showConfirmDialog(this, "当前已导入" + count + "支，我的持仓分组已达上限300支，您可以编辑后继续导入", "编辑自选", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("base", (Serializable) baseRows);
                    intent.putExtra("name", activityTitle);
                    PageNavigator.openPage(StockActivity.this, "1-7-1", intent);
                }
            }, "取消", null, true);
        } else {
            showImportResult(count);
        }
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
        reportBottomNav(activityTitle);
    }

    /**
     * 将导入的股票同步到服务器上的持仓分组
     *
     * @param codeInfoArrayList 导入的code
     */
    private void saveChiCangGroup(ArrayList<CodeInfo> codeInfoArrayList) {
        // An empty list shows the no-import toast and sends nothing.
        if (codeInfoArrayList == null || codeInfoArrayList.size() == 0) {
            showNoImportToast();
            return;
        }
        String moduleId = "";
        String stockCodes = "";
        String stockTypes = "";

        // The request takes three parallel comma-joined lists, with the group id repeated once per
        // stock; for example codes A (type 1) and B (type 2) with id "7" give "7,7", "A,B" and
        // "1,2".
        String id = stockGroupManager.getGroupId("我的持仓");

        if (codeInfoArrayList.size() != 0) {
            for (int y = 0; y < codeInfoArrayList.size(); y++) {
                CodeInfo codeInfo = codeInfoArrayList.get(y);
                String stockCode = codeInfo.getCode();
                String stockType = codeInfo.getCodeType() + "";
                if (y == codeInfoArrayList.size() - 1) {
                    moduleId = moduleId + id;
                    stockCodes = stockCodes + stockCode;
                    stockTypes = stockTypes + stockType;
                } else {
                    moduleId = moduleId + id + ",";
                    stockCodes = stockCodes + stockCode + ",";
                    stockTypes = stockTypes + stockType + ",";
                }
            }
        }
        TradeRequestSender.addTeamStocks(userId, moduleId, stockCodes, stockTypes, dataHandler);
    }

    /**
     * A count of 0 shows the no-import toast; otherwise a success toast shows the count.
     */
    private void showImportResult(int count) {
        if (count == 0) {
            showNoImportToast();
        } else {
            StringUtils.showIconToast("已成功导入" + count + "支持仓股", Gravity.CENTER, R.drawable.add_success, false);
        }
    }

    /**
     * 在时间栏中显示导入时间
     *
     * @param needSave boolean 是保存并更新数据，还是查询到显示到屏幕上
     */
    private void updateImportTime(boolean needSave) {
        // One preference file holds two entries: the "import_my_chicang" key stores the last
        // importing account, and that account's key stores its time. A stored time is shown when
        // present; with needSave the current account (empty without a session) and time are
        // written and shown.
        Session currentSession = PASApplication.getInstance2().getDataStore().getCurrentSession();
        SpHelper spUtils = new SpHelper("import_my_chicang");
        String name = spUtils.getString("import_my_chicang", "");
        String time = spUtils.getString(name, "");
        if (!StringUtils.isEmpty(time)) {
            importTimeText.setText("上次导入：" + time);
            importTimeText.setVisibility(View.VISIBLE);
        }
        if (needSave) {
            String s = currentSession != null ? (String) currentSession.getUserInfo().get("fund_account") : "";
            String curTime = StringUtils.getCurrentTime();
            spUtils.putString("import_my_chicang", s);
            spUtils.putString(s, curTime);
            importTimeText.setText("上次导入：" + curTime);
            importTimeText.setVisibility(View.VISIBLE);
        }
    }

    private void sendImportFailed() {
        // Any queued failure message is dropped first so only one retry dialog is shown.
        importHandler.removeMessages(18);
        Message msg = Message.obtain();
        msg.what = 18;
        importHandler.sendMessage(msg);
    }

    private void setImportCacheFlag(boolean isInStockActivity) {
        // Writes a marker into data manager slot 1, or null to clear it; applyTextScale only
        // resumes a pending import while getImportCache returns non-null.
        PASApplication.getInstance2().getDataManager().put(1, "stock_import_chicang",
                isInStockActivity ? "stock_import_chicang" : null);
    }

    private String getImportCache() {
        return PASApplication.getInstance2().getDataManager().get(1, "stock_import_chicang");
    }

    @Override
    protected void onDestroy() {
        // Clears the import marker and stops observing the data store.
        super.onDestroy();
        setImportCacheFlag(false);
        PASApplication.getInstance2().getDataStore().deleteObserver(this);
    }

    private void showNoImportToast() {
        // Closes the loading dialog before showing the toast, since every empty-result path ends
        // here.
        if (loadingPopup != null) {
            loadingPopup.dismiss();
        }
        View view = getLayoutInflater().inflate(R.layout.custom_toast_bg, null);
        StringUtils.showViewToast("没有可导入的持仓股票", Gravity.CENTER, view);
    }

}
