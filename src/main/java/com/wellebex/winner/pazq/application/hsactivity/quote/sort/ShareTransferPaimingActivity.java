/*
 * Shows a sortable ranking list for the markets in the comma-separated "share_transfer_market"
 * config, one market at a time, each entry written as name-code. getTitles turns the entries into
 * tabs, adds a trailing "其他" popup for any overflow and resets the current market to the first
 * entry. Tab clicks and popup picks both end in changeMarket. initViews sets one fixed column set,
 * and ensureMoreMenu fills in a default market when none is set. No intent extras are read; the
 * starting market comes from the config.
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
import com.wellebex.winner.pazq.model.MenuItem2;
import com.wellebex.winner.pazq.model.StockInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类说明：两网排名
 */
public class ShareTransferPaimingActivity extends AbstractSinglePageHListActivity implements HListCallback {

    private boolean autoRefresh = true;
    protected List<StockInfo> columns = new ArrayList<StockInfo>();
    private String otherLabel = "其他";

    /**
     * Market name settled by ensureMoreMenu, handed to changeMarket when a new intent arrives.
     */
    private String marketName5;

    /**
     * Maps each visible tab label to its code string from the config; getTitles refills it on
     * every call.
     */
    private HashMap<String, String> marketCodes = new HashMap<String, String>();
    ArrayList<String> extraMarkets = new ArrayList<String>();

    /**
     * Tabs shown before the overflow goes into the "其他" popup; getTitles also compares the entry
     * count with this value plus one.
     */
    private int visibleMarketCount = 3;
    TitleClickListener clickListener;

    ArrayList<String> marketNames = new ArrayList<String>();

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        // ensureMoreMenu keeps any marketName already set, so a new intent reloads the current
        // market unless none was chosen yet.
        ensureMoreMenu();

        setCustomeTitle(buildTitle());
        changeMarket(marketType, marketName5);
    }

    @Override
    protected boolean handleHistoryMenuItem(View rl, MenuItem2 menuItem2) {
        switch (menuItem2.getTitleId()) {
        // Only popup items are handled. The Integer data is narrowed to short, and the name comes
        // from SecuTypeInfo when NumberFormats knows the code, otherwise from the item's title.
        // Any other item returns false.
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
            return false;
        }
    }

    @Override
    protected void initViews() {

        // Fourteen labels; selectedColumnIndex 3 is the fourth one, "涨幅".
        columnNames = new String[] { "证券名称", "最新", "涨跌", "涨幅", "昨收", "成交量", "成交额", "最高", "最低", "振幅", "量比", "换手", "市盈", "市净率" };
        columnIds = new int[] { -1, 10049, 10050, 10057, 10059, -1, 10067, 10053, 10054, 10070, 10060, 10122, -1, -1 };
        columnDataTypes = new byte[] { 1, 49, 2, 50, 51, 47, 48, 7, 40, 41, 14, 12, 3, 93, 72 };
        columnDecimals = new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 22, 23, 10, 13, 12, 15, 16 };
        selectedColumnId = 10057;
        selectedColumnIndex = 3;

        ensureMoreMenu();
    }

    private void ensureMoreMenu() {
        String str = getWinnerApplication().getConfigManager().getString("share_transfer_market");
        String[] markets = str.split(",");

        // Falls back to the first config entry only when no market name is set. The entry needs a
        // '-' followed by a code Short.decode accepts.
        if(marketName == null||marketName.equals("")){
            marketName = markets[0].split("-")[0];
            marketType = Short.decode(markets[0].split("-")[1]);
        }
        marketName5=marketName;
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
        String str = getWinnerApplication().getConfigManager().getString("share_transfer_market");
        String[] markets = str.split(",");

        // Example with visibleMarketCount 3: four entries give four tabs and no popup, and five
        // give three tabs plus 其他 with two popup items. The loop reads indexes up to end-1, so at
        // least three entries are needed.
        int start = 0;
        int end = 0;
        
        // With exactly one market beyond the visible ones, show it as a tab instead of an "other" menu
        if(markets.length==visibleMarketCount+1){
            start = 0;
            end = markets.length;
        }else{
            start = 0;
            end = visibleMarketCount;
        }

        for(int i=start;i<end;i++) {
            String market = markets[i];
            String[] m = market.split("-");
            String name = m[0];
            String type = m[1];
            marketNames.add(name);
            marketCodes.put(name, type);
        }
        // Every call resets the current market to the first config entry.
        marketName = markets[0].split("-")[0];
        marketType = Short.decode(markets[0].split("-")[1]);
        
        // This step is skipped for exactly four entries, since the fourth is already a tab.
        if(markets.length!=visibleMarketCount+1){
            for (int i = 0; i < markets.length; i++) {
                if (i < visibleMarketCount)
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
                    // Popup items carry the decoded code as int data, which handleHistoryMenuItem
                    // later narrows to short.
                    items.add(new MenuItem2(R.string.mt_stockSubMarket, name, 0, Integer.decode(type).intValue()));
                }
                MenuItem2[] menuItems = items.toArray(new MenuItem2[] {});
                this.setTitleMoreMenuItems(menuItems, 20, 3, 3, 3);
            }
        }
        // The "其他" label, when present, is always last.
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
