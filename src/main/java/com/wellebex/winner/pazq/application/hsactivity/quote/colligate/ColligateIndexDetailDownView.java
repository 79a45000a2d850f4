/*
 * Shows an index's buy and sell lot counts plus four companion turnover figures, with the
 * companion set chosen by the high byte of the index's code type. setFiledData stores the stock,
 * calls AutoPushRegistry.refresh with this view and then applies the field packet. Later push
 * packets reach ReceiveAuto while the window is visible, because onWindowVisibilityChanged
 * registers and unregisters the view. getCodeInfos reports the stock's code plus the matching
 * companion codes, and both update paths test each packet against those same constant objects.
 * Every widget update is queued through a Handler or View.post, and the text views exist only
 * after onFinishInflate has bound them.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.colligate;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket;
import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;
import com.wellebex.sdk.net.protocol.packet.quote.AutoDataPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkCasAutoPacket;
import com.wellebex.sdk.common.business.packet.quote.realtime.HkVcmAutoPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.push.AutoPushListener;
import com.wellebex.winner.pazq.push.AutoPushRegistry;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.model.StockInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing here inflates a layout, so the XML holding this view must declare every child id looked
 * up in initViews.
 */
public class ColligateIndexDetailDownView extends TableLayout implements AutoPushListener,
		ColligateDataView {
	/**
	 * Set only by setFiledData. While it is null, updateFields and ReceiveAuto change nothing and
	 * getCodeInfos returns an empty list.
	 */
	private StockInfo stock;
	private TextView buyShoushuValue; // 买入手数
	private TextView sellShoushuValue; // 卖出手数
	private TextView stockADealValue; // a股成交金额
	private TextView stockBDealValue; // b股成交金额
	private TextView govLoanDealValue; // 国债、地方债成交金额
	/**
	 * These two are label views, not values: updateFields switches their text per code type, and
	 * clearData never touches them.
	 */
	private TextView govLoanSmall;
	private TextView fundDealValue; // 基金成交金额
	private TextView fundDealGem;

	public ColligateIndexDetailDownView(Context context) {
		super(context);
	}

	public ColligateIndexDetailDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Runs from onFinishInflate, so any updateFields, ReceiveAuto or clearData work that runs
	 * before inflation finishes would meet null fields.
	 */
	private void initViews() {
		buyShoushuValue = (TextView) findViewById(R.id.TV_buyshoushu_value);
		sellShoushuValue = (TextView) findViewById(R.id.TV_sellshoushu_value);

		stockADealValue = (TextView) findViewById(R.id.TV_stock_a_deal_value);
		stockBDealValue = (TextView) findViewById(R.id.TV_stock_b_deal_value);
		govLoanDealValue = (TextView) findViewById(R.id.TV_goverment_loan_deal_value);
		fundDealValue = (TextView) findViewById(R.id.TV_fund_deal_value);

		govLoanSmall = (TextView) findViewById(R.id.goverment_loan_small);
		fundDealGem = (TextView) findViewById(R.id.fund_deal_gem);
	}

	@Override
	public void setFiledData(StockInfo stock, QuoteFieldsPacket quoteFieldsPacket) {
		// The stock is stored before the refresh, so getCodeInfos, which builds its list from this
		// field, already sees the new stock.
		this.stock = stock;
		AutoPushRegistry.refresh(this);
		updateFields(quoteFieldsPacket);
	}
	
	/**
	 * Made with the no-argument constructor, so it posts to the looper of the thread that
	 * constructs the view.
	 */
	Handler handler = new Handler();
	public void updateFields(final QuoteFieldsPacket quoteFieldsPacket){
		
		// With no stock there is nothing to match packets against, so the call is dropped rather
		// than queued.
		if(stock != null){
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Only the high byte of the code type picks the branch. For example, a type of
					// 0x1203 masks to 0x1200 and uses the 2C02/2C03/399005/399006 set, while a
					// type matching neither branch goes straight to the buy/sell check.
					if((stock.getCodeInfo().getCodeType()&0xFF00) == 0x1200){
						if(quoteFieldsPacket.matchesCode(stockADeal2C)){
							stockADealValue.setTextColor(-859136);
							// A zero volume leaves the earlier text in place, whether that is the
							// clearData placeholder or a previous value, but the colour is still
							// applied.
							if(quoteFieldsPacket.getTotalVolume() != 0){
								stockADealValue.setText(StringUtils.formatNumber(String.valueOf(quoteFieldsPacket.getTotalVolume()), 2));
							}
						}
						if(quoteFieldsPacket.matchesCode(stockBDeal2C)){
							stockBDealValue.setTextColor(-859136);
							if(quoteFieldsPacket.getTotalVolume() != 0){
								stockBDealValue.setText(StringUtils.formatNumber(String.valueOf(quoteFieldsPacket.getTotalVolume()), 2));
							}
						}
						// In this branch the two labels come from literal text, whereas the 0x1100
						// branch sets them from string resources.
						govLoanSmall.setText("中小板成交");
						fundDealGem.setText("创业板成交");
						if(quoteFieldsPacket.matchesCode(govLoanDeal399)){
							govLoanDealValue.setTextColor(-859136);
							if(quoteFieldsPacket.getTotalVolume() != 0){
								govLoanDealValue.setText(StringUtils.formatNumber(String.valueOf(quoteFieldsPacket.getTotalVolume()), 2));
							}
						}
						if(quoteFieldsPacket.matchesCode(fundDeal399)){
							fundDealValue.setTextColor(-859136);
							if(quoteFieldsPacket.getTotalVolume() != 0){
								fundDealValue.setText(StringUtils.formatNumber(String.valueOf(quoteFieldsPacket.getTotalVolume()), 2));
							}
						}
					}
					if((stock.getCodeInfo().getCodeType()&0xFF00) == 0x1100){
						if(quoteFieldsPacket.matchesCode(stockADeal1A)){
							stockADealValue.setTextColor(-859136);
							if(quoteFieldsPacket.getTotalVolume() != 0){
								stockADealValue.setText(StringUtils.formatNumber(String.valueOf(quoteFieldsPacket.getTotalVolume()), 2));
							}
						}
						if(quoteFieldsPacket.matchesCode(stockBDeal1A)){
							stockBDealValue.setTextColor(-859136);
							if(quoteFieldsPacket.getTotalVolume() != 0){
								stockBDealValue.setText(StringUtils.formatNumber(String.valueOf(quoteFieldsPacket.getTotalVolume()), 2));
							}
						}
						govLoanSmall.setText(R.string.goverment_loan_deal);
						fundDealGem.setText(R.string.fund_deal);
						if(quoteFieldsPacket.matchesCode(govLoanDeal1B)){
							govLoanDealValue.setTextColor(-859136);
							if(quoteFieldsPacket.getTotalVolume() != 0){
								govLoanDealValue.setText(StringUtils.formatNumber(String.valueOf(quoteFieldsPacket.getTotalVolume()), 2));
							}
						}
						if(quoteFieldsPacket.matchesCode(fundDeal1B)){
							fundDealValue.setTextColor(-859136);
							if(quoteFieldsPacket.getTotalVolume() != 0){
								fundDealValue.setText(StringUtils.formatNumber(String.valueOf(quoteFieldsPacket.getTotalVolume()), 2));
							}
						}
					}
					// Only a packet for the stock's own code fills the buy and sell counts. A
					// packet for a companion code skips this block unless it is also the stock's
					// code.
					if(quoteFieldsPacket.matchesCode(stock.getCodeInfo())){
						buyShoushuValue.setText(StringUtils.formatNumber(String.valueOf(quoteFieldsPacket.getBuyCount()), 2));
						buyShoushuValue.setTextColor(-1957058);
						sellShoushuValue.setText(StringUtils.formatNumber(String.valueOf(quoteFieldsPacket.getSellCount()), 2));
						sellShoushuValue.setTextColor(-16729520);
					}
					invalidate();
				}
			});
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Push packets therefore arrive only while the window is visible, and registration resumes
		// when it becomes visible again.
		if (visibility == View.VISIBLE) {
			AutoPushRegistry.register(this);
		} else {
			AutoPushRegistry.unregister(this);
		}
	}

	/**
	 * Left empty, because this view's figures come only from field packets and pushes.
	 */
	@Override
	public void setRealTimeData(StockInfo stock, QuoteRealTimePacket ansQuoteRealTimePacket) {
		
	}

	@Override
	public void clearData() {
		// Resets the six value views only. Their colours and the two label texts keep whatever the
		// last update set.
		String noData = getResources().getString(R.string.no_data);
		buyShoushuValue.setText(noData);
		sellShoushuValue.setText(noData);
		stockADealValue.setText(noData);
		stockBDealValue.setText(noData);
		govLoanDealValue.setText(noData);
		fundDealValue.setText(noData);
	}
	
	@Override
	public void ReceiveAuto(AutoDataPacket rtdAutoPacket) {
		// 更新界面
		post(new Runnable() {
			
			@Override
			public void run() {
				// The stock is read inside the runnable, so if the stock is replaced between the
				// push and its execution, the newer stock decides which codes match.
				if(stock != null && (stock.getCodeInfo().getCodeType()&0xFF00) == 0x1200){
					if(rtdAutoPacket.matchesCode(stockADeal2C)){
						stockADealValue.setTextColor(-859136);
						if(rtdAutoPacket.getTotalVolume() != 0){
							stockADealValue.setText(StringUtils.formatNumber(String.valueOf(rtdAutoPacket.getTotalVolume()), 2));
						}
					}
					if(rtdAutoPacket.matchesCode(stockBDeal2C)){
						stockBDealValue.setTextColor(-859136);
						if(rtdAutoPacket.getTotalVolume()!= 0){
							stockBDealValue.setText(StringUtils.formatNumber(String.valueOf(rtdAutoPacket.getTotalVolume()), 2));
						}
					}
					// Unlike updateFields, this path never rewrites the two label texts, so they
					// keep the text from the last field update.
					if(rtdAutoPacket.matchesCode(govLoanDeal399)){
						govLoanDealValue.setTextColor(-859136);
						if(rtdAutoPacket.getTotalVolume()!= 0){
							govLoanDealValue.setText(StringUtils.formatNumber(String.valueOf(rtdAutoPacket.getTotalVolume()), 2));
						}
					}
					if(rtdAutoPacket.matchesCode(fundDeal399)){
						fundDealValue.setTextColor(-859136);
						if(rtdAutoPacket.getTotalVolume()!= 0){
							fundDealValue.setText(StringUtils.formatNumber(String.valueOf(rtdAutoPacket.getTotalVolume()), 2));
						}
					}
				}
				if(stock != null && (stock.getCodeInfo().getCodeType()&0xFF00) == 0x1100){
					if(rtdAutoPacket.matchesCode(stockADeal1A)){
						stockADealValue.setTextColor(-859136);
						if(rtdAutoPacket.getTotalVolume()!= 0){
							stockADealValue.setText(StringUtils.formatNumber(String.valueOf(rtdAutoPacket.getTotalVolume()), 2));
						}
					}
					if(rtdAutoPacket.matchesCode(stockBDeal1A)){
						stockBDealValue.setTextColor(-859136);
						if(rtdAutoPacket.getTotalVolume()!= 0){
							stockBDealValue.setText(StringUtils.formatNumber(String.valueOf(rtdAutoPacket.getTotalVolume()), 2));
						}
					}
					if(rtdAutoPacket.matchesCode(govLoanDeal1B)){
						govLoanDealValue.setTextColor(-859136);
						if(rtdAutoPacket.getTotalVolume()!= 0){
							govLoanDealValue.setText(StringUtils.formatNumber(String.valueOf(rtdAutoPacket.getTotalVolume()), 2));
						}
					}
					if(rtdAutoPacket.matchesCode(fundDeal1B)){
						fundDealValue.setTextColor(-859136);
						if(rtdAutoPacket.getTotalVolume()!= 0){
							fundDealValue.setText(StringUtils.formatNumber(String.valueOf(rtdAutoPacket.getTotalVolume()), 2));
						}
					}
				}
				if(stock != null && rtdAutoPacket.matchesCode(stock.getCodeInfo())){
					buyShoushuValue.setText(StringUtils.formatNumber(rtdAutoPacket.getBuyCount(), 2));
					buyShoushuValue.setTextColor(-1957058);
					sellShoushuValue.setText(StringUtils.formatNumber(rtdAutoPacket.getSellCount(), 2));
					sellShoushuValue.setTextColor(-16729520);
				}
			}
		});
		
	}

	/**
	 * These are the companion codes for a 0x1100-type stock. The same objects are returned by
	 * getCodeInfos and matched in both update paths.
	 */
	final CodeInfo stockADeal1A = new CodeInfo("1A0002", 0x1100);
	final CodeInfo stockBDeal1A = new CodeInfo("1A0003", 0x1100);
	final CodeInfo stockADeal2C = new CodeInfo("2C02", 0x1200);
	final CodeInfo stockBDeal2C = new CodeInfo("2C03", 0x1200);
	
	final CodeInfo govLoanDeal1B = new CodeInfo("1B0012", 0x1100);
	final CodeInfo fundDeal1B = new CodeInfo("1B0011", 0x1100);
	final CodeInfo govLoanDeal399 = new CodeInfo("399005", 0x1200);
	final CodeInfo fundDeal399 = new CodeInfo("399006", 0x1200);
	
	/**
	 * Both of these push types are accepted and then ignored by this view.
	 */
	@Override
	public void ReceiveHkCasAuto(HkCasAutoPacket rtdAutoPacket) {
		
	}

	@Override
	public void ReceiveHkVcmAuto(HkVcmAutoPacket rtdAutoPacket) {
		
	}

	@Override
	public List<CodeInfo> getCodeInfos() {
		// The 10 is only an initial capacity. The list holds at most five codes, stock first: for
		// a 0x1100-type stock it is [stock, 1A0002, 1A0003, 1B0012, 1B0011], and for any other
		// type outside the two branches it holds the stock code alone.
		List<CodeInfo> codes = new ArrayList<CodeInfo>(10);
		if (stock != null) {
		codes.add(stock.getCodeInfo());
		if((stock.getCodeInfo().getCodeType()&0xFF00) == 0x1200){
			codes.add(stockADeal2C);
			codes.add(stockBDeal2C);
			codes.add(govLoanDeal399);
			codes.add(fundDeal399);
		}else if((stock.getCodeInfo().getCodeType()&0xFF00) == 0x1100){
			codes.add(stockADeal1A);
			codes.add(stockBDeal1A);
			codes.add(govLoanDeal1B);
			codes.add(fundDeal1B);
		}
		}
		return codes;
	}

	/**
	 * Empty, so the stock can only reach this view through setFiledData.
	 */
	@Override
	public void setStock(StockInfo stockInfo) {
		
	}
}
