/*
 * Shows the Hong Kong trading asset summary, one currency at a time. requestAssets sends an
 * HKAssetsQueryPacket whose reply reaches the handler. For function 7767 the handler keeps the
 * packet, records each row's money type in order, makes the total area clickable and shows the
 * first currency. Clicking the total area steps to the next recorded type and wraps around.
 * updateView and clearView post their UI changes through the same handler. queryPacket, moneyTypes
 * and currentIndex are shared by the handler, the click listener and updateView.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.common.protocol.packet.trade.hk.HKAssetsQueryPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.util.MoneyFormatter;
import com.wellebex.winner.pazq.util.StringUtils;

public class TradeHKZiChanView extends LinearLayout {
	private Context context;
	/** 总资产 */
	private TextView totalView;
	/** 余额 */
	private TextView balanceView;
	/** 可用余额 */
	private TextView availableView;
	/** 股票市值 */
	private TextView marketValueView;
	/** 可取金额 */
	private TextView canGetView;
	/** 总资产标签 */
	private TextView totalLabel;
	/** 冻结资金 */
	private LinearLayout frozenLayout;
	private TextView frozenView;
	/** “万元”单位 */
	private View moneyUnitView;
	/** 查询结果包 */
	private HKAssetsQueryPacket queryPacket;
	
	/**
	 * One money type per packet row, in row order; currentIndex indexes it.
	 */
	private String[] moneyTypes;
	
	/**
	 * Position in moneyTypes of the currency on screen; each new reply resets it to 0.
	 */
	private int currentIndex = 0;

	/**
	 * Only replies with a body and function id 7767 are used. errorResult does nothing, so a
	 * failed query leaves the fields as they were.
	 */
	HsMessageHandler handler = new HsMessageHandler() {

		@Override
		public void hsHandleMessage(Message msg) {
			NetworkEvent data = (NetworkEvent) msg.obj;
			int funcID = data.getFunctionId();
			byte[] bys = data.getMessageBody();
			if (bys != null) {
				if (7767 == funcID) {
					// 港股通专用查询
					queryPacket = new HKAssetsQueryPacket(bys);
					int count = queryPacket.getRowCount();
					moneyTypes = new String[count];
					for(int i=0;i<count;i++){
						queryPacket.setIndex(i);
						moneyTypes[i] = queryPacket.getMoneyType();
					}
					if(count > 0){
						// Currency switching is enabled only once at least one row has arrived.
						totalLayout.setClickable(true);
						currentIndex = 0;
						updateView(moneyTypes[currentIndex]);
					}
				}
			}
		};

		@Override
		public void errorResult() {
		};
	};
	private View totalLayout;
	/** 点击总资产区域时切换币种 */
	private View.OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Wraps around: with three types, a click at index 2 moves to 3, which resets to 0.
			if(queryPacket != null && moneyTypes.length > 0){
				currentIndex++;
				if(moneyTypes.length <= currentIndex ){
					currentIndex = 0;
				}
				updateView(moneyTypes[currentIndex]);
			}
		}
	};
	
	
	public TradeHKZiChanView(Context context) {
		super(context);
		this.context = context;
		inflateView();
	}

	public TradeHKZiChanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflateView();
	}

	private void inflateView() {
		inflate(context, R.layout.trade_hk_zichan_view, this);
		totalLayout = findViewById(R.id.total_layout);
		totalLayout.setOnClickListener(clickListener);
		totalLabel = (TextView) findViewById(R.id.money_total_label);
		totalView = (TextView) findViewById(R.id.money_total);
		balanceView = (TextView) findViewById(R.id.money_yue);
		availableView = (TextView) findViewById(R.id.money_hk_keyong);
		frozenView = (TextView) findViewById(R.id.money_hk_dongjie);
		canGetView = (TextView) findViewById(R.id.can_get);

		// 隐藏银证转账按钮
		findViewById(R.id.yinzheng_btn).setVisibility(View.GONE);

		moneyUnitView = findViewById(R.id.money_unit);
		frozenLayout = (LinearLayout) findViewById(R.id.money_hk_dongjie_layout);
		marketValueView = (TextView) findViewById(R.id.money_hk_shizhi);
	}

	public void requestAssets() {
		// The local packet is only the request; the field is replaced by the parsed reply in the
		// handler.
		HKAssetsQueryPacket queryPacket = new HKAssetsQueryPacket();
		TradeRequestSender.sendRequest(queryPacket, handler, false);
	}

	/** 更新资产信息到UI页面 */
	private void updateView(final String moneyType) {
		if (queryPacket != null && 0 != queryPacket.getRowCount()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					String type = moneyType;
					// An empty type is shown as "0", the RMB label, but the row search below still
					// compares the original value.
					if (TextUtils.isEmpty(type)){
						type = "0";
					}
					
					// Leaves the packet cursor on the first row whose money type matches, so every
					// getter below reads that currency's row.
					queryPacket.beforeFirst();
					while(queryPacket.nextRow()){
						if(TextUtils.equals(moneyType, queryPacket.getMoneyType())){
							break;
						}
					}
					
					// Codes 0, 1 and 2 map to the RMB, US dollar and HK dollar labels; any other
					// code falls back to RMB.
					if(type.equals("0")){
						type = "人民币";
					}else if(type.equals("1")){
						type = "美元";
					}else if(type.equals("2")){
						type = "港币";
					}else{
						type = "人民币";
					}
					totalLabel.setText("总资产("+type+"):");
					
					// 总资产
					MoneyFormatter.MoneyAmount totalNumber = MoneyFormatter.formatAmount(queryPacket.getTotalAsset());
					totalView.setText(totalNumber.getText());
					// When the formatter reduces the total to a larger unit, the separate unit
					// view is shown next to it.
					if (totalNumber.getType() == MoneyFormatter.MoneyAmount.TYPE_UNIT) {
						moneyUnitView.setVisibility(View.VISIBLE);
					} else {
						moneyUnitView.setVisibility(View.GONE);
					}

					// 余额
					balanceView.setText(MoneyFormatter.format(queryPacket.getCurrentBalance()));

					// 可用
					availableView.setText(MoneyFormatter.format(queryPacket.getEnableBalance()));

					// 冻结资金
					if (!StringUtils.isEmpty(queryPacket.getFrozenBalance())) {
						// The frozen row is shown only for a currency that has a frozen value.
						frozenView.setText(MoneyFormatter.format(queryPacket.getFrozenBalance()));
						frozenLayout.setVisibility(View.VISIBLE);
					} else {
						frozenLayout.setVisibility(View.GONE);
					}

					// 股票市值
					marketValueView.setText(MoneyFormatter.format(queryPacket.getMarketValue()));

					// 可取
					canGetView.setText(MoneyFormatter.format(queryPacket.getFetchBalance()));
				}
			});
		}
	}
	
	/**
	 * Resets the text fields only; the visibility of the frozen row and the unit view is left as
	 * it was.
	 */
	public void clearView(){
		handler.post(new Runnable() {
			@Override
			public void run() {
				String zero = "0.00";
				totalLabel.setText("总资产(CNY):");
				totalView.setText("");
				balanceView.setText(zero);
				availableView.setText(zero);
				frozenView.setText(zero);
				marketValueView.setText(zero);
				canGetView.setText(zero);
			}
		});
	}
}
