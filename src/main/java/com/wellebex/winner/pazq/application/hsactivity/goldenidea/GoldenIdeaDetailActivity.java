/*
 * Shows the four golden-idea levels as swipeable tabs and lets the user join, upgrade or apply for
 * a card. Each tab is an ExpandableListView filled from TradeManager. onWellebexCreate loads the
 * TradeManager config, builds the tabs and wires three buttons, and onResume then selects the tab
 * named by the launching intent. Each button sends a trade request when a trading session exists
 * and otherwise routes to a login page by page id. Replies arrive on eventHandler, which picks a
 * request type from the function id and calls handleEvent on the UI thread, where an error shows a
 * dialog and success opens the next page.
 */
package com.wellebex.winner.pazq.application.hsactivity.goldenidea;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.wellebex.sdk.comm.model.packet.trade.ResponsePacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.ui.trade.adapter.TabPagerAdapter;
import com.wellebex.winner.pazq.common.activity.ActivityRegistry;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.business.goldenidea.TradeManager;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.model.Session;

import java.util.ArrayList;

public class GoldenIdeaDetailActivity extends AbstractActivity {
	
	/**
	 * Kept as a field because onResume, which runs after onWellebexCreate, switches its current
	 * page.
	 */
	private ViewPager viewPager;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.golden_idea_detail_activity);
		// Runs before every getLevelData and getLevelTitle read in this method.
		TradeManager.getInstance().loadConfig();
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		PagerTabStrip mPagerTabStrip = (PagerTabStrip) findViewById(R.id.pagertab);
		mPagerTabStrip.setTabIndicatorColor(getResources().getColor(R.color.red));
		mPagerTabStrip.setTextColor(getResources().getColor(R.color.scroll_menu_text));
		mPagerTabStrip.setDrawFullUnderline(false);
		mPagerTabStrip.setBackgroundColor(getResources().getColor(R.color.expand_list_child_background));

		// Tab views and titles are paired by list position: view i is built from getLevelData(i)
		// with i from 0 to 3, while its title comes from level key i+1, "1" to "4". Both lists
		// must stay the same length and order.
		ArrayList<View> views = new ArrayList<View>();
		views.add(createTabView(0));
		views.add(createTabView(1));
		views.add(createTabView(2));
		views.add(createTabView(3));
		
		ArrayList<String> titles = new ArrayList<String>();
		titles.add(TradeManager.getInstance().getLevelTitle("1"));
		titles.add(TradeManager.getInstance().getLevelTitle("2"));
		titles.add(TradeManager.getInstance().getLevelTitle("3"));
		titles.add(TradeManager.getInstance().getLevelTitle("4"));
		
		TabPagerAdapter pageAdapter = new TabPagerAdapter();
		pageAdapter.setPages(views, titles);
		viewPager.setAdapter(pageAdapter);

		findViewById(R.id.golden_idea_do_join).setOnClickListener(buttonClickListener);
		findViewById(R.id.golden_idea_do_update).setOnClickListener(buttonClickListener);
		findViewById(R.id.golden_idea_do_card).setOnClickListener(buttonClickListener);
	}
	
	/**
	 * Builds one tab page: an ExpandableListView with no group arrow and no selector highlight,
	 * whose adapter holds TradeManager's groups for level index kind (0 to 3). Every page shares
	 * groupClickListener.
	 */
	private View createTabView(int kind) {
		ExpandableListView  listview = new ExpandableListView(this);
		listview.setGroupIndicator(null);
		listview.setSelector(android.R.color.transparent);
		listview.setCacheColorHint(getResources().getColor(
				android.R.color.transparent));
		GoldenIdeaListAdapter adapter = new GoldenIdeaListAdapter(this);
		adapter.setGroups(TradeManager.getInstance().getLevelData(kind));
		listview.setAdapter(adapter);
		listview.setOnGroupClickListener(groupClickListener);
		return listview;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the tab named by the launching intent is reselected each time
		// the screen returns to the front.
		Intent intent = getIntent();
		if(intent != null) {
			String title = intent.getStringExtra("golden_idea_detail_title");
			if(!TextUtils.isEmpty(title)) {
				// The four known title values map to tabs 0 to 3. Any other non-empty value falls
				// back to tab 0, and a missing or empty extra leaves the current tab unchanged.
				int indext = 0;
				if(title.equals("GOLDEN_IDEA_JINJIU")) {
					indext = 0;
				} else if(title.equals("GOLDEN_IDEA_JINDING")) {
					indext = 1;
				} else if(title.equals("GOLDEN_IDEA_JINZUAN")) {
					indext = 2;
				} else if(title.equals("GOLDEN_IDEA_JINZUN")) {
					indext = 3;
				}
				viewPager.setCurrentItem(indext);
			} 
		}
	}
	
	@Override
	public CharSequence getCustomeTitle() {
		return 	ActivityRegistry.getInstance().getActivityStruct(getActivityId()).getTitle();
	}
	
	// The group view's tag decides whether the click is consumed
	private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
		
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			// Returning true marks the click as handled, so the group does not expand. The adapter
			// must tag every group view with a Boolean, because a null tag cannot be unboxed here.
			return (Boolean) v.getTag();
		}
	};
	
	/**
	 * All three buttons follow one rule. With a current trading session, the request is sent for
	 * its fund account and the reply comes back to eventHandler. With only a user login, page
	 * 1-40-2 opens with trade_login_card set. With neither, page 1-40-1 opens carrying the
	 * action's trade_type and a login prompt toast is shown.
	 */
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.golden_idea_do_join:
			{
				if(PASApplication.getInstance2().getDataStore().hasCurrentSession()) {
					Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
					TradeRequestSender.requestGoldenIdeaJoin(session.getFundAccount(),  eventHandler);
				} else {
					if(PASApplication.getInstance2().getUserDataStore().isUserLoggedIn()) {
						Intent intent = new Intent();
						intent.putExtra("trade_login_card", true);
						PageNavigator.openPage(GoldenIdeaDetailActivity.this, "1-40-2", intent);
					} else {
						Intent intent = new Intent();
						intent.putExtra("trade_login_card", true);
						intent.putExtra("trade_type", "GOLDEN_IDEA_JOIN");
						PageNavigator.openPage(GoldenIdeaDetailActivity.this, "1-40-1", intent);
						StringUtils.showToast("请先登录");
					}
				}
				break;
			}
			case R.id.golden_idea_do_update:
				if(PASApplication.getInstance2().getDataStore().hasCurrentSession()) {
					Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
					TradeRequestSender.requestGoldenIdeaUpdate(session.getFundAccount(),  eventHandler);
				} else {
					if(PASApplication.getInstance2().getUserDataStore().isUserLoggedIn()) {
						Intent intent = new Intent();
						intent.putExtra("trade_login_card", true);
						PageNavigator.openPage(GoldenIdeaDetailActivity.this, "1-40-2", intent);
					} else {
						Intent intent = new Intent();
						intent.putExtra("trade_type", "GOLDEN_IDEA_UPDATE");
						intent.putExtra("trade_login_card", true);
						PageNavigator.openPage(GoldenIdeaDetailActivity.this, "1-40-1", intent);
						StringUtils.showToast("请先登录");
					}
				}
				break;
			case R.id.golden_idea_do_card:
				if(PASApplication.getInstance2().getDataStore().hasCurrentSession()) {
					Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
					TradeRequestSender.requestGoldenIdeaApplyCard(session.getFundAccount(),  eventHandler);
				} else {
					if(PASApplication.getInstance2().getUserDataStore().isUserLoggedIn()) {
						Intent intent = new Intent();
						intent.putExtra("trade_login_card", true);
						PageNavigator.openPage(GoldenIdeaDetailActivity.this, "1-40-2", intent);
					} else {
						Intent intent = new Intent();
						// This branch passes "GOLDEN_IDEA_APPLY_CARD" for the card button, so the
						// page opened after login gets the apply-card type.
						intent.putExtra("trade_type", "GOLDEN_IDEA_APPLY_CARD");
						intent.putExtra("trade_login_card", true);
						PageNavigator.openPage(GoldenIdeaDetailActivity.this, "1-40-1", intent);
						StringUtils.showToast("请先登录");
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Receives replies to the three requests, and msg.obj must be a NetworkEvent. Function id
	 * 710107 is handled as a join, 710116 as an update and 710117 as a card application; any other
	 * id is ignored.
	 */
	private Handler eventHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			final Object eventResult = msg.obj;
			final NetworkEvent event = (NetworkEvent) eventResult;
			if(event.getFunctionId() == 710107) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						handleEvent(event, "GOLDEN_IDEA_JOIN");
					}
				});
			} else if(event.getFunctionId() == 710116) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						handleEvent(event, "GOLDEN_IDEA_UPDATE");
					}
				});
			} else if(710117 == event.getFunctionId()) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						handleEvent(event, "GOLDEN_IDEA_APPLY_CARD");
					}
				});
			}
		}
	};
	
	/**
	 * Parses the reply body into a ResponsePacket. An error_no that is present and not "0" shows
	 * the server's error text in a dialog with a shortcut to page 1-40-2. A missing, empty or "0"
	 * error_no counts as success.
	 */
	private void handleEvent(NetworkEvent networkEvent, String tran_type) {
		ResponsePacket pack = new ResponsePacket(networkEvent.getMessageBody());
		String errorno = pack.getInfoByParam("error_no");
		if(!TextUtils.isEmpty(errorno) && !errorno.equals("0")) {
			new AlertDialog.Builder(this)
			.setTitle("提示")
			.setMessage(pack.getErrorInfo())
			.setPositiveButton("我的金点子", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					PageNavigator.openPage(GoldenIdeaDetailActivity.this, "1-40-2");
				}
			})
			.setNegativeButton("确定", null)
			.show();
		} else {
			// A card application opens page 1-47-1 without extras. Join and update go to page
			// 1-40-1 with the type and the product list.
			if(tran_type.equals("GOLDEN_IDEA_APPLY_CARD")) {
				PageNavigator.openPage(this, "1-47-1");
			} else {
				Intent intent = new Intent();
				intent.putExtra("trade_type", tran_type);
				String signText = "";
				// setIndex moves the packet cursor to row i before each pdt_id read, and every id
				// is followed by a comma. Rows with ids A and B give "A,B,", and zero rows give an
				// empty string.
				for(int i = 0 ; i < pack.getRowCount() ; i++) {
					pack.setIndex(i);
					signText += pack.getInfoByParam("pdt_id") + ",";
				}
				intent.putExtra("golden_idea_sign_type", signText);
				PageNavigator.openPage(GoldenIdeaDetailActivity.this, "1-40-1", intent);
			}
		}
	}

}
