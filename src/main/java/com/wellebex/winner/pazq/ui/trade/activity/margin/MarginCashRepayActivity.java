/*
 * Shows the margin-financing repayment screen: on each resume it queries funds and debt, and
 * handleQueryResult writes them as ￥-prefixed formatted text into the views and pre-fills the
 * repayment box. getAvailAmount, getShouldRepayAmount, getMarginInterest and getInputAmount read
 * the numbers back by stripping the ￥ sign and commas from that view text, so the views are the
 * state shared between the query reply and every later calculation. Picking a mode recomputes the
 * default amount and whether the bank-transfer link shows. Submit validates the typed text,
 * confirms with a message from buildTipInfo, sends the repayment with repayMode, and opens the
 * result page when the reply has rows.
 */
package com.wellebex.winner.pazq.ui.trade.activity.margin;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.armo.sdk.packet.trade.margin.MarginQueryPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.business.TradeRequests;
import com.wellebex.winner.pazq.common.callback.NetworkCallback.NetworkEventListener;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.ShareHelper;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.data.packet.margin.MarginCashReturnPacket;
import com.wellebex.winner.pazq.data.model.Session;
import com.wellebex.winner.pazq.ui.bank.helper.AmountTextWatcher;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.trade.activity.TradeBaseActivity;

/**
 * 融资还款页面
 */
