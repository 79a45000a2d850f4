/*
 * Shows holdings. On each resume it sends a hold-config request plus either a stock-holdings or a
 * fund-holdings query, and the replies come back through onNetworkEvent. A 7767 reply fills the
 * asset summary view; a 7766 reply fills the holding list and three header labels built from the
 * list's short titles. Tapping a row flattens that row's title/value pairs into a list and opens
 * page "3-99" with it. Subclasses reach the protected views and stockAccount, and can override
 * loadHoldData.
 */
package com.wellebex.winner.pazq.ui.trade.activity.hkex;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.armo.sdk.common.packet.trade.query.HKAssetQueryPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.common.view.ScrollListView;
import com.wellebex.winner.pazq.ui.trade.activity.TradeBaseActivity;
import com.wellebex.winner.pazq.ui.trade.view.TradeHKHolderView;
import com.wellebex.winner.pazq.ui.trade.view.TradeTitleListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 港股通持仓查询界面
 */
public class HKStockHoldActivity extends TradeBaseActivity implements NetworkCallback.NetworkEventListener {

	protected TradeHKHolderView assetView;
	protected TradeTitleListView listView;
	protected String stockAccount;

	private LinearLayout titleRoot;
	private TextView leftTitle;
	private TextView centerTitle;
	private TextView rightTitle;
	/**
	 * Filled from the list on each non-empty 7766 reply; shortTitles is joined in pairs into the
	 * three header labels, and shortTitleIndexes is only checked for emptiness.
	 */
	private String[] shortTitles;
	private int[] shortTitleIndexes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.trade_hk_stock_hold_activity);

		assetView = (TradeHKHolderView) findViewById(R.id.trade_hk_stock_hold_activity_asset_view);

        titleRoot = (LinearLayout) findViewById(R.id.trade_hk_stock_hold_activity_title_root);
        leftTitle = (TextView) findViewById(R.id.trade_hk_stock_hold_activity_left_title);
        centerTitle = (TextView) findViewById(R.id.trade_hk_stock_hold_activity_center_title);
        rightTitle = (TextView) findViewById(R.id.trade_hk_stock_hold_activity_right_title);

		listView = (TradeTitleListView) findViewById(R.id.trade_hk_stock_hold_activity_list_view);
        listView.setOnItemClickListener(new ScrollListView.ItemClickListener() {
            @Override
            public void onItemClick(ScrollListView view, int position) {

                // 根据item获取数据行
                final TradeQueryResult tradeQuery = listView.getTradeQuery();
                if (tradeQuery != null) {
                    // Moves the result's cursor to the tapped row, so the getTitle/getValue calls
                    // below read that row.
                    tradeQuery.setIndex(position);

                    ArrayList<Map<String, String>> data = new ArrayList<>();
                    // Columns are read 1-based, so a result with 5 columns reads columns 1 to 5. A
                    // column with an empty title is skipped, so the list can hold fewer entries
                    // than there are columns.
                    for (int i = 0; i < tradeQuery.getColumnCount(); i++) {
                        String title = tradeQuery.getTitle(i + 1);
                        String value = tradeQuery.getValue(i + 1);
                        Map<String, String> map = new HashMap<>();
                        if (!TextUtils.isEmpty(title)) {
                            map.put("name", title);
                            map.put("value", value);
                            data.add(map);
                        }
                    }
                    Intent intent = new Intent();
                    // ArrayList and HashMap are both Serializable, so the list travels as a
                    // Serializable extra under "queryData".
                    intent.putExtra("queryData", data);

                    PageNavigator.openPage(HKStockHoldActivity.this, "3-99", intent);
                }
            }
        });
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Loading in onResume rather than onCreate refreshes the holdings each time the screen
		// comes back to the foreground.
		loadHoldData();
	}

    @Override
    public void setTitleView(PATitleView titleView) {
        titleView.setTitleVisible(false);
    }

    @Override
	public void onNetworkEvent(NetworkEvent event) {
		// 7767 is parsed as the HK asset query for the asset view, 7766 as the holding list; other ids are
		// ignored. Views are only touched inside runOnUiThread.
		if (event.getFunctionId() == 7767) {
			// The packet is parsed before it is posted, so the UI runnable only applies the
			// finished object.
			final HKAssetQueryPacket mFundInfoQueryPacket = new HKAssetQueryPacket(event.getMessageBody());
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Old money values are cleared before the new packet is applied, so no figures
					// from an earlier reply stay on screen.
					assetView.clearMoneyInfo();
					assetView.setHKAssetPacket(mFundInfoQueryPacket);
				}
			});
		} else {
			if (event.getFunctionId() == 7766) {
				final TradeQueryResult tradeQuery = new TradeQueryResult(event.getMessageBody());
				tradeQuery.setFunctionId(7766);

				runOnUiThread(new Runnable() {
					public void run() {
						listView.updateData(tradeQuery, 1);
						listView.setTitleHidden(false);
						// An empty result hides the header row and shows a short toast through the
						// application instance instead of filling the labels.
						if (tradeQuery.getRowCount() == 0) {
						    titleRoot.setVisibility(View.GONE);
							Toast.makeText(PASApplication.getInstance2(), getResources()
									.getString(R.string.entrust_empty_holding_list), Toast.LENGTH_SHORT).show();
						} else {
						    titleRoot.setVisibility(View.VISIBLE);
                            shortTitles = listView.getShortTitle();
                            shortTitleIndexes = listView.getShortTitleIndex();
                            // An empty index array only triggers a toast and leaves the labels as
                            // they were. The other branch reads shortTitles[0] to shortTitles[5],
                            // so it needs at least six short titles.
                            if (shortTitleIndexes.length == 0) {
                                StringUtil.showToast(getResources().getString(R.string.entrust_abnormal_title_info));
                            } else {
                                // Titles are paired in order: 0 and 1 go left, 2 and 3 go centre,
                                // 4 and 5 go right.
                                leftTitle.setText(listView.joinTitles(shortTitles[0], shortTitles[1]));
                                centerTitle.setText(listView.joinTitles(shortTitles[2], shortTitles[3]));
                                rightTitle.setText(listView.joinTitles(shortTitles[4], shortTitles[5]));
                            }
						}
					}
				});
			}
		}
	}

	@Override
	public boolean onError(NetworkEvent event) {
		// No error handling is done here; every event returns false.
		return false;
	}

	protected void loadHoldData() {
		// The hold-config request is sent before the holdings query on every load, and both use
		// this activity as the listener.
		TradeRequests.requestHoldConfig(this);
		// Only id "17-1:0" queries stock holdings, using the first "S" account (index 0); any
		// other id queries funds with the first "G" account. The chosen account is stored in
		// stockAccount.
		if ("17-1:0".equals(getActivityId())) {
			stockAccount = AccountUtil.getStockAccount("S", 0);
			TradeRequests.queryHoldings(stockAccount, this);
        } else {
            stockAccount = AccountUtil.getStockAccount("G", 0);
			TradeRequests.queryHoldFunds(stockAccount, this);
		}
	}

}
