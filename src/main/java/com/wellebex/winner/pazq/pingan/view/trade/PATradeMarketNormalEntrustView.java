/*
 * An entrust form with a price field and an entrust-type spinner; a market button switches between
 * limit-price entry and market-order entry. In market mode the spinner row is shown, the price row
 * hidden and the price field disabled, and its last value is saved in mOldPrice. Choosing the
 * limit-price entry or switching back restores that value when it is valid. onCodeInfoLoaded
 * refills the spinner for the exchange type, and validate, getSubmitConfirmMessage and doClearData
 * all read the spinner's selection. mStatusChangedListener is told the code of each newly selected
 * entrust type.
 */
package com.wellebex.winner.pazq.pingan.view.trade;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeNormalEntrustView;
import com.wellebex.winner.pazq.common.constant.EntrustPropConstants;
import com.wellebex.winner.pazq.util.StringUtils;

/**
 * 定制默认股票委托面板
 * 
 */
public class PATradeMarketNormalEntrustView extends TradeNormalEntrustView implements View.OnClickListener{
	/** 委托方式Spinner */
	protected Spinner mEntrustPropSP;
	/** 市价委托Button */
	private Button tvMarketEntrust;
	/** 市价委托标识 */
	private boolean isMarket = false;
	
	/**
	 * The row holding the price editor, hidden in market mode.
	 */
	private LinearLayout linearEditPrivice;
	/**
	 * The row holding the entrust-type spinner, shown in market mode.
	 */
	private LinearLayout linearEntrustSpinner;
	
	public PATradeMarketNormalEntrustView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PATradeMarketNormalEntrustView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PATradeMarketNormalEntrustView(Context context) {
		super(context);
	}

	/**
	 * Recomputed in setEntrustPropAdapter as the opposite of isMarket.
	 */
	protected boolean mAddProp0 = true;
	/**
	 * When false, onCodeInfoLoaded leaves the spinner's adapter untouched.
	 */
	protected boolean mAutoSetEntrustProp = true;

	/** 旧的价格 */
	protected String mOldPrice = null;
	
	@Override
	protected void inflate(Context context) {
		// super.inflate is not called; loadViews calls super.loadViews itself, after the layout is
		// attached.
		inflate(context, R.layout.pazq_trade_market_normal_entrust_buy_view, this);
		loadViews();
	}
	
	/**
	 * 是否为市价委托
	 */
	public boolean isMarket(){
		return isMarket;
	}
	
	/**
	 * 设置市价委托标识
	 */
	public void setMarket(boolean isMarket){
		this.isMarket = isMarket;
	}

