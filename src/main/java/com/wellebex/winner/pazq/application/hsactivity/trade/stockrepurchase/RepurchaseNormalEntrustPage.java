/*
 * Places repurchase entrusts for the selected rate product, one per pledged stock with a positive
 * amount. Tapping the view opens RepurchaseNormalAddActivity with request code 300. On return,
 * onActivityResult shows the total as the deposit and sends one estimate per amount, and
 * handleEvent sums the estimate replies into commission, fee and expected arrival. doSubmit later
 * sends one entrust per amount, and handleEvent and handleNetworkError collect the per-stock
 * outcomes into one alert. The static editValues and tradeQuery are shared with the add screen;
 * keys of editValues are row indexes into tradeQuery, so both must come from the same query.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.stockrepurchase;

import com.wellebex.winner.pazq.application.items.MySoftKeyBoard;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.core.packet.biz.trade.repurchase.RepurchaseEntrustPacket;
import com.wellebex.sdk.core.packet.biz.trade.repurchase.RepurchaseEstimatePacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeEntrustPage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.application.hsactivity.trade.stockrepurchase.item.RepurchaseNormalView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 标准产品购回委托页面
 * 
 * 
 */
public class RepurchaseNormalEntrustPage extends WinnerTradeEntrustPage implements MySoftKeyBoard.FixedLayoutHost {
	/**
	 * Amounts typed on the add screen, held as strings and keyed by row index into tradeQuery.
	 * Static so both screens share them.
	 */
	public static HashMap<Integer, String> editValues;
	public static TradeQueryResult tradeQuery;
	protected int tabIndex;
	protected String srpKind;
	
    /**
     * Maps each id returned by sendEntrust to its stock name, so replies looked up by event id can
     * be reported by name. It is null when no submit batch is open.
     */
    protected HashMap<Integer, String> entrustStockNames;
    /**
     * Entrust replies still outstanding; the alert appears when this reaches zero.
     */
    protected int pendingCount;
    /**
     * Estimate replies still outstanding for the current deposit.
     */
    protected int pendingBuyCount;
    protected String resultMessage;
    /**
     * Sums of executed and returned amounts from estimate replies, shown as commission and
     * transaction fee.
     */
    protected double executedAmount;
    protected double returnedAmount;
	
    public RepurchaseNormalView repurchaseNormalView;
	
    /**
     * Each new instance resets both shared statics, so no amounts or query rows carry over from an
     * earlier page.
     */
    public RepurchaseNormalEntrustPage() {
    	editValues = new HashMap<Integer, String>();
    	tradeQuery = null;
    }
    
	@Override
	public CharSequence getCustomeTitle() {
		return "标准产品";
	}

	/**
	 * 获取tabIndex值并初始化产品种类
	 */
	@Override
	protected void initTradeBusiness() {
		// The tab index selects which rate list loadRateInfo loads. "0" is the default kind, which
		// a subclass can replace.
		tabIndex = getIntent().getIntExtra("index", 0);
		srpKind = "0";
	}

