/*
 * Shows a stock's order ratio, order difference, current volume, volume ratio, amplitude, inside
 * and outside volume and price limits on a layout that this view inflates itself. setStock should
 * come first: it sets the price-unit divisor from the security type and labels the jingzi_tv
 * heading. setFiledData caches the raw limits on the calling thread and posts one runnable that
 * fills all nine values. Real-time packets are ignored, so only field packets change what is
 * shown. clearData resets every value to the placeholder.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.colligate;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket;
import com.wellebex.sdk.comm.protocol.body.quote.market.model.SecuTypeInfo;
import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;
import com.wellebex.sdk.net.protocol.packet.quote.NumberFormats;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.model.StockInfo;

import java.text.DecimalFormat;

/**
 * 沪港通股票信息入口
 * 
 */

public class ColligateHKSHStockInfoView extends LinearLayout implements
        ColligateDataView {

	private TextView orderRate; //委比
	private TextView currentAmount; //现量
	private TextView dailyUpLimit; //涨停
	private TextView trays; //内盘
	private TextView weicha; //委差
	private TextView volumeRate; //量比
	private TextView zhenfu; //振幅
	private TextView dailyDownLimit; //跌停
	private TextView outerPlate ; //外盘
	
	/**
	 * Divisor for the cached limits; it stays 1000 unless setStock finds a SecuTypeInfo for the
	 * code type.
	 */
	private float unitFactor = 1000f;
	private float upLimitValue = 0; // 涨停原始值,未除以价格单位
	private float downLimitValue = 0; // 跌停原始值,未除以价格单位
	
    /**
     * Bound to the constructing thread's looper; it carries all text changes made by setFiledData.
     */
    Handler handler = new Handler();

    /**
     * Both constructors inflate the layout and bind the views, so the fields are ready as soon as
     * construction ends.
     */
    public ColligateHKSHStockInfoView(Context context) {
        super(context);
        initView();
    }

    public ColligateHKSHStockInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.quote_colligate_hk_sh_stockinfo_view, this);
        bindViews();
    }

    private void bindViews() { 

        orderRate =(TextView) findViewById(R.id.TV_order_rate_value);
        currentAmount =(TextView) findViewById(R.id.TV_current_amount_value);
        dailyUpLimit =(TextView) findViewById(R.id.TV_dailylimit_value);
        trays =(TextView) findViewById(R.id.TV_trays_value);
        weicha =(TextView) findViewById(R.id.TV_weicha_value);
        volumeRate =(TextView) findViewById(R.id.TV_volume_rate_value);
        zhenfu =(TextView) findViewById(R.id.TV_zhenfu_value);
        dailyDownLimit =(TextView) findViewById(R.id.TV_limitdown_value);
        outerPlate =(TextView) findViewById(R.id.TV_outerplate_value);

    }

    /**
     * No code-match check is made here. The posted runnable reads the cached limits when it runs,
     * so if two packets arrive before it runs, both runs show the later limits.
     */
    @Override
    public void setFiledData(final StockInfo stock,	final QuoteFieldsPacket quoteFieldsPacket) {
    	
    	upLimitValue = quoteFieldsPacket.getUpLimitPrice();
		downLimitValue = quoteFieldsPacket.getDownLimitPrice();
	
        handler.post(new Runnable() {
			@Override
			public void run() {
				// All non-limit values use a fixed two-decimal pattern; for example, 0.5 shows as
				// 0.50.
				DecimalFormat mFormat =	new DecimalFormat("0.00"); // 网络包字段处理用
			
				orderRate.setText(mFormat.format(quoteFieldsPacket.getEntrustRatio()));
				orderRate.setTextColor(0xffffff00);
			
				weicha.setText(mFormat.format(quoteFieldsPacket.getEntrustDiff()));
				weicha.setTextColor(0xffffff00);
			
				currentAmount.setText(mFormat.format(quoteFieldsPacket.getCurrentVolume()));
				currentAmount.setTextColor(0xffffff00);
			
				// The volume ratio is computed by the packet from its own five-day volume.
				volumeRate.setText(mFormat.format(quoteFieldsPacket.getVolumeRatio(quoteFieldsPacket.getFiveDayVolume())));
				volumeRate.setTextColor(0xffffff00);
			
				// Amplitude is measured against the stock's previous close.
				zhenfu.setText(mFormat.format(quoteFieldsPacket.getAmplitude(stock.getPrevClosePrice())));
				zhenfu.setTextColor(0xffffff00);
			
				trays.setText(mFormat.format(quoteFieldsPacket.getInsideVolume()));
				trays.setTextColor(0xffffff00);
			
				outerPlate.setText(mFormat.format(quoteFieldsPacket.getOutsideVolume()));
				outerPlate.setTextColor(0xffffff00);

				// Limits use the code's price format on the raw value divided by unitFactor, which
				// is the value setStock chose or else 1000.
				dailyUpLimit.setText(NumberFormats.getPriceFormat(stock.getCodeInfo()).format(upLimitValue / unitFactor));
				dailyDownLimit.setText(NumberFormats.getPriceFormat(stock.getCodeInfo()).format(downLimitValue / unitFactor));
				
				ColligateHKSHStockInfoView.this.invalidate();
			}
		});
	}

	/**
	 * Intentionally empty: this view updates only from field packets.
	 */
	@Override
	public void setRealTimeData(final StockInfo stock, final QuoteRealTimePacket ansQuoteRealTimePacket) {
		
	}

	
	@Override
	public void clearData() {
		// Resets text only and runs at once, so a field update that is still queued can overwrite
		// it.
		String noData = getResources().getString(R.string.no_data);
		orderRate.setText(noData);
		currentAmount.setText(noData);
		dailyUpLimit.setText(noData);
		trays.setText(noData);
		weicha.setText(noData);
		volumeRate.setText(noData);
		zhenfu.setText(noData);
		dailyDownLimit.setText(noData);
		outerPlate.setText(noData);
	}

	/**
	 * A null stock or code leaves both the divisor and the label unchanged. Otherwise the fund
	 * check runs before the bond check, and any other code gets the default label.
	 */
	@Override
	public void setStock(final StockInfo stock) {
		//设置 净值, 基金: 基金净值, 债券: 应计利息 
		if(stock == null || stock.getCodeInfo() == null){
			return;
		}
		SecuTypeInfo secuTypeInfo = NumberFormats.getInstance().getSecuTypeInfo(stock.getCodeInfo().getCodeType());
		if(secuTypeInfo != null){
			unitFactor = secuTypeInfo.priceUnit;
		}
		TextView jingziTv = (TextView) findViewById(R.id.jingzi_tv);
		if(StringUtils.isFund(stock.getCodeInfo())){
			jingziTv.setText(R.string.fund_nav_short_label);
		}else if(StringUtils.isBond(stock.getCodeInfo().getCodeType())){
			jingziTv.setText(R.string.bund_lixi_label);
		}else{
			jingziTv.setText(R.string.jingzi_label);
		}
	}

}
