/*
 * Tab host for margin short selling, reusing PAMarginRZMRTabActivity's creation, page-change
 * listener, refresh button and start-tab handling. Only the title bar and init are overridden.
 * init loads three embedded activities into a ViewPager under keys A, B and C:
 * PAMarginRQMCActivity, WithdrawActivity and StocksActivity. The inherited listener and refresh
 * button look the activities up by those keys, so tab index, page index and key must stay aligned.
 */
package com.wellebex.winner.pazq.pingan.activity.trade.margin;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;

import com.wellebex.winner.pazq.ui.common.widget.ScrollMenuOnCheckedListener;
import com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin.StocksActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin.WithdrawActivity;
import com.wellebex.winner.pazq.ui.trade.adapter.TabPagerAdapter;
import com.wellebex.winner.pazq.common.util.EventTracker;

import java.util.ArrayList;

public class PAMarginRQMCTabActivity extends PAMarginRZMRTabActivity {

    @Override
    protected boolean hasCustomTitleBar() {
        // Calls super first so the buttons exist, then hides all but the update button; the method
        // returns true in every case.
        super.hasCustomTitleBar();
        popButton.setVisibility(View.GONE);
        stockButton.setVisibility(View.GONE);
        moreButton.setVisibility(View.GONE);
        updateButton.setVisibility(View.VISIBLE);
        titleText.setText("融券交易");
        return true;
    }

    @Override
    public void init() {
        // Title order must match the order views are added below: indices 0, 1 and 2 map to keys
        // A, B and C.
        scrollMenuBar.setTitles(new String[] {"融券卖出", "撤单", "持仓"});
        scrollMenuBar.setOnCheckedListener(new ScrollMenuOnCheckedListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                viewPager.setCurrentItem(checkedId);
                trackTabClick(checkedId);
            }
        });

        ArrayList<View> listViews = new ArrayList<View>();

        // Uses the same activity_id as the financing-buy tab.
        Intent intentAdd = new Intent(this, PAMarginRQMCActivity.class);
        intentAdd.putExtra("isview", "true");
        intentAdd.removeExtra("title");
        intentAdd.putExtra("activity_id", "1-21-9-2-1");
        View stockhold = startTabActivity("A", intentAdd);
        listViews.add(stockhold);

        Intent intent = getIntent();
        // Only the withdraw tab copies the launching intent with all its extras; when the start
        // tab is 1, stock_key is removed from it first.
        if (pendingIndex == 1) {
            intent.removeExtra("stock_key");
        }

        // Copied, so that setClass and putExtra leave the launching intent unchanged.
        Intent withdrawIntent = new Intent(intent);
        withdrawIntent.setClass(this, WithdrawActivity.class);
        withdrawIntent.putExtra("activity_id", "1-21-9-1-5");
        withdrawIntent.putExtra("isview", "true");
        View hisTrast = startTabActivity("B", withdrawIntent);
        listViews.add(hisTrast);

        Intent chicangIntent = new Intent(this, StocksActivity.class);
        chicangIntent.putExtra("activity_id", "1-21-9-1-7");
        chicangIntent.putExtra("isview", "true");
        View chicang2 = startTabActivity("C", chicangIntent);
        listViews.add(chicang2);

        TabPagerAdapter mPagerAdapter = new TabPagerAdapter();
        mPagerAdapter.setViews(listViews);
        viewPager.setAdapter(mPagerAdapter);
    }

    /**
     * checkedId is the page index; any other value logs nothing.
     */
    private void trackTabClick(int checkedId) {
        switch (checkedId) {
        case 0:
            EventTracker.onEvent(this, "shortsell_tab", "lrtrade");
            break;
        case 1:
            EventTracker.onEvent(this, "shortsell_cancel_tab", "lrtrade");
            break;
        case 2:
            EventTracker.onEvent(this, "position_tab_rq", "lrtrade");
            break;
        }
    }

}
