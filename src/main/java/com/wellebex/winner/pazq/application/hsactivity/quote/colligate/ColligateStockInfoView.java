/*
 * Fills a three-column grid of stock statistics from two kinds of quote packets. setFiledData
 * copies slow-changing values (limits, share counts, per-share earnings and assets, PE input,
 * total volume) into fields and then posts their display. setRealTimeData is also posted to the
 * handler; it shows order ratio, volumes, amplitude and dynamic PE, and redraws the cached values,
 * so a fields update is expected before real-time ones. setStock should run first for each stock:
 * it picks the price divisor from the security type and relabels the net-asset row for funds and
 * bond repos. clearData blanks every value view but keeps the cached numbers.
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

/**
 * 行情-综合-股票基本信息视图
 */
public class ColligateStockInfoView extends LinearLayout implements ColligateDataView {

	private TextView orderRateText;     // 委比

	private TextView currentAmountText; // 现量

	private TextView earningsRatioText; // 市盈率

	private TextView dailyLimitText;    // 涨停价

	private TextView trayCountText;     // 托单数

	private TextView shareCapitalText;  // 总股本

	private TextView earningsText;      // 每股收益

	private TextView differenceText;    // 委差

	private TextView volumeRateText;    // 量比

	private TextView amplitudeText;     // 振幅

	private TextView limitDownText;     // 跌停价

	private TextView outerVolumeText;   // 外盘 

	private TextView floatSharesText;   // 流通股

	private TextView netAssetText;      // 每股净资产
	
	/**
	 * These are cached from the last fields packet and read by both kinds of posted runnable. They
	 * start at zero and keep their values across clearData.
	 */
	private float upperLimit;          // 涨停
	private float lowerLimit;          // 跌停
	private float capitalAmount;       // 总股本
	private float earningsPerShare;    // 每股收益
	private float floatCapital;        // 流通股本
	private long totalVolume;          // 总手
	private float netAssetPerShare;    // 每股净资产
	private float peRatio;             // 市盈率

	/**
	 * Divides raw limit prices and fund net values into display units. It is 1000 until setStock
	 * finds a security type.
	 */
	private float unitDivisor = 1000; 

	/**
	 * Built without a looper argument, so it posts to the looper of the thread that constructs the
	 * view.
	 */
	Handler handler = new Handler();

	public ColligateStockInfoView(Context context) {
		super(context);
		initView();
	}

