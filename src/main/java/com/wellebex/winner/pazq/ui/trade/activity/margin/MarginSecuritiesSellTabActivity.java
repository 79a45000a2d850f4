/*
 * Tab screen with three tabs whose ids run from "3-2-3:0" to "3-2-3:2" and whose titles come from
 * the margin_securities_trade_tab_items array. Each page selection records an analytics event that
 * depends on the id the base class sets as current.
 */
package com.wellebex.winner.pazq.ui.trade.activity.margin;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.ui.trade.activity.StockTabActivity;

public class MarginSecuritiesSellTabActivity extends StockTabActivity {

    @Override
    protected String[] getTabTitles() {
        return getResources().getStringArray(R.array.margin_securities_trade_tab_items);
    }

    @Override
    protected String[] getTabIds() {
        // The digit after the colon is the tab position, matching the order of the title array.
        return new String[]{"3-2-3:0", "3-2-3:1", "3-2-3:2"};
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // Read after super.onPageSelected so currentActivityId2 reflects whatever the base class set for
        // this selection.
        if (currentActivityId2.equals("3-2-3:0")) {
            // Each of the three ids maps to one event in the "lrtrade" category. Any other id
            // records nothing.
            EventTracker.onEvent(this, "shortsell_tab", "lrtrade");
        } else if (currentActivityId2.equals("3-2-3:1")) {
            EventTracker.onEvent(this, "shortsell_cancel_tab",
                    "lrtrade");
        } else if (currentActivityId2.equals("3-2-3:2")) {
            EventTracker.onEvent(this, "position_tab_rq", "lrtrade");
        }
    }
}
