/*
 * Futures trading hub page that lists menu rows and opens the chosen page. Create sends a futures
 * account query, whose reply networkHandler stores in the current session, and reads the TradeType
 * extra, which defaults to 1. onResume clears the rows and rebuilds them: type 2 gives four
 * bank-futures transfer rows, and any other type gives eight trading rows. A click is routed by
 * the view id, which is matched against string resource ids, mostly to PageNavigator codes. The
 * static curTradeType also sets the title.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.futures;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.wellebex.comm.packet.biz.core.trade.futures.FutsAccountQuery;
import com.wellebex.sdk.core.net.event.INetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.TradeActivityCallback;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.stock.BankHisFlowActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.TradeAdapterFactory;

/**
 * 期货交易页面
 */
public class FuturesTradeActivity extends TradeAbstractActivity implements TradeActivityCallback{
	public static final String TAG = "JiaoyiActivity";
	/**
	 * Static, so all instances share it. Each instance rewrites it from its own intent in create
	 * and in onResume, so it holds the type of the page created or resumed last, and
	 * getCustomeTitle reads it.
	 */
	public static int curTradeType = 1;
	/**
	 * Holds the menu rows. onResume empties and refills it.
	 */
	private LinearLayout container = null;

	/**
	 * Positive-button handler handed to the base class: it logs the data store out, then closes
	 * this page.
	 */
	@Override
	public DialogInterface.OnClickListener getPositiveButtonOnClickListener() {

		return new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				PASApplication.getInstance2().getDataStore().logout();
				finish();
			}
		};
	}

	/**
	 * Negative-button handler: it changes no state.
	 */
	@Override
	public DialogInterface.OnClickListener getNegativeButtonOnClickListener() {

		return new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		};
	}

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {

		// The layout must be set first, or the findViewById for the container below finds nothing.
		setContentView(R.layout.trade_futures_main_activity);

		// Sent before the menu is built. The reply goes to networkHandler, not to any menu row.
		TradeRequestSender.queryFuturesAccount(networkHandler);// 发送刷新期货账号的请求

		// 获取交易的类型，如果没有 默认是期货交易
		curTradeType = getIntent().getIntExtra("TradeType", 1);

		// These rows do not last: onResume runs after create, removes them and adds its own set.
		container = (LinearLayout) findViewById(R.id.linear_layout_container_1);
		// 普通委托
		container.addView(TradeAdapterFactory.createMenuItem(
				R.drawable.li_trade_sjmr, R.string.ftt_putongweituo,
				this, menuClickListener));
		// 撤单委托
		container.addView(TradeAdapterFactory.createMenuItem(
				R.drawable.li_trade_che, R.string.ftt_chacheweituo,
				this, menuClickListener));
		// 当日委托
		container.addView(TradeAdapterFactory.createMenuItem(
				R.drawable.li_bjhg_dangriweituo,
				R.string.ftt_dangriweituo, this, menuClickListener));
		// 当日成交
		container
				.addView(TradeAdapterFactory
						.createMenuItem(R.drawable.li_trade_futures_today_deal,
								R.string.ftt_dangrichengjiao,
								this, menuClickListener));
		// 查询资金
		container.addView(TradeAdapterFactory.createMenuItem(
				R.drawable.li_trade_search, R.string.ftt_chaxunzijin,
				this, menuClickListener));
		// 查询持仓
		container.addView(TradeAdapterFactory.createMenuItem(
				R.drawable.li_trade_search, R.string.ftt_chaxunchicang,
				this, menuClickListener));
		// 历史委托
		container.addView(TradeAdapterFactory
				.createMenuItem(R.drawable.li_bjhg_history_entrust,
						R.string.ftt_lishiweituo,
						this, menuClickListener));
		// 历史成交
		container.addView(TradeAdapterFactory
				.createMenuItem(R.drawable.li_trade_futures_his_deal,
						R.string.ftt_lishichengjiao,
						this, menuClickListener));
	}

	/**
	 * Each case label is a string resource id, so a row is only handled if its view id equals its
	 * title's string id. An id with no case does nothing.
	 */
	private View.OnClickListener menuClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int id = v.getId();
			Intent intent = new Intent();
			switch (id) {
			// 转账
			case R.string.fft_futurestobank:
				intent.putExtra("key_bank", false);
				PageNavigator.openPage(FuturesTradeActivity.this,
						"1-21-6-2");
				break;
			case R.string.fft_banktofutures:
				intent.putExtra("key_bank", true);
				PageNavigator.openPage(FuturesTradeActivity.this,
						"1-21-6-1");
				break;
			// This entry starts BankHisFlowActivity directly rather than going through
			// PageNavigator.
			case R.string.fft_turnflow:
				intent.setClass(getApplicationContext(),
						BankHisFlowActivity.class);
				startActivity(intent);
				break;
			case R.string.fft_bankbalance:
				PageNavigator.openPage(
						FuturesTradeActivity.this, "2-8-13");
				break;
			// 普通委托
			case R.string.ftt_putongweituo:
				PageNavigator.openPage(FuturesTradeActivity.this,
						"2-8-3");
				break;
			// 撤单委托 2-8-4
			case R.string.ftt_chacheweituo:
				PageNavigator.openPage(FuturesTradeActivity.this,
						"2-8-4");

				break;
			// 当日委托 2-8-5
			case R.string.ftt_dangriweituo:
				PageNavigator.openPage(FuturesTradeActivity.this,
						"2-8-5");

				break;
			// 当日成交 2-8-6
			case R.string.ftt_dangrichengjiao:
				PageNavigator.openPage(FuturesTradeActivity.this,
						"2-8-6");

				break;
			// 查询资金 2-8-7
			case R.string.ftt_chaxunzijin:
				PageNavigator.openPage(FuturesTradeActivity.this,
						"2-8-7");

				break;
			// 查询持仓 2-8-8
			case R.string.ftt_chaxunchicang:
				PageNavigator.openPage(FuturesTradeActivity.this,
						"2-8-8");

				break;
			// 历史委托 2-8-9
			case R.string.ftt_lishiweituo:
				PageNavigator.openPage(FuturesTradeActivity.this,
						"2-8-9");

				break;
			// 历史成交 2-8-10
			case R.string.ftt_lishichengjiao:
				PageNavigator.openPage(FuturesTradeActivity.this,
						"2-8-10");

				break;

			// 快速委托
			case R.string.ftt_kuaisuweituo:
				intent.setClass(getApplicationContext(),
						FuturesKuaiSuWeiTuoActivity.class);
				startActivity(intent);
				break;

			// 账单
			case R.string.ftt_zhangdan:
				intent.setClass(getApplicationContext(),
						BillActivity.class);
				startActivity(intent);
				break;
			}
		}
	};
	/**
	 * Handles replies to the account query. A non-zero return code dismisses the progress dialog
	 * and shows the error text. A zero code dismisses it and, for function 1500 only with a
	 * non-null body, parses the body. Replies with any other function id are ignored.
	 */
	private Handler networkHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			INetworkEvent networkEvent = (INetworkEvent) msg.obj;
			if (networkEvent.getReturnCode() != 0) {
				dismissProgressDialog();
				showToast(networkEvent.getErrorInfo());
			} else {

				int funcID = networkEvent.getFunctionId();
				byte[] data = networkEvent.getMessageBody();
				dismissProgressDialog();
				if (data != null) {
					switch (funcID) {
					case 1500:
						FutsAccountQuery futsAccountQuery = new FutsAccountQuery(
								data);
						if (futsAccountQuery != null
								&& futsAccountQuery.getAnsDataObj() != null) {
							// Stored only when the parsed answer has data, so an empty answer
							// keeps the current session's account as it was.
							PASApplication.getInstance2().getDataStore().getCurrentSession()
									.setCurStockAccount(futsAccountQuery);
						}
						break;
					}
				}
			}
		}
	};

	@Override
	protected void onResume() {

		// 每次回到本页面时按本页面自己的交易类型重新设置
		curTradeType = getIntent().getIntExtra("TradeType", 1);
		super.onResume();

		// 重新加载菜单
		container.removeAllViews();
		// For example, an intent with TradeType 2 shows the bank-to-futures, futures-to-bank,
		// transfer-flow and bank-balance rows, and any other value shows the eight trading rows.
		if (curTradeType == 2) {
			container
					.addView(TradeAdapterFactory
							.createMenuItem(R.drawable.li_trade_bank2stock,
									R.string.fft_banktofutures,
									this, menuClickListener));

			container
					.addView(TradeAdapterFactory
							.createMenuItem(R.drawable.li_trade_stock2bank,
									R.string.fft_futurestobank,
									this, menuClickListener));

			container
					.addView(TradeAdapterFactory
							.createMenuItem(R.drawable.li_trade_adngrizhuanzhang,
									R.string.fft_turnflow,
									this, menuClickListener));
			container.addView(TradeAdapterFactory
					.createMenuItem(R.drawable.li_trade_yue,
							R.string.fft_bankbalance,
							this, menuClickListener));
		} else {
			container = (LinearLayout) findViewById(R.id.linear_layout_container_1);
			// 普通委托
			container.addView(TradeAdapterFactory
					.createMenuItem(R.drawable.li_trade_sjmr,
							R.string.ftt_putongweituo,
							this, menuClickListener));
			// 撤单委托
			container.addView(TradeAdapterFactory.createMenuItem(
					R.drawable.li_trade_che, R.string.ftt_chacheweituo,
					this, menuClickListener));
			// 当日委托
			container.addView(TradeAdapterFactory.createMenuItem(
					R.drawable.li_bjhg_dangriweituo,
					R.string.ftt_dangriweituo, this, menuClickListener));
			// 当日成交
			container.addView(TradeAdapterFactory
					.createMenuItem(R.drawable.li_trade_futures_today_deal,
							R.string.ftt_dangrichengjiao,
							this, menuClickListener));
			// 查询资金
			container.addView(TradeAdapterFactory
					.createMenuItem(R.drawable.li_trade_search, R.string.ftt_chaxunzijin,
							this, menuClickListener));
			// 查询持仓
			container.addView(TradeAdapterFactory
					.createMenuItem(R.drawable.li_trade_search, R.string.ftt_chaxunchicang,
							this, menuClickListener));
			// 历史委托
			container.addView(TradeAdapterFactory
					.createMenuItem(R.drawable.li_bjhg_history_entrust,
							R.string.ftt_lishiweituo, this,
							menuClickListener));
			// 历史成交
			container.addView(TradeAdapterFactory
					.createMenuItem(R.drawable.li_trade_futures_his_deal,
							R.string.ftt_lishichengjiao,
							this, menuClickListener));
		}
	}

	/**
	 * A type of 2 gives the bank-futures transfer title, and every other value, including the
	 * default 1, gives the futures trading title.
	 */
	@Override
	public CharSequence getCustomeTitle() {
		String ret;
		switch (curTradeType) {
		case 2:
			ret = "银期转账";
			break;
		default:
			ret = "期货交易";
			break;
		}

		return ret;
	}

}
