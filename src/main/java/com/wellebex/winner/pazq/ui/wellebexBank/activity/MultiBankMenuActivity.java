/*
 * Shows the shared menu entries and opens the page named by the tapped entry's action code. The
 * entry's title and some action-specific extras are passed in the intent.
 */
package com.wellebex.winner.pazq.ui.wellebexBank.activity;

import android.content.Intent;

import com.wellebex.winner.pazq.common.util.PageNavigator;

import java.util.List;

public class MultiBankMenuActivity extends com.wellebex.winner.pazq.ui.trade.activity.BaseMenuActivity {

    @Override
    public List<com.wellebex.winner.pazq.data.bean.EntryBean> getListData() {
        // The list comes from the MenuDataManager singleton, so changes made there show up here.
        List<com.wellebex.winner.pazq.data.bean.EntryBean> entries = com.wellebex.winner.pazq.ui.trade.menu.MenuDataManager.getInstance().getEntries();
        return entries;
    }

    @Override
    public void setTitleView(com.wellebex.winner.pazq.ui.common.view.PATitleView titleView) {

    }

    @Override
    public void onItemClick(com.wellebex.winner.pazq.ui.common.view.ScrollListView listView, int position) {

        final String action = adapter.getEntry(position).action;
        final String title = adapter.getEntry(position).title;
        Intent intent = new Intent();
        intent.putExtra("title", title);
        // An entry without an action does nothing when tapped.
        if (action != null) {
            // Actions "5-21-7-2" and "5-21-7-3" open their pages with key_bank set to true and
            // false respectively.
            if (action.equals("5-21-7-2")) {
                intent.putExtra("key_bank", true);
            } else if (action.equals("5-21-7-3")) {
                intent.putExtra("key_bank", false);
            } else if (action.equals("5-21-7-8")) {
                intent.putExtra("fromActivity", "5-21-7-8");
            }
            // This line runs for every action, so "fromActivity" always ends up equal to the
            // action, whatever an earlier branch put.
            intent.putExtra("fromActivity", action);
            PageNavigator.openPage(this, action, intent);
        }
    }
}
