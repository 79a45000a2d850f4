/*
 * Handles the bank-to-securities transfer screen: it shows the chosen bank card, an optional
 * password row, the amount field and the balance display. Choosing a bank, either through setBank
 * or through the picker in onItemSelected, redraws the card and starts an automatic balance query.
 * A balance reply (function 502) either shows the balance or, if it holds only a serial number,
 * triggers a serial query (501); if that reply has no matching row, the transfer history (418) is
 * queried. Each step ends in showBalance. A transfer runs checkInput, then a confirm dialog, then
 * BankBusiness.transferIn, and its reply arrives with id 1008 in onDataRefresh or onReceiveError.
 */
package com.wellebex.winner.pazq.ui.bank.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.armo.sdk.packet.business.trade.TransferQueryPacket;
import com.wellebex.armo.sdk.packet.business.trade.bank.BankBalanceQueryPacket;
import com.wellebex.armo.sdk.interfaces.net.NetEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.listener.ItemSelectListener;
import com.wellebex.winner.pazq.business.BankBusiness;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.callback.NetworkCallback;
import com.wellebex.winner.pazq.common.util.AccountUtil;
import com.wellebex.winner.pazq.common.util.DateUtil;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.data.bean.PABaseBean;
import com.wellebex.winner.pazq.data.bean.response.PAResponseBaseBean;
import com.wellebex.winner.pazq.ui.bank.activity.BankSecurityTransferActivity;
import com.wellebex.winner.pazq.ui.bank.helper.AmountTextWatcher;
import com.wellebex.winner.pazq.ui.bank.helper.BankCardManager;
import com.wellebex.winner.pazq.ui.bank.bean.BankBean;
import com.wellebex.winner.pazq.ui.bank.bean.BankInfoBean;
import com.wellebex.winner.pazq.ui.bank.helper.BankPwdTypeHelper;
import com.wellebex.winner.pazq.ui.bank.dialog.PasswordInputDialog;