public class MarginCashRepayActivity extends TradeBaseActivity implements
		NetworkEventListener {
	private TextView repayAllButton;// 全部还款
	private TextView repayInterestButton;// 还息
	private Button submitButton;// 确认

	/**
	 * repayMode is sent to the server as its decimal string in repayMarginCash, so these numeric
	 * values are part of the request, not just labels.
	 */
	final int MODE_REPAY_ALL = 0;// 全部还款
	final int MODE_UNUSED = 1;
	final int MODE_REPAY_INTEREST = 2;// 还息

	private TextView availRepayView; // 可用资金
	private TextView marginAmountView;// 融资金额
	private TextView marginCostView; // 融资占用费
	private TextView marginInterestView; // 融资利息
	private TextView shouldRepayView; // 应还金额

	private EditText repayAmountEdit;// 还款金额

	/**
	 * Plain double strings such as "1234.5", rewritten by selectRepayMode and buildTipInfo;
	 * selectRepayMode formats one of them into the edit box, but the amount actually submitted is
	 * whatever text the box holds.
	 */
	private String repayAllAmount = "";// 全部还款金额
	private String repayInterestAmount = "";// 还息金额
	/**
	 * Both are stripped before parsing view text; replaceAll treats them as regex patterns, which
	 * matches literally here because neither character is a regex metacharacter.
	 */
	private final String yuanSign = "￥";
	private final String separator = ",";
	private TextView transferToBankView;

	/**
	 * Starts in all-repay mode, so the first query reply pre-fills the smaller of available funds
	 * and amount due until the user picks a mode.
	 */
	private int repayMode = MODE_REPAY_ALL;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.margin_cash_repay_activity);
		initViews();
	}

	@Override
	protected void onResume() {
		// Re-queries on every resume, so coming back from the bank-transfer page refreshes
		// available funds and the pre-filled amount.
		initWidgets();
		super.onResume();
	}

	@Override
	public void setTitleView(PATitleView titleView) {
		titleView.setBackVisible(false);
	}

	private void initViews() {
		repayAllButton = (TextView) findViewById(R.id.repay_all);
		repayInterestButton = (TextView) findViewById(R.id.repay_only_interest);
		availRepayView = (TextView) findViewById(R.id.margin_cash_repay_avail_fund);
		marginAmountView = (TextView) findViewById(R.id.margin_cash_repay_margin_amount);
		marginCostView = (TextView) findViewById(R.id.margin_cash_repay_margin_cost);
		marginInterestView = (TextView) findViewById(R.id.margin_cash_repay_margin_interest);
		shouldRepayView = (TextView) findViewById(R.id.margin_cash_repay_should_repay_amount);
		transferToBankView = (TextView) findViewById(R.id.transfer_to_bank);
		submitButton = (Button) findViewById(R.id.submit);
		repayAmountEdit = (EditText) findViewById(R.id.margin_cash_repay_to_repay_amount);
		repayAmountEdit.addTextChangedListener(new RepayAmountWatcher(
				repayAmountEdit));
		// Only the transfer link is given a listener in this method; the other ids handled in
		// onClick are not registered here.
		transferToBankView.setOnClickListener(this);
		popupWindow.bindView(repayAmountEdit).bindView(submitButton);
	}

	private void initWidgets() {
		// 查询还款所需的资金与负债数据
		TradeRequests.queryMarginRepayInfo(this);
	}

	@Override
	public void onClick(View v) {
		// The mode buttons pass their own view id to selectRepayMode, which maps the id to a MODE_
		// constant.
		switch (v.getId()) {
		case R.id.submit:// 确定
			confirmRepay();
			// 打点统计
			EventTracker.onEvent(this, "returnload_return", "function_trade_returnloan");
			break;
		case R.id.repay_all:// 全部还款
			selectRepayMode(R.id.repay_all);
			// 打点统计
			EventTracker.onEvent(this, "returnload_all_button", "function_trade_returnloan");
			break;
		case R.id.repay_only_interest:// 只还息
			selectRepayMode(R.id.repay_only_interest);
			// 打点统计
			EventTracker.onEvent(this, "returnload_interest_button", "function_trade_returnloan");
			break;
		case R.id.clear_repay_amount:// 清除还款金额
			if (repayAmountEdit != null) {
				repayAmountEdit.setText("");
			}
			break;
		case R.id.transfer_to_bank:// 银证转账
			PageNavigator.openPage(this, "5-21-6", null);
			break;
		}
	}

	/**
	 * When the box is emptied, the hint shows the current maximum read fresh from the
	 * available-funds view, e.g. "￥1,234.50" there gives the hint "最多可还1234.5".
	 */
	private class RepayAmountWatcher extends AmountTextWatcher {

		public RepayAmountWatcher(EditText editText) {
			super(editText);
		}

		@Override
		public void afterTextChanged(Editable s) {
			super.afterTextChanged(s);
			if (editText != null) {
				String check = editText.getText().toString().trim();
				if (StringUtil.isBlank(check)) {
					editText.setHint("最多可还" + getAvailAmount());
				}
			}
		}
	}

	/**
	 * Computes both candidate amounts from the current view text before applying the chosen one.
	 * All-repay takes min(due, available): due 500 and available 300 give 300 and show the
	 * transfer link. Interest-only takes the interest capped by available funds, or "0" when
	 * interest is zero or negative: interest 20 and available 300 give 20 and hide the link. An id
	 * matching neither branch only refreshes the two amount fields.
	 */
	private void selectRepayMode(int mode) {
		Double shouldRepay = getShouldRepayAmount();
		Double availRepay = getAvailAmount();
		Double marginInterest = getMarginInterest();
		if (shouldRepay <= availRepay) {// 如果可用资产大于等于应还款额
			repayAllAmount = shouldRepay + "";
		} else {
			repayAllAmount = availRepay + "";
		}

		if (availRepay >= marginInterest && marginInterest > 0) {
			repayInterestAmount = marginInterest + "";
		} else if (marginInterest > availRepay) {
			repayInterestAmount = availRepay + "";
		} else {
			repayInterestAmount = "0";
		}

		if (mode == R.id.repay_all) {
			repayMode = MODE_REPAY_ALL;
			repayAllButton.setTextColor(getResources().getColor(R.color.c_fff));
			repayInterestButton.setTextColor(getResources().getColor(
					R.color.button_border_blue));
			repayAllButton.setBackgroundResource(R.drawable.repay_cash_way_selected_bg);
			repayInterestButton.setBackgroundResource(R.drawable.repay_cash_way_bg);
			repayAmountEdit.setText(StringUtil.formatAmount(repayAllAmount));
			if (transferToBankView != null) {
				if (availRepay < shouldRepay) {
					transferToBankView.setVisibility(View.VISIBLE);
				} else {
					transferToBankView.setVisibility(View.GONE);
				}
			}
		} else if (mode == R.id.repay_only_interest) {
			repayMode = MODE_REPAY_INTEREST;
			repayAllButton.setTextColor(getResources().getColor(
					R.color.button_border_blue));
			repayInterestButton.setTextColor(getResources().getColor(
					R.color.c_fff));
			repayAllButton.setBackgroundResource(R.drawable.repay_cash_way_bg);
			repayInterestButton.setBackgroundResource(R.drawable.repay_cash_way_selected_bg);
			repayAmountEdit.setText(StringUtil.formatAmount(repayInterestAmount));
			if (transferToBankView != null) {
				if (availRepay < marginInterest) {
					transferToBankView.setVisibility(View.VISIBLE);
				} else {
					transferToBankView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Builds the confirmation text stating how much will actually be deducted, comparing the typed
	 * amount with the due amount (or interest) and available funds for the current mode, and
	 * refreshes the stored mode amounts as a side effect. Example in all-repay with due 500 and
	 * available 800: typing 300 gives a deduction of 300, typing 600 gives 500. Input matching no
	 * branch, such as exactly 500 here, leaves the message as the empty string.
	 */
	private String buildTipInfo() {
		Double shouldRepay = getShouldRepayAmount();
		Double availRepay = getAvailAmount();
		Double inputAmount = getInputAmount();
		Double interest = getMarginInterest();

		String realInput = "";
		if (repayMode == MODE_REPAY_ALL) {// 全部还款
			if (shouldRepay <= availRepay) {// 应还款小于等于可用金额的情况
				repayAllAmount = shouldRepay + "";// 全部还款的数额
				if (inputAmount > 0 && inputAmount < shouldRepay
						&& shouldRepay <= availRepay) {// 如果输入的小于应还和可用中较小者
					realInput = "您输入的金额为" + inputAmount + ",本次扣款"
							+ inputAmount + "元";
				} else if (inputAmount > shouldRepay && inputAmount < availRepay) {// 如果输入的大于应还且小于可用
					realInput = "您输入的金额为" + inputAmount + "，应还为"
							+ shouldRepay + ",本次扣款" + shouldRepay + "元";
				} else if (inputAmount > availRepay) {// 如果输入的金额大于可用
					realInput = "您输入的金额为" + inputAmount + "，应还为"
							+ shouldRepay + ",本次扣款" + shouldRepay + "元";
				}
			} else {// 可用小于应还的情况
				repayAllAmount = availRepay + "";
				if (inputAmount > 0 && inputAmount < availRepay
						&& availRepay <= shouldRepay) {// 如果输入的小于可用和应还较小者
					realInput = "您输入的金额为" + inputAmount + ",本次扣款"
							+ inputAmount + "元";
				} else if (inputAmount >= availRepay
						&& inputAmount <= shouldRepay) {// 如果输入的大于等于可用且小于等于应还
					realInput = "您输入的金额为" + inputAmount + "，可用金额为"
							+ availRepay + ",本次扣款" + availRepay + "元";
				} else if (inputAmount > shouldRepay) {// 如果输入的金额大于应还
					realInput = "您输入的金额为" + inputAmount + "，可用金额为"
							+ availRepay + ",本次扣款" + availRepay + "元";
				}
			}
		} else if (repayMode == MODE_REPAY_INTEREST) {// 还息
			// The final else of this mode is reached only when interest is negative and not above
			// available funds, since the first two conditions cover every other comparison.
			if (availRepay >= interest && interest >= 0) {// 可用金额大于等于利息的情况
				repayInterestAmount = interest + "";
				if (inputAmount > 0 && inputAmount < interest
						&& interest <= availRepay) {// 输入金额小于利息且利息小于等于可用
					realInput = "您输入的金额为" + inputAmount + ",本次扣款"
							+ inputAmount + "元";
				} else if (inputAmount >= interest && inputAmount < availRepay) {// 如果输入大于等于利息且小于可用
					realInput = "您输入的金额为" + inputAmount + "应还为" + interest
							+ ",本次扣款" + interest + "元";
				} else if (inputAmount > availRepay) {// 如果输入金额大于可用
					realInput = "您输入的金额为" + inputAmount + "应还为" + interest
							+ ",本次扣款" + interest + "元";
				}
			} else if (interest > availRepay) {// 利息大于可用的情况
				repayInterestAmount = availRepay + "";
				if (inputAmount > 0 && inputAmount < availRepay
						&& availRepay <= interest) {// 输入小于可用且可用小于利息
					realInput = "您输入的金额为" + inputAmount + ",本次扣款"
							+ inputAmount + "元";
				} else if (inputAmount > availRepay && inputAmount <= interest) {// 输入大于可用且小于等于利息
					realInput = "您输入的金额为" + inputAmount + "，可用金额为"
							+ availRepay + ",本次扣款" + availRepay + "元";
				} else if (inputAmount > interest) {// 如果输入金额大于利息
					realInput = "您输入的金额为" + inputAmount + "，可用金额为"
							+ availRepay + ",本次扣款" + availRepay + "元";
				}
			} else {
				realInput = "数据错误";
			}
		}
		return realInput;
	}

	/**
	 * Validates the raw edit text before the dialog: blank, non-numeric after removing commas, or
	 * not above zero each shows a toast and returns false. Unlike getInputAmount it does not strip
	 * the ￥ sign, so text containing it fails to parse here.
	 */
	private boolean checkAmount(String amount) {
		boolean result = false;
		if (StringUtil.isBlank(amount)) {// 输入为空
			StringUtil.showToast(R.string.repay_amount_empty);
		} else {
			if (amount.contains(separator)) {
				amount = amount.replaceAll(separator, "");
			}
			try {
				Double repayAmount = Double.parseDouble(amount);
				if (repayAmount <= 0) {
					StringUtil.showToast(R.string.repay_amount_should_above_zero);
				} else {
					result = true;
				}
			} catch (Exception e) {
				StringUtil.showToast(R.string.repay_amount_not_a_number);
			}
		}
		return result;
	}

	/**
	 * Turns the interest view text back into a number, e.g. "￥1,234.50" becomes 1234.5; blank
	 * text, the "--" placeholder or any other unparsable text yields 0.0.
	 */
	private Double getMarginInterest() {
		Double interest = 0.0;
		String intest = marginInterestView.getText().toString().trim();
		try {
			if (!StringUtil.isBlank(intest)) {
				if (intest.contains(yuanSign)) {
					intest = intest.replaceAll(yuanSign, "");
				}
				if (intest.contains(separator)) {
					intest = intest.replaceAll(separator, "");
				}
				interest = Double.valueOf(intest);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return interest;
	}

	/**
	 * Same stripping and parsing as the other readers, applied to the typed amount; blank or
	 * unparsable input counts as 0.0 in buildTipInfo.
	 */
	private Double getInputAmount() {
		Double inputAmount = 0.0;
		try {
			String input = repayAmountEdit.getText().toString().trim();
			if (!StringUtil.isBlank(input)) {
				if (input.contains(yuanSign)) {
					input = input.replace(yuanSign, "");
				}
				if (input.contains(separator)) {
					input = input.replaceAll(separator, "");
				}
				inputAmount = Double.valueOf(input);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inputAmount;
	}

	/**
	 * Reads the due-amount view; it keeps its previous text when a query reply has no due amount,
	 * so this may return an older value.
	 */
	private Double getShouldRepayAmount() {
		Double shouldRepay = 0.0;
		String shouldRepayAmount = shouldRepayView.getText().toString().trim();
		try {
			if (!StringUtil.isBlank(shouldRepayAmount)) {
				if (shouldRepayAmount.contains(yuanSign)) {
					shouldRepayAmount = shouldRepayAmount.replaceAll(yuanSign,
							"");
				}
				if (shouldRepayAmount.contains(separator)) {
					shouldRepayAmount = shouldRepayAmount.replaceAll(separator,
							"");
				}
				shouldRepay = Double.valueOf(shouldRepayAmount);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return shouldRepay;
	}

	/**
	 * Reads the available-funds view; also feeds the hint in RepayAmountWatcher, so both see the
	 * same number.
	 */
	private Double getAvailAmount() {
		Double availRepay = 0.0;
		String availRepayAmount = availRepayView.getText().toString().trim();
		try {
			if (!StringUtil.isBlank(availRepayAmount)) {
				if (availRepayAmount.contains(yuanSign)) {
					availRepayAmount = availRepayAmount
							.replaceAll(yuanSign, "");
				}
				if (availRepayAmount.contains(separator)) {
					availRepayAmount = availRepayAmount.replaceAll(separator,
							"");
				}
				availRepay = Double.valueOf(availRepayAmount);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return availRepay;
	}

	/**
	 * The submitted amount is the edit text captured here, commas included, before the dialog
	 * opens; changes typed while the dialog is showing are not sent.
	 */
	private void confirmRepay() {
		final String balance = repayAmountEdit.getText().toString();
		boolean result = checkAmount(balance);
		if (result) {
			// 显示确认框
			DialogUtil.showDialog(this, "", buildTipInfo(), "确定",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// tacts[1][0] supplies the stock account and tacts[0][0] the exchange
							// type; without a session or any accounts both are sent as empty
							// strings.
							Session session = getSession();
							String stockAccount = "", exchangeType = "";
							if (session != null) {
								CharSequence[][] tacts = session
										.getStockAccounts();
								if (tacts != null && tacts.length > 0) {
									stockAccount = tacts[1][0].toString();
									exchangeType = tacts[0][0].toString();
								}
							}
							// Dismissed again in onNetworkEvent or onError, whichever reply
							// arrives.
							LoadingUtil
									.showLoading(MarginCashRepayActivity.this);
							TradeRequests.repayMarginCash(balance, stockAccount,
									exchangeType, repayMode + "",
									MarginCashRepayActivity.this);
							// 打点统计
							EventTracker.onEvent(
									MarginCashRepayActivity.this,
									"returnload_returnconfirm",
									"function_trade_returnloan"
								);
						}
					}, "取消", null);
		}
	}

	@Override
	public void onNetworkEvent(NetworkEvent event) {
		int eventId = event.getFunctionId();
		LoadingUtil.dismiss();
		switch (eventId) {
		case 705:// 查询融资负债数据返回
			MarginQueryPacket queryPacket = new MarginQueryPacket(
					event.getMessageBody());
			handleQueryResult(queryPacket);
			break;
		case 707:// 融资还款数据返回
			MarginCashReturnPacket returnPacket = new MarginCashReturnPacket(
					event.getMessageBody());
			handleReturnResult(returnPacket);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onError(NetworkEvent event) {
		LoadingUtil.dismiss();
		return false;
	}

	/**
	 * Cost and interest fall back to the alternate debt fields when the primary ones are empty,
	 * and show "--" if both are. The default amount follows the current mode: all-repay with
	 * available 300 and due 500 fills 300 and shows the transfer link. Parsing here uses the raw
	 * packet strings rather than the view text, and an unparsable one resets the default to "0".
	 */
	private void handleQueryResult(MarginQueryPacket queryPacket) {
		if (queryPacket == null || queryPacket.getAnsDataObj() == null) {
			return;
		}
		String availRepayAmount = queryPacket.getAvailableFund();// 可用资金
		String marginAmount = queryPacket.getMarginFundAmount();
		String shouldRepay = queryPacket.getShouldRepayAmount();// 应还金额
		String debtAmount = queryPacket.getMarginCost();
		if (StringUtil.isEmpty(debtAmount)) {
			debtAmount = queryPacket.getFinanceDebt();
		}
		String interestLoanAmount = queryPacket.getMarginInterest();
		if (StringUtil.isEmpty(interestLoanAmount)) {
			interestLoanAmount = queryPacket.getInterestDebt();
		}

		availRepayView.setText(yuanSign + StringUtil.formatAmount(availRepayAmount));
		marginAmountView.setText(yuanSign + StringUtil.formatAmount(marginAmount));
		if (!StringUtil.isEmpty(shouldRepay)) {
			shouldRepayView.setText(yuanSign + StringUtil.formatAmount(shouldRepay));
		}
		if (!StringUtil.isEmpty(debtAmount)) {
			marginCostView.setText(yuanSign + StringUtil.formatAmount(debtAmount));
		} else {
			marginCostView.setText("--");
		}
		if (!StringUtil.isEmpty(interestLoanAmount)) {
			marginInterestView
					.setText(yuanSign + StringUtil.formatAmount(interestLoanAmount));
		} else {
			marginInterestView.setText("--");
		}
		// Stays "0" when a needed value is blank, so the box is then filled from "0" and the
		// transfer link keeps its previous visibility.
		String defaultRepayAmount = "0";
		try {
			if (repayMode == MODE_REPAY_ALL) {
				if (!StringUtil.isBlank(availRepayAmount)
						&& !StringUtil.isBlank(shouldRepay)) {
					Double availRepay = Double.valueOf(availRepayAmount);
					Double shouldRepayAmount = Double.valueOf(shouldRepay);
					double realAmount = 0;
					if (availRepay < shouldRepayAmount) {
						realAmount = availRepay;
					} else {
						realAmount = shouldRepayAmount;
					}
					defaultRepayAmount = realAmount + "";
					if (transferToBankView != null) {
						if (availRepay < shouldRepayAmount) {
							transferToBankView.setVisibility(View.VISIBLE);
						} else {
							transferToBankView.setVisibility(View.GONE);
						}
					}
				}
			} else {
				if (!StringUtil.isBlank(availRepayAmount)
						&& !StringUtil.isBlank(interestLoanAmount)) {
					Double availRepay = Double.valueOf(availRepayAmount);
					Double interest = Double.valueOf(interestLoanAmount);
					double realAmount = 0.0;
					if (availRepay < interest) {
						realAmount = availRepay;
					} else {
						realAmount = interest;
					}
					defaultRepayAmount = realAmount + "";
					if (transferToBankView != null) {
						if (availRepay < interest) {
							transferToBankView.setVisibility(View.VISIBLE);
						} else {
							transferToBankView.setVisibility(View.GONE);
						}
					}
				}
			}
		} catch (NumberFormatException e) {
			defaultRepayAmount = "0";
			e.printStackTrace();
		}
		if (!StringUtil.isBlank(defaultRepayAmount)) {
			repayAmountEdit.setText(StringUtil.formatAmount(defaultRepayAmount));
		}
	}

	/**
	 * Only a reply with response data and at least one row opens the result page; otherwise the
	 * user stays here with the loader already dismissed.
	 */
	private void handleReturnResult(MarginCashReturnPacket returnPacket) {
		if (returnPacket != null && returnPacket.getResponseData() != null) {
			if (returnPacket.getRowCount() > 0) {
				// 还款成功
				PageNavigator.openPage(this, "3-2-5-1-1-0", null);
				return;
			}
		}
	}

	@Override
	protected void onPause() {
		// Hides the keyboard attached to the amount box before pausing, e.g. when leaving for the
		// transfer or result page.
		ShareHelper.hideSoftInput(repayAmountEdit);
		super.onPause();
	}
}
