/*
 * Shows a sortable quote list for one market at a time, using one fixed fourteen-column set that
 * begins with 代码 and 名称. The market tabs come from the comma-separated "sort_market" config of
 * name-code entries. getTitles makes the first three entries tabs and puts the rest in a popup
 * behind a "其他" tab. Tab clicks, popup picks and new intents all end in changeMarket.
 * ensureMoreMenu takes the starting market from the market_name and market_type intent extras, or
 * else from the first config entry, and selects the matching tab. marketName, marketType, the
 * column arrays and tabWidget are shared with the base activity.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.sort;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.sdk.comm.protocol.body.quote.market.model.SecuTypeInfo;
import com.wellebex.sdk.net.protocol.packet.quote.NumberFormats;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkCasAutoPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkVcmAutoPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractSinglePageHListActivity;
import com.wellebex.winner.pazq.application.hsactivity.base.callback.HListCallback;
import com.wellebex.winner.pazq.application.hsactivity.base.callback.TitleClickListener;
import com.wellebex.winner.pazq.util.TradeAdapterFactory;
import com.wellebex.winner.pazq.model.MenuItem2;
import com.wellebex.winner.pazq.model.StockInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StraitPaimingStockActivity extends AbstractSinglePageHListActivity implements HListCallback {

    private boolean autoRefresh = true;
    protected List<StockInfo> columns = new ArrayList<StockInfo>();
    private String otherLabel = "其他";

    /**
     * Market name settled by ensureMoreMenu, handed to changeMarket when a new intent arrives.
     */
    private String marketName6;

    /**
     * Maps each visible tab label to its code string from the config; getTitles refills it on
     * every call.
     */
    private HashMap<String, String> marketCodes = new HashMap<String, String>();
    ArrayList<String> extraMarkets = new ArrayList<String>();

    /**
     * Number of plain tabs; it is also the index of the "其他" tab, which getTitles appends right
     * after them.
     */
    private int visibleMarketCount = 3;
    TitleClickListener clickListener;

    ArrayList<String> marketNames = new ArrayList<String>();

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before ensureMoreMenu so the new extras decide the market and the
        // selected tab.
        setIntent(intent);

        ensureMoreMenu();

        setCustomeTitle(buildTitle());
        changeMarket(marketType, marketName6);
    }

    @Override
    protected boolean handleHistoryMenuItem(View rl, MenuItem2 menuItem2) {
        switch (menuItem2.getTitleId()) {
        // Opens the more-menu dialog and falls through to the final return, so the item counts as
        // handled.
        case R.string.mt_ShiChang:
            ArrayList<MenuItem2> items = TradeAdapterFactory.getMarketMenuItems(4096);
            MenuItem2[] menuItems = new MenuItem2[items.size()];
            for (int i = 0; i < menuItems.length; i++) {
                menuItems[i] = items.get(i);
            }

            showMoreMenuDialog();
            break;
        // Popup items carry the code as Integer data, which is narrowed to short. The name comes
        // from SecuTypeInfo when NumberFormats knows the code, and from the item's title
        // otherwise.
        case R.string.mt_stockSubMarket:
            int tag = (Integer) menuItem2.getData();
            short type = (short) tag;
            SecuTypeInfo item = NumberFormats.getInstance().getSecuTypeInfo(type);
            if (item != null) {
                String name = item.name.trim();
                changeMarket(type, name);
                tabWidget.refreshSelection();
            } else {
                changeMarket(type, menuItem2.getTitle(this).toString());
                tabWidget.refreshSelection();
            }
            return true;
        default:
            // Returns false for any other item, marking it as not handled here.
            return false;
        }
        return true;
    }

    @Override
    protected void initViews() {

        // The code and name columns lead each row; selectedColumnIndex 3 is the fourth label,
        // "均价".
        columnNames = new String[] { "代码", "名称", "最新", "均价", "委买价", "委买量", "委卖价", "委卖量", "总手", "开盘", "最高", "最低", "昨收", "振幅" };
        columnIds = new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
        columnDataTypes = new byte[] { 1, 49, 2, 50, 51, 47, 48, 7, 40, 41, 14, 12, 3, 93, 72 };
        columnDecimals = new byte[] { 1, 0, 2, 3, 4, 5, 6, 7, 22,23,10,13, 12,  15, 16 };
        selectedColumnId = 10057;
        selectedColumnIndex = 3;

        ensureMoreMenu();
    }

    private void ensureMoreMenu() {
        Intent intent = getIntent();

        marketName6 = intent.getStringExtra("market_name");
        if (marketName6 != null) {
            // The two A-share markets always select the first tab; unknown markets select the "other" tab
            int index = 0;
            // Example: with tabs [A, B, C, 其他], "C" selects index 2 and an unlisted name selects
            // index 3. The search uses marketNames from the last getTitles call, so before that
            // call every such name lands on index 3.
            if (!marketName6.equals("上证A股") && !marketName6.equals("深证A股") && (index = marketNames.indexOf(marketName6)) == -1) {
                tabWidget.setSelectedIndex(visibleMarketCount);
            } else {
                tabWidget.setSelectedIndex(index);
            }
            marketName = marketName6;
            marketType = intent.getShortExtra("market_type", (short) 0x1101);
            
        }else{
            // Without a market_name extra, the first config entry is used only when no market is
            // set yet. Each entry needs a '-' followed by a code Short.decode accepts.
            String str  = getWinnerApplication().getConfigManager().getString("sort_market");
            String[] markets = str.split(",");

            if(marketName == null||marketName.equals("")){
                marketName = markets[0].split("-")[0];
                marketType = Short.decode(markets[0].split("-")[1]);
            }
            // Keeps marketName6 equal to the market in use, so that onNewIntent reloads the same
            // one.
            marketName6=marketName;
        }
    }

    @Override
    public TitleClickListener getOnClickListener() {
        // Built once and reused. The "其他" tab opens the popup 3 below the tab's visible bottom
        // edge and returns false, while any other label switches to its code from marketCodes and
        // returns true.
        if (clickListener == null) {
            clickListener = new TitleClickListener() {

                @Override
                public boolean onClick(View v) {
                    String moreTitle = ((TextView) v).getText().toString();
                    if (moreTitle.equals(otherLabel)) {
                        Rect rc = new Rect();
                        v.getGlobalVisibleRect(rc);

                        showMoreMenuAtTop(rc.bottom + 3);
                        showTitleMoreMenuDialog();
                        return false;
                    } else {
                        String market = marketCodes.get(moreTitle);
                        changeMarket(Short.decode(market), moreTitle);
                        return true;
                    }
                }
            };
        }
        return clickListener;
    }

    @Override
    public String[] getTitles() {
        // Clears the lists first, so repeated calls rebuild tabs and codes without duplicates.
        marketNames.clear();
        marketCodes.clear();
        extraMarkets.clear();
        // Example: "A-1,B-2,C-3,D-4" yields the tabs A, B, C and 其他, plus one popup item, D, whose
        // data is 4.
        String str = getWinnerApplication().getConfigManager().getString("sort_market");
        String[] markets = str.split(",");

        for (int i = 0; i < markets.length; i++) {
            if (i >= visibleMarketCount) {
                break;
            }
            String market = markets[i];
            String[] m = market.split("-");
            String name = m[0];
            String type = m[1];
            marketNames.add(name);
            marketCodes.put(name, type);
        }
        // Every call resets the current market to the first config entry, whatever was selected
        // before.
        marketName = markets[0].split("-")[0];
        marketType = Short.decode(markets[0].split("-")[1]);

        // Entries from the fourth on become popup items.
        for (int i = 0; i < markets.length; i++) {
            if (i < 3)
                continue;
            extraMarkets.add(markets[i]);
        }

        if (extraMarkets.size() > 0) {
            marketNames.add(otherLabel);

            ArrayList<MenuItem2> items = new ArrayList<MenuItem2>();
            for (String market : extraMarkets) {
                String[] m = market.split("-");
                String name = m[0];
                String type = m[1];
                // The int data is later narrowed back to short in handleHistoryMenuItem.
                items.add(new MenuItem2(R.string.mt_stockSubMarket, name, 0, Integer.decode(type).intValue()));
            }
            MenuItem2[] menuItems = items.toArray(new MenuItem2[] {});
            this.setTitleMoreMenuItems(menuItems, 20, 3, 3, 3);
        }

        // The "其他" label, when added, is always last, at index visibleMarketCount.
        return marketNames.toArray(new String[] {});
    }

    @Override
    public void ReceiveHkCasAuto(HkCasAutoPacket rtdAutoPacket) {
    }

    @Override
    public void ReceiveHkVcmAuto(HkVcmAutoPacket rtdAutoPacket) {
    }

    @Override
    public ArrayList<Integer> getExcludeList() {
        ArrayList<Integer> arrayList = new ArrayList<Integer>();
        arrayList.add(3);
        return arrayList;
    }

    @Override
    public ViewGroup getView() {
        return null;
    }

}
