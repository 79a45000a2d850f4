/*
 * Builds a foreign-futures ranking list. Its tabs are the markets whose type codes fall in a fixed
 * range, and each tab opens a menu of that market's security types. getTitles reads MarketManager
 * and fills marketNames (tab order) and marketDataMap (trimmed market name mapped to parallel
 * lists of type names and codes), then picks the first market's first type as the starting market.
 * A tab click looks the tab's name up in marketDataMap and shows its types as mt_FShiChangs menu
 * items. Choosing one reaches handleHistoryMenuItem, which calls changeMarket with the type code
 * and refreshes the tab widget. getTitles has to run before any tab click, because the listener
 * reads marketNames.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.sort;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.sdk.comm.protocol.quote.market.MarketManager;
import com.wellebex.sdk.comm.protocol.quote.market.data.model.MarketInfo;
import com.wellebex.sdk.comm.protocol.body.quote.market.model.SecuTypeInfo;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkCasAutoPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkVcmAutoPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractBaseHListActivity;
import com.wellebex.winner.pazq.application.hsactivity.base.callback.TitleClickListener;
import com.wellebex.winner.pazq.application.hsactivity.base.callback.HListCallback;
import com.wellebex.winner.pazq.model.MenuItem2;
import com.wellebex.winner.pazq.model.StockInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

public class OuterDiscActivity
        extends AbstractBaseHListActivity
        implements HListCallback {
    public static final String TAG = "OuterDiscActivity";
    public static final int MENU_MORE  = 1;
    public static final int MENU_PAIXU = 2;
    public static final int MENU_SHICHANG = 3;
    protected List<StockInfo> stockList2 = new ArrayList();
    private int defaultMenuType = 1;
    protected int moreMenuType = 1;

    /**
     * Created on the first getOnClickListener call and then reused, so every tab shares one
     * listener.
     */
    private TitleClickListener clickListener;


    public OuterDiscActivity() { }

    public void setMoreMenuType(int type) { this.moreMenuType = type; }

    /**
     * Returns true for the two market title ids it handles and false for any other id.
     */
    @Override
    protected boolean handleHistoryMenuItem(View view, MenuItem2 menuItem) {
        switch (menuItem.getTitleId())
        {
            case R.string.mt_ShiChang:
            {
                List<MenuItem2> list = getFuntureshichangMoreMenus();
                MenuItem2[] arrayOfMenuItem2 = new MenuItem2[list.size()];

                for (int i = 0; i < arrayOfMenuItem2.length; i++) {
                    arrayOfMenuItem2[i] = list.get(i);
                }
                showMoreMenuDialog();
                return true;
            }
            case R.string.mt_FShiChangs:
            {
                // Menu items carry the security type code as an Integer, which is narrowed to
                // short for the getSecuType lookup.
                int t = (Integer)menuItem.getData();
                short codeType = (short) t;
                SecuTypeInfo secuType = MarketManager.getInstance().getSecuType(codeType);
                // The registered security type's trimmed name is preferred as the market label;
                // when the code is unknown, the menu item's own title is used instead.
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

    /**
     * Collects every non-blank security type of the markets in the code range below into one list
     * kept in ascending type-code order, by inserting into a LinkedList rather than sorting;
     * returns an empty list when getMarkets gives null.
     */
    public List<MenuItem2> getFuntureshichangMoreMenus() {
        LinkedList list = new LinkedList();
                List sMarketList = MarketManager.getInstance().getMarkets();

                if (sMarketList != null) {
                    Iterator iterator = sMarketList.iterator();
                    while(true)
                    {
                        if (!iterator.hasNext()) {
                            break;
                        }
                        MarketInfo sMarket = (MarketInfo)iterator.next();
                        StringBuffer stringBuffer = new StringBuffer();
                            // 只取代码在 0x5300~0x53FF 之间的市场
                            if ((sMarket.typeInfo.code >= 21248) && (sMarket.typeInfo.code < 21504)) {

                                int m = sMarket.typeInfo.code;
                                SecuTypeInfo[] secuTypeList = MarketManager.getInstance().getSecuTypesOfMarket(
                                        com.wellebex.sdk.quote.code.CodeTypeUtils.getMarketType(m));
                                if (secuTypeList != null) {
                                    for (SecuTypeInfo secuType : secuTypeList) {
                                        // Types that are null or have a null or blank name are
                                        // skipped, so they never appear in the menu.
                                        if ((secuType != null)&& (secuType.name != null) && (secuType.name.trim().length() > 0)) {
                                            MenuItem2 menuItem = new MenuItem2(R.string.mt_FShiChangs, secuType.name.trim(), 0, secuType.type);
                                            stringBuffer.append(secuType.name.trim() + "-0x" + Integer.toHexString(secuType.type) + ",");
                                            // 按证券类型从小到大插入
                                            int temp = 0;
                                            // temp counts the leading items whose type is not
                                            // greater than the new one, so equal types keep their
                                            // arrival order; e.g. with types [1, 3] and a new 2,
                                            // temp stops at 1 and the list becomes [1, 2, 3].
                                            Iterator localIterator = list.iterator();
                                            while (true) {
                                                if (!localIterator.hasNext()) {
                                                    break;
                                                }
                                                MenuItem2 m2 = (MenuItem2)localIterator.next();
                                                if (((Integer)m2.getData()).intValue() > secuType.type) {
                                                    break;
                                                }
                                                temp++;
                                            }

                                            list.add(temp, menuItem);
                                        }
                                    }
                                }
                            }

                    }
                }

        return list;
    }

    /**
     * Tab labels in tab order, rebuilt on each getTitles call; a tab view's tag is its index into
     * this list.
     */
    private ArrayList<String> marketNames;
    /**
     * Trimmed market names in the order found; only the first entry is read, to pick the starting
     * market.
     */
    private ArrayList<String> marketTitles = new ArrayList<>();
    /**
     * Maps a trimmed market name to its parallel lists of security type names and codes; a
     * repeated name replaces the earlier entry.
     */
    private TreeMap<String, ColumnInfo> marketDataMap = new TreeMap<>();

    /**
     * Sets the column headers, field flags, kinds and default sort; marketName here is a fallback
     * that getTitles replaces when the first matching market has a non-blank security type.
     */
    @Override
    protected void initViews() {
        columnNames = new String[]{"现价", "涨跌幅", "涨跌", "成交量", "持仓", "结算", "今开", "最高", "最低"};
        columnFlags = new byte[]{1,2,46,77,78,98,50,51,72,47,48};
        columnIds = new int[]{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};
        columnKinds = new byte[]{0,1,2,4,3,6,19,20,21,22,23};
        sortFieldId = 10058;
        sortColumnIndex = 2;
        marketName = "外盘期货";
    }

    @Override
    public TitleClickListener getOnClickListener() {
        if (clickListener == null) {
            clickListener = new TitleClickListener() {
                @Override
                public boolean onClick(View v) {
                    ArrayList<MenuItem2> items = new ArrayList<>();
                    // The clicked tab's tag is its index in marketNames, which selects the market
                    // whose types fill the menu.
                    String temp = marketNames.toArray(new String[0])[(int)v.getTag()];
                    ColumnInfo currentMarketList = marketDataMap.get(temp);
                    // count bounds names and types, which hold one entry per non-blank security
                    // type of that market.
                    for (int i = 0; i < currentMarketList.count; i++) {
                        items.add(new MenuItem2(R.string.mt_FShiChangs, currentMarketList.names[i], 0, currentMarketList.types[i]));
                    }
                    MenuItem2[] menuItems = items.toArray(new MenuItem2[0]);
                    Rect rect = new Rect();
                    v.getGlobalVisibleRect(rect);
                    setTitleMoreMenuItems(menuItems, 20, 3, 3, 3);
                    // Anchors the menu 3 pixels below the bottom edge of the tab's visible area on
                    // screen.
                    setMoreMenuGravityY(rect.bottom + 3);
                    showTitleMoreMenuDialog();

                    // Opening the menu does not switch market; the switch happens when a chosen
                    // item reaches handleHistoryMenuItem.
                    return false;
                }
            };
        }
        return clickListener;
    }

    @Override
    public String[] getTitles() {
        marketNames = new ArrayList<>();
        if (MarketManager.getInstance() != null) {
            final List<MarketInfo>  marketListTemp = MarketManager.getInstance().getMarkets();
            // Markets pass the same code-range filter as getFuntureshichangMoreMenus, but a market
            // becomes a tab only if getSecuTypes returns a non-null array, even one whose names
            // are all blank.
            if (marketListTemp != null) for (MarketInfo marketData : marketListTemp) {
                if ((marketData.typeInfo.code >= 21248) && (marketData.typeInfo.code < 21504)) {
                    List<String> names = new ArrayList<>();
                    List<Integer> types = new ArrayList<>();
                    SecuTypeInfo[] secuTypeList = MarketManager.getInstance().getSecuTypes(marketData.typeInfo.code ,-16);
                    if (secuTypeList != null) {
                        marketNames.add(marketData.name.trim());
                        for (SecuTypeInfo secuType : secuTypeList) {
                            if ((secuType != null)&& (secuType.name != null) && (secuType.name.trim().length() > 0)) {
                                names.add(secuType.name.trim());
                                types.add(secuType.type);
                            }
                        }
                        marketTitles.add(marketData.name.trim());
                        marketDataMap.put(marketData.name.trim(), new ColumnInfo(names,types));
                    }
                }
            }

        }
        if (marketTitles.size() > 0 && marketDataMap.get(marketTitles.get(0)).count > 0) {
            // The first market's first security type becomes the initial one. It is skipped if that
            // market has only blank names, because names[0] does not exist.
            marketName = marketDataMap.get(marketTitles.get(0)).names[0];
            marketType = marketDataMap.get(marketTitles.get(0)).types[0];
        }
        return marketNames.toArray(new String[0]);
    }

    /**
     * Returns one index per marketDataMap entry, from 0 to size minus 1; with three distinct
     * market names this is [0, 1, 2].
     */
    @Override
    public ArrayList<Integer> getExcludeList() {
        ArrayList<Integer> arrayList = new ArrayList<>();
        for (int i = 0; i < marketDataMap.size(); i++) {
            arrayList.add(i);
        }
        return arrayList;
    }

    @Override
    public ViewGroup getView() {
        return null;
    }

    /**
     * Both HK push callbacks are empty, so this list ignores these packets.
     */
    @Override
    public void ReceiveHkCasAuto(HkCasAutoPacket rtdAutoPacket) { }

    @Override
    public void ReceiveHkVcmAuto(HkVcmAutoPacket rtdAutoPacket) { }
}
