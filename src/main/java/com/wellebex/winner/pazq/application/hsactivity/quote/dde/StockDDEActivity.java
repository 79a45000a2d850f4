/*
 * Shows a stock's money flow (inflow, outflow and net, in total and split into four order sizes)
 * as figures, net-inflow bars and a pie chart, plus a table of DDX values under a quote header.
 * Views are bound in onWellebexCreate, which also fixes the amount unit. The first data request is
 * sent from onAttachedToWindow, and later ones from onResume. Replies reach messageHandler, either
 * directly or through dataListener, and are routed by function id to methods that update the views
 * on the UI thread. The left and right arrows cycle through a cached list of the user's stocks,
 * opening a new page of this activity for each one.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.dde;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TextView;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.model.util.CodeHelper;
import com.wellebex.sdk.comm.packet.market.quote.ComboPacket;
import com.wellebex.sdk.net.core.packet.quote.MoneyFlowPacket;
import com.wellebex.sdk.net.core.packet.quote.QuoteDDXQueryPacket;
import com.wellebex.sdk.comm.packet.market.quote.QuotePacket;
import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;
import com.wellebex.armo.sdk.common.packet.quote.factory.QuotePacketFactory;
import com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket;
import com.wellebex.sdk.net.core.event.NetEventFactory;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.net.client.listener.NetEventListener;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.quote.base.activity.AbstractStockActivity;
import com.wellebex.winner.pazq.application.hsactivity.quote.colligate.ColligateHeadView;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.model.StockInfo;

import java.util.ArrayList;
import java.util.List;

public class StockDDEActivity extends AbstractStockActivity {
	
	public static final String TAG="StockDDEActivity";
	
	private ColligateHeadView colligateHeadView;//气头行情
	
	PieChartView pieChart;
	
	private TextView summaryInTitle;
	private TextView summaryOutTitle;
	private TextView summaryNetTitle;
	private TextView ddxUnit;
	
	private TextView summaryIn;
	private TextView summaryOut;
	private TextView summaryNet;
	
	private TextView superIn;
	private TextView superOut;
	private TextView superNet;
	private TextView largeIn;
	private TextView largeOut;
	private TextView largeNet;
	private TextView middleIn;
	private TextView middleOut;
	private TextView middleNet;
	private TextView smallIn;
	private TextView smallOut;
	private TextView smallNet;
	
	private InFlowView superNetInflow;
	private InFlowView largeNetInflow;
	private InFlowView middleNetInflow;
	private InFlowView smallNetInflow;
	
	private TableLayout ddxTable;
	private TextView ddxToday;
	private TextView ddxThree;
	private TextView ddxTen;
	
	/**
	 * Holds the field codes the header view asks for; collectRequestFields fills it. It stays null
	 * until then, and requestDdxData reads it when the stock has changed.
	 */
	private ArrayList<Byte> requestFields;
	
	// 小单、中单、大单、超大单
	int[] flowTypes = new int[] {
		2, 
		3, 
		4, 
		5};
	
	/**
	 * Built once, on the first isActivityInMenu call, from the user's stocks whose code type
	 * passes StringUtils.isAStockType. Later changes to the stored list are not picked up by this
	 * instance.
	 */
	private List<StockInfo> stockList;
	private ImageButton leftButton2;
	private ImageButton rightButton2;

	/**
	 * Set to true only after the first requestData2 in onAttachedToWindow, so onResume does not
	 * send a duplicate first request.
	 */
	private boolean attached;
	
	/**
	 * Every displayed amount is divided by this value. Until onWellebexCreate replaces it, it is
	 * 1.
	 */
	private int amountUnit = 1;
	
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		super.onWellebexCreate(savedInstanceState);
		
		setContentView(R.layout.quote_stock_dde_activity);
		bindViews();
		// Must come after bindViews, because it reads ddxTable.
		setDdxTableVisibility();

		initGestureDetector();
		
		String in = getResources().getString(R.string.dde_summary_in);
		String out = getResources().getString(R.string.dde_summary_out);
		String net = getResources().getString(R.string.dde_summary_net);
		
		String unit;
		// Indexes show amounts in units of 100,000,000 and other stocks in units of 10,000.
		// amountUnit must be set here, before any response arrives, because setAmountText
		// divides by it.
		if (StringUtils.isIndexType(stock.getCodeType())) {
			unit = getResources().getString(R.string.dde_unit_yi);
			amountUnit = 100000000;
		} else {
			unit = getResources().getString(R.string.dde_unit_wan);
			amountUnit = 10000;
		}
		
		summaryInTitle.setText(in + unit);
		summaryOutTitle.setText(out + unit);
		summaryNetTitle.setText(net + unit);
		
		ddxUnit.setText(unit);
	}
	
	/**
	 * Drops null events and any event whose return code is not 0. Successful events are posted to
	 * messageHandler so they are handled there rather than on the network callback thread.
	 */
	NetEventListener dataListener = new NetEventListener() {

		@Override
		public void onNetEvent(NetworkEvent event) {
			if (event != null && event.getReturnCode() == 0) {
				Message m = messageHandler.obtainMessage();
				m.obj = event;
				messageHandler.sendMessage(m);
			}
		}
	};
	
	/**
	 * Shows the arrows only when there is more than one DDE stock to step through. It also sets
	 * the name and code in the title. It posts to the UI thread because it is called from the
	 * response path.
	 */
	@Override
	protected void isActivityInMenu() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				List<StockInfo> stockList2 = PASApplication.getInstance2().getUserDataStore().getStockList();
				if (stockList == null) {
					stockList = new ArrayList<StockInfo>();
					for (StockInfo info : stockList2) {
						if (StringUtils.isAStockType(info.getCodeType()))
							stockList.add(info);
					}
				}
				if (leftButton2 == null)
					leftButton2 = (ImageButton) findViewById(R.id.left_button);
				if (rightButton2 == null)
					rightButton2 = (ImageButton) findViewById(R.id.right_button);
				// Arrows are shown only when there is more than one DDE stock to step through. If
				// stock is null, neither branch runs and the title is left unchanged.
				if (stockList != null && stockList.size() > 1 && stock != null) {
					leftButton2.setVisibility(View.VISIBLE);
					rightButton2.setVisibility(View.VISIBLE);
					childTitleText.setVisibility(View.VISIBLE);
					titleText.setText(StringUtils.formatName(stock.getStockName()));
					childTitleText.setText(stock.getCode());
				} else if (stock != null) {
					leftButton2.setVisibility(View.GONE);
					rightButton2.setVisibility(View.GONE);
					childTitleText.setVisibility(View.VISIBLE);
					titleText.setText(StringUtils.formatName(stock.getStockName()));
					childTitleText.setText(stock.getCode());
				}
			}
		});
	}

	/**
	 * Steps to the previous stock in stockList, wrapping around at the start.
	 */
	@Override
	protected void ensureMoreMenuDialog() {
		// Stays 0 when stock is null or not in the list, so navigation then starts from the
		// first entry.
		int actualIndex = 0;
		if (stockList != null && !stockList.isEmpty()) {
			if (stock != null) {
				for (int i = 0; i < stockList.size(); i++) {
					if (stockList.get(i).getCodeInfo().isSameCode(stock.getCodeInfo())) {
						actualIndex = i;
						break;
					}
				}
			}
			// Adding size twice keeps the dividend positive. For example, with size 3 and
			// actualIndex 0: (3+0-1+3)%3 = 2, the last entry; with actualIndex 2: 7%3 = 1.
			StockInfo info = stockList.get((stockList.size() + actualIndex
					- 1 + stockList.size()) % stockList.size());
			loadPreviousStock(info);
		}
	}

	/**
	 * Steps to the next stock, wrapping to the first. If the current stock is not found,
	 * actualIndex stays 0 and the second entry is chosen.
	 */
	@Override
	protected void moveToNextStock() {
		int actualIndex = 0;
		if (stockList != null && stock != null) {
			for (int i = 0; i < stockList.size(); i++) {
				if (stockList.get(i).getCodeInfo().isSameCode(stock.getCodeInfo())) {
					actualIndex = i;
					break;
				}
			}
		}
		
		if (stockList != null && !stockList.isEmpty()) {
			// For example, with size 3 and actualIndex 2: (2+3+1)%3 = 0, back to the first entry.
			StockInfo info = stockList.get((actualIndex + stockList.size() + 1)
					% stockList.size());
			loadNextStock(info);
		}
	}

	/**
	 * Both directions open a fresh page of this activity for the chosen stock, instead of
	 * reloading this one in place.
	 */
	@Override
	protected void loadNextStock(StockInfo info) {
		PageNavigator.openStockPage((Context) this, StockDDEActivity.class, info);
	}

	@Override
	protected void loadPreviousStock(StockInfo info) {
		PageNavigator.openStockPage((Context) this, StockDDEActivity.class, info);
	}

	private void setDdxTableVisibility() {
		// The DDX table is shown when config key "1-23" reads false and hidden when it reads true.
		boolean goneDdxTable = !PASApplication.getInstance2().getConfigManager().getBoolean("1-23");
		
		if (goneDdxTable) {
			ddxTable.setVisibility(View.VISIBLE);
		} else {
			ddxTable.setVisibility(View.GONE);
		}
	}
	
	private void bindViews() {
		colligateHeadView = (ColligateHeadView)findViewById(R.id.quote_colligate_head_view);
		
		pieChart = (PieChartView) findViewById(R.id.piechart);
		
		summaryInTitle = (TextView) findViewById(R.id.summary_in_title);
		summaryOutTitle = (TextView) findViewById(R.id.summary_out_title);
		summaryNetTitle = (TextView) findViewById(R.id.summary_net_title);
		ddxUnit = (TextView) findViewById(R.id.ddx_unit);
		
		summaryIn = (TextView) findViewById(R.id.summary_in);
		summaryOut = (TextView) findViewById(R.id.summary_out);
		summaryNet = (TextView) findViewById(R.id.summary_net);
		
		superIn = (TextView) findViewById(R.id.super_in);
		superOut = (TextView) findViewById(R.id.super_out);
		superNet = (TextView) findViewById(R.id.super_net);
		largeIn = (TextView) findViewById(R.id.large_in);
		largeOut = (TextView) findViewById(R.id.large_out);
		largeNet = (TextView) findViewById(R.id.large_net);
		middleIn = (TextView) findViewById(R.id.middle_in);
		middleOut = (TextView) findViewById(R.id.middle_out);
		middleNet = (TextView) findViewById(R.id.middle_net);
		smallIn = (TextView) findViewById(R.id.small_in);
		smallOut = (TextView) findViewById(R.id.small_out);
		smallNet = (TextView) findViewById(R.id.small_net);
		
		superNetInflow = (InFlowView) findViewById(R.id.super_net_inflow);
		largeNetInflow = (InFlowView) findViewById(R.id.large_net_inflow);
		middleNetInflow = (InFlowView) findViewById(R.id.middle_net_inflow);
		smallNetInflow = (InFlowView) findViewById(R.id.small_net_inflow);
		
		ddxTable = (TableLayout) findViewById(R.id.ddx_table);
		ddxToday = (TextView) findViewById(R.id.ddx_today);
		ddxThree = (TextView) findViewById(R.id.ddx_three);
		ddxTen = (TextView) findViewById(R.id.ddx_ten);
	}

	/**
	 * Treats anything within ±0.00001 as zero, so rounding noise shows white. For example, -0.5
	 * gives green, 0.5 gives red and 0.000001 gives white.
	 */
	public int getColor(float value) {
		final float PRECISION = 0.00001f;
		if (value < -PRECISION) {
			return getResources().getColor(R.color.green);
		} else if (value > PRECISION) {
			return getResources().getColor(R.color.red);
		} else {
			return getResources().getColor(R.color.white);
		}
	}
	
	/**
	 * Any parse failure, including a null string, falls back to white instead of throwing.
	 */
	public int getColor(String value) {
		int color;
		try {
			float f  = Float.parseFloat(value);
			color = getColor(f);
		} catch (Exception e) {
			color = getResources().getColor(R.color.white);
		}
		return color;
	}
	
	private void setColoredAmount(TextView tv, float value) {
		setAmountText(tv, value);
		tv.setTextColor(getColor(value));
	}
	
	/**
	 * Any non-zero value, of either sign, is shown red, and zero is shown white. Inflow columns
	 * therefore never turn green.
	 */
	private void setRedOrWhiteAmount(TextView tv, float value) {
		setAmountText(tv, value);
		final float PRECISION = 0.00001f;
		if(value > -PRECISION && value < PRECISION){
			tv.setTextColor(getResources().getColor(R.color.white));
		}else{
			tv.setTextColor(getResources().getColor(R.color.red));
		}
	}
	
	/**
	 * Any non-zero value is shown green, and zero is shown white, for the outflow columns.
	 */
	private void setGreenOrWhiteAmount(TextView tv, float value) {
		setAmountText(tv, value);
		final float PRECISION = 0.00001f;
		if(value > -PRECISION && value < PRECISION){
			tv.setTextColor(getResources().getColor(R.color.white));
		}else{
			tv.setTextColor(getResources().getColor(R.color.green));
		}
	}
	
	/**
	 * Scales the raw amount by amountUnit before formatting. For example, a raw 250000 for a
	 * non-index stock (unit 10000) becomes 25.
	 */
	private void setAmountText(TextView tv, float value) {
		String amount = StringUtils.formatNumber(value / amountUnit, 2);
		tv.setText(amount);
	}
	
	/**
	 * max is the largest absolute net among the four order sizes, and at least 1. That keeps the
	 * proportion within -1..1 and rules out division by zero. For example, with nets 300, -600,
	 * 100 and 0, the -600 bar gets -1 and the 300 bar gets 0.5.
	 */
	private void updateInFlowBar(InFlowView fv, float flow, float max) {
		fv.setColor(getColor(flow));
		fv.setProportion(flow / max);
		fv.invalidate();
	}
	
	/**
	 * Sends the money-flow query keyed by the stock's code string. No handler is passed, so the
	 * reply arrives through dataListener, which forwards it to messageHandler.
	 */
	private void requestMoneyFlow() {
		NetworkEvent networkEvent = NetEventFactory.createEvent();
		networkEvent.addParam("105", CodeHelper.toCodeString(stock.getCodeInfo()));
		RequestSender.addListener(dataListener);
		RequestSender.send(networkEvent, null);
	}
	
	/**
	 * Rebuilt from scratch on each resume, so fields the header view asked for earlier do not pile
	 * up.
	 */
	private void collectRequestFields() {
		requestFields = new ArrayList<Byte>();
		
		if (colligateHeadView != null) {
			colligateHeadView.addNeedRequestField(stock, requestFields);
		}
		
	}
	
	/**
	 * The attached check defers the first load to onAttachedToWindow. Later resumes refresh at
	 * once, after the field list has been rebuilt.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		collectRequestFields();
		if (attached) {
			requestData2();
		}
	}

	/**
	 * With no stock, no request is sent and the views keep whatever they show.
	 */
	private void requestData2() {
		if (stock != null) {
			requestMoneyFlow();
			requestDdxData();
		}
	}

	/**
	 * Opens a progress dialog that messageHandler closes after handling any reply.
	 */
	private void requestDdxData() {
		showProgressDialog();
		
		final CodeInfo cinfo = stock.getCodeInfo();
		
		// Only the DDX query goes out here. The header view is resumed and the title rebuilt from
		// stock data already held.
		if (!isStockChanged()) {// 股票与上次访问相等,则不需要再次拉取数据
			colligateHeadView.onResume();
			isActivityInMenu();
			
			QuoteDDXQueryPacket queryPacket = new QuoteDDXQueryPacket();
			queryPacket.setCodeInfo(cinfo);// 设置请求股票代码
			queryPacket.pack();
			
			NetworkEvent event = NetEventFactory.createEvent();
			event.setPacket(queryPacket);
			
			RequestSender.send(event, messageHandler);
			
		} else {
			
			// The header fields and the real-time quote travel together in one combo request,
			// which the 36862 case of messageHandler unpacks. The DDX query is sent as a separate
			// request afterwards.
			ComboPacket comboPacket = new ComboPacket();
			
			{// 设置请求气头行情
				QuoteFieldsPacket fieldPacket = new QuoteFieldsPacket();
				fieldPacket.setCodeInfo(cinfo);
				
				// The packet takes a primitive byte array, so the boxed list is copied element by
				// element. This throws if collectRequestFields has not run yet.
				byte[] fields = new byte[requestFields.size()];
				for (int i = 0; i < fields.length; i++) {
					fields[i] = requestFields.get(i);
				}
				
				fieldPacket.setFields(fields);
				fieldPacket.setFlag((byte) 1);
				
				comboPacket.addPacket(fieldPacket);
			}
			
			{// 设置请求实时行情
				QuoteRealTimePacket realTimePacket = new QuoteRealTimePacket();
				realTimePacket.setCodeInfo(cinfo);
				
				comboPacket.addPacket(realTimePacket);
			}
			
			NetworkEvent event = NetEventFactory.createEvent();
			event.setPacket(comboPacket);
			
			RequestSender.send(event, messageHandler);
			
			QuoteDDXQueryPacket queryPacket = new QuoteDDXQueryPacket();
			queryPacket.setCodeInfo(cinfo);// 设置请求股票代码
			queryPacket.pack();
			
			NetworkEvent event2 = NetEventFactory.createEvent();
			event2.setPacket(queryPacket);
			
			RequestSender.send(event2, messageHandler);
		}
	}

	@Override
	protected void onPause(){
		super.onPause();
		
	}
	
	/**
	 * Runs every reply through one switch on function id. Replies for a code other than the
	 * current stock are ignored, so late answers for a stock the user has left do not overwrite
	 * the page.
	 */
	private Handler messageHandler = new HsMessageHandler() {
		
		@Override
		public void hsHandleMessage(Message msg) {
			NetworkEvent event = (NetworkEvent) msg.obj;
			switch (event.getFunctionId()) {
			
			case 105: {// 资金流向
				MoneyFlowPacket moneyFlow = new MoneyFlowPacket(event.getMessageBody());
				if (moneyFlow.matchesCode(stock.getCodeInfo())) {
					showMoneyFlow(moneyFlow);
				}
				break;
			}
			case 5008: {// DDX
				QuoteDDXQueryPacket queryPacket = new QuoteDDXQueryPacket(event.getMessageBody());
				showDdxTrend(queryPacket);
				break;
			}
			// Each sub-packet is rebuilt with QuotePacketFactory and handled by its concrete type.
			// Other types are skipped.
			case 36862: {// 集合包--行情请求
				ComboPacket comboPacket = new ComboPacket(event.getMessageBody());
				if (comboPacket != null && comboPacket.getAnsDataObj() != null) {
					int count = comboPacket.getPacketCount();
					for (int i = 0; i < count;i++) {
						QuotePacket quotePacket = QuotePacketFactory.createPacket(comboPacket.getPacketData(i));
						if (quotePacket instanceof QuoteFieldsPacket) {
							QuoteFieldsPacket fieldPacket = (QuoteFieldsPacket) quotePacket;
							if (fieldPacket.matchesCode(stock.getCodeInfo())) {
								stock.setStockName(fieldPacket.getStockName());
								stock.setPrevClosePrice(fieldPacket.getPrevClosePrice());
								// Clearing the cached price text makes the stock rebuild it from
								// the new values.
								stock.setPriceText(null);
								colligateHeadView.setFiledData(stock, fieldPacket);
								
								// Refreshes the title now that the stock name has been set from
								// the reply.
								isActivityInMenu();
							}
						} else if (quotePacket instanceof QuoteRealTimePacket) {
							QuoteRealTimePacket realTimePacket = (QuoteRealTimePacket) quotePacket;
							if (realTimePacket.matchesCode(stock.getCodeInfo())) {
								stock.setNewPrice(realTimePacket.getNewPrice());
								stock.setPriceText(null);
								colligateHeadView.setRealTimeData(stock, realTimePacket);
							}
						}
					}
				}
				
				break;
			}
			}
			// Runs for every function id, including ones no case handles, so the dialog opened by
			// requestDdxData is closed.
			dismissProgressDialog();
		}
		
		/**
		 * 错误业务
		 */
		@Override
		public void errorResult() {
		}
	};
	
	/**
	 * The alternate in, out and net getters are used only when the "app_type" config equals this
	 * exact string. A missing value counts as false.
	 */
	private boolean isAlternateAppType() {
		String appType = PASApplication.getInstance2().getConfigManager().getConfig("app_type");
		return appType != null && appType.equals("fzzq");
	}
	
	private float getInAmount(MoneyFlowPacket moneyFlow) {
		return isAlternateAppType() ? moneyFlow.getAltInflow() : moneyFlow.getInflow();
	}
	
	private float getOutAmount(MoneyFlowPacket moneyFlow) {
		return isAlternateAppType() ? moneyFlow.getAltOutflow() : moneyFlow.getOutflow();
	}
	
	private float getNetAmount(MoneyFlowPacket moneyFlow) {
		return isAlternateAppType() ? moneyFlow.getAltNetInflow() : moneyFlow.getNetInflow();
	}
	
	/**
	 * The packet is stateful: setFlowType chooses which order size the getters read. Type 1
	 * supplies the summary row, and types 2 to 5 supply the per-size rows.
	 */
	private void showMoneyFlow(MoneyFlowPacket moneyFlow) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				moneyFlow.setFlowType(1);
				setAmountText(summaryIn, getInAmount(moneyFlow));
				setAmountText(summaryOut, getOutAmount(moneyFlow));
				setColoredAmount(summaryNet, getNetAmount(moneyFlow));
	
				// A first pass finds the largest absolute net across the four sizes, so the bars
				// of the second pass share one scale.
				float max = 1.0f;
				for (int i = 0; i < flowTypes.length; i++) {
					moneyFlow.setFlowType(flowTypes[i]);
					float temp = Math.abs(getNetAmount(moneyFlow));
					if (temp > max) {
						max = temp;
					}
				}
				
				// Each inflow slice is inserted at the front and each outflow slice appended.
				// After types 2, 3, 4 and 5 the order is super, large, middle and small in, then
				// small, middle, large and super out, a mirror around the centre.
				List<PieChartView.Slice> list = new ArrayList<PieChartView.Slice>();
				for(int i = 0; i < flowTypes.length; i++) {
					moneyFlow.setFlowType(flowTypes[i]);
					switch(flowTypes[i]) {
						case 5 :
							{
								list.add(0,new PieChartView.Slice(ColorUtil.getColor(R.color.ddx_super_in_color), getInAmount(moneyFlow)));
								list.add(new PieChartView.Slice(ColorUtil.getColor(R.color.ddx_super_out_color), getOutAmount(moneyFlow)));
								setRedOrWhiteAmount(superIn, getInAmount(moneyFlow));
								setGreenOrWhiteAmount(superOut, getOutAmount(moneyFlow));
								setColoredAmount(superNet, getNetAmount(moneyFlow));
								updateInFlowBar(superNetInflow, getNetAmount(moneyFlow), max);
							}
							break;
						case 4:
							{
								list.add(0,new PieChartView.Slice(ColorUtil.getColor(R.color.ddx_large_in_color), getInAmount(moneyFlow)));
								list.add(new PieChartView.Slice(ColorUtil.getColor(R.color.ddx_large_out_color), getOutAmount(moneyFlow)));
								setRedOrWhiteAmount(largeIn, getInAmount(moneyFlow));
								setGreenOrWhiteAmount(largeOut, getOutAmount(moneyFlow));
								setColoredAmount(largeNet, getNetAmount(moneyFlow));
								updateInFlowBar(largeNetInflow, getNetAmount(moneyFlow), max);
							}
							break;
						case 3:
							{
								list.add(0,new PieChartView.Slice(ColorUtil.getColor(R.color.ddx_middle_in_color), getInAmount(moneyFlow)));
								list.add(new PieChartView.Slice(ColorUtil.getColor(R.color.ddx_middle_out_color), getOutAmount(moneyFlow)));
								setRedOrWhiteAmount(middleIn, getInAmount(moneyFlow));
								setGreenOrWhiteAmount(middleOut, getOutAmount(moneyFlow));
								setColoredAmount(middleNet, getNetAmount(moneyFlow));
								updateInFlowBar(middleNetInflow, getNetAmount(moneyFlow), max);
							}
							break;
						case 2:
							{
								list.add(0,new PieChartView.Slice(ColorUtil.getColor(R.color.ddx_small_in_color), getInAmount(moneyFlow)));
								list.add(new PieChartView.Slice(ColorUtil.getColor(R.color.ddx_small_out_color), getOutAmount(moneyFlow)));
								setRedOrWhiteAmount(smallIn, getInAmount(moneyFlow));
								setGreenOrWhiteAmount(smallOut, getOutAmount(moneyFlow));
								setColoredAmount(smallNet, getNetAmount(moneyFlow));
								updateInFlowBar(smallNetInflow, getNetAmount(moneyFlow), max);
							}
							break;
					}
				}
				pieChart.setData(list);
			}
		});
	}
	
	/**
	 * Shows each DDX row with the same scaling and sign colouring as the money-flow amounts.
	 */
	private void showDdxTrend(QuoteDDXQueryPacket quoteDDXQueryPacket) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				CodeInfo info = stock.getCodeInfo();
				setColoredAmount(ddxToday, quoteDDXQueryPacket.getDdx(info));
				setColoredAmount(ddxThree, quoteDDXQueryPacket.getDdx(info));
				setColoredAmount(ddxTen, quoteDDXQueryPacket.getDdx(info));
			}
		});
	}
	
    /**
     * Clears the header's old data when this page is reused for another stock, so the previous
     * stock's figures do not stay on screen.
     */
    @Override
    protected void onNewIntent(Intent intent){
    	super.onNewIntent(intent);
    	colligateHeadView.clearData();
    }
    
    @Override
    protected boolean cancelNotification(){
    	return false;
    }
    
    /**
     * Sends the first load once the window is attached. The flag is set only afterwards, so later
     * onResume calls take over refreshing.
     */
    @Override
    public void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	requestData2();
    	Log.d("ChengjiaomingxiActivity", "onAttachedToWindow  requestData()");
    	attached = true;
    }
}
