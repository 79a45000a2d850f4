/*
 * Screen for an agreement-based order, with code, price, amount, agreement number and counterparty
 * seat. It can refill the form from a row saved in DataSetCache. The quote button sends a query
 * (reply 393), then a name request for the returned codes (reply 1039), and then shows a
 * single-choice dialog. Picking a row in that dialog fills the form. Submit validates the inputs,
 * builds a ThirdMarketEntrustPacket and sends it only after the user confirms. The submitting
 * flag, dataTable, codeInfoList and the static name map carry state from one step to the next.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.newthridmarket;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket;
import com.wellebex.sdk.comm.packet.biz.trade.thirdmarket.ThirdMarketEntrustPacket;
import com.wellebex.sdk.comm.packet.biz.trade.thirdmarket.ThirdMarketQuoteQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.adapter.DataTableAdapter;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.DataSetCache;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class NewthridmarketConfirmBuySellActivity extends NewthridmarketEntrustBaseActivity {

	private EditText agreementNoEt;
	private EditText counterpartySeatEt;
	private ImageButton quoteQueryButton;
	private boolean submitting;
	private Button resetButton;
	// -----dialog
	private ThirdMarketQuoteQuery dataTable;
	private ArrayList<CodeInfo> codeInfoList;
	private boolean dialogShowing;
	private AlertDialog agreementNoDialog;
	/**
	 * Static so the dialog row views can read names through getStockName; each name reply replaces
	 * the whole map, keyed by stock code.
	 */
	private static HashMap<String, String> stockNameMap;
	
	private View.OnClickListener quoteQueryListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The submitting flag blocks a second quote query until the reply, an error event with
			// function 393 or 1039, or an empty result clears it.
			if (!submitting) {
				submitting = true;
				showProgressDialog();
				
				// IB mode queries with "6S" and IS with "6B"; any other mode sends an empty type.
				String transType = "";
				if (tradeMode == NewthridmarketEntrustBaseActivity.TradeMode.IB) {
					transType = "6S";
				} else if (tradeMode == NewthridmarketEntrustBaseActivity.TradeMode.IS) {
					transType = "6B";
				}
				
				TradeRequestSender.queryThirdMarketQuotes("", transType, mHandler, false);
			}
		}
	};

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		super.onWellebexCreate(savedInstanceState);
		setContentView(com.wellebex.winner.pazq.R.layout.trade_newthridmarket_confirmbuysell);
		Intent intent = getIntent();
		// The mode comes from the "tradeType" extra and is IB when that extra is absent;
		// NewthridmarketConfirmSellActivity puts IS there before calling this method.
		Object type = intent.getExtras().get("tradeType");
		tradeMode = type == null ? NewthridmarketEntrustBaseActivity.TradeMode.IB : (NewthridmarketEntrustBaseActivity.TradeMode) type;
		initViews();
		// 页面恢复
		int rowId = intent.getIntExtra("dataset_index", -1);
		watcherEnabled = true;
		loadStockAccounts();
		if (-1 != rowId) {
			BizPacket bp = DataSetCache.getDataSet(rowId);
			// 恢复数据
			watcherEnabled = false;
			codeEdit.setText(bp.getInfoByParam("stock_code"));
			watcherEnabled = true;
			priceEdit.setText(bp.getInfoByParam("entrust_price"));
			amountEdit.setText(bp.getInfoByParam("entrust_amount"));
			agreementNoEt.setText(bp.getInfoByParam("confer_no"));// 成交约定号
			counterpartySeatEt.setText(bp.getInfoByParam("seat_no")); // 对方席位

			queryAccountForCode();
			
			TradeRequestSender.searchStock(mHandler, 0L, bp.getInfoByParam("stock_code"));
		}
		
		loadInitialData();
	}

	@Override
	protected void clearInputs() {
		super.clearInputs();
		agreementNoEt.setText("");
		counterpartySeatEt.setText("");
		// With codeInfoList null, a late name reply stores no names.
		codeInfoList = null;
	}

	@Override
	protected void queryAccountForCode() {
		super.queryAccountForCode();
		// IS mode asks for the sellable amount at once; other modes ask for the buyable amount
		// only when a price is typed, and show "--" otherwise.
		if (tradeMode == NewthridmarketEntrustBaseActivity.TradeMode.IS) {
			sendSellableQuery(seatNo);
		} else {
			if (StringUtils.isEmpty(priceEdit.getText())) {
				maxBuyView.setText("--");
			} else {
				sendBuyableQuery(seatNo);
			}
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		agreementNoEt = (EditText) findViewById(com.wellebex.winner.pazq.R.id.agreementno_et);
		counterpartySeatEt = (EditText) findViewById(com.wellebex.winner.pazq.R.id.duifangxiwei_et);
		secondSoftKeyBoard.bindEditText(counterpartySeatEt);
		quoteQueryButton = (ImageButton) findViewById(com.wellebex.winner.pazq.R.id.quote_query_bt);
		quoteQueryButton.setOnClickListener(quoteQueryListener);
		
		resetButton = (Button) findViewById(com.wellebex.winner.pazq.R.id.reset);
		resetButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The base form is reset first, then this screen's own fields and code list are
				// cleared.
				resetForm();
				clearInputs();
			}
		});
	}

	@Override
	protected void showNetworkError(NetworkEvent event) {
		showToast(event.getErrorInfo());
		// An error only releases the flag for the quote query (393) or its name request (1039);
		// other failures just show a toast.
		if (submitting && (event.getFunctionId() == 393 || event.getFunctionId() == 1039)) {
			submitting = false;
		}
	}

	@Override
	protected void handleResponse(int functionId, byte[] data) {
		if (functionId == 393) {
			// Each quote row becomes a CodeInfo with code type 7173, and names are then requested
			// for all of them; that reply comes back as 1039.
			dataTable = new ThirdMarketQuoteQuery(data);
			dataTable.beforeFirst();
			int count = dataTable.getRowCount();
			if (count > 0) {
				codeInfoList = new ArrayList<CodeInfo>();
				CodeInfo info;
				// dataTable was rewound with beforeFirst, so nextRow walks from the start; the
				// loop stops at the row count or when nextRow fails, whichever comes first.
				for (int i = 0; i < count && dataTable.nextRow(); ++i) {
					info = new CodeInfo();
					info.setCode(dataTable.getStockCode());
					info.setCodeType((short) 7173);
					codeInfoList.add(info);
				}
				TradeRequestSender.requestQuoteFields(codeInfoList, new byte[] { 1 }, null, mHandler);
			} else {
				submitting = false;
				showToast("没有协议行情");
			}
		} else if (functionId == 1039) {
			handleQuoteFields(data);
		} else {
			super.handleResponse(functionId, data);
		}
	}

	protected void handleQuoteFields(byte[] data) {
		// The name reply ends the round trip, so the flag is cleared before the dialog opens.
		submitting = false;
		QuoteFieldsPacket qf = new QuoteFieldsPacket(data);
		qf.setIndex(0);
		stockNameMap = new HashMap<String, String>();
		// Each listed code is checked against qf's record 0, and on a match that record's name is
		// stored under the code.
		if (codeInfoList != null) {
			for (CodeInfo info : codeInfoList) {
				if (qf.matchesCode(info)) {
					stockNameMap.put(info.getCode(), qf.getStockName());
				}
			}
		}
		showAgreementDialog(dataTable);
	}

	/**
	 * Read by NewthridmarketDiaglogListView when it draws a row.
	 */
	public static String getStockName(String code) {
		return stockNameMap.get(code);
	}
	
	private void showAgreementDialog(final ThirdMarketQuoteQuery datatable) {
		// dialogShowing is reset whenever no dialog is on screen, so a dialog closed some other
		// way cannot block the next one.
		if (agreementNoDialog != null && agreementNoDialog.isShowing()) {
		} else {
			dialogShowing = false;
		}
		if (!dialogShowing) {
			if (datatable != null && datatable.getRowCount() != 0) {
				dialogShowing = true;
				try {
					// Each row is drawn by a NewthridmarketDiaglogListView bound to the same quote
					// table.
					DataTableAdapter<NewthridmarketDiaglogListView> adapter = new DataTableAdapter<NewthridmarketDiaglogListView>(
							this, NewthridmarketDiaglogListView.class);
					adapter.setData(datatable);
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setCancelable(true)
							.setTitle("请选择要交易的协议编号!")
							.setSingleChoiceItems(
									adapter,
									Integer.valueOf(datatable.getRowCount()),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface d, int which) {
											
											dialogShowing = false;
											// Moving the table to the picked row makes the getters
											// below read that row.
											datatable.setIndex(which);
											
											// Code is set with auto query off, so it does not
											// trigger its own lookup; queryAccountForCode then
											// requeries the amount.
											watcherEnabled = false;
											codeEdit.setText(datatable.getStockCode());
											watcherEnabled = true;
											nameView.setText(stockNameMap.get(datatable.getStockCode()));
											priceEdit.setText(datatable.getPrice());
											counterpartySeatEt.setText(datatable.getSeatNo());
											agreementNoEt.setText(datatable.getConferNo());
											queryAccountForCode();
											d.dismiss();
										}
									});
					agreementNoDialog = builder.show();
					agreementNoDialog.getListView().setSelection(0);
					builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							dialogShowing = false;
						}
					});
				} catch (Exception e) {
					dialogShowing = false;
					e.printStackTrace();
				}
			} else {
				showToast("没有协议行情");
			}
		}
	}

	@Override
	protected void submitEntrust() {
		final String stockCode = getCodeText();
		final String amount = getAmountText();
		final String price = getPriceText();
		// Nothing is built or shown unless validateInput accepts the code, price and amount.
		boolean retResult = validateInput(stockCode, price, amount);
		if (retResult) {
			final ThirdMarketEntrustPacket entrustPacket = new ThirdMarketEntrustPacket();
			entrustPacket.setEntrustType("1");
			entrustPacket.setExchangeType("9");
			entrustPacket.setStockCode(stockCode);
			entrustPacket.setEntrustAmount(amount);
			entrustPacket.setEntrustPrice(price);
			entrustPacket.setEntrustProp(priceType);
			entrustPacket.setEntrustBs(direction);
			entrustPacket.setSeatNo(counterpartySeatEt.getText().toString()); // 对方席位
			entrustPacket.setConferNo(agreementNoEt.getText().toString());

			String stockAcc = "";
			CharSequence[][] stockAccounts = PASApplication.getInstance2().getDataStore().getCurrentSession().getStockAccounts();
			if (stockAccounts != null) {
				// Row 1 of the session's account table is indexed by the spinner position; with no
				// accounts, the packet carries an empty account.
				stockAcc = stockAccounts[1][stockAccountSpinner.getSelectedItemPosition()].toString();
			}
			entrustPacket.setStockAccount(stockAcc);
			// 取消按钮事件监听接口
			DialogInterface.OnClickListener negaDialogOnClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dismissProgressDialog();
					dialog.dismiss();
				}
			};
			DialogInterface.OnClickListener posiDialogOnClickListener = new DialogInterface.OnClickListener() {
				// confirmed lets the OK button send at most one request from this dialog, even if
				// it is tapped twice.
				private boolean confirmed = false;

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (!confirmed) {
						confirmed = true;
						dialog.dismiss();
						showProgressDialog();
						TradeRequestSender.sendRequest(entrustPacket, mHandler);
					}
				}
			};
			// The confirmation text repeats the fields being sent, with getCustomeTitle as the
			// direction.
			String message = "股东代码：";
			message += stockAcc;
			message += "\n证券代码：";
			message += stockCode;
			message += "\n委托价格：";
			message += price;
			message += "\n委托数量：";
			message += amount;
			message += "\n买卖方向：";
			message += getCustomeTitle();

			message += "\n对方席位：";
			message += counterpartySeatEt.getText().toString();
			message += "\n成交约定号：";
			message += agreementNoEt.getText().toString();
			message += "\n";
			message += "\n确定要发出该委托吗?";
			AlertDialog.Builder confirmAlertDialog = new AlertDialog.Builder(this);
			confirmAlertDialog.setTitle(com.wellebex.winner.pazq.R.string.tradeconfirm_dialog_title);
			confirmAlertDialog.setIcon(android.R.drawable.ic_menu_agenda);
			confirmAlertDialog.setMessage(message);
			confirmAlertDialog.setPositiveButton(com.wellebex.winner.pazq.R.string.dialog_ok_btn_text, posiDialogOnClickListener);
			confirmAlertDialog.setNegativeButton(com.wellebex.winner.pazq.R.string.dialog_cancel_btn_text, negaDialogOnClickListener);
			confirmAlertDialog.show();
		}
	}
}
