/*
 * Fills an index's breadth and order figures from a real-time packet: rising, flat and falling
 * counts, volume, amount, amplitude, entrust ratio and entrust difference. Views are bound in
 * onFinishInflate. setRealTimeData, the only method that writes values, queues its work on a
 * Handler and ignores packets whose code differs from the given stock. clearData puts the no-data
 * text back into all eight value views.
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
import com.wellebex.sdk.comm.protocol.packet.util.TradeUnits;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.model.StockInfo;

import java.math.BigDecimal;

public class ColligateIndexDetailRightView extends LinearLayout implements ColligateDataView {
	private TextView upCountView;  //涨家数
	private TextView flatCountView;  // 平盘家数
	private TextView downCountView;  // 跌家数
	private TextView totalAmountView;
	private TextView amplitudeView;  // 振幅
	private TextView orderRateView;  // 委比
	private TextView diffView;  // 委差
	private TextView dealVolumeView;  //成交
	
	public ColligateIndexDetailRightView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ColligateIndexDetailRightView(Context context) {
		super(context);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}
	
	private void initViews() {
		upCountView = (TextView) findViewById(R.id.TV_shangzhangjiashu_value);
		flatCountView = (TextView) findViewById(R.id.TV_pingpanjiashu_value);
		downCountView = (TextView) findViewById(R.id.TV_xiadiejiashu_value);
		dealVolumeView = (TextView) findViewById(R.id.TV_chengjiao_value);
		totalAmountView = (TextView) findViewById(R.id.TV_total_amount_value);
		amplitudeView = (TextView) findViewById(R.id.TV_zhenfu_value);
		orderRateView = (TextView) findViewById(R.id.TV_order_rate_value);
		diffView = (TextView) findViewById(R.id.TV_weicha_value);
	}
	
	
	/**
	 * Field packets are ignored, because this view is driven only by real-time packets.
	 */
	@Override
	public void setFiledData(StockInfo stock, QuoteFieldsPacket quoteFieldsPacket) {
		
	}
	
	/**
	 * Made with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the view.
	 */
	Handler handler = new Handler();
	
	@Override
	public void setRealTimeData(final StockInfo stock, final QuoteRealTimePacket ansQuoteRealTimePacket) {
		// The stock is not null-checked here or in the runnable, so callers must pass a non-null
		// stock.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// A packet for any other code leaves every view exactly as it was.
				if (ansQuoteRealTimePacket.matchesCode(stock.getCodeInfo())) {
					ColorUtil.getUpDownColor(stock.getNewPrice(), stock.getPrevClosePrice());
					
					upCountView.setText(String.valueOf(ansQuoteRealTimePacket.getRiseCount()));
					upCountView.setTextColor(-1957058);
					
					// 平盘家数先按一个总数计算，不为正时改用另一个总数
					int flatCount = (ansQuoteRealTimePacket.getTotalCount() - ansQuoteRealTimePacket.getRiseCount() - ansQuoteRealTimePacket.getFallCount());
					// For example, total 1000, rising 600 and falling 350 give 50 flat. If rising
					// plus falling reaches the total, the else path ends by showing "0" rather
					// than a negative count.
					if(flatCount > 0){
						flatCountView.setText(String.valueOf(flatCount));
					}else{
						flatCount = (ansQuoteRealTimePacket.getTotalCount() - ansQuoteRealTimePacket.getRiseCount() - ansQuoteRealTimePacket.getFallCount());
						if(flatCount > 0){
							flatCountView.setText(String.valueOf(flatCount));
						}else{
							flatCountView.setText("0");
						}
					}
					flatCountView.setTextColor(-1);// 白色
					
					downCountView.setText(String.valueOf(ansQuoteRealTimePacket.getFallCount()));
					downCountView.setTextColor(-16729520);
					
                    int unit = 1;
                    CodeInfo code = stock.getCodeInfo();
                    // The volume is scaled by 100 only when the code's kind is 0 and its market is
                    // 0x1000, so a volume of 12345 is shown from 1234500. Every other code shows
                    // the raw volume.
                    if(code.getKind() == 0
                    		&&code.getMarket() == 0x1000){
                    	unit = 100;
                    }
					dealVolumeView.setText(StringUtils.formatNumber(""+(ansQuoteRealTimePacket.getTotalVolume() * unit), 2));
					dealVolumeView.setTextColor(-859136);

                    int per100ToHand = TradeUnits.getHandSize(ansQuoteRealTimePacket.getCodeType());
                    // A hand size of 0 is replaced by 1 so the division below is never by zero.
                    // For example, volume 50000 with hand size 100 gives 500.0, whose BigDecimal
                    // text "500" is then formatted.
                    if (per100ToHand == 0) {
                        per100ToHand = 1;
                    }
                    float value =  ansQuoteRealTimePacket.getTotalVolume() / (float)per100ToHand;
					totalAmountView.setText(StringUtils.formatNumber(String.valueOf(new BigDecimal(value)), 2));
					totalAmountView.setTextColor(-859136);

					// getAmplitude is passed the stock's previous close, and the percent sign is
					// appended here.
					amplitudeView.setText(ansQuoteRealTimePacket.getAmplitude(stock.getPrevClosePrice()) + "%"); // 振幅
					amplitudeView.setTextColor(-1957058); // 红色
					
					orderRateView.setText(ansQuoteRealTimePacket.getEntrustRatioText()); // 委比
					// Both entrust views take their colour from comparing buy volume with sell
					// volume, not from price movement.
					orderRateView.setTextColor(ColorUtil.getUpDownColor(ansQuoteRealTimePacket.getBuyVolume(), ansQuoteRealTimePacket.getSellVolume()));
					
					diffView.setText(NumberFormats.DEFAULT_FORMAT.format(ansQuoteRealTimePacket.getEntrustDiff())); // 委差
					diffView.setTextColor(ColorUtil.getUpDownColor(ansQuoteRealTimePacket.getBuyVolume(), ansQuoteRealTimePacket.getSellVolume()));
				}
			}
		});
	}
	
	@Override
	public void clearData() {
		// Only the text is reset, so the colours from the last update remain.
		String noData = getResources().getString(R.string.no_data);
		upCountView.setText(noData);
		flatCountView.setText(noData);
		downCountView.setText(noData);
		dealVolumeView.setText(noData);
		totalAmountView.setText(noData);
		amplitudeView.setText(noData);
		orderRateView.setText(noData);
		diffView.setText(noData);
	}

	/**
	 * Empty, because the stock arrives with each setRealTimeData call instead.
	 */
	@Override
	public void setStock(StockInfo stockInfo) {
		
	}
}
