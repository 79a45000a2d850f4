/*
 * Runs an ETF order form that reuses R.layout.etf_shengou_view, hiding its enable-price row and
 * showing a portion row instead. The LinkageViewGroup code lookup stores a StockQueryResponse or
 * EtfCodeInfoQuery, loads accounts for its exchange type and reports a StockInfo to
 * statusChangedListener. When the account spinner selection changes, querySaleable sends a
 * TradeQueryPacket through TradeRequestSender with queryHandler as the reply target. A reply with
 * function id 300 has its enable amount posted into redeemPortionView. The amount is checked
 * locally by parsing it as a double.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.net.packet.trade.query.StockQueryResponse;
import com.wellebex.sdk.api.packet.trade.business.etf.EtfCodeInfoQuery;
import com.wellebex.armo.sdk.packet.trade.query.TradeQueryPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * ETF赎回View
 * 
 */
public class TradeETFshuhuiView extends TradeETFAbstractView
{
	/* 输入 */
	private LinkageViewGroup linkageGroup;
	private EditText amountEdit;

	/* 显示 */
	private TextView redeemPortionView;// 赎回份数

	/**
	 * Hidden in the shared layout by default, so initViews makes it visible.
	 */
	private TableRow redeemPortionRow;// 赎回份数

	private TableRow enablePriceRow;// 可用金额

	/**
	 * Only this result, not etfQuery, lets querySaleable send a request. After an ETF-only lookup
	 * the portion stays empty.
	 */
	StockQueryResponse stockQuery;

	EtfCodeInfoQuery etfQuery;

	/**
	 * Receives replies to the packet built in querySaleable; msg.obj is expected to be a
	 * NetworkEvent.
	 */
	Handler queryHandler = new HsMessageHandler()
	{

		@Override
		public void hsHandleMessage(Message msg)
		{
			NetworkEvent event = (NetworkEvent) msg.obj;
			// Only function id 300 is acted on; replies with any other id are ignored.
			switch (event.getFunctionId())
			{
				case 300:// 查询可赎回份数
					// The reply body is parsed into a TradeQueryPacket, and its enable amount
					// becomes the shown portion.
					final TradeQueryPacket entrustStockPacket = new TradeQueryPacket(
							event.getMessageBody());
					// View.post puts the text update on the UI thread's message queue, where view
					// changes must be made.
					post(new Runnable()
					{
						@Override
						public void run()
						{
							redeemPortionView.setText(entrustStockPacket
									.getEnableAmount());
						}
					});
					break;
			}
		}

		@Override
		public void errorResult()
		{

		}
	};

	public TradeETFshuhuiView(Context context)
	{
		super(context);
	}

	public TradeETFshuhuiView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void initViews()
	{
		super.initViews();

		inflate(getContext(), R.layout.etf_shengou_view, this);

		enablePriceRow = (TableRow) findViewById(R.id.enable_price_row);
		// GONE also removes the row's space from the table, not just its content.
		enablePriceRow.setVisibility(View.GONE);
		amountEdit = (EditText) findViewById(R.id.price_amount);
		linkageGroup = (LinkageViewGroup) findViewById(R.id.LinkedGroup);
		linkageGroup.setCodeLabelText("赎回代码");
		linkageGroup.setNameLabelText("股票名称");

		redeemPortionRow = (TableRow) findViewById(R.id.enable_shuhui_portion_row);
		redeemPortionRow.setVisibility(View.VISIBLE);
		redeemPortionView = (TextView) findViewById(R.id.enable_shuhui_portion);

		accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3)
			{
				// 股东账号改变
				if (statusChangedListener != null)
				{
					// querySaleable sits inside the listener null check, so with no
					// statusChangedListener a selection change sends no query.
					statusChangedListener.OnStockAccountChanged("");
					querySaleable();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{

			}
		});