	@Override
	protected void loadViews() {
		super.loadViews();
		mEntrustPropSP = (Spinner) findViewById(R.id.entrustPropSpinner);
		tvMarketEntrust = (Button) findViewById(R.id.market_entrust_textview);
		linearEditPrivice = (LinearLayout)findViewById(R.id.edit_price);
		linearEntrustSpinner = (LinearLayout)findViewById(R.id.entrustPropRow);
	    tvMarketEntrust.setOnClickListener(this);
		// Selecting the entry whose text equals LIMIT_PRICE_NAME enables the price field and
		// restores mOldPrice, or clears the field if mOldPrice is empty or invalid. Any other
		// entry saves the price and shows a disabled "市价".
		mEntrustPropSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if(view instanceof TextView){
					TextView textView = (TextView) view;
					if(view instanceof TextView && EntrustPropConstants.LIMIT_PRICE_NAME.equals(textView.getText())){
						setPriceListener();
						if(!mPriceET.isEnabled()){
							mPriceET.setEnabled(true);
						}
						if(StringUtils.isEmpty(mOldPrice) || !StringUtils.isValidPrice(mOldPrice)) {
							mPriceET.setText("");
						} else {
							mPriceET.setText(mOldPrice);
						}
					}else{
						setTypePriceListener();
						// The price is saved only while the field is enabled, because getPrice
						// returns "1" when it is disabled and would overwrite the user's price.
						if(mPriceET.isEnabled()){
							mOldPrice = getPrice();
						}
						mPriceET.setText("市价");
						mPriceET.setEnabled(false);
					}
					if (mStatusChangedListener != null) {
						mStatusChangedListener.OnEntrustPropChanged(StringUtils.getEntrustPropCode(textView.getText()));
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.market_entrust_textview:
			// Toggling happens only from the two matching states: spinner GONE with price VISIBLE
			// switches to market, and spinner VISIBLE with price GONE switches back. Any other mix
			// changes nothing here, but the code check below still runs.
			if(linearEntrustSpinner.getVisibility() == View.GONE && linearEditPrivice.getVisibility() == View.VISIBLE){
				isMarket = true;
				if(mPriceET.isEnabled()){
					mOldPrice = getPrice();
					mPriceET.setEnabled(false);
				}
				linearEntrustSpinner.setVisibility(View.VISIBLE);
				linearEditPrivice.setVisibility(View.GONE);
				tvMarketEntrust.setTextColor(getResources().getColor(R.color.c_fff));
				tvMarketEntrust.setBackgroundDrawable(getResources().getDrawable(R.drawable.pazq_trade_market_entrust_pressed_bg));
			}else if(linearEntrustSpinner.getVisibility() == View.VISIBLE && linearEditPrivice.getVisibility() == View.GONE){
				isMarket = false;
				linearEntrustSpinner.setVisibility(View.GONE);
				linearEditPrivice.setVisibility(View.VISIBLE);
				tvMarketEntrust.setTextColor(getResources().getColor(R.color.black));
				tvMarketEntrust.setBackgroundDrawable(getResources().getDrawable(R.drawable.pazq_trade_market_entrust_bg));
				setPriceListener();
				if(!mPriceET.isEnabled()){
					mPriceET.setEnabled(true);
				}
				if(StringUtils.isEmpty(mOldPrice) || !StringUtils.isValidPrice(mOldPrice)) {
					mPriceET.setText("");
				} else {
					mPriceET.setText(mOldPrice);
				}
			}
			
			// After a toggle, onCodeInfoLoaded rebuilds the spinner for the new isMarket, but only
			// if both the account and code checks pass.
			if (checkAccount() && checkCode()) {
			    onCodeInfoLoaded();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public String getPrice() {
		// When the field is disabled (market mode), this returns "1" instead of the field's "市价"
		// text.
		if(mPriceET.isEnabled()){
			return super.getPrice();
		}
		return "1";
	}

	@Override
	public void setPrice(String price) {
		// Ignored while the field is disabled, so "市价" stays on screen. When accepted, the price
		// is also saved in mOldPrice.
		if(mPriceET.isEnabled()){
			mPriceET.setText(price);
			mOldPrice = price;
		}
	}
	
	/**
	 * 启用或禁用委托方式
	 */
	public void enableEntrustProp(boolean enabled){
		if(enabled){
			linearEntrustSpinner.setVisibility(View.VISIBLE);
		}else{
			linearEntrustSpinner.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置委托价格栏可见性
	 */
	public void setPriceRowVisibility(int visibility) {
		linearEditPrivice.setVisibility(visibility);
	}
	
	@Override
	protected void onCodeInfoLoaded() {
		if(mAutoSetEntrustProp){
			// 文化类版块使用固定的交易类别加载委托方式
			boolean isCultural = PASApplication.getInstance2().getConfigManager().getBoolean("culture_trade");
			// With "culture_trade" on, the adapter is always built for exchange type "1", whatever
			// the stock's exchange type is.
			String exchangeType = isCultural ? "1" : getExchangeType();
			setEntrustPropAdapter(exchangeType);
		}
		super.onCodeInfoLoaded();
	}
	
	/**
	 * 支持根据交易类型动态加载委托方式
	 * @param exchangeType 交易类型
	 */
	public void setEntrustPropAdapter(String exchangeType){
		if(isMarket){
			mAddProp0 = false;
		}else{
			mAddProp0 = true;
		}
		mEntrustPropSP.setAdapter(StringUtils.createEntrustPropAdapter(exchangeType,getContext(),mAddProp0,isMarket));
	}
	
	/**
	 * 自己创建委托方式Adapter，则可通过此方法赋值
	 */
	public void setEntrustPropAdapter(ArrayAdapter<CharSequence> adapter){
		mEntrustPropSP.setAdapter(adapter);
	}
	
	@Override
	public String getEntrustProp() {
		// Returns null when the spinner is missing or has no selection, for example when its
		// adapter is empty.
		if(mEntrustPropSP == null || mEntrustPropSP.getSelectedItem() == null){
			return null;
		}
		return StringUtils.getEntrustPropCode(mEntrustPropSP.getSelectedItem().toString());
	}
	
	@Override
	public String getEntrustPropName(){
		if(mEntrustPropSP == null || mEntrustPropSP.getSelectedItem() == null){
			return null;
		}
		return mEntrustPropSP.getSelectedItem().toString();
	}
	
	public boolean checkEntrustProp() {
		boolean result = false;
		String prop = getEntrustProp();
		if(StringUtils.isEmpty(prop)){
			showToast("委托类型不正确！");
			return result;
		}
		
		// Only the limit-price prop needs checkPrice; other props pass without a price check. An
		// empty prop shows a toast and fails.
		if (EntrustPropConstants.LIMIT_PRICE_PROP.equals(prop) && !checkPrice()) {
			return result;
		}
		return true;
	}

	@Override
	public boolean validate() {
		boolean result = false;

		// Checks run in order (account, code, amount, then entrust prop), and the first failure
		// skips the rest.
		if (checkAccount() && checkCode() && checkAmount()) {
			result = checkEntrustProp();
		}
		return result;
	}

	@Override
	public String getSubmitConfirmMessage() {
		// A stock order reads like "股东代码：A\n证券名称：N\n证券代码：C…". Product and commodity labels have no
		// leading newline because no account line comes before them. Price appears only while its
		// editor is shown and enabled, and the entrust type only while its row is shown and
		// enabled.
		StringBuilder buffer = new StringBuilder();
		String stockName = "\n证券名称：";
		String stockCode = "\n证券代码：";
		//产品和商品有自己的称呼
		if (PASApplication.getInstance2().getConfigManager().getBoolean("product_trade")) {
			stockName = "产品名称：";
			stockCode = "\n产品代码：";
		} else if(PASApplication.getInstance2().getConfigManager().getBoolean("commodity_trade")){
			stockName = "商品名称：";
			stockCode = "\n商品代码：";
		} else {
			String prefix = "股东代码：";
			buffer.append(prefix).append(getStockAccount());
		}
		if (!StringUtils.isEmpty(getStockName())) {
			buffer.append(stockName).append(getStockName());
		}
				
		buffer.append(stockCode).append(getCode());
		
		if(isPriceEditorShown() && mPriceET.isEnabled()){
			buffer.append("\n委托价格：").append(getPrice());
		}
		if(linearEntrustSpinner.isShown() && linearEntrustSpinner.isEnabled()){
			buffer.append("\n委托方式：").append(getEntrustPropName());
		}
		buffer.append("\n委托数量：").append(getAmount());
		
		return buffer.toString();
	}

	@Override
	public void doClearData(boolean clearCode) {
		mOldPrice = null;
		// Clearing selects the first entrust type. If that entry is the limit-price prop, the
		// price field is re-enabled before the parent clears the rest.
		if(mEntrustPropSP != null && mEntrustPropSP.getCount() > 0){
			mEntrustPropSP.setSelection(0);
		}
		String prop = getEntrustProp();
		if (!StringUtils.isEmpty(prop)) {
			if(EntrustPropConstants.LIMIT_PRICE_PROP.equals(prop) && !mPriceET.isEnabled()){
				mPriceET.setEnabled(true);
			}
		}
		super.doClearData(clearCode);
	}
	
	@Override
	protected void priceChange(CharSequence s) {
		super.priceChange(s);
	}

}
