/*
 * Shows two lists of repurchase products, ordinary and personalised, and opens the matching
 * entrust page when a row is tapped. loadData sends two rate queries of different types on one
 * handler. Both replies carry the same function id, so handleEvent tells them apart by comparing
 * the event id with the request ids kept when sending. The tapped row's position travels to the
 * page as the "index" extra.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stockrepurchase.item;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.biz.packet.trade.repurchase.RepurchaseRateQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.stockrepurchase.RepurchaseNormalEntrustPage;
import com.wellebex.winner.pazq.application.hsactivity.trade.stockrepurchase.RepurchasePersonEntrustPage;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;

public class RepurchaseProductView extends LinearLayout {

	private ListView normalList;
	private ListView personList;
	private Context context;

	/**
	 * Ids returned by TradeRequestSender for the latest requests; a reply matching neither is
	 * dropped.
	 */
	private int normalRequestId;
	private int personRequestId;

	public RepurchaseProductView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public RepurchaseProductView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	/**
	 * Inflates the layout into this view itself, then sends both queries before hooking up the
	 * item clicks.
	 */
	private void init() {
		inflate(context, R.layout.repurchase_product_view, this);

		normalList = (ListView) findViewById(R.id.normal_list);
		personList = (ListView) findViewById(R.id.person_list);
		loadData();
		normalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				intent.putExtra("index", arg2);
				intent.setClass(context, RepurchaseNormalEntrustPage.class);
				PageNavigator.openPage(context, intent);
			}
		});
		personList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent = new Intent();
				intent.putExtra("index", i);
				intent.setClass(context, RepurchasePersonEntrustPage.class);
				PageNavigator.openPage(context, intent);
			}
		});
	}

	/**
	 * Can be called again to refresh; the new ids replace the old ones, so a late reply to an
	 * earlier call is ignored.
	 */
	public void loadData() {
		RepurchaseRateQuery repurchaseQixianlilvQuery = new RepurchaseRateQuery();
		repurchaseQixianlilvQuery.setRepurchaseType("0");
		normalRequestId = TradeRequestSender.sendRequest(repurchaseQixianlilvQuery,
				queryHandler);

		RepurchaseRateQuery rateQuery = new RepurchaseRateQuery();
		rateQuery.setRepurchaseType("34");
		personRequestId = TradeRequestSender.sendRequest(rateQuery,
				queryHandler);
	}

	private void handleEvent(NetworkEvent event){
		switch(event.getFunctionId()){
			case 7785:
				BizPacket tableView = new BizPacket(event.getMessageBody());
				// Both lists get the same packet type, so the request id alone decides which
				// adapter and list receive it.
				if(event.getEventId() == normalRequestId){
					NormalOptionAdapter tableViewAdapter = new NormalOptionAdapter(context);
					tableViewAdapter.setData(tableView);
					normalList.setAdapter(tableViewAdapter);
					StringUtils.setListViewHeight(normalList);
				}else if(event.getEventId() == personRequestId){
					PersonOptionAdapter tableViewAdapter = new PersonOptionAdapter(context);
					tableViewAdapter.setData(tableView);
					personList.setAdapter(tableViewAdapter);
					StringUtils.setListViewHeight(personList);
				}
				break;
		}
	}

	/**
	 * Only NetworkEvent payloads reach handleEvent; errorResult is empty, so a failed query leaves
	 * the lists as they were.
	 */
	private HsMessageHandler queryHandler = new HsMessageHandler() {
		@Override
		public void hsHandleMessage(Message message) {
			if (message.obj != null && message.obj instanceof NetworkEvent) {
				NetworkEvent event = (NetworkEvent) message.obj;
				handleEvent(event);
			}
		}

		@Override
		public void errorResult() {

		}
	};
}
