/*
 * Runs an ETF order form on R.layout.etf_xianjinrengou_view, with an OfflineLinkageViewGroup for
 * code entry. On a lookup result it loads accounts for the result's exchange type and calls
 * queryEnableBalance. It then stores the EtfCodeInfoQuery, shows the result's upper and lower
 * limits and reports a StockInfo to statusChangedListener. onLinkageCleared empties those fields
 * and drops the stored query. Exchange type and stock name come only from that stored query, and
 * the amount is checked with AmountValidator.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.api.packet.trade.business.etf.EtfCodeInfoQuery;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.util.AmountValidator;

/**
 * 现金认购
 */

public class TradeETFxianjinrengouView extends TradeETFAbstractView
{
	/* 输入 */
	private OfflineLinkageViewGroup linkageGroup;
	private EditText amountEdit;
	/* 显示 */
	private TextView enableNumView;
	private TextView upView;
	private TextView downView;

	EtfCodeInfoQuery etfQuery;

	public TradeETFxianjinrengouView(Context context)
	{
		super(context);
	}

	public TradeETFxianjinrengouView(Context context, AttributeSet attrs)
	{
		super(context, attrs);;
	}

	@Override
	protected void initViews()
	{
		super.initViews();
		inflate(getContext(), R.layout.etf_xianjinrengou_view, this);

		enableNumView = (TextView) findViewById(R.id.enable_num);
		amountEdit = (EditText) findViewById(R.id.price_amount);
		upView = (TextView) findViewById(R.id.rengou_up);
		downView = (TextView) findViewById(R.id.rengou_down);
		linkageGroup = (OfflineLinkageViewGroup) findViewById(R.id.LinkedGroup);
		linkageGroup.setCodeLabelText("认购代码");
		linkageGroup.setNameLabelText("认购名称");

		// The inherited balanceView field now refers to the enable_num text view.
		balanceView = enableNumView;
		linkageGroup.setOfflineListener(new OfflineLinkageViewGroup.OfflineLinkageListener()
		{
			@Override
			public void onLinkageResult(EtfCodeInfoQuery etfCodeInfoQuery)
			{

				loadAccounts(etfCodeInfoQuery.getExchangeType());
				queryEnableBalance();
				// etfQuery is set only after loadAccounts and queryEnableBalance have run.
				// Anything they read through getExchangeType or getStockName still sees the
				// previous query, or null.
				etfQuery = etfCodeInfoQuery;
				StockInfo stockInfo = new StockInfo();
				CodeInfo codeInfo = new CodeInfo();
				codeInfo.setCode(etfCodeInfoQuery.getStockCode());
				stockInfo.setCodeInfo(codeInfo);
				stockInfo.setStockName(etfCodeInfoQuery.getStockName());
				// The upper and lower limit strings are shown exactly as the lookup returned them.
				upView.setText(etfCodeInfoQuery.getUpperLimit());
				downView.setText(etfCodeInfoQuery.getLowerLimit());
				if (statusChangedListener != null)
					statusChangedListener.OnCodeInfoLoaded(stockInfo);
			}

			@Override
			public void onLinkageCleared()
			{
				enableNumView.setText("");
				amountEdit.setText("");
				upView.setText("");
				downView.setText("");
				// With this reset, getExchangeType and getStockName return null until the next
				// lookup result.
				etfQuery = null;
			}
		});
	}

	@Override
	public void setCode(String code)
	{
		linkageGroup.setCode(code);
	}

	@Override
	public String getExchangeType()
	{
		String exchangeType = null;

		if (etfQuery != null)
		{
			exchangeType = etfQuery.getExchangeType();
		}

		return exchangeType;
	}

	@Override
	public void setEnableAmount(String enableAmount)
	{
	}

	@Override
	public void setKeyBoard(final MySoftKeyBoard keyboard)
	{
		keyboard.bindEditText(amountEdit);
		keyboard.bindEditText(linkageGroup.getCodeEdit());
	}

	@Override
	public void doClearData(boolean clearCode)
	{
		linkageGroup.clearInputs(clearCode);
		amountEdit.setText("");
	}

	@Override
	public boolean validate()
	{
		// Short-circuits: without a stock account no amount message is shown, and the linkage
		// input is checked last.
		return hasStockAccount() && checkAmount()
				&& linkageGroup.isInputValid();
	}

	public boolean checkAmount()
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

		if (etfQuery != null)
		{
			stockName = etfQuery.getStockName();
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
		// Amount and price are one value here: the raw edit text, which the confirm message labels
		// as an amount of money.
		return getPrice();
	}

	@Override
	public String getPrice()
	{
		return amountEdit.getText().toString();
	}

	@Override
	public String getSubmitConfirmMessage()
	{
		String msg = "股票代码：" + linkageGroup.getCode();
		msg += "\n股票名称:" + linkageGroup.getNameText();
		msg += "\n股东账号:" + getStockAccount();
		msg += "\n认购金额:" + getPrice();
		return msg;
	}
}
