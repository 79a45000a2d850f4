/*
 * Shows a Hong Kong market quote list whose tabs and sub-markets come from the "hk_market" config,
 * with an A/H view that can replace the list. getTitles splits that config into name-code pairs.
 * It turns the first four pairs into tab titles and menu items, and sets the starting market from
 * the first pair. The title click listener finds the menu item through the clicked view's tag
 * position. The A/H tab shows AHView and requests its page, while any other tab hides AHView and
 * switches market to the item's code. initViews sets the columns and creates AHView once, hidden.
 * Clicks therefore rely on getTitles having filled menuItems and on initViews having created
 * ahView.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.hk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wellebex.sdk.model.packet.quote.data.SecuTypeManager;
import com.wellebex.sdk.common.api.packet.quote.model.secu.SimpleSecuType;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkCasAutoPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkVcmAutoPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractSinglePageHListActivity;
import com.wellebex.winner.pazq.application.hsactivity.base.callback.TitleClickListener;
import com.wellebex.winner.pazq.application.hsactivity.base.callback.HListCallback;
import com.wellebex.winner.pazq.util.TradeAdapterFactory;
import com.wellebex.winner.pazq.model.MenuItem2;

import java.util.ArrayList;

public class HKMainBordActivity extends AbstractSinglePageHListActivity implements HListCallback {

    /**
     * Filled by getTitles in tab order, so a tab's index is also its position here. Each call to
     * getTitles appends four more items.
     */
    ArrayList<MenuItem2> menuItems = new ArrayList<MenuItem2>();
    TitleClickListener clickListener;

    private AHView ahView;


    @Override
    protected boolean handleHistoryMenuItem(View selectedView, MenuItem2 item) {
        // The parent always runs first; this override returns true only for the two menu titles it
        // handles, and false otherwise.
        super.handleHistoryMenuItem(selectedView, item);
        switch (item.getTitleId()) {
            case R.string.mt_ShiChang:
                ArrayList<MenuItem2> mHKSCMM = TradeAdapterFactory.getMarketMenuItems(8192);
                MenuItem2[] items = new MenuItem2[mHKSCMM.size()];
                for (int i = 0; i < items.length; i++) {
                    items[i] = mHKSCMM.get(i);
                }
                showMoreMenuDialog();
                break;

            case R.string.mt_stockSubMarket:
                // Values past the short range wrap on the cast.
                changeMarket((short) item.getData(), item.title);
                break;
            default:
                return false;
        }
        return true;
    }

    private void loadMarketName(int type) {
        // Leaves marketName as it was when the type is unknown or has no name; otherwise stores
        // the name with its edges trimmed.
        SimpleSecuType stype = SecuTypeManager.getInstance().getSecuType((short) type);
        if (stype != null && stype.name != null) {
            marketName = stype.name.trim();
        }
    }

    @Override
    protected void initViews() {
        // columnNames and columnIds have nine entries each and pair up by index, so entry 3 pairs
        // with id 10057, the one selectedColumnId picks.
        columnNames = new String[]{"证券名称", "最新", "涨跌", "涨幅", "昨收", "成交量", "成交额", "最高", "最低"};
        columnIds = new int[]{-1, 10049, 10050, 10057, 10059, -1, 10067, 10053, 10054};
        columnDataTypes = new byte[]{1, 49, 2, 50, 51, 47, 48, 72};
        columnDecimals = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 22, 23};
        selectedColumnId = 10057;
        // Uses whatever marketType holds at this point, such as the code getTitles took from the
        // first config entry.
        loadMarketName(marketType);

        // The null check keeps a single AHView across repeated initViews calls; it starts GONE so
        // the list shows until the A/H tab is chosen.
        if (ahView == null) {
            ahView = new AHView(this);
            // -1 is MATCH_PARENT; height 0 with weight 1 lets the view take the free height in the
            // LinearLayout.
            LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(-1, 0);
            l.weight = 1.0f;
            ahView.setLayoutParams(l);
            addContentView(ahView);
            ahView.setVisibility(View.GONE);
        }
        TradeAdapterFactory.getMarketMenuItems(8192);
        sortOrder = 1;

        defaultColumnId = 10058;
    }


    @Override
    public TitleClickListener getOnClickListener() {
        // Created lazily on first request and reused afterwards.
        if (clickListener == null) {
            clickListener = new TitleClickListener() {
                private String abLabel = "A/H对照";

                @Override
                public boolean onClick(View view) {

                    // The tag must be an Integer index into menuItems; a null tag fails on
                    // unboxing.
                    int posi = (Integer) view.getTag();
                    MenuItem2 item = menuItems.get(posi);
                    if (item.getTitle(HKMainBordActivity.this).equals(abLabel)) {
                        cancelNotification();
                        ahView.setVisibility(View.VISIBLE);
                        ahView.requestPage();
                        setCustomeTitle(abLabel);

                    } else {
                        ahView.setVisibility(View.GONE);
                        isActivityInMenu();
                        String title = item.title;
                        // Only these two names get the prefix, so "主板" becomes "港股主板" while other
                        // titles pass through unchanged.
                        if (title.equals("主板") || title.equals("创业板")) {
                            title = "港股" + title;
                        }
                        // item data is the market code that getTitles stores.
                        changeMarket((short) item.getData(), title);
                    }
                    return true;
                }
            };
        }
        return clickListener;
    }

    @Override
    public ArrayList<Integer> getExcludeList() {
        return null;
    }

    @Override
    public String[] getTitles() {
        // comma separated "name-code" entries
        String str = getWinnerApplication().getConfigManager().getConfig("hk_market");
        // Needs at least four entries, each with a dash, or the loop indexes past the array; a
        // null config fails on split. An entry such as "N-12" gives the title N and menu data 12.
        String[] t = str.split(",");
        ArrayList<String> titles = new ArrayList<String>();
        for (int i = 0; i < 4; i++) {
            String[] m = t[i].split("-");
            titles.add(m[0]);
            menuItems.add(new MenuItem2(R.string.mt_stockSubMarket, m[0], 0, Integer.decode(m[1]).intValue()));
        }
        String[] m = t[0].split("-");
        marketName = m[0];
        // Short.decode rejects codes above 32767, while the loop's Integer.decode accepts them;
        // both also take hex written with 0x.
        marketType = Short.decode(m[1]).shortValue();
        return titles.toArray(new String[]{});
    }

    /**
     * Hong Kong push packets are ignored on this page.
     */
    @Override
    public void ReceiveHkCasAuto(HkCasAutoPacket autoPacket) {

    }

    @Override
    public void ReceiveHkVcmAuto(HkVcmAutoPacket autoPacket) {

    }

    @Override
    public ViewGroup getView() {
        return null;
    }

}
