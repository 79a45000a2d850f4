/*
 * ETF subscription entry view with one linkage group for the subscription code and one amount
 * field. Lookup results load the market's accounts, refresh available funds through the base
 * balance query and tell the status listener about the security. For submission the price is fixed
 * at "1" and the entered figure is the amount, and the account comes from the base spinner.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.sdk.net.packet.trade.query.StockQueryResponse;
import com.wellebex.sdk.api.packet.trade.business.etf.EtfCodeInfoQuery;
import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.util.AmountValidator;
import com.wellebex.winner.pazq.util.StringUtils;

public class TradeETFrengouView extends TradeETFAbstractView {
	private TextView enablePriceView;
    private EditText priceAmountEdit;
    private LinkageViewGroup linkedGroup;

    StockQueryResponse stockQuery;
    EtfCodeInfoQuery etfQuery;

	public TradeETFrengouView(Context context) {
		super(context);
	}

	public TradeETFrengouView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initViews() {
		super.initViews();
		// The super call inflates the base layout first; this layout is added after it.
		inflate(getContext(), R.layout.etf_shengou_view,this);
		enablePriceView = (TextView)findViewById(R.id.enable_price);
		priceAmountEdit = (EditText) findViewById(R.id.price_amount);
		linkedGroup = (LinkageViewGroup)findViewById(R.id.LinkedGroup);
		linkedGroup.setCodeLabelText("认购代码");
		linkedGroup.setNameLabelText("股票名称");
		TextView rengouPriceView = (TextView)findViewById(R.id.rengou_price);
		rengouPriceView.setText("认购金额");

		// Routes the base queryEnableBalance reply (enable_balance) into this screen's
		// available-funds label; it is set here so it is in place before any lookup result
		// arrives.
		balanceView = enablePriceView;

		linkedGroup.setLinkageListener(new LinkageViewGroup.OnLinkageListener() {
			@Override
			public void onClear() {
				enablePriceView.setText("");
				priceAmountEdit.setText("");

				etfQuery = null;
				stockQuery = null;
			}
			@Override
			public void onStockExResult(StockQueryResponse stock) {
				stockQuery = stock;
				// Accounts load before the balance query; that query reads no account, so only the
				// spinner depends on this order.
				loadAccounts(stockQuery.getExchangeType());
				// Available funds are refreshed after a stock result and after an ETF result.
				queryEnableBalance();
                StockInfo si = new StockInfo();
                si.setCodeInfo(new CodeInfo(stockQuery.getStockCode(), stockQuery.getCodeType()));
                si.setStockName(stockQuery.getStockName());
                if(statusChangedListener != null){
                    statusChangedListener.OnCodeInfoLoaded(si);
                }

			}

			@Override
			public void onEtfResult(EtfCodeInfoQuery stock) {
				etfQuery = stock;
				loadAccounts(etfQuery.getExchangeType());
				queryEnableBalance();
                StockInfo si = new StockInfo();
                CodeInfo ci = new CodeInfo();
                ci.copyFrom(new CodeInfo(etfQuery.getCode()));
                si.setCodeInfo(ci);
                si.setStockName(etfQuery.getStockName());
                if(statusChangedListener != null){
                    statusChangedListener.OnCodeInfoLoaded(si);
                }
			}
		});
	}

	@Override
	public void setCode(String stockCode) {
		linkedGroup.setCode(stockCode);
	}

	@Override
	public String getExchangeType() {
		// Prefers the stock lookup's exchange type, then the ETF lookup's, and gives null before
		// any result.
		return stockQuery != null ? stockQuery.getExchangeType() : etfQuery != null ? etfQuery.getExchangeType() : null;
	}

	@Override
	public void setEnableAmount(String enableAmt) {
	}

	@Override
	public void setKeyBoard(MySoftKeyBoard softKeyBoard) {
		softKeyBoard.bindEditText(priceAmountEdit);
		softKeyBoard.bindEditText(linkedGroup.getCodeEdit());
	}

	@Override
	public void doClearData(boolean draw) {

		// Unlike the stock-exchange view, this does not reset the cached chooser account, since
		// this view reads the spinner directly.
		linkedGroup.clearInputs(draw);
		priceAmountEdit.setText("");
	}

	@Override
	public boolean validate() {
		if(!hasStockAccount()){
			return false;
		}
		if(!validateAmount()){
			return false;
		}
		if(!linkedGroup.isInputValid()){
			return false;
		}
		return true;
	}

	public boolean validateAmount(){
		String amount = priceAmountEdit.getText().toString();
		int resId = AmountValidator.checkAmount(amount);
		if(resId != 0){
			showMessageResId(resId);
			return false;
		}
		return true;
	}

	@Override
	public String getStockName() {
		return stockQuery != null ? stockQuery.getStockName() : etfQuery != null ? etfQuery.getStockName() : null;
	}

	@Override
	public String getCode() {
		return linkedGroup.getCode();
	}

	@Override
	public String getAmount() {
		String amount = priceAmountEdit.getText().toString();
		// An empty field is sent as "0"; other text is returned as typed.
		if (StringUtils.isEmpty(amount)) {
			amount = "0";
		}
		return amount;
	}

	@Override
	public String getPrice() {
		// The price is fixed, so the order value equals the entered amount.
		return "1";
	}

	@Override
	public String getSubmitConfirmMessage() {
		String msg = "股票代码：" + linkedGroup.getCode();
		msg += "\n股票名称:" + linkedGroup.getNameText();
		msg += "\n股东账号:" + getStockAccount();
		msg += "\n认购金额:" + getAmount();

		return msg;
	}

}
