/*
 * Runs an ETF order form: it inflates R.layout.etf_shengou_view and takes the code lookup from a
 * LinkageViewGroup. Each lookup result, either a StockQueryResponse or an EtfCodeInfoQuery, is
 * stored. The view then loads shareholder accounts for the result's exchange type, calls
 * queryEnableBalance and passes a StockInfo to statusChangedListener. getExchangeType and
 * getStockName read the stock result first and the ETF result second. onClear drops both results,
 * so those getters return null until the next lookup.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.net.packet.trade.query.StockQueryResponse;
import com.wellebex.sdk.api.packet.trade.business.etf.EtfCodeInfoQuery;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.util.AmountValidator;
import com.wellebex.winner.pazq.util.StringUtils;

public class TradeETFshengouView extends TradeETFAbstractView
{

	public LinkageViewGroup linkageGroup;
	
	private TextView enablePriceView;//可用金额
	public EditText amountEdit;//申购数量
	
	/**
	 * Set by onStockExResult and cleared by onClear. When it is non-null it wins over etfQuery,
	 * even if an ETF result arrived later.
	 */
	StockQueryResponse stockQuery;

	EtfCodeInfoQuery etfQuery;
	
	public TradeETFshengouView(Context context)
	{
		super(context);
	}

	public TradeETFshengouView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void initViews()
	{
		super.initViews();
		// The layout is inflated into this view here, so every findViewById below depends on this
		// call coming first.
		inflate(getContext(), R.layout.etf_shengou_view, this);

		enablePriceView = (TextView) findViewById(R.id.enable_price);
		amountEdit = (EditText) findViewById(R.id.price_amount);
		linkageGroup = (LinkageViewGroup) findViewById(R.id.LinkedGroup);
		linkageGroup.setCodeLabelText("申购代码");
		linkageGroup.setNameLabelText("股票名称");
		// balanceView, inherited from the base class, now refers to the enable_price text view.
		balanceView = enablePriceView;
		
		linkageGroup.setLinkageListener(new LinkageViewGroup.OnLinkageListener() {
			
			@Override
			public void onStockExResult(StockQueryResponse stockExchangeCodeInfoQuery) {
				
				// This handler does not reset etfQuery, so both results can be set at once; the
				// getters then use this one.
				stockQuery = stockExchangeCodeInfoQuery;
				
				loadAccounts(stockQuery.getExchangeType());
				
				queryEnableBalance();
				
				StockInfo stockInfo = new StockInfo();
				stockInfo.setCodeInfo(new CodeInfo(stockQuery.getStockCode(), stockQuery.getCodeType()));
				stockInfo.setStockName(stockQuery.getStockName());
				if (statusChangedListener != null)
					statusChangedListener.OnCodeInfoLoaded(stockInfo);
			}
			
			@Override
			public void onEtfResult(EtfCodeInfoQuery etfCodeInfoQuery) {
				
				etfQuery = etfCodeInfoQuery;
				
				loadAccounts(etfQuery.getExchangeType());
				
				queryEnableBalance();
				
				StockInfo stockInfo = new StockInfo();
				// The ETF result gives only a code, not a code type, so this CodeInfo carries just
				// the code.
				CodeInfo codeInfo = new CodeInfo();
				codeInfo.setCode(etfQuery.getStockCode());
				stockInfo.setCodeInfo(codeInfo);
				stockInfo.setStockName(etfQuery.getStockName());
				if (statusChangedListener != null)
					statusChangedListener.OnCodeInfoLoaded(stockInfo);
			}
			
			@Override
			public void onClear() {
				// Clears the shown balance and the amount as well as both stored results, so the
				// getters fall back to null.
				enablePriceView.setText("");
				amountEdit.setText("");
				etfQuery = null;
				stockQuery = null;
			}
		});

	}

	@Override
	public void setCode(String code)
	{
		linkageGroup.setCode(code);
	}
	
	@Override
	public String getExchangeType(){
		String exchangeType = null;
		
		if(stockQuery != null){
			exchangeType = stockQuery.getExchangeType();
		}else{
			if(etfQuery != null){
				exchangeType = etfQuery.getExchangeType();
			}
		}
		
		return exchangeType;
	}

	@Override
	public void setKeyBoard(final MySoftKeyBoard keyboard)
	{
		// Both the amount field and the code field take input from the same soft keyboard.
		keyboard.bindEditText(amountEdit);
		keyboard.bindEditText(linkageGroup.getCodeEdit());
	}

	@Override
	public void setEnableAmount(String enableAmount){
		
	}
	
	@Override
	public void doClearData(boolean clearCode){
		linkageGroup.clearInputs(clearCode);
		amountEdit.setText("");
	}
	
	@Override
	public boolean validate()
	{
		// The checks short-circuit in order. Without a stock account, checkAmount never runs and
		// shows no message; after an amount error, the linkage input is not checked.
		return hasStockAccount() && checkAmount()
				&& linkageGroup.isInputValid();
	}

	/**
	 * Validates the amount text; a nonzero result is a string resource id
	 * for the error shown.
	 */
	protected boolean checkAmount()
	{
		String accountStr = amountEdit.getText().toString();
		int msg = AmountValidator.checkAmount(accountStr);
		if (msg != 0) {
			showMessageResId(msg);
			return false;
		}
		
		return true;
	}

	@Override
	public String getStockName()
	{
		String stockName = null;
		
		if (stockQuery != null){
			stockName = stockQuery.getStockName();
		}else{
			if (etfQuery != null){
				stockName = etfQuery.getStockName();
			}
		}
		return stockName;
	}
	
	@Override
	public String getCode()
	{
		return linkageGroup.getCode();
	}

	@Override
	public String getAmount()
	{
		String accountStr = amountEdit.getText().toString();
		// A blank amount is reported as "0"; for example, an empty field makes getAmount and
		// getPrice both return "0".
		if(StringUtils.isBlank(accountStr)){
			accountStr = "0";
		}
		return accountStr;
	}

	@Override
	public String getPrice()
	{
		// Price and amount are the same text here, including the blank-to-"0" rule.
		return getAmount();
	}

	@Override
	public String getSubmitConfirmMessage()
	{
		// The code and name shown come from the linkage group's fields, not from the stored query
		// results.
		String msg = "股票代码：" + linkageGroup.getCode();
		msg += "\n股票名称:" + linkageGroup.getNameText();
		msg += "\n股东账号:" + getStockAccount();
		msg += "\n申购数量:" + getAmount();
		return msg;
	}
}
