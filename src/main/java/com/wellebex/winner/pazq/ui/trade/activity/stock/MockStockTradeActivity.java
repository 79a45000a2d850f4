/*
 * Home screen for the mock stock-trading contests: a header for the selected game, its asset
 * figures, and a menu built from local static entries. requestData asks for the user's games, and
 * the 3077 branch of onDataRefresh stores that list. showGame then displays the game at index and
 * requests its capital, which the 3078 branch writes into the asset views through fillCapital. The
 * switch-account button swaps the main panel for a game picker, and a pick there sets index and
 * runs showGame again. The buy, sell, hold and withdraw buttons read the gameState, gameNo and
 * message that showGame copied from the current game.
 */
package com.wellebex.winner.pazq.ui.trade.activity.stock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.ui.widget.NoScrollListView;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.callback.DataRefreshListener;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.analytics.UrlConstants;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.data.bean.EntryBean;
import com.wellebex.winner.pazq.data.bean.PABaseBean;
import com.wellebex.winner.pazq.ui.common.adapter.EntryAdapter;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.common.view.ScrollListView;
import com.wellebex.winner.pazq.ui.trade.activity.TradeBaseActivity;
import com.wellebex.winner.pazq.ui.trade.adapter.GameListAdapter;
import com.wellebex.winner.pazq.ui.trade.menu.MenuDataManager;
import com.wellebex.winner.pazq.ui.trade.bean.TradeQueryCapitalResponseBean;
import com.wellebex.winner.pazq.ui.trade.bean.TradeQueryMyGamesResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 模拟炒股交易主页面
 */