	@Override
	protected TradeEntrustMainView createEntrustMainView() {
		this.mainLayout = (LinearLayout) this.findViewById(R.id.entrust_main);
		repurchaseNormalView = new RepurchaseNormalView(this);
		repurchaseNormalView.loadRateInfo(tabIndex);
		repurchaseNormalView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A selected rate is needed because its days and kind code become the add screen's
				// query extras; without one, the tap does nothing.
				if (repurchaseNormalView != null
						&& repurchaseNormalView.getSelectedRate() != null) {
					Intent intent = new Intent();
					//初始化srp_kind_days,srp_kind
					intent.putExtra("srp_kind_days", repurchaseNormalView.getSelectedRate().getDays());
					intent.putExtra("srp_kind", srpKind);
					intent.putExtra("srp_kind_code", repurchaseNormalView.getSelectedRate().getKindCode());
					intent.setClass(RepurchaseNormalEntrustPage.this, RepurchaseNormalAddActivity.class);
					startActivityForResult(intent, 300);
				}
			}
		});
		
		return this.repurchaseNormalView;
	}
	
	
	@Override
	protected int getLayoutResId(){
					    
		return R.layout.winner_trade_repurchase_activity;

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 0 is RESULT_CANCELED, so Back from the add screen also lands here, with null
		// data.
		if (300 == requestCode && resultCode == 0) {
			// Old estimate figures are cleared first so they never appear beside a new deposit.
			repurchaseNormalView.setCommission("");
			repurchaseNormalView.setTransactionFee("");
			repurchaseNormalView.expectedArrivalView.setText("");
			if(data!=null){
				DecimalFormat mFormat= new DecimalFormat("0.00");
				// The total is reformatted to two decimals; for example, "1200.0" becomes
				// "1200.00".
				repurchaseNormalView.setDeposit(mFormat.format(Double.parseDouble(data.getStringExtra("total"))));
			}
			// A missing result or a deposit of zero or less blanks the deposit and sends no
			// estimate.
			if(data==null||repurchaseNormalView.getDeposit()<=0){
				repurchaseNormalView.setDeposit("");
				return;
			}else{
				pendingBuyCount =0;
				
				returnedAmount = 0;
				executedAmount = 0;
				// 按每只股票的申请金额分别试算
				Iterator<Map.Entry<Integer, String>> iter = editValues.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<Integer, String> entry = (Map.Entry<Integer, String>) iter.next();
					int key = entry.getKey();
					String val = (String) entry.getValue();
					if(StringUtils.isEmpty(val))
						continue;
					if (!StringUtils.isEmpty(val)&&Double.parseDouble(val)>0) {
						// The dialog is dismissed once pendingBuyCount reaches zero in
						// handleEvent.
						showProgressDialog();
						
						// Selecting the row by key makes the following getInfoByParam calls return
						// this stock's exchange type and code.
						tradeQuery.setIndex(key);
						
						RepurchaseEstimatePacket entrust = new RepurchaseEstimatePacket();

						entrust.setExchangeType(tradeQuery.getInfoByParam("exchange_type"));
						entrust.setStockAccount(PASApplication.getInstance2().getDataStore().getCurrentSession()
										.getStockAccount(repurchaseNormalView.getSelectedRate().getExchangeType(), 0));
						entrust.setStockCode(tradeQuery.getInfoByParam("stock_code"));
						entrust.setProductId(repurchaseNormalView.getSelectedRate().getProductId());
						entrust.setApplyAmount(val);
						entrust.setBusinessType(repurchaseNormalView.getSelectedRate().getBusinessType());
						entrust.setBizCode(getEntrustBizCode());
						entrust.setRemark("");
						entrust.setSrpKindCode(repurchaseNormalView.getSelectedRate().getKindCode());
						entrust.setSrpKind(srpKind);
						
						TradeRequestSender.sendEntrust(entrust, messageHandler);

						pendingBuyCount++;
					}
				}
			}
		}
	}

	@Override
	protected BizPacket createListPacket() {
		return null;
	}
	
	/**
	 * 默认返回所选产品的代码
	 */
	protected String getEntrustBizCode() {
		return repurchaseNormalView.getSelectedRate().getBizCode();
	}
	
	@Override
	protected void doSubmit() {
		// Nothing is sent without a positive deposit; getConfirmMsg makes the same check.
		if (editValues == null||repurchaseNormalView.getDeposit()<=0) {
			showToast("请输入金额");
			return;
		}
		
		// Counters and the name map are fresh for each submit. A non-null entrustStockNames is how
		// handleNetworkError tells a submit failure from other errors.
		pendingCount = 0;
        entrustStockNames = new HashMap<Integer, String>();
        resultMessage = "";
        
        Iterator<Map.Entry<Integer, String>> iter = editValues.entrySet().iterator();
	    // One dialog covers the whole batch. Empty or non-positive entries are skipped and not
	    // counted.
	    showProgressDialog(); 
		while (iter.hasNext()) {
    		Map.Entry<Integer, String> entry = (Map.Entry<Integer, String>) iter.next();
            int key = entry.getKey();
            String val = (String) entry.getValue();
            if (!StringUtils.isEmpty(val)&&Double.parseDouble(val)>0) {
            	tradeQuery.setIndex(key);
            	
            	RepurchaseEntrustPacket entrust = new RepurchaseEntrustPacket();
            	
            	entrust.setExchangeType(tradeQuery.getInfoByParam("exchange_type"));
            	entrust.setStockAccount(PASApplication.getInstance2().getDataStore().getCurrentSession()
						.getStockAccount(tradeQuery.getInfoByParam("exchange_type"), 0));
            	entrust.setStockCode(tradeQuery.getInfoByParam("stock_code"));
				entrust.setProductId(repurchaseNormalView.getSelectedRate().getProductId());
				entrust.setApplyAmount(val);
				entrust.setBusinessType(repurchaseNormalView.getSelectedRate().getBusinessType());
				entrust.setBizCode(getEntrustBizCode());
				entrust.setSrpKind(srpKind);
				entrust.setValidDays(repurchaseNormalView.getSelectedRate().getValidDays());
				entrust.setSrpKindCode(repurchaseNormalView.getSelectedRate().getKindCode());
				entrust.setSelectedCodes(repurchaseNormalView.getUsageCode());
				entrust.setRemark("");
					
				// The returned request id keys the stock name and matches the event id of the
				// later reply.
				int id  = TradeRequestSender.sendEntrust(entrust, messageHandler);
				entrustStockNames.put(id, tradeQuery.getInfoByParam("stock_name"));
    			
            	pendingCount++;
            }
        }		
	}

	@Override
	protected void handleEvent(NetworkEvent event) {
		switch (event.getFunctionId()) {
		// Each success adds a line to resultMessage, and the last outstanding reply closes the
		// dialog and shows the collected lines. Every success, not only the last, also empties
		// editValues, clears the view and reloads the rates.
		case 7789:
			pendingCount--;
            resultMessage += entrustStockNames.get(event.getEventId()) + ":委托成功\n";
            if(pendingCount <= 0) {
                dismissProgressDialog();
                StringUtils.showAlert(this, resultMessage);
                entrustStockNames = null;
            }
            editValues = new HashMap<Integer, String>();
            getEntrustMainView().onClear();
            if (repurchaseNormalView instanceof RepurchaseNormalView) {
            	repurchaseNormalView.loadRateInfo(tabIndex);
			}
			break;
		// Estimate amounts accumulate across replies and are written out only when the last one
		// arrives. The expected arrival is the deposit minus the two values just written; for
		// example, 1200.00 - 3.50 - 1.20 = 1195.30.
		case 7790:
			pendingBuyCount--;
			
			RepurchaseEstimatePacket check = new RepurchaseEstimatePacket(event.getMessageBody());
			executedAmount += Double.parseDouble(check.getExecutedAmount());
			returnedAmount += Double.parseDouble(check.getReturnedAmount());
			if (pendingBuyCount<=0) {
				dismissProgressDialog();
				DecimalFormat mFormat = new DecimalFormat("0.00");
				repurchaseNormalView.setCommission(mFormat.format(executedAmount));
				repurchaseNormalView.setTransactionFee(mFormat.format(returnedAmount));
				if (repurchaseNormalView.expectedArrivalView != null) {
					double yujijine = repurchaseNormalView.getDeposit()
							- repurchaseNormalView.getCommission()
							- repurchaseNormalView.getTransactionFee();
					repurchaseNormalView.expectedArrivalView.setText(mFormat.format(yujijine));
				}
			}
			break;
		}
	}
	
	@Override
	protected boolean handleNetworkError(NetworkEvent event) {
		// During a submit batch, a failure counts as one finished reply and adds a failure line
		// with the error info. The alert appears when the count reaches zero. Outside a batch, the
		// error is shown on its own.
		if (entrustStockNames != null) {
	        dismissProgressDialog();
	        pendingCount--;
            resultMessage += entrustStockNames.get(event.getEventId()) + ":委托失败。" + event.getErrorInfo() + "\n";
            if(pendingCount <= 0) {
                StringUtils.showAlert(this, resultMessage);
                entrustStockNames = null;
            }
		} else {
            dismissProgressDialog();
            
            StringUtils.showAlert(this, event.getErrorInfo());
		}
        return true;
	}
	
	@Override
	protected void dispatchViewAction(EntrustViewAction action) {
		// A rate selection or data load refreshes the list and shows the compensation tip only
		// when the rate's early-repay flag is "1". For example, with rate 5 and early days 30, the
		// tip reads amount*(5%/365)*days, with days capped at 30.
		if (EntrustViewAction.SPINNER_SELECT == action || EntrustViewAction.DATA_GET == action) {
			listQuery();
			
			if (this.repurchaseNormalView.getSelectedRate() != null &&
					this.repurchaseNormalView.getSelectedRate().getEarlyRepayFlag().equals("1")) {
				String tiptext="如提前归还，须支付补偿金。提前归还补偿金=提前归还金额*("+repurchaseNormalView.getSelectedRate().getRate()+"%/365)"
						+ "* 提前天数，提前天数多于"+repurchaseNormalView.getSelectedRate().getEarlyDays()+"天的按"+repurchaseNormalView.getSelectedRate().getEarlyDays()+"天算";
				((TextView)findViewById(R.id.tips_tv)).setText(tiptext);
				((TextView)findViewById(R.id.tips_tv)).setVisibility(View.VISIBLE);
			}else{
				((TextView)findViewById(R.id.tips_tv)).setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected String getConfirmMsg() {
		if (editValues == null||repurchaseNormalView.getDeposit()<=0) {
			return "";
		}
		DecimalFormat mFormat = new DecimalFormat("0.00");
		
		// The message lists the product, kind code, rate and two-decimal total, then one line per
		// positive entry, with the stock name read from that entry's tradeQuery row.
		String confirm="产品名称:"+repurchaseNormalView.getSelectedRate().getProductName()
		+"\n产品代码:"+repurchaseNormalView.getSelectedRate().getKindCode()
		+"\n对应利率:"+repurchaseNormalView.rateView.getText().toString()
		+"\n申请金额合计:"+mFormat.format(repurchaseNormalView.getDeposit())+"\n";
		
		Iterator<Map.Entry<Integer, String>> iter = editValues.entrySet().iterator();
	    while (iter.hasNext()) {
	    	Map.Entry<Integer, String> entry = (Map.Entry<Integer, String>) iter.next();
            int key = entry.getKey();
            String val = (String) entry.getValue();
            tradeQuery.setIndex(key);
            if(!StringUtils.isEmpty(val)&&Double.parseDouble(val)>0){
            	confirm+=tradeQuery.getInfoByParam("stock_name")+"   申请金额:"+val+"\n";
            	
            }
	    }
	    confirm+="确认委托？";
	       
		return confirm;
	}
}
