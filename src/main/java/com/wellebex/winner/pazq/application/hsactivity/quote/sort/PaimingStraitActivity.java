/*
 * Shows a sortable ranking list for one market at a time. The market tabs come from the
 * comma-separated "sort_market" config, whose entries have the form name-code. getTitles makes the
 * first three entries plain tabs and puts the rest in a popup behind a trailing "其他" tab. Tab
 * clicks and popup picks both end in changeMarket with a code and a name. initViews picks a
 * futures or a basic column set from the current marketType, then initMarketFromIntent settles the
 * starting market from the intent or the config. marketName, marketType, the column arrays and
 * tabWidget are shared with the base activity.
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
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.util.TradeAdapterFactory;
import com.wellebex.winner.pazq.model.MenuItem2;
import com.wellebex.winner.pazq.model.StockInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类说明：分类排名
 */
public class PaimingStraitActivity extends AbstractSinglePageHListActivity implements HListCallback {

    private boolean autoRefresh = true;
    protected List<StockInfo> columns = new ArrayList<StockInfo>();
    private String otherLabel = "其他";

    /**
     * Copy of the market name settled by initMarketFromIntent, handed to changeMarket when a new
     * intent arrives.
     */
    private String marketName4;

    /**
     * Maps each visible tab label to its code string as written in the config, later parsed by
     * Short.decode; getTitles refills it on every call.
     */
    private HashMap<String, String> marketCodes = new HashMap<String, String>();
    /**
     * Config entries past the visible tabs, still in name-code form, from which the "其他" popup
     * items are built.
     */
    ArrayList<String> extraMarkets = new ArrayList<String>();

    /**
     * Number of config entries shown as plain tabs; it is also the index of the "其他" tab, which
     * getTitles appends right after them.
     */
    private int visibleMarketCount = 3;
    TitleClickListener clickListener;

    /**
     * Tab labels in display order, returned by getTitles and searched by initMarketFromIntent to
     * choose the selected tab.
     */
    ArrayList<String> marketNames = new ArrayList<String>();

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent must come before initMarketFromIntent so the new extras, not the old ones,
        // decide the market that changeMarket then loads.
        super.onNewIntent(intent);
        setIntent(intent);

        initMarketFromIntent();

        setCustomeTitle(buildTitle());
        changeMarket(marketType, marketName4);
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
        // Popup items carry the market code as Integer data, which is narrowed to short. The name
        // comes from NumberFormats' SecuTypeInfo when it knows the code, and from the item's own
        // title otherwise.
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

        // The check uses marketType as it stands before initMarketFromIntent runs in either
        // branch, so the column set follows the market set earlier, not the one the intent may now
        // pick.
        if(StringUtils.isFuturesMarket(marketType)){
            ensureMoreMenu();
            return;
        }

        applyBasicColumnSet();
    }

    private void ensureMoreMenu() {
        // Eighteen labels for futures markets; selectedColumnIndex 3 is the fourth label, "均价".
        columnNames = new String[] { "名称", "最新", "涨跌", "均价", "涨幅", "委买价", "委买量", "委卖价", "委卖量", "总手", "持仓", "日增仓", "开盘", "最高", "最低", "昨结算价", "昨收", "振幅" };
        columnIds = new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
        columnDataTypes = new byte[] { 1, 49, 2, 50, 51, 47, 48, 7, 46, 98, 84, 40, 41, 14, 12, 3, 93, 72, 52, 53, 62, 63, 77, 78 };
        columnDecimals = new byte[] { 0, 1, 2, 3, 20, 4, 52, 53, 62, 63, 18, 19, 17, 21, 22, 23, 24, 5, 10 };
        selectedColumnId = 10058;
        selectedColumnIndex = 3;

        initMarketFromIntent();
    }

    private void applyBasicColumnSet() {
        // Column set for every other market; selectedColumnIndex 3 is the fourth label, "涨幅".
        columnNames = new String[] { "名称", "最新", "涨跌", "涨幅", "昨收", "成交量", "成交额", "最高", "最低", "振幅", "量比", "换手" };
        columnIds = new int[] { -1, 10049, 10050, 10057, 10059, -1, 10067, 10053, 10054, 10070, 10060, 10122 };
        columnDataTypes = new byte[] { 1, 49, 2, 50, 51, 47, 48, 7, 40, 41, 14, 12, 3, 93, 72 };
        columnDecimals = new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 22, 23, 10, 13, 12 };
        selectedColumnId = 10057;
        selectedColumnIndex = 3;
        initMarketFromIntent();
    }

    private void initMarketFromIntent() {
        Intent intent = getIntent();

        // An explicit market_name extra wins over the config.
        marketName4 = intent.getStringExtra("market_name");
        if (marketName4 != null) {
            // The two A-share markets always select the first tab; unknown markets select the "other" tab
            int index = 0;
            // Example: with tabs [A, B, C, 其他], "B" selects index 1 and an unlisted name selects
            // index 3. The search runs on marketNames as last filled by getTitles, so while that
            // list is empty every name except the two A-share ones lands on index 3.
            if (!marketName4.equals("上证A股") && !marketName4.equals("深证A股") && (index = marketNames.indexOf(marketName4)) == -1) {
                tabWidget.setSelectedIndex(visibleMarketCount);
            } else {
                tabWidget.setSelectedIndex(index);
            }
            marketName = marketName4;
            marketType = intent.getShortExtra("market_type", (short) 0x1101);
        }else{
            // Without the extra, the first config entry is used only when no market is set yet.
            // Each entry needs a '-' followed by a code Short.decode accepts, or the split or
            // decode throws.
            String str  = getWinnerApplication().getConfigManager().getString("sort_market");
            String[] markets = str.split(",");

            if(marketName == null || marketName.equals("")){
                marketName = markets[0].split("-")[0];
                marketType = Short.decode(markets[0].split("-")[1]);
            }

            // Keeps marketName4 equal to the market in use, so that onNewIntent reloads the same
            // one.
            marketName4=marketName;
        }
    }

    @Override
    public TitleClickListener getOnClickListener() {
        // Built once and reused, so every call returns the same listener.
        if (clickListener == null) {
            clickListener = new TitleClickListener() {

                @Override
                public boolean onClick(View v) {
                    String moreTitle = ((TextView) v).getText().toString();
                    // The "其他" tab opens the popup 3 below the tab's visible bottom edge and
                    // returns false; any other label switches to its code from marketCodes and
                    // returns true.
                    if (moreTitle.equals(otherLabel)) {
                        Rect rc = new Rect();
                        v.getGlobalVisibleRect(rc);

                        showMoreMenuAtTop(rc.bottom + 3);
                        showTitleMoreMenuDialog();
                        return false;
                    } else {
                        // Only labels that getTitles put into marketCodes resolve, so the tab text
                        // must match a config name exactly.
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
        // Example: "A-1,B-2,C-3,D-4,E-5" yields the tabs A, B, C and 其他, plus two popup items, D
        // and E, whose data are 4 and 5.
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
        // Every call also resets the current market to the first config entry, whatever was
        // selected before.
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
                // Integer.decode accepts the same code formats as Short.decode; the int is
                // narrowed back to short in handleHistoryMenuItem.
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
        // Builds a new one-element list holding 3 on each call.
        ArrayList<Integer> arrayList = new ArrayList<Integer>();
        arrayList.add(3);
        return arrayList;
    }

    @Override
    public ViewGroup getView() {
        return null;
    }

}
