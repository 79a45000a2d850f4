/*
 * Shows a stock list ranked by one of the fields 11000 to 11003, built on the base list screen.
 * getTitles reads the "dde_market_type" config as comma-separated name-code entries, puts the
 * first three in the title bar and the rest in a "more" menu, and takes the starting market from
 * the first entry. Title clicks and menu items then switch market through changeMarket or switch
 * the ranked column through changeSortColumn. Market type -1 means the watchlist, whose codes sit
 * in codeList. needLoadMyStock is set in getTitles and read in initViews, so the watchlist loads
 * at start only if getTitles runs first.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.dde;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.comm.protocol.body.quote.market.model.SecuTypeInfo;
import com.wellebex.sdk.model.packet.quote.data.QuoteListData;
import com.wellebex.sdk.comm.protocol.quote.market.MarketManager;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkCasAutoPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkVcmAutoPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractBaseHListActivity;
import com.wellebex.winner.pazq.application.hsactivity.base.callback.HListCallback;
import com.wellebex.winner.pazq.application.hsactivity.base.callback.TitleClickListener;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.data.config.RuntimeConfig;
import com.wellebex.winner.pazq.model.MenuItem2;

import java.util.ArrayList;
import java.util.HashMap;

public class QuoteDDEListActivity extends AbstractBaseHListActivity implements HListCallback {

    TitleClickListener titleClickListener;
    private boolean needLoadMyStock;
    public final int MENU_TEXT_SIZE = 18;
    public final int MENU_PADDING = 10;
    public final int MENU_COLUMNS = 3;
    public final int MENU_PADDING_TB = 3;
    /**
     * Maps each title-bar name to its code string from the config, so a title click can find the
     * market to load.
     */
    private HashMap<String, String> titleCodeMap = new HashMap<String, String>();
    /**
     * Raw name-code entries from the fourth config entry on, which become the "more" menu items.
     */
    ArrayList<String> moreTitles = new ArrayList<String>();
    /**
     * The label added after the first three titles; a click on a title equal to it opens the menu
     * instead of switching market.
     */
    private String moreText = "更多";

    /**
     * Only the id and heading of column 1 change before reloading; each menu item passes the field
     * id that matches the heading it shows.
     */
    private void changeSortColumn(int ddx, String title) {
        super.sortFieldId = ddx;
        super.listView.setTitleText(1, title);
        super.requestData();
    }

    @Override
    protected boolean handleHistoryMenuItem(View v, MenuItem2 btn) {
        // 菜单项的标题资源id
        int tag = btn.getTitleId();
        // Menu items are told apart by their title resource id; unmatched ids go to the base
        // class, and every case handled here returns true.
        switch (tag) {
            case R.string.mt_dde_sh_a:// 上证a股
                changeMarket(4353, "上证A股");
                break;
            case R.string.mt_dde_sz_a:// 深证a股
                changeMarket(4609, "深证A股");
                break;
            case R.string.mt_dde_a:// 沪深a股
                changeMarket(4097, "沪深A股");
                break;
            case R.string.mt_dde_zixuan:// 自选股
                // The watchlist codes must be in place before changeMarket(-1, ...) since market
                // type -1 means the request uses codeList.
                super.codeList = getWinnerApplication().getUserDataStore().getTeamCodeInfos(RuntimeConfig.DEFAULT_GROUP);
                changeMarket(-1, "自选股");
                break;
            case R.string.mt_dde_zhongXiaoBan:// 中小板
                changeMarket(4102, "中小板");
                break;
            case R.string.mt_dde_chuangYeBan:// 创业板
                changeMarket(4109, "创业板");
                break;
            case R.string.mt_dde_net_flow:// 主力净流入
                changeSortColumn(11003, "净流入");
                break;
            case R.string.mt_dde_DDX1:// DDX1
                changeSortColumn(11000, "当日");
                break;
            case R.string.mt_dde_DDX3:// DDX3
                changeSortColumn(11001, "3日");
                break;
            case R.string.mt_dde_DDX10:// DDX10
                changeSortColumn(11002, "10日");
                break;
            case R.string.mt_stockSubMarket:
                // btn.getData() holds the code that getTitles decoded from the "more" entries;
                // narrowing to short matches the market-type width.
                int code = btn.getData();
                short marketType = (short) code;
                SecuTypeInfo secu = MarketManager.getInstance().getSecuType(marketType);
                if (secu != null) {
                    changeMarket(marketType, secu.name.trim());
                    // The menu stays open when MarketManager has no entry for the market type.
                    dismissMoreMenu();
                }
                break;
            default:
                return super.handleHistoryMenuItem(v, btn);
        }

        return true;
    }

    @Override
    protected void initViews() {
        // Columns 1 to 4 carry the same field ids that changeSortColumn uses; -1 marks columns
        // with no such id.
        super.columnNames = new String[] {"股票名称", "当日", "3日", "10日", "主力净流入", "涨幅", "涨跌"};
        super.columnIds = new int[] {-1, 11000, 11001, 11002, 11003, -1, -1};
        // columnFlags and columnKinds use numeric field codes from the quote protocol; keep them
        // in step with columnIds.
        super.columnFlags = new byte[] {1, 102, 103, 104, 105, 2, 4, 5, 49, 47, 48, 50, 51};
        super.columnKinds = new byte[] {0, 1, 29, 30, 31, 32, 4, 3};
        // Starts ranked by field 11000, matching the "当日" heading of column 1.
        super.sortFieldId = 11000;
        // needLoadMyStock is only set by getTitles, which must already have run for the watchlist
        // to load here.
        if (needLoadMyStock) {
            loadCodeInfos();
        }
        super.sortAscending = 1;
    }

    public void loadCodeInfos() {

        // A null result leaves codeList and marketType unchanged.
        String[] stock_Codes = getWinnerApplication().getUserDataStore().getMyStockCodes();// 加载自选股信息
        if (stock_Codes != null) {

            // codeList is created on first use and otherwise emptied, so codes never pile up
            // across loads.
            if (codeList == null)
                codeList = new ArrayList<CodeInfo>();
            else if (codeList.size() > 0)
                codeList.clear();
            for (String code : stock_Codes) {
                Log.d("MyStockActivity", code);
                // Empty entries are skipped; every other string is converted by
                // StringUtils.toCodeInfo.
                if (!"".equals(code)) {
                    CodeInfo codeinfo = StringUtils.toCodeInfo(code);
                    codeList.add(codeinfo);
                }
            }
            // With no codes, the shown list is emptied, but marketType becomes -1 only when an
            // adapter exists.
            if (codeList != null && codeList.size() > 0)
                super.marketType = -1;
            else if (adapter != null) {
                adapter.setData(null, 0);
                adapter.notifyDataSetChanged();
                super.marketType = -1;
            }
        }
    }

    @Override
    protected String buildTitle() {
        // The base result is dropped; the title is the current market name with a fixed suffix.
        super.buildTitle();

        return super.marketName + "-DDE决策";
    }

    @Override
    public TitleClickListener getOnClickListener() {
        if (titleClickListener == null) {
            titleClickListener = new TitleClickListener() {
                @Override
                public boolean onClick(View v) {
                    TextView tv = (TextView) v;
                    String stockName = tv.getText().toString();
                    // The menu is placed 3 px below the clicked title's on-screen bottom edge.
                    if (stockName.equals(moreText)) {
                        Rect rect = new Rect();
                        v.getGlobalVisibleRect(rect);
                        setMoreMenuGravityY(rect.bottom + 3);
                        showTitleMoreMenuDialog();
                        return false;
                    } else if (stockName.equals("自选股")) {
                        // 自选股
                        loadCodeInfos();
                        marketType = -1;
                        marketName = "自选股";
                        setCustomeTitle(buildTitle());
                        requestData();
                    } else {
                        // Drops any watchlist codes before switching to a market.
                        if (codeList != null)
                            codeList.clear();
                        // The stored code is parsed with Short.decode, which accepts decimal as
                        // well as 0x, # and leading-zero forms.
                        changeMarket(Short.decode(titleCodeMap.get(stockName)), stockName);
                    }
                    return true;
                }
            };
        }
        return titleClickListener;
    }

    @Override
    public String[] getTitles() {
        String str = getWinnerApplication().getConfigManager().getConfig("dde_market_type");
        String[] title = str.split(",");
        ArrayList<String> titles = new ArrayList<String>();
        if (title.length > 0) {// 自选股.
            // A first entry named 自选股 marks the watchlist for loading in initViews; otherwise its
            // code becomes the market type.
            if (title[0].split("-")[0].equals("自选股")) {
                needLoadMyStock = true;
            } else {
                super.marketType = Short.decode(title[0].split("-")[1]);
            }
        }
        // Each entry is split at "-" into name and code, and only the first three go to the title
        // bar; for example, "深证A股-4609" shows 深证A股 and maps it to "4609".
        for (int i = 0; i < title.length && i < 3; i++) {
            String[] item = title[i].split("-");
            String name = item[0];
            String code = item[1];

            titles.add(name);
            titleCodeMap.put(name, code);
        }
        super.marketName = title[0].split("-")[0];
        // This overwrites marketType even when the first entry is the watchlist, so that
        // entry's code must still decode as a short.
        super.marketType = Short.decode(title[0].split("-")[1]);
        // Entries from the fourth on go to the "more" menu, which is only set up when there is at
        // least one.
        for (int i = 3; i < title.length; i++) {
            moreTitles.add(title[i]);
        }
        if (moreTitles.size() > 0) {
            titles.add(this.moreText);
            ArrayList<MenuItem2> items = new ArrayList<MenuItem2>();
            for (String s : moreTitles) {
                String[] item = s.split("-");
                String name = item[0];
                String code = item[1];
                // The code is parsed with Integer.decode and carried as the item's data;
                // handleHistoryMenuItem narrows it back to short.
                items.add(new MenuItem2(R.string.mt_stockSubMarket, name, 0, Integer.decode(code)));
            }
            MenuItem2[] btns = items.toArray(new MenuItem2[0]);
            setTitleMoreMenuItems(btns, 20, 3, 3, 3);
        }
        return titles.toArray(new String[0]);
    }

    @Override
    public ViewGroup getView() {
        return null;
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
}
