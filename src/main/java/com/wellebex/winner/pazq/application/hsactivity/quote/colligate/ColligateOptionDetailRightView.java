/*
 * Shows an option's limit-down, limit-up and settlement prices from a fields packet, and its
 * turnover, total volume, average price and previous settlement from a real-time packet. Both
 * setters post their work to a Handler so the text views are only touched on the thread that built
 * the view. Each setter drops a packet whose code does not match the given stock. The price
 * divisor is a static field refreshed on each fields update, so it is shared by all instances; the
 * real-time path never reads it.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.colligate;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.net.protocol.packet.quote.NumberFormats;
import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;
import com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket;
import com.wellebex.sdk.comm.protocol.body.quote.market.model.SecuTypeInfo;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.util.StringUtils;

import java.text.DecimalFormat;

/**
 * 行情-综合-期权子视图-右
 */
public class ColligateOptionDetailRightView extends LinearLayout implements
		ColligateDataView{

	private TextView totalMoneyText;    //总金额

	private TextView totalVolumeText;   //总手

	private TextView averagePriceText;   //均价

	private TextView dailyLimitText;    //涨停价

	private TextView limitDownText;     //跌停价
	
	private TextView settlementText;//结算
	
	private TextView prevSettlementText;//昨结
	
	/**
	 * Raw limit prices are divided by this. It is 1000 until a security type supplies its own
	 * unit, and being static, the last value set by any instance applies to all.
	 */
	static int priceUnit = 1000;
	/**
	 * Built without a looper argument, so it posts to the looper of the thread that constructs the
	 * view.
	 */
	Handler handler = new Handler();

	public ColligateOptionDetailRightView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ColligateOptionDetailRightView(Context context) {
		super(context);
		initView();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		// Attaches the layout's children to this LinearLayout; findViews depends on them being
		// present.
		inflate(getContext(), R.layout.quote_colligate_option_detail_right_view, this);
		findViews();
	}

	/**
	 * 获得需要的视图
	 */
	private void findViews() {
		totalVolumeText  = (TextView) findViewById(R.id.TV_zong_shou_value);     //总手
		averagePriceText = (TextView) findViewById(R.id.TV_average_price_value); //均价
		dailyLimitText   = (TextView) findViewById(R.id.TV_dailylimit_value);    //涨停
		limitDownText    = (TextView) findViewById(R.id.TV_limitdown_value);     //跌停
		settlementText   = (TextView) findViewById(R.id.TV_jie_suan_value);		//结算
		prevSettlementText = (TextView) findViewById(R.id.TV_zuo_jie_value);	//昨结
		totalMoneyText   = (TextView) findViewById(R.id.TV_total_money_value);   //总金额
	}

	@Override
	public void setFiledData(final StockInfo stock, final QuoteFieldsPacket quoteFieldsPacket) {

		handler.post(new Runnable() {
			@Override
			public void run() {
				// A null packet or one for another code is ignored, so data for a different code
				// never reaches these views.
				if(quoteFieldsPacket!=null&&quoteFieldsPacket.matchesCode(stock.getCodeInfo())){
					SecuTypeInfo simpleSecuType = NumberFormats.getInstance().getSecuTypeInfo(stock.getCodeInfo().getCodeType());
	                if (simpleSecuType != null) {
	                	// With no security type info, the unit left by an earlier update, or the
	                	// initial 1000, stays in force.
	                	priceUnit = simpleSecuType.priceUnit;
	                }		

					DecimalFormat decimalFormat = NumberFormats.getPriceFormat(stock.getCodeInfo());
					quoteFieldsPacket.getReferencePrice();
					// Example: a raw limit of 12340 with unit 1000 is shown as 12.34 in the
					// stock's price format.
					limitDownText.setText(decimalFormat.format(quoteFieldsPacket.getDownLimitPrice()/priceUnit)); //跌停
					dailyLimitText.setText(decimalFormat.format(quoteFieldsPacket.getUpLimitPrice()/priceUnit)); //涨停
					// Settlement is printed with String.valueOf, without the price unit or the
					// price format used for the limits.
					settlementText.setText(String.valueOf(quoteFieldsPacket.getSettlementPrice()));	//结算
					settlementText.setTextColor(-1);
				}
			}
		});
	}
	
	@Override
	public void setRealTimeData(final StockInfo stock, final QuoteRealTimePacket ansQuoteRealTimePacket) {

		handler.post(new Runnable() {
			@Override
			public void run() {
				if(ansQuoteRealTimePacket!=null&&ansQuoteRealTimePacket.matchesCode(stock.getCodeInfo())){
					DecimalFormat decimalFormat = NumberFormats.getPriceFormat(stock.getCodeInfo());
					// Turnover is truncated to a long and formatted with no decimals.
					totalMoneyText.setText(StringUtils.formatNumber((long) ansQuoteRealTimePacket.getTotalMoney(), 0));
					totalMoneyText.setTextColor(-859136);
					totalVolumeText.setText(StringUtils.formatNumber(ansQuoteRealTimePacket.getTotalVolume(),2));
					totalVolumeText.setTextColor(-859136);
					//均价 = 总金额 /（总手 * 一个单位代表多少股）
					int hand = ansQuoteRealTimePacket.getHand(); 
					// Example: turnover 1,000,000 over 20 lots gives 50,000, then dividing by a
					// hand of 100 gives 500 per share.
					float temp = ansQuoteRealTimePacket.getTotalMoney()/ansQuoteRealTimePacket.getTotalVolume();
					temp = temp/hand;
					// The volume test shows "--" for zero or negative volume whatever the division
					// produced. Otherwise the colour compares the average against the previous
					// close.
					if (StringUtils.isInvalidNumber(temp) || ansQuoteRealTimePacket.getTotalVolume() <=0) {
						averagePriceText.setText("--");
						averagePriceText.setTextColor(-1);
					} else  {
						averagePriceText.setText(decimalFormat.format(temp)); //均价
						averagePriceText.setTextColor(ColorUtil.getUpDownColor(temp, stock.getPrevClosePrice()));
					}
					prevSettlementText.setText(String.valueOf(ansQuoteRealTimePacket.getPrevSettlementPrice()));		//昨结
					prevSettlementText.setTextColor(-1);
				}
			}
		});
	}

	@Override
	public void clearData() {
		// Runs directly, not through the handler, so it must be called on the view's thread. It
		// resets only the text and leaves the last colours in place.
		String noData = getResources().getString(R.string.no_data);
		totalVolumeText.setText(noData);
		averagePriceText.setText(noData);
		dailyLimitText.setText(noData);
		limitDownText.setText(noData);
		settlementText.setText(noData);
		prevSettlementText.setText(noData);
		totalMoneyText.setText(noData);
	}

	@Override
	public void setStock(StockInfo stock) {
		
	}
}