public class BankTransferInFragment extends BankTransferFragment implements
		View.OnClickListener, ItemSelectListener, NetworkCallback.NetworkEventListener {

	private ImageView bankIconView;
	private ImageView bankWatermarkView;
	private TextView bankNameView;

	private TextView transferTipView;

	private TableRow pwdRow;

	private TextView pwdTypeView;
	private EditText pwdInput;
	private EditText amountInput;
	private Button submitButton;

	/**
	 * This is the index of the last bank picked in the popup; it starts at 0 and is passed again
	 * each time the popup opens.
	 */
	private int selectedIndex;

	private TextView balanceQueryView;
	private TextView balanceQueryRecordView;
	private TextView balanceQueryResultView;

	private View balanceRootView;

	private View myBankAccountView;
	private LinearLayout pwdLineLayout;
	private ImageView rightArrowIcon;

	/**
	 * 是否自动查询
	 */
	private boolean isAutoQuery;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.bank_transfer_in;
	}

	@Override
	protected void initViews() {

		balanceRootView = findView(R.id.trans_bank_layout);
		bankNameView = (TextView) findView(R.id.trans_bank_name);
		bankIconView = (ImageView) findView(R.id.trans_bank_icon);
		bankWatermarkView = (ImageView) findView(R.id.trans_bank_watermark);

		transferTipView = (TextView) findView(R.id.trans_in_tip);

		amountInput = (EditText) findView(R.id.trans_in_amount);

		pwdTypeView = (TextView) findView(R.id.trans_in_pwd_type);
		pwdInput = (EditText) findView(R.id.trans_in_pwd_input);
		submitButton = (Button) findView(R.id.trans_in_submit);
		balanceQueryView = (TextView) findView(R.id.trans_in_balance_query);
		balanceQueryRecordView = (TextView) findView(R.id.trans_in_balance_query_record);
		balanceQueryResultView = (TextView) findView(R.id.trans_in_balance_query_result);

		myBankAccountView = findView(R.id.trans_in_my_bank_account);

		pwdRow = (TableRow) findView(R.id.trans_in_bank_pwd);
		pwdLineLayout = (LinearLayout) findView(R.id.trans_in_bank_line);

		rightArrowIcon = (ImageView) findView(R.id.icon_right_white);

		balanceRootView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		balanceQueryView.setOnClickListener(this);
		balanceQueryRecordView.setOnClickListener(this);
		balanceQueryResultView.setOnClickListener(this);

		myBankAccountView.setOnClickListener(this);
		amountInput.addTextChangedListener(new AmountTextWatcher(amountInput));
	}

	@Override
	protected void onFirstEnter(boolean isFirstEnter) {
		super.onFirstEnter(isFirstEnter);
		// The super call may first ask the host for the bank list. A balance query starts only
		// when a bank is already chosen, and it runs as automatic, so failures raise no dialog.
		if (selectedBank != null) {
			queryBalance(true);
		}
	}

	protected void initData() {

	}

	/***
	 * 查询余额
	 *
	 * @param isAuto true 表示是自动查询，查询失败时不弹框提示
	 */
	private void queryBalance(boolean isAuto) {
		// The flag is kept in a field because the replies arrive later through the network
		// callbacks. Every handler below reads it, so the most recent call decides whether their
		// dialogs appear.
		this.isAutoQuery = isAuto;

		BankInfoBean bankInfoBean = BankCardManager.getInstance().getBankInfo(selectedBank.extorg);
		// With no bank info for this extorg, no request is sent and the balance view is left as it
		// is.
		if (bankInfoBean == null) {
			return;
		}
		// Type 1 sends the request at once with an empty password and type argument 4; the loading
		// indicator appears only for a manual query.
		if (bankInfoBean.queryBalancePwdType == 1) {
			if (!isAuto) {
				LoadingUtil.showLoading(getActivity());
			}
			TradeRequests.queryBankBalance(selectedBank.extorg, "", "","0",
					AccountUtil.getCurrentAccount(), 4, selectedBank.cardno,
					selectedBank.account, this);
		} else if (bankInfoBean.queryBalancePwdType == 2) {
			// Type 2 needs a password. A manual query builds a PasswordInputDialog whose listener
			// sends the request with the typed password and type argument 2. An automatic query
			// sends nothing and just shows the query-record link.
			if (!isAuto) {
				final PasswordInputDialog passwordInputDialog = new PasswordInputDialog(
						getActivity());
				passwordInputDialog.setBank(selectedBank);
				passwordInputDialog
						.setPasswordListener(new PasswordInputDialog.PasswordListener() {

							@Override
							public void onPasswordInput(String password) {
								LoadingUtil.showLoading(getActivity());
								TradeRequests.queryBankBalance(selectedBank.extorg,
										password, "", "0",
										AccountUtil.getCurrentAccount(), 2, selectedBank.cardno,
										selectedBank.account, BankTransferInFragment.this);
							}
						});
			} else {
				balanceQueryRecordView.setVisibility(View.VISIBLE);
				balanceQueryResultView.setVisibility(View.GONE);
			}
		} else {
			// For any other type, a manual query reports that balance query is unsupported, and an
			// automatic query falls back to the query-record link.
			if (!isAuto) {
				DialogUtil.showMessageById(getActivity(), R.string.bank_not_support_balance_query);
			} else {
				balanceQueryRecordView.setVisibility(View.VISIBLE);
				balanceQueryResultView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 设置银行信息
	 */
	@Override
	public void setBank(BankBean bank) {
		super.setBank(bank);

		// Until the fragment is added only the field is stored; onFirstEnter later runs the
		// balance query for it.
		if (isAdded()) {
			// 如果没有选择过银行 则默认选择第一个银行卡
			if (selectedBank == null && bankList != null && !bankList.isEmpty()) {
				if (bankList.size() <= 1) {
					// 只有1个银行，则隐藏右滑图标
					rightArrowIcon.setVisibility(View.GONE);
				} else {
					rightArrowIcon.setVisibility(View.VISIBLE);
				}
				selectedBank = bankList.get(0);
			}

			if (selectedBank != null) {
				queryBalance(true);

				int bankImgId = BankCardManager.getInstance().getBankIconRes(selectedBank.extorg);
				// A value of 1 from getBankIconRes makes the icon load from its URL through
				// bitmapUtils; any other value is set as a drawable resource.
				if (bankImgId == 1) {
					String bankImgUrl = BankCardManager.getInstance()
							.getBankIconUrl(selectedBank.extorg);
					bitmapUtils.display(bankIconView, bankImgUrl);
				} else {
					bankIconView.setImageResource(bankImgId);
				}

				int bankWaterImgId = BankCardManager.getInstance()
						.getWatermarkRes(selectedBank.extorg);
				// The watermark follows the same rule as the icon, where 1 means the image is
				// loaded from a URL.
				if (bankWaterImgId == 1) {
					String bankWaterImgUrl = BankCardManager.getInstance().getWatermarkUrl(
							selectedBank.extorg);
					bitmapUtils.display(bankWatermarkView, bankWaterImgUrl);
				} else {
					bankWatermarkView.setImageResource(bankWaterImgId);
				}

				int bankImgBgColorId = BankCardManager.getInstance().getBankBgColor(
						selectedBank.extorg);
				// The colour value is used directly as the ARGB fill of the rounded card
				// background.
				balanceRootView.setBackgroundDrawable(createRoundBackground(bankImgBgColorId));

				bankNameView.setText(selectedBank.bankname);

				String firstTrade = BankCardManager.getInstance().getFirstTradeTip(selectedBank.extorg);
				// The tip appears only when a tip exists, the card balance parses to zero, and the
				// tip is not "无". For example, a balance of "0.00" with a tip shows it, while a
				// balance of "12" hides it.
				float balance = StringUtil.toFloat(selectedBank.balance);
				if (firstTrade != null && StringUtil.isZero(balance)) {
					if (!"无".equals(firstTrade)) { // “无”表示不显示提示信息
						transferTipView.setText(firstTrade);
						transferTipView.setVisibility(View.VISIBLE);
					}else{
						transferTipView.setVisibility(View.GONE);
					}
				} else {
					transferTipView.setVisibility(View.GONE);
				}

				int pwdType = BankCardManager.getInstance().getPwdType(
						selectedBank.extorg);
				// A pwdType of 0 hides both the password row and its divider. checkInput relies on
				// the row's visibility to decide whether a password is required.
				if (pwdType == 0) {
					// 不需要密码
					pwdRow.setVisibility(View.GONE);

					pwdLineLayout.setVisibility(View.GONE);
				} else {
					pwdRow.setVisibility(View.VISIBLE);

					pwdLineLayout.setVisibility(View.VISIBLE);

					pwdTypeView.setText(BankPwdTypeHelper.getPwdTypeName(pwdType));
					pwdInput.setHint(BankPwdTypeHelper.getPwdHint(pwdType));
				}
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.trans_bank_layout:
				showBankSelectDialog(selectedIndex, this);
				break;
			case R.id.trans_in_submit:
				checkInput();
				EventTracker.onEvent(getContext(), "bankfundin", "securities_banktrans");
				break;

			case R.id.trans_in_balance_query:
				queryBalance(false);
				EventTracker.onEvent(getContext(), "bankbalance",
						"securities_banktrans");
				break;
			// The record and result views fall through to the same case: both open one page and
			// pass the selected bank in the intent under "selectedbankcard".
			case R.id.trans_in_balance_query_record:

			case R.id.trans_in_balance_query_result: {
				Intent i = new Intent();
				i.putExtra("selectedbankcard", selectedBank);
				PageNavigator.openPage(getActivity(), "4-1-1", i);
				break;
			}

			case R.id.trans_in_my_bank_account: {
				PageNavigator.openPage(getActivity(), "4-2", null);
				BankSecurityTransferActivity.isMyBankList = true;
				EventTracker.onEvent(getContext(), "securitiesbankcardmanage", "securities_banktrans");
				break;
			}
		}
	}

	@Override
	public void onItemSelected(Object selectText, int index) {
		selectedIndex = index;
		// The index comes from the popup built from bankNames, which is in bankList order. setBank
		// then redraws the card and queries the balance automatically.
		selectedBank = bankList.get(index);
		setBank(selectedBank);
	}

	/**
	 * 数据检查
	 */
	private void checkInput() {
		String amount = amountInput.getText().toString();
		String password = pwdInput.getText().toString();

		// The amount is checked first, so an empty amount reports only that. The password is
		// required only while pwdRow is visible, which setBank controls.
		if (TextUtils.isEmpty(amount)) {
			DialogUtil.showMessageById(getActivity(), R.string.bank_no_amount);
		} else if (pwdRow.getVisibility() == View.VISIBLE
				&& TextUtils.isEmpty(password)) {
			// 需要密码的情况下
			DialogUtil.showMessageById(getActivity(), R.string.bank_no_password);
		} else {
			showConfirmDialog();
		}
	}

	/**
	 * 显示确认界面
	 */
	private void showConfirmDialog() {
		if (selectedBank != null) {
			String bankName = selectedBank.bankname;
			// Amount and password are captured when the dialog is built, so the request carries
			// these values. The fields are cleared right after sending, before any reply arrives.
			final String amount = amountInput.getText().toString();
			final String password = pwdInput.getText().toString();

			View dialogView = getActivity().getLayoutInflater().inflate(
					R.layout.bank_transfer_confirm_dialog, null);
			TextView titleTV = (TextView) dialogView
					.findViewById(R.id.trans_confirm_dialog_title);
			TextView bankTV = (TextView) dialogView
					.findViewById(R.id.trans_confirm_dialog_bank);
			TextView bankNameTV = (TextView) dialogView
					.findViewById(R.id.trans_confirm_dialog_bank_name);
			TextView amountTV = (TextView) dialogView
					.findViewById(R.id.trans_confirm_dialog_bank_amount);

			titleTV.setText(R.string.bank2sec);
			bankTV.setText(R.string.transfer_out_bank);
			bankTV.append(":");
			bankNameTV.setText(bankName);
			// An amount of "100" is shown as "100元".
			amountTV.setText(amount + "元");

			DialogUtil.showDialog(getActivity(), null, dialogView, "确定",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							LoadingUtil.showLoading(getActivity());
							BankBusiness.transferIn(
									BankTransferInFragment.this, amount,
									password, selectedBank);

							// 清空输入
							amountInput.setText("");
							pwdInput.setText("");
						}
					}, "取消", null, true);
		}
	}

	@Override
	public boolean onReceiveError(int httpId, PABaseBean bean) {
		LoadingUtil.dismiss();
		// Only the transfer reply, 1008, is handled here: the server's errmsg is shown when a bean
		// is present, and the method returns true. Any other id returns false.
		if (httpId == 1008) {
			if (bean != null) {
				PAResponseBaseBean pBean = (PAResponseBaseBean) bean;
				DialogUtil.showMessage(getActivity(), pBean.errmsg);
			}
			return true;
		}
		return false;
	}

	@Override
	public void onDataRefresh(int httpId, Object data) {
		LoadingUtil.dismiss();
		switch (httpId) {
			case 1008: // 银证转账
				PAResponseBaseBean pBean = (PAResponseBaseBean) data;
				// A successful transfer also shows the reply's errmsg as the message text, then
				// clears the inputs again.
				DialogUtil.showMessage(getActivity(), pBean.errmsg);
				// 清空输入
				amountInput.setText("");
				pwdInput.setText("");
				break;
			default:
				break;
		}
	}

	/**
	 * 查询余额流水号
	 */
	private String pendingSerialNo = "";

	@Override
	public void onNetworkEvent(com.wellebex.sdk.common.net.event.NetworkEvent event) {
		// Replies are dispatched by function id, and each packet is parsed from the message body.
		// The loading indicator is dismissed after any event, including an unknown id.
		switch (event.getFunctionId()) {
			case 501:
				TransferQueryPacket tradeQuery = new TransferQueryPacket(event.getMessageBody());
				handleTradeQuery(tradeQuery);
				break;
			case 502:
				BankBalanceQueryPacket bankBalanceQuery = new BankBalanceQueryPacket(event.getMessageBody());
				handleBalanceQuery(bankBalanceQuery);
				break;
			case 418:
				TransferQueryPacket tHistoryQuery = new TransferQueryPacket(event.getMessageBody());
				handleTradeHistory(tHistoryQuery);
				break;
			default:
				break;
		}
		LoadingUtil.dismiss();
	}

	/**
	 * 网络请求出错时调用
	 */
	@Override
	public boolean onError(com.wellebex.sdk.common.net.event.NetworkEvent event) {
		LoadingUtil.dismiss();
		// An errorInfo of "0" changes nothing. Any other value resets the balance view to the
		// query-record link, and its text is shown only for a manual query. The method returns
		// true in every case.
		if (!"0".equals(event.getErrorInfo())) {
			showBalance("");
			if (!isAutoQuery && !StringUtil.isEmpty(event.getErrorInfo())) {
				DialogUtil.showMessage(getActivity(), event.getErrorInfo());
			}
		}
		return true;
	}

	/**
	 * 余额数据处理分为 3 种情况 1，直接返回余额 直接显示余额 2，返回流水号 继续发包查询 3，余额为0且流水号为空
	 * 显示立即查询
	 */
	private void handleBalanceQuery(BankBalanceQueryPacket balanceQuery) {
		int row = balanceQuery.getRowCount();
		// A reply with no rows or no dataset shows the query-record link, plus the success tip
		// when the query was manual.
		if (row <= 0 || balanceQuery.getDataset() == null) {
			showBalance("");
			if (!isAutoQuery) {
				DialogUtil.showMessageById(getActivity(), R.string.bank_query_tip_success);
			}
			return;
		}
		String errorNo = balanceQuery.getErrorNo();
		// A non-zero error number shows "-" as the balance.
		if (!"0".equals(errorNo)) {
			showBalance("-");
			if (!isAutoQuery) {
				DialogUtil.showMessageById(getActivity(), R.string.bank_query_tip_failed);
			}
			return;
		}

		// Only the first row is read.
		balanceQuery.setIndex(0);
		String balance = balanceQuery.getInfoByParam("occur_balance");

		if (StringUtil.isEmpty(balance) || balance.equals("0")) {
			// The serial number is stored so that handleTradeQuery can find its row in the 501
			// reply. For example, a balance of "0" with a non-blank serial number sends a serial
			// query, while a blank serial number falls back to the query-record link.
			pendingSerialNo = balanceQuery.getSerialNo();
			if (pendingSerialNo.trim().length() > 0) {
				// 发送流水查询
				if (!isAutoQuery) {
					LoadingUtil.showLoading(getActivity());
				}
				TradeRequests.querySerialResult(pendingSerialNo, AccountUtil.getCurrentAccount(),
						this);
			} else {
				// 流水号为空 显示立即查询
				showBalance("");
				if (!isAutoQuery) {
					DialogUtil.showMessageById(getActivity(), R.string.bank_query_tip_success);
				}
			}
		} else {
			showBalance(balance);
		}
	}

	/**
	 * 流水查询返回之后，查找对应流水号的余额
	 */
	private void handleTradeQuery(TransferQueryPacket tradeQuery) {
		if (tradeQuery == null) {
			return;
		}

		int row = tradeQuery.getRowCount();
		// An empty serial reply goes straight to the transfer history query, whose reply arrives
		// as function 418.
		if (row <= 0 || tradeQuery.getDataset() == null) {
			// 查询历史
			LoadingUtil.showLoading(getActivity());
			queryTradeResult();
			return;
		}

		// row>0 查询流水
		for (int i = 0; i < row; i++) {
			tradeQuery.setIndex(i);
			String serialNo = tradeQuery.getInfoByParam("serial_no");
			String errorNo = tradeQuery.getInfoByParam("entrust_no");
			// A row matches only when serial_no equals pendingSerialNo and entrust_no is "2". The
			// first match ends the method.
			if (serialNo.equals(pendingSerialNo) && "2".equals(errorNo)) {
				String balance = tradeQuery.getInfoByParam("occur_balance");
				float balanceF = 0;
				try {
					// An unparsable balance leaves 0, so it is handled like a zero balance: the
					// record link is shown, plus the success tip on a manual query.
					balanceF = Float.parseFloat(balance);
				} catch (Exception e) {
				}
				if (StringUtil.isZero(balanceF)) {
					showBalance("");
					if (!isAutoQuery) {
						DialogUtil.showMessageById(getActivity(),
								R.string.bank_query_tip_success);
					}
					return;
				}
				showBalance(balance);
				return;
			}
		}

		// 其它 查询历史
		LoadingUtil.showLoading(getActivity());
		// If no row matched, the transfer history is queried next.
		queryTradeResult();
	}

	/**
	 * 流水历史返回，查找今天的余额查询记录
	 */
	private void handleTradeHistory(TransferQueryPacket tradeQuery) {
		if (tradeQuery == null) {
			return;
		}
		int row = tradeQuery.getRowCount();
		if (row <= 0 || tradeQuery.getDataset() == null) {
			return;
		}

		String balance = "";
		// 逆向遍历
		for (int i = row - 1; i >= 0; i--) {
			tradeQuery.setIndex(i);
			String tranName = tradeQuery.getInfoByParam("trans_name");
			String fundAccount = tradeQuery.getInfoByParam("fund_account");
			String date = tradeQuery.getInfoByParam("date");
			if ("查询余额".equals(tranName)
					&& selectedBank.account.equals(fundAccount)
					&& DateUtil.getDate(0).equals(date)) {
				// 日期为今天且为余额查询类型
				balance = tradeQuery.getInfoByParam("EXT_MSG_TEXT");
				float balanceF = 0;
				try {
					balanceF = Float.parseFloat(balance);
				} catch (Exception e) {
				}
				if (StringUtil.isZero(balanceF)) {
					showBalance("");
					if (!isAutoQuery) {
						DialogUtil.showMessageById(getActivity(), R.string.bank_query_tip_success);
					}
					return;
				}
				showBalance(balance);
				return;
			}
		}
	}

	/**
	 * 查询转账历史
	 */
	private void queryTradeResult() {
		TradeRequests.queryTransferHistory(this);
	}

	public void showBalance(String balance) {

		// An empty value shows the record link, and "-" shows a dash. Otherwise the value is
		// parsed: "1234.5" is above zero, so the formatted amount is shown with " 元". "0" or
		// unparsable text gives zero, which shows the formatted amount without the unit and a
		// dialog on a manual query. A negative value matches neither branch and leaves the views
		// unchanged.
		if (StringUtil.isEmpty(balance)) {
			// 代表"首次查询"
			balanceQueryRecordView.setVisibility(View.VISIBLE);
			balanceQueryResultView.setVisibility(View.GONE);
		} else if ("-".equals(balance)) {
			balanceQueryRecordView.setVisibility(View.GONE);
			balanceQueryResultView.setText("-");
			balanceQueryResultView.setVisibility(View.VISIBLE);
		} else {
			float balanceF = 0f;
			try {
				balanceF = Float.parseFloat(balance);
			} catch (Exception e) {
			}

			if (balanceF > 0) {
				// 余额>0
				balanceQueryRecordView.setVisibility(View.GONE);
				balanceQueryResultView.setVisibility(View.VISIBLE);
				balanceQueryResultView.setText(StringUtil.formatAmount(balanceF) + " 元");
			} else if (StringUtil.isZero(balanceF)) {
				// 余额为0
				if (!isAutoQuery) {
					DialogUtil.showMessageById(getActivity(), R.string.bank_query_tip_0_no_activated);
				}

				balanceQueryResultView.setText(StringUtil.formatAmount(balanceF));
				balanceQueryResultView.setVisibility(View.VISIBLE);
				balanceQueryRecordView.setVisibility(View.GONE);
			}
		}

	}

}
