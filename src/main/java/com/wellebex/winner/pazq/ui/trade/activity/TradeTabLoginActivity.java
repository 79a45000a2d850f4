/*
 * Shows two tabs in the title bar and switches the content between them. setTitleView inflates the
 * radio group; onResume checks the first button, and the change listener calls showTab. Each tab's
 * view is created on first use and reused afterwards.
 */
package com.wellebex.winner.pazq.ui.trade.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.common.base.BaseTabActivity;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

public class TradeTabLoginActivity extends BaseTabActivity {

    /**
     * Index i is the tag for tab i; it must stay in step with tabViews' length of 2.
     */
    private static final String[] tabTags = {"3-10:0","3-10:1"};

    private RadioGroup tabGroup;
    private int selectedTab = 0;

    private View[] tabViews = new View[2];

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Depends on setTitleView having run first, since tabGroup is set only there. Checking a
     * button that is already checked does not fire the listener.
     */
    protected void onResume() {
        super.onResume();
        ((RadioButton) tabGroup.getChildAt(0)).setChecked(true);
    }

    @Override
    public void setTitleView(PATitleView titleView) {
        titleView.setRightView(null);
        titleView.setBackVisible(false);
        tabGroup = (RadioGroup)getLayoutInflater().inflate(R.layout.trade_home_tab,null);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An unknown checkedId keeps the previous selectedTab and shows that tab again.
                if(checkedId == R.id.trade_home_tab_1) selectedTab = 0;
                else if(checkedId == R.id.trade_home_tab_2)
                    selectedTab = 1;
                showTab(selectedTab);
            }
        });
        titleView.setCenterView(tabGroup);
    }

    private void showTab(int tab){
        // The tab's view is built only once, on its first visit; later visits reuse the cached
        // view.
        if(tabViews[tab] == null){
            tabViews[tab] =startTabActivity(tabTags[tab],null);
        }
        setContentView(tabViews[tab]);
    }
}
