/*
 * Shows the golden-idea program's info, apply, use and upgrade texts from TradeManager and handles
 * eight buttons. The four level buttons open page 1-40-3 with a golden_idea_detail_title value
 * that GoldenIdeaDetailActivity.onResume maps to a tab. The join, update and card buttons send
 * trade requests or route to login by the same rules as that activity. The my-golden-idea button
 * opens page 1-40-2 or a login page. Replies come back through eventHandler, which chooses a
 * request type by function id and runs handleEvent on the UI thread to show an error dialog or
 * open the next page.
 */
package com.wellebex.winner.pazq.application.hsactivity.goldenidea;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.wellebex.sdk.comm.model.packet.trade.ResponsePacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.business.goldenidea.TradeManager;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.model.Session;

public class GoldenIdeaMangerActivity extends AbstractActivity {

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.golden_idea_manager_activity);
		// Runs before the four text reads below.
		TradeManager.getInstance().loadConfig();
		
		((TextView) findViewById(R.id.golden_idea_info)).setText(TradeManager.getInstance()
				.getInfoText());
		((TextView) findViewById(R.id.golden_idea_apply)).setText(TradeManager
				.getInstance().getApplyText());
		((TextView) findViewById(R.id.golden_idea_use)).setText(TradeManager
				.getInstance().getUseText());
		((TextView) findViewById(R.id.golden_idea_update)).setText(TradeManager
				.getInstance().getUpdateText());
		findViewById(R.id.golden_idea_jiu).setOnClickListener(buttonClickListener);
		findViewById(R.id.golden_idea_ding).setOnClickListener(buttonClickListener);
		findViewById(R.id.golden_idea_zuan).setOnClickListener(buttonClickListener);
		findViewById(R.id.golden_idea_zun).setOnClickListener(buttonClickListener);
		
		findViewById(R.id.golden_idea_do_join).setOnClickListener(buttonClickListener);
		findViewById(R.id.golden_idea_do_update).setOnClickListener(buttonClickListener);
		findViewById(R.id.golden_idea_do_card).setOnClickListener(buttonClickListener);
		findViewById(R.id.my_golden_idea).setOnClickListener(buttonClickListener);
	}
	
	@Override
	public CharSequence getCustomeTitle() {
		return "金点子财富管理";
	}
	
	/**
	 * Join, update and card share one rule. A current trading session sends the request for its
	 * fund account, with the reply going to eventHandler. A user login without a session opens
	 * page 1-40-2 with trade_login_card set. Neither opens page 1-40-1 with the action's
	 * trade_type and shows a login prompt toast.
	 */
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.golden_idea_do_join:
				if (PASApplication.getInstance2().getDataStore().hasCurrentSession()) {
					Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
					TradeRequestSender.requestGoldenIdeaJoin(session.getFundAccount(),
							eventHandler);
				} else {
					if (PASApplication.getInstance2().getUserDataStore()
							.isUserLoggedIn()) {
						Intent intent = new Intent();
						intent.putExtra("trade_login_card", true);
						PageNavigator.openPage(GoldenIdeaMangerActivity.this,
								"1-40-2", intent);
					} else {
						Intent intent = new Intent();
						intent.putExtra("trade_login_card", true);
						intent.putExtra("trade_type",
								"GOLDEN_IDEA_JOIN");
						PageNavigator.openPage(GoldenIdeaMangerActivity.this,
								"1-40-1", intent);
						StringUtils.showToast("请先登录");
					}
				}
				break;
			case R.id.golden_idea_do_update:
				if (PASApplication.getInstance2().getDataStore().hasCurrentSession()) {
					Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
					TradeRequestSender.requestGoldenIdeaUpdate(session.getFundAccount(),
							eventHandler);
				} else {
					if (PASApplication.getInstance2().getUserDataStore()
							.isUserLoggedIn()) {
						Intent intent = new Intent();
						intent.putExtra("trade_login_card", true);
						PageNavigator.openPage(GoldenIdeaMangerActivity.this,
								"1-40-2", intent);
					} else {
						Intent intent = new Intent();
						intent.putExtra("trade_type",
								"GOLDEN_IDEA_UPDATE");
						intent.putExtra("trade_login_card", true);
						PageNavigator.openPage(GoldenIdeaMangerActivity.this,
								"1-40-1", intent);
						StringUtils.showToast("请先登录");
					}
				}
				break;
			case R.id.golden_idea_do_card:
				if (PASApplication.getInstance2().getDataStore().hasCurrentSession()) {
					Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
					TradeRequestSender.requestGoldenIdeaApplyCard(session.getFundAccount(),
							eventHandler);
				} else {
					if (PASApplication.getInstance2().getUserDataStore()
							.isUserLoggedIn()) {
						Intent intent = new Intent();
						intent.putExtra("trade_login_card", true);
						PageNavigator.openPage(GoldenIdeaMangerActivity.this,
								"1-40-2", intent);
					} else {
						Intent intent = new Intent();
						intent.putExtra("trade_type",
								"GOLDEN_IDEA_APPLY_CARD");
						intent.putExtra("trade_login_card", true);
						PageNavigator.openPage(GoldenIdeaMangerActivity.this,
								"1-40-1", intent);
						StringUtils.showToast("请先登录");
					}
				}
				break;
			// The level buttons differ only in the title value. GOLDEN_IDEA_JINJIU,
			// GOLDEN_IDEA_JINDING, GOLDEN_IDEA_JINZUAN and GOLDEN_IDEA_JINZUN select tabs 0 to 3
			// in GoldenIdeaDetailActivity, where any other value falls back to tab 0.
			case R.id.golden_idea_jiu: {
				Intent intent = new Intent();
				intent.putExtra("golden_idea_detail_title",
						"GOLDEN_IDEA_JINJIU");
				PageNavigator.openPage(GoldenIdeaMangerActivity.this, "1-40-3", intent);
				break;
			}
			case R.id.golden_idea_ding: {
				Intent intent = new Intent();
				intent.putExtra("golden_idea_detail_title",
						"GOLDEN_IDEA_JINDING");
				PageNavigator.openPage(GoldenIdeaMangerActivity.this, "1-40-3", intent);
				break;
			}
			case R.id.golden_idea_zuan: {
				Intent intent = new Intent();
				intent.putExtra("golden_idea_detail_title",
						"GOLDEN_IDEA_JINZUAN");
				PageNavigator.openPage(GoldenIdeaMangerActivity.this, "1-40-3", intent);
				break;
			}
			case R.id.golden_idea_zun: {
				Intent intent = new Intent();
				intent.putExtra("golden_idea_detail_title", "GOLDEN_IDEA_JINZUN");
				PageNavigator.openPage(GoldenIdeaMangerActivity.this,  "1-40-3", intent);
				break;
			}
			case R.id.my_golden_idea: {
				// Login is required only when there is neither a user login nor a trading session;
				// either one alone opens page 1-40-2 directly. The login page 1-21-1 receives 1-40
				// as both the source and the next page id.
				if (!PASApplication.getInstance2().getUserDataStore().isUserLoggedIn()
						&& !PASApplication.getInstance2().getDataStore()
								.hasCurrentSession()) {
					Intent intent = new Intent();
					intent.putExtra("from_activity_id",
							"1-40");
					intent.putExtra("next_activity_id",
							"1-40");
					intent.putExtra("trade_login_card", true);
					PageNavigator.openPage(GoldenIdeaMangerActivity.this,
							"1-21-1", intent);
					StringUtils.showToast("请先登录");
				} else {
					PageNavigator.openPage(GoldenIdeaMangerActivity.this,
							"1-40-2");
				}
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * msg.obj must be a NetworkEvent. Function id 710107 becomes a join, 710116 an update and
	 * 710117 a card application, each handled on the UI thread; any other id is dropped.
	 */
	private Handler eventHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			final Object eventResult = msg.obj;
			final NetworkEvent event = (NetworkEvent) eventResult;
			if (event.getFunctionId() == 710107) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						handleEvent(event,
								"GOLDEN_IDEA_JOIN");
					}
				});
			} else if (event.getFunctionId() == 710116) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						handleEvent(event,
								"GOLDEN_IDEA_UPDATE");
					}
				});
			} else if (710117 == event
					.getFunctionId()) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						handleEvent(event,
								"GOLDEN_IDEA_APPLY_CARD");
					}
				});
			}
		}
	};

	/**
	 * An error_no that is present and not "0" opens a dialog with the server's error text and a
	 * button leading to page 1-40-2. A missing, empty or "0" error_no is treated as success.
	 */
	private void handleEvent(NetworkEvent networkEvent, String tran_type) {
		ResponsePacket pack = new ResponsePacket(networkEvent.getMessageBody());
		String errorno = pack.getInfoByParam("error_no");
		if (!TextUtils.isEmpty(errorno) && !errorno.equals("0")) {
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage(pack.getErrorInfo())
					.setPositiveButton("我的金点子",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									PageNavigator
											.openPage(GoldenIdeaMangerActivity.this,
													"1-40-2");
								}
							}).setNegativeButton("确定", null).show();
		} else {
			// On success, a card application goes straight to page 1-47-1. Join and update open
			// page 1-40-1 with the trade type and the returned product ids.
			if (tran_type
					.equals("GOLDEN_IDEA_APPLY_CARD")) {
				PageNavigator.openPage(this, "1-47-1");
			} else {
				Intent intent = new Intent();
				intent.putExtra("trade_type", tran_type);
				String signText = "";
				// Each row is selected with setIndex before its pdt_id is read, and every id gets
				// a trailing comma. Rows with ids A and B give "A,B,", and an empty reply gives an
				// empty string.
				for (int i = 0; i < pack.getRowCount(); i++) {
					pack.setIndex(i);
					signText += pack.getInfoByParam("pdt_id") + ",";
				}
				intent.putExtra("golden_idea_sign_type", signText);
				PageNavigator.openPage(GoldenIdeaMangerActivity.this,
						"1-40-1", intent);
			}
		}
	}

}
