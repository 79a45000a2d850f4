/*
 * Runs the option order form with a treport view of calls and puts. VIEW_INIT wires the covered
 * checkbox and the order-type spinner, hides the page's submit and adds four buy/sell open/close
 * buttons. A code lookup requests the contract list. Its 9100 response is kept in quoteRecords and
 * loaded into the report. A tab switch subscribes to realtime prices for that tab's calls and
 * puts, and rtdListener and the 1039 branch write them into entrustRows. Picking a contract
 * requests a quote that fills the price, and each button confirms and calls submit.
 * QUERY_CONTRACT, the contract spinner and submit all read quoteRecords, so the 9100 response must
 * arrive first.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.option;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.net.packet.trade.query.StockQueryResponse;
import com.wellebex.sdk.biz.packet.common.realtime.AutoFieldsPacket;
import com.wellebex.sdk.net.protocol.packet.quote.AutoDataPacket;
import com.wellebex.sdk.net.protocol.packet.quote.NumberFormats;
import com.wellebex.sdk.biz.packet.common.trade.option.OptionEntrustResultPacket;
import com.wellebex.sdk.biz.packet.common.trade.option.OptionQuotePacket;
import com.wellebex.sdk.biz.packet.common.trade.option.OptionListPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.biz.network.listener.ResponseListener;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustBusinessListener;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.EntrustBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeEntrustPage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustRow;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustReportModel;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.OptionEntrustView;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeTReportView;
import com.wellebex.winner.pazq.model.Session;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：期权委托
 */
public class OptionEntrust extends EntrustBusiness implements EntrustBusinessListener {

	
	/**
	 * Holds the contract list from the latest 9100 response. It is also a cursor: QUERY_CONTRACT,
	 * contract spinner selection and submit move it. submit skips its search when the current row
	 * already matches the contract.
	 */
	private OptionListPacket quoteRecords;
	
	/**
	 * Created in VIEW_INIT. Indexes 0 and 1 are buy open and sell close, which the covered
	 * checkbox turns on and off.
	 */
	private Button[] actionButtons;
	
	/**
	 * Holds the rows of the report tab last selected, as handed over by onTabChanged. Both price
	 * update paths walk this list.
	 */
	private List<EntrustRow> entrustRows;

	/**
	 * Both the call code and the put code of every row are checked against the packet, so one
	 * update can set prices on several rows. The report is redrawn once after the loop.
	 */
	private ResponseListener rtdListener = new ResponseListener() {

		@Override
		public void onResponse(NetworkEvent event) {
			int eventType = event.getFunctionId();
			switch (eventType) {
			case 101: {
				AutoDataPacket rtdAutoPacket = new AutoDataPacket(event.getMessageBody());
				for (EntrustRow entrustRow : entrustRows) {
					if (rtdAutoPacket.matchesCode(entrustRow.getCallCode())) {
						entrustRow.setCallPrice(rtdAutoPacket.getNewPriceStr());
					}
					if (rtdAutoPacket.matchesCode(entrustRow.getPutCode())) {
						entrustRow.setPutPrice(rtdAutoPacket.getNewPriceStr());
					}
				}

				((TradeTReportView)getEntrustPage().getLinearLayout(EntrustField.treport)).refresh();
				
				break;
			}
			}
		}

	};

	/**
	 * Stores the tab's rows and subscribes to two codes per row, call first and then put. For
	 * example, 3 rows give a list of 6 codes, which is why the capacity is size * 2.
	 */
	private TradeTReportView.ReportListener reportListener = new TradeTReportView.ReportListener() {

		@Override
		public void onTabChanged(String tag, List<EntrustRow> entrustRows) {
			OptionEntrust.this.entrustRows = entrustRows;
			ArrayList<CodeInfo> infos = new ArrayList<CodeInfo>(entrustRows.size() * 2);
			for (EntrustRow entrustRow : OptionEntrust.this.entrustRows) {
				infos.add(entrustRow.getCallCode());
				infos.add(entrustRow.getPutCode());
			}
			byte[] flags = new byte[] { 49 };
			TradeRequestSender.requestRealtime(infos, flags, getHandler(), rtdListener);

		}
	};

