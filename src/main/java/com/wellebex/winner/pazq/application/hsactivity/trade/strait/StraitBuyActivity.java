/*
 * An order-entry page built on WinnerTradeEntrustPage. It prefills code, direction and price from
 * the intent and keeps the maximum quantity up to date as the reason, code or price changes. At
 * start it requests the fund balance, and it requests the contract list when the session has no
 * cached contract info. handleEvent sorts replies by function id: order result, max amount, funds,
 * the contract list (cached code to unit in the session) and a stock lookup. A stock lookup with
 * exactly one row leads to a quote request whose prices fill in the price field. doSubmit sends a
 * StraitEntrustPacket, and its reply shows a toast, refreshes the holdings list and clears the
 * form.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.strait;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.packet.market.quote.QuoteTrendPacket;
import com.wellebex.sdk.net.packet.trade.query.StockQueryResponse;
import com.wellebex.sdk.common.packet.biz.trade.strait.StraitContractQueryPacket;
import com.wellebex.sdk.common.biz.packet.trade.strait.StraitEntrustPacket;
import com.wellebex.sdk.common.packet.biz.trade.strait.StraitFundQueryPacket;
import com.wellebex.sdk.common.packet.biz.trade.strait.StraitHoldQueryPacket;
import com.wellebex.sdk.common.packet.biz.trade.strait.StraitMaxAmountQueryPacket;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeEntrustPage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.StraitBuyEntrustView;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

public class StraitBuyActivity extends WinnerTradeEntrustPage {
	
	/**
	 * Set from the intent or from a single-row stock lookup. Quote replies are ignored while it is
	 * null, because its CodeInfo is needed to format their prices.
	 */
	StockInfo stockInfo;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		// super runs first so the entrust view and spinners exist before listeners are attached
		// and fields are filled.
		super.onWellebexCreate(savedInstanceState);
		initListeners();
		fillFromIntent();
	}

	protected void fillFromIntent() {
		Intent intent = getIntent();
		stockInfo = (StockInfo) intent.getSerializableExtra("stock_key");
		if (stockInfo != null) {
			setValue(EntrustField.code, stockInfo.getCode());
			// The unit comes from the session cache, keyed by the code just set.
			setValue(EntrustField.unit, PASApplication.getInstance2().getDataStore()
					.getCurrentSession().getStraitInfo(getValue(EntrustField.code)));
		}

		// "buy" selects position 0. Any other non-null value selects position 1.
		if (intent.getExtras() != null && intent.getExtras().getString("buysell") != null) {
			if (intent.getExtras().getString("buysell").equals("buy")) {
				getSpinner(EntrustField.bs).setSelection(0);

			} else {
				getSpinner(EntrustField.bs).setSelection(1);
			}
		}

		if (intent.getExtras() != null) {
			// A missing key gives 0.0, and the 0.00001 threshold then leaves the price empty. A
			// value of 12.5 is written as "12.5".
			float priceObj = (float) intent.getExtras().getDouble("stock_price_key");
			if (priceObj > 0.00001) {
				setValue(EntrustField.price, "" + priceObj);
			}
		}
	}

	protected void initListeners() {
		getSpinner(EntrustField.reason)
				.setOnItemSelectedListener(
						new android.widget.AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								// For "订立" the label changes and the old maximum is cleared before
								// a new query. For any other reason, the maximum is taken from the
								// selected holding row, but only when that row's contract_code
								// matches the current code.
								String text = (String) ((TextView) arg1)
										.getText();
								if (text.equals("订立")) {
									setValue(EntrustField.maxcanlable, "最大可订");
									 setValue(EntrustField.maxcanamount,
											 "");
									queryMaxAmount();
								} else {
									setValue(EntrustField.maxcanlable, "最大可转");
									if( queryResult != null &&  queryResult
											.getInfoByParam("contract_code").equals(getValue(EntrustField.code)))
										setValue(EntrustField.maxcanamount, queryResult
												.getInfoByParam("enable_amount"));
								}
							}

							@Override
							public void onNothingSelected(AdapterView<?> arg0) {
							}
						});
		getView(EntrustField.code).addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every change to the code refreshes the unit from the cache. The stock lookup
				// (answered with function id 217) and the max query are sent only when the cache
				// knows the code.
				setValue(
						EntrustField.unit,
						PASApplication.getInstance2().getDataStore().getCurrentSession()
								.getStraitInfo(getValue(EntrustField.code)));
				if (PASApplication.getInstance2().getDataStore().getCurrentSession()
						.istraitInfoExist(getValue(EntrustField.code))) {
					TradeRequestSender.queryStockCode(getHandler(), 16,
							getValue(EntrustField.code));
					queryMaxAmount();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		getView(EntrustField.price).addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit to the price sends a new max-amount query.
				queryMaxAmount();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
		StraitFundQueryPacket tPacket = new StraitFundQueryPacket();
		tPacket.setAccount(PASApplication.getInstance2()
				.getDataStore().getCurrentSession().getUserInfo().get("futu_account_comm"));
		TradeRequestSender.sendRequest(tPacket, getHandler());
		// The contract list is fetched only when the session has no cached contract info. The 1510
		// reply fills that cache.
		if (PASApplication.getInstance2().getDataStore().getCurrentSession()
				.straitInfo == null) {
			StraitContractQueryPacket cPacket = new StraitContractQueryPacket();
			cPacket.setAccount(PASApplication.getInstance2()
					.getDataStore().getCurrentSession().getUserInfo().get("futu_account_comm"));
			TradeRequestSender.sendRequest(cPacket, getHandler());
		}

	}

	private void queryMaxAmount() {
		// Code and price must both be non-empty. For "转让" no query is sent, because the reason
		// listener takes the maximum from the holding row instead.
		if (!getValue(EntrustField.code).equals("")
				&& !getValue(EntrustField.price).equals("")
				) {
			if (!(getSpinner(EntrustField.reason).getSelectedItem()
					.equals("转让"))) {
				StraitMaxAmountQueryPacket tPacket = new StraitMaxAmountQueryPacket();
				tPacket.setAccount(PASApplication
						.getInstance2().getDataStore().getCurrentSession().getUserInfo()
						.get("futu_account_comm"));
				tPacket.setContractCode(getValue(EntrustField.code));
				// The direction is the spinner position plus one: position 0 gives "1" and
				// position 1 gives "2".
				tPacket.setEntrustBs("" + (getSpinner(EntrustField.bs).getSelectedItemPosition() + 1));
				tPacket.setPrice(getValue(EntrustField.price));
				tPacket.setOpenCloseType("1");
				tPacket.setHedgeType("0");
				TradeRequestSender.sendRequest(tPacket, getHandler());
			}

		}

	}

	@Override
	protected TradeEntrustMainView createEntrustMainView() {
		return new StraitBuyEntrustView(this);
	}

	@Override
	protected BizPacket createListPacket() {
		return new StraitHoldQueryPacket();
	}

	@Override
	protected void setCodeValue(String code) {
		// Fills the form from the selected holding row in queryResult. An entrust_bs of "1" or
		// "买入" selects position 1, and any other value selects 0. The reason spinner is then set
		// to position 1.
		if (queryResult.getInfoByParam("entrust_bs").equals("1")
				|| queryResult.getInfoByParam("entrust_bs").equals("买入")) {
			getSpinner(EntrustField.bs).setSelection(1);
		} else {
			getSpinner(EntrustField.bs).setSelection(0);
		}
		setValue(EntrustField.code, queryResult.getInfoByParam("contract_code"));
		setValue(EntrustField.maxcanamount, queryResult.getInfoByParam("enable_amount"));
		getSpinner(EntrustField.reason).setSelection(1);
	}

	@Override
	protected String getConfirmMsg() {
		return "合约代码：" + getValue(EntrustField.code) + "\n买卖方向："
				+ getSpinner(EntrustField.bs).getSelectedItem() + "\n订立转让："
				+ getSpinner(EntrustField.reason).getSelectedItem() + "\n委托价格："
				+ getValue(EntrustField.price) + "\n委托数量："
				+ getValue(EntrustField.amount) + "\n确认进行委托？";

	}

	@Override
	protected void doSubmit() {
		StraitEntrustPacket tPacket = new StraitEntrustPacket();
		tPacket.setFundAccount(PASApplication.getInstance2()
				.getDataStore().getCurrentSession().getUserInfo().get("futu_account_comm"));
		tPacket.setContractCode(getValue(EntrustField.code));
		// The open/close type is the reason position plus one: position 0 gives "1" and position 1
		// gives "2". The hedge type is always "0".
		tPacket.setEntrustBs("" + (getSpinner(EntrustField.bs).getSelectedItemPosition() +1));
		tPacket.setEntrustPrice(getValue(EntrustField.price));
		tPacket.setOpenCloseType(""
				+ (getSpinner(EntrustField.reason).getSelectedItemPosition() +1));
		tPacket.setHedgeType("0");
		tPacket.setEntrustAmount(getValue(EntrustField.amount));
		TradeRequestSender.sendRequest(tPacket, getHandler());

	}

	@Override
	protected void handleEvent(NetworkEvent event) {
		// The base page handles the event first. The checks below then act by function id.
		super.handleEvent(event);
		if (event.getFunctionId() == 1004) {
			StraitEntrustPacket tPacket = new StraitEntrustPacket(
					event.getMessageBody());
			// Failure is shown only when the error number is non-empty and not "0". Anything else
			// is reported as success along with the entrust number.
			if (!StringUtils.isEmpty(tPacket
					.getErrorNo())
					&& !"0".equals(tPacket.getErrorNo())) {
				StringUtils.showToast(StraitBuyActivity.this,
						"委托失败。" + tPacket.getErrorInfo());
			} else {
				StringUtils.showToast(StraitBuyActivity.this,
						"委托成功，委托编号：" + tPacket.getEntrustNo());
			}
			// After either outcome, the holdings list is queried again and the form is cleared.
			listQuery();
			getEntrustMainView().onClear();
		} else if (event.getFunctionId() == 1003) {
			StraitMaxAmountQueryPacket tPacket = new StraitMaxAmountQueryPacket(event.getMessageBody());
			setValue(EntrustField.maxcanamount, tPacket.getMaxAmount());

		} else if (event.getFunctionId() == 1508) {
			StraitFundQueryPacket tPacket = new StraitFundQueryPacket(event.getMessageBody());
			setValue(EntrustField.enable_balance, tPacket.getEnableBalance());

		} else if (event.getFunctionId() == 1510) {
			StraitContractQueryPacket cPacket = new StraitContractQueryPacket(event.getMessageBody());
			// Every row is cached in the session. The form's unit is updated only for the row
			// whose code matches the current code.
			for (int i = 0; i < cPacket.getRowCount(); i++) {
				cPacket.setIndex(i);
				String code = cPacket.getInfoByParam("contract_code");
				String unit = cPacket.getInfoByParam("unit_name");
				if (code.equals(getValue(EntrustField.code))) {
					setValue(EntrustField.unit, unit);
				}
				PASApplication.getInstance2().getDataStore().getCurrentSession()
						.setStraitInfo(code, unit);

			}

		} else if (event.getFunctionId() == 217) {

			handleStockInfoResult(event);

		} else if (event.getFunctionId() == 527) {
			
			QuoteTrendPacket quoteTrendPacket = new QuoteTrendPacket(event.getMessageBody());
			if (stockInfo != null) {
				quoteTrendPacket.setCodeInfo(stockInfo.getCodeInfo());
				CodeInfo codeinfo = stockInfo.getCodeInfo();
				fillPriceFromQuotes(StringUtils.formatPrice(codeinfo, quoteTrendPacket.getBuyPrice()),
						StringUtils.formatPrice(codeinfo,quoteTrendPacket.getSellPrice()),
						StringUtils.formatPrice(codeinfo, quoteTrendPacket.getNewPrice()),
						StringUtils.formatPrice(codeinfo, quoteTrendPacket.getOpenPrice()),
						StringUtils.formatPrice(codeinfo, stockInfo.getPrevClosePrice()));
			}
		}
	}

	/**
	 * All five strings are parsed up front, so any value that cannot be parsed throws and leaves
	 * the price unchanged.
	 */
	protected void fillPriceFromQuotes(String bid, String ask, String last,
			String open, String preClose) {
		try {
			float bidvalue = Float.parseFloat(bid);
			float lastvalue = Float.parseFloat(last);
			float openvalue = Float.parseFloat(open);
			float preCloseValue = Float.parseFloat(preClose);
			float askvalue = Float.parseFloat(ask);
			// A buy takes the ask first, then last, open and previous close. A sell starts with
			// the bid instead. The first value above 0.00001 wins: a buy with ask "0.00" and last
			// "3.21" gets "3.21".
			if (getSpinner(EntrustField.bs).getSelectedItem()
					.equals("买入")) {
				if (!StringUtils.isEmpty(ask) && askvalue > 0.00001) {
					setValue(EntrustField.price, ask);
				} else if (!StringUtils.isEmpty(last) && lastvalue > 0.00001) {
					setValue(EntrustField.price, last);
				} else if (!StringUtils.isEmpty(open) && openvalue > 0.00001) {
					setValue(EntrustField.price, open);
				} else if (!StringUtils.isEmpty(preClose)
						&& preCloseValue > 0.00001) {
					setValue(EntrustField.price, preClose);
				}
			} else {
				if (!StringUtils.isEmpty(bid) && bidvalue > 0.00001) {
					setValue(EntrustField.price, bid);

				} else if (!StringUtils.isEmpty(last) && lastvalue > 0.00001) {
					setValue(EntrustField.price, last);
				} else if (!StringUtils.isEmpty(open) && openvalue > 0.00001) {
					setValue(EntrustField.price, open); 
				} else if (!StringUtils.isEmpty(preClose)
						&& preCloseValue > 0.00001) {
					setValue(EntrustField.price, preClose);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	private void handleStockInfoResult(NetworkEvent event) {
		StockQueryResponse aMacsStockExQuery = new StockQueryResponse(
				event.getMessageBody());

		if (aMacsStockExQuery != null) {

			if (aMacsStockExQuery.getAnsDataObj() != null) {
				// Only exactly one row builds stockInfo and requests a quote. Zero rows or several
				// rows do nothing.
				int count = aMacsStockExQuery.getRowCount();

				if (count > 0) {
					if (count == 1) {
						stockInfo = new StockInfo();
						stockInfo.setCodeInfo(new CodeInfo(aMacsStockExQuery.getStockCode(),
								(short) aMacsStockExQuery.getCodeType()));
						stockInfo.setStockName(aMacsStockExQuery.getStockName());

						QuoteTrendPacket quoteTrendPacket = new QuoteTrendPacket();
						quoteTrendPacket.addCodeInfo(stockInfo.getCodeInfo());

						RequestSender.send(quoteTrendPacket, getHandler());
					}
				}
			}
		}
	}

	@Override
	protected void dispatchViewAction(EntrustViewAction action) {
		if (EntrustViewAction.CODE_LOST_FOCUS == action) {
		}

	}

}
