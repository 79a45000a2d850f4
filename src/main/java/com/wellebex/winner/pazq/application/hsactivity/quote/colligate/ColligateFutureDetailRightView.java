/*
 * Shows a futures quote's detail values on an inflated layout: total and current volume, order
 * ratio, outside and inside volume, up and down limits, settlement, previous settlement, open
 * interest and its daily change. The value views are bound in onFinishInflate, so this view only
 * works when its children come from XML. Two entry points feed it: setFiledData and
 * setRealTimeData. Each posts its work to the shared handler and skips packets whose code does not
 * match the stock's code. Both write the limits, previous settlement, open interest and daily
 * increase, but the real-time path does so only while the fast_quote setting is off. clearData
 * resets every value to the placeholder.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.colligate;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket;
import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;
import com.wellebex.sdk.net.protocol.packet.quote.NumberFormats;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.model.StockInfo;

import java.text.DecimalFormat;

public class ColligateFutureDetailRightView extends LinearLayout implements
		ColligateDataView {

	
	/**
	 * Value views assigned by bindViews after inflation; they stay null until onFinishInflate
	 * runs, so no update or clear call may come before that.
	 */
	private TextView totalVolume;
	private TextView currentVolume;
	private TextView orderRate;
	private TextView outerPlate;
	private TextView trays;
	private TextView dailyUpLimit;
	private TextView dailyDownLimit;
	
	private TextView settlePrice;
	private TextView preSettlePrice;
	private TextView totalPosition;
	private TextView dailyIncrease;
	
	/**
	 * Placeholder for blank values and for clearData, read from resources while the view is being
	 * constructed.
	 */
	private String noDataText = getResources().getString(R.string.no_data);
	/**
	 * Divisor for raw limit prices in setFiledData; it is 1000 until the first matching field
	 * packet replaces it with StringUtils.getPriceUnit for the stock's code.
	 */
	private float unitFactor = 1000f;
	/**
	 * Created during construction, so it posts to the looper of the constructing thread; both
	 * setters route all of their view changes through it.
	 */
	Handler handler = new Handler(); 

	public ColligateFutureDetailRightView(Context context) {
		super(context);
	}

	public ColligateFutureDetailRightView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Binding waits until here because the child views exist only once the enclosing layout has
	 * been inflated.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindViews();
	}
	
	private void bindViews() {
		
		totalVolume = (TextView)findViewById(R.id.TV_zong_shou_value);
		currentVolume = (TextView)findViewById(R.id.TV_xian_shou_value);
		orderRate = (TextView)findViewById(R.id.TV_order_rate_value);
		outerPlate = (TextView)findViewById(R.id.TV_outerplate_value);
		trays = (TextView)findViewById(R.id.TV_trays_value);
		dailyUpLimit = (TextView)findViewById(R.id.TV_dailylimit_value);  //涨停
		dailyDownLimit = (TextView)findViewById(R.id.TV_limitdown_value);
		settlePrice = (TextView)findViewById(R.id.TV_jie_suan_value);
		preSettlePrice = (TextView)findViewById(R.id.TV_qian_jie_value);
		totalPosition = (TextView)findViewById(R.id.TV_zong_chi_value);
		dailyIncrease = (TextView)findViewById(R.id.TV_ri_zeng_value);
	}

	/**
	 * Posts the update so a caller on another thread never touches the views directly; a packet
	 * for a different code changes nothing.
	 */
	@Override
	public void setFiledData(final StockInfo stock, final QuoteFieldsPacket quoteFieldsPacket) {
		handler.post(new Runnable(){

			@Override
			public void run() {
				if (quoteFieldsPacket.matchesCode(stock.getCodeInfo())) {
					
					DecimalFormat decimalFormat = NumberFormats.getPriceFormat(stock.getCodeInfo());
					unitFactor = StringUtils.getPriceUnit(stock.getCodeInfo());
					// Raw limits are scaled before formatting; for example, a raw 12345 with
					// unitFactor 1000 becomes 12.345, which the code's price format then rounds.
					String upLimit = NumberFormats.getPriceFormat(stock.getCodeInfo()).format(quoteFieldsPacket.getUpLimitPrice() / unitFactor);
					String downLimit = NumberFormats.getPriceFormat(stock.getCodeInfo()).format(quoteFieldsPacket.getDownLimitPrice() / unitFactor);
					
					//涨停
					dailyUpLimit.setText(upLimit);
					dailyUpLimit.setTextColor(0xffe2233e);
					
					//跌停
					dailyDownLimit.setText(downLimit);
					dailyDownLimit.setTextColor(0xff00ba50);
					
					//昨结
					preSettlePrice.setText(decimalFormat.format(quoteFieldsPacket.getPrevSettlementPrice()));
					// The color is recomputed only when previous settlement and previous close are
					// both positive; otherwise the view keeps its earlier color.
					if (quoteFieldsPacket.getPrevSettlementPrice() > 0 && stock.getPrevClosePrice() > 0) {
						preSettlePrice.setTextColor(ColorUtil.getUpDownColor(quoteFieldsPacket.getPrevSettlementPrice(), stock.getPrevClosePrice()));
					}
					
					//持仓
					totalPosition.setText(quoteFieldsPacket.getOpenInterest() + "");
					totalPosition.setTextColor(0xfff2e400);
					
					//日增
					dailyIncrease.setText(String.valueOf(quoteFieldsPacket.getOpenInterest() - quoteFieldsPacket.getPrevOpenInterest()));
					dailyIncrease.setTextColor(0xffffff00);
				}
				
			}
			
		});
		

	}

	/**
	 * Follows the same posting and code-match rules as setFiledData, but here incoming prices are
	 * formatted without dividing by unitFactor.
	 */
	@Override
	public void setRealTimeData(final StockInfo mStock,	final QuoteRealTimePacket ansQuoteRealTimePacket) {

		handler.post(new Runnable(){

			@Override
			public void run() {
				
				if (ansQuoteRealTimePacket.matchesCode(mStock.getCodeInfo())) {
					
					DecimalFormat decimalFormat = NumberFormats.getPriceFormat(mStock.getCodeInfo());
					//总手
					int nPerHandAmount = ansQuoteRealTimePacket.getHand();
					// A hand size of 0 would make the integer division below throw, so it falls
					// back to 1.
					if (nPerHandAmount == 0) {
						nPerHandAmount = 1;
					}
					CodeInfo codeInfo = ansQuoteRealTimePacket.getCodeInfo();
					// For kind 0 outside market 8192 the divisor grows by 100; for example, hand 1
					// with total volume 50000 shows 50000 / 100 = 500, and integer division drops
					// any remainder.
					if (codeInfo.getKind() == 0 && codeInfo.getMarket() != 8192) {  //转换成股数
						nPerHandAmount *= 100;
					}
					String totalVolumeStr = ansQuoteRealTimePacket.getTotalVolume() / nPerHandAmount + "";
					totalVolumeStr = StringUtils.isBlank(totalVolumeStr)  ? noDataText : totalVolumeStr;
					
					totalVolume.setText(totalVolumeStr);
					totalVolume.setTextColor(0xfff2e400);
					
					//现手
					String currentVolumeStr = ansQuoteRealTimePacket.getCurrentVolumeText();
					currentVolume.setText(StringUtils.isBlank(currentVolumeStr) ? noDataText : currentVolumeStr);
					currentVolume.setTextColor(0xfff2e400);
					
					//OrderRate 委比
					String orderRateStr = ansQuoteRealTimePacket.getEntrustRatioText();
					orderRate.setText(StringUtils.isBlank(orderRateStr) ? noDataText : orderRateStr);
					// The color comes from ColorUtil comparing buy volume with sell volume, not
					// from the ratio text.
					orderRate.setTextColor(ColorUtil.getUpDownColor(ansQuoteRealTimePacket.getBuyVolume(), ansQuoteRealTimePacket.getSellVolume()));
					
					//outerPlate 外盘
					String outerPlateStr = StringUtils.formatNumber(ansQuoteRealTimePacket.getOutsideVolume(), 2);
					outerPlate.setText(StringUtils.isBlank(outerPlateStr) ? noDataText : outerPlateStr);
					outerPlate.setTextColor(0xffe2233e);  //外盘红色
					
					//trays 内盘
					String traysStr = StringUtils.formatNumber(ansQuoteRealTimePacket.getInsideVolume(), 2);
					trays.setText(StringUtils.isBlank(traysStr) ? noDataText : traysStr);
					trays.setTextColor(0xff00ba50);  //内盘绿色
					
					//结算价
					String settlePriceStr = decimalFormat.format(ansQuoteRealTimePacket.getSettlementPrice());
					
					
					settlePrice.setText(StringUtils.isBlank(settlePriceStr) ? noDataText : settlePriceStr);
					// The settlement color compares the settlement price with the stock's previous
					// close.
					settlePrice.setTextColor(ColorUtil.getUpDownColor(ansQuoteRealTimePacket.getSettlementPrice() , mStock.getPrevClosePrice()));
					
					//昨结昨持,日增: 快速行情时 不接受此字段的更新
					if (!PASApplication.getInstance2().getConfigManager().getBoolean("fast_quote")) { 
						
						//涨停
						String dailyUpLinmitStr = decimalFormat.format(ansQuoteRealTimePacket.getUpLimitPrice());
						dailyUpLimit.setText(StringUtils.isBlank(dailyUpLinmitStr) ? noDataText : dailyUpLinmitStr);
						dailyUpLimit.setTextColor(0xffe2233e);
						
						//跌停
						String dailyDownLimitStr = decimalFormat.format(ansQuoteRealTimePacket.getDownLimitPrice());
						dailyDownLimit.setText(StringUtils.isBlank(dailyDownLimitStr) ? noDataText : dailyDownLimitStr);
						dailyDownLimit.setTextColor(0xff00ba50);
						
						//昨结
						String preSettlePriceStr = decimalFormat.format(ansQuoteRealTimePacket.getPrevSettlementPrice());
						preSettlePrice.setText(StringUtils.isBlank(preSettlePriceStr) ? noDataText : preSettlePriceStr);
						if (ansQuoteRealTimePacket.getPrevSettlementPrice() > 0 && mStock.getPrevClosePrice() > 0) {
							preSettlePrice.setTextColor(ColorUtil.getUpDownColor(ansQuoteRealTimePacket.getPrevSettlementPrice(), mStock.getPrevClosePrice()));
						}
						
						//持仓
						String totalPositonStr = ansQuoteRealTimePacket.getOpenInterestText();
						totalPosition.setText(StringUtils.isBlank(totalPositonStr) ? noDataText : totalPositonStr);
						totalPosition.setTextColor(0xfff2e400);
						
						//日增
						String dailyIncreaseStr = ansQuoteRealTimePacket.getOpenInterestChangeText();
						dailyIncrease.setText(StringUtils.isBlank(dailyIncreaseStr) ? noDataText : dailyIncreaseStr);
						dailyIncrease.setTextColor(0xffffff00);
					}
				}
				
			}
			
		});
	}

	
	/**
	 * Resets text only, so colors from earlier updates remain. It runs at once rather than through
	 * the handler, so a runnable that is still queued can overwrite the placeholders afterwards.
	 */
	@Override
	public void clearData() {
		totalVolume.setText(noDataText);
		currentVolume.setText(noDataText);
		orderRate.setText(noDataText);
		outerPlate.setText(noDataText);
		trays.setText(noDataText);
		dailyUpLimit.setText(noDataText);  //涨停
		dailyDownLimit.setText(noDataText);
		settlePrice.setText(noDataText);
		preSettlePrice.setText(noDataText);
		totalPosition.setText(noDataText);
		dailyIncrease.setText(noDataText);
	}

	@Override
	public void setStock(StockInfo stock) {
		
	}
	
}
