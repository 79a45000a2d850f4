/*
 * Margin-account variant of the stock withdraw screen. It installs WithdrawListAdapter2 with this
 * activity as its click listener, so each row's operation button reaches onClick and opens the
 * withdraw dialog for that row's map. Tapping a row copies that row's named columns into a
 * name/value list and opens page "3-99" with it. When a network event with function id 401
 * arrives, the list head is rebuilt from the packet's title indexes, which are merged in pairs,
 * and the head is hidden when there are none.
 */
package com.wellebex.winner.pazq.ui.trade.activity.margin;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.wellebex.armo.sdk.packet.trade.query.TradeQueryPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.ui.common.view.ListHeadView;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.trade.activity.stock.StockWithdrawActivity;
import com.wellebex.winner.pazq.ui.trade.adapter.TradeListAdapter;
import com.wellebex.winner.pazq.ui.trade.adapter.WithdrawListAdapter2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 融资融券撤单
 * 
 */
public class MarginWithdrawActivity extends StockWithdrawActivity {

	private ListHeadView listHead;

	@Override
	protected void initViews2() {
		super.initViews2();
		// Looked up after the superclass has set up its views; onNetworkEvent shows or hides this
		// head.
		listHead = (ListHeadView)findViewById(R.id.listview_head);
	}

	@Override
	public void setTitleView(PATitleView titleView) {
		titleView.setBackVisible(false);
	}

	@Override
	public TradeListAdapter setListAdapter() {
		WithdrawListAdapter2 adapter = new WithdrawListAdapter2(this, null);
        adapter.setClickListener(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// This reads the adapter field inherited from the superclass, not the local
            	// variable above. setIndex moves that result's cursor to the tapped row, so the
            	// getValue calls below read this row.
            	TradeQueryResult tradeQuery = MarginWithdrawActivity.this.adapter.getQueryResult();
            	if (tradeQuery != null) {
                    tradeQuery.setIndex(position);

                    ArrayList<Map<String, String>> data = new ArrayList<Map<String, String>>();

                    // Column accessors are 1-based: with 3 columns the loop reads columns 1, 2 and
                    // 3. Columns with an empty name are left out, so the list can be shorter than
                    // the column count.
                    for (int i = 0; i < tradeQuery.getColumnCount(); i++) {
                        String key = tradeQuery.getColumnName(i + 1);
                        String value = tradeQuery.getValue(i + 1);
                        Map<String, String> keyValue = new HashMap<String, String>();
                        if (!TextUtils.isEmpty(key)) {
                            keyValue.put("name", key);
                            keyValue.put("value", value);
                            data.add(keyValue);
                        }
                    }

                    Intent intent = new Intent();
                    intent.putExtra("queryData", data);
                    PageNavigator.openPage(MarginWithdrawActivity.this, "3-99", intent);
				}
			}
		});
        return adapter;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.margin_withdraw_item_operation:
			// 撤单
			@SuppressWarnings("unchecked")
			Map<String, String> item = (Map<String, String>)v.getTag();
			// The tag holds the row's field map. Without it no dialog opens, but the cancel event
			// is still tracked.
			if (item != null) {
				showWithdrawDialog(item, true);
			}
			EventTracker.onEvent(this, "cancel_button", "lrtrade");
			break;
		default:
			break;
		}
	}

	@Override
	public void onNetworkEvent(NetworkEvent event) {
		super.onNetworkEvent(event);
		if (event.getFunctionId() == 401) {
			TradeQueryPacket marginEntrustQuery = new TradeQueryPacket(event.getMessageBody());
			int[] cols = marginEntrustQuery.getTitleIndexes();
	    	if (cols != null) {
				String[] headViewString = new String[cols.length];
				for (int i = 0; i < cols.length; i++) {
					headViewString[i] = marginEntrustQuery.getTitle(cols[i]);
				}
				// 每列表头由两个字段标题合并，最后一列为操作
				String[] titles = new String[] {
						headViewString[0] + "/" + headViewString[1],
						headViewString[2] + "/" + headViewString[3],
						headViewString[4] + "/" + headViewString[5],
						"操作",
				};

				listHead.setDoubleRowTitle(true);
				listHead.setVisibility(View.VISIBLE);
				listHead.setHeadView(titles);
			} else {
				listHead.setVisibility(View.GONE);
			}
		}
	}
}
