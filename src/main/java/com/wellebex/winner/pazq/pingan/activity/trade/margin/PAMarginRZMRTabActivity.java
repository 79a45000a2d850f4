/*
 * Tab host for margin financing that runs three embedded activities, keyed A, B and C, inside a
 * ViewPager through a LocalActivityManager. pendingIndex starts from the "index" extra, with -1
 * meaning none, and afterwards follows the selected page. The update button uses pendingIndex to
 * choose which page to refresh. currentPage holds the last page the pager settled on, so the
 * keyboard of the page being left can be closed. Selecting a page syncs the tab bar and calls
 * activityToViewRequest on that page's activity. PAMarginRQMCTabActivity reuses all of this and
 * replaces only init and the title.
 */
package com.wellebex.winner.pazq.pingan.activity.trade.margin;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.ui.common.widget.ScrollMenuOnCheckedListener;
import com.wellebex.winner.pazq.application.hsactivity.info.item.ScrollMenuBar;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractListActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.EntrustActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin.StocksActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin.WithdrawActivity;
import com.wellebex.winner.pazq.ui.trade.adapter.TabPagerAdapter;
import com.wellebex.winner.pazq.common.util.EventTracker;

import java.util.ArrayList;

public class PAMarginRZMRTabActivity extends PAMarginTabActivity {
    @Override
    public void onWellebexCreate(Bundle savedInstanceState) {
        // Set up and given the saved state before init() starts the embedded pages.
        localActivityManager = new LocalActivityManager(this, true);
        localActivityManager.dispatchCreate(savedInstanceState);
        // -1 means no start tab was requested.
        pendingIndex = getIntent().getIntExtra("index", -1);
        // The layout must be set before the findViewById calls below.
        setContentView(R.layout.stock_tab_activity);
        scrollMenuBar = (ScrollMenuBar) findViewById(R.id.top_bar);
        viewPager = (ViewPager) findViewById(R.id.viewpage);
        init();
        // Runs after init, because it moves to the start tab and refreshes that page, so the pages
        // must already exist.
        applyTextScale();
        // Attached last, so the start-tab jump in applyTextScale does not trigger this listener;
        // applyTextScale calls onPageSelected itself.
        viewPager.setOnPageChangeListener(pageChangeListener4);
    }

    ViewPager.OnPageChangeListener pageChangeListener4 = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // 当viewPager滑动时,关闭键盘
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Acts only once scrolling stops on a page different from the last settled one.
                int curpos = viewPager.getCurrentItem();
                if (curpos != currentPage) {
                    // Turns the page index into its key; for example, currentPage 1 gives 'A'+1,
                    // which is "B".
                    String pageAckey = String.valueOf((char) ('A' + currentPage));
                    AbstractActivity activity = (AbstractActivity) localActivityManager.getActivity(pageAckey);
                    activity.disposeKeyBoard();
                    // Records the new page only after the old page's keyboard is closed.
                    currentPage = curpos;
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the tab bar in step when the user swipes instead of tapping a tab.
            scrollMenuBar.selectTab(position);
            // From here on, the update button refreshes the page that is shown.
            pendingIndex = position;
            switch (position) {
                case 0:
                    ((EntrustActivity) localActivityManager.getActivity("A"))
                            .activityToViewRequest();

                    break;
                case 1:
                    ((TradeAbstractListActivity) localActivityManager.getActivity("B"))
                            .activityToViewRequest();

                    break;
                case 2:
                    ((TradeAbstractListActivity) localActivityManager.getActivity("C"))
                            .activityToViewRequest();

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * checkedId is the page index; any other value logs nothing.
     */
    private void trackTabClick(int checkedId) {
        switch (checkedId) {
        case 0:
            EventTracker.onEvent(this, "financing_buy_tab", "lrtrade");
            break;
        case 1:
            EventTracker.onEvent(this, "financing_cancel_tab", "lrtrade");
            break;
        case 2:
            EventTracker.onEvent(this, "financing_position_tab", "lrtrade");
            break;
        }
    }

    @Override
    protected boolean hasCustomTitleBar() {
        // Calls super first so the buttons exist, then hides all but the update button; the method
        // returns true in every case.
        super.hasCustomTitleBar();
        popButton.setVisibility(View.GONE);
        stockButton.setVisibility(View.GONE);
        moreButton.setVisibility(View.GONE);
        updateButton.setVisibility(View.VISIBLE);
        titleText.setText("融资交易");
        return true;
    }

    @Override
    public void init() {
        // Title order must match the order views are added below: indices 0, 1 and 2 map to keys
        // A, B and C, which the listener and the refresh button look up.
        scrollMenuBar.setTitles(new String[] {"融资买入", "撤单", "持仓"});
        scrollMenuBar.setOnCheckedListener(new ScrollMenuOnCheckedListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                viewPager.setCurrentItem(checkedId);
                trackTabClick(checkedId);
            }
        });

        ArrayList<View> listViews = new ArrayList<View>();

        Intent intentAdd = new Intent(this, PAMarginRZMRActivity.class);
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

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        if (updateButton != null) {
            updateButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Refreshes the tab recorded in pendingIndex; with no start tab requested
                    // (-1), the shown page.
                    if (pendingIndex == -1) {
                        // pendingIndex keeps this value afterwards, so later taps refresh this
                        // same page even if it was never selected through the listener.
                        pendingIndex = viewPager.getCurrentItem();
                    }
                    if (pendingIndex == 0) {
                        ((EntrustActivity) localActivityManager
                                .getActivity("A"))
                                .activityToViewRequest();
                    } else if (pendingIndex == 1) {
                        ((TradeAbstractListActivity) localActivityManager
                                .getActivity("B"))
                                .activityToViewRequest();
                    } else if (pendingIndex == 2) {
                        ((TradeAbstractListActivity) localActivityManager
                                .getActivity("C"))
                                .activityToViewRequest();
                    }

                }
            });
            // Shown only when the base class created the button.
            updateButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void applyTextScale() {
        // Only when an "index" extra was given; for example, index 2 shows page C, sets
        // currentPage to 2 and refreshes C through onPageSelected.
        if (pendingIndex != -1) {
            viewPager.setCurrentItem(pendingIndex);
            currentPage = pendingIndex;
            pageChangeListener4.onPageSelected(pendingIndex);
        }
    }

}
