/*
 * Shows a single-page stock ranking whose tabs come from the comma-separated sort_market config,
 * each entry written as name-code. getTitles turns the first maxMainTabs entries into tabs and
 * stockCodeMap entries. The remaining entries become mt_stockSubMarket menu items behind a
 * trailing 其他 tab. A tab click either switches market through stockCodeMap or opens that menu, and
 * a picked item reaches handleHistoryMenuItem, which calls changeMarket with its code.
 * ensureMoreMenu chooses the starting market from the launching intent's market_name and
 * market_type extras, or else from the first config entry, and runs again on each new intent.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.sort;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.sdk.comm.protocol.quote.market.MarketManager;
import com.wellebex.sdk.comm.protocol.body.quote.market.model.SecuTypeInfo;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkCasAutoPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkVcmAutoPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractSinglePageHListActivity;
import com.wellebex.winner.pazq.application.hsactivity.base.callback.TitleClickListener;
import com.wellebex.winner.pazq.application.hsactivity.base.callback.HListCallback;
import com.wellebex.winner.pazq.model.MenuItem2;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.util.TradeAdapterFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 股票排名列表,市场标签取自配置项 sort_market
 */
public class PaimingStockActivity
        extends AbstractSinglePageHListActivity
        implements HListCallback {

    TitleClickListener clickListener;

    /**
     * The market name to show: the intent's market_name extra, or marketName when the intent has
     * none.
     */
    private String marketName3;
    private boolean autoSelectFirst = true;
    protected List<StockInfo> stockList3 = new ArrayList();

    private String otherTabTitle = "其他";
    /**
     * Maps each main tab's name to its code string from the config, decoded with Short.decode on
     * click.
     */
    private HashMap<String,String> stockCodeMap = new HashMap<>();

    /**
     * Raw name-code config entries beyond the first maxMainTabs, which become the 其他 menu.
     */
    ArrayList<String> subMarketEntries = new ArrayList<>();

    /**
     * With the default of 3, the 其他 tab lands at index 3, which is the index getExcludeList
     * returns and the tab ensureMoreMenu selects for unknown names.
     */
    private int maxMainTabs = 3;  //限制主要显示的tab数量

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent has to come first, because ensureMoreMenu reads getIntent, which would
        // otherwise still return the intent that first started the activity.
        setIntent(intent);
        ensureMoreMenu();
        setCustomeTitle(buildTitle());
        // Uses the marketType and marketName3 just set by ensureMoreMenu.
        changeMarket(marketType ,marketName3);
    }

    ArrayList<String> tabTitles = new ArrayList<>();


    @Override
    protected boolean handleHistoryMenuItem(View view, MenuItem2 menuItem) {
        int titleId = menuItem.getTitleId();
        switch (titleId)
        {
            case R.string.mt_ShiChang:
            {
                ArrayList<MenuItem2> marketItems =
                        TradeAdapterFactory.getMarketMenuItems(4096);
                MenuItem2[] arrayOfMenuItem2 = new MenuItem2[marketItems.size()];
                for (int i = 0; i < arrayOfMenuItem2.length; i++) {
                    arrayOfMenuItem2[i] = marketItems.get(i);
                }

                showMoreMenuDialog();
                return true;
            }
            case R.string.mt_stockSubMarket:
            {

                // The item's data is the code from Integer.decode in getTitles, narrowed to short
                // for the lookup.
                int t = (Integer)menuItem.getData();
                short codeType = (short) t;
                SecuTypeInfo secuType = MarketManager.getInstance().getSecuType(codeType);
                if (secuType != null) {
                    changeMarket(codeType, secuType.name.trim());
                    tabWidget.refreshSelection();

                }else{
                    changeMarket(codeType, menuItem.getTitle(this).toString());
                    tabWidget.refreshSelection();
                }
                return true;
            }

        }

        return false;
    }

    @Override
    protected void initViews() {

        columnNames = new String[]{ "证券名称", "最新", "涨跌", "涨幅", "昨收", "成交量", "成交额", "最高", "最低", "振幅", "量比","换手","市盈","市净率"};
        columnIds   = new int []{    -1,         10049,     10050,  10057,     10059, -1,      10067,    10053,  10054,  10070, 10060,10122,-1,-1};

        columnDataTypes = new byte[]{     1,   49,  2,   50 ,   51, 47,   48,   7,  40,41,14,12,3,93,72};
        columnDecimals = new byte[]{ 0,     1,  2,   3 ,   4, 5,   6,   7,  22,23,10,13,12,15,16};

        selectedColumnId = 10057;
        selectedColumnIndex = 3;
        // Picks the starting market and tab once the columns are set.
        ensureMoreMenu();
    }

    private void ensureMoreMenu() {
        Intent intent = getIntent();
        marketName3 = intent.getStringExtra("market_name");
        if (marketName3 != null) {
            int pos = 0;
            // These two names always select the first tab, whether or not they appear in
            // tabTitles.
            if (marketName3.equals("上证A股") || marketName3.equals("深证A股")) {
                pos = 0;
                tabWidget.setSelectedIndex(pos);
            } else {
                // tabTitles is filled by getTitles; a name missing from it, or a call made before
                // getTitles has run, gives -1 and selects the tab at maxMainTabs.
                pos = tabTitles.indexOf(marketName3);
                if (pos == -1) tabWidget.setSelectedIndex(maxMainTabs);
                else tabWidget.setSelectedIndex(pos);
            }
            marketName = marketName3;
            marketType = intent.getShortExtra("market_type", (short)4353);
        } else {
            String[] title = getWinnerApplication().getConfigManager().getConfig("sort_market").split(",");
            // An existing non-empty marketName is kept; otherwise the first config entry is split,
            // so "名称-0x10" gives the name 名称 and, through Short.decode, the type 16.
            if(marketName == null || marketName.equals("")){
                marketName = title[0].split("-")[0];
                marketType = Short.decode(title[0].split("-")[1]).shortValue();
            }
            marketName3 = marketName;
        }
    }

    @Override
    public TitleClickListener getOnClickListener() {
        if (clickListener == null) {
            clickListener = new TitleClickListener() {
                @Override
                public boolean onClick(View v) {
                    boolean ret = true;

                    // The tab is matched by its displayed text, so tab labels must equal the
                    // config names to find a code.
                    String key = ((TextView)v).getText().toString();
                    if (key.equals(otherTabTitle)) { //选中的是更多,显示选项
                        Rect rect = new Rect();
                        v.getGlobalVisibleRect(rect);
                        showMoreMenuAtTop(rect.bottom + 3);
                        showTitleMoreMenuDialog();
                        ret = false;
                    }else {
                        // Short.decode accepts decimal or 0x-prefixed hex and throws
                        // NumberFormatException on any other text.
                        changeMarket(Short.decode(stockCodeMap.get(key)), key);
                    }

                    // Returns false when the 其他 menu was opened and true after switching market.
                    return ret;
                }
            };
        }
        return clickListener;
    }

    @Override
    public String[] getTitles() {

        // Each entry is split on '-' into a name and a code, e.g. "A-0x10" gives A and 0x10.
        String[] title = getWinnerApplication().getConfigManager().getConfig("sort_market").split(",");
        int i;
        // With entries A-1,B-2,C-3,D-4, this loop stops at i = 3 with tabs A, B and C, and the
        // next loop collects D for the 其他 menu.
        for (i = 0; i < title.length; i++) {
            if (i >= maxMainTabs) break;
            String market = title[i];
            String[] item = market.split("-");
            String name = item[0];
            String code = item[1];
            tabTitles.add(name);
            stockCodeMap.put(name, code);

        }
        // The first entry always becomes the current market, replacing any earlier marketName.
        marketName = title[0].split("-")[0];
        marketType = Short.decode(title[0].split("-")[1]).shortValue();

        for (; i < title.length; i++) {
            subMarketEntries.add(title[i]);
        }
        if (subMarketEntries.size() > 0) {
            tabTitles.add(otherTabTitle);
            ArrayList<MenuItem2> items = new ArrayList<>();
            String[] moreMarkets = subMarketEntries.toArray(new String[0]);
            for (String entry : moreMarkets) {
                String[] item = entry.split("-");
                String name = item[0];
                String code = item[1];
                items.add(new MenuItem2(R.string.mt_stockSubMarket, name, 0,
                        Integer.decode(code)));
            }
            MenuItem2[] menuItems = items.toArray(new MenuItem2[0]);
            setTitleMoreMenuItems(menuItems, 20, 3, 3, 3);
        }
        return tabTitles.toArray(new String[0]);
    }

    @Override
    public ArrayList<Integer> getExcludeList() {
        // Excludes index 3, the position of the 其他 tab when the config has more than maxMainTabs
        // entries.
        ArrayList<Integer> arrayList = new ArrayList<>();
        arrayList.add(3);
        return arrayList;
    }

    @Override
    public ViewGroup getView() {
        return null;
    }

    @Override
    public void handleLeftHomeButton() {
        super.handleLeftHomeButton();
        // Records a return event after the base handling has run.
        EventTracker.onEvent(this, "return", "performer");
    }

    @Override
    public void handleRightHomeButton2(String className) {
        super.handleRightHomeButton2(className);
        // Records a search event after the base handling has run.
        EventTracker.onEvent(this, "search", "market");
    }

    @Override
    public void ReceiveHkCasAuto(HkCasAutoPacket rtdAutoPacket) { }

    @Override
    public void ReceiveHkVcmAuto(HkVcmAutoPacket rtdAutoPacket) { }
}