	public ColligateStockInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		inflate(getContext(), R.layout.quote_colligate_stockinfo_view, this);
		findViews();
	}

	/**
	 * 获得数据需要的视图
	 */
	private void findViews() {
		//第一列
		orderRateText      = (TextView) findViewById(R.id.TV_order_rate_value);//委比
		currentAmountText  = (TextView) findViewById(R.id.TV_current_amount_value);//现量
		earningsRatioText = (TextView) findViewById(R.id.TV_earnings_atio_value);//市盈率
		dailyLimitText     = (TextView) findViewById(R.id.TV_dailylimit_value);//涨停
		trayCountText      = (TextView) findViewById(R.id.TV_trays_value);    //托单(数)
		shareCapitalText   = (TextView) findViewById(R.id.TV_guben_value);  //总股本

		//第二列
		earningsText       = (TextView) findViewById(R.id.TV_shouyi_value); //每股收益
		differenceText     = (TextView) findViewById(R.id.TV_weicha_value);  //委差
		volumeRateText     = (TextView) findViewById(R.id.TV_volume_rate_value); //量比
		amplitudeText      = (TextView) findViewById(R.id.TV_zhenfu_value);    //振幅
		limitDownText      = (TextView) findViewById(R.id.TV_limitdown_value);//跌停
		outerVolumeText    = (TextView) findViewById(R.id.TV_outerplate_value);//外盘

		//第三列
		floatSharesText    = (TextView) findViewById(R.id.TV_liutong_value);  // 流通股本
		netAssetText       = (TextView) findViewById(R.id.TV_jingzi_value);   // 每股净资产
	}

	@Override
	public void setFiledData(final StockInfo stock, final QuoteFieldsPacket quoteFieldsPacket) {
		// These assignments run on the caller's thread before the post. The runnable, and any
		// later real-time update, reads whatever the fields hold when it runs.
		upperLimit        = quoteFieldsPacket.getUpLimitPrice();//涨停价
		lowerLimit        = quoteFieldsPacket.getDownLimitPrice();//跌停价
		// Share counts arrive scaled down by 10000; for example, 5000 becomes 50,000,000 before
		// formatting.
		capitalAmount     = quoteFieldsPacket.getTotalShares() * 10000.0F;//总股本
		earningsPerShare = quoteFieldsPacket.getEarningsPerShare();//每股收益
		// Kind 2 takes its float shares from the special circulating-share value instead of the
		// ordinary one.
		if (stock.getCodeInfo().getKind() == 2) {
			floatCapital      = quoteFieldsPacket.getSpecialCirculatingShares() * 10000.0F;  // 流通股
		} else {
			floatCapital      = quoteFieldsPacket.getCirculatingShares() * 10000.0F;  // 流通股
		}
		// Kept for the volume-ratio text built in setRealTimeData.
		totalVolume       = quoteFieldsPacket.getTotalVolume()    ;    //总手
		netAssetPerShare  = quoteFieldsPacket.getNetAssetPerShare();    //每股净资产
		peRatio          = quoteFieldsPacket.getPeRatio();      //市盈率

		// Limits are divided by the unit inside the runnable, e.g. 12340 / 1000 = 12.34.
		handler.post(new Runnable() {
			@Override
			public void run() {
				//涨停
				dailyLimitText.setText(NumberFormats.getPriceFormat(stock.getCodeInfo()).format(upperLimit / unitDivisor));
				//跌停
				limitDownText.setText(NumberFormats.getPriceFormat(stock.getCodeInfo()).format(lowerLimit / unitDivisor));
				//总股本
				shareCapitalText.setText(StringUtils.formatNumber(NumberFormats.DEFAULT_FORMAT.format(capitalAmount),2));
				shareCapitalText.setTextColor(-859136);
				//每股收益
				earningsText.setText(NumberFormats.getPriceFormat(stock.getCodeInfo()).format(earningsPerShare));
				earningsText.setTextColor(-859136);
				//流通股本
				floatSharesText.setText(StringUtils.formatNumber(NumberFormats.DEFAULT_FORMAT.format(floatCapital),2));
				floatSharesText.setTextColor(-859136);
				//每股净资产
				if(!StringUtils.isFund(stock.getCodeInfo())) {
					netAssetText.setText(NumberFormats.getPriceFormat(stock.getCodeInfo()).format(netAssetPerShare));
					netAssetText.setTextColor(-859136);
				}
				//市盈率 = 价格 / 每股收益 * 市盈率 / 4
				float temp = stock.getNewPrice() / earningsPerShare * peRatio / 4;				
				// && binds tighter than ||, so this reads as (market 4096 and kind 3), or a zero
				// product, or a negative result. The zero-product test also catches zero earnings
				// used as the divisor above; any of these cases shows "--".
				if (stock.getCodeInfo().getMarket() == 4096 && stock.getCodeInfo().getKind() ==3 
						|| 0 == earningsPerShare *peRatio || temp < 0) {
					earningsRatioText.setTextColor(-859136);
					earningsRatioText.setText("--");
				} else {
					earningsRatioText.setText(NumberFormats.getPriceFormat(stock.getCodeInfo()).format(temp));
					earningsRatioText.setTextColor(-859136);
				}
			}
		});

	}

	@Override
	public void setRealTimeData(final StockInfo stock, final QuoteRealTimePacket ansQuoteRealTimePacket) {


		handler.post(new Runnable() {
			@Override
			public void run() {
				// Packets for another code are dropped so they never overwrite this stock's
				// figures.
				if(ansQuoteRealTimePacket.matchesCode(stock.getCodeInfo())){	

					//委比
					orderRateText.setText(ansQuoteRealTimePacket.getEntrustRatioText());
					orderRateText.setTextColor(ColorUtil.getUpDownColor(ansQuoteRealTimePacket.getBuyVolume(), ansQuoteRealTimePacket.getSellVolume()));
					//委差
					differenceText.setText(NumberFormats.DEFAULT_FORMAT.format(ansQuoteRealTimePacket.getEntrustDiff()));
					differenceText.setTextColor(ColorUtil.getUpDownColor(ansQuoteRealTimePacket.getBuyVolume(), ansQuoteRealTimePacket.getSellVolume()));
					// 现量
					int divisor = ansQuoteRealTimePacket.getHand();
					// Example: current volume 1500 with a hand of 100 shows 15. A hand of 0 or 1,
					// or market 8192, shows the raw count.
					if (divisor <= 1 || ansQuoteRealTimePacket.getCodeInfo().getMarket() == 8192) {
						divisor = 1;
					}
					currentAmountText.setText(StringUtils.formatNumber(NumberFormats.getPriceFormat(ansQuoteRealTimePacket.getCodeInfo()).format((float) ansQuoteRealTimePacket.getCurrentVolume()/divisor),2));
					currentAmountText.setTextColor(-256);
					
					//量比
					volumeRateText.setText(ansQuoteRealTimePacket.getVolumeRatioText(totalVolume));
					// The volume ratio is computed against totalVolume cached from the last fields
					// packet, which is zero before any fields data arrives.
					volumeRateText.setTextColor(-256);

					//市盈(动) = 价格 / 每股收益 * 市盈率 / 4
					
					if (ansQuoteRealTimePacket.getCodeInfo().getMarket() == 4096
							&& ansQuoteRealTimePacket.getCodeInfo().getKind() == 3 || 
							0 == earningsPerShare *peRatio) {
						// Same precedence as in setFiledData: (market 4096 and kind 3), or a zero
						// earnings-times-ratio product, gives "--". The packet's new price
						// replaces the stock's cached price in the formula.
						earningsRatioText.setTextColor(-859136);
						earningsRatioText.setText("--");
					} else {
						earningsRatioText.setText(NumberFormats.getPriceFormat(ansQuoteRealTimePacket.getCodeInfo())
								.format(ansQuoteRealTimePacket.getNewPrice() 
								/ earningsPerShare * peRatio / 4));
						earningsRatioText.setTextColor(-859136);
					}

					//振幅
					amplitudeText.setText(StringUtils.formatNumber(ansQuoteRealTimePacket.getAmplitude(stock.getPrevClosePrice()),2) + "%");
					amplitudeText.setTextColor(-1957058);

					//涨停
					if (ansQuoteRealTimePacket.getCodeInfo().getKind() ==3) {
						// For kind 3 both limit rows show the no-data string. Other kinds reuse
						// the cached limits divided by the unit.
						dailyLimitText.setText(getResources().getString(R.string.no_data));
						limitDownText.setText(getResources().getString(R.string.no_data));
					} else {
						dailyLimitText.setText(NumberFormats.getPriceFormat(ansQuoteRealTimePacket.getCodeInfo()).format(upperLimit / unitDivisor));
						limitDownText.setText(NumberFormats.getPriceFormat(ansQuoteRealTimePacket.getCodeInfo()).format(lowerLimit / unitDivisor));
					}
					
					dailyLimitText.setTextColor(-1957058);
					//跌停
					limitDownText.setTextColor(-16729520);
					
					
					// The divisor carries over from the current-volume step. Kind 0 resets it to
					// 1, so outer volume and tray count show raw counts for that kind.
					if (stock.getCodeInfo().getKind() == 0) {
						divisor = 1;
					}
					//外盘
					outerVolumeText.setText(StringUtils.formatNumber(
							ansQuoteRealTimePacket.getOutsideVolume() / ( float ) divisor + "", 2));
					outerVolumeText.setTextColor(-1957058);
					//托单
					trayCountText.setText(StringUtils.formatNumber(
							ansQuoteRealTimePacket.getCurrentVolume() / ( float ) divisor + "", 2));
					trayCountText.setTextColor(-16729520);

					//总股本
					String capital = StringUtils.formatNumber(NumberFormats.DEFAULT_FORMAT.format(capitalAmount),2);
					shareCapitalText.setText(capital);
					shareCapitalText.setTextColor(-859136);
					//流通股本
					String floatString = StringUtils.formatNumber(NumberFormats.DEFAULT_FORMAT.format(floatCapital),2);
					floatSharesText.setText(floatString);
					floatSharesText.setTextColor(-859136);

					//每股收益
					earningsText.setText(NumberFormats.getPriceFormat(ansQuoteRealTimePacket.getCodeInfo()).format(earningsPerShare));
					earningsText.setTextColor(-859136);
					String earningsRatio;
					// The row shows fund net value, bond-repo yield or net assets per share. This
					// matches the label that setStock chose for the same code.
					if (StringUtils.isFund(stock.getCodeInfo())) {//基金净值
						// Example: a net value of 123400 / 100 / 1000 gives 1.234. An invalid
						// result falls back to the cached per-share net assets.
						float nav = ansQuoteRealTimePacket.getNetValue() / 100 / unitDivisor;
						if(StringUtils.isInvalidNumber(nav)){
							nav = netAssetPerShare;
						}
						earningsRatio = NumberFormats.getPriceFormat(ansQuoteRealTimePacket.getCodeInfo()).format(nav);
					}else if(StringUtils.isBondRepo(stock.getCodeInfo())){//国债逆回购当前收益率
						// This uses a fixed divisor of 1000 rather than unitDivisor; e.g. 2500
						// shows as 2.5.
						float lixi = ansQuoteRealTimePacket.getNetValue()/  1000.0f;
						earningsRatio = NumberFormats.getPriceFormat(ansQuoteRealTimePacket.getCodeInfo()).format(lixi);
					}else 
					{//每股净资产
						earningsRatio = NumberFormats.getPriceFormat(ansQuoteRealTimePacket.getCodeInfo()).format(netAssetPerShare);
					}
					netAssetText.setText(earningsRatio);     // 每股净资产或基金净值
					netAssetText.setTextColor(-859136);
					invalidate();
				}
			}
		});

	}

	@Override
	public void clearData() {
		// Runs directly, not through the handler, so it must be called on the view's thread.
		// Cached numbers and text colours are left as they were.
		String NO_DATA = getResources().getString(R.string.no_data);
		orderRateText.setText(NO_DATA);//委比
		currentAmountText.setText(NO_DATA);//现量
		earningsRatioText.setText(NO_DATA);//市盈率
		dailyLimitText.setText(NO_DATA);//涨停
		trayCountText.setText(NO_DATA);    //托单(数)
		shareCapitalText.setText(NO_DATA);  //总股本

		//第二列
		earningsText.setText(NO_DATA); //每股收益
		differenceText.setText(NO_DATA);  //委差
		volumeRateText.setText(NO_DATA); //量比
		amplitudeText.setText(NO_DATA);    //振幅
		limitDownText.setText(NO_DATA);//跌停
		outerVolumeText.setText(NO_DATA);//外盘

		//第三列
		floatSharesText.setText(NO_DATA);  // 流通股本
		netAssetText.setText(NO_DATA);   // 每股净资产
	}

	@Override
	public void setStock(final StockInfo stock){
		// Without a code there is no security type or label to pick, so nothing changes.
		if(stock == null || stock.getCodeInfo() == null){
			return;
		}
		SecuTypeInfo simpleSecuType = NumberFormats.getInstance().getSecuTypeInfo(stock.getCodeInfo().getCodeType());
		if (simpleSecuType != null) {
			// When the code type has no security type info, the unit keeps its previous value.
			unitDivisor = simpleSecuType.priceUnit;
		}
		// jingzi_tv is the label beside the net-asset value; it is looked up here rather than in
		// findViews.
		final TextView jingziTv = (TextView) findViewById(R.id.jingzi_tv);
		if (StringUtils.isFund(stock.getCodeInfo())) {
			jingziTv.setText(R.string.fund_nav_short_label);
		}else if(StringUtils.isBondRepo(stock.getCodeInfo())){//国债逆回购
			jingziTv.setText(R.string.bund_lixi_label);
		}else{
			jingziTv.setText(R.string.jingzi_label);
		}

	}
}
