/*
 * Drives the option exercise entrust form. On view init it attaches the contract spinner listener
 * and requests the 9123 option list, which is kept in optionList. A later 217 response filters
 * that cached list down to the contracts whose stock code matches, and hands the result to the
 * contract spinner. Selecting a contract fills in the name field and requests the 9110 available
 * amount. Submitting sends an entrust built from the selected contract's map and the amount field;
 * the 9111 reply shows the entrust number and calls onSubmitEx.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.option;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.net.packet.trade.query.StockQueryResponse;
import com.wellebex.sdk.common.business.packet.trade.option.OptionCodeQueryPacket;
import com.wellebex.sdk.common.business.packet.trade.option.OptionEntrustAmountPacket;
import com.wellebex.sdk.common.business.packet.trade.option.OptionEntrustPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.EntrustBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.WinnerTradeEntrustPage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustBusinessListener;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustEventBusiness;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustField;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.OptionExerciseView;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OptionExercise extends EntrustBusiness implements EntrustBusinessListener, EntrustEventBusiness {

	/**
	 * Set only by the 9123 response; the 217 handler reads it, and a 217 response that arrives
	 * before 9123 finds no contracts.
	 */
	private OptionCodeQueryPacket optionList;

	public OptionExercise(WinnerTradeEntrustPage tradeActivity) {
		super(tradeActivity);
	}

	/**
	 * Returns null, so this business adds no extra views; the exercise form itself comes from
	 * onCreateEntrustMain.
	 */
	@Override
	public android.view.View onCreateEntrustViews() {
		return null;
	}

	@Override
	public TradeEntrustMainView onCreateEntrustMain() {
		return new OptionExerciseView(getContext());
	}

	/**
	 * No list query is defined here; getListParam also returns null.
	 */
	@Override
	public BizPacket onListQuery() {
		return null;
	}

	@Override
	public String getListParam() {
		return null;
	}

	/**
	 * The confirmation text lists the code, contract, name and amount fields, in that order.
	 */
	@Override
	public String getEntrustConfirmMsg() {
		return  getEntrustPage().getEntrustConfirmMsg(new EntrustField[]{
				EntrustField.code,
				EntrustField.contract,
				EntrustField.name,
				EntrustField.amount
		});
	}

	@Override
	public void onSubmit() {
		Spinner spinner = getEntrustPage().getSpinner(EntrustField.contract);
		// The selected item is one of the maps built in the 217 branch of handleEvent, so it
		// carries the exchange_type, option_code and option_name keys.
		Map<String, String> selectedMap = (Map<String, String>) spinner
				.getSelectedItem();
		String exchange_type = selectedMap.get("exchange_type");
		// Takes the current session's stock account for the contract's exchange type, at index 0.
		String stock_account = PASApplication.getInstance2()
				.getDataStore().getCurrentSession()
				.getStockAccount(exchange_type, 0);
		String content = getEntrustPage().getValue(EntrustField.amount);

		String option_code = selectedMap.get("option_code");

		// The OptionEntrustPacket reply is read in the 9111 branch of handleEvent.
		TradeRequestSender.sendOptionEntrust(exchange_type, stock_account, option_code, content,
				"0", "2", "X", "", "OTE", getHandler());
	}

	@Override
	public void onEntrustViewAction(EntrustViewAction entrustViewAction) {
		if (entrustViewAction == EntrustViewAction.VIEW_INIT) {
			Spinner spinner = getEntrustPage().getSpinner(EntrustField.contract);
			// The listener is attached before any adapter exists, so the contract the spinner
			// selects once the 217 branch fills it also triggers the name and amount updates.
			spinner.setOnItemSelectedListener(itemSelectedListener);
			// The reply is only cached in the 9123 branch; the spinner is built from it when a 217
			// response arrives.
			TradeRequestSender.queryOptionCodes(getHandler());

		} else if (entrustViewAction == EntrustViewAction.QUERY_AVAILABLE_FUNDS) {
			TradeRequestSender.queryOptionAssets("0", getHandler());
		} else if (entrustViewAction == EntrustViewAction.QUERY_CODE) {
			String stockCode = getEntrustPage().getView(EntrustField.code).getText().toString();
			// Sends the text of the code field; the matching contracts are filtered in the 217
			// branch.
			TradeRequestSender.queryStockCode(getHandler(), 4, stockCode);
		}

	}

	/**
	 * On each selection, copies option_name into the name field and requests that contract's
	 * available amount. A 9110 success fills available_buy_amount, and a 9110 error sets it to
	 * "0".
	 */
	private OnItemSelectedListener itemSelectedListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
								   int position, long id) {
			Spinner spinner = getEntrustPage().getSpinner(EntrustField.contract);
			Map<String, String> selectedMap = (Map<String, String>) spinner
					.getItemAtPosition(position);
			getEntrustPage().setValue(EntrustField.name, selectedMap.get("option_name"));

			String option_code = selectedMap.get("option_code");
			TradeRequestSender.queryOptionEntrustAmount(option_code, "", "0", "OTE", "", "",
					getHandler());
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	};

	@Override
	public void handleEvent(NetworkEvent event) {
		int id = event.getFunctionId();

		if (id == 217) { // 获取关联期权合约列表
			StockQueryResponse stockQueryResponse = new StockQueryResponse(
					event.getMessageBody());
			String code = stockQueryResponse.getStockCode();
			if (optionList != null) {
				// Rewinds the cursor, because an earlier 217 response leaves it past the last row.
				optionList.beforeFirst();
			}
			List<Map<String, String>> list = null;
			// Each cached row whose stock code equals the response's code becomes one entry. For
			// example, with 3 cached rows of which 2 match, the spinner gets 2 contracts. With no
			// match, or with no cached list, list stays null.
			while (optionList != null && optionList.nextRow()) {
				if (optionList.getStockCode().equals(code)) {
					if (list == null) {
						list = new ArrayList<Map<String, String>>();
					}
					String option_code = optionList.getOptionCode();
					String option_name = optionList.getOptionName();
					String exchange_type = optionList.getExchangeType();
					// toString returns the option code, so any code that renders the selected map
					// as text sees only the code.
					Map<String, String> map = new HashMap<String, String>(2) {
						@Override
						public String toString() {
							return get("option_code");
						}
					};
					map.put("option_code", option_code);
					map.put("option_name", option_name);
					map.put("exchange_type", exchange_type);
					list.add(map);
				}
			}

			// When nothing matched, a null adapter is still passed to setSpinnerAdapter. The
			// adapter shows option_code in each row.
			final SimpleAdapter adapter = null == list ? null : new SimpleAdapter(
					getContext(), list,
					android.R.layout.simple_spinner_item,
					new String[]{"option_code"}, new int[]{android.R.id.text1});

			// The adapter is built on the calling thread; only the setSpinnerAdapter call is
			// posted to the UI thread.
			getEntrustPage().runOnUiThread(new Runnable() {
				public void run() {
					getEntrustPage().setSpinnerAdapter(EntrustField.contract, adapter);
				}
			});

		} else if (id == 9122) {// 可用资金
			com.wellebex.sdk.common.business.packet.trade.option.OptionAssetsPacket packet = new com.wellebex.sdk.common.business.packet.trade.option.OptionAssetsPacket(event.getMessageBody());
			getEntrustPage().getView(EntrustField.available_funds).setText(packet.getAvailableFunds());

		} else if (id == 9110) {// 获取可用数量
			OptionEntrustAmountPacket packet = new OptionEntrustAmountPacket(event.getMessageBody());
			getEntrustPage().getView(EntrustField.available_buy_amount).setText(packet.getAvailableAmount());

		} else if (id == 9111) {// 获取委托号
			OptionEntrustPacket packet = new OptionEntrustPacket(event.getMessageBody());
			String entrust_no = packet.getEntrustNo();
			// The entrust number is appended only when it is non-empty; onSubmitEx follows the
			// alert in both cases.
			StringUtils.showAlert(getContext(), "委托成功."
					+ (TextUtils.isEmpty(entrust_no)?"":(" 委托编号:"+entrust_no)));
			getEntrustPage().onSubmitEx();
		} else if (id == 9123) { //获取关联期权列表
			// Replaces the cache but does not rebuild the spinner, which changes only on the next
			// 217 response.
			optionList = new OptionCodeQueryPacket(event.getMessageBody());
		}
	}

	@Override
	public boolean handleErrorEvent(NetworkEvent event) {
		// Only a 9110 failure is handled; it reports the available amount as "0" and returns true.
		// Every other id returns false.
		boolean handled = false;
		int id = event.getFunctionId();

		if (9110 == id) {
			getEntrustPage().getView(EntrustField.available_buy_amount).setText("0");
			return true;
		}

		return handled;
	}

	@Override
	public boolean checkEtcContract() {
		return false;
	}
}
