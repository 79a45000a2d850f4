/*
 * The margin trading main menu. On create it requests the stock account list and the credit user
 * info, but only for whichever of the two the current session lacks. messageHandler receives both
 * replies and stores each parsed packet on the session, choosing by function number 407 or 415.
 * Menu taps pass through onItemClicked, which adds intent extras and can redirect two guarantee
 * entries to page "1-21-9-4-6", based on a config auth level and on whether a stock session
 * exists. The dialog's positive button logs out and closes the screen.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.wellebex.api.comm.biz.packet.margin.MarginStockAccountPacket;
import com.wellebex.api.comm.biz.packet.margin.MarginUserInfoPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.TradeMainActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

/** 
 * <p>Description:融资融券主界面</p>
 */
public class MarginTradeActivity extends TradeMainActivity {
	/**
	 * Handles the replies to both startup queries. A non-zero return code only shows the error
	 * text as a toast and stores nothing. On success the progress dialog is closed, and a reply
	 * with a null body is ignored.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			NetworkEvent iNetworkEvent = (NetworkEvent) msg.obj;
			if (iNetworkEvent.getReturnCode() != 0) {
				StringUtils.showToast(iNetworkEvent.getErrorInfo());// 错误信息
			} else { // 捕获接受数据
				int funID = iNetworkEvent.getFunctionId();// 功能号
				byte[] buf = iNetworkEvent.getMessageBody();// 获取数据
				dismissProgressDialog();
				if (buf != null) {// 功能号判断
					if (funID == 407) {// 证券账户查询 407
						MarginStockAccountPacket packet1 = new MarginStockAccountPacket(buf);
						// A packet is stored on the session only when it carries answer data, so
						// an empty reply leaves the session value null.
						if (packet1 != null && packet1.getAnsDataObj() != null) {
							PASApplication.getInstance2().getDataStore().getCurrentSession().setMarginStockAccount(packet1);
						}
					} else if (funID == 415) {// 415信用账户查询
						MarginUserInfoPacket packet2 = new MarginUserInfoPacket(buf);
						if (packet2 != null && packet2.getAnsDataObj() != null) {
							PASApplication.getInstance2().getDataStore().getCurrentSession().setQueryUserInfo(packet2);
						}
					}
				}
			}
		}
	};

	@Override
	public void onWellebexCreate(Bundle bundle) {
		super.onWellebexCreate(bundle);
		// These null checks let a reopened menu skip queries whose results the session already
		// holds.
		if (PASApplication.getInstance2().getDataStore().getCurrentSession().getStockAccountMap() == null) {//证券账户map
			TradeRequestSender.queryStockAccounts(messageHandler, 3);
		}
		if (PASApplication.getInstance2().getDataStore().getCurrentSession().getQueryUserInfo() == null) {//信用账户信息
			TradeRequestSender.queryMarginUserInfo(messageHandler);
		}
	}

	@Override
	public DialogInterface.OnClickListener getPositiveButtonOnClickListener() {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Logs out of the data store first, then finishes this screen.
				PASApplication.getInstance2().getDataStore().logout();
				finish();
			}
		};
	}

	@Override
	public DialogInterface.OnClickListener getNegativeButtonOnClickListener() {
		// The negative button does nothing beyond the dialog's own handling.
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		};
	}

	/**重写onItemClicked使个别entry做成特殊处理**/
	@Override
	protected void onItemClicked(String id, String title) {
		Intent intent = new Intent();
		intent.putExtra("title", title);
		// A null id skips all special cases and goes straight to openPage with only the title
		// extra.
		if (id != null) {
			// Example: id "1-21-9-4-1" with margin_guarantee_submit 4 and no stock session puts
			// dbw_login=true and opens "1-21-9-4-6". With a stock session present, it puts
			// dbw=true and keeps the original id.
			if (id.equals("1-21-9-4-1")) {
				if (isDbwSubmitLogin()) {
					intent.putExtra("dbw_login", true);
					id = "1-21-9-4-6";
				} else {
					intent.putExtra("dbw", true);
				}
			} else if (id.equals("1-21-9-4-2")) {
				if (isDbwBackLogin()) {
					intent.putExtra("dbw_login", false);
					id = "1-21-9-4-6";
				} else {
					intent.putExtra("dbw", false);
				}
			} else if (id.equals("1-21-9-5-13")) {
				intent.putExtra("page_title", "1-21-9-5-13");
			}else if (id.equals("1-21-9-5-5")) {
				// "1-21-9-5-5" and "1-21-9-5-4" open their pages with query_type "0" and "1";
				// UnFinishContractQueryActivity reads this extra.
				intent.putExtra("query_type", "0");
			} else if (id.equals("1-21-9-5-4")) {
				intent.putExtra("query_type", "1");
			}
		}
		
		PageNavigator.openPage(this, id, intent); 
	}

	/**
	 * Returns true only when margin_guarantee_submit is 0 or 4 and the session has no stock
	 * session. For example, level 4 with a stock session present returns false.
	 */
	public boolean isDbwSubmitLogin() {
		int authLevel = PASApplication.getInstance2().getConfigManager().getInt("margin_guarantee_submit");
		if ((authLevel == 0 || authLevel == 4) && PASApplication.getInstance2().getDataStore().getCurrentSession().getStockSession() == null) {
			return true;
		} else
			return false;
	}
	
	@Override
	protected boolean isGestureEnabled() {
		return false;
	}

	/**
	 * The same test as isDbwSubmitLogin, but it reads the margin_guarantee_back config key.
	 */
	public boolean isDbwBackLogin() {
		int authLevel = PASApplication.getInstance2().getConfigManager().getInt("margin_guarantee_back");
		if ((authLevel == 0 || authLevel == 4) && PASApplication.getInstance2().getDataStore().getCurrentSession().getStockSession() == null) {
			return true;
		} else
			return false;
	}

	@Override
	protected boolean hasCustomTitleBar() {
		// The base call's result is discarded. This screen always reports a custom title bar, with
		// the pop and stock buttons hidden and the more button shown.
		super.hasCustomTitleBar();
		popButton.setVisibility(View.GONE);
		stockButton.setVisibility(View.GONE);
		moreButton.setVisibility(View.VISIBLE);
		return true;
	}

}