public class MockStockTradeActivity extends TradeBaseActivity implements ViewTreeObserver.OnGlobalLayoutListener, DataRefreshListener,
        ScrollListView.ItemClickListener {

    /**
     * Swapped with mockListView: requestData and a pick in the game list show this panel and hide
     * the list, and the switch-account click does the reverse.
     */
    private LinearLayout mainLayout;
    /**
     * Game picker list, filled from gameAdapter each time the switch-account button opens it.
     */
    private NoScrollListView mockListView;
    //用户通道
    private TextView tradeTypeTv;
    private TextView accountNameTv;
    private ImageView userIconIv;
    //用户持仓信息
    private TextView totalPropertyTv;
    private TextView totalProfitTv;
    private TextView matchTv;
    private TextView incomeTotalTv;
    private TextView incomeMonthTv;
    private TextView weekIncomeTv;
    //功能按钮列表
    private ScrollListView stockListView;

    /**
     * Copied from the capital results in fillCapital. The two doubles are formatted with
     * StringUtil.formatAmount, while the strings are shown exactly as received.
     */
    private double totalCapital;
    private String monthTransaction;
    private String totalIncome;
    private String monthIncome;
    private String weekIncome;
    private double totalProfit;

    /**
     * Its results list replaces gameList by reference rather than being copied, so gameList
     * becomes null when results is null.
     */
    private TradeQueryMyGamesResponseBean myGamesResponse;
    /**
     * Starts as an empty list so the size check in onClick works before any games response has
     * arrived.
     */
    private List<TradeQueryMyGamesResponseBean.ResultsEntity> gameList = new ArrayList<>();
    private TradeQueryCapitalResponseBean.ResultsEntity capitalResults;
    private TradeQueryCapitalResponseBean capitalResponse;

    /**
     * Copied from the current game by showGame and read by the click handlers. Until showGame
     * first runs they are null: "3".equals(null) is false, so the trade buttons take the message
     * branch instead.
     */
    private String todayIncome;
    private String winPercent;
    private String gameName;
    private String gameNo;
    private String gameState;
    private String capitalId;
    private String message;

    /**
     * Rebuilt on every showGame call, so it holds only the current game's summary line.
     */
    private StringBuilder summary;
    /**
     * Created on the first switch-account click and reused afterwards; the games list and the
     * selected index are pushed into it on each open.
     */
    private GameListAdapter gameAdapter;
    /**
     * Position of the shown game in gameList. initWidgets resets it to 0, and a pick in the game
     * list or setIndex changes it. The 3077 branch uses it to choose which game to show, and the
     * picker receives it as the selected index.
     */
    private int index = 0;

    @Override
    public void setTitleView(PATitleView titleView) {
        titleView.setVisibility(View.GONE);
    }

    /**
     * Views must be found before initWidgets writes placeholders into them. No request is sent
     * here; figures appear only once requestData has been called.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_mock_stock);
        initViews2();
        initWidgets();
    }

    /**
     * 初始化UI
     */
    private void initViews2() {
        mainLayout = (LinearLayout) findViewById(R.id.trade_mock_main_ll);
        mockListView = (NoScrollListView) findViewById(R.id.trade_mock_lv);

        //用户通道
        tradeTypeTv = (TextView) findViewById(R.id.trade_home_trade_type);
        accountNameTv = (TextView) findViewById(R.id.trade_home_account_name);
        userIconIv = (ImageView) findViewById(R.id.trade_home_user_icon);
        //用户持仓信息
        totalPropertyTv = (TextView) findViewById(R.id.trade_mock_stock_total_property_tv);
        totalProfitTv = (TextView) findViewById(R.id.trade_mock_stock_total_profit_tv);
        matchTv = (TextView) findViewById(R.id.trade_mock_stock_motch_tv);
        incomeTotalTv = (TextView) findViewById(R.id.trade_mock_stock_income_total_tv);
        incomeMonthTv = (TextView) findViewById(R.id.trade_mock_stock_income_month_tv);
        weekIncomeTv = (TextView) findViewById(R.id.trade_mock_stock_income_week_tv);
        //功能按钮列表
        stockListView = (ScrollListView) findViewById(R.id.trade_mock_stock_slv);
        // Menu rows come from local static entries via EntryAdapter. The global-layout listener
        // registered below adds gaps between entry groups once the rows have been laid out.
        stockListView.setShowDivideLine(true);
        stockListView.setDividerMargins(getResources().getDimensionPixelSize(R.dimen.margin_15dp), 0, 0, 0);
        //用本地静态表单生成
        stockListView.setAdapter(new EntryAdapter(this, MenuDataManager.getInstance().getMockTradeEntries()));
        // Registered before the first layout, so onGlobalLayout runs when the row views exist and
        // can be looked up by tag.
        stockListView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        stockListView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A new intent resets index and puts the no-data placeholder in every header and asset
        // field. It does not reload anything, so new figures need another requestData call.
        initWidgets();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Shows the main panel and hides the picker, then asks for the games list. The 3077 branch of
     * onDataRefresh handles the games response.
     */
    public void requestData() {
        if (mainLayout != null) {
            mainLayout.setVisibility(View.VISIBLE);
        }
        if (mockListView != null) {
            mockListView.setVisibility(View.GONE);
        }
        //查询我的比赛列表
        TradeRequests.queryMyGames(this);

    }

    @Override
    public boolean onReceiveError(int httpId, PABaseBean data) {
        return super.onReceiveError(httpId, data);
    }

    @Override
    public void onDataRefresh(int httpId, Object data) {
        // Dispatches on httpId. 3077 is cast to the games response and 3078 to the capital
        // response; any other id is ignored.
        switch (httpId) {
            case 3077:
                myGamesResponse = (TradeQueryMyGamesResponseBean) data;
                if (myGamesResponse != null) {
                    gameList = myGamesResponse.results;
                    // On a null or empty list the method returns with the views untouched, so the
                    // placeholders from initWidgets or the previous game's figures stay on screen.
                    if (gameList == null || gameList.size() == 0) {
                        return;
                    }
                    // Shows the game at the current index, which stays 0 after initWidgets.
                    // showGame also sends the capital query that the 3078 branch later handles.
                    showGame(index);

                }
                break;
            case 3078:
                capitalResponse = (TradeQueryCapitalResponseBean) data;
                // A null response or null results skips fillCapital and leaves the asset views as
                // they were.
                if (capitalResponse != null) {
                    capitalResults = capitalResponse.results;
                    if (capitalResults != null) {
                        fillCapital();
                    }
                }
                break;
        }
    }


    //初始化展示数据
    private void initWidgets() {
        // Puts the placeholder back in every text field; the user icon is not reset here.
        index = 0;
        tradeTypeTv.setText(getString(R.string.no_data));
        accountNameTv.setText(getString(R.string.no_data));
        totalPropertyTv.setText(getString(R.string.no_data));
        totalProfitTv.setText(getString(R.string.no_data));
        matchTv.setText(getString(R.string.no_data));
        incomeTotalTv.setText(getString(R.string.no_data));
        incomeMonthTv.setText(getString(R.string.no_data));
        weekIncomeTv.setText(getString(R.string.no_data));
        totalPropertyTv.setText(getString(R.string.no_data));
        totalProfitTv.setText(getString(R.string.no_data));
        matchTv.setText(getString(R.string.no_data));
        incomeTotalTv.setText(getString(R.string.no_data));
        incomeMonthTv.setText(getString(R.string.no_data));
        weekIncomeTv.setText(getString(R.string.no_data));
    }

    //填充资产数据
    private void fillCapital() {
        // Both doubles are turned into text by string concatenation before formatting, so 1234.5
        // reaches formatAmount as "1234.5" and 10000000.0 reaches it as "1.0E7".
        monthTransaction = capitalResults.monthTransaction;
        totalCapital = capitalResults.totalCapital;
        totalIncome = capitalResults.totalIncome;
        monthIncome = capitalResults.monthIncome;
        weekIncome = capitalResults.weekIncome;
        totalProfit = capitalResults.totalProfit;

        totalPropertyTv.setText(StringUtil.formatAmount(totalCapital + ""));
        totalProfitTv.setText(StringUtil.formatAmount(totalProfit + ""));
        matchTv.setText(monthTransaction);
        incomeTotalTv.setText(totalIncome);
        incomeMonthTv.setText(monthIncome);
        weekIncomeTv.setText(weekIncome);
    }

    /**
     * 显示切换的game
     *
     * @param position
     */
    private void showGame(int position) {
        // Copies the entry at position into the shared fields, sets the icon, game name and
        // summary, then requests that game's capital by gameNo and capitalId. position must be a
        // valid index into gameList.
        summary = new StringBuilder();
        todayIncome = gameList.get(position).todayIncome;
        winPercent = gameList.get(position).winPercent;
        gameName = gameList.get(position).gameName;
        gameNo = gameList.get(position).gameNo;
        gameState = gameList.get(position).gameState;
        capitalId = gameList.get(position).capitalId;
        message = gameList.get(position).message;
        // append returns the same builder. With todayIncome "12.3" and winPercent "80%", the text
        // reads "今日收益12.3，战胜了80%的用户".
        summary = summary.append("今日收益").append(todayIncome).append("，").append("战胜了").append(winPercent).append("的用户");

        userIconIv.setImageResource(R.mipmap.mock_game_icon);
        tradeTypeTv.setText(gameName);
        accountNameTv.setText(summary.toString());
        // Sent on every game display. The previous game's asset figures stay visible until the
        // 3078 reply arrives and fillCapital overwrites them.
        TradeRequests.queryGameCapital(this, gameNo, capitalId);

    }


    @Override
    public void onItemClick(ScrollListView slv, int position) {
        // Only the menu list is handled. The tapped entry is opened through PageNavigator, and its
        // own event id and label are logged.
        int id = slv.getId();
        switch (id) {
            case R.id.trade_mock_stock_slv:
                EntryAdapter adapter = (EntryAdapter) slv.getAdapter();
                EntryBean entryBean = adapter.getEntry(position);
                PageNavigator.openEntry(this, entryBean);
                EventTracker.onEvent(this, entryBean.eventId, entryBean.eventLabel);
                break;

            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.trade_home_switch_account://切换账户

                // The picker opens only after a non-empty games list has arrived; otherwise a
                // toast reports that there is no contest list.
                if (gameList != null && gameList.size() > 0) {
                    mainLayout.setVisibility(View.GONE);
                    mockListView.setVisibility(View.VISIBLE);
                    mockListView.setBackgroundColor(ColorUtil.getColor(R.color.white));
                    mockListView.setCacheColorHint(ColorUtil.getColor(R.color.transparent));
                    if (gameAdapter == null) {
                        gameAdapter = new GameListAdapter(this);
                    }
                    gameAdapter.setGames(gameList);
                    gameAdapter.setSelectedIndex(index);
                    mockListView.setAdapter(gameAdapter);
                    // Each open installs a fresh listener that replaces the previous one. A pick
                    // stores the position in index, swaps the panels back and reloads the header
                    // and capital for that game.
                    mockListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            index = position;
                            mainLayout.setVisibility(View.VISIBLE);
                            mockListView.setVisibility(View.GONE);
                            showGame(position);
                            EventTracker.onEvent(MockStockTradeActivity.this, "select_gameNumber", "simulatedTrade");
                        }
                    });
                    EventTracker.onEvent(this, "selectContst", "simulatedTrade");
                } else {
                    StringUtil.showToast("无比赛列表");
                }

                break;

            // This and the next two info icons each show a dialog with a title, content text and a
            // single OK button.
            case R.id.trade_mock_stock_motch_icon:
                DialogUtil.showDialog(getTopLevelActivity(), getResources().getString(R.string.motch_trade_number_title), getResources().getString(R.string.motch_trade_number_content), getResources().getString(R.string.dialog_ok_btn_text), null, null, null);
                break;
            case R.id.trade_mock_stock_income_month_icon:
                DialogUtil.showDialog(getTopLevelActivity(), getResources().getString(R.string.motch_income_title), getResources().getString(R.string.motch_income_content), getResources().getString(R.string.dialog_ok_btn_text), null, null, null);
                break;
            case R.id.trade_mock_stock_income_week_icon:
                DialogUtil.showDialog(getTopLevelActivity(), getResources().getString(R.string.week_income_title), getResources().getString(R.string.week_income_cotent), getResources().getString(R.string.dialog_ok_btn_text), null, null, null);
                break;

            case R.id.trade_mock_stock_buy://买入
                // The trade page opens only when gameState equals "3". In any other state the
                // game's message is toasted if it is non-empty. The event is logged in both cases,
                // as it is for sell, hold and withdraw.
                if ("3".equals(gameState)) {
                    // The URL is built from h5ServerUrl, a static page path, and gameNo and
                    // gameState as query parameters.
                    PageNavigator.openUrl(this, UrlConstants.FeatureConstants.h5ServerUrl + "static/vstock/buy.html?from=app&gameNo=" + gameNo + "&gameState=" + gameState,null);
                } else {
                    if (!StringUtil.isEmpty(message)) {
                        StringUtil.showToast(message);
                    }
                }
                EventTracker.onEvent(this, "buy_gameNumber", "simulatedTrade");
                break;
            case R.id.trade_mock_stock_sell://卖出
                if ("3".equals(gameState)) {
                    PageNavigator.openUrl(this, UrlConstants.FeatureConstants.h5ServerUrl + "static/vstock/sale.html?from=app&gameNo=" + gameNo + "&gameState=" + gameState,null);
                } else {
                    if (!StringUtil.isEmpty(message)) {
                        StringUtil.showToast(message);
                    }
                }
                EventTracker.onEvent(this, "sell_gameNumber", "simulatedTrade");
                break;
            case R.id.trade_mock_stock_hold://持仓
                if ("3".equals(gameState)) {
                    PageNavigator.openUrl(this, UrlConstants.FeatureConstants.h5ServerUrl + "static/vstock/position.html?from=app&gameNo=" + gameNo + "&gameState=" + gameState,null);
                } else {
                    if (!StringUtil.isEmpty(message)) {
                        StringUtil.showToast(message);
                    }
                }
                EventTracker.onEvent(this, "position_gameNumber", "simulatedTrade");
                break;
            case R.id.trade_mock_stock_widthdraw://撤单
                if ("3".equals(gameState)) {
                    PageNavigator.openUrl(this, UrlConstants.FeatureConstants.h5ServerUrl + "static/vstock/cancel.html?from=app&gameNo=" + gameNo + "&gameState=" + gameState,null);
                } else {
                    if (!StringUtil.isEmpty(message)) {
                        StringUtil.showToast(message);
                    }
                }
                EventTracker.onEvent(this, "withdrawOrder_gameNumber", "simulatedTrade");
                break;
            case R.id.trade_mock_stock_search://查询
                // Unlike the four trade buttons, the query page opens whatever gameState is.
                // Before showGame has run, gameNo and gameState are appended as the text "null".
                PageNavigator.openUrl(this, UrlConstants.FeatureConstants.h5ServerUrl + "static/vstock/query.html?from=app&gameNo=" + gameNo + "&gameState=" + gameState,null);
                EventTracker.onEvent(this, "query_gameNumber", "simulatedTrade");

                break;
            default:
                break;
        }
    }

    @Override
    public void onGlobalLayout() {
        // The listener removes itself first, so it runs only once; the margin changes below
        // trigger another layout pass.
        stockListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        EntryAdapter adapter = (EntryAdapter) stockListView.getAdapter();
        // Each row whose group differs from the previous row's group gets a 10dp top margin. For
        // groups 1, 1, 2, 2, 3 only rows 2 and 4 get it. Rows are found by an Integer tag equal to
        // their position, and their layout params must be LinearLayout params.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (i > 0) {
                EntryBean entryBean = adapter.getEntry(i);
                EntryBean entryBeanLast = adapter.getEntry(i - 1);
                if (entryBean.group != entryBeanLast.group) {
                    View itemView = stockListView.findViewWithTag(i);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                    params.topMargin = getResources().getDimensionPixelSize(R.dimen.margin_10dp);
                    itemView.setLayoutParams(params);
                }
            }

        }
    }

    /**
     * Only stores the value. The screen changes at the next showGame call, for example when a
     * games response arrives.
     */
    public void setIndex(int index) {
        this.index = index;
    }
}