	public OptionEntrust(WinnerTradeEntrustPage tradeActivity) {
		super(tradeActivity);
	}

	@Override
	public android.view.View onCreateEntrustViews() {
		return null;
	}

	@Override
	public TradeEntrustMainView onCreateEntrustMain() {
		OptionEntrustView main = new OptionEntrustView(getContext());
		// The listener is attached before the view is handed back, so tab changes from the start
		// reach reportListener.
		main.setReportListener(reportListener);
		return main;
	}

	@Override
	public BizPacket onListQuery() {
		return null;
	}

	@Override
	public String getListParam() {
		return null;
	}

	@Override
	public String getEntrustConfirmMsg() {
		// 前两种委托属性为限价，确认信息显示价格，其余显示委托属性
		EntrustField priceOrProp = getEntrustPage().getSpinner(EntrustField.prop).getSelectedItemPosition() < 2 ? EntrustField.price : EntrustField.prop;
		// The fields appear in this order: code, contract, name, price or order type, and amount.
		return getEntrustPage().getEntrustConfirmMsg(new EntrustField[] {
				EntrustField.code, EntrustField.contract,
				EntrustField.name, priceOrProp, EntrustField.amount });
	}

	@Override
	public void onSubmit() {
	}

	@Override
	public void onEntrustViewAction(EntrustViewAction action) {
		if (action == EntrustViewAction.VIEW_INIT) {
			getEntrustPage().getCheckBox(EntrustField.covered).setOnCheckedChangeListener(coveredCheckListener);

			ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item,
					new String[] { "限价", "限价即时全部成交否则撤单", "市价即时成交剩余撤单", "市价即时全部成交否则撤单", "市价剩余转限价" });
			spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			getEntrustPage().setSpinnerAdapter(EntrustField.prop, spinnerAdapter);
			// The same listener also branches for the contract spinner. It tells the two spinners
			// apart by the parent that fired.
			getEntrustPage().getSpinner(EntrustField.prop).setOnItemSelectedListener(contractSpinnerListener);
			
			getEntrustPage().hideSubmit();
			// Width 0 with weight 1.0 makes the four buttons share the row's width equally.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			LinearLayout buttonLayout = (LinearLayout) getEntrustPage().findViewById(R.id.trade_buttons);
			actionButtons = new Button[4];
			// Each tag is "bs-oc" and is split on "-" in onClick. With the labels: "1-O" is buy
			// open, "2-C" sell close, "2-O" sell open and "1-C" buy close.
			actionButtons[0] = createButton(lp, "买入开仓", "1-O");
			actionButtons[1] = createButton(lp, "卖出平仓", "2-C");
			actionButtons[2] = createButton(lp, "卖出开仓", "2-O");
			actionButtons[3] = createButton(lp, "买入平仓", "1-C");
			for (Button button : actionButtons) {
				buttonLayout.addView(button);
			}
		}
		else if (action == EntrustViewAction.QUERY_CODE) {
			String stock_code = getEntrustPage().getView(EntrustField.code).getText().toString();
			TradeRequestSender.queryStockCode(getHandler(), 4, stock_code);
		}
		else if (action == EntrustViewAction.QUERY_CONTRACT) {
			String value = getEntrustPage().getValue(EntrustField.contract);
			// A linear scan from the start. On the first match it sets the name, requests that
			// contract's quote and stops with the cursor on that row. With no match, no quote is
			// requested.
			quoteRecords.beforeFirst();
			while (quoteRecords.nextRow()){
				if (value.equals(quoteRecords.getOptionCode())) {
					getEntrustPage().setValue(EntrustField.name, quoteRecords.getContractName());
					TradeRequestSender.requestOptionQuote(quoteRecords.getExchangeType(), quoteRecords.getOptionCode(), getHandler());
					break;
				}
			}
		}
	}

	private Button createButton(LinearLayout.LayoutParams lp, String label, String tag){
		Button button = new Button(getContext());
		button.setText(label);
		button.setTag(tag);
		button.setLayoutParams(lp);
		button.setOnClickListener(buttonClickListener);
		return button;
	}
	
	@Override
	public void handleEvent(NetworkEvent event) {
		switch (event.getFunctionId()) {
		case 217: {
			StockQueryResponse mse = new StockQueryResponse(event.getMessageBody());
			// Requests the contracts of the looked-up stock, with an empty second argument.
			TradeRequestSender.queryOptionContracts(mse.getStockCode(), "", getHandler());
			break;
		}
		case 395: {
			OptionQuotePacket quotePacket = new OptionQuotePacket(event.getMessageBody());
			
			// The price is filled from the first non-zero of last, bid and ask. For example, a
			// last price of "0" fails, so a bid of "1.2" is used and the ask is never tried.
			if (!setPrice(quotePacket.getLastPrice())) {
				if (!setPrice(quotePacket.getBidPrice())) {
					setPrice(quotePacket.getAskPrice());
				}
			}
			break;
		}
		case 9111: {
			OptionEntrustResultPacket packet = new OptionEntrustResultPacket(event.getMessageBody());
			
			String resultString = null;
			String entrust_no = packet.getEntrustNo();
			resultString = "委托成功. " + (TextUtils.isEmpty(entrust_no) ? "" : ("委托编号:" + entrust_no));
			StringUtils.showToast(getContext(), resultString);
			getEntrustPage().onSubmitEx();
			break;
		}
		case 9100: {
			EntrustReportModel entrustReportModel = new EntrustReportModel();
			// Replaces the previous list, so the cursor that submit and QUERY_CONTRACT rely on
			// starts fresh here.
			quoteRecords = new OptionListPacket(event.getMessageBody());
			quoteRecords.beforeFirst();
			while (quoteRecords.nextRow()){
				// Each row is added under its exercise month, option type and exercise price, with
				// a CodeInfo built from the option code and the fixed value 28928.
				entrustReportModel.addContract(quoteRecords.getExerciseMonth(), quoteRecords.getOptionType(), quoteRecords.getExercisePrice(), quoteRecords.getContractName(), new CodeInfo(quoteRecords.getOptionCode(), 28928));

			}
			
			((TradeTReportView)getEntrustPage().getLinearLayout(EntrustField.treport)).setModel(entrustReportModel);
			break;
		}
		case 1039: {
			AutoFieldsPacket fiedsPacket = new AutoFieldsPacket(event.getMessageBody());
			// Matches codes the same way as rtdListener, but the price is scaled by getNewPrice
			// instead of taken as a ready string.
			for (EntrustRow entrustRow : entrustRows) {
				if (fiedsPacket.matchesCode(entrustRow.getCallCode())) {
					entrustRow.setCallPrice(getNewPrice(fiedsPacket, entrustRow.getCallCode()));
				}
				if (fiedsPacket.matchesCode(entrustRow.getPutCode())) {
					entrustRow.setPutPrice(getNewPrice(fiedsPacket, entrustRow.getPutCode()));
				}
			}
			
			((TradeTReportView)getEntrustPage().getLinearLayout(EntrustField.treport)).refresh();
			break;
		}

		default: {
			break;
		}
		}
	}

	/**
	 * Parses the packet's "new_price", divides it by the code's market unit and formats it with
	 * the code's price format. If the unit were 1000, a raw 12345 would become 12.345 before
	 * formatting. A non-numeric value makes Float.parseFloat throw NumberFormatException.
	 */
	private String getNewPrice(AutoFieldsPacket fieldsPacket, CodeInfo codeInfo) {
		String oldPrice = fieldsPacket.getInfoByParam("new_price");
		float temp = Float.parseFloat(oldPrice);
		float marketUnitNum = StringUtils.getMarketUnit(codeInfo);
		DecimalFormat df = NumberFormats.getPriceFormat(codeInfo);
		
		return df.format(temp/marketUnitNum);
	}

	private boolean setPrice(String price) {
		// A price that fails to parse leaves pf at 0, so it is treated like a zero price and
		// setPrice returns false.
		float pf = 0;
		try {
			pf = Float.parseFloat(price);
		} catch (Exception e) {
		}
		if (!StringUtils.isZero(pf)) {
			// The field is written through the handler's post, so the update runs on that
			// handler's thread. The caller gets true at once, before the field has changed.
			getHandler().post(new Runnable() {
				@Override
				public void run() {
					getEntrustPage().setValue(EntrustField.price, price);
				}
			});
			return true;
		}
		return false;
	}
	
	private AdapterView.OnItemSelectedListener contractSpinnerListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (parent == getEntrustPage().getSpinner(EntrustField.contract)) {
				// The selected position indexes quoteRecords directly, so the spinner entries must
				// be in the same order as the list rows.
				quoteRecords.setIndex(position);
				getEntrustPage().setValue(EntrustField.name, quoteRecords.getContractName());
				// 请求行情
				TradeRequestSender.requestOptionQuote(quoteRecords.getExchangeType(), quoteRecords.getOptionCode(), getHandler());
			}
			else if (parent == getEntrustPage().getSpinner(EntrustField.prop)) {
				// The price edit is enabled only for positions 0 and 1, the two limit entries.
				// This matches the choice in getEntrustConfirmMsg.
				getEntrustPage().getView(EntrustField.price).setEnabled(parent.getSelectedItemPosition() < 2);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	private CompoundButton.OnCheckedChangeListener coveredCheckListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				// Covered orders are the obligor's (sell open, buy close): buy open and sell close, buttons 0 and 1, are disabled.
				actionButtons[0].setEnabled(false);
				actionButtons[1].setEnabled(false);
			} else {
				actionButtons[0].setEnabled(true);
				actionButtons[1].setEnabled(true);
			}
		}
	};

	
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			getEntrustPage().protectedView(v);
			TradeEntrustMainView mv = getEntrustPage().getEntrustMainView();
			// Nothing is sent unless the main view reports its input as valid.
			if (mv.isValid()) {
				String msg = getEntrustConfirmMsg();
				// For example, "2-O" splits to bs "2" and oc "O", which are passed on to submit.
				final String[] tags = v.getTag().toString().split("-");
				// With an empty confirm message the order goes out at once. Otherwise the button
				// label is added to the message, and only OK in the dialog submits.
				if (TextUtils.isEmpty(msg)) {
					submit(tags[0], tags[1]);
				} else {
					msg += "委托方式:" + ((TextView)v).getText();
					new AlertDialog.Builder(getContext()).setTitle(getEntrustPage().getCustomeTitle()).setMessage(msg)
							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									submit(tags[0], tags[1]);
								}
							}).setNegativeButton(android.R.string.cancel, null).show();
				}
			}

		}
	};

	public void submit(String bs, String oc){
		
		String optionCode = getEntrustPage().getValue(EntrustField.contract);
		
		// The cursor is moved only when it is not already on the contract; if no row matches, the
		// order is not sent.
		if (!quoteRecords.getOptionCode().equals(optionCode)) {
			boolean found = false;
			quoteRecords.beforeFirst();
			while(quoteRecords.nextRow()) {
				if (quoteRecords.getOptionCode().equals(optionCode)) {
					found = true;
					break;
				}
			}
			if (!found) {
				StringUtils.showToast(getContext(), "合约代码不存在");
				return;
			}
		}
		
		// The exchange type comes from the row found above, and the account is looked up by it
		// with index 0.
		String exchangeType = quoteRecords.getExchangeType();
		
		Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
		String accountId = session.getStockAccount(exchangeType, 0);
		String price = getEntrustPage().getValue(EntrustField.price);
		String amount = getEntrustPage().getValue(EntrustField.amount);
		
		// 勾选备兑时备兑标志为"1"
		String covered = "";
		if (getEntrustPage().getCheckBox(EntrustField.covered).isChecked()) {
			covered = "1";
		}
		
		String prop = "";
		
		int i = getEntrustPage().getSpinner(EntrustField.prop).getSelectedItemPosition();
		// Maps the spinner position to the order property. Position 0 (limit) or an unexpected
		// position gives "0". For example, position 2, "市价即时成交剩余撤单", gives "OPB".
		switch (i) {
		case 1: prop = "OPA";break;
		case 2: prop = "OPB";break;
		case 3: prop = "OPC";break;
		case 4: prop = "OPD";break;
		default: prop = "0";break;
		}
		
		TradeRequestSender.sendOptionEntrust(exchangeType, accountId, optionCode, amount, price, bs, oc, covered, prop, getHandler());
	}

	@Override
	public boolean checkEtcContract() {
		// Returns false for this page.
		return false;
	}

}
