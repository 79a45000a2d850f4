/*
 * Shows historical entrust records for the date range chosen in the inherited date picker.
 * onCreate sets the request id and the empty-list text, then runs the first search. loadSearchData
 * sends both picker dates to the query, and HistoryDealAdapter renders the rows.
 */
package com.wellebex.winner.pazq.ui.trade.activity.stock;

import android.os.Bundle;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.ui.trade.activity.ListViewWithDatePickerActivity;
import com.wellebex.winner.pazq.ui.trade.adapter.HistoryDealAdapter;
import com.wellebex.winner.pazq.ui.trade.adapter.TradeListAdapter;

/**
 * 历史委托
 */
public class HistoryEntrustActivity extends ListViewWithDatePickerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set right after super.onCreate and before the first loadSearchData call, so the id is in
        // place when that first query goes out.
        requestId = 421;
        listView.setEmptyText(R.string.his_entrust_search_null_msg);
        loadSearchData();
    }

    @Override
    public void loadSearchData() {
        // Every dash is removed from both picker dates, so the query receives them with no
        // separators.
        String beginDate = datePicker.getBeginDate().replaceAll("-", "");
        String endDate = datePicker.getEndDate().replaceAll("-", "");
        TradeRequests.queryHistoryEntrust(beginDate, endDate, this);
    }

    @Override
    public TradeListAdapter getAdapter() {
        return new HistoryDealAdapter(this);
    }

}
