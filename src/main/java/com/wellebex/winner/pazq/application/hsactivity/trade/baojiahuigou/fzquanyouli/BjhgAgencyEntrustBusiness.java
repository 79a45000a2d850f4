/*
 * Runs a three-mode agency entrust page. entrustMode (0, 1 or 2, read from the selected tab's tag)
 * picks which list is queried, which columns are mapped, what the confirm text shows and which
 * packet sendPacket sends. Code lookups send BjhgCodeQuery, and its reply fills the name,
 * exchangeType and the account spinner. View init and tab changes query capital, and a 405 reply
 * fills the available funds. In mode 0, submitting first passes through an agreement dialog; the
 * other modes send at once. Replies 255, 256 and 257 show the result, and on success the page
 * refreshes and some replies trigger a follow-up request.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.baojiahuigou.fzquanyouli;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.model.packet.trade.ResponseParser;
import com.wellebex.sdk.common.business.packet.trade.capital.BankCapitalQuery;
import com.wellebex.sdk.common.packet.biz.trade.bjhg.AgencyCancelPacket;
import com.wellebex.sdk.common.packet.biz.trade.bjhg.AgencyEntrustQuery;
import com.wellebex.sdk.common.packet.biz.trade.bjhg.AgencyModifyPacket;
import com.wellebex.sdk.common.packet.biz.trade.bjhg.AgencyRegisterPacket;
import com.wellebex.sdk.core.model.packet.trade.bjhg.BjhgCodeQuery;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.ListParam;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.AccountUtils;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;

public class BjhgAgencyEntrustBusiness extends BjhgAgencyBusiness implements
		AgencyTransferCallback {

	/**
	 * Kept as a field so the checkbox listener can enable or disable this dialog's positive button
	 * after the dialog is created.
	 */
	AlertDialog confirmDialog;
	
	/**
	 * Set only by a single-row code query reply. If no lookup has happened, register and modify
	 * packets carry null here.
	 */
	private String exchangeType;

	/** 0: 登记, 1: 修改, 2: 取消 */
	protected int entrustMode = 0;
	
	public BjhgAgencyEntrustBusiness(BjhgAgencyPage tradeActivity) {
		super(tradeActivity);
		productName = "泉购通";
	}

	@Override
	public android.view.View onCreateEntrustViews() {
		return null;
	}

	@Override
	public TradeEntrustMainView onCreateEntrustMain() {
		return new BjhgAgencyEntrustView(getContext());
	}

	/**
	 * Mode 0 lists codes through BjhgCodeQuery; modes 1 and 2 list existing entries through
	 * AgencyEntrustQuery.
	 */
	@Override
	public BizPacket onListQuery() {
		BizPacket bizPacket = null;
		if (entrustMode == 0) {
			bizPacket = new BjhgCodeQuery();
		} else {
			bizPacket = new AgencyEntrustQuery();
		}
		return bizPacket;
	}

	@Override
	public String getListParam() {
		return "stock_code";
	}

	/**
	 * Code, name and available funds always appear. Mode 2 adds the reserved amount and mode 1
	 * adds the trigger state, so a mode 0 message has three lines before the question.
	 */
	@Override
	public String getEntrustConfirmMsg() {
		StringBuffer msg = new StringBuffer();
		
		msg.append("证券代码:" + getEntrustPage().getValue(EntrustField.code));
		msg.append("\n");
		msg.append("证券名称:" + getEntrustPage().getValue(EntrustField.name));
		msg.append("\n");
		msg.append("可用资金:" + getEntrustPage().getValue(EntrustField.enable_balance));
		msg.append("\n");
		if (entrustMode == 2) {
			msg.append("预留金额:" + getEntrustPage().getValue(EntrustField.amount));
			msg.append("\n");	
		}
		if (entrustMode == 1) {
			msg.append("触发状态:" + getEntrustPage().getValue(EntrustField.state));
			msg.append("\n");	
		}

		msg.append("确定委托？");
		return msg.toString();
	}

	/**
	 * Reads the page fields at send time, so register and modify use whatever the user has typed
	 * or picked when the dialog is confirmed. The account spinner value is trimmed by
	 * StringUtils.trimAccount, and the state text is converted by toStatusCode.
	 */
	@Override
	protected void sendPacket() {
		if (entrustMode == 0) {
			AgencyRegisterPacket tradePacket = new AgencyRegisterPacket();
			tradePacket.setStockAccount(StringUtils.trimAccount(getEntrustPage()
					.getSpinnerValue(EntrustField.stockaccount)));
			tradePacket.setStockCode(getEntrustPage().getValue(EntrustField.code));
			tradePacket.setReserveBalance(getEntrustPage().getValue(EntrustField.amount));
			tradePacket.setExchangeType(exchangeType);
			TradeRequestSender.sendRequest(tradePacket, getHandler());
		} else if (entrustMode == 1) {
			AgencyModifyPacket tradePacket = new AgencyModifyPacket();
			tradePacket.setStockAccount(StringUtils.trimAccount(getEntrustPage()
					.getSpinnerValue(EntrustField.stockaccount)));
			tradePacket.setStockCode(getEntrustPage().getValue(EntrustField.code));
			tradePacket.setStatus(StringUtils.toStatusCode(getEntrustPage().getValue(
					EntrustField.state)));
			tradePacket.setReserveBalance(getEntrustPage().getValue(EntrustField.amount));
			tradePacket.setExchangeType(exchangeType);
			TradeRequestSender.sendRequest(tradePacket, getHandler());
		} else if (entrustMode == 2) {
			AgencyCancelPacket tradePacket = new AgencyCancelPacket();
			TradeRequestSender.sendRequest(tradePacket, getHandler());
		}
	}

	@Override
	public void onSubmit() {
		// Registration needs the user to agree to the business protocol first. Modes 1 and 2 skip
		// the dialog and send directly.
		if (entrustMode == 0) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout layout = (LinearLayout) inflater.inflate(
					R.layout.bjhg_qly_dialog, null);
			TextView contentTv = (TextView) layout
					.findViewById(R.id.bjhg_qly_content);
			String content = AgencyUrlConfig.getText("url_agency_business_protocol");
			contentTv.setText(content);
			final CheckBox checkBox = (CheckBox) layout
					.findViewById(R.id.qly_check);
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Ticking the box enables "确定" and unticking disables it, so the positive
					// button only works while the box is checked.
					if (isChecked) {
						confirmDialog.getButton(AlertDialog.BUTTON_POSITIVE)
								.setEnabled(true);
					} else {
						confirmDialog.getButton(AlertDialog.BUTTON_POSITIVE)
								.setEnabled(false);
					}
				}

			});
			AlertDialog.Builder bulider = new AlertDialog.Builder(getContext());
			bulider.setTitle("泉购通");
			bulider.setView(layout);
			bulider.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					getEntrustPage().dismissProgressDialog();
				}
			});
			// The check is repeated here, so even if the button were enabled some other way,
			// nothing is sent unless the box is ticked.
			bulider.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (checkBox.isChecked()) {
						sendPacket();
					}
				}
			});
			bulider.setCancelable(false);
			confirmDialog = bulider.create();

			// getButton only returns a button after show(), so the button can only be disabled
			// after this call. The dialog therefore opens with "确定" greyed out.
			confirmDialog.show();
			confirmDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(
					false);
		} else {
			sendPacket();
		}
	}

	@Override
	public void onEntrustViewAction(EntrustViewAction action) {
		// VIEW_INIT and VIEW_TAB_CHANGED both refresh capital; the reply is handled in handleEvent
		// under function 405.
		if (action == EntrustViewAction.VIEW_INIT) {
			TradeRequestSender.queryCapital(String.valueOf(0),
					getHandler());
		} else if (action == EntrustViewAction.QUERY_CODE) {
			// Mode 2 skips the code lookup, so cancel mode leaves the name and exchangeType as
			// they were.
			if (entrustMode != 2) {
				BjhgCodeQuery bizPacket = new BjhgCodeQuery();
				String stockCode = getEntrustPage()
						.getView(EntrustField.code).getText().toString();
				bizPacket.setStockCode(stockCode);
				TradeRequestSender.sendRequest(bizPacket, getHandler());
			}
		} else if (action == EntrustViewAction.VIEW_TAB_CHANGED) {
			TradeRequestSender.queryCapital(String.valueOf(0),
					getHandler());
			TextView view = getEntrustPage().getView(
					EntrustField.viewtab);
			// The tab's tag must be an Integer. Any value other than 0, 1 or 2 keeps the "登记"
			// label, and sendPacket then sends nothing because no branch matches.
			entrustMode = (Integer) view.getTag();
			String text = "登记";
			if (entrustMode == 0) {
				text = "登记";
			} else if (entrustMode == 1) {
				text = "修改";
			} else if (entrustMode == 2) {
				text = "取消";
			}
			getEntrustPage().submitButton.setText(text);

			// Switching the query tab after entrustMode changes lets the list query and column
			// mapping follow the new mode.
			getEntrustPage().selectQueryTab(entrustMode);
		}
	}

	@Override
	public void handleEvent(NetworkEvent event) {
		if (405 == event.getFunctionId()) {
			BankCapitalQuery bankCapitalQuery= new BankCapitalQuery(event.getMessageBody());
			getEntrustPage().setValue(EntrustField.enable_balance, bankCapitalQuery.getAvailableFunds());
		} else if (BjhgCodeQuery.FUNCTION_ID == event.getFunctionId()) {
			processBjhgCodery7700(event);
		} else if (255 == event.getFunctionId() 
				|| 257 == event.getFunctionId() || 256 == event.getFunctionId()) {
			ResponseParser tradePacket = new ResponseParser(event.getMessageBody());
			// A reply is only a failure when its error number is non-empty and not "0". For
			// example, an empty error number goes down the success path.
			if (!StringUtils.isEmpty((CharSequence) tradePacket.getErrorNo())
					&& !"0".equals(tradePacket.getErrorNo())) {
				StringUtils.showAlert(getContext(), "委托失败。"
						+ tradePacket.getErrorInfo());
			} else {
				StringUtils
						.showAlert(getContext(),
								"委托成功，委托序号："
										+ tradePacket.getInfoByParam("serial_no")
										+ "。");
				// On success the page is reset, funds are re-queried and the list is reloaded, so
				// the new balance and entries appear.
				getEntrustPage().onSubmitEx();
				TradeRequestSender.queryCapital(String.valueOf(0), getHandler());
				getEntrustPage().listQuery();
				// Only 256 and 255 successes send a follow-up with account_data_char "P": 256
				// sends a packet built from 103 and 226, and 255 sends function 225. A 257 success
				// sends no follow-up.
				if(256 == event.getFunctionId()){
					ResponseParser bizPacket = new ResponseParser(103, 226);
					bizPacket.setInfoByParam("account_data_char", "P");
					TradeRequestSender.sendRequest(bizPacket, getHandler());
				}
				if(255 == event.getFunctionId()){
					ResponseParser bizPacket = new ResponseParser(225);
					bizPacket.setInfoByParam("account_data_char", "P");
					TradeRequestSender.sendRequest(bizPacket, getHandler());
				}
			}
		}
	}

	/**
	 * Handles the code lookup reply. Exactly one row fills the name and picks the account that
	 * matches exchangeType. More than one row shows the "not unique" toast, and zero rows shows
	 * nothing.
	 */
	private void processBjhgCodery7700(NetworkEvent event) {
		BjhgCodeQuery bizPacket = new BjhgCodeQuery(event.getMessageBody());
		int rowCount = bizPacket.getRowCount();
		if (rowCount > 0) {
			if (rowCount == 1) {
				exchangeType = bizPacket.getExchangeType();
				// Both the stock name and the exchange type must be non-blank; otherwise the user
				// sees "无此证券代码" and the name field is left as it was.
				if (bizPacket.getStockName().trim().length() > 0
						&& exchangeType.trim()
								.length() > 0) {
					getEntrustPage().setValue(
							EntrustField.name,
							bizPacket.getStockName());
					getEntrustPage().setSpinnerSelection(
							EntrustField.stockaccount,
							AccountUtils.getAccountIndex(exchangeType));

				} else {
					StringUtils.showToast("无此证券代码");
				}

			} else if (bizPacket.getRowCount() <= 0) {
				StringUtils.showToast("输入的股票代码不存在！");
			} else {
				StringUtils.showToast("输入的股票代码不唯一！");
			}
		}
	}
	
	/**
	 * The two query tabs line up in order with selectQueryTab's index, so they must stay in this
	 * order.
	 */
	@Override
	public ArrayList<Integer> getRadioQuery() {
		ArrayList<Integer> queryList = new ArrayList<Integer>();
		queryList.add(R.string.bjhg_agency_product_query);
		queryList.add(R.string.bjhg_agency_apply_query);
		return queryList;
	}

	/**
	 * Maps list columns to page fields for the current mode. Mode 0 fills the amount from
	 * reserve_balance, mode 1 fills the state from cbpagentacct_status, and mode 2 fills both. Any
	 * other mode gives an empty list.
	 */
	@Override
	public ArrayList<ListParam> getListParams() {
		ArrayList<ListParam> params = new ArrayList<ListParam>();
		if (entrustMode == 0) {
			params.add(new ListParam(EntrustField.code,
					"stock_code"));
			params.add(new ListParam(EntrustField.name,
					"stock_name"));
			params.add(new ListParam(EntrustField.amount,
					"reserve_balance"));
		} else if (entrustMode == 1) {
			params.add(new ListParam(EntrustField.code,
					"stock_code"));
			params.add(new ListParam(EntrustField.name,
					"stock_name"));
			params.add(new ListParam(EntrustField.state,
					"cbpagentacct_status"));
		} else if (entrustMode == 2) {
			params.add(new ListParam(EntrustField.code,
					"stock_code"));
			params.add(new ListParam(EntrustField.name,
					"stock_name"));
			params.add(new ListParam(EntrustField.amount,
					"reserve_balance"));
			params.add(new ListParam(EntrustField.state,
					"cbpagentacct_status"));
		}
		return params;
	}

	@Override
	public boolean checkEtcContract() {
		return false;
	}

}
