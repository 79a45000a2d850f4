/*
 * Shows an option's contract details, taken from the option info inside a field packet: name,
 * code, contract unit, exercise price, and start and end dates. Unlike the two sibling views, it
 * inflates its own layout in both constructors, so the text views exist as soon as construction
 * ends. setFiledData stores the stock, then on a Handler checks the packet against that stored
 * stock, refreshes the shared price divisor from the security-type info and fills the views.
 * clearData restores the no-data text.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.colligate;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.model.OptionInfo;
import com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket;
import com.wellebex.sdk.comm.protocol.body.quote.market.model.SecuTypeInfo;
import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;
import com.wellebex.sdk.net.protocol.packet.quote.NumberFormats;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.model.StockInfo;

import java.text.DecimalFormat;

public class ColligateOptionDetailDownView extends LinearLayout implements ColligateDataView {
	/**
	 * Written by setFiledData and read back inside the queued runnable, so the runnable sees
	 * whichever stock was set most recently.
	 */
	private StockInfo stock;
	
	private TextView nameView;
	private TextView codeView;
	private TextView contractUnitView;
	//行权价格
	private TextView priceView;
	private TextView startDateView;
	private TextView endDateView;
	
	// 价格换算单位，取自证券类型信息
	static int contractMultiplier = 1000;
	
	public ColligateOptionDetailDownView(Context context) {
		super(context);
		initView();
	}
	
	public ColligateOptionDetailDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	private void initView() {
		// Inflating into this view before findViews runs is what lets the lookups succeed without
		// waiting for onFinishInflate.
		inflate(getContext(), R.layout.quote_colligate_option_detail_down_view, this);
		findViews();
	}
	
	private void findViews() {
		nameView = (TextView) findViewById(R.id.TV_name_value);
		codeView = (TextView) findViewById(R.id.TV_code_value);
		contractUnitView = (TextView) findViewById(R.id.TV_contract_unit_value);
		priceView = (TextView) findViewById(R.id.TV_price_value);
		startDateView = (TextView) findViewById(R.id.TV_startdate_value);
		endDateView = (TextView) findViewById(R.id.TV_enddate_value);
	}
	
	Handler handler = new Handler();
	@Override
	public void setFiledData(final StockInfo stock, final QuoteFieldsPacket quoteFieldsPacket) {
		this.stock = stock;
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The match uses the field rather than the parameter, so a packet queued before a
				// later setFiledData call is tested against the newer stock.
				if(quoteFieldsPacket.matchesCode(ColligateOptionDetailDownView.this.stock.getCodeInfo())) {
					
					// Type info is looked up with the parameter's code type.
					SecuTypeInfo secuType = NumberFormats.getInstance().getSecuTypeInfo(stock.getCodeInfo().getCodeType());
					if (secuType != null) {
						contractMultiplier = secuType.priceUnit;
					}
					
					DecimalFormat frmt = NumberFormats.getPriceFormat(ColligateOptionDetailDownView.this.stock.getCodeInfo());
					OptionInfo option = quoteFieldsPacket.getOptionInfo();
					nameView.setText(option.getOptionName());
					nameView.setTextColor(-859136);
					
					codeView.setText(option.getOptionCode());
					codeView.setTextColor(-859136);
					
					contractUnitView.setText(String.valueOf(option.getContractUnit()));
					contractUnitView.setTextColor(-859136);
					
					// For example, an exercise price of 25000 with a divisor of 1000 gives 25,
					// which is then formatted with the stock's price format.
					priceView.setText(frmt.format(option.getExercisePrice() / contractMultiplier));
					// The colour compares the divided exercise price with the previous
					// close.
					priceView.setTextColor(ColorUtil.getUpDownColor(option.getExercisePrice() / contractMultiplier, ColligateOptionDetailDownView.this.stock.getPrevClosePrice()));
					
					// The dates are shown as their plain String.valueOf text, with no date
					// formatting applied.
					startDateView.setText(String.valueOf(option.getStartDate()));
					startDateView.setTextColor(-859136);
					
					endDateView.setText(String.valueOf(option.getEndDate()));
					endDateView.setTextColor(-859136);
				}
			}
		});
	}
	
	/**
	 * Real-time packets are ignored, because all values here come from setFiledData.
	 */
	@Override
	public void setRealTimeData(StockInfo stock, QuoteRealTimePacket ansQuoteRealTimePacket) {
		
	}
	
	@Override
	public void clearData() {
		// Only the text is reset, so the colours from the last update remain.
		String noData = getResources().getString(R.string.no_data);
		nameView.setText(noData);
		codeView.setText(noData);
		contractUnitView.setText(noData);
		priceView.setText(noData);
		startDateView.setText(noData);
		endDateView.setText(noData);
	}

	@Override
	public void setStock(StockInfo stockInfo) {
		
	}
}