		linkageGroup.setLinkageListener(new LinkageViewGroup.OnLinkageListener()
		{

			@Override
			public void onStockExResult(StockQueryResponse stockExchangeCodeInfoQuery)
			{

				stockQuery = stockExchangeCodeInfoQuery;

				loadAccounts(stockQuery.getExchangeType());

				StockInfo stockInfo = new StockInfo();
				stockInfo.setCodeInfo(new CodeInfo(stockQuery.getStockCode(),
						stockQuery.getCodeType()));
				stockInfo.setStockName(stockQuery.getStockName());
				if (statusChangedListener != null)
					statusChangedListener.OnCodeInfoLoaded(stockInfo);
			}

			@Override
			public void onEtfResult(EtfCodeInfoQuery etfCodeInfoQuery)
			{
				etfQuery = etfCodeInfoQuery;

				loadAccounts(etfQuery.getExchangeType());

				StockInfo stockInfo = new StockInfo();
				CodeInfo codeInfo = new CodeInfo();
				codeInfo.setCode(etfQuery.getStockCode());
				stockInfo.setCodeInfo(codeInfo);
				stockInfo.setStockName(etfQuery.getStockName());
				if (statusChangedListener != null)
					statusChangedListener.OnCodeInfoLoaded(stockInfo);
			}

			@Override
			public void onClear()
			{
				// The portion text is left as it is here; doClearData is what empties it.
				amountEdit.setText("");
				etfQuery = null;
				stockQuery = null;
			}
		});
	}

	/**
	 * Sends nothing unless the code field is non-empty and a stock result is stored. The account
	 * comes from the spinner, and the exchange type and code come from stockQuery.
	 */
	private void querySaleable()
	{
		String code = getCode();
		if (code != null && code.length() > 0 && stockQuery != null)
		{
			TradeQueryPacket packet = new TradeQueryPacket();
			packet.setSubSystemNo(103);
			packet.setStockAccount(getStockAccount());
			packet.setExchangeType(stockQuery.getExchangeType());
			packet.setStockCode(stockQuery.getStockCode());
			String etf_li2_prop = PASApplication.getInstance2()
					.getConfigManager()
					.getConfig("etf_available_redemption_entrust_prop");//查询可赎回份额用的字段
			// Takes the entrust property from the config key
			// "etf_available_redemption_entrust_prop"; when that value is empty, "N" is sent.
			if (!StringUtils.isEmpty((CharSequence) etf_li2_prop))
				packet.setEntrustProp(etf_li2_prop);
			else
				packet.setEntrustProp("N");
			packet.setQueryMode("2");
			TradeRequestSender.sendRequest(packet, queryHandler);
		}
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

		if (stockQuery != null)
		{
			exchangeType = stockQuery.getExchangeType();
		} else
		{
			if (etfQuery != null)
			{
				exchangeType = etfQuery.getExchangeType();
			}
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
		// Unlike onClear, this also blanks the portion returned by the last query.
		redeemPortionView.setText("");
	}

	@Override
	public boolean validate()
	{
		return hasStockAccount() && checkAmount()
				&& linkageGroup.isInputValid();
	}

	/**
	 * Traces: "" gives amountisnull; "0.00005" gives amountiszero; "-1" gives amountisnegative;
	 * "abc" gives amountiserror; "12" passes. Double.parseDouble also accepts forms such as "1e3",
	 * which passes as 1000.
	 */
	public boolean checkAmount()
	{
		String accountStr = amountEdit.getText().toString();
		int msg = 0;
		if (StringUtils.isEmpty((CharSequence) accountStr))
		{
			msg = R.string.amountisnull;
		} else
		{
			try
			{
				Double temp = Double.parseDouble(accountStr);
				// Any value within 0.0001 of zero counts as zero, so tiny positive amounts are
				// rejected rather than sent.
				if (temp > -0.0001 && temp < 0.0001)
					msg = R.string.amountiszero;
				else if (temp <= -0.0001)
					msg = R.string.amountisnegative;
			} catch (NumberFormatException e)
			{
				e.printStackTrace();
				msg = R.string.amountiserror;
			}
		}
		if (msg != 0)
		{
			showMessageResId(msg);
			return false;
		}

		return true;
	}

	@Override
	public String getStockName()
	{
		String stockName = null;

		if (stockQuery != null)
		{
			stockName = stockQuery.getStockName();
		} else
		{
			if (etfQuery != null)
			{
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
		// Returns the raw text with no default, so an empty field gives "" rather than "0".
		return amountEdit.getText().toString();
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
		// getPrice returns the same text as getAmount, so this line shows the typed amount.
		msg += "\n赎回数量:" + getPrice();
		return msg;
	}
}
