/*
 * Builds and drives the Hong Kong trade order form on top of the normal entrust view. Inflating
 * the view fills the entrust-property spinner from configured "code:name" pairs, or from two
 * built-in entries, and keeps the codes in a parallel array that getEntrustProp reads. The
 * exchange type is fixed to "G" and codes are five characters long. The price step comes from
 * priceSpread, which updateSpread derives from a spread-table packet. On submit, the confirmation
 * text warns when a buy amount breaks the lot size, and initCodeWatcher may show a time-window
 * dialog before calling the activity's submitOk.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.business.trade.hk.HKSpreadQueryPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.HsEntrustActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TradeHKEntrustView extends HsTradeNormalEntrustView {
	/**
	 * Parallel to the spinner labels: index i holds the code for label i, so the spinner position
	 * can be used directly as an index here.
	 */
	private String[] propCodes;
	private TextView handCountView;
	/**
	 * Step that getPriceStep reports to the base view; it is 0.01 until updateSpread replaces it.
	 */
	private double priceSpread = 0.01;
	private Spinner propSpinner;
	/**
	 * True means a buy; only buys get the lot-size check in getSubmitConfirmMessage.
	 */
	private boolean buyOrSell = true;
	/**
	 * -1 means the spread table has not been scanned yet. If the scan finds no row with an end
	 * price it stays -1, so the scan runs again on the next call.
	 */
	private double upperLimitPrice = -1;
	/**
	 * Largest spread recorded by the first scan in updateSpread.
	 */
	private double maxPriceSpread = 0.01;

	public TradeHKEntrustView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TradeHKEntrustView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TradeHKEntrustView(Context context) {
		super(context);
	}

	@Override
	protected void inflateView(Context context) {
		// The layout must be inflated before setupPropSpinner, because every findViewById there
		// depends on it.
		inflate(context, R.layout.pa_trade_hk_entrust_view, this);
		setupPropSpinner(context);
	}

	private void setupPropSpinner(Context context) {
		super.bindViews();
		
		String propLabel = PASApplication.getInstance2().getConfigManager().getConfig("hk_aisle_trade_entrust_prop_label");
		if(!StringUtils.isEmpty(propLabel)){
			TextView luopantv = (TextView) findViewById(R.id.luopantv);
			luopantv.setText(propLabel);
		}

		// 配置格式为 "代码:名称,代码:名称"
		String prop = PASApplication.getInstance2().getConfigManager().getConfig("hk_aisle_trade_entrust_prop");

		String[] proplabels;
		if(!StringUtils.isEmpty(prop)){
			// Each comma-separated entry must contain a colon, with the code before it and the
			// label after it. For example, "HGZX:A,HGXJ:B" gives the codes {HGZX, HGXJ} and the
			// labels {A, B}.
			String[] tmps = prop.split(",");
			proplabels = new String[tmps.length];
			propCodes = new String[tmps.length];
			for(int i=0;i<tmps.length;i++){
				proplabels[i] = tmps[i].split(":")[1];
				propCodes[i] = tmps[i].split(":")[0];
			}
		}else{
			proplabels = new String[]{
					"增强限价","竞价限价"
			};
			propCodes = new String[]{
					"HGZX","HGXJ"
			};
		}
		
		propSpinner = (Spinner) findViewById(R.id.luopanfangshi);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.spinner_item_mktbuy, proplabels);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		propSpinner.setAdapter(adapter);

		// Lot size (shares per hand) text; getSubmitConfirmMessage parses it as an integer.
		handCountView = (TextView) findViewById(R.id.meishougushu);
	}


	@Override
	protected void sendStockQuery(CharSequence s) {
		try {
			// The reply arrives on tradeResultHandler; any exception is only printed.
			TradeRequestSender.queryStockCode(tradeResultHandler, 2, s.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setHandCountText(String handCount) {
		if(handCountView != null && handCount != null){
			
		}
		handCountView.setText(handCount);
	}

	public void hideHandCountRow() {
		findViewById(R.id.meishoutablerow).setVisibility(View.GONE);
	}

	@Override
	public String getExchangeType() {
		return "G";
	}

	@Override
	public String getEntrustProp() {
		int position = propSpinner.getSelectedItemPosition();
		// Returns an empty string when the selected position lies beyond the configured codes.
		return propCodes.length > position ? propCodes[position] : "";
	}

	@Override
	protected int getCodeLength() {
		return 5;
	}

	@Override
	protected void onStockInfoLoaded() {
		// Sets the exchange type before the base class handles the loaded stock, so the base class
		// sees "G".
		exchangeType = "G";
		super.onStockInfoLoaded();
	}

	/**
	 * Only packets with a blank error number are used. Example table: [0.25,0.5) spread 0.005,
	 * [0.5,10) spread 0.01, end prices up to 9995 with spread 5. The first call records
	 * upperLimitPrice 9995 and maxPriceSpread 5. A price of 0.3 then gives 0.005, while 10000
	 * gives 5. A price that matches no row keeps the previous step.
	 */
	public void updateSpread(HKSpreadQueryPacket spreadPacket, double currentPrice) {
		
		if (spreadPacket != null) {
			if (spreadPacket.getErrorNo().trim().equals("")) {
				// 首次调用时记录最高价和最大价差
				if (upperLimitPrice == -1) {
					double tmpMaxPrice = -1;
					// Starting at 0.01 means the recorded maximum spread is never below 0.01.
					double tmpMaxSpread = 0.01;
					int rowCount = spreadPacket.getRowCount();
					for (int i = rowCount; i > 0; i--) {
						spreadPacket.setIndex(i);
						String upperPrice = spreadPacket.getEndPrice();
						// Rows with an empty end price count toward neither the highest price nor
						// the largest spread.
						if (!"".equals(upperPrice)) {
							if (tmpMaxPrice < Double.parseDouble(upperPrice)) {
								tmpMaxPrice = Double.parseDouble(upperPrice);
							}
							if (tmpMaxSpread < Double.parseDouble(spreadPacket.getSpread())) {
								tmpMaxSpread = Double.parseDouble(spreadPacket.getSpread());
							}

						}
					}
					upperLimitPrice = tmpMaxPrice;
					priceSpread = tmpMaxSpread;
					maxPriceSpread = tmpMaxSpread;
				}
				// At or above the highest end price, or when no end price was found, the largest
				// spread applies.
				if (upperLimitPrice==-1 || currentPrice >= upperLimitPrice) {
					priceSpread = maxPriceSpread;
					return;
				}
				// Rewinds the cursor that the first scan moved with setIndex, so the band search
				// starts from the beginning.
				spreadPacket.beforeFirst();
				String beginPrice;
				String endPrice;
				do {
					beginPrice = spreadPacket.getBeginPrice();
					endPrice = spreadPacket.getEndPrice();
					// Only rows of price type "2" are matched, and a band is half-open. A price of
					// 0.5 matches [0.5,10), not [0.25,0.5).
					if ("2".equals(spreadPacket.getPriceType())) {
						if (currentPrice >= Double.parseDouble(beginPrice)
								&& currentPrice < Double.parseDouble(endPrice)) {
							priceSpread = Double.parseDouble(spreadPacket.getSpread());
							break;
						}
					}
				} while (spreadPacket.nextRow());
			}
		}
	}

	@Override
	protected double getPriceStep() {
		return priceSpread;
	}

	@Override
	public void doClearData(boolean isClearCode) {
		super.doClearData(isClearCode);
		// Also clears the lot size and selects the first entrust property.
		handCountView.setText("");
		propSpinner.setSelection(0);
	}

	@Override
	public String getSubmitConfirmMessage() {
		StringBuilder builder = new StringBuilder();
		String userCode = "股东代码：";
		String stockName = "\n证券名称：";
		String prdCode = "\n产品代码：";
		// With the "product_trade" flag on, the labels switch to client and product wording.
		if (PASApplication.getInstance2().getConfigManager().getBoolean("product_trade")){
			userCode="客户代码：";
			stockName="\n产品名称：";
			prdCode="\n产品代码：";
		}
		builder.append(userCode);
		builder.append(getStockAccount());
		builder.append(stockName);
		if(!StringUtils.isEmpty(getStockName())){
			builder.append(getStockName());
		}
		builder.append(prdCode);
		builder.append(getCode());
		builder.append("\n委托价格：");
		builder.append(getPrice());
		builder.append("\n委托数量：");
		builder.append(getAmount());
		// 买入时检查委托数量是否为每手股数的整数倍
		if (buyOrSell && handCountView.getText() != null) {
			String str = handCountView.getText().toString().trim();
			if (str.length() > 0) {
				int count = Integer.parseInt(str);
				String amount = getAmount();
				// An amount longer than nine digits is flagged without parsing, which keeps
				// Integer.parseInt within int range. Otherwise, with a lot of 500 and an amount of
				// 1200, 1200 % 500 = 200 and the warning is appended.
				if (amount.length() > 9 || Integer.parseInt(amount) % count != 0) {
					builder.append("\n数量不合法,交易可能不成功");
				}
			}
		}
		return builder.toString();
	}

	public void setBuyOrSell(boolean buyOrSell) {
		this.buyOrSell = buyOrSell;
	}
	
	@SuppressLint("SimpleDateFormat")
	public void initCodeWatcher(){
		// The hosting context must be an HsEntrustActivity; every path ends in its submitOk or in
		// the dialog.
		final HsEntrustActivity contextActivity = (HsEntrustActivity)getContext();
		if("HGZX".equals(getEntrustProp()) 
				&& PASApplication.getInstance2().getConfigManager().getBoolean("hk_aisle_trade_overnight_increase_enable")){
			Date currentDate = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			String[] timeStr = sdf.format(currentDate).split(":");
			// The "HH" format pads single hours, so the hour at 9 o'clock reads "09".
			if("09".equals(timeStr[0])&&15>Integer.parseInt(timeStr[1])){
				AlertDialog.Builder alert = new AlertDialog.Builder(getContext())
				.setTitle(R.string.tradeconfirm_dialog_title)
				.setMessage("上午9点至9点15分投资者仅允许限价竞价盘委托,您的增强限价盘委托可能会导致废单")
				.setPositiveButton("继续委托",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						contextActivity.submitOk();
					}
				})
				.setNegativeButton("重新选择",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setIcon(android.R.drawable.ic_menu_agenda);
				alert.show();
			}else{
				contextActivity.submitOk();
			}
		}else{
			contextActivity.submitOk();
		}
	}
}
