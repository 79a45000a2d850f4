/*
 * Menu screen for the cash protection section, built on TradeMainActivity. It supplies an empty
 * list from getMenuItems, hides the pop button each time the screen starts, and opens the page for
 * a tapped item's id with the item's title as the "title" extra.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.xianjinbao;

import android.content.Intent;
import android.view.View;

import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.TradeMainActivity;
import com.wellebex.winner.pazq.model.MenuItem2;

import java.util.ArrayList;
import java.util.List;

public class CashProtectActivity extends TradeMainActivity {

    @Override
    protected void onStart() {
        super.onStart();
        // Runs after super.onStart, so the title bar's pop button is already set up by the time it
        // is hidden.
        popButton.setVisibility(View.GONE);

    }

    @Override
    protected List<MenuItem2> getMenuItems() {
        // A new empty list is returned on each call, so this class adds no menu items of its own.
        return new ArrayList<MenuItem2>();
    }

    @Override
    protected void onItemClicked(String id, String tradeTitle) {
        Intent intent = new Intent();
        intent.putExtra("title", tradeTitle);
	    // A null id opens nothing.
	    if(null != id){
		    PageNavigator.openPage(this, id, intent);
	    }
    }

}
