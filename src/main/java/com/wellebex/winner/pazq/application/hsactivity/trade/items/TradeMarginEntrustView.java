/*
 * Adds margin-trading repayment to the market order form: a repayment spinner, a contract-number
 * spinner and an amount-to-repay row. inflateView hides the repayment rows, so its
 * initRepaymentSpinner call does nothing. Callers must call setRepaymentVisible(true) and then
 * initRepaymentSpinner before addRepaymentItem. queryContracts sends query 706 or 720 depending on
 * businessType. onOtherResult passes those replies to handleQueryResult, which fills the contract
 * spinner and, on each selection, shows the amount still owed. validate additionally requires a
 * contract whenever the contract spinner is shown and enabled.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

public class TradeMarginEntrustView extends HsTradeMarketEntrustView {
	private TextView contractNoLabel;
	private TextView repaymentLabel;
	private Spinner repaymentSpinner;
	private Spinner contractNoSpinner;
	private TableRow repaymentRow;
	private TableRow contractNoRow;
	private ArrayAdapter<String> repaymentAdapter;
	private RepaymentListener repaymentListener;
	private TableRow needAmountRow;
	private TextView needAmountLabel;
	private TextView needAmountView;
	/**
	 * Gates spinner setup, item adding, contract queries and initCodeWatcher; it is set only by
	 * setRepaymentVisible.
	 */
	private boolean repaymentEnabled;
	/**
	 * Compared with "rz" and "rq" to choose the query function and which owed field to show.
	 */
	private String businessType;
	/**
	 * Kept across reloads, so a refreshed contract list reselects the same serial number when it
	 * is still present.
	 */
	private String selectedSerialNo;
	private ArrayAdapter<String> contractAdapter;

	public TradeMarginEntrustView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TradeMarginEntrustView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TradeMarginEntrustView(Context context) {
		super(context);
	}

	@Override
	protected void inflateView(Context context) {
		inflate(context, R.layout.trade_margin_entrust_view, this);
		bindViews();

		repaymentRow = (TableRow) findViewById(R.id.repayment_row);
		repaymentLabel = (TextView) findViewById(R.id.repayment_label);
		repaymentSpinner = (Spinner) findViewById(R.id.repayment_sp);
		contractNoRow = (TableRow) findViewById(R.id.contract_no_row);
		contractNoLabel = (TextView) findViewById(R.id.contract_no_label);
		contractNoSpinner = (Spinner) findViewById(R.id.contract_no_sp);
		// Stays disabled until a repayment item other than the first is chosen.
		contractNoSpinner.setEnabled(false);
		contractNoSpinner.setPrompt("选择合约号");

		needAmountRow = (TableRow) findViewById(R.id.needamount_tablerow);
		needAmountLabel = (TextView) findViewById(R.id.needamountlabel);
		needAmountView = (TextView) findViewById(R.id.needlamount);

		setRepaymentVisible(false);
		setNeedAmountVisible(false);

		initRepaymentSpinner();
	}

	public void setRepaymentVisible(boolean enabled) {
		repaymentEnabled = enabled;
		if (enabled) {
			repaymentRow.setVisibility(View.VISIBLE);
			contractNoRow.setVisibility(View.VISIBLE);
		} else {
			repaymentRow.setVisibility(View.GONE);
			contractNoRow.setVisibility(View.GONE);
		}
	}

	public void setNeedAmountVisible(boolean enabled) {
		if (enabled) {
			needAmountRow.setVisibility(View.VISIBLE);
		} else {
			needAmountRow.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean validate() {
		if (super.validate()) {
			// A contract is required only when its spinner is both on screen and enabled.
			if (contractNoSpinner.isShown() && contractNoSpinner.isEnabled()) {
				if (contractNoSpinner.getSelectedItem() == null) {
					showToast("合约号不能为空！");
				} else
					return true;
			} else
				return true;
		}
		return false;
	}

	/**
	 * Returning shares (现券还券) takes no entrust property: the property row is hidden in return mode.
	 */
	public void setReturnMode(boolean returnMode) {
		setEntrustPropVisible(!returnMode);
	}

	/**
	 * The amount-to-repay (应还数量) row, shown or hidden as a visibility constant.
	 */
	public void setDepositVisibility(int visibility) {
		needAmountRow.setVisibility(visibility);
	}

	public void setPriceVisible(boolean visible) {
		setPriceRowVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setNeedAmountLabelText(String text) {
		needAmountLabel.setText(text);
	}

	public void setNeedAmountText(String text) {
		needAmountView.setText(text);
	}
	

	/**
	 * Returns the selected contract serial number in repayment mode, otherwise an empty string.
	 */
	public String initCodeWatcher() {
		if(repaymentEnabled){
			return (String) contractNoSpinner.getSelectedItem();
		}
		return "";
	}

	public void initRepaymentSpinner() {
		if (repaymentEnabled) {
			// The items come only from addRepaymentItem.
			repaymentAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item);
			repaymentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			repaymentSpinner.setAdapter(repaymentAdapter);
			repaymentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// Every change of repayment choice first clears the form, including the code.
					doClearData(true);
					// 第一项表示不选择还款合约
					if (0L == arg3) {
						contractNoSpinner.setEnabled(false);
						if (contractAdapter != null) {
							contractAdapter.clear();
							contractAdapter.notifyDataSetChanged();
						}
						if (repaymentListener != null) {
							repaymentListener.onRepaymentCleared();
						}
					} else {
						contractNoSpinner.setEnabled(true);
						if (repaymentListener != null) {
							repaymentListener.onRepaymentSelected();
						}
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
		}
	}

	public void addRepaymentItem(String name) {
		if(repaymentEnabled){
			// Requires initRepaymentSpinner to have run with repayment enabled, since that is what
			// creates the adapter.
			repaymentAdapter.add(name);
		}
	}

	public void setRepaymentListener(RepaymentListener onRepaymentItemSelectedListener) {
		repaymentListener = onRepaymentItemSelectedListener;
	}

	protected void handleQueryResult(NetworkEvent event) {
		final BizPacket tradeQuery = new BizPacket(event.getMessageBody());
		// A reply with no rows leaves the previous contract list in place.
		if (tradeQuery.getRowCount() > 0) {
			contractAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item);
			contractAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			for (int i = 0; i < tradeQuery.getRowCount(); i++) {
				tradeQuery.setIndex(i);
				contractAdapter.add(tradeQuery.getInfoByParam("serial_no"));
			}
			// The adapter is filled on the calling thread but attached through post, so the
			// spinner changes on the view's thread.
			post(new Runnable() {
				@Override
				public void run() {
					contractNoSpinner.setAdapter(contractAdapter);
					if (selectedSerialNo != null) {
						int position = contractAdapter.getPosition(selectedSerialNo);
						if (position >= 0) {
							contractNoSpinner.setSelection(position);
						}
					}
					contractNoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							// The id equals the position, and rows were added in packet order, so
							// it selects the matching packet row.
							tradeQuery.setIndex((int) arg3);
							selectedSerialNo = tradeQuery.getInfoByParam("serial_no");
							if (businessType == "rz") {
								// debit_balance_sell is preferred, with debit_balance used when it
								// is blank. The row is shown when the value is non-empty but is
								// not hidden here otherwise.
								String xuHuanKuanE = tradeQuery.getInfoByParam("debit_balance_sell");
								if (StringUtils.isBlank(xuHuanKuanE))
									xuHuanKuanE = tradeQuery.getInfoByParam("debit_balance");
								if (!StringUtils.isEmpty(xuHuanKuanE)) {
									needAmountRow.setVisibility(View.VISIBLE);
								}
								setNeedAmountText(xuHuanKuanE);
							}
							if (businessType == "rq") {
								String xuHuanShuLiang = tradeQuery.getInfoByParam("ent_debit_amount");
								if (StringUtils.isBlank(xuHuanShuLiang))
									xuHuanShuLiang = tradeQuery.getInfoByParam("debit_amount");
								if (!StringUtils.isEmpty(xuHuanShuLiang)) {
									needAmountRow.setVisibility(View.VISIBLE);
								}
								setNeedAmountText(xuHuanShuLiang);
								// Short-sale repayment also fills the stock code from the
								// contract.
								codeEdit.setText(tradeQuery.getInfoByParam("stock_code"));
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
				}
			});
		}
	}

	@Override
	protected void onOtherResult(NetworkEvent event) {
		// Both contract query replies share one handler.
		if (706 == event.getFunctionId() || 720 == event.getFunctionId()) {
			handleQueryResult(event);
		}
	}

	public boolean queryContracts() {
		if (repaymentEnabled) {
			// Any type other than "rq" queries function 720.
			int funcID = 720;
			if (businessType == "rq") {
				funcID = 706;
			} else if (businessType == "rz") {
				funcID = 720;
			}
			TradeQueryResult tradeQuery = new TradeQueryResult(112, funcID);
			tradeQuery.setInfoByParam("query_type", "0");
			TradeRequestSender.sendRequest(tradeQuery, tradeResultHandler, false);
		}
		// Returns true whether or not a request was sent.
		return true;
	}

	public void setBusinessType(String type) {
		businessType = type;
	}

	public boolean isContractNoUnavailable() {
		return !contractNoSpinner.isShown() || !contractNoSpinner.isEnabled();
	}

	@Override
	public void doClearData(boolean isClearCode) {
		super.doClearData(isClearCode);
		// The owed amount is cleared only when no contract is in use, so it survives a clear while
		// a contract is selected.
		if(isContractNoUnavailable()){
			needAmountView.setText("");
		}
	}

	public static interface RepaymentListener {
		public void onRepaymentSelected();

		public void onRepaymentCleared();
	}
}
