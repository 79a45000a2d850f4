/*
 * Base screen for trade queries that shows a server reply in a titled list and opens a detail page
 * when a row is clicked. onCreate inflates the layout and calls initQueryViews. initQueryViews
 * binds the date selector and list and makes this activity their listener. A subclass sets
 * functionId and sends its own request. onNetworkEvent then keeps only replies whose f() matches
 * functionId, stores them in queryResult and redraws the list on the UI thread. onItemClick reads
 * that stored result to build the extras for the detail page.
 */
package com.wellebex.winner.pazq.ui.trade.activity.margin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;


import com.wellebex.armo.sdk.interfaces.c.a;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.common.view.ScrollListView;
import com.wellebex.winner.pazq.ui.common.widget.DateSelectWidget;
import com.wellebex.winner.pazq.ui.trade.activity.TradeBaseActivity;
import com.wellebex.winner.pazq.ui.trade.view.TradeTitleListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MarginQueryBaseActivity extends TradeBaseActivity implements NetworkCallback.NetworkEventListener,
                ScrollListView.ItemClickListener, DateSelectWidget.LoadDataListener {

        protected TradeTitleListView titleListView;


        protected DateSelectWidget dateSelectWidget;


        /**
         * Holds the latest reply whose f() matched functionId. It is null until the first such
         * reply and is replaced by each later one. onItemClick reads it.
         */
        protected TradeQueryResult queryResult;

        /**
         * Subclasses can set this to false to make row clicks do nothing.
         */
        protected boolean itemClickEnabled = true;

        /**
         * Left at 0 unless a subclass assigns it. MarginTodayDealActivity sets 402, so only
         * replies with that id fill the list.
         */
        protected int functionId;

        @Override
        public void onCreate(Bundle savedInstanceState) {

                // Set before super.onCreate so that any use of it inside the base class's onCreate
                // already sees true.
                useScrollLayout = true;
                super.onCreate(savedInstanceState);
                setContentView(R.layout.trade_hk_query_base_activity);
                // Runs after setContentView, since the views it looks up exist only once the
                // layout is inflated.
                initQueryViews();
        }

        @Override
        public void setTitleView(PATitleView titleView) {

        }

        protected void initQueryViews() {
                // Both casts assume the layout gives these ids to a DateSelectWidget and a
                // TradeTitleListView.
                dateSelectWidget = (DateSelectWidget) findViewById(R.id.trade_hk_query_base_date_selection);
                titleListView = (TradeTitleListView) findViewById(R.id.trade_hk_query_base_list_view);
                dateSelectWidget.setListener(this);
                titleListView.setOnItemClickListener(this);

        }

        @Override
        public void loadSearchData() {

        }

        @Override
        public void onNetworkEvent(com.wellebex.sdk.common.net.event.NetworkEvent event) {
                // Dismissed for every event, including replies for other function ids.
                LoadingUtil.dismiss();
                // A reply carrying another id leaves queryResult and the list unchanged.
                if (functionId == event.f()) {
                        queryResult = new TradeQueryResult(event.g());
                        queryResult.setFunctionId(functionId);
                        // The list redraw and toast run through runOnUiThread so view work happens
                        // on the UI thread, whatever thread delivered the event.
                        runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                        titleListView.updateData(queryResult, 0);

                                        // When there are no rows the list has already been updated, so
                                        // stale rows are gone before the empty-result message
                                        // shows.
                                        if (queryResult.getRowCount() == 0) {
                                                Toast.makeText(PASApplication.getInstance2(),
                                                                getResources().getString(
                                                                                R.string.entrust_query_empty_result),
                                                                Toast.LENGTH_SHORT).show();
                                        }

                                }
                        });
                }
        }

        @Override
        public boolean onError(com.wellebex.sdk.common.net.event.NetworkEvent event) {
                // Only hides the loading indicator. The list and queryResult keep whatever the
                // last successful reply put there.
                LoadingUtil.dismiss();
                return false;
        }

        @Override
        public void onItemClick(ScrollListView parent, int position) {
                // Clicks before the first matching reply, or while itemClickEnabled is false, are
                // ignored.
                if (itemClickEnabled && queryResult != null) {

                        // The clicked position is applied to the result before the loop reads
                        // titles and values.
                        queryResult.setIndex(position);
                        ArrayList<Map<String, String>> data = new ArrayList<Map<String, String>>();
                        // Indexes passed to getTitle and getValue are 1-based. For example, with 3 columns,
                        // entries 1 to 3 are read. Entries with an empty name are left out.
                        for (int i = 0; i < queryResult.getColumnCount(); i++) {
                                String name = queryResult.getTitle(i + 1);
                                String value = queryResult.getValue(i + 1);
                                // A map is created for every column, but one is added only when
                                // its title is non-empty.
                                Map<String, String> map = new HashMap<String, String>();
                                if (!TextUtils.isEmpty(name)) {

                                        map.put("name", name);
                                        map.put("value", value);
                                        data.add(map);
                                }
                        }
                        // The name/value list is passed under the extra key "queryData" to the
                        // page opened as "3-99".
                        Intent intent = new Intent();
                        intent.putExtra("queryData", data);
                        PageNavigator.openPage(MarginQueryBaseActivity.this, "3-99", intent);
                }

        }

}
